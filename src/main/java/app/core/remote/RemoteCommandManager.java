package app.core.remote;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages of a remote diagnosis between the two sides (the technician's and the watcher's): a
 * screen sends an event by name, and each registered listener (the remote link, and the screens
 * that follow the other side, until they are closed) gets it.
 */
public class RemoteCommandManager {
    public interface CommandListener {
        void onCommand(String action, Object data);
    }

    private static final RemoteCommandManager INSTANCE = new RemoteCommandManager();
    private final List<CommandListener> listeners = new CopyOnWriteArrayList<>();

    public static RemoteCommandManager getInstance() {
        return INSTANCE;
    }

    public void addListener(CommandListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A screen that follows the other side stops listening when it is closed. */
    public void removeListener(CommandListener listener) {
        listeners.remove(listener);
    }

    public void sendEvent(String action, Object data) {
        for (CommandListener listener : listeners) {
            listener.onCommand(action, data);
        }
    }
}
