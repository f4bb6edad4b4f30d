package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * A button the diagnostic engine puts on a screen: its title, the command sent back when pressed,
 * whether it is enabled, and its attributes (bit 0: shown disabled, bit 1: the screen's primary button).
 */
public class BasicButtonBean implements Serializable {
    private String title;
    private String command;
    private boolean enable;
    private int btnAtt;
    /** On a battery special function: the function's command number and the task id the press replies with. */
    private int cnts;
    private int task_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getBtnAtt() {
        return btnAtt;
    }

    public void setBtnAtt(int btnAtt) {
        this.btnAtt = btnAtt;
    }

    public int getCnts() {
        return cnts;
    }

    public void setCnts(int cnts) {
        this.cnts = cnts;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
