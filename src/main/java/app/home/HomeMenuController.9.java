package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.help.HelpActivity;
import com.renvenix.x431pro.activity.info.InfoActivity;
import com.renvenix.x431pro.activity.login.ChooseSysConfigSoftActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.mine.ProfileActivityForThrottle;
import com.renvenix.x431pro.activity.onlineSupport.OnlineSupportActivity;
import com.renvenix.x431pro.activity.other.OtherActivity;
import com.renvenix.x431pro.activity.other.OtherActivityForPhoenixPro;
import com.renvenix.x431pro.activity.other.OtherActivityForRed;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;
import app.analytics.EventTracker;
import app.home.pager.adapter.DisconnectedHomeAdapter;
import e.i.v.a.speech.SpeechDataListener;
import app.home.upgrade.ShopRemindManager;
import upgrade.flow.UpgradeFilter;
import app.service.BlacklistChecker;
import app.service.DeviceSync;
import app.service.FeatureConfig;
import app.service.PermissionUtils;
import app.service.SerialConstants;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.MessageTip;
import app.util.AppNameUtils;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.tracking.PageTracker;
import core.event.listener.MessageHandler;
import core.prefs.PreferenceStore;
import core.util.Logger;
import core.util.ToastUtils;
import kit.location.LocationInfo;

public class HomeMenuController implements SpeechDataListener, MessageHandler {
    public static HomeMenuController instance;
    public Context context;
    public Handler handler;
    public final BaseActivity activity;

    public LocationInfo imageLoader;
    public GridView gridMain, gridExtra, bottomGrid;
    public final int colsPhone, colsTablet;
    public final int gridSpacing;

    public static boolean isAdLoaded;
    public SparseArray<View> viewCache;
    public MyViewPager viewPager;
    public DisconnectedHomeAdapter diagnoseDialogHelper;
    public PagerSlidingTabStripOther tabStrip;

    public int requestCode;
    public int diagIndex;

    public DialogHelper dialogHelper;
    public ConfirmDialog adView;
    public MessageTip bannerHolder;
    public static boolean apkVersionMissing;

