package core.module.pro.app.merchant.model;

import java.util.List;

/**
 * The answer to the car series request: code 0 on success, a message, and the series.
 */
public class CarSeriesResponse {
    private int code = -1;
    private String message;
    private List<CarSeries> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CarSeries> getData() {
        return data;
    }
}
