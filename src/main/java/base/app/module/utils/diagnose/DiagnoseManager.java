package base.app.module.utils.diagnose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForPublicMenu;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.RemoteReportFragment;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;

import base.app.car.CacheManager;
import base.app.car.info.VehicleInfo2;
import base.app.common.data.PreferenceStore;
import base.app.common.data.json.JsonParser;
import base.app.common.service.error.ServiceException;
import base.app.common.tools.Logger;
import base.app.common.tools.ToastUtils;
import base.app.lang.util.StringUtils;
import app.diagnose.obdpin.PdfFileNamer;
import base.app.module.activity.diagnose.task.ActionCallback;
import base.app.module.activity.diagnose.task.SearchCallback;
import base.app.module.activity.page.config.PageConfig;
import app.diag.webremote.RecentVehicle;
import app.diag.webremote.RecentVehicleList;
import app.report.pdf.ReportApi;
import base.app.module.activity.vehicle.LicensePlateQuery;
import base.app.module.logic.listener.ActivateTaskListener;
import base.app.module.logic.record.DeviceUtil;
import base.app.module.logic.record.bean.DataStream;
import base.app.module.logic.record.bean.DataStreamRecord;
import base.app.module.logic.record.bean.DiagnoseMenuItem;
import base.app.module.logic.record.bean.ReportData;
import base.app.module.logic.session.core.DiagnoseSession;
import base.app.module.logic.session.vin.VinInputDialog;
import base.app.module.logic.vin.check.VinValidator;
import base.app.module.utils.AppUtils;
import base.app.module.utils.DebugLog;
import base.app.module.utils.area.AreaCodes;
import base.app.module.utils.date.DateFormatter;
import app.ui.dialog.ConfirmDialog3;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of one diagnose session: the current vehicle, the fault code, data stream and
 * system status records collected along the way, and the activity that hosts the diagnose
 * fragments. Most members are public fields written from outside, so none of them can be assumed
 * non-null or set.
 */
public class DiagnoseManager {

    public static DiagnoseManager instance;
    public static String modeFlag = "8";
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public final static String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class
            .getName();// 重卡Package 的AutoDiagFlag
    public static final String appName = GDApplication.getAppName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class
            .getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class
            .getName();
    public static final String carIconOnlineClassName = CarIconFragmentForOnline.class.getName();
    public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class
            .getName();
    public static final String PUBLIC_MENU_TAG = CarIconFragmentForPublicMenu.class.getName();
    public static final String historyFragmentName = HistoryFragment.class.getName();
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class
            .getName();
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class
            .getName();
    public static final String inputVinClassName = InputVinFragment.class
            .getName();
    public final static String HISTORICAL_RECORDS_TAG = HistoricalRecordsFragment.class
            .getName();// 历史纪录界面的FragmentName
    public static final String carIconAdasClassName = CarIconFragmentForADAS.class
            .getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class
            .getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class
            .getName();

    public VehicleInfo2 carInfo;
    public Context context;
    public PageConfig pageConfig;
    public VinInputDialog reportHelper;
    public List<DataStream> diagnoseDataList;
    public List<DiagnoseMenuItem> systemStatusRecords;
    public List<DataStreamRecord> dataStreamRecords;
    public String lastDiagPath;
    public String cachedUserId;
    public String cachedToken;
    public String cachedPlate;
    public String cachedVin;
    public DiagnoseActivity _diagnoseActivity = null;
    public String tag = "";
    public long lastTime = 0L;
    public boolean exitRequested = false;
    public String currentFlag = "";
    public final String serialNo;
    public int currentIconIndex;
    public boolean forceRefresh;
    public boolean canSwitch;
    public String lastVehicleInfoJson;
    public String lastFaultInfoJson;
    public boolean isFirstEntry;
    public boolean backgroundDone;
    public ArrayList<BasicSystemStatusBean> systemStatusList;

    public interface StatusListener {
        void onResult(int status);
    }

    private final static String PARAM_PACKAGE = "package_id";// 车型版本标识

    private final static String PARAM_SN = "remote_sn";

