package app.serial;

import android.content.Context;
import android.os.Build;

import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;

/** How the app is linked to the diagnostic device (VCI) and what the tablet's radios allow. */
public class ContextUtil {

    /** The device is linked over the serial port, as the link-mode setting says. */
    public static boolean isSerialPortLinkMode(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("link_mode_serialport_switch", false);
    }

    /** The device is linked over Wi-Fi, as the link-mode setting says. */
    public static boolean isWifiLinkMode(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("link_mode_wifi_switch", false);
    }

    /** Tablets of this edition on which BLE must not be used (edition settings, see GDApplication). */
    public static boolean isBleRestricted() {
        return GDApplication.hasFeature("isBleRestricted");
    }

    /** Bluetooth LE needs Android 4.3. */
    public static boolean isBleUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The address the tablet reaches the VCI at: the static address of the secondary link when one
     * is set, else an empty one.
     */
    public static IpConfig getConnectInfo(Context context, String serialNo) {
        IpConfig config = app.core.device.DeviceManager.getInstance().getIpConfig();
        return config != null ? config : new IpConfig();
    }

    /** True when a link to this device was made before (its name was saved as the last device). */
    public static boolean isKnownDevice(Context context, String deviceName) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        return deviceName != null && (deviceName.equals(prefs.getString("bluetooth_name", ""))
                || deviceName.equals(prefs.getString("bluetooth_name_sytevex", "")));
    }

    /** True when this device is the one the app works with now (the active serial). */
    public static boolean isActiveDevice(Context context, String deviceName) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        return deviceName != null && (deviceName.equals(prefs.getString("serialNo", ""))
                || deviceName.equals(prefs.getString("SyteVexSerialNo", "")));
    }

    /** VCIs whose serial prefix is listed in multi_thread_serial_prefixes run the core multi-threaded. */
    public static boolean supportsMultiThread(Context context, String serialNo) {
        return hasSerialPrefix(context, serialNo, com.renvenix.x431.MAX3.R.array.multi_thread_serial_prefixes);
    }

    /** VCIs whose serial prefix is listed in no_doip_line_serial_prefixes have no DoIP line. */
    public static boolean lacksDoIpLine(Context context, String serialNo) {
        return hasSerialPrefix(context, serialNo, com.renvenix.x431.MAX3.R.array.no_doip_line_serial_prefixes);
    }

    private static boolean hasSerialPrefix(Context context, String serialNo, int arrayId) {
        if (serialNo == null || serialNo.isEmpty()) {
            return false;
        }
        for (String prefix : context.getResources().getStringArray(arrayId)) {
            if (serialNo.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The TPMS tool of this serial number is the one bound to this tablet (tpms_bind_sn): a firmware
     * update may clear its memory before writing.
     */
    public static boolean checkSerialNo(Context context, String serialNo) {
        return serialNo != null && !serialNo.isEmpty()
                && serialNo.equals(PreferenceStore.getInstance(context).getString("tpms_bind_sn", ""));
    }

    /** The app came with a dealer's device (edition settings). */
    public static boolean isAppFromDealer(Context context, String serialNo) {
        return GDApplication.hasFeature("isAppFromDealer");
    }

    /** The device of this serial number is marked to be linked again from scratch. */
    public static boolean isForceReconnect(Context context, String serialNo) {
        return app.core.diagnose.DeviceSessionHolder.getInstance().isReconnect(serialNo);
    }

    /** The tablet has a second Wi-Fi radio for the VCI (edition settings). */
    public static boolean isDualWifiDevice(Context context) {
        return GDApplication.hasFeature("isDualWifiDevice");
    }

    /** The tablet reaches the VCI over its built-in serial port (edition settings). */
    public static boolean isSerialPortDevice(Context context) {
        return GDApplication.hasFeature("isSerialPortDevice");
    }

    /** The serial number is of a car VCI this edition knows (its prefix). */
    public static boolean isSerialMatched(Context context, String serialNo) {
        return app.util.AppUtils.isCarSerial(serialNo, context);
    }

    public static boolean isTboxSerial(Context context, String serialNo) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isTboxSerial");
    }

    public static boolean isSmartboxSerial(Context context, String serialNo) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isSmartboxSerial");
    }

    public static boolean isSmartLinkC(Context context, String serialNo) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isSmartLinkC");
    }

    public static boolean isSmartboxOnline(Context context) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isSmartboxOnline");
    }

    public static boolean isSmartboxPaired(Context context) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isSmartboxPaired");
    }

    /** The serial number passed the vendor's check when the device was activated (kept per serial). */
    public static boolean isSerialVerified(Context context, String serialNo) {
        return serialNo != null && !serialNo.isEmpty()
                && PreferenceStore.getInstance(context).getBoolean("serial_verified_" + serialNo, false);
    }

    /** The serial number is one of the devices bound to the user (car, heavy-duty or both). */
    public static boolean isSerialBound(Context context, String serialNo) {
        if (serialNo == null || serialNo.isEmpty()) {
            return false;
        }
        app.core.common.prefs.PreferenceStore prefs = app.core.common.prefs.PreferenceStore.getInstance(context);
        return serialNo.equals(prefs.getString("carSerialNo")) || serialNo.equals(prefs.getString("heavydutySerialNo"))
                || serialNo.equals(prefs.getString("carAndHeavydutySerialNo"));
    }
}
