/*
 * Each constant is a fragment's fully qualified class name, joined from one of two package
 * prefixes and the class's simple name.
 */
package app.core.pro.home.speech.manager;

/**
 * The pages of the personal centre a voice command can open (BaseActivity.openMineModel), by the
 * class name of their fragment.
 */
public class SpeechPages {
    /**
     * The prefix ends in a dot, so joining it to a simple name gives a complete class name.
     */
    private static final String MINE = "com.renvenix.x431pro.activity.mine.";
    private static final String SETTING = "com.renvenix.x431pro.activity.setting.";

    public static final String MY_REPORT = MINE + "ReportPagersFragment";
    public static final String SAMPLE_DATASTREAM = MINE + "ShowSampleDSFragment";
    public static final String ACTIVATION = MINE + "ConnectorActivateFragment";
    public static final String FIRMWARE_FIX = MINE + "FirmwareFixFragment";
    public static final String CARD_STATUS = MINE + "CardStatusFragment";
    public static final String USER_INFO = MINE + "PersonInformationFragment";
    public static final String STORE_SETTING = MINE + "StoreSettingFragment";
    public static final String STORE_STATISTICS = MINE + "StatisticsFragment";
    public static final String MODIFY_PASSWORD = MINE + "ModifyPasswordFragment";
    /**
     * The print pages and the about page sit under the setting package; every other page sits
     * under the mine package.
     */
    public static final String PRINT_INFO = SETTING + "PrintEditInfoNewFragment";
    public static final String PRINT_LAUNCH = SETTING + "WifiPrintSettingFragment";
    public static final String ABOUT = SETTING + "AboutFragment";
    /**
     * These are plain strings, so a fragment that is renamed or moved leaves its constant pointing
     * at a class that no longer exists.
     */
    public static final String CONNECTOR = MINE + "VCIManagementFragment";
    public static final String DATALINK_MANAGER = MINE + "DPULinkManagerFragment";
}
