package common.core.device.connection;

/**
 * A link to a device. Its state goes from STATE_NONE through STATE_CONNECTING to
 * STATE_CONNECTED; frames read from the device pass the receive filter when one is set.
 */
public abstract class Connector {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public volatile int state = STATE_NONE;
    public ReceiveFilter receiveFilter;

    public int getState() {
        return state;
    }

    public void setReceiveFilter(ReceiveFilter receiveFilter) {
        this.receiveFilter = receiveFilter;
    }

    /** The name of the device this link is for. */
    public abstract String getDeviceName();

    public abstract void disconnect();

    /** Writes the bytes to the device; false when this link can't. */
    public boolean write(byte[] data) {
        return false;
    }
}
