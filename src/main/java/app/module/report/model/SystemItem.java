package app.module.report.model;

import java.io.Serializable;

/** A system a device's reports name: its id and display name. */
public class SystemItem implements Serializable {
    private String system_id = "";
    private String system_name = "";

    public String getSystem_id() {
        return system_id;
    }

    public String getSystem_name() {
        return system_name;
    }
}
