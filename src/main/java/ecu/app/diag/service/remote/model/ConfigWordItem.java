package ecu.app.diag.service.remote.model;

import java.io.Serializable;

/**
 * One ECU's configuration word as the DDM server sends it.
 */
public class ConfigWordItem implements Serializable {
    private String ecuCode;
    private String eigenvalueCode;
    private String configInfo;

    public String getEcuCode() {
        return ecuCode;
    }

    public String getEigenvalueCode() {
        return eigenvalueCode;
    }

    public String getConfigInfo() {
        return configInfo;
    }
}
