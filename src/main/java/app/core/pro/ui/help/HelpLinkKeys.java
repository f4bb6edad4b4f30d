package app.core.pro.ui.help;

/**
 * Keys of the help pages: the kinds of help lists, the bundle keys that carry them, and the keys
 * of a help file to show.
 */
public class HelpLinkKeys {

    /** The name of the FAQ document of the help folder (followed by the language). */
    public static final String FAQ = "faq_";
    public static final String NOTES_TYPE = "notes";
    public static final String VIDEO_TYPE = "video";
    public static final String NOTES_LIST_KEY = "notes_list";
    public static final String VIDEO_LIST_KEY = "video_list";
    public static final String FILE_NAME_KEY = "help_file_name";
    public static final String FILE_TITLE_KEY = "help_file_title";

    /** What NotesLoader loads: the function notes and the videos. */
    public static int remoteSelectMode = 0;

    /** The manuals of the companion tools (PDF base names). */
    public static final String BATTERY_TYPE = "maxbattery";
    public static final String SCOPE_TYPE = "max4cscope";
    public static final String SENSOR_TYPE = "maxsensor";
    public static final String VIDEO_SPACE_TYPE = "videoscope";


    /** The frequently asked questions (PDF name prefix; an edition's part follows it). */
    public static final String COMMON_QUESTION_ANSWER = "faq_";
    /** The auto parts help document and the SmartLink product manual (PDF name prefixes). */
    public static final String AUTO_PARTS_HELP = "auto_parts_help_";
    public static final String SMART_PRODUCT_MANUAL = "smart_product_manual_";

    /** The quick start and the user manual of the device (suffix after its ERP code). */
    public static final String QUICK_START_TYPE = "quickstart";
    public static final String USER_MANUAL_TYPE = "user_manual";

    /** Base names of the product documents (a model or language suffix may follow). */
    public static final String PRODUCT_INTRODUCTION = "product_introduction_";
    public static final String PRODUCT_INTRODUCTION_NEW = "product_introduction_new_";
    public static final String PRODUCT_MANUAL_NEW = "product_manual_new_";
    public static final String PRODUCT_MANUAL_ALT = "product_manual_alt_";
    public static final String PRODUCT_MANUAL_ERP = "product_manual";
    public static final String PRODUCT_MANUAL_PADV = "product_manual_padv_";
}
