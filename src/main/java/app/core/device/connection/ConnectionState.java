package app.core.device.connection;

import java.nio.charset.StandardCharsets;

import common.core.device.connection.Connector;

/**
 * The command channel of a device link: what it writes goes to the device, and its flags tell the
 * receiving side what the device's next answer belongs to.
 */
public class ConnectionState {

    private final Connector connector;
    /** True while the device's next answer is for a diagnosis command, false for a selection. */
    private volatile boolean commandStatus;
    /** True while the link is up for a firmware repair. */
    private volatile boolean isFix;

    public ConnectionState(Connector connector) {
        this.connector = connector;
    }

    public Connector getConnector() {
        return connector;
    }

    public boolean isConnected() {
        return connector != null && connector.getState() == Connector.STATE_CONNECTED;
    }

    public boolean getCommandStatus() {
        return commandStatus;
    }

    public void setCommandStatus(boolean commandStatus) {
        this.commandStatus = commandStatus;
    }

    public boolean isFix() {
        return isFix;
    }

    public void setIsFix(boolean isFix) {
        this.isFix = isFix;
    }

    /** Writes the command text to the device; false when the link is down or the write fails. */
    public boolean sendText(String text) {
        return isConnected() && connector.write(text.getBytes(StandardCharsets.US_ASCII));
    }
}
