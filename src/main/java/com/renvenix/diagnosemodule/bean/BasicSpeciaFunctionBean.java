package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One cell of a special-function table the diagnostic engine sends (a column title or a value):
 * its text and the share of the table's width its column takes.
 */
public class BasicSpeciaFunctionBean implements Serializable {
    private String title;
    private int intScale;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIntScale() {
        return intScale;
    }

    public void setIntScale(int intScale) {
        this.intScale = intScale;
    }

}
