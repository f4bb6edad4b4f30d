package app.core.pro.module.tpms;

import android.content.Context;

import app.core.device.connection.ConnectionState;
import common.core.device.connection.Connector;

/**
 * The link to the TPMS tool (the sensor programming gun) that the TPMS screens share.
 */
public class TpmsManager {

    /** Editions that let any Bluetooth device be picked, not only the saved one. */
    public static boolean anyDeviceAllowed;

    private static TpmsManager instance;

    public final Context context;
    public Connector connector;
    private ConnectionState connectionState;
    /** A tire selection the TPMS screens must send again when their page is set up. */
    private boolean pendingSelect;

    private TpmsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TpmsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TpmsManager(context);
        }
        return instance;
    }

    /** The TPMS page was opened from the toolbox (not from a diagnosis). */
    public boolean fromToolbox;

    public void setFromToolbox(boolean fromToolbox) {
        this.fromToolbox = fromToolbox;
    }

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
        this.connectionState = connector == null ? null : new ConnectionState(connector);
    }

    /** The command channel of the tool's link, or null while no tool is linked. */
    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /** Tells the tool which tab and tire the screen has selected. */
    public boolean sendSelectCommand(ConnectionState state, String text) {
        return state != null && state.sendText(text);
    }

    /** Tells the tool which unit (or ID format) the screen shows for a column type. */
    public boolean sendUnitCommand(ConnectionState state, String unitType, String unitIndex) {
        return state != null && state.sendText(unitType + unitIndex);
    }

    public boolean isPendingSelect() {
        return pendingSelect;
    }

    public void setPendingSelect(boolean pendingSelect) {
        this.pendingSelect = pendingSelect;
    }

    /** Drops the link to the tool. */
    public void disconnect() {
        if (connector != null) {
            connector.disconnect();
            connector = null;
            connectionState = null;
        }
    }

    /** Whether a TPMS tool is linked now. */
    public static synchronized boolean isRunning() {
        return instance != null && instance.connector != null;
    }
}
