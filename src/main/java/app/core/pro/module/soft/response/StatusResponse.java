package app.core.pro.module.soft.response;

import java.io.Serializable;

/** An answer of the public platform: status 0 is success. */
public class StatusResponse implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
