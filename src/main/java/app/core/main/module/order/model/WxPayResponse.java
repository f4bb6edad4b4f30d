package app.core.main.module.order.model;

/** The order server's WeChat payment code of an order: its result, the code's content and the price. */
public class WxPayResponse {
    private CyResult cyResult;
    private String qrCodeUrl;
    private String price;

    public CyResult getCyResult() {
        return cyResult;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public String getPrice() {
        return price;
    }
}
