package app.core.pro.util;

import android.content.Context;

import java.io.File;

import app.core.main.util.ini.StdCfgFile;
import app.util.AppUtils;

/** Reads the standard configuration (StdCfg.ini) the vehicle software runs with. */
public class StdConfigHelper {

    /** Whether the STD_CFG section switches the key on ("1;"). */
    public static boolean hasConfig(Context context, String key) {
        String value = new StdCfgFile(new File(AppUtils.getFilePath(context, "StdCfg.ini"))).getValue("STD_CFG", key);
        return value != null && value.startsWith("1");
    }
}
