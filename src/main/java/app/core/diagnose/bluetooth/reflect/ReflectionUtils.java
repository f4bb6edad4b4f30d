package app.core.diagnose.bluetooth.reflect;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the Bluetooth device methods the SDK hides (removeBond, createBond) by reflection.
 */
public class ReflectionUtils {

    /**
     * Renews the pairing with a paired device: the old bond is removed and a new one is asked
     * for. True when the new bond was started.
     */
    public static boolean updateBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        Method removeBond = deviceClass.getMethod("removeBond");
        removeBond.invoke(device);
        Method createBond = deviceClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }
}
