package app.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Holds the one OkHttp client that the cloud requests share. */
public class BaseHttpTask {
    private static OkHttpClient httpClient;

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return httpClient;
    }
}
