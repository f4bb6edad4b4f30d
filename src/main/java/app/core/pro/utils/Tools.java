package app.core.pro.utils;

import android.app.Activity;
import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Home-page title settings of the edition, and the name a screen is counted under.
 */
public class Tools {
    /** The name under which the screen's usage is counted: its class's simple name. */
    public static String getActivityName(Activity activity) {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    /** The home title stays as the layout has it (no version title). */
    public static boolean isTitleFixed(Context context) {
        return GDApplication.hasFeature("isTitleFixed");
    }

    /** The home title comes from the string app_home_title. */
    public static boolean isCustomHomeTitle(Context context) {
        return GDApplication.hasFeature("isCustomHomeTitle");
    }

    public static boolean isPro5(Context context) {
        return GDApplication.hasFeature("isPro5");
    }

    /** The home menu follows the login state even outside the login editions. */
    public static boolean needsLoginState(Context context) {
        return GDApplication.hasFeature("needsLoginState");
    }
}
