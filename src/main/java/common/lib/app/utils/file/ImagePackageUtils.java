package common.lib.app.utils.file;

import java.io.File;

/** The image packages of installed car software: the folder of a package's installed version. */
public class ImagePackageUtils {

    /** Deletes the package folder and all it holds; true when nothing of it is left. */
    public static boolean deletePackage(String packagePath) {
        if (packagePath == null || packagePath.isEmpty()) {
            return false;
        }
        File dir = new File(packagePath);
        delete(dir);
        return !dir.exists();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
