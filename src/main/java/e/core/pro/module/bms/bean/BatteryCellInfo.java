package e.core.pro.module.bms.bean;

import java.io.Serializable;

/**
 * One cell of a battery group in the BMS report: its name, value, unit and range state (0 within range).
 */
public class BatteryCellInfo implements Serializable {
    private String batteryName = "";
    private String value = "";
    private String unit = "";
    private int rang_sta;

    public String getBatteryName() {
        return batteryName;
    }

    public void setBatteryName(String batteryName) {
        this.batteryName = batteryName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }
}
