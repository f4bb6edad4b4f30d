package app.core.pro.ui.upgrade;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen to the next within the program (the upgrade centre's download
 * list to the download page): put under a key, taken by it.
 */
public class HandOverStore {
    private static final HandOverStore INSTANCE = new HandOverStore();
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static HandOverStore getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /** Takes the object away: it is handed over once. */
    public synchronized Object remove(String key) {
        return values.remove(key);
    }
}
