package app.core.main.utils;

import android.util.Base64;

/**
 * Text forms of binary data (online certificate keys).
 */
public class EncodeUtils {
    /** The bytes as Base64 text on one line. */
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
