package app.core.module.vds.cdms;

import app.core.diagnose.service.base.BaseResponse;

/**
 * VDS answer with the address of a vehicle's factory configuration file.
 */
public class XmlAddressResponse extends BaseResponse {
}
