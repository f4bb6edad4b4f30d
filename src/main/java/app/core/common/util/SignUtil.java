/*
 * Both methods hash with MD5 and write the 16-byte digest as hex the same way, one from UTF-8 text
 * and one from a file's bytes.
 */
package app.core.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of service requests.
 */
public class SignUtil {
    /**
     * The MD5 digest of the text as 32 lower-case hex digits.
     */
    public static String sign(String text) {
        try {
            // Null text is hashed as the empty string.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns a signed byte into 0..255 and %02x pads it to two digits: -1
                // gives "ff", 10 gives "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 digest of the file's content as 32 lower-case hex digits. */
    public static String getFileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8192-byte chunks and updates with only the n bytes read, since the last
            // read may fill part of the buffer; an IOException goes to the caller.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
