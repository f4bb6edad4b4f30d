/*
 * Keeps the state of one diagnose session in a shared controller returned by getInstance, and
 * routes every entry into a diagnose module. Entry calls run diagnoseEntry, launchDiagnose,
 * checkNetworkAndDiagnose and checkDiagnoseEntry down to openDiagnoseModule, which starts
 * DiagnoseActivity or the vehicle picker. The activity's diagnose_flag then comes back through
 * showIconFragment to navigateTo, which swaps the centre page and records diagnoseType and
 * currentFragmentName. During a run, vehicle callbacks, VIN lookups and stored VIN records fill
 * carInfo; submitDiagnoseData and the upload helpers send it to the cloud, and finishWithResult
 * with buildResultIntent returns it to a calling app. Soft downloads share progressDialog and
 * follow only downloadingSoftId, with a queue for several packages, while bindActivity must
 * precede activity work and clearDiagInfo with resetDiagnoseState separates one session from the
 * next.
 */
package app.diagnose.session;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.base.diagnose.api.ui.callback.DialogCallback;
import app.base.diagnose.api.ui.callback.ModeSelectCallback;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import app.base.diagnose.feature.auto.AlertDialogManager;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.base.diagnose.feature.data.model.DataItem;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.util.AppUtils;
import app.core.common.util.locale.LocaleUtils;
import app.base.diagnose.logic.BatteryRecordStorage;
import app.util.NetworkUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.data.model.VehicleInfo2;
import app.cache.CacheManager;
import app.cert.online.CarDownloadTask;
import app.core.common.util.ToastUtils;
import app.util.StringUtils;
import lib.core.chat.ChatManager;
import app.core.data.remote.RemoteTechConfig;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.core.module.ModuleManager;
import app.core.main.activity.upload.CloudUploader;
import app.core.main.util.FileUtils;
import app.core.main.diagnose.DiagmHelper;
import app.core.main.util.caricon.CarIconInfo;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.base.main.network.data.bean.UserInfo;
import e.diag.app.task.request.ActivateTaskListener;
import app.core.main.helper.ApkDownloader;
import app.core.main.module.cloud.IdentityHelper;
import app.core.main.module.cloud.bean.DataHelper;
import app.core.main.module.cloud.bean.DataStream;
import app.core.main.module.cloud.bean.DataStreamRecord;
import app.core.main.module.cloud.bean.DiagnoseMenuItem;
import app.core.client.feature.location.gps.GpsLocator;
import app.core.main.module.plate.PlateManager;
import app.core.main.module.report.builder.ResolveHelper;
import app.core.main.module.vin.store.VinValidator;
import app.core.main.service.soft.listener.SoftDownloadObserver;
import app.core.main.util.ini.StdCfgFile;
import app.core.main.widget.dialog.PurchaseDialog;
import app.config.AppConfig;
import app.core.pro.fault.FaultChecker;
import app.core.pro.feature.cloud.bean.SessionRecord;
import app.cert.online.ConnectionManager;
import app.core.pro.feature.model.check.CarModelChecker;
import app.core.pro.feature.speech.parse.SpeechParseManager;
import app.core.pro.feature.start.listener.DiagnoseStartCallback;
import app.core.pro.module.remote.DiagnoseConfig;
import app.core.pro.module.remote.WorkOrderConfig;
import app.core.pro.module.remote.bean.ReportItem;
import app.core.pro.module.remote.data.RemoteHelper;
import app.core.pro.module.report.helper.ReportSession;
import app.core.pro.module.tpms.ModuleChecker;
import app.core.pro.module.tpms.TpmsManager;
import app.config.PermissionUtils;
import app.core.pro.tools.CarIconItem;
import app.core.pro.ui.dialog.CarIconListDialog;
import app.core.pro.util.AdasSupport;
import app.core.pro.util.PathUtils;
import app.core.pro.util.StdConfigHelper;
import app.core.pro.util.ini.IniFileUtils;
import app.core.report.handler.HandlerRegistry;
import app.diag.webremote.RemoteAssistHelper;
import app.core.diag.util.DebugLog;
import app.core.client.config.DeviceUtils;
import app.diagnose.obdpin.ObdPinCheckView;
import app.core.pro.activity.diagnose.callback.SearchCallback;
import app.diagnose.report.form.CarRecord;
import app.diagnose.report.form.StoreInfoLoader;
import app.core.pro.module.vehicle.model.VehicleInfoBean;
import app.home.search.CarModelSearcher;
import app.serial.ConfigManager;
import app.serial.ContextUtil;
import app.ui.dialog.CarIconDialog;
import app.ui.dialog.CollectUploadDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DiagnoseFlowState;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.DownloadProgressDialog;
import app.vds.cdms.ErpUtils;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.listener.IGetVehiclesInfoCallBack;
import com.renvenix.diagnosemodule.utils.CopyFile;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.DiagnoseInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.diagnosemodule.utils.JsonUtils;
import com.renvenix.im.fragment.DefaultFragment;
import com.renvenix.im.OnlineServiceActivity;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.ADAS.AdasActivityNew;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForBms;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDPRO;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForResetForHD;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForADAS;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForHDJson;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMsVIN;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForPublicMenu;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentResetForRed;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.IMReadinessFragment;
import com.renvenix.x431pro.activity.diagnose.NewEnergyActivity;
import com.renvenix.x431pro.activity.diagnose.ReportShowFragment;
import com.renvenix.x431pro.activity.diagnose.SelectSoftVersionFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AIDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoCodeDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoDiagnosePhoneixFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoHDDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoIMDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoWriteVinDiagnoseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.RepariRecordFragment;
import com.renvenix.x431pro.activity.mine.ReportPagersFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoCheckFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.VehiclesInfoFragment;
import com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragment;
import com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragmentSimple;
import com.renvenix.x431pro.activity.ecology.pickup.PickUpActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.StoreSettingActivity;
import com.renvenix.x431pro.activity.ecology.workOrder.WorkOrderActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.mine.WebRemoteDiagReportFragment;
import com.renvenix.x431pro.activity.other.ImmoActivity;
import com.renvenix.x431pro.activity.other.OtherActivityForPhoenixPro;
import com.renvenix.x431pro.activity.tools.ToolBoxSoftActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.activity.tpms.fragment.TpmsSoftinfoFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.module.cloud.model.CloudData;
import app.core.diagnose.info.DpuHardwareInfo;
import core.search.common.bean.SoftInfo;
import common.lib.search.util.model.VinSearchResult;
import e.i.v.a.speech.SpeechModel;
import im.chat.ChatConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import message.model.ChatMessage;
import message.model.ChatRoom;
import org.json.JSONException;
import org.json.JSONObject;
import upgrade.flow.GpsHelper;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.x431pro.activity.data.fragment.RemoteReportFragment;
import app.core.common.data.json.JsonParser;
import app.core.common.net.exception.ServiceException;
import app.diagnose.obdpin.PdfFileNamer;
import app.core.diag.feature.ui.callback.ActionCallback;
import base.app.module.activity.page.config.PageConfig;
import app.diag.webremote.RecentVehicle;
import app.diag.webremote.RecentVehicleList;
import app.report.pdf.ReportApi;
import base.app.module.activity.vehicle.LicensePlateQuery;
import app.vds.cdms.ReportData;
import app.core.pro.utils.date.DateFormatter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared state of one diagnose session, kept in public mutable fields that the activity and
 * callbacks read and write directly.
 *
 * Holds the state of one diagnose session, shared through the static instance. All fields are
 * public and mutable.
 *
 * Holds one diagnose session's state and the vehicle report built for it. bindActivity must run
 * first, because most methods use diagnoseActivity, context or diagHelper without a null check.
 */
public class DiagnoseController {


    /**
     * Told by loadDiagInfoFromJson, always with 0, once a vehicle record sent by a remote
     * diagnosis has been parsed into carInfo; registered through setStatusListener.
     */
    public static interface StatusListener {
        void onResult(int result);
    }

  public interface OnResultListener {
    void onResult(int value);
  }

    /**
     * getInstance reads and fills only this field; it is created on the first call and the same
     * object is returned afterwards.
     */
    public static DiagnoseController mInstance;
    public static String defaultCode = "8";
    /**
     * Class names serve as module tags: they are stored in diagnoseType and currentFragmentName,
     * compared by isCurrentFragment, and openDiagnoseModule compares several of them with ==, so
     * callers must pass these same String objects rather than equal copies.
     */
    public static final String autoDiagnoseFragmentName = AutoDiagnoseFragment.class.getName();
    public static final String AUTO_HD_DIAGNOSE_TAG = AutoHDDiagnoseFragment.class.getName();
    /**
     * Tag of the traditional make-by-make diagnosis, read from the application when the class
     * loads; navigateTo page 0 shows the fragment named by GDApplication.getDiagFragmentName()
     * under it.
     */
    public static final String appName = GDApplication.getDiagFragmentName();
    public static final String carIconResetFragmentName = CarIconFragmentForReset.class.getName();
    public static final String bmsFragmentName = CarIconFragmentForBms.class.getName();
    /**
     * Holds the same class name as bmsFragmentName, so the two tags are equal in every comparison
     * made here.
     */
    public static final String carIconOnlineClassName = CarIconFragmentForBms.class.getName();
    public static final String carIconHdProClassName = CarIconFragmentForHDPRO.class.getName();
    /**
     * openDiagnoseModule opens the picker with the "publicmenu" extra when this tag is asked for.
     */
    public static final String PUBLIC_MENU_TAG = CarIconFragmentForPublicMenu.class.getName();
    public static final String historyFragmentName = HistoryFragment.class.getName();
    public static final String autoImDiagnoseClassName = AutoIMDiagnoseFragment.class.getName();
    public static final String autoCodeDiagnoseClassName = AutoCodeDiagnoseFragment.class.getName();
    /**
     * Picked by handleIntent when the caller asks for a normal background run; navigateTo page 13
     * shows it but records diagnoseType as the auto-code tag.
     */
    public static final String AUTO_BACKGROUND_FRAGMENT = AutoBackgroundDiagnoseFragment.class.getName();
    public static final String inputVinClassName = InputVinFragment.class.getName();
    /**
     * Tag and fragment name of the historical records page; navigateTo page 10 shows it with the
     * shared extra bundle.
     */
    public static final String HISTORICAL_RECORDS_TAG = HistoricalRecordsFragment.class.getName();
    public static final String carIconAdasClassName = CarIconFragmentForADAS.class.getName();
    public static final String carIconResetHdClassName = CarIconFragmentForResetForHD.class.getName();
    public static final String carIconHdJsonClassName = CarIconFragmentForHDJson.class.getName();
    public static final String carIconMsVinClassName = CarIconFragmentForMsVIN.class.getName();
    /**
     * Vehicle record of the running diagnosis: identity, report fields and GPS. It is null between
     * sessions: clearDiagInfo cleans and drops it, initDiagInfo, uploadDiagData and
     * startCarSession create it, and most setters here skip silently when it is null.
     */
    public VehicleInfo2 carInfo;
    /**
     * The bound DiagnoseActivity, set by bindActivity; preference, string and broadcast calls
     * below go through it.
     */
    public Context context;
    public ReportSession reportSession;
    /**
     * JSON of carInfo made by submitDiagnoseData for the auto-code page or for partner sending, or
     * by the remote report builder; buildResultIntent adds keys to it and finishWithResult sets it
     * back to null.
     */
    public JSONObject reportJson;
    /**
     * Dialog of the latest soft download; each startSoftDownload variant replaces it, and the
     * observers, resumeDownload and the progress-callback methods reach the current one through
     * this field.
     */
    public DownloadProgressDialog progressDialog;
    public RemoteHelper remoteHelper;
    /**
     * Progress dialog of the running VIN or plate search; requestAutoCode dismisses the previous
     * one before making a new one, and the search callbacks dismiss it unless isAutoCodeDiagnose
     * holds.
     */
    public DiagnoseFlowState diagnoseFlow;
    public VinInputDialog helper;
    public List<SessionRecord> recordList;
    /**
     * Taken from the "isManual" extra by handleIntent, only for business reports.
     */
    public boolean isManualDiag;
    /**
     * Read once by initDiagInfo, where a true value makes the SysFunSrv key be removed whatever
     * the auto-code, module and service-mode checks say (the other edition checks still apply);
     * initDiagInfo then resets it to false.
     */
    public boolean isNeedStream;
    /**
     * Fault code records appended by addFaultCodeRecord; clearDiagInfo empties the list but keeps
     * the object.
     */
    public List<DataStream> diagnoseDataList;
    public List<DiagnoseMenuItem> diagnoseMenuItems;
    /**
     * Data stream records kept by addDataStreamRecord, indexed by the caller's index; emptied, not
     * dropped, by clearDiagInfo.
     */
    public List<DataStreamRecord> dataStreamRecords;
    public String orderId;
    public String dialogTitle;
    public String erlalibPath;
    public Activity dtcIUBRActivity;
    /**
     * Extra data for the next screen: a plate search result, a VIN or auto-search arguments.
     * navigateTo page 2 looks for "vehicles_list" in it and page 10 hands it to the history page;
     * exitDiagnose, finishWithResult and a failed plate query set it to null.
     */
    public Bundle bundle;
    public StatusListener statusListener;
    /**
     * Package whose software checkDownload looks for.
     */
    public String packageId;
    public String packageName;
    /**
     * plateFromApk, vinFromApk, packageIdFromApk and diagTypeFromApk hold what a calling app
     * handed over through setVinAndPlateFromApk; getCarInfoArray returns them in that order.
     */
    public String plateFromApk;
    /**
     * Stored serialNo captured by openEcology's restart path; finishWithResult puts it in the
     * business report bundle.
     */
    public String vciSerialNo;
    /**
     * clearSavedReportInfo writes through this store without a null check, so it has to be set
     * before that call.
     */
    public PreferenceStore preferenceStore;
    public String packageIdFromApk;
    public String diagTypeFromApk;
    public int selectedPosition = -1;
    /**
     * Tag for the debug logs of navigateTo and onDiagnoseExit.
     */
    public String logTag = "XEE";
    /**
     * Screen the session drives, set by bindActivity; most navigation methods dereference it
     * without a null check.
     */
    public DiagnoseActivity diagnoseActivity = null;
    /**
     * Name of the centre page last shown. navigateTo compares against it to avoid rebuilding the
     * same page, and onDiagnoseExit picks where back leads from it. openDiagnoseModule may set it
     * to null; null and "" are both treated as no page by the checks that use TextUtils.isEmpty.
     */
    public String currentFragmentName = "";
    /**
     * Mirrored into DiagnoseConstants.isAutoDiagnose by setAutoDiagnose; resetDiagnoseState and
     * showIconFragment set it false.
     */
    public boolean autoDiagnose = false;

    /**
     * 诊断类型
     */
    public String diagnoseType = "";
    /**
     * Latest batch built by GpsLocator.buildCloudData; the upload methods send it right after
     * building and some mark its first item.
     */
    public ArrayList<CloudData> cloudDataList = new ArrayList<>();
    public boolean pendingExit = false;
    /**
     * Set once a vehicle record came in as JSON, or when the VIN-only upload ran offline; while
     * true, submitDiagnoseData skips its separate VIN-only upload. clearDiagInfo clears it.
     */
    public boolean isDataLoaded = false;
    /**
     * Tags bindActivity registers; detachAllFragments detaches every fragment still found under
     * one of them.
     */
    public ArrayList<String> fragmentHistory = new ArrayList<>();
    /**
     * Time in seconds, set when the AUTOSEARCH package starts in initDiagInfo; uploadDiagData uses
     * it as the record's start time.
     */
    public long lastRequestTime = 0L;
    /**
     * 2 by default and after clearDiagInfo. submitDiagnoseData uploads the full report only when
     * it is 2, and a value of 1 (isSingleDiag) makes onDiagnoseExit finish the activity at once.
     * Written by setDiagMode2.
     */
    public int diagMode = 2;
    /**
     * Seconds since the epoch of the first remote record; 0 means not set yet, so
     * loadDiagInfoFromJson keeps the first value for later records.
     */
    public long startTime = 0L;
    /**
     * True once the online or local VIN lookup supplied a model; the vehicle callbacks then keep a
     * non-empty carInfo model instead of overwriting it, unless the package is special.
     * requestAutoCode and clearDiagInfo reset it.
     */
    public boolean modelInfoFromService = false;
    /**
     * Year counterpart of modelInfoFromService, with the same reset points.
     */
    public boolean yearInfoFromService = false;
    /**
     * Model-match flag: applyVinRecord and a car record set it true, loadDiagInfoFromJson keeps it
     * true only when the model repeats, and a lookup with several vehicles clears it.
     */
    public boolean isFirstEntry = false;
    /**
     * Device serial captured by openEcology's restart path and returned with business reports.
     */
    public String deviceSerialNo = "";
    /**
     * Set true by initDiagInfo and by setSaveEnabled; several exits clear it, and
     * isNoBackgroundMode returns its negation.
     */
    public boolean allowBackground = true;
    public boolean vciConnected = false;
    /**
     * isDemoPackage compares with the same two literals, ignoring case.
     */
    public final String demoName = "DEMO";
    public final String demoNameMt = "MT_DEMO";
    /**
     * Reset to -1 by resetDiagnoseState.
     */
    public int currentIconIndex = -1;
    /**
     * isInitialized returns this flag; submitDiagnoseData finishes with code 101 only while it is
     * true, and clearDiagInfo clears it.
     */
    public boolean downloading = false;
    /**
     * Gate for hand-overs from a calling app: setVinAndPlateFromApk accepts one only while this is
     * false and then sets it, and finishWithResult clears it again.
     */
    public boolean dataReady = false;
    /**
     * Set by showProgressDialog and setProgressCallback; while set, the end or failure of a
     * download goes to progressCallback instead of the call's own callback. Each new download
     * clears it.
     */
    public boolean autoDiagFlag = false;
    /**
     * forceRefresh and canSwitch are cleared by resetDiagnoseState and showIconFragment.
     * openDiagnoseModule's exit check reads them by diagnose mode, applyVinRecord passes
     * forceRefresh to the VIN library lookup, and isPlateNotRequired returns canSwitch.
     */
    public boolean forceRefresh = false;
    public boolean canSwitch = false;
    /**
     * Region tag chosen in checkNetworkAndDiagnose's picker: "5" China, "4" Asia, "1" America, "3"
     * Europe. initDiagInfo copies it to DiagnoseConstants.CurrentDEVICE_DISTRICT for the HD auto
     * search.
     */
    public String currentMode = "0";
    public final boolean isFinalStep = true;

    /**
     * 当前诊断界面位置
     */
    public int resultCode = 0;
    /**
     * -1 when unset; openSoftVersionSelect takes it from the bundle's "joinType", and a value of 1
     * makes back on the version page end the diagnosis.
     */
    public int joinType = -1;
    /**
     * Copied from the "MRDiagType" extra by handleIntent.
     */
    public int mrDiagType = 0;
    public String lastJson = "";
    public String lastPath = "";
    /**
     * lastModel and lastYear remember the previous remote record, so loadDiagInfoFromJson can tell
     * whether model and year repeated; clearDiagInfo empties them.
     */
    public String lastModel = "";
    public String lastYear = "";
    /**
     * Set true by initDiagInfo for real packages; clearDiagInfo sets it false.
     */
    public boolean vinReadonly = false;
    public final String typeCodeTwo = "2";
    public final String typeCodeOne = "1";
    /**
     * isTuvVinDiagEnabled returns it; it picks the MS VIN exit page in onDiagnoseExit and the MS
     * VIN switch test in openDiagnoseModule.
     */
    public boolean tuvVinDiag = false;
    /**
     * Set by initDiagInfo from the system language: true for ZH, TW, HK, EN or CN, else false.
     * checkDiagnoseLimit allows 7 landscape pages instead of 6 while it is true.
     */
    public boolean diagnosing = false;
    public int connectMode = 2;
    public boolean exitRequested = false;
    /**
     * Set when the launch intent carries "MRDiagType", for a run started by another app in the
     * background. Many exit and upload paths branch on it; resetAll and finishWithResult clear it,
     * and isRemoteMode returns it.
     */
    public boolean backgroundDone = false;
    /**
     * Becomes 1 once a system with number 0 is reported, so sendDiagProgress shows counts starting
     * from 1; this class never sets it back to 0.
     */
    public int progressOffset = 0;
    /**
     * Systems collected during a caller-driven run through addSystemStatus. submitDiagnoseData
     * uses it instead of the live system data in the auto-code cases, and each accepted hand-over
     * or ecology start empties it.
     */
    public ArrayList<BasicSystemStatusBean> systemStatusList = new ArrayList<>();
    public int realModeId = 0;
    public boolean isBundleNull = false;
    /**
     * Set by handleIntent from the insurance flag extra; finishWithResult and sendReportToOther
     * send the result to the insurance app instead of the usual route, and finishWithResult clears
     * it.
     */
    public boolean isBusinessReport = false;
    public boolean downFinish = true;
    public String pendingTitle = "";

    public static String modeFlag = "8";
    public PageConfig pageConfig;
    /**
     * Status records appended by addSystemStatusRecord; created on first use.
     */
    public List<DiagnoseMenuItem> systemStatusRecords;
    public String tag = "";
    public long lastTime = 0L;
    public final String serialNo;
    /**
     * Extra key handleRemoteIntent reads the package id from.
     */
    private final static String PARAM_PACKAGE = "package_id";
// 车型版本标识

    private final static String PARAM_SN = "remote_sn";

    /**
     * Receives vehicle facts read by the diagnosis; initDiagInfo registers it with DiagnoseInfo.
     * Each setter merges into carInfo only when it exists. For special packages the read value
     * always wins; for others it fills empty fields only, except year and model, which are also
     * overwritten until the online lookup has supplied them.
     */
    public IGetVehiclesInfoCallBack vehiclesInfoCallback = new IGetVehiclesInfoCallBack() {

        @Override
        public void setVin(String vin) {
            // The raw VIN is normalised and checked by onVinReceived.
            Logger.info("haizhi", "setVin:" + vin);
            onVinReceived(vin);
        }

        @Override
        public void setSysName(final String sysName) {
            // Demo packages and a missing vehicle keep the picker's system name unchanged.
            if (shouldReportSysName()) {
                Logger.info("haizhi", "设置系统名称:" + sysName);
                CarIconDialog.setSysName(sysName);
            }
        }

        @Override
        public void setODOData(String odoData) {
            Logger.info("haizhi", "setODOData:" + odoData);
            // updateMileage drops empty and zero readings.
            updateMileage(odoData);
        }

        @Override
        public void setDisplacement(String displacement) {
            Logger.info("haizhi", "setDisplacement:" + displacement);
            if (carInfo != null) {
                // Example: carInfo displacement "" with a read "2.0L" takes 2.0L; an existing
                // "1.6L" on a make package stays, on an OBD package becomes 2.0L.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getDisplacement())) {
                    carInfo.setDisplacement(displacement);
                }
            }
        }

        @Override
        public void setYear(String year) {
            Logger.info("haizhi", "setYear:" + year + " isYearInfoFromService:" + yearInfoFromService);
            if (carInfo != null) {
                // Example: year "2019" from a VIN lookup with yearInfoFromService true stays; with
                // the flag false the value read from the vehicle replaces it.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getYear()) || !yearInfoFromService) {
                    carInfo.setYear(year);
                }
            }
        }

        @Override
        public void setMake(String make) {
            Logger.info("haizhi", "setMake:" + make);
            if (carInfo != null) {
                // Only special packages take the make, stored as the car series; make packages
                // keep their own series.
                if (isSpecialPackage(carInfo.getPackageId())) {
                    carInfo.setCar_series(make);
                }
            }
        }

        @Override
        public void setModel(String model) {
            Logger.info("haizhi", "setModel:" + model + " isModelInfoFromService:" + modelInfoFromService);
            if (carInfo != null) {

                // Same rule as the year: a service model is kept unless it is empty or the package
                // is special.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getModel()) || !modelInfoFromService) {
                    carInfo.setModel(model);
                }
            }
        }

        @Override
        public void setEngine(String engine) {
            Logger.info("haizhi", "setEngine:" + engine);
            if (carInfo != null) {
                // Engine fills an empty field only, except on special packages where it always
                // replaces.
                if (isSpecialPackage(carInfo.getPackageId()) || StringUtils.isEmpty(carInfo
                        .getEngine())) {
                    carInfo.setEngine(engine);
                }
            }
        }
    }
