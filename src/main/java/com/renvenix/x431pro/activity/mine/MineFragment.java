/*
 * Builds and drives the side menu of the personal center. refreshViews looks up each menu row in
 * the host activity, shows or hides it from edition, device, preference and user checks, and
 * attaches this fragment as its click listener. onClick turns a row click into a fragment swap in
 * the content pane through replaceFragment, a new activity, or a HomeMenuController call, and most
 * rows then report an analytics event. A tab listener registered with VoltageCommander activates
 * the row whose number matches the selected tab, reading row fields through the static getters, so
 * refreshViews must have assigned those fields first. stateSaved, set in onSaveInstanceState and
 * cleared in onResume, decides whether replaceFragment may pop the back stack.
 */
package com.renvenix.x431pro.activity.mine;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.ReportMergeToolFragment;
import com.renvenix.x431pro.activity.ecology.workOrder.StoreSettingActivity;
import com.renvenix.x431pro.activity.mine.fragment.AdasProductSelectFragment;
import com.renvenix.x431pro.activity.mine.fragment.DeviceCertEmptyFragment;
import com.renvenix.x431pro.activity.mine.fragment.DeviceCertInfoFragment;
import com.renvenix.x431pro.activity.mine.fragment.SoftwareStatusFragment;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.order.OrderInfoFragment;
import com.renvenix.x431pro.activity.pay.renewals.MyOrderHistoryFragment;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.setting.WifiPrintSettingFragment;
import com.renvenix.x431pro.activity.shareMaintenance.fragment.ExpensesRecordFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.wallet.WalletFragment;
import com.renvenix.x431pro.activity.wallet.WalletRewardFragment;
import com.renvenix.x431pro.module.buyerInfo.BuyerInfoFragment;
import com.renvenix.x431pro.module.tpms.TpmsRegionFragment;
import com.renvenix.x431pro.widget.MarqueeScrollView;

