package base.common.app.net.cyorder.model;

/**
 * A data-service order at the order server: its number, package type and price, when it was made
 * and its state (0 unpaid, 1 paid).
 */
public class CyOrderInfo {
    private String launchOrderNo;
    private String orderTypeName;
    private double orderPrice;
    private String orderCreateTime;
    private int orderState;

    public String getLaunchOrderNo() {
        return launchOrderNo;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public int getOrderState() {
        return orderState;
    }
}
