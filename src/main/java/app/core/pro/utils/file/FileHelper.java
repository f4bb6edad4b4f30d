package app.core.pro.utils.file;

import java.io.File;

/**
 * File helpers of the upgrade centre.
 */
public class FileHelper {

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean deletePath(String path) {
        return path == null || delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
