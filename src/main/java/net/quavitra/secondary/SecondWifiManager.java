/*
 * Wraps a remote IWifiManager service reached through an Android ServiceConnection and turns each
 * Wi-Fi operation into a call on that proxy. Callers are expected to run ensureServiceBound first,
 * because the other methods use the remoteWifi field directly. Most operations send text commands
 * through getConfigValue and judge the reply with WifiResponseParser.isOk. Failures mostly become
 * false, NONE, null or an empty list rather than exceptions. remoteWifi is the shared state: the
 * connection callback writes it, and the synchronized accessors and setWifiEnabled all lock on
 * this instance.
 */
package net.quavitra.secondary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.core.common.util.Logger;
import app.serial.NetworkUtil;
import wifi.manager.IWifiManager;

import java.util.ArrayList;
import java.util.List;

public class SecondWifiManager implements SecondWifiApi {
  /**
   * Tag for both the Android Log calls and the app Logger calls.
   */
  private static final String TAG = "BSKSecondWiFiManager";

  public Context context;

  /**
   * Null until onServiceConnected stores a proxy; nothing shown here sets it back to null after
   * that.
   */
  public IWifiManager remoteWifi;

  public SecondWifiManager(Context context) {
    this.context = context;
    this.remoteWifi = null;
  }

  /**
   * Uses the same monitor as setWifiEnabled, so storing a new proxy waits until any running
   * setWifiEnabled call finishes.
   */
  public final synchronized void setRemoteWifi(IWifiManager iWifiManager) {
    this.remoteWifi = iWifiManager;
  }

  public final synchronized IWifiManager getRemoteWifi() {
    return this.remoteWifi;
  }

