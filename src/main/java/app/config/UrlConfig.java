package app.config;

/**
 * Pages of the training server, as templates: %s is the server's address (setting server_ip).
 */
public class UrlConfig {
    public static final String DTC_GUIDE = "%s/dtcGuide/index.html";
}
