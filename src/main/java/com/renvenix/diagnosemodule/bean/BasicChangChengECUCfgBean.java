package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/** A request of the diagnostic core for the configuration of a GWM ECU: the vehicle and the ECU. */
public class BasicChangChengECUCfgBean implements Serializable {
    private String vin;
    private String ECUCode;

    public BasicChangChengECUCfgBean(String vin, String ecuCode) {
        this.vin = vin;
        this.ECUCode = ecuCode;
    }

    public String getVin() {
        return vin;
    }

    public String getECUCode() {
        return ECUCode;
    }
}
