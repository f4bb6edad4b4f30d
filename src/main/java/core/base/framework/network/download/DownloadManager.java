package core.base.framework.network.download;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.device.listener.DownloadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files one after the other on its own thread. startAll runs the tasks added so far as a
 * batch; queueTask adds one and starts it when nothing is downloading. A failed file is tried
 * again up to the retry count (when retries are on), then reported with "TooMuchFailure"; a
 * stopped one is reported with "Stop". An HTTP error is reported with its status code as the
 * error and the answer's headers. The listener hears of a file's end, a failure and the batch's end
 * on the main thread.
 */
public class DownloadManager {
    private final int maxRetries;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private final LinkedList<DownloadParam> tasks = new LinkedList<>();
    private volatile DownloadListener listener;
    private volatile boolean retryEnabled;
    private volatile boolean running;
    private volatile boolean stopped;
    private volatile DownloadParam currentTask;
    private Thread worker;
    /** The listener is told on the main thread (it updates the screen); progress comes from the worker. */
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
    private int successAmount;

    public DownloadManager(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void addTask(DownloadParam param) {
        tasks.add(param);
    }

    public synchronized int getTaskCount() {
        return tasks.size() + (currentTask != null ? 1 : 0);
    }

    /** The file being downloaded, or null. */
    public DownloadParam getCurrentTask() {
        return currentTask;
    }

    /** A batch started by startAll is under way. */
    public boolean isRunning() {
        return running;
    }

    /** A file is being downloaded. */
    public boolean isDownloading() {
        return currentTask != null;
    }

    public synchronized void startAll() {
        successAmount = 0;
        running = true;
        startWorker();
    }

    /** Adds the task; it starts at once when nothing is downloading. */
    public synchronized void queueTask(DownloadParam param) {
        tasks.add(param);
        startWorker();
    }

    /** Drops the task of that file; the one being downloaded is stopped. */
    public synchronized void cancel(String fileName) {
        for (DownloadParam task : new ArrayList<>(tasks)) {
            if (task.getFileName().equals(fileName)) {
                tasks.remove(task);
            }
        }
        if (currentTask != null && currentTask.getFileName().equals(fileName) && worker != null) {
            worker.interrupt();
        }
    }

    /** Stops the downloads: the queue is emptied and the file being downloaded is dropped. */
    public synchronized void stop() {
        stopped = true;
        tasks.clear();
        running = false;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void startWorker() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runTasks();
            }
        }, "DownloadManager");
        worker.start();
    }

    private void runTasks() {
        String lastPath = null;
        String lastName = null;
        boolean wasRunning = false;
        while (!stopped) {
            DownloadParam task;
            synchronized (this) {
                task = tasks.poll();
                currentTask = task;
                Thread.interrupted();
                if (task == null) {
                    wasRunning = running;
                    running = false;
                    worker = null;
                }
            }
            if (task == null) {
                break;
            }
            download(task);
            lastPath = task.getSavePath();
            lastName = task.getFileName();
            currentTask = null;
        }
        synchronized (this) {
            if (worker == Thread.currentThread()) {
                currentTask = null;
                running = false;
            }
        }
        final DownloadListener l = listener;
        if (wasRunning && !stopped && l != null) {
            final String path = lastPath;
            final String name = lastName;
            final int amount = successAmount;
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onFinish(amount, 0, path, name);
                }
            });
        }
    }

    private void download(final DownloadParam task) {
        int tries = 0;
        while (true) {
            Header[] headers = null;
            try {
                Request request = new Request.Builder().url(task.getUrl()).build();
                try (Response response = client.newCall(request).execute()) {
                    headers = toHeaders(response);
                    if (!response.isSuccessful() || response.body() == null) {
                        report(task, String.valueOf(response.code()), headers);
                        return;
                    }
                    save(task, response);
                }
                successAmount++;
                final DownloadListener l = listener;
                final Header[] answer = headers;
                if (l != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onStart(task.getFileName(), task.getSavePath(), answer, task);
                        }
                    });
                }
                return;
            } catch (IOException e) {
                if (stopped || Thread.interrupted()) {
                    report(task, "Stop", headers);
                    return;
                }
                tries++;
                if (!retryEnabled || tries > maxRetries) {
                    String message = String.valueOf(e.getMessage());
                    report(task, e instanceof java.net.UnknownHostException ? "UnknownHostException " + message
                            : tries > maxRetries && retryEnabled ? "TooMuchFailure " + message : message, headers);
                    return;
                }
            }
        }
    }

    private void save(DownloadParam task, Response response) throws IOException {
        File file = new File(task.getSavePath());
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        long total = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (stopped || Thread.currentThread().isInterrupted()) {
                    throw new IOException("Stop");
                }
                out.write(buf, 0, n);
                done += n;
                DownloadListener l = listener;
                if (l != null && total > 0) {
                    l.onProgress(task.getFileName(), (int) done, (int) total);
                }
            }
        }
    }

    private void report(final DownloadParam task, final String error, final Header[] headers) {
        final DownloadListener l = listener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(task.getFileName(), error, task, headers);
                }
            });
        }
    }

    private static Header[] toHeaders(Response response) {
        List<Header> headers = new ArrayList<>();
        for (String name : response.headers().names()) {
            headers.add(new BasicHeader(name, response.header(name)));
        }
        return headers.toArray(new Header[0]);
    }
}
