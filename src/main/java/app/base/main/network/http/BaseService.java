package app.base.main.network.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.TimeUnit;

import app.util.NetworkUtils;
import okhttp3.OkHttpClient;

/**
 * Base of the clients of the vendor's cloud services: the context, an HTTP client,
 * form posts through httpManager and JSON answers read into beans.
 */
public class BaseService {
    public static final int TIMEOUT_SECONDS = 30;

    public Context context;
    public OkHttpClient httpClient;
    public HttpManager httpManager;

    public BaseService(Context context) {
        this.context = context;
        initHttpClient();
    }

    public void initHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        httpManager = new HttpManager(httpClient);
    }

    /** The URL configured for this action, or "" when none is set. */
    public String getActionUrl(String actionKey) {
        return NetworkUtils.getUrl(context, actionKey, "");
    }

    /** The JSON answer read into the class, or null when it is empty or not valid. */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
