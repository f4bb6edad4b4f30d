package app.core.pro.util;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * Settings the cloud hands over with the user's account, kept among the settings: by key for the
 * signed-in user, or for the device (shared). A key not set reads as "".
 */
public class UserInfoHelper {

    /** The setting under key: the signed-in user's own (shared false) or the device's (shared true). */
    public static String getValue(Context context, String key, boolean shared) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        String value = prefs.getString(shared ? key : userKey(prefs, key));
        return value == null ? "" : value;
    }

    /** Keeps the setting under key, as getValue reads it. */
    public static void putValue(Context context, String key, String value, boolean shared) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString(shared ? key : userKey(prefs, key), value);
    }

    private static String userKey(PreferenceStore prefs, String key) {
        return "user_" + prefs.getString("user_id", "") + "_" + key;
    }
}
