package ecu.app.diag.service.remote.model;

/**
 * Body of a configuration word query on the DDM server.
 */
public class PzzConfigRequest {
    private final String token;
    private final String sn;
    private final String ecuCode;
    private final String vin;

    public PzzConfigRequest(String token, String sn, String ecuCode, String vin) {
        this.token = token;
        this.sn = sn;
        this.ecuCode = ecuCode;
        this.vin = vin;
    }
}
