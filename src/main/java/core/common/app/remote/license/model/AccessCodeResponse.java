package core.common.app.remote.license.model;

import app.core.client.service.license.response.StatusResponse;

/**
 * The licence platform's answer to the access-code query of a device: the access code (cc) and
 * the password the subscription token is asked for with.
 */
public class AccessCodeResponse extends StatusResponse {
    private long cc;
    private String password;

    public long getCc() {
        return cc;
    }

    public String getPassword() {
        return password;
    }
}
