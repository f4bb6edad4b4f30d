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

    /** The MaxFix app of each tablet model: its package and the activity the database opens in. */
    public static String MDMAX3_PACKAGE = "com.renvenix.maxfix.mdmax3";
    public static String MDMAX3_CLASS = "com.renvenix.maxfix.mdmax3.MainActivity";
    public static String MDMAX3_HD_PACKAGE = "com.renvenix.maxfix.mdmax3hd";
    public static String MDMAX3_HD_CLASS = "com.renvenix.maxfix.mdmax3hd.MainActivity";
    public static String MDMAX4_PACKAGE = "com.renvenix.maxfix.mdmax4";
    public static String MDMAX4_CLASS = "com.renvenix.maxfix.mdmax4.MainActivity";
    public static String MDMAX5_PACKAGE = "com.renvenix.maxfix.mdmax5";
    public static String MDMAX5_CLASS = "com.renvenix.maxfix.mdmax5.MainActivity";
    public static String MDMAX_LITE_PACKAGE = "com.renvenix.maxfix.mdmaxlite";
    public static String MDMAX_LITE_CLASS = "com.renvenix.maxfix.mdmaxlite.MainActivity";
    public static String MDMAX_FLEX_PACKAGE = "com.renvenix.maxfix.mdmaxflex";
    public static String MDMAX_FLEX_CLASS = "com.renvenix.maxfix.mdmaxflex.MainActivity";
    public static String MDMAX_PLUS_PACKAGE = "com.renvenix.maxfix.mdmaxplus";
    public static String MDMAX_PLUS_CLASS = "com.renvenix.maxfix.mdmaxplus.MainActivity";
    public static String MDMAX_PRO_HD_PACKAGE = "com.renvenix.maxfix.mdmaxprohd";
    public static String MDMAX_PRO_HD_CLASS = "com.renvenix.maxfix.mdmaxprohd.MainActivity";

    /** Setting: the car pickers' lists were built once and can be read from the car icon store. */
    public static final String KEY_CAR_ICON_CACHED = "car_icon_cached";
}
