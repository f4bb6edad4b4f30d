package app.core.diag.util;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The software options the user chose, by number ("1": the HD Pro traditional diagnosis pages),
 * "0" for an option not set.
 */
public class SoftConfig {
    public static String read(Context context, String option) {
        return PreferenceStore.getInstance(context).getString("soft_config_" + option, "0");
    }

    public static void write(Context context, String option, String value) {
        PreferenceStore.getInstance(context).putString("soft_config_" + option, value);
    }
}
