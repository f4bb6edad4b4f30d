package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.im.IMActivity;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.fittingsearch.FittingSearchActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;

import app.modules.base.data.PreferenceStore;
import app.modules.base.net.api.NetworkCallback;
import app.modules.base.tools.Logger;
import app.modules.base.tools.ToastUtils;
import app.modules.base.tools.locale.LocaleCodes;
import app.modules.base.tools.locale.LocaleUtils;
import app.modules.location.model.LocationInfo;
import app.modules.main.common.DeviceConfig;
import app.modules.main.common.PermissionUtils;
import app.help.pdf.HelpLauncher;
import app.modules.main.home.online.callback.SoftPickCallback;
import app.cert.online.ConnectionManager;
import app.diag.webremote.RemoteAssistHelper;
import e.i.v.a.speech.SpeechDataListener;
import e.i.v.a.speech.command.CommandFinder;
import app.modules.main.home.speech.parse.SpeechParser;
import app.modules.main.model.user.bean.UserInfo;
import app.modules.main.stats.EventTracker;
import app.modules.main.utils.AppUtils;
import app.modules.main.utils.CommonUtils;
import app.modules.main.utils.DialogHelper;
import app.modules.main.utils.StringUtils;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.MessageTip;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.TipDialog;
import app.modules.serial.check.SerialSupport;
import app.modules.ui.tools.DensityUtils;

public class HomeMenuController implements SpeechDataListener, NetworkCallback {

    public static boolean apkVersionMissing;
    public static boolean isAdLoaded;
    public static HomeMenuController instance;
    public ConnectionManager dataLoader;
    public SparseArray<View> viewCache;
    public PagerSlidingTabStripOther tabStrip;
    public MyViewPager viewPager;
    public String logTag;
    public GridView firstGrid;
    public GridView secondGrid;
    public GridView thirdGrid;
    public GridView fourthGrid;
    public GridView fifthGrid;
    public GridView sixthGrid;
    public GridView seventhGrid;
    public GridView eighthGrid;
    public GridView ninthGrid;
    public GridView tenthGrid;
    public HomeGridAdapter gridAdapter;
    public ProgressLoadingDialog loadingDialog;
    public MessageTip messageTip;
    public ConfirmDialog confirmDialog;
    public LocationInfo location;
    public ConfirmDialog exitDialog;
    public ConfirmDialog3 optionDialog;
    public final int colsPhone;
    public final int colsTablet;
    public final int gridSpacing;
    public final int fourthPageId;
    public final int fifthPageId;
    public final int menuIdExit;
    public final int thirdPageId;
    public String title;
    public CommandFinder presenter;
    public boolean hasPendingAction;
    public int selectedIndex;
    public final BaseActivity activity;
    public Context context;
    public boolean isBusy;
    public DialogHelper dialogHelper;

    /**
     * Builds square layout params for one home grid item from the usable window width, the column
     * count and the gutters of the current layout class.
     */
    public static RelativeLayout.LayoutParams createItemLayoutParams(Context context, int cols, boolean phoneStyle) {
        int pad = DensityUtils.toPx(CommonUtils.getDimension(context, com.renvenix.x431.MAX3.R.dimen.home_page_item_margin));
        int itemMargin = GDApplication.isLargeLayout() ? 30 : pad;
        int edgePadding = GDApplication.isLargeLayout() ? 30 : 10;

        if (DeviceConfig.isWideLayout() && GDApplication.isPortraitMode()) {
            edgePadding = 40;
        }
        // This check runs last, so a compact layout always gets padding 20, even when the
        // wide-portrait rule above also matched.
        if (DeviceConfig.isCompactLayout()) {
            edgePadding = 20;
        }

        int screenWidth = 0;

        // In split-screen mode the window is narrower than the display
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            // A window percent of 100 means the window fills the display, so the width stays 0 and
            // the display size below is used.
            if (baseActivity.getWindowPercent() != 100) {
                screenWidth = baseActivity.getWindowWidth();
            }
        }
        // Also reached on API levels below N and when context is not a BaseActivity. The cast to
        // Activity then requires context to be an Activity, or it throws ClassCastException.
        if (screenWidth == 0) {
            int[] metrics = DensityUtils.getScreenSize((Activity) context);
            screenWidth = metrics[0];
        }
        // Worked example: cols 4, itemMargin 10, edgePadding 10 and width 1080 give totalGutter
        // 3*10 + 2*10 = 50 and colWidth (1080 - 50) / 4 = 257, because integer division drops the
        // remainder. cols must be at least 1, or the division throws.
        int totalGutter = (cols - 1) * itemMargin + 2 * edgePadding;
        int colWidth = (screenWidth - totalGutter) / cols;

