package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One entry of a diagnosis menu sent by the vehicle software. hasHelp is "1" when the entry has
 * help text.
 */
public class BasicMenuBean implements Serializable {
    private String title;
    private String hasHelp;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHasHelp() {
        return hasHelp;
    }

    public void setHasHelp(String hasHelp) {
        this.hasHelp = hasHelp;
    }
}
