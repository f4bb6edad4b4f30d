/*
 * Builds the settings menu and keeps it in step with login state and the selected detail page. On
 * every resume, initViews looks up each row, attaches this fragment as its click handler and
 * decides its visibility from edition flags, preferences, login state and whether a serial number
 * exists. A click opens a detail fragment, launches an activity, shows a dialog or runs an action
 * directly, and most clicks also log a label to the event tracker. A tab listener added in
 * onActivityCreated marks as activated the row whose tab id matches the new tab, so the menu
 * reflects the page being shown. The stateSaved flag is set in onSaveInstanceState and cleared in
 * onResume, and it decides whether replaceFragment may pop the back stack.
 */
package com.renvenix.x431pro.activity.setting.fragment;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import core.shared.app.device.FirmwareUpdater;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.data.fragment.BackupRestoreFragment;
import com.renvenix.x431pro.activity.info.RepairInfoActivityFragment;
import com.renvenix.x431pro.activity.mine.AITEquipmentFragment;
import com.renvenix.x431pro.activity.mine.AppLogCollectManagerFragment;
import com.renvenix.x431pro.activity.mine.CardStatusFragment;
import com.renvenix.x431pro.activity.mine.DPULinkManagerFragment;
import com.renvenix.x431pro.activity.mine.DiagnoseDataForDebugFragment;
import com.renvenix.x431pro.activity.mine.ModifyPasswordFragment;
import com.renvenix.x431pro.activity.order.OrderInfoFragment;
import com.renvenix.x431pro.activity.mine.PersonInformationFragment;
import com.renvenix.x431pro.activity.mine.RenaultSGWHistoryFragment;
import com.renvenix.x431pro.activity.mine.ReuploadAsTechReportFragment;
import com.renvenix.x431pro.activity.mine.ShowSampleDSFragment;
import com.renvenix.x431pro.activity.mine.VCIManagementFragment;
import com.renvenix.x431pro.activity.mine.VehicleVoltageActivity;
import com.renvenix.x431pro.activity.mine.fragment.AdasProductSelectFragment;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.setting.AboutFragment;
import com.renvenix.x431pro.activity.setting.VelrevoRewardFragment;
import com.renvenix.x431pro.activity.setting.DisplayFragment;
import com.renvenix.x431pro.activity.setting.PrintEditInfoFragment;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.wallet.WalletFragment;
import com.renvenix.x431pro.activity.wallet.WalletRewardFragment;
import com.renvenix.x431pro.module.motorLibrary.MotorActiveFragment;
import com.renvenix.x431pro.widget.MarqueeScrollView;

import app.framework.ActivityStack;
import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import lib.core.chat.ChatManager;
import app.common.chat.listener.ContactCallback;
import app.listener.SerialChangeListener;
import app.listener.UserManager;
import app.base.main.common.BaseManager;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.util.AppUtils;
import shared.core.main.util.CacheUtils;
import app.core.main.device.DeviceTypeUtils;
import app.utils.FeatureUtils;
import app.util.NetworkUtils;
import app.core.pro.tools.stats.PageTracker;
import app.ui.dialog.ConfirmDialog;
import app.home.GestureActivity;
import app.home.SplitActivity;
import app.nav.VoltageCommander;
import motor.activation.MotorActivation;

/**
 * Settings menu for the SettingActivity host. Each row is a clickable view that onClick
 * turns into a detail fragment or a new activity. The fragment also listens for login broadcasts,
 * chat contact events and user type changes so it can keep the login text and the user-type row up
 * to date.
 */
