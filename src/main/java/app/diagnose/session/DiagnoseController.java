package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.CopyFile;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDJson;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForPublicMenu;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoWriteVinDiagnoseFragment;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import app.core.base.storage.PreferenceStore;
import app.core.base.util.Logger;
import app.core.base.util.ToastUtils;
import app.core.car.model.VehicleInfo2;
import app.core.lang.util.StringUtils;
import app.core.pro.feature.cloud.bean.SessionRecord;
import app.core.pro.feature.connect.ConnectionManager;
import app.core.pro.feature.service.helper.GpsLocator;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.core.pro.feature.vehicle.model.DataStream;
import app.core.pro.feature.vehicle.model.DataStreamRecord;
import app.core.pro.feature.vehicle.model.DiagnoseMenuItem;
import app.core.pro.module.remote.data.RemoteHelper;
import app.core.pro.module.report.helper.ReportSession;
import app.core.pro.permission.PermissionUtils;
import app.core.pro.tools.AppUtils;
import app.core.pro.tools.CarIconItem;
import app.core.pro.tools.NetworkUtils;
import app.ui.dialog.CarIconDialog;
import app.core.pro.ui.dialog.CarIconListDialog;
import app.ui.dialog.DiagnoseFlowState;
import app.ui.dialog.DownloadProgressDialog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class DiagnoseController {

    public static interface StatusListener {
        void onResult(int result);
    }

    public static DiagnoseController mInstance;
    public static String defaultCode = "8";
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
    public static final String appName = GDApplication.getAppName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    public static final String carIconOnlineClassName = CarIconFragmentForOnline.class.getName();
    public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class.getName();
    public static final String PUBLIC_MENU_TAG = CarIconFragmentForPublicMenu.class.getName();
    public static final String historyFragmentName = HistoryFragment.class.getName();
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();
    public static final String inputVinClassName = InputVinFragment.class.getName();
    public static final String HISTORICAL_RECORDS_TAG = HistoricalRecordsFragment.class.getName();
    public static final String carIconAdasClassName = CarIconFragmentForADAS.class.getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();
    public static final String carIconHdJsonClassName = CarIconFragmentForHDJson.class.getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();
    public VehicleInfo2 carInfo;
    public Context context;
    public ReportSession reportSession;
    public JSONObject reportJson;
    public DownloadProgressDialog progressDialog;
    public RemoteHelper remoteHelper;
    public DiagnoseFlowState diagnoseFlow;
    public VinInputDialog helper;
    public List<SessionRecord> recordList;
    public boolean isManualDiag;
    public boolean isNeedStream;
    public List<DataStream> diagnoseDataList;
    public List<DiagnoseMenuItem> diagnoseMenuItems;
    public List<DataStreamRecord> dataStreamRecords;
    public String orderId;
    public String dialogTitle;
    public String erlalibPath;
    public Activity dtcIUBRActivity;
    public Bundle bundle;
    public StatusListener statusListener;
    public String packageId;
    public String packageName;
    public String cachedToken;
    public String vciSerialNo;
    public PreferenceStore preferenceStore;
    public String cachedVin;
    public String cachedPlate;
    public int selectedPosition = -1;
    public String logTag = "XEE";
    public DiagnoseActivity diagnoseActivity = null;
    public String currentFragmentName = "";
    public boolean autoDiagnose = false;
    /**
     * 诊断类型
     */
    public String diagnoseType = "";
    public ArrayList<CloudData> cloudDataList = new ArrayList<>();
    public boolean pendingExit = false;
    public boolean isDataLoaded = false;
    public ArrayList<String> fragmentHistory = new ArrayList<>();
    public long lastRequestTime = 0L;
    public int diagMode = 2;
    public long startTime = 0L;
    public boolean modelInfoFromService = false;
    public boolean yearInfoFromService = false;
    public boolean isFirstEntry = false;
    public String deviceSerialNo = "";
    public boolean allowBackground = true;
    public boolean isPending = false;
    public final String demoName = "DEMO";
    public final String demoNameMt = "MT_DEMO";
    public int currentIconIndex = -1;
    public boolean downloading = false;
    public boolean dataReady = false;
    public boolean autoDiagFlag = false;
    public boolean forceRefresh = false;
    public boolean canSwitch = false;
    public String currentMode = "0";
    public final boolean isFinalStep = true;
    /**
     * 当前诊断界面位置
     */
    public int resultCode = 0;
    public int joinType = -1;
    public int mrDiagType = 0;
    public String lastJson = "";
    public String lastPath = "";
    public String lastModel = "";
    public String lastYear = "";
    public boolean finishing = false;
    public final String typeCodeTwo = "2";
    public final String typeCodeOne = "1";
    public boolean cloudSyncDone = false;
    public boolean diagnosing = false;
    public int connectMode = 2;
    public boolean exitRequested = false;
    public boolean backgroundDone = false;
    public int pendingDiagMode = 0;
    public ArrayList<BasicSystemStatusBean> systemStatusList = new ArrayList<>();
    public int realModeId = 0;
    public boolean isBundleNull = false;
    public boolean isBusinessReport = false;
    public boolean downFinish = true;
    public String pendingTitle = "";

    /**
     * Vehicle data from the diagnose module is ignored while carInfo is null. Special packages
     * always overwrite a field; other packages only fill an empty one, except where noted.
     */
    public IGetVehiclesInfoCallBack vehiclesInfoCallback = new IGetVehiclesInfoCallBack() {

        @Override
        public void setVin(String vin) {
            Logger.i("haizhi", "setVin:" + vin);
            onVinReceived(vin);
        }

        @Override
        public void setSysName(final String sysName) {
            if (shouldReportSysName()) {
                Logger.i("haizhi", "设置系统名称:" + sysName);
                CarIconDialog.setSysName(sysName);
            }
        }

        @Override
        public void setODOData(String odoData) {
            Logger.i("haizhi", "setODOData:" + odoData);
            handleOdoData(odoData);
        }

        @Override
        public void setDisplacement(String displacement) {
            Logger.i("haizhi", "setDisplacement:" + displacement);
            if (carInfo != null) {
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getDisplacement())) {
                    carInfo.setDisplacement(displacement);
                }
            }
        }

        @Override
        public void setYear(String year) {
            Logger.i("haizhi", "setYear:" + year + " isYearInfoFromService:" + yearInfoFromService);
            if (carInfo != null) {
                // A year is kept only when it came from the service, is non-empty and the package
                // is not special; in every other case the module's year replaces it.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getYear()) || !yearInfoFromService) {
                    carInfo.setYear(year);
                }
            }
        }

        @Override
        public void setMake(String make) {
            Logger.i("haizhi", "setMake:" + make);
            if (carInfo != null) {
                // Make is stored only for special packages, and it goes into the car series field.
                if (isSpecialPackage(carInfo.getPackageId())) {
                    carInfo.setCar_series(make);
                }
            }
        }

        @Override
        public void setModel(String model) {
            Logger.i("haizhi", "setModel:" + model + " isModelInfoFromService:" + modelInfoFromService);
            if (carInfo != null) {

                // Model follows the same rule as year, gated by modelInfoFromService.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getModel()) || !modelInfoFromService) {
                    carInfo.setModel(model);
                }
            }
        }

        @Override
        public void setEngine(String engine) {
            Logger.i("haizhi", "setEngine:" + engine);
            if (carInfo != null) {
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getEngine())) {
                    carInfo.setEngine(engine);
                }
            }
        }
    };

    public DiagnoseController() {
    }

    /**
     * The instance is created on the first call, and the same one is returned while mInstance
     * stays set. mInstance is public, so assigning it replaces the shared controller.
     */
    public static DiagnoseController getInstance() {
        if (mInstance == null) {
            mInstance = new DiagnoseController();
        }
        return mInstance;
    }

    /**
     * Every exception is caught and printed, so callers never learn whether the delete worked.
     */
    public static void deleteLibFiles(Context context) {
        try {
            String dataDir = null;
            PackageManager packageManager = context.getPackageManager();
            try {
                dataDir = packageManager.getApplicationInfo(context.getPackageName(), 0).dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            CopyFile.delectFile(dataDir + "/libs/renvenix/");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * diagnoseActivity must be set, since it is dereferenced first. The diagnose state is reset
     * before the vehicle info is cleared.
     */
    public void resetAll() {
        diagnoseActivity.diagnoseStarted = false;
        cloudSyncDone = false;
        resetDiagnoseState();
        clearDiagInfo();
        backgroundDone = false;
    }

    /**
     * Vehicle info and report data are not touched here; clearDiagInfo handles those.
     */
    public void resetDiagnoseState() {
        Logger.i("haizhi", "退出当前诊断模块后，清除诊断类型");
        forceRefresh = false;
        canSwitch = false;
        joinType = -1;
        diagnoseType = "";
        currentFragmentName = "";
        // -1 matches the field's starting value.
        currentIconIndex = -1;
        setAutoDiagnose(false);
        if (DiagnoseEvents.getInstance() != null) {
            DiagnoseEvents.getInstance().reset();
        }
        DiagnoseProcessInfoUtil.getInstance().clearAllSystemData();
    }

    /**
     * 清空诊断信息
     */
    public void clearDiagInfo() {
        Logger.i("XEE", "清空诊断信息 clearDiagInfo");
        DiagnoseConstants.RECORD_MODEL = "";
        DiagnoseConstants.RECORD_YEAR = "";
        DiagnoseConstants.MARKET_CAR_MODEL = "";
        DiagnoseConstants.LICENSEPLATE_PIC_PATH = "";
        DiagnoseConstants.LICENSEPLATE = "";
        DiagnoseConstants.RECORD_DISPLACEMENT = "";
        DiagnoseConstants.RECORD_TRANS = "";
        DiagnoseConstants.VIN_CODE = "";
        DiagnoseConstants.CAR_VENDER = "";
        isDataLoaded = false;
        modelInfoFromService = false;
        yearInfoFromService = false;
        DiagnoseConstants.isCanAnalyzer = false;
        if (carInfo != null) {
            // carInfo is cleaned before the field is dropped, so other references to the same
            // object also lose their data.
            carInfo.clean();
            carInfo = null;
        }
        // Restores the field default of 2.
        diagMode = 2;
        startTime = 0;
        downFinish = true;
        lastPath = "";
        lastJson = "";
        lastModel = "";
        lastYear = "";
        downloading = false;
        finishing = false;
        helper = null;
        if (diagnoseDataList != null) {
            diagnoseDataList.clear();
        }
        if (diagnoseMenuItems != null) {
            diagnoseMenuItems.clear();
        }
        if (dataStreamRecords != null) {
            dataStreamRecords.clear();
        }

        orderId = "";
        dialogTitle = "";
        erlalibPath = "";
    }

    /**
     * The new VehicleInfo2 is returned but never stored in carInfo, so each call makes a fresh
     * object while carInfo is null. It returns null when carInfo is null and shouldCreateCarInfo()
     * is false.
     */
    public VehicleInfo2 getOrCreateEcuSession() {
        if (carInfo == null && shouldCreateCarInfo()) {
            return new VehicleInfo2();
        } else {
            return this.carInfo;
        }
    }

    /**
     * Nothing is sent unless broadcasting is enabled. The "status" extra carries posid.
     * diagnoseActivity must be non-null when this runs.
     */
    public void sendDiagStatusBroadcast(int type, int posid, String message, int currentPoint, int totalCount) {
        if (isBroadcastEnabled()) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("status", posid);
            intent.putExtra("current_point", currentPoint);
            intent.putExtra("total_count", totalCount);
            intent.putExtra("message", message);
            // Xiao S devices get their own action, so receivers must listen for the one that
            // matches the device.
            if (AppUtils.isXiaoSDevice(context)) {
                intent.setAction("X431_DIAG_STATUS_XIAO_S");
            } else {
                intent.setAction("X431_DIAG_STATUS");
            }
            diagnoseActivity.sendBroadcast(intent);
        }
    }

    /**
     * This is diagnoseEntry with pkgType, joinType and diagMode all 0.
     */
    public int diagnoseWithDefaults(Activity activity) {
        return diagnoseEntry(activity, 0, 0, 0);
    }

    public int getStepIndex() {
        return resultCode;
    }

    /**
     * 发送错误信息
     * @param faultCodeBean
     */
    public void reportFaultCodes(ArrayList<BasicFaultCodeBean> faultCodeBean) {
        // A null list sends nothing. An empty list still sends one system entry.
        if (faultCodeBean == null) {
            return;
        }
        String sysId = DiagnoseInfo.getInstance().getSysId();
        BasicSystemStatusBean systemStatusBean = new BasicSystemStatusBean();
        systemStatusBean.setSystemName(sysId);
        systemStatusBean.setSystemFaultCodeBean(faultCodeBean);
        // The system entry is still sent when IS_SET_NO_DTC is set, but with an empty fault code
        // list.
        if (DiagnoseConstants.IS_SET_NO_DTC) {
            systemStatusBean.getSystemFaultCodeBean().clear();
        }
        // This local list shadows the systemStatusList field, so the field is left unchanged by
        // this method.
        ArrayList<BasicSystemStatusBean> systemStatusList = new ArrayList<BasicSystemStatusBean>();
        systemStatusList.add(systemStatusBean);
        sendSystemFaultInfo(systemStatusList);
    }

    /**
     * This is diagnoseEntry with pkgType and joinType 0, and the given type as diagMode.
     */
    public int diagnoseWithType(Activity activity, int type) {
        return diagnoseEntry(activity, 0, 0, type);
    }

    /**
     * Return codes: 163 when online but permission 1 is missing; -1 when offline in mode 20;
     * otherwise 0, even though in mode 41 the diagnosis only starts after the user picks an item.
     */
    public final int checkNetworkAndDiagnose(final Activity activity, final int pkgType, final int joinType, final int diagMode) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!PermissionUtils.hasPermission(activity, 1)) {
                return 163;
            }
        } else {
            // Being offline only blocks mode 20; other modes go on to the entry check.
            if (20 == diagMode) {
                ToastUtils.show(activity, com.renvenix.x431.MAX3.R.string.common_network_unavailable);
                return -1;
            }
        }
        // The stored serial number is pushed to VinInputDialog on every path that gets past the
        // network checks.
        VinInputDialog.updateSerialNo(activity, PreferenceStore.getInstance(activity).getString("serialNo"));
        // Mode 41 shows the area picker unless the HD auto-diagnose feature is supported and the
        // device is HD.
        if (41 == diagMode && (!isFeatureSupported(AUTO_HD_DIAGNOSE_TAG) || !MainActivity.isHdDevice())) {
            // let the user pick the vehicle area first
            ArrayList<CarIconItem> carIconItemArrayList = new ArrayList<>();
            carIconItemArrayList.add(new CarIconItem(activity.getResources()
                    .getIdentifier("hd_car_icon_item_r",
                            "drawable",
                            activity.getPackageName()),
                    com.renvenix.x431.MAX3.R.string.carproblem_china,
                    "5"));
            carIconItemArrayList.add(new CarIconItem(activity.getResources()
                    .getIdentifier("hd_car_icon_item_y",
                            "drawable",
                            activity.getPackageName()),
                    com.renvenix.x431.MAX3.R.string.carproblem_asia,
                    "4"));
            carIconItemArrayList.add(new CarIconItem(activity.getResources()
                    .getIdentifier("hd_car_icon_item_g",
                            "drawable",
                            activity.getPackageName()),
                    com.renvenix.x431.MAX3.R.string.carproblem_america,
                    "1"));
            carIconItemArrayList.add(new CarIconItem(activity.getResources()
                    .getIdentifier("hd_car_icon_item_b",
                            "drawable",
                            activity.getPackageName()),
                    com.renvenix.x431.MAX3.R.string.carproblem_europe,
                    "3"));
            new CarIconListDialog(activity, carIconItemArrayList) {

                @Override
                public void onItemSelected(String tag) {
                    // currentMode must be set before checkDiagnoseEntry runs, so that the entry
                    // sees the picked tag.
                    DiagnoseController.this.currentMode = tag;
                    checkDiagnoseEntry(activity,
                            pkgType,
                            joinType,
                            diagMode,
                            !AppUtils.isDeviceConnected(activity));
                }
            }.show();
        } else {
            checkDiagnoseEntry(activity, pkgType, joinType, diagMode, !AppUtils.isDeviceConnected(activity));
        }
        return 0;
    }

    public void sendGpsBroadcast(Context context) {
        // The locator uses the field context, while the broadcast goes through the parameter.
        // getLocation must return at least five entries.
        String[] gpsInfo = GpsLocator.getInstance(this.context).getLocation();

        Intent intent = new Intent();
        intent.putExtra("lat", gpsInfo[0]);
        intent.putExtra("lon", gpsInfo[1]);
        intent.putExtra("type", gpsInfo[2]);
        intent.putExtra("address", gpsInfo[3]);
        intent.putExtra("city", gpsInfo[4]);
        intent.setAction("X431_GPS_MESSAGE");
        context.sendBroadcast(intent);
    }

    /**
     * Return codes: 165 when pkgType 1 meets an HD device or ADAS_DIAG, after confirming exit;
     * otherwise the result of launchDiagnose when no connection check is needed; otherwise 160,
     * and the launch happens later.
     */
    public int diagnoseEntry(final Activity activity, final int pkgType, final int joinType, final int diagMode) {
        if (pkgType == 1 && (MainActivity.isHdDevice() || isFeatureSupported("ADAS_DIAG"))) {
            confirmExitDiagnose(activity);
            return 165;
        }

        if (!AppUtils.needsConnectionCheck(activity)) {
            return launchDiagnose(activity, pkgType, joinType, diagMode);
        }

        // start the diagnosis once the connection state reports no failure
        ConnectionManager.register(new ConnectionManager.ConnectionCallback() {
            @Override
            public void onStateChanged(int state, boolean binderDied) {
                // A state change that reports a dead binder never starts a diagnosis. Every other
                // reported change calls launchDiagnose again.
                if (!binderDied) {
                    launchDiagnose(activity, pkgType, joinType, diagMode);
                }
            }
        });
        return 160;
    }

    /**
     * 清空保存的报告相关信息
     */
    public void clearSavedReportInfo() {
        preferenceStore.putString("car_owner_name",
                "");
        preferenceStore.putString("car_tester",
                "");
        preferenceStore.putString("car_remark", "");
        preferenceStore.putString("remote_report_url",
                "");
        preferenceStore.putString("licensePlateNumberDiagnew",
                "");
        preferenceStore.putString("car_vin", "");
        // Both flags are forced true here, so the next fault code and special function screens are
        // marked for refresh.
        DiagnoseConstants.FAULTCODE_REFRESH = true;
        DiagnoseConstants.SPECIAFUNCTIONCODE_REFRESH = true;
        DiagnoseConstants.RECORD_DISPLACEMENT = "";
        preferenceStore.putString("report_select_image_path",
                "");
        preferenceStore.putString("report_sensing_normal", "");
        preferenceStore.putInt("repair_type", 0);

        // Comment, vehicle info and save-as values survive unless the device asks for them to be
        // reset.
        if (AppUtils.isReportCommentReset(context)) {
            preferenceStore.putString("report_comment", "");
            preferenceStore.putString("report_vehicle_info", "");
            preferenceStore.putString("save_as", "");
        }
    }

    public void enterWriteVin(Bundle bundle) {
        // The stack is popped and the old vehicle data cleared first, so the write-VIN screen
        // opens without the last session's data.
        popDiagnoseStack();
        clearDiagInfo();
        // currentFragmentName is set before the call because its value is the fragment that gets
        // shown.
        currentFragmentName = AutoWriteVinDiagnoseFragment.class.getName();
        showCenterFragment(currentFragmentName, bundle, false);
    }
}
