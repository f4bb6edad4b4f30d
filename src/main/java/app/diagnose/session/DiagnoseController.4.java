package app.diagnose.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.ADAS.AdasActivityNew;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;

import app.core.chat.send.ChatSender;
import app.core.common.log.Logger;
import app.core.common.prefs.PreferenceStore;
import app.serial.ContextUtil;
import app.core.pro.config.AppConfig;
import app.core.pro.config.NetworkUtils;
import app.core.pro.fault.FaultChecker;
import app.core.pro.feature.model.check.CarModelChecker;
import app.core.pro.feature.remote.callback.DiagnoseCallback;
import app.core.pro.feature.speech.parse.SpeechParseManager;
import app.core.pro.feature.start.listener.DiagnoseStartCallback;
import app.core.pro.module.location.service.GpsLocator;
import app.core.pro.module.tpms.ModuleChecker;
import app.core.pro.module.tpms.TpmsManager;
import app.core.pro.module.vehicle.AlertDialogManager;
import app.core.pro.module.vehicle.DeviceUtil;
import app.core.pro.module.vehicle.model.DiagnoseMenuItem;
import app.core.pro.module.vehicle.model.ReportItem;
import app.core.pro.util.AdasSupport;
import app.core.pro.util.AppUtils;
import app.core.pro.util.PathUtils;
import app.core.pro.util.StdConfigHelper;
import app.core.pro.util.VehicleMileResponse;
import app.core.pro.util.ini.IniFileUtils;
import app.ui.dialog.CollectUploadDialog;
import app.core.report.handler.HandlerRegistry;
import app.core.report.model.VehicleInfo2;
import app.core.text.util.StringUtils;
import im.chat.ChatConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * Shared state of one diagnose session, kept in public mutable fields that the activity and
 * callbacks read and write directly.
 */
public class DiagnoseController {
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();
    public VehicleInfo2 carInfo;
    public Context context;
    public DiagnoseCallback configHolder;
    public boolean diagnosing;
    public List<DiagnoseMenuItem> diagnoseMenuItems;
    public Activity lastActivity;
    public StatusListener statusListener;
    public DiagnoseActivity diagnoseActivity = null;
    public ArrayList<CloudData> cloudDataList = new ArrayList<CloudData>();
    public boolean finishing = false;
    public boolean isDataLoaded = false;
    public long lastRequestTime = 0;
    public long startTime = 0;
    public boolean isFirstEntry = false;
    public boolean isRemoteDiag = false;
    public boolean allowBackground = true;
    public boolean isPending = false;
    public final String demoName;
    public final String fallbackName;
    public boolean autoMode;
    public boolean inHistory;
    public String currentMode;
    public int diagMode2;
    public int diagMode3;
    public String lastVehicleInfoJson;
    public String lastFaultInfoJson;
    public String lastModel;
    public String lastYear;
    public boolean isBusinessReport;
    public int businessType;
    public boolean isManualDiag;
    public boolean backgroundDone;
    public int mrDiagType;
    public boolean isNeedStream;
    public boolean autoDiagFlag;
    public String downloadingSoftId;
    public IGetVehiclesInfoCallBack vehiclesInfoCallback;

