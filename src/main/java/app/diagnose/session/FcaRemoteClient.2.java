package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDJson;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForOnline;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.IMReadinessDetailFragment;
import com.renvenix.x431pro.activity.diagnose.IMReadinessFragment;
import com.renvenix.x431pro.activity.diagnose.NewEnergyActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AIDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoCheckFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoFragment;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.other.ImmoActivity;
import com.renvenix.x431pro.activity.tools.ToolBoxSoftActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;

import app.diagnose.AppUtils;
import app.diagnose.DeviceUtils;
import app.feature.datastream.bean.DataItem;
import app.feature.vehicle.bean.GpsLocator;
import app.feature.vehicle.bean.VehicleInfoBean;
import app.feature.vehicle.bean.VinInputDialog;
import app.feature.vin.db.VinValidator;
import app.home.vehicle.data.DiagnoseDataManager;
import app.diagnose.report.form.CarRecord;
import app.ui.dialog.DiagnoseFlowState;
import core.common.log.Logger;
import core.common.prefs.PreferenceStore;
import core.device.bean.DpuHardwareInfo;
import app.serial.ConfigManager;
import core.report.bean.VehicleInfo2;
import core.search.common.StringUtils;
import core.search.common.bean.SoftInfo;
import core.search.common.bean.VinSearchResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one diagnose session's state and the vehicle report built for it. bindActivity must run
 * first, because most methods use diagnoseActivity, context or diagHelper without a null check.
 */
public class FcaRemoteClient {

    public DiagnoseActivity diagnoseActivity = null;
    public Context context;
    public PreferenceStore diagHelper;
    public String diagnoseType = "";

    public int currentIconIndex;
    public String currentFragmentName = "";

    public VehicleInfo2 carInfo = null;

    public boolean finishing;
    public boolean diagnosing;
    public boolean autoDiagnose = false;
    public boolean downloading;
    public boolean downloadFinished = false;
    public boolean inHistory;
    public boolean forceRefresh;
    public boolean canSwitch;
    public boolean pendingUpload;

    public List<DataItem> dataList;
    public ArrayList<String> fragmentHistory = new ArrayList<>();
    public VinInputDialog reportHelper;
    public int diagMode = 2;
    public String downloadingSoftId;
    public final String tagPrimary;
    public final String tagSecondary;

    public boolean autoMode;
    public Activity lastActivity;
    public boolean isFirstEntry = false;
    public boolean isRemoteDiag = false;
    public DiagnoseFlowState diagnoseFlow;
    public IGetVehiclesInfoCallBack vehiclesInfoCallback;

    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    /**
     * These names are read once, when the class loads.
     */
    public static final String appName = GDApplication.getExtraFragmentName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    public static final String carIconOnlineClassName = CarIconFragmentForOnline.class.getName();
    public static final String historyFragmentName = HistoryFragment.class.getName();
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();
    public static final String carIconHdJsonClassName = CarIconFragmentForHDJson.class.getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();

    public void startCarSession(String packageId, String carSeries) {
        DiagnoseProcessInfoUtil.getInstance().clearAllSystemData();
        GpsLocator locationGps = GpsLocator.getInstance(this.diagnoseActivity);
        locationGps.startLocation();
        if (this.carInfo == null) {
            this.carInfo = new VehicleInfo2();
        }
        this.carInfo.setReport_type("CCC");
        this.carInfo.setPackageId(packageId);
        // Falls back to the soft name of the package, then to the package id itself
        String seriesName = packageId;
        // The second test runs only when carSeries is empty, and it reassigns carSeries to the
        // soft name. The series is the given value if non-empty, otherwise the soft name if
        // non-empty, otherwise packageId.
        if (!StringUtils.isEmpty(carSeries)
                || !TextUtils.isEmpty(carSeries = AppUtils.getSoftName(this.diagnoseActivity, packageId))) {
            seriesName = carSeries;
        }
        // An ECUAID series is stored as empty. fillVehicleInfo later treats an empty series as
        // missing and takes carBrand from the bundle instead.
        if ("ECUAID".equals(seriesName)) seriesName = "";
        this.carInfo.setCar_series(seriesName);

        // The package id must be set before this call. fillReportInfo checks it for the demo case,
        // and applyVinRecord compares it with ECUAID.
        fillReportInfo(false);
        uploadLearnDiagReport();
    }

