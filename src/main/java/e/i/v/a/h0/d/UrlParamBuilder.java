package e.i.v.a.h0.d;

import java.util.Map;

/** Builds the query part of a URL from parameters. */
public class UrlParamBuilder {

    /** key1=value1&amp;key2=value2, in the map's order, values as they are. */
    public static String join(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }
}
