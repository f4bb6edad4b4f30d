package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.im.IMActivity;
import com.renvenix.im.OnlineServiceActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoCheckFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import app.core.base.log.Logger;
import app.core.base.log.ToastUtils;
import app.core.base.prefs.PreferenceStore;
import app.core.common.text.StringUtils;
import app.core.diag.DiagnoseSession;
import app.core.diag.model.VehicleInfo2;
import app.core.feature.ModuleManager;
import app.core.main.activity.dialog.callback.DialogCallback;
import app.diag.webremote.RemoteAssistHelper;
import app.core.main.activity.upload.CloudUploader;
import app.core.main.module.cloud.AlertDialogManager;
import app.core.main.module.cloud.DeviceUtil;
import app.core.main.module.cloud.IdentityHelper;
import app.core.main.module.cloud.bean.DataHelper;
import app.core.main.module.cloud.bean.DataStream;
import app.core.main.module.cloud.bean.DataStreamRecord;
import app.core.main.module.cloud.bean.DiagnoseMenuItem;
import app.core.main.module.report.builder.GpsLocator;
import app.core.main.module.report.builder.ResolveHelper;
import app.core.main.module.report.cache.DiagnoseDataManager;
import app.core.main.module.vin.store.VinValidator;
import app.core.main.util.AppUtils;
import app.core.main.util.BatteryRecordStorage;
import app.core.main.util.FileUtils;
import app.core.main.util.ini.StdCfgFile;
import app.core.main.widget.dialog.PurchaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one diagnose session, shared through the static instance. All fields are
 * public and mutable.
 */
public class DiagnoseController {

    public static DiagnoseController instance;
    public static String carType = "8";
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();
    public static final String inputVinClassName = InputVinFragment.class.getName();

    // 临时的车辆信息
    public VehicleInfo2 carInfo;
    public Context context;
    public DiagnoseActivity diagnoseActivity = null;

    public String diagnoseType = "";
    public String currentFragmentName = "";
    public boolean isDiagnoseIdle;
    public List<DataStream> diagnoseDataList;
    public List<DiagnoseMenuItem> diagnoseMenuItems;
    public List<DataStreamRecord> dataStreamRecords;
    public String diagnoseResultXml;

    public JSONObject reportJson;

    public ArrayList<CloudData> cloudDataList = new ArrayList<CloudData>();
    public String lastDiagPath;

    public Bundle bundle;

    public boolean finishing;

    public boolean isDataLoaded = false;

    public boolean isRemoteDiag = false;
    public boolean diagRunning = false;

    public String cachedVin;
    public String cachedPlate;
    public String pendingVin;
    public boolean mirror;

    public String currentFlag = "";

    public boolean enabled = false;
    public boolean allowBackground = true;
    public boolean working;
    public boolean diagnosing;
    public final boolean canSwitch;
    public int openMode;
    public int pendingDiagMode;
    public int reportState;
    public boolean downloadFinished;

    public boolean autoMode;
    public boolean isBusinessReport;
    public int businessType;
    public String vciSerialNo;
    public String deviceSerialNo;
    public boolean backgroundDone;
    public ArrayList<BasicSystemStatusBean> systemStatusList;

    public DialogCallback dialogCallback;

    public void setCarInfoJson(JSONObject diagnoseInfo) {
        reportJson = diagnoseInfo;
    }

    public synchronized void uploadLearnDiagReport() {
        if (isCurrentFragment("LEARN_DIAG") || carInfo == null || carInfo.isUpdata() || isDemoPackage(carInfo.getPackageId())) {
            return;
        }
        carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);
        String bakType = carInfo.getReport_type();
        // The report type is switched to "CCC" only for this upload and restored below on every
        // path, so callers see carInfo's type unchanged.
        carInfo.setReport_type("CCC");
        if (!StringUtils.isEmpty(carInfo.getVin())) {
            carInfo.setUpdata(true);
            if (MainActivity.isOnline()) {
                if (!StringUtils.isEmpty(carInfo.getMileage())) {
                    carInfo.setUpdata(true);
                } else {
                    // Online but without mileage, the uploaded flag goes back to false, so a later
                    // call can send the VIN report again.
                    carInfo.setUpdata(false);
                }

            } else {
                // Offline, isDataLoaded is set instead, and submitDiagnoseData then skips its own
                // VIN-only upload.
                isDataLoaded = true;
            }

            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
            // buildCloudData must return at least one entry here, because the first one is marked
            // with upload action 1.
            cloudDataList.get(0).setUploadAction(1);
            AppUtils.sendCloudReport(diagnoseActivity, cloudDataList);
        }

