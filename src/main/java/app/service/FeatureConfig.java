package app.service;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Options of the edition: the online-support entry of the home page.
 */
public class FeatureConfig {
    public static boolean isOnlineSupportEnabled(Context context) {
        return GDApplication.hasFeature("isOnlineSupportEnabled");
    }

    /** Whether the device's function (such as "Flash" or "OnlineFlash" programming) is on in this edition. */
    public static boolean isEnabled(Context context, String function) {
        return GDApplication.hasFeature(function);
    }
}
