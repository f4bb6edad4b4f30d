package app.core.client.module.mas.model;

import java.io.Serializable;

/**
 * What the MAS server is asked a programming file for: the vehicle, the ECU's numbers and versions,
 * the update kind (3: only by VIN and system) and the app's versions.
 */
public class FileRequestParam implements Serializable {
    private String userid;
    private String vin;
    private int updateflag;
    private String partnum;
    private String softnum;
    private String hardnum;
    private String sysname;
    private String softver_sys;
    private String hardver_sys;
    private String softver_oem;
    private String hardver_oem;
    private String prodate;
    private String vendorcode;
    private String apkversion;
    private String softversion;
    private String flashversion;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVin() {
        return vin;
    }

    public int getUpdateflag() {
        return updateflag;
    }

    public String getPartnum() {
        return partnum;
    }

    public String getSoftnum() {
        return softnum;
    }

    public String getHardnum() {
        return hardnum;
    }

    public String getSysname() {
        return sysname;
    }

    public String getSoftver_sys() {
        return softver_sys;
    }

    public String getHardver_sys() {
        return hardver_sys;
    }

    public String getSoftver_oem() {
        return softver_oem;
    }

    public String getHardver_oem() {
        return hardver_oem;
    }

    public String getProdate() {
        return prodate;
    }

    public String getVendorcode() {
        return vendorcode;
    }

    public void setApkversion(String apkversion) {
        this.apkversion = apkversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public void setFlashversion(String flashversion) {
        this.flashversion = flashversion;
    }
}
