package app.analytics;

import android.util.Log;

/**
 * Stand-in for the usage-analytics service: no analytics back end is run here, so each event is
 * only written to the log.
 */
public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void onEvent(String trackingId, String event) {
        Log.i("EventTracker", trackingId + ": " + event);
    }

    /** The toolbox of this kind was opened on the device with this serial number. */
    public void recordToolbox(String serialNo, String toolboxType) {
        Log.i("EventTracker", serialNo + ": toolbox " + toolboxType);
    }

    /** A feedback of the device's log of this vehicle software was sent (type 2). */
    public void record(String serialNo, String softName, int type) {
        Log.i("EventTracker", serialNo + ": " + softName + " " + type);
    }
}
