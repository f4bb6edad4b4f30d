package app.core.common.log;

/**
 * The log of this run of the program kept in memory (the text written to the Golo log file when
 * the program exits), one line per entry.
 */
public class LogBuffer {
    private static final LogBuffer INSTANCE = new LogBuffer();
    private static final int MAX_LENGTH = 256 * 1024;
    private final StringBuilder content = new StringBuilder();

    public static LogBuffer getInstance() {
        return INSTANCE;
    }

    public synchronized void append(String line) {
        content.append(line).append('\n');
        if (content.length() > MAX_LENGTH) {
            content.delete(0, content.length() - MAX_LENGTH);
        }
    }

    public synchronized String getContent() {
        return content.toString();
    }
}
