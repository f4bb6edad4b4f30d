package app.core.diag.data.online.bean;

import java.util.List;

/**
 * DDM server answer with the software versions of an ECU.
 */
public class EcuVersionResponse extends EmptyResponse {
    private List<EcuVersionInfo> data;

    public List<EcuVersionInfo> getData() {
        return data;
    }
}
