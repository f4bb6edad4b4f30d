package app.core.main.model.soft.response;

import app.core.diagnose.service.base.BaseResponse;

/** The order the cloud made for a purchase: its order number. */
public class OrderResponse extends BaseResponse {
    private String ordersn;

    public String getOrdersn() {
        return ordersn;
    }

    public String getMessage() {
        return getMsg();
    }
}
