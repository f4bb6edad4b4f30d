package app.core.diag.data.online.bean;

import java.util.List;
import java.util.Map;

/**
 * DDM server answer with the anti-theft information of a vehicle.
 */
public class AntitheftResponse extends EmptyResponse {
    /** The anti-theft records of the vehicle, as the service sends them. */
    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
