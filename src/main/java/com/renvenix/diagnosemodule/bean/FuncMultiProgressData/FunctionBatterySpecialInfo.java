package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/**
 * What a battery pack sent in its own words: the name of its system, the names of its voltage and
 * temperature groups, and the standard range of a cell.
 */
public class FunctionBatterySpecialInfo implements Serializable {
    private String systemName = "";
    private String voltage_group_name = "";
    private String temperature_group_name = "";
    private String standarMinValue = "";
    private String standarMaxValue = "";

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName == null ? "" : systemName;
    }

    public String getVoltage_group_name() {
        return voltage_group_name;
    }

    public void setVoltage_group_name(String voltage_group_name) {
        this.voltage_group_name = voltage_group_name;
    }

    public String getTemperature_group_name() {
        return temperature_group_name;
    }

    public void setTemperature_group_name(String temperature_group_name) {
        this.temperature_group_name = temperature_group_name;
    }

    public String getStandarMinValue() {
        return standarMinValue;
    }

    public String getStandarMaxValue() {
        return standarMaxValue;
    }

    public void setStandarMaxMinValue(String max, String min) {
        this.standarMaxValue = max;
        this.standarMinValue = min;
    }
}