    public void handleIntent(final Intent intent) {
        diagnoseActivity.fromExternalApp = true;
        int launchType = 0;
        // Defaults to "" when the extra is absent.
        final String packageId = intent.hasExtra("package_id") ? intent.getStringExtra("package_id") : "";
        // The work-order VIN wins over the other source. The plate key below is chosen by the same
        // test, so VIN and plate always come from one source. The VIN may be null when neither
        // extra is present.
        final String vin = intent.hasExtra("vin_from_work_order") ? intent.getStringExtra("vin_from_work_order") : intent.getStringExtra("vin_from_icarzoo");
        String plateKey;
        if (intent.hasExtra("vin_from_work_order")) {
            plateKey = "plate_from_work_order";
        } else {
            plateKey = "plate_from_icarzoo";
        }
        String plate = intent.getStringExtra(plateKey);
        String vinFromWorkOrder = vin;
        String platFromWorkOrder = plate;
        if (intent.hasExtra("asTech")) {
            AlertDialogManager.getInstance().parseIntent(intent);
            vinFromWorkOrder = AlertDialogManager.getInstance().getVin();
            platFromWorkOrder = AlertDialogManager.getInstance().getPlate();
            intent.putExtra("DiagnosticType", "2");
        }
        // True only when the extra is present and set to true.
        this.isBusinessReport = (intent.hasExtra("isX431Insurance") && intent.getBooleanExtra("isX431Insurance", false));
        if (this.isBusinessReport) {
            this.businessType = intent.getIntExtra("BUSINESS_TYPE", 0);
            this.isManualDiag = intent.getBooleanExtra("isManual", false);
            Logger.i("jordan", "***isX431Insurance***:" + this.isBusinessReport + " BUSINESS_TYPE:" + this.businessType + " isManualDiag_x431Insurance:" + this.isManualDiag);
        }
        if (intent.hasExtra("MRDiagType")) {
            this.backgroundDone = true;
            this.mrDiagType = intent.getIntExtra("MRDiagType", 0);
            Logger.i("jordan", "***isMRDiagType***" + "MRDiagType:" + this.mrDiagType);
            // MRDiagType launches clear the stored serial number.
            PreferenceStore.getInstance(this.context).putString("serialNo", "");
        }
        // Reads DiagnosticType after the asTech branch may have forced it to "2", so that branch
        // must run first. A false result stops the launch with nothing shown.
        if (!this.setVinAndPlateFromApk(vinFromWorkOrder, platFromWorkOrder, intent.getStringExtra("DiagnosticType"), packageId)) {
            return;
        }
        final boolean backgroundDiagnose = intent.hasExtra("is_normal_background_diagnose") && intent.getBooleanExtra("is_normal_background_diagnose", false);
        this.isNeedStream = (intent.hasExtra("isNeedStream") && intent.getBooleanExtra("isNeedStream", false));
        Intent diagnoseIntent = null;
        // The business report takes precedence over MRDiagType even though backgroundDone was
        // already set. It keeps launch type 50 and falls through to the normal fragment choice,
        // while the next two branches launch with 60 or 70 and return.
        if (this.isBusinessReport) {
            launchType = 50;
        }
        else if (this.backgroundDone) {
            DeviceUtil.getInstance(this.context).applyIntent(intent);
            diagnoseIntent = this.createDiagnoseIntent(DiagnoseController.autoCodeDiagnoseClassName, 60);
            this.showIconFragment(diagnoseIntent);
            return;
        }
        else if (AlertDialogManager.getInstance().isActive()) {
            diagnoseIntent = this.createDiagnoseIntent(DiagnoseController.autoCodeDiagnoseClassName, 70);
            this.showIconFragment(diagnoseIntent);
            return;
        }
        String fragmentName;
        if (backgroundDiagnose) {
            fragmentName = DiagnoseController.AUTO_BACKGROUND_FRAGMENT;
        }
        else {
            fragmentName = DiagnoseController.autoCodeDiagnoseClassName;
        }
        this.showIconFragment(this.createDiagnoseIntent(fragmentName, launchType));
        // Moves the task to the back only for DiagnosticType "1", and only after the fragment is
        // shown. It is skipped when the app must stay in the foreground, a floating window is
        // shown, or diagnosis runs in the background.
        if ("1".equals(intent.getStringExtra("DiagnosticType")) && !AppUtils.staysInForeground(this.context) && !AppUtils.showsFloatingWindow(this.context) && !backgroundDiagnose) {
            this.diagnoseActivity.moveTaskToBack(true);
        }
    }

