package core.app.main.helper;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;

/**
 * Keeps, per serial, the earliest date on which a paid item (software configuration, database,
 * dealer activation) runs out, for the expiry reminder to show.
 */
public class ExpirationHelper {

    public static final String KEY_DATE = "expiration_date_";
    public static final String KEY_NAME = "expiration_name_";

    /**
     * Saves the date (ms) and the item's name for the serial.
     */
    public static void save(String serialNo, long expirationDate, String showName) {
        Context context = GDApplication.getAppContext();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString(KEY_DATE + serialNo, String.valueOf(expirationDate));
        prefs.putString(KEY_NAME + serialNo, showName);
    }
}
