package app.client.url;

import app.lib.util.RandomUtil;
import common.core.model.KeyValue;
import common.lib.util.DigestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the URLs of Diagnostic Online services and signs them.
 * <p>
 * The query carries the caller's identity (accessId, vciSn, appId, appVersion), the optional
 * codes, a timestamp and a nonce, then the extra parameters. With a sign key, "sign" is appended
 * last: the hex SHA-256 of the URL's path and query (from the first "/" after the host up to and
 * without "&amp;sign=") followed by the sign key.
 */
public class UrlBuilder {

    /** protocolDomainPort/diagnosticCode/serviceCode/bizCode/serviceVersion?query, empty segments left out. */
    public static String buildRestfulUrl(String signKey, String protocolDomainPort, String diagnosticCode,
                                         String serviceCode, String bizCode, String serviceVersion,
                                         String vciSn, String accessId, String appId, String appVersion,
                                         String diagnosticSoftCodes, String doceanVersion, String idType,
                                         long timestamp, List<KeyValue<String, String>> urlParams) {
        StringBuilder path = new StringBuilder(trimSlash(protocolDomainPort));
        for (String segment : new String[]{diagnosticCode, serviceCode, bizCode, serviceVersion}) {
            if (!isEmpty(segment)) {
                path.append('/').append(segment);
            }
        }
        return buildUrl(signKey, path.toString(), vciSn, accessId, appId, appVersion,
                new String[]{"diagnosticSoftCodes", diagnosticSoftCodes, "doceanVersion", doceanVersion, "idType", idType},
                timestamp, urlParams);
    }

    /**
     * protocolDomainPort joined with uri (a relative path, a "?query", or both), then the query;
     * the service codes go into the query.
     */
    public static String buildTraditionalUrl(String signKey, String protocolDomainPort,
                                             String serviceCode, String bizCode, String serviceVersion, String uri,
                                             String vciSn, String accessId, String appId, String appVersion,
                                             String diagnosticSoftCodes, String doceanVersion, String idType,
                                             long timestamp, List<KeyValue<String, String>> urlParams) {
        String base = isEmpty(uri) ? protocolDomainPort
                : uri.startsWith("?") ? protocolDomainPort + uri
                : trimSlash(protocolDomainPort) + "/" + uri;
        return buildUrl(signKey, base, vciSn, accessId, appId, appVersion,
                new String[]{"serviceCode", serviceCode, "bizCode", bizCode, "serviceVersion", serviceVersion,
                        "diagnosticSoftCodes", diagnosticSoftCodes, "doceanVersion", doceanVersion, "idType", idType},
                timestamp, urlParams);
    }

    /** The hex SHA-256 of the path-and-query followed by the sign key. */
    public static String sign(String pathAndQuery, String signKey) {
        return DigestUtil.sha256Hex(pathAndQuery + signKey);
    }

    /** The part of a URL from the path on, e.g. "/a?b=1" of "http://h:1/a?b=1". */
    public static String getPathAndQuery(String url) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? "/" : url.substring(path);
    }

    private static String buildUrl(String signKey, String base, String vciSn, String accessId, String appId,
                                   String appVersion, String[] codes, long timestamp,
                                   List<KeyValue<String, String>> urlParams) {
        StringBuilder url = new StringBuilder(base == null ? "" : base);
        append(url, "accessId", accessId);
        append(url, "vciSn", vciSn);
        append(url, "appId", appId);
        append(url, "appVersion", appVersion);
        for (int i = 0; i < codes.length; i += 2) {
            append(url, codes[i], codes[i + 1]);
        }
        append(url, "timestamp", String.valueOf(timestamp > 0 ? timestamp : System.currentTimeMillis()));
        append(url, "nonce", RandomUtil.randomString(16));
        if (urlParams != null) {
            for (KeyValue<String, String> param : urlParams) {
                if (param != null) {
                    append(url, param.getKey(), param.getValue());
                }
            }
        }
        if (!isEmpty(signKey)) {
            append(url, "sign", sign(getPathAndQuery(url.toString()), signKey));
        }
        return url.toString();
    }

    private static void append(StringBuilder url, String name, String value) {
        if (isEmpty(name) || isEmpty(value)) {
            return;
        }
        url.append(url.indexOf("?") >= 0 ? "&" : "?");
        try {
            url.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String trimSlash(String str) {
        String trimmed = str == null ? "" : str;
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
