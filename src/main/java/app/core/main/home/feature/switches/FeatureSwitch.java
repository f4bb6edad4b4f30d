package app.core.main.home.feature.switches;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Switches of the edition: the X431 fix entry, the repair-data (tech data) entry, the fittings shop.
 */
public class FeatureSwitch {
    public static boolean isFixEnabled() {
        return GDApplication.hasFeature("isFixEnabled");
    }

    public static boolean isTechDataHidden(Context context) {
        return GDApplication.hasFeature("isTechDataHidden");
    }

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isEnabled");
    }
}
