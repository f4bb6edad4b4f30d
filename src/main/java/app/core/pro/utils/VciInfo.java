package app.core.pro.utils;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.GDApplication;

/**
 * What the program knows of the VCI in use: its link mode and product type (kept in the settings
 * when the VCI links), and whether its battery tester is the second kind.
 */
public class VciInfo {

    public static String getVciMode() {
        return PreferenceStore.getInstance(GDApplication.getAppContext()).getString("vci_mode");
    }

    public static String getPdtType() {
        return PreferenceStore.getInstance(GDApplication.getAppContext()).getString("seria_no_product_type");
    }

    public static boolean useBatteryV2() {
        return GDApplication.hasFeature("batteryTesterV2");
    }
}
