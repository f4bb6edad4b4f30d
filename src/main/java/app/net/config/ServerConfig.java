package app.net.config;

/**
 * Address of the vendor's order and payment server; payments run in test mode against its test
 * addresses.
 */
public class ServerConfig {
    public static String serverUrl = "https://api.example";
}
