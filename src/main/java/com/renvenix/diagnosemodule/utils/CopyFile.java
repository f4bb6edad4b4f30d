package com.renvenix.diagnosemodule.utils;

import java.io.File;

/** File helpers of the diagnose module. */
public class CopyFile {

    /** Deletes the file, or the folder with everything in it; true when nothing is left. */
    public static boolean delectFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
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
