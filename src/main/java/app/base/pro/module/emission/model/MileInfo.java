package app.base.pro.module.emission.model;

/**
 * The mileage since the fault codes were last cleared.
 */
public class MileInfo {
    private String mileage;

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
