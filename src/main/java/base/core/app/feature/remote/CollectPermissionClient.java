/*
 * Each call sends one permission request on a new thread, with the user id, token and serial
 * number from the settings and the caller's arguments, where null is sent as "". The request is
 * posted to the URL held under the setting key. The JSON answer's "code" is stored in a new answer
 * object, which is handed to onSuccess on the main thread. onFailed is called instead when no URL
 * is set, the service fails or the reply is not JSON.
 */
package base.core.app.feature.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.main.network.http.BaseService;
import app.base.pro.module.assist.model.FcaEcuClient;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;

/**
 * Asks the vendor cloud whether the device may collect diagnosis data of a vehicle (setting
 * "data_collect_permission_action"): the answer's code is 10000 when it may, 10007 when the user
 * has to agree first, another code when it may not. The listener hears it on the main thread.
 */
public class CollectPermissionClient extends BaseService {
    public static final String URL_KEY_PERMISSION = "data_collect_permission_action";

    public interface Listener {
        void onSuccess(FcaEcuClient response);

        void onFailed();
    }

    /**
     * A main-looper handler, so that the listener runs on the UI thread even though the request is
     * made on a worker thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public CollectPermissionClient(Context context) {
        super(context);
    }

    /** type: 0 for a diagnosis, 1 for a repair record. */
    public void request(final String softPackageId, final String brand, final String model, final String year,
                        final int type, final Listener listener) {
        // A fresh thread per request keeps the network call off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FcaEcuClient answer = null;
                try {
                    String url = getActionUrl(URL_KEY_PERMISSION);
                    // When no URL is configured, no request is made; answer stays null, and the
                    // listener gets onFailed.
                    if (url != null && !url.isEmpty()) {
                        PreferenceStore prefs = PreferenceStore.getInstance(context);
                        RequestParams params = new RequestParams();
                        params.put("user_id", prefs.getString("user_id", ""));
                        params.put("token", prefs.getString("token", ""));
                        params.put("serialNo", prefs.getString("serialNo", ""));
                        // Null arguments are sent as empty strings, so every parameter is always
                        // present in the request.
                        params.put("softPackageId", softPackageId == null ? "" : softPackageId);
                        params.put("brand", brand == null ? "" : brand);
                        params.put("model", model == null ? "" : model);
                        params.put("year", year == null ? "" : year);
                        // The type goes as a decimal string; CollectHelper's 13 is sent as "13".
                        params.put("type", String.valueOf(type));
                        JSONObject json = new JSONObject(httpManager.post(url, params));
                        answer = new FcaEcuClient();
                        // A reply without "code" yields -1, which is not 10000 and so reads as
                        // refused; for example, {"msg":"x"} gives -1.
                        answer.setCode(json.optInt("code", -1));
                    }
                } catch (ServiceException | JSONException e) {
                    // A service or parse failure leaves the answer null, which is reported through
                    // onFailed rather than onSuccess.
                    answer = null;
                }
                // A final copy is made so that the inner Runnable can capture the outcome.
                final FcaEcuClient result = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
