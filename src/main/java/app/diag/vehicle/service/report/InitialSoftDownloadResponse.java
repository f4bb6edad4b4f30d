package app.diag.vehicle.service.report;

import app.vds.cdms.DownloadAddressResponse;

/**
 * VDS answer with the download addresses of a vehicle's initial software.
 */
public class InitialSoftDownloadResponse extends DownloadAddressResponse {
}
