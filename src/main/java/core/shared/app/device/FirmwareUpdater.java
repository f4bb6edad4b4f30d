/*
 * Checks the cloud for the newest device firmware and fetches it over HTTP into the download
 * directory, reporting each stage to the registered callbacks. startDownload registers a callback
 * and runs download on a new thread. download checks the network, queries the latest version, and
 * reuses a non-empty file of that version instead of transferring again. Bytes go to a ".part"
 * file that takes the final name only after a full read. Every callback call is posted to the
 * main-looper handler, and the static downloading flag is set only around the transfer.
 */
package core.shared.app.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.common.net.exception.ServiceException;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import lib.core.app.blackbox.FirmwareVersionChecker;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the newest MaxDrive dongle firmware. The callbacks come on the UI thread; the finished
 * file is handed on as "firmware_path" with its "firmware_version".
 */
public class FirmwareUpdater {
    /**
     * Result codes go to onResult and fail codes go to onFailed, so which callback fires tells
     * them apart, not the number.
     */
    public static final int RESULT_READY = 0;
    public static final int RESULT_NO_INFO = 2;
    public static final int FAIL_DOWNLOAD = 1;
    public static final int FAIL_NO_NETWORK = 2;

    public interface DownloadCallback {
        /** RESULT_READY: the newest firmware is already downloaded (data as onDownloaded); RESULT_NO_INFO: the cloud gave none. */
        void onResult(int errCode, Bundle data);

        void onProgress(int progress);

        void onDownloading();

        void onDownloaded(Bundle result);

        void onFailed(int reason);
    }

    public final Context context;
    /**
     * Listeners are notified in insertion order; addCallback keeps out null and a second add of
     * the same one. They are iterated only inside runnables posted to handler.
     */
    public final List<DownloadCallback> callbacks = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** True while a firmware file is being transferred (the update screen can't be left then). */
    public static volatile boolean downloading;

    public FirmwareUpdater(Context context) {
        this.context = context;
    }

    public void addCallback(DownloadCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void startDownload(DownloadCallback callback) {
        // The callback is added before the thread starts, so it is already registered when
        // onDownloading is posted.
        addCallback(callback);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /**
     * Blocks its caller through the query and the whole transfer, which is why startDownload runs
     * it on a new thread.
     */
    public void download() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            postFailed(FAIL_NO_NETWORK);
            return;
        }
        FirmwareVersionChecker.FirmwareInfo info;
        try {
            // A ServiceException from the query is treated like an empty answer and ends in
            // RESULT_NO_INFO.
            info = new FirmwareVersionChecker(context).queryLatest();
        } catch (ServiceException e) {
            info = null;
        }
        if (info == null || info.url == null || info.url.isEmpty()) {
            post(RESULT_NO_INFO, null);
            return;
        }
        // For version "1.2" the target is maxdrive_1.2.bin in the download directory.
        File file = new File(FileUtils.getDownloadDir(), "maxdrive_" + info.version + ".bin");
        final Bundle result = new Bundle();
        result.putString("firmware_path", file.getAbsolutePath());
        result.putString("firmware_version", info.version);
        // Only a finished transfer is renamed to this name, so a non-empty file here counts as
        // already downloaded and no request is made.
        if (file.exists() && file.length() > 0) {
            post(RESULT_READY, result);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacks) {
                    callback.onDownloading();
                }
            }
        });
        // Partial bytes go to a separate file, so an interrupted transfer never leaves a file that
        // the ready check above would accept.
        File part = new File(file.getPath() + ".part");
        downloading = true;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(info.url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // A non-2xx status or a missing body is thrown into the catch below, so it deletes
                // the part file and reports FAIL_DOWNLOAD.
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // With 4096 of 8192 bytes read, percent is 50. When the length is unknown,
                    // contentLength is -1 and percent stays 0, so onProgress fires once. Posting
                    // only on change caps the posts at 101.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (DownloadCallback callback : callbacks) {
                                    callback.onProgress(percent);
                                }
                            }
                        });
                    }
                }
            }
            // renameTo reports failure only by returning false, so the result is turned into an
            // exception to reach the same failure path.
            if (!part.renameTo(file)) {
                throw new IOException("can't keep " + file);
            }
        } catch (IOException | IllegalArgumentException e) {
            part.delete();
            postFailed(FAIL_DOWNLOAD);
            return;
        } finally {
            // Cleared on success and failure alike, before onDownloaded is posted.
            downloading = false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacks) {
                    callback.onDownloaded(result);
                }
            }
        });
    }

    private void post(final int code, final Bundle data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacks) {
                    callback.onResult(code, data);
                }
            }
        });
    }

    private void postFailed(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : callbacks) {
                    callback.onFailed(reason);
                }
            }
        });
    }
}
