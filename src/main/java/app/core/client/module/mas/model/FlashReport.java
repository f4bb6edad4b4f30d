/*
 * Holds the record of one programming run in one serializable object whose fields are read through
 * getters. Only the device id, the Android id and the file id have setters, so on an object built
 * with new and filled only through these methods every other field keeps its default: null, or 0
 * for the two counts. No serialVersionUID is declared, so changing any field alters the serialized
 * form and earlier instances no longer deserialize.
 */
package app.core.client.module.mas.model;

import app.diag.mas.service.data.bean.DtcItem;

import java.io.Serializable;
import java.util.List;

/**
 * The report of one ECU programming sent to the MAS server: the vehicle and ECU, the device, the
 * result and times, and the fault codes before and after.
 */
public class FlashReport implements Serializable {
    private String vin;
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
    private String vehicletype;
    /**
     * The check times, the start and end times and the mileage are kept as Strings with no parsing
     * or format check, so each keeps whatever format its source gave it.
     */
    private String beforechecktime;
    private String afterchecktime;
    private String deviceid;
    private String androidid;
    private String fileid;
    private String result;
    private String starttime;
    private String endtime;
    private String totalmileage;
    /**
     * The counts are stored apart from the lists, and nothing here makes beforeDTCcount equal the
     * size of beforeDTClist or afterDTCcount equal the size of afterDTClist, so readers must not
     * assume that they match.
     */
    private int beforeDTCcount;
    private List<DtcItem> beforeDTClist;
    private int afterDTCcount;
    private List<DtcItem> afterDTClist;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getVin() {
        return vin;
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

    public String getVehicletype() {
        return vehicletype;
    }

    public String getBeforechecktime() {
        return beforechecktime;
    }

    public String getAfterchecktime() {
        return afterchecktime;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getAndroidid() {
        return androidid;
    }

    public String getFileid() {
        return fileid;
    }

    public String getResult() {
        return result;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getTotalmileage() {
        return totalmileage;
    }

    public int getBeforeDTCcount() {
        return beforeDTCcount;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes the
     * report; the list may be null.
     */
    public List<DtcItem> getBeforeDTClist() {
        return beforeDTClist;
    }

    public int getAfterDTCcount() {
        return afterDTCcount;
    }

    public List<DtcItem> getAfterDTClist() {
        return afterDTClist;
    }
}
