package app.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.info.ContactUsActivity;
import com.renvenix.x431pro.activity.info.InfoActivity;
import com.renvenix.x431pro.activity.info.InfoHaynesActivity;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.onlineshop.OnlineShopActivity;
import com.renvenix.x431pro.activity.setting.CloudReportPrintActivity;
import com.renvenix.x431pro.activity.socialMedia.SocialMediaActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.activity.tools.ToolsSecondActivity;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;
import app.analytics.EventTracker;
import app.config.AccessChecker;
import app.config.AppConfig;
import app.config.UrlConfig;
import app.feature.item.DiagnosePagerBinder;
import app.feature.item.MenuItemBase;
import app.feature.order.helper.OrderHelper;
import app.cert.online.CarDownloadTask;
import app.help.pdf.HelpLauncher;
import app.home.launcher.entry.AppLaunchItem;
import app.home.launcher.entry.AppLauncher;
import app.home.smartlink.helper.SmartLinkHelper;
import e.i.v.a.speech.SpeechDataListener;
import app.home.speech.entity.ModelEntity;
import app.home.techdata.page.TechDataPage;
import app.tool.home.ToolRegistry;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.stats.PageTracker;
import base.net.callback.NetworkCallback;
import base.prefs.PreferenceStore;
import base.widget.ToastHelper;
import java.util.List;
import java.util.Map;

// Home screen controller: onHomeItemClick sends each home item id to the method that opens
// or starts its feature.
public class HomeMenuController implements SpeechDataListener, NetworkCallback {
    public final BaseActivity activity;
    public Context context;

    public int diagIndex;
    public int mallIndex;

    /**
     * tab栏
     */
    public PagerSlidingTabStripOther tabStrip;

    /**
     * Grid View
     */
    public GridView gridView;
    public GridView gridRepair;
    public GridView gridFifth;
    public GridView gridData;
    public GridView gridFeatures;
    public GridView bottomGrid;
    public GridView diagGrid;
    public HomeGridAdapter gridAdapter;
    public AppLaunchItem launchItem;
    public AppLauncher homeModelHolder;
    public int pageFifth;

    public int currentIndex;
    public int tabIndex;
    public int lastWindowPercent;

    public BroadcastReceiver commandReceiver;

    /**
     * Static, so every controller instance reads and writes the same value.
     */
    public static boolean deviceConnected;

    public List<DiagnosePagerBinder> menuItems;

    public RecyclerView mRecyclerView;

    public ConfirmDialog3 dataManager;
    public ProgressLoadingDialog loadingDialog;

    public final int colsTablet;

    public final int gridSpacing;

    public Handler handler;

