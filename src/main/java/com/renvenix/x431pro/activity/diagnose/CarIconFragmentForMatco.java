/*
 * Shows a grid of installed vehicle software, optionally topped by a header of shortcut tiles, and
 * sends a chosen vehicle into local diagnosis, remote module selection or web remote selection.
 * onCreateFragmentView builds the grid and header, onActivityCreated reads serials and the column
 * preference, registers the receiver and event bus and starts an icon load, and onResume attaches
 * dataListener, which keeps installed items, sorts them and fills the adapter from group 2. Taps
 * pass a license check, then selectVehicle, startDiagnose and openSoftware; long presses open a
 * sort dialog handled by sortListener. The stored serialNo preference is rewritten to the car or
 * heavy-duty serial before each diagnosis path.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.DiagModuleActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.VehicleVoltageActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.maxflight.HistoryDataActivity;
import com.renvenix.x431pro.widget.ConcaveTriangleView;
import com.renvenix.x431pro.widget.HeaderGridView;

import app.cache.CacheManager;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.base.config.PublicUrls;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.event.type.ActivityEvent;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.config.AppConfig;
import base.app.pro.config.DataCache;
import app.config.PermissionUtils;
import lib.common.app.backup.SerialConstants;
import velrevo.service.LicenseClient;
import app.core.client.service.license.response.StatusResponse;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.pro.activity.diagnose.callback.SearchCallback;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.client.ui.diagnose.support.CarSelectEvent;
import app.core.client.ui.diagnose.support.ItemClickCallback;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import base.app.pro.ui.host.handler.KeyEventHandler;
import app.util.AppUtils;
import app.core.client.util.CarLibInfo;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.main.util.thread.ThreadPoolManager;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.core.module.ModuleManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 车型选择页.
 */
public class CarIconFragmentForMatco extends BaseFragment implements ActivityCallback, KeyEventHandler, ActivityResultHandler, View.OnClickListener, EventListener {

	/**
	 * Serials read from preferences in onActivityCreated: carSerialNo and heavyDutySerialNo are
	 * the two device serials, serialNo the one stored as current. selectVehicle refreshes
	 * whichever of the first two it uses, and openSoftware looks up libraries under them in web
	 * remote mode.
	 */
	public String carSerialNo;
	public String heavyDutySerialNo;
	public String serialNo;

	/**
	 * Whether the license is out of date. checkExpiry and offline connectivity broadcasts set it;
	 * the VIN scan tile and isExpired read it. It starts false.
	 */
	public boolean expired;

	/**
	 * 车型选择，远程诊断.
	 */
	public boolean remoteSelect = false;
	/**
	 * web端远程诊断
	 */
	public boolean webRemoteSelect = false;

	/**
	 * Vehicle items keyed by group type, filled by dataListener. Only key 2 feeds the grid, and
	 * the sort code expects that key to be present.
	 */
	public SparseArray<List<CarIconInfo>> groupedItems = null;

	public HeaderGridView gridView;
	public BaseCarAdapter adapter;
	/**
	 * Header tile views; all of these stay null unless onCreateFragmentView built the header.
	 */
	public RelativeLayout topArea;
	public RelativeLayout readinessArea;
	public RelativeLayout demoArea;
	public RelativeLayout vinscanArea;
	public TextView demoDownloadText;
	public TextView demoText;
	public ConcaveTriangleView rightButton;
	public ConcaveTriangleView leftButton;
	public ConcaveTriangleView leftInButton;
	public ConcaveTriangleView rightInButton;
	public ConcaveTriangleView leftBottomButton;
	public ConcaveTriangleView leftInBottomButton;
	public ConcaveTriangleView rightBottomButton;
	public ConcaveTriangleView rightInBottomButton;
	public ImageView tpmsImage;
	public ImageView rightInImage;
	public ImageView leftInImage;
	public ImageView midInImage;
	public ImageView maxdriveImage;
	public TextView maxdriveText;
	public TextView tpmsText;
	public TextView imText;
	public TextView readinessText;
	public TextView midInText;
	public TextView vehicleMonitorText;
	public LinearLayout rightInImageArea;
	/**
	 * Full-screen loading overlay above the grid.
	 */
	public RelativeLayout circleProgressLayout;
	/**
	 * Set on a resume where need_refresh is false, so the first such resume only marks it and
	 * later ones reload icons; see onResume.
	 */
	public boolean hasResumed;
	/**
	 * Dialog that the login broadcast cancels and drops, and that LoginActivityKeyBack shows again
	 * while it is still held but hidden.
	 */
	public ConfirmDialog3 dialog;

	public AreaCodes dataManager;

	/**
	 * Item last long-pressed; sort option 3 pins or unpins it and saves it through dataManager.
	 */
	public CarIconInfo selectedItem;

	public AppSyncHelper softManager;

	/**
	 * Grid column count: the icon-size preference (default 6) in landscape, two fewer in portrait.
	 * itemListener also subtracts it as the header's position offset.
	 */
	public int columnCount;

	/**
	 * Last value given to setUserVisibleHint; the device-connected broadcast only starts an
	 * automatic diagnosis while it is true.
	 */
	public boolean userVisible = false;

	public SparseArray<View> views = null;

	/**
	 * Request code passed to request() after a login broadcast.
	 */
	public final int loginRequestCode = 2200;

	/**
	 * Request code that onActivityResult treats as a returned VIN scan.
	 */
	public final int vinRequestCode = 18;

	/**
	 * The host activity when it implements ActivityResultRegistrar; onActivityCreated registers
	 * this fragment with it and onDestroyView clears that again.
	 */
	public ActivityResultRegistrar host = null;

	/**
	 * Selection mode from the SELECT_MODEL argument: 0 normal, 1 sets remoteSelect, 2 sets
	 * webRemoteSelect. Only mode 0 inside DiagModuleActivity gets the header tiles.
	 */
	public int selectModel = 0;

	/**
	 * 分组车型列表.
	 */
	public SparseArray<List<CarIconInfo>> getGroupedItems() {
		return groupedItems;
	}

