package app.core.main.model.ecu.bean;

import java.util.List;

import app.core.main.mas.data.model.BecInfo;

/** The ECU update service's answer to a query of the vehicle's control unit (BEC) information. */
public class BecInfoResponse extends ApiResponse {
    private List<BecInfo> body;

    /** The configuration codes the service holds for the ECU. */
    @Override
    public List<BecInfo> getBody() {
        return body;
    }
}
