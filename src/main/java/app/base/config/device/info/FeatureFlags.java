package app.base.config.device.info;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Device and edition switches that the edition settings turn on (see GDApplication).
 */
public class FeatureFlags {

    /** The simple mode: fewer buttons on the screens, no renewal offers beside the lists. */
    public static boolean isSimpleMode() {
        return GDApplication.hasFeature("isSimpleMode");
    }
}
