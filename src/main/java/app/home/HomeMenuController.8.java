package app.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import app.config.PermissionUtils;
import app.config.SerialConstants;
import app.config.SystemUtils;
import app.home.launcher.entry.AppLauncher;
import app.home.plate.PlateImageUploader;
import app.home.speech.SpeechController;
import e.i.v.a.speech.SpeechDataListener;
import app.service.device.DeviceUtil;
import velrevo.service.FuncStatusApi;
import app.stats.EventTracker;
import app.stats.FaultChecker;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MessageTip;
import app.util.AppNameUtils;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.date.DateFormatter;
import app.diagnose.session.DiagnoseController;
import app.util.tracking.PageTracker;
import chat.events.VideoChatEvent;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.NewEnergyActivity;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import common.net.callback.NetworkCallback;
import common.prefs.PreferenceStore;
import common.utils.LogRecorder;
import common.utils.Logger;
import common.utils.ToastUtils;
import device.DeviceManager;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import location.model.LocationInfo;
import module.bridge.ServiceLocator;
import module.bridge.SessionManager;
import module.events.ActivityEvent;
import service.util.ServiceUtils;
import text.check.TextChecker;

/**
 * 首页控制器，处理首页入口、返回键和网络请求结果。
 */
public class HomeMenuController implements SpeechDataListener, NetworkCallback {
    public static boolean apkVersionMissing;
    public static boolean isAdLoaded;
    public static HomeMenuController instance;
    public SparseArray<View> menuViews;
    public AppLauncher appLauncher;
    public String menuKey;
    public GridView bottomGrid;
    public GridView gridView;
    public MessageTip bannerHolder;
    public ConfirmDialog adView;
    public LocationInfo imageLoader;
    public final int columnCount;
    public final int colsTablet;
    public final int colsPhone;
    public final int gridSpacing;
    public final int infoIndex;
    public final int mallIndex;
    public final int packageUpgradeIndex;
    public String title;
    public boolean hasPendingAction;
    public int clickEnterAbd;
    public int pendingCode;
    public int lastWindowPercent;
    public int adCheckRequest;
    public BroadcastReceiver commandReceiver;
    public final BaseActivity activity;
    public Context context;
    public boolean enabled;
    public DialogHelper dialogHelper;

