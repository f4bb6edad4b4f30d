package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * Answer of the OEM ECU server to a record upload, logout or password change. Return code 10
 * means success.
 */
public class FlashRecordResult implements Serializable {
    private int returnCode;
    private boolean success;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
