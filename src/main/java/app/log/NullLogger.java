/*
 * Implements Logger with output methods that do nothing, while the level queries still answer from
 * a public numeric level.
 */
package app.log;

import app.log.core.Logger;

/**
 * Logger that outputs nothing
 */
public class NullLogger implements Logger {
    /**
     * Defaults to 0, which disables debug, info and warn until a caller sets it; the thresholds
     * match those in FileLogger.
     */
    public int level;

    @Override
    public void debug(String msg) {
    }

    @Override
    public void debug(String msg, Throwable tr) {
    }

    @Override
    public void error(String msg) {
    }

    @Override
    public void logErrorMessage(String msg) {
    }

    @Override
    public void logError(String error, Throwable tr) {
    }

    @Override
    public void error(String msg, Throwable tr) {
    }

    @Override
    public void logThrowable(String msg, Throwable tr) {

    }

    @Override
    public void info(String msg) {
    }

    @Override
    public void logInfo(String msg) {

    }

    @Override
    public boolean isDebugEnabled() {
        return level >= 7;
    }

    @Override
    public boolean isInfoEnabled() {
        return level >= 6;
    }

    @Override
    public boolean isWarnEnabled() {
        return level >= 4;
    }

    @Override
    public void warn(String msg) {
    }

    @Override
    public void warn(String msg, Throwable tr) {
    }

    @Override
    public void logWarn(String msg) {

    }

    @Override
    public void logDebug(String msg) {

    }
}
