package app.core.client.module.order.model;

import java.io.Serializable;

/** One software package of an order: its name and version. */
public class SoftItem implements Serializable {
    private String softname;
    private String version;

    public String getSoftname() {
        return softname;
    }

    public String getVersion() {
        return version;
    }
}
