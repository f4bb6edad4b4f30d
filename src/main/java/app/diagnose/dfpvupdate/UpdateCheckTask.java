/*
 * Runs a one-shot sign-in on its own thread. It reads the login address and the stored account
 * from PreferenceStore and posts them. On a success code it copies the returned user id and token
 * back into PreferenceStore. The listener is only ever called through the main-looper Handler, so
 * its callbacks land on the UI thread. run() does blocking network work, so the task is started
 * with start() rather than by calling run() directly.
 */
package app.diagnose.dfpvupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.main.activity.diagnose.dfpvupdate.listener.DialogListener;
import app.core.main.model.ecu.bean.ApiResponse;

/**
 * Signs the device in to the vehicle maker's ECU update service (DFPV, address of the setting
 * "dfpv_login_action") with its serial number and the user's account, and keeps the service's
 * user id and token (settings DFPVSERVICE_USERID, DFPVSERVICE_TOKEN) for the requests that follow.
 * The listener hears onReportSent(true) once signed in; otherwise onRequestError, then
 * onReportSent(false).
 */
public class UpdateCheckTask extends Thread {
    public static final String LOGIN_ACTION_KEY = "dfpv_login_action";

    private final Context context;
    private final DialogListener listener;
    /**
     * Bound to the main looper so the callbacks at the end of run() reach the listener on the UI
     * thread, whichever thread ran the request.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public UpdateCheckTask(Context context, DialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        BaseService service = new BaseService(context);
        String url = service.getActionUrl(LOGIN_ACTION_KEY);
        ApiResponse response = null;
        // With no configured address the request is skipped; response stays null and the listener
        // hears onRequestError(null) then onReportSent(false).
        if (!url.isEmpty()) {
            RequestParams params = new RequestParams();
            params.put("serialNo", prefs.getString("serialNo", ""));
            params.put("user_id", prefs.getString("user_id", ""));
            params.put("token", prefs.getString("token", ""));
            try {
                String answer = service.httpManager.post(url, params);
                response = service.fromJson(answer, ApiResponse.class);
                if (response != null && response.getCode() == ApiResponse.CODE_SUCCESS) {
                    // The answer is parsed a second time as a JSON tree to reach data.user_id and
                    // data.token; a missing data object or field throws a RuntimeException, which
                    // the catch below takes.
                    JsonObject data = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
                    prefs.putString("DFPVSERVICE_USERID", data.get("user_id").getAsString());
                    prefs.putString("DFPVSERVICE_TOKEN", data.get("token").getAsString());
                }
            } catch (ServiceException | RuntimeException e) {
                // Any failure, including missing fields after a success code, ends as not signed
                // in.
                response = null;
            }
        }
        final ApiResponse result = response;
        final boolean signedIn = result != null && result.getCode() == ApiResponse.CODE_SUCCESS;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onRequestError(result);
                }
                listener.onReportSent(signedIn);
            }
        });
    }
}
