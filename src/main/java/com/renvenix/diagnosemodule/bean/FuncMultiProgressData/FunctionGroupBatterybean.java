/*
 * Holds one module of a battery pack: its cells in a live list that callers fill, the beans at its
 * voltage and temperature extremes, those extremes as text and the standard range of a cell. Each
 * setter of a highest or lowest value recomputes the matching spread through the shared spread
 * helper, which the pack summary also uses, so the spread is never set directly. The unit stored
 * by setUnit is the one that decides whether getTemperature_spacing and getUnit(boolean) switch to
 * Fahrenheit.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group (module) of a battery pack: its cells, its highest and lowest cell voltage and
 * temperature, the spread between them and the standard range of a cell.
 */
public class FunctionGroupBatterybean implements Serializable {
    private String group_title_info = "";
    private int grp_num;
    private FunctionBatteryInfoBean highest_voltage_bean;
    private FunctionBatteryInfoBean lowest_voltage_bean;
    private FunctionBatteryInfoBean highest_temperature_bean;
    private FunctionBatteryInfoBean lowest_temperature_bean;
    private String standarMinValue = "";
    private String standarMaxValue = "";
    private String voltage_spacing = "";
    private String temperature_spacing = "";
    /**
     * Defaults to Celsius, so before setUnit is called a non-metric read still converts the
     * temperature spread.
     */
    private String temperatureUnit = "°C";
    private String highest_voltage = "";
    private String lowest_voltage = "";
    private String highest_temperature = "";
    private String lowest_temperature = "";
    /** The beans naming the group index of the highest/lowest voltage and temperature, and the group's other items. */
    private FunctionBatteryInfoBean highest_voltage_group_index_bean;
    private FunctionBatteryInfoBean lowest_voltage_group_index_bean;
    private FunctionBatteryInfoBean highest_temperature_index_bean;
    private FunctionBatteryInfoBean lowest_temperature_index_bean;
    /**
     * Returned live by its getter, so callers add items straight into this list.
     */
    private ArrayList<FunctionBatteryInfoBean> spcailVoltageAndTemperatureList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> functionBatteryInfoBeanArrayList = new ArrayList<>();

    public String getGroup_title_info() {
        return group_title_info;
    }

    public void setGroup_title_info(String group_title_info) {
        this.group_title_info = group_title_info;
    }

    public int getGrp_num() {
        return grp_num;
    }

    public void setGrp_num(int grp_num) {
        this.grp_num = grp_num;
    }

    /** The highest cell voltage of the group; the spread (voltage_spacing) follows it and the lowest. */
    public void setHighest_voltage(String highest) {
        this.highest_voltage = highest == null ? "" : highest;
        // The spread stays "" until both highest and lowest are numbers, so either setter may come
        // first.
        voltage_spacing = spread(highest_voltage, lowest_voltage);
    }

    public void setLowest_voltage(String lowest) {
        this.lowest_voltage = lowest == null ? "" : lowest;
        voltage_spacing = spread(highest_voltage, lowest_voltage);
    }

    public void setHighest_temperature(String highest) {
        this.highest_temperature = highest == null ? "" : highest;
        temperature_spacing = spread(highest_temperature, lowest_temperature);
    }

    public void setLowest_temperature(String lowest) {
        this.lowest_temperature = lowest == null ? "" : lowest;
        // Example: highest "35" and lowest "28" give temperature_spacing "7".
        temperature_spacing = spread(highest_temperature, lowest_temperature);
    }

    /** highest - lowest to three places at most ("" unless both are numbers). */
    static String spread(String highest, String lowest) {
        Double max = FunctionBatteryInfoBean.number(highest);
        Double min = FunctionBatteryInfoBean.number(lowest);
        // A missing or non-numeric side yields "" rather than a partial figure;
        // FunctionBatteryInfoBean.number treats blank and unparsable text alike.
        if (max == null || min == null) {
            return "";
        }
        // No absolute value is taken, so a lowest above the highest gives a negative spread such
        // as "-0.051"; stripTrailingZeros turns 0.100 into "0.1".
        return new java.math.BigDecimal(max - min).setScale(3, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public void setHighest_voltage_group_index_bean(FunctionBatteryInfoBean bean) {
        this.highest_voltage_group_index_bean = bean;
    }

    public void setLowest_voltage_group_index_bean(FunctionBatteryInfoBean bean) {
        this.lowest_voltage_group_index_bean = bean;
    }

    public void setHighest_temperature_index_bean(FunctionBatteryInfoBean bean) {
        this.highest_temperature_index_bean = bean;
    }

    public void setLowest_temperature_index_bean(FunctionBatteryInfoBean bean) {
        this.lowest_temperature_index_bean = bean;
    }

    /** The group's items that are neither cells nor its extremes. */
    public ArrayList<FunctionBatteryInfoBean> getSpcailVoltageAndTemperatureList() {
        return spcailVoltageAndTemperatureList;
    }

    public FunctionBatteryInfoBean getHighest_voltage_bean() {
        return highest_voltage_bean;
    }

    public void setHighest_voltage_bean(FunctionBatteryInfoBean bean) {
        this.highest_voltage_bean = bean;
    }

    public FunctionBatteryInfoBean getLowest_voltage_bean() {
        return lowest_voltage_bean;
    }

    public void setLowest_voltage_bean(FunctionBatteryInfoBean bean) {
        this.lowest_voltage_bean = bean;
    }

    public FunctionBatteryInfoBean getHighest_temperature_bean() {
        return highest_temperature_bean;
    }

    public void setHighest_temperature_bean(FunctionBatteryInfoBean bean) {
        this.highest_temperature_bean = bean;
    }

    public FunctionBatteryInfoBean getLowest_temperature_bean() {
        return lowest_temperature_bean;
    }

    public void setLowest_temperature_bean(FunctionBatteryInfoBean bean) {
        this.lowest_temperature_bean = bean;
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

    public String getVoltage_spacing() {
        return voltage_spacing;
    }

    /** The spread of the group's temperatures; a Celsius difference is scaled to Fahrenheit (no offset). */
    public String getTemperature_spacing(boolean isMetric) {
        if (isMetric || !FunctionBatteryInfoBean.isCelsius(temperatureUnit)) {
            return temperature_spacing;
        }
        // Scaled by 9/5 without the offset: a spread of "7" reads "12.6".
        return FunctionBatteryInfoBean.toFahrenheit(temperature_spacing, false);
    }

    /** The unit of the group's cells (its first cell's). */
    public void setUnit(String unit) {
        // This one field serves as both the cells' unit and the temperature unit that drives every
        // Fahrenheit decision in this class; null becomes "", which never converts.
        this.temperatureUnit = unit == null ? "" : unit;
    }

    public String getUnit() {
        return temperatureUnit;
    }

    /** The unit of the group's temperatures. */
    public String getUnit(boolean isMetric) {
        // Switches to "°F" only for a Celsius unit when not metric; any other unit is returned as
        // stored.
        return isMetric || !FunctionBatteryInfoBean.isCelsius(temperatureUnit) ? temperatureUnit : "°F";
    }

    public ArrayList<FunctionBatteryInfoBean> getFunctionBatteryInfoBeanArrayList() {
        // The same list instance each time, so additions by the caller become the group's cells.
        return functionBatteryInfoBeanArrayList;
    }

}
