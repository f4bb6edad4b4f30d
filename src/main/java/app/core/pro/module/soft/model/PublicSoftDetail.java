/*
 * Describes the newest release of one public software: its name and package id, version number,
 * size, remark and lanId, plus the numeric id of that version's detail record. Every field is a
 * plain value with a getter and setter.
 */
package app.core.pro.module.soft.model;

import java.io.Serializable;

/** The newest version of a public (free) software. */
public class PublicSoftDetail implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long pubVersionDetailId;
    private String softName;
    private String softPackageID;
    /**
     * Kept as a string; this class neither parses nor orders version numbers.
     */
    private String versionNo;
    private String lanId;
    private String remark;
    /**
     * Size as a long, 0 when not set.
     */
    private long fileSize;

    public long getPubVersionDetailId() {
        return pubVersionDetailId;
    }

    public void setPubVersionDetailId(long pubVersionDetailId) {
        this.pubVersionDetailId = pubVersionDetailId;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getSoftPackageID() {
        return softPackageID;
    }

    public void setSoftPackageID(String softPackageID) {
        this.softPackageID = softPackageID;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
