package base.core.util;

import android.content.res.Resources;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers of the Diagnostic Online library.
 */
public class StringUtil {
    public static final Charset charset = Charset.forName("UTF-8");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Trims, keeping null as null. */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** "true", "yes", "y" and "1" (any case) are true, "false", "no", "n" and "0" false, anything else the default. */
    public static boolean toBoolean(String str, boolean defaultValue) {
        String value = trimToEmpty(str).toLowerCase(Locale.US);
        if ("true".equals(value) || "yes".equals(value) || "y".equals(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equals(value) || "no".equals(value) || "n".equals(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean isTrue(String str) {
        return toBoolean(str, false);
    }

    /** Makes a value safe inside a comma-separated list: "%" and "," are percent-encoded. */
    public static String escape(String str) {
        return str == null ? null : str.replace("%", "%25").replace(",", "%2C");
    }

    public static String unescape(String str) {
        return str == null ? null : str.replace("%2C", ",").replace("%2c", ",").replace("%25", "%");
    }

    /** The device's system locale as language-country, e.g. "en-US". */
    public static String getSystemLocale() {
        Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        return locale.getLanguage() + (isEmpty(country) ? "" : "-" + country);
    }

    /**
     * The members of a JSON object as strings, e.g. {"code":"1000200","n":3} gives code=1000200 and
     * n=3. Text that is no JSON object gives null.
     */
    public static Map<String, String> parseMap(String json) {
        if (isEmpty(trim(json)) || !json.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
