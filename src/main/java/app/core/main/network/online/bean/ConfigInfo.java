package app.core.main.network.online.bean;

import java.io.Serializable;

/** The configuration the OEM ECU server holds for a vehicle: its whole-vehicle model number. */
public class ConfigInfo implements Serializable {
    private String wholeVehicleModelNum;

    public String getWholeVehicleModelNum() {
        return wholeVehicleModelNum;
    }
}