    /**
     * Records only when the list and path are given and the index is not negative. An index inside
     * the list overwrites that record's streams, path and time but keeps its earlier clear-code
     * status. Any larger index appends at the end, not at that index. With 3 records, index 7
     * becomes position 3.
     */
    public void addDataStreamRecord(List<BasicDataStreamBean> dataStreams, int index, String path) {
        if (dataStreams != null && !TextUtils.isEmpty(path) && index >= 0) {
            if (dataStreamRecords == null) {
                dataStreamRecords = new ArrayList<>();
            }
            // Update the record at this index if it exists, otherwise append a new one
            if (index < dataStreamRecords.size()) {
                DataStreamRecord record = dataStreamRecords.get(index);
                record.setDataStreamList(dataStreams);
                record.setOperate_time(DateFormatter.format(System.currentTimeMillis()));
                record.setOperate_path(path);
            } else {
                DataStreamRecord record = new DataStreamRecord();
                record.setDataStreamList(dataStreams);
                record.setOperate_path(path);
                record.setOperate_time(DateFormatter.format(System.currentTimeMillis()));
                // Only new records get this status; updated ones keep what they had.
                record.setClearCodeStatus("unSupport");
                dataStreamRecords.add(record);
            }
        }
    }

    public String getCurrentFlag() {
        return currentFlag;
    }

    /**
     * The session is cleared and the diagnose identity reset to 0 before the package id is
     * checked. Both happen even when the intent carries no package id and no remote diagnose
     * starts.
     */
    public void handleRemoteIntent(Intent mIntent) {
        DiagnoseSession
                .getInstance().clear();
        String packageId = mIntent.getStringExtra(PARAM_PACKAGE);
        DiagnoseConstants.setDiagIdentity(0);

        if (!TextUtils.isEmpty(packageId)) {
            // The serial number from the intent is stored before the remote diagnose starts, even
            // if that extra is absent.
            PreferenceStore.getInstance(context).put("serialNo",
                        mIntent.getStringExtra(PARAM_SN));
            AppUtils.startRemoteDiagnose(
                        _diagnoseActivity, packageId);
        }
    }

