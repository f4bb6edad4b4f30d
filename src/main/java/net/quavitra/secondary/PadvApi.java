package net.quavitra.secondary;

/**
 * Second-Wi-Fi handle of the Padv tablets' platform: at level 2 and up it takes ip route / ip
 * rule commands.
 */
public interface PadvApi extends SecondWifiApi {
    int getLevel();

    void setRouteRule(String type, String command);
}
