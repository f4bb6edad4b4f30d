package app.core.main.util;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

/** What the device allows now: its online check turned off by the edition, a diagnosis run from the other side. */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    /** The edition turns the device's online check off. */
    public static boolean isDisabled() {
        return GDApplication.hasFeature("isDeviceCheckDisabled");
    }

    /** The other side of a remote session runs the diagnosis (the local report waits for it). */
    public static boolean isDiagnosing() {
        return MainActivity.isRemoteControl();
    }
}
