package lib.common.app.network.user.model;

import java.io.Serializable;

/**
 * A captcha of the registration: the id the cloud keeps it under and its code. The cloud sends the
 * code, the screen draws it, and the code the user typed goes back with the id.
 */
public class VerCodeInfo implements Serializable {
    private String verCodeId;
    private String verCode;

    public String getVerCodeId() {
        return verCodeId;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
}
