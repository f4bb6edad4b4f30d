/*
 * Parses an INI-style file into an ordered map of sections, each an ordered map of key to value,
 * when the object is built. getValue, setValue and removeKey read and change that map only;
 * nothing reaches the disk until save() rewrites the whole file from it.
 */
package app.core.main.util.ini;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The standard configuration file of the vehicle software (StdCfg.ini): sections of key=value
 * lines. Changes are written by save().
 */
public class StdCfgFile {
    private final File file;
    /**
     * Both levels are LinkedHashMaps, so save() writes sections and keys in the order they were
     * read or first added.
     */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public StdCfgFile(File file) {
        this.file = file;
        if (file.isFile()) {
            try {
                String section = "";
                for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\\r?\\n")) {
                    line = line.trim();
                    if (line.startsWith("[") && line.endsWith("]")) {
                        // A repeated header reuses its section, so the pairs of both merge, and a
                        // repeated key keeps its last value.
                        section = line.substring(1, line.length() - 1);
                        sections.computeIfAbsent(section, k -> new LinkedHashMap<>());
                    } else if (line.contains("=")) {
                        // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c".
                        // Lines that are neither a header nor a pair are dropped and are not
                        // written back by save().
                        int at = line.indexOf('=');
                        sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(line.substring(0, at).trim(), line.substring(at + 1).trim());
                    }
                }
            } catch (IOException e) {
                // A failed read leaves the map empty, as a missing file does.
                e.printStackTrace();
            }
        }
    }

    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    public void setValue(String section, String key, String value) {
        sections.computeIfAbsent(section, k -> new LinkedHashMap<>()).put(key, value);
    }

    /**
     * The section stays even when its last key goes, so save() still writes its header.
     */
    public void removeKey(String section, String key) {
        Map<String, String> values = sections.get(section);
        if (values != null) {
            values.remove(key);
        }
    }

    public void save() throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
            text.append('[').append(section.getKey()).append("]\n");
            for (Map.Entry<String, String> entry : section.getValue().entrySet()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
