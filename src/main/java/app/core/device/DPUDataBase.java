/*
 * Keeps one firmware version per VCI serial number in app-private shared preferences, under the
 * key "firmware_" plus the serial; an empty or null serial saves nothing and reads as "".
 */
package app.core.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * What the tablet knows about each VCI (DPU) by serial number, kept in the "dpu_database"
 * preferences.
 */
public class DPUDataBase {
    private final SharedPreferences prefs;

    private DPUDataBase(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dpu_database", Context.MODE_PRIVATE);
    }

    /**
     * Every call makes a new wrapper over the same preferences file, so values saved through one
     * are read by the others.
     */
    public static DPUDataBase getInstance(Context context) {
        return new DPUDataBase(context);
    }

    public void saveFirmwareVersion(String serialNo, String firmwareVersion) {
        if (!TextUtils.isEmpty(serialNo)) {
            prefs.edit().putString("firmware_" + serialNo, firmwareVersion).apply();
        }
    }

    public String getFirmwareVersion(String serialNo) {
        return TextUtils.isEmpty(serialNo) ? "" : prefs.getString("firmware_" + serialNo, "");
    }
}
