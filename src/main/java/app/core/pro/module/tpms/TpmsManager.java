package app.core.pro.module.tpms;

import android.content.Context;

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

    private TpmsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TpmsManager getInstance(Context context) {
        if (instance == null) {
            instance = new TpmsManager(context);
        }
        return instance;
    }

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    /** Drops the link to the tool. */
    public void disconnect() {
        if (connector != null) {
            connector.disconnect();
            connector = null;
        }
    }
}
