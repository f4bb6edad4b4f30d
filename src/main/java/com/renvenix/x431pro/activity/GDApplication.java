/*
 * Sets up the process at start and then answers edition questions for the rest of the program.
 * onCreate stores the application in static fields, passes it to AppContextHelper, reads the
 * string array R.array.edition_features into a set and starts the image loader once. Nearly every
 * static method asks hasFeature whether its own fixed name is in that set, so a flag is on exactly
 * when the array lists that name. Until onCreate has run, instance is null and the set is empty,
 * so those flags answer false and the instance-based getters fall back to defaults. Later the set
 * can be replaced whole by refreshState, which rereads the array, or by setTokenEnabled, which
 * adds or drops one name for the current run; a few members are constants, plain static fields
 * other pages set, or answers that ignore the set.
 */
package com.renvenix.x431pro.activity;

import android.graphics.Typeface;
import android.app.Application;
import android.content.Context;

import app.core.common.prefs.PreferenceStore;

import app.config.PermissionUtils;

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
public class GDApplication extends Application implements androidx.work.Configuration.Provider {
    /**
     * Set once in onCreate and never cleared; the static getters below test it for null because
     * code can call them before onCreate has run.
     */
    private static GDApplication instance;
    /**
     * Starts as the immutable empty set, so every hasFeature call answers false until onCreate
     * fills it. Writers swap in a new HashSet instead of editing the current one: onCreate,
     * refreshState and setTokenEnabled each build a fresh set and assign it.
     */
    private static Set<String> features = Collections.emptySet();

