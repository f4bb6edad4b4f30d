package tasks.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named background queues: each name gets one worker thread that runs its tasks in order.
 */
public class FcaCloudClient {
    private static final Map<String, FcaCloudClient> QUEUES = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized FcaCloudClient getInstance(String name) {
        FcaCloudClient queue = QUEUES.get(name);
        if (queue == null) {
            queue = new FcaCloudClient();
            QUEUES.put(name, queue);
        }
        return queue;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
