/*
 * Runs a listener's request off the main thread and reports back on it. request hands
 * doInBackground to a cached thread pool, and the result or the DataException message is posted
 * through a main-looper Handler to onSuccess or onFailure. One instance is kept per application
 * context.
 */
package common.core.framework.network.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.network.callback.OnDataListener;
import app.util.NetworkUtils;
import common.core.framework.network.exception.DataException;

/**
 * Runs OnDataListener requests: doInBackground on a worker thread, then onSuccess or onFailure on
 * the main thread.
 */
public class AsyncTaskManager {

    /** onFailure statuses: no network, or doInBackground threw a DataException. */
    public static final int STATUS_NO_NETWORK = -1;
    public static final int STATUS_DATA_ERROR = -2;

    private static AsyncTaskManager instance;

    public final Context context;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AsyncTaskManager getInstance(Context context) {
        // A call carrying another application context replaces the kept instance, so later callers
        // get a new pool and handler.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AsyncTaskManager(context);
        }
        return instance;
    }

    /**
     * Starts the request; with checkNetwork and no network it fails at once.
     */
    public void request(final int action, boolean checkNetwork, final OnDataListener listener) {
        // Without network the failure reaches the listener at once on the calling thread, before
        // any work is queued, with a null message.
        if (checkNetwork && !NetworkUtils.isNetworkAvailable(context)) {
            listener.onFailure(action, STATUS_NO_NETWORK, null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object data = listener.doInBackground(action);
                    // Posting through mainHandler moves onSuccess onto the main thread after
                    // doInBackground has returned.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(action, data);
                        }
                    });
                } catch (final DataException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The message is the exception's own and may be null.
                            listener.onFailure(action, STATUS_DATA_ERROR, e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
