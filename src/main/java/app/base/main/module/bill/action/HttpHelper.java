package app.base.main.module.bill.action;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the addresses of GET requests.
 */
public class HttpHelper {

    /** The address with the pairs as its URL-encoded query. */
    public static String buildGetUrl(String url, List<? extends NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        for (NameValuePair pair : pairs) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&');
            try {
                sb.append(pair.getName()).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
