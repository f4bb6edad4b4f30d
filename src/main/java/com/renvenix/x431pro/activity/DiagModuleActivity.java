/*
 * Hosts the diagnosis home screen, where a row of text tabs in the title area drives a ViewPager
 * of car-icon, reset, moto, heavy-duty and history fragments. Each page change restyles the tabs
 * and sets the DiagnoseController tag. The page list, tab visibility and page indices all depend
 * on two flags settled in onCreate: matcoOnlyHeavy, and selectMode taken from the launching
 * intent's action. When a subscribe token is stored, onCreate also starts a background chain that
 * saves licenses into PreferenceStore: access-code request 2097, then a token request answered by
 * message 123, then either per-serial license fetches or request 2099. The back key either leaves
 * a select mode or asks before exiting the whole app.
 */
package com.renvenix.x431pro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ADAS.ADASActivity;
import com.renvenix.x431pro.activity.data.ReportActivity;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMatco;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMoto;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForReset;
import com.renvenix.x431pro.activity.diagnose.CarIconHeavyFragmentForMatco;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.help.HelpActivityForMatco;
import com.renvenix.x431pro.activity.history.HistoryFragment;
import com.renvenix.x431pro.activity.login.LoginActivity;
import com.renvenix.x431pro.activity.setting.SettingActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.MyViewPager;

