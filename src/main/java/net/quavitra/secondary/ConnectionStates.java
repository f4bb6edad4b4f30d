package net.quavitra.secondary;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Connection states of the secondary Wi-Fi link, and the control of that link: switching it on and
 * off, scanning, and joining a network with a route to it.
 */
public class ConnectionStates {

    private static ConnectionStates instance;

    public final SecondWifiApi secondWifiApi;

    private ConnectionStates(Context context) {
        secondWifiApi = new MultiStaWifiManager(context.getApplicationContext());
    }

    public static synchronized ConnectionStates getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionStates(context);
        }
        return instance;
    }

    public SecondWifiApi getSecondWifiApi() {
        return secondWifiApi;
    }

    /**
     * Which platform drives the link: 4 the "dyinterface" service, 1 a Padv and 3 a Pad7 handle,
     * 0 plain Android.
     */
    public int getState() {
        if (secondWifiApi instanceof PadvApi) {
            return 1;
        }
        if (secondWifiApi instanceof Pad7Api) {
            return 3;
        }
        return getDyFacade() != null && getDyFacade().getDyManager() != null ? 4 : 0;
    }

    /** The link's manager that holds the "dyinterface" service, or null. */
    public MultiStaWifiManager getDyFacade() {
        return secondWifiApi instanceof MultiStaWifiManager ? (MultiStaWifiManager) secondWifiApi : null;
    }

    /** True when the tablet has a second Wi-Fi station to control. */
    public boolean hasDevice() {
        return secondWifiApi.isMultiStaSupported();
    }

    public SecondWifiApi getDevice() {
        return secondWifiApi;
    }

    public boolean isEnabled() {
        return secondWifiApi.isEnabled();
    }

    public boolean setWifiEnabled(boolean enable) {
        return secondWifiApi.setWifiEnabled(enable);
    }

    public boolean startScan() {
        return secondWifiApi.scanOnly();
    }

    public List<AccessPointInfo> getScanResults(boolean force) {
        return secondWifiApi.getScanResults(force);
    }

    /**
     * The state of the link to this network: WPAState.CONNECTED when the link is joined to it (or
     * to a network the link does not name).
     */
    public int getConnectionState(String ssid) {
        ConnectionInfo info = secondWifiApi.getConnectionInfo(secondWifiApi.getInterfaceName());
        String joined = secondWifiApi.getSsid();
        if (info == null || (joined != null && !joined.replace("\"", "").equals(ssid))) {
            return WPAState.NONE;
        }
        return info.state;
    }

    /**
     * Joins the network; with a route, traffic to that address range goes through the gateway on
     * this link.
     */
    public boolean connect(String ssid, String password, String route, String gateway) {
        boolean joined = secondWifiApi.addNetwork(ssid, password) || secondWifiApi.connectNetwork(ssid, password, "", "");
        if (joined && !TextUtils.isEmpty(route)) {
            joined = secondWifiApi.setIpRule(route, gateway);
        }
        return joined;
    }

    /** Supplicant states; 3 is connected. */
    public static class WPAState {
        public static final int NONE = 0;
        public static final int CONNECTING = 2;
        public static final int CONNECTED = 3;
    }

    /** The same states, as the platform's second station reports them. */
    public static class ConnectionState extends WPAState {
    }

    /** The state of one link or network, by name. */
    public static class ConnectionInfo {
        public String name;
        public String ssid;
        public int state = WPAState.NONE;
    }
}
