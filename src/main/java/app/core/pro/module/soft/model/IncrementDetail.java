/*
 * Describes one patch file by the version it applies from, its path, byte size and MD5 digest;
 * each field is plain state with a getter and setter and no checks.
 */
package app.core.pro.module.soft.model;

import java.io.Serializable;

/** An incremental (patch) package from one version to the next. */
public class IncrementDetail implements Serializable {
    private String id;
    private String versionFrom;
    /**
     * A long, so sizes past 2 GB fit; it reads 0 when never set.
     */
    private long fileSize;
    /**
     * The MD5 digest as text, stored with no check of its length or form.
     */
    private String md5;
    private String incrementPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersionFrom() {
        return versionFrom;
    }

    public void setVersionFrom(String versionFrom) {
        this.versionFrom = versionFrom;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIncrementPath() {
        return incrementPath;
    }

    public void setIncrementPath(String incrementPath) {
        this.incrementPath = incrementPath;
    }
}
