package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * A button the diagnostic engine puts on a screen: its title, the command sent back when pressed,
 * and whether it is enabled.
 */
public class BasicButtonBean implements Serializable {
    private String title;
    private String command;
    private boolean enable;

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
}
