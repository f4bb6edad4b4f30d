/*
 * Reports two fault-code help switches; each method asks GDApplication.hasFeature with a key
 * spelled exactly like the method's own name.
 */
package app.core.main.common;

import com.renvenix.x431pro.activity.GDApplication;

/** Which fault code help the edition offers. */
public final class AppFlavor {
    private AppFlavor() {
    }

    public static boolean isRepairInfoEnabled() {
        return GDApplication.hasFeature("isRepairInfoEnabled");
    }

    public static boolean isDtcHelpEnabled() {
        return GDApplication.hasFeature("isDtcHelpEnabled");
    }
}
