package app.core.device.link;

import app.core.device.DeviceManager;
import app.core.device.connection.ConnectionState;

/**
 * Checks the link to the VCI before a diagnosis (6: the link is open; 9: it answers a command).
 */
public class LinkManager {
    public static final int CHECK_OPEN = 6;
    public static final int CHECK_ANSWERS = 9;

    public static boolean check(int what) {
        ConnectionState state = DeviceManager.getInstance().getCurrentState();
        if (state == null || !state.isConnected()) {
            return false;
        }
        if (what == CHECK_ANSWERS) {
            return state.sendAndReceive(new byte[]{0}, 1000) != null;
        }
        return true;
    }
}
