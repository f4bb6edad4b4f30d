/*
 * Runs each request's doInBackground on a shared cached thread pool and hands the result back on
 * the main thread through a Handler. One instance per application context holds a set of cancelled
 * request codes: request clears its code on start, cancel adds it, and the main-thread step drops
 * the result of a code found there. With withDialog and a callback that is itself a Context, a
 * progress dialog shows on that context until the answer arrives.
 */
package app.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.common.net.callback.NetworkCallback;
import app.ui.dialog.DialogUtils;
import app.util.NetworkUtils;

/**
 * Runs the requests of screens and dialogs: the callback's doInBackground(code) on a worker thread,
 * then onSuccess or onFailure on the main thread, optionally behind a progress dialog. A request
 * cancelled before it ends reports nothing.
 */
public class HttpRequester {
    /** onFailure codes: no network, or the request failed (doInBackground threw). */
    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_SERVICE = -2;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static HttpRequester instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Integer> cancelled = new HashSet<>();

    private HttpRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpRequester getInstance(Context context) {
        // The instance is rebuilt only when the caller's application context differs from the one
        // held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HttpRequester(context);
        }
        return instance;
    }

    public void request(int requestCode, NetworkCallback callback) {
        request(requestCode, false, callback);
    }

    public void request(final int requestCode, boolean withDialog, final NetworkCallback callback) {
        // Clearing the code first means a cancel issued before this request starts has no effect
        // on it.
        synchronized (cancelled) {
            cancelled.remove(requestCode);
        }
        // Without network onFailure runs at once on the calling thread, with no dialog and a null
        // payload.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailure(requestCode, ERROR_NO_NETWORK, null);
            return;
        }
        final Context dialogContext = withDialog && callback instanceof Context ? (Context) callback : null;
        if (dialogContext != null) {
            DialogUtils.showProgressDialog(dialogContext);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                Exception error = null;
                try {
                    result = callback.doInBackground(requestCode);
                } catch (Exception e) {
                    // A thrown exception becomes a failure whose payload is its message, reported
                    // as ERROR_SERVICE.
                    result = e.getMessage();
                    error = e;
                }
                final Object answer = result;
                final boolean failed = error != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the cancel check, so a cancelled request
                        // still closes it.
                        if (dialogContext != null) {
                            DialogUtils.dismissProgressDialog(dialogContext);
                        }
                        synchronized (cancelled) {
                            // remove both tests and clears the flag; with two running requests of
                            // one code, the first to end consumes the cancel.
                            if (cancelled.remove(requestCode)) {
                                return;
                            }
                        }
                        if (failed) {
                            callback.onFailure(requestCode, ERROR_SERVICE, answer);
                        } else {
                            callback.onSuccess(requestCode, answer);
                        }
                    }
                });
            }
        });
    }

    /** The request of this code, when it is running, reports nothing when it ends. */
    public void cancel(int requestCode) {
        synchronized (cancelled) {
            cancelled.add(requestCode);
        }
    }
}
