/*
 * Declares the remote calls made on the Wi-Fi module: switching it on and off, scanning,
 * connecting, saving and forgetting networks, and running the hotspot. Every call can throw
 * RemoteException because it may cross a process boundary through the nested Binder stub.
 */
package com.elrara.quavitra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The operations BskWifiManagerService runs on the Wi-Fi module; its listener implements them and
 * the client proxy dispatches to them by name.
 */
public interface IBskWifiListener extends IInterface {
    void registerListener() throws RemoteException;

    boolean setWifiEnabled(boolean enabled) throws RemoteException;

    boolean isWifiEnabled() throws RemoteException;

    String getRemoteAddress() throws RemoteException;

    List<BskWifiConfiguration> queryStaticWifi() throws RemoteException;

    boolean scanInternal() throws RemoteException;

    List<BskWifiItem> scanWifi() throws RemoteException;

    BskWifiInfo queryStatusWifi() throws RemoteException;

    boolean connectWifi(BskWifiConfiguration configuration) throws RemoteException;

    boolean connectWifiWithWpsPin(BskWifiConfiguration configuration, String pin) throws RemoteException;

    boolean disconnectWifi(int networkId) throws RemoteException;

    boolean saveWifi(BskWifiConfiguration configuration) throws RemoteException;

    boolean forgetWifi(int networkId) throws RemoteException;

    boolean setHostApd(BskWifiInfoAp infoAp) throws RemoteException;

    boolean startHostApd(BskWifiInfoAp infoAp) throws RemoteException;

    boolean stopHostApd() throws RemoteException;

    List<BskWifiInfoDevice> queryHostapdDhcp13() throws RemoteException;

    boolean setStaticWifi(BskWifiConfiguration configuration) throws RemoteException;

    /**
     * Stub supplies only asBinder, so a concrete subclass must still implement every operation
     * above; as a Binder it can be handed to other processes directly.
     */
    abstract class Stub extends Binder implements IBskWifiListener {
        @Override
        public IBinder asBinder() {
            // The object is its own binder, so no separate Binder instance exists for it.
            return this;
        }
    }
}
