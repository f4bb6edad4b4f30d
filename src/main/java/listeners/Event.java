package listeners;

/**
 * This is the base interface for all events that can be dispatched.
 */
public interface Event {
}
