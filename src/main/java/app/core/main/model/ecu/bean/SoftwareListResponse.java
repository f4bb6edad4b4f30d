package app.core.main.model.ecu.bean;

import java.util.List;

import app.core.main.mas.data.model.DownloadInfo;

/** The ECU update service's answer to a query of the software files for the vehicle. */
public class SoftwareListResponse extends ApiResponse {
    private List<DownloadInfo> body;

    /** The programming files the service offers for the ECU. */
    @Override
    public List<DownloadInfo> getBody() {
        return body;
    }
}
