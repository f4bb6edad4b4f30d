package core.base.app.module.login;

import android.content.Context;

import app.base.remote.client.FcaTokenResult;
import app.core.common.prefs.PreferenceStore;

/**
 * Signs the user in again with the account kept in the settings, after the cloud turned the old
 * token down. On success the login conflict is cleared and onSuccess(REQUEST_USER_INFO, answer)
 * is called on the main thread; otherwise onFailure.
 */
public class UserInfoRequest implements FcaTokenResult.LoginCallback {
    public static final int REQUEST_USER_INFO = 502;

    private final Context context;

    public UserInfoRequest(Context context) {
        this.context = context;
    }

    public void execute() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String userName = prefs.getString("login_username", "");
        String password = prefs.getString("login_password", "");
        if (userName.isEmpty() || password.isEmpty()) {
            onFailure(REQUEST_USER_INFO, null);
            return;
        }
        FcaTokenResult.register(this);
        new FcaTokenResult(context).login(userName, password, prefs.getString("serialNo", ""), true);
    }

    public void onSuccess(int requestCode, Object responseData) {
    }

    public void onFailure(int requestCode, Object responseData) {
    }

    @Override
    public void onSuccess(Object response) {
        FcaTokenResult.unregister(this);
        PreferenceStore.getInstance(context).putBoolean("isconflict", false);
        onSuccess(REQUEST_USER_INFO, response);
    }

    @Override
    public void onFailure(Object response) {
        FcaTokenResult.unregister(this);
        onFailure(REQUEST_USER_INFO, response);
    }

    @Override
    public void logout() {
        FcaTokenResult.unregister(this);
    }
}
