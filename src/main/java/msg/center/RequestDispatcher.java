package msg.center;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands what one page answers to the page waiting for it: a page registers a request with its
 * callback, the answering page dispatches its data under the request's name, and the callback hears
 * it on the main thread (the last registration of a name is the one told).
 */
public class RequestDispatcher {
    private static RequestDispatcher instance;
    private final Map<String, ResponseCallback> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public synchronized void register(LocationRequest request, ResponseCallback callback) {
        callbacks.put(request.getName(), callback);
    }

    /** Drops the callback registered under the request's name, if it is still this one. */
    public synchronized void unregister(LocationRequest request, ResponseCallback callback) {
        if (callbacks.get(request.getName()) == callback) {
            callbacks.remove(request.getName());
        }
    }

    /** Tells the callback registered under the name (if any) the data. */
    public void dispatch(final String name, final Object data) {
        final ResponseCallback callback;
        synchronized (this) {
            callback = callbacks.get(name);
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(new Response<Object>(name, data));
                }
            });
        }
    }
}
