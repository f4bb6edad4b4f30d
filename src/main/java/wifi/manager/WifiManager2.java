/*
 * Defines a remote Wi-Fi management interface and the server-side Binder stub that turns incoming
 * transactions into calls on it. A caller's Parcel carries the interface token and then the
 * arguments. onTransact checks the token, reads the arguments in a fixed order and invokes the
 * matching abstract method. It then writes a no-exception header followed by the result into the
 * reply. Each of the 26 methods has its own transaction code from 1 to 26, and the calling side
 * must use the same codes, descriptor and field order. A concrete subclass supplies the actual
 * behavior.
 */
package wifi.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.elrara.quavitra.BskWifiConfiguration;
import com.elrara.quavitra.BskWifiInfo;
import com.elrara.quavitra.BskWifiInfoAp;
import com.elrara.quavitra.BskWifiInfoDevice;
import com.elrara.quavitra.BskWifiItem;
import com.elrara.quavitra.BskWifiStatus;

import java.util.List;

/**
 * Every method declares RemoteException because calls may cross a process boundary through the
 * Binder stub below; booleans and nullable objects travel as ints over the wire.
 */
public interface WifiManager2 extends IInterface {
    /**
     * Served by transaction code 1; the stub reads the arguments in exactly this order: int, long,
     * boolean as int, float, double, String, so latitude crosses as a 4-byte float while longitude
     * crosses as an 8-byte double.
     */
    public void configureRadio(int radioId, long timestampUpdateCountryCode,
                               boolean bIsThreeMonthRecord, float latitude, double longitude,
                               String strCountryCode) throws RemoteException;

    public boolean startScan() throws RemoteException;

    public List<BskWifiItem> getScanResults() throws RemoteException;

    public boolean setWifiEnabled(boolean enabled) throws RemoteException;

    public boolean isWifiEnabled() throws RemoteException;

    public BskWifiInfo getConnectionInfo() throws RemoteException;

    public BskWifiInfoAp getApInfo() throws RemoteException;

    public BskWifiInfo getWifiInfo() throws RemoteException;

    public BskWifiStatus getStatus() throws RemoteException;

    /**
     * Served by code 11; the configuration is also written back to the caller after the call, so
     * changes the implementation makes to it become visible on the calling side.
     */
    public int addNetwork(BskWifiConfiguration config) throws RemoteException;

    public boolean setNetworkEnabled(int nwid, boolean enabled)
            throws RemoteException;

    public boolean removeNetwork(int nwid) throws RemoteException;

    public void restartService() throws RemoteException;

    public void startService() throws RemoteException;

    /**
     * Served by code 12, with the same write-back of the configuration as addNetwork.
     */
    public boolean saveConfiguration(BskWifiConfiguration config)
            throws RemoteException;

    public List<BskWifiConfiguration> getConfigurations()
            throws RemoteException;

    public boolean selectNetwork(int nwid) throws RemoteException;

    public boolean disableNetwork(int nwid) throws RemoteException;

    public boolean isConnected() throws RemoteException;

    public boolean disconnect() throws RemoteException;

    public boolean connectSsid(String ssid) throws RemoteException;

    public List<BskWifiInfoDevice> getConnectedDevices()
            throws RemoteException;

    public boolean forgetSsid(String ssid) throws RemoteException;

    public boolean isDeviceReady() throws RemoteException;

    public boolean setWifiApEnabled(boolean enabled) throws RemoteException;

    public int getServerVersion() throws RemoteException;

