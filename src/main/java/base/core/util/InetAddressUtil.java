package base.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class InetAddressUtil {
    /** Whether the text is an IPv4 address such as "10.0.0.2" or an IPv6 address literal. */
    public static boolean isIpAddress(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        if (text.indexOf(':') >= 0) {
            return text.matches("[0-9a-fA-F:.]+");
        }
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** The address of an IP literal; no name lookup takes place for one. */
    public static InetAddress toInetAddress(String ip) throws UnknownHostException {
        return InetAddress.getByName(ip);
    }
}
