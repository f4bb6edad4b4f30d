package app.vds.cdms;

import java.io.Serializable;

/**
 * One entry of the detail list a VDS response carries (see DetailResponse).
 */
public class DetailItem implements Serializable {
    private String ecu;
    private String code;
    private String index;
    private String isWholePackage;
    private String isForceUpdate;
    private String createTime;
    private String appSoftWareVer;
    private String calSoftWareVer;
    private String partNumber;

    public String getEcu() {
        return ecu;
    }

    public void setEcu(String ecu) {
        this.ecu = ecu;
    }

    /** The task code. */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** Which task of the ECU this is; tasks of one ECU and index replace older ones. */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /** "2" (or empty) for a whole package, which is kept by its code. */
    public String getIsWholePackage() {
        return isWholePackage;
    }

    public void setIsWholePackage(String isWholePackage) {
        this.isWholePackage = isWholePackage;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAppSoftWareVer() {
        return appSoftWareVer;
    }

    public void setAppSoftWareVer(String appSoftWareVer) {
        this.appSoftWareVer = appSoftWareVer;
    }

    public String getCalSoftWareVer() {
        return calSoftWareVer;
    }

    public void setCalSoftWareVer(String calSoftWareVer) {
        this.calSoftWareVer = calSoftWareVer;
    }

    public String getPartNumber() {
        return partNumber;
    }
}
