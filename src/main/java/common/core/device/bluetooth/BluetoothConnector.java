/*
 * Opens an RFCOMM socket to one device on a background thread and, once linked, keeps that thread
 * in a blocking read loop that broadcasts each accepted chunk. State is shared across threads:
 * connect and read set and test it, write needs STATE_CONNECTED and a socket, and disconnect
 * resets it to STATE_NONE before closing the socket. Because of that order, a close that breaks
 * the pending connect or read is told apart from a real failure, and only a real failure is
 * broadcast as ACTION_CONNECT_FAILED.
 */
package common.core.device.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import common.core.device.connection.Connector;

/**
 * Serial (RFCOMM) link to a Bluetooth device on the given service UUID. When the link is made it
 * sends ACTION_CONNECTED with the device name; frames read from it that pass the receive filter
 * are sent as ACTION_DATA.
 */
public class BluetoothConnector extends Connector {

    public static final String ACTION_CONNECTED = "common.core.device.bluetooth.CONNECTED";
    public static final String ACTION_CONNECT_FAILED = "common.core.device.bluetooth.CONNECT_FAILED";
    public static final String ACTION_DATA = "common.core.device.bluetooth.DATA";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DATA = "data";

    public final Context context;
    /**
     * The link serves a firmware repair (the device in its boot mode): its linking is also told as
     * DPUDeviceConnectSuccess / DPUDeviceConnectFail with isFix, which the firmware update waits for.
     */
    public final boolean fixed;
    public final String deviceName;
    public final UUID serviceUuid;
    public BluetoothSocket socket;

    public BluetoothConnector(Context context, boolean fixed, String deviceName, String serviceUuid) {
        // The application context is kept so a background thread that outlives the screen does not
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        this.fixed = fixed;
        this.deviceName = deviceName;
        // UUID.fromString throws IllegalArgumentException here when the service string is not a
        // valid UUID.
        this.serviceUuid = UUID.fromString(serviceUuid);
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void connect(final BluetoothDevice device) {
        state = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = device.createRfcommSocketToServiceRecord(serviceUuid);
                    // Blocks until the link is made or fails; on failure the IOException goes to
                    // the catch below.
                    socket.connect();
                    state = STATE_CONNECTED;
                    context.sendBroadcast(new Intent(ACTION_CONNECTED).putExtra(EXTRA_NAME, deviceName));
                    if (fixed) {
                        context.sendBroadcast(new Intent("DPUDeviceConnectSuccess").putExtra("isFix", true));
                    }
                    read(socket.getInputStream());
                } catch (IOException e) {
                    // STATE_NONE here means disconnect ran and closed the socket, so the error is
                    // the expected result of that close and nothing is reported.
                    if (state == STATE_NONE) {
                        return;
                    }
                    state = STATE_NONE;
                    BluetoothSocket failed = socket;
                    if (failed != null) {
                        try {
                            failed.close();
                        } catch (IOException ignored) {
                        }
                        socket = null;
                    }
                    context.sendBroadcast(new Intent(ACTION_CONNECT_FAILED).putExtra(EXTRA_NAME, deviceName));
                    if (fixed) {
                        context.sendBroadcast(new Intent("DPUDeviceConnectFail").putExtra("isFix", true).putExtra("message", e.getMessage()));
                    }
                }
            }
        }, "bt-connector").start();
    }

    public void read(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        // Each read is handled as one chunk of up to 1024 bytes; the loop ends when disconnect
        // changes the state or read returns -1 at the end of the stream.
        while (state == STATE_CONNECTED && (count = in.read(buffer)) > 0) {
            if (receiveFilter == null || receiveFilter.accept(buffer, 0, count)) {
                // The chunk is copied because the buffer is reused by the next read.
                byte[] frame = new byte[count];
                System.arraycopy(buffer, 0, frame, 0, count);
                context.sendBroadcast(new Intent(ACTION_DATA).putExtra(EXTRA_NAME, deviceName).putExtra(EXTRA_DATA, frame));
            }
        }
    }

    @Override
    public boolean write(byte[] data) {
        // A local copy keeps the check and the write on the same socket while disconnect may null
        // the field from another thread.
        BluetoothSocket current = socket;
        if (state != STATE_CONNECTED || current == null) {
            return false;
        }
        try {
            current.getOutputStream().write(data);
            current.getOutputStream().flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void disconnect() {
        state = STATE_NONE;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
