package lib.core.app.module.user;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The account just registered: kept so that the sign-in after registration can fill it in.
 */
public class UserInfoStore {
    private final PreferenceStore prefs;

    public UserInfoStore(Context context) {
        prefs = PreferenceStore.getInstance(context);
    }

    public void setRegistered(boolean registered) {
        prefs.putBoolean("user_registered", registered);
    }

    /** The account's name is offered at the next sign-in; the password is kept for it. */
    public void saveAccount(String userName, String password) {
        prefs.putString("login_username", userName);
        prefs.putString("login_password", password);
    }
}
