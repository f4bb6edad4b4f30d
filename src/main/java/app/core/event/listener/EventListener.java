package app.core.event.listener;

/**
 * Receives the events it registered for on an EventBus channel, on the main thread.
 */
public interface EventListener {
    void onEvent(Object sender, int eventType, Object... args);
}
