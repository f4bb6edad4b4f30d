/*
 * Sends a device user's car software price, order and payment requests to the cloud and parses the
 * answers. Each request starts from the stored user id and token (userParams) and adds its own
 * fields, with null values sent as empty text. It is posted to the address the base service maps
 * from a URL key, and the JSON answer is read into the given response type. A key with no address,
 * or an answer that parses to null, raises ServiceException, so a caller gets either a response or
 * an exception. The order number a create call returns is what the status, token, confirm and
 * PayPal page methods take.
 */
package app.data.pay.api;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.util.NetworkUtils;
import app.data.pay.model.AlipayOrderResponse;
import app.data.pay.model.PaypalOrderResponse;
import app.data.pay.model.PriceListResponse;
import app.data.pay.model.QueryPayResponse;
import app.data.pay.model.TokenResponse;

/** The cloud's car prices: the price list of a device's vehicle software, and the VIN price query. */
public class DataService extends BaseService {
    /**
     * Keys, not addresses: url() resolves each one through getActionUrl when a request is made.
     */
    public static final String URL_KEY_CAR_PRICE_LIST = "diag_car_price_list";
    public static final String URL_KEY_CAR_PRICE_VIN = "diag_car_price_vin";
    public static final String URL_KEY_CAR_ORDER_ALIPAY = "diag_car_order_alipay";
    public static final String URL_KEY_CAR_ORDER_PAYPAL = "diag_car_order_paypal";
    public static final String URL_KEY_CAR_ORDER_STATUS = "diag_car_order_status";
    public static final String URL_KEY_CAR_ORDER_TOKEN = "diag_car_order_token";
    public static final String URL_KEY_CAR_ORDER_CONFIRM = "diag_car_order_confirm";
    public static final String URL_KEY_PAYPAL_PAGE = "diag_car_paypal_page";

    public DataService(Context context) {
        super(context);
    }

    /**
     * An address that is null or empty throws before anything is posted, and the message names the
     * key so the missing server setting can be found.
     */
    private String url(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no server set for " + key);
        }
        return url;
    }

    /**
     * Every request carries the signed-in user's id and token, with "" passed as the default for
     * each preference.
     */
    private RequestParams userParams() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        return params;
    }

    /**
     * Turns null into "" so every parameter is put with a text value.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The prices of the vehicle softwares sold for the serial number. */
    public PriceListResponse queryCarPrices(String serialNo) throws ServiceException {
        RequestParams params = userParams();
        params.put("serialNo", orEmpty(serialNo));
        // Same path as post(): resolve the address, post, parse, and throw when the parse gives
        // null.
        PriceListResponse response = fromJson(httpManager.post(url(URL_KEY_CAR_PRICE_LIST), params), PriceListResponse.class);
        if (response == null) {
            throw new ServiceException("no answer from " + URL_KEY_CAR_PRICE_LIST);
        }
        return response;
    }

    /** Tells the cloud the vehicle (VIN, car type, language and country) a priced software is wanted for. */
    public BaseResponse queryCarPriceByVin(String language, String country, String serialNo, String carTypeId,
                                           String vin, String priceId) throws ServiceException {
        RequestParams params = userParams();
        params.put("language", orEmpty(language));
        params.put("country", orEmpty(country));
        params.put("serialNo", orEmpty(serialNo));
        params.put("carTypeId", orEmpty(carTypeId));
        params.put("vin", orEmpty(vin));
        params.put("priceId", orEmpty(priceId));
        // Only the base response fields are read back, so callers learn just whether the cloud
        // took the VIN query.
        BaseResponse response = fromJson(httpManager.post(url(URL_KEY_CAR_PRICE_VIN), params), BaseResponse.class);
        if (response == null) {
            throw new ServiceException("no answer from " + URL_KEY_CAR_PRICE_VIN);
        }
        return response;
    }

    /**
     * The shared request path: the key picks both the address and the error text, and type picks
     * the class the JSON is read into.
     */
    private <T extends BaseResponse> T post(String key, RequestParams params, Class<T> type) throws ServiceException {
        T response = fromJson(httpManager.post(url(key), params), type);
        if (response == null) {
            throw new ServiceException("no answer from " + key);
        }
        return response;
    }

    /**
     * Alipay and PayPal orders send the same fields and differ only in key and response type.
     */
    private RequestParams orderParams(String priceId, String serialNo, String price) {
        RequestParams params = userParams();
        params.put("priceId", orEmpty(priceId));
        params.put("serialNo", orEmpty(serialNo));
        params.put("price", orEmpty(price));
        return params;
    }

    /** An order of the priced vehicle software for the serial number, paid with the Alipay code it carries. */
    public AlipayOrderResponse createAlipayOrder(String priceId, String serialNo, String price) throws ServiceException {
        return post(URL_KEY_CAR_ORDER_ALIPAY, orderParams(priceId, serialNo, price), AlipayOrderResponse.class);
    }

    /** An order of the priced vehicle software for the serial number, paid on its PayPal page (buildPaypalUrl). */
    public PaypalOrderResponse createPaypalOrder(String priceId, String serialNo, String price) throws ServiceException {
        return post(URL_KEY_CAR_ORDER_PAYPAL, orderParams(priceId, serialNo, price), PaypalOrderResponse.class);
    }

    /** The PayPal page of the order. */
    public String buildPaypalUrl(String orderNo) {
        // The order number goes into the page address as the orderNo parameter.
        return NetworkUtils.UrlBuilder.build(getActionUrl(URL_KEY_PAYPAL_PAGE), "orderNo", orEmpty(orderNo));
    }

    /** Whether the order is paid. */
    public QueryPayResponse queryPayStatus(String orderNo) throws ServiceException {
        RequestParams params = userParams();
        params.put("orderNo", orEmpty(orderNo));
        // The answer's isPay tells whether the order is paid (1) or not (0).
        return post(URL_KEY_CAR_ORDER_STATUS, params, QueryPayResponse.class);
    }

    /** The consumer token of a paid order. */
    public TokenResponse requestConsumerToken(String orderNo) throws ServiceException {
        RequestParams params = userParams();
        params.put("orderNo", orEmpty(orderNo));
        // The token this returns is what confirmPayment sends back with the same order number.
        return post(URL_KEY_CAR_ORDER_TOKEN, params, TokenResponse.class);
    }

    /** Confirms the payment of the order with its consumer token. */
    public BaseResponse confirmPayment(String consumerToken, String orderNo) throws ServiceException {
        RequestParams params = userParams();
        params.put("consumerToken", orEmpty(consumerToken));
        params.put("orderNo", orEmpty(orderNo));
        // Both the consumer token and the order number go with the user fields.
        return post(URL_KEY_CAR_ORDER_CONFIRM, params, BaseResponse.class);
    }
}
