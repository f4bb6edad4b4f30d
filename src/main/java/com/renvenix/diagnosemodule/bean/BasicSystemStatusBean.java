package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A scanned system with its fault codes. For merged before/after reports it also keeps the codes
 * before the repair and the merged list.
 */
public class BasicSystemStatusBean implements Serializable {
    private String systemName;
    /** For IM readiness rows: the value shown beside the system name (e.g. the MIL state, the voltage). */
    private String systemType;
    private boolean adasSystem;
    private ArrayList<BasicFaultCodeBean> systemFaultCodeBean = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> pre_faultCodesList = new ArrayList<>();
    private ArrayList<BasicFaultCodeBean> merginFaultCodesList = new ArrayList<>();

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public boolean isAdasSystem() {
        return adasSystem;
    }

    public void setAdasSystem(boolean adasSystem) {
        this.adasSystem = adasSystem;
    }

    public ArrayList<BasicFaultCodeBean> getSystemFaultCodeBean() {
        return systemFaultCodeBean;
    }

    public void setSystemFaultCodeBean(ArrayList<BasicFaultCodeBean> systemFaultCodeBean) {
        this.systemFaultCodeBean = systemFaultCodeBean;
    }

    public ArrayList<BasicFaultCodeBean> getPre_faultCodesList() {
        return pre_faultCodesList;
    }

    public void setPre_faultCodesList(ArrayList<BasicFaultCodeBean> pre_faultCodesList) {
        this.pre_faultCodesList = pre_faultCodesList;
    }

    public ArrayList<BasicFaultCodeBean> getMerginFaultCodesList() {
        return merginFaultCodesList;
    }

    public void setMerginFaultCodesList(ArrayList<BasicFaultCodeBean> merginFaultCodesList) {
        this.merginFaultCodesList = merginFaultCodesList;
    }

    /** Where the scan is: this system's number (from 0) among totleCount, and whether it is newly found ("1"). */
    private int currentNum;
    private int totleCount;
    private String isNew = "";

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getTotleCount() {
        return totleCount;
    }

    public void setTotleCount(int totleCount) {
        this.totleCount = totleCount;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    /** The system's id and unique id as the diagnosis core names it, and the data stream read in it. */
    private String systemID = "";
    private String systemUUID = "";
    private ArrayList<BasicDataStreamBean> dataStreamInfoList = new ArrayList<>();

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public String getSystemUUID() {
        return systemUUID;
    }

    public void setSystemUUID(String systemUUID) {
        this.systemUUID = systemUUID;
    }

    public ArrayList<BasicDataStreamBean> getDataStreamInfoList() {
        return dataStreamInfoList;
    }

    public void setDataStreamInfoList(ArrayList<BasicDataStreamBean> dataStreamInfoList) {
        this.dataStreamInfoList = dataStreamInfoList;
    }
}
