/*
 * Describes one system function software of a package: the package id, the function id, its name,
 * version number, free end time, lanId and version detail id. All seven fields are strings with
 * plain getters and setters and no checks.
 */
package app.core.pro.module.soft.model;

import java.io.Serializable;

/** A system function software of a package, with its version. */
public class SysFuncVnDetail implements Serializable {
    private String softPackageId;
    private String sysFuncId;
    private String softName;
    private String versionNo;
    /**
     * The free end time is kept as text; this class neither parses it as a date nor compares it
     * with the clock.
     */
    private String freeEndTime;
    private String lanId;
    /**
     * Id of the version's detail record, a string here where PublicSoftDetail uses a long.
     */
    private String versionDetailId;

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getSysFuncId() {
        return sysFuncId;
    }

    public void setSysFuncId(String sysFuncId) {
        this.sysFuncId = sysFuncId;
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

    public String getFreeEndTime() {
        return freeEndTime;
    }

    public void setFreeEndTime(String freeEndTime) {
        this.freeEndTime = freeEndTime;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(String versionDetailId) {
        this.versionDetailId = versionDetailId;
    }
}