public class SettingFragmentNew extends BaseFragment implements View.OnClickListener, ContactCallback, SerialChangeListener {
    /**
     * Row views are fetched again on every initViews call. Most are found through the host
     * activity rather than this fragment's content view, so the layout must already be attached to
     * the activity when initViews runs.
     */
    public View printInfoView;
    public View personalInfoView;
    public View freeUpgradePeriodView;
    public View displayView;
    public View modifyPasswordView;
    public View aboutView;
    public View loginView;
    public View generalView;
    public View vciManagerView;
    public View userTypeManageView;
    public View appLogCollectManagerView;
    public View dpuLinkManagerView;
    public View aitEquipmentView;
    public View fixMotorView;
    public View carIconClearView;
    public View defaultPageView;
    /**
     * Text on the login row. Only initViews and loginStateReceiver change it, and both skip the
     * update when the view was not found.
     */
    public TextView loginButton;
    /**
     * Copied from the enable_online_service preference, which defaults to false. A false value
     * hides the online service row, while a true value leaves its visibility as it is.
     */
    public boolean onlineServiceEnabled = false;
    public View onlineServiceView;
    public View myOrderView;
    public View cardStatusView;
    public View vehicleVoltageView;
    /**
     * Set in initViews from AppUtils.hasSerialNumber. When it is false, the order row and the card
     * status row are hidden.
     */
    public boolean hasSerialNumber = false;
    public View backupRestoreView;
    /**
     * Created in onActivityCreated. In the shown code it is used only by the VCI manager click,
     * which passes it two neighbouring rows to highlight.
     */
    public NetworkUtils.ItemHighlighter vciHelper;
    /**
     * Fetched the first time a row is clicked, then reused to hide the soft keyboard on every
     * later click.
     */
    public InputMethodManager im;
    public View wifiPrintSetView;
    public View sampleDsView;
    public View settingView;
    public View favoritesView;
    public View clearCacheView;

    /**
     * 佣金
     */
    public View carsWalletView;
    /**
     * 完善报告有奖
     */
    public View perfectRewardView;
    public View renaultSgwHistoryView;
    /**
     * True from onSaveInstanceState until the next onResume. While it is true, replaceFragment
     * leaves the back stack alone, because popping fragments after state is saved makes
     * FragmentManager throw IllegalStateException.
     */
    public boolean stateSaved;

    /**
     * Scrolling title text. initViews sets a custom-edition string on it and otherwise leaves the
     * text it already has.
     */
    public MarqueeScrollView titleMarqueeView;

    /**
     * 诊断数据找日志调试用
     * */
    public View diagnoseDataDebugView;

    /** ADAS试用 */
    public View adasView;

    /** 重新上传诊断报告 */
    public View reportReloadView;
    /**续费和订购那个入口*/
    public View manageSubscriptionsView;
    /**车版数据管理*/
    public View manageSoftwareDataView;

