package base.common.app.net.cyorder.model;

/** The order server's answer to a new order: code 0 and the number of the order made. */
public class CreateOrderResponse {
    private int code;
    private String launchOrderNo;

    public int getCode() {
        return code;
    }

    public String getLaunchOrderNo() {
        return launchOrderNo;
    }
}
