package app.core.client.config;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Device settings of the edition this build is.
 */
public class DeviceUtils {
    /**
     * True on devices whose drop-down lists use the alternate (MM5) item layout.
     */
    public static boolean useAlternateSpinnerItem() {
        return GDApplication.hasFeature("useAlternateSpinnerItem");
    }
}
