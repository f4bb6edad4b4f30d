package app.core.module.vds.cdms;

import app.vds.cdms.BaseResponse;

/**
 * VDS answer with the PIN code of a vehicle.
 */
public class PinResponse extends BaseResponse {
    private String pin;

    public String getPin() {
        return pin;
    }
}