    /**
     * Maps the "diagnose_flag" extra to a page number for navigateTo; the mode defaults to 0 when
     * absent. Each flag is compared with equals, so a flag must match exactly to navigate.
     */
    public void showIconFragment(Intent intent) {
        String flag = intent.getStringExtra("diagnose_flag");
        int mVehicleType = intent.getIntExtra("diagnose_mode", 0);
        Logger.i("haizhi", "--开始进入------ showIconFragment:" + flag
                + " diagMode:" + mVehicleType);

        // Any non-empty flag other than the auto diagnose one leaves auto diagnose and clears the
        // collected diagnose info before navigating. Opening auto diagnose keeps it.
        if (!autoDiagnoseFragmentName.equalsIgnoreCase(flag)
                && !StringUtils.isEmpty(flag)) {
            setAutoDiagnose(false);
            clearDiagInfo();
        }

        // An empty flag changes nothing. An unknown flag still resets the two switches below and
        // may clear diagnose info, but does not navigate.
        if (!TextUtils.isEmpty(flag)) {
            canSwitch = false;
            forceRefresh = false;
            if (flag.equals(appName)) {
                navigateTo(0, mVehicleType);
            } else if (flag.equals(carIconResetFragmentName)) {
                navigateTo(1, mVehicleType);
            } else if (flag.equals(autoDiagnoseFragmentName)) {
                navigateTo(2, mVehicleType);
            } else if (flag.equals(carIconOnlineClassName)) {
                navigateTo(3, mVehicleType);
            } else if (flag.equals(historyFragmentName)) {
                navigateTo(4, mVehicleType);
            } else if (flag.equals("RemoteDiag")) {
                navigateTo(5, mVehicleType);
            } else if (flag.equals(autoImDiagnoseClassName)) {
                navigateTo(6, mVehicleType);
            } else if (flag.equals(autoCodeDiagnoseClassName)) {
                navigateTo(7, mVehicleType);
            } else if (flag.equals("REPORT_LIST_BY_VIN")) {
                navigateTo(8, mVehicleType);
            } else if (flag.equals(inputVinClassName)) {
                navigateTo(9, mVehicleType);
            } else if (flag.equals(HISTORICAL_RECORDS_TAG)) {
                navigateTo(10, mVehicleType);
            } else if (flag.equals("AI_DIAG_FROM_CARICON")) {
                navigateTo(11, mVehicleType);
            } else if (flag.equals("ADAS_DIAG")) {
                navigateTo(12, mVehicleType);
            } else if (flag.equals(AUTO_BACKGROUND_FRAGMENT)) {
                navigateTo(13, mVehicleType);
            } else if (flag.equals("TPMS_DIAG")) {
                navigateTo(14, mVehicleType);
            } else if (flag.equals("SYTEVEX_DIAG")) {
                navigateTo(15, mVehicleType);
            } else if (flag.equals("HTT_M_CHECK_DIAG")) {
                navigateTo(16, mVehicleType);
            } else if (flag.equals("IMMO_PROG")) {
                navigateTo(17, mVehicleType);
            } else if (flag.equals("ADAS_DEMO")) {
                navigateTo(18, mVehicleType);
            } else if (flag.equals(carIconAdasClassName)) {
                navigateTo(19, mVehicleType);
            } else if (flag.equals(bmsFragmentName)) {
                navigateTo(20, mVehicleType);
            } else if (flag.equals(carIconResetHdClassName)) {
                navigateTo(21, mVehicleType);
            } else if (flag.equals("ENERGY_DIAG")) {
                navigateTo(22, mVehicleType);
            } else if (flag.equals("HD_ONLINE_PROGRAM")) {
                navigateTo(23, mVehicleType);
            } else if (flag.equals("HD_CALIBRATION")) {
                navigateTo(24, mVehicleType);
            } else if (flag.equals(carIconHdProClassName)) {
                navigateTo(25, mVehicleType);
            } else if (flag.equals(AUTO_HD_DIAGNOSE_TAG)) {
                navigateTo(26, mVehicleType);
            } else if (flag.equals(carIconMsVinClassName)) {
                navigateTo(27, mVehicleType);
            } else if (flag.equals("COMPA_CHECK")) {
                navigateTo(28, mVehicleType);
            } else if (flag.equals("DCDC_CHECK")) {
                navigateTo(29, mVehicleType);
            } else if (flag.equals("OBC_CHECK")) {
                navigateTo(30, mVehicleType);
            } else if (flag.equals("TEST48V_CHECK")) {
                navigateTo(31, mVehicleType);
            } else if (flag.equals("BCR_CHECK")) {
                navigateTo(32, mVehicleType);
            } else if (flag.equals("HVPO_CHECK")) {
                navigateTo(33, mVehicleType);
            }
        }
    }