    /**
     * Read from the is_multi_layout boolean resource each time the view is created, so it follows
     * the resource qualifiers of the current configuration.
     */
    public boolean multiLayout = false;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again each time the view is created.
        multiLayout = getResources().getBoolean(R.bool.is_multi_layout);
        return inflater.inflate(R.layout.fragment_setting_new, container, false);
    }

    /**
     * Runs from onResume, so every row's listener and visibility are rebuilt each time the screen
     * returns, and preference changes made in detail pages take effect then. Later assignments
     * override earlier ones. For example, in a partner edition that supports car icon clearing,
     * carIconClearView is first made visible and then hidden by the edition block further down.
     */
    public final void initViews() {
        setTitle(R.string.tab_menu_setting);
        // Wide layouts restore the last selected tab so its row stays activated. Narrow layouts
        // reset to tab 0, which no row in the tab listener matches, so no row is highlighted.
        if (GDApplication.isWideLayout()){
            VoltageCommander.getInstance().restoreCurrentTab();
        }else {
            VoltageCommander.getInstance().setCurrentTab(0);
        }
        // While firmware is downloading, the right title menu gets a 0 entry in place of the home
        // button. onClick also refuses every click in that state.
        if (FirmwareUpdater.downloading){
            resetTitleRightMenu(new int[]{0});
        } else {
            resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        }

        titleMarqueeView = (MarqueeScrollView) getActivity().findViewById(R.id.btn_car_icon_clear);
        if (GDApplication.isCustomEdition())
            titleMarqueeView.setText(R.string.matco_software_customization);
        generalView = getActivity().findViewById(R.id.ll_general);
        generalView.setOnClickListener(this);
        vciManagerView = getActivity().findViewById(R.id.ll_vci_manager);
        vciManagerView.setOnClickListener(this);

        appLogCollectManagerView = getActivity().findViewById(R.id.ll_app_log_collect_manager);
        appLogCollectManagerView.setOnClickListener(this);
        manageSubscriptionsView = getActivity().findViewById(R.id.ll_manage_subscrptions);
        manageSubscriptionsView.setOnClickListener(this);
        manageSoftwareDataView = getActivity().findViewById(R.id.ll_manage_software_data);
        manageSoftwareDataView.setOnClickListener(this);
        dpuLinkManagerView = getActivity().findViewById(R.id.ll_dpu_link_manager);
        dpuLinkManagerView.setOnClickListener(this);
        aitEquipmentView = getActivity().findViewById(R.id.ll_ait_equipment);
        aitEquipmentView.setOnClickListener(this);
        personalInfoView = getActivity().findViewById(R.id.ll_personal_info);
        personalInfoView.setOnClickListener(this);
        freeUpgradePeriodView = getActivity().findViewById(R.id.ll_mine_free_upgrade_period);
        freeUpgradePeriodView.setOnClickListener(this);
        displayView = getActivity().findViewById(R.id.ll_mine_display);
        displayView.setOnClickListener(this);
        // Partner editions never show the display row. Nothing later in initViews makes it visible
        // again.
        if (GDApplication.isPartnerEdition()) {
            displayView.setVisibility(View.GONE);
        }
        renaultSgwHistoryView = getActivity().findViewById(R.id.ll_renault_sgw_history);
        renaultSgwHistoryView.setOnClickListener(this);
        // The feature key is passed exactly as written. The history row is shown only when
        // AppUtils reports that feature enabled.
        if(AppUtils.isFeatureEnabled(mContext,"renaultSgwEuropleServiceEnable")) {
            renaultSgwHistoryView.setVisibility(View.VISIBLE);
        } else {
            renaultSgwHistoryView.setVisibility(View.GONE);
        }
        wifiPrintSetView = getActivity().findViewById(R.id.ll_wifi_printset);
        wifiPrintSetView.setOnClickListener(this);
        sampleDsView = getActivity().findViewById(R.id.ll_sample_ds);
        sampleDsView.setOnClickListener(this);
        // The sample data stream row depends on the is_enable_sample_ds preference and is hidden
        // when the preference is unset.
        sampleDsView.setVisibility(PreferenceStore.getInstance(getActivity()).getBoolean("is_enable_sample_ds", false)? View.VISIBLE: View.GONE);
        carIconClearView = getActivity().findViewById(R.id.ll_car_icon_clear);
        carIconClearView.setOnClickListener(this);
        diagnoseDataDebugView = getActivity().findViewById(R.id.ll_diagnose_data_debug);
        diagnoseDataDebugView.setOnClickListener(this);
        // The debug row appears only while the debug_diagnose_data switch is on.
        diagnoseDataDebugView.setVisibility(StringUtils.isDebugSwitchOn("debug_diagnose_data") ? View.VISIBLE : View.GONE);

        // 重新上传诊断报告
        if (GDApplication.isPartnerEdition()){

            // Only partner editions look up and show the report reload row. In every other edition
            // reportReloadView stays null, which is why setViewActivated checks for null.
            ImageView view = (ImageView) getActivity().findViewById(R.id.image_asTech_reload);
            reportReloadView = getActivity().findViewById(R.id.ll_asTech_reload);
            reportReloadView.setOnClickListener(this);
            reportReloadView.setVisibility(View.VISIBLE);
            // getIdentifier returns 0 when the package has no drawable with that name. In that
            // case the image the layout already sets is kept.
            int resId = mContext.getResources().getIdentifier("reload_reports",
                    "drawable", mContext.getPackageName());
            if (resId != 0){
                view.setImageResource(resId);
            }
        }

        fixMotorView = getActivity().findViewById(R.id.ll_x431_fix_motor);
        fixMotorView.setOnClickListener(this);
        // Shown only when GDApplication reports motor fixing enabled. The click handler makes a
        // second, separate serial check before it opens the page.
        fixMotorView.setVisibility(GDApplication.isMotorFixEnabled() ? View.VISIBLE : View.GONE);

        backupRestoreView = getActivity().findViewById(R.id.ll_backup_restore);
        backupRestoreView.setOnClickListener(this);

        // The refreshtip, login and logout actions all go to loginStateReceiver, which onDestroy
        // unregisters from the activity.
        IntentFilter loginF = new IntentFilter("refreshtip");
        loginF.addAction("login");
        loginF.addAction("logout");
        getActivity().registerReceiver(loginStateReceiver, loginF);
        modifyPasswordView = getActivity().findViewById(R.id.ll_modify_password);
        modifyPasswordView.setOnClickListener(this);
        aboutView = getActivity().findViewById(R.id.ll_about);
        aboutView.setOnClickListener(this);
        loginView = getActivity().findViewById(R.id.ll_login);
        loginView.setOnClickListener(this);
        myOrderView = getActivity().findViewById(R.id.ll_my_order);
        myOrderView.setOnClickListener(this);
        cardStatusView = getActivity().findViewById(R.id.ll_card_status);
        cardStatusView.setOnClickListener(this);
        settingView = getActivity().findViewById(R.id.ll_setting);
        settingView.setOnClickListener(this);
        onlineServiceView = getActivity().findViewById(R.id.ll_online_service);
        onlineServiceView.setOnClickListener(this);
        onlineServiceEnabled = PreferenceStore.getInstance(getActivity()).getBoolean("enable_online_service", false);
        if (!onlineServiceEnabled) {
            onlineServiceView.setVisibility(View.GONE);
        }
        hasSerialNumber = AppUtils.hasSerialNumber(getActivity());
        if (!hasSerialNumber) {
            myOrderView.setVisibility(View.GONE);
            cardStatusView.setVisibility(View.GONE);
        }
        defaultPageView = getActivity().findViewById(R.id.ll_default_page);
        defaultPageView.setOnClickListener(this);
        printInfoView = getActivity().findViewById(R.id.ll_print_info);
        printInfoView.setOnClickListener(this);

        favoritesView = getActivity().findViewById(R.id.ll_favorites);
        favoritesView.setOnClickListener(this);
        clearCacheView = getActivity().findViewById(R.id.ll_clear_cache);
        clearCacheView.setOnClickListener(this);
        // May be null when the activity tree has no such view, so the text update below and the
        // broadcast handler both check for null.
        loginButton = (TextView) getActivity().findViewById(R.id.btn_login);
        loginView = getActivity().findViewById(R.id.ll_login);
        loginView.setOnClickListener(this);
        vehicleVoltageView = mContentView.findViewById(R.id.ll_vehicle_voltage);
        // Unlike most rows, this one is found in the fragment's own content view. It is hidden
        // unless the enable_vehicle_voltage preference is true.
        vehicleVoltageView.setVisibility(PreferenceStore.getInstance(mContext).getBoolean("enable_vehicle_voltage", false) ? View.VISIBLE : View.GONE);
        vehicleVoltageView.setOnClickListener(this);
        if (loginButton != null) {
            // Shows the login state as it is at resume time. While the screen is up, only
            // loginStateReceiver changes this text.
            loginButton.setText(PermissionUtils.isLoggedIn(getActivity()) ? R.string.exit_login :
                    R.string.login_right);
        }
        // The default page row is hidden on every resume, whatever state it had before.
        defaultPageView.setVisibility(View.GONE);
        // Backup/restore visibility is decided only when car icon clearing is supported. Otherwise
        // it keeps the state the layout or an earlier pass gave it.
        if (GDApplication.isCarIconClearSupported()) {
            carIconClearView.setVisibility(View.VISIBLE);
            backupRestoreView.setVisibility(GDApplication.isPartnerEdition()
                    || AppUtils.isSubscriptionEdition(mContext) ? View.GONE : View.VISIBLE);
        }

        //佣金
        carsWalletView = mContentView.findViewById(R.id.ll_cars_wallet);
        // The wallet row and the reward row each follow their own DeviceTypeUtils flag, and their
        // clicks still require a login.
        carsWalletView.setVisibility(DeviceTypeUtils.isWalletEnabled(mContext) ? View.VISIBLE : View.GONE);
        carsWalletView.setOnClickListener(this);
        //完善报告有奖
        perfectRewardView = mContentView.findViewById(R.id.ll_perfect_reward);
        perfectRewardView.setVisibility(DeviceTypeUtils.isRewardEnabled(mContext) ? View.VISIBLE : View.GONE);
        perfectRewardView.setOnClickListener(this);
        userTypeManageView = mContentView.findViewById(R.id.ll_user_type_manage);
        // Showing the user type row needs both binding enabled and a logged-in user.
        // onUserTypeChanged later checks only the login.
        boolean isEnableBinding = GDApplication.isBindingEnabled();
        if (isEnableBinding && PermissionUtils.isLoggedIn(mContext)) {
            userTypeManageView.setVisibility(View.VISIBLE);
        } else {
            userTypeManageView.setVisibility(View.GONE);
        }
        userTypeManageView.setOnClickListener(this);

        // Runs after the serial check and the car icon check, so in partner and subscription
        // editions these three rows always end up hidden, whatever those checks decided.
        if (GDApplication.isPartnerEdition() || AppUtils.isSubscriptionEdition(mContext)) {
            aitEquipmentView.setVisibility(View.GONE);
            cardStatusView.setVisibility(View.GONE);
            carIconClearView.setVisibility(View.GONE);
        }

        adasView = mContentView.findViewById(R.id.ll_adas_equiment);
        adasView.setOnClickListener(this);
        // Shown only when FeatureUtils reports the given feature key enabled. The key is used
        // exactly as written.
        adasView.setVisibility(FeatureUtils.isEnabled(mContext, "OLATBEx") ? View.VISIBLE : View.GONE);

        // These are the last visibility changes in initViews. In subscription editions they
        // therefore override everything earlier: the two management rows and the about row become
        // visible and the wifi print row is hidden.
        if (AppUtils.isSubscriptionEdition(mContext)){
            manageSubscriptionsView.setVisibility(View.VISIBLE);
            manageSoftwareDataView.setVisibility(View.VISIBLE);
            aboutView.setVisibility(View.VISIBLE);
            wifiPrintSetView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a signed-in user, judged by a non-empty user_id preference, triggers the
     * mineMessageNumChanged broadcast. The refreshtip action in loginStateReceiver ends here.
     */
    public final void sendMineMessageNumChanged(){
        if (!TextUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("user_id", ""))) {
            final Intent intent = new Intent("mineMessageNumChanged");
            getActivity().sendBroadcast(intent);
        }
    }

    public final void onLoginStateChanged() {
    }

    /**
     * Non-null only between registerLoginSerialReceiver and unregisterLoginSerialReceiver. The
     * unregister step relies on this null value to know there is nothing to release.
     */
    public BroadcastReceiver loginSerialReceiver;

    /**
     * Creates the receiver on first use and registers it on mContext for the login_change_serialno
     * action. It is called from onActivityCreated and matched by the unregister call in
     * onDestroyView.
     */
    public final void registerLoginSerialReceiver() {
        if (loginSerialReceiver == null) {
            loginSerialReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onLoginStateChanged();
                }
            };
        }
        mContext.registerReceiver(loginSerialReceiver, new IntentFilter("login_change_serialno"));
    }

    /**
     * Clearing the field after unregistering turns a second call into a no-op. Without it, Android
     * would throw IllegalArgumentException for unregistering a receiver that is not registered.
     */
    public final void unregisterLoginSerialReceiver() {
        if (loginSerialReceiver != null) {
            mContext.unregisterReceiver(loginSerialReceiver);
            loginSerialReceiver = null;
        }
    }

    /**
     * Action names are compared without regard to case. refreshtip is forwarded to
     * sendMineMessageNumChanged, while login and logout only switch the login row text and return
     * early when the button is missing.
     */
    public BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refreshtip".equalsIgnoreCase(action)) {
                sendMineMessageNumChanged();
            } else if ("login".equalsIgnoreCase(action)) {
                if (loginButton == null) {
                    return;
                }
                loginButton.setText(R.string.exit_login);
            } else if ("logout".equalsIgnoreCase(action)) {
                if (loginButton == null) {
                    return;
                }
                loginButton.setText(R.string.login_right);
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (GDApplication.isWideLayout() && !SplitActivity.rightPanelLocked) {
            setTitle(R.string.tab_menu_setting);
        }
        if (GDApplication.isWideLayout()){
            VoltageCommander.getInstance().restoreCurrentTab();
        }else {
            VoltageCommander.getInstance().setCurrentTab(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds the long-lived callbacks once per activity creation, unlike initViews, which runs
        // on every resume. The tab listener is keyed by this class name, and onDestroy removes it
        // with the same key.
        super.onActivityCreated(savedInstanceState);
        ChatManager.getInstance(getActivity()).addCallback(this);
        VoltageCommander.getInstance().addOnTabChangedListener(new BaseManager.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                // Each row is activated only when the new tab id equals its own number. All 25
                // numbers differ, so one call activates at most one row. For example, tab 71
                // activates only renaultSgwHistoryView and deactivates every other row. Rows that
                // were never looked up are skipped by setViewActivated.
                setViewActivated(generalView,tabId == 28);
                setViewActivated(dpuLinkManagerView,tabId == 4);
                setViewActivated(aitEquipmentView,tabId == 40);
                setViewActivated(printInfoView,tabId == 17);
                setViewActivated(personalInfoView,tabId == 10);
                setViewActivated(freeUpgradePeriodView,tabId == 35);
                setViewActivated(displayView,tabId == 42);
                setViewActivated(wifiPrintSetView,tabId == 18);
                setViewActivated(sampleDsView,tabId == 31);
                setViewActivated(carIconClearView,tabId == 14);
                setViewActivated(backupRestoreView,tabId == 32);
                setViewActivated(modifyPasswordView,tabId == 11);
                setViewActivated(aboutView,tabId == 20);
                setViewActivated(loginView,tabId == 12);
                setViewActivated(userTypeManageView,tabId == 51);
                setViewActivated(vciManagerView,tabId == 53);
                setViewActivated(appLogCollectManagerView,tabId == 49);
                setViewActivated(fixMotorView,tabId == 67);
                setViewActivated(myOrderView,tabId == 8);
                setViewActivated(renaultSgwHistoryView,tabId == 71);
                setViewActivated(diagnoseDataDebugView,tabId == 74);
                setViewActivated(adasView,tabId == 75);
                setViewActivated(reportReloadView,tabId == 83);
                setViewActivated(manageSubscriptionsView,tabId == 79);
                setViewActivated(manageSoftwareDataView,tabId == 80);
            }
        }, SettingFragmentNew.class.getName());

        registerLoginSerialReceiver();
        UserManager.getInstance().addListener(this);
        vciHelper = new NetworkUtils.ItemHighlighter();
    }

    /**
     * The guards run in a fixed order. A firmware download blocks the click with a toast, then the
     * soft keyboard is hidden, then clicks inside the fast-click window are dropped. Because the
     * keyboard is hidden before the throttle check, even a dropped click closes the keyboard.
     */
    @Override
    public void onClick(View v) {
        if (FirmwareUpdater.downloading) {
            NToast.shortToast(getActivity(), R.string.downloadbin_exit_hit);
            return;
        }
        if (im == null) {
            im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // A true result ends the handler with no navigation and no tracking event.
        if (StringUtils.isFastClick(300L))
            return;
        // Most rows follow the same steps: replace the detail fragment, refresh the activity
        // title, then log a tracking label. Rows that need a login wrap all three steps in
        // PermissionUtils.hasPermission, so a failed check also logs nothing.
        switch (v.getId()) {
            case R.id.ll_general:
                replaceFragment(GeneralFragmentForMacto.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "常规设置");
                break;
            case R.id.ll_backup_restore:
                replaceFragment(BackupRestoreFragment.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "数据备份");
                break;
            case R.id.ll_default_page:
                replaceFragment(DefaultPageFragment.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "默认页面");
                break;
            case R.id.ll_print_info:
                replaceFragment(PrintEditInfoFragment.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "打印信息设置");
                break;
            case R.id.ll_favorites:
                replaceFragment(RepairInfoActivityFragment.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "收藏");
                break;
            case R.id.ll_clear_cache:
                // The tracking event for clearing the cache is sent when this dialog is shown, not
                // when the user confirms.
                new ConfirmDialog() {

                    @Override
                    public void onConfirm() {
                        // Once the cache is cleared, the app either kills its own process or exits
                        // through the activity stack, depending on
                        // GDApplication.shouldKillProcess. No code in this method runs after
                        // killProcess.
                        CacheUtils.clearCache(mContext);
                        if (GDApplication.shouldKillProcess()) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else ActivityStack.getInstance().exitApp(mContext);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(mContext, R.string.dialog_title_default, R.string.clear_cache_tip, true);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "清除缓存");
                break;
            case R.id.ll_login:
                // This case does not touch loginButton. In this class its text changes only in
                // initViews and loginStateReceiver.
                PermissionUtils.toggleLogin(getActivity());
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "登录");
                break;
            case R.id.ll_mine_display:
                // Unlike the other fragment rows, the display row does not call
                // updateActivityTitle.
                replaceFragment(DisplayFragment.class.getName(), 0);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "Display");
                break;
            case R.id.ll_wifi_printset:
                replaceFragment(WifiPrintSettingFragmentForMacto.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "无线打印机设置");
                break;
            case R.id.ll_sample_ds:
                replaceFragment(ShowSampleDSFragment.class.getName(), 0);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "样本数据流");
                break;
            case R.id.ll_car_icon_clear:
                // Car icon clearing runs directly, with no fragment, no title update and no
                // tracking event.
                NetworkUtils.clearCarIcons(getActivity(), true);
                break;
            case R.id.ll_my_order:
                Bundle bundle = new Bundle();
                // The serial falls back from serialNo to carSerialNo to heavydutySerialNo, moving
                // on only when the previous value is empty. For example, an empty serialNo and a
                // carSerialNo of ABC123 send ABC123. When all three are empty, the last lookup's
                // value is passed on as it is.
                String serialNum = PreferenceStore.getInstance(getActivity()).getString("serialNo");
                if (TextUtils.isEmpty(serialNum)) {
                    serialNum = PreferenceStore.getInstance(getActivity()).getString("carSerialNo");
                    if (TextUtils.isEmpty(serialNum)){
                        serialNum = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo");
                    }
                }
                bundle.putString("serialNo", serialNum);
                replaceFragment(OrderInfoFragment.class.getName(), bundle,1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "我的订单");
                break;
            case R.id.ll_user_type_manage:
                replaceFragment(UserTypeManagerFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "设备账号管理");
                break;
            case R.id.ll_card_status:
                replaceFragment(CardStatusFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "点卡查询");
                break;
            case R.id.ll_modify_password:
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    replaceFragment(ModifyPasswordFragment.class.getName(), 1);
                    updateActivityTitle();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "修改密码");
                }
                break;
            case R.id.ll_about:
                replaceFragment(AboutFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "关于");
                break;
            case R.id.ll_vci_manager:
                // Highlights the two neighbouring rows through vciHelper before the VCI page
                // replaces the detail area.
                vciHelper.highlightPair(dpuLinkManagerView, appLogCollectManagerView);
                replaceFragment(VCIManagementFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "我的接头");
                break;
            case R.id.ll_app_log_collect_manager:
                replaceFragment(AppLogCollectManagerFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "应用日志收集管理");
                break;
            case R.id.ll_personal_info:
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    replaceFragment(PersonInformationFragment.class.getName(), 1);
                    updateActivityTitle();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "个人信息");
                }
                break;
            case R.id.ll_mine_free_upgrade_period:
                replaceFragment(VelrevoRewardFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "免费升级期限");
                break;
            case R.id.ll_cars_wallet:    //元积分
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    replaceFragment(WalletFragment.class.getName(), 1);
                    updateActivityTitle();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "元积分");
                }
                break;
            case R.id.ll_perfect_reward:    //完善报告有奖
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    replaceFragment(WalletRewardFragment.class.getName(), 1);
                    updateActivityTitle();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "完善报告有奖");
                }
                break;
            case R.id.ll_dpu_link_manager:
                replaceFragment(DPULinkManagerFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "诊断接头连接管理");
                break;
            case R.id.ll_ait_equipment:
                replaceFragment(AITEquipmentFragment.class.getName(), 1);
                updateActivityTitle();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "Roxie设备管理");
                break;
            case R.id.ll_online_service:
                OnlineServiceActivity.launch(getActivity());
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "在线客服");
                break;
            case R.id.ll_setting:
                // Starts SettingActivity again, passing the intent built by
                // GestureActivity.createLastActivityIntent.
                AppUtils.startActivityWithIntent(getActivity(), SettingActivity.class,
                        GestureActivity.createLastActivityIntent(getActivity()));
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "设置");
                break;
            case R.id.ll_x431_fix_motor:
                // The motor page opens only when MotorActivation accepts the device serial. When
                // it does not, nothing is shown or logged.
                if (MotorActivation.checkSerialSupported(mContext)) {
                    replaceFragment(MotorActiveFragment.class.getName(), 1);
                    updateActivityTitle();
                }
                break;


            case R.id.ll_vehicle_voltage: {
                // Vehicle voltage is a separate activity started directly, so the back stack is
                // left unchanged.
                Intent intent = new Intent(mContext, VehicleVoltageActivity.class);
                startActivity(intent);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "车辆电压");
                break;
            }
            case R.id.ll_renault_sgw_history :{
                replaceFragment(RenaultSGWHistoryFragment.class.getName(), 1);
                updateActivityTitle();
                // These three rows set the current tab themselves to 71, 74 and 83, the ids the
                // tab listener maps to their own rows, so the clicked row is activated right away.
                VoltageCommander.getInstance().setCurrentTab(71);
                break;
            }
            case R.id.ll_diagnose_data_debug: {
                replaceFragment(DiagnoseDataForDebugFragment.class.getName(), 1);
                updateActivityTitle();
                VoltageCommander.getInstance().setCurrentTab(74);
                break;
            }
            case R.id.ll_adas_equiment: {
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    replaceFragment(AdasProductSelectFragment.class.getName(), 1);
                    updateActivityTitle();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "软件状态");
                }
                break;
            }
            case R.id.ll_asTech_reload:{
                replaceFragment(ReuploadAsTechReportFragment.class.getName(), 1);
                updateActivityTitle();
                VoltageCommander.getInstance().setCurrentTab(83);
                break;
            }case R.id.ll_manage_subscrptions:{
                // When the login check fails, this row does nothing else. Even when it passes, the
                // activity title is not refreshed.
                if (PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)){
                    replaceFragment(ManageSubscriptionFragment.class.getName(),1);
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "manage_subscription");
                }
                break;

            }case R.id.ll_manage_software_data:{
                // Opens without a login check and without a title update, passing mode 0 rather
                // than the 1 used by neighbouring rows.
                replaceFragment(ManageSoftwareDataFragment.class.getName(),0);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "manager_software_data");
                break;
            }

        }
    }

    /**
     * Casts the host activity. Any host other than SettingActivity throws
     * ClassCastException here.
     */
    public final void updateActivityTitle() {
        ((SettingActivity) getActivity()).updateTitle();
    }


    @Override
    public void onDestroy() {
        // getActivity() must still return the host here. The removals use the same ChatManager
        // instance and the same listener key as the registrations.
        super.onDestroy();
        // Releases what initViews and onActivityCreated registered.
        getActivity().unregisterReceiver(loginStateReceiver);
        ChatManager.getInstance(getActivity()).removeCallback(this);
        VoltageCommander.getInstance().removeOnTabChangedListener(SettingFragmentNew.class.getName());
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing stateSaved first lets replaceFragment pop the back stack again, and only then
        // does initViews rebuild the rows.
        stateSaved = false;
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking under the name MineFragment.
        PageTracker.onPageEnd(getActivity(), "MineFragment");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onUserTypeChanged(int type) {
        // Ignored when the fragment is not attached. The type argument is not read: row visibility
        // depends only on whether someone is logged in.
        if (!isAdded()) {
            return;
        }
        userTypeManageView.setVisibility(PermissionUtils.isLoggedIn(mContext)
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onContactEvent(int type, int... params) {
        // Event types 40028 and 40031 send the mineMessageNumChanged broadcast directly, skipping
        // the user_id check that sendMineMessageNumChanged makes. Every other type is ignored.
        if (type == 40028
                || type == 40031) {
            Intent intent = new Intent("mineMessageNumChanged");
            this.getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // The serial receiver is released before the superclass tears down the view, matching its
        // registration in onActivityCreated.
        unregisterLoginSerialReceiver();
        super.onDestroyView();
    }

    @Override
    public void replaceFragment(String tag, int mode) {
        // Supplies an empty Bundle, so the three-argument version never receives null arguments
        // from this overload.
        replaceFragment(tag, new Bundle(), mode);
    }

    @Override
    public void replaceFragment(String tag, Bundle bundle, int mode) {
        // Unless state has already been saved, the whole back stack is popped, because a null name
        // with POP_BACK_STACK_INCLUSIVE removes every entry. Pages opened by earlier menu clicks
        // are gone before the new detail fragment goes in. The BaseFragment call that follows
        // passes false.
        if (getFragmentManager().getBackStackEntryCount() > 0 && !stateSaved) {
            getActivity().getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        super.replaceFragment(tag, bundle, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    /**
     * Checks for null so that rows never looked up, such as reportReloadView outside partner
     * editions, are skipped without a NullPointerException.
     */
    public void setViewActivated(View v, boolean selected) {
        if (v != null) {
            v.setActivated(selected);
        }
    }
}
