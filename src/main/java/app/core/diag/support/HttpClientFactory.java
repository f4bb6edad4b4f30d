package app.core.diag.support;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp clients of the diagnosis services: one plain client, and one for the
 * certificate (SSL) endpoints that is made again after setSslClient(null), when the device
 * certificate changed.
 */
public class HttpClientFactory {
    private static volatile HttpClientFactory instance;
    private OkHttpClient client;
    private OkHttpClient sslClient;

    public static HttpClientFactory getInstance() {
        if (instance == null) {
            synchronized (HttpClientFactory.class) {
                if (instance == null) {
                    instance = new HttpClientFactory();
                }
            }
        }
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public synchronized OkHttpClient getSslClient() {
        if (sslClient == null) {
            sslClient = getClient().newBuilder().build();
        }
        return sslClient;
    }

    public synchronized void setSslClient(OkHttpClient sslClient) {
        this.sslClient = sslClient;
    }
}