    /** WorkManager starts on first use with the default settings (workers such as the expiry check). */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // A new default configuration is built on each call; nothing here changes the executor,
        // logging or worker factory, so WorkManager runs with its standard settings when it starts
        // on demand.
        return new androidx.work.Configuration.Builder().build();
    }

    /**
     * super.onCreate runs first, and instance is stored before any helper is called, so
     * getInstance and getAppContext already return this object to code that the later steps reach.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A second global handle to the same object; it stays unset until this line runs, so
        // anything that reads it earlier sees whatever value it held before.
        base.app.core.config.GloableParams.appContext = this;
        // the Diagnostic Online bridge that the diagnostic core calls (DiagnosticOnlineBusiness.send)
        app.http.AppContextHelper.initApplication(this);
        // the app id the cloud requests carry (app_id): the one the Diagnostic Online requests send
        app.config.AppConfig.appId = app.http.AppContextHelper.getApplicationId();
        // The set is filled only after the calls above, so any flag those calls query still sees
        // the empty set and answers false. Duplicate entries in the array collapse into one
        // element, and names match exactly and case-sensitively: with the array {"isPro", "isPro",
        // "isTablet"} the set holds two names, isPro() is true, and isProEdition() and
        // isProModel() stay false.
        features = new HashSet<>(Arrays.asList(getResources().getStringArray(R.array.edition_features)));
        // The image loader that avatars and pictures are shown through.
        if (!ImageLoader.getInstance().isInited()) {
            // The isInited guard limits initialization to the first call in the process and leaves
            // an already configured loader as it is.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * Returns null before onCreate; a caller that runs earlier must handle that.
     */
    public static GDApplication getInstance() {
        return instance;
    }

    /**
     * The same object as getInstance, typed as a plain Context, and also null before onCreate.
     */
    public static Context getAppContext() {
        return instance;
    }

    /** True when the edition settings name this feature. */
    public static boolean hasFeature(String name) {
        // A plain set lookup that is true only when the edition array holds this exact string. An
        // unknown or misspelled name answers false instead of failing, so a typo in a caller or in
        // the array silently turns a feature off. Example: with the array {"isPro", "isTablet"},
        // hasFeature("isTablet") is true and hasFeature("istablet") is false.
        return features.contains(name);
    }

    /**
     * The camera and endoscope flags each test only their own name, and none implies another. An
     * array listing only hasUsbEndoscope makes that flag true while hasEndoscopePort,
     * hasWiredEndoscope, hasUvcEndoscope and hasExternalEndoscope stay false. isEndoscopeExcluded
     * and isUvcCameraDevice are further independent names.
     */
    public static boolean hasCameraModule() {
        return hasFeature("hasCameraModule");
    }

    /**
     * hasCustomBackground, hasThemedBackground, isThemedBackground, isBackgroundThemed and
     * isBackgroundThemeEdition are five distinct entries; listing one of them in the array leaves
     * the other four off.
     */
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

    /**
     * Reads only the name isActivationHidden. Nothing in this class links it to
     * isCaptchaActivation or isLicenseRequired, which answer independently.
     */
    public static boolean isActivationHidden() {
        return hasFeature("isActivationHidden");
    }

    /**
     * isAltLogoApp and useAlternateReportLogo are separate names, so an edition that needs both
     * logo changes must list both.
     */
    public static boolean isAltLogoApp() {
        return hasFeature("isAltLogoApp");
    }

    /**
     * Like every hasFeature flag, this is read afresh on each call and stays the same for the run
     * unless refreshState or setTokenEnabled replaces the set.
     */
    public static boolean isAospEdition() {
        return hasFeature("isAospEdition");
    }

    public static boolean isAustraliaEdition() {
        return hasFeature("isAustraliaEdition");
    }

    /** Battery dynamic recordings are kept (cells' voltages and temperatures over time, feature isBatteryRecordEnabled). */
    public static boolean isBatteryRecordEnabled() {
        return hasFeature("isBatteryRecordEnabled");
    }

    /**
     * The colour-theme flags (isBlueThemeEdition, isLightTheme, isGrayTheme, isDarkGrayTheme,
     * isDarkTheme, isDarkMainTheme and others) are separate tests. Nothing here stops an array
     * from turning on two of them at once, so the caller decides which one applies.
     */
    public static boolean isBlueThemeEdition() {
        return hasFeature("isBlueThemeEdition");
    }

    /**
     * isBrandTheme and isBrandlessTheme read different names and are not forced to be opposites:
     * both are false when neither is listed, and both are true when the array lists both.
     */
    public static boolean isBrandTheme() {
        return hasFeature("isBrandTheme");
    }

    public static boolean isBrandlessTheme() {
        return hasFeature("isBrandlessTheme");
    }

    /** Diagnosis menus stay lists (no tile grid for the standard English menu). */
    public static boolean isClassicMenuVersion() {
        return hasFeature("isClassicMenuVersion");
    }

    /** The TPMS tool edition whose diagnosis menus get the TPMS title buttons. */
    public static boolean isSyteVexMode() {
        // Only the name isSyteVexMode counts. isSyteVex, isSyteVexDevice and isSyteVexEdition are
        // tested by their own methods and do not turn this one on.
        return hasFeature("isSyteVexMode");
    }

    public static boolean isLightTheme() {
        return hasFeature("isLightTheme");
    }

    /** The device is worked with keys: list items take the focus. */
    public static boolean isKeyNavigationMode() {
        // isKeyNavigationMode, isKeyNavigation and isKeyFocusMode are three separate names; an
        // array listing only isKeyNavigation makes just that method true.
        return hasFeature("isKeyNavigationMode");
    }

    public static boolean isClassicStyle() {
        // isClassicStyle, isClassicMenuVersion and isClassicWhiteTheme each read their own entry,
        // so a classic look on one screen does not carry over to the others unless each name is
        // listed.
        return hasFeature("isClassicStyle");
    }

    public static boolean isCompactSpacing() {
        // The compact flags (isCompactSpacing, isCompactLayout, isCompactHome, isCompactEdition,
        // isCompactDevice, isCompactScreen, isCompactColumns and the rest) are all separate
        // entries; for example isCompactLayout() stays false for an array that lists only
        // isCompactSpacing.
        return hasFeature("isCompactSpacing");
    }

    public static boolean isCustomBrand() {
        // The custom flags differ by small details of spelling: isCustomTheme and isCustomThemed,
        // isCustomEdition and isCustomizedEdition are each two separate entries, so the array must
        // hold the exact spelling a caller asks for.
        return hasFeature("isCustomBrand");
    }

    public static boolean isCustomBuild() {
        return hasFeature("isCustomBuild");
    }

    public static boolean useCommonEmailTip() {
        // Unlike most neighbours this name does not begin with "is" or "has", but it is looked up
        // the same way, by the exact string useCommonEmailTip.
        return hasFeature("useCommonEmailTip");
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
        // isForeignApp is independent of isOverseas, isOverseasEdition, isOverseasVersion and
        // isExportEdition; none of those names is derived from another.
        return hasFeature("isForeignApp");
    }

    public static boolean isFotaPad() {
        // isFotaPad, isFotaPhone, isFotaTablet and isIotFotaEdition are checked separately. The
        // code does not make them mutually exclusive, so if an array lists more than one, each of
        // those answers true.
        return hasFeature("isFotaPad");
    }

    public static boolean isFotaPhone() {
        return hasFeature("isFotaPhone");
    }

    public static boolean isFotaTablet() {
        return hasFeature("isFotaTablet");
    }

    public static boolean isGlobalBuild() {
        // isGlobalBuild and isGlobalEdition are two entries; listing one leaves the other false.
        return hasFeature("isGlobalBuild");
    }

    public static boolean isGrayTheme() {
        return hasFeature("isGrayTheme");
    }

    public static boolean isGuideDisabled() {
        // Answers only for isGuideDisabled; isUsageTipDisabled and isRenewalRemindDisabled switch
        // off other prompts under their own names.
        return hasFeature("isGuideDisabled");
    }

    public static boolean isIotFotaEdition() {
        return hasFeature("isIotFotaEdition");
    }

    public static boolean isMaxEdition() {
        // One of many Max names (isMax, isMaxDevice, isMaxVersion, isMaxHd, isMaxHdEdition,
        // isMaxLite, isMaxLiteEdition, isMax8, isMaxIV); each matches only its own string, so
        // isMax() is false for an array that holds only isMaxEdition.
        return hasFeature("isMaxEdition");
    }

    public static boolean isMediatekEdition() {
        // The lite name below does not imply this one: an array with only isMediatekLiteEdition
        // answers false here.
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
        // The pad flags (isPadVersion, isPadEdition, isPadMode, isPadLayout, isPadX, isPadXPro,
        // isPadIIIPlus, isPadScanner and others) each read their own entry; listing isPadX does
        // not turn on isPadXPro, and the reverse is also true.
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
        // isThrottle, isThrottleModel, isThrottleVariant and isThrottleEdition are four separate
        // names with no link between them in this class.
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
        // useAltServer and useAlternateServer (further down) are two entries that differ only in
        // spelling; they answer independently, and neither touches isTestServer or
        // isResetServerEdition.
        return hasFeature("useAltServer");
    }

    public static boolean useAlternateReportLogo() {
        return hasFeature("useAlternateReportLogo");
    }

    public static boolean useShareDeleteIcon() {
        return hasFeature("useShareDeleteIcon");
    }

    public static boolean usesCustomSettings() {
        // Reads only usesCustomSettings; shouldApplyDeviceConfig and isFeatureConfigEnabled are
        // other entries.
        return hasFeature("usesCustomSettings");
    }

    public static boolean hasFixedTitle() {
        return hasFeature("hasFixedTitle");
    }

    public static boolean hasNetworkSettingsPage() {
        return hasFeature("hasNetworkSettingsPage");
    }

    public static boolean hasOtherPage() {
        return hasFeature("hasOtherPage");
    }

    public static boolean hasQuickStart() {
        return hasFeature("hasQuickStart");
    }

    public static boolean hasSecondaryHomepage() {
        return hasFeature("hasSecondaryHomepage");
    }

    public static boolean hasServerPlus() {
        return hasFeature("hasServerPlus");
    }

    public static boolean hasTool8() {
        return hasFeature("hasTool8");
    }

    public static boolean hidesWebMessageImage() {
        return hasFeature("hidesWebMessageImage");
    }

    public static boolean isApkToolsDevice() {
        return hasFeature("isApkToolsDevice");
    }

    public static boolean isApkToolsEdition() {
        return hasFeature("isApkToolsEdition");
    }

    public static boolean isAppendPdfEnabled() {
        // isAppendPdfEnabled and isMergeReportEnabled are separate names, so turning on one report
        // option leaves the other as the array says.
        return hasFeature("isAppendPdfEnabled");
    }

    public static boolean isBasicEdition() {
        return hasFeature("isBasicEdition");
    }

    public static boolean isCarIconTheme() {
        return hasFeature("isCarIconTheme");
    }

    public static boolean isCatalogueProduct() {
        return hasFeature("isCatalogueProduct");
    }

    public static boolean isChinaVersion() {
        // isChinaVersion and the overseas flags are not opposites: with neither listed, all of
        // them answer false.
        return hasFeature("isChinaVersion");
    }

    public static boolean isCommercialOnly() {
        // isCommercialOnly and isPassengerOnly are independent; both are false when the array
        // lists neither, so a caller cannot read "not commercial only" as "passenger only".
        return hasFeature("isCommercialOnly");
    }

    public static boolean isCompactHome() {
        return hasFeature("isCompactHome");
    }

    public static boolean isCompactLayout() {
        return hasFeature("isCompactLayout");
    }

    public static boolean isCompactListProduct() {
        return hasFeature("isCompactListProduct");
    }

    public static boolean isCompactTextEdition() {
        return hasFeature("isCompactTextEdition");
    }

    public static boolean isCustomCamera() {
        return hasFeature("isCustomCamera");
    }

    public static boolean isCustomHomeEdition() {
        return hasFeature("isCustomHomeEdition");
    }

    public static boolean isCustomMode() {
        return hasFeature("isCustomMode");
    }

    public static boolean isCustomTheme() {
        return hasFeature("isCustomTheme");
    }

    public static boolean isCustomTitleStyle() {
        return hasFeature("isCustomTitleStyle");
    }

    public static boolean isDarkIconEdition() {
        return hasFeature("isDarkIconEdition");
    }

    public static boolean isDarkIconStyle() {
        return hasFeature("isDarkIconStyle");
    }

    public static boolean isDarkIconVariant() {
        return hasFeature("isDarkIconVariant");
    }

    public static boolean isDarkTabEdition() {
        return hasFeature("isDarkTabEdition");
    }

    public static boolean isDiagnoseOnly() {
        // The diagnosis-only names (isDiagnoseOnly, isDiagOnlyEdition, isDiagnoseMode,
        // isDiagnosticMode, isDiagModuleMode) are five separate entries, and each caller gets only
        // the one it asks for.
        return hasFeature("isDiagnoseOnly");
    }

    public static boolean isEa808s() {
        return hasFeature("isEa808s");
    }

    public static boolean isEasyFix() {
        return hasFeature("isEasyFix");
    }

    public static boolean isEduTheme() {
        return hasFeature("isEduTheme");
    }

    public static boolean isEmbeddedMode() {
        return hasFeature("isEmbeddedMode");
    }

    public static boolean isEndoscopeExcluded() {
        return hasFeature("isEndoscopeExcluded");
    }

    public static boolean isEsTheme() {
        return hasFeature("isEsTheme");
    }

    public static boolean isEuroDiag() {
        // isEuroDiag, isEuroDiagV3, isEuroTabIII, isEuroV3, isEuroV3Theme and isEuroApp are
        // independent; an array with only isEuroDiagV3 makes isEuroDiag() false.
        return hasFeature("isEuroDiag");
    }

    public static boolean isEuroDiagV3() {
        return hasFeature("isEuroDiagV3");
    }

    public static boolean isEuroTabIII() {
        return hasFeature("isEuroTabIII");
    }

    public static boolean isEuroV3() {
        return hasFeature("isEuroV3");
    }

    public static boolean isEuroV3Theme() {
        return hasFeature("isEuroV3Theme");
    }

    public static boolean isEx100() {
        return hasFeature("isEx100");
    }

    public static boolean isFacebookHidden() {
        return hasFeature("isFacebookHidden");
    }

    public static boolean isFactorySoftwareEnabled() {
        return hasFeature("isFactorySoftwareEnabled");
    }

    public static boolean isFaultDiagnoseEdition() {
        // isFaultDiagnoseEdition and the next method, isFaultDiagnosisEdition, differ only in
        // Diagnose versus Diagnosis. They are two entries, and the array must spell the one a
        // caller uses.
        return hasFeature("isFaultDiagnoseEdition");
    }

    public static boolean isFaultDiagnosisEdition() {
        return hasFeature("isFaultDiagnosisEdition");
    }

    public static boolean isFaultMode() {
        return hasFeature("isFaultMode");
    }

    public static boolean isFlagShip() {
        return hasFeature("isFlagShip");
    }

    public static boolean isFlatTabStyle() {
        return hasFeature("isFlatTabStyle");
    }

    public static boolean isFullLayoutMode() {
        return hasFeature("isFullLayoutMode");
    }

    public static boolean isFullListProduct() {
        return hasFeature("isFullListProduct");
    }

    public static boolean isGestureOverridden() {
        // isGestureOverridden, isGestureRestricted and isSwipeGestureSupported read separate
        // names, so a restricted edition can still report swipe support if the array lists both.
        return hasFeature("isGestureOverridden");
    }

    public static boolean isGestureRestricted() {
        return hasFeature("isGestureRestricted");
    }

    public static boolean isGlobalEdition() {
        return hasFeature("isGlobalEdition");
    }

    public static boolean isGreyIconStyle() {
        return hasFeature("isGreyIconStyle");
    }

    public static boolean isGridHistoryMode() {
        return hasFeature("isGridHistoryMode");
    }

    public static boolean isGuestMode() {
        return hasFeature("isGuestMode");
    }

    public static boolean isHdPro() {
        return hasFeature("isHdPro");
    }

    public static boolean isHighEndProduct() {
        return hasFeature("isHighEndProduct");
    }

    public static boolean isHomeKeyHandled() {
        // The home-key names (isHomeKeyHandled, isHomeKeyExit, isFinishOnHomeKey,
        // dismissOnHomeKey, isHomeExitMode) are separate entries with no precedence among them in
        // this class.
        return hasFeature("isHomeKeyHandled");
    }

    public static boolean isHomeMenuHidden() {
        return hasFeature("isHomeMenuHidden");
    }

    public static boolean isHomeMenuOnlyEdition() {
        return hasFeature("isHomeMenuOnlyEdition");
    }

    public static boolean isHomeOnlyMode() {
        return hasFeature("isHomeOnlyMode");
    }

    public static boolean isImmoApp() {
        // isImmoApp, isImmoSupported and the toolbox immo editions further down are all separate
        // names; listing isImmoSupported does not make isImmoApp true.
        return hasFeature("isImmoApp");
    }

    public static boolean isImmoSupported() {
        return hasFeature("isImmoSupported");
    }

    public static boolean isInfoCenterEdition() {
        // The lite variant does not imply this name: with only isInfoCenterLiteEdition listed,
        // this answers false.
        return hasFeature("isInfoCenterEdition");
    }

    public static boolean isInfoCenterLiteEdition() {
        return hasFeature("isInfoCenterLiteEdition");
    }

    public static boolean isInvertedTabTheme() {
        return hasFeature("isInvertedTabTheme");
    }

    public static boolean isItalyUser() {
        return hasFeature("isItalyUser");
    }

    public static boolean isKeyFocusMode() {
        return hasFeature("isKeyFocusMode");
    }

    public static boolean isKioskApp() {
        return hasFeature("isKioskApp");
    }

    public static boolean isLargeLayout() {
        // isLargeLayout, isLargeScreen, isLargeTextEdition, isLargeTextStyle and isLargeTextTheme
        // are five entries; a large-text edition must name the exact variant each screen asks for.
        return hasFeature("isLargeLayout");
    }

    public static boolean isLargeScreen() {
        return hasFeature("isLargeScreen");
    }

    public static boolean isLargeTextEdition() {
        return hasFeature("isLargeTextEdition");
    }

    public static boolean isLargeTextStyle() {
        return hasFeature("isLargeTextStyle");
    }

    public static boolean isLiteApp() {
        // The lite flags (isLiteApp, isLiteBuild, isLiteEdition, isLiteDevice, isLiteModel,
        // useLiteLayout, isLiteToolEdition) match only their own strings, so they answer
        // independently of each other.
        return hasFeature("isLiteApp");
    }

    public static boolean isLiteBuild() {
        return hasFeature("isLiteBuild");
    }

    public static boolean isLiteEdition() {
        return hasFeature("isLiteEdition");
    }

    public static boolean isLocalOnlyMode() {
        return hasFeature("isLocalOnlyMode");
    }

    public static boolean isLoginEdition() {
        // isLoginEdition, isLoginFree and isLoginExempt are edition entries; none of them looks at
        // the account the way isLoggedIn does further down.
        return hasFeature("isLoginEdition");
    }

    public static boolean isLoginFree() {
        return hasFeature("isLoginFree");
    }

    public static boolean isLowDensity() {
        return hasFeature("isLowDensity");
    }

    public static boolean isMactoMode() {
        return hasFeature("isMactoMode");
    }

    public static boolean isMagnetiTheme() {
        return hasFeature("isMagnetiTheme");
    }

    public static boolean isMatcoLite() {
        return hasFeature("isMatcoLite");
    }

    public static boolean isMatcoVersion() {
        return hasFeature("isMatcoVersion");
    }

    public static boolean isMax8() {
        return hasFeature("isMax8");
    }

    public static boolean isMaxDevice() {
        return hasFeature("isMaxDevice");
    }

    public static boolean isMaxIV() {
        return hasFeature("isMaxIV");
    }

    public static boolean isMaxLite() {
        return hasFeature("isMaxLite");
    }

    public static boolean isMaxLite2() {
        return hasFeature("isMaxLite2");
    }

    public static boolean isMaxLiteEdition() {
        return hasFeature("isMaxLiteEdition");
    }

    public static boolean isMultiColumnLayout() {
        return hasFeature("isMultiColumnLayout");
    }

    public static boolean isNeedAddMyWorkShopTraingVideoYoutubeList() {
        // This long entry must appear in the array exactly as written here, letter for letter; any
        // other spelling leaves the flag off.
        return hasFeature("isNeedAddMyWorkShopTraingVideoYoutubeList");
    }

    public static boolean isNewStyle() {
        return hasFeature("isNewStyle");
    }

    public static boolean isNoTitleBar() {
        return hasFeature("isNoTitleBar");
    }

    public static boolean isOemBuild() {
        return hasFeature("isOemBuild");
    }

    public static boolean isOfflineMode() {
        // The offline names (isOfflineMode, isOfflineEdition, isLocalOnlyMode) and the online
        // names (isOnlineProduct, isOnlineEdition) are not opposites; an array that lists none of
        // them makes all of them false.
        return hasFeature("isOfflineMode");
    }

    public static boolean isOnlineMallEnabled() {
        return hasFeature("isOnlineMallEnabled");
    }

    public static boolean isOnlineProduct() {
        return hasFeature("isOnlineProduct");
    }

    public static boolean isOtherActivityEdition() {
        return hasFeature("isOtherActivityEdition");
    }

    public static boolean isOtherHomepage() {
        return hasFeature("isOtherHomepage");
    }

    public static boolean isOtherInHome() {
        return hasFeature("isOtherInHome");
    }

    public static boolean isOverseas() {
        // isOverseas, isOverseasEdition, isOverseasVersion and isExportEdition are four entries;
        // listing one leaves the other three false.
        return hasFeature("isOverseas");
    }

    public static boolean isOverseasEdition() {
        return hasFeature("isOverseasEdition");
    }

    public static boolean isExportEdition() {
        return hasFeature("isExportEdition");
    }

    public static boolean isOverseasVersion() {
        return hasFeature("isOverseasVersion");
    }

    public static boolean isPadEdition() {
        return hasFeature("isPadEdition");
    }

    public static boolean isPadIIIPlus() {
        return hasFeature("isPadIIIPlus");
    }

    public static boolean isPadMode() {
        return hasFeature("isPadMode");
    }

    public static boolean isPadScanner() {
        return hasFeature("isPadScanner");
    }

    public static boolean isPadX() {
        return hasFeature("isPadX");
    }

    public static boolean isPaddedEdition() {
        return hasFeature("isPaddedEdition");
    }

    public static boolean isPagerHome() {
        return hasFeature("isPagerHome");
    }

    public static boolean isPartnerVersion() {
        // isPartnerVersion, isPartnerEdition and isPartnerLayout are separate names, so a partner
        // layout needs its own entry even when the partner version is listed.
        return hasFeature("isPartnerVersion");
    }

    public static boolean isPassengerOnly() {
        return hasFeature("isPassengerOnly");
    }

    public static boolean isPdfManualEdition() {
        return hasFeature("isPdfManualEdition");
    }

    public static boolean isPhoenixTheme() {
        return hasFeature("isPhoenixTheme");
    }

    public static boolean isPhoneOnly() {
        return hasFeature("isPhoneOnly");
    }

    public static boolean isPortableSeries() {
        return hasFeature("isPortableSeries");
    }

    public static boolean isPortraitMode() {
        // isPortraitMode and isPortraitOnly answer separately, and isSmallPortraitDevice is a
        // third entry; none of them is derived from screen size here.
        return hasFeature("isPortraitMode");
    }

    public static boolean isPortraitOnly() {
        return hasFeature("isPortraitOnly");
    }

    public static boolean isPro() {
        // isPro, isProEdition, isProfessionalEdition, isProModel and isPadProEdition are distinct
        // entries; listing isPro alone answers false for the other four.
        return hasFeature("isPro");
    }

    public static boolean isProfessionalEdition() {
        return hasFeature("isProfessionalEdition");
    }

    public static boolean isQuickStartVariant() {
        return hasFeature("isQuickStartVariant");
    }

    public static boolean isRecommendProduct() {
        return hasFeature("isRecommendProduct");
    }

    public static boolean isRemoteIconEdition() {
        return hasFeature("isRemoteIconEdition");
    }

    public static boolean isRemoteSupported() {
        return hasFeature("isRemoteSupported");
    }

    public static boolean isRenewalRemindDisabled() {
        return hasFeature("isRenewalRemindDisabled");
    }

    public static boolean isRepairInfoEdition() {
        return hasFeature("isRepairInfoEdition");
    }

    public static boolean isReportActivityEdition() {
        return hasFeature("isReportActivityEdition");
    }

    public static boolean isReportListEnabled() {
        // The report-page names differ in small ways: isReportPagerEdition and
        // isReportPagersEnabled are separate entries, as are isReportListEnabled,
        // isReportActivityEdition and useNewReportPage.
        return hasFeature("isReportListEnabled");
    }

    public static boolean isReportPagerEdition() {
        return hasFeature("isReportPagerEdition");
    }

    public static boolean isReportPagersEnabled() {
        return hasFeature("isReportPagersEnabled");
    }

    public static boolean isResellerVersion() {
        return hasFeature("isResellerVersion");
    }

    public static boolean isScaledTitleSize() {
        return hasFeature("isScaledTitleSize");
    }

    public static boolean isScannerModel() {
        return hasFeature("isScannerModel");
    }

    public static boolean isSecondaryHomepage() {
        // An edition flag only: getHomePageName does not read it, or hasSecondaryHomepage, but
        // takes the stored secondary_homepage preference instead.
        return hasFeature("isSecondaryHomepage");
    }

    public static boolean isSessionHistoryMode() {
        return hasFeature("isSessionHistoryMode");
    }

    public static boolean isSimpleHomepage() {
        return hasFeature("isSimpleHomepage");
    }

    public static boolean isSimpleMenu() {
        return hasFeature("isSimpleMenu");
    }

    public static boolean isSmallScreen() {
        return hasFeature("isSmallScreen");
    }

    public static boolean isSmartLinkV2() {
        return hasFeature("isSmartLinkV2");
    }

    public static boolean isSpecialEdition() {
        return hasFeature("isSpecialEdition");
    }

    /** The edition's pages take the dark grey theme. */
    public static boolean isDarkGrayTheme() {
        return hasFeature("isDarkGrayTheme");
    }

    /** The edition hides the data-service account's password. */
    public static boolean isPasswordHidden() {
        return hasFeature("isPasswordHidden");
    }

    public static boolean isStandaloneMode() {
        // isStandaloneMode and isStandaloneOtherEdition answer independently; the second does not
        // imply the first.
        return hasFeature("isStandaloneMode");
    }

    public static boolean isStandaloneOtherEdition() {
        return hasFeature("isStandaloneOtherEdition");
    }

    public static boolean isStandardEdition() {
        return hasFeature("isStandardEdition");
    }

    public static boolean isStationEnabled() {
        return hasFeature("isStationEnabled");
    }

    public static boolean isStealthOrTpms() {
        return hasFeature("isStealthOrTpms");
    }

    public static boolean isSupportVirtualImpactFeature() {
        return hasFeature("isSupportVirtualImpactFeature");
    }

    public static boolean isSwipeGestureSupported() {
        return hasFeature("isSwipeGestureSupported");
    }

    public static boolean isTablet() {
        // isTablet, isTabletMode, isTabletEdition, isTabletLayout, useTabletLayout and
        // isTabletSettingEnabled are six entries; none is worked out from the device's real screen
        // size.
        return hasFeature("isTablet");
    }

    public static boolean isTabletMode() {
        return hasFeature("isTabletMode");
    }

    public static boolean isTallScreen() {
        return hasFeature("isTallScreen");
    }

    public static boolean isTechDataVersion() {
        return hasFeature("isTechDataVersion");
    }

    public static boolean isTestMode() {
        // isTestMode, isTestServer and isTestEnvironment are separate names, so pointing at a test
        // server does not by itself turn on the test mode.
        return hasFeature("isTestMode");
    }

    public static boolean isThemedHome() {
        return hasFeature("isThemedHome");
    }

    public static boolean isThemedUi() {
        return hasFeature("isThemedUi");
    }

    public static boolean isThrottle() {
        return hasFeature("isThrottle");
    }

    public static boolean isThrottleEdition() {
        return hasFeature("isThrottleEdition");
    }

    public static boolean isTitleColorTheme() {
        return hasFeature("isTitleColorTheme");
    }

    public static boolean isTitleMenuDisabled() {
        return hasFeature("isTitleMenuDisabled");
    }

    public static boolean isTitleTabEdition() {
        return hasFeature("isTitleTabEdition");
    }

    public static boolean isTitleTabSelected() {
        return hasFeature("isTitleTabSelected");
    }

    public static boolean isTopButtonHidden() {
        return hasFeature("isTopButtonHidden");
    }

    public static boolean isTopLeftMenuHidden() {
        return hasFeature("isTopLeftMenuHidden");
    }

    public static boolean isTrial() {
        // isTrial, isTrialMode and isTrialVersion are three names. With an array that lists only
        // isTrialMode, isTrialMode() is true and isTrial() and isTrialVersion() are false.
        return hasFeature("isTrial");
    }

    public static boolean isTrialMode() {
        return hasFeature("isTrialMode");
    }

    public static boolean isTrialVersion() {
        return hasFeature("isTrialVersion");
    }

    public static boolean isUpperCaseEdition() {
        // isUpperCaseEdition and isUpperCaseStyle read different entries, so the two can differ
        // within one edition.
        return hasFeature("isUpperCaseEdition");
    }

    public static boolean isUpperCaseStyle() {
        return hasFeature("isUpperCaseStyle");
    }

    public static boolean isUsBrandEdition() {
        return hasFeature("isUsBrandEdition");
    }

    public static boolean isUsDealerEdition() {
        return hasFeature("isUsDealerEdition");
    }

    public static boolean isUsEdition() {
        // isUsEdition, isUsBrandEdition, isUsDealerEdition, isUsReportStyle and isUsTitleMode are
        // independent; listing isUsEdition does not change the report style or title flags.
        return hasFeature("isUsEdition");
    }

    public static boolean isUsageTipDisabled() {
        return hasFeature("isUsageTipDisabled");
    }

    public static boolean isVariantS() {
        return hasFeature("isVariantS");
    }

    public static boolean isVariantT() {
        return hasFeature("isVariantT");
    }

    public static boolean isVirtualImpactLite() {
        return hasFeature("isVirtualImpactLite");
    }

    public static boolean isWatchCar() {
        return hasFeature("isWatchCar");
    }

    public static boolean isWebMode() {
        // isWebMode and the web-remote names (isWebRemoteAssistEnabled, isWebRemoteRestricted,
        // isWebRemoteEnabled) are separate entries, and the restricted flag does not switch the
        // others off here.
        return hasFeature("isWebMode");
    }

    public static boolean isWebRemoteAssistEnabled() {
        return hasFeature("isWebRemoteAssistEnabled");
    }

    public static boolean isWebRemoteRestricted() {
        return hasFeature("isWebRemoteRestricted");
    }

    public static boolean isWhiteTextTheme() {
        return hasFeature("isWhiteTextTheme");
    }

    public static boolean isWholePro() {
        return hasFeature("isWholePro");
    }

    public static boolean isWideGridLayout() {
        return hasFeature("isWideGridLayout");
    }

    public static boolean isWideLayout() {
        return hasFeature("isWideLayout");
    }

    public static boolean isXPad1001C() {
        return hasFeature("isXPad1001C");
    }

    public static boolean keepsTitleBar() {
        return hasFeature("keepsTitleBar");
    }

    public static boolean needsEditionSetup() {
        return hasFeature("needsEditionSetup");
    }

    public static boolean needsRefresh() {
        return hasFeature("needsRefresh");
    }

    public static boolean showProductsPage() {
        return hasFeature("showProductsPage");
    }

    public static boolean useIconTint() {
        return hasFeature("useIconTint");
    }

    public static boolean useNewReportPage() {
        return hasFeature("useNewReportPage");
    }

    public static boolean useSystemBrowser() {
        return hasFeature("useSystemBrowser");
    }

    /** Flags under the names some callers give them. */
    public static boolean getContextForTips() {
        // Despite the getContext prefix, these two take no arguments and return a boolean flag;
        // they supply no Context and only report whether the array lists getContextForTips or
        // getContextForSoftPath.
        return hasFeature("getContextForTips");
    }

    public static boolean getContextForSoftPath() {
        return hasFeature("getContextForSoftPath");
    }

    public static boolean isLocked() {
        // isLocked and isLockedScreen are two entries; listing one does not set the other.
        return hasFeature("isLocked");
    }

    /** "true" when reports may be shared from this edition. */
    public static String getShareEnabled() {
        // String.valueOf turns the boolean into the text "true" or "false", so a caller comparing
        // strings gets "false" whenever shareEnabled is not listed, including before onCreate.
        return String.valueOf(hasFeature("shareEnabled"));
    }

    public static boolean isLoggedIn() {
        // Not an edition flag: it asks PermissionUtils about the account, and while instance is
        // still null it answers false without calling PermissionUtils.
        return instance != null && PermissionUtils.isLoggedIn(instance);
    }

    public static String getAppPackageName() {
        // An empty string, not null, before onCreate; afterwards the package name of the running
        // application.
        return instance == null ? "" : instance.getPackageName();
    }

    /** The class name of the home page: a secondary homepage when one is set, else HomePageActivityNew. */
    public static String getHomePageName() {
        // The stored secondary_homepage preference takes priority over the default page. A call
        // before onCreate, or an empty stored value, gives the empty string and so falls back to
        // HomePageActivityNew; any non-empty stored class name is returned unchanged, without a
        // check that the class exists.
        String page = instance == null ? "" : PreferenceStore.getInstance(instance).getString("secondary_homepage");
        return page.isEmpty() ? "com.renvenix.x431pro.activity.HomePageActivityNew" : page;
    }

    /** The id of the button of the home tab of MainActivity. */
    public static int getHomeTab() {
        // The same resource id every time; it depends neither on the edition set nor on whether
        // onCreate has run.
        return R.id.btn_home;
    }

    public static boolean checksSerialForTopology() {
        // checksSerialForTopology and usesSerialTopology are separate names, so checking the
        // serial number and using it for the topology are switched on one at a time.
        return hasFeature("checksSerialForTopology");
    }

    public static boolean enterDiagnose() {
        return hasFeature("enterDiagnose");
    }

    public static boolean is8504App() {
        return hasFeature("is8504App");
    }

    public static boolean isAdaptiveTextEdition() {
        return hasFeature("isAdaptiveTextEdition");
    }

    public static boolean isAdasEntryHidden() {
        // Reads only isAdasEntryHidden; isAdasCloudDisabled is a separate entry with its own
        // answer.
        return hasFeature("isAdasEntryHidden");
    }

    public static boolean isAltCommonlyIconEdition() {
        return hasFeature("isAltCommonlyIconEdition");
    }

    public static boolean isAltResetIconEdition() {
        return hasFeature("isAltResetIconEdition");
    }

    public static boolean isAltThemedEdition() {
        return hasFeature("isAltThemedEdition");
    }

    public static boolean isAustriaObdEnabled() {
        return hasFeature("isAustriaObdEnabled");
    }

    public static boolean isAutoSelectEnabled() {
        // isAutoSelectEnabled and isAutoSelectSupported are independent: an array can mark support
        // without turning the option on.
        return hasFeature("isAutoSelectEnabled");
    }

    public static boolean isAutoSelectSupported() {
        return hasFeature("isAutoSelectSupported");
    }

    public static boolean isBatteryMode() {
        // The battery names (isBatteryMode, isBatteryTestEnabled, isBatteryTester,
        // isBatteryEdition, isBatteryRecordEnabled) are five entries, and none is derived from
        // another.
        return hasFeature("isBatteryMode");
    }

    public static boolean isBatteryTestEnabled() {
        return hasFeature("isBatteryTestEnabled");
    }

    public static boolean isBatteryTester() {
        return hasFeature("isBatteryTester");
    }

    // shellB: edition flags the data, report and black-box pages read
    public static boolean hidesBatteryAndScope() {
        // One entry covers both the battery and the scope here; nothing splits it into two
        // answers.
        return hasFeature("hidesBatteryAndScope");
    }

    public static boolean isBottomMode() {
        return hasFeature("isBottomMode");
    }

    public static boolean isAlternateDialogStyle() {
        return hasFeature("isAlternateDialogStyle");
    }
    // shellB end

    public static boolean isBlueTextEdition() {
        return hasFeature("isBlueTextEdition");
    }

    public static boolean isBskEdition() {
        return hasFeature("isBskEdition");
    }

    public static boolean isBskProduct() {
        return hasFeature("isBskProduct");
    }

    public static boolean isClassicWhiteTheme() {
        return hasFeature("isClassicWhiteTheme");
    }

    public static boolean isCompactDevice() {
        return hasFeature("isCompactDevice");
    }

    public static boolean isCompactEdition() {
        return hasFeature("isCompactEdition");
    }

    public static boolean isCompactPhoneEdition() {
        return hasFeature("isCompactPhoneEdition");
    }

    public static boolean isCompactScreen() {
        return hasFeature("isCompactScreen");
    }

    public static boolean isCustomizedEdition() {
        return hasFeature("isCustomizedEdition");
    }

    public static boolean isDarkMainTheme() {
        return hasFeature("isDarkMainTheme");
    }

    public static boolean isDarkTheme() {
        return hasFeature("isDarkTheme");
    }

    public static boolean isDeviceDocApp() {
        return hasFeature("isDeviceDocApp");
    }

    public static boolean isDiagnoseMode() {
        return hasFeature("isDiagnoseMode");
    }

    public static boolean isDirectEnterEnabled() {
        return hasFeature("isDirectEnterEnabled");
    }

    public static boolean isDoIpLineDisabled() {
        return hasFeature("isDoIpLineDisabled");
    }

    public static boolean isEliteEdition() {
        // isEliteEdition, isMasterEdition, isPlusEdition and isFullEdition are separate names with
        // no ranking between them in this class.
        return hasFeature("isEliteEdition");
    }

    public static boolean isErpManualApp() {
        return hasFeature("isErpManualApp");
    }

    public static boolean isEuroApp() {
        return hasFeature("isEuroApp");
    }

    public static boolean isFSeriesApp() {
        return hasFeature("isFSeriesApp");
    }

    public static boolean isFeatureConfigEnabled() {
        return hasFeature("isFeatureConfigEnabled");
    }

    public static boolean isFullEdition() {
        // isFullEdition, isFullVersion and isFullToolEdition answer independently; none of them is
        // the negation of a lite flag.
        return hasFeature("isFullEdition");
    }

    public static boolean isGifLoadingStyle() {
        return hasFeature("isGifLoadingStyle");
    }

    /** The examine (inspection app) mode: the emission check hands back to the examine app. */
    public static boolean isExamineMode() {
        return hasFeature("isExamineMode");
    }

    /** Numbered page titles (1-5) on the emission check instead of names. */
    public static boolean isNumberedTabMode() {
        return hasFeature("isNumberedTabMode");
    }

    /** The emission check offers its data stream button. */
    public static boolean hasDataStreamButton() {
        return hasFeature("hasDataStreamButton");
    }

    /** The restricted (service session) mode: leaving asks first and ends the session. */
    public static boolean isRestrictedMode() {
        // isRestrictedMode, isRestrictedEdition, isProgrammingRestricted and isUnrestrictedEdition
        // are four entries; nothing here stops both a restricted and the unrestricted name from
        // being listed.
        return hasFeature("isRestrictedMode");
    }

    /** HD ECU data online: the data save/search page's "mine" tab and its cloud copies. */
    public static boolean isEcuDataEnabled() {
        return hasFeature("isEcuDataEnabled");
    }

    public static boolean isHeavyDutyEdition() {
        return hasFeature("isHeavyDutyEdition");
    }

    public static boolean isHeavyEdition() {
        return hasFeature("isHeavyEdition");
    }

    public static boolean isHideTpms() {
        // isHideTpms and isTpmsHidden further down are two spellings of separate entries; listing
        // one leaves the other false.
        return hasFeature("isHideTpms");
    }

    public static boolean isHomeExitMode() {
        return hasFeature("isHomeExitMode");
    }

    public static boolean isIwallDarkTheme() {
        return hasFeature("isIwallDarkTheme");
    }

    public static boolean isIwallTheme() {
        return hasFeature("isIwallTheme");
    }

    public static boolean isKeyNavigation() {
        return hasFeature("isKeyNavigation");
    }

    public static boolean isLearnStateEdition() {
        return hasFeature("isLearnStateEdition");
    }

    public static boolean isLightUiEdition() {
        return hasFeature("isLightUiEdition");
    }

    public static boolean isMStationEnabled() {
        return hasFeature("isMStationEnabled");
    }

    public static boolean isMasterEdition() {
        return hasFeature("isMasterEdition");
    }

    public static boolean isMatcoEdition() {
        return hasFeature("isMatcoEdition");
    }

    public static boolean isMaxFixEdition() {
        return hasFeature("isMaxFixEdition");
    }

    public static boolean isMdmax4() {
        return hasFeature("isMdmax4");
    }

    public static boolean isMdmax5() {
        return hasFeature("isMdmax5");
    }

    public static boolean isMdmaxFlex() {
        return hasFeature("isMdmaxFlex");
    }

    public static boolean isMdmaxLite() {
        return hasFeature("isMdmaxLite");
    }

    public static boolean isMdmaxProHd() {
        return hasFeature("isMdmaxProHd");
    }

    public static boolean isMediumTextEdition() {
        return hasFeature("isMediumTextEdition");
    }

    public static boolean isMm5Edition() {
        // isMm5Edition, isMm5 and isMm5Product are three separate names.
        return hasFeature("isMm5Edition");
    }

    public static boolean isMultiSelectEdition() {
        return hasFeature("isMultiSelectEdition");
    }

    public static boolean isNewEnergyLabelHidden() {
        return hasFeature("isNewEnergyLabelHidden");
    }

    public static boolean isObfcmEnabled() {
        return hasFeature("isObfcmEnabled");
    }

    public static boolean isOnlineEdition() {
        return hasFeature("isOnlineEdition");
    }

    public static boolean isPadProEdition() {
        return hasFeature("isPadProEdition");
    }

    public static boolean isPartnerEdition() {
        return hasFeature("isPartnerEdition");
    }

    public static boolean isPhoenixDevice() {
        return hasFeature("isPhoenixDevice");
    }

    public static boolean isPhoenixVersion() {
        return hasFeature("isPhoenixVersion");
    }

    public static boolean isPlainPlaceholderEdition() {
        return hasFeature("isPlainPlaceholderEdition");
    }

    public static boolean isPlateSupported() {
        return hasFeature("isPlateSupported");
    }

    public static boolean isPlusEdition() {
        return hasFeature("isPlusEdition");
    }

    public static boolean isPro3sApp() {
        // isPro3sApp, isPro5App, isV2App, isV3OrV4App and isV4Series each match one entry;
        // isV4Series is not worked out from isV3OrV4App.
        return hasFeature("isPro3sApp");
    }

    public static boolean isPro5App() {
        return hasFeature("isPro5App");
    }

    public static boolean isProEdition() {
        return hasFeature("isProEdition");
    }

    public static boolean isProgrammingRestricted() {
        return hasFeature("isProgrammingRestricted");
    }

    public static boolean isRegularTextEdition() {
        return hasFeature("isRegularTextEdition");
    }

    public static boolean isResetEdition() {
        // isResetEdition, isResetIconEdition, isSimpleResetEdition and isResetServerEdition are
        // independent; the simple variant does not imply the base name.
        return hasFeature("isResetEdition");
    }

    public static boolean isResetIconEdition() {
        return hasFeature("isResetIconEdition");
    }

    public static boolean isResetServerEdition() {
        return hasFeature("isResetServerEdition");
    }

    public static boolean isRestrictedEdition() {
        return hasFeature("isRestrictedEdition");
    }

    public static boolean isScanIconEdition() {
        return hasFeature("isScanIconEdition");
    }

    public static boolean isSettingStyleItems() {
        return hasFeature("isSettingStyleItems");
    }

    public static boolean isShadeFontTheme() {
        return hasFeature("isShadeFontTheme");
    }

    public static boolean isSimpleResetEdition() {
        return hasFeature("isSimpleResetEdition");
    }

    public static boolean isSingleScreen() {
        return hasFeature("isSingleScreen");
    }

    public static boolean isSmallHkTextEdition() {
        return hasFeature("isSmallHkTextEdition");
    }

    public static boolean isSpanishEdition() {
        return hasFeature("isSpanishEdition");
    }

    public static boolean isStandardBackgroundEdition() {
        return hasFeature("isStandardBackgroundEdition");
    }

    public static boolean isStartButtonReserved() {
        return hasFeature("isStartButtonReserved");
    }

    public static boolean isStrictVinCheck() {
        return hasFeature("isStrictVinCheck");
    }

    public static boolean isThemeVersion() {
        return hasFeature("isThemeVersion");
    }

    public static boolean isThemedEdition() {
        return hasFeature("isThemedEdition");
    }

    public static boolean isTpmsHidden() {
        return hasFeature("isTpmsHidden");
    }

    public static boolean isUnrestrictedEdition() {
        return hasFeature("isUnrestrictedEdition");
    }

    public static boolean isV2App() {
        return hasFeature("isV2App");
    }

    public static boolean isV3OrV4App() {
        return hasFeature("isV3OrV4App");
    }

    public static boolean isV4Series() {
        return hasFeature("isV4Series");
    }

    public static boolean isVendorLabelHidden() {
        return hasFeature("isVendorLabelHidden");
    }

    public static boolean isWideScreenEdition() {
        return hasFeature("isWideScreenEdition");
    }

    public static boolean keepProgressBackground() {
        return hasFeature("keepProgressBackground");
    }

    public static boolean shouldReturnHome() {
        return hasFeature("shouldReturnHome");
    }

    public static boolean skipsSysFunSrvConfig() {
        return hasFeature("skipsSysFunSrvConfig");
    }

    public static boolean supportsTitleBarStyle() {
        return hasFeature("supportsTitleBarStyle");
    }

    public static boolean useCustomDialogHead() {
        return hasFeature("useCustomDialogHead");
    }

    public static boolean useGrayNegativeButton() {
        return hasFeature("useGrayNegativeButton");
    }

    public static boolean useHdButtonStyle() {
        return hasFeature("useHdButtonStyle");
    }

    public static boolean useLiteLayout() {
        return hasFeature("useLiteLayout");
    }

    public static boolean useShadeTheme() {
        return hasFeature("useShadeTheme");
    }

    public static boolean useTabletLayout() {
        return hasFeature("useTabletLayout");
    }

    public static boolean useTitleButtonLayout() {
        return hasFeature("useTitleButtonLayout");
    }

    public static boolean useWhiteNegativeText() {
        return hasFeature("useWhiteNegativeText");
    }

    public static boolean usesSerialTopology() {
        return hasFeature("usesSerialTopology");
    }

    /** The fragment (and diagnose type tag) of the main vehicle picker of this edition. */
    public static String getDiagFragmentName() {
        // Before onCreate the resource cannot be read, so the constant below is returned.
        // Afterwards the edition's main_diagnose_fragment string is used, even when it differs
        // from that constant.
        return instance != null ? instance.getString(R.string.main_diagnose_fragment) : MAIN_DIAGNOSE_FRAGMENT;
    }

    /**
     * Used only as the fallback for calls that come before onCreate.
     */
    private static final String MAIN_DIAGNOSE_FRAGMENT = "com.renvenix.x431pro.activity.diagnose.CarIconFragmentForAll";

    /** The typeface of the vehicle names on the picker; null keeps the default. */
    public static android.graphics.Typeface carTypeface;

    public static boolean isCaptchaActivation() {
        // Reads only isCaptchaActivation; the always-true isLicenseRequired has no bearing on it.
        return hasFeature("isCaptchaActivation");
    }

    public static boolean isImmersive() {
        // isImmersive and isImmersiveMode further down are separate entries, so an edition must
        // list the spelling each screen asks for.
        return hasFeature("isImmersive");
    }

    public static boolean isSpecialMode() {
        return hasFeature("isSpecialMode");
    }

    public static boolean isRegistMode() {
        return hasFeature("isRegistMode");
    }

    public static boolean needAdjustWindow() {
        return hasFeature("needAdjustWindow");
    }

    public static boolean isCustomUiEdition() {
        return hasFeature("isCustomUiEdition");
    }

    public static boolean isConfigSoftEnabled() {
        return hasFeature("isConfigSoftEnabled");
    }

    public static boolean shouldHideHead() {
        return hasFeature("shouldHideHead");
    }

    public static boolean isTabMode() {
        return hasFeature("isTabMode");
    }

    public static boolean isPaymentDisabled() {
        // isPaymentDisabled and isPayDisabled are separate names, as are isPurchaseEnabled and
        // isPurchased. None is derived from another, and none of them reads storeFlag.
        return hasFeature("isPaymentDisabled");
    }

    public static boolean isPriceDisplayEnabled() {
        return hasFeature("isPriceDisplayEnabled");
    }

    public static boolean isAlternateTheme() {
        return hasFeature("isAlternateTheme");
    }

    public static boolean isMaxVersion() {
        return hasFeature("isMaxVersion");
    }

    public static boolean isDirectUpgrade() {
        return hasFeature("isDirectUpgrade");
    }

    public static boolean isRightSideLayout() {
        return hasFeature("isRightSideLayout");
    }

    public static boolean isLoginExempt() {
        return hasFeature("isLoginExempt");
    }

    public static boolean isPurchaseEnabled() {
        return hasFeature("isPurchaseEnabled");
    }

    public static boolean isSwapButtons() {
        return hasFeature("isSwapButtons");
    }

    public static boolean isDiagnosticMode() {
        return hasFeature("isDiagnosticMode");
    }

    public static boolean isSerialRefreshDisabled() {
        return hasFeature("isSerialRefreshDisabled");
    }

    public static boolean isCacheMode() {
        return hasFeature("isCacheMode");
    }

    public static boolean isMatcoTheme() {
        return hasFeature("isMatcoTheme");
    }

    public static boolean isNoDividerStyle() {
        return hasFeature("isNoDividerStyle");
    }

    public static boolean isMatcoFocusStyle() {
        return hasFeature("isMatcoFocusStyle");
    }

    public static boolean isDividerHidden() {
        return hasFeature("isDividerHidden");
    }

    public static boolean isMatco() {
        return hasFeature("isMatco");
    }

    public static boolean isAltTheme() {
        return hasFeature("isAltTheme");
    }

    public static boolean isPayDisabled() {
        return hasFeature("isPayDisabled");
    }

    public static boolean isBottomRightHidden() {
        return hasFeature("isBottomRightHidden");
    }

    public static boolean hasDownloadedPage() {
        // hasDownloadedPage and hasExpiredPage are separate entries; isExpiredDownloadEnabled is a
        // third, independent name.
        return hasFeature("hasDownloadedPage");
    }

    public static boolean hasExpiredPage() {
        return hasFeature("hasExpiredPage");
    }

    public static boolean isDayCountPrompt() {
        return hasFeature("isDayCountPrompt");
    }

    public static boolean isHighlightEnabled() {
        return hasFeature("isHighlightEnabled");
    }

    public static boolean isMatcoStyle() {
        return hasFeature("isMatcoStyle");
    }

    public static boolean isTSeries() {
        return hasFeature("isTSeries");
    }

    public static boolean hasCarProblemTab() {
        return hasFeature("hasCarProblemTab");
    }

    public static boolean hasParticleSoftTab() {
        return hasFeature("hasParticleSoftTab");
    }

    public static boolean showMainSoftUpdate() {
        return hasFeature("showMainSoftUpdate");
    }

    public static boolean shouldSelectTitleTabs() {
        return hasFeature("shouldSelectTitleTabs");
    }

    public static boolean hasOwnTabBackground() {
        return hasFeature("hasOwnTabBackground");
    }

    public static boolean useCommonTextSize() {
        return hasFeature("useCommonTextSize");
    }

    public static boolean isAutoDownloadMode() {
        return hasFeature("isAutoDownloadMode");
    }

    public static boolean isTokenMode() {
        // The one name that setTokenEnabled adds or removes at run time, so unlike most flags it
        // can change after start-up. isTokenLogin, the next method, is a separate name that
        // setTokenEnabled leaves alone.
        return hasFeature("isTokenMode");
    }

    public static boolean isTokenLogin() {
        return hasFeature("isTokenLogin");
    }

    public static boolean useSecondarySearchBox() {
        // The search-box names (useSecondarySearchBox, useInflatedSearchBox, isNarrowSearchBox,
        // isCompactSearchBox, isBlackSearchText) are independent, so the code allows several at
        // once.
        return hasFeature("useSecondarySearchBox");
    }

    public static boolean isSelectAllFirst() {
        return hasFeature("isSelectAllFirst");
    }

    public static boolean useInflatedSearchBox() {
        return hasFeature("useInflatedSearchBox");
    }

    public static boolean isNarrowSearchBox() {
        return hasFeature("isNarrowSearchBox");
    }

    public static boolean isCompactSearchBox() {
        return hasFeature("isCompactSearchBox");
    }

    public static boolean isBlackSearchText() {
        return hasFeature("isBlackSearchText");
    }

    public static boolean hasCloudTab() {
        // hasCloudTab and isCacheTabEnabled, like hasExtraTab and isExtraTabEnabled, are pairs of
        // different entries, and neither member of a pair implies the other.
        return hasFeature("hasCloudTab");
    }

    public static boolean hasExtraTab() {
        return hasFeature("hasExtraTab");
    }

    public static boolean dismissOnHomeKey() {
        return hasFeature("dismissOnHomeKey");
    }

    public static boolean supportsMulodo() {
        return hasFeature("supportsMulodo");
    }

    public static boolean isBuyOrderEnabled() {
        return hasFeature("isBuyOrderEnabled");
    }

    public static boolean isBrandEdition() {
        return hasFeature("isBrandEdition");
    }

    public static boolean isAltTitleEdition() {
        return hasFeature("isAltTitleEdition");
    }

    public static boolean isCompactBottomMenu() {
        return hasFeature("isCompactBottomMenu");
    }

    public static boolean isCacheTabEnabled() {
        return hasFeature("isCacheTabEnabled");
    }

    public static boolean isExtraTabEnabled() {
        return hasFeature("isExtraTabEnabled");
    }

    public static boolean isOemStyle() {
        return hasFeature("isOemStyle");
    }

    public static boolean isLicenseCheckEnabled() {
        // An ordinary listed flag, unlike isLicenseRequired, which answers true whatever the array
        // holds.
        return hasFeature("isLicenseCheckEnabled");
    }

    public static boolean isPartnerLayout() {
        return hasFeature("isPartnerLayout");
    }

    public static boolean isOemAltLayout() {
        return hasFeature("isOemAltLayout");
    }

    public static boolean isCustomLayout() {
        return hasFeature("isCustomLayout");
    }

    public static boolean isSearchFilterEnabled() {
        return hasFeature("isSearchFilterEnabled");
    }

    public static boolean isDialogAutoDismiss() {
        return hasFeature("isDialogAutoDismiss");
    }

    public static boolean isMultiWindowEnabled() {
        return hasFeature("isMultiWindowEnabled");
    }

    public static boolean isTabletLayout() {
        return hasFeature("isTabletLayout");
    }

    /** The shop setting the cloud hands over: "true" opens the purchase pages of the shop. */
    public static String storeFlag;

    public static boolean isOemVersion() {
        return hasFeature("isOemVersion");
    }

    public static boolean isSpanishVersion() {
        return hasFeature("isSpanishVersion");
    }

    public static boolean isSpecialRegion() {
        return hasFeature("isSpecialRegion");
    }

    public static boolean isPurchased() {
        return hasFeature("isPurchased");
    }

    public static boolean isLockedScreen() {
        return hasFeature("isLockedScreen");
    }

    public static boolean isFullVersion() {
        return hasFeature("isFullVersion");
    }

    public static boolean isCarVersion() {
        return hasFeature("isCarVersion");
    }

    public static boolean isExpiredDownloadEnabled() {
        return hasFeature("isExpiredDownloadEnabled");
    }

    public static boolean isSortedDownloadList() {
        return hasFeature("isSortedDownloadList");
    }

    public static boolean usePublicPlatform() {
        return hasFeature("usePublicPlatform");
    }

    public static boolean useAlternateServer() {
        return hasFeature("useAlternateServer");
    }

    public static boolean isBatteryEdition() {
        // The product-line names in this run (isBatteryEdition, isChargerEdition, isTruckEdition,
        // isEvEdition, isSensorEdition, isScopeEdition and the rest) are not exclusive; each
        // answers from its own entry.
        return hasFeature("isBatteryEdition");
    }

    public static boolean isChargerEdition() {
        return hasFeature("isChargerEdition");
    }

    public static boolean isDiagOnlyEdition() {
        return hasFeature("isDiagOnlyEdition");
    }

    public static boolean isTruckEdition() {
        return hasFeature("isTruckEdition");
    }

    public static boolean isEvEdition() {
        return hasFeature("isEvEdition");
    }

    public static boolean isSensorEdition() {
        return hasFeature("isSensorEdition");
    }

    public static boolean isFullToolEdition() {
        return hasFeature("isFullToolEdition");
    }

    public static boolean isLiteToolEdition() {
        return hasFeature("isLiteToolEdition");
    }

    public static boolean isScopeEdition() {
        return hasFeature("isScopeEdition");
    }

    public static boolean isPadVLite() {
        return hasFeature("isPadVLite");
    }

    public static boolean isCollisionEdition() {
        return hasFeature("isCollisionEdition");
    }

    public static boolean isMiniEdition() {
        return hasFeature("isMiniEdition");
    }

    public static boolean isTabletEdition() {
        return hasFeature("isTabletEdition");
    }

    public static boolean isOscilloscopeEdition() {
        return hasFeature("isOscilloscopeEdition");
    }

    public static boolean hasSystemFunctions() {
        return hasFeature("hasSystemFunctions");
    }

    public static boolean isOfflineEdition() {
        return hasFeature("isOfflineEdition");
    }

    public static boolean isLiteDevice() {
        return hasFeature("isLiteDevice");
    }

    public static boolean supportsTireTreadExaminer(Context arg0, String arg1) {
        // Both parameters are ignored. The answer depends only on whether
        // supportsTireTreadExaminer is listed, so any Context and string, null included, give the
        // same result.
        return hasFeature("supportsTireTreadExaminer");
    }

    public static boolean requiresMulodo() {
        return hasFeature("requiresMulodo");
    }

    public static boolean useScopeV2() {
        return hasFeature("useScopeV2");
    }

    public static boolean useTwoChannelTools() {
        return hasFeature("useTwoChannelTools");
    }

    public static boolean isPadVFamily() {
        return hasFeature("isPadVFamily");
    }

    public static boolean isStationMode() {
        return hasFeature("isStationMode");
    }

    public static boolean isTestEnvironment() {
        return hasFeature("isTestEnvironment");
    }

    public static boolean isLatestVersionOnly() {
        return hasFeature("isLatestVersionOnly");
    }

    public static boolean isLargeTextTheme() {
        return hasFeature("isLargeTextTheme");
    }

    // ---- flags of the personal centre, settings and feedback screens

    public static boolean isBindingEnabled() {
        return hasFeature("isBindingEnabled");
    }

    public static boolean isCarIconClearSupported() {
        return hasFeature("isCarIconClearSupported");
    }

    public static boolean isCardOrderHidden() {
        return hasFeature("isCardOrderHidden");
    }

    public static boolean isCommunicationSettingEnabled() {
        return hasFeature("isCommunicationSettingEnabled");
    }

    public static boolean isCustomEdition() {
        return hasFeature("isCustomEdition");
    }

    public static boolean isDefaultTheme() {
        return hasFeature("isDefaultTheme");
    }

    public static boolean isDemoMode() {
        // isDemoMode and isDemoTipEnabled are separate names; the demo tip can be listed without
        // demo mode.
        return hasFeature("isDemoMode");
    }

    public static boolean isDownloadSystemFix() {
        return hasFeature("isDownloadSystemFix");
    }

    public static boolean isFullScreenMode() {
        return hasFeature("isFullScreenMode");
    }

    public static boolean isMergeReportEnabled() {
        return hasFeature("isMergeReportEnabled");
    }

    public static boolean isMotorFixEnabled() {
        return hasFeature("isMotorFixEnabled");
    }

    public static boolean isMyOrderDisabled() {
        return hasFeature("isMyOrderDisabled");
    }

    public static boolean isOpenDiag() {
        return hasFeature("isOpenDiag");
    }

    public static boolean isOptionalFieldShown() {
        return hasFeature("isOptionalFieldShown");
    }

    public static boolean isReportDisabled() {
        return hasFeature("isReportDisabled");
    }

    public static boolean isSerialOnlyMode() {
        return hasFeature("isSerialOnlyMode");
    }

    public static boolean isSettingHidden() {
        return hasFeature("isSettingHidden");
    }

    public static boolean isSimpleUiMode() {
        return hasFeature("isSimpleUiMode");
    }

    public static boolean isStoreSettingHidden() {
        return hasFeature("isStoreSettingHidden");
    }

    public static boolean isTabletSettingEnabled() {
        return hasFeature("isTabletSettingEnabled");
    }

    public static boolean isTestServer() {
        return hasFeature("isTestServer");
    }

    public static boolean isThemeBackgroundSupported() {
        return hasFeature("isThemeBackgroundSupported");
    }

    public static boolean isTopdonBrand() {
        return hasFeature("isTopdonBrand");
    }

    public static boolean isVciDevice() {
        return hasFeature("isVciDevice");
    }

    public static boolean isVciManagementEnabled() {
        return hasFeature("isVciManagementEnabled");
    }

    public static boolean isVciManagementMode() {
        return hasFeature("isVciManagementMode");
    }

    public static boolean shouldApplyDeviceConfig() {
        return hasFeature("shouldApplyDeviceConfig");
    }

    public static boolean shouldKillProcess() {
        // Only reports whether shouldKillProcess is listed; this method does not stop or signal
        // anything itself.
        return hasFeature("shouldKillProcess");
    }

    public static boolean hidesReportSubtitle() {
        return hasFeature("hidesReportSubtitle");
    }

    public static boolean isAdasCloudDisabled() {
        return hasFeature("isAdasCloudDisabled");
    }

    public static boolean isAltLayoutEdition() {
        return hasFeature("isAltLayoutEdition");
    }

    public static boolean isAltUi() {
        return hasFeature("isAltUi");
    }

    public static boolean isAttrThemeEdition() {
        return hasFeature("isAttrThemeEdition");
    }

    public static boolean isAutoDetectVersion() {
        return hasFeature("isAutoDetectVersion");
    }

    public static boolean isAutoReportEdition() {
        return hasFeature("isAutoReportEdition");
    }

    public static boolean isAutoSaveEdition() {
        return hasFeature("isAutoSaveEdition");
    }

    public static boolean isBackgroundThemeEdition() {
        return hasFeature("isBackgroundThemeEdition");
    }

    public static boolean isBackgroundThemed() {
        return hasFeature("isBackgroundThemed");
    }

    public static boolean isCarFunctionCheck() {
        return hasFeature("isCarFunctionCheck");
    }

    public static boolean isConditionMode() {
        return hasFeature("isConditionMode");
    }

    public static boolean isCustomThemed() {
        return hasFeature("isCustomThemed");
    }

    public static boolean isEmailShareMode() {
        return hasFeature("isEmailShareMode");
    }

    public static boolean isExitConfirmEnabled() {
        return hasFeature("isExitConfirmEnabled");
    }

    public static boolean isExternalVinDevice() {
        return hasFeature("isExternalVinDevice");
    }

    public static boolean isFinishOnHomeKey() {
        return hasFeature("isFinishOnHomeKey");
    }

    public static boolean isFiveColumnEdition() {
        return hasFeature("isFiveColumnEdition");
    }

    public static boolean isFixedGridEdition() {
        return hasFeature("isFixedGridEdition");
    }

    public static boolean isHdEdition() {
        return hasFeature("isHdEdition");
    }

    public static boolean isHttm() {
        return hasFeature("isHttm");
    }

    public static boolean isIconThemed() {
        return hasFeature("isIconThemed");
    }

    public static boolean isImmersiveMode() {
        // Separate from isImmersive above: listing isImmersiveMode leaves isImmersive() false.
        return hasFeature("isImmersiveMode");
    }

    public static boolean isLianchiHttm() {
        return hasFeature("isLianchiHttm");
    }

    public static boolean isLightTitleTheme() {
        return hasFeature("isLightTitleTheme");
    }

    public static boolean isLocalSearch() {
        return hasFeature("isLocalSearch");
    }

    public static boolean isMax() {
        // isMax is matched on its own; an array with isMaxHd or isMaxEdition but without isMax
        // makes this false.
        return hasFeature("isMax");
    }

    public static boolean isMaxHd() {
        return hasFeature("isMaxHd");
    }

    public static boolean isMaxHdEdition() {
        return hasFeature("isMaxHdEdition");
    }

    public static boolean isMm5() {
        return hasFeature("isMm5");
    }

    public static boolean isMm5Product() {
        return hasFeature("isMm5Product");
    }

    public static boolean isNarrowEdition() {
        return hasFeature("isNarrowEdition");
    }

    public static boolean isNeutralEdition() {
        return hasFeature("isNeutralEdition");
    }

    public static boolean isNewReadinessStyle() {
        return hasFeature("isNewReadinessStyle");
    }

    public static boolean isNoCarFunctionCheck() {
        return hasFeature("isNoCarFunctionCheck");
    }

    public static boolean isPadCompactEdition() {
        return hasFeature("isPadCompactEdition");
    }

    public static boolean isPadLayout() {
        return hasFeature("isPadLayout");
    }

    public static boolean isPaxEdition() {
        return hasFeature("isPaxEdition");
    }

    public static boolean isQuickDiagnoseHidden() {
        return hasFeature("isQuickDiagnoseHidden");
    }

    public static boolean isRemoveOnlyEdition() {
        return hasFeature("isRemoveOnlyEdition");
    }

    public static boolean isSelectSoftOnFail() {
        return hasFeature("isSelectSoftOnFail");
    }

    public static boolean isSkinThemeEdition() {
        return hasFeature("isSkinThemeEdition");
    }

    public static boolean isSmallPortraitDevice() {
        return hasFeature("isSmallPortraitDevice");
    }

    public static boolean isSmallTextEdition() {
        return hasFeature("isSmallTextEdition");
    }

    public static boolean isSyteVex() {
        return hasFeature("isSyteVex");
    }

    /** The user may switch the theme of the TPMS pages (feature isThemeSwitchable)... */
    public static boolean isThemeSwitchable() {
        // Reads only isThemeSwitchable and does not consult isFixedTheme. An edition listing both
        // gets true here and true from isFixedTheme, so combining them is up to the caller.
        return hasFeature("isThemeSwitchable");
    }

    /** ...unless the edition fixes it (feature isFixedTheme). */
    public static boolean isFixedTheme() {
        return hasFeature("isFixedTheme");
    }

    public static boolean isSyteVexDevice() {
        return hasFeature("isSyteVexDevice");
    }

    public static boolean isSyteVexEdition() {
        return hasFeature("isSyteVexEdition");
    }

    public static boolean isTboxEdition() {
        return hasFeature("isTboxEdition");
    }

    public static boolean isTextThemed() {
        return hasFeature("isTextThemed");
    }

    public static boolean isThemedBackground() {
        return hasFeature("isThemedBackground");
    }

    public static boolean isThemedLiteEdition() {
        return hasFeature("isThemedLiteEdition");
    }

    public static boolean isThemedOemEdition() {
        return hasFeature("isThemedOemEdition");
    }

    public static boolean isThemedPadEdition() {
        return hasFeature("isThemedPadEdition");
    }

    public static boolean isThemedVinScan() {
        return hasFeature("isThemedVinScan");
    }

    public static boolean isToolEdition() {
        return hasFeature("isToolEdition");
    }

    public static boolean isToolHomeEdition() {
        return hasFeature("isToolHomeEdition");
    }

    public static boolean isToolNewEdition() {
        return hasFeature("isToolNewEdition");
    }

    public static boolean isUsReportStyle() {
        return hasFeature("isUsReportStyle");
    }

    public static boolean isUsTitleMode() {
        return hasFeature("isUsTitleMode");
    }

    public static boolean isVendorEdition() {
        return hasFeature("isVendorEdition");
    }

    public static boolean isWhiteReportEdition() {
        return hasFeature("isWhiteReportEdition");
    }

    public static boolean isWhiteReportStyle() {
        return hasFeature("isWhiteReportStyle");
    }

    public static boolean isWhiteThemeEdition() {
        return hasFeature("isWhiteThemeEdition");
    }

    /** The licence is always checked: no edition setting turns the download of the licence off. */
    public static boolean isLicenseRequired() {
        // Returns true whether or not onCreate has run and whatever the edition set holds, so
        // refreshState and setTokenEnabled cannot change it.
        return true;
    }

    /** The launcher's page class, for a component that brings the program back to its start. */
    public static String getLauncherActivity() {
        // Taken from the class literal, so it needs no Context, works before onCreate and does not
        // depend on the edition set.
        return MainActivity.class.getName();
    }

    /** The typeface the software icons are labelled in, set by the page that loads it. */
    public static Typeface iconTypeface;

    /** Reads the edition settings again, so the flags answer from what the settings say now. */
    public static void refreshState() {
        // Does nothing before onCreate. Otherwise it rebuilds the set from the array alone, which
        // drops any run-time change from setTokenEnabled: after setTokenEnabled(true) on a build
        // whose array lacks isTokenMode, isTokenMode() is true until refreshState runs and false
        // after it.
        if (instance != null) {
            features = new HashSet<>(Arrays.asList(instance.getResources().getStringArray(R.array.edition_features)));
        }
    }

    // Flags of the vehicle pickers (c2).
    public static boolean isAppNameTitle() {
        // The picker flags in this run read the names they are called by, like the rest;
        // isSimpleTitle, isTitleHidden and isAppNameTitle are three separate entries.
        return hasFeature("isAppNameTitle");
    }

    public static boolean isDongleInputMode() {
        return hasFeature("isDongleInputMode");
    }

    public static boolean isEobdEvi() {
        // Reads only isEobdEvi; isNewEnergyDevice and isNewEnergyEdition are separate names.
        return hasFeature("isEobdEvi");
    }

    public static boolean isGuardTheftReset() {
        return hasFeature("isGuardTheftReset");
    }

    public static boolean isHomeKeyExit() {
        return hasFeature("isHomeKeyExit");
    }

    public static boolean isLinkSwitchSupported() {
        return hasFeature("isLinkSwitchSupported");
    }

    public static boolean isNewEnergyDevice() {
        return hasFeature("isNewEnergyDevice");
    }

    public static boolean isRemindExcluded() {
        return hasFeature("isRemindExcluded");
    }

    public static boolean isRemoteControl() {
        return hasFeature("isRemoteControl");
    }

    public static boolean isSimpleTitle() {
        return hasFeature("isSimpleTitle");
    }

    public static boolean isTitleHidden() {
        return hasFeature("isTitleHidden");
    }

    public static boolean isTraditionalOnly() {
        return hasFeature("isTraditionalOnly");
    }

    public static boolean isTruckSearchEdition() {
        // The pro variant does not imply the base name: with only isTruckSearchProEdition listed,
        // this answers false.
        return hasFeature("isTruckSearchEdition");
    }

    public static boolean isTruckSearchProEdition() {
        return hasFeature("isTruckSearchProEdition");
    }

    public static boolean isUpdateRemindEnabled() {
        // isUpdateRemindEnabled and isRemindExcluded are independent entries, so an edition can
        // list both.
        return hasFeature("isUpdateRemindEnabled");
    }

    public static boolean showHeavyResetTips() {
        return hasFeature("showHeavyResetTips");
    }

    public static boolean useCarIconGlideLayout() {
        // useCarIconGlideLayout and useGlideItemLayout read separate names and can be on together.
        return hasFeature("useCarIconGlideLayout");
    }

    public static boolean useGlideItemLayout() {
        return hasFeature("useGlideItemLayout");
    }

    /** The area (tab) of the car list shown last; the pickers keep it while they are open. */
    public static String currentAreaId;

    // ---- the vehicle picker's (CarIconFragmentForBms) edition flags

    /** The learning edition: the picker shows the training cars and the course pages. */
    public static boolean isLearningEdition() {
        return hasFeature("isLearningEdition");
    }

    /** The pages' tab strip sits in the title bar. */
    public static boolean isTabLayoutMode() {
        return hasFeature("isTabLayoutMode");
    }

    /** Cars and heavy-duty vehicles share one serial number on the all-cars page. */
    public static boolean isSharedSerialMode() {
        return hasFeature("isSharedSerialMode");
    }

    /** The demo page shows its tip. */
    public static boolean isDemoTipEnabled() {
        return hasFeature("isDemoTipEnabled");
    }

    /** The title menu is hidden while a search is shown. */
    public static boolean isSearchTitleHidden() {
        return hasFeature("isSearchTitleHidden");
    }

    /** The title menu is folded while a search is shown. */
    public static boolean isSearchTitleCollapsed() {
        return hasFeature("isSearchTitleCollapsed");
    }

    // ---- Matco pickers and help screen (edition features)

    /** The layouts are drawn for a 1920 px wide (full HD) screen. */
    public static boolean isFullHdLayout() {
        return hasFeature("isFullHdLayout");
    }

    /** The car grids keep a 40 px margin on both sides (with NetworkUtils.isMarginProduct). */
    public static boolean isMarginEnabled() {
        return hasFeature("isMarginEnabled");
    }

    /** Opening the upgrade center needs the upgrade permission of the account. */
    public static boolean isUpgradeRestricted() {
        return hasFeature("isUpgradeRestricted");
    }

    /** Diagnoses run in the diagnosis module screen (DiagModuleActivity) rather than DiagnoseActivity. */
    public static boolean isDiagModuleMode() {
        return hasFeature("isDiagModuleMode");
    }

    /** The Lite model of the tablet (its own help title bar and coverage screen). */
    public static boolean isLiteModel() {
        return hasFeature("isLiteModel");
    }

    /** The Pro model of the tablet (its own quick start and user manual). */
    public static boolean isProModel() {
        return hasFeature("isProModel");
    }

    /** The help's tutorial tab is the "how to" page. */
    public static boolean usesHowToTutorial() {
        return hasFeature("usesHowToTutorial");
    }

    /** The tabs of the help title bar are all drawn selected (the activated state marks the current one). */
    public static boolean usesSelectedTitleTabs() {
        return hasFeature("usesSelectedTitleTabs");
    }

    /** The help's function notes are the compact page of fixed entries. */
    public static boolean usesCompactFunctionNotes() {
        return hasFeature("usesCompactFunctionNotes");
    }

    /** Switches token mode (isTokenMode) on or off for this run: a subscription token is kept for the device's serial number. */
    public static void setTokenEnabled(boolean enabled) {
        // Works on a copy and then swaps it in, so the current set is replaced rather than
        // changed. Adding a name that is already there, or removing one that is absent, changes
        // nothing, so repeated calls do no harm. A call before onCreate edits a copy of the empty
        // set, and onCreate later overwrites it from the array, so that change is lost.
        Set<String> now = new HashSet<>(features);
        if (enabled) {
            now.add("isTokenMode");
        } else {
            now.remove("isTokenMode");
        }
        // Only isTokenMode changes; every other flag answers as before, and the change lasts until
        // refreshState or onCreate replaces the set.
        features = now;
    }

    /** Edition feature: the web-remote wait leaves out its warning sign. */
    public static boolean isWarningHidden() {
        return hasFeature("isWarningHidden");
    }

    /** Edition feature: pages keep the system status bar (otherwise they take the full screen). */
    public static boolean isStatusBarShown() {
        return hasFeature("isStatusBarShown");
    }

    /** Edition feature: the picker's tabs take the desktop (large-screen) look. */
    public static boolean isDesktopEdition() {
        return hasFeature("isDesktopEdition");
    }

    /** Edition feature: the picker keeps its own tab text sizes. */
    public static boolean isCustomTabStyle() {
        return hasFeature("isCustomTabStyle");
    }

    /** Edition feature: the picker always opens on the heavy-duty tab. */
    public static boolean isFixedTabEdition() {
        return hasFeature("isFixedTabEdition");
    }

    /** Edition feature: the car grids use the compact column counts. */
    public static boolean isCompactColumns() {
        // isCompactColumns is separate from isCompactPad and isPhoneEdition, which the narrow
        // grids also read under their own names.
        return hasFeature("isCompactColumns");
    }

    /** Edition feature: the device is the small (mini) pad. */
    public static boolean isMiniPad() {
        return hasFeature("isMiniPad");
    }

    /** Edition feature: the phone edition (narrow car grids). */
    public static boolean isPhoneEdition() {
        return hasFeature("isPhoneEdition");
    }

    /** Edition feature: the compact pad (narrow car grids). */
    public static boolean isCompactPad() {
        return hasFeature("isCompactPad");
    }

    /** Edition feature: the X23 pad (its own VIN scan page). */
    public static boolean isPadX23() {
        return hasFeature("isPadX23");
    }

    /** Edition feature: the "new zero" theme of the car tiles. */
    public static boolean isNewZeroTheme() {
        return hasFeature("isNewZeroTheme");
    }

    /** Edition feature: the MULODO software is not listed in the reset page. */
    public static boolean hidesMulodo() {
        return hasFeature("hidesMulodo");
    }

    /** The edition opens a car only once the inspection station authorized the check (PlateManager.checkPlate). */
    public static boolean isLicensedEdition() {
        return hasFeature("isLicensedEdition");
    }

    /** The upgrade center opens only with a valid serial number in use (the Matco tools page). */
    public static boolean isSerialCheckRequired() {
        return hasFeature("isSerialCheckRequired");
    }

    /** The help's customer-service page is the after-sales web page (CustomServiceAsFragment). */
    public static boolean usesCustomServiceAs() {
        return hasFeature("usesCustomServiceAs");
    }

    /** The search fields take the settings' text colour for their hints (feature useSettingHintColor). */
    public static boolean useSettingHintColor() {
        return hasFeature("useSettingHintColor");
    }

    /** The web remote diagnosis entry is offered (feature isWebRemoteEnabled). */
    public static boolean isWebRemoteEnabled() {
        return hasFeature("isWebRemoteEnabled");
    }

    /* Editions of the toolbox page (ToolsFragmentNewUI): the feature of the same name. */

    public static boolean usesSecondActivity() {
        return hasFeature("usesSecondActivity");
    }

    public static boolean isTpmsImmoEdition() {
        // The toolbox edition names overlap in wording but not in lookup. isNewBstImmoEdition,
        // isNewBstImmoProEdition, isNewBstNoImmoEdition and isNewBstEdition are four entries, and
        // an array listing only isNewBstImmoProEdition makes that one true and the other three
        // false.
        return hasFeature("isTpmsImmoEdition");
    }

    public static boolean isNewEnergyEdition() {
        return hasFeature("isNewEnergyEdition");
    }

    public static boolean isEuroTpmsEdition() {
        return hasFeature("isEuroTpmsEdition");
    }

    public static boolean isTpmsEdition() {
        return hasFeature("isTpmsEdition");
    }

    public static boolean isNewBstNoImmoEdition() {
        return hasFeature("isNewBstNoImmoEdition");
    }

    public static boolean isNewBstImmoProEdition() {
        return hasFeature("isNewBstImmoProEdition");
    }

    public static boolean isNewBstImmoEdition() {
        return hasFeature("isNewBstImmoEdition");
    }

    public static boolean isTpmsModuleEnabled() {
        return hasFeature("isTpmsModuleEnabled");
    }

    public static boolean isNoImmoLiteEdition() {
        // isNoImmoLiteEdition does not imply isNoImmoEdition, and isNoImmoEdition is not the
        // negation of isImmoEdition: both answer false when neither is listed.
        return hasFeature("isNoImmoLiteEdition");
    }

    public static boolean isNoImmoEdition() {
        return hasFeature("isNoImmoEdition");
    }

    public static boolean isNewBstEdition() {
        return hasFeature("isNewBstEdition");
    }

    public static boolean isImmoLiteEdition() {
        return hasFeature("isImmoLiteEdition");
    }

    public static boolean isImmoEdition() {
        return hasFeature("isImmoEdition");
    }

    public static boolean isImmoDefaultEdition() {
        return hasFeature("isImmoDefaultEdition");
    }

    public static boolean isImmoBasicEdition() {
        // isImmoBasicEdition, isImmoDefaultEdition, isImmoLiteEdition and isImmoEdition are
        // separate entries, and nothing ranks them.
        return hasFeature("isImmoBasicEdition");
    }

    public static boolean isBlackStyle() {
        // The toolbox style names (isBlackStyle, isBottomWidthAdjustable, isCompactBottomBar,
        // isFixedButtonWidth, usePressSelector, useThemeTypeColor) are independent, so any mix of
        // them can be listed.
        return hasFeature("isBlackStyle");
    }

    public static boolean isBottomWidthAdjustable() {
        return hasFeature("isBottomWidthAdjustable");
    }

    public static boolean isCompactBottomBar() {
        return hasFeature("isCompactBottomBar");
    }

    public static boolean isFixedButtonWidth() {
        return hasFeature("isFixedButtonWidth");
    }

    public static boolean usePressSelector() {
        return hasFeature("usePressSelector");
    }

    public static boolean useThemeTypeColor() {
        return hasFeature("useThemeTypeColor");
    }

    /** The report form asks for the diagnosis service fee (it is printed on the report). */
    public static boolean isServiceFeeEnabled() {
        // Read afresh on each call like the other flags, so a form asks the current set each time
        // it is built.
        return hasFeature("isServiceFeeEnabled");
    }
}
