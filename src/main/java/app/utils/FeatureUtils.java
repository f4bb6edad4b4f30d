package app.utils;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/** Functions the edition offers (settings of the build, see GDApplication.hasFeature). */
public class FeatureUtils {

    /** The edition makes I/M readiness reports. */
    public static boolean isImReadinessEnabled(Context context) {
        return GDApplication.hasFeature("isImReadinessEnabled");
    }

    /** The edition offers ADAS calibration and its reports. */
    public static boolean isAdasEnabled(Context context) {
        return GDApplication.hasFeature("isAdasEnabled");
    }

    /** The edition offers that function (its code, such as "OLATBEx": the ADAS model settings). */
    public static boolean isEnabled(Context context, String function) {
        return GDApplication.hasFeature(function);
    }
}
