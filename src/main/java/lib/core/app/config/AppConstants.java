package lib.core.app.config;

/** Keys of the settings the HD pickers keep. */
public class AppConstants {
    /** Prefix of the heavy-duty ("traditional diagnosis") menus kept by serial number, as JSON. */
    public static final String TRADITIONAL_DIAG_KEY = "traditional_diag_menu_";
}