import lib.core.chat.ChatManager;
import app.common.chat.listener.ContactCallback;
import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.util.StringUtils;
import app.serial.ContextUtil;
import app.home.GestureActivity;
import app.home.HomeMenuController;
import app.cert.online.CertDataUtils;
import app.cert.online.OnlineCertLogic;
import app.nav.VoltageCommander;
import lib.core.pro.activity.order.info.OrderInfoConfig;
import lib.core.pro.activity.pay.share.ShareAccountUtils;
import app.tool.home.ToolRegistry;
import app.listener.SerialChangeListener;
import app.listener.UserManager;
import app.config.PermissionUtils;
import app.base.main.common.BaseManager;
import lib.core.pro.model.buyer.BuyerInfoConfig;
import e.i.v.f.o0.certmodel.DeviceCertData;
import lib.core.pro.model.tpms.TpmsRegionConfig;
import app.analytics.EventTracker;
import app.util.AppUtils;
import app.core.main.device.DeviceTypeUtils;
import app.util.NetworkUtils;
import app.core.pro.utils.ProductUtils;
import core.shared.app.device.FirmwareUpdater;
import lib.core.pro.utils.SoftwareStatusUtils;
import app.core.pro.tools.stats.PageTracker;
import app.ui.dialog.ConfirmDialog3;
import lib.core.shop.account.config.OrderConfig;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener,
        ContactCallback, RadioGroup.OnCheckedChangeListener, SerialChangeListener {

    /**
     * Menu row views, found by id in refreshViews on every refresh and read by onClick and by the
     * tab listener through the static getters. Several, such as shareSettingLayout,
     * communicationLayout, softwareStatusLayout and the custom service rows, are assigned only
     * when their feature check passes, so they can stay null; setItemActivated skips null rows.
     */
    public View buyerInfoLayout;
    public View subSnLayout;
    public View flashEquipmentLayout;
    public View moduleLayout;
    public View maintenanceHelpLayout;
    public View remoteDiagnoseLayout;
    public View shareSettingLayout;
    public View communicationLayout;
    public View adasLayout;
    public View tpmsLayout;
    public View longReportLayout;
    public View renaultSgwLayout;
    public View softwareStatusLayout;
    public View mergeReportLayout;
    public View diagnoseDataLayout;
    public View adasEquipmentLayout;
    public View orderInfoLayout;
    public View shopLayout;
    public View certManageLayout;
    /**
     * Fetched on the first click and reused afterwards to hide the soft keyboard before any row is
     * handled.
     */
    public InputMethodManager inputMethodManager;
    /**
     * The unit radio group and its two buttons; checking a button is what stores the unit, through
     * onCheckedChanged.
     */
    public RadioGroup rg_diagunit;
    public RadioButton metricButton;
    public RadioButton imperialButton;
    /**
     * Current measurement unit, 0 for metric and 1 for imperial, loaded from
     * AppUtils.getMeasureUnit in refreshViews and rewritten by onCheckedChanged. Any other value
     * leaves both buttons unchecked by refreshViews and makes the unit row click do nothing.
     */
    public int unitSetting;
    public View newsLayout;
    public View reportLayout;
    public View connectorLayout;
    public View accountLayout;
    public View appLogLayout;
    public View dpuLinkLayout;
    public View activateConnectorLayout;
    public View firmwareFixLayout;
    public View tpmsRegionLayout;
    public View myOrderLayout;
    public View cardStatusLayout;
    public View personInfoLayout;
    public View modifyPasswordLayout;
    public View diagUnitLayout;
    public View settingLayout;
    public View onlineServiceLayout;
    public View softOrderLayout;
    public View cariconClearLayout;
    public View storeSettingLayout;
    public View statisticsLayout;
    public View sampleDsLayout;
    public View vehicleVoltageLayout;
    public View carsWalletLayout;
    public View perfectRewardLayout;
    public View tabletSettingLayout;
    public View aitEquipmentLayout;

    /**
     * Created in onActivityCreated after the first refreshViews; the connector row click uses it
     * to highlight either the app log row alone or the DPU link row together with it.
     */
    public NetworkUtils.ItemHighlighter connectorHelper;
    public boolean onlineServiceEnabled = false;
    /**
     * Recomputed on each refresh from the order check and the app-wide my-order switch; when
     * false, both the order row and the card status row are hidden, overriding the earlier checks.
     */
    public boolean myOrderEnabled = false;
    public boolean isMultiLayout = false;

    @Override
    public String getFragmentTitle() {
       // Uses the combined settings-and-reports title when AppUtils.isSettingsAndReportsTitle
       // holds, otherwise the personal center title.
       return getString(AppUtils.isSettingsAndReportsTitle(mContext) ? R.string.home_item_name_settingsandreports : com.launch.core.R.string.personal_center);

    }

    @Override
    public void onUserTypeChanged(int userType) {
        // The callback can arrive while the fragment is not attached; getActivity() would then be
        // null and the row lookups in refreshViews and the keyboard handling in onClick would
        // fail.
        if (!isAdded()){
            return;
        }
        // A user type of -1 (signed out) is ignored. Any other type switches the pane to the report page.
        // When the report row is hidden by the same edition and user checks refreshViews uses, it
        // switches to the connector page instead. Serial-only mode is the one check refreshViews
        // adds. The menu is then rebuilt for the new user type.
        if (userType == -1) {
            return;
        }
        if (AppUtils.isNoReportEdition(mContext) || AppUtils.isReportUnsupported() || AppUtils.isCustomServiceEdition(mContext) || GDApplication.isReportDisabled() || UserManager.getInstance().isRestricted(mContext)) {
            // The programmatic click takes the full onClick path, so it is dropped while firmware
            // is downloading or within 300 ms of a previous click.
            onClick(connectorLayout);
        } else {
            onClick(reportLayout);
        }

        refreshViews();
    }

    /**
     * Registered in refreshViews for the refreshtip, login and logout actions. Only refreshtip has
     * an effect: it calls sendMessageNumChanged, which rebroadcasts mineMessageNumChanged when a
     * user id is stored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // equalsIgnoreCase also matches the action in any letter case, and a null action fails
            // every branch without throwing.
            if ("refreshtip".equalsIgnoreCase(action)) {
                MineFragment.notifyMessageNumChanged(MineFragment.this);
            } else if ("login".equalsIgnoreCase(action)) {
            } else if ("logout".equalsIgnoreCase(action)) {
            }
        }

    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the listener registrations so the row fields the tab listener reads are
        // already assigned; rows that stay null are skipped by setItemActivated.
        refreshViews();
        // 注册消息提示回调
        ChatManager.getInstance(getActivity()).addCallback(this);
        if (!AppUtils.isCustomServiceEdition(mContext)) {
            // The listener is keyed by this class name. onDestroy unregisters with the same key
            // under the same edition check. In the custom service edition nothing is
            // registered.
            VoltageCommander.getInstance().addOnTabChangedListener(new BaseManager.OnTabChangedListener() {
                @Override
                public void onTabChanged(int item) {
                    Logger.debug("yhx", "selectItem enter, item=" + item);
                    // Every row is recomputed on each tab change: rows whose number equals the tab
                    // id are activated and all others are cleared. For example, tab 2 activates
                    // the connector row and clears the report row that tab 1 had activated.
                    setItemActivated(getAitEquipmentLayout(MineFragment.this), item == 40);
                    setItemActivated(getFlashEquipmentLayout(MineFragment.this), item == 44);
                    setItemActivated(getReportLayout(MineFragment.this), item == 1);
                    setItemActivated(getMergeReportLayout(MineFragment.this), item == 73);
                    setItemActivated(getConnectorLayout(MineFragment.this), item == 2);
                    setItemActivated(getAccountLayout(MineFragment.this), item == 3);
                    setItemActivated(getAppLogLayout(MineFragment.this), item == 49);
                    setItemActivated(getDpuLinkLayout(MineFragment.this), item == 4);
                    setItemActivated(getActivateConnectorLayout(MineFragment.this), item == 5);
                    setItemActivated(getFirmwareFixLayout(MineFragment.this), item == 6);
                    setItemActivated(getTpmsRegionLayout(MineFragment.this), item == 47);
                    setItemActivated(getNewsLayout(MineFragment.this), item == 7);
                    setItemActivated(getMyOrderLayout(MineFragment.this), item == 8);
                    setItemActivated(getCardStatusLayout(MineFragment.this), item == 9);
                    setItemActivated(getSoftOrderLayout(MineFragment.this), item == 41);
                    setItemActivated(getPersonInfoLayout(MineFragment.this), item == 10);
                    setItemActivated(getModifyPasswordLayout(MineFragment.this), item == 11);
                    setItemActivated(getSettingLayout(MineFragment.this), item == 12);

                    setItemActivated(getOnlineServiceLayout(MineFragment.this), item == 13);
                    setItemActivated(getCariconClearLayout(MineFragment.this), item == 14);
                    setItemActivated(getStoreSettingLayout(MineFragment.this), item == 15);
                    setItemActivated(getStatisticsLayout(MineFragment.this), item == 16);
                    setItemActivated(getSampleDsLayout(MineFragment.this), item == 31);
                    setItemActivated(getVehicleVoltageLayout(MineFragment.this), item == 36);
                    setItemActivated(getCarsWalletLayout(MineFragment.this), item == 37);
                    setItemActivated(getPerfectRewardLayout(MineFragment.this), item == 38);
                    setItemActivated(getSubSnLayout(MineFragment.this), item == 45);
                    setItemActivated(getBuyerInfoLayout(MineFragment.this), item == 43);
                    setItemActivated(getModuleLayout(MineFragment.this), item == 46);
                    setItemActivated(getTabletSettingLayout(MineFragment.this), item == 46);
                    setItemActivated(getShareSettingLayout(MineFragment.this), item == 50);
                    setItemActivated(getCommunicationLayout(MineFragment.this), item == 51);
                    setItemActivated(getLongReportLayout(MineFragment.this), item == 70);
                    setItemActivated(getRenaultSgwLayout(MineFragment.this), item == 71);
                    setItemActivated(getShopLayout(MineFragment.this), item == 72);
                    setItemActivated(getSoftwareStatusLayout(MineFragment.this), item == 69);
                    setItemActivated(getAdasEquipmentLayout(MineFragment.this), item == 75);
                    setItemActivated(getDiagnoseDataLayout(MineFragment.this), item == 74);
                    setItemActivated(getOrderInfoLayout(MineFragment.this), item == 97);
                    setItemActivated(getCertManageLayout(MineFragment.this), item == 98);
                }
            }, MineFragment.class.getName());
        }
        // The helper exists only from here on, so the connector row click depends on
        // onActivityCreated having run.
        connectorHelper = new NetworkUtils.ItemHighlighter();
        // 登录状态变化回调
        UserManager.getInstance().addListener(this);
        // In serial-only mode the content pane opens straight on the serial number page;
        // refreshViews also hides the report row in that mode.
        if (GDApplication.isSerialOnlyMode()) {
            replaceFragment(SerialNumberFragment.class.getName(), 1);
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each checked button stores its unit under the Measuresion preference right away. Checks
        // made from code, such as the unit row click or the sync in refreshViews, can also land
        // here when they change the checked button.
        if (checkedId == R.id.radio_metric) {
            // 公制
            unitSetting = 0;
            PreferenceStore.getInstance(getActivity()).putInt("Measuresion", unitSetting);
        } else if (checkedId == R.id.radio_imperial) {
            // 英制
            unitSetting = 1;
            PreferenceStore.getInstance(getActivity()).putInt("Measuresion", unitSetting);
        }
    }

    public HomeMenuController homeMenu;

    @Override
    public void onClick(View clickView) {
        // While firmware is downloading every row click is refused with a toast, including
        // programmatic ones from onUserTypeChanged.
        if (FirmwareUpdater.downloading) {
            NToast.shortToast(getActivity(), R.string.downloadbin_exit_hit);
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager = ((InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
        }
        // The keyboard is hidden before the fast-click check, so even a dropped click closes it.
        inputMethodManager.hideSoftInputFromWindow(clickView.getWindowToken(),
                0);
        // A click within 300 ms of the previous one is ignored before any row is dispatched.
        if (StringUtils.isFastClick(300L)) {
            return;
        }

        // Cases that break fill these two values and reach the shared EventTracker call at the
        // end; cases that return skip it, and some of those log their own event first.
        String eventId = "";
        String eventLabel = "";

        switch (clickView.getId()) {

            // Flips the unit by checking the other button and lets onCheckedChanged store it. For
            // example, with unitSetting 0 this checks imperialButton, the listener sets
            // unitSetting to 1 and writes 1 to Measuresion.
            case R.id.item_diagunit:
                // 切换单位
                switch (unitSetting) {
                    case 0:
                        imperialButton.setChecked(true);
                        break;
                    case 1:
                        metricButton.setChecked(true);
                        break;
                    default:
                        break;
                }
                return;
            case R.id.ll_mergereport://报告合并
                Logger.debug("yhx", "onClick ll_mergereport");
                // A failed login permission check ends the click with nothing opened and no event
                // tracked; the rows below that call hasPermission follow the same pattern.
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(ReportMergeToolFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "合并报告";
                break;

            case R.id.ll_news:// 消息
                replaceFragment(MyMessageListFragment.class.getName(), 1);
                updateActivityState();

                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "我的消息";
                break;
            case R.id.ll_card_status:// 点卡查询
                replaceFragment(CardStatusFragment.class.getName(), 1);
                updateActivityState();

                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "点卡查询";
                break;
            case R.id.ll_my_order:// 我的订单
                // The bundle serves both outcomes below: the dialog path passes it empty to
                // connector activation, while the order path adds serialNo first.
                Bundle bundle = new Bundle();
                // The serial is the first non-empty one of serialNo, carSerialNo and
                // heavydutySerialNo. For example, with serialNo empty and carSerialNo set,
                // carSerialNo is used and heavydutySerialNo is never read.
                String serialNo = PreferenceStore.getInstance(getActivity()).getString("serialNo");
                if (TextUtils.isEmpty(serialNo)) {
                    serialNo = PreferenceStore.getInstance(getActivity()).getString("carSerialNo");
                    if (TextUtils.isEmpty(serialNo)) {
                        serialNo = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo");
                    }
                }

                // The login check comes after the serial lookup; when it fails nothing opens and
                // no event is tracked, even though a serial was found.
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                if (TextUtils.isEmpty(serialNo)) {
                    // 未连接连接头，则弹框提示
                    new ConfirmDialog3(mContext) {

                        @Override
                        public void onClick(View cancelButton) {
                            MineFragment.this.replaceFragment(ConnectorActivateFragment.class.getName(), bundle, 1);
                            MineFragment.this.updateActivityState();
                            super.onClick(cancelButton);
                        }
                    }.showDialog(com.launch.core.R.string.personal_center, R.string.txt_no_connector);
                } else {
                    // The order page opens in this pane unless shared serial mode is on without an
                    // ecology user; in that case HomeMenuController shows the order for the serial
                    // instead.
                    if (!AppUtils.isSharedSerialMode(mContext) || (AppUtils.isEcologyEnabled() && AppUtils.isEcologyUser(mContext))) {
                        bundle.putString("serialNo", serialNo);
                        replaceFragment(OrderInfoFragment.class.getName(), bundle, 1);
                        updateActivityState();
                    } else {
                        HomeMenuController.getInstance().showSerialOrder(serialNo);
                    }
                }
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "我的订单";
                break;
            case R.id.ll_maintenance_help: // 维修帮助
                // The cast requires the host to be MineActivity; a fresh controller is created on
                // each click and kept in homeMenu, and the ADAS, remote diagnosis and TPMS rows do
                // the same.
                homeMenu = new HomeMenuController((MineActivity) getActivity());
                homeMenu.openRepairInfo();

                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "维修帮助";
                break;
            case R.id.ll_adas:// ADAS
                homeMenu = new HomeMenuController((MineActivity) getActivity());
                homeMenu.openAdas();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "ADAS";
                break;
                case R.id.ll_adas_equiment://ADAS设备选择
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(AdasProductSelectFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "ADAS设备选择";
                break;
            case R.id.ll_remote_diagnose:// 远程诊断
                homeMenu = new HomeMenuController((MineActivity) getActivity());
                homeMenu.openRemoteDiagnose();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "远程诊断";
                break;
            case R.id.ll_connector:// 我的接头
                // When shared serial mode is on and the stored serial does not match the device,
                // only the app log row is highlighted; otherwise the DPU link row is highlighted
                // together with it.
                if (AppUtils.isSharedSerialMode(mContext) && !ContextUtil.isSerialMatched(mContext, PreferenceStore.getInstance(mContext).getString("serialNo"))) {
                    connectorHelper.highlight(appLogLayout);
                } else {
                    connectorHelper.highlightPair(dpuLinkLayout, appLogLayout);
                }
                replaceFragment(SerialNumberFragment.class.getName(), 1);
                updateActivityState();
                // This row logs its own event and returns, so the shared tracking call at the end
                // is not reached.
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "我的接头");

                return;

            case R.id.ll_account:// 账户管理
                replaceFragment(ExpensesRecordFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "账户管理";
                break;
            case R.id.ll_caricon_clear:// 清除车标
                // Clears car icons with false as the second argument and returns without tracking
                // an event.
                NetworkUtils.clearCarIcons(getActivity(), false);
                return;
            case R.id.ll_app_log_collect_manager:// APP日志收集管理
                replaceFragment(AppLogCollectManagerFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "应用日志收集管理";
                break;
            case R.id.ll_dpu_link_manager:// 我的接头
                // VCI devices, or builds with VCI management on, get the VCI management page; all
                // others get the DPU link page.
                if (GDApplication.isVciManagementEnabled() || GDApplication.isVciDevice()) {
                    // 已显示时不再替换，避免按钮闪烁
                    if (getActivity().getFragmentManager().findFragmentByTag(VCIManagementFragment.class.getName()) == null) {
                        replaceFragment(VCIManagementFragment.class.getName(), 1);
                    }
                    // The host state is refreshed and the event logged even when the page was
                    // already showing and no swap happened.
                    updateActivityState();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "我的接头");
                } else {
                    // 已显示时不再替换，避免按钮闪烁
                    if (getActivity().getFragmentManager().findFragmentByTag(DPULinkManagerFragment.class.getName()) == null) {
                        replaceFragment(DPULinkManagerFragment.class.getName(), 1);
                    }
                    updateActivityState();
                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(mContext), "我的接头");
                }
                return;
            case R.id.ll_tpms_region: {
                replaceFragment(TpmsRegionFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "区域(TPMS)";
                break;
            }
            case R.id.ll_activate_connector:// 接头激活
                // This row and the soft order row check permission level 1 rather than the login
                // tip constant; the store setting and buyer info rows check level 3.
                if (!PermissionUtils.hasPermission(mContext, 1)) {
                    return;
                }
                replaceFragment(ConnectorActivateFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "接头激活";
                break;
            case R.id.ll_firmware_fix:// 固件修复
                replaceFragment(FirmwareFixFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "固件修复";
                break;
            case R.id.ll_soft_updata:// 软件升级
                // Opens the upgrade screen with an intent that records this activity as the last
                // one, then returns without tracking.
                AppUtils.startActivityWithIntent(getActivity(), UpgradeActivity.class, GestureActivity.createLastActivityIntent(getActivity()));
                return;
            case R.id.ll_personinfo:// 打印信息设置
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(PersonInformationFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "打印信息设置";
                break;
            case R.id.ll_modify_password:// 修改密码
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                Intent intent = new Intent(mContext,
                        ModifyPasswordActivity.class);
                mContext.startActivity(intent);

                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "修改密码";
                break;
            case R.id.ll_report:// 报告
                // Picture report mode opens the picture pager; every other mode opens the regular
                // report pager.
                if (AppUtils.isPictureReportMode(mContext)) {
                    replaceFragment(ReportPicPagersFragment.class.getName(), 1);
                } else {
                    replaceFragment(ReportPagersFragment.class.getName(), 1);
                }
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "我的报告";
                break;
            case R.id.ll_software_status:
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(SoftwareStatusFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "软件状态";
                break;
            case R.id.ll_cert_manage:
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                // With no saved cert data, or data without a device cert bean, the empty page
                // opens; otherwise the info page opens.
                DeviceCertData deviceCertData = CertDataUtils.loadCertData();
                replaceFragment(((deviceCertData != null ? deviceCertData.getDeviceCertBean() : null) == null ?
                        DeviceCertEmptyFragment.class : DeviceCertInfoFragment.class).getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "在线证书管理";
                break;
            case R.id.ll_diagnose_data:// 诊断数据
                // Selects tab 74 directly so the tab listener activates this row, then returns
                // without an analytics event.
                replaceFragment(DiagnoseDataForDebugFragment.class.getName(), 1);
                updateActivityState();
                VoltageCommander.getInstance().select(74);
                return;
            case R.id.ll_online_service://Online Services
                OnlineServiceActivity.launch(getActivity());
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "在线客服";
                break;

           case R.id.ll_order_info:// 订单信息
                // Opens the order info page with an empty bundle, so unlike the my-order row no
                // serialNo is passed.
                replaceFragment(OrderInfoFragment.class.getName(), 1);
                updateActivityState();
               eventId = AppUtils.getTrackingId(mContext);
               eventLabel = "订单信息";
                break;
            case R.id.ll_soft_order:// 软件订单
                if (!PermissionUtils.hasPermission(mContext, 1)) {
                    return;
                }
                replaceFragment(MyOrderHistoryFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "软件订单";
                break;
            case R.id.ll_shop:
                // 进入购物渠道选择界面
                HomeMenuController.getInstance().openShoppingCenter(PreferenceStore.getInstance(mContext).getString("serialNo"));
                // The shopping center opens for the stored serial, then tab 72 is selected so the
                // shop row is activated; no event is tracked.
                updateActivityState();
                VoltageCommander.getInstance().select(72);
                return;
            case R.id.ll_store_setting:// 门店设置
                if (!PermissionUtils.hasPermission(getActivity(), 3)) {
                    return;
                }
                // Work order stores get a separate activity; other stores get the fragment in this
                // pane, and only that path refreshes the host state.
                if (AppUtils.isWorkOrderStore(getActivity())) {
                    StoreSettingActivity.start(getActivity());
                } else {
                    replaceFragment(StoreSettingFragment.class.getName(), 1);
                    updateActivityState();
                }
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "门店设置";
                break;
            case R.id.ll_statistics:// 数据统计
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(StatisticsFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "数据统计";
                break;
            case R.id.ll_sample_ds:// 样本数据流
                replaceFragment(ShowSampleDSFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "样本数据流";
                break;
            case R.id.ll_ait_equipment:// Roxie设备管理
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(AITEquipmentFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "Roxie设备管理";
                break;
            case R.id.ll_flash_equipment:// 闪测设备管理
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(FlashEquipmentFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "闪测设备管理";
                break;
            case R.id.ll_vehicle_voltage:// 车辆电压
                // Vehicle voltage opens as its own activity rather than in this pane.
                Intent intentVoltage = new Intent(mContext, VehicleVoltageActivity.class);
                startActivity(intentVoltage);
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "车辆电压";
                break;
            case R.id.ll_cars_wallet:// 元积分
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(WalletFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "元积分";
                break;
            case R.id.ll_perfect_reward:// 完善报告有奖
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(WalletRewardFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "完善报告有奖";
                break;
            case R.id.ll_subsn_layout:// 防盗编程器
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(SubSnBindFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "防盗编程器";
                break;
            case R.id.ll_tpms:// 胎压诊断
                homeMenu = new HomeMenuController((MineActivity) getActivity());
                homeMenu.openTpmsToolFirst();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "胎压诊断";
                break;
            case R.id.ll_long_report:// 长报告
                // Like the diagnose data row, this selects its own tab, 70, and returns without
                // tracking; the SGW history row below does the same with tab 71.
                replaceFragment(LongReportFragment.class.getName(), 1);
                updateActivityState();
                VoltageCommander.getInstance().select(70);
                return;
            case R.id.ll_renault_sgw_history:// 雷诺SGW历史记录
                replaceFragment(RenaultSGWHistoryFragment.class.getName(), 1);
                updateActivityState();
                VoltageCommander.getInstance().select(71);
                return;
            case R.id.ll_buyer_info_manage:// 地址及发票信息管理
                if (!PermissionUtils.hasPermission(mContext, 3)) {
                    return;
                }
                replaceFragment(BuyerInfoFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "地址及发票信息管理";
                break;
            case R.id.ll_tablet_setting: {
                // Launches the ToolRegistry tool with id 24 instead of swapping a page here.
                ToolRegistry.getInstance().launchTool(mContext, 24);
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "平板设置";
                break;
            }
            case R.id.ll_share_setting:// 共享设置
                if (!PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                replaceFragment(SerialNumberShareFragment.class.getName(), 1);
                updateActivityState();
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "共享设置";
                break;
            case R.id.ll_communication_settings://通讯设置
                replaceFragment(HttSocketSettingFragment.class.getName(), 1);
                updateActivityState();
                // Unlike the other rows that select their own tab, this one still falls through to
                // the shared event call.
                VoltageCommander.getInstance().select(51);
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "通讯设置";
                break;
            case R.id.ll_setting://setting
                // The settings activity receives the last-activity extra, and in wifi print mode a
                // fragmentName extra so it opens on the wifi print settings page.
                Intent settingIntent = new Intent();
                GestureActivity.putLastActivityExtra(getActivity(), settingIntent);
                if (AppUtils.isWifiPrintMode(mContext)) {
                    settingIntent.putExtra("fragmentName", WifiPrintSettingFragment.class.getName());
                }
                AppUtils.startActivityWithIntent(getActivity(), SettingActivity.class, settingIntent);
                eventId = AppUtils.getTrackingId(mContext);
                eventLabel = "设置";
                break;
            default:
                // Ids with no case end here with no action and no event.
                return;
        }
        // Every case that breaks sets both values from AppUtils.getTrackingId and a fixed label
        // before reaching this call.
        EventTracker.getInstance().onEvent(eventId, eventLabel);

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isMultiLayout comes from resources, but the multi layout is inflated either way. The
        // flag is not read elsewhere in this class.
        isMultiLayout = getResources().getBoolean(R.bool.is_multi_layout);
        return inflater.inflate(R.layout.mine_fragment_multi, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in refreshViews and onActivityCreated; the receiver is
        // removed from the same activity it was registered on.
        getActivity().unregisterReceiver(receiver);
        ChatManager.getInstance(getActivity()).removeCallback(this);
        if (!AppUtils.isCustomServiceEdition(mContext)) {
            VoltageCommander.getInstance().removeOnTabChangedListener(MineFragment.class.getName());
        }
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page timing under the MineFragment name, marking the page as left.
        PageTracker.onPageEnd(getActivity(), "MineFragment");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing stateSaved lets replaceFragment pop the back stack again once the fragment is
        // in the foreground; each resume also reruns refreshViews so row visibility follows
        // current settings.
        stateSaved = false;
        refreshViews();
    }

    public final void refreshViews() {
        // Main users lose several rows below: AIT and flash equipment, connector activation, and
        // the store setting and statistics rows when store mode applies.
        boolean isMainUser = UserManager.getInstance().isMainUser(mContext);
        Logger.debug("yhx", "lastItem=" + VoltageCommander.getInstance().getCurrentTab());
        // Compact screens start with no tab selected; others select tab 0, which matches no row in
        // the tab listener, so every row is cleared.
        if (AppUtils.isCompactScreen(mContext)) {
            VoltageCommander.getInstance().clearSelection();
        } else {
            VoltageCommander.getInstance().select(0);
        }
        if (FirmwareUpdater.downloading) {
            // While firmware is downloading the right title menu is hidden.
            resetRightTitleMenuVisible(false);
        }
        // Most rows are looked up through the activity, so this must run after the fragment's view
        // is attached; later rows use mContentView instead.
        diagUnitLayout = getActivity().findViewById(R.id.item_diagunit);
// 单位设置
        diagUnitLayout.setOnClickListener(this);

        rg_diagunit = (RadioGroup) getActivity().findViewById(R.id.radiogroup_diagunit_setting);
        rg_diagunit.setOnCheckedChangeListener(this);

        // The buttons are synced to the stored unit after the checked listener is attached, so a
        // change of check here also passes through onCheckedChanged.
        unitSetting = AppUtils.getMeasureUnit(getActivity());
        metricButton = (RadioButton) getActivity().findViewById(R.id.radio_metric);
        imperialButton = (RadioButton) getActivity().findViewById(R.id.radio_imperial);
        switch (unitSetting) {
            case 0:
                // 公制
                metricButton.setChecked(true);
                break;
            case 1:
                // 英制
                imperialButton.setChecked(true);
                break;
            default:
                break;
        }

        newsLayout = getActivity().findViewById(R.id.ll_news);
        newsLayout.setOnClickListener(this);

        if (PreferenceStore.getInstance(mContext).getBoolean("enable_advertise", true) && !AppUtils.isAdvertiseBlocked(mContext) && !AppUtils.isSharedSerialMode(mContext) && !isMainUser) {
        }
        // The news row is hidden on every refresh.
        newsLayout.setVisibility(View.GONE);
        aitEquipmentLayout = getActivity().findViewById(R.id.ll_ait_equipment);
        aitEquipmentLayout.setOnClickListener(this);
        // Shown only when the feature is on and the user is not a main user; the flash equipment
        // row below follows the same rule.
        if (!AppUtils.isAitEquipmentEnabled(mContext) || isMainUser) {
            aitEquipmentLayout.setVisibility(View.GONE);
        } else {
            aitEquipmentLayout.setVisibility(View.VISIBLE);
        }

        flashEquipmentLayout = getActivity().findViewById(R.id.ll_flash_equipment);
        flashEquipmentLayout.setOnClickListener(this);
        if (!AppUtils.isFlashEquipmentEnabled(mContext) || isMainUser) {
            flashEquipmentLayout.setVisibility(View.GONE);
        } else {
            flashEquipmentLayout.setVisibility(View.VISIBLE);
        }
        reportLayout = getActivity().findViewById(R.id.ll_report);
        reportLayout.setOnClickListener(this);
        // Uses the same checks as onUserTypeChanged plus serial-only mode; any one of them hides
        // the report row.
        if (AppUtils.isNoReportEdition(mContext) || AppUtils.isReportUnsupported() || AppUtils.isCustomServiceEdition(mContext) || GDApplication.isReportDisabled() || UserManager.getInstance().isRestricted(mContext) || GDApplication.isSerialOnlyMode()) {
            reportLayout.setVisibility(View.GONE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
        }
        diagnoseDataLayout = getActivity().findViewById(R.id.ll_diagnose_data);//诊断数据
        diagnoseDataLayout.setOnClickListener(this);
        // Shown only while the debug_diagnose_data switch is on.
        if (StringUtils.isDebugSwitchOn("debug_diagnose_data")) {
            diagnoseDataLayout.setVisibility(View.VISIBLE);
        } else {
            diagnoseDataLayout.setVisibility(View.GONE);
        }
        longReportLayout = getActivity().findViewById(R.id.ll_long_report);//长报告
        longReportLayout.setOnClickListener(this);
        if (AppUtils.isLongReportEnabled(mContext)) {
            longReportLayout.setVisibility(View.GONE);
        } else {
            longReportLayout.setVisibility(View.GONE);
        }

        renaultSgwLayout = getActivity().findViewById(R.id.ll_renault_sgw_history);//雷诺SGW历史记录
        renaultSgwLayout.setOnClickListener(this);
        if (AppUtils.isFeatureEnabled(mContext, "renaultSgwEuropleServiceEnable")) {
            renaultSgwLayout.setVisibility(View.VISIBLE);
        } else {
            renaultSgwLayout.setVisibility(View.GONE);
        }

        shopLayout = getActivity().findViewById(R.id.ll_shop);
        shopLayout.setOnClickListener(this);
        // The shop row is hidden on every refresh.
        shopLayout.setVisibility(View.GONE);

        connectorLayout = getActivity().findViewById(R.id.ll_connector);
        connectorLayout.setOnClickListener(this);
        // VCI devices hide the connector row; nothing here makes it visible again, so once hidden
        // it stays hidden for the life of this view.
        if (GDApplication.isVciDevice()) {
            connectorLayout.setVisibility(View.GONE);
        }

        accountLayout = getActivity().findViewById(R.id.ll_account);
        accountLayout.setOnClickListener(this);

        tabletSettingLayout=getActivity().findViewById(R.id.ll_tablet_setting);
        tabletSettingLayout.setOnClickListener(this);
        // The row is only ever made visible here; when the check fails it keeps whatever
        // visibility it already has.
        if (GDApplication.isTabletSettingEnabled()) {
            tabletSettingLayout.setVisibility(View.VISIBLE);
        }
        // The account row shows only in wifi print mode.
        accountLayout.setVisibility(AppUtils.isWifiPrintMode(mContext) ? View.VISIBLE : View.GONE);

        // app日志收集管理
        appLogLayout = getActivity().findViewById(R.id.ll_app_log_collect_manager);
        appLogLayout.setOnClickListener(this);

        dpuLinkLayout = getActivity().findViewById(R.id.ll_dpu_link_manager);
        dpuLinkLayout.setOnClickListener(this);
        // Shown when this is not the custom service edition and the device is neither dual wifi
        // nor serial port, or when the dual-wifi-with-display-link preference is set. The serial
        // port switch preference checked further down can still hide it.
        if ((!AppUtils.isCustomServiceEdition(mContext) && !ContextUtil.isDualWifiDevice(mContext) && !ContextUtil.isSerialPortDevice(mContext)) ||
                PreferenceStore.getInstance(mContext).getBoolean("is_support_dual_wifi_with_display_link_setting", false)) {
            dpuLinkLayout.setVisibility(View.VISIBLE);
        } else {
            dpuLinkLayout.setVisibility(View.GONE);
        }

        // The row ends hidden in both branches; only the enabled branch attaches a click listener.
        if (AppUtils.isSubSnEnabled(mContext)) {
            subSnLayout = getActivity().findViewById(R.id.ll_subsn_layout);
            subSnLayout.setVisibility(View.GONE);
            subSnLayout.setOnClickListener(this);
        } else {
            subSnLayout = getActivity().findViewById(R.id.ll_subsn_layout);
            subSnLayout.setVisibility(View.GONE);
        }

        if (PreferenceStore.getInstance(mContext).getBoolean("link_mode_serialport_switch", false)) {
            dpuLinkLayout.setVisibility(View.GONE);

        }

        activateConnectorLayout = getActivity().findViewById(R.id.ll_activate_connector);
        activateConnectorLayout.setOnClickListener(this);
        if (GDApplication.isVciDevice() || isMainUser || AppUtils.isWifiPrintMode(mContext)) {
            activateConnectorLayout.setVisibility(View.GONE);
        } else {
            activateConnectorLayout.setVisibility(View.VISIBLE);
        }

        firmwareFixLayout = getActivity().findViewById(R.id.ll_firmware_fix);
        firmwareFixLayout.setOnClickListener(this);
        MarqueeScrollView btnFirmwareFix = (MarqueeScrollView) getActivity().findViewById(R.id.btn_firmware_fix);
        // The button label switches to the system fix download text only when system fix download
        // is on and the standard firmware fix does not apply.
        if (GDApplication.isDownloadSystemFix() && !AppUtils.isFirmwareFixStandard(mContext)) {
            btnFirmwareFix.setText(R.string.mine_left_download_system_fix);
        }
        if (GDApplication.isVciDevice()) {
            firmwareFixLayout.setVisibility(View.GONE);
        }


        tpmsRegionLayout = getActivity().findViewById(R.id.ll_tpms_region);
        tpmsRegionLayout.setOnClickListener(this);
        tpmsRegionLayout.setVisibility(TpmsRegionConfig.isEnabled() ? View.VISIBLE : View.GONE);
        myOrderLayout = getActivity().findViewById(R.id.ll_my_order);
        // Order and card status visibility is set in three passes where later passes only hide:
        // first these checks, then wifi print mode or card-order hiding, then myOrderEnabled near
        // the end. For example, an order-enabled device in wifi print mode ends with both rows
        // hidden.
        if ((!AppUtils.isOrderEnabled(mContext) || AppUtils.isOrderRestricted(mContext)) || GDApplication.isMyOrderDisabled()) {
            myOrderLayout.setVisibility(View.GONE);
        } else {
            myOrderLayout.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isWifiPrintMode(mContext) || GDApplication.isCardOrderHidden()) {
            myOrderLayout.setVisibility(View.GONE);
        }
        myOrderLayout.setOnClickListener(this);

        cardStatusLayout = getActivity().findViewById(R.id.ll_card_status);
        // Card status is hidden in soft order mode, under order restriction, or in shared serial
        // mode.
        if ((OrderConfig.isSoftOrderMode()) || AppUtils.isOrderRestricted(mContext) || AppUtils.isSharedSerialMode(mContext)) {
            cardStatusLayout.setVisibility(View.GONE);
        } else {
            cardStatusLayout.setVisibility(View.VISIBLE);
        }
        if (AppUtils.isWifiPrintMode(mContext) || GDApplication.isCardOrderHidden()) {
            cardStatusLayout.setVisibility(View.GONE);
        }
        cardStatusLayout.setOnClickListener(this);
        softOrderLayout = getActivity().findViewById(R.id.ll_soft_order);
        softOrderLayout.setOnClickListener(this);
        // The soft order row needs both support and soft order mode, so after their first checks
        // it and the card status row are never shown together.
        if (AppUtils.isSoftOrderSupported(mContext)) {
            softOrderLayout.setVisibility(OrderConfig.isSoftOrderMode() ? View.VISIBLE : View.GONE);
        } else {
            softOrderLayout.setVisibility(View.GONE);
        }
        personInfoLayout = getActivity().findViewById(R.id.ll_personinfo);
        personInfoLayout.setOnClickListener(this);
        // Personal info is only ever hidden here, for hidden or shared accounts; the password row
        // below uses the same two checks.
        if (AppUtils.isAccountHidden(mContext) || ShareAccountUtils.isSharedAccount(mContext)) {
            personInfoLayout.setVisibility(View.GONE);
        }

        orderInfoLayout = getActivity().findViewById(R.id.ll_order_info);
        // Only made visible; when order info is off the row keeps its current visibility.
        if (OrderInfoConfig.isEnabled(mContext)) {
            orderInfoLayout.setVisibility(View.VISIBLE);
        }
        orderInfoLayout.setOnClickListener(this);

        modifyPasswordLayout = getActivity().findViewById(R.id.ll_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        if (ShareAccountUtils.isSharedAccount(mContext) || AppUtils.isAccountHidden(mContext)) {
            modifyPasswordLayout.setVisibility(View.GONE);
        }
        // 设置
        settingLayout = getActivity().findViewById(R.id.ll_setting);
        settingLayout.setOnClickListener(this);
        // 隐藏设置栏
        if (AppUtils.isSettingHiddenByModel(mContext) || AppUtils.isSettingHiddenByBrand(mContext) || AppUtils.isSettingHiddenByRegion(mContext) || AppUtils.isSettingHiddenByChannel(mContext) || AppUtils.isSettingHiddenByOem(mContext) || AppUtils.isSettingHiddenByDealer(mContext) || AppUtils.isSettingHiddenByKiosk(mContext) || AppUtils.isSettingHiddenByLite(mContext) || AppUtils.isSettingHiddenByRental(mContext) || AppUtils.isSettingHiddenByFleet(mContext) || GDApplication.isSettingHidden() || AppUtils.isSettingHiddenByFactory(mContext)) {
            settingLayout.setVisibility(View.GONE);
        }

        sampleDsLayout=getActivity().findViewById(R.id.ll_sample_ds);
        sampleDsLayout.setOnClickListener(this);

        // Sample data stream shows only when is_enable_sample_ds is set; it defaults to false.
        if (PreferenceStore.getInstance(getActivity()).getBoolean("is_enable_sample_ds", false))
            sampleDsLayout.setVisibility(View.VISIBLE);
        else
            sampleDsLayout.setVisibility(View.GONE);

        onlineServiceLayout = getActivity().findViewById(R.id.ll_online_service);
        onlineServiceLayout.setOnClickListener(this);

        cariconClearLayout = getActivity().findViewById(R.id.ll_caricon_clear);
        cariconClearLayout.setOnClickListener(this);
        // Car icon clearing shows only when icons can change and this is not a no-report edition.
        boolean iconChange = AppUtils.isCarIconChangeable(getActivity()) && !AppUtils.isNoReportEdition(mContext);
        cariconClearLayout.setVisibility(iconChange ? View.VISIBLE : View.GONE);

        storeSettingLayout = getActivity().findViewById(R.id.ll_store_setting);
        storeSettingLayout.setOnClickListener(this);

        statisticsLayout = getActivity().findViewById(R.id.ll_statistics);
        statisticsLayout.setOnClickListener(this);

        // Store rows are set in passes where later ones win. Store mode with ecology shows both
        // rows for non-main users; a work order store with ecology then shows only store setting
        // and always hides statistics; the app-wide switch and cloud store data hide store setting
        // last. For example, a non-main user in a work order store with cloud store data ends with
        // both rows hidden.
        if (AppUtils.isStoreModeEnabled(getActivity()) && AppUtils.isEcologyEnabled() && !AppUtils.isStoreModeExcluded(getActivity())) {
            if (isMainUser) {
                storeSettingLayout.setVisibility(View.GONE);
                statisticsLayout.setVisibility(View.GONE);
            } else {
                storeSettingLayout.setVisibility(View.VISIBLE);
                statisticsLayout.setVisibility(View.VISIBLE);
            }
        }
        if (AppUtils.isWorkOrderStore(getActivity()) && AppUtils.isEcologyEnabled()) {
            if (isMainUser) {
                storeSettingLayout.setVisibility(View.GONE);
            } else {
                storeSettingLayout.setVisibility(View.VISIBLE);
            }

            statisticsLayout.setVisibility(View.GONE);
        }

        if (GDApplication.isStoreSettingHidden()) {
            storeSettingLayout.setVisibility(View.GONE);
        }
        if (AppUtils.isCloudStoreData(mContext)) {
            storeSettingLayout.setVisibility(View.GONE);
        }

        // The receiver is registered here on the first refresh and unregistered once in onDestroy.
        if (!receiverRegistered) {
            IntentFilter midfilter = new IntentFilter("refreshtip");
            midfilter.addAction("login");
            midfilter.addAction("logout");
            getActivity().registerReceiver(receiver, midfilter);
            receiverRegistered = true;
        }
        // Online service shows only when enable_online_service is on and
        // enable_home_page_online_service is off; both default to false.
        onlineServiceEnabled = PreferenceStore.getInstance(getActivity()).getBoolean("enable_online_service", false) && !PreferenceStore.getInstance(getActivity()).getBoolean("enable_home_page_online_service", false);
        onlineServiceLayout.setVisibility(onlineServiceEnabled ? View.VISIBLE : View.GONE);
        // Runs after all earlier order and card passes, so a disabled order feature hides both
        // rows whatever those passes chose.
        myOrderEnabled = AppUtils.isOrderEnabled(getActivity()) && !GDApplication.isMyOrderDisabled();
        if (!myOrderEnabled) {
            myOrderLayout.setVisibility(View.GONE);
            cardStatusLayout.setVisibility(View.GONE);
        }
        // The voltage row needs both enable_vehicle_voltage and isShowVoltageInMine; the latter
        // defaults to true and stays true if reading it throws.
        vehicleVoltageLayout = mContentView.findViewById(R.id.ll_vehicle_voltage);
        boolean isShowVoltageInMine = true;
        try {
            isShowVoltageInMine = PreferenceStore.getInstance(mContext).getBoolean("isShowVoltageInMine", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PreferenceStore.getInstance(mContext).getBoolean("enable_vehicle_voltage", false) && isShowVoltageInMine) {
            vehicleVoltageLayout.setVisibility(View.VISIBLE);
        } else {
            vehicleVoltageLayout.setVisibility(View.GONE);
        }

        vehicleVoltageLayout.setOnClickListener(this);

            carsWalletLayout = mContentView.findViewById(R.id.ll_cars_wallet);
            carsWalletLayout.setVisibility(DeviceTypeUtils.isCarsWalletEnabled(mContext) ? View.VISIBLE : View.GONE);
            carsWalletLayout.setOnClickListener(this);

        perfectRewardLayout = mContentView.findViewById(R.id.ll_perfect_reward);
        perfectRewardLayout.setVisibility(DeviceTypeUtils.isPerfectRewardEnabled(mContext) ? View.VISIBLE : View.GONE);
        perfectRewardLayout.setOnClickListener(this);

        buyerInfoLayout = getActivity().findViewById(R.id.ll_buyer_info_manage);
        buyerInfoLayout.setOnClickListener(this);
        buyerInfoLayout.setVisibility(BuyerInfoConfig.isEnabled() ? View.VISIBLE : View.GONE);

        // The custom service edition hides the ADAS and TPMS rows and shows maintenance help,
        // remote diagnosis and two spacer views. Outside this edition these four fields are not
        // assigned here and can stay null.
        if (AppUtils.isCustomServiceEdition(mContext)) {
            adasLayout = getActivity().findViewById(R.id.ll_adas);
            adasLayout.setOnClickListener(this);
            adasLayout.setVisibility(View.GONE);//默认先隐藏
            tpmsLayout = getActivity().findViewById(R.id.ll_tpms);
            tpmsLayout.setOnClickListener(this);
            tpmsLayout.setVisibility(View.GONE);
            maintenanceHelpLayout = getActivity().findViewById(R.id.ll_maintenance_help);
            maintenanceHelpLayout.setOnClickListener(this);
            maintenanceHelpLayout.setVisibility(View.VISIBLE);
            remoteDiagnoseLayout = getActivity().findViewById(R.id.ll_remote_diagnose);
            remoteDiagnoseLayout.setOnClickListener(this);
            remoteDiagnoseLayout.setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.space_for_topdon_1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.space_for_topdon_2).setVisibility(View.VISIBLE);
        }

        // Share settings appear for accounts that support sharing but are not shared themselves;
        // otherwise the field is not assigned here.
        if (ShareAccountUtils.isShareSupported(mContext) && !ShareAccountUtils.isSharedAccount(mContext)) {
            shareSettingLayout = mContentView.findViewById(R.id.ll_share_setting);
            shareSettingLayout.setOnClickListener(this);
            shareSettingLayout.setVisibility(View.VISIBLE);
        }
        if (GDApplication.isCommunicationSettingEnabled()) {
            communicationLayout = (mContentView.findViewById(R.id.ll_communication_settings));
            communicationLayout.setOnClickListener(this);
            communicationLayout.setVisibility(View.VISIBLE);
        }
        // The status tip icon shows only when SoftwareStatusUtils reports a new status, and since
        // this runs on every resume the tip follows that state.
        if (SoftwareStatusUtils.isEnabled()) {
            softwareStatusLayout = mContentView.findViewById(R.id.ll_software_status);
            softwareStatusLayout.setVisibility(View.VISIBLE);
            softwareStatusLayout.setOnClickListener(this);
            softwareStatusTip = (ImageView) mContentView.findViewById(R.id.iv_software_status);
            if (SoftwareStatusUtils.hasNewStatus()) {
                softwareStatusTip.setVisibility(View.VISIBLE);
            } else {
                softwareStatusTip.setVisibility(View.GONE);
            }
        }
        mergeReportLayout = getActivity().findViewById(R.id.ll_mergereport);//报告合并工具
        mergeReportLayout.setOnClickListener(this);
        if (GDApplication.isMergeReportEnabled()) {
            mergeReportLayout.setVisibility(View.VISIBLE);
        } else {
            mergeReportLayout.setVisibility(View.GONE);
        }

        //homologation软件只显示软件升级等项
        if (AppUtils.isHomologation(mContext)) {
            // Homologation builds hide these rows, show software upgrade with its listener, hide
            // the title menu and open the serial number page; this happens on every refreshViews,
            // each resume included.
            reportLayout.setVisibility(View.GONE);//我的报告
            sampleDsLayout.setVisibility(View.GONE);//样本数据流
            vehicleVoltageLayout.setVisibility(View.GONE);//车辆电压
            settingLayout.setVisibility(View.GONE);//设置
            onlineServiceLayout.setVisibility(View.GONE);//在线客服
            cariconClearLayout.setVisibility(View.GONE);//车标清除
            storeSettingLayout.setVisibility(View.GONE);//门店设置
            getActivity().findViewById(R.id.ll_soft_updata).setVisibility(View.VISIBLE);//软件升级
            getActivity().findViewById(R.id.ll_soft_updata).setOnClickListener(this);//软件升级
            resetRightTitleMenuVisible(false);
            replaceFragment(SerialNumberFragment.class.getName(), 1);
            updateActivityState();

        }
        if (AppUtils.isSettingHiddenEdition(mContext)) {
            settingLayout.setVisibility(View.GONE);
        }

        // Picture report mode hides these rows after all earlier passes, so it overrides whatever
        // they chose.
        if (AppUtils.isPictureReportMode(mContext)) {
            settingLayout.setVisibility(View.GONE);
            sampleDsLayout.setVisibility(View.GONE);
            storeSettingLayout.setVisibility(View.GONE);
            cariconClearLayout.setVisibility(View.GONE);
        }
        adasEquipmentLayout = mContentView.findViewById(R.id.ll_adas_equiment);
        adasEquipmentLayout.setOnClickListener(this);
        // The ADAS equipment row shows only for the product code passed here.
        if (ProductUtils.isProduct(mContext, "OLATBEx")) {
            adasEquipmentLayout.setVisibility(View.VISIBLE);
        } else {
            adasEquipmentLayout.setVisibility(View.GONE);
        }
        certManageLayout = mContentView.findViewById(R.id.ll_cert_manage);
        // Shown only when online certificates are enabled; its click checks login and then picks
        // the empty or info page from the saved cert data.
        if(OnlineCertLogic.isOnlineCertEnabled()) {
            certManageLayout.setVisibility(View.VISIBLE);
        } else {
            certManageLayout.setVisibility(View.GONE);
        }
        certManageLayout.setOnClickListener(this);
    }

    /**
     * Assigned only when the software status feature is on; otherwise it stays null.
     */
    public ImageView softwareStatusTip;

    /**
     * Keeps repeated refreshViews calls from registering the receiver more than once.
     */
    private boolean receiverRegistered = false;

    /**
     * Null rows are skipped, which lets the tab listener pass rows that were never assigned.
     */
    public void setItemActivated(View itemLayout, boolean isActivated) {
        if (itemLayout != null) {
            itemLayout.setActivated(isActivated);
        }
    }

    /**
     * Casts the host to MineActivity and asks it to refresh its state after a page change.
     */
    public void updateActivityState() {
        ((MineActivity) getActivity()).refreshState();
    }

    /**
     * 添加消息变化的回调
     */
    public final void sendMessageNumChanged() {
        // With no stored user id, which defaults to empty, no broadcast is sent.
        String userId = PreferenceStore.getInstance(mContext).getString("user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            Intent intent = new Intent("mineMessageNumChanged");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onContactEvent(int event, int... args) {
        // Either of these two chat event codes broadcasts the same message count change as
        // sendMessageNumChanged, but without the user id check.
        if (event == 40028 || event == 40031) {
            // 发送消息变化
            Intent intent = new Intent("mineMessageNumChanged");
            getActivity().sendBroadcast(intent);
        }
    }


    /**
     * These static getters give the anonymous tab listener access to the row fields; each returns
     * the field as it is, which may be null.
     */
    public static View getAitEquipmentLayout(MineFragment v) {
        return v.aitEquipmentLayout;
    }

    public static View getFlashEquipmentLayout(MineFragment v) {
        return v.flashEquipmentLayout;
    }

    public static View getTpmsRegionLayout(MineFragment v) {
        return v.tpmsRegionLayout;
    }

    public static View getNewsLayout(MineFragment v) {
        return v.newsLayout;
    }

    public static View getMyOrderLayout(MineFragment v) {
        return v.myOrderLayout;
    }

    public static View getCardStatusLayout(MineFragment v) {
        return v.cardStatusLayout;
    }

    public static View getPersonInfoLayout(MineFragment v) {
        return v.personInfoLayout;
    }

    public static View getModifyPasswordLayout(MineFragment v) {
        return v.modifyPasswordLayout;
    }

    public static View getSettingLayout(MineFragment v) {
        return v.settingLayout;
    }

    public static View getOnlineServiceLayout(MineFragment v) {
        return v.onlineServiceLayout;
    }

    public static View getAppLogLayout(MineFragment v) {
        return v.appLogLayout;
    }

    public static View getDpuLinkLayout(MineFragment v) {
        return v.dpuLinkLayout;
    }

    public static View getActivateConnectorLayout(MineFragment v) {
        return v.activateConnectorLayout;
    }

    public static View getFirmwareFixLayout(MineFragment v) {
        return v.firmwareFixLayout;
    }

    public static View getReportLayout(MineFragment v) {
        return v.reportLayout;
    }

    public static View getConnectorLayout(MineFragment v) {
        return v.connectorLayout;
    }

    public static View getAccountLayout(MineFragment v) {
        return v.accountLayout;
    }

    public static View getSoftOrderLayout(MineFragment v) {
        return v.softOrderLayout;
    }

    public static View getCariconClearLayout(MineFragment v) {
        return v.cariconClearLayout;
    }

    public static View getStoreSettingLayout(MineFragment v) {
        return v.storeSettingLayout;
    }

    public static View getStatisticsLayout(MineFragment v) {
        return v.statisticsLayout;
    }

    public static View getSampleDsLayout(MineFragment v) {
        return v.sampleDsLayout;
    }

    public static View getSubSnLayout(MineFragment v) {
        return v.subSnLayout;
    }

    public static View getBuyerInfoLayout(MineFragment v) {
        return v.buyerInfoLayout;
    }

    public static View getModuleLayout(MineFragment v) {
        return v.moduleLayout;
    }

    public static View getCarsWalletLayout(MineFragment v) {
        return v.carsWalletLayout;
    }

    public static View getPerfectRewardLayout(MineFragment v) {
        return v.perfectRewardLayout;
    }

    public static View getVehicleVoltageLayout(MineFragment v) {
        return v.vehicleVoltageLayout;
    }

    public static View getTabletSettingLayout(MineFragment v) {
        return v.tabletSettingLayout;
    }

    public static View getMergeReportLayout(MineFragment v) {
        return v.mergeReportLayout;
    }

    public static View getShareSettingLayout(MineFragment v) {
        return v.shareSettingLayout;
    }

    public static View getCommunicationLayout(MineFragment v) {
        return v.communicationLayout;
    }

    public static View getLongReportLayout(MineFragment v) {
        return v.longReportLayout;
    }

    public static View getRenaultSgwLayout(MineFragment v) {
        return v.renaultSgwLayout;
    }

    public static View getShopLayout(MineFragment v) {
        return v.shopLayout;
    }

    public static View getSoftwareStatusLayout(MineFragment v) {
        return v.softwareStatusLayout;
    }

    public static View getAdasEquipmentLayout(MineFragment v) {
        return v.adasEquipmentLayout;
    }

    public static View getDiagnoseDataLayout(MineFragment v) {
        return v.diagnoseDataLayout;
    }

    public static View getOrderInfoLayout(MineFragment v) {
        return v.orderInfoLayout;
    }

    public static View getCertManageLayout(MineFragment v) {
        return v.certManageLayout;
    }

    /**
     * Called from the broadcast receiver when the refreshtip action arrives.
     */
    public static void notifyMessageNumChanged(MineFragment v) {
        v.sendMessageNumChanged();
    }

    /**
     * 状态已保存时不再弹出回退栈
     */
    public boolean stateSaved;

    @Override
    public void onContactChanged() {
    }
    @Override
    public void replaceFragment(String fragmentClazz, int startFragmentTag) {
        // Delegates to the bundle variant with an empty bundle.
        replaceFragment(fragmentClazz, new Bundle(), startFragmentTag);
    }

    @Override
    public void replaceFragment(String fragmentClazz, Bundle bundle, int startFragmentTag) {
        boolean checkStateSaved = false;
        // Before each swap the whole back stack is popped: a null name with flag 1,
        // FragmentManager.POP_BACK_STACK_INCLUSIVE, removes every entry. The pop is skipped once
        // stateSaved is set, because popping after onSaveInstanceState throws
        // IllegalStateException.
        if ((getFragmentManager().getBackStackEntryCount() > 0) && !stateSaved) {
            getFragmentManager().popBackStackImmediate(null, 1);
        }
        super.replaceFragment(fragmentClazz, bundle, checkStateSaved);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeats the tab selection from refreshViews, so a screen change switches between no
        // selection and tab 0.
        if (AppUtils.isCompactScreen(mContext)) {
            VoltageCommander.getInstance().clearSelection();
        } else {
            VoltageCommander.getInstance().select(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocks back stack pops in replaceFragment until onResume clears the flag.
        stateSaved = true;
    }
}