    public void openNewEnergyDiagnose() {
        String serialNo = AppUtils.getCurrentSerialNo(context);
        // An invalid serial skips the status check and opens the new energy page directly.
        if (NetworkUtils.isValidSerial(serialNo)) {
            String key = "pdt_all_func_status" + serialNo;
            String status = PreferenceStore.getInstance(context).getString(key, "0");
            if ("0".equals(status) || "-1".equals(status) || FaultChecker.isFaultStatus(status)) {
                // The cached status is "0" (the default when none is cached), "-1" or a fault
                // value, so it is fetched again. Navigation then happens only in onNext, and a
                // failed request ends in onError with nothing opened.
                new FuncStatusApi(GDApplication.getInstance()).getFuncStatus(serialNo, false)
                        .j(Schedulers.a())
                        .e(AndroidSchedulers.mainThread())
                        .a(new Observer<String>() {
                            @Override
                            public void onError(Throwable t) {

                            }

                            @Override
                            public void onNext(String s) {
                                Logger.debug("dev", "onNext.s=" + s);
                                // The fetched status is cached under the serial-specific key
                                // before it is checked, so the next call can skip the request
                                // unless the value is again "0", "-1" or a fault.
                                PreferenceStore.getInstance(GDApplication.getInstance()).putString(key, s);
                                if (FaultChecker.isFaultStatus(s)) {
                                    //已坏
                                    ConfirmDialog3 dialog = new ConfirmDialog3(context,
                                            context.getString(R.string.dialog_title_default),
                                            context.getString(R.string.fun_bug_message), true);
                                    dialog.setPositiveButton(
                                            R.string.yes, false, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    startOnlineDiag();
                                                }
                                            });
                                    dialog.show();
                                } else {
                                    activity.navigateInMainPanel(NewEnergyActivity.class, null);
                                    EventTracker.getInstance().track(AppUtils.getDeviceId(context), "新能源诊断");
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // This return keeps the direct navigation below from running while the status
                // request is still pending.
                return;
            }
        }

        activity.navigateInMainPanel(NewEnergyActivity.class, null);
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "新能源诊断");
    }

    public boolean handleBackKey(int requestCode, KeyEvent event) {
        LinearLayout homePageView = null;
        HomePageActivityNew homePageActivityNew = null;
        if (context instanceof HomePageActivityNew) {
            homePageActivityNew = (HomePageActivityNew) context;
            homePageView = (LinearLayout) homePageActivityNew.findViewById(R.id.other);
        }

        if (homePageView != null && homePageView.getVisibility() != View.GONE) { // 其他导航界面打开时键返回
            if (context instanceof HomePageActivityNew && activity != null) {
                HomePageActivityNew main = (HomePageActivityNew) context;
                String otherMenus = SerialConstants.getMenuSection(NetworkUtils.getConfigJson(activity), "other");
                // The stored int is turned into a string for the comparison below. A missing value
                // reads as 1, which never matches "2".
                String mVisibleMenuOther = PreferenceStore.getInstance(context).getInt("home_other", 1) + "";
                // 返回键时，左右滑动到维修帮助、信息中心页
                if (mVisibleMenuOther.equals("2") && !StringUtils.isEmpty(otherMenus) && (otherMenus.contains(context.getResources().getResourceEntryName(R.string.home_info_center_text)) || otherMenus.contains(context.getResources().getResourceEntryName(R.string.home_item_name_repairinfo)))
                        && (main.getCurrentPageId() != 0 && (main.getCurrentPageId() == R.string.home_item_name_repairinfo || main.getCurrentPageId() == R.string.home_info_center_text))
                        || hasPendingAction) {
                    // A pending action moves to menu 3; a plain back press passes -1. The flag is
                    // cleared right after, so the next back press takes the normal path.
                    changePageByMenuId(!hasPendingAction ? -1 : 3);
                    hasPendingAction = false;
                } else {
                    PageTracker.trackPage(main, "OtherFragmentInHome");
                    // The title is rebuilt only for a non-brand app that is not connected. If the
                    // package lookup fails, versionName stays "" and the title ends in " V".
                    if (!AppUtils.isBrandApp(context) && !SystemUtils.isConnected(context)) {
                        String appName = AppNameUtils.getAppName(context);
                        String versionName = "";
                        try {
                            PackageManager pm = context.getPackageManager();
                            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                            versionName = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Fault mode takes priority over the brand title and the Pro5 suffix.
                        if (GDApplication.isFaultMode()) {
                            appName = "故障诊断";
                        } else if (AppUtils.isSpecialBrand(context)) {
                            appName = context.getResources().getString(context.getResources().getIdentifier("app_home_title", "string", context.getPackageName()));
                        } else if (AppUtils.isPro5(context)) {
                            appName += " Pro5";
                        }
                        main.updateTitle(appName + " V" + versionName);
                    }

                    if (GDApplication.needsRefresh()) {
                        if (context instanceof HomePageActivityNew) {
                            ((HomePageActivityNew) context).onResume();
                        }
                    }

                    homePageView.setVisibility(View.GONE);
                    if (!GDApplication.isFaultMode()) {
                        main.refreshHome();
                    }

                    if (GDApplication.isLoggedIn() || AppUtils.isUserLogin(context)) {
                        String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
                        if (loginState != null && loginState.equals("1")) {
                            ((HomePageActivityNew) context).updateLoginState(false);
                        }
                    }
                }
            }
            // Back is always consumed while the other panel is visible, whichever branch ran.
            return true;
        }

        ((MainActivity) activity.getParent()).navigateTo(HomePageActivityNew.class, null);
        // Back first pops the fragment back stack. The exit paths below are reached only when it
        // is empty.
        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStack();
            return true;
        }
        if (GDApplication.isFaultMode()) {// 故障模式下退出
            // In fault mode back is consumed. In the foreground it asks to confirm leaving
            // diagnosis, otherwise it only sets device mode 3.
            if (MainActivity.isInForeground()) {
                DiagnoseController.getInstance().confirmExitDiagnose(activity);
            } else {
                DeviceUtil.getInstance(context).setMode(3);
            }
            return true;
        }
        // A locked, non-trial app consumes back without any dialog.
        if (GDApplication.isLocked() && !GDApplication.isTrial()) {
            return true;
        }
        if (AppUtils.isSpecialBrand(context)) { // 品牌版退出不提示
            return true;
        }
        adView = new ConfirmDialog() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // While the video chat service runs, confirming sends event 4105 instead of
                // exiting the app.
                if (ServiceUtils
                        .isServiceRunning(GDApplication.getInstance(),
                                "com.renvenix.im.service.VideoChatService")) {
                    ServiceLocator.get(VideoChatEvent.class)
                            .send(4105);
                } else {
                    // Failures in logout, log saving or the broadcast are swallowed, so the device
                    // release and System.exit below still run.
                    try {
                        SessionManager.getInstance().logout(HomeMenuController.this.context, "");
                        GoloLightManager.close();
                        LogRecorder.getInstance().record(
                                "-------Exit App-------");
                        String log = "";
                        log += LogRecorder.getInstance().getLog();
                        SystemUtils.saveToFile(
                                FileUtils.getLogDir() + "Golo_"
                                        + DateFormatter.format("YYYYMMDD_hh")
                                        + ".txt", log);
                        Intent intent = new Intent(
                                "com.renvenix.golo.action.seller.pro.logout");
                        HomeMenuController.this.activity.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DeviceManager.getInstance().release(HomeMenuController.this.context);
                    System.exit(0);
                }
            }
        };
        adView.show(context, R.string.common_exit_dialog_title, R.string.common_exit_dialog_content, true);
        return true;
    }


