/*
 * Reads and reshapes HTTP header data. A content type can be cut down to its charset parameter,
 * and a header can be found by name ignoring case, then reduced to its first value. The two
 * toHeaderMap overloads build insertion-ordered maps of names to value lists. One wraps single
 * values. The other rewrites names by a HeaderNameType and merges names that end up equal. Null
 * input gives null or an empty map, never an exception.
 */
package base.core.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Header helpers for the Diagnostic Online requests.
 */
public class HttpUtil {

    /** The charset parameter of a content type, e.g. "UTF-8" of "text/html; charset=UTF-8", or null. */
    public static String getCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String trimmed = part.trim();
            // Locale.US keeps lower-casing independent of the device language, so "Charset=" and
            // "CHARSET=" also match.
            if (trimmed.toLowerCase(Locale.US).startsWith("charset=")) {
                String charset = trimmed.substring("charset=".length()).trim();
                // Quotes are stripped, so "text/html; charset=\"UTF-8\"" gives UTF-8.
                return charset.replace("\"", "");
            }
        }
        return null;
    }

    public static String getFirstValue(List<String> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The value list of a header, its name matched ignoring case; null when absent. */
    public static List<String> getHeaderValues(Map<String, List<String>> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // The first key in iteration order wins, so with both "Content-Type" and
            // "content-type" present, the other list is never seen.
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** One-value headers as the multi-value map that requests carry. */
    public static Map<String, List<String>> toHeaderMap(Map<String, String> headers) {
        Map<String, List<String>> headerMap = new LinkedHashMap<String, List<String>>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                List<String> values = new ArrayList<String>();
                values.add(entry.getValue());
                headerMap.put(entry.getKey(), values);
            }
        }
        return headerMap;
    }

    /** The headers with their names written as the type asks; values of equal names are merged. */
    public static Map<String, List<String>> toHeaderMap(Map<String, List<String>> headers, HeaderNameType headerNameType) {
        Map<String, List<String>> headerMap = new LinkedHashMap<String, List<String>>();
        if (headers == null) {
            return headerMap;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey();
            // Entries with a null name are dropped instead of being rewritten.
            if (name == null) {
                continue;
            }
            if (headerNameType == HeaderNameType.LOWER_CASE) {
                name = name.toLowerCase(Locale.US);
            } else if (headerNameType == HeaderNameType.COMMON) {
                StringBuilder common = new StringBuilder(name.length());
                // COMMON upper-cases the first character and each one after a '-', and lower-cases
                // the rest, e.g. "content-TYPE" becomes "Content-Type". ORIGINAL or a null type
                // keeps the name as it is.
                boolean upper = true;
                for (char c : name.toCharArray()) {
                    common.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
                    upper = c == '-';
                }
                name = common.toString();
            }
            // Names that become equal share one list: under LOWER_CASE, "Accept" [a] and "accept"
            // [b] give "accept" [a, b], in iteration order.
            List<String> values = headerMap.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                headerMap.put(name, values);
            }
            // A null value list still leaves the name in the map, with an empty list.
            if (entry.getValue() != null) {
                values.addAll(entry.getValue());
            }
        }
        return headerMap;
    }
}
