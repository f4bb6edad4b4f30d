package app.core.pro.util;

import java.io.File;

import app.core.main.util.FileUtils;

/** Folders of single features, under the app's root folder. */
public class PathUtils {

    /** Where simulated-diagnosis files are kept (with a trailing separator). */
    public static String getSimulatePath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "simulate") + File.separator;
    }
}
