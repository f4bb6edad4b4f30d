package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One reading of the OBD pin check: the pin it was measured on (1 to 16), its title and the value
 * the vehicle software reports for it (voltage, resistance or baud rate, as text).
 */
public class VoltageBpsBean implements Serializable {
    private int pinIndex;
    private String title = "";
    private String value = "";

    public VoltageBpsBean() {
    }

    public VoltageBpsBean(int pinIndex, String title, String value) {
        this.pinIndex = pinIndex;
        this.title = title;
        this.value = value;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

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
}
