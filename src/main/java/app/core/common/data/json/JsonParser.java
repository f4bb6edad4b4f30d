package app.core.common.data.json;

import com.google.gson.Gson;

/** Turns JSON text into model objects, through one shared Gson. */
public class JsonParser {
    private static volatile JsonParser instance;

    private final Gson gson = new Gson();

    public static JsonParser getInstance() {
        if (instance == null) {
            synchronized (JsonParser.class) {
                if (instance == null) {
                    instance = new JsonParser();
                }
            }
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
