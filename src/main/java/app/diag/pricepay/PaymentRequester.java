/*
 * Drives a single payment for a priced car through a chain of tagged background requests and
 * reports each step to a PaymentListener. requestPayment records the car, serial number and model,
 * fetching the price list first (tag 10074) when no car is given; startPayment then creates an
 * Alipay or PayPal order by currency. queryOrder checks an order's status (10073) and, when it is
 * readable, requests a consumer token (1075) and then confirms payment (10076). Every request runs
 * via runTask, shows a loading dialog that onSuccess or onFailure dismisses, and shares the order
 * number, token and selected car through fields.
 */
package app.diag.pricepay;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.wiget.LoadDialog;
import com.renvenix.x431.MAX3.R;

import app.core.client.feature.request.BaseRequestTask;
import app.core.diagnose.service.base.BaseResponse;
import app.data.pay.api.DataService;
import app.data.pay.model.AlipayOrderResponse;
import app.data.pay.model.PaypalOrderResponse;
import app.data.pay.model.PriceInfo;
import app.data.pay.model.PriceListResponse;
import app.data.pay.model.QueryPayResponse;
import app.data.pay.model.TokenResponse;
import app.ui.dialog.PaymentListener;
import app.util.NetworkUtils;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;

import java.util.Map;

public class PaymentRequester extends BaseRequestTask {
    public DataService dataService;
    public PaymentListener listener;

    /**
     * Must be non-null when the order tags run, since their requests read its id and price; a
     * price list response can set it.
     */
    public PriceInfo selectedCar;

    public String serialNumber;
    public String consumerToken;
    /**
     * Set by queryOrder or by a successful order creation, and read by the status, token and
     * confirm requests.
     */
    public String orderNo;
    public String carModel;

    /**
     * Stays NONE until startPayment, which only ever picks ALIPAY or PAYPAL.
     */
    public PayType payType = PayType.NONE;

    public enum PayType {
        NONE,
        ALIPAY,
        WECHATPAY,
        UNIONPAY,
        PAYPAL
    }

    public PaymentRequester(Context context) {
        super(context);
        dataService = new DataService(context);
    }

    @Override
    public Object doInBackground(int tag) throws ServiceException {
        switch (tag) {
            case 10071: // create Alipay order
                return dataService.createAlipayOrder(selectedCar.getId(), serialNumber, selectedCar.getPrice());
            case 10072: // create PayPal order
                return dataService.createPaypalOrder(selectedCar.getId(), serialNumber, selectedCar.getPrice());
            case 1075: // consumer token
                return dataService.requestConsumerToken(orderNo);
            case 10076: // confirm payment
                return dataService.confirmPayment(consumerToken, orderNo);
            case 10073: // order status
                return dataService.queryPayStatus(orderNo);
            case 10074: // car price list
                return dataService.queryCarPrices(serialNumber);
        }
        return super.doInBackground(tag);
    }

    /**
     * The loading dialog shown here is dismissed by whichever of onSuccess or onFailure handles
     * the result.
     */
    public void queryOrder(String orderNo) {
        this.orderNo = orderNo;
        LoadDialog.show(context, context.getString(R.string.progress_loading));
        runTask(10073);
    }

    /**
     * An empty serial number stops here with a toast and no listener call. With no car, the price
     * list is fetched first and the order is created from onSuccess once the model is found.
     */
    public void requestPayment(PriceInfo car, String serialNo, String model) {
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(context, R.string.pay_error_serial_number_empty);
            return;
        }

        selectedCar = car;
        serialNumber = serialNo;
        carModel = model;

        if (selectedCar == null) {
            LoadDialog.show(context, context.getString(R.string.pull_to_refresh_refreshing_label));
            runTask(10074);
            return;
        }

