package app.core.diagnose;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the app knows of the link to each VCI, by serial number: whether it is linked, over
 * which link, the link's details, and whether it must be linked again from scratch.
 */
public class DeviceSessionHolder {
    private static final DeviceSessionHolder INSTANCE = new DeviceSessionHolder();

    /** The state of one VCI's link. */
    public static class DeviceState {
        public final boolean connected;
        public final int linkType;
        public final Object info;

        DeviceState(boolean connected, int linkType, Object info) {
            this.connected = connected;
            this.linkType = linkType;
            this.info = info;
        }
    }

    private final Map<String, DeviceState> states = new HashMap<>();
    private final Set<String> reconnect = new HashSet<>();

    public static DeviceSessionHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDeviceState(String serialNo, boolean connected, int linkType, Object info) {
        states.put(serialNo, new DeviceState(connected, linkType, info));
    }

    /** The last state noted for the VCI, or null. */
    public synchronized DeviceState getDeviceState(String serialNo) {
        return states.get(serialNo);
    }

    public synchronized void setReconnect(String serialNo, boolean needed) {
        if (needed) {
            reconnect.add(serialNo);
        } else {
            reconnect.remove(serialNo);
        }
    }

    public synchronized boolean isReconnect(String serialNo) {
        return reconnect.contains(serialNo);
    }
}
