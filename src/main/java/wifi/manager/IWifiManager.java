/*
 * Defines a remote interface, carried over Binder, for reading a channel number, a version string,
 * named string values and three status flags, and for sending an enable flag, a pair of strings or
 * four strings. asInterface turns an IBinder into an IWifiManager. It returns the local
 * implementation when one is registered in the same process and a proxy otherwise. Each proxy
 * method writes the interface token and its arguments into a pooled Parcel and sends a numbered
 * transaction. If the receiver does not handle the transaction, the call goes to a static default
 * implementation; otherwise the reply is read.
 */
package wifi.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method can throw RemoteException when the call crosses processes and the remote side fails
 * or goes away.
 */
public interface IWifiManager extends IInterface {

	public abstract int getChannel() throws RemoteException;

	public abstract String getConfigValue(String name) throws RemoteException;

	public abstract String getVersion() throws RemoteException;

	public abstract boolean isConnected() throws RemoteException;

	public abstract boolean isEnabled() throws RemoteException;

	public abstract boolean isRunning() throws RemoteException;

	public abstract String queryValue(String name) throws RemoteException;

	public abstract boolean setApEnabled(boolean enable) throws RemoteException;

	public abstract boolean setCredentials(String ssid, String password)
			throws RemoteException;

	public abstract boolean applyNetworkConfig(String ssid, String password,
			String ip, String netmask) throws RemoteException;

	public static abstract class WifiManagerStub extends Binder implements
			IWifiManager {
		/**
		 * Code for applyNetworkConfig; the other proxy methods use literal codes 2, 3, 4 and 7 to
		 * 12, and each must match the code the receiving side dispatches on, or the call reaches
		 * the wrong handler or is reported as unhandled.
		 */
		static final int TRANSACTION_applyNetworkConfig = 6;

		/**
		 * Token used by queryLocalInterface; the proxy methods write the same value as a literal,
		 * so both must change together.
		 */
		private static final String DESCRIPTOR = "com.elrara.quavitra.IBskWifiManager2";

		/**
		 * A null binder gives null. If queryLocalInterface finds an IWifiManager registered under
		 * DESCRIPTOR, it is returned as is, so in-process calls skip parceling. Any other binder
		 * is wrapped in a new proxy, so two calls with the same remote binder give two distinct
		 * proxies.
		 */
		public static IWifiManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IWifiManager))) {
				return (IWifiManager) iin;
			}
			return new WifiManagerStub.WifiManagerProxy(obj);
		}

		/**
		 * Used only when a transaction returns false; it is null until some code assigns
		 * sDefaultImpl.
		 */
		public static IWifiManager getDefaultImpl() {
			return WifiManagerStub.WifiManagerProxy.sDefaultImpl;
		}

		public static class WifiManagerProxy implements IWifiManager {
			/**
			 * Shared by all proxies; when non-null it handles any call whose transact reports the
			 * code as not handled.
			 */
			public static IWifiManager sDefaultImpl;
			public IBinder mRemote;

			public WifiManagerProxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			@Override
			public int getChannel() throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, so they go back
				// even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					// Flags 0 make this a blocking two-way call; transact returns false when the
					// receiver does not handle code 12, and only then is the default
					// implementation tried.
					boolean _status = this.mRemote.transact(12, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().getChannel();
					}
					// readException rethrows any exception the remote side wrote into the reply,
					// so it must come before the result is read.
					reply.readException();
					int _result = reply.readInt();
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getConfigValue(String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					// Arguments follow the token in the order the receiver reads them.
					data.writeString(name);

					boolean _status = this.mRemote.transact(11, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().getConfigValue(
								name);
					}
					reply.readException();
					String _result = reply.readString();
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getVersion() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					boolean _status = this.mRemote.transact(8, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().getVersion();
					}
					reply.readException();
					String _result = reply.readString();
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isConnected() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					boolean _status = this.mRemote.transact(3, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().isConnected();
					}
					reply.readException();
					// Booleans travel as ints: any non-zero value means true, so a reply of 2
					// still gives true.
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isEnabled() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					boolean _status = this.mRemote.transact(10, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().isEnabled();
					}
					reply.readException();
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isRunning() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					boolean _status = this.mRemote.transact(2, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().isRunning();
					}
					reply.readException();
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String queryValue(String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					data.writeString(name);
					boolean _status = this.mRemote.transact(7, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().queryValue(name);
					}
					reply.readException();
					String _result = reply.readString();
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setApEnabled(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					// true is sent as 1 and false as 0, matching how replies are decoded.
					data.writeInt(enable ? 1 : 0);
					boolean _status = this.mRemote.transact(9, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().setApEnabled(
								enable);
					}
					reply.readException();
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setCredentials(String first, String second)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					// Order matters: swapping these two writes would swap the values on the
					// receiving side.
					data.writeString(first);
					data.writeString(second);
					boolean _status = this.mRemote.transact(4, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl().setCredentials(
								first, second);
					}
					reply.readException();
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean applyNetworkConfig(String ssid, String password,
					String ip, String netmask) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.elrara.quavitra.IBskWifiManager2");
					// Four strings go in the fixed order ssid, password, ip, netmask.
					data.writeString(ssid);
					data.writeString(password);
					data.writeString(ip);
					data.writeString(netmask);
					// Unlike the other methods, this one takes its code from the constant, which
					// is 6.
					boolean _status = this.mRemote.transact(
							TRANSACTION_applyNetworkConfig, data, reply, 0);
					if ((!_status)
							&& (WifiManagerStub.getDefaultImpl() != null)) {
						return WifiManagerStub.getDefaultImpl()
								.applyNetworkConfig(ssid, password, ip, netmask);
					}
					reply.readException();
					boolean _result = reply.readInt() != 0;
					return _result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