        carInfo.setReport_type(bakType);

    }

    /**
     * 返回到首界面
     */
    public void returnToMainScreen() {
        // Session, cache and running state are cleared before navigating, so the next screen
        // starts idle.
        DiagnoseConstants.setDiagIdentity(IdentityHelper.getIdentity());
        DiagnoseSession.getInstance().release();
        DiagnoseDataManager.getInstance().clear();
        MainActivity.setDiagRunning(false);
        resetDiagnoseState();
        // The remote helper is reset before its mode is read. Mode 1 opens online service, mode 2
        // finishes without navigating, and any other mode opens web remote.
        if (ModuleManager.enabled) {
            RemoteAssistHelper.getInstance().reset();
            if (RemoteAssistHelper.getInstance().getMode() == 1) {
                ((MainActivity) diagnoseActivity.getParent()).navigateInMain(OnlineServiceActivity.class, null);
            } else if (RemoteAssistHelper.getInstance().getMode() == 2) {
                finishDiagnose();
                return;
            } else {
                ((MainActivity) diagnoseActivity.getParent()).navigateInMain(WebRemoteActivity.class, null);
            }
        } else {
            ((MainActivity) diagnoseActivity.getParent()).navigateInMain(IMActivity.class, null);
        }
    }

    public boolean isAutoCodeFromApk() {
        // cachedPlate is compared with "1" and "2" as a launch-mode marker, not as a plate.
        return isCurrentFragment(autoCodeDiagnoseClassName) && "1".equals(cachedPlate);
    }

    public void finishWithResult(int diagnoseResult, String reportURL) {
        Logger.info("diag_trace", "finishAcitivityForResult code:"
                + diagnoseResult + " reportURL:" + reportURL
                + " diagTypeFromApk:" + cachedPlate);
        DiagnoseController.getInstance().setBundle2(null);

        // With no activity, nothing is reset, including the trailing fields.
        if (null != diagnoseActivity) {
            resetDiagnoseState();
            isDiagnoseIdle = false;
            diagnoseActivity.reportPending = false;
            // 来Apk的
            if ("2".equals(cachedPlate)) {
                cachedPlate = "";
                Intent backIntent = createResultIntent(diagnoseResult, reportURL);

                if (isBusinessReport) {
                    Bundle bundleBack = new Bundle();
                    bundleBack.putString("REPORT_TRANSFER", backIntent.getStringExtra("result"));
                    bundleBack.putInt("BUSINESS_TYPE", businessType);
                    bundleBack.putString("VCI_SERIAL_NO", vciSerialNo);
                    bundleBack.putString("DEVICE_SERIAL_NO", deviceSerialNo);
                    backIntent.putExtras(bundleBack);
                    if (!StringUtils.startActivityByName(diagnoseActivity, "com.eucheng.service", "com.eucheng.service.ui.StartActivity", bundleBack)) {
                        Logger.info("diag_trace", "没有安装 com.eucheng.service");
                        ToastUtils.show(diagnoseActivity, "X431保险服务APK未安装");
                    }

                    PurchaseDialog.show(diagnoseActivity);
                    // Handler() binds to the calling thread's Looper, so this method must run on a
                    // thread that has one, such as the main thread. The 1000 ms delay lets the
                    // dialog show before the activity state changes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("diag_trace", "isX431Insurance 退出前台诊断");
                            ResolveHelper.setDiagnosing(getDiagActivity(DiagnoseController.this), false);
                        }
                    }, 1000);
                    // This return skips the resets at the end of the method, so isBusinessReport,
                    // reportJson, backgroundDone, dialogCallback and autoMode keep their values
                    // after a business report.
                    return;
                }

                // After a background run, the result goes to DeviceUtil and this activity is not
                // finished here.
                if (backgroundDone) {
                    DeviceUtil.getInstance(context).handleResult(diagnoseActivity, backIntent);

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getDiagActivity(DiagnoseController.this).setResult(Activity.RESULT_OK, backIntent);
                            getDiagActivity(DiagnoseController.this).finish();
                            Logger.info("diag_trace", "退出前台诊断");
                        }
                    }, 1000);
                }

            } else {
                Logger.info("diag_trace", "退出后台诊断");

                // The embedded activity is destroyed through the parent's LocalActivityManager,
                // keyed by its simple class name. This assumes the parent is MainActivity.
                if (!GDApplication.enterDiagnose()) {
                    ((MainActivity) diagnoseActivity.getParent()).getLocalActivityManager().destroyActivity(diagnoseActivity.getClass().getSimpleName(), true);
                }
                sendReportToOther(diagnoseResult, reportURL);

                PurchaseDialog.show(context);
                clearDiagInfo();
            }
            //退出诊断界面后，重置成false
            isBusinessReport = false;
            //退出诊断界面后，重置成null
            reportJson = null;
            backgroundDone = false;
            dialogCallback = null;
            autoMode = false;
            AlertDialogManager.getInstance().dismissAll();
        }
    }

    public boolean isDiagnosing() {
        return diagnosing;
    }

    public void setSaveEnabled(boolean enable) {
        this.allowBackground = enable;
    }

    public boolean isCurrentFragment(String fragmentName) {
        // This compares diagnoseType, not currentFragmentName. diagnoseType must not be null.
        return diagnoseType.equals(fragmentName);
    }

    public void submitDiagnoseData() {
        // Learn-mode sessions only clear their data and never upload.
        if (isCurrentFragment("LEARN_DIAG")) {
            clearDiagInfo();
            return;
        }
        // reportState is reset before the carInfo check, so it is cleared even when nothing is
        // submitted.
        reportState = 0;
        if (null == carInfo) {
            return;
        }
        if (ModuleManager.enabled) {
            syncRemoteState();
        }
        // getPackageId must not be null here.
        if (carInfo.getPackageId().startsWith("BMS_")) {
            if (isBmsIntercepted()) {
                return;
            }
        }

        GpsLocator.getInstance(context).reset();

        // 自动读码时可能使用已缓存的系统状态列表
        ArrayList sysList = null;
        // The cached systemStatusList replaces the live system data only on the auto-code screen,
        // and then only when cachedPlate is "1", for a business report outside auto mode, or after
        // a background run with the device disconnected and idle. On that path systemStatusList
        // must not be null, because sysList.size() is read below.
        if (isCurrentFragment(autoCodeDiagnoseClassName) && ("1".equalsIgnoreCase(cachedPlate) || (isBusinessReport && !isAutoOrImMode()) || (backgroundDone && !DeviceUtil.getInstance(context).isConnected() && !DeviceUtil.getInstance(context).isBusy()))) {
            sysList = systemStatusList;
        } else {
            sysList = DiagnoseProcessInfoUtil.getInstance().getArSysData();
        }
        if (StringUtils.isDebugEnabled("debug_diagnose_data")) {
            GpsLocator.saveDiagData(carInfo);
        }

        Logger.info("XEE", "sys size:" + sysList.size() + " vin:" + carInfo.getVin());
        if (sysList.size() > 0 && (!isDemoPackage(carInfo.getPackageId()) || isBusinessReport)) {
            // Full report upload happens only in diagnose mode 2, and then only when no background
            // run finished or the device is offline.
            if (getDiagnoseMode() == 2
                    && (!backgroundDone || !DeviceUtil.getInstance(context).isOnline()))
            {
                cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, sysList);
                new CloudUploader(diagnoseActivity).upload(cloudDataList);
            }
            // 车架号不为空且尚未上传时，单独上传车架号报告
            if (!TextUtils.isEmpty(carInfo.getVin()) && !carInfo.isUpdata()
                    &&
                    !isDataLoaded) {
                // Unlike uploadLearnDiagReport, this path leaves carInfo's report type set to
                // "CCC" afterwards.
                carInfo.setReport_type("CCC");
                cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
                cloudDataList.get(0).setUploadAction(1);
                AppUtils.sendCloudReport(diagnoseActivity, cloudDataList);
            }
        } else if (sysList.size() == 0 && !isDemoPackage(carInfo.getPackageId())
                && !TextUtils.isEmpty(carInfo.getVin())
                && !carInfo.isUpdata()
                &&
                !isDataLoaded)
        {
            carInfo.setReport_type("CCC");
            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
            cloudDataList.get(0).setUploadAction(1);
            AppUtils.sendCloudReport(diagnoseActivity, cloudDataList);
        } else if (sysList.size() > 0 && isDemoPackage(carInfo.getPackageId()) && "W".equalsIgnoreCase(carInfo.getRemote_type())) {
            Logger.info("XEE", "WEB远程开始上传DEMO报告");
            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, sysList);
            new CloudUploader(diagnoseActivity).upload(cloudDataList);
        }
        if (AppUtils.shouldSendSysInfo(context)) {
            sendSystemStatusList(sysList);
        }

        if (GDApplication.isDiagnoseMode()) {
            BatteryRecordStorage.save(context, carInfo, sysList, true);
        }


        if (isCurrentFragment(autoCodeDiagnoseClassName) || PreferenceStore.getInstance(context).getBoolean("is_enable_send_report_to_icarzoo", false)) {
            reportJson = carInfo.getJSONObject(carInfo);

            // In the background, offline and idle case, diagnose_data is not added, and the JSON
            // reaches dialogCallback only when pending data exists and a callback is set.
            if (backgroundDone && !DeviceUtil.getInstance(context).isOnline() && !DeviceUtil.getInstance(context).isBusy()) {
                if (backgroundDone && DeviceUtil.getInstance(context).hasPendingData() && getBoolean() != null) {
                    getBoolean().onReportReady(reportJson);
                }
            } else {
                try {
                    reportJson.put("diagnose_data", GpsLocator.getInstance(diagnoseActivity).buildDiagnoseData(sysList));
                    Logger.info("diag_trace", "--AUTOCODE_DIAG---jsonObjectCarInfo:" + reportJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 车况相关界面需要保留车架号，其余情况清除诊断信息
        if (shouldKeepVin() || VehiclesInfoFragment.class.getName().equals(currentFragmentName)
                || VehiclesInfoCheckFragment.class.getName().equals(currentFragmentName)
                || RepariRecordFragment.class.getName().equals(currentFragmentName)) {
            DiagnoseConstants.VIN_CODE = carInfo.getVin();
        } else {
            clearDiagInfo();
        }

        // A diagnose entry that found no systems ends with result code 101.
        if (GDApplication.enterDiagnose() && sysList.isEmpty() && isInitialized()) {
            finishWithResult(101, "未检测到系统");
        }
    }

    public DialogCallback getBoolean() {
        return dialogCallback;
    }

    public boolean isDemoPackage(String packageId) {
        // Case-insensitive, and a null id is not a demo package.
        return "DEMO".equalsIgnoreCase(packageId) || "MT_DEMO".equalsIgnoreCase(packageId);
    }

    public void setFlag(String flag) {
        this.currentFlag = flag;
    }

    public void setPlate(String plate) {
        if (null != carInfo) {
            carInfo.setPlate(plate);
            // The VIN-to-plate mapping is stored only when a VIN is known. Without carInfo,
            // nothing happens.
            if (!StringUtils.isEmpty(carInfo.getVin())) {
                VinValidator.getInstance(context).save(carInfo.getVin(), plate);
            }
        }
    }


    public boolean uploadDemoReport() {
        if (null == carInfo || diagnoseActivity == null) {
            return false;
        }
        // Returns true only when at least one entry was queued. The first entry is flagged "D".
        cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, DiagnoseProcessInfoUtil.getInstance().getArSysData());
        if (null != cloudDataList && cloudDataList.size() > 0) {
            cloudDataList.get(0).setReportFlag("D");
            new CloudUploader(diagnoseActivity).upload(cloudDataList);
            return true;
        }
        return false;
    }

    public Bundle getExtraBundle() {
        return bundle;
    }

    public boolean isSkipUpload() {
        return downloadFinished;
    }

    public void setReportPending(boolean flag) {
        diagRunning = flag;
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * 设置车型软件的技师建议
     *
     * @param remoteTechAdvise 远程专家技师建议
     */
    public void setRemoteTechAdvise(String remoteTechAdvise) {
        if (null != carInfo) {
            carInfo.setRemote_tech_advise(remoteTechAdvise);
            // End time is in seconds and is refreshed together with the advice.
            carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);
        }
    }

    public String getFragmentName() {
        return currentFragmentName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * 将软件包ID（可为逗号分隔的多个）按专用/通用关系替换为已下载的软件包ID。
     */
    public String resolveSoftwarePackage(Context context, String softOrVehicleId) {
        if (AppUtils.isSupportDiagnose(context)) {
            return ResolveHelper.resolveCarModel(softOrVehicleId);
        }
        // Null or empty input is returned unchanged.
        if (StringUtils.isEmpty(softOrVehicleId)) {
            return softOrVehicleId;

        }

        String upperIds = softOrVehicleId.toUpperCase();
        String result;

        if (upperIds.contains(",")) {
            String[] soArray = upperIds.split(",");
            // 专用或通用关系解析出的软件包
            List<String> packageNameListOut = new ArrayList<>();
            // 没有专用通用关系的软件包
            List<String> packageNameListCommonNeed = new ArrayList<>();
            for (String itemSoftID : soArray) {
                // Empty items, such as the middle one in "A,,B", are skipped.
                if (StringUtils.isEmpty(itemSoftID))
                    continue;

                Logger.info("diag_trace", "----\u5f00\u59cb\u67e5\u8be2-----------:" + itemSoftID);

                // An id already produced by an earlier item's resolution is not queried again.
                if (packageNameListOut.contains(itemSoftID)) {
                    Logger.info("diag_trace", itemSoftID
                            + "----\u5bf9\u5e94\u7684\u4e13\u7528\u901a\u7528\u5df2\u7ecf\u67e5\u8be2\u8fc7\u4e86\uff0c\u4e0d\u9700\u8981\u518d\u67e5\u8be2\u4e86 ---------");
                } else {
                    List<String> moduleNames = ResolveHelper.queryCarModels(itemSoftID);
                    if (moduleNames.size() == 0) {
                        Logger.info("diag_trace", itemSoftID
                                + "--\u8868\u91cc\u4e0d\u5b58\u5728\u901a\u7528\u4e13\u7528\u5173\u7cfb\u6216\u5bf9\u5e94\u503c\u4e3a\u7a7a add ---");
                        packageNameListCommonNeed.add(itemSoftID);
                    } else {
                        for (String moduleName : moduleNames) {
                            Logger.info("diag_trace", "--\u5b58\u5728\u4e13\u7528\u6216\u901a\u7528---" + itemSoftID + " ----  " + moduleName);
                        }
                        // The queried id joins its own candidate list, so it can be chosen if it
                        // is the downloaded one. The list from queryCarModels must therefore be
                        // mutable.
                        if (!moduleNames.contains(itemSoftID)) {
                            moduleNames.add(itemSoftID);
                        }

                        String moduleName = findDownloadedPackage(context, moduleNames);
                        if (!TextUtils.isEmpty(moduleName)) {
                            if (!packageNameListOut.contains(moduleName))
                                packageNameListOut.add(moduleName);
                        } else {
                            // If no candidate is downloaded, every candidate is kept so none is
                            // lost.
                            for (String modelCom : moduleNames)
                                if (!packageNameListOut.contains(modelCom))
                                    packageNameListOut.add(modelCom);
                        }
                    }
                }
            }

            // If no id had a relation, the uppercased input is returned as is, keeping order and
            // duplicates.
            if (packageNameListOut.size() <= 0) {
                Logger.info("diag_trace",
                        "--\u6ca1\u6709\u4e13\u7528\u548c\u901a\u7528\u8f6f\u4ef6\uff0c\u6309\u539f\u6709\u903b\u8f91\u8d70---:"
                        + upperIds);
                return upperIds;
            }

            // Ids without a relation come first, followed by resolved ones. For "a,b", where only
            // b maps to [B1] and B1 is downloaded, the result lists A then B1. Duplicate unrelated
            // ids are not removed.
            if (packageNameListCommonNeed.size() > 0) {
                packageNameListCommonNeed.addAll(packageNameListOut);
                result = StringUtils.join(packageNameListCommonNeed);
                Logger.info("diag_trace",
                        "--\u8fd4\u56de\u4e86\u4e13\u7528\u901a\u7528\u548c\u5176\u4ed6\u7c7b\u578b\u7684\u8f6f\u4ef6\u5305\uff0c\u91cd\u65b0\u7ec4\u88c5\u7684\u8f6f\u4ef6\u5305ID---:"
                        + result);
            } else {
                result = StringUtils.join(packageNameListOut);
                Logger.info("diag_trace",
                        "--\u53ea\u8fd4\u56de\u4e86\u4e13\u7528\u548c\u901a\u7528\u8f6f\u4ef6\u5305:" + result);
            }
        } else {
            List<String> moduleIds = ResolveHelper.queryCarModels(upperIds.toUpperCase());
            if (0 == moduleIds.size()) {
                Logger.info("diag_trace",
                        "\u4e0d\u5b58\u5728\u4e13\u7528\u901a\u7528\u7684\u8f66\u578b,\u6309\u539f\u6709\u903b\u8f91\u5904\u7406---"
                        + upperIds);
                return upperIds;
            }

            // The single-id path does not add the id itself to the candidates, unlike the list
            // path.
            result = findDownloadedPackage(context, moduleIds);
            if (TextUtils.isEmpty(result)) {
                Logger.info("diag_trace",
                        "--\u53ea\u8fd4\u56de\u4e00\u4e2a\u901a\u7528\u6216\u4e13\u7528\u8f6f\u4ef6\u5305,\u90fd\u6ca1\u4e0b\u8f7d\uff0c\u6309\u539f\u6709\u903b\u8f91\u8d70----:"
                        + upperIds);
                return upperIds;
            }
            Logger.info("diag_trace",
                    "--\u53ea\u8fd4\u56de\u4e00\u4e2a\u901a\u7528\u6216\u4e13\u7528\u8f6f\u4ef6\u5305,\u5176\u4e2d\u5df2\u7ecf\u4e0b\u8f7d\u7684\u662f----:"
                    + result);
        }

        return result;
    }

    public boolean isRemoteMode() {
        return backgroundDone;
    }

    /**
     * 保存StdCfg
     */
    public void saveStdCfg(Context context, String key, String value) {
        try {
            // Both StdCfg writers lock StdCfgFile.class, so their read-modify-write cycles on
            // StdCfg.ini do not overwrite each other.
            synchronized (StdCfgFile.class) {
                String filePath = FileUtils.getFilePath(context, "StdCfg.ini");
                StdCfgFile stdCfgFile = new StdCfgFile(new File(filePath));
                // A ";" is appended, so the value "1" is stored as "1;". On any exception the file
                // may remain unchanged.
                stdCfgFile.setValue("STD_CFG", key, value + ";");
                stdCfgFile.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DataHelper getDiagnoseController() {
        if (null != diagnoseActivity) {
            return diagnoseActivity.getDataHelper();
        }
        return null;
    }

    public boolean isAutoOrImMode() {
        return autoMode;
    }

    public void updateStdCfgList(Context context, List<String> keys, boolean isUpdate) {
        try {
            synchronized (StdCfgFile.class) {
                String filePath = FileUtils.getFilePath(context, "StdCfg.ini");
                StdCfgFile stdCfgFile = new StdCfgFile(new File(filePath));

                // With isUpdate, each key is rewritten as "1;". Otherwise the keys are only
                // removed. The file is saved once, even for an empty key list.
                if (isUpdate) {
                    for (String key : keys) {
                        stdCfgFile.removeKey("STD_CFG", key);
                        stdCfgFile.setValue("STD_CFG", key, "1;");
                    }
                } else {
                    for (String key : keys) {
                        stdCfgFile.removeKey("STD_CFG", key);
                    }
                }

                stdCfgFile.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentFragment() {
        return diagnoseType;
    }

    public interface StatusListener {
        void onResult(int paramInt);
    }
}
