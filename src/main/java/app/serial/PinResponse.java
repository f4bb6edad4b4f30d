package app.serial;

import android.content.Context;

import app.core.device.DeviceManager;
import net.quavitra.secondary.ConnectionStates;

/**
 * The tablet's side of the wired VCI link: its static address and mask, and whether the link runs
 * over the second Wi-Fi.
 */
public class PinResponse {

    public static boolean isConnectedToSecond(Context context) {
        return ConnectionStates.getInstance(context).getSecondWifiApi().isConnectedStatus();
    }

    /** The tablet's static address on the link, or null when none is set. */
    public static String getIp() {
        return getSavedParams().getIp();
    }

    /** The static address settings of the link; empty ones when none are set. */
    public static IpConfig getSavedParams() {
        IpConfig config = DeviceManager.getInstance().getIpConfig();
        return config != null ? config : new IpConfig();
    }
}
