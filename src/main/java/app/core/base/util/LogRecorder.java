package app.core.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's session log: lines recorded while the app runs (each with its time), written to a
 * log file when the app exits.
 */
public class LogRecorder {
    private static final LogRecorder INSTANCE = new LogRecorder();

    private final StringBuilder log = new StringBuilder();

    public static LogRecorder getInstance() {
        return INSTANCE;
    }

    /** Adds a line, headed by the time. */
    public synchronized void record(String line) {
        log.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .append(' ').append(line).append('\n');
    }

    /** All the lines recorded so far. */
    public synchronized String getLog() {
        return log.toString();
    }
}
