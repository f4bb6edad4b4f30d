package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;
import java.util.Locale;

/**
 * One cell (or sensor) of a battery pack: its name, value, unit and range state (0 within the
 * standard range, any other value out of it). Temperatures are sent in degrees Celsius; the
 * imperial getters give them in degrees Fahrenheit.
 */
public class FunctionBatteryInfoBean implements Serializable {
    private String name = "";
    private String value = "";
    private String unit = "";
    private int rang_sta;
    /** The item's index in the frames (values are matched by it), its number as shown, and its data type (8192 a cell voltage, 8195 a cell temperature, 4096.. the group extremes, 2.. the pack's items). */
    private int index;
    private int custom_index;
    private int dataType;
    /** The extremes this item is compared with (isMAXBean, isMinBean) and the standard range of a cell. */
    private String maxValue = "";
    private String minValue = "";
    private String standardMax = "";
    private String standardMin = "";
    /** While a dynamic analysis runs, each value set with record is kept here. */
    private boolean needRecordValue;
    private final java.util.ArrayList<String> recordedValues = new java.util.ArrayList<>();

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

    /** Sets the value; while recording (record and needRecordValue) it is also kept for the analysis. */
    public void setValue(String value, boolean record) {
        setValue(value);
        if (record && needRecordValue) {
            recordedValues.add(this.value);
        }
    }

    public void setNeedRecordValue(boolean needRecordValue) {
        if (needRecordValue && !this.needRecordValue) {
            recordedValues.clear();
        }
        this.needRecordValue = needRecordValue;
    }

    /** The values kept while the dynamic analysis ran. */
    public java.util.ArrayList<String> getRecordedValues() {
        return recordedValues;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCustom_index() {
        return custom_index;
    }

    public void setCustom_index(int custom_index) {
        this.custom_index = custom_index;
    }

    public String getCustom_index_str() {
        return String.valueOf(custom_index);
    }

    public int getIntDataType() {
        return dataType;
    }

    public void setIntDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isVoltageBean() {
        return dataType == 8192;
    }

    public boolean isTemperatureBean() {
        return dataType == 8195;
    }

    /** The value as a number; 0 when it is none. */
    public double getDoubleValue() {
        Double v = number(value);
        return v == null ? 0.0 : v;
    }

    /** The larger of this item's value and the one given (text that is no number loses; "" when neither is one). */
    public String getBiggerValue(String other) {
        return pick(other, true);
    }

    /** The smaller of this item's value and the one given (text that is no number loses; "" when neither is one). */
    public String getLeastValue(String other) {
        return pick(other, false);
    }

    private String pick(String other, boolean bigger) {
        Double mine = number(value);
        Double theirs = number(other);
        if (mine == null) {
            return theirs == null ? "" : other;
        }
        if (theirs == null) {
            return value;
        }
        return (bigger ? mine > theirs : mine < theirs) ? value : other;
    }

    public void setMaxMinValue(String max, String min) {
        this.maxValue = max == null ? "" : max;
        this.minValue = min == null ? "" : min;
    }

    /** Whether the value is the highest it is compared with (setMaxMinValue). */
    public boolean isMAXBean() {
        Double v = number(value);
        Double max = number(maxValue);
        return v != null && max != null && v.doubleValue() == max.doubleValue();
    }

    /** Whether the value is the lowest it is compared with (setMaxMinValue). */
    public boolean isMinBean() {
        Double v = number(value);
        Double min = number(minValue);
        return v != null && min != null && v.doubleValue() == min.doubleValue();
    }

    public void setStadarValue(String max, String min) {
        this.standardMax = max == null ? "" : max;
        this.standardMin = min == null ? "" : min;
    }

    /** True when the value is no number, or lies outside the standard range once one is set. */
    public boolean isAbNormalOrNotConfigBean() {
        Double v = number(value);
        if (v == null) {
            return true;
        }
        Double max = number(standardMax);
        Double min = number(standardMin);
        return (max != null && v > max) || (min != null && v < min);
    }

    static Double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }

    /** The value in metric units, or converted to Fahrenheit when it is a Celsius temperature. */
    public String getValue(boolean isMetric) {
        return isMetric || !isCelsius(unit) ? value : toFahrenheit(value, true);
    }

    public String getUnit(boolean isMetric) {
        return isMetric || !isCelsius(unit) ? unit : "°F";
    }

    public String getValueAndUnit() {
        return value + unit;
    }

    public String getValueAndUnit(boolean isMetric) {
        return getValue(isMetric) + getUnit(isMetric);
    }

    static boolean isCelsius(String unit) {
        return unit != null && (unit.trim().equalsIgnoreCase("°C") || unit.trim().equals("℃"));
    }

    /** A Celsius temperature (absolute) or temperature difference in Fahrenheit; text that is no number stays. */
    static String toFahrenheit(String celsius, boolean absolute) {
        try {
            double c = Double.parseDouble(celsius.trim());
            double f = absolute ? c * 9 / 5 + 32 : c * 9 / 5;
            return String.format(Locale.US, "%.1f", f);
        } catch (NumberFormatException | NullPointerException e) {
            return celsius;
        }
    }
}
