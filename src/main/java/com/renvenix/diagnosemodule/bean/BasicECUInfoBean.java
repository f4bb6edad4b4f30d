package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * One ECU information item: title, value and unit. A value in km can be shown in miles.
 */
public class BasicECUInfoBean implements Serializable {
    public static final double KM_TO_MILE = 0.621371;

    private String title;
    private String value;
    private String unit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Value and unit as one text. Outside metric display a km value is converted, e.g. "100" km
     * gives "62.1 mile"; values that are not numbers are shown as they are.
     */
    public String getValueAndUnit(boolean isShowMetric) {
        String shownValue = value == null ? "" : value;
        String shownUnit = unit == null ? "" : unit;
        if (!isShowMetric && "km".equalsIgnoreCase(shownUnit)) {
            shownValue = toMiles(shownValue);
            shownUnit = "mile";
        }
        return shownUnit.isEmpty() ? shownValue : shownValue + " " + shownUnit;
    }

    /**
     * A km text converted to miles with one decimal; text that is not a number is returned as is.
     */
    public static String toMiles(String km) {
        try {
            return String.format(Locale.US, "%.1f", Double.parseDouble(km.trim()) * KM_TO_MILE);
        } catch (NumberFormatException e) {
            return km;
        }
    }
}
