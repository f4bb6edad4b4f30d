package common.core.pro.config;

import android.content.Context;

import app.core.common.prefs.PreferenceStore;

/**
 * The theme the user chose in the settings.
 */
public class ThemeConfig {

    /** The dark theme (theme_type 1). */
    public static boolean isDarkTheme(Context context) {
        return PreferenceStore.getInstance(context).getInt("theme_type", 0) == 1;
    }
}
