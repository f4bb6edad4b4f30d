package app.core.pro.module.guide;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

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

    /** Whether the serial number is stored as activated (check() was run with an activation). */
    public boolean hasData() {
        return PreferenceStore.getInstance(context).getBoolean("activated" + serialNo, false);
    }

    /** The accounts stored for the serial number (none or the one that activated it). */
    public List<String> getRecords() {
        List<String> records = new ArrayList<>();
        String account = PreferenceStore.getInstance(context).getString("activated_account" + serialNo, "");
        if (account != null && !account.isEmpty()) {
            records.add(account);
        }
        return records;
    }
}
