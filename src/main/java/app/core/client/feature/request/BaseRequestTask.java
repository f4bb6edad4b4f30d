package app.core.client.feature.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.common.net.exception.ServiceException;
import app.util.NetworkUtils;
import e.diag.app.task.request.ActivateTaskListener;

/**
 * Runs a numbered request off the main thread: request(code) calls doInBackground(code) on a
 * worker, then onSuccess(code, result) or onFailure(code, errorCode, result) on the main thread.
 */
public class BaseRequestTask {
    /**
     * errorCode when the request needed the network and there is none.
     */
    public static final int ERROR_NO_NETWORK = 1;
    /**
     * errorCode when doInBackground threw a ServiceException (a failed call to a service).
     */
    public static final int ERROR_SERVICE = -200;
    /**
     * errorCode when doInBackground failed with any other exception.
     */
    public static final int ERROR_UNKNOWN = -999;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public Context context;
    /**
     * Listener the task reports its outcome to, for tasks that have one.
     */
    public ActivateTaskListener tipsDialog;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseRequestTask(Context context) {
        this.context = context;
    }

    /**
     * Starts the request. With checkNetwork and no network, onFailure(requestCode,
     * ERROR_NO_NETWORK, null) is called at once instead.
     */
    public void request(final int requestCode, boolean checkNetwork) {
        if (checkNetwork && context != null && !NetworkUtils.isNetworkAvailable(context)) {
            onFailure(requestCode, ERROR_NO_NETWORK, null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = doInBackground(requestCode);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(requestCode, result);
                        }
                    });
                } catch (final Exception e) {
                    final int errorCode = e instanceof ServiceException ? ERROR_SERVICE : ERROR_UNKNOWN;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(requestCode, errorCode, e);
                        }
                    });
                }
            }
        });
    }

    /**
     * The work of the request; runs on a worker thread. The result goes to onSuccess.
     */
    public Object doInBackground(int requestCode) throws ServiceException {
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int errorCode, Object result) {
    }

    /** Whether a service's answer code is its success (0). */
    public boolean isSuccessCode(int code) {
        return code == 0;
    }
}
