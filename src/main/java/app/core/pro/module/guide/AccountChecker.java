package app.core.pro.module.guide;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * Keeps, once a VCI is activated, which account activated which serial number, so the start
 * screens know the device needs no more setting up for that account.
 */
public class AccountChecker {
    private final Context context;
    private final String serialNo;
    private String userName;
    private String password;
    private boolean activated;

    public AccountChecker(Context context, String serialNo) {
        this.context = context;
        this.serialNo = serialNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /** Stores the account of the serial number and whether it is activated. */
    public void check() {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("activated_account" + serialNo, userName == null ? "" : userName);
        prefs.putBoolean("activated" + serialNo, activated);
        if (activated && userName != null && !userName.isEmpty()) {
            prefs.putString("login_username", userName);
        }
    }
}
