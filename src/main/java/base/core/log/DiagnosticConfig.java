package base.core.log;

import app.http.DiagnosticOnlineConfig;
import app.log.FileLogger;
import app.log.NullLogger;
import app.log.core.Logger;
import app.log.core.level.LogLevel;

/**
 * Hands out the Diagnostic Online library's loggers: a {@link FileLogger} under the configured log
 * level, or a {@link NullLogger} when the level is OFF.
 */
public class DiagnosticConfig {

    public static Logger getLogger(Class<?> clazz) {
        return getLogger(clazz == null ? "" : clazz.getName());
    }

    public static Logger getLogger(String loggerName) {
        if (LogLevel.toLogLevelEnum(DiagnosticOnlineConfig.getLogLevelName()) == LogLevel.OFF) {
            return new NullLogger();
        }
        return new FileLogger(loggerName);
    }

    /** True while log lines also go to the diagnostic core's log. */
    public static boolean isEnabled() {
        return FileLogger.diagnosticEnabled && DiagnosticOnlineConfig.isLogWriteToDiagnosticLogFileEnable();
    }
}
