package ecu.app.diag.service.remote.model;

import java.io.Serializable;

/**
 * One ECU's configuration word as the app hands it on: ECU code, eigenvalue code and the
 * configuration.
 */
public class ConfigEntry implements Serializable {
    private String ecuCode;
    private String eigenvalueCode;
    private String configInfo;

    public void setEcuCode(String ecuCode) {
        this.ecuCode = ecuCode;
    }

    public void setEigenvalueCode(String eigenvalueCode) {
        this.eigenvalueCode = eigenvalueCode;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }
}
