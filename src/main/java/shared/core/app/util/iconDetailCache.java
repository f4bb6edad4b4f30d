package shared.core.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The details of the vehicle-software icons the car pickers have looked up, by soft package id. They
 * are kept while the picker (CarIconActivity) is open and dropped when it closes.
 */
public class iconDetailCache {
    private static iconDetailCache instance;

    private final Map<String, Object> details = new HashMap<>();

    public static synchronized iconDetailCache getInstance() {
        if (instance == null) {
            instance = new iconDetailCache();
        }
        return instance;
    }

    /** Drops every cached detail. */
    public synchronized void clear() {
        details.clear();
    }
}
