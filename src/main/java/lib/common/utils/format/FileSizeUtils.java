package lib.common.utils.format;

import java.util.Locale;

/** File sizes as people read them. */
public class FileSizeUtils {

    /** The size in B, KB, MB or GB (1024 each), with two decimals above bytes: "1.50 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f %s", size, units[unit]);
    }
}
