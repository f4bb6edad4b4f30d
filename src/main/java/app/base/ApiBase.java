package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.base.util.OnResultCallback;
import app.util.NetworkUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the small cloud clients: collects a request's form parameters, signs them, posts them
 * and hands the answer to onResponse on the main thread.
 */
public class ApiBase {
    public Context context;
    public Handler handler = new Handler(Looper.getMainLooper());
    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiBase(Context context) {
        this.context = context;
    }

    /**
     * The URL set for this service key in the settings, or defaultUrl when none is set.
     */
    public String getServiceUrl(String key, String defaultUrl) {
        return NetworkUtils.getUrl(context, key, defaultUrl);
    }

    /**
     * Adds a parameter; with clearFirst the parameters of the previous request are dropped, so the
     * first parameter of a request is put this way.
     */
    public void putParam(String key, String value, boolean clearFirst) {
        if (clearFirst) {
            params.clear();
        }
        addParam(key, value);
    }

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public Map<String, String> getParams() {
        return new LinkedHashMap<>(params);
    }

    /**
     * The text that is signed: the parameter values in the order they were added, then the token.
     */
    public String buildSignText(String token) {
        StringBuilder text = new StringBuilder();
        for (String value : params.values()) {
            text.append(value);
        }
        return text.append(token == null ? "" : token).toString();
    }

    /**
     * Posts the parameters as a form; the answer's body, or the failure, reaches onResponse with
     * requestId.
     */
    public void sendRequest(String url, Map<String, String> requestParams, final int requestId) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(false, e.getMessage(), requestId);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, e.toString(), requestId);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliver(response.isSuccessful(), body, requestId);
            }
        });
    }

    private void deliver(final boolean success, final String body, final int requestId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(success, body, requestId);
            }
        });
    }

    /**
     * Posts the JSON with these headers. The callback hears, on the main thread, code 0 with the
     * body when the server answered with success, the HTTP code with the body when not, and -1
     * with the error text when the request failed.
     */
    public void postJson(String url, Map<String, String> headers, String json, final OnResultCallback callback) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverResult(callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliverResult(callback, response.isSuccessful() ? 0 : response.code(), body);
            }
        });
    }

    private void deliverResult(final OnResultCallback callback, final int code, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, data);
            }
        });
    }

    /**
     * Fetches the URL into the file (its folders made). The callback hears, on the main thread, 0
     * with the file's path, or -1 with the error text.
     */
    public void download(String url, final String path, final OnResultCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (RuntimeException e) {
            deliverResult(callback, -1, String.valueOf(e));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverResult(callback, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    deliverResult(callback, -1, "HTTP " + response.code());
                    return;
                }
                java.io.File file = new java.io.File(path);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try {
                    java.nio.file.Files.write(file.toPath(), response.body().bytes());
                    deliverResult(callback, 0, path);
                } catch (IOException e) {
                    deliverResult(callback, -1, e.toString());
                }
            }
        });
    }

    /** Hears, on the main thread, whether a GET answered with success, and its body or error text. */
    public interface HttpCallback {
        void onResult(boolean status, String response);
    }

    /** Gets the URL (its query holds the parameters). */
    public void request(String url, final HttpCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliverGet(callback, false, e.toString());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverGet(callback, false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliverGet(callback, response.isSuccessful(), body);
            }
        });
    }

    private void deliverGet(final HttpCallback callback, final boolean status, final String response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(status, response);
            }
        });
    }

    /**
     * Answer of a request sent with sendRequest.
     */
    public void onResponse(boolean success, String response, int requestId) {
    }
}
