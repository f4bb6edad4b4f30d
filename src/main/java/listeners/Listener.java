package listeners;

/**
 * All classes wishing to receive event dispatch notifications
 * must implement this interface.
 * <p/>
 * Any class which implements this can be added to an
 * {@link listeners.EventDispatcher }.
 */
public interface Listener {

    /**
     * Called when the associated event is dispatched from the
     * {@link EventDispatcher} into which this listener is registered.
     *
     * @param event The {@link Event} which is being dispatched
     */
    void onEvent(Event event);
}
