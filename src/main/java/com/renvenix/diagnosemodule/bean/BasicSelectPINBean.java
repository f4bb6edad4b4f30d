package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pin-selection screen sent by the vehicle software: title, message (context), whether the CAN
 * termination resistance can be switched, and the pins.
 */
public class BasicSelectPINBean implements Serializable {
    private String title;
    private String context;
    private boolean endableResistance;
    private ArrayList<BasicPinData> arrPinData = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isEndableResistance() {
        return endableResistance;
    }

    public void setEndableResistance(boolean endableResistance) {
        this.endableResistance = endableResistance;
    }

    public ArrayList<BasicPinData> getArrPinData() {
        return arrPinData;
    }

    public void setArrPinData(ArrayList<BasicPinData> arrPinData) {
        this.arrPinData = arrPinData;
    }
}
