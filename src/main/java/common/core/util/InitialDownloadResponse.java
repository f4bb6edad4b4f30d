package common.core.util;

import java.net.URL;

/**
 * URL pieces: host, the URL without query, the query, and a link resolved against its page.
 */
public class InitialDownloadResponse {

    /** The host of an absolute URL, e.g. "a.example" of "https://a.example:8080/x"; null when there is none. */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    /** The URL without its query and fragment. */
    public static String getBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** The query with its "?", e.g. "?a=1" of "http://h/p?a=1#f", or "" when there is none. */
    public static String getQuery(String url) {
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return "";
        }
        int fragment = url.indexOf('#', query);
        return fragment < 0 ? url.substring(query) : url.substring(query, fragment);
    }

    /**
     * The link as an absolute URL: resolved against parentUrl, or against baseUrl when no parent is
     * given; an absolute link or one with nothing to resolve against is returned as it is.
     */
    public static String resolveUrl(String baseUrl, String parentUrl, String url) {
        String context = parentUrl != null && parentUrl.indexOf("://") > 0 ? parentUrl : baseUrl;
        if (url == null || url.indexOf("://") > 0 || context == null) {
            return url;
        }
        try {
            return new URL(new URL(context), url).toString();
        } catch (Exception e) {
            return url;
        }
    }
}
