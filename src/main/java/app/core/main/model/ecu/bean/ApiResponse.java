package app.core.main.model.ecu.bean;

import java.io.Serializable;

/** An answer of the vehicle maker's ECU update service (DFPV): its code (600 success) and message. */
public class ApiResponse implements Serializable {
    /** The code of a request the service carried out. */
    public static final int CODE_SUCCESS = 600;

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** What the service answered with (its list of files, codes...), null when nothing. */
    public Object getBody() {
        return null;
    }
}
