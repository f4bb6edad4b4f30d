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
}
