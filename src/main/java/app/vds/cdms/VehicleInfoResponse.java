package app.vds.cdms;

/**
 * VDS answer with the platform and ECUs of a vehicle.
 */
public class VehicleInfoResponse extends BaseResponse {
}
