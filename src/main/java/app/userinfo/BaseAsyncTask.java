package app.userinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.common.net.exception.ServiceException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs numbered requests off the main thread: request(code) calls doInBackground(code) on a worker
 * thread and hands its result to onSuccess on the main thread, or, when it throws, calls onFailure
 * with STATE_ERROR and the exception.
 */
public class BaseAsyncTask {
    public static final int STATE_ERROR = -1;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    public void request(final int requestCode) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object result = doInBackground(requestCode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(requestCode, result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(requestCode, STATE_ERROR, e);
                        }
                    });
                }
            }
        });
    }

    public Object doInBackground(int requestCode) throws ServiceException {
        return null;
    }

    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object data) {
    }
}
