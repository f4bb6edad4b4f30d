package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;

import lib.core.app.model.soft.bean.DiagSoftDetail;
import lib.core.app.model.soft.bean.OrderItem;
import lib.core.app.ui.upgrade.DataManager;
import lib.core.app.ui.upgrade.adapter.UpgradeItemButton;
import upgrade.flow.UpgradeRepository;
import lib.core.app.utils.AppUtils;
import lib.core.app.utils.NetworkUtils;
import lib.core.app.utils.StringUtils;
import lib.core.app.utils.db.SerialNumberEntity;
import lib.core.app.utils.db.manager.DaoManager;
import lib.core.app.utils.serial.AreaCodes;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SpinnerPopup;
import lib.core.callback.listener.EventListener;
import lib.core.common.data.EcuInfo;
import lib.core.common.data.PreferenceStore;
import lib.core.common.util.Logger;
import lib.core.common.util.ToastUtils;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {

	public UpgradeItemButton upgradeAdapter;
	public UpgradeItemButton cacheController;
	public List<OrderItem> cachedSoftList;
	public int lastPosition;
	public int pendingCount;
	public UpgradeItemButton divisionPageOneAdapter;
	public AreaCodes mPagerAdapter;
	public UpgradeItemButton deleteButton;
	public UpgradeItemButton downloadableAdapter;
	public ClearEditText searchEditText;
	public List<SerialNumberEntity> serialNumberList;
	public UpgradeItemButton diagnosticAdapter;
	public SerialNumberDao serialNumberDao;
	public List<DiagSoftDetail> divisionList;
	public TextView serialNoView;
	public UpgradeRepository downloadPacker;
	public ExpandableListView expandableListView;
	public MyViewPager viewPager;
	public String softPath;
	public ArrayList<View> pageViews;
	public String lastUserId;
	public String serialNo;
	public TextView titleText;
	public PopupListWindow listPopup;
	public SpinnerPopup spinnerPopup;
	public List<OrderItem> latestItems;
	public List<OrderItem> allSoftList;
	public List<OrderItem> upgradeSoftList;
	public List<OrderItem> downloadSoftList;
	public List<OrderItem> buySoftList;
	public List<OrderItem> downloadList;
	public UpgradeItemButton expandableAdapter;
	public List<OrderItem> commonSoftList;
	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
	public final int REQUEST_PAY;
	public final int REQUEST_REFRESH;
	public boolean connected;
	public boolean autoDownload;
	public DataManager dataManager;

	/**
	 * Collects the checked packages of the current page, or of every page when isSearch is set,
	 * and opens DownloadFragment with them. Page indices are 1, 2 and 3, and the adapters used
	 * depend on autoDownload. Returns false only when nothing was picked and isSearch is false.
	 * With needCheck set, page 1 is always scanned and no toast is shown.
	 */
	public final boolean startDownload(boolean isSearch, boolean needCheck) {
		//下载事件
		List<OrderItem> selected = new ArrayList<OrderItem>();
		// Stays true until any item is added. An empty selection still opens the download page
		// when isSearch is set.
		boolean flag = true;
		if (autoDownload) {
			if (1 == viewPager.getCurrentItem() || isSearch || needCheck) {
				if (divisionPageOneAdapter.getSoftList() != null
						&& divisionPageOneAdapter.getSoftList().size() > 0) {
					// Priority packages are taken from the full list only while a search term is
					// typed. These are locked, AutoSearch, ECU/Mulodo or type 2 packages, or
					// mandatory ones of type 1 or 5.
					if (searchEditText != null && !StringUtils.isEmpty(searchEditText.getText().toString())) {
						if (allSoftList != null) {
							for (OrderItem item : allSoftList) {
								if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
												|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
												|| isEcuOrMulodo(item.getSoftPackageID())
												|| item.getType() == 2
												|| (item.isMust() && item.getType() == 1)
												|| (item.isMust() && item.getType() == 5))
										) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
					// The second pass adds the remaining checked items after the priority ones, so
					// priority packages stay at the head of the list. The contains() check keeps
					// an item from being added twice.
					for (OrderItem item : divisionPageOneAdapter.getSoftList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							// A checked division adds its parent OrderItem, not the division
							// itself. A parent is added at most once, however many of its
							// divisions are checked.
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
			// On page 2 the priority loop uses the same condition as page 1, but it reads the
			// adapter's own list rather than allSoftList.
			if (2 == viewPager.getCurrentItem() || isSearch) {
				if (deleteButton.getSoftList() != null) {
					for (OrderItem item : deleteButton.getSoftList()) {
						if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
										|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
										|| isEcuOrMulodo(item.getSoftPackageID())
										|| item.getType() == 2
										|| (item.isMust() && item.getType() == 1)
										|| (item.isMust() && item.getType() == 5))
								) {
							selected.add(item);
							flag = false;
						}
					}
				}
				if (deleteButton.getSoftList() != null) {
					for (OrderItem item : deleteButton.getSoftList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
			if (3 == viewPager.getCurrentItem() || isSearch) {
				if (upgradeAdapter.getSoftList() != null) {
					for (OrderItem item : upgradeAdapter.getSoftList()) {
						if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
										|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
										|| isEcuOrMulodo(item.getSoftPackageID())
										|| item.getType() == 2
										|| (item.isMust() && item.getType() == 1)
										|| (item.isMust() && item.getType() == 5))
								) {
							selected.add(item);
							flag = false;
						}
					}
				}
				if (upgradeAdapter.getSoftList() != null) {
					for (OrderItem item : upgradeAdapter.getSoftList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
		} else {
			if (1 == viewPager.getCurrentItem() || isSearch || needCheck) {
				if (expandableAdapter.getSoftList() != null
						&& expandableAdapter.getSoftList().size() > 0) {
					if (searchEditText != null && !StringUtils.isEmpty(searchEditText.getText().toString())) {
						if (allSoftList != null) {
							for (OrderItem item : allSoftList) {
								if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
												|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
												|| isEcuOrMulodo(item.getSoftPackageID())
												|| item.getType() == 2
												|| (item.isMust() && item.getType() == 1)
												|| (item.isMust() && item.getType() == 5))
										) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
					for (OrderItem item : expandableAdapter.getSoftList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
			if (2 == viewPager.getCurrentItem() || isSearch) {
				if (expandableAdapter.getSoftList() != null) {
					for (OrderItem item : expandableAdapter.getSoftList()) {
						if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
										|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
										|| isEcuOrMulodo(item.getSoftPackageID())
										|| item.getType() == 2
										|| (item.isMust() && item.getType() == 1)
										|| (item.isMust() && item.getType() == 5))
								) {
							selected.add(item);
							flag = false;
						}
					}
				}
				if (upgradeAdapter.getSoftList() != null) {
					for (OrderItem item : upgradeAdapter.getSoftList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
			if (3 == viewPager.getCurrentItem() || isSearch) {
				// In diagnostic mode page 3 takes priority items from allSoftList only when the
				// expandable list is non-empty. Division checks are not looked at here.
				if (GDApplication.isDiagnosticMode()) {
					if (expandableAdapter.getSoftList() != null && expandableAdapter.getSoftList().size() > 0
							&& allSoftList != null) {
						for (OrderItem item : allSoftList) {
							if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
											|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
											|| isEcuOrMulodo(item.getSoftPackageID())
											|| item.getType() == 2
											|| (item.isMust() && item.getType() == 1)
											|| (item.isMust() && item.getType() == 5))
									) {
								selected.add(item);
								flag = false;
							}
						}
					}
					if (diagnosticAdapter.getSoftList() != null && diagnosticAdapter.getSoftList().size() > 0) {
						for (OrderItem item : diagnosticAdapter.getSoftList()) {
							if (item.isChecked() && !selected.contains(item)) {
								selected.add(item);
								flag = false;
							}
						}
					}
				} else {
					if (cacheController.getSoftList() != null) {
						for (OrderItem item : cacheController.getSoftList()) {
							if (item.isChecked() && (NetworkUtils.isLockedPackage(item.getSoftPackageID())
											|| item.getSoftPackageID().equalsIgnoreCase("AutoSearch")
											|| isEcuOrMulodo(item.getSoftPackageID())
											|| item.getType() == 2
											|| (item.isMust() && item.getType() == 1)
											|| (item.isMust() && item.getType() == 5))
									) {
								selected.add(item);
								flag = false;
							}
						}
					}
					if (cacheController.getSoftList() != null) {
						for (OrderItem item : cacheController.getSoftList()) {
							if (item.isChecked() && !selected.contains(item)) {
								selected.add(item);
								flag = false;
							}
							if (item.isHaveDivisions()
									&& item.getCarDivisionSoftDtoList() != null) {
								for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
									if (division.isChecked() && !selected.contains(item)) {
										selected.add(item);
										flag = false;
									}
								}
							}
						}
					}
				}
			}
		}
		// Empty selection: a manual tap gets a toast, and the automatic path (needCheck) returns
		// false silently.
		if (flag && !isSearch) {
			if (!needCheck) {
				ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.common_unselect_any);
			}
			return false;
		} else {
			Bundle bundle = new Bundle();
			// Automatic downloads mark the bundle and close any open serial-number popups before
			// the fragment is shown.
			if (needCheck) {
				bundle.putString("AUTO_DOWNLOAD", "AUTO_DOWNLOAD");
				if (spinnerPopup != null) {
					spinnerPopup.dismiss();
				}
				if (listPopup != null) {
					listPopup.dismiss();
				}
			}

			// The list goes into the shared EcuInfo store under "downloadList" before
			// DownloadFragment is added.
			EcuInfo.getInstance().put("downloadList", downloadPacker.buildDownloadList(selected, needCheck));
			addFragment(DownloadFragment.class.getName(), bundle);
			return true;

		}

	}

	public List<DiagSoftDetail> getDivisionList() {
		return divisionList;
	}

	/**
	 * needCheck=true: page 1 is scanned whatever page is showing, and no toast appears when
	 * nothing is checked.
	 */
	public void startAutoDownload() {
		startDownload(false, true);
	}

	public List<OrderItem> getProSoftList() {
		return latestItems;
	}

	/**
	 * Counts upgrade items whose version is newer than their highest old version. It stores that
	 * count under the key matching the serial type and zeroes the other key. A mixed
	 * car/heavy-duty serial is stored as a car count. With an empty or unrecognised serial,
	 * neither key is written.
	 */
	public final void updateUnupgradeCount() {
		// pendingCount is reset to 0, while the computed total goes to lastPosition.
		pendingCount = 0;
		// Null lists are replaced with empty ones, so the loop and later getters never see null.
		if (upgradeSoftList == null) {
			upgradeSoftList = new ArrayList<OrderItem>();
		}
		if (downloadSoftList == null) {
			downloadSoftList = new ArrayList<OrderItem>();
		}
		if (buySoftList == null) {
			buySoftList = new ArrayList<OrderItem>();
		}
		if (cachedSoftList == null) {
			cachedSoftList = new ArrayList<OrderItem>();
		}
		int total = 0;
		for (OrderItem item : upgradeSoftList) {
			if (StringUtils.isNewerVersion(item.getVersionNo(),
							item.getMaxOldVersion())) {
				total++;
			}
		}
		if (!TextUtils.isEmpty(serialNo) && AppUtils.isCarSerialNo(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), 0);
		} else if (!TextUtils.isEmpty(serialNo) && AppUtils.isHeavyDutySerialNo(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), 0);
		} else if (!TextUtils.isEmpty(serialNo) && AppUtils.isCarAndHeavyDutySerialNo(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), 0);
		}
		this.lastPosition = total;
		// Broadcast after the counts are stored, so receivers read the new values.
		Intent intent1 = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(intent1);

		PreferenceStore.getInstance(mContext).putBoolean("isRequestUpdateDataOK",
				true);
	}

	public List<OrderItem> getUpgradeList() {
		return upgradeSoftList;
	}

	public final void reloadSerialAndData() {
		loadSerialNumbers();
		sendRefreshMessage();
	}

	public List<OrderItem> getCompletedList() {
		return cachedSoftList;
	}

	/**
	 * Picks the serial number to use and rebuilds serialNumberList from the database. A saved
	 * serial wins. Otherwise, only when a token is stored, the car serial is taken before the
	 * heavy-duty one, and the choice is saved for next time.
	 */
	public final void loadSerialNumbers() {
		if (serialNumberDao == null) {
			serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
		}
		String serialNo = PreferenceStore.getInstance(mContext).getString("savedUpgradeSerialNo");
		if (StringUtils.isEmpty(serialNo)) {
			if (!StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("token"))) {
				String carSerialNo = PreferenceStore.getInstance(mContext).getString(
						"carSerialNo");
				String heavydutySerialNo = PreferenceStore.getInstance(
						mContext).getString("heavydutySerialNo");
				PreferenceStore.getInstance(mContext).getString("carAndHeavydutySerialNo");
				if (!TextUtils.isEmpty(carSerialNo)) {
					serialNo = carSerialNo;
				} else {
					serialNo = heavydutySerialNo;
				}
				PreferenceStore.getInstance(mContext).putString("savedUpgradeSerialNo", serialNo);
			}
		}
		String currentUserId = PreferenceStore.getInstance(mContext).getString("user_id");
		// A change of serial or user since the last call sets connected, unless serial refresh is
		// disabled.
		if (!serialNo.equals(this.serialNo) || !currentUserId.equals(lastUserId)) {
			if (!GDApplication.isSerialRefreshDisabled()) {
				connected = true;
			}
		}
		this.serialNo = serialNo;
		lastUserId = currentUserId;
		List<SerialNumberEntity> allSerialNumbers = serialNumberDao.loadAll();
		serialNumberList = new ArrayList<SerialNumberEntity>();
		if (allSerialNumbers != null) {
			// Keeps only enabled entries whose serial is a car, heavy-duty or mixed type.
			for (SerialNumberEntity entity : allSerialNumbers) {
				if ((AppUtils.isCarSerialNo(
						entity.getSerialNo(), mContext)
						|| AppUtils.isHeavyDutySerialNo(entity.getSerialNo(),
						mContext) || AppUtils.isCarAndHeavyDutySerialNo(
						entity.getSerialNo(), mContext))
						&& entity.isEnabled()) {
					serialNumberList.add(entity);
				}
			}
		}
		// With no usable serial in the database, the current serial is cleared even if one was
		// saved.
		if (serialNumberList.size() == 0) {
			this.serialNo = "";
		}
	}

	// 1 when the list of the current page holds an item that is not mandatory, else 0
	public final int getSelectedCount() {
		// The loop stops at the first non-mandatory item. A list of only mandatory items, an empty
		// list or a null list gives 0. So does page 0.
		boolean can = false;
		if (1 == viewPager.getCurrentItem()) {
			List<OrderItem> checked = autoDownload ? divisionPageOneAdapter.getSoftList()
					: expandableAdapter.getSoftList();
			if (checked != null && checked.size() > 0) {
				for (OrderItem item : checked) {
					if (item.isMust()) {
						can = false;
					} else {
						can = true;
						break;
					}
				}
			}
		} else if (2 == viewPager.getCurrentItem()) {
			List<OrderItem> checked = autoDownload ? deleteButton.getSoftList()
					: upgradeAdapter.getSoftList();
			if (checked != null && checked.size() > 0) {
				for (OrderItem item : checked) {
					if (item.isMust()) {
						can = false;
					} else {
						can = true;
						break;
					}
				}
			}

		} else if (3 == viewPager.getCurrentItem()) {
			// On page 3 without autoDownload, a mode that is neither cache nor diagnostic leaves
			// this null, and the result is 0.
			List<OrderItem> checked = null;
			if (autoDownload) {
				checked = upgradeAdapter.getSoftList();
			} else {
				if (GDApplication.isCacheMode()) {
					checked = cacheController.getSoftList();
				} else if (GDApplication.isDiagnosticMode()) {
					checked = diagnosticAdapter.getSoftList();
				}
			}
			if (checked != null && checked.size() > 0) {
				for (OrderItem item : checked) {
					if (item.isMust()) {
						can = false;
					} else {
						can = true;
						break;
					}
				}
			}
		}
		return can ? 1 : 0;
	}

	public final void refreshSerialNumberView() {
		loadSerialNumbers();
		serialNoView.setText(serialNo);
		// The drop-down arrow and click handler appear only when there is more than one serial to
		// choose from. Otherwise both are removed.
		if (serialNumberList.size() > 1) {
			Drawable dropDown = mContext.getResources().getDrawable(
					GDApplication.isMatcoTheme() ? com.launch.core.R.drawable.matco_arrow_down
							: com.renvenix.x431.MAX3.R.drawable.up_orange_arrow);
			// setCompoundDrawables draws with the bounds already set on the drawable, so they must
			// be set before the call.
			dropDown.setBounds(0, 0, dropDown.getMinimumWidth(),
					dropDown.getMinimumHeight());
			serialNoView.setCompoundDrawables(null, null, dropDown, null);
			serialNoView.setOnClickListener(this);
		} else {
			serialNoView.setCompoundDrawables(null, null, null, null);
			serialNoView.setOnClickListener(null);
		}
	}

	public List<OrderItem> getDownloadList() {
		return downloadList;
	}

	public List<OrderItem> getSearchResultList() {
		return allSoftList;
	}

	/**
	 * Resets counters and lists before a reload and returns checkLoginStatus(). The "need_refresh"
	 * flag is used once: the serials are pushed to the pager adapter and the flag is cleared.
	 */
	public boolean resetAndCheckState() {
		connected = false;
		lastPosition = 0;
		pendingCount = 0;
		if (PreferenceStore.getInstance(mContext).getBoolean("need_refresh", false)) {
			String carSerialNo = PreferenceStore.getInstance(mContext).getString(
					"carSerialNo");
			String heavydutySerialNo = PreferenceStore.getInstance(
					mContext).getString("heavydutySerialNo");
			mPagerAdapter.refreshSerialNumbers(carSerialNo, heavydutySerialNo, false);
			PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
		}
		if (allSoftList != null) {
			// The list is cleared in place, so other holders of the same reference see the empty
			// state. A list that cannot be cleared is left as is.
			synchronized (allSoftList) {
				try {
					allSoftList.clear();
				} catch (java.lang.UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		} else {
			allSoftList = new ArrayList<OrderItem>();
		}
		// latestItems is reset only in diagnostic mode.
		if (GDApplication.isDiagnosticMode()) {
			if (latestItems != null) {
				synchronized (latestItems) {
					try {
						latestItems.clear();
					} catch (java.lang.UnsupportedOperationException e) {
						e.printStackTrace();
					}
				}
			} else {
				latestItems = new ArrayList<OrderItem>();
			}
		}
		return checkLoginStatus();
	}

	public final void initExpandableList() {
		downloadableAdapter = new UpgradeItemButton(
				mContext, dataManager);
		// deleteButton and downloadableAdapter refer to the same adapter instance, which is shown
		// on page 2.
		deleteButton = downloadableAdapter;
		View zeroView = pageViews.get(2);
		expandableListView = (ExpandableListView) zeroView
				.findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloadable_list_view);
		if (GDApplication.isNoDividerStyle()) {
			expandableListView.setDivider(null);
		}
		if (GDApplication.isMatcoFocusStyle()) {
			expandableListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
		}
		expandableListView.setGroupIndicator(null);
		expandableListView
				.setAdapter(deleteButton);
		downloadableAdapter.bindListView(expandableListView);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Returning true marks the click as handled, so the group does not expand or
					// collapse on tap. Exceptions such as a stale position are swallowed.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Logger.debug("yhx", "onGroupClick enter,groupPosition=" + groupPosition);
						try {
							OrderItem currentItem = UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this)
									.getSoftList().get(groupPosition);
							if (currentItem != null) {
								// mandatory and locked packages keep their state
								if (!currentItem.isMust() && !NetworkUtils.isLockedPackage(currentItem.getSoftPackageID())) {
									currentItem.setChecked(!currentItem.isChecked());
									// Children follow the parent's new state only when they are
									// not mandatory and have a newer version. Other children keep
									// their own state.
									if (currentItem.getCarDivisionSoftDtoList() != null
											&& !currentItem.getCarDivisionSoftDtoList().isEmpty()) {
										for (DiagSoftDetail child : currentItem.getCarDivisionSoftDtoList()) {
											if (!child.isMust() && StringUtils.isNewerVersion(child.getvNum(), child.getMaxOldVersion())) {
												child.setChecked(currentItem.isChecked());
											}
										}
									}
									UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this).notifyDataSetChanged();
									UpgradeFragmentForPro.dataManagerOf(UpgradeFragmentForPro.this).notifySelectionChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					// Toggles the tapped division and refreshes the list and the selection state.
					// Returns true so the click counts as handled.
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Logger.debug("yhx", "onChildClick enter,groupPosition=" + groupPosition+",childPos="+childPosition);
						try {
							DiagSoftDetail velreVoDetail = UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this)
									.getSoftList().get(groupPosition)
									.getCarDivisionSoftDtoList()
									.get(childPosition);
							velreVoDetail
									.setChecked(!velreVoDetail.isChecked());
							UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this).notifyDataSetChanged();
							UpgradeFragmentForPro.dataManagerOf(UpgradeFragmentForPro.this).notifySelectionChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
	}

}
