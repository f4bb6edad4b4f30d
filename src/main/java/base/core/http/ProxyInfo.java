/*
 * Carries one proxy setting for a request: type, host, port, auth scheme, credentials and a DNS
 * flag. All fields are set once in the constructor and only read afterwards through getters, so an
 * instance never changes.
 */
package base.core.http;

/**
 * Proxy of a request: type ("http" or "socks"), host, port and optional credentials.
 */
public class ProxyInfo {
    private final String type;
    private final String host;
    private final int port;
    private final String authScheme;
    private final String userName;
    private final String password;
    private final boolean resolveDnsByProxy;

    public ProxyInfo(String type, String host, int port, String authScheme, String userName, String password,
                     boolean resolveDnsByProxy) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.authScheme = authScheme;
        this.userName = userName;
        this.password = password;
        this.resolveDnsByProxy = resolveDnsByProxy;
    }

    public String getType() {
        return type;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getAuthScheme() {
        return authScheme;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isResolveDnsByProxy() {
        return resolveDnsByProxy;
    }

    @Override
    public String toString() {
        return type + " " + host + ":" + port + " " + userName;
    }
}
