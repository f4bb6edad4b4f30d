package ecu.app.diag.service.remote.model;

import java.io.Serializable;

/**
 * The OEM ECU server's answer to a login.
 */
public class LoginResponse implements Serializable {
}
