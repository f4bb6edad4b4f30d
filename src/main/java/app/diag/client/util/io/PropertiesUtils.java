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
}
