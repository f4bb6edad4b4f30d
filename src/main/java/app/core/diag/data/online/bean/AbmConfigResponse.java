package app.core.diag.data.online.bean;

/**
 * DDM server answer with the ABM configuration of a vehicle.
 */
public class AbmConfigResponse extends EmptyResponse {
    private AbmConfig data;

    public AbmConfig getData() {
        return data;
    }

    /** The airbag module (ABM) configuration the service holds for the vehicle. */
    public static class AbmConfig implements java.io.Serializable {
        private String abmReback;

        public String getAbmReback() {
            return abmReback;
        }
    }
}
