/*
 * Downloads one URL into a local file on a new thread with OkHttp, copying the body in 8 KB chunks
 * and telling the listener, on that worker thread, of each change of whole percent and then of
 * success or failure. cancel sets a volatile flag checked after each read, and with interrupt also
 * cancels the stored call so an ongoing read fails at once. Any IOException, a non-2xx status,
 * missing body or cancel included, deletes the partial file before onFailure. One flag and one
 * call serve the instance, so a second download resets the flag of the first.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads one file on a worker thread, reporting progress to a listener. */
public class SoftFileInfo {
    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean cancelled;
    private volatile Call call;

    public interface DownloadListener2 {
        void onProgress(String url, int ratio);

        void onFailure(String url);

        void onSuccess(String url, String dest);
    }

    /** Fetches url into the file dest; the listener hears the percent done and the end. */
    public void download(final String url, final String dest, final DownloadListener2 listener) {
        // Cleared on the caller's thread before the worker starts, so a cancel made before this
        // call does not stop the new download.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dest);
                try {
                    call = client.newCall(new Request.Builder().url(url).build());
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IOException("HTTP " + response.code());
                        }
                        long total = response.body().contentLength();
                        File parent = file.getParentFile();
                        if (parent != null && !parent.isDirectory()) {
                            parent.mkdirs();
                        }
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            long done = 0;
                            int lastRatio = -1;
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                if (cancelled) {
                                    throw new IOException("cancelled");
                                }
                                out.write(buf, 0, n);
                                done += n;
                                // An unknown length makes contentLength -1, so progress stays 0; 2
                                // 500 000 of 10 000 000 bytes gives 25.
                                int ratio = total > 0 ? (int) (done * 100 / total) : 0;
                                // Reporting only on a change keeps the listener to about 101 calls
                                // rather than one per chunk.
                                if (ratio != lastRatio) {
                                    lastRatio = ratio;
                                    listener.onProgress(url, ratio);
                                }
                            }
                        }
                    }
                    listener.onSuccess(url, dest);
                } catch (IOException e) {
                    file.delete();
                    listener.onFailure(url);
                }
            }
        }, "SoftFileInfo-download").start();
    }

    /** Stops the download; with interrupt the connection is closed at once. */
    public void cancel(boolean interrupt) {
        cancelled = true;
        Call current = call;
        if (interrupt && current != null) {
            current.cancel();
        }
    }
}
