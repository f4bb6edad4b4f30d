package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.onlineservice.OnlineServiceActivity;
import com.renvenix.x431pro.activity.testablemodels.TestableModelsActivity;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripOther;
import app.core.common.log.LogBuffer;
import app.core.common.log.Logger;
import app.core.common.prefs.PreferencesManager;
import app.core.common.task.listener.DataListener;
import app.core.login.model.LoginInfo;
import app.core.pro.helper.CommonUtils;
import app.core.pro.helper.LoginUtils;
import app.cert.online.ConnectionManager;
import app.core.pro.home.page.adapter.AppLauncher;
import app.core.pro.home.page.adapter.ConnectedHomeAdapter;
import app.core.pro.home.page.adapter.DisconnectedHomeAdapter;
import app.core.pro.home.remote.helper.SmartLinkHelper;
import e.i.v.a.speech.SpeechDataListener;
import e.i.v.a.speech.command.CommandFinder;
import e.i.v.a.speech.parse.SpeechManager;
import app.core.pro.home.speech.manager.SpeechPages;
import app.core.pro.home.speech.manager.SpeechState;
import e.i.v.a.speech.result.CommandResult;
import app.core.pro.model.home.DiagnosePagerBinder;
import app.core.pro.stats.StatisticsManager;
import app.core.pro.utils.AppInfoUtils;
import app.core.pro.utils.DialogHelper;
import app.core.pro.utils.PathUtils;
import app.core.pro.utils.Tools;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.session.DiagnoseController;
import app.core.pro.widget.view.AdapterHolder;
import app.core.pro.widget.view.BannerHolder;
import app.ui.dialog.ConfirmDialog;
import app.core.pro.widget.view.NoticeHolder;
import app.core.service.ServiceController;
import app.core.user.manager.UserManager;
import java.util.List;

/**
 * 主页控制类
 */
public class HomeMenuController implements SpeechDataListener, DataListener {

	public final BaseActivity activity;

    public static HomeMenuController instance;

	public ConnectionManager dataLoader;
	public ConnectedHomeAdapter connectedAdapter;
	public AppLauncher appLauncher;
	public List<DiagnosePagerBinder> menuItems;
	public DisconnectedHomeAdapter diagnoseDialogHelper;
	public PagerSlidingTabStripOther tabStrip;
	public MyViewPager viewPager;
	public GridView gridDiagnose;
	public GridView gridSpecial;
	public GridView gridReset;
	public GridView gridMaintenance;
	public GridView gridRemote;
	public GridView gridMine;
	public GridView gridOther;
	public GridView gridTool;
	public GridView gridMall;
	public GridView gridSetting;
	public RelativeLayout rootLayout;
	public RecyclerView recyclerView;
	/**
	 * These are hex literals: 4872, 4873, 4880 and 4881 in decimal. colsTablet is not colsPhone +
	 * 2.
	 */
	public final int colsPhone = 0x1308;
	public final int requestDiagnose = 0x1309;
	public final int colsTablet = 0x1310;
	public final int gridSpacing = 0x1311;

	public BannerHolder bannerHolder;
	public NoticeHolder noticeHolder;
	public LoginInfo loginInfo;

	public boolean isBusy = false;

	public SparseArray<View> viewCache;
	public static boolean apkVersionMissing;
	public static boolean isAdLoaded;

    /**
	 * 首页命令注册.
	 */
	public final int Home_Command_Home = 0;
	public final int Home_Command_Diagnose = 1;
	public final int Home_Command_Mine = 3;
	public final int Home_Command_Other = 4;
	public final int Home_Command_Exit = 5;
	public final int Home_Command_Toolbox = 6;

	public int diagIndex = 0;
	public int mineIndex = 1;
	public int otherIndex = 2;
	public int toolIndex = 3;

	public int typeAll = 0;
	public int typeDiagnose = 1;
	public int typeSpecial = 2;
	public int typeReset = 3;
	public int typeMaintenance = 4;
	public int typeOther = 5;

	public Context context;
	public AdapterHolder adapterHolder;
	public String title;

