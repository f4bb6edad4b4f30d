package common.core.device.utils.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Background work done one task after another, in the order it was handed in. */
public class TaskQueue {
    private static TaskQueue instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
