package app.core.main.network.online.bean;

import ecu.app.diag.service.remote.model.ConfigEntry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The configuration words (pzz) of a vehicle's ECUs. Return code 10 means success, 70 no
 * permission, 80 a wrong password or serial number, 44 a failed request.
 */
public class PzzConfigInfoResult implements Serializable {
    private String pzzmessage;
    private boolean pzzsuccess;
    private int pzzreturnCode;
    private ArrayList<ConfigEntry> pzzconfigInfo;

    public int getPzzreturnCode() {
        return pzzreturnCode;
    }

    public ArrayList<ConfigEntry> getPzzconfigInfo() {
        return pzzconfigInfo;
    }

    public void setPzzmessage(String pzzmessage) {
        this.pzzmessage = pzzmessage;
    }

    public void setPzzsuccess(boolean pzzsuccess) {
        this.pzzsuccess = pzzsuccess;
    }

    public void setPzzreturnCode(int pzzreturnCode) {
        this.pzzreturnCode = pzzreturnCode;
    }

    public void setPzzconfigInfo(ArrayList<ConfigEntry> pzzconfigInfo) {
        this.pzzconfigInfo = pzzconfigInfo;
    }
}
