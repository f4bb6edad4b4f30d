package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One step (or button) of a flow chart the diagnostic core sends: its title and its state (0 not
 * reached, 1 running, 2 done).
 */
public class BasicFlowChartData implements Serializable {
    private String title;
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