    public String logTag = "jdoe";
    public HomeMenuController.HomeGridAdapter gridAdapter;
	public ConfirmDialog pendingDialog;
	public ConfirmDialog alertDialog;

	public CommandFinder presenter = new CommandFinder() {
		@Override
		public CommandResult getCommand(int reqCode) {
			CommandResult result = new CommandResult();
			Logger.i(getLogTag(HomeMenuController.this), "Homepage onSpeechDataSuccess:" + reqCode);
			// Default outcome is 0 (handled quietly). Cases below set 1 when an error reply was
			// spoken and -1 when the command was not carried out.
			result.setResult(0);

			// Voice commands that start or change diagnosis are refused while a diagnosis runs or
			// while auto/IM mode is on.
			int inDiagnose = 0;
			if (MainActivity.isDiagnosing()
					|| DiagnoseController.getInstance().isAutoOrImMode()) {
				inDiagnose = 1;
			}
			// 160 = handled, 161..165 = spoken error replies
			int respType = 165;

			switch (reqCode) {
			case 1:
			case 2:
				if (inDiagnose == 0) {
					respType = startDiagnose(false);
				}
				break;
			case 3:
				if (inDiagnose == 0) {
                    // Clears both speech flags before starting diagnosis, so this entry leaves the
                    // speech layer neither active nor pending.
                    SpeechState.getInstance().setActive(false);
					SpeechState.getInstance().setPending(false);
					respType = startDiagnose(false);
				}
				break;
			case 4:
				if (inDiagnose == 0) {
					startDiagnosisFlow();
					respType = 160;
				}
				break;
			case 5:
				if (inDiagnose == 0) {
					openDiagnoseRecord();
					respType = 160;
				}
				break;
			case 7:
				openUpgrade();
				respType = 160;
				break;
			case 8:
				openFittingSearch2();
				respType = 160;
				break;
			case 9:
				respType = 160;
				break;
            case 1001:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.MY_REPORT,
                        R.string.mine_myreport_title);
                respType = 160;
                break;
            case 1002:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.SAMPLE_DATASTREAM,
                        R.string.sample_datastream);
                respType = 160;
                break;
            case 1003:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.ACTIVATION,
                        R.string.mine_activation_title);
                respType = 160;
                break;
            case 1004:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.FIRMWARE_FIX,
                        R.string.mine_firmware_fix);
                respType = 160;
                break;
            case 1005:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.CARD_STATUS,
                        R.string.mine_card_status);
                respType = 160;
                break;
            case 1006:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.USER_INFO,
                        R.string.mine_info_title);
                respType = 160;
                break;
            case 1007:
                // Reports 160 even when the login check fails, so nothing else is spoken here,
                // unlike 1008.
                if (LoginUtils.checkLogin(getActivity2(HomeMenuController.this), 1)) {
                    getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.STORE_SETTING,
                            R.string.mine_smalleco_store_setting);
                }
                respType = 160;
                break;
            case 1008:
                // A failed login check reports 163, so the second switch speaks speech_not_login.
                if (LoginUtils.checkLogin(getActivity2(HomeMenuController.this), 1)) {
                    getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.STORE_STATISTICS,
                            R.string.mine_smalleco_statistics);
                    respType = 160;
                } else {
                    respType = 163;
                }
                break;
            case 1009:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.MODIFY_PASSWORD,
                        R.string.mine_modify_password_title);
                respType = 160;
                break;
            case 1010:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.PRINT_INFO,
                        R.string.setting_printinfo_txt);
                respType = 160;
                break;
            case 1011:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.PRINT_LAUNCH,
                        R.string.print_launch_set);
                respType = 160;
                break;
            case 1012:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.ABOUT,
                        R.string.setting_about_txt);
                respType = 160;
                break;
            case 1013:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.CONNECTOR,
                        R.string.mine_connector_title);
                respType = 160;
                break;
            case 1014:
                getActivity2(HomeMenuController.this).openComponent(getContext(HomeMenuController.this), SpeechPages.DATALINK_MANAGER,
                        R.string.text_dpu_link_manager);
                respType = 160;
                break;
            case 1015:
                if (LoginUtils
                        .checkLogin(getActivity2(HomeMenuController.this), 1)) {
                    // On a passed login check this speaks its own reply and sets result 1, but
                    // respType stays 160, so the second switch adds nothing.
                    SpeechManager.getInstance().speak(
                            R.string.speech_login_in);
                    result.setResult(1);
                }
                respType = 160;
                break;
            case 1016:
                // A failed logout speaks its own error. respType stays 160 so no second reply
                // follows.
                if (!LoginUtils.logout(getActivity2(HomeMenuController.this))) {
                    SpeechManager.getInstance().speak(
                            R.string.speech_login_out_err);
                    result.setResult(1);
                }
                respType = 160;
                break;
            case 1017: // 连接诊断
                if (inDiagnose == 0) {
                    // The value returned by switchDiagnoseLink goes through the same reply switch
                    // as the fixed codes.
                    respType = getActivity2(HomeMenuController.this).switchDiagnoseLink("1", 40961);
                }
                break;
            case 1018: // 断开诊断
                if (inDiagnose == 0) {
                    respType = getActivity2(HomeMenuController.this).switchDiagnoseLink("0", 40961);
                }
                break;
			case 1019:
				if (inDiagnose == 0) {
					respType = openRemoteDiagnose();
				}
				break;
			case 1020:
				if (inDiagnose == 0) {
					openReset();
					respType = 160;
				}
				break;
			case 1021:
				respType = openFeedback();
				break;
			case 1022:
				openRepairInfo();
				respType = 160;
				break;
            case 1023:
                TestableModelsActivity.start(getActivity2(HomeMenuController.this));
                respType = 160;
                break;
			case 1024:
				OnlineServiceActivity.launch(getActivity2(HomeMenuController.this));
				respType = 160;
				break;
			case 1025:
				openPersonalCenter();
				respType = 160;
				break;
			case 1026:
			    openOtherPage();
			case 1027:
                // Without a network the toolbox is not opened. The result is -1 but respType is
                // still 160, so no spoken error follows.
                if (isOnline(HomeMenuController.this)) {
                    openToolbox();
                    respType = 160;
                } else {
                    result.setResult(-1);
                    respType = 160;
                }
                break;
			default:
				// Unknown request codes return a hint text built from two strings joined by a
				// comma and newline, with result -1.
				result.setContent(getContext(HomeMenuController.this).getString(
						R.string.speech_full_vehicle_inspection)
						+ ",\n"
						+ getActivity2(HomeMenuController.this).getString(
								com.launch.core.R.string.home_softupdate_text));
				result.setResult(-1);
				respType = 160;
				break;
			}
			// Any code other than 160 marks the result as 1 (error spoken). Codes outside
			// 161..165, such as a return value of switchDiagnoseLink, also give result 1 but speak
			// nothing.
			if (respType != 160) {
				switch (respType) {
				case 161:// 语音用户客户端版本过低不支持自动搜索语音功能
					SpeechManager.getInstance().speak(R.string.sn_not_support_autosearch);
					break;
				case 162:// 语音用户处于没有选车型状态
					SpeechManager.getInstance().speak(R.string.speech_select_sn);
					break;
				case 163:// 语音用户处于未登录状态
					SpeechManager.getInstance().speak(R.string.speech_not_login);
					break;
				case 164:// 语音用户没有下载自动搜索诊断软件
					SpeechManager.getInstance().speak(
							R.string.speech_not_download_autosearch_diag_soft);
					break;
				case 165:
					SpeechManager.getInstance().speak(R.string.speech_current_is_diag_flag);
					Tools.startActivity(getActivity2(HomeMenuController.this), DiagnoseActivity.class,
							null);
					break;
				default:
					break;
				}
				result.setResult(1);
			}

			return result;
		}
	};

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that builds this controller. That thread must have one.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what is passed straight to showMessage as the value to display.
			DialogHelper.showMessage(getContext(HomeMenuController.this), msg.what);
		}
	};

	public boolean enableToolbox;
	public DialogHelper dialogHelper;

	public HomeMenuController(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
        // Read once here. A later change to "enable_Toolbox" is not seen by this instance.
        enableToolbox = PreferencesManager.getInstance(activity).getBoolean(
                "enable_Toolbox", false);
        dialogHelper = DialogHelper.getInstance(this.context);
        dialogHelper.setHandler(handler);
        // Only the first controller becomes the shared instance. Later ones do not replace it,
        // even after the first activity is gone.
        if(instance==null)
            instance = this;


		// Runs last, after activity, context and the dialog handler are set.
		loadUserInfo(activity);
	}

    // Diagnose,Mine or Other is pressed
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action name. All comparisons except "home_click" ignore case.
            if (intent == null)
                return;
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home键
                if (!GDApplication.isHomeKeyHandled()) {
                    return;
                }
                // Dismisses the pending dialog when the Home key is pressed, then hides the
                // "other" panel only on the home page activity.
                if (GDApplication.isHomeKeyHandled()
                        && getPendingDialog(HomeMenuController.this) != null) {
                    getPendingDialog(HomeMenuController.this).dismiss();
                }
                if (!(getContext(HomeMenuController.this) instanceof HomePageActivityNew)) {
                    return;
                }
                HomePageActivityNew activity = (HomePageActivityNew) getContext(HomeMenuController.this);
                LinearLayout l = (LinearLayout) activity.findViewById(R.id.other);
                if (l != null) {
                    l.setVisibility(View.GONE);
                }
            } else if (action.equalsIgnoreCase("AD_INTERNAL_FUNCTION")) {
                // process ad function
                String module = intent.getStringExtra("cmd");
                // A null "cmd" matches none of these names, because equalsIgnoreCase(null) is
                // false.
                if ("start_denso_ai_diag"
                        .equalsIgnoreCase(module)) {
                    startDensoDiagnosis(true);
                } else if ("MODULE_AI_DIAG".equalsIgnoreCase(module)) {
                    startDiagnose(true);
                } else if ("MODULE_LOCAL_DIAG"
                        .equalsIgnoreCase(module)) {
                    startDiagnosisFlow();
                } else if ("MODULE_RESET".equalsIgnoreCase(module)) {
                    openReset();
                } else if ("MODULE_UPGRADE".equalsIgnoreCase(module)) {
                    openUpgrade();
                } else if ("MODULE_MAINTENANCE"
                        .equalsIgnoreCase(module)) {
                    openRepairInfo();
                } else if ("MODULE_REMOTE_DIAG"
                        .equalsIgnoreCase(module)) {
                    openRemoteDiagnose();
                } else if ("MODULE_SUPER_REMOTE"
                        .equalsIgnoreCase(module)) {
                    SmartLinkHelper smartLinkHelper = new SmartLinkHelper(
                            getActivity2(HomeMenuController.this));
                    smartLinkHelper.start();
                } else if ("MODULE_HISTORY".equalsIgnoreCase(module)) {
                    openDiagnoseRecord();
                } else if ("MODULE_FEEDBACK"
                        .equalsIgnoreCase(module)) {
                    openFeedback();
                } else if ("MODULE_FITTING_SEARCH"
                        .equalsIgnoreCase(module)) {
                    openFittingSearch2();
                } else if ("MODULE_VEHICLE_COVERAGE"
                        .equalsIgnoreCase(module)) {
                    TestableModelsActivity.start(getActivity2(HomeMenuController.this));
                    StatisticsManager.getInstance().record(Tools.getActivityName(getActivity2(HomeMenuController.this)),"可测车型");
                } else if ("MODULE_MALL".equalsIgnoreCase(module)) {
                    openMall();
                } else if (module != null && module.contains("MALL_TYPE")) {
                    openLinkIfOnline(module);
                }
            } else if (action.equalsIgnoreCase("in_or_out_window")) {
                // 判断是否为窗口
                boolean isWindow = intent.getBooleanExtra("isWindow", false);
                // Only leaving window mode resets the grids to 5 columns. Entering window mode
                // leaves the column count as it is.
                if (!isWindow) {
                    setGridColumns(HomeMenuController.this, 5);
                }
            } else if (action.equalsIgnoreCase("oto_out")) {
                // Cleanup is wrapped so that a failure in saving state, logging or the logout
                // broadcast still reaches the service stop and process exit below.
                try {
                    UserManager.getInstance().saveState(getContext(HomeMenuController.this), "");
                    GoloLightManager.release();
                    LogBuffer.getInstance().append(
                            "-------Exit App-------");
                    String goloInfo2 = ""
                            + LogBuffer.getInstance().getContent();
                    // The log file name carries the formatted date, giving Golo_<formatted
                    // date>.txt in the log directory.
                    String dateString = DateFormatter.format("YYYYMMDD_hh");
                    String golopath = PathUtils.getLogDir() + "Golo_"
                            + dateString + ".txt";
                    CommonUtils.writeFile(
                            golopath, goloInfo2);


                    Intent intent2 = new Intent(
                            "com.renvenix.golo.action.seller.pro.logout");
                    getActivity2(HomeMenuController.this).sendBroadcast(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServiceController.getInstance().stop(getContext(HomeMenuController.this));
                // Ends the process. Nothing after this in the receiver runs.
                System.exit(0);
            } else if (action.equals("home_click")) {
                if (!(getContext(HomeMenuController.this) instanceof HomePageActivityNew)) {
                    return;
                }
                HomePageActivityNew activity = (HomePageActivityNew) getContext(HomeMenuController.this);
                LinearLayout l = (LinearLayout) activity.findViewById(R.id.other);
                if (l != null) {
                    if(!Tools.isTitleFixed(getContext(HomeMenuController.this))&&!CommonUtils.isTitleHidden(getContext(HomeMenuController.this))){
                        String title = AppInfoUtils.getAppName(getContext(HomeMenuController.this));
                        // Stays empty if the package lookup fails, giving a title such as "<app
                        // name> V".
                        String versionName="";
                        try {
                            versionName = getContext(HomeMenuController.this).getPackageManager().getPackageInfo(getContext(HomeMenuController.this).getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Title priority: fault-diagnose edition first, then the custom string
                        // resource, then the " Pro5" suffix on the app name.
                        if(GDApplication.isFaultDiagnoseEdition()){
                            title="故障诊断";
                        }else if(Tools.isCustomHomeTitle(getContext(HomeMenuController.this))){
                            title = getContext(HomeMenuController.this).getResources().getString(getContext(HomeMenuController.this).getResources().getIdentifier(
                                    "app_home_title", "string", getContext(HomeMenuController.this).getPackageName()));
                        }
                        else if(Tools.isPro5(getContext(HomeMenuController.this))){
                            title+=" Pro5";
                        }

                        activity.setLogoTitle(title+" V"+versionName);
                    }
                    l.setVisibility(View.GONE);
                    // The enable must come before the login check below. A logged-in state ("1")
                    // in login editions then turns the menu off again.
                    if(!GDApplication.isFaultDiagnoseEdition())
                        activity.setMenuEnabled(true);
                    if(GDApplication.isLoginEdition()||Tools.needsLoginState(getContext(HomeMenuController.this))){
                        String isLogin = PreferencesManager.getInstance(getContext(HomeMenuController.this)).getString("login_state", "0");
                        if (isLogin!=null&&isLogin.equals("1")) {
                            activity.setMenuEnabled(false);
                        }
                    }
                }
            } else if(action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager conn = (ConnectivityManager) getContext(HomeMenuController.this)
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                // Refreshes the user's connection status only when an active, connected network
                // exists.
                if(networkInfo!=null&&networkInfo.isAvailable()&&networkInfo.isConnected()){
                    getUserConnectedStatus(HomeMenuController.this);
                }else
                    return;
            }else if(action.equalsIgnoreCase("login_and_change_serialno")){
                // Refreshes on every login or serial number change, with no network check.
                getUserConnectedStatus(HomeMenuController.this);
            }
        }
    };

}
