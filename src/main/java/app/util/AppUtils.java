package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.prefs.PreferenceStore;

/**
 * App-wide helpers: edition and device checks, theme attributes, installed apps, small JSON reads.
 * Edition checks answer from the edition settings that GDApplication reads at start.
 */
public class AppUtils {

    /** The id under which usage events are counted: the serial number of the device in use. */
    public static String getTrackingId(Context context) {
        return PreferenceStore.getInstance(context).getString("serialNo");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /** An id of this tablet; apps may no longer read the IMEI, so the Android id stands for it. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when this app still has to be allowed to install packages before it can install one. */
    public static boolean canInstall(Context context, String packageName) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls();
    }

    /** The unit setting: 0 metric, 1 imperial. */
    public static int getMeasureUnit(Context context) {
        return PreferenceStore.getInstance(context).getInt("Measuresion", 0);
    }

    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void clearDirectory(String dir) {
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                app.core.main.util.FileUtils.deleteFile(child.getAbsolutePath());
            }
        }
    }

    /** The id under which the cloud knows a diagnostic software of a device. */
    public static String getSoftwareId(Context context, String serialNo, String softPackageId) {
        return serialNo + "_" + softPackageId;
    }

    /** True when the heavy-duty diagnostic app (its package is set in res/values/g0_edition.xml) is installed. */
    public static boolean isHenvyInstalled(Context context) {
        return isAppInstalled(context, context.getString(R.string.heavy_duty_app_package));
    }

    /** True when the user's date format puts the month first (e.g. 12/31/2024). */
    public static boolean isMonthFirstDateFormat(Context context) {
        char[] order = android.text.format.DateFormat.getDateFormatOrder(context);
        return order.length > 0 && order[0] == 'M';
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---- serial numbers: the kind of device is told by the serial's prefix (res g0_edition.xml)

    public static boolean isCarSerial(String serialNo, Context context) {
        return hasPrefix(serialNo, context, R.array.car_serial_prefixes);
    }

    public static boolean isHeavyDutySerial(String serialNo, Context context) {
        return hasPrefix(serialNo, context, R.array.heavy_duty_serial_prefixes);
    }

    public static boolean isCarAndHeavyDutySerial(String serialNo, Context context) {
        return hasPrefix(serialNo, context, R.array.car_and_heavy_duty_serial_prefixes);
    }

    private static boolean hasPrefix(String serialNo, Context context, int arrayId) {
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

    /** True when the serial number in use is not the one the user was last told about. */
    public static boolean shouldNotifySerialChange(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        return !prefs.getString("serialNo").equals(prefs.getString("notified_serialNo"));
    }

    // ---- first run of a device

    public static boolean needsFirstRunCheck(Context context) {
        return !PreferenceStore.getInstance(context).getString("serialNo").isEmpty();
    }

    public static boolean isFirstRunDisabled(Context context) {
        return GDApplication.hasFeature("isFirstRunDisabled");
    }

    public static boolean isFirstRunDone(Context context) {
        return !PreferenceStore.getInstance(context).getBoolean("isFirstRun", true);
    }

    // ---- theme

    /** The resource id that the theme attribute points at (0 when unset). */
    public static int resolveAttrResourceId(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** The colour that the theme attribute gives (black when unset). */
    public static int resolveAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0xFF000000);
        } finally {
            a.recycle();
        }
    }

    /** A button background with pressed and disabled states; primary buttons get the accent colours. */
    public static StateListDrawable createButtonSelector(Context context, boolean primary) {
        int normal = context.getColor(primary ? R.color.g0_button_primary : R.color.g0_button_normal);
        int pressed = context.getColor(primary ? R.color.g0_button_primary_pressed : R.color.g0_button_pressed);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(context.getColor(R.color.g0_button_disabled)));
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        selector.addState(new int[]{}, new ColorDrawable(normal));
        return selector;
    }

    // ---- small JSON reads: a missing key or bad text gives "" or null

    public static String getStringValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    public static JSONArray getJsonArray(String json, String key) {
        try {
            return new JSONObject(json).optJSONArray(key);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getObjectString(JSONObject object, String key) {
        return object == null ? "" : object.optString(key, "");
    }

    // ---- devices

    public static boolean isHuaweiModel() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuaweiTabletModel() {
        return isHuaweiModel() && isTabletScreen();
    }

    public static boolean isHonorDevice(Context context) {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHonorPad(Context context) {
        return isHonorDevice(context) && Build.MODEL != null && Build.MODEL.toUpperCase().contains("PAD");
    }

    public static boolean isHonorTablet(Context context) {
        return isHonorDevice(context) && isTabletScreen();
    }

    public static boolean isLenovoModel() {
        return "LENOVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean isTabletScreen() {
        return (android.content.res.Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- edition settings

    public static boolean isChinaEdition() {
        return GDApplication.hasFeature("isChinaEdition");
    }

    public static boolean isCnBuild() {
        return GDApplication.hasFeature("isCnBuild");
    }

    public static boolean isCompactEdition() {
        return GDApplication.hasFeature("isCompactEdition");
    }

    public static boolean isCustomBuild() {
        return GDApplication.hasFeature("isCustomBuild");
    }

    public static boolean isDomesticVersion() {
        return GDApplication.hasFeature("isDomesticVersion");
    }

    public static boolean isOemDevice() {
        return GDApplication.hasFeature("isOemDevice");
    }

    public static boolean isShortIcon() {
        return GDApplication.hasFeature("isShortIcon");
    }

    public static boolean isSquareAvatar() {
        return GDApplication.hasFeature("isSquareAvatar");
    }

    public static boolean is24VDevice(Context context) {
        return GDApplication.hasFeature("is24VDevice");
    }

    public static boolean isAitSupported(Context context) {
        return GDApplication.hasFeature("isAitSupported");
    }

    public static boolean isAltLogoDevice(Context context) {
        return GDApplication.hasFeature("isAltLogoDevice");
    }

    public static boolean isAltLogoProduct(Context context) {
        return GDApplication.hasFeature("isAltLogoProduct");
    }

    public static boolean isCnAccount(Context context) {
        return GDApplication.hasFeature("isCnAccount");
    }

    public static boolean isCommentInfoEnabled(Context context) {
        return GDApplication.hasFeature("isCommentInfoEnabled");
    }

    public static boolean isDlLogoEnabled(Context context) {
        return GDApplication.hasFeature("isDlLogoEnabled");
    }

    public static boolean isEuropeEdition(Context context) {
        return GDApplication.hasFeature("isEuropeEdition");
    }

    public static boolean isFaxEdition(Context context) {
        return GDApplication.hasFeature("isFaxEdition");
    }

    public static boolean isFaxShown(Context context) {
        return GDApplication.hasFeature("isFaxShown");
    }

    public static boolean isForeignMode(Context context) {
        return GDApplication.hasFeature("isForeignMode");
    }

    public static boolean isHighVoltageEdition(Context context) {
        return GDApplication.hasFeature("isHighVoltageEdition");
    }

    public static boolean isJobNoMode(Context context) {
        return GDApplication.hasFeature("isJobNoMode");
    }

    public static boolean isLargeTitleDevice(Context context) {
        return GDApplication.hasFeature("isLargeTitleDevice");
    }

    public static boolean isMakeFirstLayout(Context context) {
        return GDApplication.hasFeature("isMakeFirstLayout");
    }

    public static boolean isModifyDisabled(Context context) {
        return GDApplication.hasFeature("isModifyDisabled");
    }

    public static boolean isMultiSizeEnabled(Context context) {
        return GDApplication.hasFeature("isMultiSizeEnabled");
    }

    public static boolean isNarrowSpacing(Context context) {
        return GDApplication.hasFeature("isNarrowSpacing");
    }

    public static boolean isNewStyle(Context context) {
        return GDApplication.hasFeature("isNewStyle");
    }

    public static boolean isOemEdition(Context context) {
        return GDApplication.hasFeature("isOemEdition");
    }

    public static boolean isOemTablet(Context context) {
        return GDApplication.hasFeature("isOemTablet");
    }

    public static boolean isOverseasEdition(Context context) {
        return GDApplication.hasFeature("isOverseasEdition");
    }

    public static boolean isPhoneRegion(Context context) {
        return GDApplication.hasFeature("isPhoneRegion");
    }

    public static boolean isPinyinSearch(Context context) {
        return GDApplication.hasFeature("isPinyinSearch");
    }

    public static boolean isReportLogoHidden(Context context) {
        return GDApplication.hasFeature("isReportLogoHidden");
    }

    public static boolean isRestrictedMode(Context context) {
        return GDApplication.hasFeature("isRestrictedMode");
    }

    public static boolean isSoftwareVersionHidden(Context context) {
        return GDApplication.hasFeature("isSoftwareVersionHidden");
    }

    public static boolean isSystemTypeface(Context context) {
        return GDApplication.hasFeature("isSystemTypeface");
    }

    public static boolean isTopdonDevice(Context context) {
        return GDApplication.hasFeature("isTopdonDevice");
    }

    public static boolean isTopdonOemDevice(Context context) {
        return GDApplication.hasFeature("isTopdonOemDevice");
    }

    public static boolean isUkEdition(Context context) {
        return GDApplication.hasFeature("isUkEdition");
    }

    public static boolean isUnbrandedDevice(Context context) {
        return GDApplication.hasFeature("isUnbrandedDevice");
    }

    public static boolean isUnbrandedSeries(Context context) {
        return GDApplication.hasFeature("isUnbrandedSeries");
    }

    public static boolean isUsaEdition(Context context) {
        return GDApplication.hasFeature("isUsaEdition");
    }

    public static boolean isWhiteTitleDevice(Context context) {
        return GDApplication.hasFeature("isWhiteTitleDevice");
    }

    public static boolean shouldShowToast(Context context) {
        return GDApplication.hasFeature("shouldShowToast");
    }

    public static boolean useThemeTextColor(Context context) {
        return GDApplication.hasFeature("useThemeTextColor");
    }

    public static boolean usesStockSettings(Context context) {
        return GDApplication.hasFeature("usesStockSettings");
    }
}
