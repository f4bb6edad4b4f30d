package lib.base.diag.module.user;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.base.remote.client.FcaTokenResult;

/**
 * Brings the signed-in user up to date: refresh signs in again with the account kept in the
 * settings (after the cloud could not be reached or turned the session down). The registered
 * callbacks hear onLogin with the answer when it worked, onUserUpdate with the failure otherwise.
 */
public class UserInfoManager implements FcaTokenResult.LoginCallback {

    public interface Callback {
        void onUserUpdate(Object ex);

        void onLogin(Object result);

        /** The user signed out. */
        default void logout() {
        }

        /** The user's state changed (the action and its error code, 0 when it went well). */
        default void onStateChanged(int action, int errorCode) {
        }
    }

    private static final List<Callback> callbacks = new ArrayList<>();
    private final Context context;

    public UserInfoManager(Context context) {
        this.context = context;
    }

    public static synchronized void register(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static synchronized void unregister(Callback callback) {
        callbacks.remove(callback);
    }

    private static synchronized List<Callback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    public void refresh() {
        FcaTokenResult.register(this);
        new FcaTokenResult(context).start();
    }

    @Override
    public void onSuccess(Object response) {
        FcaTokenResult.unregister(this);
        for (Callback callback : callbacks()) {
            callback.onLogin(response);
        }
    }

    @Override
    public void onFailure(Object response) {
        FcaTokenResult.unregister(this);
        for (Callback callback : callbacks()) {
            callback.onUserUpdate(response);
        }
    }

    @Override
    public void logout() {
        FcaTokenResult.unregister(this);
        for (Callback callback : callbacks()) {
            callback.logout();
        }
    }
}
