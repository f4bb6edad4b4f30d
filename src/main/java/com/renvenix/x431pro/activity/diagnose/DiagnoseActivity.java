package com.renvenix.x431pro.activity.diagnose;

import com.renvenix.x431pro.activity.BaseActivity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.core.client.feature.soft.bean.SoftFileInfo;
import app.core.device.connection.DiagnoseCore;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.diagnose.session.DiagnoseController;
import com.renvenix.diagnosemodule.JsonConstText;
import com.renvenix.diagnosemodule.bean.GraphDSUtl;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431pro.activity.diagnose.fragment.GraphDS.GrapDSHDDPFFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.SpeciaListFragment;

/**
 * Host of a diagnosis session: the screens of the running vehicle software are shown here. It
 * starts a session on the diagnostic core for the vehicle software of its intent, passes the
 * screens' commands to the core (DiagnoseSession) and ends the session when it is left.
 */
public class DiagnoseActivity extends BaseActivity implements DiagnoseSession, DiagnoseCore.AnswerListener,
        com.renvenix.diagnosemodule.listener.OnDiagnoseDataListener, app.core.pro.module.result.callback.ActivityResultRegistrar {
    /**
     * Intent extra holding the SoftFileInfo of the vehicle software to run.
     */
    public static final String EXTRA_SOFT_INFO = "softInfo";

    /** Session states returned by getDiagnoseStatue. */
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_ENDED = 2;

    private int diagnoseStatue = STATE_NOT_STARTED;
    /** The vehicle software picked for this session after it started (startDiagnose); null before. */
    private SoftFileInfo selectedSoft;
    /** The core's answers in the order they came: command type and answer bytes. */
    private final List<Object[]> answers = new ArrayList<Object[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getClass() != DiagnoseActivity.class) {
            // a device screen built on this host (the TPMS tool's firmware update) sets its own
            // content and runs no vehicle software
            return;
        }
        if (getParent() == null && getIntent() != null && "1".equals(getIntent().getStringExtra("DiagnosticType"))) {
            // another app asks this exported page for a background diagnosis: the app's host runs
            // it (MainActivity hands it to DiagnoseNavigator), and the broadcast answers that app
            startActivity(new android.content.Intent(getIntent()).setClass(this, com.renvenix.x431pro.activity.MainActivity.class)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
            return;
        }
        // The screens of the diagnosis (DiagnoseController.showFragment) go into its container.
        setContentView(com.renvenix.x431.MAX3.R.layout.layout_common_fragment);
        // the diagnosis screens fill the page between its title and bottom bars (a page such as the IM readiness drawer needs its exact height)
        findViewById(com.renvenix.x431.MAX3.R.id.layout_container).getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        DiagnoseSession.Current.set(this);
        // The graph data streams' pages and answers go through this screen.
        GraphDSUtl.getInstance().setmIDiagnoseDataCallback(this);
        GraphDSUtl.getInstance().setmService(coreMessenger);
        if (getIntent() != null && getIntent().hasExtra("FunType")) {
            // the function the AUTOSEARCH software runs (the OBD pin check's "{FunType=10}")
            com.renvenix.diagnosemodule.utils.DiagnoseConstants.DIAG_AutoSearchSetArgs = getIntent().getStringExtra("FunType");
        }
        startSession(getCurrentSoftInfo());
        // The controller runs the diagnosis on this screen (its pages, the car session, the report).
        app.diagnose.session.DiagnoseController.getInstance().bindActivity(this);
        showModulePage();
        // The VIN write-in software (a picker's "write_vin") opens on its write-in page.
        if (getIntent() != null && getIntent().getBundleExtra("write_vin") != null) {
            app.diagnose.session.DiagnoseController.getInstance().enterWriteVin(getIntent().getBundleExtra("write_vin"));
        }
        // The home's CAN analyser (its intent's "can_analyzer" bundle) runs on this screen.
        if (getIntent() != null && getIntent().hasExtra("can_analyzer")) {
            app.diagnose.session.DiagnoseController.getInstance().openCanAnalyzer(getIntent().getBundleExtra("can_analyzer"));
        }
        // Another app asks for a diagnosis (its intent names the diagnosis type): the controller
        // takes this screen and runs it; the result goes back to that app when it ends.
        if (getIntent() != null && getIntent().hasExtra("DiagnosticType")) {
            app.diagnose.session.DiagnoseController.getInstance().handleIntent(getIntent());
        }
    }

    /**
     * The diagnose module the session was opened for (DiagnoseController.createDiagnoseIntent's
     * "diagnose_flag"), when it names a page the app opens this screen on (the auto diagnoses, the
     * history, the reset picker): that page is shown. The screen is exported: no other class is.
     */
    private void showModulePage() {
        String module = getIntent() == null ? null : getIntent().getStringExtra("diagnose_flag");
        if (module == null || module.isEmpty()) {
            return;
        }
        if (module.equals(app.diagnose.session.DiagnoseController.carIconResetFragmentName)) {
            // the controller picks the reset picker of the theme (the red theme's own)
            app.diagnose.session.DiagnoseController.getInstance().showIconFragment(getIntent());
            return;
        }
        // a module tag (RemoteDiag, LEARN_DIAG...) is not a page
        if (java.util.Arrays.asList(DiagnoseController.autoDiagnoseFragmentName, DiagnoseController.AUTO_HD_DIAGNOSE_TAG,
                DiagnoseController.autoImDiagnoseClassName, DiagnoseController.historyFragmentName,
                DiagnoseController.HISTORICAL_RECORDS_TAG).contains(module)) {
            showFragment(module, getIntent().getExtras(), false);
        }
    }

    @Override
    public void onDestroy() {
        endSession();
        DiagnoseSession.Current.clear(this);
        super.onDestroy();
    }

    private void startSession(SoftFileInfo info) {
        selectedSoft = info;
        // the Diagnostic Online bridge names the VCI in use in the core's requests ("SHARE_DATA" serialno)
        app.prefs.provider.PrefsProviderClient.put("SHARE_DATA", "serialno", app.core.common.prefs.PreferenceStore.getInstance(this).getString("serialNo"));
        DiagnoseCore.getInstance().start(info.getSoftPackageid(), this);
        com.renvenix.diagnosemodule.utils.DiagnoseConstants.driviceConnStatus = DiagnoseCore.getInstance().isStarted();
        diagnoseStatue = STATE_RUNNING;
        setDiagnoseTitle(getCarSoftName());
    }

    /** Runs the vehicle software of the picker's bundle in place of the one running. */
    @Override
    public void startDiagnose(Bundle softInfo) {
        endSession();
        startSession(toSoftInfo(softInfo));
    }

    /**
     * The vehicle software a picker's bundle names ("softpackageid", "carname", "serialNum",
     * "areaId"; the pickers hand it as extra "select_version", or "write_vin" for the VIN
     * write-in software).
     */
    public static SoftFileInfo toSoftInfo(Bundle bundle) {
        SoftFileInfo info = new SoftFileInfo();
        if (bundle != null) {
            info.setSoftPackageid(bundle.getString("softpackageid"));
            info.setCarSoftName(bundle.getString("carname"));
            info.setSerialNum(bundle.getString("serialNum"));
            info.setAreaID(bundle.getString("areaId"));
        }
        return info;
    }

    /**
     * The vehicle software this session runs, from the starting intent; an empty one when none
     * was given.
     */
    public SoftFileInfo getCurrentSoftInfo() {
        if (selectedSoft != null) {
            return selectedSoft;
        }
        Object info = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_SOFT_INFO);
        if (info instanceof SoftFileInfo) {
            return (SoftFileInfo) info;
        }
        if (getIntent() != null && getIntent().getBundleExtra("select_version") != null) {
            return toSoftInfo(getIntent().getBundleExtra("select_version"));
        }
        if (getIntent() != null && getIntent().getBundleExtra("write_vin") != null) {
            return toSoftInfo(getIntent().getBundleExtra("write_vin"));
        }
        if (getIntent() != null && getIntent().hasExtra("softpackageid")) {
            // the OBD pin check hands the software in the intent's own extras
            return toSoftInfo(getIntent().getExtras());
        }
        return new SoftFileInfo();
    }

    /**
     * Shows the title the vehicle software gives its current screen.
     */
    public void setDiagnoseTitle(String title) {
        setTitle(title);
    }

    /**
     * dataType 3 and 17 (a menu pick as decimal text): the payload is text, sent as it is; else it
     * is hex. An answer without a command answers the core's menu (FeedbackUtil's command).
     */
    @Override
    public void sendCommand(String commandType, String hexData, int dataType) {
        byte[] data = hexData == null || hexData.isEmpty() ? new byte[0]
                : dataType == 3 || dataType == 17 ? hexData.getBytes(java.nio.charset.StandardCharsets.UTF_8) : ByteHexHelper.hexStringToBytes(hexData);
        sendCommand(commandType == null ? com.renvenix.diagnosemodule.utils.FeedbackUtil.getMenuListType() : commandType, data);
    }

    /** Keys go to the page on screen first (back in a menu answers the core). */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        android.app.Fragment page = getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier);
        if (page instanceof com.renvenix.x431pro.activity.BaseFragment && ((com.renvenix.x431pro.activity.BaseFragment) page).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void sendCommand(String commandType, byte[] data) {
        if (diagnoseStatue != STATE_RUNNING) {
            return;
        }
        DiagnoseCore.getInstance().command(commandType, data == null ? new byte[0] : data);
    }

    /** A menu choice goes to the core as command "82" with the index as its two-byte payload. */
    @Override
    public void onMenuClick(int index) {
        sendCommand("82", new byte[] {(byte) ((index >> 8) & 0xFF), (byte) (index & 0xFF)});
    }

    /** Whether the page on screen takes the user's input (setActive). */
    public boolean pageActive = true;

    @Override
    public void setActive(android.app.Activity host, boolean active) {
        pageActive = active;
    }

    @Override
    public void exitDiagnose() {
        endSession();
        finish();
    }

    @Override
    public int getDiagnoseStatue() {
        return diagnoseStatue;
    }

    @Override
    public String getCarSoftName() {
        String name = getCurrentSoftInfo().getCarSoftName();
        return name == null ? "" : name;
    }

    @Override
    public void onAnswer(String commandType, final byte[] answer) {
        synchronized (answers) {
            answers.add(new Object[] {commandType, answer});
        }
        // the raw answer goes to the pages registered for data (setDataListener)
        mainHandler.post(() -> {
            for (Object page : getRegisteredPages("data")) {
                if (page instanceof com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment) {
                    ((com.renvenix.x431pro.activity.diagnose.fragment.BaseDiagnoseFragment) page).onDataReceived(answer);
                }
            }
        });
    }

    /** The kinds of the core's answers that a page shows (onDiagnoseAnswer). */
    public static final String ANSWER_MENU = "menu";
    public static final String ANSWER_SPECIAL_LIST = "special_list";
    public static final String ANSWER_IM_READINESS = "im_readiness";
    public static final String ANSWER_AUSTRIA_OBD = "austria_obd";
    public static final String ANSWER_FLOW_CHART = "flow_chart";
    public static final String ANSWER_COUNTDOWN_STREAM = "countdown_stream";
    /** The software asks to save, or to search for, ECU data ("ConditionData"). */
    public static final String ANSWER_DATA_SAVE = "data_save";
    /** The emission check's data ("command", "beans": BasicBean of one type), kept and shown on its page. */
    public static final String ANSWER_EP_DATA = "ep_data";
    /** The software opens raw CAN send/receive (its replies then come as raw answers, onAnswer). */
    public static final String ANSWER_CAN_SEND_RECEIVE = "can_send_receive";
    /** Graph data streams (and online certificates): the beans' "json" goes to GraphDSUtl. */
    public static final String ANSWER_GRAPH_DS = GraphDSUtl.TYPE_MENU_GraphDS;
    public static final String ANSWER_ONLINE_CERT = GraphDSUtl.TYPE_MENU_ONLINECERT;
    /** The carmakers' online services (dialogs over this screen): a secure-gateway request ("json"). */
    public static final String ANSWER_SGW = "sgw";
    /** DFPV ECU update: the dialog's first state ("state") and the request ("params": factoryType, jsonData). */
    public static final String ANSWER_DFPV_UPDATE = "dfpv_update";
    /** Battery (BMS) functions: the beans' "json" is a battery frame (FuncMultiProgressUtil). */
    public static final String ANSWER_BATTERY = "battery";
    /** TPMS programming or learning: "diagType" ("0" programming with "tpmsProgramBean", "1" learning with "tpmsLearnBean"). */
    public static final String ANSWER_TPMS = "tpms";
    /** MAS/DNA after-sales programming: "state", "params" (factoryType, jsonData) and "productType". */
    public static final String ANSWER_MAS_PROGRAMMING = "mas_programming";
    /**
     * Chery ECU flashing: the ECUs found ("ecus", BasicECUFlashShowBean.ECUFlashInfo list) with the
     * VDS's upgrade tasks for them ("tasks"), then the flash's progress ("ecu", "progress") and
     * its result ("result").
     */
    public static final String ANSWER_CHERY_FLASH = "chery_flash";
    /** GWM online programming files: the dialog's first state ("state") and the request ("params": factoryType, jsonData). */
    public static final String ANSWER_GWM_ECU_FILE = "gwm_ecu_file";

    /**
     * The core's ADAS system scan: "dataType" (its state, SysListTopViewUtils.UIShowType_*) and what
     * SysListTopViewUtils.update reads ("systems", "titles"/"systemTypes", "buttonType"...).
     */
    public static final String ANSWER_ADAS_SYSTEMS = "adas_systems";
    /** The software starts the V3D ADAS preflight on the camera unit of "deviceID" (its steps then follow the unit's data, AdasManager). */
    public static final String ANSWER_ADAS_PREFLIGHT = "adas_preflight";
    /** The OBD pin check's voltages of the connector's pins ("pins": BasicVoltagePinBean list), shown on the pin check page. */
    public static final String ANSWER_VOLTAGE_PINS = "voltage_pins";
    /** The automatic search's result ("result": the text StringUtils.parseAutoSearch reads), for the page that follows the search. */
    public static final String ANSWER_AUTO_SEARCH = "auto_search";
    /**
     * The Chery flash report's VDS/CDMS steps: "request" names the step (a request of
     * CheryFlashReportPresenter: startFlashReport, requestVdsCertificate, submitDealerInfo...) and
     * "params" its text; the answer goes back to the core.
     */
    public static final String ANSWER_CHERY_REPORT = "chery_report";
    /** The Chery VDS asks for the dealer's registration (its details and a file, RegisterDialog). */
    public static final String ANSWER_CHERY_REGISTER = "chery_register";
    /**
     * GWM anti-theft code or HUT version (DownloadEcuDialog): the dialog of the download mode
     * ("mode": GWM_ANTITHEFT_CODE, GWM_HUT_VERSION_INFO) in its first state ("state"), then on the
     * same dialog the request ("json") and the result to report ("feedback").
     */
    public static final String ANSWER_GWM_DOWNLOAD = "gwm_download";

    private static final java.util.Map<String, String> ANSWER_PAGES = new java.util.HashMap<String, String>();
    static {
        ANSWER_PAGES.put(ANSWER_MENU, com.renvenix.x431pro.activity.diagnose.fragment.MenuListFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_SPECIAL_LIST, SpeciaListFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_IM_READINESS, IMReadinessFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_AUSTRIA_OBD, AustraDeatilFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_TPMS, com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_COUNTDOWN_STREAM, com.renvenix.x431pro.activity.diagnose.fragment.CountdownStreamFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_CAN_SEND_RECEIVE, com.renvenix.x431pro.activity.diagnose.fragment.MainEngineReceiveSendFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_EP_DATA, EnvironmentalProtectionDataFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_ADAS_SYSTEMS, com.renvenix.x431pro.activity.diagnose.fragment.AdasSysListTopViewFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_ADAS_PREFLIGHT, com.renvenix.x431pro.activity.diagnose.fragment.ADASPreflightFragment.class.getName());
        ANSWER_PAGES.put(ANSWER_DATA_SAVE, com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment.class.getName());
    }

    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** Where GraphDSUtl sends its replies (message 24: the command type and its bytes) on to the core. */
    private final android.os.Messenger coreMessenger = new android.os.Messenger(new android.os.Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            sendCommand(msg.getData().getString(JsonConstText.Const_Text_Type), msg.getData().getByteArray(JsonConstText.Const_Text_Cmd));
        }
    });

    /** The page on screen that takes the results of the activities it started. */
    private app.flash.ecuupdate.ActivityResultHandler resultHandler;

    @Override
    public void setActivityResultHandler(app.flash.ecuupdate.ActivityResultHandler handler) {
        resultHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the page in the container has had it from BaseActivity already
        if (resultHandler != null && resultHandler != getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)) {
            resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The diagnostic core's answer: its kind (ANSWER_*) and its beans, under the keys the page of
     * that kind reads (menu: "MenuList", "MenuType", "MenuTitle"...; special list: "data"; IM
     * readiness: "DataType", "InputData"; Austria OBD: "diagnoseInfo", "lampStatus"; flow chart:
     * "flowChart"; countdown data stream: "DataType", "ProcessData"; graph: "json"). The page of that
     * kind registered on screen takes the beans; else
     * the page is shown with them (a menu is a new page each time).
     */
    public void onDiagnoseAnswer(final String kind, final Bundle beans) {
        mainHandler.post(() -> {
            if (ANSWER_GRAPH_DS.equals(kind)) {
                GraphDSUtl.getInstance().parseJsonData(beans.getString("json"));
                return;
            } else if (ANSWER_ONLINE_CERT.equals(kind)) {
                GraphDSUtl.getInstance().parseOnlineJsonData(beans.getString("json"));
                return;
            } else if (showCarmakerDialog(kind, beans)) {
                return;
            } else if (ANSWER_BATTERY.equals(kind)) {
                showBatteryFrame(beans.getString("json"));
                return;
            } else if (ANSWER_VOLTAGE_PINS.equals(kind)) {
                app.diagnose.obdpin.ObdPinCheckView.getInstance().handleVoltageData(this, (ArrayList) beans.getSerializable("pins"));
                return;
            } else if (ANSWER_AUTO_SEARCH.equals(kind)) {
                // a calling app's work-order page (setSearchCallback) hears it first, else the smart diagnosis
                if (searchCallback != null) {
                    searchCallback.onVinParsed(beans.getString("result"));
                } else if (autoSearchListener != null) {
                    autoSearchListener.onAutoSearchResult(beans.getString("result"));
                }
                return;
            }
            if (ANSWER_ADAS_SYSTEMS.equals(kind)) {
                com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils.getInstance().update(beans);
            }
            if (ANSWER_EP_DATA.equals(kind)) {
                com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil.getInstance().putEPData((ArrayList) beans.getSerializable("beans"));
            }
            Object page = null;
            for (java.util.List<Object> registered : pages.values()) {
                for (Object p : registered) {
                    if (p.getClass().getName().equals(answerPage(kind, beans)) && ((android.app.Fragment) p).isAdded()
                            || ANSWER_FLOW_CHART.equals(kind) && p instanceof lib.app.main.ui.diagnose.callback.FlowChartCallback) {
                        page = p;
                    }
                }
            }
            if (page instanceof SpeciaListFragment) {
                ((SpeciaListFragment) page).updateFragmentData((com.renvenix.diagnosemodule.bean.BasicListFrmData) beans.getSerializable("data"));
            } else if (page instanceof IMReadinessFragment) {
                ((IMReadinessFragment) page).onImReadinessData(beans.getString("DataType"), (ArrayList) beans.getSerializable("InputData"));
            } else if (page instanceof AustraDeatilFragment) {
                ((AustraDeatilFragment) page).onDiagnoseInfoUpdated((e.i.v.f.v.h.DiagnoseInfo) beans.getSerializable("diagnoseInfo"));
            } else if (page instanceof com.renvenix.x431pro.activity.diagnose.fragment.CountdownStreamFragment) {
                ((com.renvenix.x431pro.activity.diagnose.fragment.CountdownStreamFragment) page).onHealthDataReceived(
                        beans.getString("DataType"), (ArrayList) beans.getSerializable("ProcessData"));
            } else if (page instanceof lib.app.main.ui.diagnose.callback.FlowChartCallback) {
                ((lib.app.main.ui.diagnose.callback.FlowChartCallback) page).onFlowChartLoaded(
                        (com.renvenix.diagnosemodule.bean.BasicFlowChartBean) beans.getSerializable("flowChart"));
            } else if (page instanceof EnvironmentalProtectionDataFragment) {
                ((EnvironmentalProtectionDataFragment) page).onDiagnoseDataReceived(beans.getString("command"), (ArrayList) beans.getSerializable("beans"));
            } else if (page instanceof com.renvenix.x431pro.activity.diagnose.fragment.AdasSysListTopViewFragment) {
                ((com.renvenix.x431pro.activity.diagnose.fragment.AdasSysListTopViewFragment) page).onDataStatusChanged(beans.getInt("dataType"));
            } else if (ANSWER_PAGES.containsKey(kind)) {
                showAnswerPage(answerPage(kind, beans), beans);
            }
        });
    }

    /** The page of an answer kind; a TPMS answer's goes by its tires: six (twin rear tires), more (a truck's), else the four-tire page. */
    private static String answerPage(String kind, Bundle beans) {
        if (ANSWER_TPMS.equals(kind)) {
            Object bean = beans.getSerializable("0".equals(beans.getString("diagType")) ? "tpmsProgramBean" : "tpmsLearnBean");
            int tires = bean == null ? 0 : ((com.renvenix.diagnosemodule.bean.BasicTMPSProgrammingBeam) bean).getTMPSItem().size();
            if (tires > 6) {
                return com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionDYHDFragment.class.getName();
            } else if (tires == 6) {
                return com.renvenix.x431pro.activity.diagnose.fragment.TpmsFunctionSixTireFragment.class.getName();
            }
        }
        return ANSWER_PAGES.get(kind);
    }

    /** The secure-gateway handler of this session: it keeps the sign-in between the core's requests. */
    private app.fca.auth.SgwDiagnoseDialog sgwHandler;
    /** The Chery flash dialog open over this screen, which the core's flash answers go to. */
    private app.flash.ecuupdate.EcuUpdateDialog cheryFlash;

    /** A carmaker's online service the core asks for: its dialog is opened over this screen (false: not one). */
    @SuppressWarnings("unchecked")
    private boolean showCarmakerDialog(String kind, Bundle beans) {
        if (ANSWER_SGW.equals(kind)) {
            if (sgwHandler == null) {
                sgwHandler = new app.fca.auth.SgwDiagnoseDialog(this);
                sgwHandler.setEcuChannel(this);
            }
            sgwHandler.dealSgwData(beans.getString("json"));
        } else if (ANSWER_DFPV_UPDATE.equals(kind)) {
            try {
                app.diagnose.dfpvupdate.DfpvUpdateDialog dialog = new app.diagnose.dfpvupdate.DfpvUpdateDialog(this, beans.getInt("state"),
                        (java.util.Map<String, String>) beans.getSerializable("params"), this);
                dialog.setSoftPackageId(getCurrentSoftInfo().getSoftPackageid());
                dialog.show();
            } catch (app.core.common.net.exception.ServiceException e) {
                showMainMessage(e.getMessage(), -1);
            }
        } else if (ANSWER_CHERY_FLASH.equals(kind)) {
            if (cheryFlash == null || !cheryFlash.isShowing()) {
                cheryFlash = new app.flash.ecuupdate.EcuUpdateDialog(this, this);
                cheryFlash.registerResultReceiver();
                cheryFlash.show();
            }
            if (beans.containsKey("result")) {
                cheryFlash.onFlashResult(beans.getString("result"));
            } else if (beans.containsKey("progress")) {
                cheryFlash.updateFlashProgress(beans.getInt("ecu"), beans.getInt("progress"));
            } else {
                cheryFlash.updateTaskList((java.util.Map<String, Object>) beans.getSerializable("tasks"),
                        (ArrayList<com.renvenix.diagnosemodule.bean.BasicECUFlashShowBean.ECUFlashInfo>) beans.getSerializable("ecus"));
            }
        } else if (ANSWER_GWM_ECU_FILE.equals(kind)) {
            try {
                new app.ecu.download.EcuDownloadDialog(this, beans.getInt("state"), (java.util.Map<String, String>) beans.getSerializable("params"), this).show();
            } catch (app.core.common.net.exception.ServiceException e) {
                showMainMessage(e.getMessage(), -1);
            }
        } else if (ANSWER_CHERY_REPORT.equals(kind)) {
            if (cheryReport == null) {
                cheryReport = new app.flash.ecuupdate.CheryFlashReportPresenter(this);
                cheryReport.setDownloadTask(this);
                cheryReport.registerResultReceiver();
            }
            try {
                app.flash.ecuupdate.CheryFlashReportPresenter.class.getMethod(beans.getString("request"), String.class)
                        .invoke(cheryReport, beans.getString("params"));
            } catch (ReflectiveOperationException e) {
                sendCommand("82", new byte[0]);
            }
        } else if (ANSWER_CHERY_REGISTER.equals(kind)) {
            showDealerRegistration();
        } else if (ANSWER_GWM_DOWNLOAD.equals(kind)) {
            if (beans.containsKey("state")) {
                gwmDownload = new app.ecu.download.DownloadEcuDialog(this, beans.getString("mode"), beans.getInt("state"), this, true);
                gwmDownload.show();
            } else if (beans.containsKey("feedback")) {
                gwmDownload.submitFeedback(beans.getString("feedback"));
            } else {
                gwmDownload.requestServerData(beans.getString("json"));
            }
        } else if (ANSWER_MAS_PROGRAMMING.equals(kind)) {
            try {
                new app.mas.programming.MasOnLineProgrammingDialog(this, beans.getInt("state"),
                        (java.util.Map<String, String>) beans.getSerializable("params"), this, beans.getString("productType")).show();
            } catch (app.core.common.net.exception.ServiceException e) {
                showMainMessage(e.getMessage(), -1);
            }
        } else {
            return false;
        }
        return true;
    }

    /** The GWM anti-theft / HUT dialog of this session: it keeps the user's sign-in between the core's requests. */
    private app.ecu.download.DownloadEcuDialog gwmDownload;
    /** The Chery flash report's steps of this session (CheryFlashReportPresenter). */
    private app.flash.ecuupdate.CheryFlashReportPresenter cheryReport;

    /**
     * The dealer's registration: the details and the file the user gives go to the VDS
     * (ReportService.registerToVdsNew); the core hears the outcome (status 0, or 2 when refused).
     */
    private void showDealerRegistration() {
        final app.flash.ecuupdate.RegisterDialog dialog = new app.flash.ecuupdate.RegisterDialog(this, getString(com.renvenix.x431.MAX3.R.string.chery_vds_register_new_addfile_tips));
        setActivityResultHandler(dialog);
        dialog.setUploadListener(new app.flash.ecuupdate.RegisterDialog.UploadListener() {
            @Override
            public void onSubmit(android.view.View v, final app.diag.vehicle.service.report.RegisterForm params) {
                dialog.dismiss();
                new Thread(() -> {
                    app.vds.cdms.BaseResponse response = new app.diag.vehicle.service.report.ReportService(DiagnoseActivity.this).registerToVdsNew(params);
                    final boolean registered = response != null && "1".equals(response.getCode());
                    mainHandler.post(() -> {
                        app.core.common.util.ToastUtils.showToast(DiagnoseActivity.this, registered
                                ? com.renvenix.x431.MAX3.R.string.register_ok : com.renvenix.x431.MAX3.R.string.chery_vds_register_fail);
                        sendCommand("82", new byte[] {0, 0, 1, (byte) (registered ? 0 : 2)});
                    });
                }).start();
            }

            @Override
            public void onCancel(android.view.View v) {
                dialog.dismiss();
                sendCommand("82", new byte[0]);
            }
        });
        dialog.show();
    }

    /** A battery frame goes to the battery page on screen; with none, a main-page frame (0x0100) opens it. */
    private void showBatteryFrame(String json) {
        com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil battery =
                com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil.getInstance();
        com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBasicBean frame = null;
        try {
            frame = com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil.parse(json);
        } catch (org.json.JSONException e) {
            // parseJsonData answers the frame that can't be read
        }
        if (battery.getiFuncBatteryCallBack() == null && frame != null && "0x0100".equalsIgnoreCase(frame.getSub_mode())) {
            Bundle data = new Bundle();
            data.putSerializable("diagnose_data", frame);
            showAnswerPage(com.renvenix.x431pro.activity.diagnose.fragment.BaseFuncMultiProgressFragment.class.getName(), data);
        } else {
            battery.parseJsonData(json);
        }
    }

    /** Shows the page with the answer's beans; the page before it stays on the back stack. */
    private void showAnswerPage(String page, Bundle beans) {
        android.app.Fragment fragment = android.app.Fragment.instantiate(this, page, beans);
        ((com.renvenix.x431pro.activity.BaseFragment) fragment).setBundle(beans);
        replaceFragment(fragment, page, getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier) != null);
    }

    /** GraphDSUtl parsed the graph's definition or values: its page is shown, or refreshed on screen. */
    @Override
    public void ShowGrapDsData() {
        android.app.Fragment shown = getFragmentManager().findFragmentByTag(GrapDSHDDPFFragment.class.getName());
        if (GraphDSUtl.getInstance().isShowingGraphDSUI() && shown instanceof GrapDSHDDPFFragment) {
            ((GrapDSHDDPFFragment) shown).refreshDisplay();
        } else if (GraphDSUtl.getInstance().CheckIsSupportor()) {
            showAnswerPage(GrapDSHDDPFFragment.class.getName(), new Bundle());
        }
    }

    /** The vehicle software asks for the device's online certificate. */
    @Override
    public void authorizeCertificate(String subMode, com.renvenix.diagnosemodule.bean.BasicCertBean cert) {
        app.cert.online.OnlineCertLogic.create().handleCert(this, getCurrentSoftInfo().getSerialNum(), cert);
    }

    /** The core's answers received in this session, oldest first (command type, answer bytes). */
    public List<Object[]> getAnswers() {
        synchronized (answers) {
            return new ArrayList<Object[]>(answers);
        }
    }

    private void endSession() {
        if (diagnoseStatue == STATE_RUNNING) {
            DiagnoseCore.getInstance().end();
            com.renvenix.diagnosemodule.utils.DiagnoseConstants.driviceConnStatus = false;
            diagnoseStatue = STATE_ENDED;
        }
    }

    /** The page that hears the automatic search, and the one that hears menu refreshes. */
    private common.lib.pro.ui.diag.callback.ResultCallback autoSearchListener;
    private common.lib.pro.ui.diag.callback.ResultCallback menuListener;

    @Override
    public void setAutoSearchListener(common.lib.pro.ui.diag.callback.ResultCallback listener) {
        autoSearchListener = listener;
    }

    @Override
    public void setMenuListener(common.lib.pro.ui.diag.callback.ResultCallback listener) {
        menuListener = listener;
    }

    public common.lib.pro.ui.diag.callback.ResultCallback getAutoSearchListener() {
        return autoSearchListener;
    }

    @Override
    public void bindActivity(android.app.Activity activity, boolean restart) {
        if (activity == this && restart) {
            endSession();
            startSession(getCurrentSoftInfo());
        }
    }

    /** The page the host asks to redraw its layout (pull to refresh on the diagnose screen). */
    public static class RefreshLayoutAction {
        private Object target;

        public void setRefreshTarget(Object target) {
            this.target = target;
        }

        public Object getRefreshTarget() {
            return target;
        }
    }

    private static final RefreshLayoutAction REFRESH_LAYOUT_ACTION = new RefreshLayoutAction();

    public static RefreshLayoutAction getRefreshLayoutActionListener() {
        return REFRESH_LAYOUT_ACTION;
    }

    private vendor.shared.app.module.diagnose.callback.SearchCallback searchCallback;
    private vendor.shared.app.module.diagnose.callback.ActivityCallback activityCallback;

    @Override
    public void setSearchCallback(vendor.shared.app.module.diagnose.callback.SearchCallback callback) {
        searchCallback = callback;
    }

    @Override
    public void setActivityCallback(vendor.shared.app.module.diagnose.callback.ActivityCallback callback) {
        activityCallback = callback;
    }

    // ---- what the session's pages ask of their host

    private final e.i.v.f.v.h.DiagnoseInfo diagnoseInfo = new e.i.v.f.v.h.DiagnoseInfo();
    private int selectState;
    private int remoteState;
    private app.core.pro.module.remote.bean.ReportItem remoteDiagInfo;
    /** The pages registered to hear the core's answers, by kind ("data", "flowchart", "status", "im", "keys", "page"). */
    private final java.util.Map<String, java.util.List<Object>> pages = new java.util.HashMap<String, java.util.List<Object>>();

    @Override
    public e.i.v.f.v.h.DiagnoseInfo getDiagnoseInfo() {
        diagnoseInfo.setDiagnoseStatue(com.renvenix.diagnosemodule.utils.DiagnoseConstants.getDiagIdentity());
        return diagnoseInfo;
    }

    @Override
    public boolean isCommandMode() {
        return diagnoseStatue == STATE_RUNNING;
    }

    @Override
    public void setSelectState(int state) {
        selectState = state;
    }

    public int getSelectState() {
        return selectState;
    }

    @Override
    public app.core.pro.module.remote.bean.ReportItem getRemoteDiagInfo() {
        return remoteDiagInfo;
    }

    /** The remote party of the session, when it is a remote diagnosis. */
    public void setRemoteDiagInfo(app.core.pro.module.remote.bean.ReportItem remote) {
        remoteDiagInfo = remote;
    }

    @Override
    public void setRemoteState(int state) {
        remoteState = state;
    }

    public int getRemoteState() {
        return remoteState;
    }

    @Override
    public void navigateBack(int steps) {
        for (int i = 0; i <= steps; i++) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                finish();
                return;
            }
        }
    }

    @Override
    public void switchFragment(int index) {
        // The host keeps its pages on the back stack: index 0 is the first page (the menu).
        if (index == 0) {
            while (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    private void register(String kind, Object page, boolean replace) {
        java.util.List<Object> list = pages.get(kind);
        if (list == null) {
            list = new java.util.ArrayList<Object>();
            pages.put(kind, list);
        }
        if (replace) {
            list.clear();
        }
        if (page != null && !list.contains(page)) {
            list.add(page);
        }
    }

    /** Forgets the registered pages of that class (a page that closes). */
    public void unregisterPages(String pageClassName) {
        for (java.util.List<Object> list : pages.values()) {
            java.util.Iterator<Object> it = list.iterator();
            while (it.hasNext()) {
                if (it.next().getClass().getName().equals(pageClassName)) {
                    it.remove();
                }
            }
        }
    }

    /** The pages registered for the kind of answers. */
    public java.util.List<Object> getRegisteredPages(String kind) {
        java.util.List<Object> list = pages.get(kind);
        return list == null ? new java.util.ArrayList<Object>() : new java.util.ArrayList<Object>(list);
    }

    @Override
    public void setDataListener(Object page) {
        register("data", page, true);
    }

    @Override
    public void setFlowChartListener(Object page) {
        register("flowchart", page, true);
    }

    @Override
    public void setStatusListener(Object page) {
        register("status", page, true);
    }

    @Override
    public void setImDataListener(Object page) {
        register("im", page, true);
    }

    @Override
    public void registerActivityCallback(Object page) {
        register("keys", page, true);
    }

    @Override
    public void registerFragment(Object page) {
        register("page", page, false);
    }

    @Override
    public void addCallback(Object page) {
        register("callback", page, false);
    }

    @Override
    public void setUploadListener(Object page) {
        register("upload", page, true);
    }

    @Override
    public void setMenuClickListener(Object page) {
        register("menu", page, true);
    }

    /** Whether the diagnosis was started from the home page (its intent's extra "from_home"). */
    public boolean isFromHome() {
        return getIntent() != null && getIntent().getBooleanExtra("from_home", false);
    }

    // ---- what the diagnosis controller (DiagnoseController) asks of its screen ----

    /** The vehicle software has started answering (the session's first screen came). */
    public boolean diagnoseStarted;
    /** The diagnosis was started by another app (its result goes back to it). */
    public boolean fromExternalApp;
    /** A report is waiting to be sent when the session ends. */
    public boolean reportPending;
    /** The user left the remote session (back pressed in it). */
    public boolean exitRemote;
    /** The other side of the remote session controls the diagnosis. */
    public boolean remoteControlled;
    /** The system topology is on screen. */
    public boolean topologyShown;
    /** The step of the smart diagnosis the screen is in (switchMode). */
    public int smartMode;
    /** The vehicle lines the screen shows (updateVehicleInfo). */
    public String[] vehicleLines = new String[0];
    /** The page on screen, as the controller set it (null: none). */
    public android.app.Fragment currentFragment;
    /** The diagnose service the screen is bound to, while it is; null when none. */
    public android.os.Messenger serviceMessenger;
    /** The service's answers the screen got, newest last. */
    private final List<android.os.Message> serviceAnswers = new ArrayList<android.os.Message>();
    private final android.os.Messenger replyMessenger = new android.os.Messenger(
            new android.os.Handler(android.os.Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    synchronized (serviceAnswers) {
                        serviceAnswers.add(android.os.Message.obtain(msg));
                    }
                }
            });

    /** What a page that needs a signed-in user hears: signed in, or the sign-in was left. */
    public interface LoginCallback {
        void onLoginSuccess(Object obj);

        void onLoginSkip(Object obj);
    }

    /** Signed in: the callback hears it at once; else the sign-in opens and the callback hears how it ended. */
    public void checkUserLogin(android.content.Context context, final LoginCallback callback) {
        if ("1".equals(app.core.common.prefs.PreferenceStore.getInstance(context).getString("login_state"))) {
            callback.onLoginSuccess(null);
            return;
        }
        final boolean[] signedIn = {false};
        final app.common.pro.module.login.LoginDialog dialog = new app.common.pro.module.login.LoginDialog(context) {
            @Override
            public void onSuccess(Object response) {
                signedIn[0] = true;
                super.onSuccess(response);
                callback.onLoginSuccess(response);
            }
        };
        dialog.setOnDismissListener(d -> {
            if (!signedIn[0]) {
                callback.onLoginSkip(null);
            }
        });
        dialog.show();
    }

    /** The state of the software the screen runs (its package, idle 0 or diagnosing 1). */
    public app.core.main.module.cloud.bean.DataHelper getDataHelper() {
        app.core.main.module.cloud.bean.DataHelper helper = new app.core.main.module.cloud.bean.DataHelper();
        helper.setDiagnoseStatue(diagnoseStatue == STATE_RUNNING ? 1 : 0);
        helper.setSoftPackageid(getCurrentSoftInfo().getSoftPackageid());
        return helper;
    }

    public app.core.main.module.cloud.bean.DataHelper getDiagnoseController() {
        return getDataHelper();
    }

    /** The software the screen runs, with its state, versions and vehicle name. */
    public SoftFileInfo getDiagnoseContext() {
        SoftFileInfo info = getCurrentSoftInfo();
        info.setDiagnoseStatue(diagnoseStatue == STATE_RUNNING ? 1 : 0);
        return info;
    }

    /** Shows the vehicle's lines (plate, model, VIN) under the screen's title. */
    public void updateVehicleInfo(String[] lines) {
        vehicleLines = lines == null ? new String[0] : lines;
        StringBuilder text = new StringBuilder(getCarSoftName());
        for (String line : vehicleLines) {
            if (line != null && !line.isEmpty()) {
                text.append("  ").append(line);
            }
        }
        setDiagnoseTitle(text.toString());
    }

    public boolean isTopologyShown() {
        return topologyShown;
    }

    public void setTopologyShown(boolean shown) {
        topologyShown = shown;
    }

    /** The remote session is one where the other side controls the diagnosis. */
    public void prepareRemoteControl() {
        remoteControlled = true;
    }

    public void setExitRemote(boolean exit) {
        exitRemote = exit;
    }

    /** The other party of the remote session (null when it is not one). */
    public app.core.pro.module.remote.bean.ReportItem getRemoteSession() {
        return getRemoteDiagInfo();
    }

    public void switchMode(int mode) {
        smartMode = mode;
    }

    /** Starts the screen and leaves this one. */
    public void startAndFinish(Class<?> cls, android.content.Intent intent) {
        android.content.Intent start = intent == null ? new android.content.Intent() : intent;
        start.setClass(this, cls);
        startActivity(start);
        finish();
    }

    /** The pages open on top of the first one. */
    public int getFragmentCount() {
        return getFragmentManager().getBackStackEntryCount();
    }

    /** Tells the user that no more pages can be opened. */
    public void showMaxCountTip() {
        android.widget.Toast.makeText(this, com.renvenix.x431.MAX3.R.string.diag_max_page_tip, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A message of the diagnosis to the user (errorCode -1: none). */
    public void showMainMessage(String message, int errorCode) {
        if (message != null && !message.isEmpty()) {
            android.widget.Toast.makeText(this, errorCode == -1 ? message : message + " (" + errorCode + ")",
                    android.widget.Toast.LENGTH_LONG).show();
        }
    }

    public void setCurrentFragment(android.app.Fragment fragment) {
        currentFragment = fragment;
    }

    /** Ends the session's link to the core (the screen may stay). */
    public void releaseResources() {
        endSession();
    }

    /** Where the diagnose service answers the screen's messages. */
    public android.os.Messenger getReplyMessenger() {
        return replyMessenger;
    }

    /** Sends the message to the diagnose service; false when the screen is not bound to one. */
    public boolean sendToService(android.os.Message msg) {
        if (serviceMessenger == null) {
            return false;
        }
        try {
            serviceMessenger.send(msg);
            return true;
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** Puts the page in the screen's page area, in place of the one there. */
    public void replaceFragment(android.app.Fragment fragment, String tag, boolean addToBackStack) {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /** Goes back to the page of that name when it is open, else opens it. */
    public void backToFragment(String fragmentName, Bundle args, boolean addToBackStack) {
        if (fragmentName == null || fragmentName.isEmpty()) {
            return;
        }
        android.app.Fragment open = getFragmentManager().findFragmentByTag(fragmentName);
        if (open != null && open.isAdded()) {
            getFragmentManager().popBackStackImmediate(fragmentName, 0);
            currentFragment = open;
            return;
        }
        replaceFragment(android.app.Fragment.instantiate(this, fragmentName, args), fragmentName, addToBackStack);
    }

    /** Sets the mode the diagnosis controller runs in (DiagnoseController.diagMode). */
    public void setDiagnoseMode(int mode) {
        app.diagnose.session.DiagnoseController.getInstance().diagMode = mode;
    }
}
