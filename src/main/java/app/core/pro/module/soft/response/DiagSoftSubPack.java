/*
 * Describes one sub-package with its numeric ids, key, names and descriptions, version, size and
 * the id of its package. Fields are plain values with a getter and setter each; the long fields
 * read 0 and the strings null until set.
 */
package app.core.pro.module.soft.response;

import java.io.Serializable;

/** One sub-package of a diagnostic software package as the cloud lists it. */
public class DiagSoftSubPack implements Serializable {
    /**
     * A primitive long id, so a missing value shows as 0.
     */
    private long spfId;
    private String softSubPackKey;
    private String spfNameDesc;
    private String spfDesc;
    private String softPackageId;
    /**
     * Version as text, read and written through getvNum and setvNum.
     */
    private String vNum;
    /**
     * Size as a long, so values past the int range fit.
     */
    private long fileSize;
    private String softDesc;
    /**
     * The software id is a long here while softPackageId is a string.
     */
    private long softId;

    public long getSpfId() {
        return spfId;
    }

    public void setSpfId(long spfId) {
        this.spfId = spfId;
    }

    public String getSoftSubPackKey() {
        return softSubPackKey;
    }

    public void setSoftSubPackKey(String softSubPackKey) {
        this.softSubPackKey = softSubPackKey;
    }

    public String getSpfNameDesc() {
        return spfNameDesc;
    }

    public void setSpfNameDesc(String spfNameDesc) {
        this.spfNameDesc = spfNameDesc;
    }

    public String getSpfDesc() {
        return spfDesc;
    }

    public void setSpfDesc(String spfDesc) {
        this.spfDesc = spfDesc;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getvNum() {
        return vNum;
    }

    public void setvNum(String vNum) {
        this.vNum = vNum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getSoftDesc() {
        return softDesc;
    }

    public void setSoftDesc(String softDesc) {
        this.softDesc = softDesc;
    }

    public long getSoftId() {
        return softId;
    }

    public void setSoftId(long softId) {
        this.softId = softId;
    }
}