    /**
     * Subclasses implement the interface methods; this class only routes Binder transactions to
     * them, and it is both the interface object and its own Binder.
     */
    public static abstract class Stub extends Binder implements WifiManager2 {
        public Stub() {
            // Registers this object under the descriptor, so a same-process lookup of that
            // descriptor returns it directly instead of a proxy; the string must match the one
            // every case below enforces.
            this.attachInterface(this, "com.elrara.quavitra.IBskWifiManager");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true when the code was handled and the reply filled; codes other than 1 to 26
         * and the descriptor query are left to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this code the stub answers only with its descriptor string, with no interface
            // check and no no-exception header.
            if (code == 1598968902) {
                reply.writeString("com.elrara.quavitra.IBskWifiManager");
                return true;
            } else {
                switch (code) {
                    case 1:
                        // Rejects the call unless the Parcel starts with the matching interface
                        // token written by the caller; every case does this before reading any
                        // argument.
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // Java evaluates arguments left to right, so the reads happen in
                        // declaration order; the third value is a boolean sent as an int, any
                        // nonzero value meaning true.
                        this.configureRadio(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                        // The no-exception header must precede any result, since the client reads
                        // it first to learn whether the call failed.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean result = this.isWifiEnabled();
                        reply.writeNoException();
                        // Booleans go back as 1 for true and 0 for false.
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    case 3:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean enabled = this.setWifiEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(enabled ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // Void methods reply with only the no-exception header; codes 4 and 5
                        // carry no arguments.
                        this.startService();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        this.restartService();
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean scanStarted = this.startScan();
                        reply.writeNoException();
                        reply.writeInt(scanStarted ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        List<BskWifiItem> results = this.getScanResults();
                        reply.writeNoException();
                        // The list is written as typed Parcelable entries, so the client must read
                        // it back with the BskWifiItem creator.
                        reply.writeTypedList(results);
                        return true;
                    case 8:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        BskWifiInfo conn = this.getConnectionInfo();
                        reply.writeNoException();
                        // Nullable results are framed by a presence int: 1 followed by the
                        // object's fields, or a lone 0 for null, so the client knows whether to
                        // unparcel anything. Cases 9, 10 and 26 use the same framing.
                        if (conn != null) {
                            reply.writeInt(1);
                            conn.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 9:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        BskWifiInfo info = this.getWifiInfo();
                        reply.writeNoException();
                        if (info != null) {
                            reply.writeInt(1);
                            info.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 10:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        BskWifiStatus wstatus = this.getStatus();
                        reply.writeNoException();
                        if (wstatus != null) {
                            reply.writeInt(1);
                            wstatus.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 11:
                        BskWifiConfiguration config;
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // Arguments use the same framing: a 0 presence int yields a null config,
                        // which is passed on to addNetwork unchanged.
                        if (data.readInt() != 0) {
                            config = BskWifiConfiguration.CREATOR.createFromParcel(data);
                        } else {
                            config = null;
                        }
                        int netId = this.addNetwork(config);
                        reply.writeNoException();
                        // Reply layout for a non-null config: no-exception header, network id, 1,
                        // then the config's fields as left after addNetwork; for null it ends with
                        // a 0 after the id.
                        reply.writeInt(netId);
                        if (config != null) {
                            reply.writeInt(1);
                            config.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 12:
                        BskWifiConfiguration savedConfig;
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        if (data.readInt() != 0) {
                            savedConfig = BskWifiConfiguration.CREATOR.createFromParcel(data);
                        } else {
                            savedConfig = null;
                        }
                        boolean flag = this.saveConfiguration(savedConfig);
                        reply.writeNoException();
                        // Here the boolean result comes before the echoed configuration, so the
                        // client must read the flag first, then the presence int.
                        reply.writeInt(flag ? 1 : 0);
                        if (savedConfig != null) {
                            reply.writeInt(1);
                            savedConfig.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 13:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        List<BskWifiConfiguration> networks = this.getConfigurations();
                        reply.writeNoException();
                        reply.writeTypedList(networks);
                        return true;
                    case 14:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // Two ints are read in order: the network id, then the enabled flag, where
                        // any nonzero value enables.
                        boolean bnet = this.setNetworkEnabled(data.readInt(), data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(bnet ? 1 : 0);
                        return true;
                    case 15:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean selected = this.selectNetwork(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(selected ? 1 : 0);
                        return true;
                    case 16:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean disabled = this.disableNetwork(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(disabled ? 1 : 0);
                        return true;
                    case 17:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean removed = this.removeNetwork(data.readInt());
                        reply.writeNoException();
                        reply.writeInt(removed ? 1 : 0);
                        return true;
                    case 18:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean con = this.isConnected();
                        reply.writeNoException();
                        reply.writeInt(con ? 1 : 0);
                        return true;
                    case 19:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean disconnected = this.disconnect();
                        reply.writeNoException();
                        reply.writeInt(disconnected ? 1 : 0);
                        return true;
                    case 20:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // Unlike the boolean results, the version is written as the raw int the
                        // implementation returns.
                        int version = this.getServerVersion();
                        reply.writeNoException();
                        reply.writeInt(version);
                        return true;
                    case 21:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean brv = this.setWifiApEnabled(data.readInt() != 0);
                        reply.writeNoException();
                        reply.writeInt(brv ? 1 : 0);
                        return true;
                    case 22:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean isDeviceReady = this.isDeviceReady();
                        reply.writeNoException();
                        reply.writeInt(isDeviceReady ? 1 : 0);
                        return true;
                    case 23:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        List<BskWifiInfoDevice> devices = this.getConnectedDevices();
                        reply.writeNoException();
                        reply.writeTypedList(devices);
                        return true;
                    case 24:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        // The SSID is read as a String and passed on as read, so it is null if the
                        // caller wrote null.
                        boolean connected = this.connectSsid(data.readString());
                        reply.writeNoException();
                        reply.writeInt(connected ? 1 : 0);
                        return true;
                    case 25:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        boolean forgot = this.forgetSsid(data.readString());
                        reply.writeNoException();
                        reply.writeInt(forgot ? 1 : 0);
                        return true;
                    case 26:
                        data.enforceInterface("com.elrara.quavitra.IBskWifiManager");
                        BskWifiInfoAp apInfo = this.getApInfo();
                        reply.writeNoException();
                        if (apInfo != null) {
                            reply.writeInt(1);
                            apInfo.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        // Unrecognized codes fall through to Binder's default onTransact.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }
}
