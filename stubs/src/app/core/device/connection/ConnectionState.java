package app.core.device.connection;

/**
 * Stand-in for the open link to a device (the VCI, the MaxDrive dongle or the TPMS tool) over
 * Bluetooth, Wi-Fi or the serial port. No device is attached here: the link never opens, and a
 * command sent over it gets no answer.
 */
public class ConnectionState {
    /** The link serves a firmware repair (the device is in its boot mode). */
    public boolean isFix;
    public String deviceName;

    public ConnectionState() {
    }

    public ConnectionState(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIsFix(boolean isFix) {
        this.isFix = isFix;
    }

    public boolean isFix() {
        return isFix;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** Opens the link to the device of this name; false, as no device answers here. */
    public boolean open() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    /** Sends the frame and waits up to timeoutMs for the answer; null when none comes. */
    public byte[] sendAndReceive(byte[] frame, int timeoutMs) {
        return null;
    }

    public void close() {
    }
}
