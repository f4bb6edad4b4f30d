package app.diagnostic.push.ws;

import android.content.Context;

import java.util.List;

import app.base.main.module.activate.ActivateResponse;
import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.module.product.model.ProductRegDateResponse;

/**
 * The cloud's product service: activating a VCI (connector) serial number for the signed-in user
 * with the verify code that came with it, and the registration dates of serial numbers. The cloud
 * decides whether the serial and code match; this client only carries the request.
 */
public class ActivateApi extends BaseService {
    public static final String URL_KEY_ACTIVATE = "activate_connector";
    public static final String URL_KEY_REG_DATE = "product_reg_date";

    public ActivateApi(Context context) {
        super(context);
    }

    private String requireUrl(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no product server set (" + key + ")");
        }
        return url;
    }

    /**
     * Activates the serial number with its verify code (vendorCode: the dealer's code, if any),
     * where the device is (longitude, latitude and address).
     */
    public ActivateResponse activate(String serialNo, String vendorCode, String verifyCode, double longitude,
                                     double latitude, String address) throws ServiceException {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("user_id", prefs.getString("user_id"));
        params.put("token", prefs.getString("token"));
        params.put("serial_no", serialNo);
        params.put("vendor_code", vendorCode);
        params.put("verify_code", verifyCode);
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("address", address);
        return fromJson(httpManager.post(requireUrl(URL_KEY_ACTIVATE), params), ActivateResponse.class);
    }

    /** The dates the serial numbers were registered. */
    public ProductRegDateResponse queryRegDate(List<String> serialNos) throws ServiceException {
        StringBuilder joined = new StringBuilder();
        for (String serialNo : serialNos) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(serialNo == null ? "" : serialNo);
        }
        RequestParams params = new RequestParams();
        params.put("serial_nos", joined.toString());
        return fromJson(httpManager.post(requireUrl(URL_KEY_REG_DATE), params), ProductRegDateResponse.class);
    }
}
