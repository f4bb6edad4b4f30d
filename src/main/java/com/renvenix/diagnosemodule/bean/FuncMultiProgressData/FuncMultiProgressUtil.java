package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;

/**
 * The data of the running battery (BMS) test that its report is built from: the summary items,
 * the groups with their cells, the pack's sensors, the cell voltages and temperatures and the
 * fault codes. The battery test pages put the latest data here; the report page reads it.
 */
public class FuncMultiProgressUtil {
    private static final FuncMultiProgressUtil INSTANCE = new FuncMultiProgressUtil();

    private ArrayList<FunctionInfoDataBean> forReporMenuItemDataArrayList = new ArrayList<>();
    private ArrayList<FunctionGroupBatterybean> forReportGroupBatteryVoltageArrayList = new ArrayList<>();
    private ArrayList<FunctionGroupBatterybean> forReportGroupBatteryTemperatureArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryPackDataInfoList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryVoltageDataInfoList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> forReportBatteryTemperatureDataInfoList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> forReportBatteryFaultCodeArrayList = new ArrayList<>();
    private FunctionBatterySpecialInfo functionBatterySpecialInfo;
    private final FunctionBatterySpecialInfo batterySystemName = new FunctionBatterySpecialInfo();

    public static FuncMultiProgressUtil getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<FunctionInfoDataBean> getForReporMenuItemDataArrayList() {
        return forReporMenuItemDataArrayList;
    }

    public synchronized void setForReporMenuItemDataArrayList(ArrayList<FunctionInfoDataBean> items) {
        forReporMenuItemDataArrayList = items == null ? new ArrayList<FunctionInfoDataBean>() : new ArrayList<>(items);
    }

    /**
     * The groups of the pack: each goes to the voltage part of the report, and those that carry a
     * temperature also to its temperature part.
     */
    public synchronized void setForReportGroupBatteryOnePinDsArrayList(ArrayList<FunctionGroupBatterybean> groups, boolean abnormalShown) {
        forReportGroupBatteryVoltageArrayList = new ArrayList<>();
        forReportGroupBatteryTemperatureArrayList = new ArrayList<>();
        if (groups == null) {
            return;
        }
        for (FunctionGroupBatterybean group : groups) {
            forReportGroupBatteryVoltageArrayList.add(group);
            if (group.getHighest_temperature_bean() != null || group.getLowest_temperature_bean() != null) {
                forReportGroupBatteryTemperatureArrayList.add(group);
            }
        }
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryVoltageArrayList() {
        return forReportGroupBatteryVoltageArrayList;
    }

    public synchronized ArrayList<FunctionGroupBatterybean> getForReportGroupBatteryTemperatureArrayList() {
        return forReportGroupBatteryTemperatureArrayList;
    }

    public synchronized void setForReportBatteryPackDataOnePinInfoList(ArrayList<FunctionBatteryInfoBean> infos, int protocolType) {
        forReportBatteryPackDataInfoList = infos == null ? new ArrayList<FunctionBatteryInfoBean>() : new ArrayList<>(infos);
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryPackDataInfoList() {
        return forReportBatteryPackDataInfoList;
    }

    /** The cell voltages (isVoltage) or temperatures of the pack, with what the pack names them. */
    public synchronized void setForReportGroupBatteryOnePinArrayList0421(ArrayList<FunctionBatteryInfoBean> infos,
            FunctionBatterySpecialInfo specialInfo, boolean isVoltage) {
        ArrayList<FunctionBatteryInfoBean> copy = infos == null ? new ArrayList<FunctionBatteryInfoBean>() : new ArrayList<>(infos);
        if (isVoltage) {
            forReportBatteryVoltageDataInfoList = copy;
        } else {
            forReportBatteryTemperatureDataInfoList = copy;
        }
        functionBatterySpecialInfo = specialInfo;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryVoltageDataInfoList() {
        return forReportBatteryVoltageDataInfoList;
    }

    public synchronized ArrayList<FunctionBatteryInfoBean> getForReportBatteryTemperatureDataInfoList() {
        return forReportBatteryTemperatureDataInfoList;
    }

    public synchronized FunctionBatterySpecialInfo getFunctionBatterySpecialInfo() {
        return functionBatterySpecialInfo;
    }

    /** The name of the battery system, as the pack sent it. */
    public synchronized FunctionBatterySpecialInfo getBatterySystemName() {
        return functionBatterySpecialInfo != null ? functionBatterySpecialInfo : batterySystemName;
    }

    public synchronized void setForReportBatteryFaultCodeArrayList(ArrayList<BasicFaultCodeBean> faultCodes) {
        forReportBatteryFaultCodeArrayList = faultCodes == null ? new ArrayList<BasicFaultCodeBean>() : new ArrayList<>(faultCodes);
    }

    public synchronized ArrayList<BasicFaultCodeBean> getForReportBatteryFaultCodeArrayList() {
        return forReportBatteryFaultCodeArrayList;
    }
}
