/*
 * Holds one system's part of a diagnosis record as plain fields with accessors and no logic of its
 * own; every string field starts as an empty string, so its getter returns "" rather than null
 * until a setter stores null.
 */
package app.core.main.module.cloud.bean;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.List;

/**
 * The fault codes one system showed during a diagnosis, with where and when they were read and whether they were cleared.
 */
public class DataStream implements java.io.Serializable {
    /**
     * Kept exactly as given; nothing here checks the time's format.
     */
    private String operate_time = "";
    private String operate_path = "";
    private String systemName = "";
    private String systemID = "";
    private String systemUID = "";
    private String clearCodeStatus = "";
    /**
     * Has no default, so getFaultCodeList returns null until it is set; the setter keeps the
     * caller's list itself, not a copy, and Java serialization of this record succeeds only if
     * that list and its entries are serializable.
     */
    private List<BasicFaultCodeBean> faultCodeList;

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getOperate_path() {
        return operate_path;
    }

    public void setOperate_path(String operate_path) {
        this.operate_path = operate_path;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public String getSystemUID() {
        return systemUID;
    }

    public void setSystemUID(String systemUID) {
        this.systemUID = systemUID;
    }

    public String getClearCodeStatus() {
        return clearCodeStatus;
    }

    public void setClearCodeStatus(String clearCodeStatus) {
        this.clearCodeStatus = clearCodeStatus;
    }

    public List<BasicFaultCodeBean> getFaultCodeList() {
        return faultCodeList;
    }

    public void setFaultCodeList(List<BasicFaultCodeBean> faultCodeList) {
        this.faultCodeList = faultCodeList;
    }
}
