package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import java.io.Serializable;
import java.util.ArrayList;

/** One control unit of an emission (OBD) check: its name, its calibration ids and their verification numbers (CVN). */
public class EP_ECUInfoBean implements Serializable {
    private String name = "";
    private ArrayList<String> arrCalID = new ArrayList<>();
    private ArrayList<String> arrCVN = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getArrCalID() {
        return arrCalID;
    }

    public ArrayList<String> getArrCVN() {
        return arrCVN;
    }

}
