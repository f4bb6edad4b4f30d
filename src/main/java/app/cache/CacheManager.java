package app.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages a web remote diagnosis has for the remote user (vehicle info, fault codes), kept
 * until the remote side takes them. The same message is kept once.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /** The library folder of the vehicle software the next diagnosis session loads (set by the pickers). */
    public static String libPath;
    private final List<String> messages = new ArrayList<>();
    private boolean stopped;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String message) {
        stopped = false;
        if (message != null && !messages.contains(message)) {
            messages.add(message);
        }
    }

    public synchronized void remove(String message) {
        messages.remove(message);
    }

    /** Hands the kept messages over, oldest first, and forgets them. */
    public synchronized List<String> send() {
        List<String> out = new ArrayList<>(messages);
        messages.clear();
        return out;
    }

    public synchronized void clear() {
        messages.clear();
    }

    /** The remote diagnosis ended: nothing is kept any more. */
    public synchronized void stop() {
        stopped = true;
        messages.clear();
    }

    public synchronized boolean isStopped() {
        return stopped;
    }
}
