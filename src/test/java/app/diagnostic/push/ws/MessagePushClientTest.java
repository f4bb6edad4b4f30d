package app.diagnostic.push.ws;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import app.core.common.prefs.PreferenceStore;
import app.main.pro.diagnostic.push.model.PushMessageListResponse;

/** J50: another program's call for the published messages of its VCIs goes out as SOAP and comes back as beans. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushClientTest {

    /** The message push service on loopback: messages published per serial number and language. */
    static class PushServer {
        final HttpServer server;
        final List<String[]> published = new ArrayList<>();
        final List<Map<String, String>> calls = new ArrayList<>();

        PushServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/services/sysAppMessagePushService", this::handle);
            server.start();
        }

        void publish(String serialNo, String lanId, String title, String content) {
            published.add(new String[]{serialNo, lanId, "m" + (published.size() + 1), title, content});
        }

        synchronized void handle(HttpExchange exchange) throws java.io.IOException {
            Map<String, String> call = new HashMap<>();
            StringBuilder answer = new StringBuilder("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                        .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
                Element operation = (Element) body.getElementsByTagNameNS("*", "*").item(0);
                call.put("operation", operation.getLocalName());
                for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
                    call.put(n.getNodeName(), n.getTextContent());
                }
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            calls.add(call);
            List<String> serials = Arrays.asList(call.get("serialNos").split(","));
            answer.append("<ns:").append(call.get("operation")).append("Response xmlns:ns=\"http://webservice.example/\"><code>0</code><msg/>");
            for (String[] message : published) {
                if (serials.contains(message[0]) && message[1].equals(call.get("lanId"))) {
                    answer.append("<message><id>").append(message[2]).append("</id><title>").append(message[3])
                            .append("</title><content>").append(message[4]).append("</content><lanId>").append(message[1])
                            .append("</lanId></message>");
                }
            }
            answer.append("</ns:").append(call.get("operation")).append("Response></soap:Body></soap:Envelope>");
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private PushServer push;

    @Before
    public void setUp() throws Exception {
        push = new PushServer();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(app).putString("sysAppMessagePushService",
                "http://127.0.0.1:" + push.server.getAddress().getPort() + "/services/sysAppMessagePushService");
    }

    @After
    public void tearDown() {
        push.server.stop(0);
    }

    @Test
    public void publishedMessagesOfTheSerialsComeBack() throws Exception {
        push.publish("985690001234", "en", "Software update", "New diagnostic software is out");
        push.publish("985690007777", "en", "Other VCI", "not for this caller");
        push.publish("985690001234", "de", "Softwareaktualisierung", "in another language");

        PushMessageListResponse response = new MessagePushClient(RuntimeEnvironment.getApplication())
                .getAllPublishMessages("985690001234,985690005555", "en");

        Map<String, String> call = push.calls.get(0);
        assertEquals("queryAppMessagePushs", call.get("operation"));
        assertEquals("985690001234,985690005555", call.get("serialNos"));
        assertEquals("en", call.get("lanId"));
        assertEquals(0, response.getCode());
        assertEquals(1, response.getMessage().size());
        assertEquals("m1", response.getMessage().get(0).getId());
        assertEquals("Software update", response.getMessage().get(0).getTitle());
        assertEquals("New diagnostic software is out", response.getMessage().get(0).getContent());
    }
}
