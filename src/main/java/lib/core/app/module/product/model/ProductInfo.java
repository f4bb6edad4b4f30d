package lib.core.app.module.product.model;

import java.io.Serializable;

/** A product (serial number) of the user, and whether it takes a QR code. */
public class ProductInfo implements Serializable {
    private String serialNo;
    private int supportQrcode;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getSupportQrcode() {
        return supportQrcode;
    }

    public void setSupportQrcode(int supportQrcode) {
        this.supportQrcode = supportQrcode;
    }
}
