package app.base.diagnose.feature.data.model;

import java.io.Serializable;

/** A vehicle software of the list another app handed over: its package id and name. */
public class DataItem implements Serializable {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
