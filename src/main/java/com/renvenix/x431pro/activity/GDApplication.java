package com.renvenix.x431pro.activity;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvenix.x431.MAX3.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Application. At start it reads the settings of the edition this build is
 * (res/values/g0_edition.xml: the names of the edition and device features that are on);
 * the static flags below answer from them. A flag not named there is off.
 */
public class GDApplication extends Application {
    private static GDApplication instance;
    private static Set<String> features = Collections.emptySet();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        base.app.core.config.GloableParams.appContext = this;
        // the Diagnostic Online bridge that the diagnostic core calls (DiagnosticOnlineBusiness.send)
        app.http.AppContextHelper.initApplication(this);
        features = new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.edition_features)));
        // The image loader that avatars and pictures are shown through.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static GDApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** True when the edition settings name this feature. */
    public static boolean hasFeature(String name) {
        return features.contains(name);
    }

    public static boolean hasCameraModule() {
        return hasFeature("hasCameraModule");
    }

    public static boolean hasCustomBackground() {
        return hasFeature("hasCustomBackground");
    }

    public static boolean hasEndoscopePort() {
        return hasFeature("hasEndoscopePort");
    }

    public static boolean hasExternalEndoscope() {
        return hasFeature("hasExternalEndoscope");
    }

    public static boolean hasThemedBackground() {
        return hasFeature("hasThemedBackground");
    }

    public static boolean hasUsbEndoscope() {
        return hasFeature("hasUsbEndoscope");
    }

    public static boolean hasUvcEndoscope() {
        return hasFeature("hasUvcEndoscope");
    }

    public static boolean hasWiredEndoscope() {
        return hasFeature("hasWiredEndoscope");
    }

    public static boolean isActivationHidden() {
        return hasFeature("isActivationHidden");
    }

    public static boolean isAltLogoApp() {
        return hasFeature("isAltLogoApp");
    }

    public static boolean isAospEdition() {
        return hasFeature("isAospEdition");
    }

    public static boolean isAustraliaEdition() {
        return hasFeature("isAustraliaEdition");
    }

    public static boolean isBlueThemeEdition() {
        return hasFeature("isBlueThemeEdition");
    }

    public static boolean isBrandTheme() {
        return hasFeature("isBrandTheme");
    }

    public static boolean isBrandlessTheme() {
        return hasFeature("isBrandlessTheme");
    }

    public static boolean isClassicStyle() {
        return hasFeature("isClassicStyle");
    }

    public static boolean isCompactSpacing() {
        return hasFeature("isCompactSpacing");
    }

    public static boolean isCustomBrand() {
        return hasFeature("isCustomBrand");
    }

    public static boolean isCustomBuild() {
        return hasFeature("isCustomBuild");
    }

    public static boolean isCustomSkin() {
        return hasFeature("isCustomSkin");
    }

    public static boolean isDarkStyle() {
        return hasFeature("isDarkStyle");
    }

    public static boolean isFocusHighlightEnabled() {
        return hasFeature("isFocusHighlightEnabled");
    }

    public static boolean isForeignApp() {
        return hasFeature("isForeignApp");
    }

    public static boolean isFotaPad() {
        return hasFeature("isFotaPad");
    }

    public static boolean isFotaPhone() {
        return hasFeature("isFotaPhone");
    }

    public static boolean isFotaTablet() {
        return hasFeature("isFotaTablet");
    }

    public static boolean isGlobalBuild() {
        return hasFeature("isGlobalBuild");
    }

    public static boolean isGrayTheme() {
        return hasFeature("isGrayTheme");
    }

    public static boolean isGuideDisabled() {
        return hasFeature("isGuideDisabled");
    }

    public static boolean isIotFotaEdition() {
        return hasFeature("isIotFotaEdition");
    }

    public static boolean isMaxEdition() {
        return hasFeature("isMaxEdition");
    }

    public static boolean isMediatekEdition() {
        return hasFeature("isMediatekEdition");
    }

    public static boolean isMediatekLiteEdition() {
        return hasFeature("isMediatekLiteEdition");
    }

    public static boolean isMultiUserEnabled() {
        return hasFeature("isMultiUserEnabled");
    }

    public static boolean isMxPlayerEdition() {
        return hasFeature("isMxPlayerEdition");
    }

    public static boolean isPadVersion() {
        return hasFeature("isPadVersion");
    }

    public static boolean isPadXPro() {
        return hasFeature("isPadXPro");
    }

    public static boolean isRemoteDiagEdition() {
        return hasFeature("isRemoteDiagEdition");
    }

    public static boolean isSyncEnabled() {
        return hasFeature("isSyncEnabled");
    }

    public static boolean isThrottleModel() {
        return hasFeature("isThrottleModel");
    }

    public static boolean isThrottleVariant() {
        return hasFeature("isThrottleVariant");
    }

    public static boolean isToolDealerEdition() {
        return hasFeature("isToolDealerEdition");
    }

    public static boolean isTopdonBuild() {
        return hasFeature("isTopdonBuild");
    }

    public static boolean isTouchScreen() {
        return hasFeature("isTouchScreen");
    }

    public static boolean isUvcCameraDevice() {
        return hasFeature("isUvcCameraDevice");
    }

    public static boolean useAltServer() {
        return hasFeature("useAltServer");
    }

    public static boolean useAlternateReportLogo() {
        return hasFeature("useAlternateReportLogo");
    }

    public static boolean useShareDeleteIcon() {
        return hasFeature("useShareDeleteIcon");
    }

    public static boolean usesCustomSettings() {
        return hasFeature("usesCustomSettings");
    }
}
