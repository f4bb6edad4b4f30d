/*
 * Keeps a flat string map in a Java properties file read and written as UTF-8; load and save each
 * open the file afresh, so no state is held between calls.
 */
package app.core.diag.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import app.core.main.util.FileUtils;

/**
 * The use counts of the program before registration (appRestUsageNum.dat in the app's data
 * folder), as name/value pairs.
 */
public class UsageStore {
    public static final String FILE_NAME = "appRestUsageNum.dat";

    private static File file() {
        // The folder string and file name are joined with no separator added, so the file lands
        // inside the folder only when that string ends with one.
        return new File(FileUtils.getAppDataDir() + FILE_NAME);
    }

    /** The stored pairs; empty when nothing is stored. */
    public static HashMap<String, String> load() {
        HashMap<String, String> data = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file())) {
            properties.load(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A missing or unreadable file yields an empty map instead of an error, and no
            // half-read pairs are returned.
            return data;
        }
        for (String name : properties.stringPropertyNames()) {
            data.put(name, properties.getProperty(name));
        }
        return data;
    }

    public static boolean save(Map<String, String> data) {
        Properties properties = new Properties();
        // Properties is a Hashtable, so a null key or value in the map throws here.
        properties.putAll(data);
        // Opening the stream truncates the file, so keys left out of the map are gone after the
        // save.
        try (OutputStream out = new FileOutputStream(file())) {
            properties.store(new java.io.OutputStreamWriter(out, java.nio.charset.StandardCharsets.UTF_8), null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