  /**
   * Android delivers these callbacks on the main thread, which is how a bind started in
   * ensureServiceBound eventually fills remoteWifi.
   */
  public final ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
      // The proxy is stored before the version probe, so threads polling getRemoteWifi see it even
      // if the probe below throws.
      setRemoteWifi(IWifiManager.WifiManagerStub.asInterface(iBinder));
      try {
        Log.d(TAG, "Usb wifi server connected, server version:" + remoteWifi.getChannel());
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // remoteWifi keeps the stale proxy here; a later call on it raises DeadObjectException,
      // which ensureServiceBound treats as a reason to bind again.
      Log.d(TAG, "onServiceDisconnected");
    }
  };

  public void bindRemoteService() {
    Intent intent = new Intent();
    intent.setPackage("");
    intent.setAction("");
    intent.setAction("");
    // BIND_AUTO_CREATE makes the system create the service if it is not already running.
    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Binds the remote service if needed, waiting up to three seconds for it.
   *
   * @return true when the remote service answers afterwards
   */
  public boolean ensureServiceBound(Handler handler) {
    // Must not run on the handler's thread or the main thread: it sleeps up to three seconds, and
    // the posted bind and its callback need those threads free to complete within the wait.
    boolean flag = false;
    if (null == getRemoteWifi()) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          bindRemoteService();
        }
      });

      // i++ < 3 is true for i = 0, 1 and 2, so at most three one-second sleeps, leaving early once
      // a proxy appears.
      int i = 0;
      while (i++ < 3) {
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException e) {
          // Interruption is logged and ignored, so the wait keeps going.
          e.printStackTrace();
        }
        if (null != getRemoteWifi()) {
          break;
        }
      }
    } else {
      try {
        IWifiManager iWifiManager = getRemoteWifi();
        // The proxy is read again under the lock, and a null here takes the same bind-and-wait
        // path.
        if (null == iWifiManager) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              bindRemoteService();
            }
          });

          int i = 0;
          while (i++ < 3) {
            try {
              Thread.sleep(1000L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
            if (null != getRemoteWifi()) {
              break;
            }
          }
        } else {
          // getChannel serves as a liveness probe; a dead binder surfaces as a RemoteException.
          int versionCode = iWifiManager.getChannel();
          if (Logger.debugEnabled) {
            Logger.debug(TAG, "bskSecondWiFi InternalReleaseVersionCode=" + versionCode);
          }
        }
      } catch (RemoteException e) {
        // Only a DeadObjectException triggers a rebind; other RemoteExceptions fall through to the
        // final probe.
        if (e instanceof DeadObjectException) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              bindRemoteService();
            }
          });

          int i = 0;
          while (i++ < 3) {
            try {
              Thread.sleep(1000L);
            } catch (InterruptedException ie) {
              ie.printStackTrace();
            }
            if (null != getRemoteWifi()) {
              break;
            }
          }
        }
      }
    }

    // The result comes only from this probe; any exception, including a NullPointerException when
    // still unbound, leaves flag false.
    try {
      int versionCode = getRemoteWifi().getChannel();
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "bskSecondWiFi InternalReleaseVersionCode=" + versionCode);
      }
      flag = true;
    } catch (Exception e) {
    }

    return flag;
  }

  @Override
  public String getDefaultPassword() {
    return "";
  }

  @Override
  public boolean connectDefault() {
    // Passes an address that takes the empty-address branch of connectWithPassword, which skips
    // the netmask lookup.
    return connectWithPassword("");
  }

  @Override
  public boolean scanOnly() {
    boolean bResult = false;
    try {
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SCAN TYPE=ONLY start");
      }
      // The reply string decides the result through isOk; any exception, including an unbound
      // proxy, gives false.
      String queryValue = remoteWifi.getConfigValue("SCAN TYPE=ONLY");
      bResult = WifiResponseParser.isOk(queryValue);
    } catch (Exception e) {
      e.printStackTrace();
      bResult = false;
    }
    return bResult;
  }

  @Override
  public boolean setupDefaultIpRule() {
    boolean bResult = false;
    String ip = "";
    String router = "";
    // Sends fixed values, so the empty-value branch in setIpRule applies.
    bResult = setIpRule(ip, router);
    return bResult;
  }

  @Override
  public boolean setWifiEnabled(boolean enable) {
    // Locking on this serializes the call with setRemoteWifi and getRemoteWifi.
    synchronized (this) {
      boolean bResult = false;
      try {
        if (Logger.debugEnabled) {
          Logger.debug(TAG, "setWifiEnabled(" + enable + ") start");
        }
        if (enable) {
          bResult = remoteWifi.setApEnabled(true);
        } else {
          bResult = remoteWifi.setApEnabled(false);
          if (Logger.debugEnabled) {
            Logger.debug(TAG, "setWifiEnabled(" + enable + ") state=" + bResult);
          }
          // The IP rule is removed only after a successful disable, and the result then comes from
          // deleteIpRule instead.
          if (bResult) {
            bResult = deleteIpRule();
            if (Logger.debugEnabled) {
              Logger.debug(TAG, "deleteIpRule state=" + bResult);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        bResult = false;
      }
      return bResult;
    }
  }

  @Override
  public boolean connectStatic(String ip, String gateway, String prefixLength, String dns) {
    boolean bResult = false;
    try {
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "STATIC start");
      }
      // The four strings are forwarded as given, so connectWithPassword's derived netmask arrives
      // as prefixLength.
      bResult = remoteWifi.applyNetworkConfig(ip, gateway, prefixLength, dns);
    } catch (Exception e) {
      e.printStackTrace();
      bResult = false;
    }

    return bResult;
  }

  @Override
  public ConnectionStates.ConnectionInfo getConnectionInfo(String status) {
    // The info always carries the queried status as its name; state keeps its default when Wi-Fi
    // is disabled or the query throws.
    ConnectionStates.ConnectionInfo connectionInfo = new ConnectionStates.ConnectionInfo();
    connectionInfo.name = status;

    if (!isEnabled()) {
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "getCurrentWiFiState state is WPAState.NONE isEnabled() =false");
      }
      return connectionInfo;
    }

    // A literal "null" reply is treated the same as an empty one.
    String DEFALT_VALUE = "null";
    try {
      String queryValue = remoteWifi.queryValue(status);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "getCurrentWiFiState STATUS " + queryValue);
      }
      if (TextUtils.isEmpty(queryValue) || queryValue.equals(DEFALT_VALUE)) {
        connectionInfo.state = ConnectionStates.WPAState.NONE;
        return connectionInfo;
      }
      // Matching ignores case, so "connected" maps to CONNECTED; any reply other than the two
      // matched words maps to NONE.
      if (queryValue.equalsIgnoreCase("CONNECTED")) {
        connectionInfo.state = ConnectionStates.WPAState.CONNECTED;
      } else if (queryValue.equalsIgnoreCase("CONNECTEDING")) {
        connectionInfo.state = ConnectionStates.WPAState.CONNECTING;
      } else {
        connectionInfo.state = ConnectionStates.WPAState.NONE;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return connectionInfo;
  }

  @Override
  public String getSignalPoll() {
    String queryValue = "";

    try {
      queryValue = remoteWifi.getConfigValue("SIGNAL_POLL");
    } catch (RemoteException e) {
      e.printStackTrace();
      // On a RemoteException callers get null rather than the reply text.
      queryValue = null;
    }
    return queryValue;
  }

  @Override
  public List<AccessPointInfo> getScanResults(boolean isForce) {
    String queryValue = "";
    List<AccessPointInfo> networks = new ArrayList<AccessPointInfo>();
    try {
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SCAN_RESULTS start");
      }
      queryValue = remoteWifi.getConfigValue("SCAN_RESULTS");
      // The parser receives this manager and the isForce flag; any failure yields an empty list
      // instead of null.
      networks = WifiResponseParser.parseScanResults(queryValue, isForce, this);
    } catch (Exception e) {
      e.printStackTrace();
      networks = new ArrayList<AccessPointInfo>();
    }

    return networks;
  }

  @Override
  public boolean addNetwork(String network, String password) {

    try {
      // The ADD_NETWORK reply is the new network id, used verbatim in each later command, e.g.
      // reply "3" and network "Home" give SET_NETWORK 3 ssid '"Home"'.
      String queryValue = remoteWifi.getConfigValue("ADD_NETWORK");
      if (TextUtils.isEmpty(queryValue) || queryValue.equals("null")) {
        return false;
      }

      String newNetworkId = queryValue;
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "ADD_NETWORK " + queryValue);
      }

      // SET_NETWORK $NETWORK_ID ssid '"$NETWORK_SSID"'
      queryValue = "SET_NETWORK " + newNetworkId + " ssid '\"" + network + "\"'";
      queryValue = remoteWifi.getConfigValue(queryValue);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SET_NETWORK " + newNetworkId + " ssid '\"" + network + "\"'" + queryValue);
      }
      // Each step returns false at the first reply that isOk rejects, so true needs all five
      // replies after ADD_NETWORK to pass.
      if (!WifiResponseParser.isOk(queryValue)) {
        return false;
      }

      queryValue = "SET_NETWORK " + newNetworkId + "";
      queryValue = remoteWifi.getConfigValue(queryValue);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SET_NETWORK " + newNetworkId + "" + queryValue);
      }
      if (!WifiResponseParser.isOk(queryValue)) {
        return false;
      }

      queryValue = "SET_NETWORK " + newNetworkId + "";
      // The password is appended with a closing quote and apostrophe, and the log line masks it as
      // "***".
      queryValue = remoteWifi.getConfigValue(queryValue + password + "\"'");
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SET_NETWORK " + newNetworkId + "" + "***" + "\"" + queryValue);
      }
      if (!WifiResponseParser.isOk(queryValue)) {
        return false;
      }

      // SET_NETWORK $NETWORK_ID scan_ssid 1
      queryValue = "SET_NETWORK " + newNetworkId + " scan_ssid 1";
      queryValue = remoteWifi.getConfigValue(queryValue);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SET_NETWORK " + newNetworkId + " scan_ssid 1" + queryValue);
      }

      if (!WifiResponseParser.isOk(queryValue)) {
        return false;
      }

      // SELECT_NETWORK $NETWORK_ID
      queryValue = "SELECT_NETWORK " + newNetworkId;
      queryValue = remoteWifi.getConfigValue(queryValue);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "SELECT_NETWORK " + queryValue);
      }
      if (!WifiResponseParser.isOk(queryValue)) {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  @Override
  public boolean disconnect() {
    if (Logger.debugEnabled) {
      Logger.debug(TAG, "DISCONNECT ");
    }
    String queryValue = null;
    try {
      queryValue = remoteWifi.getConfigValue("DISCONNECT");
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    if (Logger.debugEnabled) {
      Logger.debug(TAG, "DISCONNECT " + queryValue);
    }
    // Reports true whatever the reply; the reply is only logged.
    return true;
  }

  @Override
  public boolean isConnectedStatus() {
    boolean bResult = false;

    try {
      String queryValue = null;
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "");
      }

      // Any version text other than empty or "null" counts as connected, and a failed call leaves
      // false.
      queryValue = remoteWifi.getVersion();
      if (TextUtils.isEmpty(queryValue) || queryValue.equals("null")) {
        bResult = false;
      } else {
        bResult = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bResult;
  }

  @Override
  public boolean isEnabled() {
    boolean bResult = false;

    try {
      // Returns false when the call throws, including when no proxy is bound.
      bResult = remoteWifi.isEnabled();
      if (Logger.debugEnabled) {
        Logger.debug(TAG, " isEnabled() =" + bResult);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bResult;

  }

  /**
   * The argument is an IP address whose netmask, looked up by NetworkUtil, is sent as the prefix
   * length.
   */
  public boolean connectWithPassword(String ipAddress) {
    String netmask = "";
    if (TextUtils.isEmpty(ipAddress)) {
      ipAddress = "";
      netmask = "";
    } else {
      netmask = NetworkUtil.getNetmaskForIp(ipAddress);
    }

    String ip = ipAddress;
    String gateWay = "";
    String prefixLength = netmask;
    String dns = "";

    return connectStatic(ip, gateWay, prefixLength, dns);
  }

  /**
   * Always reports success unless the remote calls throw.
   */
  @Override
  public boolean setIpRule(String ip, String router) {
    boolean bResult = false;

    try {
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "setIpRule start");
      }
      // If either value is empty, both are replaced together, so a half-filled pair is never sent.
      if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(router)) {
        ip = "";
        router = "";
      }
      bResult = remoteWifi.setCredentials(ip, router);
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "mSecondWifiManager.addIpRouteForIPV4 result=" + bResult);
      }
      // The setCredentials and isRunning results are only logged; each overwrites bResult.
      bResult = remoteWifi.isRunning();
      if (Logger.debugEnabled) {
        Logger.debug(TAG, "mSecondWifiManager.addIpRule result=" + bResult);
      }
      bResult = true;
    } catch (Exception e) {
      e.printStackTrace();
      bResult = false;
    }

    return bResult;
  }

  @Override
  public boolean deleteIpRule() {
    if (Logger.debugEnabled) {
      Logger.debug(TAG, " deleteIpRule ");
    }

    boolean bResult = false;
    try {
      // The returned value is discarded; the result is true whenever this call does not throw.
      remoteWifi.isConnected();
      bResult = true;
    } catch (Exception e) {
      e.printStackTrace();
      bResult = false;
    }

    return bResult;
  }


}
