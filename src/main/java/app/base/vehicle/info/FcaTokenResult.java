/*
 * Holds five vehicle strings, each with a getter and setter, stored and returned unchanged. Fields
 * never set stay null, and because the class is Serializable all five fields are written out with
 * it.
 */
package app.base.vehicle.info;

import java.io.Serializable;

/** The vehicle of the running diagnosis: series, model, year, engine and displacement. */
public class FcaTokenResult implements Serializable {
    private String car_series;
    private String model;
    /**
     * The year is text, not a number, so any value, even a non-numeric one, is kept as given.
     */
    private String year;
    private String engine;
    private String displacement;

    public String getCar_series() {
        return car_series;
    }

    public void setCar_series(String car_series) {
        this.car_series = car_series;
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

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }
}
