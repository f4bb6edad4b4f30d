package com.renvenix.diagnosemodule.utils;

import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;

/**
 * What the running vehicle software has said so far about the vehicle (VIN, make, model, year) and
 * the system it is in. Vehicle details it reports are passed on to the registered callback.
 */
public class DiagnoseInfo {
    private static final DiagnoseInfo INSTANCE = new DiagnoseInfo();

    private String vin = "";
    private String make = "";
    private String model = "";
    private String year = "";
    private String sysId = "";
    private String sysNameId = "";
    private String systemUID = "";
    private IGetVehiclesInfoCallBack vehiclesInfoCallBack;

    public static DiagnoseInfo getInstance() {
        return INSTANCE;
    }

    public void setiGetVehiclesInfoCallBack(IGetVehiclesInfoCallBack callBack) {
        this.vehiclesInfoCallBack = callBack;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin == null ? "" : vin;
        if (vehiclesInfoCallBack != null) {
            vehiclesInfoCallBack.setVin(this.vin);
        }
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make == null ? "" : make;
        if (vehiclesInfoCallBack != null) {
            vehiclesInfoCallBack.setMake(this.make);
        }
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model == null ? "" : model;
        if (vehiclesInfoCallBack != null) {
            vehiclesInfoCallBack.setModel(this.model);
        }
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year == null ? "" : year;
        if (vehiclesInfoCallBack != null) {
            vehiclesInfoCallBack.setYear(this.year);
        }
    }

    /** The system the software is in now: its name, name id and unique id. */
    public String getSysId() {
        return sysId;
    }

    public String getSysNameId() {
        return sysNameId;
    }

    public String getSystemUID() {
        return systemUID;
    }

    public void setSystem(String sysId, String sysNameId, String systemUID) {
        this.sysId = sysId == null ? "" : sysId;
        this.sysNameId = sysNameId == null ? "" : sysNameId;
        this.systemUID = systemUID == null ? "" : systemUID;
        if (vehiclesInfoCallBack != null) {
            vehiclesInfoCallBack.setSysName(this.sysId);
        }
    }

    /**
     * How the make, model and year were had: 1 read from the vehicle (the core set them), 0 not
     * known. The mileage is read from the vehicle when the core reported an odometer value.
     */
    public int getMakeType() {
        return make.isEmpty() ? 0 : 1;
    }

    public int getModelType() {
        return model.isEmpty() ? 0 : 1;
    }

    public int getYearType() {
        return year.isEmpty() ? 0 : 1;
    }

    public int getMileageType() {
        String odo = DiagnoseConstants.DIAG_ODO_DATA;
        return odo == null || odo.isEmpty() || "0".equals(odo) ? 0 : 1;
    }
}
