package app.ui.dialog;

import app.data.pay.model.PriceInfo;
import app.diag.pricepay.PaymentRequester;

/** Hears how the purchase of a vehicle software goes (PaymentRequester). */
public interface PaymentListener {
    /** The car's price (null: the car is not sold or the list could not be had). */
    void onPriceResult(PriceInfo car);

    /** An order was made (code 0) with its payment code or page, or failed (code, empty strings). */
    void onPayCreated(int code, PaymentRequester.PayType payType, String codeOrUrl, String orderNo);

    /** The order's state: 1 paid, 0 not, -1 or an error code when it could not be had. */
    void onPayStatus(int status, String orderNo, PriceInfo car);

    /** The consumer token of the order (code 0) with which its payment is confirmed. */
    void onTokenResult(int code, String consumerToken);
}
