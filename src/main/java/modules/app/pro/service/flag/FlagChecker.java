package modules.app.pro.service.flag;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the edition has the flow-information and key-programming entries on the repair-information page.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class FlagChecker {
    public static boolean isEnabled() {
        return GDApplication.hasFeature("hasFlowAndKeyProgram");
    }
}
