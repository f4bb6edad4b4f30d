/*
 * Holds one LICENSE.DAT found in a version folder: AreaCodes.queryLicenses fills the fields, and
 * deleteLicense rebuilds the file's path from serial number, package id and version.
 */
package app.core.pro.utils.db;

import java.io.Serializable;

/** A licence file of a software version stored for a serial number. */
public class LicenseRecord implements Serializable {
    private String serialNo;
    private String softPackageId;
    /**
     * The version folder's name, such as V10.20; deleteLicense joins it to the package folder, so
     * it must match that folder exactly.
     */
    private String version;
    /**
     * queryLicenses sets this to the same folder name as version.
     */
    private String versionNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
