package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import app.core.pro.helper.LoginUtils;
import app.core.diag.model.purchase.PurchaseRecordQuery;
import e.i.v.a.speech.SpeechDataListener;
import e.i.v.a.speech.command.CommandFinder;
import e.i.v.a.speech.parse.SpeechManager;
import app.core.pro.home.speech.manager.SpeechPages;
import app.core.pro.home.speech.manager.SpeechState;
import e.i.v.a.speech.result.CommandResult;
import app.core.pro.utils.AppInfoUtils;
import app.core.pro.utils.Tools;
import app.core.pro.utils.date.DateFormatter;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ConfirmDialog3;
import app.core.service.ServiceController;
import java.util.List;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import app.analytics.EventTracker;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import app.base.diagnose.feature.auto.DeviceUtil;
import app.base.main.network.data.bean.UserInfo;
import app.cert.online.CarDownloadTask;
import app.config.AppConfig;
import app.config.PermissionUtils;
import app.config.SystemUtils;
import app.config.UrlConfig;
import app.core.common.net.exception.ServiceException;
import app.core.common.net.callback.NetworkCallback;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import modules.app.pro.service.order.renewal.CyOrderHelper;
import app.core.event.bus.EventBus;
import app.core.main.home.pager.adapter.HomePagerAdapter;
import com.renvenix.x431pro.activity.data.DataActivity;
import app.core.event.listener.EventListener;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.device.link.LinkManager;
import app.core.diag.account.DiagState;
import app.core.diag.account.OnlinePolicy;
import app.core.diag.home.tablet.TabletSettings;
import app.core.diag.model.purchase.PurchaseRecord;
import app.ui.dialog.VinInputDialog;
import app.core.diag.util.SoftConfig;
import app.core.diag.util.UsageStore;
import app.core.location.model.LocationInfo;
import app.core.main.feature.item.DiagnosePagerBinder;
import app.core.main.helper.ActivityHelper;
import app.core.main.home.config.product.ProductConfig;
import app.core.main.home.feature.switches.FeatureSwitch;
import app.core.main.home.pager.launcher.NewsPageLauncher;
import app.core.main.home.picture.FuncPicture;
import app.core.main.home.picture.FuncPictureResult;
import app.core.main.util.CommonUtils;
import app.core.main.util.FileUtils;
import app.core.pro.module.remote.task.RemoteDiagTask;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;
import app.core.pro.module.tpms.TpmsManager;
import app.core.pro.tools.stats.PageTracker;
import app.core.pro.util.PathUtils;
import shared.core.main.util.CacheUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.widget.HomeItemBuilder;
import app.core.ui.util.DensityUtils;
import app.diag.webremote.RemoteAssistHelper;
import app.diagnose.session.DiagnoseEvents;
import app.help.pdf.HelpLauncher;
import app.home.plate.PlateImageUploader;
import app.home.speech.SpeechController;
import app.home.techdata.page.TechDataPage;
import app.home.upgrade.ShopRemindManager;
import app.home2.HomeClickHandler;
import app.listener.UserManager;
import app.core.location.AccountManager;
import app.common.http.HttpRequester;
import app.main.pro.feature.carshop.CarShopHelper;
import app.core.base.util.locale.LocaleCodes;
import app.modules.main.common.DeviceConfig;
import app.modules.main.home.speech.parse.SpeechParser;
import app.modules.serial.check.SerialSupport;
import app.serial.ContextUtil;
import app.service.BlacklistChecker;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.service.FeatureConfig;
import app.core.pro.fault.FaultChecker;
import app.techdata.TechDataUtils;
import app.tool.home.ToolRegistry;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MessageTip;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.TipDialog;
import app.util.AppNameUtils;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import chat.events.VideoChatEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.MessageDetailActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity2;
import com.renvenix.x431pro.activity.WebRemote.RemoteSmartLinkActivity;
import com.renvenix.x431pro.activity.WebRemote.WebRemoteActivity;
import com.renvenix.x431pro.activity.data.CommonModelActivity;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.data.fragment.ECUFlashDataFragment;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.CircuitActivity;
import com.renvenix.x431pro.activity.diagnose.CircuitDiagramFragment;
import com.renvenix.x431pro.activity.diagnose.FirmwareFixActivity;
import com.renvenix.x431pro.activity.diagnose.view.OBDPinCheckActivity;
import com.renvenix.x431pro.activity.eed.EedCommonWebActivity;
import com.renvenix.x431pro.activity.fittingsearch.FittingSearchActivity;
import com.renvenix.x431pro.activity.help.HelpActivityNew;
import com.renvenix.x431pro.activity.home.DeviceSoftActivity;
import com.renvenix.x431pro.activity.info.ContactUsActivity;
import com.renvenix.x431pro.activity.info.InfoActivity;
import com.renvenix.x431pro.activity.info.InfoHaynesActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.login.ChooseSysConfigSoftActivity;
import com.renvenix.x431pro.activity.login.RegistActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.mine.ProfileActivityForThrottle;
import com.renvenix.x431pro.activity.onlineSupport.OnlineSupportActivity;
import com.renvenix.x431pro.activity.onlineshop.OnlineShopActivity;
import com.renvenix.x431pro.activity.other.OtherActivity;
import com.renvenix.x431pro.activity.other.OtherActivityForPhoenixPro;
import com.renvenix.x431pro.activity.other.OtherActivityForRed;
import com.renvenix.x431pro.activity.setting.CloudReportPrintActivity;
import com.renvenix.x431pro.activity.setting.FeedbackActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.shopping.ShoppingActivity;
import com.renvenix.x431pro.activity.socialMedia.SocialMediaActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.activity.tools.ToolsSecondActivity;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.activity.wallet.WalletRecommendActivity;
import com.renvenix.x431pro.adapter.MoreAdapter;
import com.renvenix.x431pro.module.tool.model.ToolBaseDataInfo;
import app.core.device.DeviceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import lib.common.app.backup.SerialConstants;
import app.core.event.type.ActivityEvent;
import ext.util.ServiceUtils;
import upgrade.flow.UpgradeFilter;
import velrevo.service.FuncStatusApi;
import velrevo.service.VelreVoService;

/**
 * 主页控制类
 */
public class HomeMenuController implements SpeechDataListener, NetworkCallback, EventListener {

	/**
	 * The host activity. The constructor stores the same object in context, and most launches go
	 * through it. The methods that cast activity.getParent() to MainActivity need the activity to
	 * run inside that tab host, or the cast throws.
	 */
	public final BaseActivity activity;

    /**
     * Set by the first controller constructed and not replaced by later ones, so controllers built
     * afterwards (onSuccess builds one for each shop call) never become the one getInstance
     * returns. It stays null until a controller exists.
     */
    public static HomeMenuController instance;

	/**
	 * Created on the first call of openTabletSettings that has to query the purchase record, and
	 * reused by later queries.
	 */
	public PurchaseRecordQuery dataLoader;
	/**
	 * Pager adapter of the new home layout. setupHomePage replaces it with a fresh adapter over
	 * viewCache each time it rebuilds the pages.
	 */
	public HomePagerAdapter connectedAdapter;
	/**
	 * Entries shown by gridMain. setupMoreGrid clears and refills this same list instead of
	 * replacing it. An adapter kept across a refresh still holds this list, so it shows the new
	 * entries once notifyDataSetChanged runs.
	 */
	public List<DiagnosePagerBinder> menuItems;
	/**
	 * Pager adapter of the classic home layout. onResumeLogic also replaces it when it reloads the
	 * grids, keeping the current page.
	 */
	public HomePagerAdapter homePagerAdapter;
	/**
	 * The tab strip bound to viewPager. setupHomePage looks the strip and the pager up only while
	 * tabStrip is null, while initOtherPage looks both up every time it runs.
	 */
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
	public final int colsPhone = 0x1308;
	public final int requestDiagnose = 0x1309;
	public final int colsTablet = 0x1310;
	public final int gridSpacing = 0x1311;

	public boolean isBusy = false;

	/**
	 * The pages of the home pager, each stored under the page key its builder chooses.
	 * HomePagerAdapter is built from it, so a page must be in here before the adapter is created.
	 * setupHomePage clears it, and initOtherPage replaces it with a new one.
	 */
	public SparseArray<View> viewCache;
	/**
	 * Set to true by initHomePage when no apk_soft_info is stored.
	 */
	public static boolean apkVersionMissing;
	/**
	 * Set to true by initHomePage once it has started the background fetch of the latest message.
	 */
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
	/**
	 * While the home page is edited, holds the text form of the string resource id of the home
	 * entry being replaced. getSn returns it, and the grids of addGridViewPage take the edit path
	 * whenever it is non-null. setupHomePage sets it back to null.
	 */
	public String title;

    public String logTag = "jdoe";
    /**
     * Adapter of gridMain. setupMoreGrid keeps it across a refresh. Its click listener reads this
     * field through getGridAdapter rather than a captured local, so a tap always uses the adapter
     * that is current at tap time.
     */
    public HomeMenuController.HomeGridAdapter gridAdapter;
	/**
	 * Dismissed by commandReceiver when the home key closes the system dialogs.
	 */
	public ConfirmDialog3 pendingDialog;

