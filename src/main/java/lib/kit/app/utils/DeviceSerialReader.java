package lib.kit.app.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.common.prefs.PreferenceStore;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Reads the serial number and verify code of the VCI linked to the tablet, as the link stored
 * them when it was made (deviceSerialNo, deviceSerialPassword). Without a linked VCI the read
 * fails.
 */
public class DeviceSerialReader {
    private final Context context;

    public DeviceSerialReader(Context context) {
        this.context = context;
    }

    /** The listener gets a bundle (action "readSerial", serialNum, password), on the main thread. */
    public void readSerial(final ActivateTaskListener listener) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        final String serialNo = prefs.getString("deviceSerialNo");
        final String password = prefs.getString("deviceSerialPassword");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (serialNo.isEmpty() || password.isEmpty()) {
                    listener.onFailure(-1);
                    return;
                }
                Bundle data = new Bundle();
                data.putString("action", "readSerial");
                data.putString("serialNum", serialNo);
                data.putString("password", password);
                listener.onSuccess(data);
            }
        });
    }
}
