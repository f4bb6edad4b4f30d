/*
 * Holds one battery group's values as strings for the report. Every string field starts empty
 * rather than null, and the cell list starts as an empty ArrayList, so a group that is built but
 * never filled still yields empty text and no cells. The two standard-range bounds can only be set
 * together, through setStandarMaxMinValue. They are read back one by one, or joined by
 * getStandarRange.
 */
package e.core.pro.module.bms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One battery group in the BMS report: its name and title, highest and lowest cell voltage or
 * temperature, the spread between them, the standard range of a cell and its cells.
 */
public class BatteryGroupInfo implements Serializable {
    private String groupName = "";
    private String groupTitleInfo = "";
    private String maxVoltage = "";
    private String minVoltage = "";
    private String maxTemp = "";
    private String minTemp = "";
    /**
     * Read by BatteryVolumeNode when its voltage flag is set; diffTemp is read instead when the
     * flag is clear.
     */
    private String diffPress = "";
    private String diffTemp = "";
    private String standarMaxValue = "";
    private String standarMinValue = "";
    /**
     * Has no setter, so cells can only be added through the list that getBatteryInfoList returns,
     * and the report walks them in insertion order.
     */
    private List<BatteryCellInfo> batteryInfoList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupTitleInfo() {
        return groupTitleInfo;
    }

    public void setGroupTitleInfo(String groupTitleInfo) {
        this.groupTitleInfo = groupTitleInfo;
    }

    public String getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(String maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public String getMinVoltage() {
        return minVoltage;
    }

    public void setMinVoltage(String minVoltage) {
        this.minVoltage = minVoltage;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getDiffPress() {
        return diffPress;
    }

    public void setDiffPress(String diffPress) {
        this.diffPress = diffPress;
    }

    public String getDiffTemp() {
        return diffTemp;
    }

    public void setDiffTemp(String diffTemp) {
        this.diffTemp = diffTemp;
    }

    public String getStandarMaxValue() {
        return standarMaxValue;
    }

    public String getStandarMinValue() {
        return standarMinValue;
    }

    public List<BatteryCellInfo> getBatteryInfoList() {
        return batteryInfoList;
    }

    /**
     * Sets both bounds in one call, so one bound cannot be changed without the other.
     */
    public void setStandarMaxMinValue(String max, String min) {
        this.standarMaxValue = max;
        this.standarMinValue = min;
    }

    /** The standard range of a cell as the report shows it ("min~max"), empty when unknown. */
    public String getStandarRange() {
        // The range is empty only when both bounds are null or empty, since TextUtils.isEmpty
        // treats null and "" alike.
        if (android.text.TextUtils.isEmpty(standarMinValue) && android.text.TextUtils.isEmpty(standarMaxValue)) {
            return "";
        }
        // A single missing bound still keeps the tilde: min "3.0" with max null gives "3.0~",
        // while "3.0" and "4.2" give "3.0~4.2".
        return (standarMinValue == null ? "" : standarMinValue) + "~" + (standarMaxValue == null ? "" : standarMaxValue);
    }
}
