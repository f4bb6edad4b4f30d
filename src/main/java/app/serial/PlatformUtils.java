package app.serial;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * What the tablet's platform offers the secondary Wi-Fi link.
 */
public class PlatformUtils {

    /** Android 12 (S) and an app that targets it: a second station is asked for through the platform. */
    public static boolean isTargetSdkAtLeastS(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S;
    }

    /** The second station has its own interface. */
    public static boolean useWlan1() {
        try {
            return NetworkInterface.getByName("wlan1") != null;
        } catch (SocketException e) {
            return false;
        }
    }

    /** The platform routes DoIP over the second Wi-Fi (route and rule commands through dyinterface). */
    public static boolean isDoipSupported() {
        return SystemProperties.getBoolean("ro.support_doip", false);
    }

    /** The platform takes route and rule commands for the wired link (the com.renvenix.broadcast.set.route_rule service). */
    public static boolean isRouteSupported() {
        return SystemProperties.getBoolean("ro.support_route_rule_set", false);
    }

    /** The platform keeps the old DNS of a link unless a static address sets 0.0.0.0 to reset it. */
    public static boolean isDnsReset() {
        return SystemProperties.getBoolean("ro.support_dns_reset", false);
    }
}
