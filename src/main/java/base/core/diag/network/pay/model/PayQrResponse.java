package base.core.diag.network.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** The payment link of an order (WeChat Pay or Alipay), to be shown as a QR code. */
public class PayQrResponse extends BaseResponse {
    private String url;

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return getMsg();
    }
}
