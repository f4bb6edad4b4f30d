package base.common.app.net.cyorder.model;

/** A package that can be ordered: its id, name, price and description. */
public class CyOrderType {
    private int orderTypeId;
    private String orderTypeName;
    private double orderTypePrice;
    private String remark;

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public double getOrderTypePrice() {
        return orderTypePrice;
    }

    public String getRemark() {
        return remark;
    }
}
