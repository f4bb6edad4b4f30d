/*
 * The network events of a remote device service's link, mirroring the methods of Android's
 * NetworkCallback. Extending IInterface lets the callbacks be passed across a Binder.
 * NetworkCallbackStub supplies only asBinder; subclasses implement the event methods.
 */
package app.main.core.remote;

import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Network events the VCI's remote device service reports for the link it set up.
 */
public interface RemoteNetworkCallbacks extends IInterface {
    void onAvailable(Network network) throws RemoteException;

    void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) throws RemoteException;

    void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) throws RemoteException;

    void onBlockedStatusChanged(Network network, boolean blocked) throws RemoteException;

    void onLosing(Network network, int maxMsToLive) throws RemoteException;

    void onLost(Network network) throws RemoteException;

    void onUnavailable() throws RemoteException;

    abstract class NetworkCallbackStub extends Binder implements RemoteNetworkCallbacks {
        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder object handed to the remote service.
            return this;
        }
    }
}
