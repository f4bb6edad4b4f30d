package com.renvenix.x431pro.maxflight.model;

/**
 * One recorded data stream value of the black box: name, value, unit and when it was read (a
 * timestamp in seconds or milliseconds, as the dongle wrote it).
 */
public class DsBean {

    public String name;
    public String value;
    public String unit;
    public long time;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public long getTime() {
        return time;
    }
}
