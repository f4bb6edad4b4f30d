package modules.app.pro.service.support;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the edition has the extension-module entry on the repair-information page.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class SupportChecker {
    public static boolean isSupported(Context context) {
        return GDApplication.hasFeature("hasExtensionModule");
    }
}
