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

    /** The bar style of the normal pages: the bars take the theme's dark primary colour. */
    public static final int BAR_STYLE_THEME = 4;
    /** Black bars. */
    public static final int BAR_STYLE_BLACK = 0;

    /**
     * Colours the activity's status and navigation bars: BAR_STYLE_BLACK black, any other style
     * (BAR_STYLE_THEME) the dark primary colour of the activity's theme.
     */
    public static void applyBarStyle(Activity activity, int style) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int color = android.graphics.Color.BLACK;
        if (style != BAR_STYLE_BLACK) {
            android.util.TypedValue value = new android.util.TypedValue();
            if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)
                    && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
                color = value.data;
            }
        }
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Puts the app's own theme back on the activity (after a page gave it another one). */
    public static void applyWindowStyle(Activity activity) {
        if (activity != null) {
            activity.setTheme(com.renvenix.x431.MAX3.R.style.AppTheme);
        }
    }

    /** The colour of the tabs' texts: white on the dark theme, dark grey on the others. */
    public static int getTabTextColorRes(android.content.Context context) {
        return common.core.pro.config.ThemeConfig.isDarkTheme(context) ? android.R.color.white
                : android.R.color.darker_gray;
    }
}
