package com.renvenix.diagnosemodule.bean.HealthDiagData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One frame of the core's countdown data stream (health check): its function (1 the items'
 * definitions, 2 their values, 3 the countdown alone, 255 a reset), the items, the lines of text
 * and the countdown (hex: high 4 bits the colour threshold, low 12 bits the seconds).
 */
public class BasicHealthDiagProcessData implements Serializable {
    private int funType;
    private ArrayList<BasicHealthDiagConditionDataStreamBean> arrDataStreamData = new ArrayList<>();
    private ArrayList<BasicHealthDiagTextBean> arrTxtData = new ArrayList<>();
    private String timeHexData = "0000";

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public ArrayList<BasicHealthDiagConditionDataStreamBean> getArrDataStreamData() {
        return arrDataStreamData;
    }

    public ArrayList<BasicHealthDiagTextBean> getArrTxtData() {
        return arrTxtData;
    }

    public String getTimeHexData() {
        return timeHexData;
    }

    public void setTimeHexData(String timeHexData) {
        this.timeHexData = timeHexData;
    }
}
