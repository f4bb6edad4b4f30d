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
}
