/*
 * Keeps a process-wide list of Handlers and posts a new Message with the given what and data to
 * each one. All three methods lock the registry, so a register or unregister call made while a
 * broadcast is running waits until it ends.
 */
package app.core.report.handler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** The handlers of the running diagnosis that hear the report events (a message to each). */
public class HandlerRegistry {
    private static final HandlerRegistry INSTANCE = new HandlerRegistry();
    private final List<Handler> handlers = new ArrayList<>();

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Handler handler) {
        // Null and duplicate handlers are ignored, so each registered handler gets exactly one
        // message per event.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void unregister(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void notifyAll(int what, Object data) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(handler, what, data));
        }
    }
}
