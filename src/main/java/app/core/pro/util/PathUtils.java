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

    /** Where the PDF reports are saved. */
    public static String getReportDir() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "report");
    }

    /** Where diagnose reports wait until they are uploaded. */
    public static String getCacheReportPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "cachereport");
    }

    /** Where collected logs are zipped before they are uploaded. */
    public static String getCollectZipPath() {
        return FileUtils.joinPath(getCollectPath(), "zip");
    }

    /** Whether one of the path's folders is named segment. */
    public static boolean containsSegment(String path, String segment) {
        if (path == null || segment == null) {
            return false;
        }
        for (String part : path.split("[/\\\\]")) {
            if (part.equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path of the vehicle software given under another storage root, moved under rootPath: the
     * part after the edition's folder is kept (.../renvenix/MAX3/SN/DIAGNOSTIC/... becomes
     * rootPath/SN/DIAGNOSTIC/...); a path without that folder is taken as relative to rootPath.
     */
    public static String convertPath(String rootPath, String path) {
        String marker = File.separator + FileUtils.dataDirName + File.separator;
        int at = path.lastIndexOf(marker);
        String rest = at >= 0 ? path.substring(at + marker.length()) : path;
        return FileUtils.joinPath(rootPath, rest);
    }

    /** Where the one-key feedback puts the zips it uploads (no trailing separator). */
    public static String getFeedbackPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "feedback");
    }

    /** Where work files are made before they are zipped or moved (no trailing separator). */
    public static String getTempPath() {
        return FileUtils.joinPath(FileUtils.getRootPath(), "temp");
    }
}
