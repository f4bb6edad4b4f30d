package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/** One function of a battery menu: its name, function type, the task id the reply names, and whether it can be chosen. */
public class FunctionDataBean implements Serializable {
    private String name = "";
    private int funType;
    private int task_id;
    private boolean enable = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
