package app.core.main.module.order.model;

import base.common.app.net.cyorder.model.OrderTypesResponse;

/** The order server's answer to the package list ("cyOrderTypeResult"). */
public class CyOrderTypeResponse {
    private OrderTypesResponse cyOrderTypeResult;

    public OrderTypesResponse getCyOrderTypeResult() {
        return cyOrderTypeResult;
    }
}
