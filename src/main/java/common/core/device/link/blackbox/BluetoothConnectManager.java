package common.core.device.link.blackbox;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import app.core.device.connection.ConnectionState;
import app.serial.HexUtil;

/**
 * The Bluetooth link to the MaxDrive dongle (serial numbers 98943...), its black-box commands and
 * the dialogs the black-box screens ask with. The outcome of a connect goes out as the broadcasts
 * DPUDeviceConnectSuccess / DPUDeviceConnectFail (extra "deviceName"), which the history screen
 * hands to the connection listener.
 */
public class BluetoothConnectManager {
    public static final String DEVICE_PREFIX = "98943";
    public static final String ACTION_CONNECT_SUCCESS = "DPUDeviceConnectSuccess";
    public static final String ACTION_CONNECT_FAIL = "DPUDeviceConnectFail";

    public interface ConnectionListener {
        void onConnected(Intent data);

        void onConnectFailed(Intent data);
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public interface VersionCallback {
        void onVersion(String version);
    }

    public interface ModeSwitchCallback {
        void onFailure(int reason);

        void onSuccess(ConnectionState state);
    }

    public static final int SWITCH_NOT_CONNECTED = 1;
    public static final int SWITCH_REFUSED = 2;

    private static BluetoothConnectManager instance;

    public ConnectionListener connectionListener;
    public ConnectionState connection;
    public boolean syncing;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized BluetoothConnectManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnectManager();
        }
        return instance;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Links to the first paired dongle; the outcome is broadcast. Without Bluetooth, without a
     * paired dongle or when it does not answer, the link fails.
     */
    public void connect(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String name = findPairedDongle();
                ConnectionState state = name == null ? null : new ConnectionState(name);
                boolean linked = state != null && state.open();
                connection = linked ? state : null;
                Intent intent = new Intent(linked ? ACTION_CONNECT_SUCCESS : ACTION_CONNECT_FAIL);
                intent.putExtra("deviceName", name == null ? "" : name);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        }).start();
    }

    /** Links again, as connect does. */
    public void requestConnect(Context context) {
        connect(context);
    }

    public static String findPairedDongle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter == null || !adapter.isEnabled() || adapter.getBondedDevices() == null) {
                return null;
            }
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getName() != null && device.getName().startsWith(DEVICE_PREFIX)) {
                    return device.getName();
                }
            }
        } catch (SecurityException e) {
            // no Bluetooth permission: no dongle can be found
        }
        return null;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /** Drops the link. */
    public void close() {
        syncing = false;
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /** The dongle has started sending its records. */
    public void onSyncStart() {
        syncing = true;
    }

    /**
     * Puts the dongle in its black-box mode (sub command "00") off the UI thread's caller; the
     * link is handed on when the dongle agrees.
     */
    public void switch2BlackBox(ModeSwitchCallback callback) {
        ConnectionState state = connection;
        if (state == null) {
            callback.onFailure(SWITCH_NOT_CONNECTED);
            return;
        }
        String[] answer = DataParser.requestStatus(state, "00");
        if (answer != null && DataParser.STATUS_OK.equals(answer[1])) {
            callback.onSuccess(state);
        } else {
            callback.onFailure(SWITCH_REFUSED);
        }
    }

    /** Wipes the records on the dongle (sub command "04"); true when the dongle confirms it. */
    public boolean clearData() {
        String[] answer = DataParser.requestStatus(connection, "04");
        return answer != null && DataParser.STATUS_OK.equals(answer[1]);
    }

    /** Asks the dongle for its firmware version ("" when it gives none); the answer comes on the UI thread. */
    public void requestVersion(String deviceName, final VersionCallback callback) {
        final ConnectionState state = connection;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] answer = DataParser.requestStatus(state, "01");
                final String version = answer != null && DataParser.STATUS_OK.equals(answer[1])
                        ? new String(HexUtil.hexToBytes(answer[2]), StandardCharsets.US_ASCII).trim() : "";
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVersion(version);
                    }
                });
            }
        }).start();
    }

    // ---- dialogs

    /** A question with a positive and a negative button. */
    public AlertDialog showDialog(Context context, int positiveText, int negativeText, int message,
                                  boolean cancelable, final DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onCancel();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    public AlertDialog showSyncDialog(Context context, int positiveText, int negativeText, int message,
                                      boolean cancelable, DialogCallback callback) {
        return showDialog(context, positiveText, negativeText, message, cancelable, callback);
    }

    public AlertDialog showConfirmDialog(Context context, int message, DialogCallback callback) {
        return showDialog(context, android.R.string.ok, android.R.string.cancel, message, true, callback);
    }

    public AlertDialog showReconnectDialog(Context context, int message, DialogCallback callback) {
        return showDialog(context, android.R.string.ok, android.R.string.cancel, message, false, callback);
    }

    public AlertDialog showFirmwareUpdateDialog(Context context, int message, DialogCallback callback) {
        return showDialog(context, android.R.string.ok, android.R.string.cancel, message, true, callback);
    }

    /** A message with one button. */
    public AlertDialog showTipDialog(Context context, int message, final DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onConfirm();
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }
}
