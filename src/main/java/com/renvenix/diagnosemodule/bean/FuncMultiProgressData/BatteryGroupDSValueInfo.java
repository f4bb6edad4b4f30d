package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/** A new value of one battery item, matched to the item by its index. */
public class BatteryGroupDSValueInfo implements Serializable {
    private int index;
    private String value = "";
    private int rang_sta;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }
}
