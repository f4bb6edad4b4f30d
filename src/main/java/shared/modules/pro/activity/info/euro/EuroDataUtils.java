package shared.modules.pro.activity.info.euro;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the edition has the European workshop data (Haynes) entry on the repair-information page.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class EuroDataUtils {
    public static boolean isEuroDataEnabled(Context context) {
        return GDApplication.hasFeature("isEuroDataEnabled");
    }
}
