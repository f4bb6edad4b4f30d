package app.core.pro.network.pay.model;

import app.core.diagnose.service.base.BaseResponse;

/** The state of an order: its userOrderDTO has status 1 once the order is paid. */
public class OrderStatusResponse extends BaseResponse {
    /** Status of an order that is paid. */
    public static final int STATUS_PAID = 1;

    private UserOrder userOrderDTO;

    public UserOrder getUserOrderDTO() {
        return userOrderDTO;
    }

    public String getMessage() {
        return getMsg();
    }

    /** An order of the user. */
    public static class UserOrder {
        private String orderSn;
        private int status;

        public String getOrderSn() {
            return orderSn;
        }

        public int getStatus() {
            return status;
        }
    }
}
