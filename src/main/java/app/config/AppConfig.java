package app.config;

/**
 * Settings of this product that the cloud requests carry.
 */
public class AppConfig {
    /**
     * The product's application id at the vendor cloud (app_id parameter); GDApplication sets it at start.
     */
    public static String appId = "";
    /** The product type the cloud knows this program's users by. */
    public static String productType = "X431PRO";
    /** The prefixes of the settings keys that keep the cloud's answers per serial number. */
    public static final String SOFT_UPDATE_INFO_PREFIX = "soft_update_info_";
    public static final String FUNC_PICTURES_PREFIX = "func_pictures_";
    /** The heavy-duty reset functions the cloud configured (HotPictures JSON). */
    public static final String RESET_CONFIG_PREFIX = "reset_config_";

    /** The elite software edition (its toolbox shows a tip before the first visit). */
    public static boolean isEliteSoftware() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isEliteSoftware");
    }

    /** The menu index remembered for the next menu (-2: none). */
    public static int lastMenuIndex = -2;
    /** The diagnosis menu's title buttons were switched to the TPMS ones. */
    public static boolean tpmsMenuReset = false;

    /** Remote diagnosis goes through the SmartLink device (false: through the remote pages). */
    public static boolean useRemote = true;

    /**
     * The vendor-cloud pages and services the program opens, each under a setting of the same name
     * in lower case (the cloud's configuration sets them; runs point them at a server of their own).
     */
    public enum UrlKey {
        ALIPAY_QR,
        CUSTOMER_SERVICE,
        CY_INFO,
        EMAIL_4_BUY_8848,
        EUROPE_SHOP,
        EUROPE_SHOP_EU,
        EUROPE_SHOP_FR,
        EUROPE_SHOP_IT,
        INFO_CENTER,
        ONLINE_SERVICE,
        ORDER_CANCEL,
        ORDER_CREATE,
        ORDER_INFO,
        ORDER_LIST,
        ORDER_TYPE,
        PAY_PAGE_FR,
        RELEASE_FITTINGS_URL,
        REMOTE_TECH_WEB,
        ROBOT,
        SMART_LINK_V2,
        TECH_DATA,
        UNION_PAY_QR,
        UPLOAD_FITTINGS_URL,
        USER_INFO,
        WEB_REMOTE,
        WX_PAY_QR,
        FACEBOOK,
        FACEBOOK_FR,
        FACEBOOK_IT,
        INSTAGRAM,
        LINKEDIN,
        TWITTER,
        WEBSITE,
        WEBSITE_FR,
        WEBSITE_IT,
        YOUTUBE,
        YOUTUBE_FR;

        /** The name of the setting that holds the URL. */
        public String settingKey() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** Setting: a printer is linked (the report preview prints straight to it). */
    public static final String PRINTER_CONNECTED_KEY = "printer_connected";
    /** The TPMS pages show their sensor activation tip once (then clear this flag). */
    public static boolean showTpmsActiveTip = true;
    /** Setting: the serial number of the vehicle the report's QR code shares. */
    public static final String QR_CODE_SERIAL_KEY = "qr_code_serial";

    /** Setting: the cloud's configuration text (the public QR code the report screen shares). */
    public static final String CLOUD_CONFIG = "cloud_config";

    /** The upgrade downloads run one at a time on this edition (edition settings). */
    public static boolean useSingleDownloadThread() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("useSingleDownloadThread");
    }

    /** The make written for a session whose package names no make (blank, or a generic one like AUTOSEARCH). */
    public static final String DEFAULT_MAKE = "OTHER";

    /** The factory (demo) build: the pickers open only the demo and generic OBD software, through the version page. */
    public static boolean factoryMode = false;

    private static AppConfig instance;

    /** The configuration values kept on the device (the report's logo path, service fee...). */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The kept value of the key, "" when none is kept. */
    public String getValue(String key) {
        return app.core.common.prefs.PreferenceStore.getInstance(null).getString(key);
    }
}
