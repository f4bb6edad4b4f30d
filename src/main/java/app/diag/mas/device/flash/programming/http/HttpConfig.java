package app.diag.mas.device.flash.programming.http;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Request settings of the after-sales programming servers: the JSON body type, and the request
 * builders of the MAS server (service type 1) and of the DNA server (service type 2), which both
 * ask for JSON answers.
 */
public class HttpConfig {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /** Builder of the MAS server's requests. */
    public static final Request.Builder heavydutySerialNo = new Request.Builder().header("Accept", "application/json");
    /** Builder of the DNA server's requests. */
    public static final Request.Builder SignedRequestBuilder = new Request.Builder().header("Accept", "application/json");
    /** The diagnosis log of the Chery edition's session, which the report shows as its system log. */
    public static final String CHERY_LOG_PATH = app.core.main.util.FileUtils.joinPath(app.core.main.util.FileUtils.getLogDir(), "chery_diag_log.txt");
}
