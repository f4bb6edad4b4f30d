package app.base.diagnose.feature.auto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import app.cert.online.ConnectionManager;
import app.core.common.prefs.PreferenceStore;
import app.util.NetworkUtils;
import com.renvenix.x431pro.activity.MainActivity;

/**
 * Questions about the tablet's maker, and the after-sales programming service the device's product
 * type uses.
 */
public class DeviceUtil {
    /** The MAS after-sales server (MOBDECU products). */
    public static final int SERVICE_MAS = 1;
    /** The DNA after-sales server (DNA products). */
    public static final int SERVICE_DNA = 2;

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** SERVICE_MAS or SERVICE_DNA after the stored product type, or 0 for a product with neither. */
    public static int getServiceType(Context context) {
        String productType = PreferenceStore.getInstance(context).getString("productType", "").toUpperCase();
        if (productType.contains("MOBDECU")) {
            return SERVICE_MAS;
        }
        if (productType.contains("DNA")) {
            return SERVICE_DNA;
        }
        return 0;
    }

    /** The vehicle software package of the service type: MOBDECU, DNAEVZY, or "" for none. */
    public static String getDeviceType(Context context) {
        switch (getServiceType(context)) {
            case SERVICE_MAS:
                return "MOBDECU";
            case SERVICE_DNA:
                return "DNAEVZY";
            default:
                return "";
        }
    }

    // ---- the background diagnosis another app asks for (MRDiagType intents)

    private static DeviceUtil instance;
    private final Context context;
    private boolean serviceMode;
    private boolean silentUpload;
    private boolean reportEnabled = true;
    private boolean sameTip;
    private Intent pendingResult;

    private DeviceUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The screen, as turned now, is at least 900 dp wide. */
    public static boolean isWideScreen() {
        return android.content.res.Resources.getSystem().getConfiguration().screenWidthDp >= 900;
    }

    /** The screen is of Android's large or extra-large size class (a tablet). */
    public static boolean isLargeScreen() {
        int size = android.content.res.Resources.getSystem().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The work mode of the diagnosis host (3: a fault-mode session left while not in the foreground). */
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The device runs the quick diagnosis (service mode of the request, else the edition's feature quickMode). */
    public boolean isQuickMode() {
        return serviceMode || com.renvenix.x431pro.activity.GDApplication.hasFeature("quickMode");
    }

    public static synchronized DeviceUtil getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceUtil(context);
        }
        return instance;
    }

    /** Takes the options of the request: service mode, silent upload, and whether a report is wanted. */
    public void applyIntent(Intent intent) {
        serviceMode = intent.getBooleanExtra("service_mode", false);
        silentUpload = intent.getBooleanExtra("silent_upload", false);
        reportEnabled = intent.getBooleanExtra("report_enabled", true);
        pendingResult = null;
    }

    public boolean isServiceMode() {
        return serviceMode;
    }

    public boolean isSilentUpload() {
        return silentUpload;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /** The cloud can be reached for the upload. */
    public boolean isOnline() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** The VCI is linked. */
    public boolean isConnected() {
        return ConnectionManager.isConnected();
    }

    /** A diagnosis is still running. */
    public boolean isBusy() {
        return MainActivity.isDiagnosing();
    }

    /** A result was handed over that the requesting app has not taken yet. */
    public boolean hasPendingData() {
        return pendingResult != null;
    }

    /** Hands the result to the requesting app; the diagnose screen stays open. */
    public void handleResult(Activity activity, Intent result) {
        pendingResult = result;
        activity.setResult(Activity.RESULT_OK, result);
    }

    /**
     * Ends the service session: the requesting app gets the VIN as its result ("vin"), and with
     * finish the diagnose screen closes.
     */
    public void exitSession(Activity activity, boolean finish, String vin) {
        handleResult(activity, new Intent().putExtra("vin", vin == null ? "" : vin));
        if (finish) {
            activity.finish();
        }
    }

    /** The VIN read twice the same way (MULODO packages): the user is told so once. */
    public void setSameTip(boolean sameTip) {
        this.sameTip = sameTip;
    }

    public boolean isSameTip() {
        return sameTip;
    }

    /** A screen narrower than a tablet's (smallest width under 600dp). */
    public static boolean isCompactScreen() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    // ---- the kind of device the smart diagnosis runs on (edition features)

    /** A Mulodo device: its vehicle search runs through the MULODO package. */
    public boolean isMulodoDevice() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isMulodoDevice");
    }

    /** The MULODO search is switched on for this edition. */
    public static boolean isMulodoEnabled() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isMulodoEnabled");
    }

    /** The smart diagnosis shows the vehicle list (not the automatic search) on this device. */
    public boolean usesVehicleListMode() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("usesVehicleListMode");
    }

    /** The smart diagnosis starts with the VCI link page on this device. */
    public boolean usesVciLinkMode() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("usesVciLinkMode");
    }

    /** The smart diagnosis runs the background (AIT) diagnosis on this device. */
    public boolean usesBackDiag() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("usesBackDiag");
    }

    /** An MR device (its diagnosis is asked for by another app, see applyIntent). */
    public boolean isMrDevice() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isMrDevice");
    }

    /** The VIN is handed to the app that asked for the diagnosis (an MR request in service mode) instead of being searched here. */
    public boolean handlesVinExternally() {
        return isServiceMode() && isMrDevice();
    }

    /** Hands the VIN read to the app that asked for the diagnosis. */
    public void handleVin(Activity activity, String vin) {
        handleResult(activity, new Intent().putExtra("vin", vin == null ? "" : vin));
    }

    private boolean refreshing;

    /**
     * Reads the device's serial numbers and installed softwares again (the car lists are built
     * anew); the callback hears 0 when done, -5 when no device serial number is set.
     */
    public void refreshSoftware(app.core.diag.feature.ui.callback.ActionCallback callback) {
        refreshing = true;
        app.core.client.ui.diagnose.support.AppSyncHelper.getInstance(context).refreshSoft();
        String serialNo = app.core.common.prefs.PreferenceStore.getInstance(context).getString("serialNo");
        if (callback != null) {
            callback.onResult(serialNo.isEmpty() ? -5 : 0);
        }
    }

    /** The refresh of refreshSoftware is over. */
    public void finishRefresh() {
        refreshing = false;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
