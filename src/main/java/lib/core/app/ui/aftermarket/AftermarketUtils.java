package lib.core.app.ui.aftermarket;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * The aftermarket edition: registration ends on the parts-shop page.
 */
public class AftermarketUtils {

    public static boolean isAftermarket() {
        return GDApplication.hasFeature("isAftermarket");
    }
}
