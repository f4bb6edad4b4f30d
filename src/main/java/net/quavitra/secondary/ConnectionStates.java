package net.quavitra.secondary;

/**
 * Connection states of the secondary Wi-Fi link.
 */
public class ConnectionStates {

    /** Supplicant states; 3 is connected. */
    public static class WPAState {
        public static final int NONE = 0;
        public static final int CONNECTING = 2;
        public static final int CONNECTED = 3;
    }

    /** The same states, as the platform's second station reports them. */
    public static class ConnectionState extends WPAState {
    }

    /** The state of one link or network, by name. */
    public static class ConnectionInfo {
        public String name;
        public String ssid;
        public int state = WPAState.NONE;
    }
}
