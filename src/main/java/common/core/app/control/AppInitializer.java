package common.core.app.control;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import app.core.common.prefs.PreferenceStore;

/**
 * Applies the app-wide screen settings to an activity as it starts.
 */
public class AppInitializer {

    /** Screen orientations of the "Orientation" setting. */
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_FREE = 2;

    /**
     * Applies the saved settings; call it before the activity's own onCreate work.
     */
    public static void init(Activity activity) {
        setOrientation(activity, PreferenceStore.getInstance(activity).getInt("Orientation", ORIENTATION_FREE));
    }

    /**
     * Saves the orientation and applies it to the activity.
     */
    public static void applyOrientation(Activity activity, int orientation) {
        PreferenceStore.getInstance(activity).putInt("Orientation", orientation);
        setOrientation(activity, orientation);
    }

    public static void setOrientation(Activity activity, int orientation) {
        if (orientation == ORIENTATION_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == ORIENTATION_VERTICAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** The kind of the device (the settings' device_type; 0 when unknown). */
    public static int getDeviceType(android.content.Context context) {
        return app.core.common.prefs.PreferenceStore.getInstance(context).getInt("device_type", 0);
    }

    /** The colour of the theme the user chose, for texts and marks that follow the theme. */
    public static int getThemeColorRes(Activity activity) {
        return common.core.pro.config.ThemeConfig.isDarkTheme(activity) ? android.R.color.holo_blue_light
                : android.R.color.holo_blue_dark;
    }
}
