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
