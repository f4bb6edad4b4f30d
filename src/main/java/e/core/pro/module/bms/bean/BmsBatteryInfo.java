/*
 * Serializable holder for the battery-system part of a report. Brand and system name start empty,
 * while every FunctionInfoDataBean field and the list start null until their setters run. Soc and
 * soh can be read back; the other single items have setters only here. BatteryInfoNode reads just
 * the brand, the system name and the list, which it walks in order.
 */
package e.core.pro.module.bms.bean;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;
import java.io.Serializable;
import java.util.List;

/**
 * The battery system part of the BMS report: brand, system name and the summary items the test
 * read (SOC, SOH, temperature, voltages, capacities, number of groups), with the whole list of them.
 */
public class BmsBatteryInfo implements Serializable {
    /**
     * Start empty rather than null, so a report that never sets them gets empty text.
     */
    private String batteryBrand = "";
    private String systemName = "";
    /**
     * Each single item stays null until its own setter runs; nothing here fills them from
     * functionInfoList, or fills the list from them.
     */
    private FunctionInfoDataBean soc;
    private FunctionInfoDataBean soh;
    private FunctionInfoDataBean currentTemp;
    private FunctionInfoDataBean currentVoltage;
    private FunctionInfoDataBean ratedVoltage;
    private FunctionInfoDataBean currentCapacity;
    private FunctionInfoDataBean currentCapacity_P;
    private FunctionInfoDataBean ratedCapacity;
    private FunctionInfoDataBean groupNum;
    /**
     * Null until set; BatteryInfoNode checks it for null before adding one row per entry.
     */
    private List<FunctionInfoDataBean> functionInfoList;

    public String getBatteryBrand() {
        return batteryBrand;
    }

    public void setBatteryBrand(String batteryBrand) {
        this.batteryBrand = batteryBrand;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public FunctionInfoDataBean getSoc() {
        return soc;
    }

    public void setSoc(FunctionInfoDataBean soc) {
        this.soc = soc;
    }

    public FunctionInfoDataBean getSoh() {
        return soh;
    }

    public void setSoh(FunctionInfoDataBean soh) {
        this.soh = soh;
    }

    public void setCurrentTemp(FunctionInfoDataBean currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setCurrentVoltage(FunctionInfoDataBean currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public void setRatedVoltage(FunctionInfoDataBean ratedVoltage) {
        this.ratedVoltage = ratedVoltage;
    }

    public void setCurrentCapacity(FunctionInfoDataBean currentCapacity) {
        this.currentCapacity = currentCapacity;
    }

    public void setCurrentCapacity_P(FunctionInfoDataBean currentCapacity_P) {
        this.currentCapacity_P = currentCapacity_P;
    }

    public void setRatedCapacity(FunctionInfoDataBean ratedCapacity) {
        this.ratedCapacity = ratedCapacity;
    }

    public void setGroupNum(FunctionInfoDataBean groupNum) {
        this.groupNum = groupNum;
    }

    public List<FunctionInfoDataBean> getFunctionInfoList() {
        return functionInfoList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in the report.
     */
    public void setFunctionInfoList(List<FunctionInfoDataBean> functionInfoList) {
        this.functionInfoList = functionInfoList;
    }
}
