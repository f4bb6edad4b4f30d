package app.core.client.utils;

import org.json.JSONObject;

/** Reads single values out of JSON text. */
public class JsonUtils2 {

    /**
     * The value under key in the JSON object text, as a string (a nested object or array as its
     * JSON text); "" when the key is missing or the text is not a JSON object.
     */
    public static String getValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }
}
