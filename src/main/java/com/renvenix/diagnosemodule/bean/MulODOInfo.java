package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Mileage read from one system: its odometer values in km and the ECU items that came with them.
 */
public class MulODOInfo implements Serializable {
    private String system_name;
    private ArrayList<String> odoList = new ArrayList<>();
    private ArrayList<BasicECUInfoBean> basicECUInfoList = new ArrayList<>();

    public String getSystem_name() {
        return system_name;
    }

    public void setSystem_name(String system_name) {
        this.system_name = system_name;
    }

    public ArrayList<String> getOdoList() {
        return odoList;
    }

    public void setOdoList(ArrayList<String> odoList) {
        this.odoList = odoList;
    }

    public ArrayList<BasicECUInfoBean> getBasicECUInfoList() {
        return basicECUInfoList;
    }

    public void setBasicECUInfoList(ArrayList<BasicECUInfoBean> basicECUInfoList) {
        this.basicECUInfoList = basicECUInfoList;
    }

    /**
     * The odometer values joined with ", ", in km, or converted to miles outside metric display,
     * e.g. ["100", "200"] gives "100 km, 200 km" or "62.1 mile, 124.3 mile".
     */
    public String getShowOdoListStr(boolean isShowMetric) {
        StringBuilder text = new StringBuilder();
        for (String odo : odoList) {
            if (odo == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(isShowMetric ? odo + " km" : BasicECUInfoBean.toMiles(odo) + " mile");
        }
        return text.toString();
    }
}
