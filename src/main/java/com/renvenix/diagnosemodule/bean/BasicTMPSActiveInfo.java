package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** One cell of a TPMS tire row: the text the vehicle software shows in one column. */
public class BasicTMPSActiveInfo implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
