/*
 * Hashes text or bytes with a named MessageDigest algorithm and returns lower-case hex, two
 * characters per byte; the text form goes through UTF-8.
 */
package common.lib.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class DigestUtil {
    public static String sha256Hex(String text) {
        // Null text is hashed as empty input instead of failing.
        return sha256Hex(text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8")));
    }

    /** Lower-case hex SHA-256 of the bytes. */
    public static String sha256Hex(byte[] bytes) {
        return digestHex("SHA-256", bytes);
    }

    public static String digestHex(String algorithm, byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf undoes sign extension: byte -85 (0xab) yields 'a' then 'b'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(algorithm, e);
        }
    }
}
