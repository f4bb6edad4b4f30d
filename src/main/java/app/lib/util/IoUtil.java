/*
 * Byte and stream helpers: gzip in memory, read a stream fully, or write a stream to a file. All
 * of them move data through copy, which never closes streams; closing is done by the method that
 * called it.
 */
package app.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class IoUtil {
    public static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(bytes == null ? new byte[0] : bytes);
        } finally {
            // Closing the gzip stream writes the trailer into out, so toByteArray must come after
            // this; before it, out would hold an incomplete gzip.
            gzip.close();
        }
        return out.toByteArray();
    }

    /** Reads the stream to its end and closes it; a null stream gives null. */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        // A null stream gives null, not an empty array; callers must handle both.
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(inputStream, out);
            return out.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    /** Writes the stream to the file, creating its folder, and closes the stream. */
    public static void writeToFile(InputStream inputStream, File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // If the file cannot be opened, the stream is closed before the exception is rethrown, so
        // it is closed on every path out of this method.
        OutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            copy(inputStream, out);
        } finally {
            out.close();
            inputStream.close();
        }
    }

    /**
     * Moves data in chunks of up to 8192 bytes until read returns -1. It neither closes nor
     * flushes either stream, so callers own both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }
}
