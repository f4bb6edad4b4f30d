package common.core.http;

import java.util.Locale;

public class HostMatcher {
    /**
     * Whether host is in the comma-wrapped list, e.g. "a.example" in ",a.example,b.example,". An
     * entry "*.example" matches every subdomain of example.
     */
    public static boolean matches(String host, String hosts) {
        if (host == null || hosts == null) {
            return false;
        }
        String lowerHost = host.trim().toLowerCase(Locale.US);
        String lowerHosts = hosts.toLowerCase(Locale.US);
        if (lowerHosts.contains("," + lowerHost + ",")) {
            return true;
        }
        for (String entry : lowerHosts.split(",")) {
            entry = entry.trim();
            if (entry.startsWith("*.") && lowerHost.endsWith(entry.substring(1))) {
                return true;
            }
        }
        return false;
    }
}
