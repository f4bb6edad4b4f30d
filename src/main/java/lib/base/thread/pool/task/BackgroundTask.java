package lib.base.thread.pool.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work done off the main thread: doInBackground runs on a pooled worker, then onPostExecute gets
 * its result on the main thread.
 */
public abstract class BackgroundTask {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract Object doInBackground(Object... params);

    public void onPostExecute(Object result) {
    }

    public void execute(final Object... params) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
