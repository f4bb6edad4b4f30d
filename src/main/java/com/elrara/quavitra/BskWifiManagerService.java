/*
 * Runs a bound Android service that exposes Wi-Fi control over Binder. onCreate opens the database
 * and fills staticWifiInfos from it, keyed by network id. It then starts a worker thread that
 * waits for MyUtils.libraryInfo() before registering the listener and loading static routes from
 * that map, and it registers a scan broadcast receiver. On the first bind, onBind builds a dynamic
 * WifiManager2 proxy that forwards each call by method name to the IBskWifiListener stub; the
 * proxy is wrapped in a WifiManagerServiceAdapter whose binder is returned to clients. The in-use
 * flag in MyUtils is set false on create and unbind, and true on bind and rebind.
 */
package com.elrara.quavitra;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.elrara.database.BskQuaviTraDB;
import com.elrara.inner.BskStaticWifiInfo;
import app.core.diagnose.util.LogUtils;
import com.elrara.utils.MyUtils;

import wifi.manager.WifiManager2;
import wifi.manager.WifiManagerServiceAdapter;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BskWifiManagerService extends Service {
    public static final String TAG = BskWifiManagerService.class.getSimpleName();

    /**
     * Created on the first onBind and kept for the life of the service; every client call on it
     * goes through the proxy handler below.
     */
    public WifiManager2 remoteService;
    public WifiManagerServiceAdapter binder;
    public BskQuaviTraDB database;

    /**
     * Set in onCreate from listener.isWifiEnabled(); it is volatile so other threads read the
     * latest write.
     */
    public volatile boolean wifiEnabled = false;

    /**
     * The worker thread sets this true the first time MyUtils.libraryInfo() is non-null; that ends
     * the polling loop, so registration runs at most once per thread run.
     */
    public boolean registered = false;

    /**
     * Polls every 2 seconds. Example: if libraryInfo() is null at the first check and non-null at
     * the second (about 2 s in), the thread registers the listener, loads static routes, sleeps 2
     * s more and exits.
     */
    public final Thread workerThread = new Thread(() -> {
        LogUtils.e(TAG, "START WORKER THREAD");
        do {
            if (!registered) {
                if (MyUtils.libraryInfo() != null) {
                    registered = true;
                    // The lambda reads this.listener when it runs, which is after construction, so
                    // the later field initializer has already set it.
                    if (this.listener != null) {
                        try {
                            this.listener.registerListener();

                            // load static network
                            MyUtils.loadStaticRoute(this.staticWifiInfos);
                        } catch (RemoteException e) {
                            LogUtils.e(TAG, e.fillInStackTrace().toString());
                        }
                    }
                }
            }

            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, e.fillInStackTrace().toString());
                // An interrupt from onDestroy ends the loop even if registration never happened.
                break;
            }

        } while (!registered);
        LogUtils.e(TAG, "STOP WORKER THREAD");
    });

    /**
     * Keyed by network id. It is a concurrent map because onCreate writes it, the worker thread
     * reads it and onDestroy clears it.
     */
    public final ConcurrentHashMap<Integer, BskStaticWifiInfo> staticWifiInfos =
            new ConcurrentHashMap<>();

    /**
     * Binder stub that carries out each Wi-Fi operation; both the proxy built in onBind and the
     * scan receiver call into it.
     */
    public final IBskWifiListener.Stub listener = new IBskWifiListener.Stub() {

        @Override
        public void registerListener() {

        }

        @Override
        public boolean setWifiEnabled(boolean enabled) {
            return true;
        }

        @Override
        public boolean isWifiEnabled() {
            return false;
        }

        @Override
        public String getRemoteAddress() {
            return null;
        }

        @Override
        public List<BskWifiConfiguration> queryStaticWifi() {
            return null;
        }

        @Override
        public boolean scanInternal() {
            return false;
        }

        @Override
        public List<BskWifiItem> scanWifi() {
            return null;
        }

        @Override
        public BskWifiInfo queryStatusWifi() {
            return null;
        }

        @Override
        public boolean connectWifi(BskWifiConfiguration configuration) {
            return false;
        }

        @Override
        public boolean connectWifiWithWpsPin(BskWifiConfiguration configuration, String pin) {
            return false;
        }

        @Override
        public boolean disconnectWifi(int networkId) {
            return false;
        }

        @Override
        public boolean saveWifi(BskWifiConfiguration configuration) {
            return false;
        }

        @Override
        public boolean forgetWifi(int networkId) {
            return false;
        }

        @Override
        public boolean setHostApd(BskWifiInfoAp infoAp) {
            return false;
        }

        @Override
        public boolean startHostApd(BskWifiInfoAp infoAp) {
            return false;
        }

        @Override
        public boolean stopHostApd() {
            return false;
        }

        @Override
        public List<BskWifiInfoDevice> queryHostapdDhcp13() {
            return null;
        }

        @Override
        public boolean setStaticWifi(BskWifiConfiguration configuration) {
            return false;
        }
    };

    /**
     * Listens for the custom scan action; onDestroy unregisters it.
     */
    public final void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elrara.quavitra.perform.scan");
        registerReceiver(scanReceiver, filter);
    }

    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "onReceive() " + intent);
            if (intent != null) {
                final String action = intent.getAction();
                if (action != null) {
                    // Only the scan action is handled, and null intents, null actions and other
                    // actions are ignored. Any exception from scanInternal is logged and swallowed
                    // rather than propagated.
                    switch (action) {
                        case "com.elrara.quavitra.perform.scan":
                            try {
                                listener.scanInternal();
                            } catch (RemoteException e) {
                                LogUtils.e(TAG, e.fillInStackTrace().toString());
                            } catch (Exception e) {
                                LogUtils.e(TAG, e.fillInStackTrace().toString());
                            }
                            break;
                    }
                }
            }
        }
    };

    /**
     * database must already be set. If two records share a networkId, the later one in the list
     * replaces the earlier.
     */
    public final void loadStaticWifiInfos() {
        List<BskStaticWifiInfo> list = database.queryAllStaticsInfo();
        for (BskStaticWifiInfo item : list) {
            staticWifiInfos.put(item.networkId, item);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(TAG, "onBind");
        MyUtils.setQuaviTraInUse(true);

        // The proxy and adapter are built only on the first bind; later binds reuse the same
        // binder.
        if (remoteService == null) {
            // Dispatch is by method name alone, with arguments cast by position. registerListener
            // and any unlisted name return null, and for a method with a primitive return type a
            // null result makes the proxy throw NullPointerException.
            remoteService = (WifiManager2) Proxy.newProxyInstance(getClassLoader(),
                    new Class[]{WifiManager2.class},
                    (proxy, method, args) -> {
                        final String methodName = method.getName();
                        LogUtils.i(TAG, "invokeByClient(): method: " + methodName);
                        Object res = null;
                        try {
                            switch (methodName) {
                                case "asBinder":
                                    return listener.asBinder();

                                case "getRemoteAddress":
                                    return listener.getRemoteAddress();

                                case "isWifiEnabled":
                                    return listener.isWifiEnabled();

                                case "registerListener":
                                    listener.registerListener();
                                    break;

                                case "setWifiEnabled":
                                    return listener.setWifiEnabled((Boolean) args[0]);

                                case "queryStaticWifi":

                                    return listener.queryStaticWifi();

                                case "scanInternal":
                                    return listener.scanInternal();

                                case "scanWifi":
                                    return listener.scanWifi();

                                case "queryStatusWifi":
                                    return listener.queryStatusWifi();

                                case "connectWifi":
                                    return listener.connectWifi((BskWifiConfiguration) args[0]);

                                case "connectWifiWithWpsPin":
                                    return listener.connectWifiWithWpsPin(
                                            (BskWifiConfiguration) args[0], (String) args[1]);

                                case "disconnectWifi":
                                    return listener.disconnectWifi((Integer) args[0]);

                                case "saveWifi":
                                    return listener.saveWifi((BskWifiConfiguration) args[0]);

                                case "forgetWifi":
                                    return listener.forgetWifi((Integer) args[0]);

                                case "setHostApd":
                                    return listener.setHostApd((BskWifiInfoAp) args[0]);

                                case "startHostApd":
                                    return listener.startHostApd((BskWifiInfoAp) args[0]);

                                case "stopHostApd":
                                    return listener.stopHostApd();

                                case "queryHostapdDhcp13":
                                    return listener.queryHostapdDhcp13();

                                case "setStaticWifi":
                                    return listener.setStaticWifi((BskWifiConfiguration) args[0]);

                            }
                        } catch (Exception e) {
                            // A failure is rethrown as a RuntimeException whose message joins the
                            // cause's message, the method name and the exception text.
                            throw new RuntimeException(e.getCause().getMessage() + ": " + methodName + "(); " +
                                    e.fillInStackTrace().toString());
                        }
                        return res;
                    });
            binder = new WifiManagerServiceAdapter(remoteService);
        }

        return binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
        MyUtils.initIO();
        MyUtils.setQuaviTraInUse(false);

        // The database must exist before loadStaticWifiInfos, and the map must be filled before
        // workerThread starts, because the thread loads static routes from it.
        database = new BskQuaviTraDB(this);

        // load list of static routing
        loadStaticWifiInfos();

        workerThread.start();

        try {
            wifiEnabled = listener.isWifiEnabled();
            if (wifiEnabled) {
                listener.setWifiEnabled(true);
            }

            // This sits in the same try, so if reading or setting the Wi-Fi state throws, the
            // receiver is never registered; the unregister in onDestroy then fails and is caught.
            registerScanReceiver();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
        // The interrupt wakes the worker from its sleep, which ends its loop.
        workerThread.interrupt();
        // clear values
        staticWifiInfos.clear();

        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called instead of onBind when clients bind again after onUnbind returned true, so the in-use
     * flag is restored here.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        LogUtils.d(TAG, "onRebind");
        MyUtils.setQuaviTraInUse(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(TAG, "Server started on " + "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returning true asks the system to call onRebind, not onBind, for later binds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(TAG, "onUnbind");
        MyUtils.setQuaviTraInUse(false);
        return true;
    }
}
