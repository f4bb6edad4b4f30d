package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One data stream item: title, value, unit and standard range. valuestatus is "1" when the value
 * is out of range.
 */
public class BasicDataStreamBean implements Serializable {
    /**
     * Unit conversion in force for all items (0 metric, otherwise imperial), set before a report
     * reads the values.
     */
    public static int currconversionType = 0;

    private String title;
    private String translation_title;
    private String value;
    private String unit;
    private String standardvalue;
    private String srcStandardValue;
    private String valuestatus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTranslation_title() {
        return translation_title;
    }

    public void setTranslation_title(String translation_title) {
        this.translation_title = translation_title;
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

    public String getStandardvalue() {
        return standardvalue;
    }

    public void setStandardvalue(String standardvalue) {
        this.standardvalue = standardvalue;
    }

    /**
     * The standard range as the vehicle software sent it, before any unit conversion.
     */
    public String getSrcStandardValue() {
        return srcStandardValue;
    }

    public void setSrcStandardValue(String srcStandardValue) {
        this.srcStandardValue = srcStandardValue;
    }

    public String getValuestatus() {
        return valuestatus;
    }

    public void setValuestatus(String valuestatus) {
        this.valuestatus = valuestatus;
    }

    private String id;
    private String time;
    /** The value and unit in the metric (0) and imperial (1) systems, and the value as a number. */
    private final String[] conversionValues = new String[2];
    private final String[] conversionUnits = new String[2];
    private final Double[] conversionDoubleValues = new Double[2];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** When the value was read (seconds or milliseconds, as text). */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** Shows the value and unit in the unit system in force (currconversionType), where the item has them. */
    public void doConversion() {
        int system = currconversionType == 0 ? 0 : 1;
        String converted = getConversionValue(system);
        unit = getConversionUnit(system);
        value = converted;
    }

    public String getConversionValue(int system) {
        return conversionValues[system] == null ? value : conversionValues[system];
    }

    public void setConversionValue(String value, int system) {
        conversionValues[system] = value;
    }

    public String getConversionUnit(int system) {
        return conversionUnits[system] == null ? unit : conversionUnits[system];
    }

    public void setConversionUnit(String unit, int system) {
        conversionUnits[system] = unit;
    }

    /** The value in that system as a number; null when it is not one. */
    public Double getConversionDoubleValue(int system) {
        return conversionDoubleValues[system];
    }

    public void setConversionDoubleValue(Double value, int system) {
        conversionDoubleValues[system] = value;
    }
}
