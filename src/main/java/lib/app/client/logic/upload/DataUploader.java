package lib.app.client.logic.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431.MAX3.R;

import app.base.remote.client.FcaTokenResult;
import app.diag.client.cloud.battery.ResultCallback;

/**
 * The test station's upload of an emission test record: the record (JSON) goes to the station's
 * server (the station link of FcaTokenResult, server_ip/server_port in the settings) on a worker
 * thread; the callback hears on the main thread whether the station took it, or the network error.
 * After release, answers are no longer told.
 */
public class DataUploader {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public DataUploader(Context context) {
        this.context = context;
    }

    public void upload(final String record, final ResultCallback callback) {
        new Thread(() -> {
            final boolean sent = FcaTokenResult.getInstance().sendMessageNow(record);
            main.post(() -> {
                if (!released && callback != null) {
                    callback.onResult(sent, sent ? "" : context.getString(R.string.common_network_error));
                }
            });
        }).start();
    }

    /** Sends the data stream part of the record; its answer is not waited for. */
    public void uploadDataStream(String record) {
        upload(record, null);
    }

    public void release() {
        released = true;
    }
}
