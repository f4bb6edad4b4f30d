package app.base.main.network.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.crypto.digest.HashUtils;
import app.core.common.net.exception.ServiceException;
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

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }

    /** buildSignedUrlWithLists with the request values signed as they are sent. */
    public String buildSignedUrl(String baseUrl, String token, String path, List<String> values) throws ServiceException {
        return buildSignedUrlWithLists(baseUrl, token, path, values, values);
    }

    /**
     * The URL of a signed request: the path is a query template with one %s per request value,
     * filled in order with the URL-encoded values, and sign is the MD5 of the sign values joined
     * and followed by the token. A missing base URL or a template that does not fit the values is
     * a ServiceException.
     */
    public String buildSignedUrlWithLists(String baseUrl, String token, String path, List<String> values,
                                          List<String> signValues) throws ServiceException {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new ServiceException("no base URL for " + path);
        }
        StringBuilder signText = new StringBuilder();
        for (String value : signValues) {
            signText.append(value);
        }
        signText.append(token);
        try {
            Object[] encoded = new Object[values.size()];
            for (int i = 0; i < encoded.length; i++) {
                encoded[i] = URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8");
            }
            String query = String.format(path, encoded);
            return baseUrl + query + (query.contains("?") ? "&" : "?") + "sign=" + HashUtils.digest(signText.toString());
        } catch (IllegalFormatException | UnsupportedEncodingException e) {
            throw new ServiceException(e);
        }
    }
}
