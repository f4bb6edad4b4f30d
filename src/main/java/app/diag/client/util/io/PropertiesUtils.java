package app.diag.client.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Small properties files kept by the cloud clients, such as the record of the last time data went
 * online.
 */
public class PropertiesUtils {

    /**
     * Stores the value under the key "time" in the properties file at path, keeping its other
     * entries and creating the file and its folder when missing.
     */
    public static boolean save(String path, String value) {
        File file = new File(path);
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        properties.setProperty("time", value == null ? "" : value);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The value of key in the properties file name of the app's assets (demo data shipped with a
     * build), or "" when the file or the key is missing.
     */
    public static String readProperty(android.content.Context context, String name, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
