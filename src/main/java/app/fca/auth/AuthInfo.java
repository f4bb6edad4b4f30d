package app.fca.auth;

/**
 * What the AutoAuth service handed out in its last answer: the session tokens of a login or
 * refresh, and the buffers of the secure-gateway unlock steps (ADinitiate, ADrequest).
 */
public class AuthInfo {
    private String idToken = "";
    private long expiresIn;
    private String refreshToken = "";
    private String oemBuffer = "";
    private String sessionID = "";
    private String sgwChallengeResponse = "";

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /** Seconds the id token stays valid; -1 when the service did not say. */
    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOemBuffer() {
        return oemBuffer;
    }

    public void setOemBuffer(String oemBuffer) {
        this.oemBuffer = oemBuffer;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSgwChallengeResponse() {
        return sgwChallengeResponse;
    }

    public void setSgwChallengeResponse(String sgwChallengeResponse) {
        this.sgwChallengeResponse = sgwChallengeResponse;
    }

    /**
     * The tool UUIDs this build holds for a device model (index 0 the manufacturer's, 1 the
     * model's). The UUIDs are handed out in the downloaded configuration only, so a model has
     * none here: "".
     */
    public String getUUIDinfoByModel(String model, int index) {
        return "";
    }
}
