/*
 * Serializable holder for a device's code, serialNo, the hardWarePurDate and registrationDate
 * strings and a list of InfoItem entries, all set and read through plain accessors with no
 * parsing. Its one static helper, isRestricted, reports an application feature flag and reads no
 * instance state.
 */
package app.vds.cdms;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo implements Serializable{
    /**
     * Fixed so that saved instances still deserialize after compatible changes to the class.
     */
    private static final long serialVersionUID = 4317584561972286789L;
    private String code;
    private String hardWarePurDate;
    private String registrationDate;
    private String serialNo;
    private List<InfoItem> infos;

    public String getCode() {
        return code;
    }

    public String getHardWarePurDate() {
        return hardWarePurDate;
    }

    public List<InfoItem> getInfos() {
        return infos;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHardWarePurDate(String hardWarePurDate) {
        this.hardWarePurDate = hardWarePurDate;
    }

    public void setInfos(List<InfoItem> infos) {
        this.infos = infos;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /** The device may not use the divided (sub-package) upgrade (an edition switch). */
    public static boolean isRestricted() {
        // Asks GDApplication on every call; nothing is cached here.
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isRestrictedDevice");
    }
}
