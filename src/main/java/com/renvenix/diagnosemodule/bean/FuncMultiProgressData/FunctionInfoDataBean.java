package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/**
 * One summary item of a battery (BMS) test: its function type (1 temperature, 2 rated voltage,
 * 3 SOC, 4 rated capacity, 5 voltage, 6 SOH, 7 capacity, 8 capacity %, 17 number of groups, ...),
 * a name, a value and a unit.
 */
public class FunctionInfoDataBean implements Serializable {
    private int funType;
    private String name = "";
    private String value = "";
    private String unit = "";

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    /** The value followed by its unit, as a report shows it. */
    public String getValueAndUnit() {
        return value + unit;
    }

    /** The value in metric units, or in Fahrenheit when it is a Celsius temperature (the spread, -16, a difference). */
    public String getValue(boolean isMetric) {
        return isMetric || !FunctionBatteryInfoBean.isCelsius(unit) ? value : FunctionBatteryInfoBean.toFahrenheit(value, funType != -16);
    }

    public String getUnit(boolean isMetric) {
        return isMetric || !FunctionBatteryInfoBean.isCelsius(unit) ? unit : "°F";
    }

    /** An item that carries neither a name nor a value. */
    public boolean isNullBean() {
        return name.trim().isEmpty() && value.trim().isEmpty();
    }
}
