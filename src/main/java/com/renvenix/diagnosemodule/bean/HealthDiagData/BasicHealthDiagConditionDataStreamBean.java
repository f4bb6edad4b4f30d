package com.renvenix.diagnosemodule.bean.HealthDiagData;

import java.io.Serializable;

/**
 * A data stream item of the countdown data stream, as the core sends it: title, unit, value, the
 * scale (min/max) and the goal range (all text), and its display attributes (dsAtt).
 */
public class BasicHealthDiagConditionDataStreamBean implements Serializable {
    private String title = "";
    private String unit = "";
    private String value = "";
    private String minValue = "";
    private String maxValue = "";
    private String goalMin = "";
    private String goalMax = "";
    private String dsAtt = "";

    public BasicHealthDiagConditionDataStreamBean() {
    }

    /** An item with its definition (title, unit, scale, goal range, attributes). */
    public BasicHealthDiagConditionDataStreamBean(String title, String unit, String minValue, String maxValue,
            String goalMin, String goalMax, String dsAtt) {
        this.title = title;
        this.unit = unit;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.goalMin = goalMin;
        this.goalMax = goalMax;
        this.dsAtt = dsAtt;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getGoalMin() {
        return goalMin;
    }

    public String getGoalMax() {
        return goalMax;
    }

    public String getDsAtt() {
        return dsAtt;
    }
}
