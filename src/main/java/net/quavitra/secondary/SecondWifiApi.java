package net.quavitra.secondary;

import android.os.Handler;

import java.util.List;

/**
 * A secondary Wi-Fi link: the USB Wi-Fi module (SecondWifiManager) or the platform's second
 * station (MultiStaWifiManager). An operation a link does not have answers false, null or "".
 */
public interface SecondWifiApi {
    boolean connectDefault();

    boolean disconnect();

    boolean isEnabled();

    boolean setIpRule(String ip, String gateway);

    boolean deleteIpRule();

    boolean setWifiEnabled(boolean enable);

    List<AccessPointInfo> getScanResults(boolean force);

    ConnectionStates.ConnectionInfo getConnectionInfo(String name);

    default String getDefaultPassword() {
        return "";
    }

    default boolean connectEmpty() {
        return false;
    }

    default boolean scanOnly() {
        return false;
    }

    default boolean setupDefaultIpRule() {
        return false;
    }

    default boolean connectStatic(String ip, String gateway, String prefixLength, String dns) {
        return false;
    }

    default String getSignalPoll() {
        return null;
    }

    default boolean addNetwork(String network, String password) {
        return false;
    }

    default boolean isConnectedStatus() {
        return false;
    }

    default boolean isMultiStaSupported() {
        return false;
    }

    default boolean isDhcpSupported() {
        return false;
    }

    default boolean connectNetwork(String ssid, String password, String bs, String mode) {
        return false;
    }

    default boolean isNetworkRequested(String ip, String gateway) {
        return false;
    }

    default String getSsid() {
        return null;
    }

    default String getInterfaceName() {
        return null;
    }

    /** The handler of the screen that watches this link; links that report nothing ignore it. */
    default void setHandler(Handler handler) {
    }
}
