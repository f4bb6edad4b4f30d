/*
 * Parses int and long values from strings, returning the caller's default on any failure.
 */
package common.lib.util;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public class RandomStringUtil {
    public static int toInt(String str, int defaultValue) {
        return toIntWithRadix(str, 10, defaultValue);
    }

    public static int toIntWithRadix(String str, int radix, int defaultValue) {
        try {
            // Surrounding spaces are trimmed first; null input, "12a" or a value beyond int range
            // throws inside the try and yields the default.
            return Integer.parseInt(str.trim(), radix);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long toLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
