package listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements thread-safe event dispatching. Any class which
 * wishes to receive events must implement the {@link Listener}
 * interface.
 */
public class EventDispatcher {
    public final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Dispatches the specified event to a snapshot of the registered listeners.
     *
     * @param evt The event to be dispatched
     */
    public void dispatch(Event evt) {
        // Copies the list under the lock, then calls listeners outside it, so a listener that
        // changes the list only affects later dispatches.
        Listener[] array;
        int max;
        synchronized (this) {
            array = listeners.toArray(new Listener[0]);
            max = array.length;
        }
        for (int i = 0; i < max; i++) {
            array[i].onEvent(evt);
        }
    }
}
