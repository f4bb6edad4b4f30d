package vendorcloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One request the app sent to the vendor-cloud stand-in ({@link VendorCloud}), read whatever its
 * form: the query, a URL-encoded or multipart form, a JSON object or a SOAP envelope. Their fields
 * all land in {@link #params}; the files of a multipart form in {@link #files}.
 */
public class Call {
    /** A file the app uploaded. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** When it came (milliseconds). */
    public final long time = System.currentTimeMillis();
    public final String method;
    public final String path;
    /** The query as sent (still URL-encoded), or null. */
    public final String rawQuery;
    public final byte[] body;
    /** The fields of the query alone. */
    public final Map<String, String> query = new LinkedHashMap<>();
    /** The fields of the body alone (form, multipart, JSON object or SOAP call), in order. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** The fields of the query and the body. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The entries of a SOAP header. */
    public final Map<String, String> soapHeader = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    /** The operation a SOAP envelope calls, or null. */
    public String operation;
    /** The text the cloud answered (null for a file). */
    public String answer;
    private final Map<String, String> headers = new LinkedHashMap<>();

    Call(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath();
        rawQuery = exchange.getRequestURI().getRawQuery();
        body = exchange.getRequestBody().readAllBytes();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        readForm(rawQuery, query);
        String type = header("content-type") == null ? "" : header("content-type");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(text(), fields);
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else if (type.contains("json") && text().trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.contains("xml") && body.length > 0) {
            readSoap();
        }
        params.putAll(query);
        params.putAll(fields);
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The field, or "" when the app did not send it. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JsonObject json() {
        return JsonParser.parseString(text()).getAsJsonObject();
    }

    private static void readForm(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private void readMultipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0 || all.startsWith("--", start)) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, new Upload(fileName, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf("; " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }

    private void readSoap() throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element header = (Element) envelope.getElementsByTagNameNS("*", "Header").item(0);
            for (Node n = header == null ? null : header.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    soapHeader.put(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), n.getTextContent());
                }
            }
            Element soapBody = (Element) envelope.getElementsByTagNameNS("*", "Body").item(0);
            Element call = (Element) soapBody.getElementsByTagNameNS("*", "*").item(0);
            operation = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    fields.put(n.getLocalName() == null ? n.getNodeName() : n.getLocalName(), n.getTextContent());
                }
            }
        } catch (Exception e) {
            throw new IOException("not a SOAP envelope", e);
        }
    }
}
