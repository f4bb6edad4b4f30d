/*
 * Keeps the signed-in user for the whole process and answers role questions for multi-user mode.
 * Login type codes are 0 or 1 for a main user, 2 for a sub user, and -1 when signed out or nothing
 * is stored. When no user object is held, the answers come from values saved in PreferenceStore.
 * Callers set the pending account type and login type first, then call setCurrentUser, which saves
 * them, puts the type on the user and tells listeners. Both listener notifications are skipped
 * when multi-user mode is off or while pauseNotifyFor holds them back.
 */
package app.listener;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.config.PermissionUtils;
import app.base.main.network.data.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * built object.
     */
    public static volatile UserManager instance;
    public UserInfo currentUser;
    /**
     * A plain list with no duplicate check: a listener added twice is called twice, and
     * removeListener takes out only one copy.
     */
    public List<SerialChangeListener> listeners = new ArrayList<>();
    /**
     * Set by pauseNotifyFor and cleared when its delay ends; while true, no listener is notified.
     */
    public boolean paused;
    public boolean subscribed;
    /**
     * These start from the saved values, with defaults 2 (sub user) and "0". They are the pending
     * values that setCurrentUser saves.
     */
    public int loginUserType = PreferenceStore.getInstance(GDApplication.getAppContext()).getInt("login_user_type", 2);
    public String accountType = PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_account_type", "0");

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * The listener must not be null, because its toString is called for the log.
     */
    public void addListener(SerialChangeListener listener) {
        listeners.add(listener);
        Logger.error("msp", "addlistener:" + listener.toString());
        Logger.error("map", this.toString());
    }

    /**
     * Reads the saved value, not the accountType field. It returns "0" when multi-user mode is off
     * or the expired flag is saved.
     */
    public String getAccountType() {
        if (!GDApplication.isMultiUserEnabled()) {
            return "0";
        }
        if (PreferenceStore.getInstance(GDApplication.getAppContext()).getBoolean("expired_sub_user", false)) {
            return "0";
        }
        Logger.error("msp", "getAccountType:" + PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_account_type", "0"));
        return PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_account_type", "0");
    }

    public int getMineIconResId(Context context) {
        String mainPicName;
        if (GDApplication.isMultiUserEnabled()) {
            // Account type "0" gets the main-user icon; any other value gets the sub-user icon.
            if ("0".equals(PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_account_type", "0"))) {
                mainPicName = "select_user_main";
            } else {
                mainPicName = "select_user_sub";
            }
        } else {
            mainPicName = "select_right_top_btn_mine";
        }
        int resId = context.getResources().getIdentifier(mainPicName, "drawable",
                context.getPackageName());
        // getIdentifier gives 0 when the package has no drawable with that name, so the default
        // icon is used.
        if (resId == 0) {
            resId = R.drawable.select_right_top_btn_mine;
        }
        return resId;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public String getUserId() {
        // without a user object, the id the sign-in kept
        return currentUser != null ? currentUser.getUser_id() : PermissionUtils.isLoggedIn(GDApplication.getAppContext())
                ? PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_id", null) : null;
    }

    /**
     * The order is: signed out gives -1; otherwise the held user's type; otherwise the saved type,
     * defaulting to -1.
     */
    public int getLoginUserType(Context context) {
        if (PermissionUtils.isLoggedIn(context)) {
            if (currentUser != null)
                return currentUser.getType();
            else {
                return PreferenceStore.getInstance(GDApplication.getAppContext()).getInt("login_user_type", -1);
            }
        } else
            return -1;
    }

    public boolean isExpiredSubUser(Context context) {
        // The saved flag counts only for a main user; any other user always gets false.
        if (isMainUser(context)) {
            if (PreferenceStore.getInstance(context)
                    .getBoolean("expired_sub_user", false))
                return true;
            else
                return false;
        } else
            return false;
    }

    public boolean isSubscribedUser(Context context) {
        // Multi-user mode off makes isMainUser false, so the subscribed flag alone never makes
        // this true.
        return subscribed && isMainUser(context);
    }

    public boolean isSubType(int userType) {
        return userType == 2;
    }

    public boolean isSubTypeUser(Context context) {
        if (GDApplication.isMultiUserEnabled()) {
            int userType = getLoginUserType(context);
            return isSubType(userType);
        }
        // With multi-user mode off, every caller is treated as a sub-type user. With it on, a
        // signed-out state (-1) gives false.
        return true;
    }

    /**
     * True when the signed-in user may not buy or renew for the device: a sub user of a
     * multi-user account (only its main user may).
     */
    public boolean lacksAuthority(Context context) {
        return GDApplication.isMultiUserEnabled() && isSubType(getLoginUserType(context));
    }

    public boolean isMainType(int userType) {
        return userType == 0 || userType == 1;
    }

    public boolean isMainUser(Context context) {
        if (GDApplication.isMultiUserEnabled()) {
            int userType = getLoginUserType(context);
            return isMainType(userType);
        }
        // With multi-user mode off, no user counts as main.
        return false;
    }

    public void notifyListenersRefresh() {
        if (!GDApplication.isMultiUserEnabled()) {
            return;
        }
        if (paused || listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRefresh();
        }
    }

    public void removeListener(SerialChangeListener listener) {
        listeners.remove(listener);
        Logger.error("msp", "removelistener:" + listener.toString());
        Logger.error("map", this.toString());
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCurrentUser(UserInfo currentUser) {
        // The reference is stored even when multi-user mode is off; only the saving and
        // notification are skipped.
        this.currentUser = currentUser;
        if (!GDApplication.isMultiUserEnabled()) {
            return;
        }
        // A null user (as logout passes) leaves the saved account type and login type as they
        // were.
        if (currentUser != null) {
            PreferenceStore.getInstance(GDApplication.getAppContext()).putString("user_account_type", accountType);
            PreferenceStore.getInstance(GDApplication.getAppContext()).putInt("login_user_type", loginUserType);
            currentUser.setType(loginUserType);
            Log.e("msp", "accountType:" + accountType);
        }
        if (paused || listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            // Each listener gets the type as recomputed now: the new user's type, or for null the
            // saved type or -1.
            listeners.get(i).onUserTypeChanged(getLoginUserType(GDApplication.getAppContext()));
        }
    }

    public void setLoginUserType(int loginUserType) {
        this.loginUserType = loginUserType;
    }

    public void pauseNotifyFor(long ms) {
        paused = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. Overlapping pauses all end at the first expiry: pausing for 1000 and then 5000
        // ms clears the flag after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    paused = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ms);
    }

    /**
     * Signs the user out: the login state, user id and token are cleared and the current user is
     * dropped. The user name kept for the next sign-in becomes userName ("" forgets it).
     */
    public void logout(Context context, String userName) {
        // Values are overwritten with empty strings rather than removed.
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putString("login_state", "0");
        store.putString("user_id", "");
        store.putString("token", "");
        store.putString("login_username", userName == null ? "" : userName);
        // the Diagnostic Online bridge no longer signs the diagnostic core's requests as this user
        app.http.DiagnosticOnlineUtil.setCcAndCcToken(null, null);
        // This runs last, so listeners hear about the sign-out only after the saved values are
        // cleared.
        setCurrentUser(null);
    }

    /** A sub user of a main account: such a user may not activate VCIs nor see the reports. */
    public boolean isRestricted(Context context) {
        // The same test as lacksAuthority: true only in multi-user mode with login type 2.
        return GDApplication.isMultiUserEnabled() && isSubType(getLoginUserType(context));
    }
}
