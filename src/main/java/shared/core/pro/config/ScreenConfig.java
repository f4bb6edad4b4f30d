package shared.core.pro.config;

import android.app.Activity;
import android.view.WindowManager;

import app.core.common.prefs.PreferenceStore;

/**
 * Keeps the screen on while the program shows, unless the user turned that off (setting
 * keep_screen_on).
 */
public class ScreenConfig {
    public static void apply(Activity activity) {
        if (PreferenceStore.getInstance(activity).getBoolean("keep_screen_on", true)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
