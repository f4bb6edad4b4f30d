/*
 * Picks which help PDF to show for the running app and device, then opens it. Each entry method
 * (common questions, product introduction, product manual, quick start) builds a base file name
 * from app-flavor flags, device-type checks, build region and whether newer documents exist, then
 * hands it to openPdf. openPdf picks a PdfViewer from the stored view preference, which defaults
 * to "download". ERP documents first resolve an ERP code for the stored serial number on an IO
 * thread, caching it, and then open "erpCode_suffix" through CallbackPdfViewer on the main thread.
 * The class keeps no state of its own; everything it reads comes from preferences and helper
 * caches.
 */
package app.help.pdf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.license.checker.impl.LicenseChecker;
import app.core.main.device.DeviceTypeUtils;
import app.config.PermissionUtils;
import app.home.SplitActivity;
import app.core.pro.ui.help.HelpLinkKeys;
import app.core.main.ui.help.erp.ErpCodeLoader;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.main.util.SerialCheckHelper;
import app.util.StringUtils;
import app.serial.ContextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 帮助文档打开入口
 */
public class HelpLauncher {

    // ===================== 公开 API =====================

    /**
     * 检查文档是否存在
     */
    public static boolean hasPdfFile(Context context, String pdfName) {
        // True when either a located file or a built-in asset exists for the name. findPdfPath
        // lowercases the name first, so "Product_Manual_" is searched as "product_manual_", while
        // the asset lookup gets the name unchanged.
        String filePath = findPdfPath(context, pdfName);
        return !TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(getAssetPath(context, pdfName));
    }

    /**
     * 获取语言代码（中/英），用于硬拼 PDF 文件名
     *
     * 返回 "CN" 或 "EN"。
     */
    public static String getLanguageCode() {
        // Only the language is checked, not the country, so zh-TW also yields "CN". Use
        // getLocaleSuffix when traditional Chinese needs its own code.
        return "zh".equalsIgnoreCase(LocaleUtils.getLanguage()) ? "CN" : "EN";
    }

    /**
     * 获取语言后缀代码（用于PDF文件名）
     * 支持繁体中文，将繁体中文统一使用FT标识
     * @return 如 "CN", "EN", "FT", "FR" 等
     */
    public static String getLocaleSuffix() {
        String lang = LocaleUtils.getLanguage();
        String country = LocaleUtils.getCountry();
        // Traces: zh/CN gives "CN"; zh/TW or zh/HK gives "FT"; fr/FR gives "FR". For any language
        // other than Chinese the country is ignored.
        if ("zh".equalsIgnoreCase(lang)) {
            if ("CN".equalsIgnoreCase(country)) {
                // 简体中文
                lang = "CN";
            } else {
                // 其他中文地区统一使用FT标识
                lang = "FT";
            }
        }
        // For languages other than Chinese this is just the upper-cased language code, e.g. "en"
        // becomes "EN".
        return lang.toUpperCase();
    }

    /**
     * 获取内置的 PDF 文件路径
     */
    public static String getAssetPath(Context context, String pdfName) {
        // Callers treat an empty result as "no built-in copy" by checking it with
        // TextUtils.isEmpty.
        return FileUtils.getAssetPdfPath(context, pdfName, true);
    }

    /**
     * 查找 PDF 文件路径
     */
    public static String findPdfPath(Context context, String pdfName) {
        // pdfName must not be null because it is lowercased before the lookup. Callers may pass
        // mixed case.
        return AppUtils.findPdfFile(context, pdfName.toLowerCase());
    }

    /**
     * 根据用户偏好创建对应的 PdfViewer 实例
     */
    public static PdfViewer createPdfViewer(Context context, String viewType) {
        // A String switch, so a null viewType throws; getPdfViewPreference never returns null or
        // empty. Every value except "google_docs" yields BrowserPdfViewer. "google_docs" gives
        // GoogleDocsViewer only when AppUtils.useDownloadViewer is false.
        switch (viewType) {
            case "download":
                return new BrowserPdfViewer();
            case "google_docs":
                if (AppUtils.useDownloadViewer(context)) {
                    return new BrowserPdfViewer();
                } else {
                    return new GoogleDocsViewer();
                }
            default:
                return new BrowserPdfViewer();
        }
    }

