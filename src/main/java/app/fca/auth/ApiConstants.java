package app.fca.auth;

import app.common.crypto.digest.HashUtils;

import java.util.HashMap;
import java.util.Map;

/** Address and request signing of the dealer web service. */
public class ApiConstants {
    /** Default base address; the setting europe_web_get_active_time overrides the whole URL. */
    public static String baseUrl = "https://portal.example/";

    /** Headers that sign a request: the time it is made (ms) and the MD5 of that time. */
    public static Map<String, String> getSignHeaders() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("sign", HashUtils.digest(timestamp));
        return headers;
    }
}
