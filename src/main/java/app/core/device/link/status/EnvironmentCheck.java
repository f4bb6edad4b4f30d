package app.core.device.link.status;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Whether the screens check the network before they ask the cloud (an edition switch).
 */
public class EnvironmentCheck {

    public static boolean isEnabled() {
        return GDApplication.hasFeature("checkNetworkFirst");
    }
}
