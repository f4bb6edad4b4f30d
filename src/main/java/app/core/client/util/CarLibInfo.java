package app.core.client.util;

/**
 * Where an installed vehicle software keeps its library (the newest version folder of the package
 * for a serial number), which a diagnosis session loads.
 */
public class CarLibInfo {
    private String serialNo;
    private String softPackageId;
    private String versionNo;
    private String lib_path;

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

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getLib_path() {
        return lib_path;
    }

    public void setLib_path(String lib_path) {
        this.lib_path = lib_path;
    }
}
