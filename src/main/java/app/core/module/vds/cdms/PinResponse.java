package app.core.module.vds.cdms;

import app.core.diagnose.service.base.BaseResponse;

/**
 * VDS answer with the PIN code of a vehicle.
 */
public class PinResponse extends BaseResponse {
}
