package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;

/** The new values of a battery page's items (0x0402, 0x0412, 0x0422). */
public class FunctionBatteryGroupDSValueBean extends FunctionBasicBean {
    private ArrayList<BatteryGroupDSValueInfo> batteryGroupDSValueInfoArrayList = new ArrayList<>();

    public ArrayList<BatteryGroupDSValueInfo> getBatteryGroupDSValueInfoArrayList() {
        return batteryGroupDSValueInfoArrayList;
    }
}
