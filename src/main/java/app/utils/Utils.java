package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.pro.util.StdConfigHelper;
import app.util.AppUtils;

/** Settings of the report screens: which report kinds and fields the edition and the vehicle software offer. */
public class Utils {

    /** The background of a secondary (skip, cancel) button. */
    public static Drawable getSecondaryButtonBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.button_beta_gray_bg_selector);
    }

    /** Whether the vehicle software's standard configuration (StdCfg.ini, STD_CFG) switches the function on. */
    public static boolean isFunctionEnabled(Context context, String function) {
        return StdConfigHelper.hasConfig(context, function);
    }

    /** The edition makes mileage (ODO) reports. */
    public static boolean isOdoReportEnabled() {
        return GDApplication.hasFeature("isOdoReportEnabled");
    }

    /** [licence] Whether the serial number holds the function's licence. */
    public static boolean isSerialFunctionEnabled(Context context, String serialNo, String function) {
        return AppUtils.hasLicense(context, serialNo, function);
    }

    /** The report asks for the customer's details. */
    public static boolean isCustomerInfoRequired(Context context) {
        return GDApplication.hasFeature("isCustomerInfoRequired");
    }

    /** The report leaves out the car model. */
    public static boolean isCarModelHidden(Context context) {
        return GDApplication.hasFeature("isCarModelHidden");
    }

    /** The time (ms since the epoch) in the pattern, in the device's time zone. */
    public static String formatTime(long time, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(time));
    }

    /** The colour the context's theme gives the attribute. */
    public static int getAttrColor(Context context, int attr) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }
}
