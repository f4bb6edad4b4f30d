package app.core.main.util;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;

/**
 * Questions about the device serial number in use: its product generation and the ERP code the
 * vendor files its documents under (cached per serial number).
 */
public class SerialCheckHelper {

    /** A fourth-generation product (edition setting "isV4Device"). */
    public static boolean isV4() {
        return GDApplication.hasFeature("isV4Device");
    }

    /** The ERP code kept for the serial number, or "". */
    public static String getCachedErpCode(String serialNo) {
        Context context = GDApplication.getAppContext();
        return context == null ? "" : PreferenceStore.getInstance(context).getString("erp_code_" + serialNo, "");
    }

    public static void cacheErpCode(String serialNo, String erpCode) {
        Context context = GDApplication.getAppContext();
        if (context != null) {
            PreferenceStore.getInstance(context).putString("erp_code_" + serialNo, erpCode);
        }
    }

    /** The VCI's tiles show its own car icons (prefix listed in special_serial_prefixes). */
    public static boolean isSpecialSerial(String serialNo) {
        return hasPrefix(serialNo, com.renvenix.x431.MAX3.R.array.special_serial_prefixes);
    }

    /** The serial number is kept from the technical data (tech_data_blocked_serial_prefixes). */
    public static boolean isBlocked(String serialNo) {
        return hasPrefix(serialNo, com.renvenix.x431.MAX3.R.array.tech_data_blocked_serial_prefixes);
    }

    /** The serial number is given the technical data whatever its edition (tech_data_whitelisted_serial_prefixes). */
    public static boolean isWhitelisted(String serialNo) {
        return hasPrefix(serialNo, com.renvenix.x431.MAX3.R.array.tech_data_whitelisted_serial_prefixes);
    }

    private static boolean hasPrefix(String serialNo, int arrayId) {
        Context context = GDApplication.getAppContext();
        if (context == null || serialNo == null || serialNo.isEmpty()) {
            return false;
        }
        for (String prefix : context.getResources().getStringArray(arrayId)) {
            if (!prefix.isEmpty() && serialNo.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
