package modules.app.pro.logic.config.feature;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the edition shows the X431 fix entry at the end of the repair-information page.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class FeatureGate {
    public static boolean isEnabled() {
        return GDApplication.hasFeature("hasX431FixEntry");
    }
}
