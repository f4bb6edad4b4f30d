package diagnostic.online.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.AppContextHelper;
import app.http.DiagnosticOnlineConfig;

/** J47: the diagnostic core's request goes out signed, with the device id, and the answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticOnlineBusinessTest {

    /** A Diagnostic Online service on loopback: it keeps every request and answers from what it keeps. */
    static class DosServer {
        final HttpServer server;
        final List<Map<String, String>> received = new ArrayList<>();
        final Map<String, JSONObject> records = new HashMap<>();
        String lastAnswer;

        DosServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.start();
        }

        synchronized void handle(HttpExchange exchange) throws java.io.IOException {
            Map<String, String> request = new HashMap<>();
            request.put("method", exchange.getRequestMethod());
            request.put("path", exchange.getRequestURI().getRawPath());
            request.put("query", exchange.getRequestURI().getRawQuery());
            request.put("deviceId", exchange.getRequestHeaders().getFirst("xdosdeviceid"));
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            request.put("body", body.toString("UTF-8"));
            received.add(request);
            try {
                JSONObject answer = new JSONObject().put("code", "1000200");
                if (!request.get("path").contains("/BaseConfig/")) {
                    JSONObject record = new JSONObject();
                    for (String pair : request.get("body").split("&")) {
                        String[] nameValue = pair.split("=", 2);
                        if (nameValue.length == 2) {
                            record.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
                        }
                    }
                    records.put(request.get("path"), record);
                    answer.put("data", record).put("records", records.size());
                }
                lastAnswer = answer.toString();
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            byte[] bytes = lastAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private DosServer dos;

    @Before
    public void setUp() throws Exception {
        dos = new DosServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // each test has a new application; the process-wide holder starts from it as in a new process
        AppContextHelper.globalApplicationContext = null;
        AppContextHelper.initApplication(app);
        DiagnosticOnlineConfig.protocolDomainPort = "http://127.0.0.1:" + dos.server.getAddress().getPort();
        // what the vehicle app stores at login and when a VCI is connected
        app.getSharedPreferences("SHARE_DATA", 0).edit().putString("user_id", "u100")
                .putString("token", "token-7f3a").putString("serialno", "985690001234").commit();
    }

    @After
    public void tearDown() {
        dos.server.stop(0);
    }

    @Test
    public void sendSignsTheRequestAndHandsBackTheAnswer() throws Exception {
        String answer = DiagnosticOnlineBusiness.send("{\"serviceCode\":\"VinService\",\"bizCode\":\"DecodeVin\","
                + "\"serviceVersion\":\"V1.00\",\"httpMethod\":\"POST\",\"parameters\":{\"vin\":\"LSVAU2180N2183294\"}}");

        Map<String, String> request = dos.received.get(dos.received.size() - 1);
        assertEquals("POST", request.get("method"));
        assertEquals("/VinService/DecodeVin/V1.00", request.get("path"));
        assertEquals("vin=LSVAU2180N2183294", request.get("body"));

        String query = request.get("query");
        assertTrue(query, query.startsWith("accessId=u100&vciSn=985690001234&"));
        int signAt = query.lastIndexOf("&sign=");
        String signed = request.get("path") + "?" + query.substring(0, signAt);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        StringBuilder expected = new StringBuilder();
        for (byte b : sha256.digest((signed + "token-7f3a").getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), query.substring(signAt + "&sign=".length()));

        File idFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DiagnosticOnlineDeviceId.txt");
        String storedId = new String(DiagnosticOnlineConfig.decrypt(Files.readAllBytes(idFile.toPath()),
                DiagnosticOnlineConfig.SECRET_KEY, DiagnosticOnlineConfig.IV_BYTES), StandardCharsets.UTF_8);
        assertFalse(storedId.isEmpty());
        assertEquals(storedId, request.get("deviceId"));

        assertEquals(dos.lastAnswer, answer);
        assertEquals("LSVAU2180N2183294", new JSONObject(answer).getJSONObject("data").getString("vin"));
    }
}
