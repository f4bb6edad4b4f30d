package app.core.client.util.zip;

import app.core.main.helper.tools.UnzipListener;
import app.core.main.util.FileUtils;

/** Unpacks zips (see FileUtils.unzip); the error text also goes into error[0] when there is room. */
public class ZipUtils {

    /** "success" when the zip was unpacked; otherwise the error's text. */
    public static String unzip(String zipPath, String destDir, boolean deleteZip, UnzipListener listener, String[] error) {
        String result = FileUtils.unzip(zipPath, destDir, deleteZip, listener);
        if (!FileUtils.UNZIP_SUCCESS.equals(result) && error != null && error.length > 0) {
            error[0] = result;
        }
        return result;
    }
}
