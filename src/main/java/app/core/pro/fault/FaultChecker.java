package app.core.pro.fault;

/**
 * Reads the function status the cloud keeps for a serial number: a negative code or an error
 * text means the status could not be had.
 */
public class FaultChecker {
    public static boolean isFaultStatus(String status) {
        if (status == null) {
            return true;
        }
        String value = status.trim();
        return value.isEmpty() || value.matches("-\\d+") || value.toLowerCase().startsWith("error");
    }

    /**
     * Whether the function status cached for the serial number (preference
     * "pdt_all_func_status" + serial number, which the home page fetches) says the device's
     * functions are out of order; false while none is cached.
     */
    public boolean check(String serialNo) {
        android.content.Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        if (context == null || serialNo == null) {
            return false;
        }
        String status = app.core.common.prefs.PreferenceStore.getInstance(context).getString("pdt_all_func_status" + serialNo, "");
        return !status.isEmpty() && !"0".equals(status) && isFaultStatus(status);
    }
}
