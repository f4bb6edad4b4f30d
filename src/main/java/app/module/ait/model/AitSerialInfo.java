package app.module.ait.model;

import java.io.Serializable;

/** An AIT device whose reports the user may read. */
public class AitSerialInfo implements Serializable {
    private String serial_number = "";

    public String getSerial_number() {
        return serial_number;
    }
}
