package app.base.main.module.activate;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The cloud's answer to a verify-code or activation request; data carries what the request returns (a captcha image address, for one). */
public class ActivateResponse extends BaseResponse implements Serializable {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