    public void clearDownloadFinished() {
        downloadFinished = false;
    }

    public void fillVehicleInfo(Bundle vehicleData) {
        if (this.carInfo == null || "AUTOSEARCH".equalsIgnoreCase(this.carInfo.getPackageId())) return;

        // More than one candidate vehicle from a VIN lookup is rejected outright. Both entry flags
        // are cleared and carInfo is left untouched.
        if (vehicleData.containsKey("vehicles_list") && vehicleData.getParcelableArrayList("vehicles_list").size() > 1) {
            isRemoteDiag = false;
            isFirstEntry = false;
            Logger.e("dev_a", "--非智能诊断下，VIN查询获取到多车型选择信息，不采用");
            return;
        }

        carInfo.setModel(TextUtils.isEmpty(vehicleData.getString("market_car_model")) ? DiagnoseInfo.getInstance().getModel() : vehicleData.getString("market_car_model"));
        carInfo.setDiag_car_mode(TextUtils.isEmpty(vehicleData.getString("diag_car_model")) ? DiagnoseInfo.getInstance().getModel() : vehicleData.getString("diag_car_model"));
        carInfo.setYear(TextUtils.isEmpty(vehicleData.getString("year")) ? DiagnoseInfo.getInstance().getYear() : vehicleData.getString("year"));
        // These fields have no fallback. Bundle.getString returns null for a missing key, so an
        // absent key clears the field.
        carInfo.setDisplacement(vehicleData.getString("displacement"));
        carInfo.setTransmission(vehicleData.getString("gearBox"));
        carInfo.setEngine(vehicleData.getString("engine"));
        carInfo.setCylinders(vehicleData.getString("cylinders"));
        carInfo.setCamshaft(vehicleData.getString("camshaft"));
        // carBrand replaces the series when it is empty or when the package is a brand package.
        if (TextUtils.isEmpty(carInfo.getCar_series()) || StringUtils.isBrandPackage(carInfo.getPackageId())) {
            carInfo.setCar_series(vehicleData.getString("carBrand"));
        }

        // The global plate is filled at most once, and only while it is empty, for a non-demo
        // package outside study mode. A plate already set wins over the bundle's plate.
        if (StringUtils.isEmpty(DiagnoseConstants.LICENSEPLATE) && !isDemoPackage(carInfo.getPackageId()) && !DiagnoseConstants.isStudyDiag) {
            DiagnoseConstants.LICENSEPLATE = vehicleData.getString("plate");
        }
        carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);

        carInfo.setCarVender(vehicleData.getString("carVender"));

        // The location array is read at indices 0 to 3 as latitude, longitude, GPS type and
        // address, so it must hold at least four entries.
        GpsLocator locationInfo = GpsLocator.getInstance(this.context);
        String[] gpsArr = locationInfo.getLocation();
        carInfo.setLat(gpsArr[0]);
        carInfo.setLon(gpsArr[1]);
        carInfo.setGpsType(gpsArr[2]);
        carInfo.setAddress(gpsArr[3]);

