/*
 * Posts an auth code together with the stored serial number, user id and token, and reports the
 * outcome through a Handler message. bindAuthCode can show a progress dialog, runs requestBind on
 * a worker thread, then on the main looper dismisses the dialog and sends the message. setHandler
 * must have been called by then, or the result is dropped.
 */
package core.shared.pro.logic.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.diagnose.service.base.BaseResponse;
import app.ui.dialog.DialogUtils;

/**
 * Binds an auth code to the signed-in user and the active VCI serial on the vendor's server. The
 * result goes to the handler as message 516, arg1 1 on success and 0 otherwise.
 */
public class BindAuthCodeLogic extends BaseService {

    public static final int MSG_BIND_AUTH_CODE = 516;
    /**
     * Key of the action url; when the lookup gives empty text, DEFAULT_URL is used instead.
     */
    public static final String ACTION_KEY = "bind_auth_code_action";
    public static final String DEFAULT_URL = "https://service.example/v2/device/auth/code/bind";

    public Handler handler;

    public BindAuthCodeLogic(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sends the bind request on a worker thread; with showProgress a progress dialog is shown until
     * the answer comes.
     */
    public void bindAuthCode(final String authCode, final boolean showProgress) {
        if (showProgress) {
            DialogUtils.showProgressDialog(context);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // A ServiceException leaves success false, so a network or server error
                    // reaches the handler as arg1 0, the same as a refused bind.
                    success = requestBind(authCode);
                } catch (ServiceException ignored) {
                }
                final boolean bound = success;
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            // The dialog is dismissed even when no handler is set, so it never
                            // stays up.
                            DialogUtils.dismissProgressDialog(context);
                        }
                        if (handler != null) {
                            Message msg = handler.obtainMessage(MSG_BIND_AUTH_CODE, bound ? 1 : 0, 0);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }).start();
    }

    public boolean requestBind(String authCode) throws ServiceException {
        String url = getActionUrl(ACTION_KEY);
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        RequestParams params = new RequestParams();
        params.put("authCode", authCode);
        // Missing preferences are sent as empty strings; the request still goes out.
        params.put("serialNo", prefs.getString("serialNo", ""));
        params.put("userId", prefs.getString("user_id", ""));
        params.put("token", prefs.getString("token", ""));
        BaseResponse response = fromJson(httpManager.post(url.isEmpty() ? DEFAULT_URL : url, params), BaseResponse.class);
        // A null response, as fromJson may return, counts as failure.
        return response != null && response.isSuccess();
    }
}
