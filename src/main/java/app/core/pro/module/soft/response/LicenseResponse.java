package app.core.pro.module.soft.response;

import app.core.client.service.license.response.StatusResponse;

/**
 * Licence service answer with the licence of a serial number for a token.
 */
public class LicenseResponse extends StatusResponse {
    private String license;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