    /**
     * 打开在线工位列表
     */
    public void openStationList(String title) {
        // Without network this returns silently, with no toast, unlike openOnlineService.
        if (!NetworkUtils.isNetworkReady(context)) {
            return;
        }
        // 新能源工位
        String stationUrl = "https://diag.example/v1/#/station/shop-list";
        NormalWebActivity.launchWithHome((Activity) context, stationUrl, title, false);
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "新能源工位");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int diagnoseType;
        // Maps the request code to the diagnose type passed on. 4880 gives 20, 4881 gives 30 and
        // 4882 gives 41. 4872 and 4873 fall to 0.
        switch (requestCode) {
            case 4880:
                diagnoseType = 20;
                break;
            case 4881:
                diagnoseType = 30;
                break;
            case 4882:
                diagnoseType = 41;
                break;
            default:
                diagnoseType = 0;
                break;
        }
        // Only request codes 4872, 4873 and 4880 to 4882 reach the plate handling below. 40961
        // only resumes speech, and every other code is ignored.
        if (requestCode != 4872 && requestCode != 4873) {
            if (requestCode == 40961) {
                if (AppUtils.isSpeechEnabled(context)) {
                    SpeechController.getInstance().resume();
                }
                return;
            }
            switch (requestCode) {
                case 4880:
                case 4881:
                case 4882:
                    break;
                default:
                    return;
            }
        }
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Any other result code returns without
        // clearing the plate.
        if (resultCode == -1) {
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = extras.getString("result");
            if (!TextChecker.isEmpty(DiagnoseConstants.LICENSEPLATE)) {
                String plate = DiagnoseConstants.LICENSEPLATE;
                // 车牌格式不正确时提示重新输入
                if (!TextChecker.isPlateNumber(plate)) {
                    ToastUtils.showText(context, context.getString(R.string.input_plate_number_tip));
                    // The shared plate is cleared so a rejected value is not picked up by a later
                    // diagnose.
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseConstants.LICENSEPLATE_PIC_PATH = extras.getString("resultPath");
                Logger.error("XEE",
                        "拍车牌:" + DiagnoseConstants.LICENSEPLATE + " 车牌路径:"
                        + DiagnoseConstants.LICENSEPLATE_PIC_PATH);
                if (!TextUtils.isEmpty(DiagnoseConstants.LICENSEPLATE_PIC_PATH)) {
                    new PlateImageUploader(activity).upload(DiagnoseConstants.LICENSEPLATE_PIC_PATH, plate);
                }
                AppUtils.savePlateHistory(context, plate, "plate_list");
                // 4872 starts diagnosis itself and then clears the shared plate. Other codes hand
                // the plate to DiagnoseController with their mapped type.
                if (requestCode == 4872) {
                    startDiagnoseWithPlate(plate);
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseController.getInstance().openDiagnoseWithPlate(activity, DiagnoseConstants.LICENSEPLATE, diagnoseType, null);
                return;
            }
            // An accepted result with an empty plate opens the module without a plate. For 4872 it
            // falls through to startDiagnoseWithPlate("").
            if (requestCode != 4872) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconDiagnoseClassName, diagnoseType);
                return;
            }
        } else {
            if (resultCode != 0) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = "";
            DiagnoseController.getInstance().setPlateNumber("");
            // After a cancel only 4872 with plate scanning enabled continues, and it diagnoses
            // with an empty plate.
            if (!AppUtils.isPlateScanEnabled(activity) || requestCode != 4872) {
                return;
            }
        }
        startDiagnoseWithPlate("");
    }

    /**
     * 打开资讯
     */
    public final void openNewsletter() {
        String newsletterUrl = NetworkUtils.UrlParams.append("http://repairdata.example/newmain/select?carSeriesId=895&source=app&custom=handle",
                "dataType", "12");
        NormalWebActivity.launchWithHome((Activity) context, newsletterUrl, context.getString(R.string.home_newsletter), false);
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "Newsletter");
    }

    /**
     * 根据屏幕方向和分屏比例设置列数
     */
    public void refreshColumnCount() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Orientation 1 is portrait and 2 is landscape. Portrait always gets 3 columns.
        if (orientation != 1) {
            if (orientation != 2) {
                return;
            }
            // In landscape the column count follows the window percent: 33 gives 2, 50 gives 3, 67
            // gives 4, and 100 gives 6 on a large screen or 5 otherwise. Any other percent or
            // orientation leaves the grid unchanged.
            int windowPercent = ((BaseActivity) context).getWindowPercent();
            if (windowPercent == 33) {
                setGridColumns(2);
                return;
            }
            if (windowPercent != 50) {
                int columns;
                if (windowPercent != 67) {
                    if (windowPercent != 100) {
                        return;
                    }
                    columns = SystemUtils.isLargeScreen() ? 6 : 5;
                } else {
                    columns = 4;
                }
                setGridColumns(columns);
                return;
            }
        }
        setGridColumns(3);
    }

    @Override
    public void onFailure(int what, int errCode, Object obj) {
        // The loading dialog is dismissed for every failure. Only -400, -200 and -999 show a
        // toast, and other codes fail silently.
        DialogUtils.dismissLoading(context);
        switch (errCode) {
            case -400:
                if (context != null) {
                    //无可用网络
                    ToastUtils
                            .showResource(context, R.string.common_network_unavailable);
                }
                break;
            case -999:
            case -200:
                //网络错误
                if (context != null) {
                    ToastUtils.showResource(context, R.string.common_network_error);
                }
                break;
        }
    }

    @Override
    public boolean onSpeechDataSuccess(int requestType, Object data) {
        // Returns true only for the handled request types 10001, 10002, 10004 and 10005, so other
        // handlers can take the rest.
        if (requestType == 10001) {
            startDiagnose(true);
            return true;
        }
        if (requestType == 10002) {
            openDiagnoseRecord();
            return true;
        }
        if (requestType == 10004) {
            startDiagnosisFlow();
            return true;
        }
        if (requestType == 10005) {
            openUpgrade();
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(int what, Object arg) {
        if (what == 4883) {
            DialogUtils.dismissLoading(context);
            // For 4883 the argument is unboxed to a boolean. Unlicensed devices go to a shop page
            // and licensed ones to the upgrade screen.
            boolean isLicensed = (boolean) arg;
            if (!isLicensed) {
                String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
                // Truck users get the renewal shop, and everyone else gets the software package
                // shop, both opened by a fresh controller.
                if (AppUtils.isTruckUser(context)) {
                    new HomeMenuController(activity).openRenewalShop(serialNo);
                } else {
                    new HomeMenuController(activity).openSoftwarePackageShop(serialNo);
                }
            } else {
                Logger.debug("dev", "mContext=" + context);
                MainActivity mainActivity;
                // The upgrade screen is opened through MainActivity, which is either the context
                // itself or its parent activity.
                if (context instanceof MainActivity) {
                    mainActivity = (MainActivity) context;
                } else {
                    mainActivity = (MainActivity) ((Activity) context).getParent();
                }
                mainActivity.navigateTo(UpgradeActivity.class, null);
            }
        }
    }

    /**
     * 打开官网
     */
    public final void openOfficialWebsite() {
        // 跳转网址区分澳洲版
        String offcialWebsite = AppUtils.isAustraliaRegion(context)
                ? "http://www.dealer.example"
                : "https://en.vendor.example/";
        NormalWebActivity.launchWithHome((Activity) context, offcialWebsite, context.getString(R.string.home_official_website), false);
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "Official_website");
    }

    /**
     * 首页初始化：显示最新消息或广告，并注册广播
     */
    public void initHomePage() {
        ((MainActivity) activity.getParent()).getLocalActivityManager().destroyActivity(UpgradeActivity.class.getSimpleName(), true);
        String infoStr = PreferenceStore.getInstance(context).getString("apk_soft_info");
        Logger.debug("dev", "HomePagePresenter onCreateLogic enter.apkVersion=" + infoStr);

        // A missing cached APK info dispatches an event and sets apkVersionMissing for later
        // checks.
        if (TextUtils.isEmpty(infoStr)) {
            ServiceLocator.get(ActivityEvent.class).dispatch(activity, new int[]{39318, 10066322});
            apkVersionMissing = true;
        }
        // The message banner or ad is skipped while any dialog or the exit dialog is showing. The
        // banner needs both a title and a detail id, and otherwise the ad event is sent and
        // isAdLoaded is set.
        if (!dialogHelper.hasDialog() && (adView == null || !adView
                .isShowing())) {
            String messageTitle = PreferenceStore.getInstance(context)
                    .getString("latest_message_title");
            String messageDetailId = PreferenceStore.getInstance(context)
                    .getString("latest_message_detail_id");
            Logger.debug("dev", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetailId);
            if (!TextUtils.isEmpty(messageTitle)
                    && !TextUtils.isEmpty(messageDetailId)) {
                bannerHolder = new MessageTip(context) {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(HomeMenuController.this.context,
                                MessageDetailActivity.class);
                        intent.putExtra("title", messageTitle);
                        intent.putExtra("detailId", messageDetailId);
                        HomeMenuController.this.context.startActivity(intent);
                        HomeMenuController.this.bannerHolder.dismiss();
                    }
                };
                bannerHolder.show(messageTitle);
            } else {
                ServiceLocator.get(ActivityEvent.class).dispatch(activity, new int[]{39319, 10066322});
                isAdLoaded = true;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("AD_INTERNAL_FUNCTION");
        filter.addAction("in_or_out_window");
        filter.addAction("oto_out");
        filter.addAction("home_click");
        filter.addAction("login_and_change_serialno");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This registration must be paired with unregisterHomeReceiver. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        context.registerReceiver(commandReceiver, filter);
    }

    public final void openOnlineProgramming() {
        // The checks run in order: expired serial, discontinued product, then blocked programming.
        // The first that applies stops the entry.
        if (isSerialExpired()) {
            return;
        }
        // 停产提示框
        if (showDiscontinuedDialog()) {
            return;
        }
        if (AppUtils.isProgrammingBlocked(context)) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconOnlineClassName, 0);
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "在线编程");
    }

    /**
     * 注销监听广播事件
     */
    public void unregisterHomeReceiver() {
        context.unregisterReceiver(commandReceiver);
    }

    /**
     * 入口判断是否注册
     */
    public void openDiagnoseEntry() {
        // The register reminder with type 4 is checked before any of the online programming
        // checks.
        if (showRegisterReminder(4)) {
            return;
        }
        openOnlineProgramming();
    }

    public void openSystemScreen() {
        // The permission check result is ignored here.
        PermissionUtils.checkPermission(context, 1);
    }

    /**
     * 打开在线客服
     */
    public void openOnlineService() {
        if (!NetworkUtils.isInternetAvailable(context)) {
            ToastUtils.showResource(context, R.string.common_network_unavailable);
            return;
        }
        // With IM disabled the legacy service page opens. With IM enabled it opens only when the
        // permission check passes, but the event is tracked in every case that has network.
        if (!AppUtils.isImEnabled(activity)) {
            OnlineServiceActivity.launch(activity);
        } else if (PermissionUtils.checkPermission(context, 1)) {
            activity.navigateInMainPanel(com.renvenix.im.OnlineServiceActivity.class, GestureActivity.createLastActivityIntent(activity));
        }
        EventTracker.getInstance().track(AppUtils.getDeviceId(context), "在线客服");
    }
}