        // Width and height both use colWidth, so every home item is square.
        return new RelativeLayout.LayoutParams(colWidth, colWidth);
    }

    public static void openTrainingVideos(Context context) {
        String url;
        Activity activity;
        String pageTitle;
        // The USA edition opens either the system browser or the in-app web page. Other editions
        // always open in-app, and the e-commerce editions use a different channel. The event is
        // tracked on every path, and context must be an Activity.
        if (AppUtils.isUsaEdition(context)) {
            boolean useBrowser = GDApplication.useSystemBrowser();
            url = "https://www.youtube.com/user/ExampleVideos";
            if (useBrowser) {
                DeviceConfig.openBrowser((Activity) context, Uri.parse("https://www.youtube.com/user/ExampleVideos"));
            } else {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                NormalWebActivity.open(activity, url, pageTitle, false);
            }
        } else {
            if (!AppUtils.isEcommerceEdition(context) && !AppUtils.isEcommerceProEdition(context)) {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                url = "https://www.youtube.com/channel/example-channel-id";
            } else {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                url = "https://www.youtube.com/@example_store/videos";
            }
            NormalWebActivity.open(activity, url, pageTitle, false);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "TrainingVideos");
    }

    /**
     * Returns the static field as it is, which is null until instance has been assigned.
     */
    public static HomeMenuController getInstance() {
        return instance;
    }

    public static void openProductNews(Context context) {
        String url;
        Activity activity;
        String pageTitle;
        if (AppUtils.isUsaEdition(context)) {
            // The system-browser setting is checked before showProductsPage. When both are set,
            // the Facebook page wins over the shop page.
            boolean useBrowser = GDApplication.useSystemBrowser();
            url = "https://www.facebook.com/example-page";
            Activity browserActivity;
            Uri uri;
            if (useBrowser) {
                browserActivity = (Activity) context;
                uri = Uri.parse("https://www.facebook.com/example-page");
                DeviceConfig.openBrowser(browserActivity, uri);
            } else if (!GDApplication.showProductsPage()) {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.product_news);
                NormalWebActivity.open(activity, url, pageTitle, false);
            } else {
                browserActivity = (Activity) context;
                uri = Uri.parse("https://www.shop.example/products");
                DeviceConfig.openBrowser(browserActivity, uri);
            }
        } else {
            activity = (Activity) context;
            pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.product_news);
            url = "https://www.facebook.com/example-global-page/";
            NormalWebActivity.open(activity, url, pageTitle, false);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "ProductNews");
    }

    /**
     * Returns silently when the device is busy or login is required, and tracks nothing in either
     * case.
     */
    public void openBatteryPackTest() {
        if (isDeviceBusy()) {
            return;
        }
        if (isLoginRequired()) {
            return;
        }
        DiagnoseController.getInstance().launch(activity, DiagnoseController.BATTERY_PACK_TEST, 0);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u7535\u6c60\u5305\u68c0\u6d4b");
    }

    /**
     * Any exception from opening the manual is printed and swallowed. The event below is tracked
     * even when opening failed.
     */
    public void openQuickStart() {
        try {
            if (GDApplication.isPdfManualEdition()) {
                DeviceConfig.openBrowser(context,
                        Uri.parse("http://docs.google.com/gview?embedded=true&url=https://www.dealer.example/uploads/user-manual.pdf"));
            } else {
                boolean quickStartVariant = GDApplication.isQuickStartVariant();
                // Stays "quickstart_" for non-variant builds and for variant models that match
                // neither check below.
                String filePrefix = "quickstart_";
                Activity host;
                String pageTitle;
                if (quickStartVariant) {
                    if (DeviceConfig.isQuickStartV2Model()) {
                        filePrefix = "quickstart_3s_2.0_";
                    } else if (DeviceConfig.isQuickStartV1Model()) {
                        filePrefix = "quickstart_3s_1.0_";
                    }
                    host = activity;
                    pageTitle = host.getString(com.renvenix.x431.MAX3.R.string.help_quick_start);
                } else {
                    host = activity;
                    pageTitle = host.getString(com.renvenix.x431.MAX3.R.string.help_quick_start);
                }
                HelpLauncher.openPdf(host, filePrefix, pageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u5feb\u901f\u5f00\u59cb");
    }

    public final void checkSerialAndOpen(String target) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String carSerial = store.getString("carSerialNo");
        String heavySerial = store.getString("heavydutySerialNo");
        String combinedSerial = store.getString("carAndHeavydutySerialNo");
        // Both a car and a heavy-duty serial are bound: let the user pick one
        if (!StringUtils.isEmpty(heavySerial) && !StringUtils.isEmpty(carSerial)
                && (StringUtils.isEmpty(combinedSerial) || !carSerial.equals(heavySerial))) {
            DiagnoseController.getInstance().pickSerial(context, true, new SoftPickCallback() {
                @Override
                public void onPicked(String serialNo) {
                    HomeMenuController.this.openWithSerial(serialNo, target);
                }
            });
            return;
        }
        openWithSerial(AppUtils.getSerialNo(context), target);
    }

    public void onHeavyDutyProgramClick() {
        if (isFunctionLocked(4)) {
            return;
        }
        openHeavyDutyProgram();
    }

    /**
     * Returns -1 when login is required, 161 when the device is restricted and lacks remote
     * support, and 163 when the permission check fails. Every other path returns 160, including
     * the one that only shows the remote entry.
     */
    public int openRemoteDiagnose() {
        if (isLoginRequired()) {
            return -1;
        }
        if (!AppUtils.isRemoteSupported(context) && AppUtils.isRestrictedDevice(context)) {
            ToastUtils.show(context, com.renvenix.x431.MAX3.R.string.feature_nonsupport);
            return 161;
        }
        // When a remote session is running or the remote tab is active, the steps below are
        // skipped and DiagnoseActivity is opened instead.
        if (!MainActivity.isInRemoteSession() && !MainActivity.isRemoteTabActive()) {
            if (!PermissionUtils.check(activity, 1)) {
                return 163;
            }
            if (!MainActivity.isRemoteTabActive()) {
                PageActivity page;
                Class<?> target;
                if (AppUtils.hasImModule(activity) || AppUtils.isUsaEdition(activity)) {
                    // Switches pages directly only when this activity is hosted by MainActivity
                    // and that host's current activity is already IMActivity or WebRemoteActivity.
                    // Any other case shows the remote entry.
                    if (activity.getParent() != null && activity.getParent() instanceof MainActivity) {
                        Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager()
                                .getCurrentActivity();
                        if (currentActivity != null && (currentActivity instanceof IMActivity
                                || currentActivity instanceof WebRemoteActivity)) {
                            // useWebRemote picks WebRemoteActivity over IMActivity, both here and
                            // in the branch below.
                            if (AppUtils.useWebRemote(activity)) {
                                page = activity;
                                target = WebRemoteActivity.class;
                            } else {
                                page = activity;
                                target = IMActivity.class;
                            }
                            page.switchTo(target, PageActivity.getLaunchExtras(page));
                        } else {
                            showRemoteEntry();
                        }
                    } else {
                        showRemoteEntry();
                    }
                } else {
                    if (!AppUtils.useWebRemote(activity)) {
                        page = activity;
                        target = IMActivity.class;
                    } else {
                        page = activity;
                        target = WebRemoteActivity.class;
                    }
                    page.switchTo(target, PageActivity.getLaunchExtras(page));
                }
            } else {
                ((MainActivity) activity.getParent()).switchTab(com.renvenix.x431.MAX3.R.id.btn_diagnose);
            }
        } else {
            AppUtils.openActivity(activity, DiagnoseActivity.class, null);
        }
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u8fdc\u7a0b\u8bca\u65ad");
        return 160;
    }

    public void bindSpeech() {
        SpeechParser.getInstance().bind(presenter, activity);
    }

    /**
     * The checks run in order: busy device, then login, then the heavy-duty block. Each one
     * returns with no message and no tracking.
     */
    public final void openHeavyDutyProgram() {
        if (isDeviceBusy()) {
            return;
        }
        if (isLoginRequired()) {
            return;
        }
        if (AppUtils.isHeavyDutyBlocked(context)) {
            return;
        }
        DiagnoseController.getInstance().launch(activity, "HD_ONLINE_PROGRAM", 0);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u91cd\u5361\u5237\u5199");
    }

    /**
     * Returns -1 when login is required and 160 once remote assist has been started.
     */
    public int openWebRemoteDiagnose() {
        if (isLoginRequired()) {
            return -1;
        }
        RemoteAssistHelper.getInstance().start(activity);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u8fdc\u7a0b\u8bca\u65adW");
        return 160;
    }

    public void openCanAnalyzer() {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        // An empty stored serial, or one that does not support the CAN analyzer, ends in a toast
        // and no dialog.
        if (!TextUtils.isEmpty(serialNo) && SerialSupport.supportsCanAnalyzer(context, serialNo)) {
            BaseDialog dialog;
            // While diagnosis is running, the analyzer is not opened. The user is asked to leave
            // the current session first, and confirming only opens DiagnoseActivity without the
            // can_analyzer extra.
            if (!MainActivity.isDiagnosing() && !DiagnoseController.getInstance().isRunning()) {
                // Non-OEM editions open the analyzer at once, with no tip.
                if (!AppUtils.isOemEdition(context)) {
                    AppUtils.launchActivity(activity, DiagnoseActivity.class,
                            new Intent().putExtra("can_analyzer", new Bundle()));
                    EventTracker.getInstance().track(AppUtils.getSerialNo(activity), "CAN\u5206\u6790\u4eea");
                    return;
                }
                // The default of true means an OEM edition shows the tip until a false value has
                // been saved.
                if (!PreferenceStore.getInstance(activity).getBoolean("is_show_can_analyzer_tip", true)) {
                    AppUtils.launchActivity(activity, DiagnoseActivity.class,
                            new Intent().putExtra("can_analyzer", new Bundle()));
                    EventTracker.getInstance().track(AppUtils.getSerialNo(activity),
                            "\u4e3b\u673a\u5382CAN\u5206\u6790\u4eea");
                    return;
                }
                dialog = new TipDialog(activity, com.renvenix.x431.MAX3.R.string.common_title_tips,
                        com.renvenix.x431.MAX3.R.string.can_analyzer_free_use_tip) {
                    @Override
                    public void onButtonClick(int which, boolean checked) {
                        // Only button index 1 saves the checkbox, and it saves the checked value
                        // as it is. The next call skips the tip only when false was saved.
                        if (which == 1) {
                            PreferenceStore.getInstance(HomeMenuController.this.activity)
                                    .putBoolean("is_show_can_analyzer_tip", checked);
                        }
                    }
                };
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.launchActivity(HomeMenuController.this.activity, DiagnoseActivity.class,
                                new Intent().putExtra("can_analyzer", new Bundle()));
                        EventTracker.getInstance().track(AppUtils.getSerialNo(HomeMenuController.this.activity),
                                "\u4e3b\u673a\u5382CAN\u5206\u6790\u4eea");
                    }
                });
            } else {
                Logger.info("XEE", "\u6b63\u5728\u8bca\u65ad\u4e2d...");
                ConfirmDialog diagnosingDialog = new ConfirmDialog(activity, com.renvenix.x431.MAX3.R.string.dialog_title_default,
                        com.renvenix.x431.MAX3.R.string.exit_current_diagnose_frist, true);
                dialog = diagnosingDialog;
                // This listener dismisses the dialog itself before it opens DiagnoseActivity.
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        diagnosingDialog.dismiss();
                        AppUtils.openActivity(HomeMenuController.this.activity, DiagnoseActivity.class, null);
                    }
                });
            }
            // Both branches above assign dialog, so exactly one dialog is shown here.
            dialog.show();
            return;
        }
        ToastUtils.show(context, com.renvenix.x431.MAX3.R.string.sn_not_support_autosearch);
    }

    public final void openRepairCases() {
        // Adds the current style and a fixed theme of "1" to the repair-case URL before it is
        // opened in-app.
        String url = CommonUtils.UrlHelper.appendParams("http://repair-data.example/newmain/detail?dataType=2&source=app", "style",
                "" + CommonUtils.UrlHelper.getStyle(context), "theme", "1");
        NormalWebActivity.open((Activity) context, url, context.getString(com.renvenix.x431.MAX3.R.string.repair_repair_case),
                false);
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u7ef4\u4fee\u6848\u4f8b");
    }

    /**
     * Applies one column count to every home grid that exists, and skips the ones that are still
     * null. Each grid's adapter must be a HomeGridAdapter, or the cast throws.
     */
    public final void setGridColumns(int columns) {
        GridView grid = seventhGrid;
        if (grid != null) {
            ((HomeGridAdapter) grid.getAdapter()).setColumns(columns);
            seventhGrid.setNumColumns(columns);
        }
        GridView eighth = this.eighthGrid;
        if (eighth != null) {
            ((HomeGridAdapter) eighth.getAdapter()).setColumns(columns);
            this.eighthGrid.setNumColumns(columns);
        }
        GridView ninth = ninthGrid;
        if (ninth != null) {
            ((HomeGridAdapter) ninth.getAdapter()).setColumns(columns);
            ninthGrid.setNumColumns(columns);
        }
        GridView tenth = tenthGrid;
        if (tenth != null) {
            ((HomeGridAdapter) tenth.getAdapter()).setColumns(columns);
            tenthGrid.setNumColumns(columns);
        }
        GridView first = firstGrid;
        if (first != null) {
            ((HomeGridAdapter) first.getAdapter()).setColumns(columns);
            firstGrid.setNumColumns(columns);
        }
        GridView second = secondGrid;
        if (second != null) {
            ((HomeGridAdapter) second.getAdapter()).setColumns(columns);
            secondGrid.setNumColumns(columns);
        }
        GridView third = thirdGrid;
        if (third != null) {
            ((HomeGridAdapter) third.getAdapter()).setColumns(columns);
            thirdGrid.setNumColumns(columns);
        }
        GridView fourth = fourthGrid;
        if (fourth != null) {
            ((HomeGridAdapter) fourth.getAdapter()).setColumns(columns);
            fourthGrid.setNumColumns(columns);
        }
        GridView fifth = fifthGrid;
        if (fifth != null) {
            ((HomeGridAdapter) fifth.getAdapter()).setColumns(columns);
            fifthGrid.setNumColumns(columns);
        }
        GridView sixth = sixthGrid;
        if (sixth != null) {
            ((HomeGridAdapter) sixth.getAdapter()).setColumns(columns);
            sixthGrid.setNumColumns(columns);
        }
    }

    /**
     * Does nothing when permission check 1 fails or when no UserInfo is stored.
     */
    public final void openCicpFind(String type) {
        if (PermissionUtils.check(context, 1)) {
            UserInfo userInfo = (UserInfo) PreferenceStore.getInstance(context).getObject(UserInfo.class);
            if (userInfo == null) {
                return;
            }
            // Chinese maps to ZH_TW for country TW, ZH_HK for HK and ZH_CN for any other country.
            // Every other language passes through as its plain language code.
            String language = LocaleUtils.toServerLanguage(LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                    ? LocaleUtils.getCountry().equalsIgnoreCase("TW") ? LocaleCodes.ZH_TW
                    : LocaleUtils.getCountry().equalsIgnoreCase("HK") ? LocaleCodes.ZH_HK : LocaleCodes.ZH_CN
                    : LocaleUtils.getLanguage());
            String baseUrl = "https://cicp-intl.example/#/appMenu?type=" + type;
            // The China region uses a different host. The type and the query parameters stay the
            // same.
            if (AppUtils.isChinaRegion()) {
                baseUrl = "https://cicp.example/#/appMenu?type=" + type;
            }
            String serialNo = AppUtils.getSerialNo(context);
            String theme = getThemeName(PreferenceStore.getInstance(context).getInt("web_theme_color", 0));
            String token = PreferenceStore.getInstance(context).getString("token");
            String url = CommonUtils.UrlHelper.appendParams(baseUrl, "token", token, "sn", serialNo, "lan", language,
                    "unionid", userInfo.getUser_id(), "theme", theme);
            String pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.find_business);
            // Type "2" and type "3" replace the title. Any other type keeps the find_business
            // title.
            if ("2".equals(type)) {
                pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.find_data);
            }
            if ("3".equals(type)) {
                pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.home_second_hand_car);
                LocationInfo currentLocation = location;
                String latitude = "";
                String longitude;
                // Without a known location, lat and lon are sent as empty strings.
                if (currentLocation != null) {
                    latitude = String.valueOf(currentLocation.getLat());
                    longitude = String.valueOf(location.getLon());
                } else {
                    longitude = "";
                }
                // Type "3" rebuilds the URL from baseUrl. It uses a placeholder serial when none
                // is stored, and it adds lat, lon and the user's mobile number.
                url = CommonUtils.UrlHelper.appendParams(baseUrl, "token", token, "sn",
                        StringUtils.isEmpty(serialNo) ? "000000000000" : serialNo, "lan", language, "unionid",
                        userInfo.getUser_id(), "theme", theme, "lat", latitude, "lon", longitude, "phone",
                        userInfo.getMobile());
            }
            // Only baseUrl is logged. The full URL, which carries the token, is not logged.
            Logger.debug("enterCicpFind\uff0ctype:" + type + ",URL\uff1a" + baseUrl);
            Intent intent = new Intent(activity, FittingSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", pageTitle);
            intent.putExtras(bundle);
            FittingSearchActivity.start(activity, intent);
        }
    }

    public void openUsedCar() {
        openCicpFind("3");
        EventTracker.getInstance().track(AppUtils.getSerialNo(context), "\u4e8c\u624b\u8f66");
    }
}
