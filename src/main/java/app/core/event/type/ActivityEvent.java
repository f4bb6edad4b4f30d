package app.core.event.type;

/**
 * The channel of the events the screens and services send each other (numbered events, see
 * EventBus).
 */
public class ActivityEvent {
}
