/*
 * Manages a secondary Wi-Fi station link through one of two paths, chosen once at construction by
 * whether the target SDK is at least S: a ConcurrentWifiHelper, or a RemoteDeviceFactory that
 * reports back through a CapabilityCallback. requestNetwork sets up the link with DHCP or a static
 * address, depending on the DeviceManager configuration, and then polls for an IP address.
 * getWifiInfo, bindSocket, destroy and configureIp read the state of whichever path was chosen.
 * setWifiEnabled blocks on a semaphore until a Wi-Fi state broadcast reports the requested state.
 * setIpRule and deleteIpRule send route and rule commands through IDyManager only when
 * PlatformUtils reports DOIP support.
 */
package net.quavitra.secondary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dyinterface.control.IDyManager;

import app.core.device.DeviceManager;
import app.main.core.net.concurrent.ConcurrentWifiHelper;
import app.main.core.remote.RemoteDeviceFactory;
import app.main.core.remote.RemoteNetworkCallbacks;
import app.util.NetworkUtils;
import app.serial.DelayedTask;
import app.serial.IpConfig;
import app.core.common.util.Logger;
import app.serial.PlatformUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MultiStaWifiManager implements SecondWifiApi {

    public static final String TAG = "e";
    public Context context;
    public DelayedTask delayedTask;
    public ConcurrentWifiHelper concurrentWifi;
    /**
     * Used only on the pre-S path: remote callbacks update its availability, network and
     * capabilities, and bindSocket, getWifiInfo and configureIp read them.
     */
    public CapabilityCallback networkCallback;
    /**
     * Computed once in the constructor and never changed, so every later call keeps taking the
     * same branch.
     */
    public boolean isTargetSdkAtLeastS;
    public WifiManager wifiManager;
    public DeviceManager deviceManager;
    /**
     * A single shared instance that each getConnectionInfo call overwrites, so a result a caller
     * kept from an earlier call changes with the next call.
     */
    public ConnectionStates.ConnectionInfo connectionInfo;
    /**
     * Remains null if the "dyinterface" lookup fails; setIpRule and deleteIpRule then catch the
     * resulting exception and return false.
     */
    public IDyManager mIDyManager;


    public MultiStaWifiManager(Context context) {
        this.context = context;
        // Only a starting value; processWithNoDHCPStart recomputes it before every network
        // request.
        isDHCP = true;
        delayedTask = null;
        deviceManager = DeviceManager.getInstance();
        networkCallback = null;
        connectionInfo = new ConnectionStates.ConnectionInfo();
        // Starts with zero permits, so a wait only succeeds after wifiStateReceiver sees
        // the requested Wi-Fi state.
        semaphore = new Semaphore(0);
        isTargetSdkAtLeastS = PlatformUtils.isTargetSdkAtLeastS(context);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "MultiStaConcurrencyWifiManager create isTargetSdkVersionAtLeastS=" + isTargetSdkAtLeastS);
        }

        // Found by reflection so the class still loads where NetworkCapabilities lacks
        // getTransportInfo; when it is null, getWifiInfo on the pre-S path always returns null.
        try {
            transportInfoMethod = NetworkCapabilities.class.getMethod("getTransportInfo");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            transportInfoMethod = null;
        }
        // Created on both paths, but only the pre-S code passes it to the remote factory or reads
        // it.
        networkCallback = new CapabilityCallback(this.context);
        // The typed getSystemService(Class) overload needs API 23, so older releases look up the
        // service by its string name.
        wifiManager = (WifiManager) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(WifiManager.class) : context.getSystemService(Context.WIFI_SERVICE));
        try {
            mIDyManager = (IDyManager) context.getSystemService("dyinterface");
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "mIDyManager=" + mIDyManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDHCP;
    /**
     * Holds the most recent state from remote network callbacks; onAvailable sets isAvailable and
     * network, onCapabilitiesChanged stores capabilities, and onLost clears both availability and
     * capabilities and sends a disconnect broadcast.
     */
    public static class CapabilityCallback extends RemoteNetworkCallbacks.NetworkCallbackStub {
        public NetworkCapabilities capabilities;
        public boolean isAvailable;
        public Network network;
        public Context context;

        public CapabilityCallback(Context context) {
            this.context = context;
            reset();
        }

        public void reset() {
            isAvailable = false;
            capabilities = null;
            network = null;
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onCapabilitiesChanged network=" + network + " networkCapabilities=" + networkCapabilities);
            }
            // Stored even before onAvailable arrives; getWifiInfo extracts WifiInfo from whatever
            // capabilities came last.
            capabilities = networkCapabilities;
        }

        @Override
        public void onLost(Network network) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onLost " + network);
            }
            // network itself is kept, so callers such as bindSocket must check isAvailable before
            // they use it.
            isAvailable = false;
            capabilities = null;
            if (context != null){
                // Other components can listen for this action string to learn that the secondary
                // link dropped; no broadcast is sent when the context is null.
                Intent disconnectIntent = new Intent("CUSTOMWiFiConnectDisconnected");
                context.sendBroadcast(disconnectIntent);
            }
        }

        @Override
        public void onBlockedStatusChanged(Network network, boolean blocked) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onBlockedStatusChanged " + network + " blocked=" + blocked);
            }
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onLinkPropertiesChanged network=" + network + " linkProperties=" + linkProperties);
            }
        }

        @Override
        public void onLosing(Network network, int i) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onLosing " + network);
            }
        }

        @Override
        public void onAvailable(Network network) throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onAvailable " + network);
            }
            isAvailable = true;
            this.network = network;
        }

        @Override
        public void onUnavailable() throws RemoteException {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "onUnavailable ");
            }
        }


    }
    public Semaphore semaphore;
    /**
     * The state the receiver is waiting for; setWifiEnabled sets it before it registers, so the
     * first broadcast is already compared against the right value.
     */
    private int wifiTargetState = WifiManager.WIFI_STATE_ENABLED;
    /**
     * Waits up to timeout milliseconds for one permit and returns false on a timeout or an
     * interrupt; with 10000 it blocks the caller for at most ten seconds.
     */
    public final boolean semaphoreAcquire(long timeout) {
        boolean ret = false;
        try {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "semaphoreAcquire start");
            }
            ret = this.semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "semaphoreAcquire end");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Each call adds one permit, whether or not a thread is waiting.
     */
    public final void releaseSemaphore() {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "semaphoreRelease start");
        }
        this.semaphore.release();
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "semaphoreRelease end");
        }
    }
    public BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // These literal keys are the values of WifiManager.EXTRA_PREVIOUS_WIFI_STATE and
            // EXTRA_WIFI_STATE; a missing extra gives UNKNOWN, which never matches the ENABLED or
            // DISABLED target.
            int preState = intent.getIntExtra("previous_wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
            int currentState = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
            if (Logger.debugEnabled) {
                Logger.debug(TAG,
                        String.format("WifiStateChangedBroadcastReceiver preState=%d,currentState=%d ", preState, currentState));
            }

            // Only the requested state releases a permit; all other states are ignored.
            if (currentState == wifiTargetState) {
                releaseSemaphore();
            }
        }
    };
    public final void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // WIFI_STATE_CHANGED_ACTION is sticky, so registering delivers the current state at once.
        // If Wi-Fi is already in the requested state, a permit is released immediately.
        context.registerReceiver(this.wifiStateReceiver, filter);
    }
    /**
     * Unregistering a receiver that is not registered throws; catching it here lets the method be
     * called in either state.
     */
    public final void unregisterWifiReceiver() {
        try {
            context.unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public Method transportInfoMethod = null;

    @Override
    public boolean connectEmpty() {
        return connectSsid("");
    }

    @Override
    public boolean connectDefault() {
        // Empty ip and gate make setIpRule fall back to its default route prefix.
        return setIpRule("","");
    }

    /**
     * Blocks the caller for up to 10 seconds waiting for the requested state. Returns false when
     * no wifiManager exists or the wait times out.
     */
    @Override
    public boolean setWifiEnabled( boolean enable) {
        if (wifiManager != null) {
            // Registered before the state change so the state broadcast cannot be missed.
            wifiTargetState = enable ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
            registerWifiReceiver();
            // This is the platform's own result; a timed-out wait below overrides it with false.
            boolean result = wifiManager.setWifiEnabled(enable);
            int semTimeOut = 10000;
            if (!semaphoreAcquire(semTimeOut)) {
                result = false;
            }
            // The receiver is removed after success and after a timeout alike, so no registration
            // outlives the call.
            unregisterWifiReceiver();
            return result;
        }
        return false;
    }

    public boolean connectSsid(String ssid) {
        String password = "";
        String bs   = "";
        String mode = "";
        return connectNetwork(ssid, bs, password, mode);
    }

    @Override
    public boolean isMultiStaSupported() {
        return false;
    }

    @Override
    public boolean isDhcpSupported() {
        return true;
    }

    @Override
    public boolean connectNetwork(String ssid, String password, String bs, String mode) {
        return true;
    }

    @Override
    public boolean disconnect() {
        // Always reports true, even when destroy skipped the teardown or caught a RemoteException.
        destroy();
        return true;
    }

    @Override
    public boolean isNetworkRequested(String ip, String gate) {
        // Only error code 0 counts as requested; -1, -3 and -4 all give false.
        return requestNetwork(ip, gate) == 0;
    }

    @Override
    public String getSsid() {
        return null;
    }

    @Override
    public String getInterfaceName() {
        return PlatformUtils.useWlan1() ? "wlan1" : "wlan0";
    }

    @Override
    public List<AccessPointInfo> getScanResults(boolean onlyConnectedHotspots) {
        // The networks of the last scan, with what the Wi-Fi page shows of them: name and signal.
        List<AccessPointInfo> networks = new ArrayList<>();
        // Read once per call; when filtering and nothing is connected, every scan result is
        // skipped and the list comes back empty.
        WifiInfo connected = onlyConnectedHotspots ? getWifiInfo() : null;
        for (ScanResult result : wifiManager.getScanResults()) {
            // Matching on BSSID keeps only the access point currently associated, not other access
            // points that share its SSID.
            if (onlyConnectedHotspots && (connected == null || !TextUtils.equals(connected.getBSSID(), result.BSSID))) {
                continue;
            }
            AccessPointInfo network = new AccessPointInfo();
            network.ssid = result.SSID;
            network.rssi = result.level;
            networks.add(network);
        }
        return networks;
    }

    @Override
    public ConnectionStates.ConnectionInfo getConnectionInfo(String ifname) {
        // The ssid field receives the interface name that was passed in, and state is reset first
        // so a stale CONNECTED value never survives.
        connectionInfo.ssid = ifname;
        connectionInfo.state = ConnectionStates.ConnectionState.NONE;

        WifiInfo wifiInfo = getWifiInfo();
        try {
            if (wifiInfo == null) {
                connectionInfo.state = ConnectionStates.ConnectionState.NONE;
            } else {
                Log.d(TAG, "" + wifiInfo);

                SupplicantState supplicantState = wifiInfo.getSupplicantState();
                if (supplicantState != null) {
                    // Only COMPLETED maps to CONNECTED; every other supplicant state, including
                    // authenticating or associating, leaves NONE.
                    if (SupplicantState.COMPLETED == supplicantState) {
                        connectionInfo.state = ConnectionStates.ConnectionState.CONNECTED;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connectionInfo;
    }

    @Override
    public boolean isEnabled() {
        boolean isEnabled = false;
        if (wifiManager != null) {
            isEnabled = wifiManager.isWifiEnabled();
        }
        return isEnabled;
    }
    /**
     * On S and later this delegates to the helper; otherwise it binds to the callback's network
     * only while isAvailable is true and the API level is at least 21, the level that added
     * Network.bindSocket. Returns false in every other case and on an IOException.
     */
    public boolean bindSocket( Socket socket) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "bindSocket ");
        }
        boolean success = false;
        if (isTargetSdkAtLeastS) {
            if (concurrentWifi != null) {
                success = concurrentWifi.bindSocket(socket);
            }
        } else {
            if (this.networkCallback != null && this.networkCallback.isAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        networkCallback.network.bindSocket(socket);
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return success;
    }


    /**
     * The S path destroys the helper but keeps the reference, so requestNetwork can reuse it. The
     * pre-S path releases the remote factory only when its release version code is at least 4, and
     * resets the callback only after release returns without a RemoteException.
     */
    public void destroy() {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "destroy ");
        }
        if (isTargetSdkAtLeastS) {
            if (concurrentWifi != null)
            concurrentWifi.destroy();
        }else {
            RemoteDeviceFactory remoteDeviceFactory = this.deviceManager.getRemoteDeviceFactory();
            if (remoteDeviceFactory != null){
                try {
                    if (remoteDeviceFactory.getReleaseVersionCode() >= 4) {
                        //destroy DPULMS
                        remoteDeviceFactory.release();
                        if (networkCallback != null){
                            networkCallback.reset();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns 0 when the request succeeds, -1 when it fails, -3 when there is no remote factory or
     * a RemoteException occurs, and -4 when the factory's release version code is below 4. The IP
     * polling only logs; it never changes the code.
     */
    public int requestNetwork(String ip, String gate) {
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "requestNetwork ");
        }
        int errcode = -1;
        if (isTargetSdkAtLeastS) {
            // An existing helper is torn down and then reused for the new request, while a missing
            // one is created fresh.
            if (concurrentWifi != null) {
                concurrentWifi.destroy();
            }else {
                concurrentWifi = new ConcurrentWifiHelper();
            }

            // Must run before the request, because it sets the isDHCP value passed along with it;
            // the Stop call after the request cancels the delayed reconfiguration it scheduled.
            processWithNoDHCPStart();
            boolean result = false;
            result = concurrentWifi.requestNetwork(ip, gate, this.context, this.isDHCP);
            processWithNoDHCPStop();
            //判断IP是否分配成功
            try {
                // One fixed second, then up to six checks with a one-second sleep after each empty
                // one; if an address appears on the third check, the total wait is 1 + 2 = 3
                // seconds, and the worst case is about 7.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int i;
            for (i = 0; i < 6; i++) {
                if (TextUtils.isEmpty(NetworkUtils.getIpAddress())) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "requestNetwork  ip  allocation success");
                    }
                    break;
                }
            }
            if (Logger.debugEnabled) {
                // i reaches 6 only when all six checks found no address.
                if (i == 6) {
                    Logger.debug(TAG, "requestNetwork  ip  allocation fail");
                }
            }
            if (result) {
                errcode = 0;
            } else {
                errcode = -1;
            }

        } else {
            RemoteDeviceFactory remoteDeviceFactory = this.deviceManager.getRemoteDeviceFactory();
            if (remoteDeviceFactory == null) {
                errcode = -3;
            } else {
                boolean result = false;
                try {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "remoteDeviceFactoryManager getDPULMSInternalReleaseVersionCode=" + remoteDeviceFactory.getReleaseVersionCode());
                    }
                    // Below version 4, the method returns -4 before it touches DHCP settings or
                    // the callback.
                    if (remoteDeviceFactory.getReleaseVersionCode() < 4) {
                        errcode = -4;
                    } else {
                        processWithNoDHCPStart();
                        if (this.isDHCP) {
                            // networkCallback is passed so that the remote side updates the
                            // availability, network and capabilities the pre-S methods read.
                            result = remoteDeviceFactory.connectDhcp(ip, gate, this.networkCallback);
                        } else {
                            result = remoteDeviceFactory.connectStatic(ip, gate, this.networkCallback);
                        }
                        processWithNoDHCPStop();
                        //判断IP是否分配成功
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int i;
                        for (i = 0; i < 6; i++) {
                            if (TextUtils.isEmpty(NetworkUtils.getIpAddress())) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (Logger.debugEnabled) {
                                    Logger.debug(TAG, "requestNetwork  ip  allocation success");
                                }
                                break;
                            }
                        }
                        if (Logger.debugEnabled) {
                            if (i == 6) {
                                Logger.debug(TAG, "requestNetwork  ip  allocation fail");
                            }
                        }

                        if (result) {
                            errcode = 0;
                        } else {
                            errcode = -1;
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    errcode = -3;
                }
            }
        }
        return errcode;
    }



    public IDyManager getDyManager() {
        return mIDyManager;
    }

    /**
     * On S and later the helper supplies the info. Before S, getTransportInfo is invoked on the
     * last capabilities the callback received. The result is null when the helper, the method or
     * the capabilities are missing, or when reflection fails.
     */
    public WifiInfo getWifiInfo() {
        WifiInfo wifiInfo = null;
        if (isTargetSdkAtLeastS) {
            if (concurrentWifi != null)
                wifiInfo = concurrentWifi.getWifiInfo();
        }else {
            if (transportInfoMethod != null) {
                NetworkCapabilities networkCapabilities = this.networkCallback.capabilities;
                if (networkCapabilities != null) {
                    try {
                        wifiInfo = (WifiInfo) transportInfoMethod.invoke(networkCapabilities);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return wifiInfo;
    }
    //DOIP 设置副wifi路由和全局规则
    @Override
    public boolean setIpRule(String ip, String gate){
        // Without DOIP support, nothing is configured and the method still returns true.
        boolean isDoipSupported = PlatformUtils.isDoipSupported();
        if (!isDoipSupported) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "Pad9 don't Support DOIP ,no setIpRule");
            }
        } else {
            try {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "setIpRule start");
                }
                String routeStrDefault = "192.168.100.0/24" ;

                String routeStr = (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gate)) ? ip : routeStrDefault;

                String route = String.format("add %s dev %s " + "proto static scope link table " +  "1" , routeStr , getInterfaceName());
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "setIpRule route:" + route);
                }
                mIDyManager.configIp("route", route );
                // A 500 ms pause separates the route command from the rule command and follows the
                // rule command before the method returns.
                Thread.sleep(500);
                // Makes every lookup consult table 1, where the route above was placed.
                String rule = String.format("add from all lookup " + "1");
                mIDyManager.configIp("rule", rule);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a null mIDyManager or an interrupted sleep, is reported
                // as false rather than thrown.
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean deleteIpRule() {
        boolean isDoipSupported = PlatformUtils.isDoipSupported();
        if (!isDoipSupported) {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, "Pad9 don't Support DOIP ,no  deleteIpRule ");
            }
        } else {
            if (Logger.debugEnabled) {
                Logger.debug(TAG, " deleteIpRule start");
            }
            try {
                // Only the rule that points at table 1 is deleted; the route added to table 1 by
                // setIpRule is not removed here.
                String rule = String.format("delete table " + "1");
                mIDyManager.configIp("rule", rule);
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /*************IP相关配置***********/
    public final void configureIp() {
        boolean isAvailable = false;
        if (isTargetSdkAtLeastS) {
            if (concurrentWifi != null) {
                isAvailable = concurrentWifi.isAvailable();
            }
        } else {
            isAvailable = networkCallback.isAvailable;
        }

        if (!isAvailable) {
            IpConfig ipConfig = deviceManager.getIpConfig();
            if (deviceManager.isStaticIpEnabled() && ipConfig != null) {
                if (Logger.debugEnabled) {
                    Log.d(TAG, "config ip address:" + ipConfig);
                }
                boolean isDoipSupported = PlatformUtils.isDoipSupported();
                if (isDoipSupported) {
                    mIDyManager.configWlan1Ip(ipConfig.getIp(), "", ipConfig.getGateway());
                }
            }
        }
    }


    //静态IP时关闭DHCP，配置wlan1 IP，并延迟再次检查
    public final void processWithNoDHCPStart(){
        IpConfig ipConfig = deviceManager.getIpConfig();
        if (deviceManager.isStaticIpEnabled() && ipConfig != null) {
            this.isDHCP = false;
            boolean isPad9 = PlatformUtils.isDoipSupported();
            if (isPad9) {
                mIDyManager.configWlan1Ip(ipConfig.getIp(), "", ipConfig.getGateway());
            }

            // One DelayedTask is created lazily and reused for every request.
            if (delayedTask == null) {
                delayedTask = new DelayedTask();
            }
            delayedTask.schedule(3, new Runnable() {
                @Override
                public void run() {
                    configureIp();
                }
            });
        } else {
            this.isDHCP = true;
        }
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "processWithNoDHCPStart mIsDHCP=" + isDHCP);
        }
    }

     //取消延迟的IP配置任务
    public final void processWithNoDHCPStop(){
        IpConfig ipConfig = deviceManager.getIpConfig();
        if (deviceManager.isStaticIpEnabled() && ipConfig != null) {
            if (delayedTask != null) {
                delayedTask.cancel();
            }
        }
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "processWithNoDHCPStop mIsDHCP=" + isDHCP);
        }
    }

    @Override
    public void finalize() throws Throwable {
        if (delayedTask != null) {
            delayedTask.release();
        }
        super.finalize();

    }

}
