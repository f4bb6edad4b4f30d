package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One IM readiness item: its number (currNo), title, the value shown and the raw value it came
 * from.
 */
public class BasicAITHDIMData implements Serializable {
    private String currNo;
    private String title;
    private String value;
    private String useValue;

    public String getCurrNo() {
        return currNo;
    }

    public void setCurrNo(String currNo) {
        this.currNo = currNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }
}
