package vendorcloud;

import android.content.Context;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.base.config.PublicUrls;
import app.core.common.prefs.PreferenceStore;
import app.http.DiagnosticOnlineConfig;

/**
 * Stand-in for the vendor's cloud (sign-in, register, activation, software lists and downloads,
 * reports, feedback, IM, orders), which can't be had here. One small HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port, run in-process by the tests and the start
 * command. It answers the paths the app calls, in the forms its clients read, from what the app
 * sent it and the files a test put there (all kept in memory):
 * <ul>
 * <li>sign-in takes a user who registered and refuses a wrong password;</li>
 * <li>licence, token, authorisation and certificate services always refuse;</li>
 * <li>payment always answers unpaid.</li>
 * </ul>
 * Start it with {@code VendorCloud cloud = VendorCloud.start(context);} (stop it with
 * {@link #stop()}): that points the app's settings (the URL keys the clients read from
 * PreferenceStore, and the base addresses kept in static fields) at 127.0.0.1 and its port.
 * The routes are set up by the area classes: {@link Accounts}, {@link Messages}, {@link Reports},
 * {@link Software}, {@link Orders}, {@link Licences}, {@link DiagnosticOnline}, {@link EcuData}, {@link TechData}, {@link RepairData}, {@link WebPages}, and {@link Fittings}
 * when a test opens it.
 */
public class VendorCloud {

    /** Answers one request; null is "not found". A String is sent as text, byte[] as a file, anything else as JSON. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An answer with its own HTTP status. */
    public static class Reply {
        final int status;
        final Object body;
        /** Headers the answer carries besides its type (a session cookie). */
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    /** Settings key of PreferenceStore -> the path it is pointed at. */
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private boolean proxying;
    private NamedHostTunnel tunnel;

    public final Accounts accounts;
    public final Messages messages;
    public final Reports reports;
    public final Software software;
    public final Orders orders;
    public final Licences licences;
    public final DiagnosticOnline diagnosticOnline;
    public final Learning learning;
    public final EcuData ecuData;
    public final Adas adas;
    public final FaultFixes faultFixes;
    public final TechData techData;
    public final RepairData repairData;
    public final WebPages webPages;

    private VendorCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        route(null, "/files/", call -> files.get(call.path.substring("/files/".length())));
        accounts = new Accounts(this);
        messages = new Messages(this, accounts);
        reports = new Reports(this);
        software = new Software(this, accounts);
        orders = new Orders(this, software);
        licences = new Licences(this);
        diagnosticOnline = new DiagnosticOnline(this);
        learning = new Learning(this);
        ecuData = new EcuData(this);
        adas = new Adas(this, accounts);
        faultFixes = new FaultFixes(this);
        techData = new TechData(this);
        repairData = new RepairData(this);
        webPages = new WebPages(this, accounts);
    }

    /** Starts the server on a free loopback port and points the app's settings at it. */
    public static VendorCloud start(Context context) throws IOException {
        VendorCloud cloud = new VendorCloud();
        cloud.server.start();
        cloud.pointSettingsAt(context);
        return cloud;
    }

    public void stop() {
        if (proxying) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        if (tunnel != null) {
            tunnel.stop();
        }
        server.stop(0);
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return baseUrl() + path;
    }

    /**
     * Writes each URL setting the clients read, and the base addresses the code keeps in static
     * fields, so that they all name this server.
     */
    public void pointSettingsAt(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            prefs.putString(setting.getKey(), url(setting.getValue()));
        }
        DiagnosticOnlineConfig.protocolDomainPort = url(DiagnosticOnline.PREFIX);
        PublicUrls.baseUrl = baseUrl();
        PublicUrls.altBaseUrl = baseUrl();
    }

    /**
     * For clients that name their host in the code and have no setting (the battery cloud): the
     * JVM's proxy settings send their requests here instead, where they are answered by path.
     * HTTPS hosts (the fault-fix lookup's) go through NamedHostTunnel, which ends their TLS here.
     * Undone by stop().
     */
    public void takeNamedHosts() {
        proxying = true;
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        try {
            tunnel = new NamedHostTunnel(server.getAddress().getPort(), "api.cartechiq.io", "vds.carmaker.example",
                    "api.service-two.example");
            port = String.valueOf(tunnel.port());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
    }

    /** Serves the bytes at /files/name (a software package, an APK...); returns its URL. */
    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return url("/files/" + name);
    }

    /** Every request received, oldest first. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The requests received on this path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    public Call lastCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /**
     * Answers the path with the route; with a settings key, pointSettingsAt points that key at
     * it. A path ending in "/" answers every path under it.
     */
    void route(String settingKey, String path, Route route) {
        if (settingKey != null) {
            settings.put(settingKey, path);
        }
        // a setting its client appends the query to ends in "?", or holds its query: the route is the path before it
        path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        (path.endsWith("/") ? prefixRoutes : routes).put(path, route);
    }

    /** A JSON object of the names and values in turn. */
    static Map<String, Object> json(Object... namesAndValues) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return object;
    }

    /**
     * The SOAP answer to the operation: each entry of the map an element of its name, a map
     * nested elements, a list one element of that name per item.
     */
    static String soap(String operation, Map<String, ?> content) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append("<ns:").append(operation).append("Response xmlns:ns=\"http://webservice.example/\">");
        appendXml(xml, content);
        return xml.append("</ns:").append(operation).append("Response></soap:Body></soap:Envelope>").toString();
    }

    private static void appendXml(StringBuilder xml, Map<String, ?> content) {
        for (Map.Entry<String, ?> entry : content.entrySet()) {
            List<?> items = entry.getValue() instanceof List ? (List<?>) entry.getValue() : java.util.Collections.singletonList(entry.getValue());
            for (Object item : items) {
                xml.append('<').append(entry.getKey()).append('>');
                if (item instanceof Map) {
                    appendXml(xml, (Map<String, ?>) item);
                } else if (item != null) {
                    xml.append(String.valueOf(item).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                }
                xml.append("</").append(entry.getKey()).append('>');
            }
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        String longest = "";
        if (route == null) {
            for (String prefix : prefixRoutes.keySet()) {
                if (path.startsWith(prefix) && prefix.length() > longest.length()) {
                    longest = prefix;
                }
            }
            route = prefixRoutes.get(longest);
        }
        return route;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        Call call = null;
        try {
            call = new Call(exchange);
            calls.add(call);
            Route route = find(call.path);
            answer = route == null ? null : route.answer(call);
        } catch (Exception e) {
            status = 400;
            answer = String.valueOf(e);
        }
        if (answer instanceof Reply) {
            ((Reply) answer).headers.forEach(exchange.getResponseHeaders()::add);
            status = ((Reply) answer).status;
            answer = ((Reply) answer).body;
        }
        if (answer == null) {
            status = 404;
            answer = "not found";
        }
        byte[] bytes;
        String type;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "application/octet-stream";
        } else {
            String text = answer instanceof String ? (String) answer : new Gson().toJson(answer);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            if (call != null) {
                call.answer = text;
            }
            type = text.startsWith("<html") ? "text/html" : text.startsWith("<") ? "text/xml" : text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain";
        }
        exchange.getResponseHeaders().add("Content-Type", type + (answer instanceof byte[] ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
