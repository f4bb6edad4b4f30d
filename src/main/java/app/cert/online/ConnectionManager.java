package app.cert.online;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the VCI link, as the link service reports it, and the screens waiting on it. A
 * callback registered while the link is down hears the next change once and is then dropped.
 */
public class ConnectionManager {

    /** Link states. */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public interface ConnectionCallback {
        /** The link state changed; binderDied is true when the link service itself went away. */
        void onStateChanged(int state, boolean binderDied);
    }

    private static int state = STATE_DISCONNECTED;
    private static final List<ConnectionCallback> waiting = new ArrayList<>();

    public static synchronized void register(ConnectionCallback callback) {
        if (callback != null && !waiting.contains(callback)) {
            waiting.add(callback);
        }
    }

    public static synchronized void unregister(ConnectionCallback callback) {
        waiting.remove(callback);
    }

    public static synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public static synchronized int getState() {
        return state;
    }

    /** Called by the link service on each change; the waiting callbacks hear it once. */
    public static void onStateChanged(int newState, boolean binderDied) {
        List<ConnectionCallback> callbacks;
        synchronized (ConnectionManager.class) {
            state = binderDied ? STATE_DISCONNECTED : newState;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ConnectionCallback callback : callbacks) {
            callback.onStateChanged(newState, binderDied);
        }
    }

    /** Ends the link with the VCI: the state becomes disconnected and the callbacks hear it. */
    public static void stop() {
        onStateChanged(STATE_DISCONNECTED, false);
    }
}
