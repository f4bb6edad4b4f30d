/*
 * Holds the fields of a programming-file request in one serializable object: callers fill it
 * through the setters and read it back through the getters, and no method checks or converts a
 * value. Each String field stays null and updateflag stays 0 until it is set, so a reader must
 * allow for unset fields. No serialVersionUID is declared, so Java serialization derives one from
 * the class shape, and adding, renaming or retyping a field makes earlier serialized instances
 * unreadable.
 */
package app.core.client.module.mas.model;

import java.io.Serializable;

/**
 * What the MAS server is asked a programming file for: the vehicle, the ECU's numbers and versions,
 * the update kind (3: only by VIN and system) and the app's versions.
 */
public class FileRequestParam implements Serializable {
    private String userid;
    private String vin;
    /**
     * An int, so an unset flag reads as 0 rather than null, and a reader cannot tell an unset flag
     * from an explicit 0.
     */
    private int updateflag;
    private String partnum;
    private String softnum;
    private String hardnum;
    private String sysname;
    private String softver_sys;
    private String hardver_sys;
    private String softver_oem;
    private String hardver_oem;
    /**
     * prodate, softnum and hardnum have getters but no setter here, so they stay null on an object
     * that is built and filled only through this class's methods.
     */
    private String prodate;
    private String vendorcode;
    /**
     * These three version fields are filled by setApkversion, setSoftversion and setFlashversion,
     * and they are carried along when the object is serialized.
     */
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

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setUpdateflag(int updateflag) {
        this.updateflag = updateflag;
    }

    public void setPartnum(String partnum) {
        this.partnum = partnum;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public void setSoftver_sys(String softver_sys) {
        this.softver_sys = softver_sys;
    }

    public void setHardver_sys(String hardver_sys) {
        this.hardver_sys = hardver_sys;
    }

    public void setSoftver_oem(String softver_oem) {
        this.softver_oem = softver_oem;
    }

    public void setHardver_oem(String hardver_oem) {
        this.hardver_oem = hardver_oem;
    }

    public void setVendorcode(String vendorcode) {
        this.vendorcode = vendorcode;
    }
}
