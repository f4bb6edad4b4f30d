package app.core.device.connection;

import java.nio.charset.StandardCharsets;

import common.core.device.connection.Connector;

/**
 * Stand-in for the open link to a device (the VCI, the MaxDrive dongle or the TPMS tool) over
 * Bluetooth, Wi-Fi or the serial port. No VCI is attached here: such a link never opens, and a
 * command sent over it gets no answer. A link to a MaxDrive dongle opens when its stand-in
 * (MaxDriveDongle) is there, and the dongle answers the commands. A link made over a Connector
 * (the TPMS tool paired over Bluetooth) writes its commands to that connector.
 */
public class ConnectionState {
    /** The link serves a firmware repair (the device is in its boot mode). */
    public boolean isFix;
    public String deviceName;
    private Connector connector;
    /** The MaxDrive dongle at the other end of an open link, else null. */
    private MaxDriveDongle dongle;
    /** True while the device's next answer is for a diagnosis command, false for a selection. */
    private volatile boolean commandStatus;

    public ConnectionState() {
    }

    public ConnectionState(String deviceName) {
        this.deviceName = deviceName;
    }

    public ConnectionState(Connector connector) {
        this.connector = connector;
        this.deviceName = connector.getDeviceName();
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

    /** Opens the link to the device of this name; false unless it is a MaxDrive dongle that is there. */
    public boolean open() {
        dongle = MaxDriveDongle.find(deviceName);
        return dongle != null;
    }

    public boolean isConnected() {
        return dongle != null || connector != null && connector.getState() == Connector.STATE_CONNECTED;
    }

    /** Sends the frame (over the connector, when the link has one) and waits up to timeoutMs for the answer; null when none comes. */
    public byte[] sendAndReceive(byte[] frame, int timeoutMs) {
        if (dongle != null) {
            return dongle.answer(frame);
        }
        if (isConnected()) {
            connector.write(frame);
        }
        return null;
    }

    public void close() {
        dongle = null;
        if (connector != null) {
            connector.disconnect();
        }
    }

    public boolean getCommandStatus() {
        return commandStatus;
    }

    public void setCommandStatus(boolean commandStatus) {
        this.commandStatus = commandStatus;
    }

    /** Writes the command text to the device; false when the link is down or the write fails. */
    public boolean sendText(String text) {
        return connector != null && isConnected() && connector.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
