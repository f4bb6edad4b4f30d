package app.core.device;

import app.main.core.remote.RemoteDeviceFactory;
import app.serial.IpConfig;

/**
 * The VCI device link: its remote device service and the static address of the secondary link.
 */
public class DeviceManager {
    private static DeviceManager instance;

    public RemoteDeviceFactory remoteDeviceFactory;
    public IpConfig ipConfig;
    public boolean staticIpEnabled;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public RemoteDeviceFactory getRemoteDeviceFactory() {
        return remoteDeviceFactory;
    }

    public IpConfig getIpConfig() {
        return ipConfig;
    }

    public boolean isStaticIpEnabled() {
        return staticIpEnabled;
    }
}