    /**
     * 获取用户偏好的 PDF 查看模式
     */
    public static String getPdfViewPreference(Context context) {
        // A failed read is only logged. Both a failed read and an empty or null value fall back to
        // "download", so the result is never empty. The key string must match the one used
        // wherever the preference is stored.
        String userPrefer = "";
        try {
            userPrefer = NetworkUtils.readPreference(context, "pdf_view_perfer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(userPrefer)) {
            userPrefer = "download";
        }
        return userPrefer;
    }

    /**
     * 构建PDF文件名的获取前缀
     * @param pdfName 未匹配到设备时返回的名称
     * @param prefix 获取前缀
     */
    public static String getProductPdfPrefix(String pdfName, String prefix) {
        if (prefix.equals("product_manual_")) {
        } else if (prefix.equals(HelpLinkKeys.COMMON_QUESTION_ANSWER)) {
        }
        // Domestic and overseas builds are told apart by substrings: in Build.DISPLAY for the 605,
        // Pro3s and X304 families, and in Build.MODEL for PadV and the new 10-inch device.
        String model = android.os.Build.MODEL;
        String hwRegion = android.os.Build.DISPLAY;
        // Device checks run top-down and the first match wins. Example: prefix "product_manual_"
        // on an overseas 605 with region code "4" returns "product_manual_605_hwfr". A device
        // matching no branch gets pdfName back unchanged.
        if (DeviceTypeUtils.is605()) {
            if (hwRegion.contains("YZP")) {//设备 605 国内系统
                Logger.debug("cycode", "设备 605 国内系统");
                pdfName = prefix + "605_gn";
            } else {//设备 605 海外系统
                Logger.debug("cycode", "设备 605 海外系统");
                // Each listed region code maps to its own suffix. Any other code gets the generic
                // "_hw" variant.
                if (DeviceTypeUtils.getRegionCode().equals("1")) {
                    pdfName = prefix + "605_hwde";
                } else if (DeviceTypeUtils.getRegionCode().equals("5")) {
                    pdfName = prefix + "605_hwes";
                } else if (DeviceTypeUtils.getRegionCode().equals("4")) {
                    pdfName = prefix + "605_hwfr";
                } else if (DeviceTypeUtils.getRegionCode().equals("1003")) {
                    pdfName = prefix + "605_hwit";
                } else {//605 海外
                    pdfName = prefix + "605_hw";
                }
            }
        } else if (DeviceTypeUtils.isPro3s()) {//PRO/PRO3S
            if (hwRegion.contains("X30M")) {//设备 PRO/PRO3S系列 国内系统
                Logger.debug("cycode", "设备 PRO/PRO3S系列 国内系统");
                pdfName = prefix + "pro3s_gn";
            } else {//设备 PRO/PRO3S系列 海外系统
                Logger.debug("cycode", "设备 PRO/PRO3S系列 海外系统");
                pdfName = prefix + "pro3s_hw";
            }
        } else if (DeviceTypeUtils.isX304()) {//304/N
            if (hwRegion.contains("304N")) {
                Logger.debug("cycode", "设备 X304 国内系统");
                //设备 X304 国内系统
                pdfName = prefix + "x304_gn";
            } else {
                Logger.debug("cycode", "设备 X304 海外系统");
                //设备 X304 海外系统
                if(LocaleUtils.getLanguage().toString().startsWith("zh")){
                    pdfName = prefix + "x304_gn";
                }else{
                    pdfName = prefix + "x304_hw";
                }
            }
        } else if (DeviceTypeUtils.isPadV()) {//PADV
            if (model.contains("CN")) {
                Logger.debug("cycode", "设备 PADV 国内系统");
                //设备 PADV 国内系统
                pdfName = prefix + "padv_gn";
            } else {
                Logger.debug("cycode", "设备 PADV 海外系统");
                //设备 PADV 海外系统
                pdfName = prefix + "padv_hw";
            }
        } else if (DeviceTypeUtils.isNew10Inch()) {//新十寸
            if (model.contains("CN")) {
                Logger.debug("cycode", "设备 新十寸 国内系统");
                pdfName = prefix + "10c_gn";
            } else {//设备 新十寸 海外系统
                Logger.debug("cycode", "设备 新十寸 海外系统");
                if (DeviceTypeUtils.getRegionCode().equals("1")) {
                    pdfName = prefix + "10c_hwde";
                } else if (DeviceTypeUtils.getRegionCode().equals("5")) {
                    pdfName = prefix + "10c_hwes";
                } else if (DeviceTypeUtils.getRegionCode().equals("4")) {
                    pdfName = prefix + "10c_hwfr";
                } else if (DeviceTypeUtils.getRegionCode().equals("1003")) {
                    pdfName = prefix + "10c_hwit";
                } else {//10C 海外
                    pdfName = prefix + "10c_hw";
                }
            }
        }
        return pdfName;
    }

    /**
     * 打开常见问题
     */
    public static void openCommonQuestions(Activity context) {
        try {
            // Starts from the common-questions key, and at most one flavor branch adds to it,
            // checked in order. Example: a pro5 app that is linked, not a 605 and a basic edition
            // gets key + "_basic_pro5". A pro5 app that is not linked keeps the plain key.
            String pdfName = HelpLinkKeys.COMMON_QUESTION_ANSWER;
            if ((GDApplication.isBskProduct() || GDApplication.isBskEdition()
                    || AppUtils.isBskDevice(context)) && DeviceTypeUtils.isBsk()) {
                pdfName += "bsk_";
            } else if (GDApplication.isPro5App()) {
                if (SmartLinkHelper.isLinked()) {
                    if (DeviceTypeUtils.is605()) {
                        pdfName += "pro5";
                    } else {
                        if (AppUtils.isBasicEdition(context)) {
                            pdfName += "_basic_" + "pro5";
                        } else {
                            pdfName += "bsk_" + "pro5";
                        }
                    }
                }
            } else if (GDApplication.is8504App() || GDApplication.isV3OrV4App()) {
                // The empty branch keeps the plain key for models without V4 and for bsk devices.
                // Every other device in these apps gets "v4_".
                if (DeviceTypeUtils.isNoV4Model() || DeviceTypeUtils.isBsk()) {
                } else {
                    pdfName += "v4_";
                }
            } else if (GDApplication.isDeviceDocApp()) {
                // The key is passed as both the fallback name and the prefix, so a device that
                // getProductPdfPrefix does not recognise opens the plain key.
                pdfName = getProductPdfPrefix(pdfName, HelpLinkKeys.COMMON_QUESTION_ANSWER);
            } else if (GDApplication.isV2App()) {
                if (DeviceTypeUtils.is605()) {
                    pdfName += "v2_";
                }
            } else if (SerialCheckHelper.isV4()) {
                pdfName += "v4_";
            }
            Logger.debug("cycode", "type：" + pdfName);
            // Any exception from the helpers above is caught and only logged, so a failure here
            // opens nothing and shows no message.
            openPdf(context, pdfName, context.getString(R.string.help_common_question_answer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开文档
     */
    public static void openDocument(Activity activity, String pdfName, String title) {
        openDocumentWithViewer(activity, pdfName, title, false, -1);
    }

    /**
     * 打开文档（可选回调）
     */
    public static void openDocumentWithViewer(Activity activity, String pdfName, String title,
                                               boolean useCallback, int fragmentHashCode) {
        // Always uses CallbackPdfViewer, ignoring the user's view preference, unlike openPdf. The
        // callback path runs only when useCallback is true and the activity is a SplitActivity;
        // otherwise it is a plain open.
        PdfViewer viewer = new CallbackPdfViewer();
        if (useCallback && activity instanceof SplitActivity) {
            viewer.openWithCallback((SplitActivity) activity, pdfName, title, fragmentHashCode);
        } else {
            viewer.open(activity, pdfName, title);
        }
    }

    /**
     * 打开 ERP 文档
     */
    public static void openErpDocument(Activity activity, String pdfName, String title) {
        // Opens "erpCode_" + pdfName for the stored serial, with no callback.
        openDocumentForSerial(activity, pdfName, title, false, -1);
    }

    /**
     * 打开串号相关 ERP 文档
     *
     * <p>根据串号映射 erpCode，拼接 erpCode + "_" + pdfSuffix 后打开。
     * 包含串号校验与权限检查。</p>
     *
     * @param pdfSuffix 拼接在 erpCode 之后的 pdf 基名
     */
    public static void openDocumentForSerial(Activity activity, String pdfSuffix, String title,
                                              boolean useCallback, int fragmentHashCode) {
        // A stored serial number is required. Without one a toast is shown and nothing is loaded.
        final String serialNo = PreferenceStore.getInstance(activity).getString("serialNo");
        if (TextUtils.isEmpty(serialNo)) {
            ToastUtils.showToast(activity, R.string.serial_invalid);
            return;
        }

        // The login permission check gates only the path that must load an ERP code. With a code
        // already cached, the document opens without it, and a failed check returns silently here.
        boolean erpCodeMissing = StringUtils.isBlank(SerialCheckHelper.getCachedErpCode(serialNo));
        if (erpCodeMissing) {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                return;
            }
        }

        // The cache is read again inside the IO-thread task, and the loader runs only if it is
        // still blank. A blank result becomes an error carrying the erpcode_empty text. An
        // exception thrown by the loader is also routed to onError by Observable.create.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String erpCode = SerialCheckHelper.getCachedErpCode(serialNo);
                if (StringUtils.isBlank(erpCode)) { // 未缓存 ERP code 时重新加载
                    erpCode = new ErpCodeLoader(activity).loadErpCode(serialNo);
                }

                if (StringUtils.isBlank(erpCode)) {
                    e.onError(new Throwable(activity.getString(R.string.erpcode_empty)));
                } else {
                    // The code is emitted first and cached after, so later calls skip both the
                    // loader and the permission check.
                    e.onNext(erpCode);
                    SerialCheckHelper.cacheErpCode(serialNo, erpCode);
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String erpCode) {
                        // This runs on the main thread. Example: erpCode "E1" with suffix "manual"
                        // opens "E1_manual", with the callback only for a SplitActivity that asked
                        // for one.
                        if (useCallback && activity instanceof SplitActivity) {
                            openDocumentWithViewer(activity, erpCode + "_" + pdfSuffix, title, true, fragmentHashCode);
                        } else {
                            openDocument(activity, erpCode + "_" + pdfSuffix, title);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows either the erpcode_empty text or the message of the loader's
                        // exception.
                        ToastUtils.showToast(activity, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 打开产品介绍
     */
    public static void openProductIntroduction(Activity context) {
        try {
            String pdfType = "";
            // Without new docs, the name depends on app flavor and device. With new docs, the new
            // introduction is used when it has been downloaded, or when the old one has not been
            // downloaded but the new one ships as an asset; otherwise the old one is used.
            if (!SmartLinkHelper.useNewDocs(context)) {
                if (GDApplication.is8504App() || GDApplication.isV3OrV4App()) {
                    if (!DeviceTypeUtils.isNoV4Model() && !DeviceTypeUtils.isBsk()) {
                        pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION + "v4_";
                    } else {
                        pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION;
                    }
                } else if (GDApplication.isPro3sApp()) {
                    if (DeviceTypeUtils.is605()) {
                        // Pro3s apps choose a suffix by hardware revision: 605 devices get the 2.0
                        // file, is3sV1 devices the 1.0 file, and others the plain key.
                        pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION + "3s_2.0_";
                    } else if (DeviceTypeUtils.is3sV1()) {
                        pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION + "3s_1.0_";
                    } else {
                        pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION;
                    }
                } else {
                    pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION;
                }
            } else {
                // 如果新文档已经存在，就使用新的
                if (!TextUtils.isEmpty(findPdfPath(context, HelpLinkKeys.PRODUCT_INTRODUCTION_NEW))
                        || (TextUtils.isEmpty(findPdfPath(context, HelpLinkKeys.PRODUCT_INTRODUCTION)) && !TextUtils.isEmpty(getAssetPath(context,HelpLinkKeys.PRODUCT_INTRODUCTION_NEW)))) {
                    pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION_NEW;
                } else {
                    pdfType = HelpLinkKeys.PRODUCT_INTRODUCTION;
                }
            }
            // As in openCommonQuestions, exceptions are only logged.
            openPdf(context, pdfType, context.getString(R.string.train_video_product_introduction));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开产品说明书
     */
    public static void openProductManual(Activity context) {
        // ERP-manual apps skip every naming rule below and open through the serial-to-ERP-code
        // lookup instead.
        if (GDApplication.isErpManualApp()) {
            openErpDocument(context, HelpLinkKeys.PRODUCT_MANUAL_ERP, context.getString(R.string.product_manual));
            return;
        }
        try {
            // softPackage is used only in the final fallback, to pick the full-function manual.
            String softPackage = PreferenceStore.getInstance(context).getString("apk_soft_name");
            String pdfType = "";
            // Flavor checks run top-down and the first match wins. A euro app, for example, never
            // reaches the model, bsk or pro5 checks even if those flags also hold.
            if (GDApplication.isEuroApp()) {
                String softpackage = PreferenceStore.getInstance(context).getString("apk_soft_name", "");
                if (AppUtils.isEuroTurboII(context)) {
                    pdfType = "product_manual_euroturboii";
                } else if ("X431_EUROPRO5_LINK_APP".equalsIgnoreCase(softpackage)) {
                    pdfType = "product_manual_" + "europro5_link";
                } else {
                    pdfType = "product_manual_";
                }
            } else if (AppUtils.usesModelManual(context)) {
                if (DeviceTypeUtils.isPadV()) {
                    pdfType = HelpLinkKeys.PRODUCT_MANUAL_PADV;
                } else if (DeviceTypeUtils.is3sV1()) {
                    pdfType = HelpLinkKeys.PRODUCT_MANUAL_ALT;
                } else {
                    pdfType = "product_manual_";
                }
            } else if (AppUtils.usesAltManual(context) || AppUtils.isAltManualBuild()) {
                // The alternate manual applies only when the device reports one; otherwise the
                // plain manual opens.
                if (DeviceTypeUtils.hasAltManual()) {
                    pdfType = HelpLinkKeys.PRODUCT_MANUAL_ALT;
                } else {
                    pdfType = "product_manual_";
                }
            } else if (AppUtils.isV5Basic(context)) {
                pdfType = "product_manual_" + "v5_basic_";
            } else if (GDApplication.isBskProduct()) {
                if (DeviceTypeUtils.isBsk()) {
                    pdfType = "product_manual_bsk_";
                } else if (DeviceTypeUtils.is8505F()) {
                    pdfType = "product_manual_8505f_";
                } else {
                    pdfType = "product_manual_";
                }
            } else if (GDApplication.isDeviceDocApp()) {
                // A device that matches no branch in getProductPdfPrefix falls back to the
                // plain manual name.
                pdfType = getProductPdfPrefix("product_manual_", "product_manual_");
            } else if (GDApplication.isPro5App()) {
                if (SmartLinkHelper.isLinked()) {
                    if (DeviceTypeUtils.is605()) {
                        pdfType = "product_manual_";
                    } else {
                        if (AppUtils.isBasicEdition(context)) {
                            pdfType = "product_manual_" + "_basic_";
                        } else {
                            pdfType = "product_manual_bsk_";
                        }
                    }
                    // For linked pro5 apps "pro5" is appended after the prefix chosen above. A 605
                    // gets "product_manual_pro5" and a non-basic edition gets
                    // "product_manual_bsk_pro5".
                    pdfType += "pro5";
                } else {
                    pdfType = "product_manual_";
                }
            } else {
                if (GDApplication.isBskEdition()) {
                    if (DeviceTypeUtils.isBsk()) {
                        pdfType = "product_manual_bsk_";
                    } else {
                        pdfType = "product_manual_";
                    }
                } else if (SerialCheckHelper.isV4()) {
                    pdfType = "product_manual_" + "v4_";
                } else {
                    if (SmartLinkHelper.useNewDocs(context)) {
                        // 需验证串号且验证不通过时，不使用新文档
                        boolean condition = true;
                        // When serial verification is required and the stored serial fails it,
                        // condition becomes false, and the new manual is then never chosen.
                        if (AppUtils.needsSerialVerification(context) && !ContextUtil.isSerialVerified(context, PreferenceStore.getInstance(context).getString("serialNo"))) {
                            condition = false;
                        }
                        // 如果新文档已经存在，就使用新的
                        if (!TextUtils.isEmpty(findPdfPath(context, HelpLinkKeys.PRODUCT_MANUAL_NEW))
                                && condition) {
                            // A downloaded new manual wins whenever condition holds. An unlicensed
                            // PadV in a device-doc app gets the "padv_" variant of it.
                            pdfType = HelpLinkKeys.PRODUCT_MANUAL_NEW;
                            if (GDApplication.isDeviceDocApp() && DeviceTypeUtils.isPadV() && !LicenseChecker.isLicensed()) {
                                pdfType = HelpLinkKeys.PRODUCT_MANUAL_NEW + "padv_";
                            }
                        } else {
                            // Without a downloaded new manual, the bundled new asset is used only
                            // if no old manual was downloaded. So a downloaded old manual takes
                            // priority over a bundled new one.
                            if (TextUtils.isEmpty(findPdfPath(context, "product_manual_")) && !TextUtils.isEmpty(getAssetPath(context, HelpLinkKeys.PRODUCT_MANUAL_NEW)) && condition) {
                                pdfType = HelpLinkKeys.PRODUCT_MANUAL_NEW;
                            } else {
                                pdfType = "product_manual_";
                            }
                        }
                    } else {
                        // Legacy selection for V3/V4 apps: models without V4 and bsk devices use
                        // the plain manual; 304F devices and V3 hardware or builds use "v3_"; the
                        // rest use "v4_".
                        if (GDApplication.isV3OrV4App()) {
                            if (DeviceTypeUtils.isNoV4Model() || DeviceTypeUtils.isBsk()) {
                                pdfType = "product_manual_";
                            } else if (DeviceTypeUtils.is304F()
                                    || AppUtils.isV3Device()
                                    || AppUtils.isV3Build()) {
                                pdfType = "product_manual_" + "v3_";
                            } else {
                                pdfType = "product_manual_" + "v4_";
                            }
                        } else if (GDApplication.is8504App()) {
                            // 8504 apps follow the same fallback, with a dedicated 8505F variant
                            // and an 8504-specific V4 name otherwise.
                            if (DeviceTypeUtils.isNoV4Model() || DeviceTypeUtils.isBsk()) {
                                pdfType = "product_manual_";
                            } else if (DeviceTypeUtils.is8505F()) {
                                pdfType = "product_manual_v4_8505f_";
                            } else {
                                pdfType = "product_manual_" + "v4_8504_";
                            }
                        } else if (GDApplication.isV2App()) {
                            if (DeviceTypeUtils.is605()) {
                                pdfType = "product_manual_" + "v2_";
                            } else {
                                pdfType = "product_manual_";
                            }
                        } else if (DeviceTypeUtils.isNoV4Model()) {
                            pdfType = "product_manual_";
                        } else if (GDApplication.isV4Series()) {
                            if (DeviceTypeUtils.is8505F()) {
                                pdfType = "product_manual_v4_8505f_";
                            } else {
                                pdfType = "product_manual_" + "v4_";
                            }

                        } else if (GDApplication.isFSeriesApp()) {
                            // F-series apps choose by device: 605, then 304F, then bsk, else the
                            // plain manual.
                            if (DeviceTypeUtils.is605()) {
                                pdfType = "product_manual_" + "v4_605f_";
                            } else if (DeviceTypeUtils.is304F()) {
                                pdfType = "product_manual_" + "v4_304f_";
                            } else if (DeviceTypeUtils.isBsk()) {
                                pdfType = "product_manual_bsk_";
                            } else {
                                pdfType = "product_manual_";
                            }
                        } else {
                            if ("CRPMOT_IV_APP".equals(softPackage)) {
                                pdfType = "product_manual_" + "fullfunction_";
                            } else {
                                pdfType = "product_manual_";
                            }
                        }
                    }
                }
            }
            // The name is logged before opening. As above, exceptions are only logged.
            Logger.debug("cycode", "pdfType：" + pdfType);
            openPdf(context, pdfType, context.getString(R.string.product_manual));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开快速入门
     */
    public static void openQuickStart(Activity context) {
        String pdfType;
        // Quick start has only two variants, chosen by the V4 serial check.
        if (SerialCheckHelper.isV4()) {
            pdfType = "quickstart_" + "v4_";
        } else {
            pdfType = "quickstart_";
        }
        openPdf(context, pdfType, context.getString(R.string.help_quick_start));
    }

    /**
     * 打开 PDF 核心方法
     */
    public static void openPdf(Activity activity, String pdfName, String title) {
        // The viewer is chosen again on each call, so a changed view preference applies on the
        // next open.
        PdfViewer viewer = createPdfViewer(activity, getPdfViewPreference(activity));
        viewer.open(activity, pdfName, title);
    }

    /**
     * 带回调的打开 PDF
     */
    public static void openPdfWithCallback(SplitActivity activity, String pdfName, String title,
                                            int fragmentHashCode) {
        // Same viewer choice as openPdf. fragmentHashCode is passed to the viewer unchanged.
        PdfViewer viewer = createPdfViewer(activity, getPdfViewPreference(activity));
        viewer.openWithCallback(activity, pdfName, title, fragmentHashCode);
    }
}
