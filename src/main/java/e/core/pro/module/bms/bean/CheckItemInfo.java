package e.core.pro.module.bms.bean;

import java.io.Serializable;

/**
 * One sensor reading of the battery pack in the BMS report: name, value and unit.
 */
public class CheckItemInfo implements Serializable {
    private String name = "";
    private String value = "";
    private String unit = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
