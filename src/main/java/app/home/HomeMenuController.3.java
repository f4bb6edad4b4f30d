package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import com.renvenix.im.IMActivity;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.diagnose.CircuitActivity;
import com.renvenix.x431pro.activity.diagnose.CircuitDiagramFragment;
import com.renvenix.x431pro.activity.diagnose.SmallEcologyDiagActivity;
import com.renvenix.x431pro.activity.fittingsearch.FittingSearchActivity;
import com.renvenix.x431pro.activity.home.DeviceSoftActivity;
import com.renvenix.x431pro.activity.login.ChooseSysConfigSoftActivity;
import com.renvenix.x431pro.activity.login.RegistActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.setting.SettingActivityForMacto;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import app.core.common.net.callback.NetworkCallback;
import app.core.common.store.AppConfig;
import app.core.common.store.PreferenceStore;
import app.core.common.util.LgUtils;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.serial.ContextUtil;
import app.core.diag.account.DiagState;
import app.core.diag.account.OnlinePolicy;
import app.core.diag.account.PermissionUtils;
import app.cert.online.ConnectionManager;
import app.core.diag.home.launcher.model.AppLauncher;
import app.core.diag.home.launcher.model.ConnectedHomeAdapter;
import app.core.diag.home.launcher.model.DisconnectedHomeAdapter;
import e.i.v.a.speech.SpeechDataListener;
import app.core.diag.home.tablet.TabletSettings;
import app.core.diag.model.purchase.PurchaseRecord;
import app.core.diag.model.user.bean.UserInfo;
import app.core.diag.model.vin.input.VinInputDialog;
import app.core.diag.track.EventTracker;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.TipDialog;
import app.core.diag.util.AppUtils;
import app.core.diag.util.DialogHelper;
import app.core.diag.util.FileUtils;
import app.core.diag.util.NetworkUtils;
import app.core.diag.util.SoftConfig;
import app.core.diag.util.UsageStore;
import app.core.diag.util.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.core.media.image.LocationInfo;

import java.io.File;
import java.util.HashMap;

/**
 * Home menu component for the main activity, manages app shortcut grid
 */
public class HomeMenuController implements SpeechDataListener, NetworkCallback {
    public static boolean apkVersionMissing;
    public static boolean isAdLoaded;

    public final int fourthPageId;
    public final int gridSpacing;
    public final int colsPhone;
    public final int colsTablet;
    public final BaseActivity activity;
    public Context context;
    public LocationInfo imageLoader;
    public GridView diagGrid;
    public HomeGridAdapter gridAdapter;
    public ConfirmDialog adView;
    public DialogHelper dialogHelper;
    public ConfirmDialog3 alertDialog;
    public int diagnoseType;
    public AppLauncher homeModelHolder;
    public int lastDiagnoseType;
    public boolean hasPendingAction;
    public String title;
    public int bottomPageId;
    public RelativeLayout rootLayout;
    public int diagIndex;
    public int currentIndex;
    public int extraIndex;
    public ProgressLoadingDialog adapterHolder;
    public ConnectionManager dataLoader;
    public DisconnectedHomeAdapter diagnoseDialogHelper;
    public ConnectedHomeAdapter connectedAdapter;

    public static HomeMenuController instance;