    /**
     * Dispatches a home item by its string resource id. The page is tracked before the fast-click
     * check, so ignored repeat taps are still recorded. An id with no matching case does nothing,
     * because the switch has no default.
     */
    public void onHomeItemClick(int id) {
        // context must be a HomePageActivityNew here and in the later casts. Any other type throws
        // ClassCastException before the click is handled.
        PageTracker.trackPage((HomePageActivityNew) context, "OtherFragmentInHome");
        // A second tap on the same id within 1000 ms is dropped. It has already been tracked
        // above.
        if (AppUtils.isFastClick(1000L, id)) {
            // 快速点击，不做处理
            return;
        }
        switch (id) {
            case R.string.remote_dialog_title:
                openRemoteDiagnose();
                break;
            // An id of 0 is treated as the diagnose item. Android resource ids are never 0, so
            // this cannot collide with any other case.
            case 0:
            case R.string.health_btn_diagnose:
            case R.string.health_btn_diagnose_sub_title:
                startDiagnosis(true);
                break;
            case R.string.btn_report:
                openReport();
                break;
            case R.string.can_analyzer:
                openCanAnalyzer();
                break;
            case com.launch.core.R.string.ai_diag:
                startDiagnose(true);
                break;
            case R.string.eurodiag_techsupport:
            case R.string.home_maintance_text:
                // 车辆维修
                openRepairInfo();
                break;
            case R.string.launch_cloud_print:
                // 开启云打印
                Intent intent = new Intent(context, CloudReportPrintActivity.class);
                activity.startActivity(intent);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "ExampleVendor Cloud Print");
                break;
            case R.string.immo_skill:
                openAntiTheftHelp(context.getString(R.string.immo_skill));
                break;
            case R.string.trainingvideos:
                // 视频教程
                openTrainingVideos(context);
                break;
            case R.string.repair_repair_case:
                openRepairCase();
                break;
            case R.string.data_collection:
                // 数据采集
                openDataCollection(true);
                break;
            case R.string.vin_diag:
                // vin诊断
                checkAndStartDiagnose(false, 80);
                break;
            case R.string.home_newsletter:
                // 开启新闻通讯
                openNewsletter();
                break;
            case R.string.product_news:
                // 开启推广新闻
                openDiagNews(context);
                break;
            case R.string.operation_tips:
                // 开启操作指导
                PreferenceStore.getInstance(context).putBoolean("operation_tips", false);
                // 设置改变状态刷新界面
                if (bottomGrid != null && bottomGrid.getAdapter().getCount() > 0) {
                    DiagnosePagerBinder item = (DiagnosePagerBinder) bottomGrid.getAdapter().getItem(0);
                    item.setTipVisible(false);
                    ((HomeGridAdapter) bottomGrid.getAdapter()).notifyDataSetChanged();
                    PreferenceStore.getInstance(context).putBoolean("is_need_refresh_home", true);
                }
                openOperationTips();
                break;
            case R.string.dtc_help:
                openFaultCodeHelp(context.getString(R.string.dtc_help));
                break;
            case R.string.product_consultation:
                openProductConsultation();
                break;
            case R.string.test_car_model:
            case com.launch.core.R.string.text_measurabecar:
                // This cast, like the one at the top, ties the item to a HomePageActivityNew host.
                TestableModelsActivity.start((HomePageActivityNew) context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "可测车型");
                break;
            case R.string.online_shop:
                // 在线购买
                ((MainActivity) ((Activity) context).getParent()).switchToActivity(OnlineShopActivity.class, null);
                break;
            // 在线编程
            case com.launch.core.R.string.home_online_programming_text:
                openDiagnoseEntry();
                break;
            case com.launch.core.R.string.home_softupdate_text:
                // 软件更新
                openUpgrade();
                break;
            case R.string.home_info_center_text:
                openInfoCenter(AppConfig.getInfoCenterAddress(context));
                break;
            case R.string.m_station:
                // Each tap that passes the fast-click guard starts a new download task with the
                // stored serial number.
                new CarDownloadTask(context, PreferenceStore.getInstance(context).getString("serialNo"), null).start();
                break;
            case com.launch.core.R.string.personal_center:
                openPersonalCenter();
                break;
            case R.string.data_manager:
                // 数据管理
                openDataManager();
                break;
            case com.launch.core.R.string.personal_infomation_local_diagnose:
                // 本地诊断
                startDiagnosisFlow();
                break;
            case R.string.smartlink:
                // 连接助手
                SmartLinkHelper smartLink;
                // When remote support is on and the host is a HomePageActivityNew, the helper
                // starts only if the menu map is null or holds the remote-diagnosis entry.
                // Otherwise remote diagnosis opens instead and the helper never starts. In every
                // other setup the helper always starts.
                if ((GDApplication.isRemoteSupported())
                        && (activity != null) && (activity instanceof HomePageActivityNew)) {
                    Map<String, MenuItemBase> booleanMap = activity.getMenuMap();
                    // The map is keyed by resource entry name, not by the numeric id, so the
                    // lookup goes through getResourceEntryName. A null map counts as leave to
                    // start the helper.
                    if ((booleanMap == null)
                            || (booleanMap.get(activity.getResources()
                            .getResourceEntryName(R.string.remote_dialog_title)) != null)) {
                        smartLink = new SmartLinkHelper(activity);
                    } else {
                        openRemoteDiag(activity);
                        // This path returns rather than breaks because smartLink is left
                        // unassigned here. Letting it reach smartLink.start() would fail Java's
                        // definite-assignment check and not compile.
                        return;
                    }
                } else {
                    smartLink = new SmartLinkHelper(activity);
                }
                smartLink.start();
                break;
            case R.string.obd_pin_check:
                // 打开检测obd口版本号和pin角工具
                openObdPinCheck();
                break;
            case R.string.extension_module:
                // 打开扩展模块
                openExtensionModules();
                break;
            case R.string.flow_information:
                // 流量信息
                openTrafficInfo();
                break;
            case R.string.batteryTest:
                // 电池测试
                startIfPermitted();
                break;
            case R.string.x431_fix:
                // X431在线查询精修
                Bundle bundle = new Bundle();
                bundle.putString("sn", AppUtils.getSerialNumber(context));
                InfoHaynesActivity.start(activity, bundle);
                break;
            case com.launch.core.R.string.setting_onekey_feedback_txt:
                // 反馈
                openFeedback();
                break;
            case R.string.automovite_technology_handbook:
                // 综合技术手册
                PreferenceStore.getInstance(context).putBoolean("handbook_tips", false);
                // 设置改变状态刷新界面
                if (bottomGrid != null && bottomGrid.getAdapter().getCount() > 2) {
                    DiagnosePagerBinder item = (DiagnosePagerBinder) bottomGrid.getAdapter().getItem(2);
                    item.setTipVisible(false);
                    ((HomeGridAdapter) bottomGrid.getAdapter()).notifyDataSetChanged();
                    PreferenceStore.getInstance(context).putBoolean("is_need_refresh_home", true);
                }
                openRepairManual(context.getString(R.string.automovite_technology_handbook));
                break;
            case R.string.dtc_guide:
                // 故障指南
                openEedWeb(UrlConfig.DTC_GUIDE,
                        context.getResources().getString(R.string.dtc_guide));
                break;
            case R.string.flash_data_management:
                openFlashDataManagement();
                break;
            case R.string.diag_record:
            case com.launch.core.R.string.diagnostic_history:
                // 诊断记录
                openDiagnoseRecord();
                break;
            case R.string.eurodiagv3_manuals:
                // 使用手册
                openUserManual();
                break;
            case R.string.key_program:
                // 钥匙编程器
                openKeyProgrammer();
                break;
            case R.string.setting_onekey_clear_txt:
                // 清除缓存
                NetworkUtils.clearCache(activity, false);
                break;
            case R.string.launch_repair_infomation:
                // 资料库查询
                OrderHelper.with((HomePageActivityNew) context).show(true, 1, 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "示例资料库");
                break;
            case R.string.database_query_and_renewal:
                // 资料库查询与续费
                OrderHelper.with((HomePageActivityNew) context).show(true, 2, 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "资料库查询与续费");
                break;
            case R.string.homepage_smalleco_order:
                // The order and car pages share 40961 and differ only in the first argument: "0"
                // here and "1" for the car page.
                openSmallEcoPage("0", 40961);
                break;
            case R.string.homepage_fittings:
            case R.string.homepage_smalleco_fittings_search:
                openFittingSearch2();
                break;
            case R.string.mall:
                openMall();
                break;
            case R.string.homepage_smalleco_car:
                openSmallEcoPage("1", 40961);
                break;
            case R.string.new_energy_diagnose:
                // 新能源诊断
                openNewEnergyDiagnose();
                break;
            case R.string.find_business:
                openBusiness();
                break;
            case R.string.find_data:
                openMaterialQuery();
                break;
            case R.string.energy_check:
                // 电器项目诊断
                startEnergyDiag();
                break;
            case R.string.mine_firmware_fix:
                openFirmwareFix();
                break;
            case R.string.mine_vehicle_voltage:
                openVoltageTest();
                break;
            case R.string.home_official_website:
                openOfficialWebsite();
                break;
            case R.string.product_manual:
                // 产品说明书
                HelpLauncher.openProductManual(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "产品说明书");
                break;
            case R.string.train_video_product_introduction:
                HelpLauncher.openProductIntro(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "产品介绍");
                break;
            case R.string.help_common_question_answer:
                HelpLauncher.openFaq(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "常见问题解答");
                break;
            case R.string.help_quick_start:
                openQuickStart();
                break;
            case R.string.home_operation_guide:
                openOperationGuide();
                break;
            case R.string.social_media:
                // 跳转互动论坛
                activity.openActivity(SocialMediaActivity.class, GestureActivity
                        .createLastActivityIntent(activity));
                break;
            case R.string.new_energy_station:
                // 新能源维修站点
                openStationList(context.getString(R.string.new_energy_station));
                break;
            case R.string.tire_pressure_diag:
                // 胎压诊断
                openTpmsToolFirst();
                break;
            case R.string.operating_skills:
                InfoActivity.start(activity, true);
                break;
            case com.launch.core.R.string.home_tool_text:
                // The toolbox tip shows at most once. The preference defaults to true and is
                // cleared right after the tip is shown. On that first tap the toolbox itself does
                // not open; later taps go straight to openToolbox.
                if (AppUtils.shouldShowToolboxTip(context) && AppConfig.isEliteSoftware()
                        && PreferenceStore.getInstance(context).getBoolean("is_show_enter_toolbox_diaglog_tip", true)) {
                    showWorkWithToolTip();
                    PreferenceStore.getInstance(context).putBoolean("is_show_enter_toolbox_diaglog_tip", false);
                } else {
                    openToolbox();
                }
                break;
            case R.string.home_tablet_setting:
                openTabletSettings();
                break;
            case R.string.home_contact_us:
                intent = new Intent(context, ContactUsActivity.class);
                context.startActivity(intent);
                break;
            case R.string.tool_item_name_maxhub:
                ToolRegistry.getInstance().launchTool(context, 100663296);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "MAX_HUB");
                break;
            case R.string.tool_item_name_calculator:
                ToolRegistry.getInstance().launchTool(context, 1024);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "计算器");
                break;
            case R.string.tool_item_name_album:
                ToolRegistry.getInstance().launchTool(context, 16);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "相册");
                break;
            case R.string.tool_item_name_team_viewer:
                ToolRegistry.getInstance().launchTool(context, 4);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "TeamViewer");
                break;
            case R.string.tool_item_name_browser:
                ToolRegistry.getInstance().launchTool(context, 8192);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "浏览器");
                break;
            case R.string.tool_item_name_files:
                ToolRegistry.getInstance().openFileManager(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "文件管理");
                break;
            case R.string.tool_item_name_video_player:
                ToolRegistry.getInstance().openVideoPlayer(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "播放器");
                break;
            case R.string.tool_item_name_google_gdrive:
                ToolRegistry.getInstance().launchTool(context, 12288);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "云端硬盘");
                break;
            case R.string.tool_item_name_facebook:
                ToolRegistry.getInstance().launchTool(context, 256);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "FaceBook");
                break;
            case R.string.tool_item_name_mxplayer:
                // This opens the same player as the video player item; only the tracked event name
                // differs.
                ToolRegistry.getInstance().openVideoPlayer(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "MX Player");
                break;
            case R.string.tool_item_name_du_recorder:
                ToolRegistry.getInstance().openScreenRecorder(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "屏幕录制");
                break;
            case R.string.tool_item_name_wallet:
                ToolRegistry.getInstance().launchTool(context, 536870912);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "钱包");
                break;
            case R.string.tool_item_name_adobe_acrobat:
                ToolRegistry.getInstance().launchTool(context, 6144);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "Adobe Acrobat");
                break;
            case R.string.tool_item_name_gmail:
                ToolRegistry.getInstance().launchTool(context, 48);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "Gmail");
                break;
            case R.string.tool_item_name_gms_application:
                ToolRegistry.getInstance().launchTool(context, 512);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "GMS 应用包");
                break;
            case R.string.tool_item_name_photograph:
                ToolRegistry.getInstance().launchTool(context,
                        1048576);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "拍照");
                break;
            case R.string.tool_item_name_email:
                ToolRegistry.getInstance().launchTool(context, 128);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "E-mail");
                break;
            case R.string.tool_item_name_battery_monitor:
                ToolRegistry.getInstance().launchTool(context, 96);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "电池监测");
                break;
            case R.string.battery_name3:
                ToolRegistry.getInstance().launchTool(context, 50331648);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "电瓶夹");
                break;
            case R.string.current_clamp_name:
                ToolRegistry.getInstance().launchTool(context, 805306368);
                break;
            case R.string.tool_item_name_google_keyboard:
                ToolRegistry.getInstance().launchTool(context, 768);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "Gboard");
                break;
            case R.string.tool_item_name_google_translate:
                ToolRegistry.getInstance().launchTool(context, 1536);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "Translate");
                break;
            case R.string.mine_card_status:
                if (activity != null)
                    activity.openModelPage(context,
                            ModelEntity.MODEL_VEHICLE_CARD_S_A_LECARD,
                            R.string.mine_card_status);
                break;
            case R.string.tool_item_name_ota_upgrade:
                ToolRegistry.getInstance().launchTool(context, 32);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "系统OTA升级");
                break;
            case R.string.tool_item_name_ota_wireless_upgrade:
                ToolRegistry.getInstance().launchTool(context, 384);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(activity), "无线升级");
                break;
            case R.string.tool_item_name_endoscope:
                ToolRegistry.getInstance().launchTool(context, 524288);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "内窥镜");
                break;
            case R.string.tool_item_name_sensor:
                // The four ToolsSecondActivity cases differ only in the "packageName" extra they
                // pass.
                intent = new Intent(context, ToolsSecondActivity.class);
                // packageName is declared here and reused by the following ToolsSecondActivity
                // cases, so this case must keep the declaration.
                String packageName = "com.renvenix.sensor";
                intent.putExtra("packageName", packageName);
                context.startActivity(intent);
                break;
            case R.string.tool_item_name_oscillograph:
                intent = new Intent(context, ToolsSecondActivity.class);
                packageName = "com.renvenix.oscilloscope";
                intent.putExtra("packageName", packageName);
                context.startActivity(intent);
                break;
            case R.string.tool_item_name_multimeter:
                intent = new Intent(context, ToolsSecondActivity.class);
                packageName = "com.renvenix.multimeter.MultimeterActivity";
                intent.putExtra("packageName", packageName);
                context.startActivity(intent);
                break;
            case R.string.es200_insulation_common:
                ToolRegistry.getInstance().launchTool(context, 20);
                break;
            case R.string.tool_item_name_battery_detection:
                intent = new Intent(context, ToolsSecondActivity.class);
                packageName = "com.renvenix.batterytest";
                intent.putExtra("packageName", packageName);
                context.startActivity(intent);
                break;
            case R.string.adas:
            case R.string.adas_diag:
                // adas 标定
                openAdasCalibration();
                break;
            case R.string.tool_item_name_team_viewer_qucicksupport: // 远程控制 快速支持
                // This uses the same tool code, 4, as the TeamViewer item, but it casts context
                // first. It therefore throws when the host is not a HomePageActivityNew.
                ToolRegistry.getInstance().launchTool((HomePageActivityNew) context, 4);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "远程控制 快速支持");
                break;
            case R.string.online_support:
                openOnlineSupport();
                break;
            case R.string.tool_item_name_google_team_viewer_control:
                ToolRegistry.getInstance().launchTool(context, 786432);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "TeamViewer Control");
                break;
            case R.string.home_launch_facebook:
                // url is declared here and reused by the next Facebook case, so this case must
                // keep the declaration.
                String url = "https://www.facebook.com/ExampleVendorHQ/";
                openFacebook(url);
                break;
            case R.string.home_facebook:
                url = "http://www.facebook.com/examplevendor";
                openFacebook(url);
                break;
            case R.string.train_video:
                openTrainingVideo();
                break;
            case R.string.wallet_recommend:
                openWalletRecommend();
                break;
            case R.string.applications_Immobilizer:
                openImmobilizer();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "防盗编程器");
                break;
            case R.string.customer_management:
                openCustomerManagement(context.getString(R.string.customer_management));
                break;
            case com.launch.core.R.string.diagnose_reset_title:
                openDiagnoseReset();
                break;
            case com.launch.core.R.string.dialog_remotediag_handler_title:
                openRemoteDiagHandler();
                break;
            case R.string.home_name_anydesk:
                openAnyDesk();
                break;
            case R.string.home_second_hand_car:
                openSecondHandCar();
                break;
            case R.string.mine_customer_service_title:
                // 在线客服
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastHelper.show(context, R.string.common_network_unavailable);
                    return;
                }
                // When the IM service is off, the built-in OnlineServiceActivity opens with no
                // access check. The IM screen opens only if AccessChecker.check passes. If it
                // fails nothing opens, but the event below is still tracked.
                if (!AppUtils.isImServiceEnabled(activity)) {
                    OnlineServiceActivity.start(activity);
                } else if (AccessChecker.check(context, 1)) {
                    activity.openActivity(com.renvenix.im.OnlineServiceActivity.class, null);
                }
                EventTracker.getInstance().onEvent(AppUtils.getTrackingUser(context), "在线客服");
                break;
            case R.string.oscilloscope_newenery:
                ToolRegistry.getInstance().launchTool(context, -1073741824);
                break;
            case R.string.tab_menu_setting:
                openSettings();
                break;
            case R.string.tech_data:
                TechDataPage.open(activity, AppUtils.getTechDataKey(context));
                break;
            case R.string.tool_ietm:
                ToolRegistry.getInstance().launchTool(context, 10);
                break;
            case R.string.tool_item_name_multimeter_newenery:
                ToolRegistry.getInstance().launchTool(context, 1610612736);
                break;
        }
    }
}
