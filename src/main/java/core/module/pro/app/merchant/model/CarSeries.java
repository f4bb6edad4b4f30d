package core.module.pro.app.merchant.model;

import java.io.Serializable;

/**
 * A car series a merchant can take in for repair (the list of the merchant sign-up).
 */
public class CarSeries implements Serializable {
    private String carSeriesId;
    private String carSeriesName;

    public String getCarSeriesId() {
        return carSeriesId;
    }

    public String getCarSeriesName() {
        return carSeriesName;
    }
}
