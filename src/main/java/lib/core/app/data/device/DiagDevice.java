package lib.core.app.data.device;

import java.io.Serializable;

/**
 * The cloud's device that a learning or playback session runs on instead of a VCI: its serial
 * number, and whether it plays recorded data back (simulate false) or simulates a car for
 * learning (simulate true).
 */
public class DiagDevice implements Serializable {
    private String serialNo;
    private String deviceName;
    private boolean simulate;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSimulate() {
        return simulate;
    }

    public void setSimulate(boolean simulate) {
        this.simulate = simulate;
    }
}
