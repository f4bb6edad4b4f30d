package app.base.diagnose.feature.auto;

import android.os.Build;

/**
 * Questions about the tablet's maker.
 */
public class DeviceUtil {
    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
