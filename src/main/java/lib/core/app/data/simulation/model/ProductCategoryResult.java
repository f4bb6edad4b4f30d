package lib.core.app.data.simulation.model;

/**
 * The cloud's answer to the product category query of a serial number: code 0 and the category
 * (1 and 2 are the kinds of device that show no banner).
 */
public class ProductCategoryResult {
    private int code = -1;
    private String message;
    private int pdt_category;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getPdt_category() {
        return pdt_category;
    }
}
