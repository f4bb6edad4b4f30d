package app.vds.cdms.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.vds.cdms.EcuDownloadBean;

/**
 * Fetches the ECUs' flash files one download at a time, in the order they were queued: each file
 * of a download (and of its difference packages) goes to its folder, into the temporary folder
 * first where it has one; the progress is the share of files fetched. The callbacks are called on the main thread. start() lets the queue
 * run; stopAll() cancels the running download and empties the queue.
 */
public class EcuDownloadManager {
    private static EcuDownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedList<Object[]> queue = new LinkedList<>();
    private boolean running;
    private boolean stopped = true;
    private volatile boolean cancelled;

    public static synchronized EcuDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new EcuDownloadManager();
        }
        return instance;
    }

    /** Lets queued downloads run (after stopAll). */
    public synchronized void start() {
        stopped = false;
        cancelled = false;
    }

    public synchronized void enqueue(EcuDownloadBean bean, DownloadCallback callback) {
        queue.add(new Object[] {bean, callback});
        startNext();
    }

    /** Runs the next queued download unless one runs. */
    public synchronized void startNext() {
        if (running || stopped || queue.isEmpty()) {
            return;
        }
        final Object[] next = queue.removeFirst();
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download((EcuDownloadBean) next[0], (DownloadCallback) next[1]);
            }
        }).start();
    }

    public synchronized boolean isQueueEmpty() {
        return queue.isEmpty() && !running;
    }

    public synchronized void stopAll() {
        stopped = true;
        cancelled = true;
        queue.clear();
    }

    private void download(final EcuDownloadBean bean, final DownloadCallback callback) {
        main.post(() -> callback.onStart(bean));
        List<EcuDownloadBean.UrlBean> files = new ArrayList<>(bean.getUrlBeans());
        for (EcuDownloadBean sub : bean.getDiffSoftDownloadBean().values()) {
            files.addAll(sub.getUrlBeans());
        }
        int total = 0;
        for (EcuDownloadBean.UrlBean file : files) {
            if (!file.isNoNeeDownload()) {
                total++;
            }
        }
        int fetched = 0;
        boolean success = true;
        for (EcuDownloadBean.UrlBean file : files) {
            if (file.isNoNeeDownload()) {
                continue;
            }
            if (cancelled || !fetch(file)) {
                success = false;
                break;
            }
            final int percent = ++fetched * 100 / total;
            main.post(() -> callback.onProgress(bean, percent));
        }
        final boolean result = success;
        final boolean wasCancelled = cancelled;
        synchronized (this) {
            running = false;
        }
        main.post(() -> {
            if (wasCancelled) {
                callback.onCancel(bean);
            } else {
                callback.onFinish(bean, result);
            }
            startNext();
        });
    }

    private boolean fetch(EcuDownloadBean.UrlBean file) {
        File folder = new File(file.getTemporaryPath() != null ? file.getTemporaryPath() : file.getFilePath());
        File target = new File(file.getFilePath(), file.getFileName());
        File part = new File(folder, file.getFileName());
        if (!folder.isDirectory() && !folder.mkdirs() || !target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(file.getUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    if (cancelled) {
                        throw new IOException("Download cancelled");
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return part.equals(target) || part.renameTo(target);
        } catch (IOException | RuntimeException e) {
            part.delete();
            return false;
        }
    }
}
