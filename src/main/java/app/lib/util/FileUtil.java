/*
 * Reads, writes and gzips whole files on top of IoUtil, which does the byte copying and, for
 * reads, closes the stream. Each method opens its own streams and closes them in finally blocks,
 * so callers pass only File objects.
 */
package app.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtil {
    public static byte[] readBytes(File file) throws IOException {
        // The stream is opened here but closed inside toByteArray, even when reading fails.
        return IoUtil.toByteArray(new FileInputStream(file));
    }

    /** Writes the bytes to the file, replacing it and creating its folder. */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * Streams the source through gzip into the target, which is replaced. If the target cannot be
     * opened, out stays null and only the source is closed.
     */
    public static void gzipFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(target));
            IoUtil.copy(in, out);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
