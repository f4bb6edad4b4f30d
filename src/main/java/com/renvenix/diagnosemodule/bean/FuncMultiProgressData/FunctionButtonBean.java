package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

/** A control button of a battery sub-menu: its name and the task id the reply names. */
public class FunctionButtonBean implements Serializable {
    private String name = "";
    private int task_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
