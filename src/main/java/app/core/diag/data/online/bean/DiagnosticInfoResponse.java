package app.core.diag.data.online.bean;

/**
 * DDM server answer with the diagnostic information of the vehicle's software numbers.
 */
public class DiagnosticInfoResponse extends EmptyResponse {
    private HutVersionData data;

    public HutVersionData getData() {
        return data;
    }
}
