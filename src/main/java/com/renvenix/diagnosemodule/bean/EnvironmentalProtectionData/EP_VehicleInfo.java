package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The vehicle part of an emission (OBD) check: ignition type (0 spark, 1 compression), the OBD
 * requirement it was built to, the fault lamp (MIL) status (0 off), the distance since the fault
 * codes were cleared ("-1" unknown) and its control units.
 */
public class EP_VehicleInfo extends com.renvenix.diagnosemodule.bean.BasicBean {
    private int ignition_Type;
    private String obd_req = "";
    private int faultCodeLampStatus;
    private String clearDTCODO = "-1";
    /** The odometer ("-1" unknown). */
    private String odo = "-1";
    private ArrayList<EP_ECUInfoBean> arrECU = new ArrayList<>();

    public int getIgnition_Type() {
        return ignition_Type;
    }

    public String getObd_req() {
        return obd_req;
    }

    public int getFaultCodeLampStatus() {
        return faultCodeLampStatus;
    }

    public String getODO() {
        return odo;
    }

    public String getClearDTCODO() {
        return clearDTCODO;
    }

    public ArrayList<EP_ECUInfoBean> getArrECU() {
        return arrECU;
    }

}
