package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;

/**
 * The base data of a battery page: groups of cells (0x0401), the pack's items (0x0411) or the
 * flat voltage and temperature cells (0x0421). s_type is the function type the data is for, -1
 * when the frame names none.
 */
public class FunctionBatterybean extends FunctionBasicBean {
    private int s_type = -1;
    private ArrayList<FunctionGroupBatterybean> functionGroupBatterybeanArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> allInfoArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> voltage_temperature_InfoArrayList = new ArrayList<>();

    public int getS_type() {
        return s_type;
    }

    public void setS_type(int s_type) {
        this.s_type = s_type;
    }

    public ArrayList<FunctionGroupBatterybean> getFunctionGroupBatterybeanArrayList() {
        return functionGroupBatterybeanArrayList;
    }

    public ArrayList<FunctionBatteryInfoBean> getAllInfoArrayList() {
        return allInfoArrayList;
    }

    public ArrayList<FunctionBatteryInfoBean> getVoltage_temperature_InfoArrayList() {
        return voltage_temperature_InfoArrayList;
    }
}
