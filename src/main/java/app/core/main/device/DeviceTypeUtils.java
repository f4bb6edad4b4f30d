/*
 * Each flag method returns GDApplication.hasFeature for a key spelled the same as the method, so
 * adding a flag means adding a method and a matching key in the edition settings. The flags are
 * independent lookups: none checks or combines another, so an edition must set every key it needs
 * on its own. getRegionCode differs from the rest: it reads the region saved in the app's
 * preferences, not the edition settings.
 */
package app.core.main.device;

import android.content.Context;

import com.renvenix.x431pro.activity.GDApplication;

/**
 * Kinds of device (by model) and the wallet and reward features of the region.
 * The flags answer from the edition settings GDApplication reads at start (res/values/g0_edition.xml).
 */
public class DeviceTypeUtils {
    public static boolean hasAltManual() {
        return GDApplication.hasFeature("hasAltManual");
    }

    public static boolean is304F() {
        return GDApplication.hasFeature("is304F");
    }

    public static boolean is3sV1() {
        return GDApplication.hasFeature("is3sV1");
    }

    public static boolean is605() {
        return GDApplication.hasFeature("is605");
    }

    public static boolean is8505F() {
        return GDApplication.hasFeature("is8505F");
    }

    public static boolean isBsk() {
        return GDApplication.hasFeature("isBsk");
    }

    /**
     * The wallet, reward and recommend flags are separate keys, so isWalletEnabled does not imply
     * isWalletSupported or isWalletRecommendEnabled, or the reverse.
     */
    public static boolean isCarsWalletEnabled(Context context) {
        return GDApplication.hasFeature("isCarsWalletEnabled");
    }

    public static boolean isDualDevice(Context context) {
        return GDApplication.hasFeature("isDualDevice");
    }

    public static boolean isExtendedDevice(Context context) {
        return GDApplication.hasFeature("isExtendedDevice");
    }

    public static boolean isFourStepRegister(Context context) {
        return GDApplication.hasFeature("isFourStepRegister");
    }

    public static boolean isNew10Inch() {
        return GDApplication.hasFeature("isNew10Inch");
    }

    public static boolean isNoV4Model() {
        return GDApplication.hasFeature("isNoV4Model");
    }

    public static boolean isPadV() {
        return GDApplication.hasFeature("isPadV");
    }

    public static boolean isPerfectRewardEnabled(Context context) {
        return GDApplication.hasFeature("isPerfectRewardEnabled");
    }

    public static boolean isPro3s() {
        return GDApplication.hasFeature("isPro3s");
    }

    public static boolean isRecommendEnabled(Context context) {
        return GDApplication.hasFeature("isRecommendEnabled");
    }

    public static boolean isRewardEnabled(Context context) {
        return GDApplication.hasFeature("isRewardEnabled");
    }

    public static boolean isWalletEnabled(Context context) {
        return GDApplication.hasFeature("isWalletEnabled");
    }

    public static boolean isWalletRecommendEnabled(Context context) {
        return GDApplication.hasFeature("isWalletRecommendEnabled");
    }

    public static boolean isWalletSupported(Context context) {
        return GDApplication.hasFeature("isWalletSupported");
    }

    public static boolean isX304() {
        return GDApplication.hasFeature("isX304");
    }

    /** The region the device is sold in (1 America, 3 Europe, 4 Asia, 5 China...), as set at activation; "0" unknown. */
    public static String getRegionCode() {
        // When getAppContext returns null, the method answers "0" without touching
        // PreferenceStore.
        android.content.Context context = com.renvenix.x431pro.activity.GDApplication.getAppContext();
        // Otherwise it returns the stored current_device_district value, falling back to "0" when
        // nothing was saved under that key.
        return context == null ? "0"
                : app.core.common.prefs.PreferenceStore.getInstance(context).getString("current_device_district", "0");
    }
}
