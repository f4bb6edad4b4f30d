package app.core.device;

import app.core.device.connection.ConnectionState;
import app.main.core.remote.RemoteDeviceFactory;
import app.serial.IpConfig;

/**
 * The VCI device link: its remote device service and the static address of the secondary link.
 */
public class DeviceManager {
    private static DeviceManager instance;

    public RemoteDeviceFactory remoteDeviceFactory;
    public IpConfig ipConfig;
    public boolean staticIpEnabled;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public RemoteDeviceFactory getRemoteDeviceFactory() {
        return remoteDeviceFactory;
    }

    public IpConfig getIpConfig() {
        return ipConfig;
    }

    public boolean isStaticIpEnabled() {
        return staticIpEnabled;
    }

    public static final int COMM_BLUETOOTH = 0;
    public static final int COMM_WIFI = 1;
    public static final int COMM_SERIALPORT = 2;

    /**
     * How the VCI is linked, as the link-mode settings say: COMM_SERIALPORT, COMM_WIFI, else
     * COMM_BLUETOOTH.
     */
    public int getCommType() {
        android.content.Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        if (context != null && app.serial.ContextUtil.isSerialPortLinkMode(context)) {
            return COMM_SERIALPORT;
        }
        if (context != null && app.serial.ContextUtil.isWifiLinkMode(context)) {
            return COMM_WIFI;
        }
        return COMM_BLUETOOTH;
    }

    /** The link type set for the next connection; -1 while none is set. */
    public int deviceType = -1;

    /** The link type of the device: the one set for this connection, else the link mode's. */
    public int getDeviceType() {
        return deviceType >= 0 ? deviceType : getCommType();
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /** True when the Bluetooth link runs over Bluetooth Low Energy (setting "ble_mode"). */
    public boolean isBleMode() {
        android.content.Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        return context != null && getDeviceType() == COMM_BLUETOOTH
                && app.core.common.prefs.PreferenceStore.getInstance(context).getBoolean("ble_mode", false);
    }

    /** A black-box (MaxDrive) sync holds the Bluetooth link: other users of the link wait. */
    public boolean syncRunning;

    public boolean isSyncRunning() {
        return syncRunning;
    }

    public void setSyncRunning(boolean syncRunning) {
        this.syncRunning = syncRunning;
    }

    /** The open link to the VCI, or null while none is open. */
    public ConnectionState currentState;

    public ConnectionState getCurrentState() {
        return currentState;
    }

    /** connect: the VCI answered over the link. */
    public static final int CONNECT_LINKED = 1;
    /** connect: no link was made (the link screen takes over). */
    public static final int CONNECT_NONE = 0;

    public int connectResult = CONNECT_NONE;

    /** The result of the last connect. */
    public int getConnectResult() {
        return connectResult;
    }

    /** Drops the link to the VCI and forgets the link type chosen for it. */
    public void resetConnection() {
        if (currentState != null) {
            currentState.close();
            currentState = null;
        }
        deviceType = -1;
        connectResult = CONNECT_NONE;
        app.cert.online.ConnectionManager.onStateChanged(app.cert.online.ConnectionManager.STATE_DISCONNECTED, false);
    }

    /**
     * Links the VCI of the serial number in use over the link mode's link (Wi-Fi or the serial
     * port; Bluetooth goes through the link screen). The link state is told as it changes.
     */
    public void connect(android.content.Context context, boolean showProgress) {
        app.cert.online.ConnectionManager.onStateChanged(app.cert.online.ConnectionManager.STATE_CONNECTING, false);
        currentState = new ConnectionState(
                app.core.common.prefs.PreferenceStore.getInstance(context).getString("serialNo", ""));
        boolean linked = getCommType() != COMM_BLUETOOTH && currentState.open();
        if (!linked) {
            currentState = null;
        }
        connectResult = linked ? CONNECT_LINKED : CONNECT_NONE;
        app.cert.online.ConnectionManager.onStateChanged(linked ? app.cert.online.ConnectionManager.STATE_CONNECTED
                : app.cert.online.ConnectionManager.STATE_DISCONNECTED, false);
    }

    /**
     * A firmware repair waits for its link: 1 while the link page is making the link the repair
     * will write the firmware over, 0 otherwise.
     */
    public int firmwareFixSubMode;

    public int getFirmwareFixSubMode() {
        return firmwareFixSubMode;
    }

    public void setFirmwareFixSubMode(int firmwareFixSubMode) {
        this.firmwareFixSubMode = firmwareFixSubMode;
    }

    /** Back to the state of no repair running (the link itself is dropped by resetConnection). */
    public void resetState() {
        firmwareFixSubMode = 0;
    }

    /** Whether the link to the VCI is kept alive while the app is in the background. */
    public boolean backgroundMode;

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }
}
