package app.data.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** A vehicle software's Alipay order: the order number and the content of its payment code. */
public class AlipayOrderResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;
        private String qrCode;

        public String getOrderNo() {
            return orderNo;
        }

        public String getQrCode() {
            return qrCode;
        }
    }
}
