package app.core.pro.utils.area;

import android.content.Context;

import app.core.main.util.FileUtils;

import java.io.File;

/**
 * The vehicle software installed for a device: each package lives in
 * root/serialNo/DIAGNOSTIC/VEHICLES/softPackageId/, one folder per version (V10.20, V10.31...).
 */
public class AreaCodes {
    private static AreaCodes instance;

    public static synchronized AreaCodes getInstance(Context context) {
        if (instance == null) {
            instance = new AreaCodes();
        }
        return instance;
    }

    /** The newest installed version of the package, or "" when none is installed. */
    public String getVersion(String serialNo, String softPackageId) {
        File[] versions = new File(FileUtils.joinPath(FileUtils.getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES",
                softPackageId)).listFiles();
        String newest = "";
        if (versions != null) {
            for (File version : versions) {
                String name = version.getName();
                if (version.isDirectory() && name.matches("[Vv]\\d+(\\.\\d+)*") && compareVersions(name, newest) > 0) {
                    newest = name;
                }
            }
        }
        return newest;
    }

    /** Compares versions such as V10.2 and V10.11 number by number; "" is older than any. */
    private static int compareVersions(String a, String b) {
        if (b.isEmpty()) {
            return a.isEmpty() ? 0 : 1;
        }
        String[] left = a.substring(1).split("\\.");
        String[] right = b.substring(1).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? Long.parseLong(left[i]) : 0;
            long r = i < right.length ? Long.parseLong(right[i]) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }
}
