package app.util;

import android.app.Activity;
import android.content.Context;
import app.config.AppConfig;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import app.core.common.util.locale.LocaleUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;

/** The network state, server URLs, and the platform checks that choose between system apps. */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE", "ETHERNET"... or "" when there is no connection. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /** The first IPv4 address of this device that is not the loopback, or "". */
    public static String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces
        }
        return "";
    }

    /** The hardware address of the Wi-Fi interface, or "" when the system hides it. */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    /** LAN mode: the device is reached on the local network rather than through the cloud. */
    public static boolean isLanMode(Context context) {
        return PreferenceStore.getInstance(context).getBoolean("lan_mode", false);
    }

    /** Turns LAN mode on or off (see isLanMode). */
    public static void setLanMode(Context context, boolean lanMode) {
        PreferenceStore.getInstance(context).putBoolean("lan_mode", lanMode);
    }

    /** The server URL set for this key (settings can point any key at another server), else the default. */
    public static String getUrl(Context context, String key, String defaultUrl) {
        String url = PreferenceStore.getInstance(context).getString(key);
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }

    /** Opens the file in the app that handles its type (an .apk in the installer), with the extras. */
    public static void openFile(Context context, String filePath, Bundle extras) {
        File file = new File(filePath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = "apk".equalsIgnoreCase(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    // ---- platform checks

    public static boolean isQualcommDevice() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("qcom");
    }

    public static boolean isCodeauroraPlatform() {
        return Build.FINGERPRINT != null && Build.FINGERPRINT.toLowerCase().contains("codeaurora");
    }

    public static boolean isHuaweiRom() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isGmsDevice() {
        Context context = GDApplication.getAppContext();
        return context != null && AppUtils.isAppInstalled(context, "com.google.android.gms");
    }

    public static boolean isGoogleFilesDevice() {
        Context context = GDApplication.getAppContext();
        return context != null && AppUtils.isAppInstalled(context, "com.google.android.apps.nbu.files");
    }

    public static boolean isLargeScreen() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // ---- device settings of this edition (see GDApplication)

    public static boolean isIotFotaDevice() {
        return GDApplication.hasFeature("isIotFotaDevice");
    }

    public static boolean isIotFotaVariant() {
        return GDApplication.hasFeature("isIotFotaVariant");
    }

    public static boolean isDyOtaDevice() {
        return GDApplication.hasFeature("isDyOtaDevice");
    }

    public static boolean isEndoscopePad() {
        return GDApplication.hasFeature("isEndoscopePad");
    }

    public static boolean isEndoscopeTablet() {
        return GDApplication.hasFeature("isEndoscopeTablet");
    }

    public static boolean isMaxLite2Device() {
        return GDApplication.hasFeature("isMaxLite2Device");
    }

    public static boolean isStockSettingsDevice() {
        return GDApplication.hasFeature("isStockSettingsDevice");
    }

    public static boolean isCompactLayout() {
        return GDApplication.hasFeature("isCompactLayout");
    }

    public static boolean isAdaptiveTitleSize() {
        return GDApplication.hasFeature("isAdaptiveTitleSize");
    }

    public static boolean matchesRawTitle() {
        return GDApplication.hasFeature("matchesRawTitle");
    }

    /** URLs of the vendor's servers. */
    public static class UrlBuilder {

        /** The URL with the query pairs appended: build(url, "k1", v1, "k2", v2...). Values are URL-encoded. */
        public static String build(String url, String... keyValues) {
            StringBuilder sb = new StringBuilder(url == null ? "" : url);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                char last = sb.length() == 0 ? 0 : sb.charAt(sb.length() - 1);
                if (last != '?' && last != '&') {
                    sb.append(sb.indexOf("?") < 0 ? '?' : '&');
                }
                sb.append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
            }
            return sb.toString();
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The URL set for this key (NetworkUtils.getUrl with the key's setting), "" when none is. */
        public static String getUrl(AppConfig.UrlKey key) {
            Context context = GDApplication.getAppContext();
            return context == null ? "" : NetworkUtils.getUrl(context, key.settingKey(), "");
        }

        /** The style (theme) the web pages take: the theme_type setting of the app. */
        public static int getStyle(Context context) {
            return PreferenceStore.getInstance(context).getInt("theme_type", 0);
        }

        /**
         * The URL template with its placeholders filled from the user's settings: {user_id},
         * {token}, {sn}, {lan}, {bg_color} (the style) and {time_zone}.
         */
        public static String build(Context context, String template) {
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            return template.replace("{user_id}", prefs.getString("user_id"))
                    .replace("{token}", prefs.getString("token"))
                    .replace("{sn}", prefs.getString("serialNo"))
                    .replace("{lan}", java.util.Locale.getDefault().getLanguage())
                    .replace("{bg_color}", String.valueOf(getStyle(context)))
                    .replace("{time_zone}", java.util.TimeZone.getDefault().getID());
        }
    }

    /**
     * True when the link is made to the named device; a link still being made is waited for, up
     * to timeoutMs.
     */
    public static boolean isDeviceConnected(common.core.device.connection.Connector connector, String deviceName, int timeoutMs) {
        if (connector == null || deviceName == null || !deviceName.equals(connector.getDeviceName())) {
            return false;
        }
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (connector.getState() == common.core.device.connection.Connector.STATE_CONNECTING
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return connector.getState() == common.core.device.connection.Connector.STATE_CONNECTED;
    }

    public static boolean hidesTopology() {
        return GDApplication.hasFeature("hidesTopology");
    }

    public static boolean isBasicBuild() {
        return GDApplication.hasFeature("isBasicBuild");
    }

    public static boolean isFcaBuild() {
        return GDApplication.hasFeature("isFcaBuild");
    }

    public static boolean isFullFeatureBuild() {
        return GDApplication.hasFeature("isFullFeatureBuild");
    }

    public static boolean isLiteBuild() {
        return GDApplication.hasFeature("isLiteBuild");
    }

    public static boolean isMiniBuild() {
        return GDApplication.hasFeature("isMiniBuild");
    }

    public static boolean isNetworkBuild() {
        return GDApplication.hasFeature("isNetworkBuild");
    }

    public static boolean isPlusVersion() {
        return GDApplication.hasFeature("isPlusVersion");
    }

    public static boolean isStarterBuild() {
        return GDApplication.hasFeature("isStarterBuild");
    }

    public static boolean isTDpuMatch() {
        return GDApplication.hasFeature("isTDpuMatch");
    }

    public static boolean isTopologyByActivity(Context context) {
        return GDApplication.hasFeature("isTopologyByActivity");
    }

    public static boolean isVersionShown(Context context) {
        return GDApplication.hasFeature("isVersionShown");
    }

    public static boolean isWidePadding() {
        return GDApplication.hasFeature("isWidePadding");
    }

    public static boolean needsBottomPadding() {
        return GDApplication.hasFeature("needsBottomPadding");
    }

    public static boolean supportsDoIpLine() {
        return GDApplication.hasFeature("supportsDoIpLine");
    }

    public static boolean useItemMarginTop() {
        return GDApplication.hasFeature("useItemMarginTop");
    }

    public static boolean useTitledLoadingDialog() {
        return GDApplication.hasFeature("useTitledLoadingDialog");
    }

    /** The app was set to work offline (pref "offline_mode"), or no network is up. */
    public static boolean isOffline() {
        Context context = GDApplication.getAppContext();
        return context == null || PreferenceStore.getInstance(context).getBoolean("offline_mode", false)
                || !isNetworkAvailable(context);
    }

    /** The app shows Traditional Chinese for Hong Kong. */
    public static boolean isHongKongRegion() {
        return "zh".equalsIgnoreCase(LocaleUtils.getLanguage()) && "HK".equalsIgnoreCase(LocaleUtils.getCountry());
    }

    /** Languages whose long words need the tighter layout of the vehicle names. */
    public static boolean isTightLayoutLanguage() {
        String language = LocaleUtils.getLanguage();
        return "de".equalsIgnoreCase(language) || "ru".equalsIgnoreCase(language) || "fr".equalsIgnoreCase(language)
                || "es".equalsIgnoreCase(language) || "pt".equalsIgnoreCase(language) || "it".equalsIgnoreCase(language);
    }

    /** Languages whose names need a tighter line spacing. */
    public static boolean isTightLineLanguage() {
        return isTightLayoutLanguage();
    }

    /** The serial number of this tablet. */
    public static String getDeviceSerialNo(Context context) {
        String serial = PreferenceStore.getInstance(context).getString("device_serial_no");
        return TextUtils.isEmpty(serial) ? Build.SERIAL : serial;
    }

    public static int getDimenPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static float getDimension(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /** A stored setting. */
    public static String readPreference(Context context, String key) {
        return PreferenceStore.getInstance(context).getString(key);
    }

    // ---- personal centre and settings helpers

    public static boolean isExtraLargeScreen() {
        return GDApplication.hasFeature("isExtraLargeScreen");
    }

    /**
     * Notes the state of the last purchase of the serial's software (pay type, state), so the
     * upgrade screens can tell a package was just bought.
     */
    public static void updatePurchaseState(int payType, int state, String serialNo) {
        Context context = GDApplication.getAppContext();
        if (context == null) {
            return;
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putInt("purchase_pay_type_" + serialNo, payType);
        store.putInt("purchase_state_" + serialNo, state);
    }

    /**
     * Clears the vehicle icons the screens show (the image loader's memory and disk caches), so
     * they are read again from the vehicle software; with showTip the user is told.
     */
    public static void clearCarIcons(Activity activity, boolean showTip) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        }
        if (showTip && activity != null) {
            ToastUtils.showToast(activity, R.string.a9_car_icon_cleared);
        }
    }

    /** The oscilloscope of this device is the MaxFlex model (its name and manual differ). */
    public static boolean isFlexScope(Context context) {
        return GDApplication.hasFeature("isFlexScope");
    }

    /** The screens take the Matco look (2023 bottom buttons, black texts). */
    public static boolean isMatcoStyle() {
        return GDApplication.hasFeature("isMatcoStyle");
    }

    /** The screens take the light (MaxLite) look. */
    public static boolean isLiteStyle() {
        return GDApplication.hasFeature("isLiteStyle");
    }

    /** The device has a small screen (the vehicle page uses its small icon size). */
    public static boolean isSmallScreen() {
        return GDApplication.hasFeature("isSmallScreen");
    }

    /** The edition keeps the earlier look of its pages (the MM5 vehicle page's older backgrounds). */
    public static boolean isLegacyStyle() {
        return GDApplication.hasFeature("isLegacyStyle");
    }

    public static boolean isDomesticEdition() {
        return GDApplication.hasFeature("isDomesticEdition");
    }

    /** The dimension in whole pixels, scaled down in the compact (window) layout of the edition. */
    public static int getScaledDimen(Context context, int dimenRes) {
        float size = context.getResources().getDimension(dimenRes);
        return (int) (GDApplication.hasFeature("isCompactSpacing") ? size * 0.85f : size);
    }

    /** The theme of the custom edition (style CustomTheme), over the screen's own. */
    public static void applyCustomTheme(android.app.Activity activity) {
        activity.setTheme(R.style.CustomTheme);
    }

    /** Packages that stay picked for download whatever the user does (res: locked_soft_packages). */
    public static boolean isLockedPackage(String softPackageId) {
        return inArray(R.array.locked_soft_packages, softPackageId);
    }

    /** Packages whose update is required (res: must_upgrade_soft_packages). */
    public static boolean isMustUpgradeSoft(String softPackageId) {
        return inArray(R.array.must_upgrade_soft_packages, softPackageId);
    }

    /** Packages this edition may not change the pick of (res: restricted_soft_packages). */
    public static boolean isRestrictedSoft(String softPackageId) {
        return inArray(R.array.restricted_soft_packages, softPackageId);
    }

    private static boolean inArray(int arrayRes, String value) {
        Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        if (context == null || value == null) {
            return false;
        }
        for (String item : context.getResources().getStringArray(arrayRes)) {
            if (item.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Notes whether the software of the car icon is installed, for the screens that list it. */
    public static void updateSoftState(app.core.main.util.caricon.CarIconInfo info, Context context, boolean installed) {
        app.core.common.prefs.PreferenceStore.getInstance(context).putBoolean("soft_installed_" + info.getSoftPackageId(), installed);
    }

    public static boolean isPayAvailable() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isPayAvailable");
    }

    public static boolean isMatco2023() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isMatco2023");
    }

    public static boolean isBadgeDisabled() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isBadgeDisabled");
    }

    public static boolean isLayout2023() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isLayout2023");
    }

    public static boolean hasToolsBundle() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("hasToolsBundle");
    }

    public static boolean isBst360Disabled() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isBst360Disabled");
    }

    public static boolean supportsSensorTools() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsSensorTools");
    }

    public static boolean supportsBatteryTools() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsBatteryTools");
    }

    public static boolean supportsClampMeter() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsClampMeter");
    }

    public static boolean supportsKeyProgrammer() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsKeyProgrammer");
    }

    public static boolean supportsInsulationTester() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsInsulationTester");
    }

    public static boolean useNewDpuLink() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("useNewDpuLink");
    }

    public static boolean supportsSystemOta() {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("supportsSystemOta");
    }

    public static boolean isFullToolDevice(Context context) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isFullToolDevice");
    }

    /** Serial numbers whose software lists hold every function (an edition switch). */
    public static boolean isAllFuncSerialNo(String serialNo) {
        return com.renvenix.x431pro.activity.GDApplication.hasFeature("isAllFuncSerialNo");
    }

    /** The Pro model's own user manual is installed (user_manual_pro). */
    public static boolean isProManual() {
        return GDApplication.hasFeature("isProManual");
    }

    /**
     * The purchase of the smart (AI) diagnosis recorded on this device for the serial number
     * (setting purchase_record_ + serial, kept when the purchase is confirmed); none by default.
     */
    public static app.core.diag.model.purchase.PurchaseRecord loadPurchaseRecord(Context context, String serialNo) {
        return new app.core.diag.model.purchase.PurchaseRecord(
                PreferenceStore.getInstance(context).getBoolean("purchase_record_" + serialNo, false));
    }

    // ---- edition features of the tools and module screens

    /** Edition feature: cloud decode disabled. */
    public static boolean isCloudDecodeDisabled() {
        return GDApplication.hasFeature("isCloudDecodeDisabled");
    }

    /** Edition feature: immo region. */
    public static boolean isImmoRegion() {
        return GDApplication.hasFeature("isImmoRegion");
    }

    /** Edition feature: key program blocked. */
    public static boolean isKeyProgramBlocked() {
        return GDApplication.hasFeature("isKeyProgramBlocked");
    }

    /** Edition feature: key program restricted. */
    public static boolean isKeyProgramRestricted() {
        return GDApplication.hasFeature("isKeyProgramRestricted");
    }

    /** Edition feature: scope hidden edition. */
    public static boolean isScopeHiddenEdition() {
        return GDApplication.hasFeature("isScopeHiddenEdition");
    }

    /** Edition feature: second level menu. */
    public static boolean useSecondLevelMenu() {
        return GDApplication.hasFeature("useSecondLevelMenu");
    }

    /** Edition feature: main background. */
    public static boolean usesMainBackground(Context context) {
        return GDApplication.hasFeature("usesMainBackground");
    }

    /** The tablet is on a Wi-Fi network. */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The type of the network in use (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE...), -1 without one. */
    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** Texts with links in them. */
    public static class LinkUtils {

        /**
         * The text with each of the links found in it made clickable: a link opens with its own
         * handler when handlers are given (same order), else in the browser as a web address.
         */
        public static android.text.SpannableString createLinkText(Context context, String text, String[] links,
                                                                 android.text.style.ClickableSpan[] handlers, boolean underline) {
            android.text.SpannableString spannable = new android.text.SpannableString(text);
            for (int i = 0; links != null && i < links.length; i++) {
                int start = links[i] == null || links[i].isEmpty() ? -1 : text.indexOf(links[i]);
                if (start < 0) {
                    continue;
                }
                Object span = handlers != null && i < handlers.length && handlers[i] != null
                        ? handlers[i] : new android.text.style.URLSpan(links[i]);
                spannable.setSpan(span, start, start + links[i].length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!underline) {
                    spannable.setSpan(new android.text.style.UnderlineSpan() {
                        @Override
                        public void updateDrawState(android.text.TextPaint paint) {
                            paint.setUnderlineText(false);
                        }
                    }, start, start + links[i].length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }
    }

    /**
     * Marks the rows of a list that lead to the screen now open (activated); the rows it marked
     * before are unmarked.
     */
    public static class ItemHighlighter {
        private final List<View> highlighted = new ArrayList<>();

        public void highlight(View... views) {
            for (View view : highlighted) {
                view.setActivated(false);
            }
            highlighted.clear();
            for (View view : views) {
                if (view != null) {
                    view.setActivated(true);
                    highlighted.add(view);
                }
            }
        }

        public void highlightPair(View first, View second) {
            highlight(first, second);
        }
    }

    /** A small screen (the web pages are zoomed out on it). */
    public static boolean isCompactScreen() {
        return GDApplication.hasFeature("isCompactScreen");
    }

    public static boolean hidesMessageImage() {
        return GDApplication.hasFeature("hidesMessageImage");
    }

    public static boolean isAdasNew() {
        return GDApplication.hasFeature("isAdasNew");
    }




    public static boolean isCustomEdition(Context context) {
        return GDApplication.hasFeature("isCustomEdition");
    }

    public static boolean isImmoSupported() {
        return GDApplication.hasFeature("isImmoSupported");
    }

    public static boolean isIntranetMode() {
        return GDApplication.hasFeature("isIntranetMode");
    }

    public static boolean isLocalServerMode() {
        return GDApplication.hasFeature("isLocalServerMode");
    }

    public static boolean isModel8505f() {
        return GDApplication.hasFeature("isModel8505f");
    }

    public static boolean isNetworkMode(Context context) {
        return GDApplication.hasFeature("isNetworkMode");
    }

    public static boolean isNewHomeLayout(Context context) {
        return GDApplication.hasFeature("isNewHomeLayout");
    }

    public static boolean isOfflineMode() {
        return GDApplication.hasFeature("isOfflineMode");
    }

    public static boolean isPad() {
        return GDApplication.hasFeature("isPad");
    }

    public static boolean isProductManualEnabled() {
        return GDApplication.hasFeature("isProductManualEnabled");
    }

    public static boolean isProxyMode() {
        return GDApplication.hasFeature("isProxyMode");
    }

    public static boolean isToolProduct() {
        return GDApplication.hasFeature("isToolProduct");
    }

    public static boolean isTrialAvailable(Context context) {
        return GDApplication.hasFeature("isTrialAvailable");
    }

    public static boolean isWideScreen() {
        return GDApplication.hasFeature("isWideScreen");
    }

    public static boolean needsSerialCheck(Context context) {
        return GDApplication.hasFeature("needsSerialCheck");
    }

    public static boolean useTransparentBackground(Context context) {
        return GDApplication.hasFeature("useTransparentBackground");
    }

    public static boolean useUncheckedTabColor() {
        return GDApplication.hasFeature("useUncheckedTabColor");
    }

    public static boolean usesDefaultManual() {
        return GDApplication.hasFeature("usesDefaultManual");
    }

    /** Opens the web address in the device's browser; an empty address opens nothing. */
    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.trim().isEmpty()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse(url.trim()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            app.core.common.util.Logger.error("NetworkUtils", "no browser for " + url);
        }
    }

    /**
     * The cloud region the device is served from: the setting "region_code" where the cloud set
     * one, else "1001" for a device in China and "1002" for any other.
     */
    public static String getRegionCode() {
        android.content.Context context = GDApplication.getAppContext();
        String region = context == null ? "" : app.core.common.prefs.PreferenceStore.getInstance(context).getString("region_code");
        if (region != null && !region.isEmpty()) {
            return region;
        }
        return "CN".equalsIgnoreCase(app.core.common.util.locale.LocaleUtils.getCountry()) ? "1001" : "1002";
    }

    /** The edition draws the car tiles' names in the heavy serif font of its assets (feature heavyFont). */
    public static boolean isHeavyFontEnabled() {
        return GDApplication.hasFeature("heavyFont");
    }

    /** Whether a Chinese search also matches the software's own (Latin) name (an edition feature). */
    public static boolean matchesEnglishName() {
        return GDApplication.hasFeature("matchesEnglishName");
    }

    /** The text size (sp) the dimension resource gives. */
    public static float getTextSize(android.content.Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes) / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** Edition feature: the smart-diagnosis pages draw their texts white (dark page backgrounds). */
    public static boolean useWhiteText(android.content.Context context) {
        return GDApplication.hasFeature("useWhiteText");
    }

    /** A product whose car grids keep a side margin (see GDApplication.isMarginEnabled). */
    public static boolean isMarginProduct() {
        return GDApplication.hasFeature("isMarginProduct");
    }

    /** Whether the automatic search asks the account's permission first (see PermissionUtils). */
    public static boolean needPermissionCheck(Context context) {
        return GDApplication.hasFeature("needPermissionCheck");
    }

    /** Opens the address in the device's browser (nothing when none can). */
    public static void openUri(Context context, android.net.Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
