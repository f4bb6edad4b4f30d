/*
 * Collects fields and files in insertion order; build encodes only the fields, and the files are
 * left to whoever reads getFiles.
 */
package app.core.common.network.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields (and files) of one HTTP request, in the order they were put. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value is stored as "", so build never meets null; putting a key again replaces
        // its value but keeps its first place.
        params.put(key, value == null ? "" : value);
    }

    public void putFile(String key, File file) {
        files.put(key, file);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /** The fields as a URL-encoded query: k1=v1&k2=v2. */
    public String build() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: fields q="a b" and n=null give "q=a+b&n=".
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
