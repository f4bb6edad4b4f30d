package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.core.common.log.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.module.ModuleManager;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter;
import app.core.pro.feature.diag.callback.ActivityCallback;
import app.core.pro.feature.diag.callback.CarIconCallback;
import app.core.pro.feature.diag.data.AppSyncHelper;
import app.core.pro.feature.diag.data.CarListProvider;
import app.core.pro.feature.diag.data.ItemClickListener;
import app.core.pro.feature.scan.result.ActivityResultHandler;
import app.core.pro.utils.AppUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.bean.CarIconInfo;
import app.core.pro.view.vin.dialog.VinInputDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.system.apk.VersionChecker;
import app.core.util.helper.EventListener;
import app.core.util.helper.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {

	public View rootView;
	
	public int selectedIndex;
	
	public AreaCodes carConst;
	

	public boolean hasAreaFilter;


	public TextView hintText;
	
	public LinearLayout brakeResetLayout;

	public List<CarIconInfo> commonUsedItems;

	public Map<String, CarIconInfo> itemMap;

	public MyViewPager viewPager;

	public View loadingView;

	public boolean commonlyUsedMode;

	public BaseCarAdapter carIconAdapter;

	public View bottomBarView;

	public IconButton btnDiagnoseCarAll;

	public IconButton iconButton;
	
	public IconButton btnDiagnoseCarPassengerCar;
	
	public IconButton btnDiagnoseCarMechanics;

	public ClearEditText searchEdit;

	public BaseCarAdapter historyAdapter;

	public BaseCarAdapter dataAdapter2;

	public int currentTabIndex;

	public BaseCarAdapter carAdapter2;

	public VinInputDialog vinInputDialog;

	public BaseCarAdapter heavydutyAdapter;

	public BaseCarAdapter graphAdapter;

	public BaseCarAdapter faultAdapter;

	public View errorView;

	public CarListProvider diagnoseCarList;


	public String serialNo;

	public String carSerialNo;

	public String heavyDutySerialNo;

	public int currentPosition;

	public String searchKeyword;

	public View page6View;

	public View page7View;

	public View page13View;
	
	public View page16View;
	
	public View page17View;
	
	public View page18View;
	
	public View page19View;
	
	public View page23View;
	

	public ProgressLoadingDialog loadingDialog;

	public View dividerContainer;

	public LinearLayout actionLayout;

	public TextView titleText;

	public CarIconInfo currentItem;

	public BaseCarAdapter diagListAdapter;

	public IconFragmentReceiver broadcastReceiver;

	public ProgressLoadingDialog progressDialog;

	public MyViewPager heavydutyPager;

	public BaseCarAdapter ecuAdapter;

	public boolean hasPendingRefresh;

	public CarIconInfo pendingItem;

	public LinearLayout batteryCodingLayout;

	public TextView batteryCodingText;
	
	public BaseCarAdapter resetItemAdapter;

	public boolean isGuardTheft;

	public CarIconInfo selectedItem;

	public boolean dialogShowing;

	public boolean isLoading;

	public BaseCarAdapter vehicleUsageAdapter;

	public boolean isDemoMode;

	public View dividerView2;

	public PagerSlidingTabStrip tabStrip;
	
	public SparseArray<View> pageViews;

	public SparseArray<View> heavyDutyPageViews;

	public SparseArray<CarIconCallback> pageAdapters;

	public final int defaultPage;

	public final BroadcastReceiver connectionReceiver;

	public AdapterView<?> selectedAdapterView;

	public
	Handler handler;
	
	public boolean needRefresh;
	
	public boolean destroyed;

	public AppSyncHelper.SyncCache syncCache;

	public ItemClickListener itemClickListener;
	
	public final void refreshCarList() {
		Logger.debug("devlog", "refreshCarList enter.");
		// Clicking the active type button again re-runs its handler, which reloads the list for
		// that type. Each activated button is clicked in turn.
		if (btnDiagnoseCarAll.isActivated()){
			btnDiagnoseCarAll.callOnClick();
		}
		if (iconButton.isActivated()){
			iconButton.callOnClick();
		}
		if (btnDiagnoseCarPassengerCar.isActivated()){
			btnDiagnoseCarPassengerCar.callOnClick();
		}
		if (btnDiagnoseCarMechanics.isActivated()){
			btnDiagnoseCarMechanics.callOnClick();
		}
	}
	
	public final void updateResetItems(List<CarIconInfo> items) {
		// A null or empty list hides the loading view and leaves commonUsedItems, the adapter and
		// the three reset blocks untouched.
		if(null == items || 0 == items.size()) {
			loadingView.setVisibility(View.GONE);
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		if (commonUsedItems == null) {
			commonUsedItems = new ArrayList<CarIconInfo>();
		} else {
			commonUsedItems.clear();
		}
		// The brake, oil and BMS reset items each get their own block and are kept out of the
		// common list. A later item with the same code overwrites the stored one. The blocks are
		// only ever shown here, never hidden.
		for (CarIconInfo carIconInfo : items) {
			String code = carIconInfo.getCode();
			if(code.equalsIgnoreCase("RESETBRAKE")) {
				brakeResetLayout.setVisibility(View.VISIBLE);
				hintText.setText(carIconInfo.getName().toUpperCase(Locale.getDefault()));
				selectedItem = carIconInfo;
			}else if(code.equalsIgnoreCase("RESETOIL")) {
				actionLayout.setVisibility(View.VISIBLE);
				titleText.setText("SERVICE RESET");
				currentItem = carIconInfo;
			}else if(code.equalsIgnoreCase("RESETBMS")){
				batteryCodingLayout.setVisibility(View.VISIBLE);
				batteryCodingText.setText(carIconInfo.getName().toUpperCase(Locale.getDefault()));
				pendingItem = carIconInfo;
			}else {
				commonUsedItems.add(carIconInfo);
			}
		}
		resetItemAdapter.updateItems(commonUsedItems, GDApplication.typeface);
	}
	
	public final void refreshPageItems(int selectedPageIndex, boolean flag) {
		if (searchEdit == null || getTabData() == null) return;
		// Pages with these keys have no filterable list, so neither the search nor the refresh
		// applies to them.
		if(pageViews.keyAt(selectedPageIndex) == 44 || pageViews.keyAt(selectedPageIndex) == 1
				|| pageViews.keyAt(selectedPageIndex) == 38 || pageViews.keyAt(selectedPageIndex) == 17
				|| pageViews.keyAt(selectedPageIndex) == 32 || pageViews.keyAt(selectedPageIndex) == 18) {
			return;
		}
		// the adapters are shifted by one when the first page has key 0 or 1
		int adapterIndex = selectedPageIndex;
		if (pageViews.keyAt(0) == 1 || pageViews.keyAt(0) == 0) adapterIndex = selectedPageIndex - 1;
		// With the shift, page index 0 maps to -1 and has no adapter, so nothing is refreshed.
		if (adapterIndex < 0)
			return;
		if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
			// key 14 is the heavy-duty page
			if (heavydutyPager != null && hasPendingRefresh && pageViews.keyAt(selectedPageIndex) == 14 && !AppUtils.isValidSerial(heavyDutySerialNo)) {
				int heavyDutyPosition;
				if (pageViews.keyAt(0) == 1) {
					// Worked example: keys start at 1, five pages, key 14 at index 3 gives 5 - 2 -
					// (5 - 4) = 2, which is always indexOfKey(14) - 1. The heavy-duty pager's
					// current item is then added to that base.
					heavyDutyPosition = pageViews.size() - 2 - (pageViews.size() - (pageViews.indexOfKey(14) + 1));
				} else {
					heavyDutyPosition = pageViews.size() - 1;
				}
				heavyDutyPosition += heavydutyPager.getCurrentItem();
				applySearchFilter(heavyDutyPosition);
			} else {
				// The search branch looks the adapter up by page key, while the refresh branch
				// below goes by adapterIndex, so the two lookups can differ.
				pageAdapters.get(pageViews.keyAt(selectedPageIndex)).filterItems(getTabData().get(pageViews.keyAt(selectedPageIndex)), searchEdit.getText().toString());
			}
		} else if (flag) {
			// Only reached when the search box is empty and the caller asks for a refresh; the
			// full unfiltered tab list is reloaded.
			pageAdapters.valueAt(adapterIndex).setItemsAndRefresh(getTabData().get(pageAdapters.keyAt(adapterIndex)));
		}
	}
	
	public final void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("softs_updated");
		filter.addAction("login");
		filter.addAction("LoginActivityKeyBack");
		filter.addAction("login_change_serialno");
		filter.addAction("softs_added");
		// Registered on mContext, so it has to be unregistered on the same context.
		mContext.registerReceiver(connectionReceiver, filter);
	}
	
	public final void exitWithBundle(Bundle bundle) {
		// The new module is started before the current one exits, then the hosting activity
		// closes.
		ModuleManager.getInstance().start(bundle);
		ModuleManager.getInstance().exit();
		getActivity().finish();
	}
	
	public final void loadSerialNumbers() {
		// The fields take the stored values before "serialNo" is rewritten below, so serialNo
		// holds the previous active serial.
		serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
		carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
		heavyDutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");

		// The active "serialNo" follows the current page: key 14 selects the heavy-duty serial,
		// any other page the car serial. Nothing is written when the pager does not exist yet.
		if (viewPager != null) {
			int position = viewPager.getCurrentItem();
			if (pageViews != null && pageViews.keyAt(position) == 14) {
				PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
				PreferenceStore.getInstance(mContext).putString("serialNo", heavyDutySerialNo);
			} else {
				PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
				PreferenceStore.getInstance(mContext).putString("serialNo", carSerialNo);
			}
		}
	}

	public final void updateBottomButtons() {
		List<CarIconInfo> items = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
		CarIconAdapter adapter;
        // For these page keys the adapter's own items count, which may be filtered, instead of the
        // raw tab data.
        switch (pageViews.keyAt(getCurrentPagePosition())) {
            case 14:
				adapter = heavydutyAdapter;
                items = adapter.getItems();
                break;
            case 22:
				adapter = diagListAdapter;
				items = adapter.getItems();
                break;
            case 23:
				adapter = ecuAdapter;
                items = adapter.getItems();
                break;
            case 4:
				adapter = historyAdapter;
                items = adapter.getItems();
                break;
            case 19:
                adapter = carAdapter2;
                items = adapter.getItems();
                break;
            case 5:
				adapter = vehicleUsageAdapter;
                items = adapter.getItems();
                break;
            case 6:
				adapter = dataAdapter2;
                items = adapter.getItems();
                break;
            case 7:
				adapter = graphAdapter;
				items = adapter.getItems();
                break;
            case 8:
				adapter = faultAdapter;
                items = adapter.getItems();
                break;

            default:
                break;
        }

		// Bottom button 2 is enabled only while itemMap holds at least one entry.
		if (itemMap.size() == 0) {
			resetBottomRightEnable(2, false);
		} else {
			resetBottomRightEnable(2, true);
		}

		// The first item's checked state decides whether button 0 offers select or unselect. The
		// early return keeps the button checked; every other path unchecks it.
		if (items != null && 0 != items.size()) {
			if(items.get(0).isChecked()) {
				resetBottomRightViewText(0, getString(R.string.common_unselect));
				resetBottomRightEnable(0, true);
				setBottomRightCheck(0,  true);
				return;
			}else {
				resetBottomRightViewText(0, getString(R.string.common_select));
				resetBottomRightEnable(0, true);
			}
		}else {
			resetBottomRightViewText(0, getString(R.string.common_select));
			resetBottomRightEnable(0, false);
		}
		setBottomRightCheck(0,  false);
	}
	
	public final void saveSearchKeyword() {
		if(searchEdit != null) {
			searchKeyword = searchEdit.getText().toString();
		}
		// An empty keyword is stored as "" so a stale keyword does not come back. When searchEdit
		// is null, the last kept keyword is stored.
		if (!TextHelper.isEmpty(searchKeyword)) {
		    PreferenceStore.getInstance(mContext).putString(getSearchKey(), searchKeyword);
        } else {
            PreferenceStore.getInstance(mContext).putString(getSearchKey(), "");
        }
	}
	
	public final void checkScannerVersion() {
		if (!VersionChecker.isVersionAtLeast(getActivity(), 18, 0)) {
			AppUtils.showTip(getActivity(), getActivity().getString(R.string.vin_scanapk));
		}
	}

	public final void applySearchFilter(int position) {
		// Position 0 of the heavy-duty pager is the area list, which is queried again from the
		// active type button. The filter runs only when search text is present.
		if (getCurrentHeavydutyPosition() == 0) {
			List<CarIconInfo> items = null;
			if (btnDiagnoseCarAll.isActivated()) {
				items = carConst.queryAreaCars(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline(getActivity()));
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (iconButton.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_ICON, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline(getActivity()));
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (btnDiagnoseCarPassengerCar.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_PASSENGER, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline(getActivity()));
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (btnDiagnoseCarMechanics.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_MECHANICS, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline(getActivity()));
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconAdapter.filterItems(items, searchEdit.getText().toString());
				}
			}
		} else {
			// Other heavy-duty sub-pages filter their own tab data by key.
			pageAdapters.get(heavyDutyPageViews.keyAt(getCurrentHeavydutyPosition())).filterItems(getTabData()
					.get(heavyDutyPageViews.keyAt(getCurrentHeavydutyPosition())), searchEdit.getText().toString());
		}
	}

	public final void openDiagnoseFragment(Bundle bundle) {
		String tag = DiagVideoSelectFragment.class.getName();
		// Tab 0 opens the emulate list and tab 3 the special-function list. Every other tab keeps
		// the video list.
		if (0 == currentTabIndex) {
			tag = DiagtEmulateSelectFragment.class.getName();
		} else if (3 == currentTabIndex) {
			tag = LearnSpecialListSelectFragment.class.getName();
		}
		replaceFragment(tag, bundle);
	}

	public final void deactivateAllButtons() {
		btnDiagnoseCarAll.setActivated(false);
		iconButton.setActivated(false);
		btnDiagnoseCarPassengerCar.setActivated(false);
		btnDiagnoseCarMechanics.setActivated(false);
	}

	public void showSearchKeyboard() {
		// Focus has to be in place before showSoftInput, or the keyboard may not open.
		if (!searchEdit.hasFocus()) {
			searchEdit.setFocusable(true);
			searchEdit.setFocusableInTouchMode(true);
			searchEdit.requestFocus();
		}
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, 0);
	}

	public final void showCarTypeDialog() {
		final ConfirmDialog3 dialog = new ConfirmDialog3(mContext);
		dialog.setTitle(R.string.car_type);
		dialog.setContentView(R.layout.select_car_type);
		dialog.setCanceledOnTouchOutside(true);

		TextView normalCarTv = (TextView) dialog.findViewById(R.id.normal_car);
		normalCarTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra("target_code_num", 5);
				// Both choices start the scanner with request code 16 and differ only in
				// target_code_num.
				getActivity().startActivityForResult(intent, 16);
				dialog.dismiss();
			}
		});

		TextView liteCarTv = (TextView) dialog.findViewById(R.id.lite_car);
		liteCarTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				intent.putExtra("target_code_num", 3);
				getActivity().startActivityForResult(intent, 16);
				dialog.dismiss();
			}
		});
		dialog.show();
		// Runs on every dismiss, including after a choice or an outside touch. When page 0 has key
		// 0, the pager then moves to page 1.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (pageViews.keyAt(0) == 0) {
					viewPager.setCurrentItem(1);
				}
			}
		});
	}

}
