package app.core.client.module.order.model;

import java.io.Serializable;

/**
 * One order from the order list: number, product name, creation time (ms), total price and
 * status (0 = not paid yet).
 */
public class CyOrder implements Serializable {
    private String ordersn;
    private String ordername;
    private long ordertime;
    private double totalprice;
    private int status;

    public String getOrdersn() {
        return ordersn;
    }

    public String getOrdername() {
        return ordername;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public int getStatus() {
        return status;
    }
}
