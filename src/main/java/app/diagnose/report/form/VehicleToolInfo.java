package app.diagnose.report.form;

import java.io.Serializable;

/** A tool that came with the vehicle and how many (or in what state). */
public class VehicleToolInfo implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