    /**
     * Goes back to the saved activity once; clearing it makes a second call fall through to
     * finishing or the ADAS screen.
     */
    public void returnToPrevious() {
        if (this.lastActivity != null) {
            final Intent intent = new Intent();
            // Assumes lastActivity is a BaseActivity; any other type throws ClassCastException.
            // The forwarded class lets that activity keep its own back target.
            if (((BaseActivity) this.lastActivity).getLastActivityClass() != null) {
                intent.putExtra("intent_extra_key_last_activity_class", ((BaseActivity) this.lastActivity).getLastActivityClass());
            }
            openActivity(this.lastActivity.getClass(), intent);
            this.lastActivity = null;
        }
        else if (AppUtils.isAdasHidden(this.context) || GDApplication.isAdasEntryHidden()) {
            this.finishDiagnose();
        }
        else {
            // The old ADAS screen opens only when neither the new-UI setting nor new ADAS support
            // is present.
            openActivity((!AppUtils.usesNewAdasUi(this.context) && !AdasSupport.isNewAdasSupported()) ? ADASActivity.class : AdasActivityNew.class, null);
        }
    }

    /**
     * Prepares a diagnose session from the library path: standard config flags, report info, GPS
     * and event tracking, then the make in APPDATA.INI.
     */
    public void initDiagInfo(final String libPath, final Handler handler, final DiagnoseStartCallback diagnoseStartCallback) {
        Logger.i("XEE","initDiagInfo vin:" + DiagnoseConstants.VIN_CODE);
        this.allowBackground = true;
        this.autoMode = (PathUtils.containsSegment(libPath, "DIRENTER") && GDApplication.isDirectEnterEnabled());
        this.inHistory = PathUtils.containsSegment(libPath, "HISRCD");
        CollectUploadDialog.clearSystemNames();
        if (AppUtils.isSpeechEnabled(this.context) && !this.isAutoOrImMode()) {
            SpeechParseManager.getInstance().setListening(false);
            SpeechParseManager.getInstance().setSpeaking(false);
        }
        GpsLocator.getInstance(this.diagnoseActivity).reset();
        stopRemoteDiagnose(this.diagnoseActivity, true);
        String carSoftName = this.diagnoseActivity.getCurrentSoftInfo().getCarSoftName();
        // Upper-cased with the device locale; later tests compare case-insensitively or against
        // upper-case literals.
        final String packageId = this.diagnoseActivity.getCurrentSoftInfo().getSoftPackageid().toUpperCase(Locale.getDefault());
        final String areaID = this.diagnoseActivity.getCurrentSoftInfo().getAreaID();
        final String language = Locale.getDefault().getLanguage();
        // diagnosing is true only for these language codes, compared ignoring case.
        if (language.equalsIgnoreCase("ZH") || language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("EN") || language.equalsIgnoreCase("CN")) {
            this.diagnosing = true;
        }
        else {
            this.diagnosing = false;
        }
        DiagnoseConstants.CurrentDEVICE_DISTRICT = PreferenceStore.getInstance(this.context).getString("current_device_district", "0");
        // AUTOSEARCH skips all standard config and report setup. In that case the callback is
        // started and finished at once, carInfo is dropped, and lastRequestTime is stamped in
        // seconds for a later uploadDiagData. Nothing happens when the callback is null.
        if (!"AUTOSEARCH".equalsIgnoreCase(packageId)) {
            final String serialNo = PreferenceStore.getInstance(this.context).getString("serialNo");
            // MulThd needs a non-empty serial number that supports multi-threading.
            if (!TextUtils.isEmpty(serialNo) && ContextUtil.supportsMultiThread(this.context, serialNo)) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("MulThd"), true);
            }
            if (AppUtils.supportsDoIp()) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SupDoIP", "TSWEB", "RdVehInfo"), true);
            }
            if (NetworkUtils.supportsDoIpLine()) {
                if (!ContextUtil.lacksDoIpLine(this.context, serialNo) && !GDApplication.isDoIpLineDisabled()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("DoIPLine"), true);
                }
            }
            String programmType;
            // Any edition that is not full and hits one of these restrictions gets "0", which
            // matches neither "1" nor "2", so the flash group below is never enabled.
            if (GDApplication.isFullEdition() || (!AppUtils.isProgrammingBlocked(this.context) && !AppUtils.isFlashBlocked(this.context) && !NetworkUtils.isFullFeatureBuild() && !NetworkUtils.isBasicBuild() && !GDApplication.isProgrammingRestricted() && !NetworkUtils.isLiteBuild() && !NetworkUtils.isStarterBuild() && !CarModelChecker.isRestricted(this.context) && !NetworkUtils.isMiniBuild())) {
                programmType = PreferenceStore.getInstance(this.context).getString("programmType" + serialNo);
            }
            else {
                programmType = "0";
            }
            if ("1".equals(programmType) || "2".equals(programmType)) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("OnlineFlash", "Flash", "SupWifiCfg", "SupRJ45", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "ReceiveUdpData", "OpenTcpConnectEx"), true);
            }
            if (GDApplication.isFeatureConfigEnabled()) {
                if (AppUtils.isFlashAlwaysOn()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("OnlineFlash", "Flash"), true);
                }
                else {
                    // Without forced flash, "0" is written only when no value exists yet, so an
                    // earlier setting is kept.
                    if (!StdConfigHelper.hasConfig(this.context, "OnlineFlash")) {
                        this.saveStdCfg(this.diagnoseActivity, "OnlineFlash", "0");
                    }
                    if (!StdConfigHelper.hasConfig(this.context, "Flash")) {
                        this.saveStdCfg(this.diagnoseActivity, "Flash", "0");
                    }
                }
                // Build checks are exclusive and the first match wins, so an FCA build never gets
                // the full-feature list.
                if (NetworkUtils.isFcaBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("ReqRmtFile", "OLCodeLib", "HtmlText", "MultiPageComp", "FCA_NA", "FCA_EUA", "FCA_EAWEB", "SelectPINEx", "CANSR", "SupRJ45", "SupWifiCfg", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "OpenTcpConnectEx"), true);
                }
                else if (NetworkUtils.isFullFeatureBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("ReqRmtFile", "SupWifiCfg", "SupRJ45", "NotifyNotQuitCar", "ResetHardware", "GetNetWorkType", "OLCodeLib", "HtmlText", "OpenTcpConnectEx", "ReceiveUdpData", "MultiPageComp", "DataDefSel", "CommTopList", "AdasTopList", "InputStringByScanBarCode", "DtcGuard", "SQInfo", "SQDtc", "SQOLCalc", "queryInfo", "FCA_NA", "FCA_EUA", "FCA_EAWEB", "SelectPINEx","TSWEB"), true);
                }
                else if (NetworkUtils.isNetworkBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SupRJ45", "SupWifiCfg", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "OpenTcpConnectEx"), true);
                }
                // CommTopList and AdasTopList are written up to four times below (here, by
                // activity, by serial, by full edition), and each later write overrides the
                // earlier one, so the last block that applies decides. Reordering these blocks
                // changes the result.
                if (!NetworkUtils.hidesTopology()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), true);
                }
            }

            if (AppUtils.hasLicense(this.context, serialNo, "Mercedes_SGW_License")) {
                this.saveStdCfg(this.diagnoseActivity, "benzSgwEuropleServiceEnable", "1");
            }
            if (AppUtils.hasLicense(this.context, serialNo, "Renault_SGW_License")) {
                this.saveStdCfg(this.diagnoseActivity, "renaultSgwEuropleServiceEnable", "1");
            }
            if (NetworkUtils.isTopologyByActivity(this.context)) {
                if (this.diagnoseActivity.isTopologyShown()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), true);
                }
                else {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), false);
                }
            }
            new FaultChecker().check(serialNo);
            if (!GDApplication.skipsSysFunSrvConfig()) {
                String apkSoftName = PreferenceStore.getInstance(this.context).getString("apk_soft_name");
                // SysFunSrv is set to false for ordinary diagnosis and true only in auto-code,
                // module, TPMS or service mode, for restricted editions and for the listed package
                // and app names. isNeedStream makes the first group pass even in those modes.
                if ((!this.isAutoCodeDiag() && !ModuleChecker.isActive() && !TpmsManager.isRunning() && !DeviceUtil.getInstance(this.context).isServiceMode() || this.isNeedStream)
                        && (!GDApplication.isRestrictedEdition() || GDApplication.isUnrestrictedEdition() || "X431_IMMO_FullFunction_APP".equals(apkSoftName) || "X431_IMMO_PLUS_APP".equals(apkSoftName))
                        && !"MULODO".equalsIgnoreCase(packageId) && !"X431_PRO_SE_Basicfunction_APP".equals(apkSoftName)
                        && !"X431_PRO3_LINK_Basicfunction_APP".equals(apkSoftName) && !"CRPMOT_IV_APP".equals(apkSoftName)) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SysFunSrv"), false);
                }
                else {
                    Logger.debug("rmk", "setStdConfigSysFunSrvEnable(true)");
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SysFunSrv"), true);
                }
                // isNeedStream is consumed here, so it affects one initialisation only. It stays
                // set when the SysFunSrv block is skipped.
                this.isNeedStream = false;
            }
            // For ECUAID the soft info is renamed "Other", but the report gets an empty car name.
            if ("ECUAID".equalsIgnoreCase(packageId) && (this.isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName) || "1".equalsIgnoreCase(DiagnoseConstants.DIAG_INPUT_TYPE))) {
                this.diagnoseActivity.getCurrentSoftInfo().setCarSoftName("Other");
                carSoftName = "";
            }
            if (GDApplication.usesSerialTopology() || GDApplication.checksSerialForTopology()) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), serialNo.startsWith("98878"));
                PreferenceStore.getInstance(this.context).putBoolean("enable_show_topo_view", serialNo.startsWith("98878"));
            }
            // Full edition runs after the serial-based block and writes the opposite value for the
            // same serial prefix, so on a full edition this block alone decides topology.
            if (GDApplication.isFullEdition()) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), !serialNo.startsWith("98878"));
                PreferenceStore.getInstance(this.context).putBoolean("enable_show_topo_view", !serialNo.startsWith("98878"));
            }
            this.finishing = true;
            DiagnoseProcessInfoUtil.getInstance().startRecordProcess();
            HandlerRegistry.getInstance().register(handler);
            (this.carInfo = new VehicleInfo2()).setReport_type("X");
            if (MainActivity.isRemoteReport() || MainActivity.isRemoteControl()) {
                this.lastFaultInfoJson = "";
                this.lastVehicleInfoJson = "";
                (this.carInfo = new VehicleInfo2()).setReport_type("R");
            }
            if (MainActivity.isRemoteControl()) {
                this.diagnoseActivity.prepareRemoteControl();
            }
            this.carInfo.setAreaID(areaID);
            this.carInfo.setPackageId(packageId);
            this.carInfo.setCarName(carSoftName);
            this.carInfo.setLibPath(libPath);
            this.carInfo.setPath(libPath);
            this.carInfo.setDiagnosis_path(DiagnoseConstants.DIAGNOSE_CURRENT_PATH);
            // A distance unit of 1 means miles; any other value means km.
            this.setMetric((1 == AppUtils.getDistanceUnit(this.context)) ? "miles" : "km");
            this.fillReportInfo(true);
            DiagnoseInfo.getInstance().setiGetVehiclesInfoCallBack(this.vehiclesInfoCallback);
            // Vehicle info is sent only when diagnose status is 0, or always under remote control.
            if (this.diagnoseActivity.getCurrentSoftInfo().getDiagnoseStatue() == 0 || MainActivity.isRemoteControl()) {
                this.sendVehicleInfo();
            }
            if ((this.isCurrentFragment(DiagnoseController.autoCodeDiagnoseClassName) || "HD_DFLZSYOLZY".equals(packageId)) && diagnoseStartCallback != null) {
                diagnoseStartCallback.setStarted(true);
            }
            // GPS runs only for local, non-demo sessions outside LEARN_DIAG.
            if (!MainActivity.isRemoteReport() && !MainActivity.isRemoteControl() && !this.isDemoPackage(this.carInfo.getPackageId()) && !this.isCurrentFragment("LEARN_DIAG")) {
                GpsLocator.getInstance(this.context).start();
            }

            DiagnoseEvents diagnoseEvents;
            // Without reuse, the shared instance is reset before it is attached, so no events
            // carry over.
            if (this.useCurrentDiagnoseEvents()) {
                diagnoseEvents = DiagnoseEvents.getCurrent();
            }
            else {
                DiagnoseEvents.getInstance(this.context).reset();
                diagnoseEvents = DiagnoseEvents.getInstance(this.context);
            }
            diagnoseEvents.attach(this.diagnoseActivity);
            // Overrides the district read from preferences earlier; the log below shows the final
            // value.
            if ("HD_AUTOSEARCH".equals(packageId) && this.isCurrentFragment(DiagnoseController.AUTO_HD_DIAGNOSE_TAG)) {
                DiagnoseConstants.CurrentDEVICE_DISTRICT = this.currentMode;
                if (diagnoseStartCallback != null) {
                    diagnoseStartCallback.setStarted(true);
                }
            }
        }
        else {
            if (diagnoseStartCallback != null) {
                diagnoseStartCallback.setStarted(true);
                diagnoseStartCallback.onFinish();
                this.carInfo = null;
                this.lastRequestTime = System.currentTimeMillis() / 1000;
            }
        }
        Logger.e("jordan", "---CurrentDEVICE_DISTRICT--：" + DiagnoseConstants.CurrentDEVICE_DISTRICT);
        String discretToCPath = PathUtils.getRootPath();
        String path = libPath;
        // An empty libPath, or one already under the root path, is used unchanged.
        if (!TextUtils.isEmpty(libPath) && !libPath.contains(discretToCPath)) {
            path = PathUtils.convertPath(discretToCPath, libPath);
        }
        Logger.debug("rmk", "versionPath=" + path);

        String iniFileName = path + File.separator + "APPDATA.INI";
        Logger.debug("rmk","iniFileName=" + iniFileName);
        // This runs on both branches, AUTOSEARCH included. MAKE gets the upper-cased package id,
        // or AppConfig.DEFAULT_MAKE when the id is blank or generic.
        IniFileUtils.writeValue(iniFileName, "SOFT_NAME", "MAKE", !VehicleMileResponse.isBlank(this.getDiagnoseController().getSoftPackageid()) && !AppUtils.isGenericPackage(this.context, this.getDiagnoseController().getSoftPackageid()) ? this.getDiagnoseController().getSoftPackageid().toUpperCase(Locale.getDefault()) : AppConfig.DEFAULT_MAKE);
    }

    public void setDiagMode(final int diagMode2) {
        this.diagMode2 = diagMode2;
    }

    public void closeDiagnose() {
        diagnoseActivity.closeDiagnose();
    }

    public void openCarIconActivity() {
        this.openActivity(CarIconActivity.class, null);
    }

    public void loadDiagInfoFromJson(final String json) {
        // startTime is set once per controller in seconds and reused by every later JSON load.
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis() / 1000L;
        }
        if (this.carInfo == null) {
            this.carInfo = new VehicleInfo2();
            this.lastModel = "";
            this.lastYear = "";
        }
        // Both flags start true and are cleared below when the new model or year is empty or
        // differs from the previous load. Example: previous model "A", new "A" keeps isFirstEntry;
        // new "B" clears it.
        this.isFirstEntry = true;
        this.isRemoteDiag = true;
        this.carInfo = this.carInfo.getDiagCarInfoFromJSon(json);
        if (this.diagnoseActivity != null && this.diagnoseActivity.getCurrentSoftInfo() != null) {
            this.diagnoseActivity.getCurrentSoftInfo().setSerialNum(this.carInfo.getSerialNo());
            this.diagnoseActivity.getCurrentSoftInfo().setSoftPackageid(this.carInfo.getPackageId());
        }
        this.carInfo.setReport_type("R");
        this.carInfo.setDiag_start_time(this.startTime);
        this.isDataLoaded = true;
        // The JSON language is used only when no diagnose language is set yet.
        if (TextUtils.isEmpty(DiagnoseConstants.DIAGNOSE_LANGUAGE)) {
            DiagnoseConstants.DIAGNOSE_LANGUAGE = this.carInfo.getLanguage();
        }
        if (StringUtils.isEmpty(this.carInfo.getModel()) || !this.lastModel.equals(this.carInfo.getModel())) {
            this.isFirstEntry = false;
        }
        if (StringUtils.isEmpty(this.carInfo.getYear()) || !this.lastYear.equals(this.carInfo.getYear())) {
            this.isRemoteDiag = false;
        }
        // Concatenation turns a null model or year into the text "null", so the next load compares
        // against "null".
        this.lastModel = this.carInfo.getModel() + "";
        this.lastYear = this.carInfo.getYear() + "";
        if (this.statusListener != null) {
            this.statusListener.onResult(0);
        }
    }

    /**
     * Keeps an existing carInfo; the argument is used only when none is set.
     */
    public void setDiagInfoIfAbsent(final VehicleInfo2 vehicleInfo2) {
        if (this.carInfo == null) {
            this.carInfo = vehicleInfo2;
        }
    }

    public void uploadDiagData(final String packageId, final String carSeries, final String imData) {
        // Empty data is ignored without creating carInfo.
        if (TextUtils.isEmpty(imData)) {
            return;
        }
        // One upload per carInfo: once marked uploaded, later calls return early until a new
        // VehicleInfo2 is created.
        if (this.carInfo != null && this.carInfo.isUpdata()) {
            return;
        }
        if (this.carInfo == null) {
            this.carInfo = new VehicleInfo2();
        }
        this.carInfo.setReport_type("X");
        this.carInfo.setPackageId(packageId);
        this.carInfo.setCar_series(carSeries);
        this.carInfo.setIm_data(imData);
        this.fillReportInfo(false);
        // The start time is lastRequestTime from the AUTOSEARCH path; both times are in seconds.
        this.carInfo.setDiag_start_time(this.lastRequestTime);
        this.carInfo.setDiag_end_time(System.currentTimeMillis() / 1000L);
        this.carInfo.setUpdata(true);
        // Replaces the whole cloud list with data built from this report.
        this.cloudDataList = GpsLocator.getInstance(this.diagnoseActivity).buildCloudData(this.carInfo, null);
        AppUtils.handleCloudData(this.diagnoseActivity, this.cloudDataList);
    }

    public void cancelRemoteDiag(final ReportItem reportItem) {
        // Sends a "stop" message of type 10 to the other user in a single chat room, then reports
        // remote state 1 to the activity.
        final ChatMessage message = new ChatRoom(reportItem.getOtherUseID(), "", ChatConstants.RoomType.single).createMessage(10);
        message.setText(this.diagnoseActivity.getString(com.renvenix.x431.MAX3.R.string.canlce_remotediag));
        message.putExtra("content", "stop");
        new ChatSender().send(message);
        this.diagnoseActivity.notifyRemoteState(1);
    }

    /**
     * loadDiagInfoFromJson calls onResult with 0 after a JSON load.
     */
    public interface StatusListener {
        void onResult(int n);
    }
}
