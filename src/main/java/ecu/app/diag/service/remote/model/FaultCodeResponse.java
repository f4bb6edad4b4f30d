package ecu.app.diag.service.remote.model;

import app.core.diag.data.online.bean.DtcInfo;
import app.core.diag.data.online.bean.EmptyResponse;

/**
 * DDM server answer with the description of one fault code.
 */
public class FaultCodeResponse extends EmptyResponse {
    private DtcInfo data;

    public DtcInfo getData() {
        return data;
    }
}
