package core.module.pro.app.merchant.request;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import core.module.pro.app.merchant.model.CarSeriesResponse;

/**
 * Asks the vendor's cloud for the car series a merchant can pick at sign-up.
 */
public class CarSeriesRequest extends BaseService {

    public static final String ACTION_KEY = "merchant_car_series";

    public CarSeriesRequest(Context context) {
        super(context);
    }

    /** The series in that language ("cn" or "en"); sourceType "0" for domestic users, "1" otherwise. */
    public CarSeriesResponse request(String language, String sourceType) throws ServiceException {
        String url = getActionUrl(ACTION_KEY);
        if (url.isEmpty()) {
            throw new ServiceException("no merchant server set (" + ACTION_KEY + ")");
        }
        RequestParams params = new RequestParams();
        params.put("lan", language);
        params.put("sourceType", sourceType);
        return fromJson(httpManager.post(url, params), CarSeriesResponse.class);
    }
}
