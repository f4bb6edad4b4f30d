package app.diag.vehicle.service.report;

import app.core.diagnose.service.base.BaseResponse;

/**
 * VDS answer with the result of a diagnostic authentication.
 */
public class AuthenticationResponse extends BaseResponse {
}
