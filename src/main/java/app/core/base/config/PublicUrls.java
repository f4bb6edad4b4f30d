package app.core.base.config;

/**
 * Addresses of the public-platform licence service. Each *Path is a query template whose %s are
 * filled, in order, with the request values (BaseService.buildSignedUrlWithLists). Editions that
 * use the other server switch baseUrl and the path prefixes to the alt* values.
 */
public class PublicUrls {
    public static String baseUrl = "https://public.example";
    public static String altBaseUrl = "https://public-alt.example";
    public static String pathOne = "/public";
    public static String altPathOne = "/alt/public";
    public static String pathTwo = "/public/license";
    public static String altPathTwo = "/alt/public/license";

    public static String statusPath = "/public/license/status?serialNo=%s&appId=%s";
    public static String subscribePath = "/public/license/subscribe?serialNo=%s&sn=%s&password=%s&appId=%s";
    public static String downloadPath = "/public/license/menu/download?serialNo=%s&appId=%s";
    public static String uploadPath = "/public/license/menu/upload?serialNo=%s&menuAppId=%s&appId=%s";
    public static String passwordPath = "/public/license/password?serialNo=%s&appId=%s";
    public static String tokenPath = "/public/license/token?serialNo=%s&appId=%s";
    public static String deviceLicensePath = "/public/license/device?serialNo=%s&lalsToken=%s&deviceModelId=%s&componentInfo=%s&appId=%s";
    public static String recordPath = "/public/license/record?serialNo=%s&lalsToken=%s&deviceModelId=%s&detailToken=%s&componentInfo=%s&appId=%s";
    public static String detailPath = "/public/license/detail?serialNo=%s&lalsToken=%s&deviceModelId=%s&componentInfo=%s&detailToken=%s";
    /** The folder of the app's files that keeps the licensed menu info. */
    public static String menuInfoKey = "license_menu";

    /** Downloads of the public platform's packages (public and diagnostic, with their increments). */
    public static String PUBLIC_DOWNLOAD_URL = "https://public.example/public/soft/download";
    public static String PUBLIC_DOWNLOAD_URL_ALT = "https://public-alt.example/alt/public/soft/download";
    public static String SOFT_DOWNLOAD_URL = "https://public.example/public/diag/download";
    public static String SOFT_DOWNLOAD_URL_ALT = "https://public-alt.example/alt/public/diag/download";
    public static String INCREMENT_DOWNLOAD_URL = "https://public.example/public/diag/increment";
    public static String INCREMENT_DOWNLOAD_URL_ALT = "https://public-alt.example/alt/public/diag/increment";
}
