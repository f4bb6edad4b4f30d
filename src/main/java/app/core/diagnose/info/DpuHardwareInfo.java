package app.core.diagnose.info;

import java.io.Serializable;

/**
 * Hardware details of a VCI (DPU): serial number, device type and PCB version.
 */
public class DpuHardwareInfo implements Serializable {
    private String serialNo;
    private String deviceType;
    private String pcbVersion;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPcbVersion() {
        return pcbVersion;
    }

    public void setPcbVersion(String pcbVersion) {
        this.pcbVersion = pcbVersion;
    }

    /** The hardware as reports name it: device type and PCB version, e.g. "DBSCAR5 V1.02"; "" when neither is known. */
    public String getHardwareInfo() {
        String type = deviceType == null ? "" : deviceType.trim();
        String pcb = pcbVersion == null ? "" : pcbVersion.trim();
        return (type + " " + pcb).trim();
    }
}
