/*
 * Each call starts its own thread that streams the URL into a file named fileName in
 * FileUtils.getDownloadDir. It then posts the outcome to the main looper, so the callback runs on
 * the UI thread. Success is told by a non-empty absolute path; any exception along the way leaves
 * the path "".
 */
package app.core.main.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.core.main.util.FileUtils;

/** Downloads a companion app's APK into the download folder, off the main thread. */
public class ApkDownloader {

    public interface DownloadCallback {
        /** The saved file's path, or "" when the download failed. Called on the main thread. */
        void onDownloaded(String path);
    }

    public void download(Context context, final String url, final String fileName, final DownloadCallback callback) {
        // The Handler is bound to the main looper, not the caller's thread, so the post from the
        // worker always reaches the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = "";
                File target = new File(FileUtils.getDownloadDir(), fileName);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Try-with-resources closes both streams before the finally block disconnects
                    // the connection.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        // The path is set only after the copy loop ends without an exception, so a
                        // failure partway through still reports "".
                        path = target.getAbsolutePath();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The lambda-free inner Runnable needs a final copy of path to capture it.
                final String result = path;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloaded(result);
                    }
                });
            }
        }).start();
    }
}
