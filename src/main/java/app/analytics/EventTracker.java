package app.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.common.util.Logger;

/**
 * Counts the functions the user opens, for the usage statistics: one record per event, under the
 * id the event is counted for (the serial number in use, AppUtils.getTrackingId).
 */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private static final int MAX_EVENTS = 500;
    private final List<String> events = new ArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String id, String event) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(id + ":" + event);
        Logger.debug("EventTracker", id, " ", event);
    }

    /** The events recorded so far ("id:event"), oldest first. */
    public synchronized List<String> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
