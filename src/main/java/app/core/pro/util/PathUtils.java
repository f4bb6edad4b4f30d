package app.core.pro.util;

import java.io.File;

import app.core.main.util.FileUtils;

/** Folders of single features, under the app's root folder. */
public class PathUtils {

    /** Where simulated-diagnosis files are kept (with a trailing separator). */
    public static String getSimulatePath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "simulate") + File.separator;
    }

    /** Where the diagnose logs collected for feedback are kept. */
    public static String getCollectPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "collect");
    }

    /** Where recorded data stream files are kept. */
    public static String getDataStreamPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "datastream");
    }

    /** Where diagnose reports wait until they are uploaded. */
    public static String getCacheReportPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "cachereport");
    }
}
