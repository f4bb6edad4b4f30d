package app.core.diag.data.online.bean;

import java.io.Serializable;

/** A vehicle model of the online ECU services: its id, name (text), type and series. */
public class CarInfo implements Serializable {
    private String id;
    private String text;
    private String carType;
    private String car_series;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCar_series() {
        return car_series;
    }
}
