package lib.common.app.network.user.model;

import app.core.diagnose.service.base.BaseResponse;

/** A new captcha of the registration. */
public class VerCodeResponse extends BaseResponse {
    private VerCodeInfo data;

    public VerCodeInfo getData() {
        return data;
    }
}
