/*
 * Wraps another WifiManager2 object as an instance of WifiManager2.Stub, so an existing
 * implementation can be handed out wherever that stub type is needed. Every method passes its
 * arguments unchanged to the same-named method of delegate and returns its result, with no checks,
 * caching or translation. Any RemoteException or runtime exception thrown by delegate reaches the
 * caller as is.
 */
package wifi.manager;

import android.os.RemoteException;

import com.elrara.quavitra.BskWifiConfiguration;
import com.elrara.quavitra.BskWifiInfo;
import com.elrara.quavitra.BskWifiInfoAp;
import com.elrara.quavitra.BskWifiInfoDevice;
import com.elrara.quavitra.BskWifiItem;
import com.elrara.quavitra.BskWifiStatus;

import java.util.List;

/**
 * The only state is delegate, so behaviour depends entirely on what delegate does.
 */
public class WifiManagerServiceAdapter extends WifiManager2.Stub {

	/**
	 * Public and non-final, so it can be replaced after construction; if it is null, every method
	 * throws NullPointerException.
	 */
	public WifiManager2 delegate;

	/**
	 * Stored as given, with no null check.
	 */
	public WifiManagerServiceAdapter(WifiManager2 delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean forgetSsid(String ssid) throws RemoteException {
		// A null ssid is passed through as well; any handling of it is up to delegate.
		return this.delegate.forgetSsid(ssid);
	}

	@Override
	public boolean disableNetwork(int id) throws RemoteException {
		return this.delegate.disableNetwork(id);
	}

	@Override
	public List<BskWifiItem> getScanResults() throws RemoteException {
		return this.delegate.getScanResults();
	}

	@Override
	public boolean saveConfiguration(BskWifiConfiguration wifiConf)
			throws RemoteException {
		return this.delegate.saveConfiguration(wifiConf);
	}

	@Override
	public boolean setNetworkEnabled(int id, boolean enabled)
			throws RemoteException {
		return this.delegate.setNetworkEnabled(id, enabled);
	}

	@Override
	public List<BskWifiConfiguration> getConfigurations()
			throws RemoteException {
		return this.delegate.getConfigurations();
	}

	@Override
	public boolean isWifiEnabled() throws RemoteException {
		return this.delegate.isWifiEnabled();
	}

	@Override
	public BskWifiStatus getStatus() throws RemoteException {
		return this.delegate.getStatus();
	}

	@Override
	public int addNetwork(BskWifiConfiguration wifiConf) throws RemoteException {
		return this.delegate.addNetwork(wifiConf);
	}

	@Override
	public boolean isConnected() throws RemoteException {
		return this.delegate.isConnected();
	}

	@Override
	public boolean startScan() throws RemoteException {
		return this.delegate.startScan();
	}

	@Override
	public List<BskWifiInfoDevice> getConnectedDevices() throws RemoteException {
		return this.delegate.getConnectedDevices();
	}

	@Override
	public boolean removeNetwork(int id) throws RemoteException {
		return this.delegate.removeNetwork(id);
	}

	@Override
	public boolean connectSsid(String ssid) throws RemoteException {
		return this.delegate.connectSsid(ssid);
	}

	@Override
	public boolean setWifiEnabled(boolean enable) throws RemoteException {
		return this.delegate.setWifiEnabled(enable);
	}

	@Override
	public BskWifiInfoAp getApInfo() throws RemoteException {
		return this.delegate.getApInfo();
	}

	@Override
	public BskWifiInfo getWifiInfo() throws RemoteException {
		return this.delegate.getWifiInfo();
	}

	@Override
	public boolean disconnect() throws RemoteException {
		return this.delegate.disconnect();
	}

	@Override
	public boolean setWifiApEnabled(boolean enable) throws RemoteException {
		return this.delegate.setWifiApEnabled(enable);
	}

	@Override
	public int getServerVersion() throws RemoteException {
		return this.delegate.getServerVersion();
	}

	@Override
	public BskWifiInfo getConnectionInfo() throws RemoteException {
		return this.delegate.getConnectionInfo();
	}

	@Override
	public void restartService() throws RemoteException {
		// The void methods return as soon as delegate returns.
		this.delegate.restartService();
	}

	@Override
	public void startService() throws RemoteException {
		this.delegate.startService();
	}

	@Override
	public boolean isDeviceReady() throws RemoteException {
		return this.delegate.isDeviceReady();
	}

	/**
	 * All six radio arguments, including the long, float and double values, are forwarded without
	 * range checks or conversion.
	 */
	@Override
	public void configureRadio(int channel, long dwell, boolean autoSleep,
			float txRate, double txPower, String regCode)
			throws RemoteException {
		this.delegate.configureRadio(channel, dwell, autoSleep, txRate,
				txPower, regCode);
	}

	@Override
	public boolean selectNetwork(int id) throws RemoteException {
		// The id is passed through without checking that it refers to a known network.
		return this.delegate.selectNetwork(id);
	}

}
