package base.common.app.net.cyorder.model;

import app.core.client.module.order.model.CyOrderResponse;

/** The order server's answer to an order query: code 0 and the order. */
public class OrderInfoResponse extends CyOrderResponse {
}