	/**
	 * Maps a speech command code to a home action and reports back in a CommandResult. The result
	 * is 0 when the command was handled silently, 1 when a spoken reply was given or something was
	 * refused, and -1 when nothing could be done (toolbox without network, unknown code).
	 * bindSpeech hands this finder to SpeechParser.
	 */
	public CommandFinder commandFinder = new CommandFinder() {
		@Override
		public CommandResult getCommand(int reqCode) {
			CommandResult result = new CommandResult();
			Logger.info(getLogTag(HomeMenuController.this), "Homepage onSpeechDataSuccess:" + reqCode);
			result.setResult(0);

			// 1 while a diagnosis runs or the diagnose controller is in auto or IM mode. The
			// diagnosis commands below then leave respType at 165, which tells the user that a
			// diagnosis is running and brings DiagnoseActivity to the front.
			int inDiagnose = 0;
			if (MainActivity.isDiagnosing()
					|| DiagnoseController.getInstance().isAutoOrImMode()) {
				inDiagnose = 1;
			}
			// 160 = handled, 161..165 = spoken error replies
			int respType = 165;

			// Example: code 1 during a diagnosis skips startDiagnose and keeps 165, so the
			// running-diagnosis reply is spoken and DiagnoseActivity opens. Code 1 while idle
			// takes startDiagnose's 160, or -1 when one of its guards stopped it.
			switch (reqCode) {
			case 1:
			case 2:
				// startDiagnose returns 160 when the session started and -1 when a guard stopped
				// it. -1 matches no reply case below, so the result becomes 1 with nothing spoken;
				// the guard shows its own message.
				if (inDiagnose == 0) {
					respType = startDiagnose(false);
				}
				break;
			case 3:
				if (inDiagnose == 0) {
                    // Code 3 also clears the speech active and pending flags before starting,
                    // unlike codes 1 and 2.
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
				openCarShopOrFittingSearch();
				respType = 160;
				break;
			case 9:
				respType = 160;
				break;
            case 1001:
                // Codes 1001 to 1014 each open one page of the personal centre through
                // openMineModel, by SpeechPages key and title resource, whatever the diagnosis
                // state. Only 1007 and 1008 check the login permission first.
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.MY_REPORT,
                        R.string.mine_myreport_title);
                respType = 160;
                break;
            case 1002:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.SAMPLE_DATASTREAM,
                        R.string.sample_datastream);
                respType = 160;
                break;
            case 1003:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.ACTIVATION,
                        R.string.mine_activation_title);
                respType = 160;
                break;
            case 1004:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.FIRMWARE_FIX,
                        R.string.mine_firmware_fix);
                respType = 160;
                break;
            case 1005:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.CARD_STATUS,
                        R.string.mine_card_status);
                respType = 160;
                break;
            case 1006:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.USER_INFO,
                        R.string.mine_info_title);
                respType = 160;
                break;
            case 1007:
                // Without login, 1007 opens nothing but still reports 160 and stays silent. 1008
                // instead answers with the not-logged-in reply (163).
                if (PermissionUtils.hasPermission(getActivityOf(HomeMenuController.this), PermissionUtils.TIP_LOGIN)) {
                    getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.STORE_SETTING,
                            R.string.mine_smalleco_store_setting);
                }
                respType = 160;
                break;
            case 1008:
                if (PermissionUtils.hasPermission(getActivityOf(HomeMenuController.this), PermissionUtils.TIP_LOGIN)) {
                    getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.STORE_STATISTICS,
                            R.string.mine_smalleco_statistics);
                    respType = 160;
                } else {
                    respType = 163;
                }
                break;
            case 1009:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.MODIFY_PASSWORD,
                        R.string.mine_modify_password_title);
                respType = 160;
                break;
            case 1010:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.PRINT_INFO,
                        R.string.setting_printinfo_txt);
                respType = 160;
                break;
            case 1011:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.PRINT_LAUNCH,
                        R.string.print_launch_set);
                respType = 160;
                break;
            case 1012:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.ABOUT,
                        R.string.setting_about_txt);
                respType = 160;
                break;
            case 1013:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.CONNECTOR,
                        R.string.mine_connector_title);
                respType = 160;
                break;
            case 1014:
                getActivityOf(HomeMenuController.this).openMineModel(getContext(HomeMenuController.this), SpeechPages.DATALINK_MANAGER,
                        R.string.text_dpu_link_manager);
                respType = 160;
                break;
            case 1015:
                // With the login permission, the user is told that the login is in place and the
                // result is 1. Otherwise nothing is spoken and the result stays 0.
                if (PermissionUtils
                        .hasPermission(getActivityOf(HomeMenuController.this), PermissionUtils.TIP_LOGIN)) {
                    SpeechManager.getInstance().speak(
                            R.string.speech_login_in);
                    result.setResult(1);
                }
                respType = 160;
                break;
            case 1016:
                // When LoginUtils.logout reports failure, the failure is spoken and the result is
                // 1; a successful logout stays silent.
                if (!LoginUtils.logout(getActivityOf(HomeMenuController.this))) {
                    SpeechManager.getInstance().speak(
                            R.string.speech_login_out_err);
                    result.setResult(1);
                }
                respType = 160;
                break;
            case 1017: // 连接诊断
                if (inDiagnose == 0) {
                    // 1017 passes "1" and 1018 passes "0" to switchDiagnoseLink, with request code
                    // 40961. Its return value is used directly as the reply type, so it must be
                    // one of 160 to 165 to be spoken.
                    respType = getActivityOf(HomeMenuController.this).switchDiagnoseLink("1", 40961);
                }
                break;
            case 1018: // 断开诊断
                if (inDiagnose == 0) {
                    respType = getActivityOf(HomeMenuController.this).switchDiagnoseLink("0", 40961);
                }
                break;
			case 1019:
				if (inDiagnose == 0) {
					// openRemoteDiagnose returns -1, 161, 163 or 160. 161 and 163 get their spoken
					// replies below, and -1 only sets the result.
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
				// openFeedback returns 163 without login when the online policy applies, else 160.
				// Unlike the diagnosis commands, it runs even during a diagnosis.
				respType = openFeedback();
				break;
			case 1022:
				openRepairInfo();
				respType = 160;
				break;
            case 1023:
                TestableModelsActivity.start(getActivityOf(HomeMenuController.this));
                respType = 160;
                break;
			case 1024:
				OnlineServiceActivity.launch(getActivityOf(HomeMenuController.this));
				respType = 160;
				break;
			case 1025:
				openPersonalCenter();
				respType = 160;
				break;
			case 1026:
			    openOtherPage();
			    respType = 160;
			    break;
			case 1027:
                // Without network the toolbox stays closed. Result -1 together with respType 160
                // reports the failure without a spoken reply.
                if (isOnline(HomeMenuController.this)) {
                    openToolbox();
                    respType = 160;
                } else {
                    result.setResult(-1);
                    respType = 160;
                }
                break;
			default:
				// Any code not listed fills the result content with two strings joined by a comma
				// and a line break, and reports -1.
				result.setContent(getContext(HomeMenuController.this).getString(
						R.string.speech_full_vehicle_inspection)
						+ ",\n"
						+ getActivityOf(HomeMenuController.this).getString(
								com.launch.core.R.string.home_softupdate_text));
				result.setResult(-1);
				respType = 160;
				break;
			}
			// Every reply type other than 160 marks the result 1. 161 to 165 also speak their
			// message; any other value, such as -1, speaks nothing.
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
					// Besides speaking, 165 brings DiagnoseActivity forward with no extras.
					SpeechManager.getInstance().speak(R.string.speech_current_is_diag_flag);
					AppUtils.startActivityWithIntent(getActivityOf(HomeMenuController.this), DiagnoseActivity.class,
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
	 * Shows a dialog message for the id carried in msg.what; the constructor hands this handler to
	 * dialogHelper. The no-argument Handler constructor binds to the looper of the thread that
	 * builds the controller, so controllers must be created on a thread with a looper, such as the
	 * UI thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DialogHelper.showMessage(getContext(HomeMenuController.this), msg.what);
		}
	};

	/**
	 * Read once, when the controller is built, from the enable_Toolbox setting; defaults to false.
	 */
	public boolean enableToolbox;
	public DialogHelper dialogHelper;

	/**
	 * Binds the controller to its host activity, reads the toolbox switch, connects the dialog
	 * helper to the handler, sets the page ids and starts a location request. It registers no
	 * receiver; initHomePage does that.
	 */
	public HomeMenuController(BaseActivity activity) {
		this.activity = activity;
		this.context = activity;
        enableToolbox = PreferenceStore.getInstance(activity).getBoolean(
                "enable_Toolbox", false);
        // DialogHelper is fetched per context. setHandler gives it this controller's handler,
        // whose handleMessage shows a dialog for msg.what.
        dialogHelper = DialogHelper.getInstance(this.context);
        dialogHelper.setHandler(handler);
        if(instance==null)
            instance = this;


		// The ids of the home pager's pages and of the menu entries, set once here.
		diagPageId = 1;
		detectPageId = 2;
		thirdPageId = 3;
		fourthPageId = 4;
		fifthPageId = 5;
		repairPageId = 6;
		infoPageId = 7;
		toolPageId = 8;
		minePageId = 9;
		morePageId = 10;
		menuIdExit = 11;
		packageUpgradeIndex = 12;
		columnCount = 4;
		// loadUserInfo only starts an asynchronous location request. locationInfo stays null until
		// the answer arrives, so openCicpFind type "3" sends empty coordinates before then.
		loadUserInfo(activity);
	}

    // Diagnose,Mine or Other is pressed
    public BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        // Handles the seven actions initHomePage registers the receiver for: the home key (close
        // system dialogs), internal function commands, window mode changes, the exit command, the
        // home-click refresh, connectivity changes, and login or serial changes.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            // Home key: nothing happens unless GDApplication.isHomeKeyHandled(). Then a pending
            // dialog is dismissed and, on the home page only, the overlay view with id other is
            // hidden.
            if (action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home键
                if (!GDApplication.isHomeKeyHandled()) {
                    return;
                }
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
                // The cmd extra names the function, compared ignoring case. Names containing
                // MALL_TYPE go to the mall with that name as redirect, and unknown names are
                // ignored. A null cmd matches none of the branches, because equalsIgnoreCase(null)
                // is false and the last branch checks for null.
                if ("start_denso_ai_diag"
                        .equalsIgnoreCase(module)) {
                    startIntelligentDiagnosis(true);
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
                    // The super-remote command starts a fresh SmartLinkHelper directly, without
                    // the menu-map check that onHomeItemClick's smartlink entry applies.
                    SmartLinkHelper smartLinkHelper = new SmartLinkHelper(
                            getActivityOf(HomeMenuController.this));
                    smartLinkHelper.start();
                } else if ("MODULE_HISTORY".equalsIgnoreCase(module)) {
                    openDiagnoseRecord();
                } else if ("MODULE_FEEDBACK"
                        .equalsIgnoreCase(module)) {
                    openFeedback();
                } else if ("MODULE_FITTING_SEARCH"
                        .equalsIgnoreCase(module)) {
                    openCarShopOrFittingSearch();
                } else if ("MODULE_VEHICLE_COVERAGE"
                        .equalsIgnoreCase(module)) {
                    TestableModelsActivity.start(getActivityOf(HomeMenuController.this));
                    EventTracker.getInstance().onEvent(Tools.getActivityName(getActivityOf(HomeMenuController.this)),"可测车型");
                } else if ("MODULE_MALL".equalsIgnoreCase(module)) {
                    openMall();
                } else if (module != null && module.contains("MALL_TYPE")) {
                    openLinkIfOnline(module);
                }
            } else if (action.equalsIgnoreCase("in_or_out_window")) {
                // 判断是否为窗口
                boolean isWindow = intent.getBooleanExtra("isWindow", false);
                // Only the switch back from window mode (isWindow false) sets five columns.
                // Entering window mode changes nothing here; refreshColumnCount sets columns by
                // window percent.
                if (!isWindow) {
                    setGridColumns(HomeMenuController.this, 5);
                }
            } else if (action.equalsIgnoreCase("oto_out")) {
                // Exit command: logs the user out, releases the light manager, appends an exit
                // line to the log buffer and writes the whole buffer to a log file named with a
                // DateFormatter stamp, then broadcasts the logout action. Any exception in these
                // steps is only printed; the service is stopped and the process ended in every
                // case.
                try {
                    UserManager.getInstance().logout(getContext(HomeMenuController.this), "");
                    GoloLightManager.release();
                    LogBuffer.getInstance().append(
                            "-------Exit App-------");
                    String logContent = ""
                            + LogBuffer.getInstance().getContent();
                    String dateString = DateFormatter.format("YYYYMMDD_hh");
                    String golopath = FileUtils.getLogDir() + "Golo_"
                            + dateString + ".txt";
                    FileUtils.writeFile(
                            logContent, golopath);


                    Intent logoutIntent = new Intent(
                            "com.renvenix.golo.action.seller.pro.logout");
                    getActivityOf(HomeMenuController.this).sendBroadcast(logoutIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ServiceController.getInstance().stop(getContext(HomeMenuController.this));
                // System.exit ends the process, so nothing after this runs and later broadcasts
                // are never handled.
                System.exit(0);
            } else if (action.equals("home_click")) {
                // Home click on the home page: restores the title, hides the overlay, enables the
                // left button, and disables it again for a logged-in user in login editions.
                if (!(getContext(HomeMenuController.this) instanceof HomePageActivityNew)) {
                    return;
                }
                HomePageActivityNew activity = (HomePageActivityNew) getContext(HomeMenuController.this);
                LinearLayout l = (LinearLayout) activity.findViewById(R.id.other);
                if (l != null) {
                    if(!Tools.isTitleFixed(getContext(HomeMenuController.this))&&!CommonUtils.isTitleHidden(getContext(HomeMenuController.this))){
                        String title = AppInfoUtils.getAppName(getContext(HomeMenuController.this));
                        // If the package lookup fails, the version stays empty and the title ends
                        // in " V".
                        String versionName="";
                        try {
                            versionName = getContext(HomeMenuController.this).getPackageManager().getPackageInfo(getContext(HomeMenuController.this).getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The edition picks the title: a fixed literal for the fault-diagnose
                        // edition, the app_home_title string for custom titles, or the app name
                        // plus " Pro5" for Pro5 devices. " V" and the version are always appended.
                        if(GDApplication.isFaultDiagnoseEdition()){
                            title="故障诊断";
                        }else if(Tools.isCustomHomeTitle(getContext(HomeMenuController.this))){
                            // The string is found by name at runtime, so app_home_title must exist
                            // in this package's resources. If it does not, getIdentifier returns 0
                            // and getString throws.
                            title = getContext(HomeMenuController.this).getResources().getString(getContext(HomeMenuController.this).getResources().getIdentifier(
                                    "app_home_title", "string", getContext(HomeMenuController.this).getPackageName()));
                        }
                        else if(Tools.isPro5(getContext(HomeMenuController.this))){
                            title+=" Pro5";
                        }

                        activity.setHomeTitle(title+" V"+versionName);
                    }
                    l.setVisibility(View.GONE);
                    if(!GDApplication.isFaultDiagnoseEdition())
                        activity.setLeftButtonEnabled(true);
                    // A login state of "1" means logged in. Only then, and only in login editions
                    // or when needsLoginState is true, is the left button disabled again after
                    // being enabled just above.
                    if(GDApplication.isLoginEdition()||Tools.needsLoginState(getContext(HomeMenuController.this))){
                        String isLogin = PreferenceStore.getInstance(getContext(HomeMenuController.this)).getString("login_state", "0");
                        if (isLogin!=null&&isLogin.equals("1")) {
                            activity.setLeftButtonEnabled(false);
                        }
                    }
                }
            } else if(action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
                // Connectivity change: only an available, connected active network reloads the
                // user's location; losing the network does nothing.
                ConnectivityManager conn = (ConnectivityManager) getContext(HomeMenuController.this)
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if(networkInfo!=null&&networkInfo.isAvailable()&&networkInfo.isConnected()){
                    getUserConnectedStatus(HomeMenuController.this);
                }else
                    return;
            }else if(action.equalsIgnoreCase("login_and_change_serialno")){
                // A login or a serial-number change reloads it as well.
                getUserConnectedStatus(HomeMenuController.this);
            }
        }
    };
    /**
     * The ten numbered grids that setGridColumns walks; each is skipped while it is null.
     */
    public GridView firstGrid;
    public GridView secondGrid;
    public GridView thirdGrid;
    public GridView fourthGrid;
    public GridView fifthGrid;
    public GridView sixthGrid;
    public GridView seventhGrid;
    public GridView eighthGrid;
    public GridView ninthGrid;
    public GridView tenthGrid;
    /**
     * Returned by getLoadingDialogOf.
     */
    public ProgressLoadingDialog loadingDialog;
    /**
     * shouldRemindShopRenewal holds the shop reminder back while this tip is showing.
     */
    public MessageTip messageTip;
    /**
     * The one offline reminder kept by checkOfflineDuration. Each new reminder first dismisses the
     * one still showing, then replaces it here.
     */
    public ConfirmDialog3 confirmDialog;
    public LocationInfo location;
    public ConfirmDialog3 exitDialog;
    public ConfirmDialog3 optionDialog;
    public final int fourthPageId;
    public final int fifthPageId;
    public final int menuIdExit;
    public final int thirdPageId;
    /**
     * Set by reloadOtherPage. While true, the back key on the overlay moves the pager to page 3
     * and clears the flag, instead of closing the overlay.
     */
    public boolean hasPendingAction;
    public int selectedIndex;

    /**
     * Size of one home item. The window width, minus the gaps between cols columns and the two
     * edge paddings, is divided by cols and used for both width and height, so items are square.
     * Example: a 1280 px window, 5 columns, the normal layout and a 12 px item margin give 4 x 12
     * + 2 x 10 = 68 px of gutters and items of (1280 - 68) / 5 = 242 px.
     */
    public static RelativeLayout.LayoutParams createItemLayoutParams(Context context, int cols, boolean phoneStyle) {
        int pad = DensityUtils.dpToPx(CommonUtils.getDimension(context, com.renvenix.x431.MAX3.R.dimen.home_page_item_margin));
        int itemMargin = GDApplication.isLargeLayout() ? 30 : pad;
        int edgePadding = GDApplication.isLargeLayout() ? 30 : 10;

        // Wide portrait layouts widen the edges to 40 px. Compact layouts are checked afterwards
        // and set 20 px, overriding every earlier choice.
        if (DeviceConfig.isWideLayout() && GDApplication.isPortraitMode()) {
            edgePadding = 40;
        }
        if (DeviceConfig.isCompactLayout()) {
            edgePadding = 20;
        }

        int screenWidth = 0;

        // In split-screen mode the window is narrower than the display
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            // A window percent of 100 means full screen, so the display size is used; any other
            // percent takes the window's own width. A width of 0 from the window falls back to the
            // display size below.
            if (baseActivity.getWindowPercent() != 100) {
                screenWidth = baseActivity.getWindowWidth();
            }
        }
        if (screenWidth == 0) {
            // This cast requires an Activity context.
            int[] metrics = DensityUtils.getScreenSize((Activity) context);
            screenWidth = metrics[0];
        }
        int totalGutter = (cols - 1) * itemMargin + 2 * edgePadding;
        // Integer division drops the remainder, and cols must be at least 1 or the division
        // throws.
        int colWidth = (screenWidth - totalGutter) / cols;

        return new RelativeLayout.LayoutParams(colWidth, colWidth);
    }

    /**
     * Opens the training videos page for the edition. USA editions use the system browser when
     * configured and the in-app web page otherwise; other editions pick one of two channel pages
     * depending on whether they are e-commerce editions. Every branch records the TrainingVideos
     * event under the serial number.
     */
    public static void openTrainingVideos(Context context) {
        String url;
        Activity activity;
        String pageTitle;
        if (AppUtils.isUsaEdition(context)) {
            boolean useBrowser = GDApplication.useSystemBrowser();
            url = "https://www.youtube.com/user/ExampleVideos";
            if (useBrowser) {
                DeviceConfig.openBrowser((Activity) context, Uri.parse("https://www.youtube.com/user/ExampleVideos"));
            } else {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                NormalWebActivity.launchWithHome(activity, url, pageTitle, false);
            }
        } else {
            if (!AppUtils.isEcommerceEdition(context) && !AppUtils.isEcommerceProEdition(context)) {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                url = "https://www.youtube.com/channel/example-channel-id";
            } else {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.trainingvideos);
                url = "https://www.youtube.com/@example_store/videos";
            }
            NormalWebActivity.launchWithHome(activity, url, pageTitle, false);
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "TrainingVideos");
    }

    /**
     * Null until the first controller is constructed.
     */
    public static HomeMenuController getInstance() {
        return instance;
    }

    /**
     * USA editions open the news page in the system browser when configured, otherwise in the
     * in-app page, or open the shop's products page in the browser when showProductsPage is on.
     * Every other edition opens the global news page in-app. The event is recorded in all
     * branches.
     */
    public static void openProductNews(Context context) {
        String url;
        Activity activity;
        String pageTitle;
        if (AppUtils.isUsaEdition(context)) {
            boolean useBrowser = GDApplication.useSystemBrowser();
            url = "https://www.facebook.com/example-page";
            Activity browserActivity;
            Uri uri;
            if (useBrowser) {
                browserActivity = (Activity) context;
                uri = Uri.parse("https://www.facebook.com/example-page");
                DeviceConfig.openBrowser(browserActivity, uri);
            } else if (!GDApplication.showProductsPage()) {
                activity = (Activity) context;
                pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.product_news);
                NormalWebActivity.launchWithHome(activity, url, pageTitle, false);
            } else {
                browserActivity = (Activity) context;
                uri = Uri.parse("https://www.shop.example/products");
                DeviceConfig.openBrowser(browserActivity, uri);
            }
        } else {
            activity = (Activity) context;
            pageTitle = context.getString(com.renvenix.x431.MAX3.R.string.product_news);
            url = "https://www.facebook.com/example-global-page/";
            NormalWebActivity.launchWithHome(activity, url, pageTitle, false);
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "ProductNews");
    }

    /** The maintenance resets (oil, brake, steering angle, ...): the reset module of the diagnosis. */
    public void openReset() {
        // Guard order: a running diagnosis first, then login. Either one stops the reset before
        // anything opens and before the event is recorded.
        if (isDeviceBusy()) {
            return;
        }
        if (isLoginRequired()) {
            return;
        }
        // Opens the reset fragment through DiagnoseController with type 0, as the other module
        // openers in this class do.
        DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetFragmentName, 0);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u4fdd\u517b\u590d\u4f4d");
    }

    /** Android's Wi-Fi settings, to connect the tablet to a network. */
    public void openNetworkSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS)
                    .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void openBatteryPackTest() {
        // Same guards as openReset (running diagnosis, then login) before the battery-pack module
        // opens.
        if (isDeviceBusy()) {
            return;
        }
        if (isLoginRequired()) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.bmsFragmentName, 0);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u7535\u6c60\u5305\u68c0\u6d4b");
    }

    public void openQuickStart() {
        // Any exception while opening the guide is printed and swallowed, and the event is still
        // recorded.
        try {
            // PDF-manual editions open the remote user manual through a web PDF viewer in the
            // browser.
            if (GDApplication.isPdfManualEdition()) {
                DeviceConfig.openBrowser(context,
                        Uri.parse("http://docs.google.com/gview?embedded=true&url=https://www.dealer.example/uploads/user-manual.pdf"));
            } else {
                // Only the file prefix differs between these branches. Quick-start variants pick
                // the 2.0 or 1.0 prefix by model and keep the plain prefix for other models;
                // HelpLauncher.openPdf gets the prefix and the localized title.
                boolean quickStartVariant = GDApplication.isQuickStartVariant();
                String filePrefix = "quickstart_";
                Activity host;
                String pageTitle;
                if (quickStartVariant) {
                    if (DeviceConfig.isQuickStartV2Model()) {
                        filePrefix = "quickstart_3s_2.0_";
                    } else if (DeviceConfig.isQuickStartV1Model()) {
                        filePrefix = "quickstart_3s_1.0_";
                    }
                    host = activity;
                    pageTitle = host.getString(com.renvenix.x431.MAX3.R.string.help_quick_start);
                } else {
                    host = activity;
                    pageTitle = host.getString(com.renvenix.x431.MAX3.R.string.help_quick_start);
                }
                HelpLauncher.openPdf(host, filePrefix, pageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u5feb\u901f\u5f00\u59cb");
    }

    /**
     * Opens the module target with a serial number, and asks the user to pick one first when both
     * a car and a heavy-duty serial are stored.
     */
    public final void checkSerialAndOpen(String target) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String carSerial = store.getString("carSerialNo");
        String heavySerial = store.getString("heavydutySerialNo");
        String combinedSerial = store.getString("carAndHeavydutySerialNo");
        // Both a car and a heavy-duty serial are bound: let the user pick one
        if (!StringUtils.isEmpty(heavySerial) && !StringUtils.isEmpty(carSerial)
                && (StringUtils.isEmpty(combinedSerial) || !carSerial.equals(heavySerial))) {
            // Worked cases: car A and heavy-duty B differ, so the picker shows whatever the
            // combined serial is. Car A, heavy-duty A with an empty combined serial also shows the
            // picker. Car A, heavy-duty A with combined X opens directly with the current serial.
            DiagnoseController.getInstance().loadSerialNo(context, true, new SoftPickCallback() {
                @Override
                public void onPicked(String serialNo) {
                    // openWithSerial stores the picked serial as serialNo before the module opens.
                    HomeMenuController.this.openWithSerial(serialNo, target);
                }
            });
            return;
        }
        openWithSerial(AppUtils.getSerialNumber(context), target);
    }

    public void onHeavyDutyProgramClick() {
        // The edition setting functionLocked4 disables this entry with a not-supported toast.
        if (isFunctionLocked(4)) {
            return;
        }
        openHeavyDutyProgram();
    }

    /**
     * Opens remote diagnosis and returns a reply code in commandFinder's scheme: -1 without login,
     * 161 when the device does not support remote diagnosis, 163 when the login permission check
     * fails, and 160 when a page opened.
     */
    public int openRemoteDiagnose() {
        if (isLoginRequired()) {
            return -1;
        }
        // Only the combination of no remote support and a restricted device is refused.
        if (!AppUtils.isRemoteSupported(context) && AppUtils.isRestrictedDevice(context)) {
            ToastUtils.showToast(context, com.renvenix.x431.MAX3.R.string.feature_nonsupport);
            return 161;
        }
        // With no remote session and no active remote tab, the remote page is chosen below.
        // Otherwise the running session is brought back by opening DiagnoseActivity.
        if (!MainActivity.isInRemoteSession() && !MainActivity.isRemoteTabActive()) {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                return 163;
            }
            if (!MainActivity.isRemoteTabActive()) {
                GestureActivity page;
                Class<?> target;
                // IM and USA editions look at the parent tab host's current page. If it is already
                // an online-service or web-remote page, they navigate to the web-remote or IM page
                // as useWebRemote decides; in every other case the smart-link entry is shown.
                if (AppUtils.hasImModule(activity) || AppUtils.isUsaEdition(activity)) {
                    if (activity.getParent() != null && activity.getParent() instanceof MainActivity) {
                        Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager()
                                .getCurrentActivity();
                        if (currentActivity != null && (currentActivity instanceof com.renvenix.im.OnlineServiceActivity
                                || currentActivity instanceof WebRemoteActivity)) {
                            if (AppUtils.useWebRemote(activity)) {
                                page = activity;
                                target = WebRemoteActivity.class;
                            } else {
                                page = activity;
                                target = com.renvenix.im.OnlineServiceActivity.class;
                            }
                            page.navigateInMain(target, GestureActivity.createLastActivityIntent(page));
                        } else {
                            showRemoteEntry();
                        }
                    } else {
                        showRemoteEntry();
                    }
                } else {
                    // Other editions go straight to the web-remote page when useWebRemote is on,
                    // and to the IM online-service page otherwise.
                    if (!AppUtils.useWebRemote(activity)) {
                        page = activity;
                        target = com.renvenix.im.OnlineServiceActivity.class;
                    } else {
                        page = activity;
                        target = WebRemoteActivity.class;
                    }
                    page.navigateInMain(target, GestureActivity.createLastActivityIntent(page));
                }
            } else {
                ((MainActivity) activity.getParent()).switchTab(com.renvenix.x431.MAX3.R.id.btn_diagnose);
            }
        } else {
            AppUtils.startActivityWithIntent(activity, DiagnoseActivity.class, null);
        }
        // Recorded on every path that reaches this point, including the DiagnoseActivity one.
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u8fdc\u7a0b\u8bca\u65ad");
        return 160;
    }

    public void bindSpeech() {
        // Registers commandFinder with SpeechParser for this activity, so recognised commands
        // reach getCommand.
        SpeechParser.getInstance().bind(commandFinder, activity);
    }

    public final void openHeavyDutyProgram() {
        // A running diagnosis, missing login and the heavy-duty block each stop it before the
        // module opens.
        if (isDeviceBusy()) {
            return;
        }
        if (isLoginRequired()) {
            return;
        }
        if (AppUtils.isHeavyDutyBlocked(context)) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, "HD_ONLINE_PROGRAM", 0);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u91cd\u5361\u5237\u5199");
    }

    public int openWebRemoteDiagnose() {
        // Returns -1 without login; otherwise starts the assist helper and returns 160.
        if (isLoginRequired()) {
            return -1;
        }
        RemoteAssistHelper.getInstance().start(activity);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u8fdc\u7a0b\u8bca\u65adW");
        return 160;
    }

    public void openCanAnalyzer() {
        // Needs a stored serialNo that supports the CAN analyzer; otherwise only a not-supported
        // toast appears.
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        if (!TextUtils.isEmpty(serialNo) && SerialSupport.supportsCanAnalyzer(context, serialNo)) {
            BaseDialog dialog;
            // When no diagnosis is running, non-OEM editions open DiagnoseActivity at once with an
            // empty can_analyzer bundle. OEM editions do the same once is_show_can_analyzer_tip is
            // false, and show the free-use tip first while it is true.
            if (!MainActivity.isDiagnosing() && !DiagnoseController.getInstance().diagRunning) {
                if (!AppUtils.isOemEdition(context)) {
                    AppUtils.startActivityWithIntent(activity, DiagnoseActivity.class,
                            new Intent().putExtra("can_analyzer", new Bundle()));
                    EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(activity), "CAN\u5206\u6790\u4eea");
                    return;
                }
                if (!PreferenceStore.getInstance(activity).getBoolean("is_show_can_analyzer_tip", true)) {
                    AppUtils.startActivityWithIntent(activity, DiagnoseActivity.class,
                            new Intent().putExtra("can_analyzer", new Bundle()));
                    EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(activity),
                            "\u4e3b\u673a\u5382CAN\u5206\u6790\u4eea");
                    return;
                }
                dialog = new TipDialog(activity, com.renvenix.x431.MAX3.R.string.common_title_tips,
                        com.renvenix.x431.MAX3.R.string.can_analyzer_free_use_tip) {
                    @Override
                    public void onTipChanged(int which, boolean checked) {
                        // The state of tip option 1 is stored as it is under
                        // is_show_can_analyzer_tip, the setting read above.
                        if (which == 1) {
                            PreferenceStore.getInstance(HomeMenuController.this.activity)
                                    .putBoolean("is_show_can_analyzer_tip", checked);
                        }
                    }
                };
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.startActivityWithIntent(HomeMenuController.this.activity, DiagnoseActivity.class,
                                new Intent().putExtra("can_analyzer", new Bundle()));
                        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(HomeMenuController.this.activity),
                                "\u4e3b\u673a\u5382CAN\u5206\u6790\u4eea");
                    }
                });
            } else {
                // While diagnosing, the user is asked to end the diagnosis first. The confirm
                // button is created with false and dismisses the dialog in its own handler before
                // bringing DiagnoseActivity forward.
                Logger.info("XEE", "\u6b63\u5728\u8bca\u65ad\u4e2d...");
                ConfirmDialog3 diagnosingDialog = new ConfirmDialog3(activity, com.renvenix.x431.MAX3.R.string.dialog_title_default,
                        com.renvenix.x431.MAX3.R.string.exit_current_diagnose_frist, true);
                dialog = diagnosingDialog;
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        diagnosingDialog.dismiss();
                        AppUtils.startActivityWithIntent(HomeMenuController.this.activity, DiagnoseActivity.class, null);
                    }
                });
            }
            // Both branches assign dialog, so exactly one of the two dialogs shows.
            dialog.show();
            return;
        }
        ToastUtils.showToast(context, com.renvenix.x431.MAX3.R.string.sn_not_support_autosearch);
    }

    public final void openRepairCases() {
        // The repair-case page gets the user's style and theme 1 as query parameters.
        String url = NetworkUtils.UrlBuilder.build("http://repair-data.example/newmain/detail?dataType=2&source=app", "style",
                "" + NetworkUtils.UrlBuilder.getStyle(context), "theme", "1");
        NormalWebActivity.launchWithHome((Activity) context, url, context.getString(com.renvenix.x431.MAX3.R.string.repair_repair_case),
                false);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u7ef4\u4fee\u6848\u4f8b");
    }

    /**
     * Sets the column count on each existing grid and on its HomeGridAdapter. The adapter needs
     * the count because getView sizes every item from it through createItemLayoutParams. Each
     * grid's adapter must be a HomeGridAdapter, or the cast throws.
     */
    public final void setGridColumns(int columns) {
        GridView grid = seventhGrid;
        if (grid != null) {
            ((HomeGridAdapter) grid.getAdapter()).setColumns(columns);
            seventhGrid.setNumColumns(columns);
        }
        GridView eighth = this.eighthGrid;
        if (eighth != null) {
            ((HomeGridAdapter) eighth.getAdapter()).setColumns(columns);
            this.eighthGrid.setNumColumns(columns);
        }
        GridView ninth = ninthGrid;
        if (ninth != null) {
            ((HomeGridAdapter) ninth.getAdapter()).setColumns(columns);
            ninthGrid.setNumColumns(columns);
        }
        GridView tenth = tenthGrid;
        if (tenth != null) {
            ((HomeGridAdapter) tenth.getAdapter()).setColumns(columns);
            tenthGrid.setNumColumns(columns);
        }
        GridView first = firstGrid;
        if (first != null) {
            ((HomeGridAdapter) first.getAdapter()).setColumns(columns);
            firstGrid.setNumColumns(columns);
        }
        GridView second = secondGrid;
        if (second != null) {
            ((HomeGridAdapter) second.getAdapter()).setColumns(columns);
            secondGrid.setNumColumns(columns);
        }
        GridView third = thirdGrid;
        if (third != null) {
            ((HomeGridAdapter) third.getAdapter()).setColumns(columns);
            thirdGrid.setNumColumns(columns);
        }
        GridView fourth = fourthGrid;
        if (fourth != null) {
            ((HomeGridAdapter) fourth.getAdapter()).setColumns(columns);
            fourthGrid.setNumColumns(columns);
        }
        GridView fifth = fifthGrid;
        if (fifth != null) {
            ((HomeGridAdapter) fifth.getAdapter()).setColumns(columns);
            fifthGrid.setNumColumns(columns);
        }
        GridView sixth = sixthGrid;
        if (sixth != null) {
            ((HomeGridAdapter) sixth.getAdapter()).setColumns(columns);
            sixthGrid.setNumColumns(columns);
        }
    }

    /**
     * Opens the business ("1"), data ("2") or used-car ("3") page of the site built here, inside
     * FittingSearchActivity, signed with the stored token, serial, language, user id and theme.
     * Nothing opens without login or without a stored UserInfo.
     */
    public final void openCicpFind(String type) {
        if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            UserInfo userInfo = PreferenceStore.getInstance(context).getObject(UserInfo.class);
            if (userInfo == null) {
                return;
            }
            // Chinese is mapped to a regional code by country before formatLanguage: TW and HK get
            // their own codes and any other country gets ZH_CN. Other languages pass through
            // unchanged. Example: language zh with country SG gives ZH_CN.
            String language = LocaleUtils.formatLanguage(LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                    ? LocaleUtils.getCountry().equalsIgnoreCase("TW") ? LocaleCodes.ZH_TW
                    : LocaleUtils.getCountry().equalsIgnoreCase("HK") ? LocaleCodes.ZH_HK : LocaleCodes.ZH_CN
                    : LocaleUtils.getLanguage());
            // The China region uses the domestic host; everywhere else uses the international one.
            String baseUrl = "https://cicp-intl.example/#/appMenu?type=" + type;
            if (AppUtils.isChinaRegion()) {
                baseUrl = "https://cicp.example/#/appMenu?type=" + type;
            }
            String serialNo = AppUtils.getSerialNumber(context);
            // A web_theme_color of 1 gives "dark", any other value gives "light".
            String theme = getThemeName(PreferenceStore.getInstance(context).getInt("web_theme_color", 0));
            String token = PreferenceStore.getInstance(context).getString("token");
            String url = NetworkUtils.UrlBuilder.build(baseUrl, "token", token, "sn", serialNo, "lan", language,
                    "unionid", userInfo.getUser_id(), "theme", theme);
            String pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.find_business);
            if ("2".equals(type)) {
                pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.find_data);
            }
            // The used-car page rebuilds the URL with the location from loadUserInfo (empty
            // strings while unknown), the user's phone number, and a fixed serial literal when no
            // serial is stored.
            if ("3".equals(type)) {
                pageTitle = activity.getString(com.renvenix.x431.MAX3.R.string.home_second_hand_car);
                LocationInfo currentLocation = locationInfo;
                String latitude = "";
                String longitude;
                if (currentLocation != null) {
                    latitude = String.valueOf(currentLocation.getLat());
                    longitude = String.valueOf(currentLocation.getLon());
                } else {
                    longitude = "";
                }
                url = NetworkUtils.UrlBuilder.build(baseUrl, "token", token, "sn",
                        StringUtils.isEmpty(serialNo) ? "000000000000" : serialNo, "lan", language, "unionid",
                        userInfo.getUser_id(), "theme", theme, "lat", latitude, "lon", longitude, "phone",
                        userInfo.getMobile());
            }
            // The logged line holds the base URL only, without the token.
            Logger.debug("enterCicpFind\uff0ctype:" + type + ",URL\uff1a" + baseUrl);
            Intent intent = new Intent(activity, FittingSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", pageTitle);
            intent.putExtras(bundle);
            FittingSearchActivity.launch(activity, intent);
        }
    }

    public void openUsedCar() {
        openCicpFind("3");
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u4e8c\u624b\u8f66");
    }
    public LocationInfo imageLoader;
    public GridView diagGrid;
    /**
     * The exit confirmation of handleBackKey. initHomePage, onResumeLogic and event 39319 hold the
     * message banner back while it is showing.
     */
    public ConfirmDialog exitConfirmDialog;
    /**
     * The register reminder of showRegisterReminder; its cancel listener dismisses it and sets
     * this field back to null.
     */
    public ConfirmDialog3 alertDialog;
    public int diagnoseType;
    public int lastDiagnoseType;
    /**
     * Page key of the top grid when addTopGrid records clicks, and of the setupMoreGrid page when
     * that page is not the bottom one.
     */
    public int bottomPageId;
    /**
     * Page key used by addTopGrid without redirect, by setupMoreGrid's bottom grid and by its
     * recycler page.
     */
    public int currentIndex;
    public int extraIndex;
    /**
     * Progress dialog that openTabletSettings shows while the purchase record is queried.
     */
    public ProgressLoadingDialog adapterHolder;

    /**
     * Shows the register reminder and returns true when it did, in which case the caller stops;
     * code names the action that the trial button resumes. It returns false, showing nothing, when
     * a trial use was just granted, when usage tips are off, outside China, or when loginInfo.dat
     * exists.
     */
    public final boolean showRegisterReminder(int code) {
        int urc;
        // The trial button let the action through once.
        if (trialGranted) {
            // The flag is consumed here, so one trial use lets exactly one reminder pass.
            trialGranted = false;
            return false;
        }
        if (GDApplication.isUsageTipDisabled()) {
            return false;
        }

        Logger.debug("mirel", "showAppUsageNumTip enter.");
        if (!LocaleUtils.getCountry().equalsIgnoreCase("CN")) {
            return false;
        } else {
            // Only the existence of this file counts; its content is not read.
            String loginInfoNeverExpired = FileUtils.getAppDataDir() + "loginInfo.dat";
            File f = new File(loginInfoNeverExpired);
            Logger.debug("mirel", "loginInfoFile.exists=" + f.exists());
            String state;
            if (!f.exists()) {
                // Read the number of times the app can be used
                HashMap<String, String> loadAppRestData;
                String fullAppDataPath = FileUtils.getAppDataDir() + "appRestUsageNum.dat";
                File file = new File(fullAppDataPath);
                // First run: the store is created with 10 uses left.
                if (!file.exists()) {
                    loadAppRestData = new HashMap<String, String>();
                    loadAppRestData.put("未注册登录剩余使用次数", String.valueOf(10));
                    UsageStore.save(loadAppRestData);
                    urc = 10;
                } else {
                    loadAppRestData = UsageStore.load();
                    String num = loadAppRestData.get("未注册登录剩余使用次数");
                    // A count that is missing or not a number is taken as 10, the same default
                    // that useTrial applies.
                    try {
                        Integer value = Integer.valueOf(num);
                        urc = value;

                    } catch (NumberFormatException e) {
                        Logger.error("LgUtils", e);
                        urc = 10;
                    }
                }
                alertDialog = new ConfirmDialog3(context);
                // With no uses left the reminder cannot be cancelled and has no trial button, so
                // the user can only register or log in.
                if (urc <= 0) {
                    alertDialog.setCancelable(false);
                } else {
                    alertDialog.setCancelable(true);
                }
                alertDialog.setContentIcon(R.drawable.warning);
                // The number of uses left fills the message; for example, 3 uses left shows 3.
                state = context.getString(R.string.remind_register_warn_message, urc);
                alertDialog.setMessage(state);
                alertDialog.setPositiveButton(R.string.remind_register_button_now, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // setFlags replaces all flags with CLEAR_TOP. If RegistActivity is already
                        // in the task, the activities above it are closed.
                        Intent intent = new Intent(context, RegistActivity.class);
                        //clearTop
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);

                    }
                });
                alertDialog.setNegativeButton(R.string.common_login, true, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PermissionUtils.startLogin(context);
                    }
                });
                if (urc > 0) {
                    // Trial: useTrial counts one use down and sets trialGranted, then the action
                    // that asked runs again and passes its own reminder check. Codes: 0
                    // checkAndStartDiagnose, 1 startDiagnosisFlow, 3 startDiagnosis, 4
                    // openDiagnoseEntry, 5 openUpgrade, 6 openTrialModule; any other code does
                    // nothing. Example: with 3 uses left, code 0 stores 2 and starts the diagnosis
                    // session.
                    alertDialog.setNeutralButton(R.string.start_trial, true, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Continue with the action that asked for the reminder
                            switch (code) {
                                case 0:
                                    startDiagnoseSessionOf(HomeMenuController.this, true, 0);
                                    break;
                                case 1:
                                    openTrialEntryOf(HomeMenuController.this);
                                    break;
                                case 3:
                                    openSpecialFunctionOf(HomeMenuController.this);
                                    break;
                                case 4:
                                    openHdCalibrationOf(HomeMenuController.this);
                                    break;
                                case 5:
                                    openSoftwareUpgradeOf(HomeMenuController.this);
                                    break;
                                case 6:
                                    openTrialModule();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                alertDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getAlertDialogOf(HomeMenuController.this) != null) {
                            getAlertDialogOf(HomeMenuController.this).dismiss();
                        }
                        setAlertDialogOf(HomeMenuController.this, null);
                    }
                });
                alertDialog.show();
                return true;
            }
        }
        return false;
    }


    /**
     * Circuit diagrams: without network or login it returns silently. Otherwise it opens
     * CircuitActivity in the parent MainActivity's panel, with the fragment name and the localized
     * title as extras, and records the title as the event.
     */
    public void openCircuitDiagram() {

        if (!NetworkUtils.isNetworkAvailable(context)) {

            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putString("fragmentName", CircuitDiagramFragment.class.getName());
        arg.putString("title", context.getString(R.string.repair_circuit_diagram));
        ((MainActivity) activity.getParent()).startActivityInPanel(
                CircuitActivity.class,
                GestureActivity.createLastActivityIntent(activity).putExtras(arg));
        //Data Collection from behavior module
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), context.getString(R.string.repair_circuit_diagram));
    }

    /**
     * Both modes open SettingActivity in the main panel.
     */
    public void openAppSettings() {
        if (GDApplication.isMactoMode()) {

            activity.navigateInMainPanel(SettingActivity.class, null);
        } else {
            activity.navigateInMainPanel(SettingActivity.class, null);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "应用设置");
    }


    public final void showWorkWithToolTip() {
        // Warns about working with the tool. Only a confirm button is set, and it opens the
        // toolbox.
        BaseDialog dialog = new ConfirmDialog3(
                context,
                R.string.dialog_title_default,
                R.string.work_with_tool_tip);
        dialog.setPositiveButton(R.string.btn_confirm, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                openToolbox();
            }
        });
        dialog.show();
    }

    public void openCustomerService(final String title) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        // Customer-service page signed with the user id, app id, token and app version; network
        // and login are required silently. If the version lookup throws, urlCommon stays null and
        // is launched as it is.
        String urlCommon = null;
        try {
            String user_id = PreferenceStore.getInstance(context).getObject(UserInfo.class).getUser_id();
            String app_id = AppConfig.appId;
            String token = PreferenceStore.getInstance(context).getString("token");
            String version = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            String url = "https://customer.service.example/crm_h5";
            urlCommon = NetworkUtils.UrlBuilder.build(url,
                    "user_id", user_id,
                    "app_id", app_id,
                    "token", token,
                    "ver", version
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NormalWebActivity.launchWithHome((Activity) context, urlCommon, title, false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "客户管理");
    }

    public void openSmallEcologyDiagnose() {
        // Started by class name, so the class is resolved only at runtime; startActivity throws
        // ActivityNotFoundException if the activity is not declared.
        activity.startActivity(new Intent().setClassName(activity, "com.renvenix.x431pro.activity.diagnose.SmallEcologyDiagActivity"));
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "诊断");
    }

    public final void showTechToTechWarning() {
        // Builds for which getContextForTips is true remove two fixed spellings of a model name
        // from the warning. Agreeing opens the web-remote page when it is enabled and the IM
        // online-service page otherwise; declining only closes the dialog.
        String title = context.getString(R.string.warning);
        String message = context.getString(R.string.techtotech_warning);
        if (GDApplication.getContextForTips()) {
            message = message.replace("X-431", "");
            message = message.replace("x-431", "");
        }
        BaseDialog dialog = new ConfirmDialog3(activity, title, message, false);
        dialog.setPositiveButton(R.string.agree, true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isWebRemoteEnabled(getActivityOf(HomeMenuController.this))) {
                    getActivityOf(HomeMenuController.this).navigateInMainPanel(WebRemoteActivity.class, null);
                } else {
                    getActivityOf(HomeMenuController.this).navigateInMainPanel(com.renvenix.im.OnlineServiceActivity.class, null);
                }
            }
        });
        dialog.setNegativeButton(R.string.decline, true, null);
        dialog.show();
    }

    public void openDataCollection() {
        // Opens FeedbackActivity in data-collection manager mode, selected by the
        // isDataCollectManager extra.
        Intent it = new Intent();
        it.putExtra("isDataCollectManager", true);
        activity.navigateInMainPanel(FeedbackActivity.class, it);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "数据采集管理模块");
    }

    /**
     * Special functions behind the register reminder (code 3) and a pending configuration choice.
     * Unlike startDiagnosis(boolean), this form starts no diagnosis session.
     */
    public void startDiagnosis() {
        if (showRegisterReminder(3)) {
            return;
        }
        // When the user still has to choose a configuration, the chooser opens only for a
        // logged-in user, and the entry stops either way.
        if (PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(context), false)) {
            if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        openSpecialFunction();
    }

    /**
     * whether to launch diagnostic process, need to verify serial number.
     */
    public final void verifySerialNo() {
        // A stored serial that ContextUtil matches opens the super-remote page. An empty or
        // unmatched serial clears DiagState.serialChecked and takes the ordinary remote-diagnosis
        // path.
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        if (!TextUtils.isEmpty(serialNo)) {
            boolean isValid = ContextUtil.isSerialMatched(context, serialNo);
            if (isValid) {
                openRemoteDiag(activity);
                return;
            }
        }
        DiagState.serialChecked = false;
        openRemoteDiagnose();
    }

    public void startIntelligentDiagnosis(boolean hasTab) {
        DiagnoseController.getInstance();
        // Type 20 makes startDiagnoseSession use request code 4880 when plate detection applies.
        startDiagnoseSession(hasTab, 20);
    }

    public final void openSpecialFunction() {
        // An expired serial or a discontinued product stops it; each check may show its own
        // message.
        if (isSerialExpired()) {
            return;
        }
        if (checkDiagnoseDiscontinued()) {
            return;
        } else if (GDApplication.getContextForSoftPath()
                || GDApplication.isCustomMode()
                || AppUtils.getUserRegion(context).equals("2")) {
            // In these editions, a SoftConfig entry "1" equal to "1" selects the Hd reset class
            // instead of the reset fragment.
            if (SoftConfig.read(context, "1".toString()).equals("1")) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetHdClassName, 0);
            } else {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetFragmentName, 0);
            }
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconResetFragmentName, 0);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "特殊功能");
    }

    /**
     * Starts a diagnosis session of type lastDiagType and returns 160, or -1 when a guard stopped
     * it. It calls DiagnoseController.diagnoseEntry either directly in mode 0, or in mode 1 with a
     * request code when plate detection runs first; onActivityResult later receives that request
     * code.
     */
    public final int startDiagnoseSession(final boolean hasTab, final int lastDiagType) {
        // Returns -1 when StringUtils.isFastClick reports a repeat within 800 ms for id 2321.
        if (StringUtils.isFastClick(800L, 2321)) {
            return -1;
        }
        if (checkDiagnoseDiscontinued() || isSerialNoEmpty(context)) {
            return -1;
        }
        // Offline editions still need the network here, and say so with a toast.
        if (AppUtils.isOfflineMode(context) && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.common_network_unavailable);
            return -1;
        }

        DiagnoseController.getInstance();
        // Type 30 or an enabled license plate detection goes through automatic detection
        if (30 != lastDiagType
                && (!PreferenceStore.getInstance(context).getBoolean("is_enable_license_plate_auto_detect", false)
                || !AppUtils.isLicensePlateAllowed()
                || !hasTab)
                || DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName)) {
            // Worked cases: type 0 or 20 with plate detection off, not allowed or without a tab
            // goes direct. Type 0 with all three on uses 4873, and type 20 uses 4880. Type 30
            // always goes through detection with 4881. If the auto-diagnose fragment is current,
            // every type goes direct.
            DiagnoseController.getInstance().diagnoseEntry(activity, 0, 0, lastDiagType);
        } else {
            int requestCode = 4873;
            switch (lastDiagType) {
                case 20:
                    requestCode = 4880;
                    break;
                case 30:
                    requestCode = 4881;
                    break;
                default:
                    break;
            }
            DiagnoseController.getInstance().diagnoseEntry(activity, 1, requestCode, lastDiagType);
        }

        EventTracker tracker = EventTracker.getInstance();
        String category = AppUtils.getTrackingId(context);
        DiagnoseController.getInstance();
        // One event label is recorded for type 30 and another for every other type.
        tracker.onEvent(category, lastDiagType == 30 ? "云诊车" : "智能诊断");
        return 160;
    }

    public void openBatteryTest() {
        // After the register reminder (code 6) lets it through, this runs openHdCalibration.
        if (showRegisterReminder(6)) {
            return;
        }
        openHdCalibration();
    }

    public void openTabletSettings() {
        // On tablets without a local purchase record, the record is queried first, with a progress
        // dialog and only when the network is up. startDiagnose(true) runs only if the query
        // reports a connection; offline, only a toast appears. Other devices, or a record on file,
        // start at once.
        if (GDApplication.isTabletMode()) {
            Context context = this.context;
            PurchaseRecord record = NetworkUtils.loadPurchaseRecord(context, AppUtils.getTrackingId(context));
            Logger.info("dorvan", "智能诊断开启 本地是否有购买记录:" + record.isRecord());
            if (!record.isRecord()) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    adapterHolder = new ProgressLoadingDialog(context, false,
                            context.getResources().getString(R.string.caricon_loading), false);
                    adapterHolder.show();
                    if (dataLoader == null) {
                        dataLoader = new PurchaseRecordQuery(context);
                    }
                    dataLoader.queryConnection(new PurchaseRecordQuery.QueryCallback() {
                        @Override
                        public void onQueryFinished(boolean connected) {
                            adapterHolder.dismiss();
                            Logger.info("dorvan", "查询结束，本地是否有购买记录:"
                                    + NetworkUtils.loadPurchaseRecord(getContext(HomeMenuController.this), AppUtils.getTrackingId(getContext(HomeMenuController.this))).isRecord());
                            if (connected) {
                                startDiagnose(true);
                            }
                        }
                    });
                    return;
                } else {
                    ToastUtils.showToast(context, R.string.common_network_unavailable);
                    return;
                }
            }
        }
        startDiagnose(true);


    }

    public int startDiagnose(boolean hasTab) {

        // Diagnosis type 0 through the full guard chain of checkAndStartDiagnose; returns -1 or
        // 160.
        return checkAndStartDiagnose(hasTab, 0);
    }


    public final void openHdCalibration() {
        // The guards return early, so the event is recorded only when HD_CALIBRATION actually
        // opens.
        if (isSerialExpired()) {
            return;
        }
        if (checkDiagnoseDiscontinued()) {
            return;
        } else if (AppUtils.isCalibrationBlocked(context)) {
            return;
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, "HD_CALIBRATION", 0);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "重卡标定");
    }

    public void openTabletSettingsPanel() {
        TabletSettings.getInstance().open(context, 24);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "平板设置");
    }


    /**
     * Guard chain before a diagnosis session; each guard returns -1. In order: a pending
     * configuration choice (the chooser opens for a logged-in user), an expired serial, a locked
     * feature, then the register reminder with code 0. The setting key ends with the current user
     * id, while openTpmsTool and startDiagnosisFlow build the same prefix with the serial number.
     */
    public int checkAndStartDiagnose(final boolean hasTab, final int lastDiagType) {
        if (PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(context), false)) {
            if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return -1;
        }
        if (isSerialExpired()) {
            return -1;
        }
        if (AppUtils.isFeatureLocked(context)) {
            return -1;
        }
        if (showRegisterReminder(0)) return -1;
        // startDiagnoseSession adds its own fast-click, discontinued, empty-serial and network
        // checks.
        return startDiagnoseSession(hasTab, lastDiagType);
    }

    public void openDeviceSoft() {
        activity.navigateInMainPanel(DeviceSoftActivity.class, null);
    }

    public void openToolbox() {
        // Uses navigateInMain, not the panel variant that most entries use.
        activity.navigateInMain(ToolsActivity.class, null);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "工具箱");

    }


    public final void openSoftwareUpgrade() {
        // Clears refresh_upgrade, then opens UpgradeActivity in the parent MainActivity's panel
        // with an empty softPackageId and the last-activity extra.
        PreferenceStore.getInstance(context).putBoolean("refresh_upgrade", false);
        Intent upgradeIntent = new Intent(context, UpgradeActivity.class);
        upgradeIntent.putExtra("softPackageId", "");
        ((MainActivity) activity.getParent()).startActivityInPanel(
                UpgradeActivity.class,
                GestureActivity.putLastActivityExtra(activity, upgradeIntent));
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "软件升级");
    }

    public void openFittingSearch() {
        FittingSearchActivity.launch(activity);
    }

    /**
     * Extended module
     */
    public void openExtensionModules() {
        Intent intent = new Intent();
        // ToolsActivity with type "1"; openOnlineSupport opens the same activity with "2".
        intent.putExtra("type", "1");
        activity.navigateInMain(ToolsActivity.class, intent);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "扩展模块");
    }

    /**
     * Opens the EV reset function for the given product, or reports that it is not available.
     *
     * @param productName
     */
    public void openEvReset(String productName) {
        if (isSerialExpired()) {
            return;
        }
        if (checkDiagnoseDiscontinued()) {
            return;
        }

        // The product must be downloaded for the stored serialNo. Six product names map to their
        // check modules; any other downloaded name opens nothing, and a product that is not
        // downloaded shows the not-installed message. The product name is the event label in every
        // case past the guards.
        if (AreaCodes.getInstance(context).getCarIconInfo(PreferenceStore.getInstance(context).getString("serialNo"), productName).isDownloaded()) {
            if ("EV_RESET_COMPA".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "COMPA_CHECK", 0);
            } else if ("EV_RESET_DCDC".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "DCDC_CHECK", 0);
            } else if ("EV_RESET_OBC".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "OBC_CHECK", 0);
            } else if ("EV_RESET_MHEV".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "TEST48V_CHECK", 0);
            } else if ("EV_RESET_BCR".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "BCR_CHECK", 0);
            } else if ("EV_RESET_HVPO".equals(productName)) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "HVPO_CHECK", 0);
            }
        } else {
            AppUtils.showNotInstalled(activity, productName);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), productName);
    }


    /**
     * Feedback on diagnostic issues
     */
    public int openFeedback() {
        // Returns 163 when the online policy applies and nobody is logged in, else 160. Under the
        // policy a tip dialog comes first, until the user turns it off through option 1; without
        // the policy the page opens at once.
        Class<FeedbackActivity> cls = FeedbackActivity.class;
        GestureActivity a = activity;
        if (OnlinePolicy.isOnlineAllowed(activity)) {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                return 163;
            }

            if (PreferenceStore.getInstance(activity).getBoolean("is_show_diaglog_tip", true)) {
                BaseDialog dialog = new TipDialog(
                        activity,
                        R.string.feedback_information_prompt,
                        R.string.feedback_information_content) {
                    @Override
                    public void onTipChanged(int index, boolean ischecked) {
                        if (index == 1) {
                            PreferenceStore.getInstance(getActivityOf(HomeMenuController.this)).putBoolean("is_show_diaglog_tip", ischecked);
                        }
                    }
                };
                dialog.setPositiveButton(R.string.btn_confirm, true, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivityOf(HomeMenuController.this).navigateInMainPanel(FeedbackActivity.class, GestureActivity.createLastActivityIntent(getActivityOf(HomeMenuController.this)));
                    }
                });
                if (GDApplication.isTabletMode()) {
                    dialog.setTitleBarStyle(1);
                }
                dialog.show();
            } else {
                a = activity;
                a.navigateInMainPanel(cls, GestureActivity.createLastActivityIntent(a));
            }
        } else {
            a = activity;
            a.navigateInMainPanel(cls, GestureActivity.createLastActivityIntent(a));
        }
        // Recorded as soon as the dialog is shown, before the user confirms.
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "诊断反馈");
        return 160;
    }


    public final void openTraditionalDiagnose() {
        if (isSerialExpired()) {
            return;
        }
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        // With the soft path and SoftConfig "1" equal to "1", the Hd Pro car-icon class opens;
        // otherwise the app's main module opens.
        if (GDApplication.getContextForSoftPath() && SoftConfig.read(context, "1").equals("1")) {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconHdProClassName, 0);
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.appName, 0);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "传统诊断");
    }
    public GridView gridView;
    public GridView gridRepair;
    public GridView gridDetect;
    public GridView gridFifth;
    public GridView gridFeatures;
    /**
     * Last location received by loadUserInfo; null until the first answer arrives.
     */
    public LocationInfo locationInfo;
    public int diagnoseTypeL;
    /**
     * Page keys of the new home layout, set by setupHomePage.
     */
    public int infoIndex;
    public int mallIndex;
    public int pageFifth;
    public int detectIndex;
    public int pageSixth;

    public void openRenewalShop(String sn) {
        // Renewal in the web shop for serial sn. It needs a non-empty sn, the network (toast),
        // login and a sub-type user (toast). Reseller versions add no_launch=true, and the page
        // always gets customer=only_card.
        if (StringUtils.isEmpty(sn)) {
            return;
        }
        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        // getShoppingUrl may return null; then only an error is logged and nothing opens.
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        } else if (GDApplication.isResellerVersion()) {
            shopName = context.getResources().getString(R.string.maneti_shop);
            if (url != null) {
                url += "&no_launch=true";
            }
        } else if (AppUtils.isSoftwareServices(context)) {
            shopName = context.getResources().getString(R.string.Software_ervices);
        }
        if (url != null) {
            NormalWebActivity.launchWithHome(activity, url + "&customer=only_card", shopName, false);
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.store));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void openFaultCodeHelp(String title){
        // Fault-code help page with the user's style and theme 1.
        String url = NetworkUtils.UrlBuilder.build("http://repairdata.example/newmain/detail?dataType=6&source=app", "style", "" + NetworkUtils.UrlBuilder.getStyle(context), "theme", "1");
        NormalWebActivity.launchWithHome((Activity) context, url, title, false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "故障码帮助");
    }

    /**
     * Open the training video page.
     */
    public void openTrainingVideo() {
        // Opens only for a logged-in user, with the stored user_id and token; the event is
        // recorded either way.
        if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            String userId = PreferenceStore.getInstance(context).getString("user_id");
            String token = PreferenceStore.getInstance(context).getString("token");
            String url = NetworkUtils.UrlBuilder.build("https://video.example/","uid",userId,"token",token,"app","all");
            NormalWebActivity.launch((Activity) context, url, context.getString(R.string.train_video));
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "培训视频");
    }

    public void openShoppingCenter(String sn){
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        // When the shop is disabled, for the US brand or for a partner user, the web mall opens
        // with a customer parameter: a fixed value for partner, max and premium users and for
        // partner versions, empty otherwise. Everyone else gets ShoppingActivity with the serial.
        if (!AppUtils.isShopEnabled() || AppUtils.isUsBrand(context) || AppUtils.isPartnerUser(context)) {
            String url = AppUtils.getShoppingUrl(context, sn);
            String shopName = context.getResources().getString(R.string.mall);
            if (AppUtils.isOwnBrand(context)) {
                shopName = context.getResources().getString(R.string.launch_shop);
            }
            String customer = "";
            if (AppUtils.isPartnerUser(context) || AppUtils.isMaxUser(context) || AppUtils.isPremiumUser(context) || GDApplication.isPartnerVersion()) {
                customer = "topdon";
            }

            Logger.debug("url:" + url);
            if (url != null) {
                url += "&customer=" + customer;
                NormalWebActivity.launch(activity, url, shopName);
                EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
            } else {
                Logger.error(logTag, "getShoppingUrlByKey is null");
            }
            return;
        }
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("sn", sn);
        context.startActivity(intent);
    }

    public void openFlashDataManagement(){
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }

        Bundle bundle = new Bundle();
        // Hosts ECUFlashDataFragment in CommonModelActivity with its title; network and login are
        // checked silently first.
        bundle.putString("fragmentName", ECUFlashDataFragment.class.getName());
        bundle.putString("title",context.getString(R.string.flash_data_management));
        Intent intent = GestureActivity.createLastActivityIntent(this.activity);
        intent.putExtras(bundle);
        ((MainActivity) this.activity.getParent()).startActivityInPanel(CommonModelActivity.class, intent);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), context.getString(R.string.flash_data_management));
    }

    public void openMallRedirect(String sn, String redirect){
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            // The redirect drops the MALL_TYPE_ prefix and is lower-cased, so MALL_TYPE_Parts
            // becomes parts. redirect must not be null.
            url += "&redirect=" + redirect.replace("MALL_TYPE_", "").toLowerCase();
            NormalWebActivity.launch(activity, url, shopName);
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public final void saveCarSerial(String sn) {
        // Hands sn to DiagnoseController.openWorkOrderByPlate for this activity.
        DiagnoseController.getInstance().openWorkOrderByPlate(activity, sn);
    }

    public void openUpgrade(){
        // If UpgradeActivity is alive in the parent's local activity manager but has no
        // DownloadFragment, it is recreated before the upgrade page opens. With the fragment
        // present, or with no such activity, the page opens as it is.
        Activity dldActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getActivity(UpgradeActivity.class.getSimpleName());
        if (dldActivity != null) {
            DownloadFragment fragment = (DownloadFragment) dldActivity.getFragmentManager().findFragmentByTag(DownloadFragment.class.getName());
            if (fragment == null) {
                ((MainActivity) activity.getParent()).recreateActivity(UpgradeActivity.class);
            }
        }
        openSoftwareUpgrade();
    }


    public void openProductShop(String sn){
        // Same network, login and sub-type checks as openRenewalShop; the mall opens with
        // redirect=product.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String name = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            name = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            url += "&redirect=product";
            NormalWebActivity.launchWithHome(activity, url, name, false);
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void trackTab(String diagnoseId, int position){
        // Opens the ecology page of type diagnoseId with request code 40961, then records one
        // label for "0" and another for any other id.
        openEcologyService(diagnoseId, 40961);
        if (diagnoseId.equals("0"))
            EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "工单");
        else
            EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "接车");
    }

    /**
     * 打开电压检测
     */
    public void openVoltageTest(){
        // Started by class name, like openSmallEcologyDiagnose.
        Intent intent = new Intent().setClassName(context, "com.renvenix.x431pro.activity.mine.VehicleVoltageActivity");
        context.startActivity(intent);
    }

    /*
     * 续费中心
     */
    public void openRenewalCenter(String sn){

        // Same checks as the other shop pages. The renewal page opens through activity, or through
        // context when activity is null and context is an Activity.
        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            if (activity != null) {
                NormalWebActivity.launchWithHome(activity, url + "&redirect=renew", shopName, false);
            } else if (context instanceof Activity){
                NormalWebActivity.launchWithHome((Activity) context, url + "&redirect=renew", shopName, false);
            }
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }

    public void openEedWeb(String url, String title){
        // url is a format pattern whose %s receives the stored server_ip. The title is both the
        // page title and the event label.
        String bundleUrl = String.format(url, PreferenceStore.getInstance(context).getString("server_ip"));
        Logger.info(logTag, "enterEedCommonWebActivity url:", bundleUrl);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_url", bundleUrl);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        AppUtils.startActivityWithIntent(activity, EedCommonWebActivity.class, intent);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), title);
    }


    public void openWalletRecommend(){
        // Login required; then the wallet recommendation page opens in the main panel and is
        // recorded.
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        } else {
            activity.navigateInMainPanel(WalletRecommendActivity.class, null);
            EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "推荐车主有奖");
        }
    }

    public void openSoftwarePackageShop(String sn){
        // Same checks as the other shop pages; the mall opens with redirect=software_package.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String name = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            name = context.getResources().getString(R.string.launch_shop);
        }
        if (url != null) {
            url += "&redirect=software_package";
            NormalWebActivity.launchWithHome(activity, url, name, false);
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }
    }


    /**
     * 新能源诊断
     */
    public void startEnergyDiag() {
        // An expired serial or a discontinued product stops it; otherwise the ENERGY_DIAG module
        // opens.
        if (isSerialExpired())
            return;
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, "ENERGY_DIAG", 0);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源检测");
    }

    /**
     * Web colour name for a level: 1 green, 2 orange, 3 darkred, 4 blue, and red for any other
     * value (0, negative, 5 and above).
     */
    public final String levelToColorName(int levelValue) {
        switch (levelValue) {
            case 1:
                return "green";
            case 2:
                return "orange";
            case 3:
                return "darkred";
            case 4:
                return "blue";
            default:
                return "red";
        }
    }

    public void openRenewalPinCard(String sn){

        Logger.info("dev", "startGotoShoppingCenterRenewal.sn=" + sn + "mContext=" + context);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        if (!UserManager.getInstance().isSubTypeUser(context)) {
            ToastUtils.showToast(context, R.string.unsuppport_authority);
            return;
        }
        String url = AppUtils.getShoppingUrl(context, sn);
        String shopName = context.getResources().getString(R.string.mall);
        if (AppUtils.isOwnBrand(context)) {
            shopName = context.getResources().getString(R.string.launch_shop);
        }
        // The activity branch appends redirect=renew_pincard; the context-only branch appends
        // redirect=renewOnline.
        if (url != null) {
            if (activity != null)
                NormalWebActivity.launchWithHome(activity, url + "&redirect=renew_pincard", shopName, false);
            else if(context instanceof Activity)
                NormalWebActivity.launchWithHome((Activity) context, url + "&redirect=renewOnline", shopName, false);
            EventTracker.getInstance().onEvent(sn, context.getResources().getString(R.string.mall));
        } else {
            Logger.error(logTag, "getShoppingUrlByKey is null");
        }

    }

    public void openBusiness() {
        openCicpFind("1");
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "找生意");
    }

    /**
     * Asks AccountManager for the current location. A non-null answer replaces locationInfo, while
     * a null answer or a failure keeps the last one.
     */
    public final void loadUserInfo(Activity mActivity) {
        AccountManager.getInstance().requestLocation(mActivity, (String) null, new AccountManager.LocationCallback() {
            @Override
            public void onLocation(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    HomeMenuController.this.locationInfo = locationInfo;
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     *
     * 学习功能
     **/
    public void startLearnDiag() {
        DiagnoseController.getInstance().openDiagnoseModule(activity, "LEARN_DIAG", 0);
    }

    /**
     * 查资料
     *  */
    public void openMaterialQuery() {
        openCicpFind("2");
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "查资料");
    }

    /**
     *
     * 启动设防解防功能
     */
    public void startImmoProg() {
        // Runs on the car serial. If the RESETPROG package is downloaded for carSerialNo, that
        // serial becomes serialNo, and IMMO_PROG opens after the disclaimer has been agreed once.
        // Without the package, only the diagnosis type is saved.
        if (isSerialExpired())
            return;
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        if (AreaCodes.getInstance(context).getCarIconInfo(PreferenceStore.getInstance(context).getString("carSerialNo"), "RESETPROG").isDownloaded()){
            PreferenceStore.getInstance(context).putString("serialNo", PreferenceStore.getInstance(context).getString("carSerialNo"));
            // show_desclaimer is shared with openAntiTheft, so agreeing in either one skips the
            // disclaimer in both.
            if (!PreferenceStore.getInstance(context).getBoolean("show_desclaimer", false)) {
                new ConfirmDialog() {
                    @Override
                    public void onConfirm() {
                        PreferenceStore.getInstance(HomeMenuController.this.context).putBoolean("show_desclaimer", true);
                        DiagnoseController.getInstance().openDiagnoseModule(activity, "IMMO_PROG", 0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(context, R.string.statement_title_txt, com.launch.core.R.string.text_desclaimer, R.string.text_agree, R.string.forbidden, true);
            } else {
                DiagnoseController.getInstance().openDiagnoseModule(activity, "IMMO_PROG", 0);
            }
        } else {
            AppUtils.saveDiagType(activity, "RESETPROG");
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "PROG");
    }

    public void openFirmwareFix() {
        Intent intent = new Intent(context, FirmwareFixActivity.class);
        context.startActivity(intent);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "固件修复");
    }


    public void startIfPermitted() {
        // With a serial number the battery test opens directly. Without one, a progress dialog is
        // shown and request 4883 is sent with this controller as callback.
        if (AppUtils.hasSerialNumber(context)) {
            openBatteryTest();
        } else {
            DialogUtils.showProgressDialog(context);
            // doInBackground answers request 4883; onSuccess or onFailure then dismiss this
            // progress dialog.
            HttpRequester.getInstance(context).request(4883, this);
        }
    }

    /*
     * 超级远程诊断
     */
    public void openRemoteDiag(Activity activity) {
        // Versions that are not local and not overseas, and are either not the China version or a
        // trial, set AppConfig.useRemote and open RemoteSmartLinkActivity; all others open
        // RemoteSmartLinkActivity2. The activity argument's parent must be MainActivity.
        if (!AppUtils.isLocalVersion(activity) && !GDApplication.isOverseasVersion() && (!GDApplication.isChinaVersion() || GDApplication.isTrialVersion())) {
            AppConfig.useRemote = true;
            ((MainActivity) activity.getParent()).startActivityInPanel(RemoteSmartLinkActivity.class, null);
        } else {
            ((MainActivity) activity.getParent()).startActivityInPanel(RemoteSmartLinkActivity2.class, null);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "超级远程诊断");
    }


    public void openCarShopOrFittingSearch() {
        // Service closed or in maintenance shows a toast. Otherwise the car-shop page opens when
        // enabled, else the fitting search, each with its own event.
        if (!AppUtils.isServiceClosed() && !AppUtils.isMaintenance()) {
            if (CarShopHelper.isEnabled()) {
                CarShopHelper.open(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "汽配中心");
            } else {
                FittingSearchActivity.launch(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "配件搜索");
            }
        } else {
            ToastUtils.showToast(context, R.string.service_not_available);
        }
    }


    /**
     * IM诊断模块
     */
    public final void startReadinessCheck() {
        if (AppUtils.isUpgradeRequired(context)) {
            return;
        }
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        // The IM auto-diagnose module opens only when diagnosis is available and it is not the
        // case that a trial is available without permission 1. The global DIAG_AutoSearchSetArgs
        // is set to {FunType=7} just before the module opens. The event is recorded even when the
        // module does not open.
        if (AppUtils.isDiagnoseAvailable(activity) && !(NetworkUtils.isTrialAvailable(context) && !PermissionUtils.hasPermission(context, 1))) {
            DiagnoseConstants.DIAG_AutoSearchSetArgs = "{FunType=7}";
            DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.autoImDiagnoseClassName, 0);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "IMReadiness");
    }


    /**
     *启动诊断
     */
    public void startOnlineDiag() {
        // Leads to the shopping centre: after the service, network, serial and login checks,
        // checkSerialNumbers picks the serial and opens the shop.
        if (AppUtils.isServiceClosed() || AppUtils.isMaintenance()) {
            ToastUtils.showToast(context, R.string.service_not_available);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.common_network_unavailable,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.isSerialNoEmpty(context)) {
            return;
        }
        if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            checkSerialNumbers();
        }

    }

    /**
     *
     * 流量信息
     */
    public void openTrafficInfo() {
        // context must be a HomePageActivityNew; the card number travels in the URL.
        NormalWebActivity.launchWithHome((HomePageActivityNew) context, "http://dmp.example/dmp-clwk-h5-web?channel=x431_mr&cardno=" + AppUtils.getCardNo(context), context.getString(R.string.flow_information), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "流量信息");
    }

    /**
     * Layouts of setupMoreGrid: the dashboard grid for regular editions, and the recycler grid
     * with its item layout for HD Pro.
     */
    private static final int LAYOUT_DASHBOARD = R.layout.other_activity_for_padiii_plus;
    private static final int LAYOUT_HD_GRID = R.layout.other_activity_for_hdpro;
    private static final int LAYOUT_ITEM = R.layout.item_home_more;
    public GridView extraGrid;
    /**
     * Grid built by setupMoreGrid. It is kept when a refresh reuses it, and onResumeLogic refills
     * it.
     */
    public GridView gridMain;
    /**
     * Grid of the help page built by addBottomGrid.
     */
    public GridView bottomGrid2;
    /**
     * Page key of addBottomGrid; initOtherPage sets it to the page count just before adding that
     * page.
     */
    public int lastPageId;
    public int extraPageId;

    public void openObdPinCheck() {
        AppUtils.startActivityWithIntent(activity, OBDPinCheckActivity.class, null);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "\u5f15\u811a\u68c0\u6d4b");
    }

    public void openMall() {
        // Serial and login are required. getShoppingUrl without a serial may return null, which is
        // only logged.
        boolean isEmpty = this.isSerialNoEmpty(this.context);
        if (isEmpty) {
            return;
        }
        boolean granted = PermissionUtils.hasPermission(this.context, PermissionUtils.TIP_LOGIN);
        if (granted) {
            String shoppingUrl = AppUtils.getShoppingUrl(this.context);
            if (shoppingUrl != null) {
                NormalWebActivity.launch(this.activity, shoppingUrl, this.context.getResources().getString(R.string.mall));
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.context),
                        this.context.getResources().getString(R.string.mall));
            } else {
                Logger.error(logTag, "getShoppingUrlByKey is null");
            }
        }
    }

    public void openGoloShop() {
        // For a logged-in user, the parent MainActivity opens its business page; the event is
        // recorded either way.
        if (PermissionUtils.hasPermission(this.context, PermissionUtils.TIP_LOGIN)) {
            MainActivity main = (MainActivity) this.activity.getParent();
            main.openGoloBusiness();
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(this.context), "GOLO商家");
    }

    /**
     * Builds one pager page: a six-column grid of items from the dashboard layout, stored in
     * viewCache under pageKey. A tap opens the entry through onHomeItemClick, or, while the home
     * is edited (getSn non-null), puts the tapped entry in place of the one being edited.
     */
    public final void addGridViewPage(List<DiagnosePagerBinder> items, int pageKey, GridView target) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        GridView grid = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter tabAdapter = new HomeGridAdapter(this.context);
        tabAdapter.setItems(items);
        grid.setBackgroundColor(this.context.getResources().getColor(R.color.all_bg));
        grid.setAdapter(tabAdapter);
        grid.setNumColumns(6);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (HomeMenuController.getSn(HomeMenuController.this) != null) {
                    // Editing the home screen: swap the item being edited for the picked one
                    String configPath = FileUtils.getConfigPath(HomeMenuController.getContext(HomeMenuController.this));
                    String homeJson = SerialConstants.readValue(configPath, "home");
                    List<DiagnosePagerBinder> currentItems = ((HomePageActivityNew)
                            HomeMenuController.getActivityOf(HomeMenuController.this)).getHomeMenuItems();
                    // An entry that is already on the home page is refused with a toast. Entries
                    // are compared by resource entry name.
                    if (currentItems != null && currentItems.size() > 0) {
                        for (int i = 0; i < currentItems.size(); i++) {
                            String existingName = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                    .getResourceEntryName(currentItems.get(i).getNameResId());
                            String newName = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                    .getResourceEntryName(tabAdapter.getItems().get(position).getNameResId());
                            if (existingName.equals(newName)) {
                                Toast.makeText(HomeMenuController.getContext(HomeMenuController.this),
                                        R.string.edit_home_repeat, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // The saved home layout is a semicolon-separated list of resource entry names,
                    // such as a;b;c, stored under the key home.
                    if (StringUtils.isEmpty(homeJson)) {
                        // No saved layout yet: build it from the items currently shown
                        StringBuffer sb = new StringBuffer();
                        if (currentItems != null && currentItems.size() > 0) {
                            for (int i = 0; i < currentItems.size(); i++) {
                                String nameVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                                        .getResourceEntryName(currentItems.get(i).getNameResId());
                                sb.append(nameVal);
                                if (i != currentItems.size() - 1) {
                                    sb.append(";");
                                }
                            }
                        }
                        homeJson = sb.toString();
                    }
                    // getSn holds the edited entry's resource id as decimal text, which is turned
                    // back into its entry name here.
                    String oldVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                            .getResourceEntryName(Integer.parseInt(HomeMenuController.getSn(HomeMenuController.this)));
                    String newVal = HomeMenuController.getContext(HomeMenuController.this).getResources()
                            .getResourceEntryName(tabAdapter.getItems().get(position).getNameResId());
                    // String.replace swaps every occurrence of the old name, including inside a
                    // longer name. Example: a;b;c with b replaced by d gives a;d;c.
                    String updatedJson = homeJson.replace(oldVal, newVal);
                    byte[] jsonBytes = updatedJson.getBytes();
                    SerialConstants.writeValue(jsonBytes, configPath, "home");
                    HomePageActivityNew homeActivity = (HomePageActivityNew) HomeMenuController.getContext(HomeMenuController.this);
                    // After saving, edit mode ends, the overlay closes and the home is marked for
                    // refresh. Every tip is hidden except the upgrade tip while updates are
                    // pending, and the onResume call redraws the home with the new layout.
                    homeActivity.setEditMode(false);
                    LinearLayout other = (LinearLayout) homeActivity.findViewById(R.id.other);
                    other.setVisibility(View.GONE);
                    PreferenceStore.getInstance(HomeMenuController.getContext(HomeMenuController.this))
                            .putBoolean("is_need_refresh_home", true);
                    for (int j = 0; j < currentItems.size(); j++) {
                        currentItems.get(j).setTipVisible(false);
                        if (currentItems.get(j).getNameResId() == com.launch.core.R.string.home_softupdate_text) {
                            currentItems.get(j).setTipVisible(
                                    AppUtils.getUpdateCount(HomeMenuController.getContext(HomeMenuController.this)) > 0);
                        }
                    }
                    homeActivity.onResume();
                } else {
                    HomeMenuController.this.onHomeItemClick(tabAdapter.getItems().get(position).getNameResId());
                }
            }
        });
        viewCache.put(pageKey, layout);
    }

    public void openLinkIfOnline(final String serialNo) {
        // Offline and lite editions only get a service-unavailable toast. The serialNo argument
        // holds the MALL_TYPE command and becomes openMallRedirect's redirect; the serial itself
        // comes from AppUtils.
        if (!AppUtils.isOfflineEdition() && !AppUtils.isLiteEdition()) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.common_network_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            if (isSerialNoEmpty(context)) {
                return;
            }
            if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                openMallRedirect(AppUtils.getSerialNumber(context), serialNo);
            }
            return;
        }
        ToastUtils.showToast(context, R.string.service_not_available);
    }

    public final void openAntiTheft() {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean discontinued = checkDiagnoseDiscontinued();
        if (discontinued) {
            return;
        }
        // A disclaimer shows until it has been agreed once (shared with startImmoProg); after that
        // GUARD_THEFT opens directly. The event is recorded as soon as the disclaimer is shown.
        boolean disclaimerShown = PreferenceStore.getInstance(context).getBoolean("show_desclaimer", false);
        if (!disclaimerShown) {
            new ConfirmDialog() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    PreferenceStore.getInstance(context).putBoolean("show_desclaimer", true);
                    DiagnoseController.getInstance().openDiagnoseModule(HomeMenuController.getActivityOf(HomeMenuController.this),
                            "GUARD_THEFT", 0);
                }
            }.show(context, R.string.statement_title_txt,
                    com.launch.core.R.string.text_desclaimer,
                    R.string.text_agree, R.string.forbidden, true);
        } else {
            DiagnoseController.getInstance().openDiagnoseModule(activity, "GUARD_THEFT", 0);
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "防盗");
    }

    /**
     * Builds the main grid page. HD Pro editions with SoftConfig "1" set, unless isSpecial, get a
     * five-column RecyclerView whose taps go to HomeClickHandler with the item's target, link and
     * extra. All others get the dashboard GridView whose taps go to onHomeItemClick; with
     * shouldRefresh, an existing grid and adapter are reused.
     */
    public final void setupMoreGrid(final List<DiagnosePagerBinder> items, final boolean isBottom,
                                    boolean isSpecial, boolean shouldRefresh) {
        if (GDApplication.isHdPro() && SoftConfig.read(context, "1").equals("1") && !isSpecial) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(LAYOUT_HD_GRID, null);
            recyclerView = (RecyclerView) layout.findViewById(R.id.rv_more);
            MoreAdapter adapter = new MoreAdapter(LAYOUT_ITEM, items, context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DiagnosePagerBinder menuItem = items.get(position);
                    HomeClickHandler.handleHomeClick(HomeMenuController.getActivityOf(HomeMenuController.this),
                            menuItem.getTarget(), menuItem.getLink(), menuItem.getExtra(),
                            HomeMenuController.getInstance());
                }
            });
            // The recycler page is stored under currentIndex.
            viewCache.put(currentIndex, layout);
        } else {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            } else {
                menuItems.clear();
            }
            menuItems.addAll(items);
            // Reuse the existing grid only when refreshing in place
            if (gridMain == null || !shouldRefresh) {
                rootLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(LAYOUT_DASHBOARD, null);
                gridMain = (GridView) rootLayout.findViewById(R.id.gridView);
            }
            // A refresh sets the grid's padding, and large screens then override it with their own
            // padding and spacing.
            if (shouldRefresh) {
                gridMain.setPadding(30, 10, 30, 0);
            }
            if (GDApplication.isLargeScreen()) {
                gridMain.setPadding(20, 30, 20, 30);
                gridMain.setVerticalSpacing(30);
            }
            // A new adapter is made only when there is none or no refresh is asked for. A kept
            // adapter already holds menuItems, which was refilled above.
            if (gridAdapter == null || !shouldRefresh) {
                gridAdapter = new HomeGridAdapter(context);
                gridMain.setAdapter(gridAdapter);
                gridAdapter.setItemsSilently(menuItems);
            }
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HomeMenuController.this.onHomeItemClick(
                            HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position).getNameResId());
                    // On the bottom grid, every tap except personal centre and other is recorded
                    // with the name id, or with the fallback id when the name id is 0.
                    if (HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position).getNameResId()
                            != com.launch.core.R.string.personal_center
                            && HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position).getNameResId()
                            != com.launch.core.R.string.other
                            && isBottom) {
                        DiagnosePagerBinder selectedItem =
                                HomeMenuController.getGridAdapter(HomeMenuController.this).getItems().get(position);
                        int codeToSubmit = selectedItem.getNameResId() == 0
                                ? selectedItem.getFallbackId()
                                : selectedItem.getNameResId();
                        ActivityHelper.recordMenuClick(HomeMenuController.getContext(HomeMenuController.this), codeToSubmit);
                    }
                }
            });
            // The bottom grid goes under currentIndex and any other under bottomPageId. The
            // adapter is notified last, so a reused adapter shows the new items.
            viewCache.put(isBottom ? currentIndex : bottomPageId, rootLayout);
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void openTpmsToolFirst() {
        // Tool mode 0.
        openTpmsTool(this.activity, 0);
    }

    public void startDiagnosis(boolean hasTab) {
        // An expired serial stops it. When the link check reports open, the answers check runs
        // too. startRequested is set before a type-30 session starts with hasTab.
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        if (LinkManager.check(LinkManager.CHECK_OPEN)) {
            LinkManager.check(LinkManager.CHECK_ANSWERS);
        }
        DiagnoseEvents.startRequested = true;
        DiagnoseController.getInstance();
        startDiagnoseSession(hasTab, 30);
    }

    /**
     * Builds a page from the items and keeps its grid in bottomGrid, the grid that onHomeItemClick
     * clears badges on and onResumeLogic refills with help items. With redirect, taps are recorded
     * and the page goes under bottomPageId; otherwise it goes under currentIndex.
     */
    public final void addTopGrid(List<DiagnosePagerBinder> items, boolean redirect) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        bottomGrid = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(items);
        bottomGrid.setAdapter(adapter);
        bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMenuController.this.onHomeItemClick(adapter.getItems().get(position).getNameResId());
                if (redirect) {
                    DiagnosePagerBinder item = adapter.getItems().get(position);
                    int target = item.getNameResId() == 0 ? item.getFallbackId() : item.getNameResId();
                    ActivityHelper.recordMenuClick(HomeMenuController.getContext(HomeMenuController.this), target);
                }
            }
        });
        viewCache.put(redirect ? bottomPageId : currentIndex, layout);
    }

    public void openTpmsToolWithMode(int mode) {
        openTpmsTool(activity, mode);
    }

    public void openDiagnoseRecord() {
        // An expired serial, a restricted device or a discontinued product each stops it before
        // the history opens.
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean restricted = AppUtils.isDeviceRestricted(context);
        if (restricted) {
            return;
        }
        boolean discontinued = checkDiagnoseDiscontinued();
        if (discontinued) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity,
                DiagnoseController.historyFragmentName, 0);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "诊断记录");
    }

    /**
     * Like addTopGrid, but the grid is kept in bottomGrid2 and the page always goes under
     * lastPageId.
     */
    public final void addBottomGrid(List<DiagnosePagerBinder> items, boolean redirect) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        bottomGrid2 = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(items);
        bottomGrid2.setAdapter(adapter);
        bottomGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeMenuController.this.onHomeItemClick(adapter.getItems().get(position).getNameResId());
                if (redirect) {
                    DiagnosePagerBinder item = adapter.getItems().get(position);
                    int target = item.getNameResId() == 0 ? item.getFallbackId() : item.getNameResId();
                    ActivityHelper.recordMenuClick(HomeMenuController.getContext(HomeMenuController.this), target);
                }
            }
        });
        viewCache.put(lastPageId, layout);
    }

    public void openTpmsTool(Activity activity, int mode) {
        // An expired serial, a discontinued product, an empty serial or a pending configuration
        // choice (key ending in the serial number) each stops it.
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean discontinued = checkDiagnoseDiscontinued();
        if (discontinued) {
            return;
        }
        boolean isEmpty = isSerialNoEmpty(context);
        if (isEmpty) {
            return;
        }
        boolean needChooseSoft = PreferenceStore.getInstance(context)
                .getBoolean("is_need_choose_config_soft" + AppUtils.getSerialNumber(context), false);
        if (needChooseSoft) {
            boolean granted = PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
            if (granted) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        // The TPMS software reads the tool mode it was opened in from the settings.
        PreferenceStore.getInstance(context).putInt("tpms_tool_mode", mode);
        AppUtils.startTpmsDiagnose(activity, "TPMS");
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "胎压枪");
    }

    public void openVehicleInfo() {
        boolean expired = isSerialExpired();
        if (expired) {
            return;
        }
        boolean restricted = AppUtils.isDeviceRestricted(context);
        if (restricted) {
            return;
        }
        // Without a selected software, the user first picks a serial, then the readiness check
        // runs; with one, the check runs at once.
        boolean softwareSelected = AppUtils.isSoftwareSelected(context);
        if (!softwareSelected) {
            DiagnoseController.getInstance().requestSerialNo(context, new SoftPickCallback() {
                @Override
                public void onPicked(String selectedSerial) {
                    HomeMenuController.runReadinessCheck(HomeMenuController.this);
                }
            });
        } else {
            startReadinessCheck();
        }
    }

    public List<DiagnosePagerBinder> buildHelpItems() {
        // Help entries: quick start only when the build has it, then the product manual and the
        // common questions, in that order.
        List<DiagnosePagerBinder> items = new ArrayList<>();
        if (GDApplication.hasQuickStart()) {
            items.add(new DiagnosePagerBinder(R.string.help_quick_start,
                    R.drawable.product_quick_start));
        }
        items.add(new DiagnosePagerBinder(R.string.product_manual,
                R.drawable.home_page_product_manual));
        items.add(new DiagnosePagerBinder(R.string.help_common_question_answer,
                R.drawable.home_page_frequently_asked_questions));
        return items;
    }

    public void startDiagnosisFlow() {
        // Register reminder code 1, then the configuration choice keyed by serial number, then
        // traditional diagnosis.
        boolean needRegister = showRegisterReminder(1);
        if (needRegister) {
            return;
        }
        boolean needChooseSoft = PreferenceStore.getInstance(context)
                .getBoolean("is_need_choose_config_soft" + AppUtils.getSerialNumber(context), false);
        if (needChooseSoft) {
            boolean granted = PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
            if (granted) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
            return;
        }
        openTraditionalDiagnose();
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        if (requestCode == 4883) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            String serialNo = preferenceStore.getString("serialNo");
            RemoteDiagTask task = new RemoteDiagTask(context);
            return task.queryBySerial(serialNo);
        }
        return null;
    }

    public void openAntiTheftHelp(String title) {
        NormalWebActivity.launchWithHome((Activity) context,
                "http://repairdata.example/newmain/detail?dataType=14&source=app",
                title, false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "防盗技术");
    }

    public List<DiagnosePagerBinder> buildMenuItems() {
        // Extra menu for the edition, or null for the five editions that have none. Euro editions:
        // for non-Chinese languages videos, consultation, the social page, website and contact,
        // then newsletter and operation guide (7 entries, 2 in Chinese). Compact and mini: videos
        // and contact outside Chinese and domestic builds, then the guide. Others: videos,
        // consultation, one of two social entries, website, contact, then newsletter and guide.
        List<DiagnosePagerBinder> items;

        boolean hasWholePro = GDApplication.isWholePro();
        boolean hasex100 = GDApplication.isEx100();
        boolean hasStealthOrTpms = GDApplication.isStealthOrTpms();
        boolean hasEasyFix = GDApplication.isEasyFix();
        boolean hasWatchCar = GDApplication.isWatchCar();

        // These editions have no extra menu
        if (hasWholePro || hasex100 || hasStealthOrTpms || hasEasyFix || hasWatchCar) {
            return null;
        }

        items = new ArrayList<>();

        if (AppUtils.isEuroEdition(context)) {
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            if (!isChinese) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos_euro));
                items.add(new DiagnosePagerBinder(R.string.product_consultation, com.launch.core.R.drawable.newui_product_consultation_euro));
                items.add(new DiagnosePagerBinder(R.string.home_launch_facebook, com.launch.core.R.drawable.newui_facebook_euro));
                items.add(new DiagnosePagerBinder(R.string.home_official_website, R.drawable.icon_website_black));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us_euro));
            }
            items.add(new DiagnosePagerBinder(R.string.home_newsletter, com.launch.core.R.drawable.newui_newsletter_euro));
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide_euro));

        } else if (AppUtils.isCompactEdition(context) || AppUtils.isMiniEdition(context)) {
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            if (!isChinese && !NetworkUtils.isDomesticEdition()) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us));
            }
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide));

        } else {
            boolean isChinese = LocaleUtils.getLanguage().equalsIgnoreCase("zh");

            if (!isChinese && !NetworkUtils.isDomesticEdition()) {
                items.add(new DiagnosePagerBinder(R.string.trainingvideos, com.launch.core.R.drawable.newui_training_videos));
                items.add(new DiagnosePagerBinder(R.string.product_consultation, com.launch.core.R.drawable.newui_product_consultation));

                if (AppUtils.useGenericFacebook(context)) {
                    items.add(new DiagnosePagerBinder(R.string.home_facebook, com.launch.core.R.drawable.newui_facebook));
                } else {
                    items.add(new DiagnosePagerBinder(R.string.home_launch_facebook, com.launch.core.R.drawable.newui_facebook));
                }

                items.add(new DiagnosePagerBinder(R.string.home_official_website, com.launch.core.R.drawable.newui_official_website));
                items.add(new DiagnosePagerBinder(R.string.home_contact_us, com.launch.core.R.drawable.newui_contact_us));
            }
            items.add(new DiagnosePagerBinder(R.string.home_newsletter, com.launch.core.R.drawable.newui_newsletter));
            items.add(new DiagnosePagerBinder(R.string.home_operation_guide, com.launch.core.R.drawable.newui_operation_guide));
        }

        return items;
    }

    /**
     * While true, shouldRemindShopRenewal holds the shop reminder back.
     */
    public static boolean isGetApkVersion;
    public static boolean isGetAd;
    /**
     * Adapter that initOtherPage builds over viewCache.
     */
    public HomePagerAdapter pagerAdapter;
    /**
     * Grid of the tools page built by addToolPage; onResumeLogic refills it with tool items.
     */
    public GridView gridExtra;
    public ConfirmDialog3 tipDialog;
    /**
     * Page key of the tools page: the page count at the moment it was added.
     */
    public int pageIndex;
    public int pendingPosition;

    /**
     * Rebuilds the info-centre overlay in a fresh viewCache. The diagnosis tab comes first, then
     * the tools and help pages, each keyed by the page count at that moment so they follow in
     * order. Example: the first page goes under currentIndex or bottomPageId (both start at 0),
     * tools under 1, help under 2. The tab strip hides and paging locks when both lists are null.
     */
    public void initOtherPage() {
        PageTracker.onPageStart((HomePageActivityNew) context, "HomePage");
        viewCache = new SparseArray<>();
        HomePageActivityNew homeActivity = (HomePageActivityNew) context;
        homeActivity.setTitleLeftVisible(false);
        homeActivity.setTitle(AppUtils.isRepairInfoEdition(context) ? R.string.home_item_name_repairinfo
                : R.string.home_info_center_text);
        LinearLayout layout = (LinearLayout) homeActivity.findViewById(R.id.other);
        if (layout != null && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        }
        if (ActivityHelper.isCompactMode(context)) {
            homeActivity.setTitleRightVisible(false);
        }
        tabStrip = (PagerSlidingTabStripOther) homeActivity.findViewById(R.id.tabs_caricon);
        tabStrip.setIsdividerPaddingShow(false);
        tabStrip.setVisibility(View.VISIBLE);
        viewPager = (MyViewPager) homeActivity.findViewById(R.id.viewPager);
        List<DiagnosePagerBinder> firstItems = getFirstTabItems();
        if (firstItems != null) {
            if (GDApplication.isWideGridLayout()) {
                setupMoreGrid(firstItems, false, true, false);
            } else {
                addTopGrid(firstItems, false);
            }
        }
        List<DiagnosePagerBinder> toolItems = getToolTabItems();
        List<DiagnosePagerBinder> helpItems = getHelpTabItems();
        if (toolItems == null && helpItems == null) {
            // Only one page left: hide the tabs and lock paging
            tabStrip.setVisibility(View.GONE);
            viewPager.setScrollable(false);
        } else {
            if (toolItems != null) {
                pageIndex = viewCache.size();
                addToolPage(toolItems, false);
            }
            if (helpItems != null) {
                lastPageId = viewCache.size();
                addBottomGrid(helpItems, false);
            }
        }
        // The adapter is created only after every page is in viewCache; the tabs are refreshed
        // once the pager is marked ready.
        pagerAdapter = new HomePagerAdapter(viewCache, homeActivity);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        homeActivity.setPageReady(true);
        updateTabs();
    }

    /**
     * Euro editions get three entries. Others get the same three plus anti-theft skills, the fix
     * entry and tech data when enabled. Operation tips stay first and the handbook third; their
     * badges follow the operation_tips and handbook_tips settings, which onHomeItemClick clears.
     */
    public List<DiagnosePagerBinder> getHelpTabItems() {
        List<DiagnosePagerBinder> list = new ArrayList<>();
        if (AppUtils.isEuroEdition(context)) {
            DiagnosePagerBinder operationTips = new DiagnosePagerBinder(R.string.operation_tips,
                    R.drawable.new_ui_operation_tips_euro);
            DiagnosePagerBinder handbook = new DiagnosePagerBinder(R.string.automovite_technology_handbook,
                    com.launch.core.R.drawable.icon_vehicle_handle_book_black);
            if (PreferenceStore.getInstance(context).getBoolean("operation_tips", false)) {
                operationTips.setTipVisible(true);
            }
            if (PreferenceStore.getInstance(context).getBoolean("handbook_tips", false)) {
                handbook.setTipVisible(true);
            }
            list.add(operationTips);
            list.add(new DiagnosePagerBinder(R.string.dtc_help,
                    com.launch.core.R.drawable.icon_dtc_help_black));
            list.add(handbook);
            return list;
        }
        DiagnosePagerBinder operationTips = new DiagnosePagerBinder(R.string.operation_tips,
                R.drawable.new_ui_operation_tips);
        DiagnosePagerBinder handbook = new DiagnosePagerBinder(R.string.automovite_technology_handbook,
                com.launch.core.R.drawable.newui_automovite_technology_handbook);
        if (PreferenceStore.getInstance(context).getBoolean("operation_tips", false)) {
            operationTips.setTipVisible(true);
        }
        if (PreferenceStore.getInstance(context).getBoolean("handbook_tips", false)) {
            handbook.setTipVisible(true);
        }
        list.add(operationTips);
        list.add(new DiagnosePagerBinder(R.string.dtc_help, com.launch.core.R.drawable.newui_dtc_help));
        list.add(handbook);
        if (GDApplication.isImmoSupported()) {
            list.add(new DiagnosePagerBinder(R.string.immo_skill, R.drawable.immo_skills));
        }
        if (FeatureSwitch.isFixEnabled()) {
            list.add(new DiagnosePagerBinder(R.string.x431_fix,
                    com.launch.core.R.drawable.newui_euro_workshop, true));
        }
        if (TechDataUtils.isTechDataAllowed(context) && !FeatureSwitch.isTechDataHidden(context)) {
            list.add(new DiagnosePagerBinder(R.string.tech_data,
                    com.launch.core.R.drawable.icon_tech_data_normal));
        }
        return list;
    }

    public void reloadOtherPage(boolean pendingAction) {
        // Sets the pending flag that handleBackKey reads, then rebuilds the overlay.
        hasPendingAction = pendingAction;
        initOtherPage();
    }

    /**
     * Tools page kept in gridExtra under pageIndex. Taps open by the item's id rather than its
     * name id, and recording uses the title id when that id is 0.
     */
    public final void addToolPage(List<DiagnosePagerBinder> list, boolean record) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.other_activity_for_padiii_plus, null);
        gridExtra = (GridView) layout.findViewById(R.id.gridView);
        HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(list);
        gridExtra.setAdapter(adapter);
        gridExtra.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHomeItemClick(adapter.getItems().get(position).getId());
                if (record) {
                    ActivityHelper.recordMenuClick(context,
                            adapter.getItems().get(position).getId() == 0
                                    ? adapter.getItems().get(position).getTitleResId()
                                    : adapter.getItems().get(position).getId());
                }
            }
        });
        viewCache.put(pageIndex, layout);
    }

    public void openKeyProgrammer() {
        // Fast taps are ignored. An installed key-programming app is started by explicit component
        // with the MAIN action and the web theme setting; otherwise a not-installed message names
        // the app. The event is recorded in both cases.
        if (StringUtils.isFastClick()) {
            return;
        }
        if (AppUtils.isAppInstalled(context, "com.xhorse.assembly")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.xhorse.assembly", "com.xhorse.assembly.home.HomeActivity"));
            intent.putExtra("theme", PreferenceStore.getInstance(context).getInt("web_theme_color", 0));
            intent.setAction("android.intent.action.MAIN");
            context.startActivity(intent);
        } else {
            AppUtils.showNotInstalled(context, context.getString(R.string.key_program_app));
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "KeyProgrammerDiag");
    }

    public boolean checkDiagnoseDiscontinued() {
        // Shows the discontinued message and returns true so that the caller stops; the dialog's
        // dismiss override only calls super.
        if (AppUtils.isDiagnoseDiscontinued(context)) {
            new ConfirmDialog3(context) {
                @Override
                public void dismiss() {
                    super.dismiss();
                }
            }.show(context.getString(R.string.dialog_title_default), context.getString(R.string.discontinue_use_diagnose));
            return true;
        }
        return false;
    }

    public final void openFacebook(String url) {
        // The title depends on the edition; the URL is the one the caller passes in.
        Activity webHost = (Activity) context;
        int titleRes;
        if (AppUtils.isRepairInfoEdition(context)) {
            titleRes = R.string.home_facebook;
        } else {
            titleRes = R.string.home_launch_facebook;
        }
        NormalWebActivity.launchWithHome(webHost, url, context.getString(titleRes), false);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "Launch_facebook");
    }

    /**
     * Returns true, with a toast, only when all four serial settings are empty; any one of them
     * counts as a serial.
     */
    public boolean isSerialNoEmpty(Context context) {
        String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        String carAndHeavydutySerialNo = PreferenceStore.getInstance(context).getString("carAndHeavydutySerialNo");
        String carSerialNo = PreferenceStore.getInstance(context).getString("carSerialNo");
        String heavydutySerialNo = PreferenceStore.getInstance(context).getString("heavydutySerialNo");
        if (TextUtils.isEmpty(serialNo) && TextUtils.isEmpty(carSerialNo)
                && TextUtils.isEmpty(carAndHeavydutySerialNo) && TextUtils.isEmpty(heavydutySerialNo)) {
            ToastUtils.showToast(context, R.string.sos_serial_empty);
            return true;
        }
        return false;
    }

    public void openRepairInfo() {
        // Service unavailable shows a toast. Without any info-centre edition, the external repair
        // site opens in the browser or RepairInfoActivity opens; with one, InfoActivity opens.
        if (AppUtils.isServiceUnavailable()) {
            ToastUtils.showToast(context, R.string.service_not_available);
            return;
        }
        if (!AppUtils.hasInfoCenter(context) && !AppUtils.hasInfoCenterLite(context)
                && !GDApplication.isInfoCenterEdition() && !GDApplication.isInfoCenterLiteEdition()) {
            if (AppUtils.useExternalRepairSite(context)) {
                DeviceConfig.openBrowser(activity, Uri.parse("http://www.repair-portal.example/"));
            } else {
                AppUtils.startActivityWithIntent(activity, RepairInfoActivity.class, null);
            }
        } else {
            InfoActivity.start(activity, true);
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u7ef4\u4fee\u8d44\u6599");
    }

    /**
     * Shows the reminder that matches how long the device has been offline.
     * Returns true only when the offline time is over 30 days.
     */
    public final boolean checkOfflineDuration(Long now, Long lastOnline) {
        // Bands in milliseconds: 604800000 is 7 days, 1209600000 is 14, 1814400000 is 21,
        // 2592000000 is 30, and 86400000 is one day. Example: 10 days offline is 864000000, the
        // first band, which shows once until day5_notice is set back to "0"; isSerialExpired does
        // that whenever the network is available. A negative offline time matches no band and
        // returns false.
        Long offline = now - lastOnline;
        // 7 to 14 days: shown once
        if (offline <= 1209600000L && offline > 604800000L) {
            // Shown only while the flag is still "0"; it is set to "1" after showing.
            if ("0".equals(PreferenceStore.getInstance(context).getString("day5_notice", "0"))) {
                // Any reminder still showing is dismissed first, so at most one reminder is on
                // screen.
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog3(context, R.string.no_network_7_day);
                confirmDialog.setNegativeButton(R.string.common_cancel, true, null);
                // Confirm opens the app's network settings page, or the Wi-Fi settings when the
                // edition has none. The back key cannot cancel the reminder.
                confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                PreferenceStore.getInstance(context).putString("day5_notice", "1");
            }
            return false;
        }
        // 14 to 21 days: shown once
        if (offline <= 1814400000L && offline > 1209600000L) {
            if ("0".equals(PreferenceStore.getInstance(context).getString("day10_notice", "0"))) {
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog3(context, R.string.no_network_14_day);
                confirmDialog.setNegativeButton(R.string.common_cancel, true, null);
                confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                PreferenceStore.getInstance(context).putString("day10_notice", "1");
            }
            return false;
        }
        // 21 to 30 days: at most once a day, with the day count
        if (offline <= 2592000000L && offline > 1814400000L) {
            String closeTime = PreferenceStore.getInstance(context).getString("close_dialog_time_15day", "");
            // Repeats at most once every 86400000 ms (one day) after the last showing, whose time
            // is stored below.
            if (StringUtils.isEmpty(closeTime) || System.currentTimeMillis() - Long.parseLong(closeTime) > 86400000L) {
                long elapsed = offline;
                // Days shown: 21 until 22 days have passed, then one more for each full day.
                // Example: 23.5 days is 2030400000 ms, above 1987200000 (23 days) and below
                // 2073600000 (24 days), so 23 is shown.
                int days = 21;
                if (elapsed > 2592000000L || offline <= 1814400000L || offline >= 1900800000L) {
                    if (offline <= 2592000000L && offline > 1900800000L && offline < 1987200000L) {
                        days = 22;
                    } else if (offline <= 2592000000L && offline > 1987200000L && offline < 2073600000L) {
                        days = 23;
                    } else if (offline <= 2592000000L && offline > 2073600000L && offline < 2160000000L) {
                        days = 24;
                    } else if (offline <= 2592000000L && offline > 2160000000L && offline < 2246400000L) {
                        days = 25;
                    } else if (offline <= 2592000000L && offline > 2246400000L && offline < 2332800000L) {
                        days = 26;
                    } else if (offline <= 2592000000L && offline > 2332800000L && offline < 2419200000L) {
                        days = 27;
                    } else if (offline <= 2592000000L && offline > 2419200000L && offline < 2505600000L) {
                        days = 28;
                    } else if (offline <= 2592000000L && offline > 2505600000L && offline < 2592000000L) {
                        days = 29;
                    }
                }
                Dialog current = confirmDialog;
                if (current != null && current.isShowing()) {
                    confirmDialog.dismiss();
                }
                confirmDialog = new ConfirmDialog3(context,
                        String.format(context.getString(R.string.no_network_21_everyday), String.valueOf(days)));
                confirmDialog.setNegativeButton(R.string.common_cancel, true, null);
                confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GDApplication.hasNetworkSettingsPage()) {
                            openNetworkSettings();
                        } else {
                            context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                        }
                    }
                });
                confirmDialog.setCancelable(false);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                PreferenceStore.getInstance(context).putString("close_dialog_time_15day", String.valueOf(System.currentTimeMillis()));
            }
            return false;
        }
        // Over 30 days: mark it on disk and leave diagnosis on cancel
        if (offline > 2592000000L) {
            // The mark is written to the config file on disk. This band has no once-only flag, so
            // every check over 30 days shows the reminder again.
            SerialConstants.writeValue("true".getBytes(), FileUtils.getConfigPath(context), "close_dialog_time_30day");
            Dialog current = confirmDialog;
            if (current != null && current.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = new ConfirmDialog3(context, R.string.no_network_30_day);
            // Cancel, when the reminder sits over the car icon page, closes that page and returns
            // to the home in the parent MainActivity.
            confirmDialog.setNegativeButton(R.string.common_cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof CarIconActivity) {
                        ((MainActivity) ((CarIconActivity) context).getParent()).closeActivity(CarIconActivity.class);
                        ((MainActivity) ((CarIconActivity) context).getParent()).backToHome();
                    }
                }
            });
            confirmDialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GDApplication.hasNetworkSettingsPage()) {
                        openNetworkSettings();
                    } else {
                        context.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }
            });
            confirmDialog.setCancelable(false);
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
            // True is passed through by isSerialExpired as expired, so the caller stops.
            return true;
        }
        return false;
    }

    public void openManual() {
        activity.navigateInMain(OtherActivity.class, null);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u624b\u518c");
    }

    public final boolean shouldRemindShopRenewal() {
        // True only when renewal reminders are on, dialogHelper shows nothing, neither the message
        // tip nor the tip dialog is showing, and isGetApkVersion is false.
        boolean remind = true;
        Logger.debug("HomeMenu", "isShowRemindShopRenewal isGetApkVersion=" + isGetApkVersion + ",isGetAd=" + isGetAd);
        if (!GDApplication.isRenewalRemindDisabled() && !dialogHelper.isShowing()) {
            MessageTip tip = messageTip;
            if (tip == null || !tip.isShowing()) {
                Dialog dialog = tipDialog;
                if ((dialog == null || !dialog.isShowing()) && !isGetApkVersion) {
                    return remind;
                }
            }
        }
        return false;
    }

    public void openReports() {
        // Red editions, red reports and red report regions use the red report page. All others
        // open ReportActivity, in the panel when the new report page is used and in the main area
        // otherwise.
        if (!AppUtils.isRedEdition(context) && !AppUtils.isRedReportEdition(context)
                && !ProductConfig.getInstance().isRedReport(context) && !AppUtils.isRedReportRegion(context)) {
            if (GDApplication.useNewReportPage()) {
                activity.navigateInMainPanel(ReportActivity.class, null);
            } else {
                activity.navigateInMain(ReportActivity.class, null);
            }
        } else {
            activity.navigateInMain(ReportsActivityForRed.class, null);
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "\u6211\u7684\u62a5\u544a");
    }
    public int tabIndex;

    public static boolean deviceConnected;

    public RecyclerView mRecyclerView;

    public ConfirmDialog3 dataManager;

    /**
     * Opens the entry whose name string resource id is id; ids not listed do nothing. The
     * fast-click guard is keyed by id, so the same entry cannot be tapped twice within 1000 ms,
     * while different entries can.
     */
    public void onHomeItemClick(int id) {
        PageTracker.onPageStart((HomePageActivityNew) context, "OtherFragmentInHome");
        if (StringUtils.isFastClick(1000L, id)) {
            // 快速点击，不做处理
            return;
        }
        switch (id) {
            case R.string.remote_dialog_title:
                openRemoteDiagnose();
                break;
            // An entry without a name id (0) starts a type-30 diagnosis, like the diagnose
            // buttons.
            case 0:
            case R.string.health_btn_diagnose:
            case R.string.health_btn_diagnose_sub_title:
                startDiagnosis(true);
                break;
            case R.string.btn_report:
                openReports();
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
            // The intent declared in this case stays in scope for later cases, which reuse it,
            // because all cases of a switch share one block.
            case R.string.launch_cloud_print:
                // 开启云打印
                Intent intent = new Intent(context, CloudReportPrintActivity.class);
                activity.startActivity(intent);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "ExampleVendor Cloud Print");
                break;
            case R.string.immo_skill:
                openAntiTheftHelp(context.getString(R.string.immo_skill));
                break;
            case R.string.trainingvideos:
                // 视频教程
                openTrainingVideos(context);
                break;
            case R.string.repair_repair_case:
                openRepairCases();
                break;
            case R.string.data_collection:
                // 数据采集
                openDataCollection();
                break;
            // Type 80 with hasTab false always goes straight to diagnoseEntry in
            // startDiagnoseSession, since plate detection needs a tab.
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
                openDiagNews();
                break;
            case R.string.operation_tips:
                // 开启操作指导
                PreferenceStore.getInstance(context).putBoolean("operation_tips", false);
                // 设置改变状态刷新界面
                if (bottomGrid != null && bottomGrid.getAdapter().getCount() > 0) {
                    // The operation-tips badge is cleared on the first item of bottomGrid and the
                    // home is marked for refresh; the setting itself was cleared just above.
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
                // context must be a HomePageActivityNew here.
                TestableModelsActivity.start((HomePageActivityNew) context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "可测车型");
                break;
            case R.string.online_shop:
                // 在线购买
                ((MainActivity) ((Activity) context).getParent()).startActivityInPanel(OnlineShopActivity.class, null);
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
                InfoActivity.start(activity, true);
                break;
            case R.string.m_station:
                // Starts the download task for the stored serialNo with no callback.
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
                // With remote support on the home page: if there is no menu map, or the map holds
                // the remote entry, the connection helper starts. Otherwise the super-remote page
                // opens instead and the method returns.
                if ((GDApplication.isRemoteSupported())
                        && (activity != null) && (activity instanceof HomePageActivityNew)) {
                    Map<String, DiagnosePagerBinder> menuMap = activity.getMenuMap();
                    if ((menuMap == null)
                            || (menuMap.get(activity.getResources()
                            .getResourceEntryName(R.string.remote_dialog_title)) != null)) {
                        smartLink = new SmartLinkHelper(activity);
                    } else {
                        openRemoteDiag(activity);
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
            // Battery test: opens directly when a serial number exists; otherwise the server is
            // asked first through request 4883.
            case R.string.batteryTest:
                // 电池测试
                startIfPermitted();
                break;
            case R.string.x431_fix:
                // X431在线查询精修
                Bundle bundle = new Bundle();
                bundle.putString("sn", AppUtils.getSerialNumber(context));
                InfoHaynesActivity.startRepairInfo(activity, bundle);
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
                    // The handbook badge is cleared on the third item (index 2) of bottomGrid,
                    // then the manual opens.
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
                openManual();
                break;
            case R.string.key_program:
                // 钥匙编程器
                openKeyProgrammer();
                break;
            case R.string.setting_onekey_clear_txt:
                // 清除缓存
                CacheUtils.clearCache(activity);
                break;
            // CyOrderHelper opens with (true, 1, 1) here and with (true, 2, 1) for the renewal
            // entry below.
            case R.string.launch_repair_infomation:
                // 资料库查询
                CyOrderHelper.with((HomePageActivityNew) context).open(true, 1, 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "示例资料库");
                break;
            case R.string.database_query_and_renewal:
                // 资料库查询与续费
                CyOrderHelper.with((HomePageActivityNew) context).open(true, 2, 1);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "资料库查询与续费");
                break;
            case R.string.homepage_smalleco_order:
                openEcologyService("0", 40961);
                break;
            case R.string.homepage_fittings:
            case R.string.homepage_smalleco_fittings_search:
                openCarShopOrFittingSearch();
                break;
            case R.string.mall:
                openMall();
                break;
            case R.string.homepage_smalleco_car:
                openEcologyService("1", 40961);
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
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "产品说明书");
                break;
            case R.string.train_video_product_introduction:
                HelpLauncher.openProductIntroduction(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "产品介绍");
                break;
            case R.string.help_common_question_answer:
                HelpLauncher.openCommonQuestions(activity);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "常见问题解答");
                break;
            case R.string.help_quick_start:
                openQuickStart();
                break;
            case R.string.home_operation_guide:
                openOperationGuide();
                break;
            case R.string.social_media:
                // 跳转互动论坛
                activity.navigateInMain(SocialMediaActivity.class, GestureActivity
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
                // The toolbox tip shows once in qualifying editions: the setting is turned off
                // right after showing, and the dialog's confirm opens the toolbox. Later taps open
                // it directly.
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
                // Reuses the intent variable declared in the cloud print case.
                intent = new Intent(context, ContactUsActivity.class);
                context.startActivity(intent);
                break;
            case R.string.tool_item_name_maxhub:
                // Tool entries pass a fixed numeric key to ToolRegistry.launchTool, or use its
                // file manager, video player or screen recorder openers. Most record an event with
                // their own label.
                ToolRegistry.getInstance().launchTool(context, 100663296);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "MAX_HUB");
                break;
            case R.string.tool_item_name_calculator:
                ToolRegistry.getInstance().launchTool(context, 1024);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "计算器");
                break;
            case R.string.tool_item_name_album:
                ToolRegistry.getInstance().launchTool(context, 16);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "相册");
                break;
            case R.string.tool_item_name_team_viewer:
                ToolRegistry.getInstance().launchTool(context, 4);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "TeamViewer");
                break;
            case R.string.tool_item_name_browser:
                ToolRegistry.getInstance().launchTool(context, 8192);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "浏览器");
                break;
            case R.string.tool_item_name_files:
                ToolRegistry.getInstance().openFileManager(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "文件管理");
                break;
            case R.string.tool_item_name_video_player:
                ToolRegistry.getInstance().openVideoPlayer(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "播放器");
                break;
            case R.string.tool_item_name_google_gdrive:
                ToolRegistry.getInstance().launchTool(context, 12288);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "云端硬盘");
                break;
            case R.string.tool_item_name_facebook:
                ToolRegistry.getInstance().launchTool(context, 256);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "FaceBook");
                break;
            case R.string.tool_item_name_mxplayer:
                ToolRegistry.getInstance().openVideoPlayer(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "MX Player");
                break;
            case R.string.tool_item_name_du_recorder:
                ToolRegistry.getInstance().openScreenRecorder(context);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "屏幕录制");
                break;
            case R.string.tool_item_name_wallet:
                ToolRegistry.getInstance().launchTool(context, 536870912);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "钱包");
                break;
            case R.string.tool_item_name_adobe_acrobat:
                ToolRegistry.getInstance().launchTool(context, 6144);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Adobe Acrobat");
                break;
            case R.string.tool_item_name_gmail:
                ToolRegistry.getInstance().launchTool(context, 48);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Gmail");
                break;
            case R.string.tool_item_name_gms_application:
                ToolRegistry.getInstance().launchTool(context, 512);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "GMS 应用包");
                break;
            case R.string.tool_item_name_photograph:
                ToolRegistry.getInstance().launchTool(context,
                        1048576);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "拍照");
                break;
            case R.string.tool_item_name_email:
                ToolRegistry.getInstance().launchTool(context, 128);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "E-mail");
                break;
            case R.string.tool_item_name_battery_monitor:
                ToolRegistry.getInstance().launchTool(context, 96);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "电池监测");
                break;
            case R.string.battery_name3:
                ToolRegistry.getInstance().launchTool(context, 50331648);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "电瓶夹");
                break;
            case R.string.current_clamp_name:
                ToolRegistry.getInstance().launchTool(context, 805306368);
                break;
            case R.string.tool_item_name_google_keyboard:
                ToolRegistry.getInstance().launchTool(context, 768);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Gboard");
                break;
            case R.string.tool_item_name_google_translate:
                ToolRegistry.getInstance().launchTool(context, 1536);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Translate");
                break;
            case R.string.mine_card_status:
                if (activity != null)
                    activity.openMineModel(context,
                            SpeechPages.CARD_STATUS,
                            R.string.mine_card_status);
                break;
            case R.string.tool_item_name_ota_upgrade:
                ToolRegistry.getInstance().launchTool(context, 32);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "系统OTA升级");
                break;
            case R.string.tool_item_name_ota_wireless_upgrade:
                ToolRegistry.getInstance().launchTool(context, 384);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(activity), "无线升级");
                break;
            case R.string.tool_item_name_endoscope:
                ToolRegistry.getInstance().launchTool(context, 524288);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "内窥镜");
                break;
            case R.string.tool_item_name_sensor:
                // The sensor, oscilloscope, multimeter and battery entries open
                // ToolsSecondActivity with a packageName extra; the multimeter passes a fully
                // qualified class name in it. packageName is declared in the sensor case and
                // reused by the others.
                intent = new Intent(context, ToolsSecondActivity.class);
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
                openAdas();
                break;
            case R.string.tool_item_name_team_viewer_qucicksupport: // 远程控制 快速支持
                ToolRegistry.getInstance().launchTool((HomePageActivityNew) context, 4);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "远程控制 快速支持");
                break;
            case R.string.online_support:
                openOnlineSupport();
                break;
            case R.string.tool_item_name_google_team_viewer_control:
                ToolRegistry.getInstance().launchTool(context, 786432);
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "TeamViewer Control");
                break;
            case R.string.home_launch_facebook:
                // url is declared here and reused by the next case.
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
                startImmoProg();
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "防盗编程器");
                break;
            case R.string.customer_management:
                openCustomerManagement(context.getString(R.string.customer_management));
                break;
            case com.launch.core.R.string.diagnose_reset_title:
                openSpecialFunction();
                break;
            case com.launch.core.R.string.dialog_remotediag_handler_title:
                openRemoteDiagnose();
                break;
            case R.string.home_name_anydesk:
                openAnyDesk();
                break;
            case R.string.home_second_hand_car:
                openUsedCar();
                break;
            case R.string.mine_customer_service_title:
                // 在线客服
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, R.string.common_network_unavailable);
                    return;
                }
                // Needs the network. With IM disabled the plain online-service page opens; with
                // IM, the IM page opens for a logged-in user. The event is recorded unless the
                // network check returned.
                if (!AppUtils.isImServiceEnabled(activity)) {
                    AppUtils.startActivityWithIntent(activity, OnlineServiceActivity.class, null);
                } else if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                    activity.navigateInMain(com.renvenix.im.OnlineServiceActivity.class, null);
                }
                EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "在线客服");
                break;
            case R.string.oscilloscope_newenery:
                ToolRegistry.getInstance().launchTool(context, -1073741824);
                break;
            case R.string.tab_menu_setting:
                openAppSettings();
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
    public SparseArray<View> menuViews;
    public String menuKey;
    public MessageTip bannerHolder;
    public final int columnCount;
    public final int packageUpgradeIndex;
    public int clickEnterAbd;
    public int pendingCode;
    public int adCheckRequest;
    public boolean enabled;

    public void openNewEnergyDiagnose() {
        String serialNo = AppUtils.getSerialNumber(context);
        // A valid serial whose cached status (key pdt_all_func_status plus serial) is the default
        // "0", "-1" or a fault status is fetched again before opening. Any other status, or an
        // invalid serial, opens NewEnergyActivity directly.
        if (AppUtils.isValidSerialNo(serialNo)) {
            String key = "pdt_all_func_status" + serialNo;
            String status = PreferenceStore.getInstance(context).getString(key, "0");
            if ("0".equals(status) || "-1".equals(status) || FaultChecker.isFaultStatus(status)) {
                // The cached status is "0" (the default when none is cached), "-1" or a fault
                // value, so it is fetched again. Navigation then happens only in onNext; a
                // failed request opens nothing and says so.
                new FuncStatusApi(GDApplication.getInstance()).getFuncStatus(serialNo, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onError(Throwable t) {
                                ToastUtils.showToast(context, R.string.get_data_fail);
                            }

                            @Override
                            public void onNext(String s) {
                                Logger.debug("dev", "onNext.s=" + s);
                                // The fetched status is cached before it is checked, so the next
                                // call uses it unless it is "0", "-1" or a fault status.
                                PreferenceStore.getInstance(GDApplication.getInstance()).putString(key, s);
                                // A fault status offers the online diagnosis instead; the dialog's
                                // button dismisses the dialog itself.
                                if (FaultChecker.isFaultStatus(s)) {
                                    //已坏
                                    ConfirmDialog3 dialog = new ConfirmDialog3(context,
                                            context.getString(R.string.dialog_title_default),
                                            context.getString(R.string.fun_bug_message), true);
                                    dialog.setPositiveButton(
                                            R.string.yes, false, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    startOnlineDiag();
                                                }
                                            });
                                    dialog.show();
                                } else {
                                    activity.startActivity(new Intent().setClassName(activity, "com.renvenix.x431pro.activity.diagnose.NewEnergyActivity"));
                                    EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源诊断");
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                return;
            }
        }

        activity.startActivity(new Intent().setClassName(activity, "com.renvenix.x431pro.activity.diagnose.NewEnergyActivity"));
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源诊断");
    }

    /**
     * Back key on the home page. Every path returns true, so the key never falls through to
     * default handling.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        LinearLayout homePageView = null;
        HomePageActivityNew homePageActivityNew = null;
        if (context instanceof HomePageActivityNew) {
            homePageActivityNew = (HomePageActivityNew) context;
            homePageView = (LinearLayout) homePageActivityNew.findViewById(R.id.other);
        }

        if (homePageView != null && homePageView.getVisibility() != View.GONE) { // 其他导航界面打开时键返回
            if (context instanceof HomePageActivityNew && activity != null) {
                HomePageActivityNew main = (HomePageActivityNew) context;
                String otherMenus = SerialConstants.readValue(FileUtils.getConfigPath(activity), "other");
                String mVisibleMenuOther = PreferenceStore.getInstance(context).getInt("home_other", 1) + "";
                // 返回键时，左右滑动到维修帮助、信息中心页
                if (mVisibleMenuOther.equals("2") && !StringUtils.isEmpty(otherMenus) && (otherMenus.contains(context.getResources().getResourceEntryName(R.string.home_info_center_text)) || otherMenus.contains(context.getResources().getResourceEntryName(R.string.home_item_name_repairinfo)))
                        && (main.getCurrentPageId() != 0 && (main.getCurrentPageId() == R.string.home_item_name_repairinfo || main.getCurrentPageId() == R.string.home_info_center_text))
                        || hasPendingAction) {
                    // && binds tighter than ||, so a pending action alone is enough to get here.
                    // -1 shows the first page; 3 is clamped to the last page by
                    // changePageByMenuId.
                    changePageByMenuId(!hasPendingAction ? -1 : 3);
                    hasPendingAction = false;
                } else {
                    PageTracker.onPageStart(main, "OtherFragmentInHome");
                    // The title is restored only for non-brand apps while offline.
                    if (!AppUtils.isBrandApp(context) && !NetworkUtils.isNetworkAvailable(context)) {
                        String appName = AppNameUtils.getAppName(context);
                        String versionName = "";
                        try {
                            PackageManager pm = context.getPackageManager();
                            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
                            versionName = pInfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (GDApplication.isFaultMode()) {
                            appName = "故障诊断";
                        } else if (AppUtils.isSpecialBrand(context)) {
                            appName = context.getResources().getString(context.getResources().getIdentifier("app_home_title", "string", context.getPackageName()));
                        } else if (AppUtils.isPro5(context)) {
                            appName += " Pro5";
                        }
                        main.setHomeTitle(appName + " V" + versionName);
                    }

                    if (GDApplication.needsRefresh()) {
                        if (context instanceof HomePageActivityNew) {
                            ((HomePageActivityNew) context).onResume();
                        }
                    }

                    // Closes the overlay, refreshes the home unless in fault mode, and updates the
                    // login button when the stored login state is "1".
                    homePageView.setVisibility(View.GONE);
                    if (!GDApplication.isFaultMode()) {
                        main.refreshHome();
                    }

                    if (GDApplication.isLoggedIn() || PermissionUtils.isLoggedIn(context)) {
                        String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
                        if (loginState != null && loginState.equals("1")) {
                            ((HomePageActivityNew) context).updateLoginState(false);
                        }
                    }
                }
            }
            return true;
        }

        ((MainActivity) activity.getParent()).startActivityInPanel(HomePageActivityNew.class, null);
        // Outside the overlay, the parent first shows the home page. A fragment on the back stack
        // is then popped, and nothing else happens.
        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStack();
            return true;
        }
        // Fault mode: in the foreground the diagnosis exit is confirmed; otherwise the device mode
        // is set to 3.
        if (GDApplication.isFaultMode()) {// 故障模式下退出
            if (MainActivity.isInForeground()) {
                DiagnoseController.getInstance().confirmExitDiagnose(activity);
            } else {
                DeviceUtil.getInstance(context).setMode(3);
            }
            return true;
        }
        // Locked non-trial installs and special brands swallow the back key without an exit
        // prompt.
        if (GDApplication.isLocked() && !GDApplication.isTrial()) {
            return true;
        }
        if (AppUtils.isSpecialBrand(context)) { // 品牌版退出不提示
            return true;
        }
        exitConfirmDialog = new ConfirmDialog() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // While the video chat service runs, confirming only posts 4105 to the video chat
                // bus and the app stays open. Otherwise the same exit steps as the receiver's exit
                // command run, the device connection is reset and the process ends.
                if (ServiceUtils
                        .isServiceRunning(GDApplication.getInstance(),
                                "com.renvenix.im.service.VideoChatService")) {
                    EventBus.getInstance(VideoChatEvent.class).post(4105);
                } else {
                    try {
                        UserManager.getInstance().logout(HomeMenuController.this.context, "");
                        GoloLightManager.release();
                        LogBuffer.getInstance().append(
                                "-------Exit App-------");
                        String log = "";
                        log += LogBuffer.getInstance().getContent();
                        FileUtils.writeFile(log,
                                FileUtils.getLogDir() + "Golo_"
                                        + DateFormatter.format("YYYYMMDD_hh")
                                        + ".txt");
                        Intent intent = new Intent(
                                "com.renvenix.golo.action.seller.pro.logout");
                        HomeMenuController.this.activity.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DeviceManager.getInstance().resetConnection();
                    System.exit(0);
                }
            }
        };
        exitConfirmDialog.show(context, R.string.common_exit_dialog_title, R.string.common_exit_dialog_content, true);
        return true;
    }


    /**
     * 打开在线工位列表
     */
    public void openStationList(String title) {
        // Offline, nothing happens.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // 新能源工位
        String stationUrl = "https://diag.example/v1/#/station/shop-list";
        NormalWebActivity.launchWithHome((Activity) context, stationUrl, title, false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "新能源工位");
    }

    /**
     * Handles the results of plate capture: 4880, 4881 and 4882 carry diagnosis types 20, 30 and
     * 41, and 4872 and 4873 type 0. 40961 resumes speech when it is enabled. Any other code is
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int diagnoseType;
        switch (requestCode) {
            case 4880:
                diagnoseType = 20;
                break;
            case 4881:
                diagnoseType = 30;
                break;
            case 4882:
                diagnoseType = 41;
                break;
            default:
                diagnoseType = 0;
                break;
        }
        if (requestCode != 4872 && requestCode != 4873) {
            if (requestCode == 40961) {
                if (AppUtils.isSpeechEnabled(context)) {
                    SpeechController.getInstance().resume();
                }
                return;
            }
            switch (requestCode) {
                case 4880:
                case 4881:
                case 4882:
                    break;
                default:
                    return;
            }
        }
        // Any result code other than RESULT_OK or RESULT_CANCELED returns without clearing the
        // plate.
        if (resultCode == Activity.RESULT_OK) {
            // A valid plate is uploaded with its picture when one exists and saved to plate_list.
            // Then 4872 starts the diagnosis with it and clears the shared plate, while the other
            // codes query it with their type. Example: 4881 with a valid plate queries it with
            // type 30.
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = extras.getString("result");
            if (!StringUtils.isEmpty(DiagnoseConstants.LICENSEPLATE)) {
                String plate = DiagnoseConstants.LICENSEPLATE;
                // 车牌格式不正确时提示重新输入
                if (!StringUtils.isPlateNumber(plate)) {
                    ToastUtils.showToast(context, context.getString(R.string.input_plate_number_tip));
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseConstants.LICENSEPLATE_PIC_PATH = extras.getString("resultPath");
                Logger.error("XEE",
                        "拍车牌:" + DiagnoseConstants.LICENSEPLATE + " 车牌路径:"
                        + DiagnoseConstants.LICENSEPLATE_PIC_PATH);
                if (!TextUtils.isEmpty(DiagnoseConstants.LICENSEPLATE_PIC_PATH)) {
                    new PlateImageUploader(activity).upload(DiagnoseConstants.LICENSEPLATE_PIC_PATH, plate);
                }
                AppUtils.savePlateHistory(context, plate, "plate_list");
                if (requestCode == 4872) {
                    startDiagnoseWithPlate(plate);
                    DiagnoseConstants.LICENSEPLATE = "";
                    return;
                }
                DiagnoseController.getInstance().queryLicensePlate(activity, DiagnoseConstants.LICENSEPLATE, diagnoseType, null);
                return;
            }
            // RESULT_OK without a plate: every code except 4872 opens the main diagnose module
            // with its type; 4872 falls through to start with an empty plate.
            if (requestCode != 4872) {
                DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.appName, diagnoseType);
                return;
            }
        } else {
            // Cancelled: the plate is cleared everywhere, and only 4872 with plate scan enabled
            // still starts, with an empty plate.
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }
            DiagnoseConstants.LICENSEPLATE = "";
            DiagnoseController.getInstance().setPlate("");
            if (!AppUtils.isPlateScanEnabled(activity) || requestCode != 4872) {
                return;
            }
        }
        startDiagnoseWithPlate("");
    }

    /**
     * 打开资讯
     */
    public final void openNewsletter() {
        // Newsletter page: dataType 12 is added to the fixed query.
        String newsletterUrl = NetworkUtils.UrlBuilder.build("http://repairdata.example/newmain/select?carSeriesId=895&source=app&custom=handle",
                "dataType", "12");
        NormalWebActivity.launchWithHome((Activity) context, newsletterUrl, context.getString(R.string.home_newsletter), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Newsletter");
    }

    /**
     * 根据屏幕方向和分屏比例设置列数
     */
    public void refreshColumnCount() {
        // Landscape by window percent: 33 gives 2 columns, 50 gives 3, 67 gives 4, and 100 gives 6
        // on large screens and 5 otherwise. Any other percent, and any orientation that is neither
        // portrait nor landscape, leaves the columns as they are.
        int orientation = context.getResources().getConfiguration().orientation;
        // Portrait always gets 3 columns.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                return;
            }
            int windowPercent = ((BaseActivity) context).getWindowPercent();
            if (windowPercent == 33) {
                setGridColumns(2);
                return;
            }
            if (windowPercent != 50) {
                int columns;
                if (windowPercent != 67) {
                    if (windowPercent != 100) {
                        return;
                    }
                    columns = DeviceUtil.isLargeScreen() ? 6 : 5;
                } else {
                    columns = 4;
                }
                setGridColumns(columns);
                return;
            }
        }
        setGridColumns(3);
    }

    @Override
    public void onFailure(int what, int errCode, Object obj) {
        // Dismisses the progress dialog of startIfPermitted first. -400 reports no network, -200
        // and -999 a network error, and other codes stay silent.
        DialogUtils.dismissProgressDialog(context);
        switch (errCode) {
            case -400:
                if (context != null) {
                    //无可用网络
                    ToastUtils
                            .showToast(context, R.string.common_network_unavailable);
                }
                break;
            case -999:
            case -200:
                //网络错误
                if (context != null) {
                    ToastUtils.showToast(context, R.string.common_network_error);
                }
                break;
        }
    }

    @Override
    public boolean onSpeechDataSuccess(int requestType, Object data) {
        // Speech data codes: 10001 diagnosis, 10002 history, 10004 local diagnosis, 10005 upgrade.
        // Any other code returns false.
        if (requestType == 10001) {
            startDiagnose(true);
            return true;
        }
        if (requestType == 10002) {
            openDiagnoseRecord();
            return true;
        }
        if (requestType == 10004) {
            startDiagnosisFlow();
            return true;
        }
        if (requestType == 10005) {
            openUpgrade();
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(int what, Object arg) {
        // Result of request 4883. A false answer sends the user to a shop, the renewal shop for
        // truck users and the software-package shop otherwise. True opens UpgradeActivity in the
        // MainActivity, which is either context itself or its parent.
        if (what == 4883) {
            DialogUtils.dismissProgressDialog(context);
            boolean isLicensed = (boolean) arg;
            if (!isLicensed) {
                String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
                if (AppUtils.isTruckUser(context)) {
                    // The controller built here reads settings and requests a location when
                    // constructed, and does not replace the shared instance.
                    new HomeMenuController(activity).openRenewalShop(serialNo);
                } else {
                    new HomeMenuController(activity).openSoftwarePackageShop(serialNo);
                }
            } else {
                Logger.debug("dev", "mContext=" + context);
                MainActivity mainActivity;
                if (context instanceof MainActivity) {
                    mainActivity = (MainActivity) context;
                } else {
                    mainActivity = (MainActivity) ((Activity) context).getParent();
                }
                mainActivity.startActivityInPanel(UpgradeActivity.class, null);
            }
        }
    }

    /**
     * 打开官网
     */
    public final void openOfficialWebsite() {
        // 跳转网址区分澳洲版
        String offcialWebsite = AppUtils.isAustraliaRegion(context)
                ? "http://www.dealer.example"
                : "https://en.vendor.example/";
        // The Australian region opens its own site; everyone else gets the global one.
        NormalWebActivity.launchWithHome((Activity) context, offcialWebsite, context.getString(R.string.home_official_website), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Official_website");
    }

    /**
     * 首页初始化：显示最新消息或广告，并注册广播
     */
    public void initHomePage() {
        ((MainActivity) activity.getParent()).getLocalActivityManager().destroyActivity(UpgradeActivity.class.getSimpleName(), true);
        // Prepares the home page: the upgrade activity was destroyed just above, so the next
        // upgrade opens a fresh one. An empty apk_soft_info posts event 39318, which onEvent turns
        // into onResumeLogic while the home page is in front. Then the message banner is handled
        // and commandReceiver is registered.
        String infoStr = PreferenceStore.getInstance(context).getString("apk_soft_info");
        Logger.debug("dev", "HomePagePresenter onCreateLogic enter.apkVersion=" + infoStr);

        if (TextUtils.isEmpty(infoStr)) {
            EventBus.getInstance(ActivityEvent.class).post(39318, 10066322);
            apkVersionMissing = true;
        }
        // The banner is held back while the dialog helper has a dialog or the exit dialog is
        // showing. Offline, a stored message shows at once.
        if (!dialogHelper.hasDialog() && (exitConfirmDialog == null || !exitConfirmDialog
                .isShowing())) {
            String messageTitle = PreferenceStore.getInstance(context)
                    .getString("latest_message_title");
            String messageDetailId = PreferenceStore.getInstance(context)
                    .getString("latest_message_detail_id");
            Logger.debug("dev", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetailId);
            if (!NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(messageTitle)
                    && !TextUtils.isEmpty(messageDetailId)) {
                bannerHolder = new MessageTip(context) {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(HomeMenuController.this.context,
                                MessageDetailActivity.class);
                        intent.putExtra("title", messageTitle);
                        intent.putExtra("detailId", messageDetailId);
                        HomeMenuController.this.context.startActivity(intent);
                        HomeMenuController.this.bannerHolder.dismiss();
                    }
                };
                bannerHolder.show(messageTitle);
            } else {
                // online, the newest message published for this device is fetched at each start (MessagePushClient keeps it
                // for the banner, in place of the one kept); offline the kept one shows at once
                final String serialNo = AppUtils.getSerialNumber(context);
                // The fetch runs on a plain thread. Errors are only logged, and event 39319 is
                // posted in every case, so onEvent can still show a stored message.
                new Thread(() -> {
                    try {
                        if (AppUtils.isValidSerialNo(serialNo)) {
                            new app.diagnostic.push.ws.MessagePushClient(context).getLatestMessages(serialNo, java.util.Locale.getDefault().getLanguage());
                        }
                    } catch (Exception e) {
                        Logger.error("dev", "no latest message: " + e);
                    }
                    EventBus.getInstance(ActivityEvent.class).post(39319, 10066322);
                }).start();
                isAdLoaded = true;
            }
        }
        // The seven actions commandReceiver handles. unregisterHomeReceiver must run before the
        // context goes away; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("AD_INTERNAL_FUNCTION");
        filter.addAction("in_or_out_window");
        filter.addAction("oto_out");
        filter.addAction("home_click");
        filter.addAction("login_and_change_serialno");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(commandReceiver, filter);
    }

    public final void openOnlineProgramming() {
        // An expired serial, a discontinued product or a programming block stops it.
        if (isSerialExpired()) {
            return;
        }
        // 停产提示框
        if (checkDiagnoseDiscontinued()) {
            return;
        }
        if (AppUtils.isProgrammingBlocked(context)) {
            return;
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, DiagnoseController.carIconOnlineClassName, 0);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "在线编程");
    }

    /**
     * 注销监听广播事件
     */
    public void unregisterHomeReceiver() {
        // Pairs with the registration in initHomePage.
        context.unregisterReceiver(commandReceiver);
    }

    /**
     * 入口判断是否注册
     */
    public void openDiagnoseEntry() {
        // Register reminder code 4, then online programming.
        if (showRegisterReminder(4)) {
            return;
        }
        openOnlineProgramming();
    }

    public void openSystemScreen() {
        PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
    }

    /**
     * 打开在线客服
     */
    public void openOnlineService() {
        // Needs the network. Without IM the plain online-service page opens; with IM, the IM page
        // opens for a logged-in user.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, R.string.common_network_unavailable);
            return;
        }
        if (!AppUtils.isImEnabled(activity)) {
            OnlineServiceActivity.launch(activity);
        } else if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
            activity.navigateInMainPanel(com.renvenix.im.OnlineServiceActivity.class, GestureActivity.createLastActivityIntent(activity));
        }
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "在线客服");
    }
    /**
     * Grid kept by addTopGrid. onHomeItemClick clears badges on it, onResumeLogic refills it with
     * help items, and event 10066322 redraws it.
     */
    public GridView bottomGrid;

    public int requestCode;

    /**
     * Event-bus commands: 2456 opens a page by the name in args[0], 10066322 refreshes the home,
     * 39318 runs onResumeLogic, and 39319 shows the message banner. The last two act only while
     * the home page is the parent's current activity.
     */
    @Override
    public void onEvent(Object sender, int command, Object... args) {
        switch (command) {
            case 2456: {
                if (context instanceof HomePageActivityNew) {
                    HomePageActivityNew hp = (HomePageActivityNew) context;
                    LinearLayout topLayout = hp.findViewById(R.id.other);
                    if (topLayout != null) {
                        topLayout.setVisibility(View.GONE);
                    }
                }
                // args[0] must be a String. The overlay is hidden first, and names not listed do
                // nothing.
                switch ((String) args[0]) {
                    case "HistoryFragment":
                        if (GDApplication.isThrottleEdition()) {
                            openDiagnoseRecord();
                        } else {
                            openDiagnoseRecord();
                        }
                        break;
                    case "ProfileFragmentForThrottle":
                        openPersonalCenter();
                        break;
                    case "RepairInfoFragment":
                        openRepairInfo();
                        break;
                    case "AutoDiagnoseFragment":
                        startDiagnose(true);
                        break;
                    case "CarIconFragmentForOnline":
                        startOnlineDiag();
                        break;
                    case "CarIconFragmentForReset":
                        openSpecialFunction();
                        break;
                    case "CarIconFragmentForAll":
                        startDiagnosisFlow();
                        break;
                    case "FriendListFragment":
                        openOnlineService();
                        break;
                    case "DiagnosticLogVehicleListFragment":
                    case "FeedbackActivity":
                        openFeedback();
                        break;
                    case "OtherFragment":
                        openOtherPage();
                        break;
                    case "ToolsFragmentNew":
                        openToolbox();
                        break;
                    case "MineFragment":
                        openPersonalCenter();
                        if (GDApplication.isThrottleEdition()) {
                            openAppSettings();
                        }
                        break;
                    case "HelpActivity":
                        ((MainActivity) activity.getParent()).startActivityInPanel(HelpActivityNew.class, null);
                        break;
                    case "VehicleVoltageActivity":
                        openVoltageTest();
                        break;
                    case "TestableModelsActivity":
                        TestableModelsActivity.start(activity);
                        break;
                    case "InfoActivity": {
                        InfoActivity.start(activity, true);
                    }
                    break;
                    case "UpgradeFragment": {
                        openUpgrade();
                    }
                    break;
                    case "UpgradeFragmentForPro": {
                        openUpgrade();
                    }
                    break;
                    case "ReportActivity": {
                        ((MainActivity) activity.getParent())
                                .startActivityInPanel(ReportActivity.class, null);
                    }
                    break;
                    case "OtherFragmentInHome": {
                        ((MainActivity) activity.getParent())
                                .startActivityInPanel(HomePageActivityNew.class, null);
                        setupHomePage(-1);
                    }
                    break;
                    case "HomePage": {
                        ((MainActivity) activity.getParent())
                                .startActivityInPanel(HomePageActivityNew.class, null);
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            // On the repair-info or info-centre page only bottomGrid redraws; on any other page
            // the home page's onResume runs.
            case 10066322:
                if (context instanceof HomePageActivityNew) {
                    HomePageActivityNew hp = (HomePageActivityNew) context;
                    if (hp.getCurrentPageId() == R.string.home_item_name_repairinfo
                            || hp.getCurrentPageId() == R.string
                            .home_info_center_text) {
                        if (bottomGrid != null) {
                            HomeGridAdapter adapterx = (HomeGridAdapter) bottomGrid.getAdapter();
                            adapterx.notifyDataSetChanged();
                        }
                        break;
                    }
                    hp.onResume();
                }
                break;
            case 39318: {
                if (activity != null && activity.getParent() != null) {
                    Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getCurrentActivity();
                    if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {
                        onResumeLogic();
                    }
                }
            }
            break;
            case 39319: {
                if (activity != null && activity.getParent() != null) {
                    Activity currentActivity = ((MainActivity) activity.getParent()).getLocalActivityManager().getCurrentActivity();
                    if (currentActivity != null && currentActivity instanceof HomePageActivityNew) {

                        // The message banner is shown only when neither the progress dialog nor
                        // the exit dialog is up, and only when both the title and the detail id are
                        // non-empty.
                        if (!dialogHelper.isShowing() && (exitConfirmDialog == null || !exitConfirmDialog.isShowing())) {
                            String messageTitle = PreferenceStore.getInstance(context).getString("latest_message_title");
                            final String messageDetail = PreferenceStore.getInstance(context).getString("latest_message_detail_id");
                            Logger.debug("HomeLog", "messageTitle=" + messageTitle + ",messageDetail=" + messageDetail);
                            if (!TextUtils.isEmpty(messageTitle) && !TextUtils.isEmpty(messageDetail)) {
                                bannerHolder = new MessageTip(context) {
                                    @Override
                                    public void onClick() {
                                        Intent intent = new Intent(context, MessageDetailActivity.class);
                                        intent.putExtra("title", messageTitle);
                                        intent.putExtra("detailId", messageDetail);
                                        context.startActivity(intent);
                                        bannerHolder.dismiss();
                                    }
                                };
                                bannerHolder.show(messageTitle);
                            }
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * When online support is enabled, it needs the network and login, then opens the online
     * support page. When disabled, it opens ToolsActivity with type "2". The event is recorded
     * unless a check returned.
     */
    public void openOnlineSupport() {
        // 在线支持
        if (FeatureConfig.isOnlineSupportEnabled(context)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.common_network_unavailable);
                return;
            }
            if (!PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                return;
            }
            activity.navigateInMain(OnlineSupportActivity.class, null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("type", "2");
            activity.navigateInMain(ToolsActivity.class, intent);
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "在线支持");
    }

    public void trackHomePage() {
        // Records the home page start only while the overlay is hidden.
        if (context instanceof HomePageActivityNew) {
            HomePageActivityNew hp = (HomePageActivityNew) context;
            LinearLayout topLayout = hp.findViewById(R.id.other);
            if (topLayout != null && topLayout.getVisibility() == View.GONE) {
                PageTracker.onPageStart(hp, "HomePage");
            }
        }
    }

    public final void openOperationGuide() {
        String url = "http://repair.example/newmain/select?carSeriesId=895&source=app&custom=handle";
        // Operation guide: dataType 11 is added to the fixed query.
        url = NetworkUtils.UrlBuilder.build(url, "dataType", "11");
        NormalWebActivity.launchWithHome((Activity) context, url, context.getString(R.string.home_operation_guide), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "Operation_guide");
    }

    /**
     * Home page resume: shows a queued dialog when the screen is free, reminds of the shop
     * renewal, syncs, checks the blacklist, reloads the pages when needed, sets the title and
     * login button, and finally sets the column count.
     */
    public void onResumeLogic() {
        Logger.debug("HomeLog", "HomePagePresenter.onResumeLogic enter.");
        // The queued dialog of dialogHelper shows only when there is no banner, no exit dialog, no
        // upgrade progress or install running, and the main activity is not busy.
        if (bannerHolder == null || !bannerHolder.isShowing()) {
            if (exitConfirmDialog == null || !exitConfirmDialog.isShowing()) {
                Logger.debug("HomeLog", "onResumeLogic.isProgressDialogShowing=" + UpgradeFilter.getInstance(context).isProgressDialogShowing() + "isInstall=" + UpgradeFilter.getInstance(context).isInstalling());
                if (!UpgradeFilter.getInstance(context).isProgressDialogShowing() && !MainActivity.isBusy() && !UpgradeFilter.getInstance(context).isInstalling()) {
                    showDialog();
                }
            }
        }
        // is_shop_remind must be on and the reminder due, meaning never shown (time 0) or a query
        // due.
        if (PreferenceStore.getInstance(context).getBoolean("is_shop_remind", false) && shouldShowRenewal()) {
            ShopRemindManager.getInstance(context).showRemind();
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            AppSyncHelper.getInstance(context).refresh();
        }
        long lastQueryTime = PreferenceStore.getInstance(context).getLong("last_query_serialstate_time", 0);
        // A last query time of 0 (never queried) skips the blacklist check.
        if (lastQueryTime != 0 && AppUtils.isQueryDue(lastQueryTime)) {
            boolean showBlackListDialog = PreferenceStore.getInstance(context).getBoolean("enable_blacklist", true);
            if (showBlackListDialog) {
                BlacklistChecker.getInstance(context).check();
            }
        }
        if (context instanceof HomePageActivityNew) {
            HomePageActivityNew hp = (HomePageActivityNew) context;
            LinearLayout topLayout = hp.findViewById(R.id.other);
            // Rebuilds when the home needs a refresh or home_other is 0, the overlay is visible,
            // the home is paged, and the current page is neither repair info nor the info centre.
            if ((PreferenceStore.getInstance(context).getBoolean("is_need_refresh_home", false) || PreferenceStore.getInstance(context).getInt("home_other", 1) == 0) && topLayout != null && topLayout.getVisibility() == View.VISIBLE && GDApplication.isPagerHome()
                    && hp.getCurrentPageId() != R.string.home_item_name_repairinfo
                    && hp.getCurrentPageId() != R.string.home_info_center_text) {
                // The current page is read first because a new adapter resets the pager; it is
                // restored afterwards.
                int position = viewPager.getCurrentItem();
                if (gridMain != null && gridMain.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridMain.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getHomeMenuItems());
                }
                if (gridExtra != null && gridExtra.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridExtra.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getToolMenuItems());
                }
                if (bottomGrid != null && bottomGrid.getAdapter() != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) bottomGrid.getAdapter();
                    adapter.setItems(((HomePageActivityNew) context).getHelpMenuItems());
                }
                homePagerAdapter = new HomePagerAdapter(viewCache, hp);
                viewPager.setAdapter(homePagerAdapter);
                tabStrip.setViewPager(viewPager);
                viewPager.setCurrentItem(position);
            }
            // && binds tighter than ||, so a hidden overlay, or a simple or compact home, takes
            // this branch.
            if (topLayout != null && topLayout.getVisibility() == View.GONE || AppUtils.isSimpleHome(context) || AppUtils.isCompactHome(context)) {
                String login_state = PreferenceStore.getInstance(context).getString("login_state", "0");
                if (login_state == null || !login_state.equals("1")) {
                    if (!GDApplication.isFaultDiagnosisEdition()) {
                        hp.setLoginVisible(true);
                    }
                }
                boolean flag = AppUtils.isClassicEdition(context);
                if (!flag && !FeatureConfig.isOnlineSupportEnabled(context) && !GDApplication.hasFixedTitle()) {
                    String version = "";
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        version = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String appName = AppNameUtils.getAppName(context);
                    // Fault-diagnosis editions get a fixed literal, branded and OEM editions
                    // app_home_title, one apk_soft_name value the " Pro5" suffix, and one device a
                    // fixed name. The version is then appended, unless the EED title replaces it
                    // all.
                    if (GDApplication.isFaultDiagnosisEdition()) {
                        appName = "故障诊断";
                    } else if (AppUtils.isBrandedEdition(context) || AppUtils.isOemEdition(context)) {
                        appName = context.getResources().getString(context.getResources().getIdentifier("app_home_title", "string", context.getPackageName()));
                    } else if ("X431HDIII_DFAC_APP".equals(PreferenceStore.getInstance(context).getString("apk_soft_name", ""))) {
                        appName = appName + " Pro5";
                    } else if (GDApplication.isXPad1001C()) {
                        appName = "X-PAD 1001C";
                    }
                    appName = appName + " V" + version;
                    if (AppUtils.isEedEdition(context))
                        hp.setHomeTitle(context.getResources().getString(R.string.eed_home_title));
                    else
                        hp.setHomeTitle(appName);
                }
            } else {
                // Overlay visible on other homes: the login button hides, except in login-free and
                // throttle editions, and the three grids redraw.
                if (gridExtra != null) {
                    if (!GDApplication.isLoginFree() && !GDApplication.isThrottleEdition()) {
                        hp.setLoginVisible(false);
                    }
                    HomeGridAdapter adapter = (HomeGridAdapter) gridExtra.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                if (gridMain != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) gridMain.getAdapter();
                    adapter.notifyDataSetChanged();
                }
                if (bottomGrid != null) {
                    HomeGridAdapter adapter = (HomeGridAdapter) bottomGrid.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
            refreshColumnCount();
        }
    }

    /**
     * 校验序列号是否过期：网络可用时刷新在线与断网时间，断网时按记录的时间判断。
     *
     * @return 是否已过期
     */
    public boolean isSerialExpired() {
        // Runs only for devices that need the serial check. Online, it resets the three reminder
        // flags and writes the current time to both online_time and offline_time, so after an
        // online check offline_time holds that moment. Offline, it measures from offline_time, or
        // from online_time when offline_time is empty, and leaves the verdict to
        // checkOfflineDuration.
        if (NetworkUtils.needsSerialCheck(context)) {
            String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
            String filePath = FileUtils.getSerialNoPath(context, serialNo);
            String sOnlineTime = SerialConstants.readValue(filePath, "online_time");
            String sOfflineTime = SerialConstants.readValue(filePath, "offline_time");

            if (NetworkUtils.isNetworkAvailable(context)) {// 网络可用
                PreferenceStore.getInstance(context).putString("close_dialog_time_15day", "");
                PreferenceStore.getInstance(context).putString("day5_notice", "0");
                PreferenceStore.getInstance(context).putString("day10_notice", "0");
                Long now = System.currentTimeMillis();
                SerialConstants.writeValue(String.valueOf(now).getBytes(), FileUtils.getSerialNoPath(context, serialNo), "online_time");
                SerialConstants.writeValue(String.valueOf(now).getBytes(), FileUtils.getSerialNoPath(context, serialNo), "offline_time");
            } else {// 断网
                if (!StringUtils.isEmpty(sOfflineTime)) {
                    try {
                        long offlineTime = Long.parseLong(sOfflineTime);
                        // Example: last online 31 days ago is 2678400000 ms, over 30 days, so the
                        // blocking reminder shows and true is returned. 10 days gives a one-time
                        // reminder and false.
                        return checkOfflineDuration(System.currentTimeMillis(), offlineTime);
                    } catch (Exception e) {
                        // A stored value that does not parse is printed and counts as not expired.
                        e.printStackTrace();
                    }
                } else {
                    if (!StringUtils.isEmpty(sOnlineTime)) {
                        try {
                            long onlineTime = Long.parseLong(sOnlineTime);
                            return checkOfflineDuration(System.currentTimeMillis(), onlineTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // No usable time recorded (also after an online_time that does not parse): now
                    // becomes the offline start, and the device is not expired yet.
                    SerialConstants.writeValue(String.valueOf(System.currentTimeMillis()).getBytes(), FileUtils.getSerialNoPath(context, serialNo), "offline_time");
                }
            }
        }
        return false;
    }

    public final void openOperationTips() {
        String url = "http://repair.example/newmain/detail?dataType=3&source=app";
        url = NetworkUtils.UrlBuilder.build(url, "style", NetworkUtils.UrlBuilder.getStyle(context) + "", "theme", "1");
        NormalWebActivity.launchWithHome((Activity) context, url, context.getString(R.string.operation_tips), false);
        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "操作技巧");
    }

    public void onPause() {
    }

    public void showDialog() {
        dialogHelper.show();
    }

    public void openOtherPage() {
        // 其他
        if (AppUtils.isRedEdition(context)) {
            // Editions with their own other page open it in the panel. The rest show the overlay
            // pages through setupHomePage(-1), which keeps the current pager page.
            activity.navigateInMainPanel(OtherActivityForRed.class, null);
        } else if (AppUtils.isPhoenixProEdition(context)) {
            activity.navigateInMainPanel(OtherActivityForPhoenixPro.class, null);
        } else if (AppUtils.isClassicEdition(context)
                || AppUtils.isOtherPageEdition(context)
                || GDApplication.isOtherActivityEdition()
                || GDApplication.isStandaloneOtherEdition()
                || (GDApplication.hasOtherPage() && !GDApplication.isOtherInHome())) {
            activity.navigateInMainPanel(OtherActivity.class, null);
        } else {
            setupHomePage(-1);
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "其他");

    }

    public void onStop() {
    }

    public void openAdas() {
        // An expired serial stops it. A pending configuration choice (key ending in the user id)
        // opens the chooser for a logged-in user. Otherwise ADAS starts and is recorded.
        if (isSerialExpired()) {
            return;
        }
        boolean flag = PreferenceStore.getInstance(context).getBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(context), false);
        if (flag) {
            if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                Intent intent = new Intent(context, ChooseSysConfigSoftActivity.class);
                context.startActivity(intent);
            }
        } else {
            ADASActivity.checkAndStartAdas(activity);
            EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "ADAS校准");
        }
    }

    public void openPersonalCenter() {
        // 个人中心
        if (GDApplication.isThrottleEdition()) {
            // Throttle editions need login and open their own profile page; others open
            // MineActivity with a last-activity intent.
            if (PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                ((MainActivity) activity.getParent())
                        .startActivityInPanel(ProfileActivityForThrottle.class, null);
            }
        } else {
            activity.navigateInMainPanel(MineActivity.class, activity.createLastActivityIntent(activity));
        }

        EventTracker.getInstance().onEvent(AppUtils.getTrackingId(context), "个人中心");
    }
    public GridView bottomGridView;

    /**
     * Page ids set once in the constructor.
     */
    public final int diagPageId;
    public final int detectPageId;
    public final int repairPageId;
    public final int infoPageId;
    public final int toolPageId;
    public final int minePageId;
    public final int morePageId;
    /**
     * Page key of the fifth page of the new layout.
     */
    public int fourthIndex;

    /**
     * Builds the home pager from scratch: it clears edit state and viewCache, sets the edit button
     * and title for the edition and shows the overlay. Then it builds either the six pages of the
     * new layout, or the classic menu, help and tool pages. In the new layout currentItem selects
     * a page afterwards, and -1 keeps the current one.
     */
    public final void setupHomePage(int currentItem) {
        // A null title ends home editing, so addGridViewPage's taps open entries instead of
        // replacing them.
        title = null;

        PageTracker.onPageStart((HomePageActivityNew) context, "HomePage");
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
        } else {
            viewCache.clear();
        }

        if (NetworkUtils.isNewHomeLayout(context)) {
            ((HomePageActivityNew) context).setEditMode(false);
            ((HomePageActivityNew) context).setRightButtonText(R.string.edit_home);
        } else {
            ((HomePageActivityNew) context).setTitleRightVisible(false);
        }
        if (!AppUtils.isNewHomeStyle(context) && !GDApplication.isProfessionalEdition()) {
            if (GDApplication.isLiteEdition()) {
                ((HomePageActivityNew) context).setTitle(com.artifex.mupdflib.R.string.more);
            } else {
                if (NetworkUtils.isNewHomeLayout(context)) {

                    ((HomePageActivityNew) context).setTitle(R.string.all_str);

                } else {

                    ((HomePageActivityNew) context).setTitle(com.launch.core.R.string.other);

                }

            }
        } else {
            ((HomePageActivityNew) context).setTitle(R.string.home_name_more);
        }
        //other
        final LinearLayout ll = ((HomePageActivityNew) context).findViewById(R.id.other);
        if (ll != null && ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        }


        // The strip and the pager are looked up once and kept.
        if (tabStrip == null) {
            tabStrip = ((HomePageActivityNew) context).findViewById(R.id.tabs_caricon);
            tabStrip.setIsdividerPaddingShow(false);
            viewPager = ((HomePageActivityNew) context).findViewById(R.id.viewPager);
        }
        if (NetworkUtils.isNewHomeLayout(context)) {

            // Each key read here must exist in ToolRegistry's tools, since getPkgeName is called
            // on the result without a null check.
            SparseArray<ToolBaseDataInfo> dataInfos = ToolRegistry.getInstance().getTools(context);

            String devPkgName = dataInfos.get(262144).getPkgeName();
            String scopePkgName = dataInfos.get(25165824).getPkgeName();
            String sensorPkgName = dataInfos.get(2097152).getPkgeName();
            String sensorNewPkgName = dataInfos.get(6291456).getPkgeName();
            String mutilMeterPkgName = dataInfos.get(4194304).getPkgeName();
            String mutilMeterNewPkgName = dataInfos.get(12582912).getPkgeName();
            String batteryPkgName = dataInfos.get(8388608).getPkgeName();
            String batteryNewPkgName = dataInfos.get(3145728).getPkgeName();
            String endoscopePkgName = dataInfos.get(524288).getPkgeName();

            String es200_insulation = dataInfos.get(20).getPkgeName();
            String es650XXPkgName = "com.renvenix.xxoscilloscope";  // xxoscilloscope
            String multimeterXXPkgName = "com.renvenix.multimeter";  // multimeter
            String currentClampPkgName = "com.renvenix.currentclamp";
            String testBatteryPkgName = "com.renvenix.bst360";

            // Install states of the new-energy tool apps and of the other tool apps; an entry
            // below is added only when its app's state is true.
            Map<String, Boolean> newEnergyApk = AppUtils.getInstallStates(
                    context,
                    es650XXPkgName,
                    multimeterXXPkgName,
                    currentClampPkgName,
                    testBatteryPkgName
            );
            Map<String, Boolean> apkMap =
                    AppUtils.getInstallStates(context, devPkgName, scopePkgName, "com.renvenix.scope",
                            sensorPkgName, mutilMeterPkgName, batteryPkgName, batteryNewPkgName,
                            "com.renvenix.bst360", endoscopePkgName, sensorNewPkgName, mutilMeterNewPkgName, es200_insulation, "com.xhorse.assembly");

            // True outside domestic versions; it swaps several entries between the domestic set
            // and the other set.
            boolean commonCond = !AppUtils.isDomesticVersion();

            // Each page of the new layout gets its own key in the view cache, in display order.
            diagIndex = 0;
            detectIndex = 1;
            mallIndex = 2;
            infoIndex = 3;
            fourthIndex = 4;
            pageFifth = 5;

            // 诊断
            List<DiagnosePagerBinder> diagReset = new ArrayList<>();
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.ai_diag, R.drawable.ai_diag));  // AI诊断
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.personal_infomation_local_diagnose, R.drawable.home_page_diag));  // 诊断检测
            if (!commonCond) {
                diagReset.add(new DiagnosePagerBinder(R.string.new_energy_diagnose, com.launch.core.R.drawable.new_energy_check));  // 新能源诊断
            }
            diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnose_reset_title, R.drawable.home_page_special_function));  // 特殊功能
            if (!commonCond) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.home_online_programming_text, R.drawable.home_page_online_programming));  // 在线编程
            }
            if (GDApplication.isPadEdition() && !SmartLinkHelper.isLegacyDevice(context)) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.dialog_remotediag_handler_title, R.drawable.home_page_remote_diag));  // Smartlink远程
            } else {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.dialog_remotediag_handler_title, com.launch.core.R.drawable.newui_smartlink_remote));  // Smartlink远程
            }
            if (commonCond) {
                diagReset.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnostic_history, R.drawable.home_page_diag_record));       // 诊断记录
            }
            addGridViewPage(diagReset, diagIndex, diagGrid);


            // 检测
            List<DiagnosePagerBinder> jcIcons = new ArrayList<>();

            if (GDApplication.isPadEdition()) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tire_pressure_diag, R.drawable.extension_tpms_img));  // 胎压诊断
            }
            jcIcons.add(new DiagnosePagerBinder(R.string.adas, R.drawable.extension_adas_diag));                // ADAS校准
            //---示波器 oscilloscope---
            if (apkMap.get(devPkgName) != null && apkMap.get(devPkgName) ||
                    apkMap.get(scopePkgName) != null && apkMap.get(scopePkgName) ||
                    apkMap.get("com.renvenix.scope") != null && apkMap.get("com.renvenix.scope")) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_oscillograph, R.drawable.extension_oscilloscope));  // 示波器
            }
            //---多用表 multimeter---
            if ((apkMap.get(mutilMeterPkgName) != null && apkMap.get(mutilMeterPkgName)) ||
                    (apkMap.get(mutilMeterNewPkgName) != null && apkMap.get(mutilMeterNewPkgName))) {
                if (!commonCond) {
                    jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_multimeter, R.drawable.extension_multimeter));  // 多用表
                }
            }
            if ((apkMap.get(sensorPkgName) != null && apkMap.get(sensorPkgName)) ||
                    (apkMap.get(sensorNewPkgName) != null && apkMap.get(sensorNewPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_sensor, R.drawable.extension_sensor));  // 传感器
            }
            if ((apkMap.get(batteryPkgName) != null && apkMap.get(batteryPkgName)) ||
                    (apkMap.get(batteryNewPkgName) != null && apkMap.get(batteryNewPkgName)) ||
                    (apkMap.get("com.renvenix.bst360") != null && apkMap.get("com.renvenix.bst360"))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_battery_detection, R.drawable.extension_batterycheck));  // 电池
            }
            jcIcons.add(new DiagnosePagerBinder(R.string.applications_Immobilizer, R.drawable.extension_prog3));  // 防盗系统
            if (commonCond) {
                jcIcons.add(new DiagnosePagerBinder(R.string.key_program, com.launch.core.R.drawable.key_programming));  // 钥匙编程
            }


            //---内窥镜 endoscopy---
            if ((apkMap.get(endoscopePkgName) != null && apkMap.get(endoscopePkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_endoscope, R.drawable.extension_endoscopy));  // 内窥镜
            }

            //---钳表 current_clamp---
            if ((newEnergyApk.get(currentClampPkgName) != null && newEnergyApk.get(currentClampPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.current_clamp_name, R.drawable.extension_clamp));  // 钳表
            }

            //---示波器---
            if ((newEnergyApk.get(es650XXPkgName) != null && newEnergyApk.get(es650XXPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.oscilloscope_newenery, R.drawable.extension_oscilloscope_newenery));  // 新能源示波器
            }

            //---多用表 multimeter---
            if ((newEnergyApk.get(multimeterXXPkgName) != null && newEnergyApk.get(multimeterXXPkgName))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.tool_item_name_multimeter_newenery, R.drawable.extension_multimeter_newenery));  // 新能源多用表
            }

            //---绝缘检测 insulation---
            if ((apkMap.get(es200_insulation) != null && apkMap.get(es200_insulation))) {
                jcIcons.add(new DiagnosePagerBinder(R.string.es200_insulation_common, com.launch.core.R.drawable.es200_insulation));  // 绝缘检测
            }

            addGridViewPage(jcIcons, detectIndex, gridDetect);


            // 固修 repair
            List<DiagnosePagerBinder> gjIcons = new ArrayList<>();
            gjIcons.add(new DiagnosePagerBinder(R.string.mall, com.launch.core.R.drawable.newui_mall));  // 商城
            gjIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.home_softupdate_text, R.drawable.home_page_upgrade_center));  // 升级中心
            addGridViewPage(gjIcons, mallIndex, gridRepair);


            // 其他
            List<DiagnosePagerBinder> qtIcons = new ArrayList<>();

            if (commonCond) {  //信息中心
                qtIcons.add(new DiagnosePagerBinder(R.string.home_info_center_text, R.drawable.home_page_maintenance_information));	   // 维修资料
            } else {
                qtIcons.add(new DiagnosePagerBinder(R.string.find_data, com.launch.core.R.drawable.newui_find_data));	   // 核心数据
            }
            if (commonCond) {  //反馈
                qtIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.setting_onekey_feedback_txt, R.drawable.home_page_diag_feedback));  //问题反馈
            } else {
                qtIcons.add(new DiagnosePagerBinder(R.string.find_business, com.launch.core.R.drawable.newui_find_business));	   // 洞察商机
            }
            qtIcons.add(new DiagnosePagerBinder(R.string.online_support, com.launch.core.R.drawable.online_support_module));	   // 在线支持
            addGridViewPage(qtIcons, infoIndex, gridView);

            // 最后一个
            List<DiagnosePagerBinder> lastIcons = new ArrayList<>();
            if (GDApplication.isStationEnabled() && !commonCond) {
                lastIcons.add(new DiagnosePagerBinder(R.string.m_station, com.launch.core.R.drawable.m_stastion));
            }

            lastIcons.add(new DiagnosePagerBinder(R.string.mine_vehicle_voltage, com.launch.core.R.drawable.vehicle_voltage));   // 车辆电压
            lastIcons.add(new DiagnosePagerBinder(R.string.obd_pin_check, com.launch.core.R.drawable.pin_detection));
            lastIcons.add(new DiagnosePagerBinder(R.string.setting_onekey_clear_txt, com.launch.core.R.drawable.software_clear));   // 软件清零
            lastIcons.add(new DiagnosePagerBinder(R.string.mine_firmware_fix, com.launch.core.R.drawable.firmware_recovery));      // 固件恢复
            //CAN分析仪
            if (AppUtils.isCanAnalyzerSupported(context)) {
                lastIcons.add(new DiagnosePagerBinder(R.string.can_analyzer, R.drawable.can_analyzer));             // can分析仪
            }
            if (commonCond) {
                lastIcons.add(new DiagnosePagerBinder(R.string.str_obfcm_diagnostic, com.launch.core.R.drawable.pin_detection));       // OBFCM 诊断
            }
            addGridViewPage(lastIcons, fourthIndex, gridFifth);


            // 我的
            List<DiagnosePagerBinder> mineIcons = new ArrayList<>();

            mineIcons.add(new DiagnosePagerBinder(com.launch.core.R.string.personal_center, R.drawable.home_page_personal));      // 个人中心
            if (!commonCond) {
                mineIcons.add(new DiagnosePagerBinder(R.string.customer_management, com.launch.core.R.drawable.customer_management));
                mineIcons.add(new DiagnosePagerBinder(R.string.new_energy_station, com.launch.core.R.drawable.new_energy_station));      //新能源充电桩
                mineIcons.add(new DiagnosePagerBinder(R.string.flash_data_management, com.launch.core.R.drawable.ai_quick_diag_icon));   // 数据管理
            }
            addGridViewPage(mineIcons, pageFifth, gridFeatures);

            connectedAdapter = new HomePagerAdapter(viewCache, ((HomePageActivityNew)context));
            viewPager.setAdapter(connectedAdapter);
            tabStrip.setViewPager(viewPager);
            // -1 表示不切换当前页
            if (currentItem != -1) {
                viewPager.setCurrentItem(currentItem);
            }
        } else {
            List<DiagnosePagerBinder> gridItems = ((HomePageActivityNew) context).getHomeMenuItems();
            if (gridItems != null && gridItems.size() > 0) {
                setupMoreGrid(gridItems, true, false, gridItems.get(0).isChecked());
            }

            List<DiagnosePagerBinder> helpMenuItems = ((HomePageActivityNew) context).getHelpMenuItems();
            List<DiagnosePagerBinder> toolMenuItems = ((HomePageActivityNew) context).getToolMenuItems();
            if (helpMenuItems == null && toolMenuItems == null) {
                tabStrip.setVisibility(View.GONE);
                viewPager.setScrollable(false);
            } else {
                tabStrip.setVisibility(View.VISIBLE);

                if (helpMenuItems != null) {
                    addGridPage(helpMenuItems, true);
                }
                if (toolMenuItems != null) {
                    addTopGrid(toolMenuItems, true);
                }
            }
            homePagerAdapter = new HomePagerAdapter(viewCache, (HomePageActivityNew)context);
            viewPager.setAdapter(homePagerAdapter);
            tabStrip.setViewPager(viewPager);
            ((HomePageActivityNew) context).setLeftButtonEnabled(true);
            refreshColumnCount();
        }
    }

    public void openAnyDesk() {
        AppUtils.openAppOrDownload(context, "com.anydesk.anydeskandroid", "https://anydesk.com/en/downloads/android");
    }

    public final void loadHotPictures() {
        if (!CommonUtils.isHotPictureEnabled(context) || !PermissionUtils.isLoggedIn(context)) {
            return;
        }
        if (activity != null && (activity == null || activity.getHotPictureViews() != null)) {
            // 创建诊断网络服务
            final VelreVoService velreVoService = new VelreVoService(context);
            // 订阅函数图片
            velreVoService.observeFuncPictures()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FuncPictureResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(FuncPictureResult result) {
                            if (result.getSysHotPictureDtoList() == null || result.getSysHotPictureDtoList().size() <= 0) {
                                return;
                            }
                            List<FuncPicture> mFunPictures = result.getSysHotPictureDtoList();

                            Map<String, HomeItemBuilder> hotPictureViews = activity.getHotPictureViews();
                            if (hotPictureViews == null || hotPictureViews.size() <= 0) {
                                return;
                            }
                            // 用服务器返回的图片和链接替换同名的首页入口
                            for (int i = 0; i < mFunPictures.size(); i++) {
                                for (String picTitle : hotPictureViews.keySet()) {
                                    FuncPicture funcPicture = mFunPictures.get(i);
                                    if (picTitle.equals(funcPicture.getPicTitle()) && !StringUtils.isEmpty(funcPicture.getPicUrl())) {
                                        CommonUtils.clearImage(hotPictureViews.get(picTitle).getIconView());
                                        CommonUtils.loadImage(funcPicture.getPicTitle(), funcPicture.getPicUrl(), hotPictureViews.get(picTitle).getIconView());
                                        hotPictureViews.get(picTitle).getLabelView().setText(funcPicture.getFuncName());
                                        hotPictureViews.get(picTitle).setPicUrl(funcPicture.getPicUrl());
                                        hotPictureViews.get(picTitle).setFuncName(funcPicture.getFuncName());
                                        hotPictureViews.get(picTitle).setLinkUrl(funcPicture.getLinkUrl());
                                        hotPictureViews.get(picTitle).setPicTitle(funcPicture.getPicTitle());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    public void openRepairManual(String title) {
        String uRL = "http://repairdata.example/newmain/detail?dataType=1&source=app";
        int styState = NetworkUtils.UrlBuilder.getStyle(context);
        String styleUrl = NetworkUtils.UrlBuilder.build(uRL, "style", styState + "", "theme", "1");
        NormalWebActivity.launchWithHome((Activity) context, styleUrl, title, false);
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "汽车技术手册");
    }

    public void openDiagNews() {
        if (AppUtils.isLocalRegion(context)) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, R.string.network);
                return;
            }
            NormalWebActivity.launchWithHome((Activity) context, "http://v.example/diag_news/", context.getString(R.string.product_consultation), false);
        } else {
            NewsPageLauncher.open(activity);
        }
        EventTracker.getInstance().onEvent(AppUtils.getSerialNumber(context), "诊断资讯");
    }

    public final void checkSerialNumbers() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        String serialNumberCar = preferenceStore.getString("carSerialNo");
        String serialNumberHeabyduty = preferenceStore.getString("heavydutySerialNo");
        String serialNumberAll = preferenceStore.getString("carAndHeavydutySerialNo");
        if (StringUtils.isEmpty(serialNumberHeabyduty) || StringUtils.isEmpty(serialNumberCar) ||
                !StringUtils.isEmpty(serialNumberAll) && serialNumberCar.equals(serialNumberHeabyduty)) {
            openShoppingCenter(AppUtils.getSerialNumber(context));
            return;
        }
        // 同时存在两个不同的序列号时，先让用户选择
        DiagnoseController.getInstance().loadSerialNo(context, true, new SoftPickCallback() {
            @Override
            public void onPicked(String text) {
                openShoppingCenter(text);
            }
        });
    }
    public static boolean currentSerialNo = false;
    public static boolean heavydutySerialNo = false;

    /**
     * Grid adapter for home menu items. Each item is drawn either as a more item or as a regular
     * item, and the column count is passed to every item's layout params.
     */
    // ---- checks and pages the menu entries share

    /** A diagnosis runs: the user is told to end it first. */
    public boolean isDeviceBusy() {
        if (MainActivity.isDiagnosing()) {
            ToastUtils.showToast(context, R.string.exit_current_diagnose_frist);
            return true;
        }
        return false;
    }

    /** Nobody is logged in: the user is told to log in. */
    public boolean isLoginRequired() {
        return !PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN);
    }

    /**
     * A function of the edition that is locked (the edition settings list "functionLocked" and its
     * number): the user is told it is not available.
     */
    public boolean isFunctionLocked(int function) {
        if (GDApplication.hasFeature("functionLocked" + function)) {
            ToastUtils.showToast(context, R.string.feature_nonsupport);
            return true;
        }
        return false;
    }

    /** Opens the module with the serial the user picked (it becomes the serial in use). */
    public void openWithSerial(String serialNo, String target) {
        if (!StringUtils.isEmpty(serialNo)) {
            PreferenceStore.getInstance(context).putString("serialNo", serialNo);
        }
        DiagnoseController.getInstance().openDiagnoseModule(activity, target, 0);
    }

    /** The order page (OrderInfoFragment) of this serial, in the personal-centre host. */
    public void showSerialOrder(String serialNo) {
        Intent intent = new Intent(context, com.renvenix.x431pro.activity.MineModelActivity.class);
        intent.putExtra("fragmentName", com.renvenix.x431pro.activity.order.OrderInfoFragment.class.getName());
        intent.putExtra("serialNo", serialNo);
        context.startActivity(intent);
    }

    /** The entry of remote diagnosis: the smart-link page. */
    public void showRemoteEntry() {
        activity.navigateInMainPanel(RemoteSmartLinkActivity.class, GestureActivity.createLastActivityIntent(activity));
    }

    public void startDiagnoseWithPlate(String plate) {
        DiagnoseController.getInstance().queryLicensePlate(activity, plate, diagnoseType, null);
    }

    /** The shop's renewal reminder is due once a day. */
    public boolean shouldShowRenewal() {
        long last = PreferenceStore.getInstance(context).getLong("shop_remind_time", 0L);
        return last == 0 || AppUtils.isQueryDue(last);
    }

    /** The theme the web pages take for the web_theme_color setting. */
    public String getThemeName(int themeColor) {
        return themeColor == 1 ? "dark" : "light";
    }

    /** The tabs show the pages the pager has now. */
    public void updateTabs() {
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    /** Shows the page of the home pager: the menu's page, or the first page for -1. */
    public void changePageByMenuId(int menuId) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            int page = menuId < 0 ? 0 : Math.min(menuId, viewPager.getAdapter().getCount() - 1);
            viewPager.setCurrentItem(page);
        }
    }

    /** Adds a page holding a grid of these entries to the home pager (the "more" grid when more). */
    public void addGridPage(List<DiagnosePagerBinder> items, boolean more) {
        GridView grid = new GridView(context);
        final HomeGridAdapter adapter = new HomeGridAdapter(context);
        adapter.setItems(items);
        grid.setAdapter(adapter);
        grid.setNumColumns(more ? 4 : 5);
        // An entry opens like the same entry of the home grid.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHomeItemClick(adapter.getItems().get(position).getNameResId());
            }
        });
        viewCache.put(viewCache.size(), grid);
    }

    /** The first tab of the tabbed home: the diagnosis functions. */
    public List<DiagnosePagerBinder> getFirstTabItems() {
        List<DiagnosePagerBinder> list = new ArrayList<>();
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.personal_infomation_local_diagnose, R.drawable.home_page_diag));
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnostic_history, R.drawable.home_page_diag_record));
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.diagnose_reset_title, R.drawable.home_page_special_function));
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.home_softupdate_text, R.drawable.home_page_upgrade_center));
        return list;
    }

    /** The tools tab of the tabbed home. */
    public List<DiagnosePagerBinder> getToolTabItems() {
        List<DiagnosePagerBinder> list = new ArrayList<>();
        list.add(new DiagnosePagerBinder(com.launch.core.R.string.home_tool_text, R.drawable.home_page_box));
        list.add(new DiagnosePagerBinder(R.string.tire_pressure_diag, R.drawable.home_page_tpms_white));
        list.add(new DiagnosePagerBinder(R.string.batteryTest, R.drawable.tools_batterycheck_normal));
        return list;
    }

    /**
     * The small-ecology pages, pick-up ("1") or work orders ("0"): the workshop's own pages in the
     * ecology edition, else the small-ecology app (openEcology's non-restart branch, which reads type).
     */
    public void openEcologyService(String type, int requestCode) {
        DiagnoseController.getInstance().openEcology(activity, type, 0, requestCode);
    }

    public void openProductConsultation() {
        NormalWebActivity.launch(activity, NetworkUtils.getUrl(context, "product_consultation_url", ""),
                context.getString(R.string.product_consultation));
    }

    public void openCustomerManagement(String title) {
        NormalWebActivity.launchWithHome(activity, NetworkUtils.getUrl(context, "customer_management_url", ""), title, false);
    }

    /** The data manager: reports and recorded data (DataActivity). */
    public void openDataManager() {
        activity.navigateInMainPanel(DataActivity.class, GestureActivity.createLastActivityIntent(activity));
    }

    // ---- the controller's state as its listeners and dialogs reach it

    public static Context getContext(HomeMenuController controller) {
        return controller.context;
    }

    public static BaseActivity getActivityOf(HomeMenuController controller) {
        return controller.activity;
    }

    public static HomeGridAdapter getGridAdapter(HomeMenuController controller) {
        return controller.gridAdapter;
    }

    /** While the home page is edited: the id (as text) of the home item being replaced; else null. */
    public static String getSn(HomeMenuController controller) {
        return controller.title;
    }

    public static ConfirmDialog3 getPendingDialog(HomeMenuController controller) {
        return controller.pendingDialog;
    }

    public static ConfirmDialog3 getAlertDialogOf(HomeMenuController controller) {
        return controller.alertDialog;
    }

    public static void setAlertDialogOf(HomeMenuController controller, ConfirmDialog3 dialog) {
        controller.alertDialog = dialog;
    }

    public static ProgressLoadingDialog getLoadingDialogOf(HomeMenuController controller) {
        return controller.loadingDialog;
    }

    public static String getLogTag(HomeMenuController controller) {
        return controller.logTag;
    }

    public static boolean isOnline(HomeMenuController controller) {
        return NetworkUtils.isNetworkAvailable(controller.context);
    }

    public static void setGridColumns(HomeMenuController controller, int columns) {
        controller.setGridColumns(columns);
    }

    /** Reloads the user and the state of his connection (after a login, a serial change or a network change). */
    public static void getUserConnectedStatus(HomeMenuController controller) {
        controller.loadUserInfo(controller.activity);
    }

    public static void runReadinessCheck(HomeMenuController controller) {
        controller.startReadinessCheck();
    }

    // ---- the trial button of the register reminder: one of the uses left, then the action goes on

    private static final String TRIAL_USES_KEY = "未注册登录剩余使用次数";

    /** Set by the trial button: the next register reminder lets the action through. */
    public boolean trialGranted;

    /** Counts one trial use down and lets the next register reminder pass. */
    private static void useTrial(HomeMenuController controller) {
        HashMap<String, String> data = UsageStore.load();
        int left;
        try {
            left = Integer.parseInt(data.get(TRIAL_USES_KEY));
        } catch (NumberFormatException e) {
            left = 10;
        }
        data.put(TRIAL_USES_KEY, String.valueOf(Math.max(0, left - 1)));
        UsageStore.save(data);
        controller.trialGranted = true;
    }

    public static void startDiagnoseSessionOf(HomeMenuController controller, boolean hasTab, int lastDiagType) {
        useTrial(controller);
        controller.checkAndStartDiagnose(hasTab, lastDiagType);
    }

    public static void openTrialEntryOf(HomeMenuController controller) {
        useTrial(controller);
        controller.startDiagnosisFlow();
    }

    public static void openSpecialFunctionOf(HomeMenuController controller) {
        useTrial(controller);
        controller.startDiagnosis();
    }

    public static void openHdCalibrationOf(HomeMenuController controller) {
        useTrial(controller);
        controller.openDiagnoseEntry();
    }

    public static void openSoftwareUpgradeOf(HomeMenuController controller) {
        useTrial(controller);
        controller.openUpgrade();
    }

    public void openTrialModule() {
        useTrial(this);
        openBatteryTest();
    }

    public static class HomeGridAdapter extends BaseAdapter {
        public Context context;
        public List<DiagnosePagerBinder> items;
        public RelativeLayout.LayoutParams itemParams;
        public int columns = 5;

        public HomeGridAdapter(Context ctx) {
            this.context = ctx;
            // MATCH_PARENT, so the background fills the item in both directions.
            itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            itemParams.setMargins(0, 0, 0, 0);
        }

        @Override
        public DiagnosePagerBinder getItem(int i) {
            return items.get(i);
        }

        public List<DiagnosePagerBinder> getItems() {
            return items;
        }

        public void setItems(List<DiagnosePagerBinder> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int i, View view, ViewGroup viewGroup) {
            DiagnosePagerBinder item = getItem(i);
            // A recycled view is not reused for items that show an animated GIF icon
            RelativeLayout layout = view == null || (item.isMoreItem() && (!StringUtils.isEmpty(item.getImageUrl()) && item.getImageUrl().toLowerCase().endsWith(".gif"))) 
                ? (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.home_page_item_other, null)
                : (RelativeLayout) view;

            // Initialize views
            RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.container);
            RelativeLayout onlyIconArea = (RelativeLayout) layout.findViewById(R.id.only_icon_area);
            RelativeLayout iconArea = (RelativeLayout) layout.findViewById(R.id.icon_area);
            TextView text = (TextView) layout.findViewById(R.id.text);
            TextView tipNum = (TextView) layout.findViewById(R.id.tip_num);
            ImageView icon = (ImageView) layout.findViewById(R.id.icon);
            ImageView newIcon = (ImageView) layout.findViewById(R.id.new_icon);
            ImageView onlyIcon = (ImageView) layout.findViewById(R.id.only_icon);
            TextView tipNum2 = (TextView) layout.findViewById(R.id.tip_num);
            ImageView otherBg = (ImageView) layout.findViewById(R.id.other_bg);

            // Configure text
            text.setLineSpacing(text.getLineSpacingExtra(), 0.8f);
            // Gravity.CENTER centres the text both horizontally and vertically.
            text.setGravity(Gravity.CENTER);
            if (AppUtils.isProductWithTextPadding() || AppUtils.isVariantWithTextPadding()) {
                text.setPadding(0, 10, 0, 10);
            } else {
                text.setPadding(0, 0, 0, 0);
            }
            if (AppUtils.isDarkTheme(context)) {
                text.setTextColor(Color.WHITE);
            }

            // Configure new icon
            newIcon.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);

            // Configure container
            container.setLayoutParams(createItemLayoutParams(context, columns, item.isMoreItem()));

            // Extra container padding for some editions and screens
            if (GDApplication.isPaddedEdition() && (DeviceUtil.isWideScreen() || DeviceUtil.isLargeScreen())) {
                container.setPadding(10, 10, 10, 10);
            }

            if (item.isMoreItem()) {
                text.setPadding(0, DensityUtils.dpToPx(10.0f), 0, 0);
                if (StringUtils.isEmpty(item.getName())) {
                    text.setText(item.getTextResId());
                } else {
                    text.setText(item.getName());
                }

                // Set icon
                if (item.getMoreIconResId() != 0) {
                    icon.setImageResource(item.getMoreIconResId());
                } else if (!StringUtils.isEmpty(item.getImageUrl())) {
                    CommonUtils.clearImage(icon);
                    if (item.getImageUrl().toLowerCase().endsWith(".gif")) {
                        Glide.with(context)
                            .asGif()
                            .load(item.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(icon);
                    } else {
                        Glide.with(context)
                            .load(item.getImageUrl())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                            .into(icon);
                    }
                } else if (item.getIconResId() != 0) {
                    icon.setImageResource(item.getIconResId());
                }

                otherBg.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.backgroud_homepage_item));
            } else {
                // Regular item layout
                otherBg.setBackgroundResource(AppUtils.resolveAttrResourceId(context, R.attr.backgroud_homepage_item));
                otherBg.setLayoutParams(itemParams);

                // Handle tip numbers
                if (tipNum != null) {
                    if (item.isShowTip()) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(20, 20);
                        // The 20x20 pixel badge sits in the top right corner, 10 pixels in from
                        // each edge.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        layoutParams.setMargins(0, 10, 10, 0);
                        tipNum.setBackgroundResource(R.drawable.rec);
                        tipNum.setLayoutParams(layoutParams);
                        tipNum.setVisibility(View.VISIBLE);
                    } else {
                        tipNum.setVisibility(View.GONE);
                    }
                }

                if (item.getTipResId() != 0) {
                    tipNum2.setVisibility(View.VISIBLE);
                    tipNum2.setBackgroundResource(item.getTipResId());
                } else {
                    tipNum2.setVisibility(View.GONE);
                }

                // Show only icon or icon with text
                if (item.getTextResId() == 0) {
                    onlyIcon.setImageResource(item.getIconResId());
                    onlyIconArea.setVisibility(View.VISIBLE);
                    iconArea.setVisibility(View.GONE);
                } else {
                    onlyIconArea.setVisibility(View.GONE);
                    iconArea.setVisibility(View.VISIBLE);
                }

                // Icon tint depends on the icon, the edition and the theme
                if (item.getIconResId() == R.drawable.home_page_personal_euro || item.getIconResId() == R.drawable.tools_file_manager_euro) {
                    icon.clearColorFilter();
                } else if (!GDApplication.isDarkIconEdition() && !GDApplication.isDarkIconVariant() && !AppUtils.isLightTheme(context) && !AppUtils.isLightStyle(context)) {
                    if (AppUtils.isDarkTheme(context)) {
                        icon.setColorFilter(android.graphics.Color.parseColor("#FFFFFF"));
                    }
                } else if (item.getIconResId() == R.drawable.home_page_report_euro) {
                    icon.clearColorFilter();
                } else {
                    icon.setColorFilter(android.graphics.Color.parseColor("#3a3b3d"));
                }

                // Larger text for some editions
                if (GDApplication.isLargeTextEdition()) {
                    text.setTextSize(18.0f);
                }

                // Handle remote/online icons
                if (GDApplication.isRemoteIconEdition() && item.getIconSource() == 1) {
                    ImageLoader.getInstance().displayImage(item.getImageUrl(), icon);
                    if (item.getTextResId() != 0) {
                        text.setText(item.getName());
                    }
                } else {
                    icon.setImageResource(item.getIconResId());
                    if (item.getTextResId() != 0) {
                        if (GDApplication.isUpperCaseEdition()) {
                            text.setText(context.getString(item.getTextResId()).toUpperCase());
                            text.setTypeface(Typeface.DEFAULT);
                        } else {
                            text.setText(context.getString(item.getTextResId()));
                        }
                    }
                }

                // Smaller text for long labels in some editions
                if (GDApplication.isCompactTextEdition() && text.getText().toString().length() > 25) {
                    text.setTextSize(17.0f);
                }
            }

            return layout;
        }

        public void setItemsSilently(List<DiagnosePagerBinder> list) {
            items = list;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }
    }

}
