package app.core.main.module.order.model;

import base.common.app.net.cyorder.model.OrderInfoResponse;

/** The order server's answer to an order query ("cyOrderInfoResult"). */
public class CyOrderInfoResponse {
    private OrderInfoResponse cyOrderInfoResult;

    public OrderInfoResponse getCyOrderInfoResult() {
        return cyOrderInfoResult;
    }
}
