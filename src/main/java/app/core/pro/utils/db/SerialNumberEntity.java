package app.core.pro.utils.db;

import java.io.Serializable;

/**
 * A VCI serial number known to this tablet: whether it is still valid, whether it belongs to the
 * signed-in user, whether it is the active one, and the device name the user gave it.
 */
public class SerialNumberEntity implements Serializable {
    private Long id;
    private String serialNo;
    private boolean valid = true;
    private boolean userDevice;
    private boolean selected;
    private String deviceName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isUserDevice() {
        return userDevice;
    }

    public void setUserDevice(boolean userDevice) {
        this.userDevice = userDevice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private String userId;

    /** The user the serial number was activated for. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
