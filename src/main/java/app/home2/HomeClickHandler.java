/*
 * Routes a tap on a home-screen menu item, identified by a string ID, to the matching action,
 * mostly by handing off to the supplied HomeMenuController and returning at once. Two preference
 * strings are read before the switch and are used only to gate a few diagnosis entries behind the
 * TIP_LOGIN permission check. The community and customer-management entries instead break out of
 * the switch to open their URL in a web page. Unlisted IDs fall to the default branch, which opens
 * the supplied URL when it is non-empty.
 */
package app.home2;

import app.util.NetworkUtils;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;

import app.help.pdf.HelpLauncher;
import app.home.HomeMenuController;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.serial.ContextUtil;
import app.config.AppConfig;
import app.config.PermissionUtils;
import app.analytics.EventTracker;
import app.util.AppUtils;
import app.util.StringUtils;

public class HomeClickHandler {
    /**
     * homeItemId must not be null, since switching on a null String throws NullPointerException.
     * url is reassigned for entries that rebuild it with NetworkUtils.UrlBuilder, so the address
     * opened may differ from the argument.
     */
    public static void handleHomeClick(BaseActivity baseAc, String homeItemId,String title,String url,HomeMenuController homeMenuController){

        // Both reads default to an empty string when the key is absent, and emptiness is what the
        // gates test. proDiagType guards traditional diagnosis, calibration and flash, while
        // configType guards only the specific-function entry.
        String proDiagType =  PreferenceStore.getInstance(baseAc).getString("HDPRO_TraditionalDiagnosis","");
        String configType = PreferenceStore.getInstance(baseAc).getString("reset_configration","");
        Logger.info("haizhi","----------homeClickOnAction-------------:"+homeItemId);
        switch (homeItemId) {
            case "traditional_diagnosis": // 传统诊断
                // The entry is blocked only when all three conditions hold: no stored diagnosis
                // type, a Pro build, and a failed TIP_LOGIN check. A non-empty proDiagType skips
                // the permission call entirely because && short-circuits.
                if (StringUtils.isEmpty(proDiagType) && GDApplication.isPro() && !PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                homeMenuController.startDiagnosisFlow();
                return;
            case "parts_search": // 配件搜索
                homeMenuController.openCarShopOrFittingSearch();
                return;
            case "find_business": // 商家
                homeMenuController.openBusiness();
                return;
            case "work_orders": // 车主工单
                homeMenuController.openEcologyService("0", 40961);
                return;
            case "registered_vehicle": // 已登记车辆
                homeMenuController.openEcologyService("1", 40961);
                return;
            case "diagnostic_records": // 诊断记录
                homeMenuController.openDiagnoseRecord();
                return;
            case "work_box": // 工作盒
                homeMenuController.openToolbox();
                return;
            case "settings": // 设置
                baseAc.navigateInMain(SettingActivity.class, null);
                return;
            case "quick_start": // 快速开始
                homeMenuController.openQuickStart();
                return;
            case "diagnostic_feedback": // 诊断反馈
                homeMenuController.openFeedback();
                return;
            case "diagnostic_info": // 诊断资讯
                homeMenuController.openDiagNews();
                return;
            case "demarcate_function": // 智能标定
                // Unlike traditional diagnosis, this gate does not test GDApplication.isPro, so
                // any build with an empty proDiagType needs the TIP_LOGIN check to pass.
                if (StringUtils.isEmpty(proDiagType) && !PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                homeMenuController.openHdCalibration();
                return;
            case "brush_data_management": // 刷写数据管理
                homeMenuController.openFlashDataManagement();
                return;
            case "flash_function": // 基础功能刷写
                if (StringUtils.isEmpty(proDiagType) && !PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                homeMenuController.onHeavyDutyProgramClick();
                return;
            case "new_energy_diagnosis": // 新能源诊断
                homeMenuController.openNewEnergyDiagnose();
                return;
            case "specific_function": // 个性化功能
                // Gated by configType rather than proDiagType, but otherwise the same three-part
                // test as traditional diagnosis.
                if (StringUtils.isEmpty(configType) && GDApplication.isPro() && !PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    return;
                }
                homeMenuController.startDiagnosis();
                return;
            case "maintenance_data": // 维修资料
                homeMenuController.openRepairInfo();
                return;
            case "circuit_diagram": // 电路图
                homeMenuController.openCircuitDiagram();
                return;
            case "community": // 社区
                // The URL is rebuilt only after the permission check passes. On failure the method
                // returns without opening anything or sending a tracking event.
                if (PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    url = NetworkUtils.UrlBuilder.build(baseAc, url);
                    Logger.debug("社区：" + url);
                } else {
                    return;
                }
                // Uses break rather than return, so control continues to the shared web launch
                // after the switch.
                break;
            case "customer_management": // 客户管理
                if (PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                    url = NetworkUtils.UrlBuilder.build(baseAc, url);
                    Logger.debug("客户管理：" + url);
                } else {
                    return;
                }
                break;
            case "cloud_diagnostics": // 云诊断
                homeMenuController.startDiagnose(true);
                return;
            case "adas_fun": // ADAS
                homeMenuController.openAdas();
                return;
            case "upgrade_center": // 升级中心
                homeMenuController.openUpgrade();
                return;
            case "site_faq": // 常见问题
                HelpLauncher.openCommonQuestions(baseAc);
                return;
            case "product_specification": // 产品说明书
                HelpLauncher.openProductManual(baseAc);
                return;
            case "products": // 产品介绍
                HelpLauncher.openProductIntroduction(baseAc);
                return;
            case "training_videos": // 培训视频
                homeMenuController.openTrainingVideo();
                return;
            case "online_support": // 在线技术支持
                homeMenuController.openOnlineService();
                return;
            case "online_programming": // 在线编程
                homeMenuController.openDiagnoseEntry();
                return;
            // Both remote IDs fall through to the same handling.
            case "remote_diagnosis": // 远程诊断
            case "super_remote_diagnosis": // 超级远程诊断
                if (GDApplication.isWebMode()){
                    homeMenuController.openWebRemoteDiagnose();
                }else{
                    // An empty serial skips the binding lookup and counts as unbound, so
                    // isSerialBound is only ever called with a non-empty value.
                    String securityImei = PreferenceStore.getInstance(baseAc).getString("serialNo");
                    boolean result = TextUtils.isEmpty(securityImei) ? false: ContextUtil.isSerialBound(baseAc, securityImei);
                    if(result){
                        homeMenuController.openRemoteDiag(baseAc);
                    }else {
                        // The flag is cleared before openRemoteDiagnose runs, so that path sees
                        // useRemote as false.
                        AppConfig.useRemote = false;
                        homeMenuController.openRemoteDiagnose();
                    }
                }
                return;
            case "obd_pin_detection": // OBD PIN脚检测
                // Uses the HomeMenuController singleton rather than the homeMenuController
                // parameter.
                HomeMenuController.getInstance().openObdPinCheck();
                return;
            case "traffic_query":
                // 路况查询
                homeMenuController.openTrafficInfo();
                return;
            // Both IDs open the same device-software page.
            case "tablet_settings":
            case "device_soft_local_apk":
                // 设备软件
                homeMenuController.openDeviceSoft();
                return;
            case "tpms_diagnostics":
                // TPMS激活
                homeMenuController.openTpmsToolFirst();
                return;
            case "one_click_system":
                // 一键系统诊断
                homeMenuController.startIntelligentDiagnosis(false);
                return;
            case "tpms_diagnostics_dayun":
                // TPMS激活
                    homeMenuController.openTpmsToolWithMode(1);
                return;
            case "find_data": // 查找资料
                homeMenuController.openMaterialQuery();
                return;
            case "vehicle_coverage_hw": // 测试机型
                TestableModelsActivity.start(baseAc);
                return;
            case "store": // 商店
                homeMenuController.startOnlineDiag();
                return;
            case "device":
                 // Selecting this item performs no action here.
                 return;
            case "personal_center":
                homeMenuController.openPersonalCenter();
                return;
            case "maintenance_data_hw":
                homeMenuController.reloadOtherPage(false);
                return;
            case "more": // 更多
                homeMenuController.openOtherPage();
                return;
            default:
                // Any ID not listed above lands here. The click is tracked under the title before
                // the URL is checked, so an empty URL is still counted but opens nothing.
                Logger.debug("haizhi","额外功能ID：" + homeItemId + " title:" +title);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(baseAc),title);
                if(!StringUtils.isEmpty(url)) {
                    // The suffix test is case-insensitive, so "news_LOGIN" also qualifies. If the
                    // ID lacks the suffix or the permission check fails, the raw URL is opened
                    // unchanged.
                    if (homeItemId.toLowerCase().endsWith("_login") && PermissionUtils.hasPermission(baseAc, PermissionUtils.TIP_LOGIN)) {
                        url = NetworkUtils.UrlBuilder.build(baseAc, url);
                    }
                    // Launched through launchWithHome with false, unlike the community path, which
                    // uses plain launch.
                    NormalWebActivity.launchWithHome(baseAc, url, title, false);
                }
                return;
        }
        // only the community and customer management entries reach here
        NormalWebActivity.launch(baseAc, url, title);
        // Tracking follows the launch here, whereas the default branch tracks before opening.
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(baseAc),title);
    }
}
