/*
 * Keeps at most one pending run on a single-thread scheduler: schedule cancels the previous future
 * before queueing the new one, and release cancels it and stops the thread.
 */
package app.serial;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one task after a delay in seconds; a new schedule replaces the pending one.
 */
public class DelayedTask {
    public ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> pending;

    public synchronized void schedule(int seconds, Runnable task) {
        cancel();
        pending = executor.schedule(task, seconds, TimeUnit.SECONDS);
    }

    public synchronized void cancel() {
        if (pending != null) {
            // Passing false lets a task that has already started finish; only a run that has not
            // begun is dropped.
            pending.cancel(false);
            pending = null;
        }
    }

    public synchronized void release() {
        cancel();
        // From here on the executor refuses new work, so a later schedule throws
        // RejectedExecutionException.
        executor.shutdownNow();
    }
}
