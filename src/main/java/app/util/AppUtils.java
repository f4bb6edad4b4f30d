package app.util;

import shared.core.pro.feature.item.PopMenuItem;
import android.content.Context;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.view.Window;
import android.view.View;
import android.app.Dialog;
import app.core.common.util.ToastUtils;
import java.util.Map;
import java.util.List;
import java.util.HashMap;
import java.util.ArrayList;
import android.text.TextUtils;
import android.net.Uri;
import android.content.Intent;
import android.app.Activity;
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
import android.os.Handler;
import app.cert.online.ConnectionManager;
import app.core.client.feature.soft.bean.SoftFileInfo;
import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import app.core.common.util.Logger;
import app.core.license.checker.impl.LicenseChecker;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.module.history.model.VehicleInfo;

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

    /** The edition labels a graph's values with units in words. */
    public static boolean useTextUnitLabels(Context context) {
        return GDApplication.hasFeature("useTextUnitLabels");
    }

    /** The edition keeps a screen's views as they are when the device turns. */
    public static boolean ignoreConfigChange(Context context) {
        return GDApplication.hasFeature("ignoreConfigChange");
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

    /** The after-sales programming of this edition runs on the DNA server. */
    public static boolean isDnaProduct(Context context) {
        return GDApplication.hasFeature("isDnaProduct");
    }

    /** The after-sales programming of this edition is MOBDECU's (bound by authorisation code). */
    public static boolean isMobdecuProduct(Context context) {
        return GDApplication.hasFeature("isMobdecuProduct");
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

    public static boolean isAiDiagEdition(Context context) {
        return GDApplication.hasFeature("isAiDiagEdition");
    }

    public static boolean isAiDiagIconEnabled(Context context) {
        return GDApplication.hasFeature("isAiDiagIconEnabled");
    }

    public static boolean isAltTabDevice(Context context) {
        return GDApplication.hasFeature("isAltTabDevice");
    }

    public static boolean isAltTabVariant(Context context) {
        return GDApplication.hasFeature("isAltTabVariant");
    }

    public static boolean isAlternateStyle(Context context) {
        return GDApplication.hasFeature("isAlternateStyle");
    }

    public static boolean isAutoDetectTitle(Context context) {
        return GDApplication.hasFeature("isAutoDetectTitle");
    }

    public static boolean isChainDownloadBlocked(Context context) {
        return GDApplication.hasFeature("isChainDownloadBlocked");
    }

    public static boolean isChineseAddressFormat() {
        return GDApplication.hasFeature("isChineseAddressFormat");
    }

    public static boolean isDarkThemeEdition(Context context) {
        return GDApplication.hasFeature("isDarkThemeEdition");
    }

    public static boolean isDarkThemeProEdition(Context context) {
        return GDApplication.hasFeature("isDarkThemeProEdition");
    }

    public static boolean isDemoMode() {
        return GDApplication.hasFeature("isDemoMode");
    }

    public static boolean isDlStyle(Context context) {
        return GDApplication.hasFeature("isDlStyle");
    }

    public static boolean isDomesticDevice(Context context) {
        return GDApplication.hasFeature("isDomesticDevice");
    }

    public static boolean isDownloadRestricted(Context context) {
        return GDApplication.hasFeature("isDownloadRestricted");
    }

    public static boolean isEmbeddedLauncher(Context context) {
        return GDApplication.hasFeature("isEmbeddedLauncher");
    }

    public static boolean isExportDevice(Context context) {
        return GDApplication.hasFeature("isExportDevice");
    }

    public static boolean isHeavyDutyDevice(Context context) {
        return GDApplication.hasFeature("isHeavyDutyDevice");
    }

    public static boolean isHistoryMode() {
        return GDApplication.hasFeature("isHistoryMode");
    }

    public static boolean isLargeScreenDevice(Context context) {
        return GDApplication.hasFeature("isLargeScreenDevice");
    }

    public static boolean isLocalSearchMode(Context context) {
        return GDApplication.hasFeature("isLocalSearchMode");
    }

    public static boolean isOnlineHideMode(Context context) {
        return GDApplication.hasFeature("isOnlineHideMode");
    }

    public static boolean isOverseasDevice(Context context) {
        return GDApplication.hasFeature("isOverseasDevice");
    }

    public static boolean isPlateEnabled() {
        return GDApplication.hasFeature("isPlateEnabled");
    }

    public static boolean isPlateHidden(Context context) {
        return GDApplication.hasFeature("isPlateHidden");
    }

    public static boolean isQuickDiagEnabled(Context context) {
        return GDApplication.hasFeature("isQuickDiagEnabled");
    }

    public static boolean isRepairMode(Context context) {
        return GDApplication.hasFeature("isRepairMode");
    }

    public static boolean isSelectSoftMode(Context context) {
        return GDApplication.hasFeature("isSelectSoftMode");
    }

    public static boolean isSideMenuDevice(Context context) {
        return GDApplication.hasFeature("isSideMenuDevice");
    }

    public static boolean isSkipVehicleInfo(Context context) {
        return GDApplication.hasFeature("isSkipVehicleInfo");
    }

    public static boolean isSmallSProject(Context context) {
        return GDApplication.hasFeature("isSmallSProject");
    }

    public static boolean isStandaloneMode(Context context) {
        return GDApplication.hasFeature("isStandaloneMode");
    }

    public static boolean isTabStyle() {
        return GDApplication.hasFeature("isTabStyle");
    }

    public static boolean isThreeColumnDevice(Context context) {
        return GDApplication.hasFeature("isThreeColumnDevice");
    }

    public static boolean isVehicleDetailHidden(Context context) {
        return GDApplication.hasFeature("isVehicleDetailHidden");
    }

    public static boolean isWhiteTextTheme(Context context) {
        return GDApplication.hasFeature("isWhiteTextTheme");
    }

    public static boolean isWifiOnlyUpgrade(Context context) {
        return GDApplication.hasFeature("isWifiOnlyUpgrade");
    }

    public static boolean useAutoDetectTitle(Context context) {
        return GDApplication.hasFeature("useAutoDetectTitle");
    }

    public static boolean useChineseAddress() {
        return GDApplication.hasFeature("useChineseAddress");
    }

    /** The package the launcher page is in: this program's own. */
    public static String getLauncherPackage(Context context) {
        return context.getPackageName();
    }

    /** An IPv4 address in dotted form, each part 0..255. */
    public static boolean isValidIp(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /** A TCP port number, 1..65535. */
    public static boolean isValidPort(String port) {
        if (port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value > 0 && value <= 65535;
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

    public static boolean hasExtraTabSupport(Context context) {
        return GDApplication.hasFeature("hasExtraTabSupport");
    }

    public static boolean hasImModule(Context context) {
        return GDApplication.hasFeature("hasImModule");
    }

    public static boolean hasInfoCenter(Context context) {
        return GDApplication.hasFeature("hasInfoCenter");
    }

    public static boolean hasInfoCenterLite(Context context) {
        return GDApplication.hasFeature("hasInfoCenterLite");
    }

    public static boolean hasReportActivity() {
        return GDApplication.hasFeature("hasReportActivity");
    }

    public static boolean hasSerialNumber(Context context) {
        return GDApplication.hasFeature("hasSerialNumber");
    }

    public static boolean hasTechDataItem(Context context) {
        return GDApplication.hasFeature("hasTechDataItem");
    }

    public static boolean hidesRemoteTechUrl(Context context) {
        return GDApplication.hasFeature("hidesRemoteTechUrl");
    }

    public static boolean hidesVersionManage(Context context) {
        return GDApplication.hasFeature("hidesVersionManage");
    }

    public static boolean isAccountSwitchEnabled(Context context) {
        return GDApplication.hasFeature("isAccountSwitchEnabled");
    }

    public static boolean isAdSuppressed(Context context) {
        return GDApplication.hasFeature("isAdSuppressed");
    }

    public static boolean isAitVersion(Context context) {
        return GDApplication.hasFeature("isAitVersion");
    }

    public static boolean isAudatexLayout(Context context) {
        return GDApplication.hasFeature("isAudatexLayout");
    }

    public static boolean isAustraliaRegion(Context context) {
        return GDApplication.hasFeature("isAustraliaRegion");
    }

    public static boolean isBasicBuild(Context context) {
        return GDApplication.hasFeature("isBasicBuild");
    }

    public static boolean isBasicEdition(Context context) {
        return GDApplication.hasFeature("isBasicEdition");
    }

    public static boolean isBoldCenterStyle(Context context) {
        return GDApplication.hasFeature("isBoldCenterStyle");
    }

    public static boolean isBrandApp(Context context) {
        return GDApplication.hasFeature("isBrandApp");
    }

    public static boolean isBrandEdition(Context context) {
        return GDApplication.hasFeature("isBrandEdition");
    }

    public static boolean isBrandedEdition(Context context) {
        return GDApplication.hasFeature("isBrandedEdition");
    }

    public static boolean isCalibrationBlocked(Context context) {
        return GDApplication.hasFeature("isCalibrationBlocked");
    }

    public static boolean isCanAnalyzerSupported(Context context) {
        return GDApplication.hasFeature("isCanAnalyzerSupported");
    }

    public static boolean isChinaRegion() {
        return GDApplication.hasFeature("isChinaRegion");
    }

    public static boolean isClassicEdition(Context context) {
        return GDApplication.hasFeature("isClassicEdition");
    }

    public static boolean isClassicRepairInfo(Context context) {
        return GDApplication.hasFeature("isClassicRepairInfo");
    }

    public static boolean isCompactHome(Context context) {
        return GDApplication.hasFeature("isCompactHome");
    }

    public static boolean isCompactScreen(Context context) {
        return GDApplication.hasFeature("isCompactScreen");
    }

    public static boolean isCompactTitle(Context context) {
        return GDApplication.hasFeature("isCompactTitle");
    }

    public static boolean isDarkTheme(Context context) {
        return GDApplication.hasFeature("isDarkTheme");
    }

    public static boolean isDemoEdition(Context context) {
        return GDApplication.hasFeature("isDemoEdition");
    }

    public static boolean isDeviceRestricted(Context context) {
        return GDApplication.hasFeature("isDeviceRestricted");
    }

    public static boolean isDiagnoseAvailable(Context context) {
        return GDApplication.hasFeature("isDiagnoseAvailable");
    }

    public static boolean isDiagnoseDiscontinued(Context context) {
        return GDApplication.hasFeature("isDiagnoseDiscontinued");
    }

    public static boolean isDirectIm(Context context) {
        return GDApplication.hasFeature("isDirectIm");
    }

    public static boolean isEcoMode(Context context) {
        return GDApplication.hasFeature("isEcoMode");
    }

    public static boolean isEcoTypeA(Context context) {
        return GDApplication.hasFeature("isEcoTypeA");
    }

    public static boolean isEcoTypeB(Context context) {
        return GDApplication.hasFeature("isEcoTypeB");
    }

    public static boolean isEcoTypeC(Context context) {
        return GDApplication.hasFeature("isEcoTypeC");
    }

    public static boolean isEcologyEdition(Context context) {
        return GDApplication.hasFeature("isEcologyEdition");
    }

    public static boolean isEcommerceEdition(Context context) {
        return GDApplication.hasFeature("isEcommerceEdition");
    }

    public static boolean isEcommerceProEdition(Context context) {
        return GDApplication.hasFeature("isEcommerceProEdition");
    }

    public static boolean isEditionWithTechInfo(Context context) {
        return GDApplication.hasFeature("isEditionWithTechInfo");
    }

    public static boolean isEedEdition(Context context) {
        return GDApplication.hasFeature("isEedEdition");
    }

    public static boolean isEndoscopeHidden(Context context) {
        return GDApplication.hasFeature("isEndoscopeHidden");
    }

    public static boolean isEnterpriseEdition(Context context) {
        return GDApplication.hasFeature("isEnterpriseEdition");
    }

    public static boolean isEuroEdition(Context context) {
        return GDApplication.hasFeature("isEuroEdition");
    }

    public static boolean isEuroTheme(Context context) {
        return GDApplication.hasFeature("isEuroTheme");
    }

    public static boolean isEuropeUser(Context context) {
        return GDApplication.hasFeature("isEuropeUser");
    }

    public static boolean isEvDevice(Context context) {
        return GDApplication.hasFeature("isEvDevice");
    }

    public static boolean isExtendedEdition(Context context) {
        return GDApplication.hasFeature("isExtendedEdition");
    }

    public static boolean isFaqHidden(Context context) {
        return GDApplication.hasFeature("isFaqHidden");
    }

    public static boolean isFaqOnlyModel(Context context) {
        return GDApplication.hasFeature("isFaqOnlyModel");
    }

    public static boolean isFaqOnlyPhone(Context context) {
        return GDApplication.hasFeature("isFaqOnlyPhone");
    }

    public static boolean isFaqOnlyProduct(Context context) {
        return GDApplication.hasFeature("isFaqOnlyProduct");
    }

    public static boolean isFaqOnlyTablet(Context context) {
        return GDApplication.hasFeature("isFaqOnlyTablet");
    }

    public static boolean isFaqOnlyVariant(Context context) {
        return GDApplication.hasFeature("isFaqOnlyVariant");
    }

    public static boolean isFeatureLocked(Context context) {
        return GDApplication.hasFeature("isFeatureLocked");
    }

    public static boolean isFourColumnLayout(Context context) {
        return GDApplication.hasFeature("isFourColumnLayout");
    }

    public static boolean isFullEdition(Context context) {
        return GDApplication.hasFeature("isFullEdition");
    }

    public static boolean isGreyTheme(Context context) {
        return GDApplication.hasFeature("isGreyTheme");
    }

    public static boolean isHdActivationDevice(Context context) {
        return GDApplication.hasFeature("isHdActivationDevice");
    }

    public static boolean isHeavyDutyBlocked(Context context) {
        return GDApplication.hasFeature("isHeavyDutyBlocked");
    }

    public static boolean isHelpEdition(Context context) {
        return GDApplication.hasFeature("isHelpEdition");
    }

    public static boolean isHelpHidden(Context context) {
        return GDApplication.hasFeature("isHelpHidden");
    }

    public static boolean isHttDevice(Context context) {
        return GDApplication.hasFeature("isHttDevice");
    }

    public static boolean isIconOnly() {
        return GDApplication.hasFeature("isIconOnly");
    }

    public static boolean isImDisabled(Context context) {
        return GDApplication.hasFeature("isImDisabled");
    }

    public static boolean isImEnabled(Context context) {
        return GDApplication.hasFeature("isImEnabled");
    }

    public static boolean isImServiceEnabled(Context context) {
        return GDApplication.hasFeature("isImServiceEnabled");
    }

    public static boolean isImmoBuild() {
        return GDApplication.hasFeature("isImmoBuild");
    }

    public static boolean isImmoSeries() {
        return GDApplication.hasFeature("isImmoSeries");
    }

    public static boolean isItemLimitedDevice(Context context) {
        return GDApplication.hasFeature("isItemLimitedDevice");
    }

    public static boolean isKeyMatchLocal(Context context) {
        return GDApplication.hasFeature("isKeyMatchLocal");
    }

    public static boolean isLandscapeLocked(Context context) {
        return GDApplication.hasFeature("isLandscapeLocked");
    }

    public static boolean isLargeScreen(Context context) {
        return GDApplication.hasFeature("isLargeScreen");
    }

    public static boolean isLargeTitleStyle(Context context) {
        return GDApplication.hasFeature("isLargeTitleStyle");
    }

    public static boolean isLaunchAnimEnabled(Context context) {
        return GDApplication.hasFeature("isLaunchAnimEnabled");
    }

    public static boolean isLaunchAnimTheme(Context context) {
        return GDApplication.hasFeature("isLaunchAnimTheme");
    }

    public static boolean isLegacyEdition(Context context) {
        return GDApplication.hasFeature("isLegacyEdition");
    }

    public static boolean isLicensePlateAllowed() {
        return GDApplication.hasFeature("isLicensePlateAllowed");
    }

    public static boolean isLightStyle(Context context) {
        return GDApplication.hasFeature("isLightStyle");
    }

    public static boolean isLightTheme(Context context) {
        return GDApplication.hasFeature("isLightTheme");
    }

    public static boolean isLimitedReportMode(Context context) {
        return GDApplication.hasFeature("isLimitedReportMode");
    }

    public static boolean isLiteEdition() {
        return GDApplication.hasFeature("isLiteEdition");
    }

    public static boolean isLiteEdition(Context context) {
        return GDApplication.hasFeature("isLiteEdition");
    }

    public static boolean isLiteStyleEnabled() {
        return GDApplication.hasFeature("isLiteStyleEnabled");
    }

    public static boolean isLocalRegion(Context context) {
        return GDApplication.hasFeature("isLocalRegion");
    }

    public static boolean isLocalVersion(Context context) {
        return GDApplication.hasFeature("isLocalVersion");
    }

    public static boolean isMaintenance() {
        return GDApplication.hasFeature("isMaintenance");
    }

    public static boolean isMallHidden(Context context) {
        return GDApplication.hasFeature("isMallHidden");
    }

    public static boolean isManualHidden(Context context) {
        return GDApplication.hasFeature("isManualHidden");
    }

    public static boolean isMatco2023Theme() {
        return GDApplication.hasFeature("isMatco2023Theme");
    }

    public static boolean isMatcoMode(Context context) {
        return GDApplication.hasFeature("isMatcoMode");
    }

    public static boolean isMatcoUser(Context context) {
        return GDApplication.hasFeature("isMatcoUser");
    }

    /** Whether the vehicle picker shows large icons (a wide first tile, fewer columns). */
    public static boolean isLargeIconStyle(Context context) {
        return GDApplication.hasFeature("isLargeIconStyle");
    }

    /** Whether the vehicle picker's pages are RecyclerViews (vlayout grids) instead of GridViews. */
    public static boolean isRecyclerStyle(Context context) {
        return GDApplication.hasFeature("isRecyclerStyle");
    }

    public static boolean isMaxUser(Context context) {
        return GDApplication.hasFeature("isMaxUser");
    }

    public static boolean isMessageEnabled(Context context) {
        return GDApplication.hasFeature("isMessageEnabled");
    }

    public static boolean isMiniEdition(Context context) {
        return GDApplication.hasFeature("isMiniEdition");
    }

    public static boolean isNeutralEdition(Context context) {
        return GDApplication.hasFeature("isNeutralEdition");
    }

    public static boolean isNewAdasUi(Context context) {
        return GDApplication.hasFeature("isNewAdasUi");
    }

    public static boolean isNewHomeStyle(Context context) {
        return GDApplication.hasFeature("isNewHomeStyle");
    }

    public static boolean isNewIconStyle(Context context) {
        return GDApplication.hasFeature("isNewIconStyle");
    }

    public static boolean isOemBuild(Context context) {
        return GDApplication.hasFeature("isOemBuild");
    }

    public static boolean isOfflineEdition() {
        return GDApplication.hasFeature("isOfflineEdition");
    }

    public static boolean isOtherPageEdition(Context context) {
        return GDApplication.hasFeature("isOtherPageEdition");
    }

    public static boolean isOwnBrand(Context context) {
        return GDApplication.hasFeature("isOwnBrand");
    }

    public static boolean isPadLayoutScreen(Context context) {
        return GDApplication.hasFeature("isPadLayoutScreen");
    }

    public static boolean isPadMode(Context context) {
        return GDApplication.hasFeature("isPadMode");
    }

    public static boolean isPagerLayoutScreen(Context context) {
        return GDApplication.hasFeature("isPagerLayoutScreen");
    }

    public static boolean isPartnerBrand(Context context) {
        return GDApplication.hasFeature("isPartnerBrand");
    }

    public static boolean isPartnerBuild(Context context) {
        return GDApplication.hasFeature("isPartnerBuild");
    }

    public static boolean isPartnerEdition(Context context) {
        return GDApplication.hasFeature("isPartnerEdition");
    }

    public static boolean isPartnerUser(Context context) {
        return GDApplication.hasFeature("isPartnerUser");
    }

    public static boolean isPhoenixProEdition(Context context) {
        return GDApplication.hasFeature("isPhoenixProEdition");
    }

    public static boolean isPhone(Context context) {
        return GDApplication.hasFeature("isPhone");
    }

    public static boolean isPhoneDevice(Context context) {
        return GDApplication.hasFeature("isPhoneDevice");
    }

    public static boolean isPhoneLayout(Context context) {
        return GDApplication.hasFeature("isPhoneLayout");
    }

    public static boolean isPlateScanEnabled(Context context) {
        return GDApplication.hasFeature("isPlateScanEnabled");
    }

    public static boolean isPortraitToolboxDevice(Context context) {
        return GDApplication.hasFeature("isPortraitToolboxDevice");
    }

    public static boolean isPremiumUser(Context context) {
        return GDApplication.hasFeature("isPremiumUser");
    }

    public static boolean isPrimaryEdition(Context context) {
        return GDApplication.hasFeature("isPrimaryEdition");
    }

    public static boolean isPro5(Context context) {
        return GDApplication.hasFeature("isPro5");
    }

    public static boolean isProductWithTextPadding() {
        return GDApplication.hasFeature("isProductWithTextPadding");
    }

    public static boolean isProgrammingBlocked(Context context) {
        return GDApplication.hasFeature("isProgrammingBlocked");
    }

    public static boolean isRecommendRegion(Context context) {
        return GDApplication.hasFeature("isRecommendRegion");
    }

    public static boolean isRedEdition(Context context) {
        return GDApplication.hasFeature("isRedEdition");
    }

    public static boolean isRedReportEdition(Context context) {
        return GDApplication.hasFeature("isRedReportEdition");
    }

    public static boolean isRedReportRegion(Context context) {
        return GDApplication.hasFeature("isRedReportRegion");
    }

    public static boolean isCommonEmailRegion(Context context) {
        return GDApplication.hasFeature("isCommonEmailRegion");
    }

    public static boolean isRemoteGuideVisible() {
        return GDApplication.hasFeature("isRemoteGuideVisible");
    }

    public static boolean isRemoteReportEnabled(Context context) {
        return GDApplication.hasFeature("isRemoteReportEnabled");
    }

    public static boolean isRemoteSupported(Context context) {
        return GDApplication.hasFeature("isRemoteSupported");
    }

    public static boolean isRepairInfoDisabled(Context context) {
        return GDApplication.hasFeature("isRepairInfoDisabled");
    }

    public static boolean isRepairInfoEdition(Context context) {
        return GDApplication.hasFeature("isRepairInfoEdition");
    }

    public static boolean isReportListProduct() {
        return GDApplication.hasFeature("isReportListProduct");
    }

    public static boolean isRestrictedDevice(Context context) {
        return GDApplication.hasFeature("isRestrictedDevice");
    }

    public static boolean isRoxieReportSupported(Context context) {
        return GDApplication.hasFeature("isRoxieReportSupported");
    }

    public static boolean isSampleDataSupported(Context context) {
        return GDApplication.hasFeature("isSampleDataSupported");
    }

    public static boolean isSelfServiceEdition(Context context) {
        return GDApplication.hasFeature("isSelfServiceEdition");
    }

    public static boolean isSerialCheckSkipped(Context context) {
        return GDApplication.hasFeature("isSerialCheckSkipped");
    }

    public static boolean isSeriesBuild() {
        return GDApplication.hasFeature("isSeriesBuild");
    }

    public static boolean isSeriesDevice(Context context) {
        return GDApplication.hasFeature("isSeriesDevice");
    }

    public static boolean isServiceClosed() {
        return GDApplication.hasFeature("isServiceClosed");
    }

    public static boolean isServiceUnavailable() {
        return GDApplication.hasFeature("isServiceUnavailable");
    }

    public static boolean isShopDevice(Context context) {
        return GDApplication.hasFeature("isShopDevice");
    }

    public static boolean isShopEnabled() {
        return GDApplication.hasFeature("isShopEnabled");
    }

    public static boolean isShowToolBoxFunction() {
        return GDApplication.hasFeature("isShowToolBoxFunction");
    }

    public static boolean isSimpleHome(Context context) {
        return GDApplication.hasFeature("isSimpleHome");
    }

    public static boolean isSimpleItemDevice(Context context) {
        return GDApplication.hasFeature("isSimpleItemDevice");
    }

    public static boolean isSimpleLayout(Context context) {
        return GDApplication.hasFeature("isSimpleLayout");
    }

    public static boolean isSmallScreen(Context context) {
        return GDApplication.hasFeature("isSmallScreen");
    }

    public static boolean isSoftwareServices(Context context) {
        return GDApplication.hasFeature("isSoftwareServices");
    }

    public static boolean isSpecialBrand(Context context) {
        return GDApplication.hasFeature("isSpecialBrand");
    }

    public static boolean isSpecialDevice(Context context) {
        return GDApplication.hasFeature("isSpecialDevice");
    }

    public static boolean isSpecialFunctionHidden(Context context) {
        return GDApplication.hasFeature("isSpecialFunctionHidden");
    }

    public static boolean isSpecialUser(Context context) {
        return GDApplication.hasFeature("isSpecialUser");
    }

    /** The standard English diagnosis menu may show as a tile grid on this device. */
    public static boolean supportsGridMenu(Context context) {
        return GDApplication.hasFeature("supportsGridMenu");
    }

    /** Diagnosis menus show as tiles (the tile style of the menu grid). */
    public static boolean useTileMenuStyle() {
        return GDApplication.hasFeature("useTileMenuStyle");
    }

    public static boolean isSpeechEnabled(Context context) {
        return GDApplication.hasFeature("isSpeechEnabled");
    }

    public static boolean isSupportDiagPlusService(Context context) {
        return GDApplication.hasFeature("isSupportDiagPlusService");
    }

    public static boolean isSwipeDisabled() {
        return GDApplication.hasFeature("isSwipeDisabled");
    }

    public static boolean isTabletDevice(Context context) {
        return GDApplication.hasFeature("isTabletDevice");
    }

    public static boolean isTabletMode(Context context) {
        return GDApplication.hasFeature("isTabletMode");
    }

    public static boolean isTeamEdition(Context context) {
        return GDApplication.hasFeature("isTeamEdition");
    }

    public static boolean isToolboxDisabled(Context context) {
        return GDApplication.hasFeature("isToolboxDisabled");
    }

    public static boolean isToolboxExcluded(Context context) {
        return GDApplication.hasFeature("isToolboxExcluded");
    }

    public static boolean isToolboxForced(Context context) {
        return GDApplication.hasFeature("isToolboxForced");
    }

    public static boolean isToolboxHidden(Context context) {
        return GDApplication.hasFeature("isToolboxHidden");
    }

    public static boolean isToolsOnlyDevice(Context context) {
        return GDApplication.hasFeature("isToolsOnlyDevice");
    }

    public static boolean isTrackingDisabled(Context context) {
        return GDApplication.hasFeature("isTrackingDisabled");
    }

    public static boolean isTrialBuild(Context context) {
        return GDApplication.hasFeature("isTrialBuild");
    }

    public static boolean isTruckUser(Context context) {
        return GDApplication.hasFeature("isTruckUser");
    }

    public static boolean isUpgradeRequired(Context context) {
        return GDApplication.hasFeature("isUpgradeRequired");
    }

    public static boolean isUsBrand(Context context) {
        return GDApplication.hasFeature("isUsBrand");
    }

    public static boolean isVariantWithTextPadding() {
        return GDApplication.hasFeature("isVariantWithTextPadding");
    }

    public static boolean isVirtualImpactDevice(Context context) {
        return GDApplication.hasFeature("isVirtualImpactDevice");
    }

    public static boolean isWebChatEnabled(Context context) {
        return GDApplication.hasFeature("isWebChatEnabled");
    }

    public static boolean isWhiteTheme(Context context) {
        return GDApplication.hasFeature("isWhiteTheme");
    }

    public static boolean isWindowModeEnabled(Context context) {
        return GDApplication.hasFeature("isWindowModeEnabled");
    }

    public static boolean isWorkshopEdition(Context context) {
        return GDApplication.hasFeature("isWorkshopEdition");
    }

    public static boolean needsFullSync(Context context) {
        return GDApplication.hasFeature("needsFullSync");
    }

    public static boolean needsPresenterRefresh(Context context) {
        return GDApplication.hasFeature("needsPresenterRefresh");
    }

    public static boolean needsTitlePadding(Context context) {
        return GDApplication.hasFeature("needsTitlePadding");
    }

    public static boolean shouldShowToolboxTip(Context context) {
        return GDApplication.hasFeature("shouldShowToolboxTip");
    }

    public static boolean shouldUseAppName(Context context) {
        return GDApplication.hasFeature("shouldUseAppName");
    }

    public static boolean showHomePageItems() {
        return GDApplication.hasFeature("showHomePageItems");
    }

    public static boolean showsProductManual(Context context) {
        return GDApplication.hasFeature("showsProductManual");
    }

    public static boolean supportsOnline() {
        return GDApplication.hasFeature("supportsOnline");
    }

    public static boolean supportsVersionManage(Context context) {
        return GDApplication.hasFeature("supportsVersionManage");
    }

    public static boolean useExternalRepairSite(Context context) {
        return GDApplication.hasFeature("useExternalRepairSite");
    }

    public static boolean useGenericFacebook(Context context) {
        return GDApplication.hasFeature("useGenericFacebook");
    }

    public static boolean useWebRemote(Context context) {
        return GDApplication.hasFeature("useWebRemote");
    }

    public static boolean usesNewRepairInfo(Context context) {
        return GDApplication.hasFeature("usesNewRepairInfo");
    }

    public static boolean usesOnlineRepairInfo() {
        return GDApplication.hasFeature("usesOnlineRepairInfo");
    }

    // ---- the serial number and the user in use

    /** The serial number of the device in use (the VCI the user picked), "" when none is set. */
    public static String getSerialNumber(Context context) {
        return PreferenceStore.getInstance(context).getString("serialNo");
    }

    public static void clearSerialNo(Context context) {
        PreferenceStore.getInstance(context).putString("serialNo", "");
    }

    /**
     * The workshop's information kept on the device (the report header: name, address, phone,
     * service fee), as stored with PreferenceStore.putObject; an empty one when none is kept for
     * the serial in use.
     */
    public static app.core.pro.model.shop.bean.ShopInfo getShopInfo() {
        PreferenceStore store = PreferenceStore.getInstance(GDApplication.getAppContext());
        // The current serial's own details first (CustomerNameHistory keeps them per serial).
        String serialNo = getSerialNo(GDApplication.getAppContext());
        String kept = store.getString(app.core.pro.activity.customer.history.CustomerNameHistory.KEY_SHOP_INFO
                + serialNo, "");
        app.core.pro.model.shop.bean.ShopInfo shopInfo = kept == null || kept.isEmpty()
                ? store.getObject(app.core.pro.model.shop.bean.ShopInfo.class)
                : new com.google.gson.Gson().fromJson(kept, app.core.pro.model.shop.bean.ShopInfo.class);
        // The details saved last only when they belong to no serial or to this one.
        return shopInfo != null && (TextUtils.isEmpty(shopInfo.getSerial_number()) || shopInfo.getSerial_number().equals(serialNo))
                ? shopInfo : new app.core.pro.model.shop.bean.ShopInfo();
    }

    /**
     * The readiness monitors an emission check judges (lower case): catalyst, oxygen sensor and its
     * heater, EGR/VVT (spark ignition), NMHC catalyst, NOx aftertreatment and particulate filter
     * (compression ignition).
     */
    public static List<String> getSupportedAbbreviations() {
        return java.util.Arrays.asList("cata", "o2s", "ho2s", "egr_vvt", "nmhc", "nox", "pm");
    }

    /** The small-ecology edition: diagnosis pages return to its own diagnosis screen, not home (feature isSmallEcologyMode). */
    public static boolean isSmallEcologyMode(Context context) {
        return GDApplication.hasFeature("isSmallEcologyMode");
    }

    /** A control unit's name as the emission check compares it: trimmed, upper case ("" for none). */
    public static String formatName(String name) {
        return name == null ? "" : name.trim().toUpperCase(java.util.Locale.ROOT);
    }

    /** The id of the user logged in, "" when nobody is. */
    public static String getCurrentUserId(Context context) {
        return PreferenceStore.getInstance(context).getString("user_id");
    }

    /** The number of the data card (SIM) bound to the device, as the user record holds it. */
    public static String getCardNo(Context context) {
        return PreferenceStore.getInstance(context).getString("card_no");
    }

    /** The region of the user's account ("1" domestic, "2" the region with the reset pages). */
    public static String getUserRegion(Context context) {
        return PreferenceStore.getInstance(context).getString("user_region");
    }

    /** What the technical data are opened for: the serial number in use (TechDataUtils sends it as 01_serial_number). */
    public static String getTechDataKey(Context context) {
        return getSerialNumber(context);
    }

    /** The settings under which the numbers of car and heavy-duty software not yet downloaded are kept. */
    public static String getVehicleCountKey() {
        return "car_undownload_count";
    }

    public static String getHeavyCountKey() {
        return "heavy_undownload_count";
    }

    /** Demo devices run without a real VCI: the demo serial, or an edition built as a demo. */
    public static boolean isDemo(Context context) {
        return GDApplication.hasFeature("isDemo") || "demo".equalsIgnoreCase(getSerialNumber(context));
    }

    /** A user of the cloud-only kind (no local reports of his own). */
    public static boolean isCloudUser(Context context) {
        return "cloud".equals(PreferenceStore.getInstance(context).getString("user_type"));
    }

    public static boolean isOfflineMode(Context context) {
        return GDApplication.isOfflineMode();
    }

    /** The diagnosis software of the car in use was picked (the package id is set). */
    public static boolean isSoftwareSelected(Context context) {
        return !PreferenceStore.getInstance(context).getString("softPackageId").isEmpty();
    }

    public static boolean isMultiWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isMultiWindowMode(Context context) {
        return isMultiWindow(context);
    }

    /** A query made at this time is due again: a day has passed since. */
    public static boolean isQueryDue(long lastQueryTime) {
        return System.currentTimeMillis() - lastQueryTime >= 24L * 60 * 60 * 1000;
    }

    // ---- web pages of the vendor cloud (their URLs are settings, NetworkUtils.getUrl)

    /** The shop page for this serial number, or null when no shop is set. */
    /** The CICP parts shop's page for the serial number (cicp_shop_url setting); null when none is set. */
    public static String getCicpShopUrl(Context context, String serialNo) {
        return withSerialNo(NetworkUtils.getUrl(context, "cicp_shop_url", ""), serialNo);
    }

    /** The vendor's own shop page for the serial number (launch_shop_url setting); null when none is set. */
    public static String getLaunchShopUrl(Context context, String serialNo) {
        return withSerialNo(NetworkUtils.getUrl(context, "launch_shop_url", ""), serialNo);
    }

    private static String withSerialNo(String url, String serialNo) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "serialNo=" + (serialNo == null ? "" : serialNo);
    }

    public static String getShoppingUrl(Context context, String serialNo) {
        String url = NetworkUtils.getUrl(context, "shopping_url", "");
        if (url.isEmpty()) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "serialNo=" + (serialNo == null ? "" : serialNo);
    }

    public static String getShoppingUrl(Context context) {
        return getShoppingUrl(context, getSerialNumber(context));
    }

    public static String getRepairInfoUrl(Context context) {
        return NetworkUtils.getUrl(context, "repair_info_url", "");
    }

    // ---- companion apps

    /** Which of these packages are installed, by package name. */
    public static Map<String, Boolean> getInstallStates(Context context, String... packageNames) {
        Map<String, Boolean> states = new HashMap<>();
        for (String packageName : packageNames) {
            states.put(packageName, isAppInstalled(context, packageName));
        }
        return states;
    }

    /** Opens the app, or its download page when it is not installed. */
    public static void openAppOrDownload(Context context, String packageName, String downloadUrl) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showNotInstalled(Context context, String productName) {
        ToastUtils.showToast(context, context.getString(R.string.app_not_installed, productName));
    }

    // ---- pages

    /**
     * Opens the page of this class (the intent, may be null, carries the extras). A page of the
     * tab host opens in the host's panel: Android hands a child's startActivity to its parent.
     */
    public static void startActivityWithIntent(Activity activity, Class<?> cls, Intent intent) {
        activity.startActivity(intent == null ? new Intent(activity, cls) : new Intent(intent).setClass(activity, cls));
    }

    /** Ends this page (a page of the tab host leaves the host's panel: finish goes to the parent). */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /** Remembers the kind of diagnosis the next diagnose page starts with (e.g. RESETPROG). */
    public static void saveDiagType(Context context, String diagType) {
        PreferenceStore.getInstance(context).putString("diag_type", diagType);
    }

    /** Adds the plate to the front of the plate history kept under this key (no repeats, 10 at most). */
    public static void savePlateHistory(Context context, String plate, String key) {
        keepHistory(context, plate, key, 10);
    }

    /**
     * The pop-up menu of the title bar: a dialog holding one row per item (text item[i], view id
     * ids[i]) in a column with the id title_right_pop_menu_main; taps go to the activity's onClick.
     */
    public static Dialog buildCustomDialog(Activity activity, int[] items, int[] ids) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(activity);
        menu.setId(R.id.title_right_pop_menu_main);
        menu.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            TextView row = new TextView(activity);
            row.setText(items[i]);
            row.setPadding(padding, padding, padding, padding);
            if (i < ids.length) {
                row.setId(ids[i]);
            }
            if (activity instanceof View.OnClickListener) {
                row.setOnClickListener((View.OnClickListener) activity);
            }
            menu.addView(row);
        }
        dialog.setContentView(menu);
        return dialog;
    }

    public static boolean filtersByEnglishName(Context context) {
        return GDApplication.hasFeature("filtersByEnglishName");
    }

    public static boolean hidesBrandCaption(Context context) {
        return GDApplication.hasFeature("hidesBrandCaption");
    }

    public static boolean isAdasHidden(Context context) {
        return GDApplication.hasFeature("isAdasHidden");
    }

    public static boolean isAltCarTypeEnabled(Context context) {
        return GDApplication.hasFeature("isAltCarTypeEnabled");
    }

    public static boolean isAltIconDevice(Context context) {
        return GDApplication.hasFeature("isAltIconDevice");
    }

    public static boolean isAltManualBuild() {
        return GDApplication.hasFeature("isAltManualBuild");
    }

    public static boolean isBatteryEdition(Context context) {
        return GDApplication.hasFeature("isBatteryEdition");
    }

    public static boolean isBatteryProEdition(Context context) {
        return GDApplication.hasFeature("isBatteryProEdition");
    }

    public static boolean isBrandThemeEnabled(Context context) {
        return GDApplication.hasFeature("isBrandThemeEnabled");
    }

    public static boolean isBskDevice(Context context) {
        return GDApplication.hasFeature("isBskDevice");
    }

    public static boolean isCarRecordEnabled(Context context) {
        return GDApplication.hasFeature("isCarRecordEnabled");
    }

    public static boolean isCustomizedDevice(Context context) {
        return GDApplication.hasFeature("isCustomizedDevice");
    }

    public static boolean isCustomizedSerialDevice(Context context) {
        return GDApplication.hasFeature("isCustomizedSerialDevice");
    }

    public static boolean isDefaultMarginDevice(Context context) {
        return GDApplication.hasFeature("isDefaultMarginDevice");
    }

    public static boolean isDemoVersion(Context context) {
        return GDApplication.hasFeature("isDemoVersion");
    }

    public static boolean isDistributorEdition(Context context) {
        return GDApplication.hasFeature("isDistributorEdition");
    }

    public static boolean isEuroTurboII(Context context) {
        return GDApplication.hasFeature("isEuroTurboII");
    }

    public static boolean isFlashAlwaysOn() {
        return GDApplication.hasFeature("isFlashAlwaysOn");
    }

    public static boolean isFlashBlocked(Context context) {
        return GDApplication.hasFeature("isFlashBlocked");
    }

    public static boolean isFullAnalyzerSupported(Context context) {
        return GDApplication.hasFeature("isFullAnalyzerSupported");
    }

    /** The emission inspection edition (roadside/station checks with the station's server). */
    public static boolean isInspectionEdition(Context context) {
        return GDApplication.hasFeature("isInspectionEdition");
    }

    /** The test station edition (emission test records uploaded per check). */
    public static boolean isTestStationEdition(Context context) {
        return GDApplication.hasFeature("isTestStationEdition");
    }

    /**
     * The readiness monitors an inspection counts (abbreviations, lower case): catalyst, heated
     * catalyst, evaporative system, secondary air, oxygen sensor and its heater, EGR/VVT.
     */
    public static java.util.List<String> getMonitoredReadyItems() {
        return java.util.Arrays.asList("cat", "hcat", "evap", "air", "o2s", "htr", "egr");
    }

    /** The CAN analyser's send table in its full layout (with the start button) on this device. */
    public static boolean supportsFullLayout(Context context) {
        return GDApplication.hasFeature("supportsFullLayout");
    }

    public static boolean prefersFullLayout(Context context) {
        return GDApplication.hasFeature("prefersFullLayout");
    }

    public static boolean isGradientNameDevice(Context context) {
        return GDApplication.hasFeature("isGradientNameDevice");
    }

    public static boolean isHdBpsType(Context context) {
        return GDApplication.hasFeature("isHdBpsType");
    }

    public static boolean isHdProLayout(Context context) {
        return GDApplication.hasFeature("isHdProLayout");
    }

    public static boolean isHomeExitDevice(Context context) {
        return GDApplication.hasFeature("isHomeExitDevice");
    }

    public static boolean isHomeItemStyle(Context context) {
        return GDApplication.hasFeature("isHomeItemStyle");
    }

    public static boolean isHomeItemStyleLarge(Context context) {
        return GDApplication.hasFeature("isHomeItemStyleLarge");
    }

    public static boolean isHomeItemStyleSmall(Context context) {
        return GDApplication.hasFeature("isHomeItemStyleSmall");
    }

    public static boolean isHomeItemStyleWide(Context context) {
        return GDApplication.hasFeature("isHomeItemStyleWide");
    }

    public static boolean isImmoDevice(Context context) {
        return GDApplication.hasFeature("isImmoDevice");
    }

    public static boolean isLargeFont(Context context) {
        return GDApplication.hasFeature("isLargeFont");
    }

    public static boolean isLargeLogoDevice(Context context) {
        return GDApplication.hasFeature("isLargeLogoDevice");
    }

    public static boolean isLightTitleStyle(Context context) {
        return GDApplication.hasFeature("isLightTitleStyle");
    }

    public static boolean isLiteDevice(Context context) {
        return GDApplication.hasFeature("isLiteDevice");
    }

    public static boolean isLongResetNameDevice() {
        return GDApplication.hasFeature("isLongResetNameDevice");
    }

    public static boolean isNameAreaDevice(Context context) {
        return GDApplication.hasFeature("isNameAreaDevice");
    }

    public static boolean isOrderOverrideDevice(Context context) {
        return GDApplication.hasFeature("isOrderOverrideDevice");
    }

    public static boolean isOrderOverrideEnabled() {
        return GDApplication.hasFeature("isOrderOverrideEnabled");
    }

    public static boolean isPriceDevice(Context context) {
        return GDApplication.hasFeature("isPriceDevice");
    }

    public static boolean isPriceShown(Context context) {
        return GDApplication.hasFeature("isPriceShown");
    }

    public static boolean isProDevice(Context context) {
        return GDApplication.hasFeature("isProDevice");
    }

    public static boolean isProPlusDevice(Context context) {
        return GDApplication.hasFeature("isProPlusDevice");
    }

    public static boolean isRedHomeStyle(Context context) {
        return GDApplication.hasFeature("isRedHomeStyle");
    }

    public static boolean isRedIconDevice(Context context) {
        return GDApplication.hasFeature("isRedIconDevice");
    }

    public static boolean isRedNameDevice(Context context) {
        return GDApplication.hasFeature("isRedNameDevice");
    }

    public static boolean isRedTheme(Context context) {
        return GDApplication.hasFeature("isRedTheme");
    }

    public static boolean isRegionUnset(Context context) {
        return GDApplication.hasFeature("isRegionUnset");
    }

    public static boolean isReportCommentReset(Context context) {
        return GDApplication.hasFeature("isReportCommentReset");
    }

    public static boolean isSelectableDevice(Context context) {
        return GDApplication.hasFeature("isSelectableDevice");
    }

    public static boolean isShortItemLayout() {
        return GDApplication.hasFeature("isShortItemLayout");
    }

    public static boolean isShowPlate() {
        return GDApplication.hasFeature("isShowPlate");
    }

    public static boolean isSimpleAnalyzerSupported(Context context) {
        return GDApplication.hasFeature("isSimpleAnalyzerSupported");
    }

    public static boolean isSimpleMode(Context context) {
        return GDApplication.hasFeature("isSimpleMode");
    }

    public static boolean isSimpleVehicleInfo(Context context) {
        return GDApplication.hasFeature("isSimpleVehicleInfo");
    }

    public static boolean isStyledNameDevice(Context context) {
        return GDApplication.hasFeature("isStyledNameDevice");
    }

    public static boolean isTabletLayout(Context context) {
        return GDApplication.hasFeature("isTabletLayout");
    }

    public static boolean isThemedCheckBox() {
        return GDApplication.hasFeature("isThemedCheckBox");
    }

    public static boolean isThrottleLayout() {
        return GDApplication.hasFeature("isThrottleLayout");
    }

    public static boolean isThrottleTheme() {
        return GDApplication.hasFeature("isThrottleTheme");
    }

    public static boolean isTitleColorDevice(Context context) {
        return GDApplication.hasFeature("isTitleColorDevice");
    }

    public static boolean isToolEdition(Context context) {
        return GDApplication.hasFeature("isToolEdition");
    }

    public static boolean isToolRestricted(Context context) {
        return GDApplication.hasFeature("isToolRestricted");
    }

    public static boolean isV3Build() {
        return GDApplication.hasFeature("isV3Build");
    }

    public static boolean isV3Device() {
        return GDApplication.hasFeature("isV3Device");
    }

    public static boolean isV5Basic(Context context) {
        return GDApplication.hasFeature("isV5Basic");
    }

    public static boolean isVinOverrideEnabled(Context context) {
        return GDApplication.hasFeature("isVinOverrideEnabled");
    }

    public static boolean isVoiceEdition(Context context) {
        return GDApplication.hasFeature("isVoiceEdition");
    }

    public static boolean isWhiteTextDevice(Context context) {
        return GDApplication.hasFeature("isWhiteTextDevice");
    }

    public static boolean isXiaoSDevice(Context context) {
        return GDApplication.hasFeature("isXiaoSDevice");
    }

    public static boolean isXiaoSPlatform(Context context) {
        return GDApplication.hasFeature("isXiaoSPlatform");
    }

    public static boolean keepsLogoLayout(Context context) {
        return GDApplication.hasFeature("keepsLogoLayout");
    }

    public static boolean movesDemoToEnd(Context context) {
        return GDApplication.hasFeature("movesDemoToEnd");
    }

    public static boolean needsSerialVerification(Context context) {
        return GDApplication.hasFeature("needsSerialVerification");
    }

    public static boolean shouldHideIconTips(Context context) {
        return GDApplication.hasFeature("shouldHideIconTips");
    }

    public static boolean shouldSendSysInfo(Context context) {
        return GDApplication.hasFeature("shouldSendSysInfo");
    }

    public static boolean showsAutoDetectItem(Context context) {
        return GDApplication.hasFeature("showsAutoDetectItem");
    }

    public static boolean showsByType(Context context) {
        return GDApplication.hasFeature("showsByType");
    }

    public static boolean showsEnglishName(Context context) {
        return GDApplication.hasFeature("showsEnglishName");
    }

    public static boolean showsFloatingWindow(Context context) {
        return GDApplication.hasFeature("showsFloatingWindow");
    }

    public static boolean shrinksIconHeight() {
        return GDApplication.hasFeature("shrinksIconHeight");
    }

    public static boolean staysInForeground(Context context) {
        return GDApplication.hasFeature("staysInForeground");
    }

    public static boolean supportsDoIp() {
        return GDApplication.hasFeature("supportsDoIp");
    }

    public static boolean supportsMultiSize(Context context) {
        return GDApplication.hasFeature("supportsMultiSize");
    }

    public static boolean useCustomButtonDrawable(Context context) {
        return GDApplication.hasFeature("useCustomButtonDrawable");
    }

    public static boolean useDarkNegativeText(Context context) {
        return GDApplication.hasFeature("useDarkNegativeText");
    }

    public static boolean useDownloadViewer(Context context) {
        return GDApplication.hasFeature("useDownloadViewer");
    }

    public static boolean usesAltManual(Context context) {
        return GDApplication.hasFeature("usesAltManual");
    }

    public static boolean usesModelManual(Context context) {
        return GDApplication.hasFeature("usesModelManual");
    }

    public static boolean usesNewAdasUi(Context context) {
        return GDApplication.hasFeature("usesNewAdasUi");
    }

    public static boolean isDemoDevice(Context context) {
        return GDApplication.hasFeature("isDemoDevice");
    }

    public static boolean isOnlineMode(Context context) {
        return GDApplication.hasFeature("isOnlineMode");
    }

    public static boolean isSupportDiagnose(Context context) {
        return GDApplication.hasFeature("isSupportDiagnose");
    }

    // ---- screens and the diagnosis they start

    /** Starts the screen; the intent (may be null) carries its extras. */
    public static void startActivity(Context context, Class<?> target, Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.setClass(context, target);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    /** Starts the screen afresh: an instance already on the back stack is closed with those above it. */
    public static void startActivityAsNew(Context context, Class<?> target, Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(context, target, start);
    }

    /** Leaves the screen for another one: the target starts and the current screen closes. */
    public static void switchActivity(Activity current, Class<?> currentClass, Class<?> target, Intent intent) {
        startActivity(current, target, intent);
        if (current != null && currentClass.isInstance(current)) {
            current.finish();
        }
    }

    /** Back to the home screen, closing the screens above it. */
    public static void launchHome(Activity activity, Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(activity, MainActivity.class, start);
    }

    /** Whether a VCI is linked now. */
    public static boolean isDeviceConnected(Context context) {
        return ConnectionManager.isConnected();
    }

    /** A diagnosis may start only with the link up; otherwise the start waits for it. */
    public static boolean needsConnectionCheck(Context context) {
        return !isDeviceConnected(context);
    }

    /** The serial number of the VCI in use. */
    public static String getSerialNo(Context context) {
        return PreferenceStore.getInstance(context).getString("serialNo");
    }

    /** This build is the remote-diagnosis product (edition setting product_RemoteDiag). */
    public static boolean isRemoteDiagProduct(Context context) {
        return app.core.pro.utils.ProductUtils.isProduct(context, "RemoteDiag");
    }

    /** This build is the remote-diagnosis edition. */
    public static boolean isRemoteDiagVersion(Context context) {
        return com.renvenix.x431pro.activity.GDApplication.isRemoteDiagEdition();
    }

    public static boolean hasSerialNo(Context context) {
        return !StringUtils.isEmpty(getSerialNo(context));
    }

    /** A car diagnosis needs an activated VCI (a serial number). */
    public static boolean isDeviceReady(Context context) {
        return hasSerialNo(context);
    }

    /** A heavy-duty diagnosis needs an activated heavy-duty VCI. */
    public static boolean isSpecialDeviceReady(Context context) {
        return !StringUtils.isEmpty(PreferenceStore.getInstance(context).getString("heavydutySerialNo"));
    }

    /** Modules are offered unless the edition settings leave the module out ("noModule" + type). */
    public static boolean isModuleSupported(Context context, int moduleType) {
        return !GDApplication.hasFeature("noModule" + moduleType);
    }

    public static boolean isDiagnoseRunning(Context context) {
        return MainActivity.isDiagnosing();
    }

    /** Whether the build is the named edition. */
    public static boolean isEdition(Context context, String edition) {
        return GDApplication.hasFeature(edition);
    }

    /** [licence] Whether the serial holds the named function licence. */
    public static boolean hasLicense(Context context, String serialNo, String licenseName) {
        return LicenseChecker.hasLicense(serialNo, licenseName);
    }

    /** Whether the VIN is valid; when it is not, the user is told what a VIN looks like. */
    public static boolean checkVin(Context context, String vin) {
        if (isValidVin(context, vin)) {
            return true;
        }
        app.core.common.util.ToastUtils.showToast(context, R.string.c2_vin_invalid);
        return false;
    }

    public static boolean isValidVin(Context context, String vin) {
        return vin != null && vin.matches("[A-HJ-NPR-Z0-9]{17}");
    }

    public static boolean isInMultiWindowMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static boolean isDebugLogEnabled(Context context) {
        return Logger.debugEnabled;
    }

    public static boolean isLogEnabled(Context context) {
        return Logger.debugEnabled;
    }

    /** Alternate rows of a list (odd positions). */
    public static boolean isAlternate(int position) {
        return position % 2 == 1;
    }

    /** "1" on customised builds, else "0": the report's customisation flag. */
    public static String getCustomizedFlag(Context context) {
        return isCustomBuild() ? "1" : "0";
    }

    /** A stored PDF manual of that name, looked up in the downloads and the data folder; "" when none. */
    public static String findPdfFile(Context context, String pdfName) {
        String fileName = pdfName.endsWith(".pdf") ? pdfName : pdfName + ".pdf";
        for (String dir : new String[]{FileUtils.getDownloadDir(), FileUtils.getDataPath()}) {
            File file = new File(dir, fileName);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }

    /** The installed software of the package for the device in use, or null when none is installed. */
    private static SoftFileInfo findInstalledSoft(Context context, String softPackageId) {
        String serialNo = getSerialNo(context);
        String version = AreaCodes.getInstance(context).getVersion(serialNo, softPackageId);
        if (StringUtils.isEmpty(version)) {
            return null;
        }
        SoftFileInfo info = new SoftFileInfo();
        info.setSerialNum(serialNo);
        info.setSoftPackageid(softPackageId);
        info.setSoftVersion(version);
        return info;
    }

    /** Starts the TPMS software (TPMS, TPMS_HD_DAYUN, ...) of the device in use. */
    public static void startTpmsDiagnose(Activity activity, String softPackageId) {
        startInstalledSoftware(activity, softPackageId);
    }

    /** Starts the vehicle software of a remote diagnosis. */
    public static void startRemoteDiagnose(Activity activity, String softPackageId) {
        startInstalledSoftware(activity, softPackageId);
    }

    /** Makes the serial number the one in use; the handler, when given, hears the message what. */
    public static void switchSerialNo(String serialNo, Context context, Handler handler, int what, boolean save) {
        if (save) {
            PreferenceStore.getInstance(context).putString("serialNo", serialNo);
        }
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** With no serial number in use, the car VCI's serial number becomes the one in use. */
    public static void refreshCarState(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        if (StringUtils.isEmpty(store.getString("serialNo"))) {
            String carSerialNo = store.getString("carSerialNo");
            if (!StringUtils.isEmpty(carSerialNo)) {
                store.putString("serialNo", carSerialNo);
            }
        }
    }

    /** Forgets the vehicle of the last session, so a new query starts clean. */
    public static void resetVehicleCache(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putString("car_vin", "");
        store.putString("licensePlateNumberDiagnew", "");
    }

    public static boolean isGeneralImageStyle(Context arg0) {
        return GDApplication.hasFeature("isGeneralImageStyle");
    }

    public static boolean isGeneralImageDevice(Context arg0) {
        return GDApplication.hasFeature("isGeneralImageDevice");
    }

    public static boolean isNewExplanationDevice(Context arg0) {
        return GDApplication.hasFeature("isNewExplanationDevice");
    }

    public static boolean isSkipAllowed(Context arg0) {
        return GDApplication.hasFeature("isSkipAllowed");
    }

    public static boolean isSkipHidden(Context arg0) {
        return GDApplication.hasFeature("isSkipHidden");
    }

    public static boolean isRegisterForced(Context arg0) {
        return GDApplication.hasFeature("isRegisterForced");
    }

    public static boolean isMasRegisterDevice(Context arg0) {
        return GDApplication.hasFeature("isMasRegisterDevice");
    }

    public static boolean isMasRegisterProduct(Context arg0) {
        return GDApplication.hasFeature("isMasRegisterProduct");
    }

    public static boolean isMasRegisterBuild() {
        return GDApplication.hasFeature("isMasRegisterBuild");
    }

    public static boolean useGeneralImage(Context arg0) {
        return GDApplication.hasFeature("useGeneralImage");
    }

    public static boolean isBlockChainEdition(Context arg0) {
        return GDApplication.hasFeature("isBlockChainEdition");
    }

    public static boolean isBlockChainDevice(Context arg0) {
        return GDApplication.hasFeature("isBlockChainDevice");
    }

    public static boolean isEmailRegister(Context arg0) {
        return GDApplication.hasFeature("isEmailRegister");
    }

    public static boolean isServiceStationEdition(Context arg0) {
        return GDApplication.hasFeature("isServiceStationEdition");
    }

    public static boolean isDomesticEdition(Context arg0) {
        return GDApplication.hasFeature("isDomesticEdition");
    }

    public static boolean isZipcodeRequired(Context arg0) {
        return GDApplication.hasFeature("isZipcodeRequired");
    }

    public static boolean isAgreementHiddenEdition(Context arg0) {
        return GDApplication.hasFeature("isAgreementHiddenEdition");
    }

    public static boolean isAgreementHiddenDevice(Context arg0) {
        return GDApplication.hasFeature("isAgreementHiddenDevice");
    }

    public static boolean isAgreementPanelHidden(Context arg0) {
        return GDApplication.hasFeature("isAgreementPanelHidden");
    }

    public static boolean isHdPro(Context arg0) {
        return GDApplication.hasFeature("isHdPro");
    }

    public static boolean isWhiteBackground() {
        return GDApplication.hasFeature("isWhiteBackground");
    }

    public static boolean isPhoneRegister(Context arg0) {
        return GDApplication.hasFeature("isPhoneRegister");
    }

    public static boolean isStepBarStyle() {
        return GDApplication.hasFeature("isStepBarStyle");
    }

    public static boolean isSkipUpdateMode(Context arg0) {
        return GDApplication.hasFeature("isSkipUpdateMode");
    }

    public static boolean isHotPictureSupported() {
        return GDApplication.hasFeature("isHotPictureSupported");
    }

    public static boolean isHotPictureDisabled(Context arg0) {
        return GDApplication.hasFeature("isHotPictureDisabled");
    }

    public static boolean isPaymentRestricted(Context arg0) {
        return GDApplication.hasFeature("isPaymentRestricted");
    }

    public static boolean isPriceHiddenArea() {
        return GDApplication.hasFeature("isPriceHiddenArea");
    }

    public static boolean isPriceHiddenDevice() {
        return GDApplication.hasFeature("isPriceHiddenDevice");
    }

    public static boolean isPadDevice() {
        return GDApplication.hasFeature("isPadDevice");
    }

    public static boolean isConflictHandled() {
        return GDApplication.hasFeature("isConflictHandled");
    }

    public static boolean isClassicStyle(Context arg0) {
        return GDApplication.hasFeature("isClassicStyle");
    }

    public static boolean isCompactTabStyle(Context arg0) {
        return GDApplication.hasFeature("isCompactTabStyle");
    }

    public static boolean showSoftwareStatus(Context arg0) {
        return GDApplication.hasFeature("showSoftwareStatus");
    }

    public static boolean isInstallMode(Context arg0) {
        return GDApplication.hasFeature("isInstallMode");
    }

    public static boolean useUpgradeTitle(Context arg0) {
        return GDApplication.hasFeature("useUpgradeTitle");
    }

    public static boolean isLicenseCheckEnabled(Context arg0) {
        return GDApplication.hasFeature("isLicenseCheckEnabled");
    }

    public static boolean shouldCheckFreeTime(Context arg0) {
        return GDApplication.hasFeature("shouldCheckFreeTime");
    }

    public static boolean isFreeUseEnabled(Context arg0) {
        return GDApplication.hasFeature("isFreeUseEnabled");
    }

    public static boolean isCustomLayout(Context arg0) {
        return GDApplication.hasFeature("isCustomLayout");
    }

    public static boolean isWifiRequired(Context arg0) {
        return GDApplication.hasFeature("isWifiRequired");
    }

    public static boolean isCnUser(Context arg0) {
        return GDApplication.hasFeature("isCnUser");
    }

    public static boolean isPlanA(Context arg0) {
        return GDApplication.hasFeature("isPlanA");
    }

    public static boolean isPlanB(Context arg0) {
        return GDApplication.hasFeature("isPlanB");
    }

    public static boolean isPlanC(Context arg0) {
        return GDApplication.hasFeature("isPlanC");
    }

    public static boolean isPlanD(Context arg0) {
        return GDApplication.hasFeature("isPlanD");
    }

    public static boolean isDiagnoseAllowed(Context arg0) {
        return GDApplication.hasFeature("isDiagnoseAllowed");
    }

    public static boolean isOnline() {
        return GDApplication.hasFeature("isOnline");
    }

    public static boolean isRenewalExpired() {
        return GDApplication.hasFeature("isRenewalExpired");
    }

    public static boolean isNeedRenewal() {
        return GDApplication.hasFeature("isNeedRenewal");
    }

    public static boolean isLifetimeLicense(Context arg0) {
        return GDApplication.hasFeature("isLifetimeLicense");
    }

    public static boolean supportsPadTools() {
        return GDApplication.hasFeature("supportsPadTools");
    }

    public static boolean hasPadToolsLicense(Context arg0) {
        return GDApplication.hasFeature("hasPadToolsLicense");
    }

    public static boolean isSensorboxExcluded(Context arg0) {
        return GDApplication.hasFeature("isSensorboxExcluded");
    }

    public static boolean isEndoscopeExcluded(Context arg0) {
        return GDApplication.hasFeature("isEndoscopeExcluded");
    }

    public static boolean isBasicModel(Context arg0) {
        return GDApplication.hasFeature("isBasicModel");
    }

    public static boolean isOtaExcluded(Context arg0) {
        return GDApplication.hasFeature("isOtaExcluded");
    }

    public static boolean isSmartStatusDevice(Context arg0) {
        return GDApplication.hasFeature("isSmartStatusDevice");
    }

    public static boolean isBtMobileModel(Context arg0) {
        return GDApplication.hasFeature("isBtMobileModel");
    }

    public static boolean isBtMobileLite(Context arg0) {
        return GDApplication.hasFeature("isBtMobileLite");
    }

    public static boolean isBtMobilePlus(Context arg0) {
        return GDApplication.hasFeature("isBtMobilePlus");
    }

    public static boolean isBst360Model(Context arg0) {
        return GDApplication.hasFeature("isBst360Model");
    }

    public static boolean isBst360Pro(Context arg0) {
        return GDApplication.hasFeature("isBst360Pro");
    }

    public static boolean isBst360Max(Context arg0) {
        return GDApplication.hasFeature("isBst360Max");
    }

    public static boolean isBst360Lite(Context arg0) {
        return GDApplication.hasFeature("isBst360Lite");
    }

    public static boolean isBst360Fleet(Context arg0) {
        return GDApplication.hasFeature("isBst360Fleet");
    }

    public static boolean isBatteryStation(Context arg0) {
        return GDApplication.hasFeature("isBatteryStation");
    }

    public static boolean isDiagnosticOnly(Context arg0) {
        return GDApplication.hasFeature("isDiagnosticOnly");
    }

    public static boolean isClampMeterModel(Context arg0) {
        return GDApplication.hasFeature("isClampMeterModel");
    }

    public static boolean isSensorModel(Context arg0) {
        return GDApplication.hasFeature("isSensorModel");
    }

    public static boolean isCatModel(Context arg0) {
        return GDApplication.hasFeature("isCatModel");
    }

    public static boolean isEvScopeModel(Context arg0) {
        return GDApplication.hasFeature("isEvScopeModel");
    }

    public static boolean isCollisionModel(Context arg0) {
        return GDApplication.hasFeature("isCollisionModel");
    }

    public static boolean isScopeModel(Context arg0) {
        return GDApplication.hasFeature("isScopeModel");
    }

    public static boolean isScopeKitModel(Context arg0) {
        return GDApplication.hasFeature("isScopeKitModel");
    }

    public static boolean isPadIIIModel(Context arg0) {
        return GDApplication.hasFeature("isPadIIIModel");
    }

    public static boolean isCatScopeModel(Context arg0) {
        return GDApplication.hasFeature("isCatScopeModel");
    }

    public static boolean isRedToolModel(Context arg0) {
        return GDApplication.hasFeature("isRedToolModel");
    }

    public static boolean isTruckModel(Context arg0) {
        return GDApplication.hasFeature("isTruckModel");
    }

    public static boolean isClampKitModel(Context arg0) {
        return GDApplication.hasFeature("isClampKitModel");
    }

    public static boolean isLiteModel(Context arg0) {
        return GDApplication.hasFeature("isLiteModel");
    }

    public static boolean isTpmsModel(Context arg0) {
        return GDApplication.hasFeature("isTpmsModel");
    }

    public static boolean isSmartLinkModel(Context arg0) {
        return GDApplication.hasFeature("isSmartLinkModel");
    }

    public static boolean isOfflineModel(Context arg0) {
        return GDApplication.hasFeature("isOfflineModel");
    }

    public static boolean isRentalModel(Context arg0) {
        return GDApplication.hasFeature("isRentalModel");
    }

    public static boolean isCat601Model(Context arg0) {
        return GDApplication.hasFeature("isCat601Model");
    }

    public static boolean isEvToolModel(Context arg0) {
        return GDApplication.hasFeature("isEvToolModel");
    }

    public static boolean isEvScopeKitModel(Context arg0) {
        return GDApplication.hasFeature("isEvScopeKitModel");
    }

    public static boolean isEndoscopeModel(Context arg0) {
        return GDApplication.hasFeature("isEndoscopeModel");
    }

    public static boolean isBst360ScopeModel(Context arg0) {
        return GDApplication.hasFeature("isBst360ScopeModel");
    }

    public static boolean isBtEndoscopeModel(Context arg0) {
        return GDApplication.hasFeature("isBtEndoscopeModel");
    }

    public static boolean isLicenseCheckedModel(Context arg0) {
        return GDApplication.hasFeature("isLicenseCheckedModel");
    }

    public static boolean isNameMappedModel(Context arg0) {
        return GDApplication.hasFeature("isNameMappedModel");
    }

    public static boolean isSelectAllByCountry(Context arg0) {
        return GDApplication.hasFeature("isSelectAllByCountry");
    }

    public static boolean isSelectAllModel(Context arg0) {
        return GDApplication.hasFeature("isSelectAllModel");
    }

    /** The select-all button's background when nothing is left to select. */
    public static android.graphics.drawable.Drawable getBackgroundDrawable(Context context) {
        return context.getResources().getDrawable(android.R.drawable.btn_default);
    }

    /** The settings keys under which the upgrade centre keeps the count of updates of car and heavy-duty software. */
    public static String getCarUpgradeCountKey() {
        return "car_upgrade_count";
    }

    public static String getHeavyDutyUpgradeCountKey() {
        return "heavy_duty_upgrade_count";
    }

    public static boolean isWebRemoteEnabled(Context context) {
        return GDApplication.hasFeature("isWebRemoteEnabled");
    }

    /** The edition shows the ADAS calibration reports as a tab of their own. */
    public static boolean isAdasReportSupported(Context context) {
        return GDApplication.hasFeature("isAdasReportSupported");
    }

    /** A serial number of a device: 12 digits. */
    public static boolean isValidSerialNo(String serialNo) {
        return serialNo != null && serialNo.matches("\\d{12}");
    }

    /** The count of software updates the upgrade centre found (car and heavy-duty together). */
    public static int getUpdateCount(Context context) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        return prefs.getInt(getCarUpgradeCountKey(), 0) + prefs.getInt(getHeavyDutyUpgradeCountKey(), 0);
    }

    /** Opens the privacy policy page (its address is a setting) in the browser. */
    public static void openPrivacyPolicy(Context context) {
        openSettingUrl(context, "privacy_policy_url");
    }

    /** Opens the service agreement page (its address is a setting) in the browser. */
    public static void openServiceAgreement(Context context) {
        openSettingUrl(context, "service_agreement_url");
    }

    private static void openSettingUrl(Context context, String key) {
        String url = NetworkUtils.getUrl(context, key, "");
        if (!url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Keeps the address of the wallet the user opened at registration ("" when none). */
    public static void saveWalletAddress(Context context, String address) {
        app.core.common.prefs.PreferenceStore.getInstance(context).putString("wallet_address", address);
    }

    /**
     * The page of the models a software package tests (its address is a setting), for the
     * package and car; North America has its own list.
     */
    public static String buildTestablePackages(Context context, boolean northAmerica, String packageId, String carName) {
        return NetworkUtils.UrlBuilder.build(NetworkUtils.getUrl(context, "testable_models_url", ""),
                "packageId", packageId, "carName", carName, "area", northAmerica ? "NA" : "");
    }

    /** The name the edition shows for a software package: the mapping in the settings, else its own name. */
    public static String getMappedSoftName(Context context, String softName) {
        String mapped = app.core.common.prefs.PreferenceStore.getInstance(context).getString("soft_name_" + softName);
        return mapped == null || mapped.isEmpty() ? softName : mapped;
    }

    /** Whether the software services are asked on the API server (a setting) rather than the web-service host. */
    public static boolean useApiServer() {
        return GDApplication.hasFeature("useApiServer");
    }

    /** The name of the Wi-Fi network the tablet is on, "" without one. */
    public static String getSsid(Context context) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        return ssid.replace("\"", "");
    }

    // ---- edition flags of the personal centre, settings and sign-up screens

    public static boolean isAccountHidden(Context context) {
        return GDApplication.hasFeature("isAccountHidden");
    }

    public static boolean isAddressOptional(Context context) {
        return GDApplication.hasFeature("isAddressOptional");
    }

    public static boolean isAdvertiseBlocked(Context context) {
        return GDApplication.hasFeature("isAdvertiseBlocked");
    }

    public static boolean isAitEquipmentEnabled(Context context) {
        return GDApplication.hasFeature("isAitEquipmentEnabled");
    }

    public static boolean isCarIconChangeable(Context context) {
        return GDApplication.hasFeature("isCarIconChangeable");
    }

    public static boolean isCloudStoreData(Context context) {
        return GDApplication.hasFeature("isCloudStoreData");
    }

    public static boolean isCustomServiceEdition(Context context) {
        return GDApplication.hasFeature("isCustomServiceEdition");
    }

    public static boolean isDomesticUser(Context context) {
        return GDApplication.hasFeature("isDomesticUser");
    }

    public static boolean isEcologyUser(Context context) {
        return GDApplication.hasFeature("isEcologyUser");
    }

    public static boolean isFaxVisibleRegion(Context context) {
        return GDApplication.hasFeature("isFaxVisibleRegion");
    }

    public static boolean isFirmwareFixStandard(Context context) {
        return GDApplication.hasFeature("isFirmwareFixStandard");
    }

    public static boolean isFlashEquipmentEnabled(Context context) {
        return GDApplication.hasFeature("isFlashEquipmentEnabled");
    }

    public static boolean isHomologation(Context context) {
        return GDApplication.hasFeature("isHomologation");
    }

    public static boolean isLongReportEnabled(Context context) {
        return GDApplication.hasFeature("isLongReportEnabled");
    }

    public static boolean isMultiWindowDevice(Context context) {
        return GDApplication.hasFeature("isMultiWindowDevice");
    }

    public static boolean isNoReportEdition(Context context) {
        return GDApplication.hasFeature("isNoReportEdition");
    }

    public static boolean isOrderEnabled(Context context) {
        return GDApplication.hasFeature("isOrderEnabled");
    }

    public static boolean isOrderRestricted(Context context) {
        return GDApplication.hasFeature("isOrderRestricted");
    }

    public static boolean isPictureReportMode(Context context) {
        return GDApplication.hasFeature("isPictureReportMode");
    }

    public static boolean isPostcodeLabelRegion(Context context) {
        return GDApplication.hasFeature("isPostcodeLabelRegion");
    }

    public static boolean isRestrictedRegion(Context context) {
        return GDApplication.hasFeature("isRestrictedRegion");
    }

    public static boolean isSettingHiddenByBrand(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByBrand");
    }

    public static boolean isSettingHiddenByChannel(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByChannel");
    }

    public static boolean isSettingHiddenByDealer(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByDealer");
    }

    public static boolean isSettingHiddenByFactory(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByFactory");
    }

    public static boolean isSettingHiddenByFleet(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByFleet");
    }

    public static boolean isSettingHiddenByKiosk(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByKiosk");
    }

    public static boolean isSettingHiddenByLite(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByLite");
    }

    public static boolean isSettingHiddenByModel(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByModel");
    }

    public static boolean isSettingHiddenByOem(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByOem");
    }

    public static boolean isSettingHiddenByRegion(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByRegion");
    }

    public static boolean isSettingHiddenByRental(Context context) {
        return GDApplication.hasFeature("isSettingHiddenByRental");
    }

    public static boolean isSettingHiddenEdition(Context context) {
        return GDApplication.hasFeature("isSettingHiddenEdition");
    }

    public static boolean isSettingsAndReportsTitle(Context context) {
        return GDApplication.hasFeature("isSettingsAndReportsTitle");
    }

    public static boolean isSharedSerialMode(Context context) {
        return GDApplication.hasFeature("isSharedSerialMode");
    }

    public static boolean isSoftOrderSupported(Context context) {
        return GDApplication.hasFeature("isSoftOrderSupported");
    }

    public static boolean isSpecialRegion(Context context) {
        return GDApplication.hasFeature("isSpecialRegion");
    }

    public static boolean isSplitScreen(Context context) {
        return GDApplication.hasFeature("isSplitScreen");
    }

    public static boolean isStoreModeEnabled(Context context) {
        return GDApplication.hasFeature("isStoreModeEnabled");
    }

    public static boolean isStoreModeExcluded(Context context) {
        return GDApplication.hasFeature("isStoreModeExcluded");
    }

    public static boolean isSubSnEnabled(Context context) {
        return GDApplication.hasFeature("isSubSnEnabled");
    }

    public static boolean isSubscriptionEdition(Context context) {
        return GDApplication.hasFeature("isSubscriptionEdition");
    }

    public static boolean isThirdBrand(Context context) {
        return GDApplication.hasFeature("isThirdBrand");
    }

    public static boolean isWifiPrintMode(Context context) {
        return GDApplication.hasFeature("isWifiPrintMode");
    }

    public static boolean isWorkOrderStore(Context context) {
        return GDApplication.hasFeature("isWorkOrderStore");
    }

    public static boolean usePhoneContact(Context context) {
        return GDApplication.hasFeature("usePhoneContact");
    }

    public static boolean useServerCountryList(Context context) {
        return GDApplication.hasFeature("useServerCountryList");
    }

    public static boolean isEcologyEnabled() {
        return GDApplication.hasFeature("isEcologyEnabled");
    }

    public static boolean isHeavyDutyEnabled() {
        return GDApplication.hasFeature("isHeavyDutyEnabled");
    }

    public static boolean isPhoneValidationRequired() {
        return GDApplication.hasFeature("isPhoneValidationRequired");
    }

    public static boolean isReportUnsupported() {
        return GDApplication.hasFeature("isReportUnsupported");
    }

    public static boolean useFiveColumns() {
        return GDApplication.hasFeature("useFiveColumns");
    }

    /** True when the edition settings name this feature (a feature key the server also uses). */
    public static boolean isFeatureEnabled(Context context, String name) {
        return GDApplication.hasFeature(name);
    }

    /** A VCI of the kind that links without staying connected (serial number prefix). */
    public static boolean isDisconnectDevice(String serialNo, Context context) {
        return hasPrefix(serialNo, context, R.array.disconnect_serial_prefixes);
    }

    /** An enhanced VCI (serial number prefix). */
    public static boolean isEnhancedDevice(String serialNo, Context context) {
        return hasPrefix(serialNo, context, R.array.enhanced_serial_prefixes);
    }

    /** Whether the chain-store login keeps the user name for the next time. */
    public static boolean isRememberUsername(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("login_chain_remember_username", false);
    }

    public static void setRememberUsername(Context context, boolean remember) {
        PreferenceStore.getInstance(context).putBoolean("login_chain_remember_username", remember);
    }

    // ---- editions and installed apps of the repair-info, help and contact screens

    /** A dealer's edition: the support page shows the dealer's contact instead of the vendor's. */
    public static boolean isDealerEdition(Context context) {
        return GDApplication.hasFeature("isDealerEdition");
    }

    /** An edition of a secondary partner, which has a contact page of its own. */
    public static boolean isSecondaryPartner(Context context) {
        return GDApplication.hasFeature("isSecondaryPartner");
    }

    /** A branded (dealer-network) device: contacts are found by serial number, the chat side bar is narrow. */
    public static boolean isBrandedDevice(Activity activity) {
        return GDApplication.hasFeature("isBrandedDevice");
    }

    /** The contact search asks for a serial number. */
    public static boolean showSnSearchHint(Context context) {
        return GDApplication.hasFeature("showSnSearchHint");
    }

    /** True when the package is installed in version minVersionCode or later. */
    public static boolean isApkInstalled(Context context, String packageName, int minVersionCode) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode >= minVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A VCI is linked (the device manager has an open link to it). */
    public static boolean isVciConnected(Context context) {
        app.core.device.connection.ConnectionState state = app.core.device.DeviceManager.getInstance().getCurrentState();
        return state != null && state.isConnected();
    }

    /**
     * The title bar's pop-up menu of these entries (icon and title; an entry of -1 keeps its place
     * empty): a dialog holding a column with the id title_right_pop_menu_main; taps go to the
     * activity's onClick with the entry's position as the row's tag.
     */
    public static Dialog buildPopupMenu(Activity activity, List<PopMenuItem> items) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(activity);
        menu.setId(R.id.title_right_pop_menu_main);
        menu.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            PopMenuItem item = items.get(i);
            TextView row = new TextView(activity);
            row.setTag(i);
            row.setPadding(padding, padding, padding, padding);
            if (item.titleResId > 0) {
                row.setText(item.titleResId);
            } else {
                row.setVisibility(View.INVISIBLE);
            }
            if (item.iconResId > 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
            }
            if (activity instanceof View.OnClickListener) {
                row.setOnClickListener((View.OnClickListener) activity);
            }
            menu.addView(row);
        }
        dialog.setContentView(menu);
        return dialog;
    }

    /** Runs the installed vehicle software of the package, for the device in use, in the diagnose screen. */
    public static void startInstalledSoftware(Activity activity, String softPackageId) {
        SoftFileInfo info = findInstalledSoft(activity, softPackageId);
        if (info == null) {
            ToastUtils.showToast(activity, R.string.software_not_download);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(DiagnoseActivity.EXTRA_SOFT_INFO, info);
        // afresh: a running diagnosis screen would only be brought back, on its own software
        startActivityAsNew(activity, DiagnoseActivity.class, intent);
    }

    /** A device whose serial number the edition's serial lists name as a car VCI (car diagnosis). */
    public static boolean isDiagSupported(String serialNo, Context context) {
        return isCarSerial(serialNo, context) || isCarAndHeavyDutySerial(serialNo, context);
    }

    /** A device that may run remote diagnosis: any car or heavy-duty VCI. */
    public static boolean isRemoteSupported(String serialNo, Context context) {
        return isDiagSupported(serialNo, context) || isHeavyDutySupported(serialNo, context);
    }

    public static boolean isHeavyDutySupported(String serialNo, Context context) {
        return isHeavyDutySerial(serialNo, context) || isCarAndHeavyDutySerial(serialNo, context);
    }

    /** checkPurchaseStatus: the software is bought and installed. */
    public static final int PURCHASE_OK = 0;

    /** checkPurchaseStatus: the software of the session is not bought for the device. */
    public static final int PURCHASE_NONE = 2;

    /**
     * [licence] Whether the device in use may diagnose the vehicle of a recorded session again: the
     * session's vehicle software must be installed for it, which only a purchase brings (the
     * software is downloaded only once it is bought), and the picker's question must let it open:
     * a trial that ran longer than 28 days keeps it closed. PURCHASE_OK, else PURCHASE_NONE.
     */
    public static int checkPurchaseStatus(Context context, VehicleInfo vehicle, boolean showTip) {
        String version = AreaCodes.getInstance(context).getVersion(getSerialNo(context), vehicle.getVehicleUID());
        long trialStart = PreferenceStore.getInstance(context).getLong("tryFlagStartTime", 0L);
        boolean trialOver = PreferenceStore.getInstance(context).getBoolean("tryFlag", false) && !app.config.AppConfig.factoryMode
                && trialStart != 0L && trialStart + 2419200000L < System.currentTimeMillis();
        int status = StringUtils.isEmpty(version) || trialOver ? PURCHASE_NONE : PURCHASE_OK;
        if (status == PURCHASE_NONE && showTip) {
            ToastUtils.showToast(context, R.string.did_not_purchase_this_car_software);
        }
        return status;
    }

    // ---- help pages

    /** A model sold without the vendor's name: coverage, tool manuals and the about page are left out. */
    public static boolean isHiddenModel(Context context) {
        return GDApplication.hasFeature("isHiddenModel");
    }

    /** The vehicle coverage page is not offered in this region. */
    public static boolean isRegionRestricted(Context context) {
        return GDApplication.hasFeature("isRegionRestricted");
    }

    /** Models whose quick start and user manual are the documents of their serial number. */
    public static boolean isModelTypeOne(Context context) {
        return GDApplication.hasFeature("isModelTypeOne");
    }

    public static boolean isModelTypeTwo(Context context) {
        return GDApplication.hasFeature("isModelTypeTwo");
    }

    /** Models whose quick start (only) is the document of their serial number. */
    public static boolean isModelTypeThree(Context context) {
        return GDApplication.hasFeature("isModelTypeThree");
    }

    /** The user picks the serial number to work with, so pages that need one ask for it first. */
    public static boolean isSerialSelectMode() {
        return GDApplication.hasFeature("isSerialSelectMode");
    }

    /** Diagnosis is locked until the user is granted access (login and activation). */
    public static boolean isDiagnoseLocked(Context context) {
        return GDApplication.hasFeature("isDiagnoseLocked");
    }

    /** Training videos are the vendor's YouTube channel for this region. */
    public static boolean isYoutubeRegion(Context context) {
        return GDApplication.hasFeature("isYoutubeRegion");
    }

    /** Training videos are the vendor's video portal, signed in with the user's id and token. */
    public static boolean isUidRegion(Context context) {
        return GDApplication.hasFeature("isUidRegion");
    }

    /** The vehicle coverage page (setting "vehicle_coverage_url") for this device's serial number and language. */
    public static String getCoverageUrl(Context context) {
        String url = NetworkUtils.getUrl(context, "vehicle_coverage_url", "https://service.example/coverage/");
        return NetworkUtils.UrlBuilder.build(url, "sn", getSerialNumber(context),
                "lan", app.core.common.util.locale.LocaleUtils.getLanguage());
    }

    // ---- edition features of the tools and module screens

    /** Edition feature: blue tpms edition. */
    public static boolean isBlueTpmsEdition(Context context) {
        return GDApplication.hasFeature("isBlueTpmsEdition");
    }

    /** Edition feature: browser home edition. */
    public static boolean isBrowserHomeEdition(Context context) {
        return GDApplication.hasFeature("isBrowserHomeEdition");
    }

    /** Edition feature: browser home lite edition. */
    public static boolean isBrowserHomeLiteEdition(Context context) {
        return GDApplication.hasFeature("isBrowserHomeLiteEdition");
    }

    /** Edition feature: browser only edition. */
    public static boolean isBrowserOnlyEdition(Context context) {
        return GDApplication.hasFeature("isBrowserOnlyEdition");
    }

    /** Edition feature: browser tool edition. */
    public static boolean isBrowserToolEdition(Context context) {
        return GDApplication.hasFeature("isBrowserToolEdition");
    }

    /** Edition feature: can analyzer online edition. */
    public static boolean isCanAnalyzerOnlineEdition(Context context) {
        return GDApplication.hasFeature("isCanAnalyzerOnlineEdition");
    }

    /** Edition feature: cat601s edition. */
    public static boolean isCat601sEdition(Context context) {
        return GDApplication.hasFeature("isCat601sEdition");
    }

    /** Edition feature: compact tool edition. */
    public static boolean isCompactToolEdition(Context context) {
        return GDApplication.hasFeature("isCompactToolEdition");
    }

    /** Edition feature: euro icon edition. */
    public static boolean isEuroIconEdition(Context context) {
        return GDApplication.hasFeature("isEuroIconEdition");
    }

    /** Edition feature: euro immo build. */
    public static boolean isEuroImmoBuild() {
        return GDApplication.hasFeature("isEuroImmoBuild");
    }

    /** Edition feature: euro immo edition. */
    public static boolean isEuroImmoEdition(Context context) {
        return GDApplication.hasFeature("isEuroImmoEdition");
    }

    /** Edition feature: euro key edition. */
    public static boolean isEuroKeyEdition(Context context) {
        return GDApplication.hasFeature("isEuroKeyEdition");
    }

    /** Edition feature: immo disabled edition. */
    public static boolean isImmoDisabledEdition(Context context) {
        return GDApplication.hasFeature("isImmoDisabledEdition");
    }

    /** Edition feature: immo hidden build. */
    public static boolean isImmoHiddenBuild() {
        return GDApplication.hasFeature("isImmoHiddenBuild");
    }

    /** Edition feature: immo hidden edition. */
    public static boolean isImmoHiddenEdition(Context context) {
        return GDApplication.hasFeature("isImmoHiddenEdition");
    }

    /** Edition feature: immo hidden lite edition. */
    public static boolean isImmoHiddenLiteEdition(Context context) {
        return GDApplication.hasFeature("isImmoHiddenLiteEdition");
    }

    /** Edition feature: immo hidden pro edition. */
    public static boolean isImmoHiddenProEdition(Context context) {
        return GDApplication.hasFeature("isImmoHiddenProEdition");
    }

    /** Edition feature: immo text edition. */
    public static boolean isImmoTextEdition(Context context) {
        return GDApplication.hasFeature("isImmoTextEdition");
    }

    /** Edition feature: immo text pro edition. */
    public static boolean isImmoTextProEdition(Context context) {
        return GDApplication.hasFeature("isImmoTextProEdition");
    }

    /** Edition feature: multi window edition. */
    public static boolean isMultiWindowEdition(Context context) {
        return GDApplication.hasFeature("isMultiWindowEdition");
    }

    /** Edition feature: new bst icon edition. */
    public static boolean isNewBstIconEdition(Context context) {
        return GDApplication.hasFeature("isNewBstIconEdition");
    }

    /** Edition feature: reduced tool edition. */
    public static boolean isReducedToolEdition(Context context) {
        return GDApplication.hasFeature("isReducedToolEdition");
    }

    /** Edition feature: split screen edition. */
    public static boolean isSplitScreenEdition(Context context) {
        return GDApplication.hasFeature("isSplitScreenEdition");
    }

    /** Edition feature: toolbox icon edition. */
    public static boolean isToolboxIconEdition(Context context) {
        return GDApplication.hasFeature("isToolboxIconEdition");
    }

    /** Edition feature: toolbox icon lite edition. */
    public static boolean isToolboxIconLiteEdition(Context context) {
        return GDApplication.hasFeature("isToolboxIconLiteEdition");
    }

    /** Edition feature: toolbox icon pro edition. */
    public static boolean isToolboxIconProEdition(Context context) {
        return GDApplication.hasFeature("isToolboxIconProEdition");
    }

    /** Edition feature: tpms disabled edition. */
    public static boolean isTpmsDisabledEdition(Context context) {
        return GDApplication.hasFeature("isTpmsDisabledEdition");
    }

    /** Edition feature: tpms hidden edition. */
    public static boolean isTpmsHiddenEdition(Context context) {
        return GDApplication.hasFeature("isTpmsHiddenEdition");
    }

    /** Edition feature: dark item background. */
    public static boolean usesDarkItemBackground(Context context) {
        return GDApplication.hasFeature("usesDarkItemBackground");
    }

    /** Edition feature: mobile tool. */
    public static boolean isMobileTool(Context context) {
        return GDApplication.hasFeature("isMobileTool");
    }

    /** Edition feature: online service available. */
    public static boolean isOnlineServiceAvailable() {
        return GDApplication.hasFeature("isOnlineServiceAvailable");
    }

    /** Edition feature: post by email. */
    public static boolean isPostByEmail(Context context) {
        return GDApplication.hasFeature("isPostByEmail");
    }

    /** The immobiliser programming software (IMMO_PROG) is installed for the device in use. */
    public static boolean isImmoProgAvailable(Activity activity) {
        return !app.core.pro.utils.area.AreaCodes.getInstance(activity)
                .getVersion(getSerialNumber(activity), "IMMO_PROG").isEmpty();
    }

    /** Tells the user that this app or software is not installed. */
    public static void showAppTip(Activity activity, String name) {
        ToastUtils.showToast(activity, activity.getString(R.string.app_not_installed, name));
    }

    /** The text has something in it. */
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean useGeneralImageFor(Context context) {
        return GDApplication.hasFeature("useGeneralImageFor");
    }

    public static boolean shouldHandlePause(Context context) {
        return GDApplication.hasFeature("shouldHandlePause");
    }

    /**
     * The packages the package depends on: the ids listed in DEPEND.INI of its folder (one per
     * line), without the package itself.
     */
    public static java.util.List<String> getDependentSoftIds(String softDir, String softPackageId) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        java.io.File file = new java.io.File(softDir == null ? "" : softDir, "DEPEND.INI");
        if (!file.isFile()) {
            return ids;
        }
        try {
            for (String line : new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").split("\\r?\\n")) {
                String id = line.trim();
                if (!id.isEmpty() && !id.equalsIgnoreCase(softPackageId) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        } catch (java.io.IOException e) {
            return ids;
        }
        return ids;
    }

    public static boolean canOpenImmoModule(Context context) {
        return GDApplication.hasFeature("canOpenImmoModule");
    }

    public static boolean hasGoogleApps(Context context) {
        return GDApplication.hasFeature("hasGoogleApps");
    }


    public static boolean isBackToMine(Context context) {
        return GDApplication.hasFeature("isBackToMine");
    }

    public static boolean isCompactEdition(Context context) {
        return GDApplication.hasFeature("isCompactEdition");
    }

    public static boolean isDomesticVersion(Context context) {
        return GDApplication.hasFeature("isDomesticVersion");
    }

    public static boolean isEcSubVersion(Context context) {
        return GDApplication.hasFeature("isEcSubVersion");
    }

    public static boolean isEcVersion(Context context) {
        return GDApplication.hasFeature("isEcVersion");
    }

    public static boolean isEuroTabIIIDevice(Context context) {
        return GDApplication.hasFeature("isEuroTabIIIDevice");
    }

    public static boolean isGoogleAppsVariant(Context context) {
        return GDApplication.hasFeature("isGoogleAppsVariant");
    }

    public static boolean isHealthReportProduct(Context context) {
        return GDApplication.hasFeature("isHealthReportProduct");
    }

    public static boolean isImmoProgAvailable(Context context) {
        return GDApplication.hasFeature("isImmoProgAvailable");
    }

    /** Battery cells are named with their kind before their number ("Voltage 12"), unless the edition hides it (feature isLabelPrefixHidden). */
    public static boolean isLabelPrefixEnabled() {
        return !com.renvenix.x431pro.activity.GDApplication.hasFeature("isLabelPrefixHidden");
    }

    public static boolean isLargeScreen() {
        return GDApplication.hasFeature("isLargeScreen");
    }

    public static boolean isOperatingSkillsMode(Context context) {
        return GDApplication.hasFeature("isOperatingSkillsMode");
    }

    public static boolean isPhoneDevice() {
        return GDApplication.hasFeature("isPhoneDevice");
    }

    public static boolean isRedStyle(Context context) {
        return GDApplication.hasFeature("isRedStyle");
    }

    public static boolean isVdsProduct(Context context) {
        return GDApplication.hasFeature("isVdsProduct");
    }

    public static boolean isWhiteTheme() {
        return GDApplication.hasFeature("isWhiteTheme");
    }

    // ---- flags of the feedback form

    public static boolean isCustomBrandDevice(Context context) {
        return GDApplication.hasFeature("isCustomBrandDevice");
    }

    public static boolean isDataStreamHidden(Context context) {
        return GDApplication.hasFeature("isDataStreamHidden");
    }

    public static boolean isModelHidden(Context context) {
        return GDApplication.hasFeature("isModelHidden");
    }

    public static boolean useAlternateLayout(Context context) {
        return GDApplication.hasFeature("useAlternateLayout");
    }

    public static boolean useThreeColumns(Context context) {
        return GDApplication.hasFeature("useThreeColumns");
    }

    /** The VCI belongs to the JAC group's edition (edition settings). */
    public static boolean isJacGroup(Context context, String serialNo) {
        return GDApplication.hasFeature("isJacGroup");
    }

    /**
     * The package the installed vehicle software belongs to. The tablet keeps no such link for its
     * packages, so this is "" and callers take the package's own id (CommonTools.getParentSoftId).
     */
    public static String getParentSoftPackageId(Context context, String serialNo, String softPackageId) {
        return "";
    }

    /**
     * The device names the car tiles of the package by their alternate name (the vendor's name
     * for its market) instead of the name of the language shown.
     */
    public static boolean usesAltLocalName(Context context, String softPackageId) {
        return GDApplication.hasFeature("usesAltLocalName");
    }

    /**
     * The mileage as the vehicle info shows it: trimmed, with " km" after a number when withUnit
     * is true; "" for none.
     */
    public static String formatMileage(Context context, String mileage, Boolean withUnit) {
        String value = mileage == null ? "" : mileage.trim();
        if (value.isEmpty()) {
            return "";
        }
        return Boolean.TRUE.equals(withUnit) && value.matches("\\d+(\\.\\d+)?") ? value + " km" : value;
    }

    public static boolean isCustomHomePage(Context context) {
        return GDApplication.hasFeature("isCustomHomePage");
    }

    public static boolean isHealthReportMode(Context context) {
        return GDApplication.hasFeature("isHealthReportMode");
    }

    public static boolean isHomeMenuOnlyDevice(Context context) {
        return GDApplication.hasFeature("isHomeMenuOnlyDevice");
    }

    public static boolean isRedLauncherMode(Context context) {
        return GDApplication.hasFeature("isRedLauncherMode");
    }

    public static boolean isRedReportMode(Context context) {
        return GDApplication.hasFeature("isRedReportMode");
    }

    // Report page settings of the edition (res/values/g0_edition.xml edition_features; a flag not named there is off).

    /** The report page layout of the edition: 0 the standard page; other numbers the edition's own layouts (c2b_edition.xml). */
    public static int getReportStyle(Context context) {
        return context.getResources().getInteger(R.integer.edition_report_style);
    }

    public static boolean isSymptomReportStyle(Context context) {
        return GDApplication.hasFeature("isSymptomReportStyle");
    }

    public static boolean isBrandHidden(Context context) {
        return GDApplication.hasFeature("isBrandHidden");
    }

    public static boolean isAidStyle(Context context) {
        return GDApplication.hasFeature("isAidStyle");
    }

    public static boolean isAidProviderStyle(Context context) {
        return GDApplication.hasFeature("isAidProviderStyle");
    }

    public static boolean isRemoteReportMode(Context context) {
        return GDApplication.hasFeature("isRemoteReportMode");
    }

    public static boolean showsCertificateNumber(Context context) {
        return GDApplication.hasFeature("showsCertificateNumber");
    }

    public static boolean showsContentsTable(Context context) {
        return GDApplication.hasFeature("showsContentsTable");
    }

    public static boolean showsRedReportLogo(Context context) {
        return GDApplication.hasFeature("showsRedReportLogo");
    }

    public static boolean isAddressLineStyle(Context context) {
        return GDApplication.hasFeature("isAddressLineStyle");
    }

    // Edition features of the vehicle pickers (c2).
    public static boolean isBrandTitleEdition(Context context) {
        return GDApplication.hasFeature("isBrandTitleEdition");
    }

    public static boolean isChainPriceEnabled(Context context) {
        return GDApplication.hasFeature("isChainPriceEnabled");
    }

    public static boolean isCustomDiagTitle(Context context) {
        return GDApplication.hasFeature("isCustomDiagTitle");
    }

    public static boolean isCustomTitleEdition(Context context) {
        return GDApplication.hasFeature("isCustomTitleEdition");
    }

    public static boolean isGroupTitleEdition(Context context) {
        return GDApplication.hasFeature("isGroupTitleEdition");
    }

    public static boolean isHomeBackground(Context context) {
        return GDApplication.hasFeature("isHomeBackground");
    }

    public static boolean isLargeTabText(Context context) {
        return GDApplication.hasFeature("isLargeTabText");
    }

    public static boolean isLocalTitleEdition(Context context) {
        return GDApplication.hasFeature("isLocalTitleEdition");
    }

    public static boolean isMiniPlusEdition(Context context) {
        return GDApplication.hasFeature("isMiniPlusEdition");
    }

    public static boolean isOemTitleEdition(Context context) {
        return GDApplication.hasFeature("isOemTitleEdition");
    }

    public static boolean isPartnerTitleEdition(Context context) {
        return GDApplication.hasFeature("isPartnerTitleEdition");
    }

    public static boolean isRefreshOnRotate(Context context) {
        return GDApplication.hasFeature("isRefreshOnRotate");
    }

    public static boolean isRemoteRemindEnabled(Context context) {
        return GDApplication.hasFeature("isRemoteRemindEnabled");
    }

    public static boolean isSearchHidden(Context context) {
        return GDApplication.hasFeature("isSearchHidden");
    }

    public static boolean isServiceResetMode(Context context) {
        return GDApplication.hasFeature("isServiceResetMode");
    }

    public static boolean isSharedEdition(Context context) {
        return GDApplication.hasFeature("isSharedEdition");
    }

    public static boolean isTabForced(Context context) {
        return GDApplication.hasFeature("isTabForced");
    }

    public static boolean isTabTitleOnly(Context context) {
        return GDApplication.hasFeature("isTabTitleOnly");
    }

    public static boolean isTabsTitleEdition(Context context) {
        return GDApplication.hasFeature("isTabsTitleEdition");
    }

    public static boolean isVinDisabled(Context context) {
        return GDApplication.hasFeature("isVinDisabled");
    }

    public static boolean showSearchInTitle(Context context) {
        return GDApplication.hasFeature("showSearchInTitle");
    }

    public static boolean useAltCarName(Context context) {
        return GDApplication.hasFeature("useAltCarName");
    }

    public static boolean useDiagnosticTitle(Context context) {
        return GDApplication.hasFeature("useDiagnosticTitle");
    }

    public static boolean useLocalCarName(Context context) {
        return GDApplication.hasFeature("useLocalCarName");
    }

    public static boolean hasVinFeature(Context context) {
        return GDApplication.hasFeature("hasVinFeature");
    }

    public static boolean isToolsMode(Context context) {
        return GDApplication.hasFeature("isToolsMode");
    }

    /** Edition feature: the history pages of the offline picker are the compact (list) ones. */
    public static boolean useCompactHistory() {
        return GDApplication.hasFeature("useCompactHistory");
    }

    /**
     * Whether the product category of the serial number decides what the picker shows (an
     * edition feature; only for a serial number that is set).
     */
    public static boolean needsCategoryCheck(String serialNo, Context context) {
        return serialNo != null && !serialNo.isEmpty() && GDApplication.hasFeature("needsCategoryCheck");
    }

    /** Whether the user confirmed the location the VIN scan is done in (setting "location_confirmed"). */
    public static boolean isLocationConfirmed(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("location_confirmed", false);
    }

    // ---- the smart-diagnosis pages (c2)

    /**
     * [licence] Whether the software of the package may run for the device in use: 1 it may, 2 it
     * is not bought (or not installed) for the serial number.
     */
    public static int checkSoftware(Activity activity, String vin, String softPackageId, int mode) {
        String serialNo = PreferenceStore.getInstance(activity).getString("serialNo");
        return app.core.pro.utils.area.AreaCodes.getInstance(activity).hasSoftPermission(serialNo, softPackageId) ? 1 : 2;
    }

    /**
     * [licence] Whether the serial number bought the package's software: installed software answers
     * by its licence as checkSoftware does (2 not bought); software not installed yet answers 1, its
     * download asks the cloud what the serial number may have.
     */
    public static int checkSoftPurchase(Activity activity, String vin, String softPackageId, int type) {
        String serialNo = PreferenceStore.getInstance(activity).getString("serialNo");
        return AreaCodes.getInstance(activity).getCarIconInfo(serialNo, softPackageId).isDownloaded()
                ? checkSoftware(activity, vin, softPackageId, type) : 1;
    }

    /** checkSoftPurchase for the repair-record history (type 1). */
    public static int checkHistorySoftPurchase(Activity activity, String softPackageId, String vin) {
        return checkSoftPurchase(activity, vin, softPackageId, 1);
    }

    /** Tells the user what has to be installed (or is being installed) before the next step. */
    public static void showInstallPrompt(Activity activity, String what) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.c2_install_prompt, what))
                .setPositiveButton(R.string.btn_confirm, null)
                .show();
    }

    /** Asks the user to install the scan app (message); the callback hears 0 when the prompt is closed. */
    public static void promptScanApkInstall(Activity activity, String message, final app.core.diag.feature.ui.callback.ActionCallback callback) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.btn_confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(0);
                        }
                    }
                })
                .show();
    }

    /** Keeps the text at the front of a history list (setting key, newest first, at most 20, once each). */
    public static void saveHistory(Context context, String text, String key) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        keepHistory(context, text.trim(), key, 20);
    }

    /**
     * Puts the text at the front of the history under key, kept as the serialized list the VIN and
     * plate inputs read back (StringUtils.stringToObject): no repeats, at most max entries. A kept
     * value that is no such list starts the history again.
     */
    private static void keepHistory(Context context, String text, String key, int max) {
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        ArrayList<String> items = new ArrayList<String>();
        items.add(text);
        String kept = prefs.getString(key);
        try {
            if (kept != null && !kept.isEmpty()) {
                for (Object item : (List<?>) StringUtils.stringToObject(kept)) {
                    if (!items.contains(item) && items.size() < max) {
                        items.add((String) item);
                    }
                }
            }
        } catch (java.io.IOException | ClassNotFoundException | RuntimeException e) {
            e.printStackTrace();
        }
        try {
            prefs.putString(key, StringUtils.objectToString(items));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** Edition feature: the default smart-diagnosis package is updated before it runs. */
    public static boolean needsDefaultPackageUpdate(Activity activity, boolean force) {
        return force || GDApplication.hasFeature("needsDefaultPackageUpdate");
    }

    /** Edition feature: the MULODO package is checked for an update before it runs. */
    public static boolean needsMulodoUpdate(Activity activity, boolean force) {
        return force || GDApplication.hasFeature("needsMulodoUpdate");
    }

    // ---- the vehicle picker's (CarIconFragmentForBms) edition flags and merged softwares

    /** The history page of the picker is the list of vehicles (HistoryFragment2), not the dates. */
    public static boolean usesHistoryList() {
        return GDApplication.hasFeature("usesHistoryList");
    }

    /** The picker closes the loading dialog only once the area's cars are there. */
    public static boolean isAreaLimited(Context context) {
        return GDApplication.hasFeature("isAreaLimited");
    }

    /** The device is the client end of a remote diagnosis: it works only online. */
    public static boolean isRemoteClient(Context context) {
        return GDApplication.hasFeature("isRemoteClient");
    }

    /** The battery record is started afresh for each car opened. */
    public static boolean needsRecordReset(Context context) {
        return GDApplication.hasFeature("needsRecordReset");
    }

    /** The edition does not open an ERP car without a service station code. */
    public static boolean skipsErpCheck(Context context) {
        return GDApplication.hasFeature("skipsErpCheck");
    }

    public static boolean isErpExempt() {
        return GDApplication.hasFeature("isErpExempt");
    }

    public static boolean isErpDisabled() {
        return GDApplication.hasFeature("isErpDisabled");
    }

    /**
     * Whether the package is merged into another one: its installed version lies in the folder
     * of another package (VEHICLES/parentPackageId/version).
     */
    public static boolean isMergedChild(String softPackageId, String softPath) {
        String parent = getParentSoftId(null, softPath, null);
        return softPackageId != null && !parent.isEmpty() && !parent.equalsIgnoreCase(softPackageId);
    }

    /** The package whose folder holds the installed version (softPath is VEHICLES/package/version). */
    public static String getParentSoftId(String serialNo, String softPath, String areaId) {
        if (softPath == null || softPath.isEmpty()) {
            return "";
        }
        java.io.File packageDir = new java.io.File(softPath).getParentFile();
        return packageDir == null ? "" : packageDir.getName();
    }

    /**
     * The packages merged into the package of that installed version (see isMergedChild): the
     * cars of the loaded lists whose version lies in the same package folder.
     */
    public static List<String> getRelatedSoftIds(String softPath, String softPackageId) {
        List<String> ids = new ArrayList<String>();
        android.util.SparseArray<List<app.core.main.util.caricon.CarIconInfo>> lists = com.renvenix.x431pro.activity.MainActivity.carIconSoftMap;
        for (int i = 0; lists != null && i < lists.size(); i++) {
            for (app.core.main.util.caricon.CarIconInfo car : lists.valueAt(i)) {
                if (isMergedChild(car.getSoftPackageId(), car.getSoftPath())
                        && getParentSoftId(null, car.getSoftPath(), null).equalsIgnoreCase(softPackageId)
                        && !ids.contains(car.getSoftPackageId())) {
                    ids.add(car.getSoftPackageId());
                }
            }
        }
        return ids;
    }

    /** Scales the view to the factor, from its top left corner (a report page in a split window). */
    public static void scaleView(android.view.View view, float scale) {
        if (view != null) {
            view.setPivotX(0);
            view.setPivotY(0);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /** The background of a page's title row in the light title theme: the theme's primary colour. */
    public static android.graphics.drawable.Drawable getTitleBackground(android.app.Activity activity) {
        android.util.TypedValue value = new android.util.TypedValue();
        int color = activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true) ? value.data : 0xFF3F51B5;
        return new android.graphics.drawable.ColorDrawable(color);
    }

    /** The edition lays the titles of the readiness table out as wide as their text (feature wrapTitleLayout). */
    public static boolean isWrapTitleLayout(Context context) {
        return GDApplication.hasFeature("wrapTitleLayout");
    }

    // ---- checks of the Matco pickers before a tile starts something

    public static boolean isEven(int number) {
        return number % 2 == 0;
    }

    /** Tells that the software of the tile is not downloaded. */
    public static void showNotDownloaded(Activity activity, String softwareName) {
        ToastUtils.showToast(activity, activity.getString(R.string.soft_not_download_tip, softwareName));
    }

    /** True (and tells so) while a diagnosis runs: the voltage monitor needs the VCI. */
    public static boolean checkBeforeVoltageMonitor() {
        return checkBeforeAutoSearch(GDApplication.getAppContext());
    }

    /** True (and tells so) while a diagnosis runs: the automatic search waits until it ends. */
    public static boolean checkBeforeAutoSearch(Context context) {
        if (MainActivity.isDiagnosing()) {
            ToastUtils.showToast(context, R.string.exit_current_diagnose_frist);
            return true;
        }
        return false;
    }

    /** True (and tells so) when no VCI is activated for the serial number in use. */
    public static boolean checkSerialState(Context context) {
        if (!hasSerialNo(context)) {
            ToastUtils.showToast(context, R.string.connector_need_activate);
            return true;
        }
        return false;
    }

    /** Whether a diagnosis can start now: a VCI is activated and no diagnosis runs. */
    public static boolean checkDiagnoseReady(Activity activity) {
        return !checkSerialState(activity) && !checkBeforeAutoSearch(activity);
    }

    /** Edition feature: the app-store build: the auto-detect tile of the picker starts nothing. */
    public static boolean isAppStoreVersion(Context context) {
        return GDApplication.hasFeature("isAppStoreVersion");
    }

    /** Edition feature: paid softwares ask for authorisation before they open (module and session modes). */
    public static boolean needsSoftwareAuth(Context context) {
        return GDApplication.hasFeature("needsSoftwareAuth");
    }

    /** Edition feature: a long press on a car tile deletes nothing. */
    public static boolean isDeleteDisabled(Context context) {
        return GDApplication.hasFeature("isDeleteDisabled");
    }

    /** Edition feature: the picker's pages take the theme's background. */
    public static boolean usesThemeBackground(Activity activity) {
        return GDApplication.hasFeature("usesThemeBackground");
    }

    /** Edition feature: the region whose languages take the compact column counts. */
    public static boolean isCompactRegion(Context context) {
        return GDApplication.hasFeature("isCompactRegion");
    }

    /** Edition feature: a narrow screen (fewer columns). */
    public static boolean isNarrowScreen(Context context) {
        return GDApplication.hasFeature("isNarrowScreen");
    }

    /** Edition feature: the VIN page offers the QR scan entry. */
    public static boolean isQrScanEnabled(Context context) {
        return GDApplication.hasFeature("isQrScanEnabled");
    }

    /** Edition feature: the device has the QR scanner. */
    public static boolean supportsQrScan(Context context) {
        return GDApplication.hasFeature("supportsQrScan");
    }

    /** Edition feature: the QR scan of certificates is allowed. */
    public static boolean isQrScanAuthorized(Context context) {
        return GDApplication.hasFeature("isQrScanAuthorized");
    }

    /** Edition feature: the picker's pages show the logo background. */
    public static boolean hasLogoBackground(Context context) {
        return GDApplication.hasFeature("hasLogoBackground");
    }

    /** Edition feature: the history page of the picker is the make/date one (HistoryFragment2). */
    public static boolean isAltHistoryStyle() {
        return GDApplication.hasFeature("isAltHistoryStyle");
    }

    /** Edition feature: the all-cars page hides the softwares the vehicle filter leaves out. */
    public static boolean isFilterEnabled(Context context) {
        return GDApplication.hasFeature("isFilterEnabled");
    }

    /** Edition feature: the picker shows the special (red) reset page. */
    public static boolean hasSpecialPage(Context context) {
        return GDApplication.hasFeature("hasSpecialPage");
    }

    /**
     * Edition feature: the serial numbers of this edition's devices may not run the special
     * softwares (Austria OBD, OBFCM) unless their prefix exempts them.
     */
    public static boolean isRestrictedSerial(String serialNo, Context context) {
        return serialNo != null && !serialNo.isEmpty() && GDApplication.hasFeature("isRestrictedSerial");
    }

    /** The edition lays the bottom buttons out in an extra row. */
    public static boolean isExtraLayout(Context context) {
        return GDApplication.hasFeature("isExtraLayout");
    }

    /** The skin model of the edition ("" the plain one), the theme_type setting. */
    public static String getModelKey(Activity activity) {
        int themeType = app.core.common.prefs.PreferenceStore.getInstance(activity).getInt("theme_type", 0);
        return themeType == 0 ? "" : String.valueOf(themeType);
    }

    public static boolean isMatcoTheme() {
        return GDApplication.hasFeature("isMatcoTheme");
    }

    public static boolean isSkinA(Context context) {
        return GDApplication.hasFeature("isSkinA");
    }

    public static boolean isSkinB(Context context) {
        return GDApplication.hasFeature("isSkinB");
    }

    /** The bottom button background of the theme (its bottom_button_bg attribute). */
    public static android.graphics.drawable.Drawable getThemeBackground(Activity activity) {
        int res = resolveAttrResourceId(activity, R.attr.bottom_button_bg);
        return res == 0 ? new ColorDrawable(0) : activity.getResources().getDrawable(res);
    }

    /** The user picks the report's format before it is written. */
    public static boolean isReportFormatSelected(Activity activity) {
        return GDApplication.hasFeature("isReportFormatSelected");
    }

    /** The name a system type (the core's number) is grouped under. */
    public static String getSystemTypeName(int type) {
        return "SYS-" + type;
    }

    /** The place of a system type in the system lists (lower first): the type's number. */
    public static int getSysTypeSort(int type) {
        return type;
    }

    /**
     * The calibration menu: one entry per system type (in the core's order), each with the
     * functions of that type; a function keeps its index in the core's list.
     */
    public static List<app.core.main.activity.scan.bean.SubMenuBean> buildSystemMenuItems(Context context, ArrayList<Integer> types, ArrayList<String> titles) {
        Map<Integer, app.core.main.activity.scan.bean.SubMenuBean> menus = new java.util.LinkedHashMap<Integer, app.core.main.activity.scan.bean.SubMenuBean>();
        for (int i = 0; i < titles.size(); i++) {
            int type = types != null && i < types.size() ? types.get(i) : 0;
            if (!menus.containsKey(type)) {
                menus.put(type, new app.core.main.activity.scan.bean.SubMenuBean(getSystemTypeName(type)));
            }
            menus.get(type).getBeanList().add(new app.core.main.activity.scan.bean.SubItemBean(titles.get(i), i));
        }
        return new ArrayList<app.core.main.activity.scan.bean.SubMenuBean>(menus.values());
    }

    /** The report form in the European wording (technician, garage), without job number or customer. */
    public static boolean isEuroStyle(Context context) {
        return GDApplication.hasFeature("isEuroStyle");
    }

    /** The European report form leaves the technician out too. */
    public static boolean hideTesterName() {
        return GDApplication.hasFeature("hideTesterName");
    }

    /** A photo taken for the report's logo goes through the crop screen before it is used. */
    public static boolean shouldCropCameraPhoto() {
        return GDApplication.hasFeature("shouldCropCameraPhoto");
    }
}
