package app.base.diagnose.feature.auto;

import android.content.Context;
import android.os.Build;

import app.core.common.prefs.PreferenceStore;

/**
 * Questions about the tablet's maker, and the after-sales programming service the device's product
 * type uses.
 */
public class DeviceUtil {
    /** The MAS after-sales server (MOBDECU products). */
    public static final int SERVICE_MAS = 1;
    /** The DNA after-sales server (DNA products). */
    public static final int SERVICE_DNA = 2;

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** SERVICE_MAS or SERVICE_DNA after the stored product type, or 0 for a product with neither. */
    public static int getServiceType(Context context) {
        String productType = PreferenceStore.getInstance(context).getString("productType", "").toUpperCase();
        if (productType.contains("MOBDECU")) {
            return SERVICE_MAS;
        }
        if (productType.contains("DNA")) {
            return SERVICE_DNA;
        }
        return 0;
    }

    /** The vehicle software package of the service type: MOBDECU, DNAEVZY, or "" for none. */
    public static String getDeviceType(Context context) {
        switch (getServiceType(context)) {
            case SERVICE_MAS:
                return "MOBDECU";
            case SERVICE_DNA:
                return "DNAEVZY";
            default:
                return "";
        }
    }
}
