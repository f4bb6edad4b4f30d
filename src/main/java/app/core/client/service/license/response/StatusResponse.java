package app.core.client.service.license.response;

import java.io.Serializable;

/**
 * Answer of the public-platform licence service: a status (0 for success) and its message.
 */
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
