package app.core.main.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files and the app's folders. Everything the app keeps on the shared storage lives under
 * getRootPath(): one folder per device serial number, downloads, logs and work files.
 */
public class FileUtils {
    public static final String VENDOR_DIR_NAME = "renvenix";
    /** The folder of this edition under the vendor folder. */
    public static String dataDirName = "MAX3";

    /** The shared storage root, such as /sdcard. */
    public static String getStorageRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's root folder on the shared storage (no trailing separator). */
    public static String getRootPath() {
        return joinPath(getStorageRootDir(), VENDOR_DIR_NAME, dataDirName);
    }

    /** The folder of one device: root/serialNo/ (with a trailing separator). */
    public static String getSerialNoPath(Context context, String serialNo) {
        return joinPath(getRootPath(), serialNo) + File.separator;
    }

    public static String getDataPath() {
        return dir(joinPath(getRootPath(), "data"));
    }

    public static String getDownloadDir() {
        return dir(joinPath(getRootPath(), "download"));
    }

    /** Where files are encrypted before they are uploaded. */
    public static String getEncryptedFileDir() {
        return dir(joinPath(getRootPath(), "encrypted"));
    }

    /** Where automatic flashing keeps its files, one folder per serial number appended to it. */
    public static String getAutoFlashPath() {
        return dir(joinPath(getRootPath(), "autoflash")) + File.separator;
    }

    /** Joins the parts with single separators. */
    public static String joinPath(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar) {
                sb.append(File.separatorChar);
            }
            sb.append(sb.length() > 0 && part.charAt(0) == File.separatorChar ? part.substring(1) : part);
        }
        return sb.toString();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String content, String path) {
        return writeFile(content, path, false);
    }

    /** Writes the text as UTF-8, making the folders it needs; true on success. */
    public static boolean writeFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }
}
