/*
 * A serializable bean for one software entry of a serial number's configuration list, carried in
 * the list of SysConfResult.
 */
package core.shared.pro.module.config.model;

import java.io.Serializable;

/** A configurable software of a serial number; checkStatus 1 means it is already chosen. */
public class DiagSoftVersionDetail implements Serializable {
    private String softId;
    private String softName;
    private String versionNo;
    /**
     * An int left unset reads 0, so the entry counts as not chosen; only 1 marks it chosen.
     */
    private int checkStatus;

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
}
