package base.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Path normalizing for request URIs.
 */
public class ProcessBean {
    /**
     * Drops empty and "." segments and resolves "..", keeping a leading and a trailing slash, e.g.
     * "a//b/./c/../d/" gives "a/b/d/". A ".." above the start is dropped.
     */
    public static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                if (!segments.isEmpty()) {
                    segments.remove(segments.size() - 1);
                }
                continue;
            }
            segments.add(segment);
        }
        StringBuilder normalized = new StringBuilder(path.length());
        if (path.startsWith("/")) {
            normalized.append('/');
        }
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                normalized.append('/');
            }
            normalized.append(segments.get(i));
        }
        if (path.endsWith("/") && !segments.isEmpty()) {
            normalized.append('/');
        }
        return normalized.toString();
    }
}
