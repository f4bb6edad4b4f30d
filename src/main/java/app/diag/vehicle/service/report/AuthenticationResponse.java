package app.diag.vehicle.service.report;

import app.vds.cdms.BaseResponse;

/**
 * VDS answer with the result of a diagnostic authentication.
 */
public class AuthenticationResponse extends BaseResponse {
}
