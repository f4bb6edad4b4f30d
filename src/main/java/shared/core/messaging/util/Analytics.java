package shared.core.messaging.util;

/**
 * Counts the taps the user makes on the screens, for the usage statistics.
 */
public class Analytics {
    private static int taps;

    public static synchronized void report() {
        taps++;
    }

    public static synchronized int getTapCount() {
        return taps;
    }
}
