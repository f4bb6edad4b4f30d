package app.lib.util;

import java.util.Base64;

public class Base64Util {
    /** Decodes standard, URL-safe or MIME (line-wrapped) Base64 text. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        String compact = text.replaceAll("\\s", "");
        if (compact.indexOf('-') >= 0 || compact.indexOf('_') >= 0) {
            return Base64.getUrlDecoder().decode(compact);
        }
        return Base64.getDecoder().decode(compact);
    }

    /** Encodes bytes as "MIME" (wrapped lines), "URL" (URL-safe) or, for any other mode, basic Base64. */
    public static String encode(byte[] bytes, String mode) {
        if (bytes == null) {
            return "";
        }
        if ("MIME".equalsIgnoreCase(mode)) {
            return Base64.getMimeEncoder().encodeToString(bytes);
        }
        if ("URL".equalsIgnoreCase(mode)) {
            return Base64.getUrlEncoder().encodeToString(bytes);
        }
        return Base64.getEncoder().encodeToString(bytes);
    }
}
