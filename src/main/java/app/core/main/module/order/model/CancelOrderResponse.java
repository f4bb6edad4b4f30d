package app.core.main.module.order.model;

/** The order server's answer to cancelling an order. */
public class CancelOrderResponse {
    private CyResult cyResult;

    public CyResult getCyResult() {
        return cyResult;
    }
}
