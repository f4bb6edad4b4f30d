package velrevo.core.diagnose.service.license.model;

import app.core.client.service.license.response.StatusResponse;

/**
 * The password the licence service keeps for a serial number, with its cc.
 */
public class PasswordResponse extends StatusResponse {
    private int cc;
    private String password;

    public void setCc(int cc) {
        this.cc = cc;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
