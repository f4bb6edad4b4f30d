/*
 * Holds one configuration word save as six strings fixed at construction. With no getters, the
 * values can only be read back by code that reads private fields directly.
 */
package ecu.app.diag.service.remote.model;

/**
 * Body of a configuration word save on the DDM server.
 */
public class PzzFlashParams {
    private final String vin;
    private final String token;
    private final String msg;
    private final String ecuCode;
    private final String sn;
    private final String configInfo;

    public PzzFlashParams(String vin, String token, String msg, String ecuCode, String sn, String configInfo) {
        this.vin = vin;
        this.token = token;
        this.msg = msg;
        this.ecuCode = ecuCode;
        this.sn = sn;
        this.configInfo = configInfo;
    }
}
