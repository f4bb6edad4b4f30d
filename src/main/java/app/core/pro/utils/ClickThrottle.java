package app.core.pro.utils;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Gates the scan entries of input screens: a VIN or plate can be scanned only on devices with a
 * camera module.
 */
public class ClickThrottle {

    public static boolean isScanAvailable() {
        return GDApplication.hasCameraModule();
    }

    /**
     * Whether the picker keeps its tabs as they are: on, selecting the VIN tab does not jump to
     * the VIN input (an edition feature).
     */
    public static boolean isActive() {
        return GDApplication.hasFeature("isTabJumpDisabled");
    }

    /** False for a tap that comes within 500 ms of the last one let through (a double tap is dropped). */
    public static boolean isClickAllowed() {
        return !app.util.StringUtils.isFastClick(500L, "ClickThrottle".hashCode());
    }
}