        startPayment();
    }

    /**
     * Currency "RMB" in any letter case selects Alipay (tag 10071); every other currency,
     * including null, selects PayPal (10072). E.g. "rmb" gives ALIPAY, "USD" gives PAYPAL.
     * selectedCar must be non-null here.
     */
    public void startPayment() {
        payType = "RMB".equalsIgnoreCase(selectedCar.getCurrency()) ?  PayType.ALIPAY : PayType.PAYPAL;
        LoadDialog.show(context, context.getString(R.string.pull_to_refresh_refreshing_label));
        switch (payType) {
            case ALIPAY:
                runTask(10071);
                break;
            case PAYPAL:
                runTask(10072);
                break;
        }
    }

    /**
     * Without a network the request is skipped and onFailure runs at once with code 1, so the
     * listener sees code 1.
     */
    public final void runTask(int tag) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            request(tag, false);
        } else {
            // no network
            onFailure(tag, 1, null);
        }
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(int tag, int code, Object message) {
        if (context == null)
            return;

        LoadDialog.dismiss(context);
        switch (tag) {
            case 10073:
                if (listener != null) {
                    listener.onPayStatus(code, orderNo, selectedCar);
                }
                break;
            case 10074:
                if (listener != null) {
                    listener.onPriceResult(null);
                }
                break;
            case 10071:
                if (listener != null) {
                    listener.onPayCreated(code, PayType.ALIPAY, "", "");
                }
                break;
            case 10072:
                if (listener != null) {
                    listener.onPayCreated(code, PayType.PAYPAL, "", "");
                }
                break;
        }
    }

    @Override
    public void onSuccess(int tag, Object object) {
        if (context == null)
            return;

        LoadDialog.dismiss(context);
        // Used when the response is null; a non-null response that is not successful passes its
        // own code instead. Both reach onFailure, e.g. a null status response gives
        // onPayStatus(502, ...).
        int errCode = 502;
        if (object != null) {
            BaseResponse response = (BaseResponse) object;
            if (response.isSuccess()) {
                switch (tag) {
                    case 10071:
                        AlipayOrderResponse alipayResult = (AlipayOrderResponse) object;
                        // The QR code and the order number both come from the response data; the
                        // order number is kept in orderNo.
                        String qrCode = alipayResult.getData().getQrCode();
                        orderNo = alipayResult.getData().getOrderNo();
                        if (listener != null) {
                            listener.onPayCreated(0, PayType.ALIPAY, qrCode, orderNo);
                        }
                        break;
                    case 10072:
                        PaypalOrderResponse paypalResult = (PaypalOrderResponse) object;
                        orderNo = paypalResult.getData().getOrderNo();
                        // The PayPal page address is built by the data service from the new order
                        // number, not read from the response.
                        String orderUrl = dataService.buildPaypalUrl(orderNo);
                        if (listener != null) {
                            listener.onPayCreated(0, PayType.PAYPAL, orderUrl, orderNo);
                        }
                        break;
                    case 1075:
                        TokenResponse tokenResult = (TokenResponse) object;
                        // The confirm request goes out only when token data is present; the
                        // listener is told either way, with the previous token if none arrived.
                        if (tokenResult.isSuccess() && tokenResult.getData() != null) {
                            consumerToken = tokenResult.getData().getConsumerToken();
                            runTask(10076);
                        }
                        if (listener != null) {
                            listener.onTokenResult(tokenResult.getCode(), consumerToken);
                        }
                        break;
                    case 10076:
                        boolean result = response.isSuccess();
                        break;
                    case 10073:
                        if (listener != null) {
                            QueryPayResponse queryPayResponse = (QueryPayResponse) object;
                            // Missing data, or a code isSuccessCode rejects, is reported as -1;
                            // otherwise the paid flag is reported and the token-then-confirm chain
                            // starts. All of this, the token request included, is skipped when no
                            // listener is set.
                            if (queryPayResponse.getData() == null || !isSuccessCode(queryPayResponse.getCode())) {
                                listener.onPayStatus(-1, orderNo, selectedCar);
                            } else {
                                listener.onPayStatus(queryPayResponse.getData().getIsPay(), orderNo, selectedCar);
                                runTask(1075);
                            }
                        }
                        break;
                    case 10074:
                        PriceListResponse priceResponse = (PriceListResponse) object;
                        if (priceResponse.isSuccess()) {
                            Map<String, PriceInfo> carPriceMap = priceResponse.getDiagCarPriceMap();
                            if (carPriceMap != null && !carPriceMap.isEmpty()) {
                                // The map is stored in the shared CarPriceManager with the serial
                                // number as its model key, then the normalized model name picks
                                // the car to pay for.
                                CarPriceManager.getInstance().setCarPriceData(serialNumber, carPriceMap);
                                String carModelKey = StringUtils.normalize(carModel);
                                PriceInfo car = carPriceMap.get(carModelKey);
                                if (car != null) {
                                    selectedCar = car;
                                    startPayment();
                                }
                            }
                        }
                        // Reported whether or not a car was found: selectedCar is still null here
                        // when the model is missing, and then no order is created.
                        if (listener != null) {
                            listener.onPriceResult(selectedCar);
                        }
                        break;
                }
                // Successful responses end here, so tags with no case, such as 10076, report
                // nothing to the listener.
                return;
            }
            errCode = response.getCode();
        }
        onFailure(tag, errCode, null);
    }
}
