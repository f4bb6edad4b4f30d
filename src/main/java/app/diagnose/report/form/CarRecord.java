/*
 * Plain serializable holder of a recorded vehicle's six text fields, each read and written through
 * its own getter and setter with no checks.
 */
package app.diagnose.report.form;

/**
 * A vehicle the workshop recorded: make, model, year and plate, and the work order it came in on.
 */
public class CarRecord implements java.io.Serializable {
    /**
     * Every field starts as an empty string, so a fresh record returns "" rather than null; a
     * setter given null still stores null.
     */
    private String car_brand = "";
    private String car_model = "";
    private String year = "";
    private String plate_number = "";
    /**
     * The VIN is kept exactly as given; nothing here checks its length or characters.
     */
    private String vin = "";
    private String order_id = "";

    public String getCar_brand() {
        return car_brand;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
