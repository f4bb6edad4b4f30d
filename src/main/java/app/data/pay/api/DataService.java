package app.data.pay.api;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.data.pay.model.PriceListResponse;

/** The cloud's car prices: the price list of a device's vehicle software, and the VIN price query. */
public class DataService extends BaseService {
    public static final String URL_KEY_CAR_PRICE_LIST = "diag_car_price_list";
    public static final String URL_KEY_CAR_PRICE_VIN = "diag_car_price_vin";

    public DataService(Context context) {
        super(context);
    }

    private String url(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url == null || url.isEmpty()) {
            throw new ServiceException("no server set for " + key);
        }
        return url;
    }

    private RequestParams userParams() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        return params;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The prices of the vehicle softwares sold for the serial number. */
    public PriceListResponse queryCarPrices(String serialNo) throws ServiceException {
        RequestParams params = userParams();
        params.put("serialNo", orEmpty(serialNo));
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
        BaseResponse response = fromJson(httpManager.post(url(URL_KEY_CAR_PRICE_VIN), params), BaseResponse.class);
        if (response == null) {
            throw new ServiceException("no answer from " + URL_KEY_CAR_PRICE_VIN);
        }
        return response;
    }
}
