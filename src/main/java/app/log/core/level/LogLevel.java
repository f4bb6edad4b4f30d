package app.log.core.level;

import java.util.Locale;

/**
 * Log levels with syslog numbers: a logger writes a message when its level number is at least the
 * message's (ERROR 3, WARN 4, INFO 6, DEBUG 7). OFF writes nothing.
 */
public enum LogLevel {
    OFF(0), ERROR(3), WARN(4), INFO(6), DEBUG(7);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** The level of that name, in any case; an unknown or empty name gives ERROR. */
    public static LogLevel toLogLevelEnum(String name) {
        if (name != null) {
            String upper = name.trim().toUpperCase(Locale.US);
            for (LogLevel logLevel : values()) {
                if (logLevel.name().equals(upper)) {
                    return logLevel;
                }
            }
        }
        return ERROR;
    }
}
