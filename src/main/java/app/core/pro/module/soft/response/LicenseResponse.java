package app.core.pro.module.soft.response;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The licence text of a serial number, when the server grants one. */
public class LicenseResponse extends BaseResponse implements Serializable {
    private String license;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
