package app.data.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** The consumer token of an order, with which its payment is confirmed. */
public class TokenResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String consumerToken;

        public String getConsumerToken() {
            return consumerToken;
        }
    }
}
