package app.core.module.vds.cdms;

import app.core.diagnose.service.base.BaseResponse;

/**
 * VDS answer with the software update tasks of a vehicle.
 */
public class SoftUpdateTaskResponse extends BaseResponse {
}
