package base.app.diag.util;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Edition features of the battery car picker (CarIconFragmentForBms); they answer from the
 * edition settings GDApplication reads at start.
 */
public class DiagnoseUtils {

    /** A failed station registration (ERP code 2) shows the ERP tip instead of going on. */
    public static boolean isErpRegisterMode(Context context) {
        return GDApplication.hasFeature("isErpRegisterMode");
    }

    /** The device tests high-voltage (EV) batteries. */
    public static boolean supportsHvBattery(Context context) {
        return GDApplication.hasFeature("supportsHvBattery");
    }

    /** The edition is the high-voltage battery diagnosis one. */
    public static boolean isHvBatteryEdition(Context context) {
        return GDApplication.hasFeature("isHvBatteryEdition");
    }
}
