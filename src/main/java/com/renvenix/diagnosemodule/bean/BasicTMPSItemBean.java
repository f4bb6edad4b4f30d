package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tire of a TPMS screen: its position (1-based), the sensor ID value and the cells of its
 * row.
 */
public class BasicTMPSItemBean implements Serializable {
    private int pos;
    private String value;
    private ArrayList<BasicTMPSActiveInfo> arrTMPSActiveInfo = new ArrayList<>();

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<BasicTMPSActiveInfo> getArrTMPSActiveInfo() {
        return arrTMPSActiveInfo;
    }

    public void setArrTMPSActiveInfo(ArrayList<BasicTMPSActiveInfo> arrTMPSActiveInfo) {
        this.arrTMPSActiveInfo = arrTMPSActiveInfo;
    }
}
