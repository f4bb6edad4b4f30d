package app.vds.cdms;

import android.content.Context;

import app.diag.vehicle.service.report.ReportService;

/**
 * The VDS request for the key of a downloaded flash package (getZipKey): the task code and the
 * tool's public key go to the VDS, which answers the package key encrypted with that key.
 */
public class VdsReportService {
    private final ReportService service;
    private final Context context;

    public VdsReportService(Context context) {
        this.context = context;
        service = new ReportService(context);
    }

    /** The VDS's answer to the request (JSON of the task code and public key); null when unreachable. */
    public VehicleInfoResponse queryVehicleInfo(String json) {
        boolean ssl = ErpUtils.isOverseaTestSite(context);
        return (VehicleInfoResponse) service.postForResponse(ssl ? ServerConfig.sslZipKeyPath : ServerConfig.zipKeyPath, json,
                VehicleInfoResponse.class, true, true, "GET_ZIP_KEY", ssl);
    }
}
