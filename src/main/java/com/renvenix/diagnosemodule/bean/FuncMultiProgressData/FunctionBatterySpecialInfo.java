/*
 * Holds the pack-wide summary a battery page builds: the names and standard cell range the pack
 * sent, the beans and values at each extreme, the cell or group numbers where those extremes lie,
 * totals, counts, units and the timing of a dynamic analysis. The spreads voltage_spacing and
 * temperature_spacing are never set directly; setMaxVoltage, setMinVoltage and their temperature
 * twins recompute them through FunctionGroupBatterybean.spread, and setHighest_diff_info
 * overwrites the same spread from the values it is given, so whichever of these is called last
 * decides the value. Index lists are replaced whole and read back joined with commas. The record
 * clock depends on setNeedRecordValue being called before getRecord_time.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;
import java.util.ArrayList;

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
    /** What the pages worked out of the pack's cells: extremes, where they lie, totals, spreads, counts and units. */
    private FunctionBatteryInfoBean highest_voltage_bean;
    private FunctionBatteryInfoBean lowest_voltage_bean;
    private FunctionBatteryInfoBean highest_temperature_bean;
    private FunctionBatteryInfoBean lowest_temperature_bean;
    private String maxVoltage = "";
    private String minVoltage = "";
    private String maxTemperature = "";
    private String minTemperature = "";
    private ArrayList<String> maxVoltageIndexList = new ArrayList<>();
    private ArrayList<String> minVoltageIndexList = new ArrayList<>();
    private ArrayList<String> maxTemperatureIndexList = new ArrayList<>();
    private ArrayList<String> minTemperatureIndexList = new ArrayList<>();
    private ArrayList<String> maxVoltageGroupIndexList = new ArrayList<>();
    private ArrayList<String> minVoltageGroupIndexList = new ArrayList<>();
    private ArrayList<String> maxTemperatureGroupIndexList = new ArrayList<>();
    private ArrayList<String> minTemperatureGroupIndexList = new ArrayList<>();
    private String highest_voltage_diff_info = "";
    private String highest_temperature_diff_info = "";
    private String voltage_spacing = "";
    private String temperature_spacing = "";
    /**
     * Kept as a raw double; getTotalVoltage rounds it only when it is read.
     */
    private double totalVoltage;
    private double totalTemperature;
    private String voltageUnit = "V";
    private String temperatureUnit = "°C";
    private int volt_number;
    private int volt_number_valid;
    private int temp_number;
    private int temp_number_valid;
    /** 0 the flat cell layout (0x0421), 1 groups of voltages, 2 groups of temperatures. */
    private int protocolType;
    /**
     * Set on its own; setProtocolType does not change it and this setter does not change
     * protocolType.
     */
    private boolean is0421Protocol;
    private ArrayList<FunctionGroupBatterybean> functionGroupBatterybeanArrayList = new ArrayList<>();
    private ArrayList<FunctionBatteryInfoBean> batteryVoltageAndBatteryInfoList0421 = new ArrayList<>();
    private String voltage_group_title_info = "";
    private String temperature_group_title_info = "";
    /** While a dynamic analysis runs (setNeedRecordValue(true)), the time it started. */
    private boolean needRecordValue;
    /**
     * Only meaningful while needRecordValue is true; it keeps the start of the last run after the
     * analysis ends.
     */
    private long recordStart;

    public String getSystemName() {
        return systemName;
    }

    /**
     * Null is stored as "", unlike the two group name setters below, which keep whatever they are
     * given.
     */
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

    public String getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(String maxVoltage) {
        this.maxVoltage = maxVoltage;
        // The spread needs both values as numbers, so setting only the maximum while minVoltage is
        // still "" leaves voltage_spacing as "". With max "3.652" and min "3.601" it becomes
        // "0.051".
        voltage_spacing = FunctionGroupBatterybean.spread(maxVoltage, minVoltage);
    }

    public String getMinVoltage() {
        return minVoltage;
    }

    public void setMinVoltage(String minVoltage) {
        this.minVoltage = minVoltage;
        // Same recomputation as setMaxVoltage, so the two may be called in either order and the
        // spread is right after the second.
        voltage_spacing = FunctionGroupBatterybean.spread(maxVoltage, minVoltage);
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
        // Example: max "35" and min "28" give temperature_spacing "7", in the same unit as the
        // values.
        temperature_spacing = FunctionGroupBatterybean.spread(maxTemperature, minTemperature);
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
        temperature_spacing = FunctionGroupBatterybean.spread(maxTemperature, minTemperature);
    }

    public void setMaxVoltageIndexList(ArrayList<String> list) {
        // The caller's list is stored by reference, so later changes to it show up in the joined
        // string; a null list reads back as "".
        this.maxVoltageIndexList = list;
    }

    public void setMinVoltageIndexList(ArrayList<String> list) {
        this.minVoltageIndexList = list;
    }

    public void setMaxTemperatureIndexList(ArrayList<String> list) {
        this.maxTemperatureIndexList = list;
    }

    public void setMinTemperatureIndexList(ArrayList<String> list) {
        this.minTemperatureIndexList = list;
    }

    public void setMaxVoltageGroupIndexList(ArrayList<String> list) {
        this.maxVoltageGroupIndexList = list;
    }

    public void setMinVoltageGroupIndexList(ArrayList<String> list) {
        this.minVoltageGroupIndexList = list;
    }

    public void setMaxTemperatureGroupIndexList(ArrayList<String> list) {
        this.maxTemperatureGroupIndexList = list;
    }

    public void setMinTemperatureGroupIndexList(ArrayList<String> list) {
        this.minTemperatureGroupIndexList = list;
    }

    /** The numbers of the cells (or groups) at an extreme, comma separated. */
    public String getMaxVoltageIndexListString() {
        return join(maxVoltageIndexList);
    }

    public String getMinVoltageIndexListString() {
        return join(minVoltageIndexList);
    }

    public String getMaxTemperatureIndexListString() {
        return join(maxTemperatureIndexList);
    }

    public String getMinTemperatureIndexListString() {
        return join(minTemperatureIndexList);
    }

    public String getMaxVoltageGroupIndexListString() {
        return join(maxVoltageGroupIndexList);
    }

    public String getMinVoltageGroupIndexListString() {
        return join(minVoltageGroupIndexList);
    }

    /**
     * Returns the comma-joined string, like the ...ListString getters, even though its name lacks
     * that suffix.
     */
    public String getMaxTemperatureGroupIndexList() {
        return join(maxTemperatureGroupIndexList);
    }

    public String getMinTemperatureGroupIndexList() {
        return join(minTemperatureGroupIndexList);
    }

    private static String join(ArrayList<String> list) {
        // Android's TextUtils.join puts no spaces between items, so ["3","7"] reads "3,7"; the
        // null check covers lists passed as null to the setters.
        return list == null ? "" : android.text.TextUtils.join(",", list);
    }

    /** Where the highest and lowest cell lie (cell numbers); the spread of the cells follows from their values (as from setMax/setMin). */
    public void setHighest_diff_info(int maxIndex, String max, int minIndex, String min, boolean isVoltage) {
        // Example: maxIndex 12, "3.652", minIndex 3, "3.601" give "#12 3.652 / #3 3.601" and a
        // spread of "0.051".
        setDiffInfo("#" + maxIndex + " " + max + " / #" + minIndex + " " + min, max, min, isVoltage);
    }

    /** Where the highest and lowest cell lie (group name and number, cell number); the spread follows from their values. */
    public void setHighest_diff_info(int maxGroup, int maxIndex, String max, int minGroup, int minIndex, String min,
                                     String groupName, boolean isVoltage) {
        // The group name is joined to its number with no space: "Group", 2, 5, "3.652", 4, 1,
        // "3.601" give "Group2 #5 3.652 / Group4 #1 3.601".
        setDiffInfo(groupName + maxGroup + " #" + maxIndex + " " + max + " / " + groupName + minGroup + " #" + minIndex + " " + min,
                max, min, isVoltage);
    }

    /**
     * isVoltage picks which info and spread pair is written; the spread computed here replaces
     * whatever setMaxVoltage or setMinVoltage (or the temperature setters) computed before.
     */
    private void setDiffInfo(String info, String max, String min, boolean isVoltage) {
        if (isVoltage) {
            highest_voltage_diff_info = info;
            voltage_spacing = FunctionGroupBatterybean.spread(max, min);
        } else {
            highest_temperature_diff_info = info;
            temperature_spacing = FunctionGroupBatterybean.spread(max, min);
        }
    }

    public String getVoltage_spacing() {
        return voltage_spacing;
    }

    public String getTemperature_spacing() {
        return temperature_spacing;
    }

    /** The temperature spread; a Celsius difference is scaled to Fahrenheit (no offset) when not metric. */
    public String getTemperature_spacing(boolean isMetric) {
        // The decision rests on the pack's temperatureUnit, not on the unit of any single cell.
        if (isMetric || !FunctionBatteryInfoBean.isCelsius(temperatureUnit)) {
            return temperature_spacing;
        }
        // Passing false scales without the 32 degree offset, since a spread is a difference: "7"
        // becomes "12.6"; an empty spread fails to parse and comes back as "".
        return FunctionBatteryInfoBean.toFahrenheit(temperature_spacing, false);
    }

    public void setTotalVoltage(double totalVoltage) {
        this.totalVoltage = totalVoltage;
    }

    /** The sum of the cell voltages to three places at most, with the voltage unit when withUnit. */
    public String getTotalVoltage(boolean withUnit) {
        // new BigDecimal(double) takes the exact binary value, then HALF_UP to three places
        // removes float noise: 398.39999 becomes "398.4", and toPlainString keeps 400.0 as "400"
        // rather than exponent form.
        String total = new java.math.BigDecimal(totalVoltage).setScale(3, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
        // The unit is appended with no space, as in "398.4V".
        return withUnit ? total + voltageUnit : total;
    }

    public void setTotalTemperature(double totalTemperature) {
        this.totalTemperature = totalTemperature;
    }

    public String getVoltageUnit() {
        return voltageUnit;
    }

    public void setVoltageUnit(String voltageUnit) {
        // Null becomes "", so the total then reads with no unit at all.
        this.voltageUnit = voltageUnit == null ? "" : voltageUnit;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        // Null becomes "", which isCelsius rejects, so the temperature spread is then never
        // converted.
        this.temperatureUnit = temperatureUnit == null ? "" : temperatureUnit;
    }

    public void setVolt_number(int volt_number) {
        this.volt_number = volt_number;
    }

    public void setVolt_number_valid(int volt_number_valid) {
        this.volt_number_valid = volt_number_valid;
    }

    public void setTemp_number(int temp_number) {
        this.temp_number = temp_number;
    }

    public void setTemp_number_valid(int temp_number_valid) {
        this.temp_number_valid = temp_number_valid;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void setIs0421Protocol(boolean is0421Protocol) {
        this.is0421Protocol = is0421Protocol;
    }

    public void setFunctionGroupBatterybeanArrayList(ArrayList<FunctionGroupBatterybean> groups) {
        this.functionGroupBatterybeanArrayList = groups;
    }

    public void setBatteryVoltageAndBatteryInfoList0421(ArrayList<FunctionBatteryInfoBean> list) {
        this.batteryVoltageAndBatteryInfoList0421 = list;
    }

    public void setVoltage_group_title_info(String title) {
        this.voltage_group_title_info = title;
    }

    public void setTemperature_group_title_info(String title) {
        this.temperature_group_title_info = title;
    }

    /** Starts (true) or ends (false) the record clock of a dynamic analysis. */
    public void setNeedRecordValue(boolean needRecordValue) {
        // Only a change from false to true restarts the clock; a repeated true keeps the first
        // start time.
        if (needRecordValue && !this.needRecordValue) {
            recordStart = System.currentTimeMillis();
        }
        this.needRecordValue = needRecordValue;
    }

    /** The seconds the running dynamic analysis has recorded (0 when none runs). */
    public int getRecord_time() {
        // Integer division drops the fraction, so 2999 ms elapsed reads as 2 seconds.
        return needRecordValue ? (int) ((System.currentTimeMillis() - recordStart) / 1000) : 0;
    }
}
