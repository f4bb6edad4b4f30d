package app.lib.http;

import base.core.http.ProxyInfo;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Locale;

public class HttpProxyUtil {
    /** The proxy of the settings, or null for a direct connection. */
    public static Proxy toProxy(ProxyInfo proxyInfo) {
        if (proxyInfo == null || proxyInfo.getHost() == null || proxyInfo.getHost().isEmpty()) {
            return null;
        }
        String type = proxyInfo.getType() == null ? "" : proxyInfo.getType().toLowerCase(Locale.US);
        Proxy.Type proxyType = type.startsWith("socks") ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
        InetSocketAddress address = proxyInfo.isResolveDnsByProxy()
                ? InetSocketAddress.createUnresolved(proxyInfo.getHost(), proxyInfo.getPort())
                : new InetSocketAddress(proxyInfo.getHost(), proxyInfo.getPort());
        return new Proxy(proxyType, address);
    }
}
