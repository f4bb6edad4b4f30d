package app.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.listener.UserManager;

/** Checks that a feature may be used: the features of the cloud need a signed-in user. */
public class PermissionUtils {
    /** Tell the user to sign in when the check fails. */
    public static final int TIP_LOGIN = 1;

    public static boolean isLoggedIn(Context context) {
        return "1".equals(PreferenceStore.getInstance(context).getString("login_state", "0"));
    }

    public static boolean hasPermission(Context context) {
        return hasPermission(context, 0);
    }

    /** True when a user is signed in; otherwise, with TIP_LOGIN, the user is told to sign in. */
    public static boolean hasPermission(Context context, int mode) {
        if (isLoggedIn(context)) {
            return true;
        }
        if (mode == TIP_LOGIN) {
            ToastUtils.showToast(context, R.string.g0_login_tip);
        }
        return false;
    }

    /** The login screen, named by class so that this class builds on its own. */
    public static final String LOGIN_ACTIVITY = "com.renvenix.x431pro.activity.login.LoginActivity";

    /** Opens the login screen. */
    public static void startLogin(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The login row of the settings: signs a signed-in user out, else opens the login screen. */
    public static void toggleLogin(Activity activity) {
        if (isLoggedIn(activity)) {
            UserManager.getInstance().logout(activity, PreferenceStore.getInstance(activity).getString("login_username", ""));
        } else {
            activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
        }
    }

    /**
     * The server answered that the session is no good (a system error): the user is signed out,
     * so the next try signs in again, and is told to sign in.
     */
    public static void handleSystemError(Context context) {
        UserManager.getInstance().logout(context, PreferenceStore.getInstance(context).getString("login_username", ""));
        ToastUtils.showToast(context, R.string.g0_login_tip);
    }

    /** The page where a user resets a forgotten password (its address is a setting). */
    public static String getFindPasswordUrl(Context context) {
        return app.util.NetworkUtils.getUrl(context, "find_password_url", "");
    }

    /** Whether the app may write the device's shared storage (software downloads go there). */
    public static boolean hasStoragePermission(Context context) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