        updateCarInfoDisplay();
        // Vehicle info is sent when the diagnose status is 0, or in smart diagnose mode whatever
        // the status.
        if (this.diagnoseActivity.getDiagnoseContext().getDiagnoseStatue() == 0) {
            sendVehicleInfo();
        } else if (MainActivity.isSmartDiagnose()) {
            sendVehicleInfo();
        }
    }

    /**
     * Diagnose info and state are cleared before the activity switch.
     */
    public void navigateFromDiagnose(Class<?> targetClass, Intent extras) {
        clearDiagInfo();
        resetDiagnoseState();
        AppUtils.switchActivity(this.diagnoseActivity, DiagnoseActivity.class, targetClass, extras);
    }

    /**
     * Requires carInfo to be non-null. The VIN is copied even when empty. Record data from the VIN
     * store is applied only for a non-empty VIN on a non-demo package.
     */
    public final void fillReportInfo(boolean withSoftVersion) {
        this.carInfo.setVin(DiagnoseConstants.VIN_CODE);
        boolean vinEmpty = StringUtils.isEmpty(DiagnoseConstants.VIN_CODE);
        String hardwareInfo = "";
        if (!vinEmpty && !isDemoPackage(this.carInfo.getPackageId())) {
            applyVinRecord(DiagnoseConstants.VIN_CODE);
        } else {
            // Without a usable VIN, the auto entrance id is reset. Model, year and plate come from
            // the current car record only on the auto code screen with car records enabled.
            DiagnoseConstants.RECORD_AutoEntranceID = "";
            if (AppUtils.isCarRecordEnabled(this.diagnoseActivity) && isCurrentFragment(autoCodeDiagnoseClassName)) {
                CarRecord carRecord = DiagnoseDataManager.getInstance().getCurrentRecord();
                if (carRecord != null) {
                    this.carInfo.setModel(carRecord.getCar_model());
                    this.carInfo.setYear(carRecord.getYear());
                    this.carInfo.setPlate(carRecord.getPlate_number());
                    isRemoteDiag = true;
                    isFirstEntry = true;
                }
            }
        }
        this.carInfo.setApkVersion(AppUtils.getApkVersion(this.diagnoseActivity));
        this.carInfo.setCountry(DiagnoseConstants.DIAGNOSE_LANGUAGE);
        this.carInfo.setSerialNo(PreferenceStore.getInstance(this.diagnoseActivity).getString("serialNo"));
        this.carInfo.setBin_ver(this.diagnoseActivity.getDiagnoseContext().getBinVersion());
        // Start time is stored in whole seconds; for example 12_345 ms becomes 12. setDiagEndTime
        // uses the same unit.
        this.carInfo.setDiag_start_time(System.currentTimeMillis() / 1000L);
        this.carInfo.setLanguage(AppUtils.getLanguage(this.diagnoseActivity));
        if (withSoftVersion) {
            this.carInfo.setSoftVersion(this.diagnoseActivity.getDiagnoseContext().getSoftVersion());
        }
        // The preference key is the plate string itself.
        this.carInfo.setPlate_url(this.diagHelper.getString(DiagnoseConstants.LICENSEPLATE));
        this.carInfo.setCvn(DiagnoseConstants.RECORD_CVN);
        this.carInfo.setNetInfo_type("" + PreferenceStore.getInstance(this.context).getString("netInfo_type"));
        String[] gpsArr = GpsLocator.getInstance(this.context).getLocation();
        this.carInfo.setLat(gpsArr[0]);
        this.carInfo.setLon(gpsArr[1]);
        this.carInfo.setGpsType(gpsArr[2]);
        this.carInfo.setAddress(gpsArr[3]);
        this.carInfo.setFlag_customized(AppUtils.getCustomizedFlag(this.context));
        this.carInfo.setSystem_ver(Build.DISPLAY);
        DpuHardwareInfo dpuInfo = ConfigManager.getInstance().getDpuInfo(this.carInfo.getSerialNo(), DeviceUtils.getDeviceKey());
        // When no DPU record exists for this serial number, the hardware info is stored as an
        // empty string.
        String dpuHardware = dpuInfo != null ? dpuInfo.getHardwareInfo() : hardwareInfo;
        this.carInfo.setDPUHardwareInfo(dpuHardware);
    }

    /**
     * fragmentHistory is cleared before refilling, so binding again does not duplicate entries.
     */
    public void bindActivity(DiagnoseActivity activity) {
        this.diagnoseActivity = activity;
        this.context = activity;
        this.diagHelper = PreferenceStore.getInstance(activity);
        fragmentHistory.clear();

        fragmentHistory.add(autoDiagnoseFragmentName);
        fragmentHistory.add(VehiclesInfoFragment.class.getName());
        fragmentHistory.add(RepariRecordFragment.class.getName());
        fragmentHistory.add(carIconOnlineClassName);
        fragmentHistory.add(carIconResetFragmentName);
        fragmentHistory.add(appName);
        fragmentHistory.add(historyFragmentName);
        fragmentHistory.add(autoImDiagnoseClassName);
        fragmentHistory.add(IMReadinessFragment.class.getName());
        fragmentHistory.add(IMReadinessDetailFragment.class.getName());
        fragmentHistory.add(bmsFragmentName);
        fragmentHistory.add(carIconResetHdClassName);
        fragmentHistory.add(carIconHdJsonClassName);
        fragmentHistory.add(carIconMsVinClassName);
    }

    /**
     * Acts only on a non-null result with at least one soft and a non-empty VIN. The global VIN is
     * updated even when no soft matches softId.
     */
    public void updateVinLibrary(VinSearchResult vinResult, String softId) {
        if (vinResult != null && vinResult.getAutoSearchSoftInfoArrayList().size() > 0 && !StringUtils.isEmpty(vinResult.getVin())) {
            DiagnoseConstants.VIN_CODE = vinResult.getVin();
            for (SoftInfo softInfo : vinResult.getAutoSearchSoftInfoArrayList()) {
                // Only the first soft whose id equals softId is saved, then the method returns.
                if (softInfo.getSoftID().equals(softId)) {
                    VehicleInfoBean vehicleInfoBean = new VehicleInfoBean();
                    vehicleInfoBean.setVin(vinResult.getVin());
                    vehicleInfoBean.setPackage_id(softId);
                    vehicleInfoBean.setModel(softInfo.getModel());
                    vehicleInfoBean.setYear(softInfo.getYear());
                    Logger.i("XEE", "车辆信息界面更新VIN库：" + DiagnoseConstants.VIN_CODE + " packageid:" + softId + "  model" + softInfo.getModel() + "  year" + softInfo.getYear());
                    VinValidator.getInstance(this.context).saveVehicle(vehicleInfoBean);
                    return;
                }
            }
        }
    }

    public void openEnergyResetCars() {
        Logger.debug("dev_b", "exitEVResetCars enter.");
        navigateFromDiagnose(NewEnergyActivity.class, null);
    }

    /**
     * Only non-empty record fields overwrite carInfo, and most are also copied to
     * DiagnoseConstants globals. Engine, cylinders and camshaft go to carInfo only.
     */
    public final void applyVinRecord(String vin) {
        VehicleInfoBean vehicleInfoBean = VinValidator.getInstance(this.context).findByVin(vin, true, forceRefresh);
        if (vehicleInfoBean != null) {
            if (!StringUtils.isEmpty(vehicleInfoBean.getModel())) {
                this.carInfo.setModel(vehicleInfoBean.getModel());
                // A record model sets isFirstEntry, and a record year sets isRemoteDiag.
                isFirstEntry = true;
                DiagnoseConstants.MARKET_CAR_MODEL = vehicleInfoBean.getModel();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getDiagnose_model())) {
                this.carInfo.setDiag_car_mode(vehicleInfoBean.getDiagnose_model());
                DiagnoseConstants.RECORD_MODEL = vehicleInfoBean.getDiagnose_model();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getYear())) {
                this.carInfo.setYear(vehicleInfoBean.getYear());
                isRemoteDiag = true;
                DiagnoseConstants.RECORD_YEAR = vehicleInfoBean.getYear();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getVender())) {
                this.carInfo.setCarVender(vehicleInfoBean.getVender());
                DiagnoseConstants.CAR_VENDER = vehicleInfoBean.getVender();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getDisplacement())) {
                this.carInfo.setDisplacement(vehicleInfoBean.getDisplacement());
                DiagnoseConstants.RECORD_DISPLACEMENT = vehicleInfoBean.getDisplacement();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getTrans())) {
                this.carInfo.setTransmission(vehicleInfoBean.getTrans());
                DiagnoseConstants.RECORD_TRANS = vehicleInfoBean.getTrans();
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getCar_brand())) {
                this.carInfo.setCar_series(vehicleInfoBean.getCar_brand());
                // For the ECUAID package, the brand also becomes the car soft name, but only on
                // the auto diagnose screen or when the input type is "1".
                if (this.diagnoseActivity != null && this.diagnoseActivity.getDiagnoseContext() != null
                        && "ECUAID".equalsIgnoreCase(this.carInfo.getPackageId())) {
                    boolean fragName = isCurrentFragment(autoDiagnoseFragmentName);
                    if (fragName || "1".equalsIgnoreCase(DiagnoseConstants.DIAG_INPUT_TYPE)) {
                        this.diagnoseActivity.getDiagnoseContext().setCarSoftName(vehicleInfoBean.getCar_brand());
                    }
                }
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getEngine())) {
                this.carInfo.setEngine(vehicleInfoBean.getEngine());
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getCylinders())) {
                this.carInfo.setCylinders(vehicleInfoBean.getCylinders());
            }
            if (!StringUtils.isEmpty(vehicleInfoBean.getCamshaft())) {
                this.carInfo.setCamshaft(vehicleInfoBean.getCamshaft());
            }

            // The plate is taken from the record only while no global plate is set. Both branches
            // end with carInfo's plate equal to DiagnoseConstants.LICENSEPLATE.
            if (StringUtils.isEmpty(DiagnoseConstants.LICENSEPLATE)) {
                boolean panel = isDemoPackage(this.carInfo.getPackageId());
                // For a demo package where a plate is required, the record's plate is blanked in
                // the bean itself, so the global plate becomes "".
                if (panel && !isPlateNotRequired()) {
                    vehicleInfoBean.setPlate("");
                }

                DiagnoseConstants.LICENSEPLATE = vehicleInfoBean.getPlate();
                this.carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);
                return;
            }
        }
        this.carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);
    }

    /**
     * The bundle is stored in the activity's intent, so later readers of that intent see it.
     * Nothing happens without a bound activity.
     */
    public void setSelectVersion(Bundle selectVersionInfo) {
        if (this.diagnoseActivity != null) {
            Intent intent = this.diagnoseActivity.getIntent();
            intent.putExtra("select_version", selectVersionInfo);
        }
    }

    public void setDiagnosisPath() {
        if (this.carInfo != null) {
            this.carInfo.setDiagnosis_path(DiagnoseConstants.DIAGNOSE_CURRENT_PATH);
        }
    }

    public void openCarIconScreen() {
        navigateFromDiagnose(CarIconActivity.class, null);
    }

    /**
     * Copies carInfo into the VIN store. The series is saved as car_brand, which applyVinRecord
     * reads back into the series. Cylinders and camshaft are not copied.
     */
    public final void saveVehicleToDb() {
        if (this.carInfo != null) {
            VehicleInfoBean vehicleInfoBean = new VehicleInfoBean();
            vehicleInfoBean.setVin(this.carInfo.getVin());
            vehicleInfoBean.setPlate(this.carInfo.getPlate());
            vehicleInfoBean.setPackage_id(this.carInfo.getPackageId());
            vehicleInfoBean.setModel(this.carInfo.getModel());
            vehicleInfoBean.setDiagnose_model(this.carInfo.getDiag_car_mode());
            vehicleInfoBean.setYear(this.carInfo.getYear());
            vehicleInfoBean.setVender(this.carInfo.getCarVender());
            vehicleInfoBean.setDisplacement(this.carInfo.getDisplacement());
            vehicleInfoBean.setTrans(this.carInfo.getTransmission());
            vehicleInfoBean.setEngine(this.carInfo.getEngine());
            vehicleInfoBean.setCar_brand(this.carInfo.getCar_series());
            VinValidator.getInstance(context).saveVehicle(vehicleInfoBean);
        }
    }

    public void setCurrentTag(String tag) {
        this.diagnoseType = tag;
    }

    public void setMetric(String metric) {
        if (this.carInfo != null) {
            this.carInfo.setMetric(metric);
        }
    }

    public void openCarIconAlt() {
        navigateFromDiagnose(CarIconActivity.class, null);
    }

    /**
     * True for the vehicle info, repair record, vehicle info check and AI diagnose fragments.
     */
    public boolean isVehicleInfoFragment() {
        return VehiclesInfoFragment.class.getName().equals(currentFragmentName)
                || RepariRecordFragment.class.getName().equals(currentFragmentName)
                || VehiclesInfoCheckFragment.class.getName().equals(currentFragmentName)
                || AIDiagnoseFragment.class.getName().equals(currentFragmentName);
    }

    public void setDiagEndTime() {
        if (this.carInfo != null) {
            this.carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);
        }
    }

    public void setReportRepairType(String repairType) {
        if (this.carInfo != null) {
            this.carInfo.setReport_repair_type(repairType);
        }
    }

    public void openCarIconPage() {
        navigateFromDiagnose(CarIconActivity.class, null);
    }

    /**
     * Returns canSwitch. applyVinRecord uses it to keep a demo package's record plate.
     */
    public boolean isPlateNotRequired() {
        return canSwitch;
    }

    /**
     * Only the finishing field is set.
     */
    public void setVinReadonly(boolean readonly) {
        finishing = readonly;
    }

    public void setReportCustomer(String customer) {
        if (this.carInfo != null) {
            this.carInfo.setReport_customer(customer);
        }
    }

    /**
     * The first matching rule picks the target. The home page comes first, for home-exit devices
     * or mode, tool-restricted devices without the expand module, or IMMO_PROG_EXIT set to HOME.
     * The tool box comes next when expand is set, then the immo screen on immo devices, then the
     * remembered activity, and ToolsActivity last.
     */
    public void exitToHome() {
        Class<?> targetClass;
        Boolean hasExpand = "expand".equals(PreferenceStore.getInstance(this.context).getString("expand_module", ""));
        if (AppUtils.isHomeExitDevice(this.context) || GDApplication.isHomeExitMode() || (AppUtils.isToolRestricted(this.context) && !hasExpand)
                || "HOME".equals(PreferenceStore.getInstance(this.context).getString("IMMO_PROG_EXIT", ""))) {
            targetClass = HomePageActivityNew.class;
        } else if (hasExpand) {
            targetClass = ToolBoxSoftActivity.class;
        } else if (AppUtils.isImmoDevice(this.context)) {
            targetClass = ImmoActivity.class;
        } else if (lastActivity != null) {
            Intent intent = new Intent();
            // The cast requires lastActivity to be a BaseActivity. Its last-activity class is
            // passed on so that screen can go back one step further.
            if (((BaseActivity) lastActivity).getLastActivityClass() != null) {
                intent.putExtra("intent_extra_key_last_activity_class", ((BaseActivity) lastActivity).getLastActivityClass());
            }
            navigateFromDiagnose(lastActivity.getClass(), intent);
            // Cleared after use, so a later exit falls through to ToolsActivity instead of
            // returning here again.
            lastActivity = null;
            return;
        } else {
            targetClass = ToolsActivity.class;
        }
        navigateFromDiagnose(targetClass, null);
    }

    // True for the automatic diagnose entries, including ADAS
    public boolean isAutoDiagnoseType() {
        return diagnoseType.equals(autoDiagnoseFragmentName) || diagnoseType.equals(autoImDiagnoseClassName)
                || diagnoseType.equals("ADAS_DIAG");
    }

    public void setDiagMode2(int mode) {
        this.diagMode = mode;
    }

    public void setReportRemark(String remark) {
        if (this.carInfo != null) {
            this.carInfo.setReport_remark(remark);
        }
    }

    /**
     * Unlike the other car icon exits, this one skips resetDiagnoseState.
     */
    public void openCarIconFromDiag() {
        clearDiagInfo();
        AppUtils.switchActivity(this.diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
    }

    public boolean isAutoDiagnose() {
        return autoDiagnose;
    }

    /**
     * Ends with both the field and the global equal to the argument.
     */
    public void setAutoDiagnose(boolean autoDiagnose) {
        DiagnoseConstants.isAutoDiagnose = autoDiagnose;
        this.autoDiagnose = autoDiagnose;
        setAutoDiagnoseState(autoDiagnose, false);
    }

    public void setReportTester(String tester) {
        if (this.carInfo != null) {
            this.carInfo.setReport_tester(tester);
        }
    }

    /**
     * Remote diagnose takes precedence over smart diagnose. In any other mode, back does nothing
     * here.
     */
    public void handleBack() {
        if (MainActivity.isRemoteDiagnose()) {
            this.diagnoseActivity.setExitRemote(true);
            cancelRemoteDiag(this.diagnoseActivity.getRemoteSession());
        } else if (MainActivity.isSmartDiagnose()) {
            this.diagnoseActivity.switchMode(4);
        }
    }

    /**
     * Returns the downloading flag.
     */
    public boolean isInitialized() {
        return downloading;
    }

    /**
     * With flag true, only the instance field changes and DiagnoseConstants.isAutoDiagnose keeps
     * its value.
     */
    public void setAutoDiagnoseState(boolean autoDiagnose, boolean flag) {
        if (!flag) DiagnoseConstants.isAutoDiagnose = autoDiagnose;
        this.autoDiagnose = autoDiagnose;
    }

    public void setServiceFee(String fee) {
        if (this.carInfo != null) {
            this.carInfo.setService_fee(fee);
        }
    }

}
