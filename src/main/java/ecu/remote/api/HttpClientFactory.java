package ecu.remote.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The Apache HTTP client of the OEM ECU server's form requests, made once by initClient.
 */
public class HttpClientFactory {
    private static HttpClient client;

    public static synchronized void initClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(30000)
                    .setSocketTimeout(60000)
                    .build();
            client = HttpClientBuilder.create().setDefaultRequestConfig(config).build();
        }
    }

    public static synchronized HttpClient getClient() {
        initClient();
        return client;
    }
}
