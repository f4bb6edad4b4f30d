package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import core.sdk.app.config.DeviceConfig;
import core.sdk.app.model.soft.bean.OrderItem;
import core.sdk.app.ui.upgrade.adapter.UpgradeItemButton;
import upgrade.flow.UpgradeManager;
import upgrade.flow.UpgradeRepository;
import core.sdk.app.util.NetworkUtils;
import core.sdk.app.util.serial.SerialNumberEntity;
import core.sdk.app.util.stats.PageTracker;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.SpinnerPopup;
import core.sdk.common.log.Logger;
import core.sdk.common.storage.PreferenceStore;
import core.sdk.network.callback.EventListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint NewApi is suppressed for the class; the isInMultiWindowMode call is guarded by an SDK_INT
 * check.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {
	/**
	 * Static, so the flag is shared by every instance and persists across fragment recreation
	 * until onResume consumes it.
	 */
	public static boolean sNeedAutoLogin;
	public UpgradeItemButton upgradeAdapter;
	public UpgradeItemButton cacheController;
	public List<OrderItem> cachedSoftList;
	public UpgradeItemButton cancelButton;
	public UpgradeItemButton divisionPageOneAdapter;
	public UpgradeItemButton cloudAdapter;
	public UpgradeItemButton deleteButton;
	public boolean mIsEditMode;
	public ClearEditText editText;
	public UpgradeItemButton cacheAdapter;
	public List<SerialNumberEntity> serialNumberList;
	public RelativeLayout mBottomBarLayout;
	public LinearLayout bottomLayout;
	public UpgradeItemButton diagnosticAdapter;
	public TextView bottomLeftTV;
	public TextView bottomRightTV;
	public UpgradeRepository downloadPacker;
	public boolean mIsRefreshing;
	public ExpandableListView downloadedListView;
	public ExpandableListView cloudListView;
	public boolean immoFlag;
	public MyViewPager viewPager;
	public PagerSlidingTabStrip tabStrip;
	public String cachedUserId;
	public ArrayList<View> pageViews;
	public UpgradeManager upgradeController;
	public TextView textView;
	public String serialNumber;
	public TextView tview;
	public TextView downloadedTitle;
	public PopupListWindow popupWindow;
	public SpinnerPopup downloadDispatcher;
	public List<OrderItem> latestItems;
	public boolean clearSearch;
	public List<OrderItem> buySoftList;
	public RelativeLayout emptyLayout;
	public UpgradeItemButton downloadedAdapter;
	public UpgradeItemButton projectAdapter;
	public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
	public final int REQUEST_PAY;
	public final int REQ_QUERYLATESTPUBLICSOFTS_CODE;
	public Handler handler;
	public AlertDialogHolder downloadTask;
	public boolean connected;
	public boolean paused;
	public boolean diagSelected;
	public boolean immo;

	// windowMode is the share of the screen in multi-window mode: 33, 50, 67 or 100
	@Override
	public void onMultiWindowChange(int windowMode, int flag) {
		super.onMultiWindowChange(windowMode, flag);
		TextView updateBtn = (TextView) getActivity().findViewById(R.id.update_content);
		TextView serial_number_title = (TextView) getActivity().findViewById(R.id.serial_number_title);
		float textSize = NetworkUtils.getDimension(mContext, R.dimen.upgrade_center_title_textsize);
		// 33 and 50 hide the update column and use narrow rows; 67 and 100 show it and use wide
		// rows. The search box widens with the share: 130, 200, 270, 350. At 33 the top-right menu
		// is hidden on large screens. At 100 the two title text sizes are left as they are.
		switch (windowMode) {
			case 33:
				if (NetworkUtils.isLargeScreen()){
					setTopRightMenuVisibility(false);
					textView.setTextSize(16);
					tview.setTextSize(16);
				}
				editText.setWidth(130);
				serial_number_title.setTextSize(16);
				// The cache, upgrade and downloaded adapters are assumed to exist here; only the
				// diagnostic adapter and cacheController are null-checked. The cloud, cancel,
				// delete and division adapters are switched only in applyLayoutState.
				if (updateBtn != null){
					updateBtn.setVisibility(View.GONE);
					cacheAdapter.setWideMode(false);
					upgradeAdapter.setWideMode(false);
					downloadedAdapter.setWideMode(false);
					if (diagnosticAdapter!= null){
						diagnosticAdapter.setWideMode(false);
					}
					if (cacheController!= null){
						cacheController.setWideMode(false);
					}
				}
				
				bottomRightTV.setTextSize(16);
				bottomLeftTV.setTextSize(16);
				break;
			case 50:
				if (NetworkUtils.isLargeScreen()){
					setTopRightMenuVisibility(true);
					textView.setTextSize(20);
					tview.setTextSize(20);
				}
				editText.setWidth(200);
				if (updateBtn != null){
					updateBtn.setVisibility(View.GONE);
					cacheAdapter.setWideMode(false);
					upgradeAdapter.setWideMode(false);
					downloadedAdapter.setWideMode(false);
					if (diagnosticAdapter!= null){
						diagnosticAdapter.setWideMode(false);
					}
					if (cacheController!= null){
						cacheController.setWideMode(false);
					}
				}
				serial_number_title.setTextSize(16);
				bottomRightTV.setTextSize(16);
				bottomLeftTV.setTextSize(16);
				break;
			case 67:
				if (NetworkUtils.isLargeScreen()){
					setTopRightMenuVisibility(true);
					textView.setTextSize(20);
					tview.setTextSize(20);
					
				}
				editText.setWidth(270);
				if (updateBtn != null){
					updateBtn.setVisibility(View.VISIBLE);
					cacheAdapter.setWideMode(true);
					upgradeAdapter.setWideMode(true);
					downloadedAdapter.setWideMode(true);
					if (diagnosticAdapter!= null){
						diagnosticAdapter.setWideMode(true);
					}
					if (cacheController!= null){
						cacheController.setWideMode(true);
					}
				}
				
				serial_number_title.setTextSize(textSize);
				bottomRightTV.setTextSize(textSize);
				bottomLeftTV.setTextSize(textSize);
				break;
			case 100:
				if (NetworkUtils.isLargeScreen()){
					setTopRightMenuVisibility(true);					
				}
				if (updateBtn != null){
					updateBtn.setVisibility(View.VISIBLE);
					cacheAdapter.setWideMode(true);
					upgradeAdapter.setWideMode(true);
					downloadedAdapter.setWideMode(true);
					if (diagnosticAdapter!= null){
						diagnosticAdapter.setWideMode(true);
					}
					if (cacheController!= null){
						cacheController.setWideMode(true);
					}
				}
				editText.setWidth(350);				
				serial_number_title.setTextSize(textSize);
				bottomRightTV.setTextSize(textSize);
				bottomLeftTV.setTextSize(textSize);
				break;
				
			default:
				break;
		}
		// Each adapter is notified after its mode flag is set, so the rows are rebuilt in the new
		// layout.
		cacheAdapter.notifyDataSetChanged();
		upgradeAdapter.notifyDataSetChanged();
		downloadedAdapter.notifyDataSetChanged();
		if (diagnosticAdapter!= null){
			diagnosticAdapter.notifyDataSetChanged();
		}
    	if (cacheController!= null){
    		cacheController.notifyDataSetChanged();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		// Any exception is printed and swallowed, so the count update and progress message below
		// still run. Only the empty-list redirect to page 1 returns early.
		try {
			pageViews.get(position).requestFocus();
			if (GDApplication.isCustomLayout()) {
				if ((downloadedTitle.getVisibility() == View.GONE) && (position == 0)){
					viewPager.setCurrentItem(1);
				}
				downloadPacker.selectPage(position, bottomLayout);
				
			} else if (cachedSoftList != null && cachedSoftList.size() == 0 && position == 0) {
				viewPager.setCurrentItem(1);
				return;
			} else if (cachedSoftList != null && cachedSoftList.size() == 0 && position == 1) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UpgradeFragmentForPro.getHandler(UpgradeFragmentForPro.this).sendEmptyMessage(15);
					}
				}, 50L);
			}
			if (editText != null) {
				editText.clearFocus();
				editText.setFocusable(false);
				editText.setText("");
			}
			if (GDApplication.isSearchFilterEnabled()){
				Filter filter;
				// The text was cleared just above, so both filters run with an empty string. Only
				// page 2 (cloud list) and page 0 (downloaded list) are filtered; page 1 is not.
				String content = editText.getText().toString();
    			if(2 == viewPager.getCurrentItem()){
    				if (cloudListView.getAdapter() instanceof Filterable){
    					filter = ((Filterable) cloudListView.getAdapter()).getFilter();
    					filter.filter(content);
            		}
    			}else if ((viewPager.getCurrentItem() == 0)){
    				if (downloadedListView.getAdapter() instanceof Filterable){
    					filter = ((Filterable) downloadedListView.getAdapter()).getFilter();
    					filter.filter(content);
            		}
    			}
    			
    			handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						UpgradeFragmentForPro.postProgress(UpgradeFragmentForPro.this, 0, 100);
					}
				}, 300L);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateUnupgradeCount();
		sendProgressMessage(0, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The download dialog is dismissed on pause only when auto-dismiss is enabled; otherwise
		// it stays up over the next resume.
		if (GDApplication.isDialogAutoDismiss()) {
			if (downloadTask != null && downloadTask.isShowing()) {
				downloadTask.dismiss();
			}
		}
		if (editText != null) {
			editText.clearFocus();
			// Focus is dropped and focusable turned off so the search box does not pull up the
			// keyboard when the fragment returns.
			editText.setFocusable(false);
		}
		mIsEditMode = false;
		paused = true;
		immoFlag = false;
		PageTracker.onPageEnd(this.getActivity(), "UpgradeFragmentForPro");
		setEnableMultitasking(false);
		if (popupWindow != null){
			popupWindow.dismiss();
			// Cleared so a new popup is built after pause instead of reusing the dismissed one.
			popupWindow = null;
		}
		NetworkUtils.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		applyLayoutState(true);
		mIsRefreshing = PreferenceStore.getInstance(mContext).getBoolean("refresh_upgrade", false);

		if (GDApplication.isCustomLayout()) {
			setTitle("");
		}
		if (clearSearch) {
			if (editText != null) {
				editText.setText("");
			}
		}
		if (GDApplication.isCustomLayout()) {
			this.setTopRightMenuVisibility(true);
			this.setTopMiddleMenuVisibility(true);
			resetTitleRightMenu(mBottomBarLayout);
		}

		// The flag is read before it is forced back to true, so a caller that cleared it
		// suppresses exactly one refresh; every later resume refreshes unless it is cleared again.
		// clearSearch is reset before the early return so it never outlives this resume.
		boolean refreshNeeded = UpgradeFragment.upgradeFlag.get();
		clearSearch = false;
		UpgradeFragment.upgradeFlag.set(true);
		setEnableMultitasking(true);
		if (!refreshNeeded) {
			return;
		}
		// sNeedAutoLogin skips one whole refresh and is cleared here, so only the resume that
		// follows setting it is skipped.
		if (!sNeedAutoLogin) {
			if (mIsRefreshing == false) {
				// skip the refresh while the empty layout is shown
				if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
					return;
				}
			} else {
				// A stored "refresh_upgrade" of true also skips one refresh; the flag is written
				// back to false so the next resume proceeds.
				PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", false);
				return;
			}

			mIsEditMode = true;
			sendProgressMessage(1, 0);
			Logger.debug(TAG, "onResume");
			// The reminder time is stamped before the data is reloaded, whether or not a check can
			// start.
			PreferenceStore.getInstance(mContext).putLong("remind_update_time", System.currentTimeMillis());
			Logger.debug("CarIconFragmentForAll", "Upgrade remind update time.");
			reloadSerialAndData();
			// The upgrade check needs a login, a connection and at least one serial number.
			// Offline, tab 0 is hidden and page 1 is shown instead. Logged in but with no serial
			// numbers, nothing is started.
			if (checkLoginStatus() && connected) {
				if (serialNumberList.size() != 0) {

					if (null != editText){
						editText.setText("");
					}
					
					ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
					upgradeController.startUpgradeCheck(serialNumber, diagSelected, immo);
					Logger.debug(TAG, "onResume: REQ_QUERYLATESTPUBLICSOFTS_CODE");
				}
			}else{
				if (!connected){
					if (tabStrip != null){
						tabStrip.setTabVisibility(0, View.GONE);
						viewPager.setCurrentItem(1);
					}
					ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
				}
			}

		} else {
			sNeedAutoLogin = false;
		}
	}

	/**
	 * super is not called, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart");
	}

	/**
	 * Successful event callbacks are ignored here.
	 */
	@Override
	public void onSuccess(int msgId, Object obj) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// consume all touches so they do not reach the views below this fragment
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	public void setLatestItems(List<OrderItem> latestItems) {
		this.latestItems = latestItems;
	}

	public void setPendingItems(List<OrderItem> pendingItems) {
		// This list drives the redirect from page 0 to page 1 in onPageSelected when it is empty.
		cachedSoftList = pendingItems;
	}

	/**
	 * Does nothing, not even the notify below, when the activity has no update_content view. The
	 * orientation sets wide mode first, then multi-window may override it. Every adapter is
	 * null-checked, so this is safe before the lists exist. Adapters are redrawn only when update
	 * is true.
	 */
	public final void applyLayoutState(boolean update) { 

		TextView updateBtn = (TextView) getActivity().findViewById(R.id.update_content);
		if (updateBtn != null){
			int orientation = getResources().getConfiguration().orientation;
			if ( orientation == Configuration.ORIENTATION_PORTRAIT){
				updateBtn.setVisibility(View.GONE);
				
				if (cacheAdapter != null){
					cacheAdapter.setWideMode(false);
				}
				if (upgradeAdapter != null){
					upgradeAdapter.setWideMode(false);
				}
				if (downloadedAdapter != null){
					downloadedAdapter.setWideMode(false);
				}
				if (diagnosticAdapter != null){
					diagnosticAdapter.setWideMode(false);
				}
				if (cacheController != null){
					cacheController.setWideMode(false);
				}
				if (cloudAdapter != null){
					cloudAdapter.setWideMode(false);
				}
				if (cancelButton != null){
					cancelButton.setWideMode(false);
				}
				if (deleteButton != null){
					deleteButton.setWideMode(false);
				}
				if (divisionPageOneAdapter != null){
					divisionPageOneAdapter.setWideMode(false);
				}
				 
				
			}else if (orientation == Configuration.ORIENTATION_LANDSCAPE){
				updateBtn.setVisibility(View.VISIBLE);
				
				if (cacheAdapter != null){
					cacheAdapter.setWideMode(true);
				}
				if (upgradeAdapter != null){
					upgradeAdapter.setWideMode(true);
				}
				if (downloadedAdapter != null){
					downloadedAdapter.setWideMode(true);
				}
				if (diagnosticAdapter != null){
					diagnosticAdapter.setWideMode(true);
				}
				if (cacheController != null){
					cacheController.setWideMode(true);
				}
				if (cloudAdapter != null){
					cloudAdapter.setWideMode(true);
				}
				if (cancelButton != null){
					cancelButton.setWideMode(true);
				}
				if (deleteButton != null){
					deleteButton.setWideMode(true);
				}
				if (divisionPageOneAdapter != null){
					divisionPageOneAdapter.setWideMode(true);
				}
			}
			// Multi-window sizing needs a parent activity, the feature switched on, API N or
			// later, and the parent actually in multi-window mode. If the parent exists and the
			// feature is on but the window is full, the else branch forces wide mode and shows the
			// update column even in portrait.
			if (getActivity().getParent() != null && (DeviceConfig.supportsMultiWindow() || GDApplication.isMultiWindowEnabled())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().getParent().isInMultiWindowMode()) {
					TextView serial_number_title = (TextView) getActivity()
							.findViewById(R.id.serial_number_title);
					float textSize = NetworkUtils.getDimension(mContext, R.dimen.upgrade_center_title_textsize);
					int mode = getWindowPercent();
					switch (mode) {
						case 33:
							if (NetworkUtils.isLargeScreen()){
								setTopRightMenuVisibility(false);
								textView.setTextSize(16);
								tview.setTextSize(16);
							}
							editText.setWidth(130);
							updateBtn.setVisibility(View.GONE);
							if (cacheAdapter != null){
								cacheAdapter.setWideMode(false);
							}
							if (upgradeAdapter != null){
								upgradeAdapter.setWideMode(false);
							}
							if (downloadedAdapter != null){
								downloadedAdapter.setWideMode(false);
							}
							if (diagnosticAdapter != null){
								diagnosticAdapter.setWideMode(false);
							}
							if (cacheController != null){
								cacheController.setWideMode(false);
							}
							if (cloudAdapter != null){
								cloudAdapter.setWideMode(false);
							}
							if (cancelButton != null){
								cancelButton.setWideMode(false);
							}
							if (deleteButton != null){
								deleteButton.setWideMode(false);
							}
							if (divisionPageOneAdapter != null){
								divisionPageOneAdapter.setWideMode(false);
							}
							serial_number_title.setTextSize(14);
							bottomRightTV.setTextSize(14);
							bottomLeftTV.setTextSize(14);
							break;
						case 50:
							if (NetworkUtils.isLargeScreen()){
								setTopRightMenuVisibility(true);
								textView.setTextSize(20);
								tview.setTextSize(20);
							}
							editText.setWidth(200);
							updateBtn.setVisibility(View.GONE);
							if (cacheAdapter != null){
								cacheAdapter.setWideMode(false);
							}
							if (upgradeAdapter != null){
								upgradeAdapter.setWideMode(false);
							}
							if (downloadedAdapter != null){
								downloadedAdapter.setWideMode(false);
							}
							if (diagnosticAdapter != null){
								diagnosticAdapter.setWideMode(false);
							}
							if (cacheController != null){
								cacheController.setWideMode(false);
							}
							if (cloudAdapter != null){
								cloudAdapter.setWideMode(false);
							}
							if (cancelButton != null){
								cancelButton.setWideMode(false);
							}
							if (deleteButton != null){
								deleteButton.setWideMode(false);
							}
							if (divisionPageOneAdapter != null){
								divisionPageOneAdapter.setWideMode(false);
							}
							serial_number_title.setTextSize(16);
							bottomRightTV.setTextSize(16);
							bottomLeftTV.setTextSize(16);
							break;
						// At 67% only sizes change; wide mode and the update column stay as the
						// orientation step set them. Any other percent changes nothing.
						case 67:
							if (NetworkUtils.isLargeScreen()){
								setTopRightMenuVisibility(true);
								textView.setTextSize(20);
								tview.setTextSize(20);
							}
							editText.setWidth(270);
							serial_number_title.setTextSize(textSize);
							bottomRightTV.setTextSize(textSize);
							bottomLeftTV.setTextSize(textSize);
							break;
					}
				}else{
					if (NetworkUtils.isLargeScreen()){
						setTopRightMenuVisibility(true);
						textView.setTextSize(20);
						tview.setTextSize(20);
						editText.setWidth(340);
					}else{
						editText.setWidth(270);
					}

					updateBtn.setVisibility(View.VISIBLE);
					if (cacheAdapter != null){
						cacheAdapter.setWideMode(true);
					}
					if (upgradeAdapter != null){
						upgradeAdapter.setWideMode(true);
					}
					if (downloadedAdapter != null){
						downloadedAdapter.setWideMode(true);
					}
					if (diagnosticAdapter != null){
						diagnosticAdapter.setWideMode(true);
					}
					if (cacheController != null){
						cacheController.setWideMode(true);
					}
					if (cloudAdapter != null){
						cloudAdapter.setWideMode(true);
					}
					if (cancelButton != null){
						cancelButton.setWideMode(true);
					}
					if (deleteButton != null){
						deleteButton.setWideMode(true);
					}
					if (divisionPageOneAdapter != null){
						divisionPageOneAdapter.setWideMode(true);
					}
				}
				
			}

			
			if (update){
				if (cacheAdapter != null){
					cacheAdapter.notifyDataSetChanged();
				}
				if (upgradeAdapter != null){
					upgradeAdapter.notifyDataSetChanged();
				}
				if (downloadedAdapter != null){
					downloadedAdapter.notifyDataSetChanged();
				}
				if (diagnosticAdapter != null){
					diagnosticAdapter.notifyDataSetChanged();
				}
				if (cacheController != null){
					cacheController.notifyDataSetChanged();
				}
				if (cloudAdapter != null){
					cloudAdapter.notifyDataSetChanged();
				}
				if (cancelButton != null){
					cancelButton.notifyDataSetChanged();
				}
				if (deleteButton != null){
					deleteButton.notifyDataSetChanged();
				}
				if (divisionPageOneAdapter != null){
					divisionPageOneAdapter.notifyDataSetChanged();
				}
			}
		}

    }

}
