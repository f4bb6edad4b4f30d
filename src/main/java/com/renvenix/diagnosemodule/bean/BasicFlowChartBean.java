package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A flow chart the diagnostic core sends: its steps (flow points) in order and its buttons. */
public class BasicFlowChartBean implements Serializable {
    private ArrayList<BasicFlowChartData> arrFlowPoint = new ArrayList<>();
    private ArrayList<BasicFlowChartData> arrBtn = new ArrayList<>();

    public ArrayList<BasicFlowChartData> getArrFlowPoint() {
        return arrFlowPoint;
    }

    public ArrayList<BasicFlowChartData> getArrBtn() {
        return arrBtn;
    }

}
