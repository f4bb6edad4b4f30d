package ecu.remote.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The Apache HTTP client of the OEM ECU server's form requests, made once by initClient; it follows
 * the JVM's network settings (proxy).
 */
public class HttpClientFactory {
    private static HttpClient client;

    public static synchronized void initClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(30000)
                    .setSocketTimeout(60000)
                    .build();
            // the server is reached over http only
            client = HttpClientBuilder.create().setDefaultRequestConfig(config).useSystemProperties()
                    .setConnectionManager(new org.apache.http.impl.conn.PoolingHttpClientConnectionManager(
                            org.apache.http.config.RegistryBuilder.<org.apache.http.conn.socket.ConnectionSocketFactory>create()
                                    .register("http", org.apache.http.conn.socket.PlainConnectionSocketFactory.getSocketFactory()).build()))
                    .build();
        }
    }

    public static synchronized HttpClient getClient() {
        initClient();
        return client;
    }
}
