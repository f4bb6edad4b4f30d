package lib.core.pro.utils;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;

/**
 * The software status row of the personal centre: whether this edition shows it, and whether the
 * status of the vehicle software changed since the user last looked (setting "software_status_new").
 */
public class SoftwareStatusUtils {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("isSoftwareStatusEnabled");
    }

    public static boolean hasNewStatus() {
        return GDApplication.getAppContext() != null
                && PreferenceStore.getInstance(GDApplication.getAppContext()).getBoolean("software_status_new", false);
    }
}
