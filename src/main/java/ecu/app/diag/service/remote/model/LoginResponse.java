package ecu.app.diag.service.remote.model;

import java.io.Serializable;

/**
 * The OEM ECU server's answer to a login.
 */
public class LoginResponse implements Serializable {
    /** 10 when the account was accepted. */
    private int returnCode;
    /** The session the other requests of the server send. */
    private String token;

    public int getReturnCode() {
        return returnCode;
    }

    public String getToken() {
        return token;
    }
}
