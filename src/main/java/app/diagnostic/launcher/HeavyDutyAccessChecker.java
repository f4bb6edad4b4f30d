/*
 * Returns whatever AppUtils.isHenvyInstalled reports for the application-wide context, so callers
 * need no Context of their own.
 */
package app.diagnostic.launcher;

import com.renvenix.x431pro.activity.GDApplication;

import app.util.AppUtils;

public class HeavyDutyAccessChecker {
    public static boolean isAvailable() {
        return AppUtils.isHenvyInstalled(GDApplication.getAppContext());
    }
}
