package app.data.pay.model;

import java.io.Serializable;

/** The price of a vehicle software (a car of the car list) for the device. */
public class PriceInfo implements Serializable {
    /** The price's id at the cloud, which orders and VIN queries name. */
    private String id;
    private String softPackageId;
    private String price;
    private String currency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    /** The amount as the cloud writes it, e.g. "99". */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** The currency code, e.g. "USD" or "RMB". */
    public String getCurrency() {
        return currency;
    }

}
