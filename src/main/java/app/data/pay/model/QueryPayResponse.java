package app.data.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** Whether a vehicle software's order is paid (isPay 1) or not (0). */
public class QueryPayResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int isPay;

        public int getIsPay() {
            return isPay;
        }
    }
}
