package app.serial;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Per-serial-number device settings, kept in the "serial_config" preferences. A value of "1" under
 * a serial number marks that device as temporarily disabled.
 */
public class ConfigManager {
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences("serial_config", Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance() {
        return new ConfigManager(GDApplication.getAppContext());
    }

    /**
     * The value stored under key, or "" when there is none.
     */
    public String getValue(String key) {
        return key == null ? "" : prefs.getString(key, "");
    }

    /** Keeps the date the serial number was registered (reg_date plus the serial). */
    public void saveRegDate(String serialNo, String regDate) {
        app.core.common.prefs.PreferenceStore.getInstance(com.renvenix.x431pro.activity.GDApplication.getAppContext())
                .putString("reg_date" + serialNo, regDate == null ? "" : regDate);
    }
}