    /**
     * Shows the register-or-login reminder and returns true only when the dialog was shown;
     * callers stop their own action on true. The reminder appears only when usage tips are
     * enabled, the country code is CN, and loginInfo.dat is absent from the app data dir. The code
     * picks what the trial button resumes: 0 starts a diagnose session, 1, 3, 4, 5 and 6 open
     * their matching modules, and any other value resumes nothing.
     */
    public final boolean showRegisterReminder(int code) {
        int urc;
        if (GDApplication.isUsageTipDisabled()) {
            return false;
        }

        LgUtils.debug("mirel", "showAppUsageNumTip enter.");
        if (!LocaleUtils.getCountryCode().equalsIgnoreCase("CN")) {
            return false;
        } else {
            String loginInfoNeverExpired = FileUtils.getAppDataDir() + "loginInfo.dat";
            File f = new File(loginInfoNeverExpired);
            LgUtils.debug("mirel", "loginInfoFile.exists=" + f.exists());
            String state;
            if (!f.exists()) {
                // Read the number of times the app can be used
                HashMap<String, String> loadAppRestData;
                String fullAppDataPath = FileUtils.getAppDataDir() + "appRestUsageNum.dat";
                File file = new File(fullAppDataPath);
                // When the file is missing, the count is seeded with 10 and saved, so later calls
                // read the stored value. Apart from that, the count is only read here.
                if (!file.exists()) {
                    loadAppRestData = new HashMap<String, String>();
                    loadAppRestData.put("未注册登录剩余使用次数", String.valueOf(10));
                    UsageStore.save(loadAppRestData);
                    urc = 10;
                } else {
                    loadAppRestData = UsageStore.load();
                    String num = loadAppRestData.get("未注册登录剩余使用次数");
                    try {
                        Integer value = Integer.valueOf(num);
                        urc = value;

                    } catch (NumberFormatException e) {
                        LgUtils.logException(e);
                        urc = 10;
                    }
                }
                alertDialog = new ConfirmDialog3(context);
                // At zero or below, back cannot dismiss the dialog, and the trial button is left
                // out, so only register and login remain.
                if (urc <= 0) {
                    alertDialog.setCancelable(false);
                } else {
                    alertDialog.setCancelable(true);
                }
                alertDialog.setContentIcon(R.drawable.warning);
                // The remaining count fills the message's format argument, e.g. urc 10 shows 10.
                state = context.getString(R.string.remind_register_warn_message, urc);
                alertDialog.setMessage(state);
                alertDialog.setPositiveButton(R.string.remind_register_button_now, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RegistActivity.class);
                        //clearTop
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                    }
                });
                alertDialog.setNegativeButton(R.string.common_login, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PermissionUtils.startLogin(context);
                    }
                });
                if (urc > 0) {
                    alertDialog.setNeutralButton(R.string.start_trial, true, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Continue with the action that asked for the reminder
                            switch (code) {
                                case 0:
                                    startDiagnoseSessionOf(HomeMenuController.this, true, 0);
                                    break;
                                case 1:
                                    openTrialEntryOf(HomeMenuController.this);
                                    break;
                                case 3:
                                    openSpecialFunctionOf(HomeMenuController.this);
                                    break;
                                case 4:
                                    openHdCalibrationOf(HomeMenuController.this);
                                    break;
                                case 5:
                                    openSoftwareUpgradeOf(HomeMenuController.this);
                                    break;
                                case 6:
                                    openTrialModule();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                // Clearing the field on cancel means a later reminder builds and tracks a new
                // dialog.
                alertDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getAlertDialogOf(HomeMenuController.this) != null) {
                            getAlertDialogOf(HomeMenuController.this).dismiss();
                        }
                        setAlertDialogOf(HomeMenuController.this, null);
                    }
                });
                alertDialog.show();
                return true;
            }
        }
        // Reached when loginInfo.dat exists, so no reminder is needed.
        return false;
    }


    public void openCircuitDiagram() {

        // Returns with no message when offline; the permission check below also ends the call on
        // failure.
        if (!NetworkUtils.isNetworkConnected(context)) {

            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString("fragmentName", CircuitDiagramFragment.class.getName());
        arg.putString("title", context.getString(R.string.repair_circuit_diagram));
        ((MainActivity) activity.getParent()).navigateTo(
                CircuitActivity.class,
                GestureActivity.createLastActivityIntent(activity).putExtras(arg));
        //Data Collection from behavior module
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), context.getString(R.string.repair_circuit_diagram));
    }

    public void openAppSettings() {
        if (GDApplication.isMactoMode()) {

            activity.navigateInMainPanel(SettingActivityForMacto.class, null);
        } else {
            activity.navigateInMainPanel(SettingActivity.class, null);
        }
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "应用设置");
    }


    public final void showWorkWithToolTip() {
        BaseDialog dialog = new ConfirmDialog3(
                context,
                R.string.dialog_title_default,
                R.string.work_with_tool_tip);
        dialog.setPositiveButton(R.string.btn_confirm, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                openToolbox();
            }
        });
        dialog.show();
    }

    public void openCustomerService(final String title) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        if (!PermissionUtils.checkPermission(context, 1)) {
            return;
        }
        // If the package lookup throws, urlCommon is still null when it is passed to
        // launchWithHome below.
        String urlCommon = null;
        try {
            String user_id = ((UserInfo) PreferenceStore.getInstance(context).getObject(UserInfo.class)).getUser_id();
            String app_id = AppConfig.appId;
            String token = PreferenceStore.getInstance(context).getString("token");
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            String url = "https://customer.service.example/crm_h5";
            urlCommon = NetworkUtils.UrlBuilder.build(url,
                    "user_id", user_id,
                    "app_id", app_id,
                    "token", token,
                    "ver", version
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NormalWebActivity.launchWithHome((Activity) context, urlCommon, title, false);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "客户管理");
    }

    public void openSmallEcologyDiagnose() {
        activity.navigateInMainPanel(SmallEcologyDiagActivity.class, null);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "诊断");
    }

    public final void showTechToTechWarning() {
        String title = context.getString(R.string.warning);
        String message = context.getString(R.string.techtotech_warning);
        // Removes both casings of the literal from the message before it is shown.
        if (GDApplication.getContextForTips()) {
            message = message.replace("X-431", "");
            message = message.replace("x-431", "");
        }
        BaseDialog dialog = new ConfirmDialog3(activity, title, message, false);
        dialog.setPositiveButton(R.string.agree, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice between WebRemoteActivity and IMActivity is made at click time, not
                // when the dialog is built.
                if (AppUtils.isWebRemoteEnabled(getActivityOf(HomeMenuController.this))) {
                    getActivityOf(HomeMenuController.this).navigateInMainPanel(WebRemoteActivity.class, null);
                } else {
                    getActivityOf(HomeMenuController.this).navigateInMainPanel(IMActivity.class, null);
                }
            }
        });
        dialog.setNegativeButton(R.string.decline, true, null);
        dialog.show();
    }

    public void openDataCollection() {
        Intent it = new Intent();
        it.putExtra("isDataCollectManager", true);
        activity.navigateInMainPanel(FeedbackActivity.class, it);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "数据采集管理模块");
    }

    public void startDiagnosis() {
        // Code 3 makes the trial button resume openSpecialFunction directly, so the config-soft
        // check below does not run on that path.
        if (showRegisterReminder(3)) {
            return;
        }
        // The flag is stored per user: the key is the prefix plus the current user id, e.g. id
        // "42" gives "is_need_choose_config_soft42". While it is set, only the chooser opens, and
        // only if the permission check passes.
        if (PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(context), false)) {
            if (PermissionUtils.checkPermission(context, 1)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        openSpecialFunction();
    }

    /**
     * whether to launch diagnostic process, need to verify serial number.
     */
    public final void verifySerialNo() {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        // An empty or invalid serial clears DiagState.serialChecked before taking the other
        // remote-diagnose route.
        if (!TextUtils.isEmpty(serialNo)) {
            boolean isValid = ContextUtil.isSerialValid(context, serialNo);
            if (isValid) {
                openRemoteDiag(activity);
                return;
            }
        }
        DiagState.serialChecked = false;
        openRemoteDiagnose();
    }

    public void startIntelligentDiagnosis(boolean hasTab) {
        DiagnoseController.getInstance();
        // Type 20 maps to request code 4880 in startDiagnoseSession. This path skips the checks in
        // checkAndStartDiagnose.
        startDiagnoseSession(hasTab, 20);
    }

    public final void openSpecialFunction() {
        // Each guard below ends the call early; the event is tracked only when a module was
        // opened.
        if (isSerialExpired()) {
            return;
        }
        if (showDiscontinuedDialog()) {
            return;
        } else if (GDApplication.getContextForSoftPath()
                || GDApplication.isCustomMode()
                || AppUtils.getUserRegion(context).equals("2")) {
            if (SoftConfig.read(context, "1".toString()).equals("1")) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetHdClassName, 0);
            } else {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetFragmentName, 0);
            }
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetFragmentName, 0);
        }
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "特殊功能");
    }

    public final int startDiagnoseSession(final boolean hasTab, final int lastDiagType) {
        // Returns -1 when ClickGuard reports a repeat within 800 ms for id 2321.
        if (ClickGuard.isRepeatedClick(800L, 2321)) {
            return -1;
        }
        if (showDiscontinuedDialog() || checkSerialEmpty(context)) {
            return -1;
        }
        // In offline mode a network is still required here; without one, a toast is shown and
        // nothing starts.
        if (AppUtils.isOfflineMode(context) && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, R.string.common_network_unavailable);
            return -1;
        }

        DiagnoseController.getInstance();
        // Type 30 or an enabled license plate detection goes through automatic detection
        if (30 != lastDiagType
                && (!VinInputDialog.getFlag(context, "is_enable_license_plate_auto_detect", false)
                || !AppUtils.isLicensePlateAllowed()
                || !hasTab)
                || DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName)) {
            DiagnoseController.getInstance().diagnoseEntry(activity, 0, 0, lastDiagType);
        } else {
            // Request codes in the auto-detect path: type 20 gives 4880, type 30 gives 4881, any
            // other type gives 4873. For example, type 0 with auto-detect on and hasTab true uses
            // 4873.
            int requestCode = 4873;
            switch (lastDiagType) {
                case 20:
                    requestCode = 4880;
                    break;
                case 30:
                    requestCode = 4881;
                    break;
                default:
                    break;
            }
            DiagnoseController.getInstance().diagnoseEntry(activity, 1, requestCode, lastDiagType);
        }

        EventTracker tracker = EventTracker.getInstance();
        String category = AppUtils.getTrackCategory(context);
        DiagnoseController.getInstance();
        // Type 30 is tracked as a separate event from every other type.
        tracker.trackEvent(category, lastDiagType == 30 ? "云诊车" : "智能诊断");
        // Returns 160 once an entry has started; -1 means a guard stopped it.
        return 160;
    }

    public void openBatteryTest() {
        if (showRegisterReminder(4)) {
            return;
        }
        openHdCalibration();
    }

    public void openTabletSettings() {
        if (GDApplication.isTabletMode()) {
            Context context = this.context;
            // In tablet mode without a local purchase record, an online query runs first. With no
            // network, a toast is shown and diagnosis does not start.
            PurchaseRecord record = NetworkUtils.loadPurchaseRecord(context, AppUtils.getTrackCategory(context));
            LgUtils.info("dorvan", "智能诊断开启 本地是否有购买记录:" + record.isRecord());
            if (!record.isRecord()) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    adapterHolder = new ProgressLoadingDialog(context, false,
                            context.getResources().getString(R.string.caricon_loading), false);
                    adapterHolder.show();
                    // Created once and reused for later queries.
                    if (dataLoader == null) {
                        dataLoader = new ConnectionManager(context, null, null);
                    }
                    dataLoader.queryConnection(new ConnectionManager.QueryCallback() {
                        @Override
                        public void onQueryFinished(boolean connected) {
                            // The loading dialog is dismissed before the result is checked, so it
                            // closes on both outcomes. Diagnosis starts only when connected is
                            // true.
                            getLoadingDialogOf(HomeMenuController.this).dismiss();
                            LgUtils.info("dorvan", "查询结束，本地是否有购买记录:"
                                    + NetworkUtils.loadPurchaseRecord(getContextOf(HomeMenuController.this), AppUtils.getTrackCategory(getContextOf(HomeMenuController.this))).isRecord());
                            if (connected) {
                                startDiagnose(true);
                            }
                        }
                    });
                    return;
                } else {
                    ToastUtils.show(context, R.string.common_network_unavailable);
                    return;
                }
            }
        }
        // Reached outside tablet mode, or when a local purchase record already exists.
        startDiagnose(true);


    }

    public int startDiagnose(boolean hasTab) {

        return checkAndStartDiagnose(hasTab, 0);
    }


    public final void openHdCalibration() {
        if (isSerialExpired()) {
            return;
        }
        if (showDiscontinuedDialog()) {
            return;
        } else if (AppUtils.isCalibrationBlocked(context)) {
            return;
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, "HD_CALIBRATION", 0);
        }
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "重卡标定");
    }

    public void openTabletSettingsPanel() {
        TabletSettings.getInstance().open(context, 24);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "平板设置");
    }


    /**
     * The guards run in this order: config-soft chooser, serial expiry, feature lock, register
     * reminder. Each returns -1 and stops the session. The reminder comes last, so its dialog only
     * appears once the earlier checks pass.
     */
    public int checkAndStartDiagnose(final boolean hasTab, final int lastDiagType) {
        if (PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(context), false)) {
            if (PermissionUtils.checkPermission(context, 1)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return -1;
        }
        if (isSerialExpired()) {
            return -1;
        }
        if (AppUtils.isFeatureLocked(context)) {
            return -1;
        }
        if (showRegisterReminder(0)) return -1;
        return startDiagnoseSession(hasTab, lastDiagType);
    }

    public void openDeviceSoft() {
        activity.navigateInMainPanel(DeviceSoftActivity.class, null);
    }

    public void openToolbox() {
        activity.navigateInMain(ToolsActivity.class, null);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "工具箱");

    }


    public final void openSoftwareUpgrade() {
        // refresh_upgrade is cleared before the upgrade screen opens.
        PreferenceStore.getInstance(context).putBoolean("refresh_upgrade", false);
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        // softPackageId is an empty string here, not a specific package.
        upgradeIntent.putExtra("softPackageId", "");
        ((MainActivity) activity.getParent()).navigateTo(
                UpgradeActivity.class,
                GestureActivity.putLastActivityExtra(activity, upgradeIntent));
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "软件升级");
    }

    public void openFittingSearch() {
        FittingSearchActivity.launchFrom(activity);
    }

    /**
     * Extended module
     */
    public void openExtensionModules() {
        Intent intent = new Intent();
        intent.putExtra("type", "1");
        activity.navigateInMain(ToolsActivity.class, intent);
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "扩展模块");
    }

    /**
     * Opens the EV reset function for the given product, or reports that it is not available.
     *
     * @param productName
     */
    public void openEvReset(String productName) {
        if (isSerialExpired()) {
            return;
        }
        if (showDiscontinuedDialog()) {
            return;
        }

        // The area check uses the product name together with the stored serial. If it fails, a
        // not-installed notice is shown instead.
        if (AreaCodes.of(context).check(productName, PreferenceStore.getInstance(context).getString("serialNo")).isValid()) {
            // A name that passes the check but matches none of these six opens nothing, though it
            // is still tracked below.
            if ("EV_RESET_COMPA".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "COMPA_CHECK", 0);
            } else if ("EV_RESET_DCDC".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "DCDC_CHECK", 0);
            } else if ("EV_RESET_OBC".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "OBC_CHECK", 0);
            } else if ("EV_RESET_MHEV".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "TEST48V_CHECK", 0);
            } else if ("EV_RESET_BCR".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "BCR_CHECK", 0);
            } else if ("EV_RESET_HVPO".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "HVPO_CHECK", 0);
            }
        } else {
            AppUtils.showNotInstalled(activity, productName);
        }
        // Tracked whether or not a module was opened.
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), productName);
    }


    /**
     * Feedback on diagnostic issues
     */
    public int openFeedback() {
        Class<FeedbackActivity> cls = FeedbackActivity.class;
        GestureActivity a = activity;
        // When online use is not allowed, feedback opens directly, with no permission check and no
        // tip.
        if (OnlinePolicy.isOnlineAllowed(activity)) {
            if (!PermissionUtils.checkPermission(activity, 1)) {
                // Returns 163 when the permission check fails, and 160 otherwise.
                return 163;
            }

            // The tip shows while the preference is true, which is also the default when it was
            // never stored.
            if (PreferenceStore.getInstance(activity).getBoolean("is_show_diaglog_tip", true)) {
                BaseDialog dialog = new TipDialog(
                        activity,
                        R.string.feedback_information_prompt,
                        R.string.feedback_information_content) {
                    @Override
                    public void onTipChanged(int index, boolean ischecked) {
                        // Only index 1 writes the preference; its checked state becomes the stored
                        // value.
                        if (index == 1) {
                            PreferenceStore.getInstance(getActivityOf(HomeMenuController.this)).putBoolean("is_show_diaglog_tip", ischecked);
                        }
                    }
                };
                dialog.setPositiveButton(R.string.btn_confirm, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivityOf(HomeMenuController.this).navigateInMainPanel(FeedbackActivity.class, GestureActivity.createLastActivityIntent(getActivityOf(HomeMenuController.this)));
                    }
                });
                if (GDApplication.isTabletMode()) {
                    dialog.setTitleBarStyle(1);
                }
                dialog.show();
            } else {
                a = activity;
                a.navigateInMainPanel(cls, GestureActivity.createLastActivityIntent(a));
            }
        } else {
            a = activity;
            a.navigateInMainPanel(cls, GestureActivity.createLastActivityIntent(a));
        }
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "诊断反馈");
        return 160;
    }


    public final void openTraditionalDiagnose() {
        if (isSerialExpired()) {
            return;
        }
        if (showDiscontinuedDialog()) {
            return;
        }
        // readWithFallback is used here, while openSpecialFunction uses read. The HD Pro module
        // opens only when the soft-path context is set and the value is "1".
        if (GDApplication.getContextForSoftPath() && SoftConfig.readWithFallback(context, "1", false).equals("1")) {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconHdProClassName, 0);
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.appName, 0);
        }
        EventTracker.getInstance().trackEvent(AppUtils.getTrackCategory(context), "传统诊断");
    }

}
