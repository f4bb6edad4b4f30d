package app.core.module.vds.cdms;

import app.vds.cdms.BaseResponse;

/** The VDS answer to an upload of the ECU information ("1" when taken). */
public class ReportResult extends BaseResponse {
}
