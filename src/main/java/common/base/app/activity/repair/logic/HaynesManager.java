package common.base.app.activity.repair.logic;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;

/**
 * The European workshop data (Haynes): the cloud signs the device's serial number in and answers
 * the address of the signed-in page; a serial without an account may start a trial. The page
 * without sign-in is the haynes_url setting; the serial last signed in is kept.
 */
public class HaynesManager extends BaseService {
    public static final String URL_KEY_INFO = "haynes_info_url";
    public static final String URL_KEY_TRIAL = "haynes_trial";
    public static final String URL_KEY_REGISTER = "haynes_register";
    private static final String KEY_SERIAL = "haynes_serial_no";

    public HaynesManager(Context context) {
        super(context);
    }

    /** The user is on a Haynes trial (an edition setting). */
    public static boolean isTrialUser() {
        return GDApplication.hasFeature("isHaynesTrialUser");
    }

    /** The device may start a Haynes trial (an edition setting). */
    public static boolean isTrialEligible(Context context) {
        return GDApplication.hasFeature("isHaynesTrialEligible");
    }

    /** The serial number last signed in, else the car serial number of the device. */
    public String getDefaultSerial() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String serialNo = prefs.getString(KEY_SERIAL);
        return serialNo == null || serialNo.isEmpty() ? prefs.getString("carSerialNo") : serialNo;
    }

    public void saveSerial(String serialNo) {
        PreferenceStore.getInstance(context).putString(KEY_SERIAL, serialNo == null ? "" : serialNo);
    }

    /** The Haynes page without sign-in (haynes_url setting). */
    public String getHaynesUrl() {
        return app.util.NetworkUtils.getUrl(context, "haynes_url", "");
    }

    /** Signs the serial number in; the answer holds the page's address when it succeeded. */
    public HaynesResult requestInfoUrl(String serialNo, String productCode, String vin) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        params.put("product_code", productCode == null ? "" : productCode);
        params.put("vin", vin == null ? "" : vin);
        return fromJson(httpManager.post(url(URL_KEY_INFO), params), HaynesResult.class);
    }

    /** Starts a trial for the user and serial number. */
    public BaseResponse requestTrial(String userId, String serialNo) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("user_id", userId == null ? "" : userId);
        params.put("serial_no", serialNo == null ? "" : serialNo);
        return fromJson(httpManager.post(url(URL_KEY_TRIAL), params), BaseResponse.class);
    }

    /** Makes the serial number a Haynes user; the answer's code (0: made). */
    public Integer registerUser(String serialNo) throws ServiceException {
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo == null ? "" : serialNo);
        BaseResponse response = fromJson(httpManager.post(url(URL_KEY_REGISTER), params), BaseResponse.class);
        return response == null ? -1 : response.getCode();
    }

    private String url(String key) throws ServiceException {
        String url = getActionUrl(key);
        if (url.isEmpty()) {
            throw new ServiceException("no Haynes server set (" + key + ")");
        }
        return url;
    }
}
