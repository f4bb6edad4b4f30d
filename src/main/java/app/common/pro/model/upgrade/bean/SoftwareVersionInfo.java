/*
 * Holds one version record of a software package as a plain mutable bean with no checks. Its
 * fields start null or 0 until set, and it is Serializable, so it can be stored or passed whole.
 */
package app.common.pro.model.upgrade.bean;

import java.io.Serializable;

/** One version of a software with its notes and how often it was used. */
public class SoftwareVersionInfo implements Serializable {
    private String softPackageId;
    private String versionNo;
    private String softExplain;
    /**
     * A plain int: nothing here bounds it or keeps it from going negative.
     */
    private int frequency;

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getSoftExplain() {
        return softExplain;
    }

    public void setSoftExplain(String softExplain) {
        this.softExplain = softExplain;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
