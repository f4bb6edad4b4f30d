/*
 * Asks Android for a Wi-Fi network without the internet capability and tracks it through a
 * NetworkCallback. requestNetwork blocks the calling thread for up to REQUEST_TIMEOUT_MS until
 * onAvailable fires. bindSocket and getWifiInfo then work from the network and capabilities the
 * callback stored. Those fields are volatile because the callback writes them on another thread.
 * destroy unregisters the callback and clears the fields, and each new request calls it first.
 */
package app.main.core.net.concurrent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The secondary Wi-Fi link on Android 12 and later: a Wi-Fi network without internet asked for
 * beside the main one, which sockets to the VCI are bound to.
 */
public class ConcurrentWifiHelper {
    /**
     * Ten seconds: the longest requestNetwork waits for onAvailable.
     */
    public static final long REQUEST_TIMEOUT_MS = 10000;

    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback callback;
    public volatile Network network;
    public volatile NetworkCapabilities capabilities;
    public volatile boolean available;

    /**
     * Asks for the network and waits for it; the address (ip, gateway, or DHCP) is set up on the
     * link by the caller.
     */
    public boolean requestNetwork(String ip, String gateway, Context context, boolean isDhcp) {
        // Drops any earlier request, so at most one callback is registered per helper.
        destroy();
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        if (connectivityManager == null) {
            return false;
        }
        // A count of one, so the first onAvailable releases the waiting caller.
        final CountDownLatch latch = new CountDownLatch(1);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network n) {
                network = n;
                available = true;
                latch.countDown();
            }

            @Override
            public void onCapabilitiesChanged(Network n, NetworkCapabilities caps) {
                capabilities = caps;
            }

            @Override
            public void onLost(Network n) {
                // The lost network object is kept, but bindSocket refuses it because available is
                // now false.
                available = false;
                capabilities = null;
            }
        };
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.requestNetwork(request, callback);
        try {
            // The result of await is ignored; a timeout gives false unless onAvailable set
            // available in the meantime.
            latch.await(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to return whatever available holds.
            Thread.currentThread().interrupt();
        }
        return available;
    }

    public boolean bindSocket(Socket socket) {
        // The volatile field is read once, so the check and the bind use the same network even if
        // destroy runs meanwhile.
        Network n = network;
        if (!available || n == null) {
            return false;
        }
        try {
            n.bindSocket(socket);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public WifiInfo getWifiInfo() {
        NetworkCapabilities caps = capabilities;
        // Gives null before any capabilities arrive, after onLost or destroy, or when the
        // transport info is not a WifiInfo.
        if (caps != null && caps.getTransportInfo() instanceof WifiInfo) {
            return (WifiInfo) caps.getTransportInfo();
        }
        return null;
    }

    public boolean isAvailable() {
        return available;
    }

    public void destroy() {
        if (connectivityManager != null && callback != null) {
            try {
                // Throws IllegalArgumentException when the callback is not registered; that case
                // is ignored so destroy is safe to repeat.
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                // not registered
            }
        }
        callback = null;
        network = null;
        capabilities = null;
        available = false;
    }
}
