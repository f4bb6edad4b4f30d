package app.core.pro.helper;

import android.content.Context;

import app.config.PermissionUtils;
import app.listener.UserManager;

/**
 * Signing out from a voice command or a menu.
 */
public class LoginUtils {
    /** Signs the user out; false when nobody was signed in. */
    public static boolean logout(Context context) {
        if (!PermissionUtils.isLoggedIn(context)) {
            return false;
        }
        UserManager.getInstance().logout(context, "");
        return true;
    }
}
