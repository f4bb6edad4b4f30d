package app.util;

import android.os.SystemProperties;

/**
 * The tablet's system properties (ro.*, dhcp.*, product settings).
 */
public class SystemPropUtil {
    /** The property's value, or "" when it is not set. */
    public static String getProperty(String key) {
        return SystemProperties.get(key, "");
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        return SystemProperties.getBoolean(key, defaultValue);
    }
}
