package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the vendor-cloud requests sent by type code. sendGet and sendPost run the request on
 * OkHttp's threads and call onResponse on the main thread with whether the server answered with
 * success, the body (or the error text) and the type code the request was sent with.
 */
public class BaseHttpTask {
    private static OkHttpClient httpClient;

    /**
     * The context the requests and their progress dialogs belong to.
     */
    public Context tipsDialog;
    /**
     * The URL of the latest request a subclass built.
     */
    public String carDataStore;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseHttpTask(Context context) {
        this.tipsDialog = context;
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }

    public void sendGet(String url, int type) {
        send(new Request.Builder().url(url).get().build(), type);
    }

    public void sendPost(String url, RequestBody body, int type) {
        send(new Request.Builder().url(url).post(body).build(), type);
    }

    private void send(Request request, final int type) {
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, e.toString(), type);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                deliver(response.isSuccessful(), body, type);
            }
        });
    }

    private void deliver(final boolean isOk, final String json, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(isOk, json, type);
            }
        });
    }

    /**
     * Called on the main thread for each request sent.
     */
    public void onResponse(boolean isOk, String json, int type) {
    }
}