    @Override
    public void handleMessage2(Object sender, int command, Object... args) {
        switch (command) {
            case 2456: {
                // The top layout is hidden before routing, even when the name matches no case.
                if (context instanceof HomePageActivityNew) {
                    HomePageActivityNew hp = (HomePageActivityNew) context;
                    LinearLayout topLayout = hp.findViewById(R.id.other);
                    if (topLayout != null) {
                        topLayout.setVisibility(View.GONE);
                    }
                }
                // args[0] must be a String page name; a null name makes the string switch throw
                // NullPointerException, and an unknown name only leaves the top layout hidden.
                switch ((String) args[0]) {
                    case "HistoryFragment":
                        if (GDApplication.isThrottleEdition()) {
                            openThrottleHistory();
                        } else {
                            openHistory();
                        }
                        break;
                    case "ProfileFragmentForThrottle":
                        openPersonalCenter();
                        break;
                    case "RepairInfoFragment":
                        openRepairInfo();
                        break;
                    case "AutoDiagnoseFragment":
                        startDiagnose(true);
                        break;
                    case "CarIconFragmentForOnline":
                        openOnlineDiagnose();
                        break;
                    case "CarIconFragmentForReset":
                        openResetFunctions();
                        break;
                    case "CarIconFragmentForAll":
                        openCarList();
                        break;
                    case "FriendListFragment":
                        openFriendList();
                        break;
                    // Both names fall through to the feedback page.
                    case "DiagnosticLogVehicleListFragment":
                    case "FeedbackActivity":
                        openFeedback();
                        break;
                    case "OtherFragment":
                        openOtherPage();
                        break;
                    case "ToolsFragmentNew":
                        openToolbox();
                        break;
                    case "MineFragment":
                        openPersonalCenter();
                        // In the throttle edition both calls run, personal center first and then
                        // app settings.
                        if (GDApplication.isThrottleEdition()) {
                            openAppSettings();
                        }
                        break;
                    // Cases that call switchTo require the activity's parent to be a MainActivity.
                    case "HelpActivity":
                        ((MainActivity) activity.getParent()).switchTo(HelpActivity.class, null);
                        break;
                    case "VehicleVoltageActivity":
                        openVoltageTest();
                        break;
                    case "TestableModelsActivity":
                        TestableModelsActivity.start(activity);
                        break;
                    case "InfoActivity": {
                        InfoActivity.start(activity, true);
                    }
                    break;
                    case "UpgradeFragment": {
                        openUpgrade();
                    }
                    break;
                    case "UpgradeFragmentForPro": {
                        openUpgrade();
                    }
                    break;
                    case "ReportActivity": {
                        ((MainActivity) activity.getParent())
                                .switchTo(ReportActivity.class, null);
                    }
                    break;
                    case "OtherFragmentInHome": {
                        ((MainActivity) activity.getParent())
                                .switchTo(HomePageActivityNew.class, null);
                        // The home is switched to and then rebuilt with -1, the same fallback
                        // openOtherPage uses.
                        setupHomePage(-1);
                    }
                    break;
                    case "HomePage": {
                        ((MainActivity) activity.getParent())
                                .switchTo(HomePageActivityNew.class, null);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            case 10066322:
                if (context instanceof HomePageActivityNew) {
                    HomePageActivityNew hp = (HomePageActivityNew) context;
                    if (hp.getCurrentTitleRes() == R.string.home_item_name_repairinfo
                            || hp.getCurrentTitleRes() == R.string
                            .home_info_center_text) {
                        if (bottomGrid != null) {
                            HomeGridAdapter adapterx = (HomeGridAdapter) bottomGrid.getAdapter();
                            adapterx.notifyDataSetChanged();
                        }
                        // This break leaves the whole command switch, so on the repair info or
                        // info center page only the bottom grid is refreshed and hp.onResume is
                        // skipped.
                        break;
                    }
                    hp.onResume();
                }
                break;
            case 39318: {
                // Acts only while the parent's current local activity is the home page, so a home
                // page in the background ignores this command.
                if (activity != null && activity.getParent() != null) {
                    Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getCurrentActivity();
                    if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {
                        onResumeLogic();
                    }
                }
            }
            break;
            case 39319: {
                if (activity != null && activity.getParent() != null) {
                    Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getCurrentActivity();
                    if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {

                        // The message banner is shown only when neither the progress dialog nor
                        // the ad dialog is up, and only when both the title and the detail id are
                        // non-empty.
                        if (!dialogHelper.isShowing() && (adView == null || !adView.isDisplayed())) {
                            String messageTitle = PreferenceStore.getInstance(context).getString("latest_message_title");
                            final String messageDetail = PreferenceStore.getInstance(context).getString("latest_message_detail_id");
                            Logger.d("HomeLog", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetail);
                            if (!TextUtils.isEmpty(messageTitle) && !TextUtils.isEmpty(messageDetail)) {
                                // Each banner replaces bannerHolder; the click handler dismisses
                                // whatever bannerHolder holds at click time.
                                bannerHolder = new MessageTip(context) {
                                    @Override
                                    public void onDetailClick() {
                                        Intent intent = new Intent(context, MessageDetailActivity.class);
                                        intent.putExtra("title", messageTitle);
                                        intent.putExtra("detailId", messageDetail);
                                        context.startActivity(intent);
                                        bannerHolder.dismiss();
                                    }
                                };
                                bannerHolder.showMessage(messageTitle);
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    public void openOnlineSupport() {
        // 在线支持
        if (FeatureConfig.isOnlineSupportEnabled(context)) {
            // A missing network or permission returns before the event is tracked, so the event is
            // recorded only when a page opens.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(context, R.string.common_network_unavailable);
                return;
            }
            if (!PermissionUtils.check(context, 1)) {
                return;
            }
            activity.navigateInMain(OnlineSupportActivity.class, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", "2");
            activity.navigateInMain(ToolsActivity.class, intent);
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "在线支持");
    }

    public void trackHomePage() {
        if (context instanceof HomePageActivityNew) {
            HomePageActivityNew hp = (HomePageActivityNew) context;
            LinearLayout topLayout = hp.findViewById(R.id.other);
            // The page view is recorded only while the top layout is GONE.
            if (topLayout != null && topLayout.getVisibility() == View.GONE) {
                PageTracker.track(hp, "HomePage");
            }
        }
    }

    public final void openOperationGuide() {
        String url = "http://repair.example/newmain/select?carSeriesId=895&source=app&custom=handle";
        url = NetworkUtils.UrlBuilder.appendParams(url, "dataType", "11");
        NormalWebActivity.launchWithHome((Activity) context, url, context.getString(R.string.home_operation_guide), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "Operation_guide");
    }

    public void onResumeLogic() {
        Logger.d("HomeLog", "HomePagePresenter.onResumeLogic enter.");
        // The dialog needs no banner or ad showing, no upgrade progress or install running, and
        // MainActivity not busy.
        if (bannerHolder == null || !bannerHolder.isShowing()) {
            if (adView == null || !adView.isDisplayed()) {
                Logger.d("HomeLog", "onResumeLogic.isProgressDialogShowing=" + UpgradeFilter.getInstance(context).isProgressDialogShowing() + "isInstall=" + UpgradeFilter.getInstance(context).isInstalling());
                if (!UpgradeFilter.getInstance(context).isProgressDialogShowing() && !MainActivity.isBusy() && !UpgradeFilter.getInstance(context).isInstalling()) {
                    showDialog();
                }
            }
        }
        if (PreferenceStore.getInstance(context).getBoolean("is_shop_remind", false) && shouldShowRenewal()) {
            ShopRemindManager.getInstance(context).showRemind();
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            DeviceSync.getInstance(context).sync();
        }
        long lastQueryTime = PreferenceStore.getInstance(context).getLong("last_query_serialstate_time", 0);
        // A lastQueryTime of 0 means no recorded query, so the blacklist check is skipped until
        // one is stored; enable_blacklist defaults to true.
        if (lastQueryTime != 0 && AppUtils.isQueryDue(lastQueryTime)) {
            boolean showBlackListDialog = PreferenceStore.getInstance(context).getBoolean("enable_blacklist", true);
            if (showBlackListDialog) {
                BlacklistChecker.getInstance(context).check();
            }
        }
        if (context instanceof HomePageActivityNew) {
            HomePageActivityNew hp = (HomePageActivityNew) context;
            LinearLayout topLayout = hp.findViewById(R.id.other);
            // The pager is rebuilt when the refresh flag is set or home_other is 0 (default 1),
            // the top layout is visible, the home is pager based, and the title is neither repair
            // info nor info center.
            if ((PreferenceStore.getInstance(context).getBoolean("is_need_refresh_home", false) || PreferenceStore.getInstance(context).getInt("home_other", 1) == 0) && topLayout != null && topLayout.getVisibility() == View.VISIBLE && GDApplication.isPagerHome()
                    && hp.getCurrentTitleRes() != R.string.home_item_name_repairinfo
                    && hp.getCurrentTitleRes() != R.string.home_info_center_text) {
                // The current page index is read before the adapter is replaced and set again at
                // the end, so the user stays on the same page after the rebuild.
                int position = viewPager.getCurrentItem();
                if (gridMain != null && gridMain.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridMain.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getMainItems());
                }
                if (gridExtra != null && gridExtra.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridExtra.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getExtraItems());
                }
                if (bottomGrid != null && bottomGrid.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) bottomGrid.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getBottomItems());
                }
                diagnoseDialogHelper = new DisconnectedHomeAdapter(viewCache, hp);
                viewPager.setAdapter(diagnoseDialogHelper);
                // The tab strip must be rebound after the new adapter is set, or it keeps the old
                // page set.
                tabStrip.setViewPager(viewPager);
                viewPager.setCurrentItem(position);
            }
            // Because && binds tighter than ||, this branch runs when the top layout exists and is
            // GONE, or when the simple or compact home is active, whatever the layout's state.
            if (topLayout != null && topLayout.getVisibility() == View.GONE || AppUtils.isSimpleHome(context) || AppUtils.isCompactHome(context)) {
                String login_state = PreferenceStore.getInstance(context).getString("login_state", "0");
                // The login entry is shown unless login_state is exactly "1" (default "0"); the
                // fault diagnosis edition never shows it here.
                if (login_state == null || !login_state.equals("1")) {
                    if (!GDApplication.isFaultDiagnosisEdition()) {
                        hp.setLoginVisible(true);
                    }
                }
                boolean flag = AppUtils.isClassicEdition(context);
                if (!flag && !FeatureConfig.isOnlineSupportEnabled(context) && !GDApplication.hasFixedTitle()) {
                    // If the package lookup fails, version stays empty and the title ends in " V".
                    String version = "";
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String appName = AppNameUtils.getAppName(context);
                    // Title rules are tried in order: fault diagnosis, then branded or OEM (string
                    // resource app_home_title looked up by name at runtime), then the soft name
                    // suffix, then the X-PAD name; the Eed edition replaces the result entirely.
                    if (GDApplication.isFaultDiagnosisEdition()) {
                        appName = "故障诊断";
                    } else if (AppUtils.isBrandedEdition(context) || AppUtils.isOemEdition(context)) {
                        appName = context.getResources().getString(context.getResources().getIdentifier("app_home_title", "string", context.getPackageName()));
                    } else if ("X431HDIII_DFAC_APP".equals(PreferenceStore.getInstance(context).getString("apk_soft_name", ""))) {
                        appName = appName + " Pro5";
                    } else if (GDApplication.isXPad1001C()) {
                        appName = "X-PAD 1001C";
                    }
                    appName = appName + " V" + version;
                    if (AppUtils.isEedEdition(context))
                        hp.setHomeTitle(context.getResources().getString(R.string.eed_home_title));
                    else
                        hp.setHomeTitle(appName);
                }
            } else {
                // The login entry is hidden only when gridExtra exists, and never in login free or
                // throttle editions.
                if (gridExtra != null) {
                    if (!GDApplication.isLoginFree() && !GDApplication.isThrottleEdition()) {
                        hp.setLoginVisible(false);
                    }
                    HomeGridAdapter adapter = (HomeGridAdapter) gridExtra.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                if (gridMain != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridMain.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                if (bottomGrid != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) bottomGrid.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every resume of a HomePageActivityNew, whichever branch ran above.
            applyWindowLayout();
        }
    }

    /**
     * 校验序列号是否过期：网络可用时刷新在线与断网时间，断网时按记录的时间判断。
     *
     * @return 是否已过期
     */
    public boolean isSerialExpired() {
        if (NetworkUtils.needsSerialCheck(context)) {
            String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
            String filePath = FileUtils.getSerialFilePath(context, serialNo);
            String sOnlineTime = SerialConstants.readValue(filePath, "online_time");
            String sOfflineTime = SerialConstants.readValue(filePath, "offline_time");

            // While online, the reminder prefs are reset and the current time is written as both
            // online_time and offline_time, so a later offline check measures from this moment.
            if (NetworkUtils.isNetworkAvailable(context)) {// 网络可用
                PreferenceStore.getInstance(context).putString("close_dialog_time_15day", "");
                PreferenceStore.getInstance(context).putString("day5_notice", "0");
                PreferenceStore.getInstance(context).putString("day10_notice", "0");
                // One timestamp is taken and written to both keys so the two stored times always
                // match after an online check.
                Long now = System.currentTimeMillis();
                SerialConstants.writeValue(String.valueOf(now).getBytes(), FileUtils.getSerialFilePath(context, serialNo), "online_time");
                SerialConstants.writeValue(String.valueOf(now).getBytes(), FileUtils.getSerialFilePath(context, serialNo), "offline_time");
            } else {// 断网
                // offline_time wins over online_time; online_time is only consulted when
                // offline_time is empty, and an unparseable offline_time returns false without
                // writing anything.
                if (!StringUtils.isEmpty(sOfflineTime)) {
                    try {
                        long offlineTime = Long.parseLong(sOfflineTime);
                        return showRenewalReminder(System.currentTimeMillis(), offlineTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!StringUtils.isEmpty(sOnlineTime)) {
                        try {
                            long onlineTime = Long.parseLong(sOnlineTime);
                            return showRenewalReminder(System.currentTimeMillis(), onlineTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when offline_time is empty and online_time is empty or unparseable,
                    // so the first offline check stamps a start time for later checks.
                    SerialConstants.writeValue(String.valueOf(System.currentTimeMillis()).getBytes(), FileUtils.getSerialFilePath(context, serialNo), "offline_time");
                }
            }
        }
        return false;
    }

    public final void openOperationTips() {
        String url = "http://repair.example/newmain/detail?dataType=3&source=app";
        url = NetworkUtils.UrlBuilder.appendParams(url, "style", NetworkUtils.UrlBuilder.getStyle(context) + "", "theme", "1");
        NormalWebActivity.launchWithHome((Activity) context, url, context.getString(R.string.operation_tips), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "操作技巧");
    }

    public void onPause() {
    }

    public void showDialog() {
        dialogHelper.show();
    }

    public void openOtherPage() {
        // 其他
        if (AppUtils.isRedEdition(context)) {
            activity.navigateInMainPanel(OtherActivityForRed.class, null);
        } else if (AppUtils.isPhoenixProEdition(context)) {
            activity.navigateInMainPanel(OtherActivityForPhoenixPro.class, null);
        } else if (AppUtils.isClassicEdition(context)
                || AppUtils.isOtherPageEdition(context)
                || GDApplication.isOtherActivityEdition()
                || GDApplication.isStandaloneOtherEdition()
                || (GDApplication.hasOtherPage() && !GDApplication.isOtherInHome())) {
            activity.navigateInMainPanel(OtherActivity.class, null);
        } else {
            setupHomePage(-1);
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "其他");

    }

    public void onStop() {
    }

    public void openAdas() {
        // An expired serial stops before any page opens or event is tracked.
        if (isSerialExpired()) {
            return;
        }
        // The pref key carries a per-config suffix; when set, the config chooser opens through
        // startActivity instead of ADAS, and only if the permission check passes.
        boolean flag = PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getConfigKeySuffix(context), false);
        if (flag) {
            if (PermissionUtils.check(context, 1)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
        } else {
            // The ADAS event is tracked only on this path.
            ADASActivity.checkAndStartAdas(activity);
            EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "ADAS校准");
        }
    }

    public void openPersonalCenter() {
        // 个人中心
        if (GDApplication.isThrottleEdition()) {
            if (PermissionUtils.check(activity, 1)) {
                ((MainActivity) activity.getParent())
                        .switchTo(ProfileActivityForThrottle.class, null);
            }
        } else {
            activity.navigateInMainPanel(MineActivity.class, activity.createLastActivityIntent(activity));
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackId(context), "个人中心");
    }
}
