package common.lib.business.utils;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.util.AppUtils;
import app.util.NetworkUtils;

/**
 * What the testable-models page needs: whether a serial number or a login is asked for first, and
 * the page's address (setting testable_models_url).
 */
public class SystemHelper {
    public static boolean isSerialRequired() {
        return GDApplication.hasFeature("isSerialRequired");
    }

    public static boolean isLoginRequired(Context context) {
        return GDApplication.hasFeature("isLoginRequired");
    }

    public static boolean hasSerialNumber(Context context) {
        return !AppUtils.getSerialNumber(context).isEmpty();
    }

    /** The page lists the measurable cars (its title says so) rather than the testable models. */
    public static boolean isMeasurableCarMode(Context context) {
        return GDApplication.hasFeature("isMeasurableCarMode");
    }

    public static String getTestableModelsUrl(Context context) {
        return NetworkUtils.getUrl(context, "testable_models_url", "");
    }
}
