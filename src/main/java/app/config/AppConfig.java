package app.config;

/**
 * Settings of this product that the cloud requests carry.
 */
public class AppConfig {
    /**
     * The product's application id at the vendor cloud (app_id parameter).
     */
    public static String appId = "";
}
