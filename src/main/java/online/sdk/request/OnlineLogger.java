package online.sdk.request;

import app.log.core.Logger;
import base.core.log.DiagnosticConfig;

/**
 * Error records of the Diagnostic Online bridge. They go to the library's log at ERROR level, which
 * is also written to the diagnostic core's log.
 */
public class OnlineLogger {
    /** Path part of the feedback service; requests to it are held back while feedback is off. */
    public static final String FEEDBACK_PATH = "/FeedbackService/";

    private static final Logger LOGGER = DiagnosticConfig.getLogger("OnlineLogger");

    public static void logError(String message) {
        LOGGER.error(message);
    }

    /** A request that failed: its URL, method and what went wrong. */
    public static void logFailure(String url, String method, String message) {
        LOGGER.error("failure: method=" + method + " url=" + url + " " + message);
    }
}
