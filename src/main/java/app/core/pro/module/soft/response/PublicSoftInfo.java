/*
 * A serializable holder of one software entry as the platform reports it, with its id, name and
 * description, version number and version-detail id, update time, server time, language id, file
 * size and explanation. Every field is a String with a plain getter and setter, and nothing is
 * checked or converted, so times and size stay in whatever text form they were set.
 */
package app.core.pro.module.soft.response;

import java.io.Serializable;

/** A public (free) software as the public platform lists it. */
public class PublicSoftInfo implements Serializable {
    /**
     * Null until set. The class has no constructor that fills it, so callers check before using it
     * as a key.
     */
    private String softId;
    private String softName;
    private String softNameDesc;
    private String versionNo;
    /**
     * Kept beside versionNo, and nothing here ties the two together; a setter changes only its own
     * field.
     */
    private String versionDetailId;
    /**
     * Both this time and serverCurrentTime are text. Any comparison between them has to parse them
     * first, because this class does no conversion.
     */
    private String softUpdateTime;
    private String serverCurrentTime;
    private String lanId;
    /**
     * Stored as text, not as a number. No unit is fixed here, so arithmetic on it needs parsing by
     * the caller.
     */
    private String fileSize;
    private String softExplain;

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

    public String getSoftNameDesc() {
        return softNameDesc;
    }

    public void setSoftNameDesc(String softNameDesc) {
        this.softNameDesc = softNameDesc;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(String versionDetailId) {
        this.versionDetailId = versionDetailId;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public void setSoftUpdateTime(String softUpdateTime) {
        this.softUpdateTime = softUpdateTime;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getSoftExplain() {
        return softExplain;
    }

    public void setSoftExplain(String softExplain) {
        this.softExplain = softExplain;
    }
}
