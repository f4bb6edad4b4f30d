package ecu.app.diag.service.remote.model;

import java.io.Serializable;

/**
 * Answer to a configuration word (pzz) write record. Return code 10 means success, 44 a failed
 * request.
 */
public class PzzFlashResult implements Serializable {
    private String pzzmessage;
    private boolean pzzsuccess;
    private int pzzreturnCode;

    public void setPzzmessage(String pzzmessage) {
        this.pzzmessage = pzzmessage;
    }

    public void setPzzsuccess(boolean pzzsuccess) {
        this.pzzsuccess = pzzsuccess;
    }

    public void setPzzreturnCode(int pzzreturnCode) {
        this.pzzreturnCode = pzzreturnCode;
    }
}
