/*
 * Carries one division's data as a plain mutable bean. Every field starts at its Java default
 * (null, 0 or false) until a setter fills it, and no accessor checks, converts or copies a value.
 * Being Serializable, the whole object can be stored or passed as one piece.
 */
package app.common.pro.model.upgrade.bean;

import java.io.Serializable;

/** A division (sub-package) of a diagnostic software package: its version, size, download address and whether it is picked. */
public class DiagSoftDetail implements Serializable {
    /**
     * None of these fields is transient and no serialVersionUID is declared, so each field is part
     * of the serialized form; renaming, adding or retyping one changes the computed class id, and
     * copies serialized before such a change fail to read back.
     */
    private String softId;
    private String spfId;
    private String softSubPackKey;
    private String spfNameDesc;
    private String spfDesc;
    private String softPackageId;
    private String vNum;
    private String maxOldVersion;
    /**
     * A long, so sizes above Integer.MAX_VALUE (2147483647) fit without overflow; nothing here
     * rejects a negative value.
     */
    private long fileSize;
    private String softDesc;
    private String url;
    private int type;
    /**
     * must and checked are independent flags: setting one never changes the other, and this class
     * does not force a required division to be picked.
     */
    private boolean must;
    private boolean checked;

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSpfId() {
        return spfId;
    }

    public void setSpfId(String spfId) {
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

    /**
     * The lower-case v keeps the accessor names matched to the field vNum; tools that map
     * properties by accessor name depend on this spelling.
     */
    public String getvNum() {
        return vNum;
    }

    public void setvNum(String vNum) {
        this.vNum = vNum;
    }

    public String getMaxOldVersion() {
        return maxOldVersion;
    }

    public void setMaxOldVersion(String maxOldVersion) {
        this.maxOldVersion = maxOldVersion;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
