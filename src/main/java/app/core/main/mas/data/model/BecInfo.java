package app.core.main.mas.data.model;

import java.io.Serializable;

/** The configuration code (BEC) the programming server holds for a vehicle's ECU. */
public class BecInfo implements Serializable {
    private String becinfo;

    public String getBecinfo() {
        return becinfo;
    }

    public void setBecinfo(String becinfo) {
        this.becinfo = becinfo;
    }
}