	/**
	 * 更新车型列表.
	 */
	public void updateGroups(Set<Integer> groups, SparseArray<List<CarIconInfo>> items) {
		// A null map is replaced by an empty one so that get(2) below yields null instead of
		// throwing. Only a request that includes group 2 does anything: the column count is
		// recomputed for the current orientation, applied to the grid, and the adapter receives
		// the group-2 list, which is null when the map has no such key.
		if (items == null) {
			items = new SparseArray<List<CarIconInfo>>();
		}

		if (AppSyncHelper.containsType(groups, 2)) {
			updateColumnsLayout();
			gridView.setNumColumns(columnCount);
			adapter.setItemsAndRefresh(items.get(2));
		}
	}

	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// SELECT_MODEL 1 turns on remoteSelect and 2 webRemoteSelect; any other value leaves both
		// off.
		if (getArguments() != null && getArguments().containsKey("SELECT_MODEL"))
		{
			selectModel = getArguments().getInt("SELECT_MODEL");
			if (selectModel == 1)
			{
				remoteSelect = true;
			}else if(selectModel == 2)
			{
				webRemoteSelect = true;
			}
		}
		View contentView = inflater.inflate(R.layout.diag_caricon_fragment_matco, container, false);
		gridView = (HeaderGridView) contentView.findViewById(R.id.gridview);
		// The dp_10 dimension is used as padding on every side of the grid.
		int adaperSpace = (int) getActivity().getResources().getDimension(com.chad.library.R.dimen.dp_10);
		gridView.setPadding(adaperSpace, adaperSpace, adaperSpace, adaperSpace);
		gridView.setNumColumns(columnCount);
		adapter = new BaseCarAdapter(getActivity(),  this, R.layout.diagnose_caricon_item_matco);
		// The header exists only in DiagModuleActivity with mode 0. Every later use of its views
		// (updateColumnsLayout, bindTopLayout, the tap offset in onItemClick) repeats this same
		// test, because the fields stay null otherwise.
		if (getActivity() instanceof DiagModuleActivity && selectModel == 0)
        {
        	// Only the exact font scales 1.15 and 1.3 shrink the tile labels below, to 35sp and
        	// 30sp; any other scale keeps the sizes from the layout.
        	float scale=getResources().getConfiguration().fontScale;//1.0，1.15,1.3
            View headerView = inflater.inflate(R.layout.automotive_gridview_toplayout, null);
            headerView.findViewById(R.id.readiness_area).setOnClickListener(this);
            headerView.findViewById(R.id.vinscan_area).setOnClickListener(this);
            headerView.findViewById(R.id.demo_area).setOnClickListener(this);
            vehicleMonitorText = (TextView) headerView.findViewById(R.id.vehicle_monitor);
            demoDownloadText = (TextView) headerView.findViewById(R.id.demo_is_download);
            demoText = (TextView) headerView.findViewById(R.id.demo_text);
            maxdriveText = (TextView) headerView.findViewById(R.id.maxdrive_text);
            tpmsText = (TextView) headerView.findViewById(R.id.tpms_text);
            imText = (TextView) headerView.findViewById(R.id.im_text);
            readinessText = (TextView) headerView.findViewById(R.id.readiness_text);
            midInText = (TextView) headerView.findViewById(R.id.mid_in_text);

            topArea = (RelativeLayout) headerView.findViewById(R.id.matco_diag_top_area);
            readinessArea = (RelativeLayout) headerView.findViewById(R.id.readiness_area);
            demoArea = (RelativeLayout) headerView.findViewById(R.id.demo_area);
            vinscanArea = (RelativeLayout) headerView.findViewById(R.id.vinscan_area);


            leftButton = (ConcaveTriangleView) headerView.findViewById(com.facebook.R.id.left);
            rightButton = (ConcaveTriangleView) headerView.findViewById(com.facebook.R.id.right);
            leftInButton = (ConcaveTriangleView) headerView.findViewById(R.id.left_in);
            rightInButton = (ConcaveTriangleView) headerView.findViewById(R.id.right_in);
            leftBottomButton = (ConcaveTriangleView) headerView.findViewById(R.id.left_bottom);
            leftInBottomButton = (ConcaveTriangleView) headerView.findViewById(R.id.left_in_bottom);
            rightBottomButton = (ConcaveTriangleView) headerView.findViewById(R.id.right_bottom);
            rightInBottomButton = (ConcaveTriangleView) headerView.findViewById(R.id.right_in_bottom);
            // These four outer buttons route taps to onClick, as do the three areas registered
            // above.
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            leftBottomButton.setOnClickListener(this);
            rightBottomButton.setOnClickListener(this);
            leftInImage = (ImageView) headerView.findViewById(R.id.left_in_img);
            rightInImage = (ImageView) headerView.findViewById(R.id.right_in_img);
            tpmsImage = (ImageView) headerView.findViewById(R.id.tpms_img);
            maxdriveImage = (ImageView) headerView.findViewById(R.id.maxdrive_img);
            rightInImageArea = (LinearLayout) headerView.findViewById(R.id.right_in_img_area);
            midInImage = (ImageView) headerView.findViewById(R.id.mid_in_img);

			gridView.addHeaderView(headerView);
            if (scale==1.15f){
                vehicleMonitorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
                readinessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				imText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
				midInText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
				demoText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
				maxdriveText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
				tpmsText.setTextSize(TypedValue.COMPLEX_UNIT_SP,35);
            }
            if (scale==1.3f){
                vehicleMonitorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                readinessText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                imText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                midInText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                demoText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                maxdriveText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
                tpmsText.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            }
        }
		circleProgressLayout = (RelativeLayout) contentView.findViewById(R.id.layout_circle_progress);
		// The overlay consumes every touch, so the grid beneath cannot be tapped while icons load.
		// onActivityCreated shows it and dataListener hides it.
		circleProgressLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		gridView.setAdapter(adapter);
		// itemListener handles both taps and long presses.
		gridView.setOnItemClickListener(itemListener);
		gridView.setOnItemLongClickListener(itemListener);
		// The views of the groups shown (group 2: the grid); refreshGroups redraws them.
		views = new SparseArray<View>();
		views.put(2, gridView);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The root view consumes every touch that reaches it, so touches do not pass through to
		// views behind this fragment.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.debug("jdoe","ontouch enter.");
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listens for event 146 only; onEvent reloads icons on it and onDestroy unregisters.
		EventBus.getInstance(ActivityEvent.class).register(CarIconFragmentForMatco.this, new int[]{146});
		// The cast throws when the activity does not implement ActivityResultRegistrar; the catch
		// then leaves host null, so no result handler is set or cleared later.
		try {
			host = ((ActivityResultRegistrar) getActivity());
			if (host != null) {
				host.setActivityResultHandler(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBottomMenuVisibility(false);

		// When the saved UI language differs from the current one, update bookkeeping is reset so
		// that software updates are requested again. The first run, with no saved value, only
		// stores the language.
		String currentLanguage = PreferenceStore.getInstance(mContext).getString("currentLanguage");
		String languageStr = LocaleUtils.getLanguage();
		if (!TextUtils.isEmpty(currentLanguage)) {
			if (!currentLanguage.equals(languageStr)) {
				resetRequestUpdateData();
				PreferenceStore.getInstance(mContext).putString("currentLanguage", languageStr);
			}
		} else {
			PreferenceStore.getInstance(mContext).putString("currentLanguage", languageStr);
		}

		serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
		carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
		heavyDutySerialNo=PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
		Logger.debug("jdoe", "carSerialNo="+carSerialNo+",heavydutySerialNo="+heavyDutySerialNo+",currentSerial="+serialNo);
		dataManager = AreaCodes.getInstance(mContext);
		softManager = AppSyncHelper.getInstance(getActivity());


		// Falls back to 6 columns when the preference is unset.
		columnCount = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
		// Failures while reading arguments or registering receivers are only logged, so loading
		// still starts. onDestroy tolerates a receiver that was never registered.
		try {
			readRemoteArguments();
			registerReceivers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The overlay stays up until dataListener reports. If icons are marked as cached,
		// loadCarIcons is used; otherwise initCarIcons builds the list first.
		circleProgressLayout.setVisibility(View.VISIBLE);
		if (PreferenceStore.getInstance(mContext).getBoolean(PublicUrls.KEY_CAR_ICON_CACHED, false)) {
			softManager.loadCarIcons();
		} else {
			softManager.initCarIcons();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Becoming visible makes the car serial the current serialNo again, replacing a
			// heavy-duty serial chosen in selectVehicle.
			PreferenceStore.getInstance(getActivity()).putString("serialNo", PreferenceStore.getInstance(mContext).getString("carSerialNo"));
		}
		this.userVisible = isVisibleToUser;
	}

	@Override
	public long getPriority() {
		return 0L;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Key events are never consumed here; back-key handling is in onKeyDown.
		return false;
	}

	@Override
	public void onDestroyView() {
		// Detaching the data callback stops dataListener from touching this view after it is gone,
		// and clearing the host's handler drops the host's reference to this fragment.
		super.onDestroyView();
		setTopLeftMenuVisibility(true);
		DialogUtils.dismissProgressDialog(mContext);
        softManager.setDataCallback(null);
        if (host != null) {
        	host.setActivityResultHandler(null);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance(ActivityEvent.class).unregister(CarIconFragmentForMatco.this);
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered, as happens when registerReceivers failed.
			mContext.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dialog != null) {
			dialog = null;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// dataListener is attached on every resume and detached in onDestroyView. The diagnose
		// state is reset each time the page comes back.
		softManager.setDataCallback(dataListener);
		DiagnoseController.getInstance().resetDiagnoseState();
		// A false argument leaves the grid as it is; only configuration changes pass true.
		refreshGroups(false);

		// need_refresh defaults to true and is cleared after one read. On a fresh install, resume
		// 1 sees true with hasResumed false, so only the flag is cleared. Resume 2 sees false and
		// sets hasResumed. From resume 3 on, loadCarIcons runs. If the flag is set again later
		// while hasResumed is true, a full reloadCarIcons runs under a progress dialog.
		boolean isNeedRefresh = PreferenceStore.getInstance(mContext).getBoolean("need_refresh", true);
		if (isNeedRefresh) {
			if(hasResumed) {
				DialogUtils.dismissProgressDialog(mContext);
				DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
				softManager.reloadCarIcons();
			}
			PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
		} else {
			if(hasResumed) {
				DialogUtils.dismissProgressDialog(mContext);
				softManager.loadCarIcons();
			} else {
				hasResumed = true;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 刷新车型列表.
	 * */
	public final void refreshGroups(boolean cache) {
		// Redraws from the cached groupedItems only when cache is true and the view map exists.
		// Groups 0 and 2 are requested, and updateGroups acts on group 2.
		if (cache) {
			Set<Integer> types = new HashSet<Integer>();
			types.add(0);
			types.add(2);
			if (views != null) {
				updateGroups(types, groupedItems);
			}
		}
	}

	/**
	 * 软件版本选择页.
	 */
	public final void openSoftVersionFragment(CarIconInfo selectedItem) {
		// An uninstalled item only shows a not-downloaded notice. An installed item opens the
		// version picker only for package id demo or eobd2, compared ignoring case; every other
		// package shows the factory restriction toast. This bundle matches the one in openSoftware
		// but carries no serialNum.
		if (selectedItem.isInstalled()) {
			if (selectedItem.getSoftPackageId().equalsIgnoreCase("demo")||selectedItem.getSoftPackageId().equalsIgnoreCase("eobd2")) {
				Bundle bundle = new Bundle();
				bundle.putString("versionlist", selectedItem.getVersionList());
				bundle.putString("carname", selectedItem.getCarName());
				bundle.putString("carname_zh", selectedItem.getCarNameZh(mContext));
				bundle.putString("softpackageid", selectedItem.getSoftPackageId());
				bundle.putString("areaId", selectedItem.getAreaId());
                Fragment fragment = new SelectSoftVersionFragment();
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.layout_fragment_contanier, fragment).commit();
				setTopLeftMenuVisibility(true);
			}else {
				ToastUtils.showToast(getActivity(),getResources().getString(R.string.factory_restrict));

			}
		} else {
			AppUtils.showNotDownloaded(getActivity(), selectedItem.getCarName());
		}
	}

	/**
	 * Handles the app's own broadcasts and connectivity changes. Actions that are registered but
	 * have no branch here, such as softs_updated and login_and_change_serialno, are ignored.
	 */
	public final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("login")) {
				// A login hides and drops the pending dialog, resets shopStatistics to 0 and sends
				// the login request.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					dialog.dismiss();
					dialog = null;
				}
				PreferenceStore.getInstance(mContext).putInt("shopStatistics", 0);
				request(loginRequestCode);
			} else if (action.equals("LoginActivityKeyBack")) {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			} else if (action.equals("login_change_serialno")) {
				// A serial change reloads the icons only while this page's view is on screen.
				if (mContentView != null && mContentView.isShown()) {
					DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
					softManager.refreshForSerialNo();
				}
			} else if (action.equals("softs_added")) {
				// In the remote modes the remote software list is reloaded; in normal mode the
				// added software is.
				if (remoteSelect || webRemoteSelect) {
					softManager.loadRemoteSofts();
				} else {
					softManager.loadAddedSofts();
				}
			} else if (action.equals("softs_added_demo")) {
				// 演示软件添加时不处理
			} else if (action.equals("DPUDeviceConnectSuccessBackground")) {
				// No automatic diagnosis starts while sync mode or voltage monitoring is active.
				Logger.info("asmith", "BlackBoxContants.isSyncModelOpen:" + DataCache.isSyncModelOpen);
                if (DataCache.isSyncModelOpen) {
                    return;
                }
				if (VehicleVoltageActivity.isMonitoring){ //正在电压监控
				  return;
				}

				// All of these must hold: no multitask view, main activity idle and not
				// diagnosing, not a remote mode, fragment visible and user-visible, and the
				// connected device name equal to the stored serialNo. Prefixing "" turns a null
				// serialNo into the text null, so the comparison cannot throw.
				boolean isShowDpuDialog = remoteSelect || webRemoteSelect;
				boolean isShow = PreferenceStore.getInstance(mContext).getBoolean("IS_MULTITASK_SHOW", false);
				if (!isShow && !MainActivity.isBusy() && !isShowDpuDialog
						&& isVisible() && !MainActivity.isDiagnosing() && userVisible
						&& ("" + PreferenceStore.getInstance(mContext).getString("serialNo")).equals(intent.getStringExtra("deviceName"))) {
					//增加判断当前自动连接是否打开的标志
					if ("1".equals(PreferenceStore.getInstance(mContext).getString("switch_auto_connect"))){
						// With auto-connect switched on ("1"), diagnose mode "1" starts a
						// diagnosis of type 9; any other value starts the default diagnosis.
						String diagnoseModeFlag = PreferenceStore.getInstance(mContext).getString("switch_auto_connect_diagnose_mode");
						if ("1".equals(diagnoseModeFlag)){
							DiagnoseController.getInstance().diagnoseWithType(getActivity(), 9);
						}else {
							DiagnoseController.getInstance().diagnoseWithDefaults(getActivity());
						}
					}

				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				// When online, the license is rechecked remotely; when offline, the locally stored
				// validity for the tokenseriralno serial is used.
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					checkExpiry();
				} else {
					String serialNo = PreferenceStore.getInstance(mContext).getString("tokenseriralno");
					expired = !SerialConstants.isLicenseValid(serialNo, mContext, 0);
				}
			}
		}

	};

	public final void registerReceivers() {
		// The filter covers the actions onReceive handles, two that it ignores, and the system
		// connectivity action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("softs_updated");
		filter.addAction("softs_added");
		filter.addAction("softs_added_demo");
		filter.addAction("login");
		filter.addAction("LoginActivityKeyBack");
		filter.addAction("login_change_serialno");
		filter.addAction("DPUDeviceConnectSuccessBackground");
		filter.addAction("login_and_change_serialno");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// From Android 13 an export flag is passed. RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts out, while system broadcasts such as connectivity changes still arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Updates expired for the tokenseriralno serial; an empty serial leaves the flag unchanged.
	 * Offline, it reads the stored validity. Online, it asks the license service on an io thread.
	 * Status 0 with a message sets expired to whether the message differs from true (true gives
	 * false, false gives true) and writes the message to car_expired under the serial's directory.
	 * An error falls back to the local check. The flag is therefore updated later and off the main
	 * thread.
	 */
	public final void checkExpiry() {
		try {
			final String serialno = PreferenceStore.getInstance(mContext).getString("tokenseriralno");
			if (StringUtils.isEmpty(serialno)) {
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(mContext)) {//无网络,读取本地状态
				expired = !SerialConstants.isLicenseValid(serialno, mContext, 0);
			} else {
				// A ServiceException anywhere in this block is logged and leaves expired
				// unchanged.
				LicenseClient client = new LicenseClient(mContext);
				String cityId = "USAFORD";
				client.fetchLicenseObservable(serialno, cityId, "android")
						.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Observer<StatusResponse>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						expired = !SerialConstants.isLicenseValid(serialno, mContext, 0);
					}

					@Override
					public void onComplete() {

					}

					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable d) {

					}

					@Override
					public void onNext(StatusResponse response) {
						if (response != null) {
							if (response.getStatus() == 0 && response.getMessage() != null) {
								expired = "true".equals(response.getMessage()) ? false : true;
								SerialConstants.writeValue(response.getMessage().getBytes(),
										FileUtils.getSerialNoPath(mContext, serialno), "car_expired");
							}
						}
					}

				});
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives icon loads from AppSyncHelper while onResume has it attached as the data callback.
	 */
	public AppSyncHelper.SyncCallback dataListener = new AppSyncHelper.SyncCallback() {
		@Override
		public synchronized void onDataLoaded(SparseArray<List<CarIconInfo>> items) {
			// Loads that arrive after the fragment has left its activity are dropped, because the
			// code below needs the activity and its views.
			if (!isAdded()) {
				return;
			}
			groupedItems = items;
			EventBus.getInstance(ActivityEvent.class).post(39320);

			// A null load becomes an empty group 2, so the grid is cleared and the overlay hidden
			// through the normal path. A non-null map without key 2 takes the else branch instead,
			// which only hides the overlay and the dialog.
			if (groupedItems == null) {
				groupedItems = new SparseArray<>();
				List<CarIconInfo> carInfos = new ArrayList<CarIconInfo>();
				groupedItems.put(2, carInfos);
			}
			if (groupedItems!= null && groupedItems.get(2) != null) {
				// The source never emits, so no onNext and no real completion signal arrive. All
				// the work runs in onSubscribe, which RxJava calls inside subscribe() before
				// subscribeOn moves to another thread, so it runs on the thread that delivered
				// onDataLoaded.
				io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> emitter) {
					}
				}).subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.subscribe(new Observer<String>() {

							@Override
							public void onSubscribe(io.reactivex.disposables.Disposable d) {
								// 在订阅时过滤未下载的车型并排序
								for (int i = groupedItems.get(2).size() - 1; i >= 0; i--) {
									if (!groupedItems.get(2).get(i).isInstalled()) {
										groupedItems.get(2).remove(i);
									}
								}

								// Sorts by the saved preference, then calls onComplete directly to
								// push the result to the grid.
								sortGroupItems();
								onComplete();
							}

							@Override
							public void onNext(String o) {

							}

							@Override
							public void onError(Throwable e) {
								
							}

							@Override
							public void onComplete() {
								// Requests groups 0 and 2, and updateGroups acts on group 2. Then
								// the overlay and progress dialog close and the header gets its
								// images and texts.
								if (groupedItems!= null && groupedItems.get(2) != null) {

									Set<Integer> types = new HashSet<Integer>();
									{
										types.add(0);
										types.add(2);
									}
									updateGroups(types, groupedItems);
									circleProgressLayout.setVisibility(View.GONE);
									DialogUtils.dismissProgressDialog(mContext);
									bindTopLayout();
								}
							}

						});

			} else {
				circleProgressLayout.setVisibility(View.GONE);
				DialogUtils.dismissProgressDialog(mContext);
			}
		}

