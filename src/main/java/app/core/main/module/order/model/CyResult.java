package app.core.main.module.order.model;

/** The result of an order-server call: its code (0 success, -1 failure) and message. */
public class CyResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
