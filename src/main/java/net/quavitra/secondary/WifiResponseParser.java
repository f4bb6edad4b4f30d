package net.quavitra.secondary;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the supplicant's text replies that the USB Wi-Fi module hands on.
 */
public class WifiResponseParser {

    public static boolean isOk(String reply) {
        return reply != null && reply.trim().equalsIgnoreCase("OK");
    }

    /**
     * SCAN_RESULTS: a header line, then one line per access point, tab separated: bssid,
     * frequency, signal level, flags, ssid. Each SSID is listed once, at its strongest signal;
     * hidden networks (no SSID) only when force is set. The connected one is marked active.
     */
    public static List<AccessPointInfo> parseScanResults(String reply, boolean force, SecondWifiApi api) {
        Map<String, AccessPointInfo> byName = new LinkedHashMap<>();
        if (TextUtils.isEmpty(reply)) {
            return new ArrayList<>();
        }
        String[] lines = reply.split("\n");
        for (int i = 1; i < lines.length; i++) {
            String[] cols = lines[i].split("\t");
            if (cols.length < 4) {
                continue;
            }
            AccessPointInfo info = new AccessPointInfo();
            info.bssid = cols[0].trim();
            info.mac = info.bssid;
            try {
                info.rssi = Integer.parseInt(cols[2].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            String flags = cols[3];
            info.security = flags.contains("WPA") ? 2 : flags.contains("WEP") ? 1 : 0;
            info.ssid = cols.length > 4 ? cols[4].trim() : "";
            if (info.ssid.isEmpty() && !force) {
                continue;
            }
            AccessPointInfo known = byName.get(info.ssid);
            if (known == null || known.rssi < info.rssi) {
                byName.put(info.ssid, info);
            }
        }
        String connected = api != null ? api.getSsid() : null;
        for (AccessPointInfo info : byName.values()) {
            info.isActive = info.ssid.equals(connected);
        }
        return new ArrayList<>(byName.values());
    }
}
