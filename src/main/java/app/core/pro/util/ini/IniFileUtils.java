package app.core.pro.util.ini;

import java.io.File;
import java.io.IOException;

import app.core.main.util.ini.StdCfgFile;

/** Reads and writes single values of ini files (such as a software's APPDATA.INI). */
public class IniFileUtils {

    /** Writes the value into the section of the file; false when the file can't be written. */
    public static boolean writeValue(String path, String section, String key, String value) {
        StdCfgFile ini = new StdCfgFile(new File(path));
        ini.setValue(section, key, value);
        try {
            ini.save();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String readValue(String path, String section, String key) {
        return new StdCfgFile(new File(path)).getValue(section, key);
    }
}