        @Override
        public void onPageChanged(int status) {

        }
    };

    
    /**
     * Handles the choice made in the long-press sort dialog. The options passed in onItemLongClick
     * are listed in the same order as these cases.
     */
    public SerialConstants.OnSortListener sortListener = new SerialConstants.OnSortListener() {
        @Override
        public void onSort(int which) {
            switch (which) {
            case 0:
                SerialConstants.sortAlphabetically(groupedItems.get(2));
                break;
            case 1:
                SerialConstants.sortByUseCount(groupedItems.get(2));
                break;
            case 2:
                SerialConstants.sortByRegion(groupedItems.get(2));
                break;
            case 3:
                // Option 3 toggles the pin on the long-pressed item. An unpinned item gets flag 1
                // and the list is sorted with pinned items first. A pinned item gets flag 0, and
                // the list is sorted alphabetically and then by the saved preference. Either way,
                // the new flag is saved through dataManager.
                if (selectedItem.getTopFlag() == 0) {
                    selectedItem.setTopFlag(1);
                    SerialConstants.sortPinnedFirst(groupedItems.get(2));
                } else {
                    selectedItem.setTopFlag(0);
                    SerialConstants.sortAlphabetically(groupedItems.get(2));
                    sortGroupItems();
                }
                dataManager.updateCarIcon(selectedItem);
                break;

            // An unknown choice leaves the list and the adapter untouched.
            default:
                return;
            }
            // Redraws the grid after any of the four sorts.
            adapter.notifyDataSetChanged();
        }

    };

	public ItemClickCallback itemListener = new ItemClickCallback() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only when the header exists (the same test as in onCreateFragmentView) is the
			// position reduced by columnCount to get the adapter index. With 6 columns, grid
			// position 8 reads adapter item 2.
			if (getActivity() instanceof DiagModuleActivity && selectModel == 0)
			{
				position -= columnCount;
			}
			CarIconInfo carIconInfo = (CarIconInfo) adapter.getItem(position);
			// An expired license still allows free software; for anything else the expiry dialog
			// replaces the selection.
			if (!SerialConstants.isLicenseValid(PreferenceStore.getInstance(mContext).getString("tokenseriralno"), mContext, 0)
					&& !SerialConstants.isFreeSoft(carIconInfo.getSoftPackageId())) {//过期判断
				//expired version.
				BaseDialog expiredDialog= new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips),
						mContext.getString(R.string.expired_tips), false);
				expiredDialog.setTitleBarStyle(2);
				expiredDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
				expiredDialog.show();
			} else {
				selectVehicle(carIconInfo);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is ignored, and other positions are read through the parent view rather
			// than the adapter. Returning true consumes the long press, so no tap follows it.
			if (position != 0) {
				selectedItem = (CarIconInfo) parent.getItemAtPosition(position);
				SerialConstants.showSortDialog(getActivity(),
						new int[] { R.string.alphabetically, R.string.sort_by_number_of_times, R.string.sort_by_region,
								R.string.pin_to_the_top },
						selectedItem.getTopFlag(), sortListener);
			}

			return true;
		}

	};

	/**
	 * 对分组中条目按照某种规则进行排序.
	 */
    public final void sortGroupItems() {
    	//sort by.
    	switch (PreferenceStore.getInstance(getActivity()).getSortType()) {
    	// Applies the saved sort type to group 2; types other than 0 to 2 keep the current order.
    	// groupedItems must hold key 2, which dataListener ensures before it calls this.
    	case 0:
    		SerialConstants.sortAlphabetically(groupedItems.get(2));
    		break;
    	case 1:
    		SerialConstants.sortByUseCount(groupedItems.get(2));
    		break;
    	case 2:
    		SerialConstants.sortByRegion(groupedItems.get(2));
    		break;

    	default:
    		break;
    	}
    }

    /**
     * A non-empty isRemoteSelectVehicles or isWebRemoteSelectVehicles argument switches on the
     * matching remote mode. The flags are only ever set here, never cleared, so this adds to what
     * SELECT_MODEL chose.
     */
    public final void readRemoteArguments() {
		if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            remoteSelect = true;
        }
		if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
			webRemoteSelect = true;
		}
    }

	/**
	 * @return 是否已经过期.
	 */
    public boolean isExpired() {
		return expired;
	}

	/**
	 * 车型（含父类）点击事件.
	 */
    public final void selectVehicle(CarIconInfo selectedItem) {

		// Refused with a toast while a remote session or a module diagnosis is running. Otherwise
		// usage is recorded and the item's area decides which serial becomes current. The
		// heavy-duty area id stores the heavy-duty serial and sets is_select_heavyduty_area; any
		// other area stores the car serial. A missing serial is read as an empty string.
		if(!MainActivity.isInRemoteSession()&&!ModuleManager.getInstance().isDiagnosing()) {
			dataManager.recordUsage(selectedItem, selectedItem.getSerialNo(), true);
			if (selectedItem.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
				heavyDutySerialNo = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo", "");
				PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area",true);
				PreferenceStore.getInstance(getActivity()).putString("serialNo", heavyDutySerialNo);
			} else {
				carSerialNo = PreferenceStore.getInstance(getActivity()).getString("carSerialNo", "");
				PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area",false);
				PreferenceStore.getInstance(getActivity()).putString("serialNo", carSerialNo);
			}
			startDiagnose(selectedItem);
		}else{
			ToastUtils.showToast(getActivity(),R.string.remotediag_wait_for_other);
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful return for request code 18 is handled. Diagnosis info is cleared, then
    	// the scanned VIN from the result extra is stored globally and searched. On success an
    	// automatic search by that VIN follows; on failure DiagnoseActivity opens with the VIN in
    	// a VIN_INFO bundle.
    	if (requestCode == vinRequestCode && resultCode == Activity.RESULT_OK) {
    		Bundle bundle = data.getExtras();
    		DiagnoseController.getInstance().clearDiagInfo();
    		if (bundle != null)
    		{
    			DiagnoseConstants.VIN_CODE = bundle.getString("result");
    			DiagnoseController.getInstance().startLicensePlateSearch(getActivity(), DiagnoseConstants.VIN_CODE, new SearchCallback() {
    				@Override
    				public void onSuccess(Bundle content) {
    					// 通过Vin码选择车型成功,且进入了诊断界面
    					String autoCode = content.getString("autoCode");
    					DiagnoseController.getInstance().startAutoSearchByVin(getActivity(), DiagnoseConstants.VIN_CODE);
    				}

    				@Override
    				public void onFailed() {
    					// 通过Vin码进入车型选择界面
    					Bundle vin_info = new Bundle();
    					vin_info.putString("VIN_CODE", DiagnoseConstants.VIN_CODE);
    					AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("VIN_INFO", vin_info));
    				}
    			});
    		}
    	}
    }

	@Override
	public void onEvent(Object sender, int action, Object... data) {
		// Event 146 is the one registered in onActivityCreated; it reloads the icons.
		if (action == 146) {
			softManager.loadCarIcons();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.facebook.R.id.left:
				// The left button opens the software found for the car serial with TPMSRELEARN and
				// RESET. While a diagnosis is busy, the busy dialog is shown instead.
				if (MainActivity.isDiagnosing() || DiagnoseController.getInstance().diagnoseBusy) {
					DiagnoseController.getInstance().showBusyDialog(mainActivity);
					return;
				}
				String serialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
				CarIconInfo carIconInfo = DaoManager.getInstance(mContext).getDaoSession().getCarIconDao().findCarIcon(serialNo,"TPMSRELEARN","RESET");
				if(null!=carIconInfo){
					openSoftware(carIconInfo);
				}else{
					// When that software is missing, confirming opens the upgrade page in the main
					// activity's panel, unless upgrades are restricted and login permission is
					// missing. Cancel only closes the dialog.
					BaseDialog dialog= new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips),
							mContext.getString(R.string.no_caricon_tips), false);
					dialog.setTitleBarStyle(2);
					dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if (GDApplication.isUpgradeRestricted()&&!PermissionUtils.hasPermission(getActivity(), PermissionUtils.TIP_LOGIN)){
								return;
							}
							MainActivity mainActivity = (MainActivity) getActivity().getParent();
							mainActivity.startActivityInPanel(UpgradeActivity.class, null);
						}
					});
					dialog.setNegativeButton(getResources().getString(R.string.btn_canlce), true, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
					dialog.show();
				}

				break;
			case R.id.left_bottom:
				AppUtils.startActivityWithIntent(getActivity(), HistoryDataActivity.class, null);
				break;

			case R.id.vinscan_area:
				// The VIN scan tile is blocked by the cached expired flag and while icons are
				// still loading. Otherwise it makes the car serial current and starts the default
				// diagnosis.
				if (expired) {
					BaseDialog expiredDialog= new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips),
							mContext.getString(R.string.expired_tips), false);
					expiredDialog.setTitleBarStyle(2);
					expiredDialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
					expiredDialog.show();
					return;
                }
				if (AppSyncHelper.getInstance(mContext).isLoading()) {
					ToastUtils.showToast(mContext, R.string.caricon_loading);
					break;
				}
				PreferenceStore.getInstance(getActivity()).putString("serialNo", PreferenceStore.getInstance(mContext).getString("carSerialNo"));
				DiagnoseController.getInstance().diagnoseWithDefaults(getActivity());
				break;
			case R.id.right_bottom:
				// A true result from this check keeps the voltage monitor from opening.
				if (AppUtils.checkBeforeVoltageMonitor()){
					return;
				}
				startActivity(new Intent(mContext, VehicleVoltageActivity.class));
				break;
			case com.facebook.R.id.right:
				// The right button runs an auto search after two checks that stop it on true:
				// readiness for auto search, then the serial state once the car serial has been
				// made current. If no software is selected yet, the user picks one first and the
				// search continues from the callback.
				if (AppUtils.checkBeforeAutoSearch(mContext)) {
					return;
				}
				PreferenceStore.getInstance(getActivity()).putString("serialNo", PreferenceStore.getInstance(mContext).getString("carSerialNo"));
				if (AppUtils.checkSerialState(mContext)){
					return;
				}
				if (!AppUtils.isSoftwareSelected(mContext)) {
					DiagnoseController.getInstance().requestSerialNo(mContext, new SoftPickCallback() {
						@Override
						public void onPicked(String name) {
							tryAutoSearch();
						}
					});
				} else {
					tryAutoSearch();
				}
				break;
			default:
				break;
		}
	}

    public final void tryAutoSearch() {
        // Searches only when diagnosis is ready and, where a permission check is needed, the login
        // permission is granted; otherwise nothing happens.
        if (AppUtils.checkDiagnoseReady(getActivity())) {
            boolean autoSearch;
            if (NetworkUtils.needPermissionCheck(mContext)) {
                autoSearch = PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN);
            } else {
                autoSearch = true;
            }
            if (autoSearch) {
                startAutoSearch();
            }
        }
    }

	@Override
	public void onCallback() {



	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event acts. In a remote session the stop broadcast is sent and
		// the key consumed. Otherwise a pending module selection is cancelled, a web selection is
		// answered with a null result, and the key still goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dialog != null) {
				dialog = null;
			}
			if (MainActivity.isInRemoteSession()){
				Intent it = new Intent();
				it.setAction("StopRemotoDiagnose");
				mContext.sendBroadcast(it);
				return true;
			}
			if (remoteSelect){
				ModuleManager.getInstance().cancelSelect();
			}
			if (webRemoteSelect) {
				DiagnoseSession.getInstance().sendSelectResult(null);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// After a rotation the columns and header sizes are recomputed, the remote flags reread
    	// and the grid redrawn from the cached groups, without loading again.
    	super.onConfigurationChanged(newConfig);
        updateColumnsLayout();
        readRemoteArguments();
        refreshGroups(true);
    }

	/**
	 * 列配置.
	 */
	public final void updateColumnsLayout() {
		// Portrait uses two columns fewer than the preference (the default 6 gives 4) and only
		// tells the adapter. Landscape uses the preference and, when the header exists, sizes it
		// for 5, 6 or 7 columns; any other count leaves the header as it is. The adapter then lays
		// out its items for the count.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			columnCount = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
			CarIconAdapter adapter = this.adapter;
			if (adapter != null) {
				adapter.setColumns(columnCount);
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			columnCount = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
			if (getActivity() instanceof DiagModuleActivity && selectModel == 0)
			{
				// Each case builds all four parameter sets together, so a non-null readiness value
				// below means the demo and VIN ones are set too.
				FrameLayout.LayoutParams headerLayoutParams = null;
				RelativeLayout.LayoutParams readinessAreaLayoutParams = null;
				RelativeLayout.LayoutParams demoAreaLayoutParams = null;
				RelativeLayout.LayoutParams vinscanAreaLayoutParams = null;


				// Each case loads the _5, _6 or _7 variants of the same dimensions: header height,
				// side area width, VIN area width, and the margins for the outer and inner
				// buttons.
				switch (columnCount) {
					case 5:

						// Dimension values go through DensityUtils.toPixels for layout sizes but
						// are passed to setMargin unchanged.
						headerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.caricon_head_height_5)));
						readinessAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_5)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						demoAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_5)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						vinscanAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_vinscan_5)),
								ViewGroup.LayoutParams.MATCH_PARENT);

						leftButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_5));
						rightButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_5));
						leftInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_5));
						rightInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_5));
						leftBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_5));
						leftInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_5));
						rightBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_5));
						rightInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_5));
						break;
					case 6:

						headerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.caricon_head_height_6)));
						readinessAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_6)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						demoAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_6)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						vinscanAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_vinscan_6)),
								ViewGroup.LayoutParams.MATCH_PARENT);


						leftButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_6));
						rightButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_6));
						leftInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_6));
						rightInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_6));
						leftBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_6));
						leftInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_6));
						rightBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_6));
						rightInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_6));
						break;

					case 7:
						headerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.caricon_head_height_7)));
						readinessAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_7)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						demoAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_left_7)),
								ViewGroup.LayoutParams.MATCH_PARENT);
						vinscanAreaLayoutParams = new RelativeLayout.LayoutParams(
								DensityUtils.toPixels(NetworkUtils.getDimension(getActivity(), R.dimen.layoutParams_vinscan_7)),
								ViewGroup.LayoutParams.MATCH_PARENT);

						leftButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_7));
						rightButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_7));
						leftInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_7));
						rightInButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_7));
						leftBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_7));
						leftInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_7));
						rightBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_7));
						rightInBottomButton.setMargin(
								NetworkUtils.getDimension(getActivity(), R.dimen.left_in_7));
						break;
				}
				if (headerLayoutParams != null) {
					topArea.setLayoutParams(headerLayoutParams);

				}
				if (readinessAreaLayoutParams != null) {
					readinessArea.setLayoutParams(readinessAreaLayoutParams);

					// The demo area is aligned to the right edge and the VIN scan area is centred;
					// readiness keeps the default left position.
					demoAreaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

					demoArea.setLayoutParams(demoAreaLayoutParams);

					vinscanAreaLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					vinscanArea.setLayoutParams(vinscanAreaLayoutParams);
				}
			}
			CarIconAdapter adapter = this.adapter;
			if (adapter != null) {
				adapter.updateItemLayout(columnCount, null);
			}
		}
	}

	public final void bindTopLayout() {
		// Fills the header's images and texts, so it needs the header and uses the same guard as
		// onCreateFragmentView. dataListener runs it after each load.
		if (getActivity() instanceof DiagModuleActivity && selectModel == 0) {
			leftInImage.setBackgroundResource(R.drawable.matco_im_home_logo);
			rightInImage.setBackgroundResource(R.drawable.matco_valtage_monitor_logo);
			midInImage.setBackgroundResource(R.drawable.matco_vinscan_icon);
			maxdriveImage.setBackgroundResource(R.drawable.matco_maxdrive_logo);
			tpmsImage.setBackgroundResource(R.drawable.matco_tpms_logo);
			demoText.setText(getString(R.string.voltage_monitor));
			vehicleMonitorText.setText(getString(R.string.vehicle_monitor));
			imText.setText(getString(R.string.im));
			readinessText.setText(getString(R.string.readiness));
			midInText.setText(getString(R.string.setMaxMin_max) + " " + getString(R.string.vin_code));
			maxdriveText.setText(getString(R.string.maxflight));
			tpmsText.setText(getString(R.string.tpms_text));
		}
	}

	/**
	 * 诊断或添加车型.
	 */
	public final void startDiagnose(CarIconInfo selectedItem) {
		// When the host activity matches the mode (DiagModuleActivity in diag-module mode,
		// otherwise DiagnoseActivity) and the auto diagnose page is not current, the current page
		// is set to the app and old diagnosis info is cleared.
		if ((GDApplication.isDiagModuleMode() ? getActivity() instanceof DiagModuleActivity : getActivity() instanceof DiagnoseActivity)
				&& !DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName)) {
			DiagnoseController.getInstance().setCurrentFragment(DiagnoseController.appName);
			DiagnoseController.getInstance().clearDiagInfo();
		}
		DiagnoseConstants.DIAG_INPUT_TYPE = "0";
		// With device country CN and a non-null item, a CarSelectEvent runs on the thread pool.
		if (LocaleUtils.getCountry().equalsIgnoreCase("CN")&&selectedItem!=null){
			ThreadPoolManager.getInstance().execute(new CarSelectEvent(getActivity().getApplicationContext(), selectedItem));
		}
		//试用期
		boolean isExpired = PreferenceStore.getInstance(mContext).getBoolean("tryFlag", false);
		if (isExpired && !AppConfig.factoryMode && PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) != 0L
				&& PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 28 * 24 * 3600 * 1000l < System
				.currentTimeMillis()) {
			return;
		}

		DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
		// Factory mode goes to the version picker; otherwise the software opens directly.
		if (AppConfig.factoryMode) {
			openSoftVersionFragment(selectedItem);
		} else {

			openSoftware(selectedItem);
		}

	}

	/**
	 * 打开车型软件.
	 */
	public final void openSoftware(CarIconInfo carIconInfo) {
		// Uninstalled software only shows a not-downloaded notice. In normal mode the version
		// bundle is stored, DiagnoseActivity started and this activity stays open. In remote mode
		// the bundle becomes the module selection result and diagnosis is marked as started. In
		// web remote mode the library path is set when a library is found and the bundle is sent
		// to the session. Both remote modes then finish the activity.
		if (carIconInfo.isInstalled()) {
			Bundle bundle = new Bundle();
			bundle.putString("versionlist", carIconInfo.getVersionList());
			bundle.putString("carname", carIconInfo.getCarName());
			bundle.putString("carname_zh", carIconInfo.getCarNameZh(mContext));
			bundle.putString("softpackageid", carIconInfo.getSoftPackageId());
			bundle.putString("serialNum", carIconInfo.getSerialNo());
			bundle.putString("areaId", carIconInfo.getAreaId());
			if (remoteSelect) {
				ModuleManager.getInstance().setSelectResult(bundle);
				ModuleManager.getInstance().finishSelect();
				ModuleManager.getInstance().setDiagnosing(true);
			} else if (webRemoteSelect) {
				CarLibInfo lib = null;
				// The library is looked up under the car serial first and then, for heavy-duty
				// items only, under the heavy-duty serial. When none is found, libPath keeps its
				// previous value.
				lib = AreaCodes.getInstance(mContext).getCarLibInfo(carSerialNo, carIconInfo.getSoftPackageId());
				if(lib==null&&carIconInfo.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)){
					lib = AreaCodes.getInstance(mContext).getCarLibInfo(heavyDutySerialNo, carIconInfo.getSoftPackageId());
				}
				if(lib!= null) {
					CacheManager.libPath = FileUtils.getLibDir(lib.getLib_path());
				}
				DiagnoseSession.getInstance().sendSelectResult(bundle);
			} else {
                DiagnoseController.getInstance().setSelectVersion(bundle);
                AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                return;
			}

			getActivity().finish();
		} else {
			AppUtils.showNotDownloaded(getActivity(),carIconInfo.getCarName());
		}
	}

	/**
	 * 重设一些参数，为了重新请求软件更新.
	 */
	public final void resetRequestUpdateData() {
        // Runs when the UI language has changed. It marks update data as not fetched, zeroes the
        // update and reminder times and both not-updated counts, stamps outlineFirstUsageTime with
        // the current time, and broadcasts unupgradeSoftNumChanged.
        Logger.debug("jdoe", "initRequestUpdateDataParameter enter.");
        PreferenceStore.getInstance(mContext).putLong("outlineFirstUsageTime", System.currentTimeMillis());
        PreferenceStore.getInstance(mContext).putBoolean("isRequestUpdateDataOK", false);
        PreferenceStore.getInstance(mContext).putLong("update_time", 0L);
        PreferenceStore.getInstance(mContext).putLong("remind_update_time", 0L);
        PreferenceStore.getInstance(mContext).putInt("unupdateSoftwareNum", 0);
        PreferenceStore.getInstance(mContext).putInt("unupdateSoftwareNumForHeavyduty", 0);
        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);
    }

	/**
	 * 自动搜索 .
	 */
	public final void startAutoSearch() {
		// Sets the global search arguments to function type 7 before starting the auto diagnose
		// page.
		DiagnoseConstants.DIAG_AutoSearchSetArgs = "{FunType=7}";          //自动搜索
		DiagnoseController.getInstance().startDiagnose(getActivity(), DiagnoseController.autoImDiagnoseClassName);
	}
}
