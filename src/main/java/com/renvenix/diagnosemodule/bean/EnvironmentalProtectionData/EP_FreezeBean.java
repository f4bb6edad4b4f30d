package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import com.renvenix.diagnosemodule.bean.BasicBean;

import java.util.ArrayList;

/** A freeze frame of the emission check: the values kept when a fault was set. */
public class EP_FreezeBean extends BasicBean {
    private ArrayList<EP_DataStreamBean> arrFreeze = new ArrayList<>();

    public ArrayList<EP_DataStreamBean> getArrFreeze() {
        return arrFreeze;
    }
}