import app.home.HomeMenuController;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import core.common.app.activity.token.AccessTokenRequest;
import upgrade.flow.UpgradeRepository;
import core.common.app.data.SoftInfoResponse;
import app.core.common.util.Logger;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import velrevo.service.LicenseClient;
import core.common.app.remote.license.model.AccessCodeResponse;
import app.core.pro.module.soft.response.LicenseResponse;
import app.listener.UserManager;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import lib.core.app.utils.KeepScreenOnHelper;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.date.DateFormatter;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.core.pro.adapter.TabPagerAdapter;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.device.DeviceManager;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.module.ModuleManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DiagModuleActivity extends BaseActivity implements View.OnClickListener,
		ActivityResultRegistrar, ViewPager.OnPageChangeListener {
	
	/**
	 * Pages in ViewPager order. initFragments fills this list once and the same list is handed to
	 * the TabPagerAdapter, so the page indices used in onClick, updateTitle and updateTabColors
	 * are positions in this list.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Set through setActivityResultHandler. While it is non-null it takes every onActivityResult
	 * call in place of the base class, and nothing here clears it.
	 */
	public ActivityResultHandler resultHandler = null;
	public LinearLayout titleView;
	
	/**
	 * Tab buttons looked up on the inflated title layout; onClick switches on their ids, and
	 * updateTabColors restyles them on every page change.
	 */
	public TextView newSessionButton;
	public TextView previousSessionsButton;
	public TextView heavyDutyButton;
	public TextView maintenanceResetButton;
	public TextView maintenanceMotoButton;
	public TextView adasButton;
	
	/**
	 * True until the first onPageSelected callback, which then raises the pager's offscreen page
	 * limit to 4, once.
	 */
	public boolean firstPageSelected = true;
	public TabPagerAdapter pagerAdapter;
	public MyViewPager pager;
	
	public HomeMenuController sessionHelper;
	/**
	 * When true, the pager holds only the heavy-duty page and history, so page 0 means heavy duty
	 * and page 1 means history. It is read from the "matco_only_henvy" preference on a fresh
	 * start, or set in onCreate when exactly one serial number is stored and either that serial or
	 * the device is heavy duty.
	 */
	public boolean matcoOnlyHeavy;
	public AreaCodes configManager;
	/**
	 * Created only when a subscribe token is stored. doInBackground needs it for requests 2097 and
	 * 2099, which are started only on that path.
	 */
	public UpgradeRepository diagManager;
	public Handler messageHandler;
	/**
	 * subscribeToken and serialNo are read in onCreate from the "subscribeToken"+serial and
	 * "tokenseriralno" preferences, and they feed requests 2097 and 2099.
	 */
	public String subscribeToken;
	public String serialNo;
	/**
	 * pageHelper and sessionHelper end up as the same HomeMenuController. onResume and event 39318
	 * use the first name, event 2456 the second.
	 */
	public HomeMenuController pageHelper;
	/**
	 * Refreshed by getStatsData with the page count and the expiry flag of the first car-icon
	 * fragment.
	 */
	public SoftInfoResponse statsHolder;
	public Fragment matcoFragment;
	/**
	 * 动作选择模块
	 * 0不是选择模式，1:选择检测软件模式，2:选择诊断远程软件
	 */
	public int selectMode = 0;//默认不是选择模式
	/**
	 * Built in onCreate only for a select mode, and dropped by releaseResources when the activity
	 * is destroyed.
	 */
	public ConfirmDialog3 softDialog;
	
	public List<Fragment> getFragments() {
		return fragments;
	}
	
	/**
	 * Builds the page list. With matcoOnlyHeavy false and selectMode 0 the pages are car icons
	 * (0), reset (1), moto (2), heavy duty (3) and history (4); with matcoOnlyHeavy true they are
	 * heavy duty (0) and history (1). A select mode drops the history page, leaving 4 pages or 1
	 * page.
	 */
	public void initFragments() {
		// Every car-icon page gets the same arguments, the name from
		// GDApplication.getDiagFragmentName() and the select mode, while the history page gets
		// none.
		Bundle bundle = new Bundle();
		bundle.putString("TRADITION_DIAG", GDApplication.getDiagFragmentName());
		bundle.putInt("SELECT_MODEL", selectMode);
		if (!matcoOnlyHeavy) {
			// Kept in a field so getStatsData can ask it whether it is expired; it stays null in
			// heavy-only mode.
			matcoFragment = Fragment.instantiate(context, CarIconFragmentForMatco.class.getName(), bundle);
			fragments.add(matcoFragment);
			
			Fragment carIconFragmentForReset = Fragment.instantiate(context, CarIconFragmentForReset.class.getName(), bundle);
			fragments.add(carIconFragmentForReset);
		}
		
		if (!matcoOnlyHeavy) {
			Fragment carIconFragmentForMoto = Fragment.instantiate(context, CarIconFragmentForMoto.class.getName(), bundle);
			fragments.add(carIconFragmentForMoto);
		}
		
		Fragment carIconFragmentForHeavy = Fragment.instantiate(context, CarIconHeavyFragmentForMatco.class.getName(), bundle);
		fragments.add(carIconFragmentForHeavy);
		// 只有在非选择模式才能看到
		if (selectMode == 0) {
			Fragment historyFragment = Fragment.instantiate(context, HistoryFragment.class.getName(), null);
			fragments.add(historyFragment);
		} else {
			previousSessionsButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDialogButtonClick(int which, View boundView) {
		super.onDialogButtonClick(which, boundView);
		if (which == 0) {
			// The default "0" means a missing value counts as not logged in.
			String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
			//未登录状态下点击确认登录 才跳转到登录界面
			if (loginState == null || !loginState.equals("1")) {
				Intent intent = new Intent(context, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the top,
				// finishing the activities above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Attaches this activity as page listener before setting the adapter. It then styles and tags
	 * page 0 directly rather than relying on a page-selected callback for the starting page.
	 */
	public void setupViewPager() {
		pager.addOnPageChangeListener(this);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		
		updateTabColors(0);
		
		updateTitle(0);
	}
	
	/**
	 * Maps a page index to the tag stored in DiagnoseController; indices outside 0 to 4 return
	 * without changing it. Index 1 is the reset page normally but history in heavy-only mode,
	 * matching the page list built by initFragments.
	 */
	public final void updateTitle(int index) {
		String tag = null;
		switch (index) {
		case 0:
			tag = DiagnoseController.appName;
			break;
		case 1:
			if (!matcoOnlyHeavy) {
				tag = DiagnoseController.carIconResetFragmentName;
			} else {
				tag = DiagnoseController.historyFragmentName;
			}
			break;
		case 2:
		case 3:
			tag = DiagnoseController.appName;
			break;
		case 4:
			tag = DiagnoseController.historyFragmentName;
			break;
		default:
			return;
		}
		DiagnoseController.getInstance().setCurrentTag(tag);
	}
	
	/**
	 * Gives the tab for the given page a pressed background and the theme's shade font color, and
	 * gives the other tabs unpressed backgrounds and black text. The heavy-duty tab's shape
	 * depends on both flags. For example, page 0 in heavy-only mode with selectMode 0 gives it the
	 * left-pressed look, and in a select mode it takes the right-hand shapes. Indices above 4
	 * leave every tab as it was, and the ADAS tab is never restyled.
	 */
	public final void updateTabColors(int index) {
		switch (index) {
		// Page 0 is the car-icon page, or heavy duty in heavy-only mode, so in heavy-only mode the
		// heavy-duty tab takes the pressed style here.
		case 0:
			newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left_pressed));
			newSessionButton.setTextColor(getResources()
					.getColor(AppUtils.resolveAttrResourceId(context,
							R.attr.matco_theme_shade_font_color)));
			
			if (selectMode == 0) {
				if (!matcoOnlyHeavy) {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_mid));
					heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
				} else {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_left_pressed));
					heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
				}
			} else {
				if (!matcoOnlyHeavy) {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_right));
					heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
				} else {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_mid_pressed));
					heavyDutyButton.setTextColor(getResources()
							.getColor(AppUtils.resolveAttrResourceId(context,
									R.attr.matco_theme_shade_font_color)));
				}
			}
			
			maintenanceResetButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceResetButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceMotoButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceMotoButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			
			break;
		// Page 1 is reset normally and history in heavy-only mode. The reset tab is styled pressed
		// in both cases, since it is hidden in heavy-only mode, and previous sessions is pressed
		// only in heavy-only mode.
		case 1:
			newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left));
			newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			
			maintenanceResetButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid_pressed));
			maintenanceResetButton.setTextColor(getResources()
					.getColor(AppUtils.resolveAttrResourceId(context,
							R.attr.matco_theme_shade_font_color)));
			
			if (selectMode == 0) {
				if (matcoOnlyHeavy) {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_left));
				} else {
					heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
							R.attr.diag_module_top_button_mid));
				}
			} else {
				heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
						R.attr.diag_module_top_button_right));
			}
			
			// Heavy duty is not the current page in this case, so its text stays black in every
			// mode.
			heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			
			if (matcoOnlyHeavy) {
				previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
						R.attr.diag_module_top_button_mid_pressed));
				previousSessionsButton.setTextColor(getResources()
						.getColor(AppUtils.resolveAttrResourceId(context,
								R.attr.matco_theme_shade_font_color)));
			} else {
				previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
						R.attr.diag_module_top_button_mid));
				previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			}
			maintenanceMotoButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceMotoButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			break;
		// Page 2 exists only when matcoOnlyHeavy is false, and it is the moto page.
		case 2:
			newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left));
			newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceResetButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceResetButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			
			maintenanceMotoButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid_pressed));
			maintenanceMotoButton.setTextColor(getResources()
					.getColor(AppUtils.resolveAttrResourceId(context,
							R.attr.matco_theme_shade_font_color)));
			previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			break;
		// Page 3 is heavy duty and exists only when matcoOnlyHeavy is false; select modes get the
		// right-pressed shape.
		case 3:
			newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left));
			newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceResetButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceResetButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceMotoButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceMotoButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			if (selectMode == 0) {
				heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
						R.attr.diag_module_top_button_mid_pressed));
			} else {
				heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
						R.attr.diag_module_top_button_right_pressed));
			}
			heavyDutyButton.setTextColor(getResources()
					.getColor(AppUtils.resolveAttrResourceId(context,
							R.attr.matco_theme_shade_font_color)));
			previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			break;
		// Page 4 is history, which exists only with matcoOnlyHeavy false and selectMode 0.
		case 4:
			newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_left));
			newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceResetButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceResetButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			heavyDutyButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			heavyDutyButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			maintenanceMotoButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid));
			maintenanceMotoButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
			previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
					R.attr.diag_module_top_button_mid_pressed));
			previousSessionsButton.setTextColor(getResources()
					.getColor(AppUtils.resolveAttrResourceId(context,
							R.attr.matco_theme_shade_font_color)));
			break;
		}
	}
	
	@Override
	public Object getStatsData() {
		statsHolder.setFragmentCount(fragments.size());
		if (matcoFragment != null) {
			statsHolder.setExpired(((CarIconFragmentForMatco)matcoFragment).isExpired());
		}
		return statsHolder;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diag_module);
		// Only a fresh start reads the stored heavy-only flag. On a restore the field keeps its
		// default false unless the no-token branch below sets it.
		if (savedInstanceState == null) {
			matcoOnlyHeavy = PreferenceStore.getInstance(this).getBoolean(
					"matco_only_henvy", false);
		}
		
		pageHelper = new HomeMenuController(this);
		configManager = AreaCodes.getInstance(this);
		statsHolder = new SoftInfoResponse();
		
		// Receives the result of the token request started in onSuccess(2097), which is handed
		// this handler. Message 123 dismisses the progress dialog and then fetches licenses.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    super.handleMessage(msg);
			    if (msg.what == 123) {
			    	// 取消进度条
			    	ProgressLoadingDialog.dismissDialog(context);
			    	// A comma-separated list of serial numbers, each looked up with its own
			    	// "subscribeToken"+serial value. For example, "A,B" starts two token-info
			    	// requests, and each license that comes back is stored as "MATCO_LICENSE"+that
			    	// serial.
			    	String serialNoAll = PreferenceStore.getInstance(context).getString("tokenseriralno_all");
			    	// An empty list falls back to request 2099, for the single serial and token
			    	// pair read in onCreate.
			    	if (!StringUtils.isEmpty(serialNoAll)) {
			    		final LicenseClient licenseClient = new LicenseClient(context);
						final String [] serialNumberAll = serialNoAll.split(",");
						for (int i = 0; i < serialNumberAll.length; i++) {
							// A loop-local copy, so each observer stores its license under the
							// serial it asked about and not under the activity's serialNo field.
							final String serialNo = serialNumberAll[i];
							try {
								final String subscribeToken = PreferenceStore.getInstance(context).
										getString("subscribeToken" + serialNo);
								// Subscribed on the RxJava io scheduler. onError does nothing, so
								// a failed request leaves that serial's stored license unchanged.
								licenseClient.observeTokenInfo(serialNo, subscribeToken)
					    		.subscribeOn(Schedulers.io()).subscribe(new
								Observer<LicenseResponse>() {
								@Override
								public void onNext(LicenseResponse data) { 
									// A null license is skipped so that an earlier stored value is
									// not overwritten.
									if (null != data.getLicense()) {
										PreferenceStore.getInstance(DiagModuleActivity.this).
											putString("MATCO_LICENSE" + serialNo, data.getLicense());
									}
								}
								@Override
							    public void onComplete() { 
								}
								@Override
								public void onError(Throwable throwable) {
								}
								@Override
								public void onSubscribe(Disposable disposable) {
								}
								});
							} catch (ServiceException e) {
								e.printStackTrace();
							}
						}
					} else {
						// 没有数据打开界面再请求一次license
						DiagModuleActivity.this.startRequest(2099);
					}
			    }
			  }
		};
		
		// This is the token path. It is taken only when a subscribe token is stored for the serial
		// in "tokenseriralno", it turns token mode on, and it is the only place that sets
		// diagManager, serialNo and subscribeToken.
		if (!StringUtils.isEmpty(PreferenceStore.getInstance(context).getString("subscribeToken" + PreferenceStore.getInstance(context).getString("tokenseriralno")))) {
			GDApplication.setTokenEnabled(true);
			diagManager = new UpgradeRepository(context, configManager);
			serialNo = PreferenceStore.getInstance(context).getString("tokenseriralno");
			subscribeToken = PreferenceStore.getInstance(context).getString("subscribeToken" + serialNo);
			//保存一下序列号
			if (AppUtils.isHeavyDutySerial(serialNo, context)) {
				PreferenceStore.getInstance(context).putString("heavydutySerialNo", serialNo);
			} else {
				PreferenceStore.getInstance(context).putString("carSerialNo", serialNo);
			}
			String pdtTypeId = PreferenceStore.getInstance(context).getString("pdtTypeId"+serialNo);
			// Missing values only produce a toast; they do not stop the steps below.
			if (StringUtils.isEmpty(subscribeToken) || StringUtils.isEmpty(serialNo) || StringUtils.isEmpty(pdtTypeId)) {
				Toast.makeText(this, "Bundle parameter has null.", Toast.LENGTH_SHORT).show();
			}
			// The access-code request starts only on Wi-Fi with a network available. Otherwise no
			// license refresh and no progress dialog happen on this start.
			if (NetworkUtils.isNetworkAvailable(context) && NetworkUtils.isWifiConnected(context)) {
				ProgressLoadingDialog.showLoadingDialog(context, context.getString(R.string.logining));
				// 获取访问码
				startRequest(2097);
			}
		} else {
			// Without a token, a single stored serial number that is heavy duty, or a heavy-duty
			// device, switches the screen to heavy-only mode and saves that choice. Zero or
			// several stored serials leave the flag as it was.
			SerialNumberDao serialNumberDao = DaoManager.getInstance(context).getDaoSession().getSerialNumberDao();
			if (null != serialNumberDao) {
				List<SerialNumberEntity> serialNumberList = serialNumberDao.loadAll();
				if (serialNumberList.size() == 1) {
					if (AppUtils.isHeavyDutySerial(serialNumberList.get(0).getSerialNo(), this) ||
								AppUtils.isHeavyDutyDevice(this)) {
						matcoOnlyHeavy = true;
						PreferenceStore.getInstance(this).putBoolean(
								"matco_only_henvy", true);
					}
				}
			}
		}
		if (getIntent() != null) {
			// The launching action picks the select mode; any other or empty action keeps 0, the
			// normal mode.
			String action = getIntent().getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("ACTION_SELECT_SOFT")) {
					selectMode = 1;
				} else if (action.equals("ACTION_SELECT_WEB_REMOTE_SOFT")) {
					selectMode = 2;
				}
			}
		}
		// A select mode gets the selection dialog. Only normal mode registers for event ids 2456
		// and 39318, the two ids onEvent handles.
		if (selectMode != 0) {
			if (softDialog == null) {
				softDialog = new ConfirmDialog3(context);
				softDialog.setTitleAndMessage(com.launch.core.R.string.dialog_remotediag_handler_title,R.string.please_select_remotediag_soft);
			}
		} else {
			EventBus.getInstance(ActivityEvent.class).register(this,
					new int[]{2456, 39318});
		}
		
		// The tabs live in this inflated title layout rather than the activity layout, so they are
		// looked up on titleView.
		titleView = (LinearLayout) inflater.inflate(
				R.layout.diag_module_title_swtich, null);
		resetTitleMiddleMenu(titleView);
		
		setTitleBarVisible(false);
		
		pager = (MyViewPager) findViewById(R.id.pager);
		// Reads the preference rather than the field, so it reflects both a stored value and one
		// just saved by the no-token branch. onPageSelected later raises the limit to 4.
		if (PreferenceStore.getInstance(context).getBoolean(
								"matco_only_henvy", false)) {
			pager.setOffscreenPageLimit(0);
		} else {
			pager.setOffscreenPageLimit(5);
		}
		
		newSessionButton = (TextView) titleView
				.findViewById(R.id.new_session);
		heavyDutyButton = (TextView) titleView
				.findViewById(R.id.heavy_duty);
		heavyDutyButton.setVisibility(View.VISIBLE);
		
		maintenanceMotoButton = (TextView) titleView
				.findViewById(R.id.maintenance_moto);
		maintenanceMotoButton.setOnClickListener(this);
		
		// The moto tab is made visible only when pages other than heavy duty and history exist.
		if (!matcoOnlyHeavy) {
			maintenanceMotoButton.setVisibility(View.VISIBLE);
		}
		
		maintenanceResetButton = (TextView) titleView
				.findViewById(R.id.maintenance_reset);
		previousSessionsButton = (TextView) titleView
				.findViewById(R.id.pervious_sessions);
		previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(context,
				R.attr.diag_module_top_button_mid));
		// In heavy-only mode the car-icon and reset tabs are hidden because their pages are not
		// created.
		if (matcoOnlyHeavy) {
			newSessionButton.setVisibility(View.GONE);
			maintenanceResetButton.setVisibility(View.GONE);
		}
		
		newSessionButton.setOnClickListener(this);
		heavyDutyButton.setOnClickListener(this);
		maintenanceResetButton.setOnClickListener(this);
		previousSessionsButton.setOnClickListener(this);
		
		adasButton = (TextView) titleView
				.findViewById(R.id.adas);
		adasButton.setOnClickListener(this);
		
		// The ADAS tab is shown only in normal mode. Its click starts ADASActivity's check instead
		// of changing pages.
		if (selectMode == 0) {
			adasButton.setVisibility(View.VISIBLE);
		}
		
		// Needs previousSessionsButton found above, because select modes hide it inside
		// initFragments.
		initFragments();
		
		pagerAdapter = new TabPagerAdapter(getFragmentManager(),
				fragments);
		
		setupViewPager();
		DiagnoseController.getInstance().setCurrentTag(DiagnoseController.appName);
		sessionHelper = pageHelper;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a select mode holds a dialog to release; normal mode does nothing extra here.
		if (selectMode != 0) {//不是非选择模式
			releaseResources();
		}
	}

	@Override
	public void onFailure(int type, int errorCode, Object e) {
		// 取消进度条
		ProgressLoadingDialog.dismissDialog(context);
		switch (type) {
			case 2097:
				Toast.makeText(context, R.string.get_internal_accesscode_fail, Toast.LENGTH_SHORT).show();
				break;
			case 2099:
				Toast.makeText(context, R.string.get_obtainlicense_fail, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	@Override
	public Object doInBackground(int id) throws ServiceException {
		// 2097：获取访问码；2099：获取license
		switch (id) {
		case 2097:
			return diagManager.getPublicApi().requestPassword(serialNo);
		case 2099:
			return diagManager.getPublicApi().requestLicense(serialNo, subscribeToken);
		}
		return super.doInBackground(id);
	}

	@Override
	public void onSuccess(int type, Object data) {
		switch (type) {
		case 2097:
			AccessCodeResponse mAccessCodeResponse = (AccessCodeResponse)data;
			// A null response ends the chain with no message to the user.
			if (mAccessCodeResponse == null) {
				return;
			}
			String mCc = String.valueOf(mAccessCodeResponse.getCc());
			String psw = mAccessCodeResponse.getPassword();
			// Both the cc value and the password are required; if either is empty, the token
			// request is not made.
			if (StringUtils.isEmpty(mCc) || StringUtils.isEmpty(psw)) {
				Toast.makeText(context, R.string.get_internal_accesscode_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The token request is handed messageHandler, whose message 123 continues the chain.
			AccessTokenRequest tokenResult = new AccessTokenRequest(context);
			tokenResult.setHandler(messageHandler);
			tokenResult.requestToken(mCc, psw);
			break;
		case 2099:
			//重新请求license后，保存
			LicenseResponse licenseResponse = (LicenseResponse) data;
			// Stored under "MATCO_LICENSE"+serialNo, the same key pattern the per-serial fetch in
			// messageHandler uses.
			String license = licenseResponse.getLicense();
			if (null != license) {
				PreferenceStore.getInstance(context).putString("MATCO_LICENSE" + serialNo, license);
			} else {
				Toast.makeText(context, R.string.get_obtainlicense_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void setActivityResultHandler(ActivityResultHandler handler) {
		// There is a single slot, so the last handler set wins.
		this.resultHandler = handler;
	}

	@Override
	public int getCurrentPage() {
		// Returns 0 before the pager exists, the same value as the first page.
		if (pager != null) {
			return pager.getCurrentItem();
		}
		return 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// While a handler is registered, the base class never sees the result.
		if (resultHandler != null) {
			resultHandler.onActivityResult(requestCode, resultCode, intent);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onDuration(long time) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_session:
			pager.setCurrentItem(0);
			break;
		case R.id.pervious_sessions:
			if (!matcoOnlyHeavy) {
				pager.setCurrentItem(4);
			} else {
				pager.setCurrentItem(1);
			}
			break;
		case R.id.heavy_duty:
			if (!matcoOnlyHeavy) {
				pager.setCurrentItem(3);
			} else {	
				pager.setCurrentItem(0);	
			}
			break;
		case R.id.maintenance_reset:
			pager.setCurrentItem(1);
			break;
		case R.id.maintenance_moto:
			pager.setCurrentItem(2);
			break;	
		case R.id.adas:
			ADASActivity.checkAndStartAdas(this);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Every page change, by swipe or by tab click, lands here and then restyles the tabs and
		// updates the DiagnoseController tag.
		if (firstPageSelected) {
			pager.setOffscreenPageLimit(4);
			firstPageSelected = false;
		}
		updateTabColors(position);
		updateTitle(position);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key on key-down. A fragment on the back stack is popped first. With
		// none left, a select mode is left by finishing, and normal mode asks before closing the
		// whole app.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
				return true;
			}
			if (selectMode != 0) {
				if (selectMode == 1) {
					//退出应用模块
					ModuleManager.getInstance().cancelSelect();
				} else {
					//退出远程诊断
					DiagnoseSession.getInstance().exitDiagnose();
				}
				// Finishing leads to onDestroy, which releases the selection dialog in select
				// modes.
				finish();
			} else {
				// Confirming logs the user out and copies the current log file into the log
				// directory under a time-stamped name. It also clears the usage-reminder flag and
				// broadcasts a logout action. Any exception in those steps is printed, and the
				// connection reset and process exit still run.
				new ConfirmDialog() {
		
					@Override
					public void onCancel() {
					}
		
					@Override
					public void onConfirm() {
						try {
							UserManager.getInstance().logout(DiagModuleActivity.this.context, "");
							GoloLightManager.release();
							Logger.getInstance(DiagModuleActivity.this.context).log("App", "-------Exit App-------", true);
							// The empty-string prefix turns a null result from readFile into the
							// text "null" instead of passing null to writeFile.
							String log = "" + FileUtils.readFile(Logger.getInstance(DiagModuleActivity.this.context).getLogFile().getPath());
							FileUtils.writeFile(log, FileUtils.getLogDir() + "Golo_" + DateFormatter.format("YYYYMMDD_hh") + ".txt");
							PreferenceStore.getInstance(DiagModuleActivity.this.context).putBoolean("isRemindedAppUsageNum", false);
							//通知golo登出
							Intent intent = new Intent("com.renvenix.golo.action.seller.pro.logout");
							DiagModuleActivity.this.sendBroadcast(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						DeviceManager.getInstance().resetConnection();
						// Ends the process outright, so no further lifecycle callbacks run for
						// this or any other activity.
						System.exit(0);
					}
				}.show(context,
						R.string.common_exit_dialog_title,
						R.string.common_exit_dialog_content, true);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, which turns keep-screen-on back on only in normal mode.
		KeepScreenOnHelper.setKeepScreenOn(context, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Normal mode runs inside a MainActivity parent. It selects the parent's first tab, keeps
		// the screen on and reruns the helper's resume logic.
		if (selectMode == 0) {
			((MainActivity) getParent()).selectTab(0);
			KeepScreenOnHelper.setKeepScreenOn(context, true);
			pageHelper.onResumeLogic();
			//显示登录提示
			if (GDApplication.isLoggedIn()) {
				String loginState = PreferenceStore.getInstance(context).getString("login_state", "0");
				//已登录状态下的登录提示
				if (loginState != null && loginState.equals("1")) {
					showTip(0);
				} else {
					showTip(R.string.login_right);
				}
			}
		} else {
			// Select modes only redraw the tabs for the current page.
			refreshTab();
		}
		//退出后台保活
		DeviceManager.getInstance().setBackgroundMode(false);
	}
	
	@Override
	public void onEvent(Object sender, int messageId,
			Object... messageData) {
		// Runs the base handling first, then the two ids registered in onCreate.
		super.onEvent(sender, messageId, messageData);
		switch (messageId) {
		case 39318:
			// Id 39318 reruns the resume logic only while this activity is the one currently shown
			// by the parent's local activity manager.
			if (getParent() != null) {
				Activity activity = ((MainActivity) getParent())
						.getLocalActivityManager().getCurrentActivity();
				if (activity != null && activity instanceof DiagModuleActivity) {
					pageHelper.onResumeLogic();
				}
			}
			break;
		case 2456:
			// Id 2456 carries a target name as its first data item. That item must be a non-null
			// String, because a string switch on null throws NullPointerException, and names not
			// listed are ignored.
			switch ((String)messageData[0]) {
			case "FriendListFragment":
				sessionHelper.openOnlineService();
				break;
			case "FeedbackActivity":
				sessionHelper.openFeedback();
				break;
			case "ApplicationModuleActivity":
				((MainActivity) getParent()).startActivityInPanel(ApplicationModuleActivity.class, null);
				break;
			case "ReportActivity":
				((MainActivity) getParent()).startActivityInPanel(ReportActivity.class, null);
				break;
			case "CarIconFragmentForReset":
				// The diagnose screen opens inside the parent's panel, except in trial or demo
				// builds or while the auto-diagnose fragment is current; in those cases it is
				// started as a separate activity.
				if (!AppUtils.isTrialBuild(context) && !AppUtils.isDemoVersion(context) 
					&& !DiagnoseController.getInstance().isCurrentFragment(
					DiagnoseController.autoDiagnoseFragmentName)) {
					((MainActivity) getParent()).startActivityInPanel(DiagnoseActivity.class, null);
				} else {
					AppUtils.startActivity(this, DiagnoseActivity.class, null);
				}
				break;
				
			// Both upgrade names open the same UpgradeActivity.
			case "UpgradeFragment":
			case "UpgradeFragmentForPro":
				((MainActivity) getParent()).startActivityInPanel(UpgradeActivity.class, null);
				break;
			case "HelpActivityForMatco":
				((MainActivity) getParent()).startActivityInPanel(HelpActivityForMatco.class, null);
				break;
			case "MineFragment":
				((MainActivity) getParent()).startActivityInPanel(SettingActivity.class, null);
				break;
			}
			break;
		}
	}

	/** Shows the tab of the page on screen again (the select modes come back to it). */
	public void refreshTab() {
		// Does nothing before onCreate has created the pager.
		if (pager != null) {
			updateTabColors(pager.getCurrentItem());
			updateTitle(pager.getCurrentItem());
		}
	}

	/** Lets go of what a select mode holds: its selection dialog. */
	public void releaseResources() {
		// Dismisses the dialog only if it is on screen; the reference is cleared either way.
		if (softDialog != null && softDialog.isShowing()) {
			softDialog.dismiss();
		}
		softDialog = null;
	}
}
