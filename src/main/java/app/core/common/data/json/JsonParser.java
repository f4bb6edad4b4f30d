package app.core.common.data.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.core.common.net.exception.ServiceException;
import common.core.framework.network.exception.DataException;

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

    /** Like fromJson, but text that is empty or not valid JSON of the type is a DataException. */
    public <T> T parse(String json, Class<T> type) throws DataException {
        try {
            T value = gson.fromJson(json, type);
            if (value == null) {
                throw new DataException("empty JSON");
            }
            return value;
        } catch (JsonParseException e) {
            throw new DataException(e);
        }
    }

    /** The object as JSON text; an object Gson can't write is a ServiceException. */
    public String toJson(Object value) throws ServiceException {
        try {
            return gson.toJson(value);
        } catch (RuntimeException e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
