/*
 * Most methods answer yes or no by passing a setting name, spelled like the method's own name, to
 * GDApplication.hasFeature; isFaultCodeHistoryEnabled adds a repair-type test. The rest open a web
 * page, read the app_code string resource, or read the serial and licence numbers from
 * PreferenceStore. getAppCode and getDeviceId go through the application context and give an empty
 * string while it is null.
 */
package app.modules.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.core.common.prefs.PreferenceStore;

import com.renvenix.x431.MAX3.R;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Device and edition settings: the screen kind, report and upload options of this product.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class DeviceConfig {
    /**
     * The string literal, not the method name, is the setting looked up; changing one without the
     * other keeps callers compiling but reads a different setting.
     */
    public static boolean isAutoSaveReport(Context context) {
        return GDApplication.hasFeature("isAutoSaveReport");
    }

    public static boolean isAutoUploadReport(Context context) {
        return GDApplication.hasFeature("isAutoUploadReport");
    }

    public static boolean isCompactLayout() {
        return GDApplication.hasFeature("isCompactLayout");
    }

    public static boolean isCompareReportStyle(Context context) {
        return GDApplication.hasFeature("isCompareReportStyle");
    }

    public static boolean isDataStreamUploadEnabled() {
        return GDApplication.hasFeature("isDataStreamUploadEnabled");
    }

    public static boolean isErrorSuppressed(Context context) {
        return GDApplication.hasFeature("isErrorSuppressed");
    }

    public static boolean isFullScreen() {
        return GDApplication.hasFeature("isFullScreen");
    }

    public static boolean isInsuranceDisabled(Context context) {
        return GDApplication.hasFeature("isInsuranceDisabled");
    }

    public static boolean isInsuranceHidden() {
        return GDApplication.hasFeature("isInsuranceHidden");
    }

    public static boolean isLandscapeLocked() {
        return GDApplication.hasFeature("isLandscapeLocked");
    }

    public static boolean isLightTextStyle(Context context) {
        return GDApplication.hasFeature("isLightTextStyle");
    }

    public static boolean isNarrowScreen() {
        return GDApplication.hasFeature("isNarrowScreen");
    }

    public static boolean isNetworkTipHidden(Context context) {
        return GDApplication.hasFeature("isNetworkTipHidden");
    }

    public static boolean isNetworkTipMuted(Context context) {
        return GDApplication.hasFeature("isNetworkTipMuted");
    }

    public static boolean isNetworkTipSkipped(Context context) {
        return GDApplication.hasFeature("isNetworkTipSkipped");
    }

    /**
     * isPad and isTablet look up separate settings; nothing here makes one imply the other.
     */
    public static boolean isPad() {
        return GDApplication.hasFeature("isPad");
    }

    public static boolean isQuickStartV1Model() {
        return GDApplication.hasFeature("isQuickStartV1Model");
    }

    /**
     * isQuickStartV1Model and isQuickStartV2Model are likewise separate settings, so both can be
     * on at once.
     */
    public static boolean isQuickStartV2Model() {
        return GDApplication.hasFeature("isQuickStartV2Model");
    }

    public static boolean isRedReportEnabled(Context context) {
        return GDApplication.hasFeature("isRedReportEnabled");
    }

    public static boolean isReportQrShare(Context context) {
        return GDApplication.hasFeature("isReportQrShare");
    }

    public static boolean isReportUrlRequired(Context context) {
        return GDApplication.hasFeature("isReportUrlRequired");
    }

    public static boolean isSupported(Context context) {
        return GDApplication.hasFeature("isSupported");
    }

    public static boolean isSystemLogReportEnabled(Context context) {
        return GDApplication.hasFeature("isSystemLogReportEnabled");
    }

    public static boolean isTablet() {
        return GDApplication.hasFeature("isTablet");
    }

    public static boolean isTuvUploadEnabled(Context context) {
        return GDApplication.hasFeature("isTuvUploadEnabled");
    }

    public static boolean isWideLayout() {
        return GDApplication.hasFeature("isWideLayout");
    }

    public static boolean isWidthAdjusted() {
        return GDApplication.hasFeature("isWidthAdjusted");
    }

    public static boolean supportsMultiWindow() {
        return GDApplication.hasFeature("supportsMultiWindow");
    }

    /** Opens the page in the device's browser. */
    public static void openBrowser(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or Android rejects the start with an exception;
        // an Activity context opens the browser in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can view the uri, startActivity throws ActivityNotFoundException, which
        // passes to the caller.
        context.startActivity(intent);
    }

    /** The code of this product at the vendor cloud (the app_code setting of the edition). */
    public static String getAppCode() {
        Context context = GDApplication.getAppContext();
        // Before the application context exists this gives "" instead of failing on a null
        // context.
        return context == null ? "" : context.getString(R.string.app_code);
    }

    /** Fault-code history is shown for diagnosis reports (repair type 0) of editions that have it. */
    public static boolean isFaultCodeHistoryEnabled(Context context, int repairType) {
        // The repair-type test runs first: repairType 0 with the setting on gives true, while
        // repairType 1 gives false without consulting the setting.
        return repairType == 0 && GDApplication.hasFeature("isFaultCodeHistoryEnabled");
    }

    /** The licence (plate) number of the workshop, as the user entered it in the print settings. */
    public static String getLicenseNo(Context context) {
        // Reads the same store as getDeviceId, under the key license_no.
        return PreferenceStore.getInstance(context).getString("license_no");
    }

    /** The serial number of the device in use. */
    public static String getDeviceId() {
        Context context = GDApplication.getAppContext();
        // serialNo is the key BatteryReportBuilder and FactoryInfoUtil also read, so all three
        // report the same device.
        return context == null ? "" : PreferenceStore.getInstance(context).getString("serialNo");
    }
}
