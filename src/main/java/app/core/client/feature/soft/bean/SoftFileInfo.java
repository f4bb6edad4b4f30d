package app.core.client.feature.soft.bean;

import java.io.Serializable;

/** A diagnostic software package of one device: its serial number and package id. */
public class SoftFileInfo implements Serializable {
    private String serialNum;
    private String softPackageid;
    private String softVersion;
    /** The name of the software (as a package's content lists it). */
    private String softName;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSoftPackageid() {
        return softPackageid;
    }

    public void setSoftPackageid(String softPackageid) {
        this.softPackageid = softPackageid;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    /** The car make the session diagnoses, as the report names it (the software's, or "Other"). */
    private String carSoftName;
    /** The software area of the package (AreaCodes.HEAVY_DUTY_AREA_ID...). */
    private String areaID;
    /** The state of the session's diagnosis: 0 not diagnosing, 1 diagnosing. */
    private int diagnoseStatue;

    public String getCarSoftName() {
        return carSoftName;
    }

    public void setCarSoftName(String carSoftName) {
        this.carSoftName = carSoftName;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public int getDiagnoseStatue() {
        return diagnoseStatue;
    }

    public void setDiagnoseStatue(int diagnoseStatue) {
        this.diagnoseStatue = diagnoseStatue;
    }

    /** The version of the VCI firmware (bin) the software ran with. */
    private String binVersion = "";

    public String getBinVersion() {
        return binVersion;
    }

    public void setBinVersion(String binVersion) {
        this.binVersion = binVersion;
    }
}
