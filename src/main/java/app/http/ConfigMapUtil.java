/*
 * Reads single settings out of a loosely typed map: getRawValue does the null-safe lookup and
 * getStringValue narrows the result to a String, taking the first element when the stored value is
 * a List; the other methods are fixed-key shortcuts over getStringValue.
 */
package app.http;

import java.util.List;
import java.util.Map;

public class ConfigMapUtil {

    public ConfigMapUtil() {
    }

    public static String getBlankKeyString(Map<String, Object> dataMap) {
        return getStringValue(dataMap, "");
    }

    public static Object getRawValue(Map<String, Object> dataMap, String key) {
        Object rawValue = null;
        // A null or empty map yields null rather than a lookup.
        if (dataMap == null || dataMap.isEmpty()) {
            return rawValue;
        }

        rawValue = dataMap.get(key);
        return rawValue;
    }

    public static String getStringValue(Map<String, Object> dataMap, String key) {
        String value = null;
        Object rawValue = getRawValue(dataMap, key);
        // A value that is neither a String nor a List, a missing key, or an empty List all come
        // back as null.
        if (rawValue instanceof String) {
            value = (String) rawValue;
        } else if (rawValue instanceof List<?>) {
            List<String> list = (List<String>) rawValue;
            if (!list.isEmpty()) {
                value = list.get(0);
            }
        }

        return value;
    }

    public static String getServiceCode(Map<String, Object> data) {
        return getStringValue(data, "serviceCode");
    }

    public static String getServiceVersion(Map<String, Object> data) {
        return getStringValue(data, "serviceVersion");
    }

}
