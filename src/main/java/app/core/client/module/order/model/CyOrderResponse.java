package app.core.client.module.order.model;

import base.common.app.net.cyorder.model.CreateOrderResponse;
import base.common.app.net.cyorder.model.CyOrderInfo;

/**
 * An answer of the order server: its code (0 success), an order (queries) and the result of a
 * new order ("cyOrderResult").
 */
public class CyOrderResponse {
    private int code;
    private CyOrderInfo cyOrderInfo;
    private CreateOrderResponse cyOrderResult;

    public int getCode() {
        return code;
    }

    public CyOrderInfo getCyOrderInfo() {
        return cyOrderInfo;
    }

    public CreateOrderResponse getCyOrderResult() {
        return cyOrderResult;
    }
}
