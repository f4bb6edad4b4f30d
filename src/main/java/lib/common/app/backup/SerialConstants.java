package lib.common.app.backup;

import com.renvenix.x431pro.activity.GDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Values kept for the device's serial number, such as the licensed menu info that the licence
 * service sends: saved under the app's files, in the folder named by the store key, one file per
 * entry key.
 */
public class SerialConstants {

    public static boolean saveMenuInfo(String menuInfo, String key, String storeKey) {
        return saveMenuInfoBytes(menuInfo == null ? new byte[0] : menuInfo.getBytes(StandardCharsets.UTF_8), key, storeKey);
    }

    public static boolean saveMenuInfoBytes(byte[] menuInfo, String key, String storeKey) {
        File dir = new File(GDApplication.getAppContext().getFilesDir(), storeKey);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(menuInfo == null ? new byte[0] : menuInfo);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The value kept under the key in the folder (one file per key; folders such as a device's
     * folder root/serialNo/), "" when there is none.
     */
    public static String readValue(String folder, String key) {
        File file = new File(folder, key);
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Keeps the value under the key in the folder (see readValue). */
    public static boolean writeValue(byte[] value, String folder, String key) {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            java.nio.file.Files.write(new File(dir, key).toPath(), value);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
