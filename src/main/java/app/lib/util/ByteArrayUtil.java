package app.lib.util;

public class ByteArrayUtil {
    /** Bytes of hexadecimal text, e.g. "0aff" gives {0x0a, 0xff}; spaces are ignored. */
    public static byte[] toByteArray(String hex) {
        String digits = hex == null ? "" : hex.replaceAll("\\s", "");
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
