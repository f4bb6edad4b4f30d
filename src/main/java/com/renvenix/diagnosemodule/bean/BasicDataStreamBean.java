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
}
