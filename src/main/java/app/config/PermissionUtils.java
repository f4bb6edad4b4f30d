package app.config;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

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
}
