package vendorcloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Part of the vendor-cloud stand-in: the HTTPS proxy that VendorCloud.takeNamedHosts points the
 * JVM at, for clients that name an outside HTTPS host in the code (the fault-fix lookup). It takes
 * the client's CONNECT, ends its TLS with a certificate made here for the named host (keytool, once
 * per run; the JVM's trust store is pointed at it), and hands the plain requests to the stand-in's
 * HTTP server, where they are answered by path.
 */
class NamedHostTunnel {
    static final String PASSWORD = "standin";
    private final ServerSocket listener;
    private final int httpPort;
    private final SSLContext tls;

    NamedHostTunnel(int httpPort, String... hosts) throws Exception {
        this.httpPort = httpPort;
        File store = keyStore(hosts);
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::accept, "named-host-tunnel");
        accepting.setDaemon(true);
        accepting.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
    }

    /** A key and certificate for the hosts (and a trusted copy of the certificate), made by the JDK's keytool. */
    private static synchronized File keyStore(String... hosts) throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "vendorcloud-named-hosts-" + String.join("-", hosts) + ".p12");
        if (store.isFile()) {
            return store;
        }
        File part = new File(store.getPath() + ".part");
        part.delete();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        StringBuilder names = new StringBuilder();
        for (String host : hosts) {
            names.append(names.length() == 0 ? "dns:" : ",dns:").append(host);
        }
        run(keytool, "-genkeypair", "-keystore", part.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + hosts[0], "-ext", "san=" + names);
        File cert = new File(store.getPath() + ".crt");
        run(keytool, "-exportcert", "-keystore", part.getPath(), "-storepass", PASSWORD, "-alias", "host", "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-keystore", part.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "trusted", "-file", cert.getPath());
        cert.delete();
        part.renameTo(store);
        return store;
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                Thread connection = new Thread(() -> serve(client), "named-host-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT: TLS ended here, the plain bytes to the HTTP server; any other request goes there as it is. */
    private void serve(Socket client) {
        try (Socket from = client; Socket to = new Socket()) {
            InputStream in = from.getInputStream();
            byte[] head = readHead(in);
            to.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort));
            if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                from.getOutputStream().flush();
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(from, null, from.getPort(), false);
                secure.setUseClientMode(false);
                pipe(secure.getInputStream(), secure.getOutputStream(), to);
            } else {
                to.getOutputStream().write(head);
                pipe(in, from.getOutputStream(), to);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream clientIn, OutputStream clientOut, Socket server) throws IOException {
        Thread back = new Thread(() -> {
            try {
                copy(server.getInputStream(), clientOut);
                // the server ended the connection (it stopped): so does the client's, which its pool then drops
                clientOut.close();
            } catch (IOException ignored) {
            }
        }, "named-host-answer");
        back.setDaemon(true);
        back.start();
        copy(clientIn, server.getOutputStream());
        try {
            back.join(30000);
        } catch (InterruptedException ignored) {
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            out.flush();
        }
    }

    /** The request line and headers, up to and with the blank line. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) != -1; ) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }
}
