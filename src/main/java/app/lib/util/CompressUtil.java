package app.lib.util;

import java.util.Locale;

public class CompressUtil {
    private static final String[] COMPRESSED_EXTENSIONS = {
            ".gz", ".gzip", ".zip", ".7z", ".rar", ".bz2", ".xz", ".tgz", ".apk", ".jar",
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".mp3", ".mp4"};

    /** Whether the file name marks content that is already compressed, so gzip would not shrink it. */
    public static boolean isCompressContent(String fileName) {
        if (fileName == null) {
            return false;
        }
        String lower = fileName.toLowerCase(Locale.US);
        for (String extension : COMPRESSED_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
