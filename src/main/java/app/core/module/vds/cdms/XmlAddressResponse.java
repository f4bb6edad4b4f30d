package app.core.module.vds.cdms;

import app.vds.cdms.BaseResponse;

/**
 * VDS answer with the address of a vehicle's factory configuration file.
 */
public class XmlAddressResponse extends BaseResponse {
    private String xmlAddress;

    public String getXmlAddress() {
        return xmlAddress;
    }
}
