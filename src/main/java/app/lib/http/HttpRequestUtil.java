package app.lib.http;

import base.core.model.FormItem;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

public class HttpRequestUtil {
    /** Files up to this length are gzipped in memory, longer ones through a temporary file. */
    public static final long GZIP_IN_MEMORY_MAX_LENGTH = 4L * 1024L * 1024L;

    /** Throws IllegalArgumentException for a request without URL or method. */
    public static void checkHttpRequest(HttpRequest httpRequest) {
        if (httpRequest == null) {
            throw new IllegalArgumentException("httpRequest=null");
        }
        if (httpRequest.getUrl() == null || httpRequest.getUrl().trim().isEmpty()) {
            throw new IllegalArgumentException("url is blank");
        }
        if (httpRequest.getRequestMethod() == null || httpRequest.getRequestMethod().trim().isEmpty()) {
            throw new IllegalArgumentException("requestMethod is blank url=" + httpRequest.getUrl());
        }
    }

    /** The URL with each text item appended as an encoded query parameter; files are skipped. */
    public static String appendFormItemsToUrl(String url, List<FormItem> formItems) throws Exception {
        StringBuilder fullUrl = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (FormItem item : formItems) {
            if (item == null || item.getName() == null || item.getValue() == null || item.getValue() instanceof File) {
                continue;
            }
            fullUrl.append(hasQuery ? "&" : "?");
            hasQuery = true;
            fullUrl.append(URLEncoder.encode(item.getName(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(item.getValue()), "UTF-8"));
        }
        return fullUrl.toString();
    }
}
