package app.log.core;

/**
 * A named logger that the online-diagnosis code holds per class (FileLogger writes to a file,
 * NullLogger drops everything). Not to be confused with the static app.core.common.util.Logger.
 */
public interface Logger {
    void debug(String msg);

    void debug(String msg, Throwable tr);

    void logDebug(String msg);

    void info(String msg);

    void logInfo(String msg);

    void warn(String msg);

    void warn(String msg, Throwable tr);

    void logWarn(String msg);

    void error(String msg);

    void error(String msg, Throwable tr);

    void logError(String error, Throwable tr);

    void logErrorMessage(String msg);

    void logThrowable(String msg, Throwable tr);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();
}
