package app.main.core.remote;

import android.os.RemoteException;

/**
 * The VCI's remote device service, which sets up the secondary Wi-Fi link on older platforms
 * (release 4 and later).
 */
public interface RemoteDeviceFactory {
    int getReleaseVersionCode() throws RemoteException;

    void release() throws RemoteException;

    boolean connectDhcp(String ip, String gateway, RemoteNetworkCallbacks callbacks) throws RemoteException;

    boolean connectStatic(String ip, String gateway, RemoteNetworkCallbacks callbacks) throws RemoteException;
}