;
    /**
     * launchDiagnose's auto-select path sets "8" when entry setting "1" is on, else "6" when the
     * alternate car type is enabled.
     */
    public static String carType = "8";
    public int diagState;
    public long lastActionTime = 0L;
    /**
     * Listener of a caller-driven run: sendDiagProgress reports status and progress to it,
     * submitDiagnoseData hands it the report in background mode, and finishWithResult drops it.
     * getBoolean returns it.
     */
    public DialogCallback dialogCallback;
    public int diagStep;
    /**
     * Year-match flag: applyVinRecord and a car record set it, loadDiagInfoFromJson keeps it only
     * when the year repeats, a multi-vehicle lookup clears it.
     */
    public boolean isRemoteDiag = false;
    /**
     * Last fault JSON stored for web remote; sendSystemFaultInfo skips a payload equal to it, and
     * releaseDiagnoseCache removes it from the cache.
     */
    public String lastFaultInfoJson;
    /**
     * openEcology refuses to start while this is set.
     */
    public boolean diagnoseBusy;
    public String vinFromApk;
    /**
     * Activity that opened the current module, so exit can return to it; openDiagnoseModule keeps
     * the first one while the SYTEVEX_DIAG module is open. Exit paths cast it to BaseActivity.
     */
    public Activity lastActivity;
    public static DiagnoseController instance;
    public final String softwareTag;
    public ArrayList<String> nameList = new ArrayList<>();
    public boolean modelFromServer = false;
    public boolean yearFromServer = false;
    /**
     * Written by setReportPending and setManualModeEnabled alike; isManualModeEnabled reads it.
     */
    public boolean diagRunning = false;
    /**
     * isSkipUpload returns it. The observers set it true when a download ends or fails for good; a
     * skip choice on the dialog re-shows it only while false. Each new download,
     * clearDownloadFinished and finishWithResult clear it.
     */
    public boolean downloadFinished;
    /**
     * Soft id of the download in progress; observers ignore events for any other id and set it to
     * "" when the download ends or fails for good. getReportPath returns it.
     */
    public String downloadingSoftId;
    public String currentFlag = "";
    public IGetVehiclesInfoCallBack vehiclesInfoCallBack;
    public DiagnoseCallback configHolder;
    public final String fallbackName;
    /**
     * isAutoOrImMode returns it. initDiagInfo sets it when the lib path has a DIRENTER segment and
     * direct entry is enabled; finishWithResult clears it.
     */
    public boolean autoMode;
    /**
     * Set by initDiagInfo when the lib path has a HISRCD segment; with diagMode2 == 1 it makes
     * isEntryFromVinPage true.
     */
    public boolean inHistory;
    /**
     * Written by setDiagMode, read by isEntryFromVinPage.
     */
    public int diagMode2;
    /**
     * navigateTo page 15 starts the TPMS_HD_DAYUN type when this is 1.
     */
    public int diagMode3;
    /**
     * Last vehicle JSON sent; sendVehicleInfo skips a payload equal to it, and it is cleared for
     * remote report and control runs.
     */
    public String lastVehicleInfoJson;
    public int businessType;
    /**
     * Set false by finishWithResult; the isDiagnoseIdle method does not read this field.
     */
    public boolean isDiagnoseIdle;
    public String diagnoseResultXml;
    public String lastDiagPath;
    public String pendingVin;
    public boolean mirror;
    public boolean enabled = false;
    public boolean working;
    public int openMode;
    /**
     * Set to 0 at the start of submitDiagnoseData.
     */
    public int reportState;

	/**
	 * 诊断模式 20 与 30 时分别置位
	 */
	public boolean isDataStream;
	/**
	 * isDataStream and isSmartVideo are recomputed on every navigateTo page 2 from diagnose modes
	 * 20 and 30; other pages leave the last values.
	 */
	public boolean isSmartVideo;
    public List<DataItem> dataList;
    /**
     * Preference store bound by bindActivity; fillReportInfo reads the plate photo URL from it,
     * keyed by the current plate text.
     */
    public PreferenceStore diagHelper;
    /**
     * Created on demand and attached to the activity by ensureReportHelper; applyVehicleInfoFlag
     * forwards to it.
     */
    public VinInputDialog reportHelper;
    public boolean exitPending = false;
    public final String defaultTag;
    public boolean started;
    public boolean viewReady;
    public boolean waitingResult;
    public boolean uploading;
    public String statusText;
    public final boolean heavyDuty;
    public boolean reportSaved;
    public boolean autoStarted;
    public int retryCount;
  public static final String CAR_ICON_RESET_TAG = CarIconFragmentForReset.class.getName();
  public static final String CAR_ICON_BMS_TAG = CarIconFragmentForBms.class.getName();
  public static final String CAR_ICON_ONLINE_TAG = CarIconFragmentForBms.class.getName();
  public static final String AUTO_IM_DIAGNOSE_TAG = AutoIMDiagnoseFragment.class.getName();
  public static final String AUTO_BACKGROUND_DIAGNOSE_TAG = AutoCodeDiagnoseFragment.class.getName();
  public static final String CAR_ICON_RESET_HD_TAG = CarIconFragmentForResetForHD.class.getName();
  public static final String CAR_ICON_MS_VIN_TAG = CarIconFragmentForBms.class.getName();
  public List<DataStream> dataStreamList;
  public PreferenceStore preferences;
  public String extraText = "";
  public boolean isModelFromService = false;
  public boolean isYearFromService = false;
  /**
   * stopDiagnose sets it false.
   */
  public boolean isFinishing = true;
  public final String initialTitle;
  public int entryMode;
  public int currentPosition;
    public boolean pendingUpload;
    public final String tagPrimary;
    public final String tagSecondary;
    /**
     * Set by showProgressDialog and setProgressCallback; while autoDiagFlag is set, download end
     * and failure go here.
     */
    public DiagnoseCallback progressCallback;
    /**
     * List isInSoftwareList searches, matching ids case-insensitively.
     */
    public List<DataItem> softwareList;
    public List<DataStream> streams;
    public List<DiagnoseMenuItem> childs;
    /**
     * setVehicleInfo stores its plate argument here.
     */
    public String sysId;
    public boolean fullScanEnabled;
    public String extraData;
    /**
     * buildResultIntent adds the work-order fields and result-code rules only while this is set.
     */
    public boolean workOrderMode;
    public boolean hasProgressCallback;

    /**
     * Only the final fields get values here; all others keep their initialisers, so a new
     * controller is unbound until bindActivity.
     */
    public DiagnoseController() {
        softwareTag = "";
        fallbackName = "";
        defaultTag = "";
        heavyDuty = false;
        tagPrimary = "";
        tagSecondary = "";
        initialTitle = "";
        serialNo = "";
    }

    /**
     * Creates the shared controller on the first call; every later call returns the same object.
     */
    public static DiagnoseController getInstance() {
        if (mInstance == null) {
            mInstance = new DiagnoseController();
        }
        return mInstance;
    }

    /**
     * Deletes the libs folder under the app's data directory. A failing package lookup leaves
     * dataDir null, so the path starts with "null"; any failure of the deletion is printed and not
     * thrown.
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
     * Full reset after leaving a diagnosis: the activity is marked not started, tuvVinDiag
     * cleared, then module state and vehicle data are dropped. Needs a bound activity.
     */
    public void resetAll() {
        diagnoseActivity.diagnoseStarted = false;
        tuvVinDiag = false;
        resetDiagnoseState();
        clearDiagInfo();
        backgroundDone = false;
    }

    /**
     * Forgets which module is open and leaves auto mode through setAutoDiagnose(false); the shared
     * DiagnoseEvents is reset when one exists and the collected system data cleared. carInfo is
     * left to clearDiagInfo.
     */
    public void resetDiagnoseState() {
        Logger.info("haizhi", "退出当前诊断模块后，清除诊断类型");
        forceRefresh = false;
        canSwitch = false;
        joinType = -1;
        diagnoseType = "";
        currentFragmentName = "";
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
        // Clears vehicle identity kept in DiagnoseConstants statics and in this object. carInfo is
        // cleaned before being dropped, and the record lists are emptied but kept, so later
        // appends reuse them. Diagnose mode goes back to 2.
        Logger.info("XEE", "清空诊断信息 clearDiagInfo");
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
            carInfo.clean();
            carInfo = null;
        }
        diagMode = 2;
        startTime = 0;
        downFinish = true;
        lastPath = "";
        lastJson = "";
        lastModel = "";
        lastYear = "";
        downloading = false;
        vinReadonly = false;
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
     * With no vehicle while a diagnosis runs on a bound activity, returns a fresh VehicleInfo2
     * without storing it; otherwise returns carInfo, which may be null.
     */
    public VehicleInfo2 getOrCreateEcuSession() {
        if (carInfo == null && shouldCreateCarInfo()) {
            return new VehicleInfo2();
        } else {
            return this.carInfo;
        }
    }

    /**
     * Nothing is sent unless broadcasting is enabled. The "status" extra carries the status argument.
     * diagnoseActivity must be non-null when this runs.
     */
    public void sendDiagStatusBroadcast(int type, int status, String message, int currentPoint, int totalCount) {
        // isBroadcastEnabled holds only while a calling app, a background run or a business report
        // drives the diagnosis.
        if (isBroadcastEnabled()) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("status", status);
            intent.putExtra("current_point", currentPoint);
            intent.putExtra("total_count", totalCount);
            intent.putExtra("message", message);
            // Devices matched by isXiaoSDevice get their own action name, so receivers have to
            // listen to the one their device sends.
            if (AppUtils.isXiaoSDevice(context)) {
                intent.setAction("X431_DIAG_STATUS_XIAO_S");
            } else {
                intent.setAction("X431_DIAG_STATUS");
            }
            diagnoseActivity.sendBroadcast(intent);
        }
    }

    /**
     * Same as diagnoseEntry with package type, join type and diagnose mode all 0.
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
        // Wraps the codes in a single status item named after DiagnoseInfo's current system and
        // passes it to sendSystemFaultInfo, which only acts during web remote.
        if (faultCodeBean == null) {
            return;
        }
        String sysId = DiagnoseInfo.getInstance().getSysId();
        BasicSystemStatusBean systemStatusBean = new BasicSystemStatusBean();
        systemStatusBean.setSystemName(sysId);
        systemStatusBean.setSystemFaultCodeBean(faultCodeBean);
        // With IS_SET_NO_DTC on, the list attached to the item is emptied, so the system is
        // reported with no codes.
        if (DiagnoseConstants.IS_SET_NO_DTC) {
            systemStatusBean.getSystemFaultCodeBean().clear();
        }
        ArrayList<BasicSystemStatusBean> systemStatusList = new ArrayList<BasicSystemStatusBean>();
        systemStatusList.add(systemStatusBean);
        sendSystemFaultInfo(systemStatusList);
    }

    /**
     * Same as diagnoseEntry with the given diagnose mode and the other two values 0.
     */
    public int diagnoseWithType(Activity activity, int type) {
        return diagnoseEntry(activity, 0, 0, type);
    }

    /**
     * Returns 163 when online without login permission, -1 when offline in mode 20 after a toast,
     * else 0; the entry check itself runs afterwards or after a region pick, and its result code
     * is not returned here.
     */
    public final int checkNetworkAndDiagnose(final Activity activity, final int pkgType, final int joinType, final int diagMode) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                return 163;
            }
        } else {
            if (20 == diagMode) {
                ToastUtils.showToast(activity, com.renvenix.x431.MAX3.R.string.common_network_unavailable);
                return -1;
            }
        }
        // The VIN dialog's serial is refreshed from the stored serialNo before any entry check.
        VinInputDialog.updateSerialNo(activity, PreferenceStore.getInstance(activity).getString("serialNo"));
        // Mode 41 without the HD auto-diagnose feature, or on a non-HD device, first asks for the
        // vehicle region.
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
                    // Example: picking the America item stores "1" in currentMode before the entry
                    // check.
                    DiagnoseController.this.currentMode = tag;
                    checkDiagnoseEntry(activity,
                            pkgType,
                            joinType,
                            diagMode,
                            !AppUtils.isDeviceConnected(activity));
                }
            }.show();
        } else {
            // The last argument is true when no device is connected, which makes
            // checkDiagnoseEntry also require module support.
            checkDiagnoseEntry(activity, pkgType, joinType, diagMode, !AppUtils.isDeviceConnected(activity));
        }
        return 0;
    }

    /**
     * The location comes from the bound context, not from the argument, which only sends the
     * broadcast. Array items 0 to 4 go out as lat, lon, type, address and city.
     */
    public void sendGpsBroadcast(Context context) {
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
     * Package type 1 on HD devices or with the ADAS_DIAG feature only asks the user to leave the
     * current diagnosis and returns 165.
     */
    public int diagnoseEntry(final Activity activity, final int pkgType, final int joinType, final int diagMode) {
        if (pkgType == 1 && (MainActivity.isHdDevice() || isFeatureSupported("ADAS_DIAG"))) {
            confirmExitDiagnose(activity);
            return 165;
        }

        // No connection check needed: the launch runs at once and its code is returned.
        if (!AppUtils.needsConnectionCheck(activity)) {
            return launchDiagnose(activity, pkgType, joinType, diagMode);
        }

        // start the diagnosis once the connection state reports no failure
        ConnectionManager.register(new ConnectionManager.ConnectionCallback() {
            @Override
            public void onStateChanged(int state, boolean binderDied) {
                if (!binderDied) {
                    launchDiagnose(activity, pkgType, joinType, diagMode);
                }
            }
        });
        // The caller gets 160 at once; launchDiagnose runs from the connection callback, on each
        // state change that does not report a dead binder.
        return 160;
    }

    /**
     * 清空保存的报告相关信息
     */
    public void clearSavedReportInfo() {
        // Blanks the report form values kept in preferences and marks fault and special-function
        // lists for refresh. Comment, vehicle info and save-as are blanked only on editions where
        // isReportCommentReset holds.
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
        DiagnoseConstants.FAULTCODE_REFRESH = true;
        DiagnoseConstants.SPECIAFUNCTIONCODE_REFRESH = true;
        DiagnoseConstants.RECORD_DISPLACEMENT = "";
        preferenceStore.putString("report_select_image_path",
                "");
        preferenceStore.putString("report_sensing_normal", "");
        preferenceStore.putInt("repair_type", 0);

        if (AppUtils.isReportCommentReset(context)) {
            preferenceStore.putString("report_comment", "");
            preferenceStore.putString("report_vehicle_info", "");
            preferenceStore.putString("save_as", "");
        }
    }

    public void enterWriteVin(Bundle bundle) {
        // The stack is popped and data cleared before currentFragmentName is set, so
        // onDiagnoseExit sees the write-VIN page as current.
        popDiagnoseStack();
        clearDiagInfo();
        currentFragmentName = AutoWriteVinDiagnoseFragment.class.getName();
        showCenterFragment(currentFragmentName, bundle, false);
    }

    /**
     * Routes a menu choice into a module. When nothing runs, re-entering the current module
     * (diagnoseType equals type) reopens its screen, while a new module drops carInfo and opens
     * the picker with a module extra or DiagnoseActivity with a diagnose_flag intent. While a
     * diagnosis runs, switching module asks the user to leave first, and otherwise
     * DiagnoseActivity is brought up again.
     */
    public void openDiagnoseModule(Activity activity, String type, int diagMode) {

        // Battery editions and battery mode start each module with an empty battery record.
        if (AppUtils.isBatteryEdition(context) || AppUtils.isBatteryProEdition(context) || GDApplication.isBatteryMode()) {
            BatteryRecordStorage.save("");
        }

        // On the TorqueLink edition, the main diagnose entry stays on the HD reset module while it is active
        if (AppUtils.isEdition(activity, "X431_TorqueLink_APP") && diagnoseType.equals(carIconResetHdClassName) && type.equals(GDApplication.getDiagFragmentName())) {
            // The TorqueLink edition keeps routing the main entry to the HD reset module while
            // that module is the current one.
            type = carIconResetHdClassName;
        }

        Logger.info("XEE", "进入诊断模块:" + type + " 当前的诊断模块:" + diagnoseType + " currentFragment:" + currentFragmentName + " diagMode:" + diagMode);

        // A remote diagnosis requested in auto mode without a running diagnosis starts a new
        // DiagnoseActivity with the RemoteDiag flag.
        if (!MainActivity.isDiagnosing() && isAutoOrImMode() && type.equals("RemoteDiag")) {
            AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent("RemoteDiag", diagMode));
            return;
        }
        // Locked or single mode during a diagnosis only brings the running screen back.
        if (MainActivity.isDiagnosing() && (MainActivity.isLockedMode() || MainActivity.isSingleMode())) {
            AppUtils.startActivity(activity, DiagnoseActivity.class, null);
            return;
        }

        // While the TPMS gun module is open, the first activity that opened it is kept
        if(!isCurrentFragment("SYTEVEX_DIAG") || lastActivity == null) {
            // The opener is kept for exit paths such as returnToPrevious and exitToHome.
            this.lastActivity = activity;

        }

        // Menu navigation when nothing runs outside auto mode; the else branch guards a running
        // diagnosis.
        if (!MainActivity.isDiagnosing() && !isAutoOrImMode()) {
            // Module types are compared by reference: callers pass the shared constants
            if (isCurrentFragment(type)) {

                if (isAutoOrImMode() && currentFragmentName.equals(autoDiagnoseFragmentName)) {
                    currentFragmentName = "";
                    carInfo = null;
                    AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent(type, diagMode));
                }
                else if (type == appName) {
                    // While a vehicle-info, version or smart page shows (isTradiTionFlag),
                    // re-entry returns to the running DiagnoseActivity instead of the picker; the
                    // same rule repeats for each module below.
                    if (!isTradiTionFlag()) {
                        setCurrentTag(appName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, null);
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "LEARN_DIAG") {
                    DiagnoseConstants.isStudyDiag = true;
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        AppUtils.startActivity(activity, CarIconActivity.class, null);
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "GUARD_THEFT") {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag("GUARD_THEFT");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("guard_theft", "guard_theft"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == bmsFragmentName) {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag(bmsFragmentName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("bms", "bms"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "ENERGY_DIAG") {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag("ENERGY_DIAG");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("newEnergy", "newEnergy"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconResetHdClassName) {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag(carIconResetHdClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdreset", "hdreset"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconHdProClassName) {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag(carIconHdProClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdpro", "hdpro"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "HD_ONLINE_PROGRAM") {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag("HD_ONLINE_PROGRAM");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "4"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == "HD_CALIBRATION") {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag("HD_CALIBRATION");
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "6"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else if (type == carIconMsVinClassName) {
                    if (!MainActivity.isDiagnosing() && !isTradiTionFlag()) {
                        setCurrentTag(carIconMsVinClassName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("msvin", "msvin"));
                    } else {
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                } else {
                    AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                }
                return;
            } else {
                // A different module: vehicle and study mode are forgotten before routing.
                carInfo = null;
                DiagnoseConstants.isStudyDiag = false;
                Logger.debug("DiagTrace", "type=" + type + ",diagnoseType=" + diagnoseType);
                if (type == appName) {
                    // Traditional entry goes to the picker unless such a page shows, and always
                    // from the study or anti-theft module; when neither holds, DiagnoseActivity is
                    // started at the end of the method.
                    if (!isTradiTionFlag() || isCurrentFragment("LEARN_DIAG") || isCurrentFragment("GUARD_THEFT")) {
                        setCurrentTag(appName);
                        AppUtils.startActivityAsNew(activity, CarIconActivity.class, null);
                        currentFragmentName = null;
                        return;
                    }
                } else if (type == "LEARN_DIAG") {
                    diagnoseType = "LEARN_DIAG";
                    DiagnoseConstants.isStudyDiag = true;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("learn", "learn"));
                    return;
                } else if (type == "GUARD_THEFT") {
                    diagnoseType = "GUARD_THEFT";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("guard_theft", "guard_theft"));
                    return;
                } else if (type == "ENERGY_DIAG") {
                    diagnoseType = "ENERGY_DIAG";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("newEnergy", "newEnergy"));
                    return;
                } else if (type == bmsFragmentName) {
                    diagnoseType = bmsFragmentName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("bms", "bms"));
                    return;
                } else if (type == carIconHdProClassName) {
                    diagnoseType = carIconHdProClassName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdpro", "hdpro"));
                    return;
                } else if (type == PUBLIC_MENU_TAG) {
                    diagnoseType = PUBLIC_MENU_TAG;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("publicmenu", "publicmenu"));
                    return;
                } else if (type == carIconResetHdClassName) {
                    diagnoseType = carIconResetHdClassName;
                    // HD reset first fetches the cloud function list before the picker opens.
                    openHdReset(activity);
                    return;
                } else if (type == "HD_ONLINE_PROGRAM") {
                    diagnoseType = "HD_ONLINE_PROGRAM";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "4"));
                    return;
                } else if (type == "HD_CALIBRATION") {
                    diagnoseType = "HD_CALIBRATION";
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("hdjson", "6"));
                    return;
                } else if (type == carIconMsVinClassName) {
                    diagnoseType = carIconMsVinClassName;
                    AppUtils.startActivityAsNew(activity, CarIconActivity.class, new Intent().putExtra("msvin", "msvin"));
                    return;
                } else {
                    // Any other module opens DiagnoseActivity with diagnose_flag set to the type,
                    // which showIconFragment maps to a page.
                    currentFragmentName = null;
                    AppUtils.startActivityAsNew(activity, DiagnoseActivity.class, createDiagnoseIntent(type, diagMode));
                    return;
                }
            }
        } else {
            Logger.info("XEE","正在诊断中...");
            // True when the target is the MS VIN module, or when a reset is asked from inside MS
            // VIN without tuvVinDiag; such a switch does not need confirmation on the
            // module-change ground.
            boolean isMsVin = ((carIconMsVinClassName.equals(diagnoseType) && carIconResetFragmentName.equals(type)) && !isTuvVinDiagEnabled()) || carIconMsVinClassName.equals(type);
            // Re-entering traditional diagnosis from ImmoActivity still asks for confirmation.
            boolean directEnterDiag  = (activity instanceof ImmoActivity) && isCurrentFragment(type) && type.equals(appName);

            // A diagnosis is running: leaving it for another module needs confirmation
            if (!isCurrentFragment(type) && !isMsVin || directEnterDiag
                    || ((diagMode == 0 ? forceRefresh || canSwitch : (20 == diagMode && !forceRefresh || (30 == diagMode && !canSwitch))))) {
                // Mode 0 also confirms while forceRefresh or canSwitch is set, mode 20 while
                // forceRefresh is clear, mode 30 while canSwitch is clear; other modes only on the
                // module-change grounds.
                confirmExitDiagnose(activity);
                return;
            }

        }

        // The same module during a run just brings the diagnose screen forward.
        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
    }

    /**
     * Opens the HD reset picker once the reset functions the cloud configured for the serial number
     * are fetched: the picker (CarIconFragmentForResetForHD) builds its list, when it is created,
     * from what its answer handler keeps of them. Without an answer it opens on what is kept.
     */
    private void openHdReset(final Activity activity) {
        // Extra the picker reads to build the HD reset list.
        final Intent picker = new Intent().putExtra("hdreset", "hdreset");
        // Cache key is the reset-config prefix followed by the serial in use, so each serial keeps
        // its own list.
        final String cacheKey = AppConfig.RESET_CONFIG_PREFIX + AppUtils.getSerialNo(activity);
        // Nothing kept for the serial (an empty answer, or none): an empty list is kept, as for a 405, so the picker shows its empty view.
        final Runnable open = () -> {
            // The placeholder is written only when nothing is stored; a kept answer for the serial
            // is left as it is.
            if (PreferenceStore.getInstance(activity).getString(cacheKey, null) == null) {
                PreferenceStore.getInstance(activity).putString(cacheKey, "{\"hotPictures\":[],\"code\":0,\"code_ver\":2,\"message\":\"success\"}");
            }
            AppUtils.startActivityAsNew(activity, CarIconActivity.class, picker);
        };
        // The request runs on the io scheduler and both outcomes continue on the main thread; the
        // error branch opens the picker too.
        io.reactivex.Observable.fromCallable(() -> new diag.remote.service.RemoteDiagService(activity).getHdResetFunc(
                        AppUtils.getSerialNo(activity), PadInfoCollector.getSerialNumber(), LocaleUtils.getLanguageId(app.core.base.util.locale.LocaleCodes.DEFAULT)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // The answer goes through the fragment's own handler so the picker reads it
                    // the same way as its own requests.
                    new CarIconFragmentForResetForHD().onSuccess(50005, answer);
                    open.run();
                }, error -> open.run());
    }

    /**
     * Uses the stored serialNo and a dialog the user may cancel.
     */
    public void startSoftDownload(final Context context, String downloadFileName, DiagnoseCallback dialogBack) {
        startSoftDownloadWithCallback(context, PreferenceStore.getInstance(context).getString("serialNo"), downloadFileName, dialogBack, true);
    }

    public void openTpmsSoftInfo(Bundle bundle) {
        // The stack is popped and data cleared before the page name is recorded, as in the other
        // page openers.
        popDiagnoseStack();
        clearDiagInfo();
        currentFragmentName = TpmsSoftinfoFragment.class.getName();
        showCenterFragment(TpmsSoftinfoFragment.class.getName(), bundle, false);
    }

    /**
     * Only the field changes; nothing here reads it.
     */
    public void setVciConnected(boolean b) {
        vciConnected = b;
    }

    /**
     * Refuses while a diagnosis, auto mode or the busy flag is active, offering to return to the
     * running screen. Otherwise clears hand-over data and opens, depending on restart, edition and
     * type, the insurance service app, the pick-up or work-order page, or the partner workshop
     * app.
     */
    public void openEcology(Activity activity, String type, int restart, int flags) {

        if (MainActivity.isDiagnosing() || isAutoOrImMode() || diagnoseBusy) {
            Logger.info("EcologyLog", "正在诊断中...");
            ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(activity, R.string.dialog_title_default, R.string.exit_current_diagnose_frist, true);
            confirmDialog3.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog3.dismiss();
                    AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                }

            });
            confirmDialog3.show();
            return;
        }

        // Hand-over data from an earlier calling app must not leak into the new flow.
        clearDiagInfo();
        vinFromApk = "";
        plateFromApk = "";
        diagTypeFromApk = "";
        reportJson = null;
        systemStatusList.clear();
        // restart 1 only launches the insurance service app with the serial numbers and theme, and
        // returns.
        if (restart == 1) {
            Bundle bundle = new Bundle();
            deviceSerialNo = NetworkUtils.getDeviceSerialNo(activity);
            vciSerialNo = PreferenceStore.getInstance(activity).getString("serialNo");
            bundle.putString("VCI_SERIAL_NO", vciSerialNo);
            bundle.putString("DEVICE_SERIAL_NO", deviceSerialNo);
            bundle.putInt("theme", PreferenceStore.getInstance(activity).getInt("web_theme_color", 0));
            Logger.info("EcologyLog", "DEVICE_SERIAL_NO:" + deviceSerialNo);
            // The insurance service app is downloaded and installed when it cannot be launched
            if (!StringUtils.launchApp(activity, "com.eucheng.service", "com.eucheng.service.ui.StartActivity", bundle)) {
                // The download address comes from a server setting with a built-in default; a
                // successful download opens the APK, an empty path shows a network toast.
                String url = NetworkUtils.getUrl(activity, "insure_service_apk_url", "http://api.eucheng.com/ccc/app/api/apk/x431");
                new ApkDownloader().download(activity, url, "insure_service.apk", new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        Logger.info("EcologyLog", "下载完成:" + path);
                        if (!TextUtils.isEmpty(path)) {
                            NetworkUtils.openFile(activity, path, new Bundle());
                        } else {
                            ToastUtils.showToast(activity, R.string.net_exception_tips);
                        }
                    }
                });
            }
            return;
        }

        // Ecology editions need store info: the first call loads it behind a progress dialog,
        // later calls open the page directly.
        if (AppUtils.isEcologyEdition(activity)) {
            if (!DiagnoseDataManager.getInstance().hasStoreInfo()) {
                DialogUtils.showProgressDialog(activity, activity.getString(R.string.ecology_get_store_info_loading));
                StoreInfoLoader helper = new StoreInfoLoader(activity);
                helper.load(new ActivateTaskListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        DialogUtils.dismissProgressDialog(activity);

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        if ("1".equals(type)) {
                            AppUtils.startActivity(activity, PickUpActivity.class, intent);
                        } else {
                            AppUtils.startActivity(activity, WorkOrderActivity.class, intent);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        DialogUtils.dismissProgressDialog(activity);

                        // Error 1 is a network failure; any other error asks the user to set up
                        // the store.
                        if (errorCode == 1) {
                            ToastUtils.showToast(activity, activity.getString(R.string.network));
                        } else {
                            Logger.error("EcologyLog", "门店查询信息失败");
                            final ConfirmDialog3 confirmDialog3 = new ConfirmDialog3(activity, R.string.dialog_title_default, R.string.ecology_no_store_tip, true);
                            confirmDialog3.setPositiveButton(R.string.ecology_goto_set, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StoreSettingActivity.start(activity);
                                    confirmDialog3.dismiss();
                                }
                            });
                            confirmDialog3.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog3.dismiss();
                                }
                            });
                            confirmDialog3.show();
                        }
                    }
                });
            } else {
                // Type "1" opens pick-up, anything else the work order, without store data in the
                // intent.
                if ("1".equals(type)) {
                    AppUtils.startActivity(activity, PickUpActivity.class, null);
                } else {
                    AppUtils.startActivity(activity, WorkOrderActivity.class, null);
                }
                Logger.info("EcologyLog", "已有门店，本地已经查询过门店信息:");

            }
        } else {
            // Other editions launch the partner workshop app with the login data from preferences
            // and the requested type.
            UserInfo userInfo = PreferenceStore.getInstance(activity).getObject(UserInfo.class);
            Bundle bundle = new Bundle();
            bundle.putString("X431_PACKAGE", AppUtils.getAppPackage(activity));
            bundle.putString("X431_ACTIVITY", "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity");
            bundle.putString("user_id", PreferenceStore.getInstance(activity).getString("user_id"));
            bundle.putString("user_name", userInfo.getUser_name());
            bundle.putString("user_phone", userInfo.getMobile());
            bundle.putString("token", PreferenceStore.getInstance(activity).getString("token"));
            bundle.putString("is_car", type);
            bundle.putString("version", AppUtils.getVersionName(activity));
            bundle.putInt("theme", PreferenceStore.getInstance(activity).getInt("web_theme_color", 0));
            // flags go to the launch; a successful launch on voice editions stops speech output.
            if (!StringUtils.launchApp(activity, "com.icarzoo", "com.icarzoo.pad.ui.MainActivity", bundle, flags)) {
                ToastUtils.showToast(activity, activity.getString(R.string.small_ecology_app));
            } else if (AppUtils.isVoiceEdition(activity)) {
                SpeechModel.getInstance().stopSpeech();
            }
        }
    }

    /**
     * The stored serial fills the package-id slot of startSoftDownloadWithCallback and
     * downloadFileName the soft id slot, which the observer matches events against.
     */
    public void startSoftDownloadWithProgress(final Context context, String downloadFileName, DiagnoseCallback dialogBack, boolean isShowProgressDialog) {
        String uploadSerio = PreferenceStore.getInstance(context).getString("serialNo");
        startSoftDownloadWithCallback(context, uploadSerio, downloadFileName, dialogBack, isShowProgressDialog);
    }

    /**
     * Needs a bundle with VIN_CODE; the search starts from the bound activity.
     */
    public void openVinInput(Bundle bundle) {
        clearDiagInfo();
        popDiagnoseStack();
        DiagnoseConstants.VIN_CODE = bundle.getString("VIN_CODE");
        startAutoSearchByVin(diagnoseActivity, DiagnoseConstants.VIN_CODE);
    }

    /**
     * Only exitRequested changes; no window flag is touched here.
     */
    public void setKeepScreenOn(boolean b) {
        exitRequested = b;
    }

    /**
     * Clears the previous hand-over, then opens the work order with the plate under "plate".
     */
    public void openWorkOrderByPlate(Activity activity, String plateNumber) {
        clearDiagInfo();
        vinFromApk = "";
        plateFromApk = "";
        diagTypeFromApk = "";
        reportJson = null;
        systemStatusList.clear();
        Bundle bundle = new Bundle();
        bundle.putString("plate", plateNumber);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        AppUtils.startActivity(activity, WorkOrderActivity.class, intent);
    }

    /**
     * Shows a progress dialog and starts the download of softId for the package id. The observer
     * follows only events for downloadingSoftId; at the end or on a lasting failure it clears the
     * id, sets downloadFinished, updates the dialog, tells the call's callback or, in auto flow,
     * progressCallback, and then starts the next queued download.
     */
    public void startSoftDownloadWithCallback(Context context, String softPackageId, final String softId,
                                              final DiagnoseCallback callback, boolean isCanCancel) {
        // Under 200 free space, in FileUtils' units, fails at once with -200 and moves the queue
        // on, so one full disk does not stall the remaining packages.
        if (FileUtils.getAvailableSpace() < 200L) {
            // 空间不足，直接返回失败
            if (callback != null) {
                callback.onDownloadFailed(softId, -200);
            }
            startNextQueuedDownload();
            return;
        }
        // A new download is in the manual flow until showProgressDialog or setProgressCallback
        // switches it.
        autoDiagFlag = false;
        downloadFinished = false;

        progressDialog = new DownloadProgressDialog(context) {
            @Override
            public void onSkipChoice(boolean isExit) {
                // Exit cancels through the callback, which must then be non-null; otherwise the
                // dialog reappears unless the download is already over.
                if (isExit) {
                    callback.onDownloadCanceled();
                } else {
                    if (!DiagnoseController.this.isSkipUpload()) {
                        show();
                    }
                }
            }
        };
        // A non-cancelable dialog can still be closed by the skip choice.
        if (!isCanCancel) {
            progressDialog.setCancelable(false);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Set before the download starts so the first events are not dropped.
        downloadingSoftId = softId;
        GpsHelper.getInstance(context).startDownload(softPackageId, softId, new SoftDownloadObserver() {
            @Override
            public void onDownloadStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(0);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(0);
                    }
                }
            }

            @Override
            public void onDownloadProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setProgress(progress);
                    if (callback != null) {
                        callback.onDownloadProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onInstallStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(1);
                    }
                }
            }

            @Override
            public void onInstallProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setProgress(progress);
                    if (callback != null) {
                        callback.onInstallProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onFinished(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {

                    // Set before any callback runs, so a callback that checks isSkipUpload already
                    // sees the download as over.
                    setFirstRun(DiagnoseController.this, true);
                    // 取消标识
                    setPendingTitle(DiagnoseController.this, "");
                    getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                    // Success tells other screens through the softs_added broadcast before the
                    // dialog shows state 3.
                    if (errorCode == 0) {//安装成功
                        if (getContext(DiagnoseController.this) != null) {
                            Intent intent = new Intent("softs_added");
                            getContext(DiagnoseController.this).sendBroadcast(intent);
                        }
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(3);
                        if (GDApplication.isMatcoEdition()) {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini_matco);
                        } else {
                            getSysInfoHelper(DiagnoseController.this).setProgressStyle(3);
                        }
                    } else {//安装失败
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(4);
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(2);
                    }
                    getSysInfoHelper(DiagnoseController.this).dismissSilently();

                    // 自动流程中不回调
                    if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                        // Only the manual flow hears the end here; the auto flow is told through
                        // progressCallback in the branch below.
                        callback.onDownloadFinished(pacSoftId, errorCode);
                        // an install that ended well is told as such too (the work-order page waits for it)
                        if (errorCode == 0) {
                            // The install success follows the download end with the same code,
                            // only for code 0.
                            callback.onInstallFinished(pacSoftId, errorCode);
                        }
                    } else if (isAutoDiagFlag(DiagnoseController.this) && getStatusHelper(DiagnoseController.this) != null) {
                        getStatusHelper(DiagnoseController.this).onDownloadFinished(pacSoftId, errorCode);
                    }
                    // The queue moves on after every ended download, also one not started by
                    // downloadSoftPackage; an empty queue only drops its context.
                    startNextQueuedDownload();
                }
            }

            @Override
            public void onFailed(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    // Error code 0 only updates the text and tells the callback; the id stays, so
                    // later events of the same download are still followed and the queue waits.
                    if (errorCode == 0) {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_2);
                        if (callback != null) {
                            callback.onDownloadFailed(pacSoftId, errorCode);
                        }
                        return;
                    } else {
                        // A lasting failure ends the download like onFinished does: state, dialog,
                        // id and flag, then the callback and the queue.
                        getSysInfoHelper(DiagnoseController.this).setStateByDownloadStatus(2);
                        getSysInfoHelper(DiagnoseController.this).setProgressStyle(2);
                        getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                        getSysInfoHelper(DiagnoseController.this).dismissSilently();

                        // 取消标识
                        setFirstRun(DiagnoseController.this, true);
                        setPendingTitle(DiagnoseController.this, "");
                        // 自动流程中不回调
                        if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                            callback.onDownloadFailed(pacSoftId, errorCode);
                        } else if (isAutoDiagFlag(DiagnoseController.this)
                                && getStatusHelper(DiagnoseController.this) != null) {
                            getStatusHelper(DiagnoseController.this).onDownloadFailed(pacSoftId, errorCode);

                        }
                        startNextQueuedDownload();

                    }
                }
            }
        });
    }

    /**
     * Builds the vehicle summary shown in the diagnose header. It returns early when the page
     * limit check fails. Model and year are refilled from DiagnoseInfo unless the service supplied
     * them; EOBDEVI plates are matched on plate editions. The array shape then depends on the
     * edition. With no vehicle and nobody logged in, back is pressed instead.
     */
    public void refreshVehicleInfo() {
        if (null != carInfo) {

            // checkDiagnoseLimit also shows the page-count tip when it fails.
            if (!checkDiagnoseLimit()) {
                return;
            }

            if (!modelInfoFromService || StringUtils.isEmpty(carInfo.getModel())) {
                carInfo.setModel(DiagnoseInfo.getInstance().getModel());
            }
            if (!yearInfoFromService || StringUtils.isEmpty(carInfo.getYear())) {
                carInfo.setYear(DiagnoseInfo.getInstance().getYear());
            }
            if (GDApplication.isPlateSupported() && "EOBDEVI".equalsIgnoreCase(carInfo.getPackageId())) {
                carInfo.setPlate(PlateManager.getInstance(context).matchPlate(carInfo.getPlate()));
            }
            String plateCode = carInfo.getPlate();
            // The plate is blanked when the edition hides plates, in every layout below.
            if (!AppUtils.isShowPlate()) {
                plateCode = "";
            }
            String[] carData;
            // isMatcoEdition gets six fields: plate, series, model, year with engine details, VIN
            // and formatted mileage.
            if (GDApplication.isMatcoEdition()) {
                if (StringUtils.isEmpty(carInfo.getEngine())) {
                    carInfo.setEngine("");
                }
                // Example: displacement "2.0L", cylinders "4", camshaft "DOHC" give " 2.0L 4
                // DOHC", appended after year and engine.
                String desplacement = " ";
                if (!StringUtils.isEmpty(carInfo.getDisplacement())) {
                    desplacement += carInfo.getDisplacement() + " ";
                }
                if (!StringUtils.isEmpty(carInfo.getCylinders())) {
                    desplacement += carInfo.getCylinders() + " ";
                }
                if (!StringUtils.isEmpty(carInfo.getCamshaft())) {
                    desplacement += carInfo.getCamshaft();
                }
                carData = new String[]{plateCode, carInfo.getCar_series(), carInfo.getModel(),
                        carInfo.getYear() + " " + carInfo.getEngine() + desplacement,
                        !TextUtils.isEmpty(carInfo.getVin()) ? carInfo.getVin() : "",
                        AppUtils.formatMileage(context, carInfo.getMileage(), Boolean.TRUE)};
            } else if (AppUtils.isSimpleLayout(context)) {
                // Simple layout: plate, series and a labelled VIN line, empty when there is no
                // VIN.
                carData = new String[3];
                carData[0] = plateCode;
                carData[1] = carInfo.getCar_series();
                carData[2] = "";
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[2] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            } else if (ErpUtils.isErpEnabled(context)) {
                // ERP editions show only the labelled VIN line.
                carData = new String[]{""};
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[0] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            } else if (AppUtils.isDemoVersion(context) && "DEMO".equalsIgnoreCase(diagnoseActivity.getCurrentSoftInfo().getSoftPackageid())) {
                // Demo packages on demo editions show nothing; this test reads the activity's
                // current soft info.
                carData = new String[0];
            } else {
                // Default: plate, "series model year" joined by spaces, and the labelled VIN line.
                carData = new String[]{"", "", ""};
                carData[0] = plateCode;
                carData[1] = carInfo.getCar_series() + " " + carInfo.getModel() + " " + carInfo.getYear();
                if (!TextUtils.isEmpty(carInfo.getVin())) {
                    carData[2] = diagnoseActivity.getResources().getString(R.string.vin_code) + " " + carInfo.getVin();
                }
            }

            // The activity lays out whatever array length it receives.
            diagnoseActivity.updateVehicleInfo(carData);
        } else if (!GDApplication.isLoggedIn() && diagnoseActivity != null) {
            // No vehicle and no login: the screen is left.
            diagnoseActivity.onBackPressed();
        }
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public void scanLicensePlate(Activity activity, int requestScan) {
        // 判断是否支持扫描
        if (!StringUtils.isScanSupported(activity, requestScan, 1)) {
            // isScanSupported gets the request code and 1; only its false result is handled here,
            // with a toast.
            ToastUtils
                    .showToast(activity, activity.getString(R.string.license_plate_scanapk));
        }
    }

    /**
     * Older variant that titles the dialog with series and version, e.g. "Demo" and "10.2" give
     * "Demo V10.2 ". Unlike startSoftDownloadWithCallback it checks no free space, never advances
     * the queue, reports no install success, and paints states with texts, colours and drawables.
     */
    public void startSoftDownload(Context context, String softPackageid, final String softId, String carSeries,
                                  String version, final DiagnoseCallback callback) {
        // Download starts in the manual flow, as in the other variant.
        autoDiagFlag = false;
        downloadFinished = false;
        progressDialog = new DownloadProgressDialog(context) {
            @Override
            public void onSkipChoice(boolean isExit) {
                if (isExit) {
                    callback.onDownloadCanceled();
                } else {
                    if (!DiagnoseController.this.isSkipUpload()) {
                        show();
                    }
                }
            }
        };
        final String title;
        if (!TextUtils.isEmpty(carSeries)) {
            title = carSeries + " ";
        } else {
            title = "";
        }
        String tcTitle = title;
        if (!TextUtils.isEmpty(version)) {
            tcTitle += "V" + version + " ";
        }
        // An empty series and version leave the title "".
        progressDialog.setTitleText(tcTitle);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        downloadingSoftId = softId;
        // Same id filter as the other variant: events for any other soft id are ignored.
        GpsHelper.getInstance(context).startDownload(softPackageid, softId, new SoftDownloadObserver() {
            @Override
            public void onDownloadStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_downloading);
                    }
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.downloading);
                }
            }

            @Override
            public void onDownloadProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_1);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_downloading);
                    }
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.downloading);
                    getSysInfoHelper(DiagnoseController.this).setProgress(progress);
                    if (callback != null) {
                        callback.onDownloadProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onInstallStart(String pacSoftId) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_7);
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.installing);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_installing);
                    }
                }
            }

            @Override
            public void onInstallProgress(String pacSoftId, int progress) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_7);
                    getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.installing);
                    if (!GDApplication.isMatcoEdition()) {
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_installing);
                    }
                    getSysInfoHelper(DiagnoseController.this).setProgress(progress);
                    if (callback != null) {
                        callback.onInstallProgress(pacSoftId, progress);
                    }
                }
            }

            @Override
            public void onFinished(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {

                    // downloadFinished and the cleared id are set before the dialog and callbacks
                    // are updated.
                    setFirstRun(DiagnoseController.this, true);
                    // 取消标识
                    setPendingTitle(DiagnoseController.this, "");
                    getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                    if (errorCode == 0) {//安装成功
                        if (getContext(DiagnoseController.this) != null) {
                            Intent intent = new Intent("softs_added");
                            getContext(DiagnoseController.this).sendBroadcast(intent);
                        }
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_4);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.install_success);
                        if (GDApplication.isMatcoEdition()) {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini_matco);
                        } else {
                            getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                    R.drawable.progressbar_mini);
                        }
                    } else {//安装失败
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_5);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.download_fail);
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_fail);
                    }
                    getSysInfoHelper(DiagnoseController.this).dismissSilently();

                    // 自动流程中不回调
                    if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                        callback.onDownloadFinished(pacSoftId, errorCode);
                        // 如果处于自动识别的流程
                    } else if (isAutoDiagFlag(DiagnoseController.this) && getStatusHelper(DiagnoseController.this) != null) {
                        getStatusHelper(DiagnoseController.this).onDownloadFinished(pacSoftId, errorCode);
                    }
                }
            }

            @Override
            public void onFailed(String pacSoftId, int errorCode) {
                if (pacSoftId.equals(getPendingTitle(DiagnoseController.this))) {
                    // Error code 0 only updates the text and tells the callback; the id stays
                    // followed.
                    if (errorCode == 0) {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_2);
                        if (callback != null) {
                            callback.onDownloadFailed(pacSoftId, errorCode);
                        }
                    } else {
                        getSysInfoHelper(DiagnoseController.this).setStateText(R.string.down_state_3);
                        getSysInfoHelper(DiagnoseController.this).setStateTextColor(R.color.download_fail);
                        getSysInfoHelper(DiagnoseController.this).setProgressDrawableById(
                                R.drawable.progressbar_mini_fail);
                        getSysInfoHelper(DiagnoseController.this).dismissConfirmDialog();
                        getSysInfoHelper(DiagnoseController.this).dismissSilently();

                        // 取消标识
                        setFirstRun(DiagnoseController.this, true);
                        setPendingTitle(DiagnoseController.this, "");
                        // 自动流程中不回调
                        if (!isAutoDiagFlag(DiagnoseController.this) && callback != null) {
                            callback.onDownloadFailed(pacSoftId, errorCode);
                        } else if (isAutoDiagFlag(DiagnoseController.this)
                                && getStatusHelper(DiagnoseController.this) != null) {
                            getStatusHelper(DiagnoseController.this).onDownloadFailed(pacSoftId, errorCode);

                        }
                    }

                }
            }
        });
    }

    /**
     * Completes and stores carInfo in the VIN library; see saveDiagnoseInfo.
     */
    public void saveDiagnoseRecord() {
        saveDiagnoseInfo(false);
    }

    /**
     * Passing null clears the extra data next screens would read.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Start diagnostic
     */
    public void startDiagnoseModule(Activity from, String fragmentName, Bundle softInfo) {
        // During a run another module needs confirmation and the same one brings the screen back.
        // When idle, a new module drops the vehicle, becomes diagnoseType, and DiagnoseActivity
        // opens with the soft info under "sytevex_softinfo"; the caller is kept for exit.
        Logger.info("diag", "进入诊断模块:" + fragmentName + " 当前的诊断模块:" + diagnoseType + " currentFragment:" + currentFragmentName);
        if (MainActivity.isDiagnosing() || isAutoOrImMode()) {
            Logger.info("diag", "正在诊断中...");
            // 跳转到不同的功能时,提示退出
            if (!isCurrentFragment(fragmentName)) {
                this.confirmExitDiagnose(from);
                return;
            }
        } else {
            if (!isCurrentFragment(fragmentName)) {
                this.carInfo = null;
                DiagnoseConstants.isStudyDiag = false;
                currentFragmentName = null;
                diagnoseType = fragmentName;
                Intent intent = new Intent().putExtra("sytevex_softinfo", softInfo);
                AppUtils.startActivity(from,
                        DiagnoseActivity.class, intent);
                lastActivity = from;
                return;
            }

        }
        AppUtils.startActivity(from, DiagnoseActivity.class, null);

    }

    /**
     * Exit diagnostic
     */
    public void exitDiagnose() {
        // Without a bound activity nothing happens; vehicle data is kept, only module state, the
        // extra bundle and navigation are reset.
        if (diagnoseActivity != null) {
            resetDiagnoseState();
            setBundle(null);
            MainActivity.setNavigationEnabled(false);
        }
    }

    /**
     * Completes carInfo when a diagnosis ends: missing model, diagnose model and year from
     * DiagnoseInfo, end time in seconds, the global VIN when the record has none, remote expert
     * data, and GPS. With isJudgeResetRecord the record is completed but not stored. AUTOSEARCH
     * records and a missing vehicle are left untouched.
     */
    public void saveDiagnoseInfo(boolean isJudgeResetRecord) {

        if (null == carInfo || "AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
            return;
        }
        if (StringUtils.isEmpty(carInfo.getModel())) {
            carInfo.setModel(DiagnoseInfo.getInstance().getModel());
        }
        if (StringUtils.isEmpty(carInfo.getDiag_car_mode())) {
            // The diagnose model also falls back to DiagnoseInfo's model, not a separate value.
            carInfo.setDiag_car_mode(DiagnoseInfo.getInstance().getModel());
        }
        if (StringUtils.isEmpty(carInfo.getYear())) {
            carInfo.setYear(DiagnoseInfo.getInstance().getYear());
        }

        carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);

        // A global VIN of literally "null", in any case, is not taken over.
        if (TextUtils.isEmpty(carInfo.getVin()) && !TextUtils.isEmpty(DiagnoseConstants.VIN_CODE) && !"null".equalsIgnoreCase(DiagnoseConstants.VIN_CODE)) {
            carInfo.setVin(DiagnoseConstants.VIN_CODE);
        }

        // Remote expert runs carry the expert's advice, id and name, with remote type "W".
        if (MainActivity.isRemoteTechEnabled()) {
            carInfo.setRemote_tech_advise(RemoteTechConfig.remoteTechAdvise);
            carInfo.setRemote_tech_id(RemoteTechConfig.remoteTechId);
            carInfo.setRemote_tech_name(RemoteTechConfig.remoteTechName);
            carInfo.setRemote_type("W");
        }

        /****************诊断的时候加入一些GPS信息******************/
        String[] locations = GpsLocator.getInstance(context).getLocation();
        // Location array items 0 to 3 are latitude, longitude, GPS type and address.
        carInfo.setLat(locations[0]);
		carInfo.setLon(locations[1]);
		carInfo.setGpsType(locations[2]);
		carInfo.setAddress(locations[3]);

        // Only a full save stores the vehicle in the VIN library.
        if (!isJudgeResetRecord) {
            Logger.info("XEE","---退出时诊断信息---:" + carInfo.toString());
            saveVehicleToDb();
        }
    }

    public void setCurrentFragment(String fragmentName) {
        currentFragmentName = fragmentName;
    }

    /**
     * Handles a launch from another app. VIN and plate come from the work-order or partner extras,
     * or from AlertDialogManager for "asTech" intents, which also force type "2". The hand-over
     * goes through setVinAndPlateFromApk, which may refuse and finish with code 6. The run then
     * opens the auto-code page in mode 50, 60 or 70, or the background or auto-code page in mode
     * 0.
     */
    public void handleIntent(final Intent intent) {
        diagnoseActivity.fromExternalApp = true;
        int launchType = 0;
        final String packageId = intent.hasExtra("package_id") ? intent.getStringExtra("package_id") : "";
        // The work-order key wins; otherwise the partner key is used, which may give null.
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
        // The "asTech" path replaces VIN and plate with the values parsed by AlertDialogManager.
        if (intent.hasExtra("asTech")) {
            AlertDialogManager.getInstance().parseIntent(intent);
            vinFromWorkOrder = AlertDialogManager.getInstance().getVin();
            platFromWorkOrder = AlertDialogManager.getInstance().getPlate();
            intent.putExtra("DiagnosticType", "2");
        }
        // The insurance flag must be present and true.
        this.isBusinessReport = (intent.hasExtra("isX431Insurance") && intent.getBooleanExtra("isX431Insurance", false));
        if (this.isBusinessReport) {
            this.businessType = intent.getIntExtra("BUSINESS_TYPE", 0);
            this.isManualDiag = intent.getBooleanExtra("isManual", false);
            Logger.info("jordan", "***isX431Insurance***:" + this.isBusinessReport + " BUSINESS_TYPE:" + this.businessType + " isManualDiag_x431Insurance:" + this.isManualDiag);
        }
        if (intent.hasExtra("MRDiagType")) {
            this.backgroundDone = true;
            this.mrDiagType = intent.getIntExtra("MRDiagType", 0);
            Logger.info("jordan", "***isMRDiagType***" + "MRDiagType:" + this.mrDiagType);
            // Background runs clear the stored serialNo, so a serial is chosen again.
            PreferenceStore.getInstance(this.context).putString("serialNo", "");
        }
        // A refused hand-over has already been finished with code 6.
        if (!this.setVinAndPlateFromApk(vinFromWorkOrder, platFromWorkOrder, intent.getStringExtra("DiagnosticType"), packageId)) {
            return;
        }
        final boolean backgroundDiagnose = intent.hasExtra("is_normal_background_diagnose") && intent.getBooleanExtra("is_normal_background_diagnose", false);
        this.isNeedStream = (intent.hasExtra("isNeedStream") && intent.getBooleanExtra("isNeedStream", false));
        Intent diagnoseIntent = null;
        if (this.isBusinessReport) {
            launchType = 50;
        }
        else if (this.backgroundDone) {
            // Background runs let DeviceUtil read the whole intent before the auto-code page opens
            // in mode 60.
            DeviceUtil.getInstance(this.context).applyIntent(intent);
            diagnoseIntent = this.createDiagnoseIntent(DiagnoseController.autoCodeDiagnoseClassName, 60);
            this.showIconFragment(diagnoseIntent);
            return;
        }
        else if (AlertDialogManager.getInstance().isActive()) {
            // An active AlertDialogManager session opens the auto-code page in mode 70.
            diagnoseIntent = this.createDiagnoseIntent(DiagnoseController.autoCodeDiagnoseClassName, 70);
            this.showIconFragment(diagnoseIntent);
            return;
        }
        String fragmentName;
        // A normal background run gets the background page; anything else the auto-code page.
        if (backgroundDiagnose) {
            fragmentName = DiagnoseController.AUTO_BACKGROUND_FRAGMENT;
        }
        else {
            fragmentName = DiagnoseController.autoCodeDiagnoseClassName;
        }
        this.showIconFragment(this.createDiagnoseIntent(fragmentName, launchType));
        // Type "1" moves the task to the back unless the edition stays in front, shows a floating
        // window, or runs in background mode.
        if ("1".equals(intent.getStringExtra("DiagnosticType")) && !AppUtils.staysInForeground(this.context) && !AppUtils.showsFloatingWindow(this.context) && !backgroundDiagnose) {
            this.diagnoseActivity.moveTaskToBack(true);
        }
    }

    /**
     * Back to the activity that opened the module, passing on its own previous-activity class;
     * otherwise ends when the ADAS entry is hidden, else goes to the old or new ADAS activity by
     * UI support. lastActivity must be a BaseActivity.
     */
    public void returnToPrevious() {
        if (this.lastActivity != null) {
            final Intent intent = new Intent();
            if (((BaseActivity) this.lastActivity).getLastActivityClass() != null) {
                intent.putExtra("intent_extra_key_last_activity_class", ((BaseActivity) this.lastActivity).getLastActivityClass());
            }
            navigateFromDiagnose(this.lastActivity.getClass(), intent);
            this.lastActivity = null;
        }
        else if (AppUtils.isAdasHidden(this.context) || GDApplication.isAdasEntryHidden()) {
            this.finishDiagnose();
        }
        else {
            navigateFromDiagnose((!AppUtils.usesNewAdasUi(this.context) && !AdasSupport.isNewAdasSupported()) ? ADASActivity.class : AdasActivityNew.class, null);
        }
    }

    /**
     * Prepares a run of the soft package the activity has selected. For a real package it writes
     * feature keys into StdCfg.ini by serial, edition and licences, creates carInfo, fills it,
     * registers the vehicle callback and handler, sends vehicle info and starts GPS. For
     * AUTOSEARCH it marks the start callback done and drops carInfo. Both write the make into
     * APPDATA.INI under the lib path. Needs a bound activity with current soft info.
     */
    public void initDiagInfo(final String libPath, final Handler handler, final DiagnoseStartCallback diagnoseStartCallback) {
        Logger.info("XEE","initDiagInfo vin:" + DiagnoseConstants.VIN_CODE);
        this.allowBackground = true;
        // Example: a lib path containing a DIRENTER segment on an edition with direct entry makes
        // isAutoOrImMode true.
        this.autoMode = (PathUtils.containsSegment(libPath, "DIRENTER") && GDApplication.isDirectEnterEnabled());
        this.inHistory = PathUtils.containsSegment(libPath, "HISRCD");
        CollectUploadDialog.clearSystemNames();
        // Speech listening and speaking stop at each start outside auto mode.
        if (AppUtils.isSpeechEnabled(this.context) && !this.isAutoOrImMode()) {
            SpeechParseManager.getInstance().setListening(false);
            SpeechParseManager.getInstance().setSpeaking(false);
        }
        GpsLocator.getInstance(this.diagnoseActivity).reset();
        // A running web remote session is stopped, with the text for a manual start.
        stopRemoteDiagnose(this.diagnoseActivity, true);
        String carSoftName = this.diagnoseActivity.getCurrentSoftInfo().getCarSoftName();
        final String packageId = this.diagnoseActivity.getCurrentSoftInfo().getSoftPackageid().toUpperCase(Locale.getDefault());
        final String areaID = this.diagnoseActivity.getCurrentSoftInfo().getAreaID();
        final String language = Locale.getDefault().getLanguage();
        if (language.equalsIgnoreCase("ZH") || language.equalsIgnoreCase("TW") || language.equalsIgnoreCase("HK") || language.equalsIgnoreCase("EN") || language.equalsIgnoreCase("CN")) {
            this.diagnosing = true;
        }
        else {
            this.diagnosing = false;
        }
        // District defaults to "0"; the HD auto search may overwrite it with currentMode further
        // down.
        DiagnoseConstants.CurrentDEVICE_DISTRICT = PreferenceStore.getInstance(this.context).getString("current_device_district", "0");
        if (!"AUTOSEARCH".equalsIgnoreCase(packageId)) {
            final String serialNo = PreferenceStore.getInstance(this.context).getString("serialNo");
            // Serials that support several threads get MulThd.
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
            // The programming type is read per serial, key "programmType" followed by the serial,
            // only on full editions or when none of the restriction checks apply; otherwise "0".
            if (GDApplication.isFullEdition() || (!AppUtils.isProgrammingBlocked(this.context) && !AppUtils.isFlashBlocked(this.context) && !NetworkUtils.isFullFeatureBuild() && !NetworkUtils.isBasicBuild() && !GDApplication.isProgrammingRestricted() && !NetworkUtils.isLiteBuild() && !NetworkUtils.isStarterBuild() && !CarModelChecker.isRestricted(this.context) && !NetworkUtils.isMiniBuild())) {
                programmType = PreferenceStore.getInstance(this.context).getString("programmType" + serialNo);
            }
            else {
                programmType = "0";
            }
            // Types "1" and "2" enable flashing and the network keys.
            if ("1".equals(programmType) || "2".equals(programmType)) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("OnlineFlash", "Flash", "SupWifiCfg", "SupRJ45", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "ReceiveUdpData", "OpenTcpConnectEx"), true);
            }
            // Feature-config editions: flash always on, or both flash keys written as "0" only
            // when absent, so a stored choice is kept.
            if (GDApplication.isFeatureConfigEnabled()) {
                if (AppUtils.isFlashAlwaysOn()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("OnlineFlash", "Flash"), true);
                }
                else {
                    if (!StdConfigHelper.hasConfig(this.context, "OnlineFlash")) {
                        this.saveStdCfg(this.diagnoseActivity, "OnlineFlash", "0");
                    }
                    if (!StdConfigHelper.hasConfig(this.context, "Flash")) {
                        this.saveStdCfg(this.diagnoseActivity, "Flash", "0");
                    }
                }
                if (NetworkUtils.isFcaBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("ReqRmtFile", "OLCodeLib", "HtmlText", "MultiPageComp", "FCA_NA", "FCA_EUA", "FCA_EAWEB", "SelectPINEx", "CANSR", "SupRJ45", "SupWifiCfg", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "OpenTcpConnectEx"), true);
                }
                else if (NetworkUtils.isFullFeatureBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("ReqRmtFile", "SupWifiCfg", "SupRJ45", "NotifyNotQuitCar", "ResetHardware", "GetNetWorkType", "OLCodeLib", "HtmlText", "OpenTcpConnectEx", "ReceiveUdpData", "MultiPageComp", "DataDefSel", "CommTopList", "AdasTopList", "InputStringByScanBarCode", "DtcGuard", "SQInfo", "SQDtc", "SQOLCalc", "queryInfo", "FCA_NA", "FCA_EUA", "FCA_EAWEB", "SelectPINEx","TSWEB"), true);
                }
                else if (NetworkUtils.isNetworkBuild()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SupRJ45", "SupWifiCfg", "GetNetWorkType", "NotifyNotQuitCar", "ResetHardware", "OpenTcpConnectEx"), true);
                }
                // The topology lists are on unless the build hides topology.
                if (!NetworkUtils.hidesTopology()) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), true);
                }
            }

            // A licence on the serial enables the matching SGW service key.
            if (AppUtils.hasLicense(this.context, serialNo, "Mercedes_SGW_License")) {
                this.saveStdCfg(this.diagnoseActivity, "benzSgwEuropleServiceEnable", "1");
            }
            if (AppUtils.hasLicense(this.context, serialNo, "Renault_SGW_License")) {
                this.saveStdCfg(this.diagnoseActivity, "renaultSgwEuropleServiceEnable", "1");
            }
            // When topology follows the activity, the lists follow whether the activity shows
            // topology.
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
                // SysFunSrv is removed for a normal run outside auto-code, module, TPMS and
                // service mode (or whenever isNeedStream is set), on editions not restricted and
                // for packages and apps not listed; otherwise it is enabled.
                if ((!this.isAutoCodeDiagnose() && !ModuleChecker.isActive() && !TpmsManager.isRunning() && !DeviceUtil.getInstance(this.context).isServiceMode() || this.isNeedStream)
                        && (!GDApplication.isRestrictedEdition() || GDApplication.isUnrestrictedEdition() || "X431_IMMO_FullFunction_APP".equals(apkSoftName) || "X431_IMMO_PLUS_APP".equals(apkSoftName))
                        && !"MULODO".equalsIgnoreCase(packageId) && !"X431_PRO_SE_Basicfunction_APP".equals(apkSoftName)
                        && !"X431_PRO3_LINK_Basicfunction_APP".equals(apkSoftName) && !"CRPMOT_IV_APP".equals(apkSoftName)) {
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SysFunSrv"), false);
                }
                else {
                    Logger.debug("rmk", "setStdConfigSysFunSrvEnable(true)");
                    this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("SysFunSrv"), true);
                }
                this.isNeedStream = false;
            }
            // ECUAID on the auto page or input type "1" is shown as "Other", and carInfo gets an
            // empty name.
            if ("ECUAID".equalsIgnoreCase(packageId) && (this.isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName) || "1".equalsIgnoreCase(DiagnoseConstants.DIAG_INPUT_TYPE))) {
                this.diagnoseActivity.getCurrentSoftInfo().setCarSoftName("Other");
                carSoftName = "";
            }
            // Serials starting with 98878 get topology on these editions; the full-edition step
            // below inverts it and runs last, so it wins when both apply.
            if (GDApplication.usesSerialTopology() || GDApplication.checksSerialForTopology()) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), serialNo.startsWith("98878"));
                PreferenceStore.getInstance(this.context).putBoolean("enable_show_topo_view", serialNo.startsWith("98878"));
            }
            if (GDApplication.isFullEdition()) {
                this.updateStdCfgList(this.diagnoseActivity, Arrays.asList("CommTopList", "AdasTopList"), !serialNo.startsWith("98878"));
                PreferenceStore.getInstance(this.context).putBoolean("enable_show_topo_view", !serialNo.startsWith("98878"));
            }
            // The VIN is treated as read-only from here until clearDiagInfo.
            this.vinReadonly = true;
            DiagnoseProcessInfoUtil.getInstance().startRecordProcess();
            // The caller's handler is registered for this run.
            HandlerRegistry.getInstance().register(handler);
            (this.carInfo = new VehicleInfo2()).setReport_type("X");
            // Remote report and control runs reset both dedupe values and replace the vehicle by
            // one of report type R.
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
            // Measure unit 1 means miles, anything else km.
            this.setMetric((1 == AppUtils.getMeasureUnit(this.context)) ? "miles" : "km");
            // Needs diagnoseActivity and diagHelper; the true argument also records the soft
            // version.
            this.fillReportInfo(true);
            DiagnoseInfo.getInstance().setiGetVehiclesInfoCallBack(this.vehiclesInfoCallback);
            // Vehicle info is sent right away only while the status is 0 or remote control runs.
            if (this.diagnoseActivity.getCurrentSoftInfo().getDiagnoseStatue() == 0 || MainActivity.isRemoteControl()) {
                this.sendVehicleInfo();
            }
            // Auto-code runs and the HD_DFLZSYOLZY package mark the start callback started.
            if ((this.isCurrentFragment(DiagnoseController.autoCodeDiagnoseClassName) || "HD_DFLZSYOLZY".equals(packageId)) && diagnoseStartCallback != null) {
                diagnoseStartCallback.setStarted(true);
            }
            // No GPS tracking for remote runs, demo packages or study diagnosis.
            if (!MainActivity.isRemoteReport() && !MainActivity.isRemoteControl() && !this.isDemoPackage(this.carInfo.getPackageId()) && !this.isCurrentFragment("LEARN_DIAG")) {
                GpsLocator.getInstance(this.context).start();
            }

            DiagnoseEvents diagnoseEvents;
            // Auto mode reuses the current DiagnoseEvents when one exists; otherwise the shared
            // one is reset before attaching.
            if (this.useCurrentDiagnoseEvents()) {
                diagnoseEvents = DiagnoseEvents.getCurrent();
            }
            else {
                DiagnoseEvents.getInstance(this.context).reset();
                diagnoseEvents = DiagnoseEvents.getInstance(this.context);
            }
            diagnoseEvents.attach(this.diagnoseActivity);
            // HD auto search uses the region picked before the start.
            if ("HD_AUTOSEARCH".equals(packageId) && this.isCurrentFragment(DiagnoseController.AUTO_HD_DIAGNOSE_TAG)) {
                DiagnoseConstants.CurrentDEVICE_DISTRICT = this.currentMode;
                if (diagnoseStartCallback != null) {
                    diagnoseStartCallback.setStarted(true);
                }
            }
        }
        else {
            // AUTOSEARCH has no vehicle of its own: the callback is started and finished at once,
            // and lastRequestTime marks the start for uploadDiagData.
            if (diagnoseStartCallback != null) {
                diagnoseStartCallback.setStarted(true);
                diagnoseStartCallback.onFinish();
                this.carInfo = null;
                this.lastRequestTime = System.currentTimeMillis() / 1000;
            }
        }
        Logger.error("jordan", "---CurrentDEVICE_DISTRICT--：" + DiagnoseConstants.CurrentDEVICE_DISTRICT);
        String discretToCPath = FileUtils.getRootPath();
        String path = libPath;
        // A lib path outside the root path is converted under it before the INI file is located.
        if (!TextUtils.isEmpty(libPath) && !libPath.contains(discretToCPath)) {
            path = PathUtils.convertPath(discretToCPath, libPath);
        }
        Logger.debug("rmk", "versionPath=" + path);

        String iniFileName = path + File.separator + "APPDATA.INI";
        Logger.debug("rmk","iniFileName=" + iniFileName);
        // The make written is the data helper's soft package id upper-cased, or
        // AppConfig.DEFAULT_MAKE for a blank or special package. getDiagnoseController returns
        // null without an activity, so this line needs one.
        IniFileUtils.writeValue(iniFileName, "SOFT_NAME", "MAKE", !StringUtils.isBlank(this.getDiagnoseController().getSoftPackageid()) && !DiagnoseController.getInstance().isSpecialPackage(this.getDiagnoseController().getSoftPackageid()) ? this.getDiagnoseController().getSoftPackageid().toUpperCase(Locale.getDefault()) : AppConfig.DEFAULT_MAKE);
    }

    /**
     * Writes diagMode2, read by isEntryFromVinPage; setDiagMode2 writes diagMode instead.
     */
    public void setDiagMode(final int diagMode2) {
        this.diagMode2 = diagMode2;
    }

    public void closeDiagnose() {
        diagnoseActivity.exitDiagnose();
    }

    /**
     * Clears data and state before switching to the picker.
     */
    public void openCarIconActivity() {
        this.navigateFromDiagnose(CarIconActivity.class, null);
    }

    /**
     * Takes a vehicle record sent by a remote diagnosis. The first call fixes the start time. The
     * parsed record replaces carInfo, and its serial and package become the activity's soft info.
     * Example: first call with model "A" gives isFirstEntry false (lastModel was ""); a second
     * call with "A" keeps it true.
     */
    public void loadDiagInfoFromJson(final String json) {
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis() / 1000L;
        }
        if (this.carInfo == null) {
            this.carInfo = new VehicleInfo2();
            this.lastModel = "";
            this.lastYear = "";
        }
        this.isFirstEntry = true;
        this.isRemoteDiag = true;
        // The parse result replaces carInfo rather than updating it.
        this.carInfo = this.carInfo.getDiagCarInfoFromJSon(json);
        if (this.diagnoseActivity != null && this.diagnoseActivity.getCurrentSoftInfo() != null) {
            this.diagnoseActivity.getCurrentSoftInfo().setSerialNum(this.carInfo.getSerialNo());
            this.diagnoseActivity.getCurrentSoftInfo().setSoftPackageid(this.carInfo.getPackageId());
        }
        this.carInfo.setReport_type("R");
        this.carInfo.setDiag_start_time(this.startTime);
        this.isDataLoaded = true;
        // The record's language is used only when no diagnose language is set.
        if (TextUtils.isEmpty(DiagnoseConstants.DIAGNOSE_LANGUAGE)) {
            DiagnoseConstants.DIAGNOSE_LANGUAGE = this.carInfo.getLanguage();
        }
        if (StringUtils.isEmpty(this.carInfo.getModel()) || !this.lastModel.equals(this.carInfo.getModel())) {
            this.isFirstEntry = false;
        }
        if (StringUtils.isEmpty(this.carInfo.getYear()) || !this.lastYear.equals(this.carInfo.getYear())) {
            this.isRemoteDiag = false;
        }
        // Appending "" turns a null model or year into "null" for the next comparison.
        this.lastModel = this.carInfo.getModel() + "";
        this.lastYear = this.carInfo.getYear() + "";
        if (this.statusListener != null) {
            this.statusListener.onResult(0);
        }
    }

    /**
     * Keeps an existing vehicle; only a missing one is replaced.
     */
    public void setDiagInfoIfAbsent(final VehicleInfo2 vehicleInfo2) {
        if (this.carInfo == null) {
            this.carInfo = vehicleInfo2;
        }
    }

    /**
     * Uploads IM data once per record: empty data or a record already marked uploaded is skipped.
     * The start time is lastRequestTime from the AUTOSEARCH start, the record is marked uploaded
     * before sending, and the batch goes out without system data.
     */
    public void uploadDiagData(final String packageId, final String carSeries, final String imData) {
        if (TextUtils.isEmpty(imData)) {
            return;
        }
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
        this.carInfo.setDiag_start_time(this.lastRequestTime);
        this.carInfo.setDiag_end_time(System.currentTimeMillis() / 1000L);
        this.carInfo.setUpdata(true);
        this.cloudDataList = GpsLocator.getInstance(this.diagnoseActivity).buildCloudData(this.carInfo, null);
        new CloudUploader(this.diagnoseActivity).upload(this.cloudDataList);
    }

    public void cancelRemoteDiag(final ReportItem reportItem) {
        // Chat message of type 10 to the other user of the remote report, with the cancel text as
        // content and "stop" as extra.
        final ChatMessage message = new ChatRoom(reportItem.getOtherUseID(), "", ChatConstants.RoomType.single).createMessage(10);
        message.setContent(this.diagnoseActivity.getString(com.renvenix.x431.MAX3.R.string.canlce_remotediag));
        message.putExtra("content", "stop");
        ChatManager.getInstance(this.diagnoseActivity).sendMessage(message);
        // Remote state 1 is also what stopRemoteDiagnose sets.
        this.diagnoseActivity.setRemoteState(1);
    }

    public void setCarInfoJson(JSONObject diagnoseInfo) {
        reportJson = diagnoseInfo;
    }

    /**
     * Uploads a VIN-only record (type CCC, action 1) and restores the earlier report type
     * afterwards. Skipped in study mode, without a vehicle, when already uploaded, for demo
     * packages, and while the VIN is empty.
     */
    public synchronized void uploadLearnDiagReport() {
        if (isCurrentFragment("LEARN_DIAG") || carInfo == null || carInfo.isUpdata() || isDemoPackage(carInfo.getPackageId())) {
            return;
        }
        carInfo.setDiag_end_time(System.currentTimeMillis() / 1000);
        String bakType = carInfo.getReport_type();
        carInfo.setReport_type("CCC");
        if (!StringUtils.isEmpty(carInfo.getVin())) {
            carInfo.setUpdata(true);
            // Online, the record stays marked uploaded only when mileage is known, so a later call
            // from updateMileage can send again; offline, isDataLoaded is set instead, which stops
            // submitDiagnoseData's own VIN upload.
            if (MainActivity.isOnline()) {
                if (!StringUtils.isEmpty(carInfo.getMileage())) {
                    carInfo.setUpdata(true);
                } else {
                    carInfo.setUpdata(false);
                }

            } else {
                isDataLoaded = true;
            }

            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
            // Action 1 marks the batch as the VIN-only record.
            cloudDataList.get(0).setUploadAction(1);
            new CloudUploader(diagnoseActivity).upload(cloudDataList);
        }

        // The report type is restored even when nothing was sent.
        carInfo.setReport_type(bakType);

    }

    /**
     * 返回到首界面
     */
    public void returnToMainScreen() {
        // The identity is set before the session ends so the next session starts with it.
        DiagnoseConstants.setDiagIdentity(IdentityHelper.getIdentity());
        if (DiagnoseSession.getInstance() != null) DiagnoseSession.getInstance().exitDiagnose();
        DiagnoseDataManager.getInstance().clear();
        // Marked not diagnosing before the panels switch, so entry checks elsewhere see an idle
        // state.
        MainActivity.diagnosing = false;
        resetDiagnoseState();
        // With remote assistance enabled, the panel follows its mode: online service,
        // finishDiagnose for expert mode, else web remote. The parent of diagnoseActivity must be
        // MainActivity.
        if (ModuleManager.enabled) {
            RemoteAssistHelper.getInstance().reset();
            if (RemoteAssistHelper.getInstance().getMode() == RemoteAssistHelper.MODE_ONLINE_SERVICE) {
                ((MainActivity) diagnoseActivity.getParent()).startActivityInPanel(OnlineServiceActivity.class, null);
            } else if (RemoteAssistHelper.getInstance().getMode() == RemoteAssistHelper.MODE_EXPERT) {
                finishDiagnose();
                return;
            } else {
                ((MainActivity) diagnoseActivity.getParent()).startActivityInPanel(WebRemoteActivity.class, null);
            }
        } else {
            ((MainActivity) diagnoseActivity.getParent()).startActivityInPanel(OnlineServiceActivity.class, null);
        }
    }

    public boolean isAutoCodeFromApk() {
        // diagTypeFromApk is compared with "1" and "2" as a launch-mode marker.
        return isCurrentFragment(autoCodeDiagnoseClassName) && "1".equals(diagTypeFromApk);
    }

    /**
     * Ends a caller-driven diagnosis and hands the result back. Type "2" builds the result intent
     * and returns it by business app, DeviceUtil or activity result; other types close the page
     * when needed and send the report out. Afterwards every hand-over flag is reset, so
     * setVinAndPlateFromApk accepts the next one. Without a bound activity nothing happens.
     */
    public void finishWithResult(int diagnoseResult, String reportURL) {
        Logger.info("diag_trace", "finishAcitivityForResult code:"
                + diagnoseResult + " reportURL:" + reportURL
                + " diagTypeFromApk:" + diagTypeFromApk);
        // The shared extra bundle is dropped even when no activity is bound.
        DiagnoseController.getInstance().setBundle(null);

        if (null != diagnoseActivity) {
            resetDiagnoseState();
            isDiagnoseIdle = false;
            diagnoseActivity.reportPending = false;
            // 来Apk的
            if ("2".equals(diagTypeFromApk)) {
                // Cleared first, so a second call takes the other branch.
                diagTypeFromApk = "";
                Intent backIntent = buildResultIntent(diagnoseResult, reportURL);

                // Business reports open the insurance app with the result and serials, then leave
                // the foreground one second later; a missing app only shows a toast.
                if (isBusinessReport) {
                    Bundle bundleBack = new Bundle();
                    bundleBack.putString("REPORT_TRANSFER", backIntent.getStringExtra("result"));
                    bundleBack.putInt("BUSINESS_TYPE", businessType);
                    bundleBack.putString("VCI_SERIAL_NO", vciSerialNo);
                    bundleBack.putString("DEVICE_SERIAL_NO", deviceSerialNo);
                    backIntent.putExtras(bundleBack);
                    if (!StringUtils.launchApp(diagnoseActivity, "com.eucheng.service", "com.eucheng.service.ui.StartActivity", bundleBack)) {
                        Logger.info("diag_trace", "没有安装 com.eucheng.service");
                        ToastUtils.showToast(diagnoseActivity, "X431保险服务APK未安装");
                    }

                    PurchaseDialog.show(diagnoseActivity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("diag_trace", "isX431Insurance 退出前台诊断");
                            ResolveHelper.setDiagnosing(getDiagActivity(DiagnoseController.this), false);
                        }
                    }, 1000);
                    return;
                }

                // Background runs give the result to DeviceUtil instead of finishing the activity.
                if (backgroundDone) {
                    DeviceUtil.getInstance(context).handleResult(diagnoseActivity, backIntent);

                } else {
                    // Result and finish run one second later, reading the activity again at that
                    // time.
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

                // Unless the page was entered through enterDiagnose, it is destroyed and closed in
                // a posted step.
                if (!GDApplication.enterDiagnose()) {
                    // posted: a request that ends while its page is still being created (no vehicle
                    // to tell) leaves the page once the page is made
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) diagnoseActivity.getParent()).getLocalActivityManager().destroyActivity(diagnoseActivity.getClass().getSimpleName(), true);
                            ((MainActivity) diagnoseActivity.getParent()).closeActivity(diagnoseActivity.getClass()); // home again when it was on screen
                        }
                    });
                }
                // Sends only when enabled or for type "1"; the type is cleared by that send.
                sendReportToOther(diagnoseResult, reportURL);

                PurchaseDialog.show(context);
                // The vehicle is dropped after the report went out.
                clearDiagInfo();
            }
            //退出诊断界面后，重置成false
            isBusinessReport = false;
            //退出诊断界面后，重置成null
            reportJson = null;
            backgroundDone = false;
            // the work order's hand-over and its download's end: the next request and the pages' download check start afresh
            dataReady = false;
            // downloadFinished is cleared so the next page's download check starts afresh.
            downloadFinished = false;
            dialogCallback = null;
            autoMode = false;
            // Dialogs left open by AlertDialogManager are closed.
            AlertDialogManager.getInstance().dismissAll();
        }
    }

    public boolean isDiagnosing() {
        return diagnosing;
    }

    public void setSaveEnabled(boolean enable) {
        this.allowBackground = enable;
    }

    /**
     * Compares with diagnoseType, the module tag, not with currentFragmentName; a null argument
     * gives false.
     */
    public boolean isCurrentFragment(String fragmentName) {
        return diagnoseType.equals(fragmentName);
    }

    /**
     * Runs at the end of a diagnosis. Study mode only clears data. Otherwise it picks the system
     * list, uploads the full report, a separate VIN record or a web-remote demo report, stores
     * battery data, prepares reportJson for the auto-code page or partner sending, and keeps only
     * the VIN on vehicle-info pages while clearing the rest. carInfo's package id must be
     * non-null.
     */
    public void submitDiagnoseData() {
        if (isCurrentFragment("LEARN_DIAG")) {
            clearDiagInfo();
            return;
        }
        // reportState goes back to 0 even when there is no vehicle.
        reportState = 0;
        if (null == carInfo) {
            return;
        }
        // Remote assistance gets the latest vehicle and fault data before the report is built.
        if (ModuleManager.enabled) {
            syncRemoteState();
        }
        // BMS packages in the BMS module stop here, before any upload or clearing.
        if (carInfo.getPackageId().startsWith("BMS_")) {
            if (isBmsIntercepted()) {
                return;
            }
        }

        // Location tracking stops once the diagnosis is over.
        GpsLocator.getInstance(context).reset();

        // 自动读码时可能使用已缓存的系统状态列表
        ArrayList sysList = null;
        // The cached systemStatusList replaces the live system data only on the auto-code screen,
        // and then only when diagTypeFromApk is "1", for a business report outside auto mode, or after
        // a background run with the device disconnected and idle. On that path systemStatusList
        // must not be null, because sysList.size() is read below.
        if (isCurrentFragment(autoCodeDiagnoseClassName) && ("1".equalsIgnoreCase(diagTypeFromApk) || (isBusinessReport && !isAutoOrImMode()) || (backgroundDone && !DeviceUtil.getInstance(context).isConnected() && !DeviceUtil.getInstance(context).isBusy()))) {
            // sysList aliases systemStatusList, so later changes to that list are seen here too.
            sysList = systemStatusList;
        } else {
            // Live data of the systems the diagnosis went through.
            sysList = DiagnoseProcessInfoUtil.getInstance().getArSysData();
        }
        if (StringUtils.isDebugEnabled("debug_diagnose_data")) {
            GpsLocator.saveDiagData(carInfo);
        }

        Logger.info("XEE", "sys size:" + sysList.size() + " vin:" + carInfo.getVin());
        // Reports need systems and a non-demo package, except business reports, which upload demo
        // data too.
        if (sysList.size() > 0 && (!isDemoPackage(carInfo.getPackageId()) || isBusinessReport)) {
            // Only mode 2 uploads the full report, and a background run only while DeviceUtil is
            // offline.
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
                // Example: three systems and a non-empty VIN not yet uploaded give the full report
                // plus this VIN-only record.
                carInfo.setReport_type("CCC");
                cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
                cloudDataList.get(0).setUploadAction(1);
                new CloudUploader(diagnoseActivity).upload(cloudDataList);
            }
        } else if (sysList.size() == 0 && !isDemoPackage(carInfo.getPackageId())
                && !TextUtils.isEmpty(carInfo.getVin())
                && !carInfo.isUpdata()
                &&
                !isDataLoaded)
        {
            // No systems: only the VIN-only record goes out, under the same conditions as above.
            carInfo.setReport_type("CCC");
            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, null);
            cloudDataList.get(0).setUploadAction(1);
            new CloudUploader(diagnoseActivity).upload(cloudDataList);
        } else if (sysList.size() > 0 && isDemoPackage(carInfo.getPackageId()) && "W".equalsIgnoreCase(carInfo.getRemote_type())) {
            // Demo reports are uploaded only for web remote runs, marked by remote type W.
            Logger.info("XEE", "WEB远程开始上传DEMO报告");
            cloudDataList = GpsLocator.getInstance(diagnoseActivity).buildCloudData(carInfo, sysList);
            new CloudUploader(diagnoseActivity).upload(cloudDataList);
        }
        // The status list is saved on editions that send system info.
        if (AppUtils.shouldSendSysInfo(context)) {
            sendSystemStatusList(sysList);
        }

        if (GDApplication.isDiagnoseMode()) {
            BatteryRecordStorage.save(context, carInfo, sysList, true);
        }


        // The auto-code page and partner sending get the vehicle JSON as reportJson.
        if (isCurrentFragment(autoCodeDiagnoseClassName) || PreferenceStore.getInstance(context).getBoolean("is_enable_send_report_to_icarzoo", false)) {
            reportJson = carInfo.getJSONObject(carInfo);

            // Background, offline and idle: the report goes to dialogCallback when data is
            // pending, and no diagnose_data is added.
            if (backgroundDone && !DeviceUtil.getInstance(context).isOnline() && !DeviceUtil.getInstance(context).isBusy()) {
                if (backgroundDone && DeviceUtil.getInstance(context).hasPendingData() && getBoolean() != null) {
                    getBoolean().onReportReady(reportJson);
                }
            } else {
                try {
                    // Other cases add the systems as diagnose_data.
                    reportJson.put("diagnose_data", GpsLocator.getInstance(diagnoseActivity).buildDiagnoseData(sysList));
                    Logger.info("diag_trace", "--AUTOCODE_DIAG---jsonObjectCarInfo:" + reportJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 车况相关界面需要保留车架号，其余情况清除诊断信息
        if (isVehicleInfoFragment() || VehiclesInfoFragment.class.getName().equals(currentFragmentName)
                || VehiclesInfoCheckFragment.class.getName().equals(currentFragmentName)
                || RepariRecordFragment.class.getName().equals(currentFragmentName)) {
            // Vehicle-info pages keep the VIN for the next step instead of clearing everything.
            DiagnoseConstants.VIN_CODE = carInfo.getVin();
        } else {
            clearDiagInfo();
        }

        // Caller-driven entries that found no system finish with code 101, but only while
        // downloading is set.
        if (GDApplication.enterDiagnose() && sysList.isEmpty() && isInitialized()) {
            finishWithResult(101, "未检测到系统");
        }
    }

    /**
     * Returns dialogCallback, which may be null.
     */
    public DialogCallback getBoolean() {
        return dialogCallback;
    }

    /**
     * Case-insensitive; null gives false.
     */
    public boolean isDemoPackage(String packageId) {
        return "DEMO".equalsIgnoreCase(packageId) || "MT_DEMO".equalsIgnoreCase(packageId);
    }

    public void setFlag(String flag) {
        this.currentFlag = flag;
    }

    /**
     * Also stores the VIN and plate pair in the VIN library when the record has a VIN; no-op
     * without a vehicle.
     */
    public void setPlate(String plate) {
        if (null != carInfo) {
            carInfo.setPlate(plate);
            if (!StringUtils.isEmpty(carInfo.getVin())) {
                VinValidator.getInstance(context).save(carInfo.getVin(), plate);
            }
        }
    }

    /**
     * Builds the report from the live system data and marks the first batch item with report flag
     * D; returns false when there is no vehicle, no activity or an empty batch.
     */
    public boolean uploadDemoReport() {
        if (null == carInfo || diagnoseActivity == null) {
            return false;
        }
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

    /**
     * Writes the same field as setManualModeEnabled.
     */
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
        // Each advice also moves the end time to now.
        if (null != carInfo) {
            carInfo.setRemote_tech_advise(remoteTechAdvise);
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
        // Editions supporting diagnose resolution delegate to ResolveHelper. Otherwise ids are
        // upper-cased. A single id becomes the first downloaded id of its related group, or stays
        // itself. A list keeps ids without relations first, then for each group the first
        // downloaded id, or the whole group when none is downloaded. Example: "a,b" with b related
        // to a downloaded c gives A and C joined by StringUtils.join.
        if (AppUtils.isSupportDiagnose(context)) {
            return ResolveHelper.resolveCarModel(softOrVehicleId);
        }
        // Null or empty input is returned unchanged.
        if (StringUtils.isEmpty(softOrVehicleId)) {
            return softOrVehicleId;

        }

        String upperIds = softOrVehicleId.toUpperCase();
        String result;

        // A comma means several ids.
        if (upperIds.contains(",")) {
            String[] soArray = upperIds.split(",");
            // 专用或通用关系解析出的软件包
            List<String> packageNameListOut = new ArrayList<>();
            // 没有专用通用关系的软件包
            List<String> packageNameListCommonNeed = new ArrayList<>();
            for (String itemSoftID : soArray) {
                if (StringUtils.isEmpty(itemSoftID))
                    continue;

                Logger.info("diag_trace", "----\u5f00\u59cb\u67e5\u8be2-----------:" + itemSoftID);

                // An id already produced by an earlier group is not looked up again.
                if (packageNameListOut.contains(itemSoftID)) {
                    Logger.info("diag_trace", itemSoftID
                            + "----\u5bf9\u5e94\u7684\u4e13\u7528\u901a\u7528\u5df2\u7ecf\u67e5\u8be2\u8fc7\u4e86\uff0c\u4e0d\u9700\u8981\u518d\u67e5\u8be2\u4e86 ---------");
                } else {
                    List<String> moduleNames = ResolveHelper.queryCarModels(itemSoftID);
                    // An id without relations keeps its own place at the front of the result.
                    if (moduleNames.size() == 0) {
                        Logger.info("diag_trace", itemSoftID
                                + "--\u8868\u91cc\u4e0d\u5b58\u5728\u901a\u7528\u4e13\u7528\u5173\u7cfb\u6216\u5bf9\u5e94\u503c\u4e3a\u7a7a add ---");
                        packageNameListCommonNeed.add(itemSoftID);
                    } else {
                        for (String moduleName : moduleNames) {
                            Logger.info("diag_trace", "--\u5b58\u5728\u4e13\u7528\u6216\u901a\u7528---" + itemSoftID + " ----  " + moduleName);
                        }
                        // The id joins its group after the related ones, so a related downloaded
                        // package is preferred.
                        if (!moduleNames.contains(itemSoftID)) {
                            moduleNames.add(itemSoftID);
                        }

                        String moduleName = findDownloadedSystem(context, moduleNames);
                        if (!TextUtils.isEmpty(moduleName)) {
                            if (!packageNameListOut.contains(moduleName))
                                packageNameListOut.add(moduleName);
                        } else {
                            for (String modelCom : moduleNames)
                                if (!packageNameListOut.contains(modelCom))
                                    packageNameListOut.add(modelCom);
                        }
                    }
                }
            }

            // When no id has relations, the upper-cased input is returned unchanged.
            if (packageNameListOut.size() <= 0) {
                Logger.info("diag_trace",
                        "--\u6ca1\u6709\u4e13\u7528\u548c\u901a\u7528\u8f6f\u4ef6\uff0c\u6309\u539f\u6709\u903b\u8f91\u8d70---:"
                        + upperIds);
                return upperIds;
            }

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

            // Single id: the first downloaded package of its group, related ones before itself.
            result = findDownloadedSystem(context, moduleIds);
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
        // The value is stored with a trailing ";", e.g. "0" becomes "0;"; errors are only printed.
        try {
            // Writers lock on StdCfgFile.class, the same lock updateStdCfgList takes.
            synchronized (StdCfgFile.class) {
                String filePath = AppUtils.getFilePath(context, "StdCfg.ini");
                StdCfgFile stdCfgFile = new StdCfgFile(new File(filePath));
                stdCfgFile.setValue("STD_CFG", key, value + ";");
                stdCfgFile.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity's DataHelper, null when no activity is bound.
     */
    public DataHelper getDiagnoseController() {
        if (null != diagnoseActivity) {
            return diagnoseActivity.getDataHelper();
        }
        return null;
    }

    public boolean isAutoOrImMode() {
        return autoMode;
    }

    /**
     * isUpdate true rewrites each key as "1;" after removing it; false removes the keys. The whole
     * file is saved once at the end, under the same lock as saveStdCfg.
     */
    public void updateStdCfgList(Context context, List<String> keys, boolean isUpdate) {
        try {
            synchronized (StdCfgFile.class) {
                String filePath = AppUtils.getFilePath(context, "StdCfg.ini");
                StdCfgFile stdCfgFile = new StdCfgFile(new File(filePath));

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

	/**
	 * Opens the screen numbered page. diagnoseMode is passed on as "diagnose_mode" where a
	 * bundle is built. Most cases skip the rebuild when the recorded currentFragmentName already
	 * names the target; an empty name always counts as different. Before showing a new screen they
	 * pop the diagnose stack, then record the name. An unknown page changes nothing.
	 */
	public final void navigateTo(int page, int diagnoseMode){
		// Each case sets diagnoseType; pages that show a fragment pop the stack first.
		Logger.debug(logTag,"之前的界面:" + currentFragmentName);
		switch (page) {
			case 0:// 直接进入传统诊断
				// diagnoseType is set before the check, so re-entry still marks the module.
				diagnoseType = appName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(GDApplication.getDiagFragmentName())) {
					popDiagnoseStack();
					currentFragmentName = GDApplication.getDiagFragmentName();

					Bundle tradiationBundle = new Bundle();
					tradiationBundle.putString("TRADITION_DIAG", appName);
					diagnoseActivity.showFragment(GDApplication.getDiagFragmentName(), tradiationBundle, false);
				}
				break;
			case 2:
				diagnoseType = autoDiagnoseFragmentName;
				// Example: mode 20 gives isDataStream true and isSmartVideo false.
				isDataStream = 20 == diagnoseMode;
				isSmartVideo = 30 == diagnoseMode;
				Bundle mDiagnoseExtraBundle = getExtraBundle();
				if (mDiagnoseExtraBundle != null&&mDiagnoseExtraBundle.containsKey("vehicles_list")) {// 车牌查询后进入到车型选择界面
					Logger.info("XEE","车牌查询VIN后进入车型选择界面");
					// Marks the shared extra bundle as coming from the plate scan before the check
					// page opens.
					mDiagnoseExtraBundle.putString("isScanPlateIN", "");
					popDiagnoseStack();
					currentFragmentName = VehiclesInfoCheckFragment.class.getName();
					Bundle bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(VehiclesInfoCheckFragment.class.getName(), bundle, false);
				} else {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoDiagnoseFragment.class.getName())) {
						popDiagnoseStack();
						currentFragmentName = AutoDiagnoseFragment.class.getName();
						Bundle bundle = new Bundle();
						bundle.putInt("diagnose_mode", diagnoseMode);
						// Devices matched by isPhoenixDevice get their own fragment, still
						// recorded under the AutoDiagnoseFragment name.
						if(GDApplication.isPhoenixDevice()){
							diagnoseActivity.showFragment(AutoDiagnosePhoneixFragment.class.getName(), bundle, false);
						} else {
							diagnoseActivity.showFragment(AutoDiagnoseFragment.class.getName(), bundle, false);
						}
					}
				}
				break;
			case 1:// 复位界面
				diagnoseType = carIconResetFragmentName;
				// Red-themed editions use their own reset page.
				if (AppUtils.isRedTheme(context)) {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentResetForRed.class.getName())) {
						popDiagnoseStack();
						currentFragmentName = CarIconFragmentResetForRed.class.getName();
						diagnoseActivity.openFragment(CarIconFragmentResetForRed.class.getName());
					}
				} else {
					if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentForReset.class.getName())) {
						popDiagnoseStack();
						currentFragmentName = CarIconFragmentForReset.class.getName();
						diagnoseActivity.openFragment(CarIconFragmentForReset.class.getName());
					}
				}
				break;
			case 4:// 诊断报告
				diagnoseType = historyFragmentName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(HistoryFragment.class.getName())) {
					popDiagnoseStack();
					currentFragmentName = HistoryFragment.class.getName();
					diagnoseActivity.openFragment(HistoryFragment.class.getName());
				}
				break;
			case 5:// 远程诊断
				diagnoseType = "RemoteDiag";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals("RemoteDiag")) {
					// currentFragmentName becomes "" rather than "RemoteDiag", so every visit
					// rebuilds the default page.
					currentFragmentName = "";
					popDiagnoseStack();
					diagnoseActivity.openFragment(DefaultFragment.class.getName());
				}
				break;
			case 3:
				diagnoseType = carIconOnlineClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(CarIconFragmentForBms.class.getName())) {
					popDiagnoseStack();
					currentFragmentName = CarIconFragmentForBms.class.getName();
					diagnoseActivity.openFragment(CarIconFragmentForBms.class.getName());
				}
				break;

			case 6:
				diagnoseType = autoImDiagnoseClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(autoImDiagnoseClassName)) {
					popDiagnoseStack();
					currentFragmentName = autoImDiagnoseClassName;
					Bundle bundle = new Bundle();
					bundle.putString("input_type", "7");
					bundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(autoImDiagnoseClassName, bundle, false);
				}
				break;
			case 7:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoCodeDiagnoseFragment.class.getName())) {
					popDiagnoseStack();
					Bundle bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseMode);
					// Business, background and HD-mode runs show the auto-diagnose (or HD) page
					// but keep the auto-code tag, so isCurrentFragment(autoCodeDiagnoseClassName)
					// still holds.
					if (isBusinessReport || backgroundDone || AlertDialogManager.getInstance().isHdMode()) {
						currentFragmentName = autoDiagnoseFragmentName;
						if (AlertDialogManager.getInstance().isHdMode()) {
							diagnoseActivity.showFragment(AUTO_HD_DIAGNOSE_TAG, bundle, false);
							diagnoseType = autoCodeDiagnoseClassName;
							break;
						}
						diagnoseActivity.showFragment(autoDiagnoseFragmentName, bundle, false);
						diagnoseType = autoCodeDiagnoseClassName;
					} else {
						currentFragmentName = autoCodeDiagnoseClassName;
						diagnoseActivity.showFragment(autoCodeDiagnoseClassName, bundle, false);
						diagnoseType = autoCodeDiagnoseClassName;
					}
				} else {
					// The page is kept, only the tag is restored.
					diagnoseType = autoCodeDiagnoseClassName;
				}
				break;
			case 8:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(ReportPagersFragment.class.getName())) { // 诊断报告
					popDiagnoseStack();
					currentFragmentName = ReportPagersFragment.class.getName();
					diagnoseActivity.openFragment(ReportPagersFragment.class.getName());
				}
				// The tag is set whether or not the page was rebuilt.
				diagnoseType = "REPORT_LIST_BY_VIN";
				break;
			case 9:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(inputVinClassName)) {
					popDiagnoseStack();
					currentFragmentName = inputVinClassName;
					diagnoseActivity.openFragment(inputVinClassName);
				}
				diagnoseType = inputVinClassName;
				break;
			case 10:
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(HISTORICAL_RECORDS_TAG)) {
					popDiagnoseStack();
					currentFragmentName = HISTORICAL_RECORDS_TAG;
					showCenterFragment(HistoricalRecordsFragment.class.getName(), getExtraBundle(), false);
				}
				diagnoseType = HISTORICAL_RECORDS_TAG;
				break;
			case 11:
				// Always rebuilt, under the traditional diagnosis tag.
				popDiagnoseStack();
				currentFragmentName = AIDiagnoseFragment.class.getName();
				setCurrentTag(appName);
				Bundle bundle = new Bundle();
				bundle.putInt("diagnose_mode", diagnoseMode);
				diagnoseActivity.showFragment(AIDiagnoseFragment.class.getName(), bundle, false);
				break;
			case 12://ADAS诊断
				diagnoseType = "ADAS_DIAG";
				if(TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AutoDiagnoseFragment.class.getName())){
					popDiagnoseStack();
					currentFragmentName = AutoDiagnoseFragment.class.getName();
					bundle = new Bundle();
					bundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(AutoDiagnoseFragment.class.getName(), bundle, false);
				}
				break;
			case 13://后台诊断
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AUTO_BACKGROUND_FRAGMENT)) {
					popDiagnoseStack();
					currentFragmentName = AUTO_BACKGROUND_FRAGMENT;
					Bundle modeBundle = new Bundle();
					modeBundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(currentFragmentName, modeBundle, false);
					diagnoseType = autoCodeDiagnoseClassName;
				} else {
					diagnoseType = autoCodeDiagnoseClassName;
				}
				break;
			case 14: {//TPMS
				// TPMS starts in another screen; only the tag is kept here.
				AppUtils.startTpmsDiagnose(diagnoseActivity, "TPMS");
				diagnoseType = "TPMS_DIAG";
				break;
			}
			case 15: {//SYTEVEX
				// The car serial becomes the active serial before TPMS starts.
				String carSerialNo = PreferenceStore.getInstance(diagnoseActivity).getString("carSerialNo", "");
				PreferenceStore.getInstance(diagnoseActivity).putString("serialNo", carSerialNo);

				String type = "TPMS";
				if (diagMode3 == 1) {
					type = "TPMS_HD_DAYUN";
				}
				AppUtils.startTpmsDiagnose(diagnoseActivity, type);
				diagnoseType = "SYTEVEX_DIAG";
				currentFragmentName = TpmsSoftinfoFragment.class.getName();
				break;
			}
			case 16: {
				// Version selection for the CANFD check package under the active serial.
				CarIconInfo carInfo = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						CarDownloadTask.CHECK_TYPE_CANFD);
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getName());
				softbudl.putString("carname_zh", carInfo.getLocalizedName(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "HTT_M_CHECK_DIAG";
				// The tag is stored as a decimal string, so a diagnoseMode of 16 becomes "16".
				// Cases 17 and 28 to 33 leave DIAG_INPUT_TYPE unchanged.
				DiagnoseConstants.DIAG_INPUT_TYPE = diagnoseMode + "";
				break;
			}
			case 17: {
				// Version selection for the RESETPROG package, tagged IMMO_PROG so back leaves
				// through exitToHome.
				CarIconInfo carInfo = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"RESETPROG");
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getName());
				softbudl.putString("carname_zh", carInfo.getLocalizedName(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "IMMO_PROG";
				break;
			}
			case 18: {/**ADAS演示*/
				// Input type "10" is set even when the demo cannot start.
				DiagnoseConstants.DIAG_INPUT_TYPE = "10";
				// Device type 1 uses the HD demo package.
				String serialNo = DiagmHelper.getDeviceType() == 1 ? "HD_DEMO" : "DEMO";
				CarIconInfo carInfo = AreaCodes.getInstance(context).getCarIconInfo(serialNo);
				// A missing or unsupported demo only shows a toast and leaves diagnoseType
				// unchanged.
				if (!carInfo.isDownloaded()) {
					ToastUtils.showToast(context,
							carInfo.getName()
									+ context.getString(R.string.software_not_download));
				} else {
					if (!carInfo.isAdasSupported()) {
						ToastUtils.showToast(context, R.string.not_support_adas_diagnose);
					} else {
						Bundle softbudl = new Bundle();
						softbudl.putString("versionlist", carInfo.getVersionList());
						softbudl.putString("carname", carInfo.getName());
						softbudl.putString("carname_zh", carInfo.getLocalizedName(context));
						softbudl.putString("softpackageid", carInfo.getSoftPackageId());
						softbudl.putString("areaId", carInfo.getAreaId());
						diagnoseActivity.showFragment(SelectSoftVersionFragment.class.getName(), softbudl, false);
						diagnoseActivity.setTitle(R.string.adas_demo);
						diagnoseType = "ADAS_DEMO";
					}
				}
				break;
			}

			case 19:
				diagnoseType = carIconAdasClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconAdasClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconAdasClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconAdasClassName, mBundle, false);
				}
				break;
			case 20://BMS
				diagnoseType = bmsFragmentName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(bmsFragmentName)) {
					popDiagnoseStack();
					currentFragmentName = bmsFragmentName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(bmsFragmentName, mBundle, false);
				}
				break;
			case 21:
				diagnoseType = carIconResetHdClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconResetHdClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconResetHdClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconResetHdClassName, mBundle, false);
				}
				break;
			case 22:
				diagnoseType = "ENERGY_DIAG";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals("ENERGY_DIAG")) {
					popDiagnoseStack();
					currentFragmentName = "ENERGY_DIAG";
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment("ENERGY_DIAG", mBundle, false);
				}
				break;
			case 23:
				diagnoseType = "HD_ONLINE_PROGRAM";
				// Pages 23 and 24 share one fragment and currentFragmentName, so switching between
				// them does not rebuild it; only diagnoseType differs.
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdJsonClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdJsonClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdJsonClassName, mBundle, false);
				}
				break;

			case 24:
				diagnoseType = "HD_CALIBRATION";
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdJsonClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdJsonClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdJsonClassName, mBundle, false);
				}
				break;

			case 25:
				diagnoseType = carIconHdProClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconHdProClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconHdProClassName;
					Bundle mBundle = new Bundle();
					diagnoseActivity.showFragment(carIconHdProClassName, mBundle, false);
				}
				break;

			case 26:
				diagnoseType = AUTO_HD_DIAGNOSE_TAG;
				// The mode goes to the HD auto page in its bundle.
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(AUTO_HD_DIAGNOSE_TAG)) {
					popDiagnoseStack();
					currentFragmentName = AUTO_HD_DIAGNOSE_TAG;
					Bundle modeBundle = new Bundle();
					modeBundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(currentFragmentName, modeBundle, false);
				}
				break;

			case 27:
				diagnoseType = carIconMsVinClassName;
				if (TextUtils.isEmpty(currentFragmentName) || !currentFragmentName.equals(carIconMsVinClassName)) {
					popDiagnoseStack();
					currentFragmentName = carIconMsVinClassName;
					Bundle modeBundle = new Bundle();
					modeBundle.putInt("diagnose_mode", diagnoseMode);
					diagnoseActivity.showFragment(carIconMsVinClassName, modeBundle, false);
				}
				break;

			case 28:
				// Pages 28 to 33 each open version selection for a fixed EV reset package and set
				// a tag that onDiagnoseExit sends through exitCheckTest.
				CarIconInfo carInfo = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_COMPA");
				Bundle softbudl = new Bundle();
				softbudl.putString("versionlist", carInfo.getVersionList());
				softbudl.putString("carname", carInfo.getName());
				softbudl.putString("carname_zh", carInfo.getLocalizedName(context));
				softbudl.putString("softpackageid", carInfo.getSoftPackageId());
				softbudl.putString("serialNum", carInfo.getSerialNo());
				softbudl.putString("areaId", carInfo.getAreaId());
				openSoftVersionSelect(softbudl);
				diagnoseType = "COMPA_CHECK";
				break;

			case 29:
				CarIconInfo carInfo1 = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_DCDC");
				Bundle softbudl1 = new Bundle();
				softbudl1.putString("versionlist", carInfo1.getVersionList());
				softbudl1.putString("carname", carInfo1.getName());
				softbudl1.putString("carname_zh", carInfo1.getLocalizedName(context));
				softbudl1.putString("softpackageid", carInfo1.getSoftPackageId());
				softbudl1.putString("serialNum", carInfo1.getSerialNo());
				softbudl1.putString("areaId", carInfo1.getAreaId());
				openSoftVersionSelect(softbudl1);
				diagnoseType = "DCDC_CHECK";
				break;

			case 30:
				CarIconInfo carInfo2 = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_OBC");
				Bundle softbudl2 = new Bundle();
				softbudl2.putString("versionlist", carInfo2.getVersionList());
				softbudl2.putString("carname", carInfo2.getName());
				softbudl2.putString("carname_zh", carInfo2.getLocalizedName(context));
				softbudl2.putString("softpackageid", carInfo2.getSoftPackageId());
				softbudl2.putString("serialNum", carInfo2.getSerialNo());
				softbudl2.putString("areaId", carInfo2.getAreaId());
				openSoftVersionSelect(softbudl2);
				diagnoseType = "OBC_CHECK";
				break;

			case 31:
				CarIconInfo carInfo3 = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_MHEV");
				Bundle softbudl3 = new Bundle();
				softbudl3.putString("versionlist", carInfo3.getVersionList());
				softbudl3.putString("carname", carInfo3.getName());
				softbudl3.putString("carname_zh", carInfo3.getLocalizedName(context));
				softbudl3.putString("softpackageid", carInfo3.getSoftPackageId());
				softbudl3.putString("serialNum", carInfo3.getSerialNo());
				softbudl3.putString("areaId", carInfo3.getAreaId());
				openSoftVersionSelect(softbudl3);
				diagnoseType = "TEST48V_CHECK";
				break;

			case 32:
				CarIconInfo carInfo4 = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_BCR");
				Bundle softbudl4 = new Bundle();
				softbudl4.putString("versionlist", carInfo4.getVersionList());
				softbudl4.putString("carname", carInfo4.getName());
				softbudl4.putString("carname_zh", carInfo4.getLocalizedName(context));
				softbudl4.putString("softpackageid", carInfo4.getSoftPackageId());
				softbudl4.putString("serialNum", carInfo4.getSerialNo());
				softbudl4.putString("areaId", carInfo4.getAreaId());
				openSoftVersionSelect(softbudl4);
				diagnoseType = "BCR_CHECK";
				break;

			case 33:
				CarIconInfo carInfo5 = AreaCodes.getInstance(context).getCarIconInfo(
						PreferenceStore.getInstance(context).getString("serialNo"),
						"EV_RESET_HVPO");
				Bundle softbudl5 = new Bundle();
				softbudl5.putString("versionlist", carInfo5.getVersionList());
				softbudl5.putString("carname", carInfo5.getName());
				softbudl5.putString("carname_zh", carInfo5.getLocalizedName(context));
				softbudl5.putString("softpackageid", carInfo5.getSoftPackageId());
				softbudl5.putString("serialNum", carInfo5.getSerialNo());
				softbudl5.putString("areaId", carInfo5.getAreaId());
				openSoftVersionSelect(softbudl5);
				diagnoseType = "HVPO_CHECK";
				break;

			default:
				break;
		}

	}

    /**
     * Restricted or demo devices get 161. Mode 40 swaps in the heavy-duty serial and runs the
     * network check. Auto-select editions in mode 0 bring back auto mode, offer a mode picker, or
     * go straight to HD auto search. Without a serial the user picks one first. Most deferred
     * paths return 162.
     */
    public final int launchDiagnose(Activity activity, int type, int code, int mode) {
        if (AppUtils.isRestrictedDevice(activity) || AppUtils.isDemoDevice(activity)) {
            return 161;
        }
        // Mode 40 works on the heavy-duty serial from here on.
        if (mode == 40) {
            PreferenceStore.getInstance(activity).putString("serialNo",
                    PreferenceStore.getInstance(activity).getString("heavydutySerialNo"));
            return checkNetworkAndDiagnose(activity, type, code, mode);
        }

        if (GDApplication.isAutoSelectEnabled() && mode == 0) {
            if (isAutoOrImMode()) {
                AppUtils.startActivity(activity, DiagnoseActivity.class, null);
            } else if (!GDApplication.isHeavyEdition() && !GDApplication.isLiteEdition()
                    && !AppUtils.isAltCarTypeEnabled(context)) {

                // Choice 1 keeps the requested diagnosis, choice 2 starts HD auto search (join
                // 4882, mode 41), any other choice does nothing.
                VinInputDialog.showModeDialog(activity,
                        new ModeSelectCallback() {
                            @Override
                            public void onSelected(int executeType) {
                                switch (executeType) {
                                    case 1:
                                        dispatchDiagnose(DiagnoseController.this, activity, type, code, mode);
                                        break;
                                    case 2:
                                        dispatchDiagnose(DiagnoseController.this, activity, 0, 4882, 41);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                // Example: entry setting "1" reads "diagnose_entry_1", default "0"; when it is
                // "1", carType becomes "8" and HD auto search starts.
                if (DiagnoseController.getValue(context, "1", false).equals("1")) {
                    carType = "8";
                } else if (AppUtils.isAltCarTypeEnabled(context)) {
                    carType = "6";
                } else {
                    // Neither setting: the requested diagnosis runs and HD auto search is skipped.
                    checkNetworkAndDiagnose(activity, type, code, mode);
                    return 162;
                }
                checkNetworkAndDiagnose(activity, 0, 4882, 41);
            }
            return 162;
        } else {
            // Without a serial the picker comes first, and the check runs with the chosen serial.
            if (!AppUtils.hasSerialNo(activity)) {
                requestSerialNo(activity, new SoftPickCallback() {
                    @Override
                    public void onPicked(String result) {
                        dispatchDiagnose(DiagnoseController.this, activity, type, code, mode);
                    }
                });
            } else {
                return checkNetworkAndDiagnose(activity, type, code, mode);
            }
        }

        return 162;
    }

    // 返回退出
    public void onDiagnoseExit() {
        // Decides where back leads when a module is left. Single mode finishes at once and simple
        // mode goes home or closes; otherwise special modules use their own exit, MS VIN reopens
        // its picker, and the rest follow currentFragmentName. Any exception is printed and
        // swallowed.
        MainActivity.diagnosing = false;
        Logger.debug(logTag, "OnDiagnoseExit:" + "之前的界面:" + currentFragmentName + " type:" + diagnoseType);
        // isSingleDiag: mode 1 finishes the activity without further routing.
        if (isDirectExit()) {
            exitDirectly();
            return;
        }
        // Simple mode outside auto diagnosis resets state first, then leaves.
        if (AppUtils.isSimpleMode(context) && !isCurrentFragment(autoDiagnoseFragmentName)) {
            resetDiagnoseState();
            if (isCurrentFragment("SYTEVEX_DIAG")) {
                releaseDiagnose();
            }

            if (isCurrentFragment("ADAS_DEMO")
                    || isCurrentFragment(carIconAdasClassName)) {
                returnToPrevious();
            } else {
                if (MainActivity.isHomeTabMode()) {
                    returnToMainScreen();
                } else {
                    ((MainActivity) (diagnoseActivity.getParent())).closeActivity(diagnoseActivity.getClass());
                }
            }
            return;
        }
        // The report page is detached before any routing.
        removeFragment(diagnoseActivity, ReportShowFragment.class.getName());

        try {
            if (isCurrentFragment("IMMO_PROG")) {
                exitToHome();
                return;
            } else if (isCurrentFragment("ADAS_DEMO")
                    || isCurrentFragment(carIconAdasClassName)) {
                returnToPrevious();
                return;
            } else if (isCurrentFragment(bmsFragmentName)) {
                exitBms();
                return;
            } else if (isCurrentFragment(carIconResetHdClassName)) {
                exitHdReset();
                return;
            } else if (isCurrentFragment("ENERGY_DIAG")) {
                exitEnergy();
                return;
            } else if (isCurrentFragment("HD_ONLINE_PROGRAM")
                    || isCurrentFragment("HD_CALIBRATION")) {
                exitHdOnline();
                return;
            } else if (isCurrentFragment(carIconHdProClassName)) {
                exitHdPro();
                return;
            }
            if (isCurrentFragment(carIconMsVinClassName)) {
                // Leaving the MS VIN page without tuvVinDiag returns to the reset picker;
                // msvin_mode is 1 only when tuvVinDiag was set, read before it is cleared.
                String tag = carIconMsVinClassName;
                if (carIconMsVinClassName.equals(currentFragmentName)
                        && !isTuvVinDiagEnabled()) {
                    tag = carIconResetFragmentName;
                }
                resetDiagnoseState();
                releaseDiagnose();
                Bundle bundle = new Bundle();
                int position = isTuvVinDiagEnabled() ? 1 : 0;
                setTuvVinDiag(false);
                bundle.putInt("msvin_mode", position);
                diagnoseActivity.replaceFragmentWithArgs(tag, bundle, false);
                currentFragmentName = tag;
                return;
            }
            if (isCurrentFragment("SYTEVEX_DIAG")) {
                // With the expand module set, SYTEVEX returns to the toolbox.
                if ("expand".equals(PreferenceStore.getInstance(context).getString("expand_module"))) {
                    navigateFromDiagnose(ToolBoxSoftActivity.class, null);
                    return;
                }

            } else if (isCurrentFragment("COMPA_CHECK")
                    || isCurrentFragment("DCDC_CHECK")
                    || isCurrentFragment("OBC_CHECK")
                    || isCurrentFragment("TEST48V_CHECK")
                    || isCurrentFragment("BCR_CHECK")
                    || isCurrentFragment("HVPO_CHECK")) {
                // EV check tests return to the EV reset list.
                exitCheckTest();
                return;
            }

            // No page, or the BMS page: home tab mode goes home, TPMS, SYTEVEX and ADAS finish,
            // the rest return to the picker.
            if (TextUtils.isEmpty(currentFragmentName)
                    || currentFragmentName.equals(CarIconFragmentForBms.class.getName())) {
                // 从首页进入的诊断 返回首页
                if (MainActivity.isHomeTabMode()) {
                    returnToMainScreen();
                } else if (isCurrentFragment("TPMS_DIAG")
                        || isCurrentFragment("SYTEVEX_DIAG")
                        || isCurrentFragment("ADAS_DIAG")) {
                    finishDiagnose();
                } else if (isCurrentFragment("OBD_PIN_CHECK")) {
                    ObdPinCheckView.getInstance().releaseSession();
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                } else {
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                }
            } else if (!AppUtils.isSimpleMode(context) &&
                    currentFragmentName.equals(SelectSoftVersionFragment.class.getName())) {
                // The version page ends the diagnosis for the HTT check or join type 1, else
                // returns to the picker.
                if (isCurrentFragment("HTT_M_CHECK_DIAG") || joinType == 1) {
                    finishDiagnose();
                } else
                    // 版本详情页返回 返回上一级车型界面
                    AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
            } else if ((currentFragmentName.equals(autoDiagnoseFragmentName)
                    && !AlertDialogManager.getInstance().isShowing())
                    || currentFragmentName.equals(autoImDiagnoseClassName)
                    || currentFragmentName.equals(AUTO_HD_DIAGNOSE_TAG)
                    || currentFragmentName.equals(SelectSoftVersionFragment.class.getName())
                    || isCurrentFragment("TPMS_DIAG")
                    || isCurrentFragment("SYTEVEX_DIAG")
                    || currentFragmentName.equals(TpmsSoftinfoFragment.class.getName())
                    || isNoBackgroundMode()) {
                // Leaving the auto pages disables background runs in no-background mode.
                if (isNoBackgroundMode()) {
                    allowBackground = false;
                }
                // Background runs end with code 5.
                if (backgroundDone) {
                    allowBackground = false;
                    finishWithResult(5, "");
                } else if (AppUtils.isToolEdition(context) && currentFragmentName.contains("TpmsSoftinfoFragment")) {
                    // Tool editions leave the TPMS info page for their own activity.
                    resetDiagnoseState();
                    releaseDiagnose();
                    diagnoseActivity.startAndFinish(OtherActivityForPhoenixPro.class, null);
                } else {
                    // SYTEVEX returns to its opener, passing on the opener's previous-activity
                    // class.
                    if (isCurrentFragment("SYTEVEX_DIAG") && lastActivity != null) {
                        Intent intent = new Intent();
                        if (lastActivity instanceof BaseActivity) {
                            Class clazz = ((BaseActivity) lastActivity).getLastActivityClass();
                            if (clazz != null) {
                                intent.putExtra("intent_extra_key_last_activity_class", clazz);
                            }
                            navigateFromDiagnose(lastActivity.getClass(), intent);
                            lastActivity = null;
                            return;
                        }
                    }
                    if (isTuvVinDiagEnabled())
                        setTuvVinDiag(false);
                    finishDiagnose();
                }
            } else if (currentFragmentName.equals(HistoricalRecordsFragment.class.getName())) {
                showCenterFragment(HistoricalRecordsFragment.class.getName(), getExtraBundle(), false);
            } else if (isCurrentFragment(autoCodeDiagnoseClassName)) {
                // Auto-code runs never continue in background after back.
                allowBackground = false;
                // Caller types "1", business or background with cached systems: online, type "1"
                // shows upload progress, silent background finishes with 3, others a toast;
                // offline finishes with 0.
                if (("1".equals(diagTypeFromApk) || isBusinessReport || backgroundDone)
                        && systemStatusList.size() > 0) {
                    if (NetworkUtils.isNetworkAvailable(context)) {

                        Logger.info("XEE", "车族网后台诊断结束,正在上传报告，请稍后 前台:" + DiagnoseProcessInfoUtil.getInstance().getArSysData().size()
                                + "  后台:" + systemStatusList.size());
                        if (!isBusinessReport && !backgroundDone) {
                            // 展示进度
                            sendDiagStatusBroadcast(6, 1, "上传报告中，请稍等...", -1, 100);
                        } else if (backgroundDone && DeviceUtil.getInstance(context).isSilentUpload()) {
                            finishWithResult(3, "");
                        } else {
                            ToastUtils.showToast(context, "正在上传报告，请稍后");
                        }
                    } else {
                        finishWithResult(0, "");
                    }
                } else if ("2".equals(diagTypeFromApk) && DiagnoseProcessInfoUtil.getInstance().getArSysData().size() > 0) {
                    // Type "2" with live systems: online without a dialog, only a toast; otherwise
                    // finish with 0.
                    Logger.info("devtrace", "----前台诊断结束-------");
                    if (NetworkUtils.isNetworkAvailable(context)
                            && !AlertDialogManager.getInstance().isShowing()) {
                        Logger.info("devtrace", "前台诊断结束,正在上传报告，请稍后 前台系统个数:" + DiagnoseProcessInfoUtil.getInstance().getArSysData().size()
                                + "  后台检测系统个数:" + systemStatusList.size());
                        // 前台诊断结束
                        ToastUtils.showToast(context, context.getString(com.renvenix.x431.MAX3.R.string.ecology_uploading_report_tip));
                    } else {
                        finishWithResult(0, "");
                    }
                } else {
                    RemoteReportBuilder remoteSender = getRemoteSender();
                    // A background run with reports enabled during a remote session builds the
                    // full report before finishing with 5.
                    if (backgroundDone && DeviceUtil.getInstance(context).isReportEnabled()
                            && (remoteSender != null)) {
                        // 拼装完整诊断报告
                        if (carInfo != null)
                            remoteSender.setVehicleInfo(carInfo.getJSONObject(carInfo));
                        reportJson = remoteSender.buildReport();
                    } else {
                        Logger.info("XEE", "前台诊断结束,检测不到系统信息");
                    }

                    finishWithResult(5, "");
                }
            } else if (GDApplication.isOnlineEdition()
                    && !AlertDialogManager.getInstance().isShowing()
                    && shouldBackToCarIcon()){
                // Online editions return to the picker from vehicle-info and version pages.
                AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
            } else {
                Logger.debug(logTag, "退出诊断 diagnoseType:" + diagnoseType + "--之前的界面--:" + currentFragmentName);
                // Otherwise the page stack goes back to currentFragmentName, and the traditional
                // or VIN page may also leave for the picker.
                diagnoseActivity.backToFragment(currentFragmentName, null, false);
                if (!GDApplication.isStandardEdition() && (isCurrentFragment(appName) || currentFragmentName.equals(inputVinClassName))) {
                    if (!isStayAfterExit())
                        AppUtils.switchActivity(diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First id, in list order, whose package is downloaded; "" when none is or the list is empty.
     */
    public final String findDownloadedSystem(Context context, List<String> systems) {
        for (String system : systems) {
            if (AreaCodes.getInstance(context).getCarIconInfo(system).isDownloaded()) {
                Logger.error("devtrace",system + " 已经下载--");
                return system;
            } else {
                Logger.error("devtrace",system + " 未下载--");
            }
        }
        return "";
    }

    /**
     * Progress goes to dialogCallback when set; otherwise only auto-code runs of type "2"
     * broadcast it. Example: first system 0 of 12 sets the offset, so 1/12; later numbers 1 to 11
     * show as 2 to 12.
     */
    public void sendDiagProgress(BasicSystemStatusBean statusBean) {
        // 序号从0开始时，进度补1
        if (statusBean.getCurrentNum() == 0) {
            progressOffset = 1;
        }
        if (dialogCallback != null) {
            dialogCallback.onSystemStatus(statusBean);
            dialogCallback.onProgress(statusBean.getTotleCount(), statusBean.getCurrentNum() + progressOffset);
        } else if (isAutoCodeDiagnose()) {
            Intent intent = new Intent();
            intent.putExtra("systemName",
                    statusBean.getSystemName());
            intent.putExtra("current_point", statusBean.getCurrentNum() + progressOffset);
            intent.putExtra("total_count", statusBean.getTotleCount());
            // The status extra carries the bean's isNew value.
            intent.putExtra("status", statusBean.getIsNew());
            Logger.info("devtrace", "sendDiagProgressMsgToICarzoo process:" + statusBean.getCurrentNum()
                    + " /"  + statusBean.getTotleCount());
            // Devices matched by isLiteDevice get their own action name.
            intent.setAction(AppUtils.isLiteDevice(context) ? "X431_DIAG_PROGRESS_XIAO_S" : "X431_DIAG_PROGRESS");
            diagnoseActivity.sendBroadcast(intent);// 调用sendBroadcast方法，发送一个广播
        }
    }

    /**
     * Shows the serial picker without auto-confirm.
     */
    public void requestSerialNo(Context context, SoftPickCallback callback) {
        loadSerialNo(context, false, callback);
    }

    public final void confirmAndLaunch(final Activity activity, final int type) {
        // Resets the PIN check and checks with "101"; only a real PIN leads to the plate scan.
        PinCheckHelper.getInstance(activity).reset();
        PinCheckHelper.getInstance(activity).check(
                "101", new PinCheckHelper.Callback() {
                    @Override
                    public void onResult(boolean isRealPin) {
                        if (isRealPin) {
                            scanLicensePlate(activity, type);
                        }
                    }
                });
    }

    public IGetVehiclesInfoCallBack getVehiclesInfoCallBack() {
        return vehiclesInfoCallback;
    }

    /**
     * Battery storage keeps the systems for the current vehicle; no-op without one.
     */
    public void sendSystemStatusList(ArrayList<BasicSystemStatusBean> statusBeans) {
        if (carInfo == null) return;
        BatteryRecordStorage.saveSystemStatus(context, carInfo, statusBeans);
    }

    /**
     * Shows the picker built from the car and heavy-duty serials. A pick different from the stored
     * serial replaces it, and the callback always hears the pick.
     */
    public void loadSerialNo(final Context context, final boolean autoConfirm, final SoftPickCallback callback) {
        final String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        String carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        String heavySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        new CarIconDialog(context, carSerialNo, heavySerialNo, autoConfirm) {
            @Override
            public void onSerialNoSelected(String key) {
                if (!key.equals(serialNo)) {
                    PreferenceStore.getInstance(mContext).putString("serialNo", key);
                }
                if (callback != null) {
                    callback.onPicked(key);
                }
            }

        }.show(true);
    }

    /**
     * Creates the helper once; each call attaches it to the current activity when one is bound.
     */
    public void ensureReportHelper() {
        if (reportHelper == null) {
            reportHelper = new VinInputDialog();
        }
        if (diagnoseActivity != null) {
            reportHelper.attach(diagnoseActivity);
        }
    }

    public String getReportPath() {
        return downloadingSoftId;
    }

    /**
     * The first argument becomes the broadcast's type and the second its status; point and count
     * are 0.
     */
    public void startDiagnoseStep(int status, int progress, String message) {
        sendDiagStatusBroadcast(status, progress, message, 0, 0);
    }

  public void sendRemoteMessage(String message) {
    Bundle bundle = new Bundle();
    bundle.putString("remote_message", message);
    // Message 37120 carries the text under "remote_message"; replies go to the activity's
    // messenger.
    Message msg = Message.obtain(null, 37120);
    msg.replyTo = diagnoseActivity.getReplyMessenger();
    msg.setData(bundle);
    diagnoseActivity.sendToService(msg);
  }

  /** 检查能否进入诊断并打开对应模块，返回 160 表示已处理，164 表示条件不满足 */
  public final int checkDiagnoseEntry(
      Activity activity, int entryType, int requestCode, int moduleType, boolean checkDevice) {
    // Mode 41 checks the special device; other modes need the device ready, plus module support
    // when checkDevice is set.
    boolean canEnter;
    if (checkDevice) {
      if (moduleType != 41) {
        canEnter =
            AppUtils.isDeviceReady(activity) && AppUtils.isModuleSupported(activity, moduleType);
      } else {
        canEnter = AppUtils.isSpecialDeviceReady(activity);
      }
    } else if (moduleType != 41) {
      canEnter = AppUtils.isDeviceReady(activity);
    } else {
      canEnter = AppUtils.isSpecialDeviceReady(activity);
    }

    if (canEnter) {
      // A running diagnosis reopens the auto page with the module type as mode.
      if (AppUtils.isDiagnoseRunning(activity)) {
        AppUtils.startActivity(
            activity, DiagnoseActivity.class, createDiagnoseIntent(autoDiagnoseFragmentName, moduleType));
      } else if (GDApplication.shouldReturnHome()) {
        // Editions that return home after entry open home instead.
        AppUtils.launchHome(activity, null);
      } else {
        String fragmentName;
        // Entry type 0 opens auto diagnosis, or HD auto for mode 41.
        if (entryType == 0) {
          fragmentName = moduleType == 41 ? AUTO_HD_DIAGNOSE_TAG : autoDiagnoseFragmentName;
        } else {
          if (entryType == 1) {
            // Entry type 1 starts the plate scan, behind a PIN check in mode 30.
            if (moduleType == 30) {
              confirmAndLaunch(activity, requestCode);
              return 160;
            }
            scanLicensePlate(activity, requestCode);
            return 160;
          }
          // Types other than 0, 1 and 2 open nothing but still return 160.
          if (entryType != 2) {
            return 160;
          }
          // Entry type 2 opens ADAS diagnosis.
          fragmentName = "ADAS_DIAG";
        }
        openDiagnoseModule(activity, fragmentName, moduleType);
      }
      return 160;
    }
    return 164;
  }

  /** 在中心容器中显示碎片，可选加入回退栈 */
  public void showCenterFragment(String fragmentName, Bundle bundle, boolean addToBackStack) {
    // 先 detach 同 tag 的旧实例
    Fragment existing = diagnoseActivity.getFragmentManager().findFragmentByTag(fragmentName);
    if (existing != null) {
      diagnoseActivity.getFragmentManager().beginTransaction().detach(existing).commitAllowingStateLoss();
    }

    // 创建新碎片并设置参数
    Fragment target = Fragment.instantiate(diagnoseActivity, fragmentName);
    ((BaseFragment) target).setBundle(bundle);
    // 执行碎片切换
    FragmentTransaction transaction = diagnoseActivity.getFragmentManager().beginTransaction();
    // The tag equals the class name, so the next call finds and detaches this instance; the
    // fragment must extend BaseFragment for the cast above.
    transaction.replace(R.id.layout_fragment_contanier, target, fragmentName);
    if (addToBackStack) {
      transaction.addToBackStack(fragmentName);
    }
    // Allows committing after the activity saved its state; such a change is not kept if the
    // activity is later restored.
    transaction.commitAllowingStateLoss();
  }

  /** 打开CAN分析仪碎片 */
  public void openCanAnalyzer(Bundle bundle) {
    // The stack is popped and data cleared before the analyzer page is chosen.
    popDiagnoseStack();
    clearDiagInfo();
    Class<?> targetClass;
    // The simple analyzer page is used when neither support check passes.
    if (!AppUtils.isSimpleAnalyzerSupported(context) && !AppUtils.isFullAnalyzerSupported(context)) {
      currentFragmentName = CanAnalyzerFragmentSimple.class.getName();
      targetClass = CanAnalyzerFragmentSimple.class;
    } else {
      currentFragmentName = CanAnalyzerFragment.class.getName();
      targetClass = CanAnalyzerFragment.class;
    }

    showCenterFragment(targetClass.getName(), bundle, false);
  }

  /**
   * Shows the text with code -1.
   */
  public void showMainMessage(String message) {
    diagnoseActivity.showMainMessage(message, -1);
  }

  /**
   * onVinReceived passes the VIN as licensePlate; the setting is the current plate. A progress
   * dialog shows only outside auto, silent and auto-code flows.
   */
  public void startLicensePlateSearch(Context activity, String licensePlate, SearchCallback callback) {
    boolean showProgress = !isAutoDiagnose() && !MainActivity.isSilentMode() && !isCurrentFragment(autoCodeDiagnoseClassName);
    searchAutoCode(activity, licensePlate, DiagnoseConstants.LICENSEPLATE, showProgress, 0, callback);
  }

  /** 在左侧容器中显示碎片，可选加入回退栈 */
  public void showLeftFragment(String fragmentName, Bundle bundle, boolean addToBackStack) {
    // 先 detach 同 tag 的旧实例
    Fragment existing = diagnoseActivity.getFragmentManager().findFragmentByTag(fragmentName);
    // Same steps as showCenterFragment, for the left container, which is made visible first.
    if (existing != null) {
      diagnoseActivity.getFragmentManager().beginTransaction().detach(existing).commitAllowingStateLoss();
    }

    // 创建新碎片并设置参数
    Fragment target = Fragment.instantiate(diagnoseActivity, fragmentName);
    ((BaseFragment) target).setBundle(bundle);
    diagnoseActivity.findViewById(R.id.layout_fragment_left_contanier).setVisibility(View.VISIBLE);
    // 执行碎片切换
    FragmentTransaction transaction = diagnoseActivity.getFragmentManager().beginTransaction();
    transaction.replace(R.id.layout_fragment_left_contanier, target, fragmentName);
    if (addToBackStack) {
      transaction.addToBackStack(fragmentName);
    }
    transaction.commitAllowingStateLoss();
  }

  /**
   * The stack is popped and data cleared before the report page is recorded and shown.
   */
  public void openWebRemoteReport(Bundle bundle) {
    popDiagnoseStack();
    clearDiagInfo();
    currentFragmentName = WebRemoteDiagReportFragment.class.getName();
    showCenterFragment(WebRemoteDiagReportFragment.class.getName(), bundle, false);
  }

  /**
   * Shows the text with the given error code.
   */
  public void showMainMessageWithCode(String message, int errorCode) {
    diagnoseActivity.showMainMessage(message, errorCode);
  }

  /**
   * Searches the whole value, without partial matches.
   */
  public void searchAutoCode(Context activity, String plate, String setting, boolean showProgress, int vinLength, SearchCallback callback) {
    requestAutoCode(activity, plate, setting, showProgress, vinLength, false, callback);
  }

  /** 分离指定标签的碎片 */
  public void removeFragment(Activity activity, String fragmentName) {
    // A null activity is ignored.
    if (activity == null) {
      return;
    }
    Fragment fragment = activity.getFragmentManager().findFragmentByTag(fragmentName);
    if (fragment != null) {
      activity.getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
    }
  }

  public boolean stopDiagnose() {
    if (diagnoseActivity != null) {
      // isFinishing is cleared and the shared DiagnoseEvents stopped; false when no activity is
      // bound.
      isFinishing = false;
      DiagnoseEvents.getInstance().stop(diagnoseActivity);
      return true;
    }
    return false;
  }

  /** 发送车辆信息 */
  public void sendVehicleInfo() {
    // No vehicle or AUTOSEARCH: nothing to send.
    if (carInfo == null) {
      return;
    }
    if ("AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
      return;
    }
    JSONObject jsonObj = carInfo.getJSONObject(carInfo);
    String info = JsonUtils.specialRemoteVehicleInfoJsonUser(jsonObj);

    // An unchanged JSON is skipped, so calls after each field update only send changes.
    if (info.equals(lastVehicleInfoJson)) {
      return;
    }
    // The dedupe value is updated even when neither branch below sends.
    lastVehicleInfoJson = info;
    // 远程模式下通过缓存发送，否则在诊断状态为 0 时通过消息发送
    if (MainActivity.isWebRemoteDiag()) {
      // Web remote stores the JSON in the cache.
      CacheManager.getInstance().save(info);
    } else if (getDiagnoseController().getDiagnoseStatue() == 0) {
      // Message 101 carries the JSON to the service, only while the status is 0; it needs a bound
      // activity.
      Bundle bundle = new Bundle();
      bundle.putString("vehicle_info", info);
      Message msg = Message.obtain(null, 101);
      msg.replyTo = diagnoseActivity.getReplyMessenger();
      msg.setData(bundle);
      diagnoseActivity.sendToService(msg);
    }
  }

  public void requestAutoCode(Context activity, String plate, String setting, boolean showProgress, int vinLength, boolean allowPartial, SearchCallback callback) {
    // Only one search dialog exists; the previous one is closed first.
    if (diagnoseFlow != null) {
      diagnoseFlow.dismiss();
    }
    diagnoseFlow = new DiagnoseFlowState(activity, false, activity.getResources().getString(R.string.common_title_tips), activity.getString(R.string.identify_now), false);
    diagnoseFlow.setCanceledOnTouchOutside(false);
    diagnoseFlow.setCancelable(false);
    if (showProgress) {
      diagnoseFlow.show();
    }
    // Both service flags reset, so only this search's answer decides whether model and year count
    // as from the service.
    modelInfoFromService = false;
    yearInfoFromService = false;

    if (AppUtils.isLogEnabled(context)) {
      DebugLog.log("OLV", "startAutoCodeSearch VIN: " + plate);
    }

    CarModelSearcher autoSearcher = new CarModelSearcher(activity);
    autoSearcher.search(plate, "", setting, vinLength, allowPartial, new ActivateTaskListener() {

      @Override
      public void onFailure(int errorCode) {
        // The auto-code flow of type "2" has no dialog to close. The callback must be non-null.
        if (!DiagnoseController.this.isAutoCodeDiagnose()) {
          DiagnoseController.getDtcHelper(DiagnoseController.this).dismiss();
        }
        callback.onFailed();
      }

      @Override
      public void onSuccess(Bundle data) {
        if (!DiagnoseController.this.isAutoCodeDiagnose()) {
          DiagnoseController.getDtcHelper(DiagnoseController.this).dismiss();
        }

        // A returned model or year marks that value as from the service, which keeps vehicle
        // callbacks from overwriting it.
        if (!StringUtils.isEmpty(data.getString("market_car_model"))) {
          DiagnoseController.setModelFromService(DiagnoseController.this, true);
          Logger.info("ivo", "力洋已经返回车型:" + data.getString("market_car_model"));
        }

        if (!StringUtils.isEmpty(data.getString("year"))) {
          DiagnoseController.setYearFromService(DiagnoseController.this, true);
          Logger.info("ivo", "力洋已经返回年款:" + data.getString("year"));
        }

        callback.onSuccess(data);
      }
    });
  }

  /** 分离所有已添加的碎片 */
  public final void detachAllFragments() {
    // Tags not found are skipped.
    for (String tag : fragmentHistory) {
      Fragment fragment = diagnoseActivity.getFragmentManager().findFragmentByTag(tag);
      if (fragment != null) {
        diagnoseActivity.getFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
      }
    }
  }

  /**
   * Clears vehicle and module state, then calls VinInputDialog.show with the activity and false.
   */
  public void finishDiagnose() {
    clearDiagInfo();
    resetDiagnoseState();
    VinInputDialog.show(diagnoseActivity, false);
  }

  public void sendReportToOther(int version, String urlPath) {
    // Sending requires the preference or a diagnostic type of "1". Clearing diagTypeFromApk means a "1"
    // triggers only one send.
    if (PreferenceStore.getInstance(context).getBoolean("is_enable_send_report_to_icarzoo", false)
        || "1".equalsIgnoreCase(diagTypeFromApk)) {
      // version is the result code passed to buildResultIntent.
      diagTypeFromApk = "";
      Intent args = buildResultIntent(version, urlPath);

      String action;
      // Platforms matched by isXiaoSPlatform always get a broadcast, even for business reports;
      // elsewhere business reports open the insurance app's report page and send no broadcast.
      if (AppUtils.isXiaoSPlatform(context)) {
        action = "X431_REPORT_INFO_FOR_XIAO_S";
      } else if (isBusinessReport) {
        Bundle bundle = new Bundle();
        bundle.putString("REPORT_TRANSFER", args.getStringExtra("result"));
        bundle.putInt("BUSINESS_TYPE", businessType);
        boolean launchStatus =
            StringUtils.launchApp(
                diagnoseActivity,
                "com.eucheng.service",
                "com.eucheng.service.ui.ReportDetailActivity",
                bundle);
        if (!launchStatus) {
          Logger.info("tomas", "没有安装 com.eucheng.service");
          ToastUtils.showToast(diagnoseActivity, "X431保险服务APK未安装");
        }
        return;
      } else {
        action = "X431_REPORT_INFO_FOR_ICARZOO";
      }
      args.setAction(action);
      diagnoseActivity.sendBroadcast(args);
      Logger.info("tomas", "sendReportToOther code:" + version + " reportURL:" + urlPath);
    }
  }

  /**
   * Opens the module in diagnose mode 0.
   */
  public void startDiagnose(Activity activity, String fragmentName) {
    openDiagnoseModule(activity, fragmentName, 0);
  }

  public void openSoftVersionSelect(Bundle bundle) {
    // joinType comes from the bundle, -1 when absent; clearDiagInfo below leaves it alone.
    joinType = bundle != null && bundle.containsKey("joinType") ? bundle.getInt("joinType") : -1;
    popDiagnoseStack();
    clearDiagInfo();
    currentFragmentName = SelectSoftVersionFragment.class.getName();
    showCenterFragment(SelectSoftVersionFragment.class.getName(), bundle, false);
  }

  public void sendSystemFaultInfo(ArrayList<BasicSystemStatusBean> systemStatusList) {
    if (carInfo == null) {
      return;
    }
    // No vehicle or AUTOSEARCH: nothing to send.
    if ("AUTOSEARCH".equalsIgnoreCase(carInfo.getPackageId())) {
      return;
    }

    // Only web remote runs store fault data, in the cache.
    if (MainActivity.isWebRemoteDiag()) {
      JSONObject object = new JSONObject();
      try {
        // A null list means the live system data.
        object.put("diagnose_data", systemStatusList == null ? GpsLocator.getInstance(diagnoseActivity).toJson(DiagnoseProcessInfoUtil.getInstance().getArSysData()) : GpsLocator.getInstance(diagnoseActivity).toJson(systemStatusList));
      } catch (JSONException e) {
        e.printStackTrace();
      }

      String diagnoseData = JsonUtils.specialWebRemoteSyestemFaultCodeJsonUser(object);
      // An unchanged JSON is not stored again.
      if (diagnoseData.equals(lastFaultInfoJson)) {
        return;
      }

      lastFaultInfoJson = diagnoseData;
      CacheManager.getInstance().save(diagnoseData);
    }
  }

    public void startCarSession(String packageId, String carSeries) {
        // Starts a new recording for the package: system data cleared, GPS started, carInfo
        // created when absent, type CCC.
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
        // Series: carSeries when given, else the package's soft name, else the package id itself.
        if (!StringUtils.isEmpty(carSeries)
                || !TextUtils.isEmpty(carSeries = AreaCodes.getInstance(this.diagnoseActivity).getSoftwareName(this.diagnoseActivity, packageId))) {
            seriesName = carSeries;
        }
        // ECUAID gets an empty series.
        if ("ECUAID".equals(seriesName)) seriesName = "";
        this.carInfo.setCar_series(seriesName);

        // Report info is filled without the soft version, then the VIN-only upload is tried.
        fillReportInfo(false);
        uploadLearnDiagReport();
    }

    /**
     * Lets the next page's download check start afresh.
     */
    public void clearDownloadFinished() {
        downloadFinished = false;
    }

    public void fillVehicleInfo(Bundle vehicleData) {
        // No vehicle or AUTOSEARCH: the lookup is not used.
        if (this.carInfo == null || "AUTOSEARCH".equalsIgnoreCase(this.carInfo.getPackageId())) return;

        // A lookup with several vehicles is not used and clears both match flags.
        if (vehicleData.containsKey("vehicles_list") && vehicleData.getParcelableArrayList("vehicles_list").size() > 1) {
            isRemoteDiag = false;
            isFirstEntry = false;
            Logger.error("dev_a", "--非智能诊断下，VIN查询获取到多车型选择信息，不采用");
            return;
        }

        // Model, diagnose model and year fall back to DiagnoseInfo when missing; the fields after
        // them are copied as given, even when null.
        carInfo.setModel(TextUtils.isEmpty(vehicleData.getString("market_car_model")) ? DiagnoseInfo.getInstance().getModel() : vehicleData.getString("market_car_model"));
        carInfo.setDiag_car_mode(TextUtils.isEmpty(vehicleData.getString("diag_car_model")) ? DiagnoseInfo.getInstance().getModel() : vehicleData.getString("diag_car_model"));
        carInfo.setYear(TextUtils.isEmpty(vehicleData.getString("year")) ? DiagnoseInfo.getInstance().getYear() : vehicleData.getString("year"));
        carInfo.setDisplacement(vehicleData.getString("displacement"));
        carInfo.setTransmission(vehicleData.getString("gearBox"));
        carInfo.setEngine(vehicleData.getString("engine"));
        carInfo.setCylinders(vehicleData.getString("cylinders"));
        carInfo.setCamshaft(vehicleData.getString("camshaft"));
        // Series is replaced only when empty or for a special package.
        if (TextUtils.isEmpty(carInfo.getCar_series()) || isSpecialPackage(carInfo.getPackageId())) {
            carInfo.setCar_series(vehicleData.getString("carBrand"));
        }

        // The lookup's plate is taken only when no plate is set, outside demo packages and study
        // mode.
        if (StringUtils.isEmpty(DiagnoseConstants.LICENSEPLATE) && !isDemoPackage(carInfo.getPackageId()) && !DiagnoseConstants.isStudyDiag) {
            DiagnoseConstants.LICENSEPLATE = vehicleData.getString("plate");
        }
        carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);

        carInfo.setCarVender(vehicleData.getString("carVender"));

        GpsLocator locationInfo = GpsLocator.getInstance(this.context);
        String[] gpsArr = locationInfo.getLocation();
        carInfo.setLat(gpsArr[0]);
        carInfo.setLon(gpsArr[1]);
        carInfo.setGpsType(gpsArr[2]);
        carInfo.setAddress(gpsArr[3]);

        // Header refresh, then the vehicle info is sent while the status is 0 or during smart
        // diagnosis; needs a bound activity.
        updateCarInfoDisplay();
        if (this.diagnoseActivity.getDiagnoseContext().getDiagnoseStatue() == 0) {
            sendVehicleInfo();
        } else if (MainActivity.isSmartDiagnose()) {
            sendVehicleInfo();
        }
    }

    /**
     * Clears data and state, then switches from DiagnoseActivity to the target with the extras.
     */
    public void navigateFromDiagnose(Class<?> targetClass, Intent extras) {
        clearDiagInfo();
        resetDiagnoseState();
        AppUtils.switchActivity(this.diagnoseActivity, DiagnoseActivity.class, targetClass, extras);
    }

    public final void fillReportInfo(boolean withSoftVersion) {
        // The global VIN is copied first; carInfo, diagnoseActivity and diagHelper must all be
        // set.
        this.carInfo.setVin(DiagnoseConstants.VIN_CODE);
        boolean vinEmpty = StringUtils.isEmpty(DiagnoseConstants.VIN_CODE);
        String hardwareInfo = "";
        // With a non-demo VIN, the stored VIN record is merged.
        if (!vinEmpty && !isDemoPackage(this.carInfo.getPackageId())) {
            applyVinRecord(DiagnoseConstants.VIN_CODE);
        } else {
            DiagnoseConstants.RECORD_AutoEntranceID = "";
            // Without VIN on the auto-code page with car records enabled, the current record
            // supplies model, year and plate and sets both match flags.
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
        this.carInfo.setApkVersion(AppUtils.getVersionName(this.diagnoseActivity));
        this.carInfo.setCountry(DiagnoseConstants.DIAGNOSE_LANGUAGE);
        this.carInfo.setSerialNo(PreferenceStore.getInstance(this.diagnoseActivity).getString("serialNo"));
        this.carInfo.setBin_ver(this.diagnoseActivity.getDiagnoseContext().getBinVersion());
        // Start time becomes now on every call.
        this.carInfo.setDiag_start_time(System.currentTimeMillis() / 1000L);
        this.carInfo.setLanguage(LocaleUtils.getLanguage());
        if (withSoftVersion) {
            this.carInfo.setSoftVersion(this.diagnoseActivity.getDiagnoseContext().getSoftVersion());
        }
        // The plate photo URL is read with the plate text as key.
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
        DpuHardwareInfo dpuInfo = ConfigManager.getInstance().getHardwareInfo(this.carInfo.getSerialNo(), FileUtils.getRootPath());
        // Without hardware info the field gets "".
        String dpuHardware = dpuInfo != null ? dpuInfo.getHardwareInfo() : hardwareInfo;
        this.carInfo.setDPUHardwareInfo(dpuHardware);
    }

    public void bindActivity(DiagnoseActivity activity) {
        this.diagnoseActivity = activity;
        this.context = activity;
        this.diagHelper = PreferenceStore.getInstance(activity);
        // fragmentHistory is rebuilt on every bind, so tags do not pile up across activities.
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
        fragmentHistory.add(IMReadinessFragment.class.getName());
        fragmentHistory.add(bmsFragmentName);
        fragmentHistory.add(carIconResetHdClassName);
        fragmentHistory.add(carIconHdJsonClassName);
        fragmentHistory.add(carIconMsVinClassName);
    }

    public void updateVinLibrary(VinSearchResult vinResult, String softId) {
        // Needs a result with at least one soft and a VIN; the global VIN is set even when no soft
        // matches.
        if (vinResult != null && vinResult.getAutoSearchSoftInfoArrayList().size() > 0 && !StringUtils.isEmpty(vinResult.getVin())) {
            DiagnoseConstants.VIN_CODE = vinResult.getVin();
            for (SoftInfo softInfo : vinResult.getAutoSearchSoftInfoArrayList()) {
                // Only the first soft whose id equals softId is saved, with its model and year.
                if (softInfo.getSoftID().equals(softId)) {
                    VehicleInfoBean vehicleInfoBean = new VehicleInfoBean();
                    vehicleInfoBean.setVin(vinResult.getVin());
                    vehicleInfoBean.setPackage_id(softId);
                    vehicleInfoBean.setModel(softInfo.getModel());
                    vehicleInfoBean.setYear(softInfo.getYear());
                    Logger.info("XEE", "车辆信息界面更新VIN库：" + DiagnoseConstants.VIN_CODE + " packageid:" + softId + "  model" + softInfo.getModel() + "  year" + softInfo.getYear());
                    VinValidator.getInstance(this.context).saveVehicle(vehicleInfoBean);
                    return;
                }
            }
        }
    }

    /**
     * Goes back to the EV reset list after clearing data.
     */
    public void openEnergyResetCars() {
        Logger.debug("dev_b", "exitEVResetCars enter.");
        navigateFromDiagnose(NewEnergyActivity.class, null);
    }

    /**
     * Merges the stored VIN record into carInfo and the DiagnoseConstants statics, only fields the
     * record has. A model sets isFirstEntry and a year isRemoteDiag. When no plate is set, the
     * record's plate is used, blanked for demo packages unless canSwitch; otherwise the current
     * plate stays.
     */
    public final void applyVinRecord(String vin) {
        // forceRefresh is passed to the lookup as is.
        VehicleInfoBean vehicleInfoBean = VinValidator.getInstance(this.context).findByVin(vin, true, forceRefresh);
        if (vehicleInfoBean != null) {
            if (!StringUtils.isEmpty(vehicleInfoBean.getModel())) {
                this.carInfo.setModel(vehicleInfoBean.getModel());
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
                // ECUAID on the auto page, or input type "1", shows the stored brand as soft name.
                if (this.diagnoseActivity != null && this.diagnoseActivity.getDiagnoseContext() != null
                        && "ECUAID".equalsIgnoreCase(this.carInfo.getPackageId())) {
                    boolean autoDiagnoseShown = isCurrentFragment(autoDiagnoseFragmentName);
                    if (autoDiagnoseShown || "1".equalsIgnoreCase(DiagnoseConstants.DIAG_INPUT_TYPE)) {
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

            // The record's plate is only taken when no plate is set globally.
            if (StringUtils.isEmpty(DiagnoseConstants.LICENSEPLATE)) {
                boolean panel = isDemoPackage(this.carInfo.getPackageId());
                if (panel && !isPlateNotRequired()) {
                    vehicleInfoBean.setPlate("");
                }

                DiagnoseConstants.LICENSEPLATE = vehicleInfoBean.getPlate();
                this.carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);
                return;
            }
        }
        // No record, or a plate already set: the global plate is applied.
        this.carInfo.setPlate(DiagnoseConstants.LICENSEPLATE);
    }

    /**
     * The selection goes into the activity's intent under "select_version".
     */
    public void setSelectVersion(Bundle selectVersionInfo) {
        if (this.diagnoseActivity != null) {
            Intent intent = this.diagnoseActivity.getIntent();
            intent.putExtra("select_version", selectVersionInfo);
        }
    }

    /**
     * Records the current diagnose path on the vehicle.
     */
    public void setDiagnosisPath() {
        if (this.carInfo != null) {
            this.carInfo.setDiagnosis_path(DiagnoseConstants.DIAGNOSE_CURRENT_PATH);
        }
    }

    public void openCarIconScreen() {
        navigateFromDiagnose(CarIconActivity.class, null);
    }

    /**
     * Copies the vehicle's identity fields into a VehicleInfoBean and saves it in the VIN library;
     * no-op without a vehicle.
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

    /**
     * Sets diagnoseType only; currentFragmentName is left unchanged.
     */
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
     * Pages on which submitDiagnoseData keeps the VIN and isStayAfterExit holds.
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
     * Returns canSwitch.
     */
    public boolean isPlateNotRequired() {
        return canSwitch;
    }

    /**
     * Only the vinReadonly field is set.
     */
    public void setVinReadonly(boolean readonly) {
        vinReadonly = readonly;
    }

    public void setReportCustomer(String customer) {
        if (this.carInfo != null) {
            this.carInfo.setReport_customer(customer);
        }
    }

    /**
     * Picks where leaving IMMO programming goes: home on home-exit devices or modes, restricted
     * tool editions without expand module, or when IMMO_PROG_EXIT is "HOME"; then the toolbox with
     * expand module; the immobiliser screen on IMMO devices; the opener activity; else the tools
     * screen.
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
            if (((BaseActivity) lastActivity).getLastActivityClass() != null) {
                intent.putExtra("intent_extra_key_last_activity_class", ((BaseActivity) lastActivity).getLastActivityClass());
            }
            navigateFromDiagnose(lastActivity.getClass(), intent);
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

    /**
     * Writes diagMode, not diagMode2.
     */
    public void setDiagMode2(int mode) {
        this.diagMode = mode;
    }

    public void setReportRemark(String remark) {
        if (this.carInfo != null) {
            this.carInfo.setReport_remark(remark);
        }
    }

    /**
     * Clears data without resetting module state, then switches to the picker.
     */
    public void openCarIconFromDiag() {
        clearDiagInfo();
        AppUtils.switchActivity(this.diagnoseActivity, DiagnoseActivity.class, CarIconActivity.class, null);
    }

    public boolean isAutoDiagnose() {
        return autoDiagnose;
    }

    /**
     * The setAutoDiagnoseState call repeats both writes.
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
     * In a remote session the activity is marked to exit remote and the cancel message is sent; in
     * smart diagnosis the activity switches to mode 4.
     */
    public void handleBack() {
        if (MainActivity.isInRemoteSession()) {
            this.diagnoseActivity.setExitRemote(true);
            cancelRemoteDiag(this.diagnoseActivity.getRemoteSession());
        } else if (MainActivity.isSmartDiagnose()) {
            this.diagnoseActivity.switchMode(4);
        }
    }

    /**
     * Returns downloading.
     */
    public boolean isInitialized() {
        return downloading;
    }

    public void setAutoDiagnoseState(boolean autoDiagnose, boolean flag) {
        // A true flag leaves the global DiagnoseConstants value alone.
        if (!flag) DiagnoseConstants.isAutoDiagnose = autoDiagnose;
        this.autoDiagnose = autoDiagnose;
    }

    public void setServiceFee(String fee) {
        if (this.carInfo != null) {
            this.carInfo.setService_fee(fee);
        }
    }

    /**
     * Mode 1, which onDiagnoseExit treats as a single diagnosis.
     */
    public boolean isSingleDiag(){
        return diagMode == 1;
    }

    /**
     * Extras read back by showIconFragment.
     */
    public Intent createDiagnoseIntent(String diagnoseType, int diagnoseMode) {
        Intent intent = new Intent();
        intent.putExtra("diagnose_flag", diagnoseType);
        intent.putExtra("diagnose_mode", diagnoseMode);
        return intent;
    }

    /**
     * Page limit: 3 in portrait, 2 on small screens; in landscape 7 while diagnosing, else 6.
     * Example: landscape, diagnosing, 7 pages gives false with a tip; 6 pages gives true. Without
     * an activity, false.
     */
    public boolean checkDiagnoseLimit() {
        int maxLimit = 3;
        if (GDApplication.isSmallScreen()) {
            maxLimit = 2;
        }
        int limit = maxLimit;
        if(diagnoseActivity == null) {
            return false;
        }
        boolean isLandscape = diagnoseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(isLandscape){
            limit = diagnosing ? 7 : 6;
        }
        int currentSize = diagnoseActivity.getFragmentCount();
        if (currentSize < limit) {
            return true;
        }
        diagnoseActivity.showMaxCountTip();
        return false;
    }

    public void setResultCode(int code){
        resultCode = code;
    }

    /**
     * Same field as setReportPending.
     */
    public void setManualModeEnabled(boolean enabled) {
        diagRunning = enabled;
    }

    public boolean isManualModeEnabled(){
        return diagRunning;
    }

    /**
     * 获取引擎信息
     *
     * @return
     */
    public String getEngineInfo() {
        // Example: engine "X1", displacement "2.0", cylinders "4", no camshaft give "X1 2.0 4 "
        // with a trailing space; "" without a vehicle.
        if (carInfo == null) {
            return "";
        }
        String engine = "";

        if (!StringUtils.isEmpty(carInfo.getEngine())) {
            engine += (carInfo.getEngine() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getDisplacement())) {
            engine += (carInfo.getDisplacement() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getCylinders())) {
            engine += (carInfo.getCylinders() + " ");
        }

        if (!StringUtils.isEmpty(carInfo.getCamshaft())) {
            engine += carInfo.getCamshaft();
        }
        return engine;
    }

    /**
     * History path entry (HISRCD) combined with diagMode2 1.
     */
    public boolean isEntryFromVinPage(){
        return inHistory && diagMode2 == 1;
    }

    public boolean isReportOnly(){
        return isBusinessReport;
    }

    public boolean isFullScanEnabled(){
        return fullScanEnabled;
    }

    public void setTuvVinDiag(boolean isTuvVinDiag) {
        // isTuvVinDiagEnabled returns this flag.
        this.tuvVinDiag = isTuvVinDiag;
        Logger.debug(logTag, "setTuvVinDiag=", isTuvVinDiag);
    }

    public boolean isAutoCodeDiagnose() {
        // diagTypeFromApk holds the diagnosticType argument of setVinAndPlateFromApk, so this matches
        // a diagnosticType of "2".
        return isCurrentFragment(autoCodeDiagnoseClassName) && "2".equals(diagTypeFromApk);
    }

    public boolean isTuvVinDiagEnabled(){
        return tuvVinDiag;
    }

    public void setStatusListener(DiagnoseController.StatusListener listener) {
        this.statusListener = listener;
    }

    public  List<DiagnoseMenuItem> getMenuItems(){
        return childs;
    }

    /**
     * Remote report item of the activity, null when no activity is bound.
     */
    public ReportItem getDiagnoseSession(){
        if(diagnoseActivity != null) {
            return diagnoseActivity.getRemoteDiagInfo();
        }
        return null;
    }

    public int getDiagnoseMode(){
        return diagMode;
    }

    /**
     * Returns allowBackground.
     */
    public boolean isAllowBackground(){
        return allowBackground;
    }

    /** The vehicle of the running diagnosis, null before one is picked. */
    public VehicleInfo2 getVehicleInfo() {
        // Null between sessions and after clearDiagInfo.
        return carInfo;
    }

    /**
     * plate goes to sysId, sys_vin to lastDiagPath and vin to pendingVin.
     */
    public void setVehicleInfo(String plate, String vin, String sys_vin) {
        this.sysId = plate;
        this.lastDiagPath = sys_vin;
        this.pendingVin = vin;
    }

    public void setSoftwareList(List<DataItem> dataList){
        softwareList = dataList;
    }

    /**
     * Case-insensitive id match; false when no list is set.
     */
    public boolean isInSoftwareList(String id) {
        List<DataItem> list = softwareList;
        if (list != null) {
            for (DataItem item : list) {
                if (item.getId().equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止远程诊断
     */
    public void stopRemoteDiagnose(Context context, boolean isManualDownload) {

        // Only with remote info present and the app not exited: the cache sender stops and the
        // remote state becomes 1; the toast text depends on isManualDownload.
        if (DiagnoseSession.getInstance() != null && DiagnoseSession.getInstance().getRemoteDiagInfo() != null && !MainActivity.isAppExited()) {

            CacheManager.getInstance().stop();
            DiagnoseSession.getInstance().setRemoteState(1);

            ToastUtils.showToast(context, isManualDownload ? R.string.web_remote_waiting_stop : R.string.web_remote_waiting_stop2);
        }
    }

    /**
     * True when the app has exited; otherwise true only when the data helper reports status 0, and
     * false without an activity.
     */
    public boolean isDiagnoseIdle(){
        if(MainActivity.isAppExited()){
            return true;
        }else
        {
            if(getDiagnoseController() != null){
                return getDiagnoseController().getDiagnoseStatue() == 0;
            }else
            {
                return false;
            }
        }
    }

    public boolean setVinAndPlateFromApk(String vin, String plate, String diagnosticType, String packageId) {
        Logger.info("WorkOrder", "setVINAndPlateFromAPK:" + dataReady + " vin:" + vin + " plate:" + plate + " type:" + diagnosticType + " packageid:" + packageId);
        // Only one hand-over is accepted until dataReady is cleared again, and none while a
        // diagnosis is running. A refused call still overwrites diagTypeFromApk and finishes with code
        // 6.
        if (!dataReady && !MainActivity.isDiagnosing()) {
            dataReady = true;
            // State and data are cleared before the new values are stored, so they are not wiped
            // by the clear.
            resetDiagnoseState();

            clearDiagInfo();
            // vin goes to vinFromApk, plate to plateFromApk, packageId to packageIdFromApk and
            // diagnosticType to diagTypeFromApk. Empty vin or plate become "", the other two are kept as
            // given.
            vinFromApk = TextUtils.isEmpty(vin) ? "" : vin;
            plateFromApk = TextUtils.isEmpty(plate) ? "" : plate;
            packageIdFromApk = packageId;
            diagTypeFromApk = diagnosticType;
            systemStatusList.clear();
            return true;
        } else {
            // The refused call's type still decides which branch finishWithResult takes.
            diagTypeFromApk = diagnosticType;
            finishWithResult(6, "");
            return false;
        }
    }

    public void setDiagMode3(int mode) {
        this.diagMode3 = mode;
    }

    /**
     * Version selection is matched ignoring case, the other pages exactly.
     */
    public boolean isTradiTionFlag(){
            Logger.info("XEE", "isTradiTionFlag currentFragmentName:" + currentFragmentName);
            return SelectSoftVersionFragment.class.getName().equalsIgnoreCase(currentFragmentName) ||
                    VehiclesInfoFragment.class.getName().equals(currentFragmentName) ||
                    RepariRecordFragment.class.getName().equals(currentFragmentName) ||
                    VehiclesInfoCheckFragment.class.getName().equals(currentFragmentName) ||
                    AIDiagnoseFragment.class.getName().equals(currentFragmentName);
    }

    public ArrayList<BasicSystemStatusBean> getSystemStatusList(){
        return systemStatusList;
    }

    /**
     * Ignores empty, "0" and " " readings.
     */
    public final void updateMileage(String mileage){
        if (TextUtils.isEmpty(mileage)) {
            return;
        }
        Logger.info("XEE", "获取到里程:" + mileage);
        if ("0".equals(mileage) || TextUtils.isEmpty(mileage) || " ".equals(mileage)) {
            return;
        }

        if (carInfo != null){
            // While the status is not 1 the mileage is stored, the VIN-only upload tried (online
            // it needs mileage), then OBD mileage set; needs a bound activity when a vehicle
            // exists.
            if (diagnoseActivity.getDiagnoseController().getDiagnoseStatue() != 1) {
                exitRequested = true;

                carInfo.setMileage(mileage);

                uploadLearnDiagReport();
                carInfo.setObd_mileage(mileage);
            }
        }
    }

   /**
    * Shows the current download dialog, cancelable, with close disabled.
    */
   public void showProgress(){
       showProgressDialog(null, true);
   }

    /**
     * Moves the current download into auto flow with this callback and shows its dialog.
     */
    public void showProgressWithCallback(DiagnoseCallback callback) {
        setProgressCallback(true, callback);
    }

    public void showProgressDialog(DiagnoseCallback callback, boolean cancelable) {
        DownloadProgressDialog dialog = progressDialog;
        // Without a running download dialog nothing happens.
        if (dialog != null) {
            dialog.setCloseEnabled(false);
            // Only the non-cancelable form with a callback switches the download into auto flow.
            if (!cancelable) {
                progressDialog.setCancelable(false);
                if (callback != null) {
                    autoDiagFlag = true;
                    progressCallback = callback;
                }
            }
            progressDialog.show();
        }
    }

    public void setProgressCallback(boolean show, DiagnoseCallback callback) {
        DownloadProgressDialog dialog = progressDialog;
        // With a dialog, the callback always takes over end and failure reports; show only decides
        // whether the dialog appears.
        if (dialog != null) {
            autoDiagFlag = true;
            progressCallback = callback;
            dialog.setCloseEnabled(false);
            if (show) {
                progressDialog.show();
            }
        }
    }

    /**
     * 生成返回给调用方的诊断结果
     */
    public final Intent buildResultIntent(int code, String reportUrl) {
        // Builds {code, message, …} as JSON text under the "result" extra, and adds keys to
        // reportJson along the way.
        Intent intent = new Intent();
        if (reportJson != null && !DiagnoseConfig.getInstance().isSimpleResult()) {
            try {
                reportJson.put("reportUrl", reportUrl);
                // Work-order extras add manual VIN, manual mode and ODO type.
                if (workOrderMode && WorkOrderConfig.getInstance(context).isReportExtraEnabled()) {
                    if (reportJson.has("vin")) {
                        reportJson.put("isManualInputVin", WorkOrderConfig.getInstance(context).isManualInputVin());
                    }
                    reportJson.put("isManualMode", WorkOrderConfig.getInstance(context).isManualMode());
                    reportJson.put("ODO_type", WorkOrderConfig.getInstance(context).getOdoType());
                    // 里程未读取时返回读取里程失败 (12)
                    if ((WorkOrderConfig.getInstance(context).isManualMode()
                            || reportJson.has("is_full_scan") && reportJson.getInt("is_full_scan") == 1) && code == 0
                            && (!reportJson.has("is_get_odo") || !reportJson.getBoolean("is_get_odo"))) {
                        // Example: code 0 in manual mode with no is_get_odo key becomes code 12
                        // with is_get_odo false.
                        reportJson.put("is_get_odo", false);
                        code = 12;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Work-order success becomes 3 when the diagnosis was left before completing, and 4 with
        // no report when the connection failed.
        if (workOrderMode && code == 0) {
            if (WorkOrderConfig.getInstance(context).isDiagnoseExited()) {
                if (!WorkOrderConfig.getInstance(context).isDiagnoseCompleted()) {
                    code = 3;
                }
                // The exit flag is consumed by this result.
                WorkOrderConfig.getInstance(context).setDiagnoseExited(false);
            }
            if (WorkOrderConfig.getInstance(context).isConnectFailed()) {
                code = 4;
                reportJson = null;
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("message", getStatusMessage(code));
            boolean businessReport = isBusinessReport;
            Object empty = "";
            if (businessReport) {
                result.put("reportUrl", reportUrl);
                JSONObject json = reportJson;
                // A report without "vin" throws here, and the result keeps only code, message and
                // reportUrl.
                result.put("vin", json != null ? json.getString("vin") : empty);
            } else if (workOrderMode && WorkOrderConfig.getInstance(context).isVinResultMode()) {
                // VIN result mode returns the VIN and system VINs unless the connection failed.
                if (carInfo != null && !WorkOrderConfig.getInstance(context).isConnectFailed()) {
                    result.put("vin", carInfo.getVin());
                    result.put("system_vin", carInfo.getJsonArraySYS_VIN());
                }
            } else {
                JSONObject json = reportJson;
                // Default payload is the report under "data", or "".
                result.put("data", json != null ? json : empty);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("result", result.toString());
        Logger.info("WorkOrder", "返回给工单的诊断数据:" + result.toString());
        return intent;
    }

    /**
     * 按结果码获取提示文字
     */
    public final String getStatusMessage(int code) {
        // Simple results give success for 0 and failure for anything else; 100 has fixed English
        // text, 0 to 12 localized texts, others the unknown-error text. Needs a context.
        if (DiagnoseConfig.getInstance().isSimpleResult()) {
            return context.getString(code == 0 ? R.string.success : R.string.failed);
        }
        if (code == 100) {
            return "user cancle";
        }
        switch (code) {
            case 0:
                return context.getString(R.string.ecology_diag_status_diag_success);
            case 1:
                return context.getString(R.string.ecology_diag_status_get_vehicle_info_failed);
            case 2:
                return context.getString(R.string.ecology_diag_status_vehicle_not_downloaded);
            case 3:
                return context.getString(R.string.ecology_diag_status_cancel_diagnose);
            case 4:
                return context.getString(R.string.ecology_diag_status_connect_failed);
            case 5:
                return context.getString(R.string.ecology_diag_status_cancel_diag_or_not_checked);
            case 6:
                return context.getString(R.string.ecology_diag_status_is_diagnosing);
            case 7:
                return context.getString(R.string.ecology_diag_status_soft_downloaded_failed_tip);
            case 8:
                return context.getString(R.string.ecology_diag_status_not_support_background_diagnose_tip);
            case 9:
                return context.getString(R.string.did_not_purchase_this_car_software);
            case 10:
                return context.getString(R.string.txt_less_storage_space);
            case 11:
                return context.getString(R.string.vin_cararray_fail);
            case 12:
                return "读取里程失败";
            default:
                return context.getString(R.string.ecology_diag_status_unknown_error);
        }
    }

    // Accessors of the controller's state, and the exit, remote and record operations the code above calls.


    static DownloadProgressDialog getSysInfoHelper(DiagnoseController controller) {
        // Static accessors the anonymous callbacks use to reach the controller's fields.
        return controller.progressDialog;
    }

    /** The soft id of the running download; the observer drops events of any other id. */
    static String getPendingTitle(DiagnoseController controller) {
        return controller.downloadingSoftId;
    }

    static void setPendingTitle(DiagnoseController controller, String softId) {
        controller.downloadingSoftId = softId;
    }

    /**
     * Sets downloadFinished, not a first-run flag.
     */
    static void setFirstRun(DiagnoseController controller, boolean finished) {
        controller.downloadFinished = finished;
    }

    static boolean isAutoDiagFlag(DiagnoseController controller) {
        return controller.autoDiagFlag;
    }

    static DiagnoseCallback getStatusHelper(DiagnoseController controller) {
        return controller.progressCallback;
    }

    static Context getContext(DiagnoseController controller) {
        return controller.context;
    }

    static DiagnoseActivity getDiagActivity(DiagnoseController controller) {
        return controller.diagnoseActivity;
    }

    static DiagnoseFlowState getDtcHelper(DiagnoseController controller) {
        return controller.diagnoseFlow;
    }

    static void setModelFromService(DiagnoseController controller, boolean fromService) {
        controller.modelInfoFromService = fromService;
    }

    static void setYearFromService(DiagnoseController controller, boolean fromService) {
        controller.yearInfoFromService = fromService;
    }

    /**
     * Runs the network check and entry for the given controller.
     */
    static int dispatchDiagnose(DiagnoseController controller, Activity activity, int pkgType, int joinType, int diagMode) {
        return controller.checkNetworkAndDiagnose(activity, pkgType, joinType, diagMode);
    }

    /** A stored setting of the diagnose entry, "1" when it is switched on. */
    public static String getValue(Context context, String key, boolean defaultOn) {
        // Example: key "1" with defaultOn false reads "diagnose_entry_1" and defaults to "0".
        return PreferenceStore.getInstance(context).getString("diagnose_entry_" + key, defaultOn ? "1" : "0");
    }

    /** Drops every page the diagnose screen has stacked, before a new centre page is shown. */
    public void popDiagnoseStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; the pop is queued, so it
        // runs before a transaction committed right after it. Skipped when unbound or finishing.
        if (diagnoseActivity != null && !diagnoseActivity.isFinishing()) {
            diagnoseActivity.getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Whether this edition offers the diagnose entry of the given tag. */
    public boolean isFeatureSupported(String tag) {
        return GDApplication.hasFeature(tag);
    }

    /** Status broadcasts go out while the diagnosis runs on behalf of another app. */
    public boolean isBroadcastEnabled() {
        return !StringUtils.isEmpty(diagTypeFromApk) || backgroundDone || isBusinessReport;
    }

    /**
     * Demo packages and a missing vehicle keep the picker's system name.
     */
    public boolean shouldReportSysName() {
        return carInfo != null && !isDemoPackage(carInfo.getPackageId());
    }

    /**
     * True only with a bound activity while MainActivity reports a diagnosis.
     */
    public boolean shouldCreateCarInfo() {
        return diagnoseActivity != null && MainActivity.isDiagnosing();
    }

    public void updateCarInfoDisplay() {
        refreshVehicleInfo();
    }

    /**
     * Pushes vehicle info and the cached system list to web remote; both skip unchanged data.
     */
    public void syncRemoteState() {
        sendVehicleInfo();
        sendSystemFaultInfo(systemStatusList);
    }

    /** A BMS package writes its own report on the BMS result screen. */
    public boolean isBmsIntercepted() {
        return isCurrentFragment(bmsFragmentName);
    }

    /**
     * Auto mode reuses an existing DiagnoseEvents instead of resetting it.
     */
    public boolean useCurrentDiagnoseEvents() {
        return isAutoOrImMode() && DiagnoseEvents.getCurrent() != null;
    }

    public boolean isDirectExit() {
        return isSingleDiag();
    }

    /**
     * Clears state and data, ends the session and finishes the activity; needs a bound activity.
     */
    public void exitDirectly() {
        resetDiagnoseState();
        clearDiagInfo();
        releaseDiagnose();
        diagnoseActivity.finish();
    }

    /**
     * Ends the diagnose session when one exists.
     */
    public void releaseDiagnose() {
        if (DiagnoseSession.getInstance() != null) DiagnoseSession.getInstance().exitDiagnose();
    }

    public boolean isNoBackgroundMode() {
        return !allowBackground;
    }

    public boolean shouldBackToCarIcon() {
        return isTradiTionFlag();
    }

    public boolean isStayAfterExit() {
        return isVehicleInfoFragment();
    }

    public void exitBms() {
        exitToPicker(bmsFragmentName, "bms", "bms");
    }

    public void exitHdReset() {
        exitToPicker(carIconResetHdClassName, "hdreset", "hdreset");
    }

    public void exitHdPro() {
        exitToPicker(carIconHdProClassName, "hdpro", "hdpro");
    }

    public void exitEnergy() {
        exitToPicker("ENERGY_DIAG", "newEnergy", "newEnergy");
    }

    /**
     * HD_CALIBRATION returns with hdjson "6", HD_ONLINE_PROGRAM with "4", matching the extras
     * openDiagnoseModule used.
     */
    public void exitHdOnline() {
        String tag = diagnoseType;
        exitToPicker(tag, "hdjson", "HD_CALIBRATION".equals(tag) ? "6" : "4");
    }

    /**
     * EV check tests return to the EV reset list.
     */
    public void exitCheckTest() {
        openEnergyResetCars();
    }

    /** Back to the vehicle picker the module was opened from, with the extra openDiagnoseModule gave it. */
    private void exitToPicker(String tag, String extraKey, String extraValue) {
        navigateFromDiagnose(CarIconActivity.class, new Intent().putExtra(extraKey, extraValue));
        // Set after navigateFromDiagnose, whose reset clears diagnoseType, so the picker's module
        // stays marked.
        setCurrentTag(tag);
    }

    /** The remote-diagnosis session's report builder, while one runs. */
    public RemoteReportBuilder getRemoteSender() {
        // A new builder on each call while a remote session runs, else null.
        return MainActivity.isInRemoteSession() ? new RemoteReportBuilder(diagnoseActivity) : null;
    }

    /**
     * Puts the complete report of a diagnosis together: the vehicle's details with the systems the
     * diagnosis went through ("diagnose_data").
     */
    public static class RemoteReportBuilder {
        private final Context context;
        private JSONObject vehicle = new JSONObject();

        public RemoteReportBuilder(Context context) {
            this.context = context;
        }

        public void setVehicleInfo(JSONObject vehicleInfo) {
            // A null vehicle starts an empty object.
            vehicle = vehicleInfo == null ? new JSONObject() : vehicleInfo;
        }

        /**
         * Adds the live systems as diagnose_data to the vehicle object and returns that same
         * object; a JSON error is logged and the object returned without them.
         */
        public JSONObject buildReport() {
            try {
                vehicle.put("diagnose_data", GpsLocator.getInstance(context)
                        .buildDiagnoseData(DiagnoseProcessInfoUtil.getInstance().getArSysData()));
            } catch (JSONException e) {
                Logger.error("RemoteReport", e);
            }
            return vehicle;
        }
    }

    public void addDataStreamRecord(List<BasicDataStreamBean> dataStreams, int index, String path) {
        // Null streams, an empty path or a negative index are ignored.
        if (dataStreams != null && !TextUtils.isEmpty(path) && index >= 0) {
            if (dataStreamRecords == null) {
                dataStreamRecords = new ArrayList<>();
            }
            // Update the record at this index if it exists, otherwise append a new one
            if (index < dataStreamRecords.size()) {
                DataStreamRecord record = dataStreamRecords.get(index);
                record.setDataStreamList(dataStreams);
                record.setOperate_time(DateFormatter.format(DateFormatter.STORE_FORMAT, System.currentTimeMillis()));
                record.setOperate_path(path);
            } else {
                // Any index at or past the size appends, so index 7 on a list of two becomes item
                // 2; only new records get "unSupport".
                DataStreamRecord record = new DataStreamRecord();
                record.setDataStreamList(dataStreams);
                record.setOperate_path(path);
                record.setOperate_time(DateFormatter.format(DateFormatter.STORE_FORMAT, System.currentTimeMillis()));
                record.setClearCodeStatus("unSupport");
                dataStreamRecords.add(record);
            }
        }
    }

    public String getCurrentFlag() {
        return currentFlag;
    }

    /**
     * Ends any session and resets identity to 0; with a package id, the remote serial becomes
     * serialNo and the remote diagnosis of that package starts.
     */
    public void handleRemoteIntent(Intent mIntent) {
        if (DiagnoseSession.getInstance() != null) DiagnoseSession
                .getInstance().exitDiagnose();
        String packageId = mIntent.getStringExtra(PARAM_PACKAGE);
        DiagnoseConstants.setDiagIdentity(0);

        if (!TextUtils.isEmpty(packageId)) {
            PreferenceStore.getInstance(context).putString("serialNo",
                        mIntent.getStringExtra(PARAM_SN));
            AppUtils.startRemoteDiagnose(
                        diagnoseActivity, packageId);
        }
    }

    public void showIconFragment(Intent intent) {
        String flag = intent.getStringExtra("diagnose_flag");
        int diagnoseMode = intent.getIntExtra("diagnose_mode", 0);
        Logger.info("haizhi", "--开始进入------ showIconFragment:" + flag
                + " diagMode:" + diagnoseMode);

        // A non-empty flag other than auto diagnosis leaves auto mode and clears the vehicle
        // before navigation.
        if (!autoDiagnoseFragmentName.equalsIgnoreCase(flag)
                && !StringUtils.isEmpty(flag)) {
            setAutoDiagnose(false);
            clearDiagInfo();
        }

        if (!TextUtils.isEmpty(flag)) {
            // Every non-empty flag clears both switch flags; an unknown flag changes nothing else.
            canSwitch = false;
            forceRefresh = false;
            if (flag.equals(appName)) {
                navigateTo(0, diagnoseMode);
            } else if (flag.equals(carIconResetFragmentName)) {
                navigateTo(1, diagnoseMode);
            } else if (flag.equals(autoDiagnoseFragmentName)) {
                navigateTo(2, diagnoseMode);
            } else if (flag.equals(carIconOnlineClassName)) {
                // carIconOnlineClassName equals bmsFragmentName, so that flag lands on page 3.
                navigateTo(3, diagnoseMode);
            } else if (flag.equals(historyFragmentName)) {
                navigateTo(4, diagnoseMode);
            } else if (flag.equals("RemoteDiag")) {
                navigateTo(5, diagnoseMode);
            } else if (flag.equals(autoImDiagnoseClassName)) {
                navigateTo(6, diagnoseMode);
            } else if (flag.equals(autoCodeDiagnoseClassName)) {
                navigateTo(7, diagnoseMode);
            } else if (flag.equals("REPORT_LIST_BY_VIN")) {
                navigateTo(8, diagnoseMode);
            } else if (flag.equals(inputVinClassName)) {
                navigateTo(9, diagnoseMode);
            } else if (flag.equals(HISTORICAL_RECORDS_TAG)) {
                navigateTo(10, diagnoseMode);
            } else if (flag.equals("AI_DIAG_FROM_CARICON")) {
                navigateTo(11, diagnoseMode);
            } else if (flag.equals("ADAS_DIAG")) {
                navigateTo(12, diagnoseMode);
            } else if (flag.equals(AUTO_BACKGROUND_FRAGMENT)) {
                navigateTo(13, diagnoseMode);
            } else if (flag.equals("TPMS_DIAG")) {
                navigateTo(14, diagnoseMode);
            } else if (flag.equals("SYTEVEX_DIAG")) {
                navigateTo(15, diagnoseMode);
            } else if (flag.equals("HTT_M_CHECK_DIAG")) {
                navigateTo(16, diagnoseMode);
            } else if (flag.equals("IMMO_PROG")) {
                navigateTo(17, diagnoseMode);
            } else if (flag.equals("ADAS_DEMO")) {
                navigateTo(18, diagnoseMode);
            } else if (flag.equals(carIconAdasClassName)) {
                navigateTo(19, diagnoseMode);
            } else if (flag.equals(bmsFragmentName)) {
                navigateTo(20, diagnoseMode);
            } else if (flag.equals(carIconResetHdClassName)) {
                navigateTo(21, diagnoseMode);
            } else if (flag.equals("ENERGY_DIAG")) {
                navigateTo(22, diagnoseMode);
            } else if (flag.equals("HD_ONLINE_PROGRAM")) {
                navigateTo(23, diagnoseMode);
            } else if (flag.equals("HD_CALIBRATION")) {
                navigateTo(24, diagnoseMode);
            } else if (flag.equals(carIconHdProClassName)) {
                navigateTo(25, diagnoseMode);
            } else if (flag.equals(AUTO_HD_DIAGNOSE_TAG)) {
                navigateTo(26, diagnoseMode);
            } else if (flag.equals(carIconMsVinClassName)) {
                navigateTo(27, diagnoseMode);
            } else if (flag.equals("COMPA_CHECK")) {
                navigateTo(28, diagnoseMode);
            } else if (flag.equals("DCDC_CHECK")) {
                navigateTo(29, diagnoseMode);
            } else if (flag.equals("OBC_CHECK")) {
                navigateTo(30, diagnoseMode);
            } else if (flag.equals("TEST48V_CHECK")) {
                navigateTo(31, diagnoseMode);
            } else if (flag.equals("BCR_CHECK")) {
                navigateTo(32, diagnoseMode);
            } else if (flag.equals("HVPO_CHECK")) {
                navigateTo(33, diagnoseMode);
            }
        }
    }

    public void addFaultCodeRecord(List<BasicFaultCodeBean> faultCodeBeans,
                                   String path, String clearCodeStatus) {
        // Null codes or an empty path are ignored.
        if (faultCodeBeans == null || TextUtils.isEmpty(path)) {
            return;
        }
        if (diagnoseDataList == null) {
            diagnoseDataList = new ArrayList<>();
        }
        // Each call appends a record with the current system's name, id and UID from DiagnoseInfo.
        DataStream data = new DataStream();
        data.setOperate_time(DateFormatter.format(DateFormatter.STORE_FORMAT, System.currentTimeMillis()));
        data.setOperate_path(path);
        data.setFaultCodeList(faultCodeBeans);
        data.setClearCodeStatus(clearCodeStatus);
        data.setSystemName(DiagnoseInfo.getInstance().getSysId());
        data.setSystemID(DiagnoseInfo.getInstance().getSysNameId());
        data.setSystemUID(DiagnoseInfo.getInstance().getSystemUID());
        diagnoseDataList.add(data);
    }

    public void queryLicensePlate(final Activity activity, final String licensePlate, final int vehicleType, final ActionCallback actionCallback) {
        // The plate is stored globally and on the vehicle before the query, and the vehicle cache
        // is reset.
        DiagnoseConstants.LICENSEPLATE = licensePlate;
        setPlate(licensePlate);
        AppUtils.resetVehicleCache(context);
        new LicensePlateQuery(activity).query(
                DiagnoseConstants.LICENSEPLATE, vehicleType,
                new ActivateTaskListener() {
                    @Override
                    public void onFailure(int status) {
                        // A failed query drops the extra bundle, so the auto page opens without a
                        // vehicle list.
                        setBundle(null);
                        openDiagnoseModule(activity, DiagnoseController.autoDiagnoseFragmentName,
                                vehicleType);
                        if (actionCallback != null) {
                            actionCallback.onResult(0);
                        }
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The result bundle is kept for navigateTo, which looks for
                        // "vehicles_list" in it.
                        setBundle(bundle);
                        openDiagnoseModule(activity, DiagnoseController.autoDiagnoseFragmentName,
                                vehicleType);
                        if (actionCallback != null) {
                            actionCallback.onResult(0);
                        }
                    }
                });
    }

    /**
     * Needs diagnoseActivity to be set. State is reset and the current fragment cleared before
     * the back stack is emptied.
     */
    public final void popAllFragments() {
        resetDiagnoseState();
        diagnoseActivity.setCurrentFragment(null);
        if (diagnoseActivity.getFragmentManager().getBackStackEntryCount() > 0) {
            // 1 = pop inclusive, clearing the whole back stack
            diagnoseActivity.getFragmentManager().popBackStackImmediate(null, 1);
        }
    }

    /**
     * The only button brings the running DiagnoseActivity back; nothing is ended here.
     */
    public void confirmExitDiagnose(final Activity activity) {
        final ConfirmDialog3 dialog = new ConfirmDialog3(activity,
                com.renvenix.x431.MAX3.R.string.dialog_title_default,
                com.renvenix.x431.MAX3.R.string.exit_current_diagnose_frist, true);
        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        AppUtils.startActivity(activity, DiagnoseActivity.class, null);
                    }
                });
        // Large screens use title bar style 1.
        if (GDApplication.isLargeScreen()) {
            dialog.setTitleBarStyle(1);
        }
        dialog.show();
    }

    public void addSystemStatusRecord(List<BasicSystemStatusBean> systemStatusBeans,
                                      String path, String clearCodeStatus) {
        // Null statuses or an empty path are ignored.
        if (systemStatusBeans != null && !TextUtils.isEmpty(path)) {
            if (systemStatusRecords == null) {
                systemStatusRecords = new ArrayList<>();
            }
            DiagnoseMenuItem record = new DiagnoseMenuItem();
            record.setOperate_path(path);
            record.setOperate_time(DateFormatter.format(DateFormatter.STORE_FORMAT, System.currentTimeMillis()));
            record.setSystemStateList(systemStatusBeans);
            // The first recorded system status is always marked as not cleared
            record.setClearCodeStatus(systemStatusRecords.isEmpty() ? "unclear" : clearCodeStatus);
            systemStatusRecords.add(record);
        }
    }

    /**
     * Normalises a VIN read from the vehicle and stores it. Demo packages keep it as is.
     * Otherwise, unless the status is 1, it replaces the VIN only when none is set, for MULODO
     * (which also needs a valid VIN), or when override or online mode allow. Then vehicle info is
     * sent and a lookup runs, falling back to a local one.
     */
    public void onVinReceived(String message) {
        if (!StringUtils.isEmpty(message)) {
            // A spaced VIN on MULODO in background mode raises DeviceUtil's same-tip flag.
            if (carInfo != null
                    && "MULODO".equalsIgnoreCase(carInfo.getPackageId())
                    && message.contains(" ")
                    && backgroundDone) {
                DeviceUtil.getInstance(context)
                        .setSameTip(true);
            }
            // Example: "AB C12 " becomes "ABC12".
            message = message.replace(" ", "").trim();
        }

        // Demo packages only store the broadcast VIN
        if (carInfo != null && isDemoPackage(carInfo.getPackageId())) {
            Logger.info("haizhi", "DEMO 获取到VIN码的广播 VIN:" + message);
            DiagnoseConstants.VIN_CODE = message;
            carInfo.setVin(message);
            return;
        }

        // A broadcast is ignored while the diagnose status is 1. This reads diagnoseActivity,
        // which must be set once a message is present.
        if (!StringUtils.isEmpty(message)
                && diagnoseActivity.getDiagnoseController().getDiagnoseStatue() != 1) {
            // Reading the status needs a bound activity once the message is non-empty.
            VehicleInfo2 info = carInfo;
            if (info != null
                    && (StringUtils.isEmpty(info.getVin())
                    || "MULODO".equalsIgnoreCase(carInfo.getPackageId())
                    || AppUtils.isVinOverrideEnabled(context)
                    || AppUtils.isOnlineMode(context))) {
                if ("MULODO".equalsIgnoreCase(carInfo.getPackageId())
                        && !VinValidator.isValidVin(message)) {
                    return;
                }

                Logger.info("XEE", "获取到VIN码的广播 VIN:" + message);

                if (AppUtils.isDebugLogEnabled(context)) {
                    DebugLog.log("HZS", "获取到VIN码的广播 VIN: " + message);
                }
                // Strict editions blank an invalid VIN instead of storing it.
                if (GDApplication.isStrictVinCheck()
                        && !VinValidator.isValidVin(message)) {
                    DiagnoseConstants.VIN_CODE = "";
                    carInfo.setVin("");
                    return;
                }
                carInfo.setVin(message);
                DiagnoseConstants.VIN_CODE = message;

                // Vehicle info is sent while the status is 0 or a diagnosis runs.
                if (diagnoseActivity.getDiagnoseController().getDiagnoseStatue() == 0
                        || MainActivity.isDiagnosing()) {
                    sendVehicleInfo();
                }
                startLicensePlateSearch(diagnoseActivity, DiagnoseConstants.VIN_CODE, new SearchCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        if (DiagnoseController.this.carInfo != null) {
                            fillVehicleInfo(bundle);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // Local VIN lookup; its model and year count as from the service, like the
                        // online answer.
                        Bundle diagnoseBundle = new VinInputDialog()
                                .findVehicleByVin(DiagnoseController.getContext(DiagnoseController.this), DiagnoseConstants.VIN_CODE);
                        if (diagnoseBundle != null) {
                            if (!StringUtils.isEmpty(diagnoseBundle
                                    .getString("market_car_model"))) {
                                DiagnoseController.setModelFromService(DiagnoseController.this, true);
                            }
                            if (!StringUtils.isEmpty(diagnoseBundle.getString("year"))) {
                                DiagnoseController.setYearFromService(DiagnoseController.this, true);
                            }
                            fillVehicleInfo(diagnoseBundle);
                        }
                    }
                });
            }
        }
    }

    /**
     * Removes the last sent vehicle and fault JSON from the cache, then lets the activity release
     * its resources.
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

        if (diagnoseActivity != null) {
            diagnoseActivity.releaseResources();
        }
    }

    /**
     * Forwards the flag only when ensureReportHelper has created the helper.
     */
    public void applyVehicleInfoFlag(boolean flag) {
        if (reportHelper != null) {
            reportHelper.setVehicleInfoFlag(flag);
        }
    }

    /**
     * Appends to the cached list submitDiagnoseData may use in caller-driven runs.
     */
    public void addSystemStatus(BasicSystemStatusBean systemStatusBean) {
        systemStatusList.add(systemStatusBean);
    }

    /**
     * The order is fixed: VIN, plate, diagnostic type, package id. Any entry may be null.
     */
    public String[] getCarInfoArray() {

        // Any entry may be null before the first hand-over.
        String vin = vinFromApk;
        String plate = plateFromApk;
        String diagType = diagTypeFromApk;
        String packageId = packageIdFromApk;

        return new String[]{vin, plate, diagType, packageId};
    }

    /**
     * Keeps a most-recent-first list of up to 16 vehicles in preferences, one per package id.
     * Skips without a vehicle or package, and for BMS packages while not idle. Demo entries use
     * the brand as model. A parse failure leaves the stored list unchanged.
     */
    public final void saveRecentVehicle() {
        VehicleInfo2 vehicleInfo = carInfo;
        if (vehicleInfo == null || (StringUtils.isBlank(vehicleInfo.getPackageId())
                && !isDemoPackage(carInfo.getPackageId()))) {
            return;
        }
        if (carInfo.getPackageId().startsWith("BMS_")
                && !isDiagnoseIdle()) {
            return;
        }
        String brand = AreaCodes.getInstance(context).getCarIconInfo(carInfo.getPackageId())
                .getLocalizedName(context);
        String car_model = carInfo.getModel();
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
        String oldJson = PreferenceStore.getInstance(context)
                .getString("recent_diagnose_vehicle_info", "");
        try {
            if (!TextUtils.isEmpty(oldJson)) {
                RecentVehicleList list = JsonParser.getInstance()
                        .fromJson(oldJson, RecentVehicleList.class);
                List<RecentVehicle> olddata = list.getRecentVehiclesList();
                // Move an already saved vehicle to the front
                boolean isexit = false;
                // A package already in the list is moved to the front with the new data.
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
                    // Example: a full list of 16 drops item 15 and puts the new vehicle first.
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
                        .putString("recent_diagnose_vehicle_info", resString);
            } else {
                // First entry: the list holds only this vehicle.
                resString = JsonParser.getInstance().toJson(newRecentVehicleList);
                PreferenceStore.getInstance(context)
                        .putString("recent_diagnose_vehicle_info", resString);
            }
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a remote-versioned record or without systems, shows the remote report page.
     * Otherwise builds report data from the live systems, names the PDF, generates it on the io
     * scheduler and shows the report page on success or a toast on error.
     */
    public void generateRemoteReport() {
        VehicleInfo2 vehicle = carInfo;
        if (vehicle == null || vehicle.getRemote_ver() == 0
                || DiagnoseProcessInfoUtil
                .getInstance().getArSysData().size() == 0) {
            diagnoseActivity.replaceFragment(
                    new RemoteReportFragment(),
                    RemoteReportFragment.class.getName(), false);
        } else {
            ReportData report = ReportApi.createReportData(context,
                            null, null, 1,
                            null);
            report.setSystemStateBeanList(DiagnoseProcessInfoUtil
                    .getInstance().getArSysData());
            report.setRemoteReport(true);
            report.setReportFileName(
                    new PdfFileNamer(diagnoseActivity,
                            1).getFileName());
            ReportApi.generatePdf(context, report)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            DiagnoseController.getDiagActivity(DiagnoseController.this).showFragment(
                                    ReportShowFragment.class.getName(),
                                    new Bundle(), false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showToast(DiagnoseController.getContext(DiagnoseController.this),
                                    com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Packages that are not of one make (auto search, ECU aid, OBD): the vehicle software reads
     * the vehicle itself, so what it reports replaces what is known.
     */
    public boolean isSpecialPackage(String packageId) {
        // Case-insensitive through the ROOT locale; null gives false.
        return packageId != null && SPECIAL_PACKAGES.contains(packageId.toUpperCase(java.util.Locale.ROOT));
    }

    private static final List<String> SPECIAL_PACKAGES = java.util.Arrays.asList("AUTOSEARCH", "ECUAID", "EOBD", "EOBD2", "OBD", "MULODO");

    /**
     * Starts the automatic vehicle search (the VIN is read and the matching software found) for the
     * software softId: the auto-diagnose page opens in the given diagnose mode, with softId and the
     * search type in its bundle.
     */
    public void startAutoSearch(Activity activity, String softId, int mode, int type) {
        // The auto page reads softId and searchType from the extra bundle.
        Bundle args = new Bundle();
        args.putString("softId", softId);
        args.putInt("searchType", type);
        setBundle(args);
        openDiagnoseModule(activity, autoDiagnoseFragmentName, mode);
    }

    /**
     * Starts the automatic search for the vehicle of the VIN: the auto-diagnose page opens and
     * runs the search (FunType 7) with DiagnoseConstants.VIN_CODE set to the VIN.
     */
    public void startAutoSearchByVin(Activity activity, String vin) {
        // A null VIN becomes "".
        DiagnoseConstants.VIN_CODE = vin == null ? "" : vin;
        // the page clears the last vehicle's data when it opens: it takes the VIN from here
        Bundle args = new Bundle();
        args.putString("VIN_CODE", DiagnoseConstants.VIN_CODE);
        setBundle(args);
        DiagnoseConstants.DIAG_AutoSearchSetArgs = "{FunType=7}";
        startDiagnose(activity, autoImDiagnoseClassName);
    }

    /**
     * Asks the user to confirm the country the vehicle is identified in (the VIN scan and its
     * lookup follow it); a confirmation is kept (setting "location_confirmed") and told to the
     * callback with the country.
     */
    public void confirmLocation(final Context context, final lib.core.app.module.caricon.callback.ConfirmCallback callback) {
        // The country is read once before the dialog; cancel stores nothing and does not call
        // back.
        final String country = app.core.common.util.locale.LocaleUtils.getCountry();
        new android.app.AlertDialog.Builder(context)
                .setTitle(R.string.common_title_tips)
                .setMessage(context.getString(R.string.c2_confirm_location, new java.util.Locale("", country).getDisplayCountry()))
                .setPositiveButton(R.string.btn_confirm, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        PreferenceStore.getInstance(context).putBoolean("location_confirmed", true);
                        if (callback != null) {
                            callback.onConfirm(country);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_canlce, null)
                .show();
    }

    // ---- the smart-diagnosis pages' requests (BaseAIDiagnoseFragment)

    /**
     * Checks the software of the package being diagnosed (packageId) on the device in use: the
     * callback hears onCheckFinished(package, 0) when it is installed, else onCheckFinished(package,
     * 1); with showDialog the missing software is then downloaded with its progress dialog.
     */
    public void checkDownload(boolean showDialog, DiagnoseCallback callback) {
        // Falls back to the application context without a bound activity.
        Context ctx = diagnoseActivity != null ? diagnoseActivity : GDApplication.getAppContext();
        boolean installed = AreaCodes.getInstance(ctx).getCarIconInfo(packageId).isDownloaded();
        // The callback must be non-null and hears the check before any download starts.
        callback.onCheckFinished(packageId, installed ? 0 : 1);
        if (!installed && showDialog) {
            startDownload(ctx, packageId, callback, true);
        }
    }

    /** Downloads the vehicle software of the package for the serial number in use, with the page's callback. */
    public void startDownload(Context context, String softPackageId, DiagnoseCallback callback, boolean cancelable) {
        // softPackageId fills the soft id slot, with the stored serial and the given
        // cancelability.
        startSoftDownloadWithProgress(context, softPackageId, callback, cancelable);
    }

    /** The download running now goes on: its progress is shown again. */
    public void resumeDownload() {
        // Only shows the dialog again; the download itself is not touched.
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /** Whether the vehicle software of the package is installed for the device in use. */
    public boolean isSoftwareInstalled(String softPackageId) {
        // Falls back to the application context when unbound.
        return AreaCodes.getInstance(context != null ? context : GDApplication.getAppContext())
                .getCarIconInfo(softPackageId).isDownloaded();
    }

    /** Whether the smart diagnosis checks the vehicle's software before it identifies the vehicle (an edition feature). */
    public boolean isUsingNewFlow() {
        // Edition feature "isSmartDiagNewFlow".
        return GDApplication.hasFeature("isSmartDiagNewFlow");
    }

    /**
     * Looks the VIN up (the vehicle and its softwares) as the plate search does; local searches the device's own data first.
     * dataCollection (1 while a diagnosis runs) is no VIN length: the whole VIN is looked up.
     */
    public void queryVin(Activity activity, String vin, String setting, boolean showProgress, int dataCollection, boolean local,
                         SearchCallback callback) {
        // The whole value is searched without partial matches.
        searchAutoCode(activity, vin, setting, showProgress, 0, callback);
    }

    /** Starts the diagnosis of the vehicle of the VIN (the smart diagnosis found it). */
    public void startVinDiagnose(Activity activity, String vin, int mode) {
        // Starts the search by VIN; mode is not passed on.
        startAutoSearchByVin(activity, vin);
    }

    /** Starts the diagnosis of the package's software in the diagnose mode (its text: "0", "47"...). */
    public void startCarDiagnose(Activity activity, String softPackageId, String mode) {
        // Example: "47" gives 47; null or non-numeric text gives 0.
        int diagMode = 0;
        try {
            diagMode = Integer.parseInt(mode);
        } catch (NumberFormatException e) {
            diagMode = 0;
        }
        startAutoSearch(activity, softPackageId, diagMode, 0);
    }

    // ---- the work-order diagnosis for a calling app (AutoCodeDiagnoseFragment)

    /** Starts the automatic search that reads the VIN from the vehicle (the core's search function funType). */
    public void startAutoSearchVin(Activity activity, String funType) {
        // Example: funType "7" gives "{FunType=7}".
        DiagnoseConstants.DIAG_AutoSearchSetArgs = "{FunType=" + funType + "}";
        startDiagnose(activity, autoImDiagnoseClassName);
    }

    /**
     * [licence] Starts the diagnosis of the package's software for the device in use in the
     * diagnose mode: 0 started, 1 the software is not downloaded, 2 it is not bought for the
     * serial number.
     */
    public int startDiagnoseSoft(Activity activity, String vin, String softPackageId, int mode) {
        String serialNo = PreferenceStore.getInstance(activity).getString("serialNo");
        CarIconInfo info = AreaCodes.getInstance(activity).getCarIconInfo(serialNo, softPackageId);
        // Checks download before purchase, so a missing package returns 1 even when unpaid.
        if (!info.isDownloaded()) {
            return 1;
        }
        if (!AreaCodes.getInstance(activity).hasSoftPermission(serialNo, softPackageId)) {
            return 2;
        }
        Bundle selection = new Bundle();
        selection.putString("softpackageid", softPackageId);
        selection.putString("carname", info.getName());
        selection.putString("serialNum", serialNo);
        selection.putString("areaId", info.getAreaId());
        selection.putString("vin", vin == null ? "" : vin);
        selection.putInt("diagnose_mode", mode);
        // DiagnoseActivity gets the selection under "select_version", the key setSelectVersion
        // also uses.
        AppUtils.startActivityWithIntent(activity, DiagnoseActivity.class, new Intent().putExtra("select_version", selection));
        return 0;
    }

    /** Downloads the packages one after the other (each starts when the one before it ends) with the page's callback. */
    public void downloadSoftPackage(Context context, java.util.List<String> softPackageIds, DiagnoseCallback callback) {
        // Replaces any queue still pending. Example: [A, B, C] starts A now, B when A ends, then
        // C; downloads in the queue cannot be cancelled.
        queuedSoftIds.clear();
        queuedSoftIds.addAll(softPackageIds);
        queuedContext = context;
        queuedCallback = callback;
        startNextQueuedDownload();
    }

    /**
     * Ids waiting for download, first at index 0.
     */
    private final List<String> queuedSoftIds = new ArrayList<>();
    private Context queuedContext;
    private DiagnoseCallback queuedCallback;

    private void startNextQueuedDownload() {
        // An empty queue drops the context and callback; this also runs after downloads not
        // started from the queue.
        if (queuedSoftIds.isEmpty()) {
            queuedContext = null;
            queuedCallback = null;
            return;
        }
        startSoftDownloadWithProgress(queuedContext, queuedSoftIds.remove(0), queuedCallback, false);
    }

    // ---- the VIN write-in page's link calls (AutoWriteVinDiagnoseFragment) ----

    /** The page that follows the VCI link while a diagnosis starts; null when none does. */
    public lib.app.main.ui.diagnose.callback.FcaTokenResult connectListener;
    /** The diagnosis runs on a VIN read by the scanner (the VIN write-in page), until the page closes. */
    public boolean autoVinMode;

    public void setConnectListener(lib.app.main.ui.diagnose.callback.FcaTokenResult listener) {
        this.connectListener = listener;
    }

    /** Drops the link to the VCI. */
    public void disconnect() {
        // Drops the VCI link without reconnecting.
        app.core.device.DeviceManager.getInstance().resetConnection();
    }

    /** Links the VCI again (after a link that timed out); the connect listener hears the outcome. */
    public void retryConnect() {
        // The listener hears whether the result reads linked right after connect returns.
        app.core.device.DeviceManager.getInstance().resetConnection();
        app.core.device.DeviceManager.getInstance().connect(context, false);
        if (connectListener != null) {
            connectListener.onConnectStateChanged(app.core.device.DeviceManager.getInstance().getConnectResult() == app.core.device.DeviceManager.CONNECT_LINKED);
        }
    }

    /** The VIN of the diagnosis to come was read by the scanner. */
    public void onVinScanned() {
        // Marks the coming diagnosis as running on a scanned VIN.
        autoVinMode = true;
    }

    public void setAutoVinMode(boolean autoVinMode) {
        this.autoVinMode = autoVinMode;
    }

    public boolean isAutoVinMode() {
        return autoVinMode;
    }

    /** Tells that a diagnosis runs (the dialog leads to it): what would start another one waits. */
    public void showBusyDialog(final Activity activity) {
        // Null or finishing activities get no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ConfirmDialog3 dialog = new ConfirmDialog3(activity, R.string.dialog_title_default, R.string.exit_current_diagnose_frist, true);
        dialog.setPositiveButton(R.string.btn_confirm, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppUtils.startActivity(activity, DiagnoseActivity.class, null);
            }
        });
        dialog.show();
    }
}
