package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A set of OBD pin check readings the vehicle software sends. Data type 0 is the pin grid (the
 * level of each pin); any other type is a result table (such as the baud rates found).
 */
public class BasicVoltagePinBean implements Serializable {
    private int dataType;
    private ArrayList<VoltageBpsBean> voltageBpsBeanArrayList = new ArrayList<>();

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public ArrayList<VoltageBpsBean> getVoltageBpsBeanArrayList() {
        return voltageBpsBeanArrayList;
    }

    public void setVoltageBpsBeanArrayList(ArrayList<VoltageBpsBean> list) {
        this.voltageBpsBeanArrayList = list;
    }
}
