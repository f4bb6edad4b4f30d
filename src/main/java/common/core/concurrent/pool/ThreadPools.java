package common.core.concurrent.pool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One worker thread per name: the work a screen hands to its name runs in turn, off the UI thread. */
public class ThreadPools {
    private static final Map<String, ExecutorService> POOLS = new HashMap<>();

    public static synchronized ExecutorService get(String name) {
        ExecutorService pool = POOLS.get(name);
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newSingleThreadExecutor();
            POOLS.put(name, pool);
        }
        return pool;
    }
}
