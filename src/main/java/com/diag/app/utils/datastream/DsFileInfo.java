package com.diag.app.utils.datastream;

import java.io.Serializable;

/**
 * A sampled data-stream file: its name, the vehicle software, model, year and system it was
 * recorded from, the kind of sampling (status_type 1: zero rate, 2: statistics, 3: high) and when
 * it was made (ms since the epoch).
 */
public class DsFileInfo implements Serializable {
    private String filename;
    private String vehicleSoftname;
    private String model;
    private String year;
    private String sysName;
    private int status_type;
    private long createDate;

    public String getFilename() {
        return filename;
    }

    public String getVehicleSoftname() {
        return vehicleSoftname;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public String getSysName() {
        return sysName;
    }

    public int getStatus_type() {
        return status_type;
    }

    public long getCreateDate() {
        return createDate;
    }
}