    /**
     * Every call appends a new entry, so scanning the same system twice gives two entries. A null
     * list or an empty path is ignored.
     */
    public void addFaultCodeRecord(List<BasicFaultCodeBean> faultCodeBeans,
                                   String path, String clearCodeStatus) {
        if (faultCodeBeans == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (diagnoseDataList == null) {
            diagnoseDataList = new ArrayList<>();
        }
        DataStream data = new DataStream();
        data.setOperate_time(DateFormatter.format(System.currentTimeMillis()));
        data.setOperate_path(path);
        data.setFaultCodeList(faultCodeBeans);
        data.setClearCodeStatus(clearCodeStatus);
        // System name, id and UID come from the shared DiagnoseInfo at the time of the call, so
        // this must run while that system is still the current one.
        data.setSystemName(DiagnoseInfo.getInstance().getSysId());
        data.setSystemID(DiagnoseInfo.getInstance().getSysNameId());
        data.setSystemUID(DiagnoseInfo.getInstance().getSystemUID());
        diagnoseDataList.add(data);
    }

    /**
     * The plate is written to the shared constant and the vehicle cache is reset before the query
     * starts, so an earlier vehicle's data is gone whatever the result.
     */
    public void queryLicensePlate(final Activity activity, final String licensePlate, final int vehicleType, final ActionCallback actionCallback) {
        DiagnoseConstants.LICENSEPLATE = licensePlate;
        setNotes(licensePlate);
        AppUtils.resetVehicleCache(context);
        new LicensePlateQuery(activity).query(
                DiagnoseConstants.LICENSEPLATE, vehicleType,
                new ActivateTaskListener() {
                    // The status is not checked: any result still opens auto diagnose, with no
                    // extra bundle, and reports 0 to the caller.
                    @Override
                    public void onResult(int status) {
                        // A null bundle clears what an earlier query left behind.
                        setBundle2(null);
                        openDiagnoseModule(activity, DiagnoseManager.autoDiagnoseFragmentName,
                                vehicleType);
                        if (actionCallback != null) {
                            actionCallback.onResult(0);
                        }
                    }

                    @Override
                    public void onResult(Bundle bundle) {
                        setBundle2(bundle);
                        openDiagnoseModule(activity, DiagnoseManager.autoDiagnoseFragmentName,
                                vehicleType);
                        if (actionCallback != null) {
                            actionCallback.onResult(0);
                        }
                    }
                });
    }

    /**
     * Needs _diagnoseActivity to be set. State is reset and the current fragment cleared before
     * the back stack is emptied.
     */
    public final void popAllFragments() {
        resetState();
        _diagnoseActivity.setCurrentFragment(null);
        if (_diagnoseActivity.getFragmentManager().getBackStackEntryCount() > 0) {
            // 1 = pop inclusive, clearing the whole back stack
            _diagnoseActivity.getFragmentManager().popBackStackImmediate(null, 1);
        }
    }

    public void confirmExitDiagnose(final Activity activity) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(activity,
                com.renvenix.x431.MAX3.R.string.dialog_title_default,
                com.renvenix.x431.MAX3.R.string.exit_current_diagnose_frist, true);
        dialog.setConfirmButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppUtils.launchActivity(activity, DiagnoseActivity.class, null);
                    }
                });
        if (GDApplication.isLargeScreen()) {
            dialog.setDialogStyle(1);
        }
        dialog.show();
    }

    public void addSystemStatusRecord(List<BasicSystemStatusBean> systemStatusBeans,
                                      String path, String clearCodeStatus) {
        // A null list or an empty path records nothing.
        if (systemStatusBeans != null && !TextUtils.isEmpty(path)) {
            if (systemStatusRecords == null) {
                systemStatusRecords = new ArrayList<>();
            }
            DiagnoseMenuItem record = new DiagnoseMenuItem();
            record.setOperate_path(path);
            record.setOperate_time(DateFormatter.format(System.currentTimeMillis()));
            record.setSystemStateList(systemStatusBeans);
            // The first recorded system status is always marked as not cleared
            record.setClearCodeStatus(systemStatusRecords.isEmpty() ? "unclear" : clearCodeStatus);
            systemStatusRecords.add(record);
        }
    }

    /**
     * Strips spaces from a VIN broadcast and, when allowed, stores it on the vehicle and the
     * shared constant and starts a vehicle lookup.
     */
    public void onVinReceived(String message) {
        if (!StringUtils.isEmpty(message)) {
            // This check looks for spaces in the raw message, so it must stay before the spaces
            // are removed below.
            if (carInfo != null
                    && "MULODO".equalsIgnoreCase(carInfo.getPackageId())
                    && message.contains(" ")
                    && backgroundDone) {
                DeviceUtil.getInstance(context)
                        .setSameTip(true);
            }
            message = message.replace(" ", "").trim();
        }

        // Demo packages only store the broadcast VIN
        if (carInfo != null && isDemoPackage(carInfo.getPackageId())) {
            Logger.i("haizhi", "DEMO 获取到VIN码的广播 VIN:" + message);
            DiagnoseConstants.VIN_CODE = message;
            carInfo.setVin(message);
            return;
        }

        // A broadcast is ignored while the diagnose status is 1. This reads _diagnoseActivity,
        // which must be set once a message is present.
        if (!StringUtils.isEmpty(message)
                && _diagnoseActivity.getDiagnoseController().getDiagnoseStatue() != 1) {
            VehicleInfo2 info = carInfo;
            // An existing VIN is replaced only for MULODO packages, when VIN override is enabled,
            // or in online mode; otherwise only a vehicle without a VIN takes it.
            if (info != null
                    && (StringUtils.isEmpty(info.getVin())
                    || "MULODO".equalsIgnoreCase(carInfo.getPackageId())
                    || AppUtils.isVinOverrideEnabled(context)
                    || AppUtils.isOnlineMode(context))) {
                // For MULODO an invalid VIN is dropped and the stored VIN is left alone. Under the
                // strict check below, an invalid VIN clears it instead.
                if ("MULODO".equalsIgnoreCase(carInfo.getPackageId())
                        && !VinValidator.isValidVin(message)) {
                    return;
                }

                Logger.i("XEE", "获取到VIN码的广播 VIN:" + message);

                if (AppUtils.isDebugLogEnabled(context)) {
                    DebugLog.write("HZS", "获取到VIN码的广播 VIN: " + message);
                }
                if (GDApplication.isStrictVinCheck()
                        && !VinValidator.isValidVin(message)) {
                    DiagnoseConstants.VIN_CODE = "";
                    carInfo.setVin("");
                    return;
                }
                carInfo.setVin(message);
                DiagnoseConstants.VIN_CODE = message;

                // Vehicle info is sent only when the status is 0 or diagnose is running; the plate
                // search starts either way.
                if (_diagnoseActivity.getDiagnoseController().getDiagnoseStatue() == 0
                        || MainActivity.isDiagnoseRunning()) {
                    sendVehicleInfo();
                }
                startLicensePlateSearch(_diagnoseActivity, DiagnoseConstants.VIN_CODE, new SearchCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The vehicle may have been cleared while the search ran.
                        if (DiagnoseManager.carInfoOf(DiagnoseManager.this) != null) {
                            fillVehicleInfo(bundle);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // When the online search fails, the VIN is looked up locally. Model and
                        // year are each marked as matched only when the local result holds them.
                        Bundle diagnoseBundle = new VinInputDialog()
                                .findVehicleByVin(DiagnoseManager.contextOf(DiagnoseManager.this), DiagnoseConstants.VIN_CODE);
                        if (diagnoseBundle != null) {
                            if (!StringUtils.isEmpty(diagnoseBundle
                                    .getString("market_car_model"))) {
                                DiagnoseManager.markModelMatched(DiagnoseManager.this, true);
                            }
                            if (!StringUtils.isEmpty(diagnoseBundle.getString("year"))) {
                                DiagnoseManager.markYearMatched(DiagnoseManager.this, true);
                            }
                            fillVehicleInfo(diagnoseBundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the cached entries keyed by the last vehicle and fault info JSON, then lets the
     * activity release its resources. Fields left empty are skipped.
     */
    public void releaseDiagnoseCache() {
        if (!StringUtils.isEmpty(
                lastVehicleInfoJson)) {
            CacheManager.getInstance().remove(
                    lastVehicleInfoJson);
        }

        if (!StringUtils.isEmpty(
                lastFaultInfoJson)) {
            CacheManager.getInstance().remove(
                    lastFaultInfoJson);
        }

        if (_diagnoseActivity != null) {
            _diagnoseActivity.releaseResources();
        }
    }

    public void applyVehicleInfoFlag(boolean flag) {
        if (reportHelper != null) {
            reportHelper.setVehicleInfoFlag(flag);
        }
    }

    /**
     * systemStatusList is never created here, so it must be set before the first call.
     */
    public void addSystemStatus(BasicSystemStatusBean systemStatusBean) {
        systemStatusList.add(systemStatusBean);
    }

    /**
     * The order is fixed: user id, token, plate, VIN. Any entry may be null.
     */
    public String[] getCarInfoArray() {

        String userID = cachedUserId;
        String token = cachedToken;
        String licensePlate = cachedPlate;
        String vin = cachedVin;

        return new String[]{userID, token, licensePlate, vin};
    }

    /**
     * Puts the current vehicle at the front of the recent list kept in preferences under
     * "recent_diagnose_vehicle_info".
     */
    public final void saveRecentVehicle() {
        VehicleInfo2 vehicleInfo = carInfo;
        // Skipped without a vehicle, or when the package id is blank and not a demo package.
        if (vehicleInfo == null || (StringUtils.isBlank(vehicleInfo.getPackageId())
                && !isDemoPackage(carInfo.getPackageId()))) {
            return;
        }
        // BMS packages are saved only while diagnose is idle.
        if (carInfo.getPackageId().startsWith("BMS_")
                && !isDiagnoseIdle()) {
            return;
        }
        String brand = AreaCodes.getInstance(context).findByPackageId(carInfo.getPackageId())
                .getName(context);
        String car_model = carInfo.getModel();
        // Demo packages have no model of their own, so the brand name is shown in its place.
        if (isDemoPackage(carInfo.getPackageId())) {
            car_model = brand;
        }
        RecentVehicle item = new RecentVehicle();
        item.setCar_brand(brand);
        item.setCar_packageid(carInfo.getPackageId());
        item.setArea_id(carInfo.getAreaID());
        item.setCar_model(car_model);
        item.setCar_vin(carInfo.getVin());
        item.setSn(carInfo.getSerialNo());
        List<RecentVehicle> listNew = new ArrayList<RecentVehicle>();
        listNew.add(item);
        RecentVehicleList newRecentVehicleList = new RecentVehicleList();
        newRecentVehicleList.setRecentVehiclesList(listNew);
        String resString = "";
        // A parse failure is only logged, and the stored list is left unchanged.
        String oldJson = PreferenceStore.getInstance(context)
                .get("recent_diagnose_vehicle_info", "");
        try {
            if (!TextUtils.isEmpty(oldJson)) {
                RecentVehicleList list = JsonParser.getInstance()
                        .fromJson(oldJson, RecentVehicleList.class);
                List<RecentVehicle> olddata = list.getRecentVehiclesList();
                // Move an already saved vehicle to the front
                boolean isexit = false;
                // Vehicles match by package id only. The old entry is replaced by the new item,
                // not moved, so a new VIN or model takes its place. The loop stops at once after
                // changing the list, so the index shift does not matter.
                for (int i = 0; i < olddata.size(); i++) {
                    if (olddata.get(i).getCar_packageid()
                            .equals(item.getCar_packageid())) {

                        olddata.remove(i);
                        olddata.add(0, item);

                        isexit = true;
                        break;
                    }
                }
                // Keep at most 16 vehicles, newest first
                if (!isexit) {
                    // Example: with 16 saved and a new package, entry 15 is dropped and the new
                    // one goes first, leaving 16.
                    if (olddata.size() == 16) {
                        olddata.remove(15);
                        olddata.add(0, item);

                    } else {
                        olddata.add(0, item);
                    }
                }
                newRecentVehicleList.setRecentVehiclesList(olddata);
                resString = JsonParser.getInstance().toJson(newRecentVehicleList);
                PreferenceStore.getInstance(context)
                        .put("recent_diagnose_vehicle_info", resString);
            } else {
                resString = JsonParser.getInstance().toJson(newRecentVehicleList);
                PreferenceStore.getInstance(context)
                        .put("recent_diagnose_vehicle_info", resString);
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no vehicle, a remote version of 0 or no system data, the remote report page is shown
     * instead of building a PDF.
     */
    public void generateRemoteReport() {
        VehicleInfo2 vehicle = carInfo;
        if (vehicle == null || vehicle.getRemote_ver() == 0
                || DiagnoseProcessInfoUtil
                .getInstance().getArSysData().size() == 0) {
            _diagnoseActivity.replaceFragment(
                    new RemoteReportFragment(),
                    RemoteReportFragment.class.getName(), false);
        } else {
            // The report lists the system data collected during diagnose and is flagged as a
            // remote report before its PDF name is set.
            ReportData report = ReportApi.createReportData(context,
                            null, null, 1,
                            null);
            report.setSystemStateBeanList(DiagnoseProcessInfoUtil
                    .getInstance().getArSysData());
            report.setRemoteReport(true);
            report.setPdfFileName(
                    new PdfFileNamer(_diagnoseActivity,
                            1).getFileName());
            // Results are observed on the main thread, so the report fragment and the error toast
            // can touch the UI.
            ReportApi.generatePdf(context, report)
                    .j(Schedulers.a())
                    .e(AndroidSchedulers.mainThread())
                    .a(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Shown for each emitted value whatever its value; only an error skips
                            // it.
                            DiagnoseManager.activityOf(DiagnoseManager.this).showFragment(
                                    ReportShowFragment.class.getName(),
                                    new Bundle(), false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.show(DiagnoseManager.contextOf(DiagnoseManager.this),
                                    com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
