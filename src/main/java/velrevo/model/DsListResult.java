/*
 * Serializable holder for the two price strings of the answer, read and written only through its
 * accessors.
 */
package velrevo.model;

import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;

/** The price of a data-stream software offer. */
public class DsListResult extends BaseResponse implements Serializable {
    /**
     * Kept as the text the answer carries; nothing here parses it as a number.
     */
    private String oPrice;
    private String price;

    public String getoPrice() {
        return oPrice;
    }

    public void setoPrice(String oPrice) {
        this.oPrice = oPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
