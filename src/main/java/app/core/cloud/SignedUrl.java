/*
 * Splits the query of a link into decoded name and value pairs kept in one map, which each getter
 * reads by a fixed parameter name; a getter gives null when the link lacks that parameter.
 */
package app.core.cloud;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The signing request carried by a link: a link such as
 * "https://h/p?accessId=..&amp;appKey=..&amp;signType=.." asks to be signed for that access id.
 */
public class SignedUrl {
    private final Map<String, String> params = new HashMap<String, String>();

    public SignedUrl(String url) {
        // A null link, or one without '?', leaves the map empty, so every getter returns null.
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return;
        }
        String queryString = url.substring(query + 1);
        int fragment = queryString.indexOf('#');
        if (fragment >= 0) {
            queryString = queryString.substring(0, fragment);
        }
        // Example: "a=1&b=x%20y#top" keeps "a=1&b=x%20y" and gives a="1" and b="x y"; a repeated
        // name keeps its last value.
        for (String pair : queryString.split("&")) {
            int eq = pair.indexOf('=');
            try {
                // Pairs without '=' or with an empty name are skipped.
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (Exception e) {
                // a badly encoded pair is left out
            }
        }
    }

    public String getAccessId() {
        return params.get("accessId");
    }

    public String getSign() {
        return params.get("signType");
    }

    public String getAppKey() {
        return params.get("appKey");
    }

    public String getSignVersion() {
        return params.get("signVersion");
    }

    public String getPartnerCode() {
        return params.get("partnerCode");
    }

    public String getNonce() {
        return params.get("nonce");
    }
}
