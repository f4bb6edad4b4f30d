package app.data.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** A vehicle software's PayPal order: the order number (paid on the PayPal page of the order). */
public class PaypalOrderResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
