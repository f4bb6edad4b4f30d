package app.diag.client.cloud.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import app.core.common.util.SignUtil;
import app.core.main.util.FileUtils;

/**
 * J50: another program hands the battery cloud a UDS diagnosis through CloudApiClient. The
 * debug-settings file switches the client to the test server; the JVM's HTTP proxy setting points
 * that server's address at this machine, where a loopback server plays the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudApiClientTest {
    private HttpServer server;
    /** The diagnoses the cloud took. */
    private final List<JSONObject> stored = Collections.synchronizedList(new ArrayList<JSONObject>());

    private int startCloud() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cbsapi/udsDiagnosis", exchange -> {
            int code = 1;
            try {
                JSONObject diagnosis = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String expected = SignUtil.sign(diagnosis.getString("vin") + diagnosis.getString("time") + "YOUR_SIGN_SALT");
                if (expected.equals(exchange.getRequestHeaders().getFirst("sign"))) {
                    stored.add(diagnosis);
                    code = 0;
                }
            } catch (Exception e) {
                code = 2;
            }
            byte[] answer = ("{\"code\":" + code + ",\"count\":" + stored.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    @After
    public void stopCloud() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void submitUdsDiagnosis() throws Exception {
        int port = startCloud();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        File debugSettings = new File(FileUtils.getRootPath(), "customDebug.ini");
        debugSettings.getParentFile().mkdirs();
        debugSettings.createNewFile();

        CloudApiClient client = new CloudApiClient(RuntimeEnvironment.getApplication());
        UdsResult result = client.submitUdsDiagnosis("{\"vin\":\"LSVAU2180N2123456\",\"time\":\"20240501120000\",\"soc\":\"87\"}");

        assertNotNull(result);
        assertEquals(0, result.getCode());
        assertEquals(1, stored.size());
        assertEquals("87", stored.get(0).getString("soc"));
        Properties record = new Properties();
        try (InputStream in = new FileInputStream(FileUtils.getDataPath() + "/launch_data.properties")) {
            record.load(in);
        }
        assertTrue(record.containsValue("20240501120000"));
    }
}
