package core.search.common.bean;

import java.io.Serializable;

/** One vehicle software a VIN search found for the vehicle, with the model and year it gives. */
public class SoftInfo implements Serializable {
    private String softID = "";
    private String model = "";
    private String year = "";

    public String getSoftID() {
        return softID;
    }

    public void setSoftID(String softID) {
        this.softID = softID;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
