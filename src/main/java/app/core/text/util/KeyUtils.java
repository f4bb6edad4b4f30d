package app.core.text.util;

import java.util.Locale;

/** Keys of the maps that are looked up by package id or name. */
public final class KeyUtils {

    private KeyUtils() {
    }

    /** The key of a package id or name: trimmed and upper case; "" for null. */
    public static String toKey(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.US);
    }
}
