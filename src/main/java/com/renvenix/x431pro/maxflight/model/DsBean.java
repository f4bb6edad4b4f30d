package com.renvenix.x431pro.maxflight.model;

/**
 * One recorded data stream value of the black box: name, value, unit and when it was read (a
 * timestamp in seconds or milliseconds, as the dongle wrote it), the PID it was read from, its
 * value in the two other unit systems, and whether the user picked it for display.
 */
public class DsBean {

    public String name;
    public String value;
    public String unit;
    public long time;
    /** The OBD PID of the value, as hex ("0C"). */
    public String dsMM3Pid;
    /** The value and unit converted to the metric (0) and imperial (1) systems. */
    public String[] converValues = new String[2];
    public String[] converUnits = new String[2];
    public boolean check = true;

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

    public String getDsMM3Pid() {
        return dsMM3Pid;
    }

    public String getConverValue(int system) {
        return converValues[system] == null ? value : converValues[system];
    }

    public String getConverUnit(int system) {
        return converUnits[system] == null ? unit : converUnits[system];
    }

    public void setConversion(int system, String value, String unit) {
        converValues[system] = value;
        converUnits[system] = unit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
