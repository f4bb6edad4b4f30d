package app.vds.cdms;

import app.core.diagnose.service.base.BaseResponse;

/**
 * VDS answer with the platform and ECUs of a vehicle.
 */
public class VehicleInfoResponse extends BaseResponse {
}
