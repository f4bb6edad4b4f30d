/*
 * Lists the software packages offered for the chosen device serial number on paged expandable
 * lists, lets the user tick them and hands the ticked ones to DownloadFragment through
 * HandOverStore. refreshUpgradeList merges version details and runs classifySoftList, which sorts
 * allSoftList into allSoftList2, downloadSoftList and, when separateImmSoft is set, car and IMM_
 * lists. It then posts message 2 to the Handler from initMessageHandler, which builds adapters and
 * redraws the pages and bottom bar on the main thread. Row clicks flip checked flags on the shared
 * OrderItem objects and report to daoUpgradeItemListener. initMessageHandler must run before the
 * UpgradeManager is created and before setupViews, because both use handler.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;
import app.core.event.listener.EventListener;
import app.core.pro.ui.upgrade.DataManager;
import app.core.pro.activity.upgrade.adapter.SerialPortAdapter;
import app.core.pro.ui.upgrade.adapter.UpgradeItemButton;
import app.core.pro.activity.search.watcher.DiagnosticDialog;
import upgrade.flow.UpgradeManager;
import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import app.common.pro.model.upgrade.bean.DiagSoftDetail;
import app.base.pro.module.upgrade.model.OrderItem;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.db.SerialNumberEntity;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SpinnerPopup;
import app.ui.dialog.UpgradeDialog;
import app.ui.dialog.AlertDialogHolder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import shared.core.app.adapter.upgrade.ItemListener;
import common.core.app.control.AppInitializer;
import base.common.app.network.diagsoft.model.SoftListResult;
import shared.core.app.model.upgrade.bean.SoftResponse;
import app.util.AppUtils;
import app.util.StringUtils;
import shared.core.app.util.ViewUtils;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import android.content.Context;
import com.renvenix.x431pro.activity.MainActivity;
import velrevo.service.VelreVoService;
import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.device.link.status.EnvironmentCheck;
import upgrade.flow.UpgradeRepository;
import app.util.NetworkUtils;
import app.core.pro.widget.dialog.AlertDialog2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import android.content.Intent;
import android.os.Bundle;
import app.core.pro.utils.db.manager.DaoManager;
import app.core.pro.ui.upgrade.HandOverStore;
import android.os.Parcelable;
import app.base.pro.ui.upgrade.SelectionCallback;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.Filterable;
import app.base.config.device.info.FeatureFlags;
import app.base.network.callback.OnDataListener;
import app.pro.ui.login.LoginHelper;
import app.core.pro.utils.ProductUtils;
import app.pro.widget.dialog.ExpiredDialog;
import app.core.diag.common.MessageDialog;
import app.pro.widget.dialog.TipCheckDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import common.core.pro.config.ThemeConfig;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import app.core.common.upgrade.state.UpgradeState;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.core.ui.util.DensityUtils;
import app.core.pro.activity.serial.SerialNumberFetcher;
import android.app.Activity;
import app.analytics.EventTracker;
import app.core.main.util.FileUtils;
import app.core.pro.utils.file.FileHelper;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.LicenseRecord;
import android.view.KeyEvent;
import android.widget.BaseExpandableListAdapter;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.base.remote.client.FcaTokenResult;
import app.vds.cdms.DeviceInfo;
import app.cert.online.ConnectionManager;
import app.vds.cdms.ProcessBean;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.Filter;
import app.modules.main.common.DeviceConfig;
import app.core.pro.tools.stats.PageTracker;
import android.net.ConnectivityManager;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.activity.pay.renewals.OrderBaseActivity;
import app.config.AppConfig;
import app.home.HomeMenuController;
import app.common.pro.module.login.LoginDialog;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.BaseDialog;
import android.app.Dialog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
/**
 * The class answers taps on the serial number spinner through onClick, page changes of the pager
 * through onPageSelected, and bus events through onEvent, registered in onActivityCreated for one
 * action. It also implements OnDataListener: onSuccess is empty and onFailure only calls the base
 * class.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment
		implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener, OnDataListener {
	public static boolean autoUpgradeEnabled;
	/**
	 * Adapter of page 3 in diagnostic mode. startDownload and getSelectedCount read its data list
	 * directly there, while the layout methods and onMultiWindowChange resize and redraw it only
	 * when it is not null.
	 */
	public UpgradeItemButton diagnosticAdapter;
	public List<OrderItem> immUpgradableList;
	public UpgradeItemButton cloudAdapter;
	public List<OrderItem> immNonUpgradableList;
	public UpgradeItemButton downloadedAdapter;
	public List<OrderItem> pendingSoftList;
	public UpgradeItemButton cacheAdapter;
	/**
	 * Number of pending packages whose version StringUtils.isNewerVersion reports as newer than
	 * their maxOldVersion. updateUnupgradeCount writes it, and updateTitleText shows it in the
	 * available tab or the bottom-left label, so the label is only current after a count.
	 */
	public int upgradableCount;
	public UpgradeItemButton searchAdapter;
	/**
	 * Handler messages 5, 6 and 7 set it back to 0 through setDownloadCount, together with
	 * selectedCount.
	 */
	public int downloadCount;
	public UpgradeItemButton firstPageAdapter;
	public UpgradeItemButton secondPageAdapter;
	public UpgradeItemButton thirdPageAdapter;
	/**
	 * AreaCodes instance fetched in onActivityCreated and passed to the UpgradeRepository
	 * constructor, before the repository is stored under its three names.
	 */
	public AreaCodes areaCodes;
	public UpgradeItemButton fourthPageAdapter;
	/**
	 * While true, isSerialSelectable returns false, and the serial popup only shows the loading
	 * dialog and a toast instead of switching the serial.
	 */
	public boolean isLoading;
	public UpgradeItemButton fifthPageAdapter;
	/**
	 * The search box in use. setupViews picks it from one of three layout variants, limits it to
	 * 20 characters and attaches mSearchDialog, whose afterTextChanged filters the list of the
	 * current page. It can stay null when no variant finds a box, so callers check it first.
	 */
	public ClearEditText searchEditText;
	public UpgradeItemButton sixthPageAdapter;
	public DiagnosticDialog searchDialog;
	/** 记录已经保存到数据库的序列号升级信息 */
	public List<SerialNumberEntity> serialNumberList;
	public RelativeLayout bottomBarLayout;
	public LinearLayout bottomLayout;
	/**
	 * Alias of upgradeAdapter; setUpdateAdapter in handler message 2 sets both names together.
	 * startDownload and getSelectedCount read page 1 through this name when autoDownload is false,
	 * so it is null until the first message 2 with arg1 1.
	 */
	public UpgradeItemButton expandableAdapter;
	/**
	 * List view found on page root 2 by initExpandableList, by the downloadable list id.
	 */
	public ExpandableListView expandableListView;
	/**
	 * loadSerialNumbers sets it when the serial or the user changed, unless serial refresh is
	 * disabled. resetAndCheckState clears it, and refreshUpgradeList, refreshAfterResume and
	 * onDestroyView set it again. onResume starts a cloud check only while it is true, and
	 * otherwise shows the loading dialog on page 1.
	 */
	public boolean connected;
	/**
	 * 数据库操作 软件相关
	 */
	public SerialNumberDao serialNumberDao;
	public TextView upgradeVersionText;
	/** 记录升级分类信息 */
	public List<DiagSoftDetail> divisionList;
	public TextView remarksText;
	/**
	 * Anchor view of the version popup, stored by onVersionSelected. The popup takes its width
	 * from this view, and when the anchor is a CheckBox its right-hand arrow drawable is reset as
	 * the popup closes.
	 */
	public View bottomView;
	public UpgradeManager upgradeChecker;
	public TextView titleText;
	/**
	 * Read from the is_division_upgrade_show preference in onActivityCreated and forced to false
	 * on a restricted device running one app name. Most startUpgradeCheck calls pass it as their
	 * second argument.
	 */
	public boolean diagSelected;
	public TextView emptyHint;
	public ExpandableListView secondPageListView;
	public ExpandableListView cacheListView;
	public ExpandableListView downloadedListView;
	public boolean isCancelled;
	public ExpandableListView packageListView;
	public ExpandableListView firmwareListView;
	public boolean isInitialized;
	public ExpandableListView searchListView;
	public UpgradeDialog upgradeDialog;
	/**
	 * The pager holding every page. setupUpgradeTabs also stores it as mViewPager and pager, so
	 * page checks through any of the three names read the same current item.
	 */
	public MyViewPager viewPager;
	public String selectedVersionNo;
	public PagerSlidingTabStrip tabStrip;
	public PagerSlidingTabStripMatco secondaryTabStrip;
	/**
	 * Read from the bundle key softPackageId in onActivityCreated. While it is non-empty,
	 * refreshUpgradeList skips the local license clean-up.
	 */
	public String cachedSerialNo;
	/**
	 * Page roots inflated by setupUpgradeTabs. The init methods look up their list views by index
	 * here: 0 is the expired list, 1 the downloaded list, 2 the downloadable list, and 3 is used
	 * when extraPageShown is set. The inflate order therefore fixes which list each method finds.
	 */
	public ArrayList<View> pageViews;
	public UpgradeRepository upgradeLoader;
	/**
	 * Pager adapter given the page roots and the tab titles in setupUpgradeTabs. refreshTabs calls
	 * notifyDataSetChanged on it so the tabs are drawn again.
	 */
	public SerialPortAdapter pagerAdapter;
	public boolean breakpointResumeEnabled;
	/**
	 * Language id of the default language, set by setupViews. carModelName, set beside it, holds
	 * the id that matches the device locale, which differs for the Chinese variants.
	 */
	public String localeCode;
	public TextView bottomLeftText;
	public String carModelName;
	/**
	 * Alias of the serial spinner text view, assigned in setupViews. The serial popup compares its
	 * text with the picked serial, so picking the serial already shown does not reload anything.
	 */
	public TextView bottomRightText;
	/**
	 * Title tab that opens page 1 in the title-tab style. updateTitleText writes the pending count
	 * into it, for example the label followed by (3) when three packages can be upgraded.
	 */
	public TextView availableTab;
	public String currentVersion;
	public PopupListWindow popupListWindow;
	/**
	 * User id seen by the last loadSerialNumbers call. A different current user id marks
	 * connected, which lets onResume start a new check.
	 */
	public String lastUserId;
	public SpinnerPopup spinnerPopup;
	public String userId;
	/**
	 * Subscription of the latest version-detail request, stored by setSubscription. onKeyDown and
	 * cancelTasks dispose it when it is not already disposed, and each new request overwrites it.
	 */
	public Disposable disposable;
	/**
	 * Row index of the package whose version popup is open. switchVersion copies it to
	 * selectedPosition before updateSoftInfo writes the picked version into that row.
	 */
	public int selectedIndex;
	/**
	 * Licenses by package id. When it is non-empty and allowDownload is false,
	 * checkUpgradeableItems ticks only the licensed packages of buySoftList.
	 */
	public Map<String, SoftwareVersionInfo> licenseMap;
	/** 记录解析云端软件信息的list */
	public List<OrderItem> softwareList;
	/** 记录下载后缓存的软件 */
	public List<OrderItem> cachedSoftList;
	/** 记录已购买的软件 */
	public List<OrderItem> buySoftList;
	public boolean firstTimeShowPopWindow;
	/** 记录已经下载的软件 */
	public List<OrderItem> downloadSoftList;
	/** 记录可下载的软件 */
	public List<OrderItem> allSoftList;
	/**
	 * Returned by getProSoftList. resetAndCheckState empties it in diagnostic mode, and
	 * updateBottomButtons disables the select button on page 3 in the car version while it is
	 * empty.
	 */
	public List<OrderItem> latestItems;
	/**
	 * Serial number whose packages are shown. loadSerialNumbers, setupViews, the serial popup and
	 * updateSerialNo write it, and loadSerialNumbers sets it to an empty string when no valid
	 * serial record is stored.
	 */
	public String serialNo;
	/**
	 * Packages that are up to date, filled by classifySoftList; packages already found here by id
	 * are skipped on later classify runs. getVelreVoList and getDownloadedSoftList return this
	 * list, and handler message 2 does nothing while it is null.
	 */
	public List<OrderItem> allSoftList2;
	/**
	 * Detail panel (more_area) shown when a row's versions are opened. While it is visible,
	 * onResume skips the reload, and the back key hides it again.
	 */
	public RelativeLayout emptyLayout;
	/** 记录匹配钥匙 */
	public List<OrderItem> immSoftList;
	public UpgradeManager upgradeManager;
	/** 记录诊断软件 */
	public List<OrderItem> carSoftList;
	/**
	 * Adapter of page 1, the software to upgrade. setUpdateAdapter sets it in handler message 2
	 * together with expandableAdapter, so both names hold the same adapter.
	 */
	public UpgradeItemButton upgradeAdapter;
	public List<OrderItem> commonSoftList;
	public UpgradeItemButton immoAdapter;
	/** 云下载软件信息 */
	public List<OrderItem> downloadList;
	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
	/**
	 * The request codes, tab indexes and similar constants are blank finals, so the constructor
	 * gives each one its value.
	 */
	public final int REQUEST_PAY;
	public final int REQUEST_DOWNLOAD;
	public final int REQUEST_DELETE;
	public final int REQUEST_UNSELECT;
	public final int REQUEST_SELECT;
	public final int REQUEST_REFRESH;
	public final int REQUEST_SEARCH;
	public final int REQUEST_BACK;
	public final int REQUEST_TAB;
	public final int tabIndexUpdate;
	public final int modeTwo;
	public final int refreshCode;
	public final int tabIndexSoftware;
	public final int REQUEST_UPDATE_VIEW;
	public final int REQUEST_LOAD_DONE;
	public final int REQUEST_LOAD_FAILED;
	/**
	 * Main-thread Handler created by initMessageHandler. It is null until then, so
	 * sendRefreshMessage, sendProgressMessage and checkLoginStatus must not run earlier.
	 */
	public Handler handler;
	public AlertDialogHolder alertDialog;
	/**
	 * Written together with mIsEditMode by setEditMode.
	 */
	public boolean isEditMode;
	/**
	 * While true, shouldDismissProgress keeps the loading dialog open after a version query, and
	 * the serial popup refuses to switch. setSearchMode clears it.
	 */
	public boolean isRefreshing;
	public int backStackCount;
	/**
	 * Receiver for the login, logout, serial change, screen off, close system dialogs and refresh
	 * broadcasts, registered at the end of setupViews. onDestroyView and onDestroy unregister it
	 * and set the field to null, so it is unregistered once.
	 */
	public BroadcastReceiver networkReceiver;
	public CountDownLatch countDownLatch;
	/** 加锁是为了防止数据错乱 */
	public final Object lock;
	public boolean downloadOp;
	public boolean deleteOp;
	/**
	 * When true, refreshUpgradeList runs the free-time check only if AppUtils.shouldCheckFreeTime
	 * allows it. getOfflineMode returns it and setSelectAllState writes it.
	 */
	public boolean hasUpdates;
	public boolean hasDownloads;
	/**
	 * Decides the tip dot on tab 2 in adjustNavigationLayout and the badge view on brand editions
	 * in refreshUpgradeList.
	 */
	public boolean hasExpiredSoft;
	/**
	 * Cleared in onActivityCreated and set in onDestroyView. While it is false, refreshUpgradeList
	 * and refreshAfterResume post message 2 with arg1 1, which builds the adapters. hasQueryResult
	 * returns it.
	 */
	public boolean dataLoaded;
	/**
	 * Two writers give it different meanings. updateCheckedState sets it when at least one package
	 * or division on the page is ticked. resetSelectionState sets it only when every package of a
	 * non-empty page is ticked. Readers see whichever ran last.
	 */
	public boolean allSelected;
	/**
	 * Read from GDApplication.isAutoDownloadMode in setupViews. It chooses the adapter set that
	 * startDownload, getSelectedCount and the search filter read for each page.
	 */
	public boolean autoDownload;
	/**
	 * Built in the constructor around daoUpgradeItemListener. The adapter of initExpandableList
	 * receives it, and its notifySelectionChanged is called after each click in that list.
	 */
	public DataManager dataManager;
	public boolean paused;
	public final int maxRetries;
	public final int fourthTabIndex;

	public static boolean autoUpgrade;
	public List<OrderItem> padSoftItems;
	/**
	 * Provides refreshSerialNumbers in resetAndCheckState, and the license queries and deletes in
	 * refreshUpgradeList.
	 */
	public AreaCodes mPagerAdapter;
	public TextView title_name;
	public boolean autoDetect;
	public UpgradeDialog certificateDialog;
	public MyViewPager mViewPager;
	public String cachedUserId;
	/**
	 * Language id of the versions last shown. getSoftLanId falls back to the app language while it
	 * is empty.
	 */
	public String curSoftLanId;
	public TextView title_pro;
	/**
	 * Version popup built by onVersionSelected. onPause dismisses it and sets the field to null.
	 */
	public PopupListWindow popupWindow;
	public List<OrderItem> selectedItems;
	public List<OrderItem> downloadItems;
	public List<OrderItem> failedItems;
	public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
	public final int REQUEST_CHECK;
	public final int REQUEST_UPDATE;
	public final int REQUEST_INSTALL;
	public final int REQUEST_CANCEL;
	public final int REQUEST_DETAIL;
	public final int REQUEST_REFRESH_2;
	public final int TAB_INDEX_SOFTWARE;
	public AlertDialogHolder downloadDialog;
	public boolean connecting;
	public boolean isConnected;
	public int backstackCount;
	public BroadcastReceiver upgradeReceiver;
	public final Object syncNotify;
	public boolean velreVoSelected;
	public boolean atomUpgrade;
	public boolean drawableRefresh;
	public boolean autoCheckUpdate;
	public boolean startBreakpointDownload;
	public boolean autoDownloadUpgrade;
	/**
	 * One object serves as the ItemListener for rows, as selectionCallback for every list built
	 * with that callback, and as the DataManager listener. Selection changes from any of those
	 * lists therefore end in its onSelectionChanged.
	 */
	public ItemListener daoUpgradeItemListener;
	public boolean isActivity;
	public final int MODE_ONE;
	public final int MODE_TWO;

	/**
	 * Gives each blank final field its value. Java requires every final field declared without a
	 * value, wherever it appears in the class, to be assigned exactly once here, so a new one
	 * needs its own line in this constructor.
	 */
	public UpgradeFragmentForPro() {
		REQUEST_PAY = 1;
		REQUEST_DELETE = 2;
		REQUEST_CHECK = 3;
		REQUEST_UPDATE = 4;
		REQUEST_REFRESH = 5;
		REQUEST_DOWNLOAD = 6;
		REQUEST_INSTALL = 7;
		REQUEST_SELECT = 8;
		REQUEST_UNSELECT = 9;
		REQUEST_CANCEL = 10;
		REQUEST_SEARCH = 11;
		REQUEST_DETAIL = 12;
		REQUEST_REFRESH_2 = 100;
		REQUEST_TAB = 13;
		TAB_INDEX_SOFTWARE = 14;
		REQUEST_BACK = 15;
		// the update tab's request code, after the software tab's
		tabIndexUpdate = 16;
		// Stays null until initMessageHandler runs in onActivityCreated.
		handler = null;
		downloadDialog = null;
		connecting = false;
		isConnected = false;
		backstackCount = 0;
		upgradeReceiver = null;
		countDownLatch = null;
		syncNotify = new Object();
		paused = true;
		allSelected = false;
		velreVoSelected = false;
		atomUpgrade = false;
		drawableRefresh = false;
		autoCheckUpdate = false;
		startBreakpointDownload = false;
		autoDownloadUpgrade = false;
		daoUpgradeItemListener = new ItemListener() {

			@Override
			public void onItemBound(OrderItem item, View convertView) {
			}

			@Override
			public void onVersionSelected(View clickView, final String versionNo, final int position) {
				UpgradeFragmentForPro.setSelectedVersionNo(UpgradeFragmentForPro.this, versionNo);
				UpgradeFragmentForPro.setBottomView(UpgradeFragmentForPro.this, clickView);
				UpgradeFragmentForPro.setSelectedIndex(UpgradeFragmentForPro.this, position);
				ProgressLoadingDialog.showLoadingDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this),
					UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
				Observable.create(new ObservableOnSubscribe<Object>() {
					@Override
					public void subscribe(ObservableEmitter<Object> emitter) throws ServiceException {
						// The language id starts as getSoftLanId. A package in allSoftList whose
						// softId equals versionNo and that has its own lanId replaces it, and the
						// first such package wins.
						String lanId = UpgradeFragmentForPro.getSoftLanId(UpgradeFragmentForPro.this);
						if (UpgradeFragmentForPro.getCurrentSoftList(UpgradeFragmentForPro.this) != null) {
							for (OrderItem item : UpgradeFragmentForPro.getCurrentSoftList(UpgradeFragmentForPro.this)) {
								if (item != null) {
									String softId = item.getSoftId();
									if (!TextUtils.isEmpty(softId) && softId.equals(versionNo)) {
										String itemLanId = item.getLanId();
										if (!StringUtils.isEmpty(itemLanId)) {
											lanId = itemLanId;
											break;
										}
									}
								}

							}
						}
						// A single SoftResponse is emitted and onComplete is not called; onNext
						// casts the object back to SoftResponse.
						emitter.onNext(UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this)
							.queryHistoryDiagSofts(UpgradeFragmentForPro.getSerialNo(UpgradeFragmentForPro.this), versionNo, lanId,
								UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)));
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
					new Observer<Object>() {

						// This subscription is not stored, so cancelTasks and the back key cannot
						// dispose this query. The detail requests in onAction are the ones stored.
						@Override
						public void onSubscribe(Disposable disposable) {

						}

						@Override
						public void onError(Throwable throwable) {
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onNext(Object obj) {
							if (obj != null) {
								SoftResponse result = (SoftResponse) obj;
								// On success the popup is built. Code -1 posts handler message 5,
								// and any other code shows the server message as a toast.
								if (UpgradeFragmentForPro.this.isSuccess(result.getCode())) {
									ArrayList<String> menuList = new ArrayList<String>();
									// allSoftList is replaced by the returned versions, so the
									// popup's positions index this list and not the package lists
									// behind the pages.
									UpgradeFragmentForPro.applyPadSoftList(UpgradeFragmentForPro.this, result.getX431PadSoftList());
									if (UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this) != null) {
										// prepareSoftList drops entries without a version and
										// sorts the rest newest first. For example, V10.11, V10.2
										// and V9.8 come out in that order, so position 0 is the
										// newest version.
										UpgradeFragmentForPro.prepareSoftList(UpgradeFragmentForPro.this);
										for (OrderItem item : (List<OrderItem>) UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this)) {
											menuList.add(item.getVersionNo());
										}
									}
									// Without an anchor no popup is shown, and the method returns
									// before the loading dialog is dismissed at the end.
									if (UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) == null) {
										return;
									}
									popupWindow = new PopupListWindow(
										UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
									// The popup is as wide as the view it opens from.
									popupWindow.setWidth(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this).getWidth());
									popupWindow
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
												// The picked item comes from allSoftList at the
												// clicked position. That position matches menuList
												// because both were built from the same sorted list.
												try {
													OrderItem item = (OrderItem) UpgradeFragmentForPro.getAllSoftList(UpgradeFragmentForPro.this).get(
														position);
													// The adapter that receives the version depends on
													// the page and the layout. With the extra
													// downloadable tabs, pages 0 to 3 map to the
													// expired, alternate downloaded, extra upgradeable
													// and downloadable adapters. Otherwise they map to
													// the expired, downloaded, downloadable and
													// upgradeable adapters. Higher pages do nothing.
													if (UpgradeFragmentForPro.isSoftListMode(UpgradeFragmentForPro.this)) {
														if (UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem() == 0) {

															String curVersionNo = UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															// Picking the version the row already shows,
															// compared ignoring case, leaves the row unchanged.
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															// switchVersion writes the picked version into the
															// row at selectedIndex. The popup position decides
															// whether the temporary CDN address is kept.
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this),
																item, position);
														} else if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getSeriesSecondTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSeriesSecondTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (2 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getSeriesThirdTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSeriesThirdTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (3 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this), item,
																position);
														}
													} else {
														if (UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem() == 0) {

															String curVersionNo = UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getDefaultTabButton(UpgradeFragmentForPro.this),
																item, position);
														} else if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getSecondTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSecondTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (2 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getSharedTabButton(UpgradeFragmentForPro.this), item,
																position);
														} else if (3 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this)
															.getCurrentItem()) {

															String curVersionNo = UpgradeFragmentForPro.getFourthTabButton(UpgradeFragmentForPro.this)
																.getDataList()
																.get(
																	UpgradeFragmentForPro.getSelectedIndex(UpgradeFragmentForPro.this))
																.getVersionNo();
															if (curVersionNo
																.compareToIgnoreCase(item
																	.getVersionNo()) == 0) {
																return;
															}
															UpgradeFragmentForPro.switchVersion(UpgradeFragmentForPro.this,
																UpgradeFragmentForPro.getFourthTabButton(UpgradeFragmentForPro.this), item,
																position);
														}
													}
												} catch (Exception e) {
													// Any exception here is printed and the click is
													// otherwise ignored, for example an index out of
													// range or an adapter not yet built.
													e.printStackTrace();
												}
											}
										});
									popupWindow
										.setOnDismissListener(new PopupWindow.OnDismissListener() {
											@Override
											public void onDismiss() {
												// When the popup closes, a CheckBox anchor gets its
												// down arrow back; other anchors are left unchanged.
												if (UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) == null
													|| !(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this) instanceof CheckBox))
													return;
												// The arrow is chosen in steps, each later one
												// overriding the earlier. First a default, then
												// another icon for one device type, then the pad
												// icon on one pad model, or the selector on every
												// device that is not a pad. On a non-pad device the
												// selector is the result.
												int imgId = com.launch.core.R.drawable.matco_arrow_down;
												if (GDApplication
													.isMaxVersion()
													&& AppInitializer.getDeviceType(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this))
													== 15) {
													imgId = R.drawable.matco_arrow_down_redblack;
												}
												Resources resources = UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this)
													.getResources();
												if (AppUtils.isPadDevice()) {
													if (GDApplication.isPadX()) {
														imgId = R.drawable.padx_upgrade_down;
													}
												} else {
													imgId = R.drawable.upgrade_vesion_down_selector;
												}
												// setCompoundDrawables draws nothing without bounds,
												// so they are set to the drawable's minimum size.
												Drawable imgLeft = resources.getDrawable(imgId);
												imgLeft.setBounds(0, 0, imgLeft.getMinimumWidth(),
													imgLeft.getMinimumHeight());
												((CheckBox) UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this))
													.setCompoundDrawables(null, null, imgLeft, null);
											}
										});
									// The popup shows only while the fragment back stack is empty,
									// so it does not appear over a fragment added later, such as
									// the download screen.
									if (UpgradeFragmentForPro.this.getFragmentManager().getBackStackEntryCount() == 0) {
										popupWindow.showList(UpgradeFragmentForPro.getBottomView(UpgradeFragmentForPro.this), menuList, menuList.size(), true, 1);
									}
								} else if (-1 == result.getCode()) {
									// Message 5 clears the lists, writes the logged-out
									// preferences and shows the login conflict dialog.
									Message msg = UpgradeFragmentForPro.getHandler(UpgradeFragmentForPro.this).obtainMessage(
										5, 0, 0);
									UpgradeFragmentForPro.getHandler(UpgradeFragmentForPro.this).sendMessage(msg);
								} else {
									ToastUtils.showToast(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this),
										result.getMsg());
								}
							}
							// shouldDismissProgress is false while isRefreshing is set, so the
							// dialog stays up during a list refresh.
							if (UpgradeFragmentForPro.shouldDismissProgress(UpgradeFragmentForPro.this)) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
							}
						}

					});
			}

			@Override
			public void onAction(int actionId, Object obj, String param) {
				// Only action 0 is handled; other action ids do nothing.
				switch (actionId) {
					case 0:
						// The bottom-right text view is disabled while it is not visible.
						if (!ViewUtils.isVisible(UpgradeFragmentForPro.getBottomRightText(UpgradeFragmentForPro.this))) {
							UpgradeFragmentForPro.getBottomRightText(UpgradeFragmentForPro.this).setEnabled(false);
						}
						// obj must be an OrderItem; the cast throws otherwise.
						final OrderItem item = (OrderItem) obj;
						// On pad editions and in direct-upgrade mode the item goes straight to
						// openUpgradeInfo. The header, detail view and loading dialog below are
						// never touched.
						if (GDApplication.isPadEdition()) {
							UpgradeFragmentForPro.this.openUpgradeInfo(item, param);
							break;
						}
						if (GDApplication.isDirectUpgrade()) {
							UpgradeFragmentForPro.this.openUpgradeInfo(item, param);
							return;
						}
						((TextView) UpgradeFragmentForPro.getHeaderView(UpgradeFragmentForPro.this).findViewById(R.id.name)).setText(item
							.getSoftName());
						((TextView) UpgradeFragmentForPro.getDetailView(UpgradeFragmentForPro.this).findViewById(R.id.version)).setText(String
							.format(UpgradeFragmentForPro.this.getString(R.string.current_version),
								item.getVersionNo()));
						// The four version slots are emptied before the request, so notes of the
						// previous package do not show while the new ones load.
						UpgradeFragmentForPro.this.clearVersionTexts();
						// getStatusView returns emptyLayout, the detail panel. Showing it and
						// hiding the bottom menu is undone by the back key in onKeyDown.
						if (UpgradeFragmentForPro.getStatusView(UpgradeFragmentForPro.this) != null)
							UpgradeFragmentForPro.getStatusView(UpgradeFragmentForPro.this).setVisibility(View.VISIBLE);
						UpgradeFragmentForPro.this.setBottomMenuVisibility(false);
						ProgressLoadingDialog.showLoadingDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this),
							UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this).getString(R.string.common_loading_tips));
						// The request depends on the package kind: VelreVo, universal tool, or
						// other. getSoftLanId and getHeavySerial must return digits, because
						// Integer.parseInt throws NumberFormatException, and the catch below only
						// takes ServiceException.
						try {
							if (item.isVelreVo()) {
								// The final argument is true only when param is exactly the text
								// "1".
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).observeLatestFourVersionsExplain(
									UpgradeFragmentForPro.getSerialNo(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getSoftLanId(UpgradeFragmentForPro.this)),
									Integer.parseInt(UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)), "android",
									"v1", "newApk", "newApk", "32", "1"
										.equals(param))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<SoftListResult>() {
										// Each of the three observers first dismisses the loading
										// dialog, then fills the version slots when a result
										// arrived.
										@Override
										public void onNext(SoftListResult result) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.this.fillSoftVersionInfo(result);
											}
										}

										// On error only the dialog closes, and the slots stay
										// empty from clearVersionTexts.
										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										// Stored through setSubscription in disposable, so
										// onKeyDown and cancelTasks can stop this request.
										@Override
										public void onSubscribe(Disposable disposable) {
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							} else if (item.isUniversalTool()) {
								// This endpoint takes the serial, the package id and one language
								// id, without the second id the other two endpoints take.
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).observeLatestFourVnsForUniversalTool(
									UpgradeFragmentForPro.getSerialNo(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getSoftLanId(UpgradeFragmentForPro.this)))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<SoftListResult>() {
										@Override
										public void onNext(SoftListResult result) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.this.fillSoftVersionInfo(result);
											}
										}

										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog.dismissDialog(
												UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										@Override
										public void onSubscribe(Disposable disposable) {
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							} else {
								UpgradeFragmentForPro.getSoftwareService(UpgradeFragmentForPro.this).observePubSoftFourVersions(
									UpgradeFragmentForPro.getSerialNo(UpgradeFragmentForPro.this),
									item.getSoftPackageID(), Integer.parseInt(UpgradeFragmentForPro.getSoftLanId(UpgradeFragmentForPro.this)),
									Integer.parseInt(UpgradeFragmentForPro.getHeavySerial(UpgradeFragmentForPro.this)))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<SoftListResult>() {
										@Override
										public void onNext(SoftListResult result) {
											ProgressLoadingDialog
												.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
											if (result != null) {
												UpgradeFragmentForPro.this.fillSoftVersionInfo(result);
											}

										}

										@Override
										public void onError(Throwable e) {
											ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));

										}

										@Override
										public void onComplete() {

										}

										@Override
										public void onSubscribe(Disposable disposable) {
											UpgradeFragmentForPro.setSubscription(UpgradeFragmentForPro.this, disposable);
										}

									});
							}
						} catch (ServiceException e) {
							// Each branch closes the dialog the same way, and then the stack trace
							// is printed.
							if (item.isVelreVo()) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
							} else if (item.isUniversalTool()) {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
							} else {
								ProgressLoadingDialog.dismissDialog(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this));
							}
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			}

			@Override
			public void onSelectionChanged() {
				UpgradeFragmentForPro.resetSelectionState(UpgradeFragmentForPro.this);
				if (UpgradeFragmentForPro.isAllSelected(UpgradeFragmentForPro.this)) {
					UpgradeFragmentForPro.this.resetBottomRightEnable(!GDApplication.isRightSideLayout() ? 1 : 0, true);
					UpgradeFragmentForPro.this.setBottomRightCheck(!GDApplication.isRightSideLayout() ? 1 : 0, true);

					UpgradeFragmentForPro.this.resetBottomRightViewText(!GDApplication.isRightSideLayout() ? 1 : 0,
						UpgradeFragmentForPro.this.getString(R.string.common_unselect));
					if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getCurrentItem()) {
						UpgradeFragmentForPro.this.resetBottomRightEnable(2, true);
					}
				} else {
					UpgradeFragmentForPro.this.resetBottomRightEnable(!GDApplication.isRightSideLayout() ? 1 : 0, true);
					UpgradeFragmentForPro.this.setBottomRightCheck(!GDApplication.isRightSideLayout() ? 1 : 0, false);

					UpgradeFragmentForPro.this.resetBottomRightViewText(!GDApplication.isRightSideLayout() ? 1 : 0,
						UpgradeFragmentForPro.this.getString(R.string.common_select));
					if (1 == UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getCurrentItem()) {
						UpgradeFragmentForPro.this.resetBottomRightEnable(2, false);
					}
				}
			}

		};
		// The lists report their rows and selection to the listener above.
		selectionCallback = daoUpgradeItemListener;
		// The same listener object receives both the DataManager callbacks and the row callbacks.
		dataManager = new DataManager(daoUpgradeItemListener);
		isActivity = true;
		MODE_ONE = 1;
		MODE_TWO = 2;
		// The other request codes, tab indexes and locks, set once here.
		modeTwo = MODE_TWO;
		refreshCode = REQUEST_REFRESH;
		tabIndexSoftware = TAB_INDEX_SOFTWARE;
		mTabIndexUpdate = tabIndexUpdate;
		mTabIndexSoftware = TAB_INDEX_SOFTWARE;
		requestDownloadCode = REQUEST_DOWNLOAD;
		requestPayCode = REQUEST_PAY;
		requestDeleteCode = REQUEST_DELETE;
		REQUEST_UPDATE_VIEW = 17;
		REQUEST_LOAD_DONE = 18;
		REQUEST_LOAD_FAILED = 19;
		tabIndexDownload = 20;
		loginRequestCode = 21;
		purchaseRequestCode = 22;
		mTabIndexCache = 23;
		REQ_QUERYLATESTPUBLICSOFTS_CODE = 24;
		// Index of the fourth page, counting from 0.
		fourthTabIndex = 3;
		maxRetries = 3;
		lock = new Object();
	}
	public static boolean sInstanceActive;
	public UpgradeItemButton buyItemButton;
	public UpgradeItemButton expiredItemButton;
	public UpgradeItemButton allItemButton;
	public List<OrderItem> searchResultList;
	public UpgradeItemButton searchItemButton;
	public int selectedCount;
	public int totalCount;
	public UpgradeItemButton diagItemButton;
	public UpgradeItemButton immoItemButton;
	public UpgradeItemButton specialItemButton;
	public UpgradeItemButton carItemButton;
	public UpgradeItemButton otherItemButton;
	public DiagnosticDialog diagnosticDialog;
	public RelativeLayout searchLayout;
	public UpgradeItemButton latestItemButton;
	public ExpandableListView updateListView;
	public boolean isLoaded;
	public List<DiagSoftDetail> softDetailList;
	public boolean isPaused;
	public ExpandableListView downloadListView;
	public ExpandableListView buyListView;
	public ExpandableListView expiredListView;
	public boolean isDownloading;
	public ExpandableListView allListView;
	public ExpandableListView diagListView;
	public boolean isSearching;
	public TextView titleView;
	public String searchKeyword;
	public TextView hintView;
	public TextView countView;
	public String languageCode;
	public String areaCode;
	public int currentTab;
	public Map<String, SoftwareVersionInfo> versionInfoMap;
	public List<OrderItem> updateSoftList;
	public boolean needRefresh;
	public List<OrderItem> expiredSoftList;
	public List<OrderItem> immoSoftList;
	public List<OrderItem> latestSoftList;
	public VelreVoService velreVoService;
	public List<OrderItem> velreVoList;
	public UpgradeItemButton updateItemButton;
	public UpgradeItemButton downloadItemButton;
	public final int tabIndexDownload;
	public AlertDialogHolder alertDialogHolder;
	public boolean isFirstLoad;
	public int retryCount;
	public boolean isBusy;
	public boolean hasExpired;
	public boolean hasBuyable;
	public boolean isImmoMode;
	public boolean isDiagSelected;
	public UpgradeRepository upgradeHelper;
	public boolean isDestroyed;
	public final int loginRequestCode;
	public final int purchaseRequestCode;

	// Static accessors for the fragment's state, used from its inner classes

	public static View setBottomView(UpgradeFragmentForPro pro, View view) {
		// Stores the anchor and returns it, so the call can sit inside an expression.
		pro.bottomView = view;
		return view;
	}

	public static boolean getHasUpdates(UpgradeFragmentForPro pro) {
		return pro.hasUpdates;
	}

	public static void callLoadSoftwareList(UpgradeFragmentForPro pro) {
		pro.loadSoftwareList();
	}

	public static int getCurrentTab(UpgradeFragmentForPro pro) {
		return pro.currentTab;
	}

	public static boolean getIsSearching(UpgradeFragmentForPro pro) {
		return pro.isSearching;
	}

	public static boolean getHasDownloads(UpgradeFragmentForPro pro) {
		return pro.hasDownloads;
	}

	public static int setCurrentTab(UpgradeFragmentForPro pro, int currentTab) {
		pro.currentTab = currentTab;
		return currentTab;
	}

	public static boolean setIsSearching(UpgradeFragmentForPro pro, boolean isSearching) {
		pro.isSearching = isSearching;
		return isSearching;
	}

	public static boolean getHasExpired(UpgradeFragmentForPro pro) {
		return pro.hasExpired;
	}

	public static Context getContext(UpgradeFragmentForPro pro) {
		// This and every numbered getContext accessor return the same inherited mContext, so they are
		// interchangeable. None of them caches the value, and each call reads the field as it is
		// at that moment.
		return pro.mContext;
	}

	public static boolean callCheckSelection(UpgradeFragmentForPro pro, boolean first, boolean second) {
		return pro.checkSelection(first, second);
	}

	public static ExpandableListView getDownloadListView(UpgradeFragmentForPro pro) {
		return pro.downloadListView;
	}

	public static Context getContext2(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeManager getUpgradeController(UpgradeFragmentForPro pro) {
		return pro.upgradeController;
	}

	public static boolean getHasBuyable(UpgradeFragmentForPro pro) {
		return pro.hasBuyable;
	}

	public static Context getContext3(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Returns downloadedListView, the same view that getDownloadedListView and getMainListView
	 * return.
	 */
	public static ExpandableListView getUpdateListView(UpgradeFragmentForPro pro) {
		return pro.downloadedListView;
	}

	public static Context getContext4(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List getImmoSoftList(UpgradeFragmentForPro pro) {
		return pro.immoSoftList;
	}

	public static String getLogTag(UpgradeFragmentForPro pro) {
		return pro.logTag;
	}

	public static Context getContext5(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static MyViewPager getViewPager(UpgradeFragmentForPro pro) {
		return pro.viewPager;
	}

	public static List setImmoSoftList(UpgradeFragmentForPro pro, List immoSoftList) {
		pro.immoSoftList = immoSoftList;
		return immoSoftList;
	}

	public static Context getContext6(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext7(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static ExpandableListView getExpiredListView(UpgradeFragmentForPro pro) {
		return pro.expiredListView;
	}

	public static void callUpdateBottomBar(UpgradeFragmentForPro pro) {
		pro.updateBottomBar();
	}

	public static List getDownloadSoftList(UpgradeFragmentForPro pro) {
		return pro.downloadSoftList;
	}

	public static Context getContext8(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Can return null when setupViews found no search box, so callers check it.
	 */
	public static ClearEditText getSearchEditText(UpgradeFragmentForPro pro) {
		return pro.searchEditText;
	}

	public static Context getContext9(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List setDownloadSoftList(UpgradeFragmentForPro pro, List downloadSoftList) {
		pro.downloadSoftList = downloadSoftList;
		return downloadSoftList;
	}

	public static Context getContext10(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext11(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callOnItemChecked(UpgradeFragmentForPro pro, UpgradeItemButton button, OrderItem item, int position) {
		pro.onItemChecked(button, item, position);
	}

	/**
	 * Reads downloadSoftList, the pending list that classifySoftList fills. setUpdateSoftList
	 * writes the separate updateSoftList field, which getUpgradableSoftList reads.
	 */
	public static List getUpdateSoftList(UpgradeFragmentForPro pro) {
		return pro.downloadSoftList;
	}

	public static UpgradeItemButton getCarItemButton(UpgradeFragmentForPro pro) {
		return pro.carItemButton;
	}

	public static Context getContext12(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext13(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List setUpdateSoftList(UpgradeFragmentForPro pro, List updateSoftList) {
		pro.updateSoftList = updateSoftList;
		return updateSoftList;
	}

	public static UpgradeItemButton getImmoItemButton(UpgradeFragmentForPro pro) {
		return pro.immoItemButton;
	}

	public static Context getContext14(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext15(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List setCachedSoftList(UpgradeFragmentForPro pro, List cachedSoftList) {
		pro.cachedSoftList = cachedSoftList;
		return cachedSoftList;
	}

	public static UpgradeItemButton getExpiredItemButton(UpgradeFragmentForPro pro) {
		return pro.expiredItemButton;
	}

	public static Context getContext16(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext17(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static int getSelectedCount(UpgradeFragmentForPro pro) {
		return pro.selectedCount;
	}

	public static UpgradeItemButton getDownloadItemButton(UpgradeFragmentForPro pro) {
		return pro.downloadItemButton;
	}

	public static Context getContext18(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext19(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Handler messages 5, 6 and 7 reset the count to 0 through here; resetSelectionState and
	 * updateCount also write selectedCount directly.
	 */
	public static int setSelectedCount(UpgradeFragmentForPro pro, int count) {
		pro.selectedCount = count;
		return count;
	}

	public static ExpandableListView getSearchListView(UpgradeFragmentForPro pro) {
		return pro.searchListView;
	}

	public static AlertDialogHolder getAlertDialogHolder(UpgradeFragmentForPro pro) {
		return pro.alertDialogHolder;
	}

	public static String getLanguageCode(UpgradeFragmentForPro pro) {
		return pro.languageCode;
	}

	public static int setTotalCount(UpgradeFragmentForPro pro, int count) {
		pro.totalCount = count;
		return count;
	}

	public static UpgradeItemButton getSearchItemButton(UpgradeFragmentForPro pro) {
		return pro.searchItemButton;
	}

	public static AlertDialogHolder setAlertDialogHolder(UpgradeFragmentForPro pro, AlertDialogHolder holder) {
		pro.alertDialogHolder = holder;
		return holder;
	}

	public static String getAreaCode(UpgradeFragmentForPro pro) {
		return pro.areaCode;
	}

	public static void callUpdateCount(UpgradeFragmentForPro pro, int first, int second) {
		pro.updateCount(first, second);
	}

	public static void callSetEditMode(UpgradeFragmentForPro pro, boolean editMode) {
		pro.setEditMode(editMode);
	}

	public static Context getContext20(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext21(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext22(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton getOtherItemButton(UpgradeFragmentForPro pro) {
		return pro.otherItemButton;
	}

	public static Context getContext23(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static VelreVoService getVelreVoService(UpgradeFragmentForPro pro) {
		return pro.velreVoService;
	}

	public static Context getContext24(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Returns allSoftList2, the up-to-date packages from classifySoftList. Handler message 2 stops
	 * early while it is null.
	 */
	public static List getVelreVoList(UpgradeFragmentForPro pro) {
		return pro.allSoftList2;
	}

	public static Context getContext25(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callClearSelection(UpgradeFragmentForPro pro) {
		pro.clearSelection();
	}

	/**
	 * Returns downloadableListView.
	 */
	public static ExpandableListView getDiagListView(UpgradeFragmentForPro pro) {
		return pro.downloadableListView;
	}

	/**
	 * Raw list; callers cast each element to OrderItem.
	 */
	public static List getAllSoftList(UpgradeFragmentForPro pro) {
		return pro.allSoftList;
	}

	public static Context getContext26(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean getIsFirstLoad(UpgradeFragmentForPro pro) {
		return pro.isFirstLoad;
	}

	public static Context getContext27(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List getBuySoftList(UpgradeFragmentForPro pro) {
		return pro.buySoftList;
	}

	public static boolean getIsRefreshing(UpgradeFragmentForPro pro) {
		return pro.isRefreshing;
	}

	public static void callStartDownload(UpgradeFragmentForPro pro, OrderItem item, String text) {
		pro.startDownload(item, text);
	}

	public static Context getContext28(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List getExpiredSoftList(UpgradeFragmentForPro pro) {
		return pro.expiredSoftList;
	}

	public static Context getContext29(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static View getContentView(UpgradeFragmentForPro pro) {
		// Reads mContentView, inherited from BaseFragment. getContentView and getContentView2
		// return the same field.
		return pro.mContentView;
	}

	public static Context getContext30(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Map getVersionInfoMap(UpgradeFragmentForPro pro) {
		return pro.versionInfoMap;
	}

	public static boolean setIsRefreshing(UpgradeFragmentForPro pro, boolean isRefreshing) {
		pro.isRefreshing = isRefreshing;
		return isRefreshing;
	}

	public static View getContentView2(UpgradeFragmentForPro pro) {
		return pro.mContentView;
	}

	public static Context getContext31(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton getDownloadController(UpgradeFragmentForPro pro) {
		return pro.downloadController;
	}

	public static Context getContext32(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callRefreshList(UpgradeFragmentForPro pro) {
		pro.refreshList();
	}

	public static Context getContext33(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callCancelTasks(UpgradeFragmentForPro pro) {
		pro.cancelTasks();
	}

	public static Context getContext34(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static RelativeLayout getEmptyLayout(UpgradeFragmentForPro pro) {
		return pro.emptyLayout;
	}

	public static void callUpdateSelectedCount(UpgradeFragmentForPro pro) {
		pro.updateSelectedCount();
	}

	public static ExpandableListView getBuyListView(UpgradeFragmentForPro pro) {
		return pro.buyListView;
	}

	public static Context getContext35(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext36(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext37(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext38(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext39(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext40(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Static form returning searchResultList. The instance method getSearchResultList() returns
	 * allSoftList instead.
	 */
	public static List getSearchResultList(UpgradeFragmentForPro pro) {
		return pro.searchResultList;
	}

	public static Context getContext41(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext42(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean getIsEditMode(UpgradeFragmentForPro pro) {
		return pro.isEditMode;
	}

	public static Context getContext43(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean getIsDownloading(UpgradeFragmentForPro pro) {
		return pro.isDownloading;
	}

	public static Context getContext44(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Stores the subscription that onKeyDown and cancelTasks dispose.
	 */
	public static Disposable setDisposable(UpgradeFragmentForPro pro, Disposable disposable) {
		pro.disposable = disposable;
		return disposable;
	}

	public static Context getContext45(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean setIsDownloading(UpgradeFragmentForPro pro, boolean isDownloading) {
		pro.isDownloading = isDownloading;
		return isDownloading;
	}

	public static Context getContext46(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext47(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean getIsDiagSelected(UpgradeFragmentForPro pro) {
		return pro.isDiagSelected;
	}

	public static void callRefreshTabs(UpgradeFragmentForPro pro) {
		pro.refreshTabs();
	}

	public static Context getContext48(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callHandleSoftPackage(UpgradeFragmentForPro pro, OrderItem info) {
		pro.handleSoftPackage(info);
	}

	public static UpgradeItemButton getUpdateItemButton(UpgradeFragmentForPro pro) {
		return pro.updateItemButton;
	}

	public static int getRetryCount(UpgradeFragmentForPro pro) {
		return pro.retryCount;
	}

	public static Context getContext49(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext50(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton setUpdateItemButton(UpgradeFragmentForPro pro, UpgradeItemButton button) {
		pro.updateItemButton = button;
		return button;
	}

	public static int setRetryCount(UpgradeFragmentForPro pro, int count) {
		pro.retryCount = count;
		return count;
	}

	public static void callShowEditMode(UpgradeFragmentForPro pro) {
		pro.showEditMode();
	}

	public static Context getContext51(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeRepository getUpgradeHelper(UpgradeFragmentForPro pro) {
		return pro.upgradeHelper;
	}

	public static Context getContext52(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext53(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext54(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton getBuyItemButton(UpgradeFragmentForPro pro) {
		return pro.buyItemButton;
	}

	public static Context getContext55(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static PagerSlidingTabStrip getTabStrip(UpgradeFragmentForPro pro) {
		return pro.tabStrip;
	}

	public static Context getContext56(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton setBuyItemButton(UpgradeFragmentForPro pro, UpgradeItemButton button) {
		pro.buyItemButton = button;
		return button;
	}

	public static Context getContext57(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext58(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext59(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton getAllItemButton(UpgradeFragmentForPro pro) {
		return pro.allItemButton;
	}

	public static Context getContext60(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext61(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext62(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton setAllItemButton(UpgradeFragmentForPro pro, UpgradeItemButton button) {
		pro.allItemButton = button;
		return button;
	}

	public static Context getContext63(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext64(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext65(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton getLatestItemButton(UpgradeFragmentForPro pro) {
		return pro.latestItemButton;
	}

	/**
	 * Null before initMessageHandler has run.
	 */
	public static Handler getHandler(UpgradeFragmentForPro pro) {
		return pro.handler;
	}

	public static Context getContext66(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static String getSearchKeyword(UpgradeFragmentForPro pro) {
		return pro.searchKeyword;
	}

	public static UpgradeItemButton getDiagItemButton(UpgradeFragmentForPro pro) {
		return pro.diagItemButton;
	}

	public static Context getContext67(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext68(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext69(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeItemButton setDiagItemButton(UpgradeFragmentForPro pro, UpgradeItemButton button) {
		pro.diagItemButton = button;
		return button;
	}

	public static Context getContext70(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext71(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static String setSearchKeyword(UpgradeFragmentForPro pro, String searchKeyword) {
		pro.searchKeyword = searchKeyword;
		return searchKeyword;
	}

	public static UpgradeItemButton getSpecialItemButton(UpgradeFragmentForPro pro) {
		return pro.specialItemButton;
	}

	public static Context getContext72(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext73(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * mainActivity is inherited. getActivityGroup and getHostActivity return the same field.
	 */
	public static MainActivity getMainActivity(UpgradeFragmentForPro pro) {
		return pro.mainActivity;
	}

	public static UpgradeItemButton setSpecialItemButton(UpgradeFragmentForPro pro, UpgradeItemButton button) {
		pro.specialItemButton = button;
		return button;
	}

	public static Context getContext74(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext75(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext76(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext77(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Context getContext78(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List getSerialNumberList(UpgradeFragmentForPro pro) {
		return pro.serialNumberList;
	}

	public static boolean getIsBusy(UpgradeFragmentForPro pro) {
		return pro.isBusy;
	}

	public static ExpandableListView getAllListView(UpgradeFragmentForPro pro) {
		return pro.allListView;
	}

    /**
     * Adapter of the pending list. refreshCurrentTab notifies it after removing ticked rows from
     * downloadSoftList, and clearSoftList empties it.
     */
    public UpgradeItemButton waitForUpdataSoftAdapter;

    public List<OrderItem> carPendingSoftList;

    public UpgradeItemButton freeSoftAdapter;

    public List<OrderItem> mImmUpgradableList;

    public UpgradeItemButton immSoftAdapter;

    public UpgradeItemButton immLatestSoftAdapter;

    public UpgradeItemButton paySoftAdapter;

    public UpgradeItemButton velreVoAdapter;

    public UpgradeItemButton upgradedSoftAdapter;

    public LinearLayout tab_layout;

    public UpgradeItemButton latestSoftAdapter;

    public TextView tv_title;

    public TextView tv_subtitle;

    public View bottom_view;

    /**
     * The same UpgradeRepository as upgradeRepository and upgradeHelper, all assigned together in
     * onActivityCreated. It builds the download list, merges details into allSoftList and saves
     * the pending selection.
     */
    public UpgradeRepository downloadPacker;

    public MyViewPager pager;

    public String oldUserId;

    public String oldToken;

    public boolean isClearSerach;

    /**
     * Packages outside IMM, filled by classifySoftList only in separateImmSoft mode. Handler
     * message 2 returns early while it is null.
     */
    public List<OrderItem> mPinCardList;

    /**
     * Comma-joined ids left unticked on page 2 after refreshCurrentTab, for example ,B,A, for two
     * packages.
     */
    public String currentVersionSoft;

    public List<OrderItem> immLatestSoftList;

    public UpgradeItemButton downloadedSoftAdapter;

    public List<OrderItem> immPendingSoftList;

    /**
     * Read by refreshCurrentTab to choose the button texts after ticked rows are removed.
     */
    public boolean isAllSeleSoft;

    /**
     * Whole days left of the free period, set by checkFreeTimeRemind; a negative value means the
     * end date has passed.
     */
    public int free_new;

    public boolean isPause;

    /**
     * Set by classifySoftList when a pending package is expired or expiring. refreshBottomView
     * then shows the Buy button on every page.
     */
    public boolean expiredFlag;

    // 为true时把IMM软件和诊断软件分开归类
    public boolean separateImmSoft;

    public boolean isAutoDownload;

    /**
     * 检查用户id和token是否有效，无效时发送重新登录的消息
     */
    public final boolean checkLoginStatus() {
        // A login counts only when user_id and token are both non-null, non-empty and not the text
        // null, and login_state is not "0". A missing login_state defaults to "0", so it also
        // means logged out. For example, user_id 42, token abc and login_state 1 give true.
        String userId = PreferenceStore.getInstance(mContext).getString("user_id");
        String token = PreferenceStore.getInstance(mContext).getString("token");
        String loginState = PreferenceStore.getInstance(mContext).getString("login_state", "0");
        boolean isLogin;
        if (userId != null && token != null && !token.isEmpty() && !token.equals("null") && !userId.isEmpty()
                && !userId.equals("null")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        if (loginState != null && loginState.equals("0")) {
            isLogin = false;
        }
        // An app exempt from login posts no message but still gets false.
        if (!isLogin && !GDApplication.isLoginExempt()) {
            int what;
            // After a login conflict, message 5 (the conflict dialog) is posted unless AppUtils
            // reports the conflict as handled, in which case nothing is posted. Without a
            // conflict, message 6 opens the login dialog.
            if (PreferenceStore.getInstance(mContext).getBoolean("isconflict", false)) {
                if (AppUtils.isConflictHandled()) {
                    return isLogin;
                }
                what = 5;
            } else {
                Logger.debug(TAG, "checkUserAndToken:MSG_RELOGINEX");
                what = 6;
            }
            Message message = handler.obtainMessage(what, 0, 0);
            handler.sendMessage(message);
        }
        // Callers act on this result at once, while the posted message is handled later on the
        // main thread.
        return isLogin;
    }

    /**
     * A one-button prompt whose button only closes it.
     */
    public final void showExpiredPrompt() {
        final AlertDialog2 dialog = new AlertDialog2(mContext);
        dialog.showPrompt(mContext.getString(com.renvenix.x431.MAX3.R.string.expired_prompt_title),
                mContext.getString(com.launch.core.R.string.expired_prompt),
                mContext.getString(com.renvenix.location.R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 将获取到的软件列表按已下载、等待下载、IMM等分组归类
     */
    public final void classifySoftList() {
        // Without a fetched list nothing is classified, and the other lists keep their contents.
        if (allSoftList == null) {
            return;
        }
        // The target lists are created only when null and are never emptied here, so a second call
        // adds to what the first left. clearSoftList sets most of them to null, so the next call
        // starts with fresh lists.
        if (mImmUpgradableList == null) {
            mImmUpgradableList = new ArrayList<>();
        }
        if (allSoftList2 == null) {
            allSoftList2 = new ArrayList<>();
        }
        if (downloadSoftList == null) {
            downloadSoftList = new ArrayList<>();
        }
        if (buySoftList == null) {
            buySoftList = new ArrayList<>();
        }
        if (mPinCardList == null) {
            mPinCardList = new ArrayList<>();
        }
        if (immSoftList == null) {
            immSoftList = new ArrayList<>();
        }
        if (carSoftList == null) {
            carSoftList = new ArrayList<>();
        }
        if (immLatestSoftList == null) {
            immLatestSoftList = new ArrayList<>();
        }
        if (carPendingSoftList == null) {
            carPendingSoftList = new ArrayList<>();
        }
        if (immPendingSoftList == null) {
            immPendingSoftList = new ArrayList<>();
        }
        // 已归类的软件，按软件包id索引
        Map<String, OrderItem> classifiedMap = new HashMap<>();
        // classifiedMap indexes allSoftList2 by package id before the loop, so packages filed as
        // up to date on an earlier run are skipped below.
        for (int i = 0; i < allSoftList2.size(); i++) {
            OrderItem item = allSoftList2.get(i);
            classifiedMap.put(item.getSoftPackageID(), item);
        }
        // expiredFlag is recomputed from the pending packages seen in this pass.
        expiredFlag = false;
        // Locks the same list object that resetAndCheckState locks while clearing it.
        synchronized (allSoftList) {
            for (OrderItem item : allSoftList) {
                // Type 1 packages that NetworkUtils lists as must-upgrade, and the plate
                // recognition app id, become mandatory, so list clicks cannot untick them.
                if (item.getType() == 1 && (NetworkUtils.isMustUpgradeSoft(item.getSoftPackageID())
                        || "LICENSEPLATE_RECOGNITION_APP".equals(item.getSoftPackageID()))) {
                    item.setMust(true);
                }
                if (separateImmSoft) {
                    // startsWith is case-sensitive while the RESETPROG check ignores case. So
                    // imm_x goes to the car lists, but resetprog goes to the IMM lists.
                    if (!item.getSoftPackageID().startsWith("IMM_")
                            && !item.getSoftPackageID().equalsIgnoreCase("RESETPROG")) {
                        mPinCardList.add(item);
                        // Each side is split again into up to date (StringUtils.isVersionUpToDate)
                        // and pending. These sub-lists are filled even for packages that are
                        // skipped just below.
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            carSoftList.add(item);
                        } else {
                            carPendingSoftList.add(item);
                        }
                    } else {
                        immSoftList.add(item);
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            immLatestSoftList.add(item);
                        } else {
                            immPendingSoftList.add(item);
                        }
                    }
                    if (classifiedMap.get(item.getSoftPackageID()) != null) {
                        continue;
                    }
                    if (!StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                        // contains uses OrderItem.equals. In this mode duplicates are kept out of
                        // downloadSoftList and allSoftList2.
                        if (!downloadSoftList.contains(item)) {
                            downloadSoftList.add(item);
                        }
                        if (item.getExpired() || item.isExpiring()) {
                            expiredFlag = true;
                        }
                        continue;
                    }
                    if (!allSoftList2.contains(item)) {
                        allSoftList2.add(item);
                    }
                } else {
                    // Without separation only packages not yet classified are filed: up to date
                    // into allSoftList2, otherwise into downloadSoftList, with no duplicate check.
                    if (classifiedMap.get(item.getSoftPackageID()) == null) {
                        if (StringUtils.isVersionUpToDate(item.getVersionNo(), item.getMaxOldVersion())) {
                            allSoftList2.add(item);
                        } else {
                            downloadSoftList.add(item);
                            if (item.getExpired() || item.isExpiring()) {
                                expiredFlag = true;
                            }
                        }
                    }
                    // Purchased VelreVo packages with an order number are cloned into buySoftList
                    // on every run, even when already classified. Each copy is its own object, so
                    // its checked flag is separate from the page lists.
                    if (GDApplication.isPurchaseEnabled() && item.isVelreVo()
                            && !StringUtils.isEmpty(item.getOrderSn())) {
                        buySoftList.add(item.clone());
                    }
                }
            }
        }
    }

    /**
     * 所有软件列表排序
     */
    public final void sortUpgradeList() {
        // Nothing happens while softwareList was never set.
        if (softwareList == null) {
            return;
        }
        Comparator<OrderItem> comparator = new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem first, OrderItem second) {
                // Plain text order, newest first because second is compared with first. V9.1 sorts
                // before V10.0 because the character 9 is greater than 1, unlike compareVersionNo,
                // which compares the numbers.
                return second.getVersionNo().compareToIgnoreCase(first.getVersionNo());
            }
        };

        Collections.sort(softwareList, comparator);
    }

    /**
     * 清除在线升级软件列表
     */
    public void clearSoftList() {
        //清除首次进入列表
        allSoftList = null;
        // downloadList gets a new empty list, so refreshUpgradeList can still read its size; the
        // other lists become null and each adapter is emptied and redrawn.
        downloadList = new ArrayList<OrderItem>();
        //清除所有处理后的软件列表
        allSoftList2 = null;
        if (null != downloadedSoftAdapter) {
            downloadedSoftAdapter.setData(null);
            downloadedSoftAdapter.notifyDataSetChanged();
        }
        //清除等待下载列表
        downloadSoftList = null;
        if (null != waitForUpdataSoftAdapter) {
            waitForUpdataSoftAdapter.setData(null);
            waitForUpdataSoftAdapter.notifyDataSetChanged();
        }
        buySoftList = null;
        if (null != freeSoftAdapter) {
            freeSoftAdapter.setData(null);
            freeSoftAdapter.notifyDataSetChanged();
        }
        latestItems = null;
        if (null != latestSoftAdapter) {
            latestSoftAdapter.setData(null);
            latestSoftAdapter.notifyDataSetChanged();
        }
        mPinCardList = null;
        if (null != paySoftAdapter) {
            paySoftAdapter.setData(null);
            paySoftAdapter.notifyDataSetChanged();
        }
        immSoftList = null;
        if (null != immSoftAdapter) {
            immSoftAdapter.setData(null);
            immSoftAdapter.notifyDataSetChanged();
        }
        mImmUpgradableList = null;
        if (null != upgradedSoftAdapter) {
            upgradedSoftAdapter.setData(null);
            upgradedSoftAdapter.notifyDataSetChanged();
        }
        carSoftList = null;
        if (null != velreVoAdapter) {
            velreVoAdapter.setData(null);
            velreVoAdapter.notifyDataSetChanged();
        }
        immLatestSoftList = null;
        if (null != immLatestSoftAdapter) {
            immLatestSoftAdapter.setData(null);
            immLatestSoftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理跟车型名称匹配的软件列表
     *
     * @param carName 车型名称
     * @param oi      OrderItem
     * @param type    1：选中并下载，2：只选中
     * @return true：匹配，false：不匹配
     */
    public final boolean handleSoftNameMatch(String carName, OrderItem oi, int type) {
        // Only names joined with a slash are matched here, part by part and ignoring case: for the
        // name A/B, carName b matches. A name without a slash returns false and is left to the
        // caller's comparison of the whole name.
        if (oi.getSoftName().contains("/")) {
            String[] names = oi.getSoftName().split("/");
            for (String name : names) {
                if (name.equalsIgnoreCase(carName)) {
                    // Type 1 ticks and downloads, type 2 only ticks, and any other type still
                    // returns true without acting.
                    if (1 == type) {
                        downloadSoft(oi);
                    } else if (2 == type) {
                        checkAndSelectSoft(oi);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void markRefreshNeeded() {
        isClearSerach = true;
    }

    /**
     * selectAll(true) ticks every package of the current page, mandatory ones included, before oi
     * is ticked. The select button, index 1 unless the buttons are swapped, shows unselect.
     */
    public final void checkAndSelectSoft(OrderItem oi) {
        resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                getString(com.renvenix.x431.MAX3.R.string.common_unselect));
        setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
        selectAll(true);
        oi.setChecked(true);
    }

    /**
     * 刷新已下载完毕的软件
     */
    public final void refreshCurrentTab() {
        // Acts only on page 2. Ticked packages leave downloadSoftList, and the ids of those left
        // are saved as the pending selection of the serial.
        if (pager.getCurrentItem() == 2) {
            StringBuffer sb = new StringBuffer();
            // The loop walks backwards, so removals do not shift the indexes still to be visited.
            for (int i = downloadSoftList.size() - 1; i >= 0; i--) {
                if (downloadSoftList.get(i).isChecked()) {
                    downloadSoftList.remove(i);
                } else {
                    // A leading comma is added once. With ids A and B both unticked, the string
                    // becomes ,B,A, because of the backward order.
                    if (StringUtils.isEmpty(sb.toString())) {
                        sb.append(",");
                    }
                    sb.append(downloadSoftList.get(i).getSoftPackageID())
                            .append(",");
                }
            }
            waitForUpdataSoftAdapter.notifyDataSetChanged();
            // With nothing left, the select, download and delete buttons are disabled and reset.
            // Otherwise updateCheckedState runs and the texts follow isAllSeleSoft.
            if (downloadSoftList.size() == 0) {
                setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, false);
                getBottomRightView(!GDApplication.isSwapButtons() ? 1 : 0).setBackgroundDrawable(
                        AppUtils.getBackgroundDrawable(mContext));
                resetBottomRightEnable(!GDApplication.isSwapButtons() ? 1 : 0, false);
                resetBottomRightEnable(3, false);
                resetBottomRightViewText(!GDApplication.isSwapButtons()?1:0,
                        getString(com.renvenix.x431.MAX3.R.string.common_select));
                resetBottomRightEnable(2, false);
            } else {
                updateCheckedState();
                if (isAllSeleSoft) {
                    resetBottomRightEnable(2, true);
                    resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                            getString(com.renvenix.x431.MAX3.R.string.common_unselect));
                    setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
                } else {
                    resetBottomRightEnable(2, false);
                    resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                            getString(com.renvenix.x431.MAX3.R.string.common_select));
                    setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, false);
                }
            }
            // The same string is kept in currentVersionSoft and saved for serialNo through
            // downloadPacker.
            currentVersionSoft = sb.toString();
            downloadPacker.saveSelection(sb.toString(), serialNo);
        }
    }

    /**
     * Ticks the whole page and oi, then starts a download with isSearch true, so startDownload
     * scans the lists of every page and not only the current one.
     */
    public final void downloadSoft(OrderItem oi) {
        resetBottomRightViewText(!GDApplication.isSwapButtons() ? 1 : 0,
                getString(com.renvenix.x431.MAX3.R.string.common_unselect));
        setBottomRightCheck(!GDApplication.isSwapButtons() ? 1 : 0, true);
        selectAll(true);
        oi.setChecked(true);

        startDownload(true, false);
    }


    @SuppressLint("SimpleDateFormat")
    public final synchronized void checkFreeTimeRemind() {
        // No check while the environment check is on and the device is offline, or while the app
        // is locked.
        if ((EnvironmentCheck.isEnabled() && !NetworkUtils.isNetworkAvailable(mContext)) || GDApplication.isLocked()) {
        	return;
        }
		// expired_remind, default true, is the user's reminder choice. The tip dialog of message 3
		// writes it, and message 4 sets it to true again.
		boolean reQuestRemind = PreferenceStore.getInstance(mContext).getBoolean(
                "expired_remind", true);
        // Dates are parsed at day precision, so every difference below is a whole number of days
        // in milliseconds.
        SimpleDateFormat sdfPar = new SimpleDateFormat("yyyy-MM-dd");
        // free_time holds the remaining time stored by the previous run; it is 0 before the first
        // run.
        long freeTime = PreferenceStore.getInstance(mContext).getLong("free_time", 0L);
        long freeEndTime = 0;
        int status = 0;// 0：未到提示时间 1、在一个月前提示 2、在一个星期前提示 3、已过期提醒
        // Local copy of allSoftList; nothing happens before a list is loaded.
        List<OrderItem> allSoftList2 = allSoftList;
        if (allSoftList2 == null) {
            return;

        }
        // 2592000000L：30天，604800000L：7天，86400000L：1天（毫秒）
        for (OrderItem emItem : allSoftList2) {
            // Only type 3 packages are examined, and the first one that sets a status ends the
            // loop.
            if (3 == emItem.getType()) {
                // On a trial version an expired package goes straight to status 3.
                if (GDApplication.isTrialVersion() && emItem.getExpired()) {
                    status = 3;
                    break;
                }
                try {
                    if (!StringUtils.isEmpty(emItem.getFreeUseEndTime()) && !StringUtils.isEmpty(emItem.getServerCurrentTime())) {
                        Date futureTime = sdfPar.parse(emItem.getFreeUseEndTime());
                        Date nowTime = sdfPar.parse(emItem.getServerCurrentTime());
                        // For example, an end date 10 days after the server time gives 864000000,
                        // at most 30 days and above 7 days, so status 1. Five days gives status 2
                        // on a trial and 1 otherwise. A negative value gives 3 only on a trial.
                        long freeTemp = futureTime.getTime() - nowTime.getTime();
                        freeEndTime = freeTemp;
                        if (freeTemp <= 2592000000L
                                && freeTemp > 604800000L) {
                            status = 1;
                            break;
                        } else if (freeTemp <= 604800000L && freeTemp >= 0) {
                            if (GDApplication.isTrialVersion()) {
                                status = 2;
                                break;
                            } else {
                                status = 1;
                                break;
                            }
                        } else if (freeTemp < 0 && GDApplication.isTrialVersion()) {
                            status = 3;
                            break;
                        }
                    }
                } catch (ParseException e) {
                    // An unparsable date is printed and the loop moves on to the next package.
                    e.printStackTrace();
                }
            }
        }
        // Integer days, for example 864000000 / 86400000 = 10. freeEndTime keeps the value of the
        // last package parsed, even when that package set no status.
        free_new = (int) (freeEndTime / 86400000L);
        Logger.debug(TAG, "freeTime: "+freeTime+", freeNew: "+freeEndTime+", state: "+status);
        Logger.debug(TAG, "DAY30: "+2592000000L+", DAY7: "+604800000L+", DAY1: "+86400000L);
        Logger.debug(TAG, "freeDay: "+free_new+", freeTime - freeNew: "+(freeTime - freeEndTime));
        // True when the stored value is at least one day larger than now, or smaller than now.
        // Stored 10 days and now 9 days gives 86400000, so true; stored and now both 9 days gives
        // 0, so false.
        boolean isMoreThanOneDay = (freeTime - freeEndTime >= 86400000L || freeTime - freeEndTime < 0) ? true : false;
        Logger.debug(TAG, "overOneDay: "+isMoreThanOneDay+", remind: "+reQuestRemind);
        switch (status) {
            case 0:
                break;
            case 1:
                // Status 1 posts message 3 only when a day has passed, reminders are on and the
                // network is not available. Every other case returns before free_time is stored.
                if (!isMoreThanOneDay || !reQuestRemind || NetworkUtils.isNetworkAvailable(mContext)) {
                    return;
                }
                Message remindMessage = handler.obtainMessage(3, 0, 0);
                handler.sendMessage(remindMessage);
                break;
            case 2:
                // Status 2 with a network returns at once, without storing.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    return;
                }
                if (isMoreThanOneDay && reQuestRemind) {
                    Message message = handler.obtainMessage(3, 0, 0);
                    handler.sendMessage(message);
                } else {
                    // With reminders off, or within the same day, a prompt still comes when the
                    // remaining time has just dropped to 7 days or less from above 7. For example,
                    // stored 8 days and now 7 days with reminders off sends message 3.
                    if (freeEndTime > 604800000L) {
                        return;
                    }
                    if (freeTime <= 604800000L) {
                        return;
                    }
                    Message message = handler.obtainMessage(3, 0, 0);
                    handler.sendMessage(message);
                }
                break;
            case 3:
                // Status 3 posts message 4, the expired dialog, on a trial, and returns without
                // storing free_time.
                if (GDApplication.isTrialVersion()) {
                    Message message = handler.obtainMessage(4, 0, 0);
                    handler.sendMessage(message);
                }
                return;
            default:
                return;
        }
        // Reached after status 0, after status 1 when a prompt was sent, and after status 2. The
        // next run compares against this value.
        PreferenceStore.getInstance(mContext).putLong("free_time", freeEndTime);
    }
	/**
	 * Page 3 adapter in cache mode. startDownload, getSelectedCount and the layout methods read
	 * it.
	 */
	public UpgradeItemButton cacheController;
	public int pendingCount;
	/**
	 * Alias of the adapter built by initExpandableList. startDownload and getSelectedCount read
	 * page 2 through it when autoDownload is true.
	 */
	public UpgradeItemButton deleteButton;
	public UpgradeItemButton downloadableAdapter;
	/**
	 * Alias of the serial spinner text view. Message 1 and refreshSerialNumberView update its text
	 * and arrow.
	 */
	public TextView serialNoView;
	public String softPath;
	public PopupListWindow listPopup;
	/**
	 * After updateUnupgradeCount this is the same object as downloadSoftList; getUpgradeList
	 * returns it.
	 */
	public List<OrderItem> upgradeSoftList;

	/**
	 * Collects the ticked packages from the adapters of the current page, or of every page when
	 * isSearch is true; needCheck also counts as page 1. It drops expired packages unless the
	 * edition allows them, and opens DownloadFragment with the list built by downloadPacker.
	 * Returns false when nothing remains and isSearch is false.
	 */
	public final boolean startDownload(boolean isSearch, boolean needCheck) {
		//下载事件
		List<OrderItem> selected = new ArrayList<OrderItem>();
		// flag is reassigned from selected at the end, so its changes inside the loops do not
		// decide the result.
		boolean flag = true;
		// autoDownload chooses the adapter set: divisionPageOneAdapter, deleteButton and
		// upgradeAdapter for pages 1 to 3, or else expandableAdapter, softwareAdapter and, on page
		// 3, the diagnostic or cache adapter.
		if (autoDownload) {
			if (1 == viewPager.getCurrentItem() || isSearch || needCheck) {
				// Page 1 is read only when its adapter has rows.
				if (divisionPageOneAdapter.getDataList() != null
						&& divisionPageOneAdapter.getDataList().size() > 0) {
					// While the search box holds text, special ticked packages are taken from all
					// of allSoftList rather than from the page adapter. Special means locked,
					// AutoSearch, ECUAID or MULODO (isEcuOrMulodo), type 2, or mandatory with type
					// 1 or 5.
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
					// The second pass adds every ticked package not yet taken. It also adds a
					// package whose division child is ticked, even when the package itself is not.
					for (OrderItem item : divisionPageOneAdapter.getDataList()) {
						if (item.isChecked() && !selected.contains(item)) {
							selected.add(item);
							flag = false;
						}
						if (item.isHaveDivisions()
								&& item.getCarDivisionSoftDtoList() != null) {
							for (DiagSoftDetail division : item.getCarDivisionSoftDtoList()) {
								// contains uses OrderItem.equals, so a package is added once even
								// when several of its divisions are ticked.
								if (division.isChecked() && !selected.contains(item)) {
									selected.add(item);
									flag = false;
								}
							}
						}
					}
				}
			}
			// Page 2 reads deleteButton twice: first its special ticked packages, then every other
			// ticked one.
			if (2 == viewPager.getCurrentItem() || isSearch) {
				if (deleteButton.getDataList() != null) {
					for (OrderItem item : deleteButton.getDataList()) {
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
				if (deleteButton.getDataList() != null) {
					for (OrderItem item : deleteButton.getDataList()) {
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
			// Page 3 in auto mode reads upgradeAdapter in the same two passes.
			if (3 == viewPager.getCurrentItem() || isSearch) {
				if (upgradeAdapter.getDataList() != null) {
					for (OrderItem item : upgradeAdapter.getDataList()) {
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
				if (upgradeAdapter.getDataList() != null) {
					for (OrderItem item : upgradeAdapter.getDataList()) {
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
			// Manual mode: page 1, a search or needCheck reads expandableAdapter, with the same
			// search rule and special rule.
			if (1 == viewPager.getCurrentItem() || isSearch || needCheck) {
				if (expandableAdapter.getDataList() != null
						&& expandableAdapter.getDataList().size() > 0) {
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
					for (OrderItem item : expandableAdapter.getDataList()) {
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
			// On page 2 in manual mode, the special pass reads expandableAdapter and the full pass
			// reads softwareAdapter.
			if (2 == viewPager.getCurrentItem() || isSearch) {
				if (expandableAdapter.getDataList() != null) {
					for (OrderItem item : expandableAdapter.getDataList()) {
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
				if (softwareAdapter.getDataList() != null) {
					for (OrderItem item : softwareAdapter.getDataList()) {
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
				// In diagnostic mode, special packages come from allSoftList when page 1's adapter
				// has rows, and every ticked package of diagnosticAdapter is added without the
				// division check. Otherwise cacheController is read like the other pages.
				if (GDApplication.isDiagnosticMode()) {
					if (expandableAdapter.getDataList() != null && expandableAdapter.getDataList().size() > 0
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
					if (diagnosticAdapter.getDataList() != null && diagnosticAdapter.getDataList().size() > 0) {
						for (OrderItem item : diagnosticAdapter.getDataList()) {
							if (item.isChecked() && !selected.contains(item)) {
								selected.add(item);
								flag = false;
							}
						}
					}
				} else {
					if (cacheController.getDataList() != null) {
						for (OrderItem item : cacheController.getDataList()) {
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
					if (cacheController.getDataList() != null) {
						for (OrderItem item : cacheController.getDataList()) {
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
		// Expired packages are unticked and left out unless the edition lets them download.
		List<OrderItem> expired = new ArrayList<OrderItem>();
		for (OrderItem item : selected) {
			if (item.getExpired()) {
				expired.add(item);
			}
		}
		getExpiredHelper(this).setExpiredList(expired, isExpiredDownloadEnabled(this));
		// removeAll returns true only when something was removed, so the lists are redrawn only in
		// that case.
		if (!isExpiredDownloadEnabled(this) && selected.removeAll(expired)) {
			refreshList();
		}
		// Example: two ticked packages, one of them expired, in an edition without expired
		// downloads leave one package, so flag is false.
		flag = selected.isEmpty();
		// With nothing to download the method returns false, and the toast is skipped for
		// needCheck. With isSearch true, an empty list still goes on to the download screen.
		if (flag && !isSearch) {
			if (!needCheck) {
				ToastUtils.showToast(mContext, com.renvenix.x431.MAX3.R.string.common_unselect_any);
			}
			return false;
		} else {
			Bundle bundle = new Bundle();
			// needCheck marks the bundle with AUTO_DOWNLOAD and closes any open popups before the
			// screen changes.
			if (needCheck) {
				bundle.putString("AUTO_DOWNLOAD", "AUTO_DOWNLOAD");
				if (spinnerPopup != null) {
					spinnerPopup.dismiss();
				}
				if (listPopup != null) {
					listPopup.dismiss();
				}
			}

			// The list goes into the shared HandOverStore under "downloadList" before
			// DownloadFragment is added.
			HandOverStore.getInstance().put("downloadList", downloadPacker.buildDownloadList(selected, needCheck));
			// addFragment shows the download screen; true tells callers such as speechComfirm that
			// it started.
			addFragment(DownloadFragment.class.getName(), bundle);
			return true;

		}

	}

	public List<DiagSoftDetail> getDivisionList() {
		return divisionList;
	}

	/**
	 * needCheck true: page 1 is read whatever page is shown, and no toast appears when nothing is
	 * ticked.
	 */
	public void startAutoDownload() {
		startDownload(false, true);
	}

	public List<OrderItem> getProSoftList() {
		return latestItems;
	}

	public final void updateUnupgradeCount() {
		// pendingCount is reset to 0, while the computed total goes to upgradableCount.
		pendingCount = 0;
		// Missing lists are created, so the loop below and later readers do not meet null.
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
		// the packages to upgrade are the ones classifySoftList files for download
		upgradeSoftList = downloadSoftList;
		int total = 0;
		// Example: three pending packages, two of them with a newer version, give total 2.
		for (OrderItem item : upgradeSoftList) {
			if (StringUtils.isNewerVersion(item.getVersionNo(),
							item.getMaxOldVersion())) {
				total++;
			}
		}
		// The count is stored under the key for the serial's kind, and the other key is set to 0;
		// a combined serial is stored as a car serial. With an empty or unrecognised serial, the
		// preferences are left unchanged.
		if (!TextUtils.isEmpty(serialNo) && AppUtils.isCarSerial(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), 0);
		} else if (!TextUtils.isEmpty(serialNo) && AppUtils.isHeavyDutySerial(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), 0);
		} else if (!TextUtils.isEmpty(serialNo) && AppUtils.isCarAndHeavyDutySerial(serialNo,
				mContext)) {
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getCarUpgradeCountKey(), total);
			PreferenceStore.getInstance(mContext).putInt(
					AppUtils.getHeavyDutyUpgradeCountKey(), 0);
		}
		this.upgradableCount = total;
		// The unupgradeSoftNumChanged broadcast carries no extras; the count is in the preferences
		// written above and in upgradableCount.
		Intent countIntent = new Intent("unupgradeSoftNumChanged");
		mContext.sendBroadcast(countIntent);

		// isRequestUpdateDataOK is set to true after every count.
		PreferenceStore.getInstance(mContext).putBoolean("isRequestUpdateDataOK",
				true);
	}

	public List<OrderItem> getUpgradeList() {
		return upgradeSoftList;
	}

	/**
	 * Message 1 redraws the serial text and its drop-down arrow after loadSerialNumbers has
	 * refreshed the list.
	 */
	public final void reloadSerialAndData() {
		loadSerialNumbers();
		sendRefreshMessage();
	}

	public List<OrderItem> getCompletedList() {
		return cachedSoftList;
	}

	public final void loadSerialNumbers() {
		if (serialNumberDao == null) {
			serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
		}
		// The serial last used on this screen wins. Without one, and with a token, the car serial
		// is taken, or else the heavy-duty one, and it is saved for next time.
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
		// PreferenceStore must return non-null texts here, since equals is called on serialNo and
		// on currentUserId. A change of serial or user marks connected, which lets onResume start
		// a check.
		if (!serialNo.equals(this.serialNo) || !currentUserId.equals(lastUserId)) {
			if (!GDApplication.isSerialRefreshDisabled()) {
				connected = true;
			}
		}
		this.serialNo = serialNo;
		lastUserId = currentUserId;
		// Only stored records that are valid and of car, heavy-duty or combined kind are offered
		// for switching.
		List<SerialNumberEntity> allSerialNumbers = serialNumberDao.loadAll();
		serialNumberList = new ArrayList<SerialNumberEntity>();
		if (allSerialNumbers != null) {
			for (SerialNumberEntity entity : allSerialNumbers) {
				if ((AppUtils.isCarSerial(
						entity.getSerialNo(), mContext)
						|| AppUtils.isHeavyDutySerial(entity.getSerialNo(),
						mContext) || AppUtils.isCarAndHeavyDutySerial(
						entity.getSerialNo(), mContext))
						&& entity.isValid()) {
					serialNumberList.add(entity);
				}
			}
		}
		// With no usable record the serial becomes empty, and loadSoftwareList then does nothing.
		if (serialNumberList.size() == 0) {
			this.serialNo = "";
		}
	}

	// 1 when the list of the current page holds an item that is not mandatory, else 0
	public final int getSelectedCount() {
		boolean can = false;
		// Page 0 always gives 0. The loop stops at the first package that is not mandatory, so
		// [must, optional] gives 1 and [must, must] gives 0.
		if (1 == viewPager.getCurrentItem()) {
			// Ticks are not looked at. The list chosen follows autoDownload, as in startDownload.
			List<OrderItem> checked = autoDownload ? divisionPageOneAdapter.getDataList()
					: expandableAdapter.getDataList();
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
			List<OrderItem> checked = autoDownload ? deleteButton.getDataList()
					: softwareAdapter.getDataList();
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
			// the list null and the result 0.
			List<OrderItem> checked = null;
			if (autoDownload) {
				checked = upgradeAdapter.getDataList();
			} else {
				if (GDApplication.isCacheMode()) {
					checked = cacheController.getDataList();
				} else if (GDApplication.isDiagnosticMode()) {
					checked = diagnosticAdapter.getDataList();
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
		// The arrow and click listener are set only with more than one serial, since otherwise
		// there is nothing to switch to.
		if (serialNumberList.size() > 1) {
			Drawable dropDown = mContext.getResources().getDrawable(
					GDApplication.isMatcoTheme() ? com.launch.core.R.drawable.matco_arrow_down
							: com.renvenix.x431.MAX3.R.drawable.up_orange_arrow);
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

	/**
	 * Instance form returning allSoftList; the static getSearchResultList(pro) returns
	 * searchResultList.
	 */
	public List<OrderItem> getSearchResultList() {
		return allSoftList;
	}

	/**
	 * Prepares a reload. It clears connected and the counts, refreshes the serial records once
	 * when need_refresh is set, and empties allSoftList (and latestItems in diagnostic mode) in
	 * place. It returns checkLoginStatus, which may post message 5 or 6.
	 */
	public boolean resetAndCheckState() {
		connected = false;
		upgradableCount = 0;
		pendingCount = 0;
		if (PreferenceStore.getInstance(mContext).getBoolean("need_refresh", false)) {
			String carSerialNo = PreferenceStore.getInstance(mContext).getString(
					"carSerialNo");
			String heavydutySerialNo = PreferenceStore.getInstance(
					mContext).getString("heavydutySerialNo");
			mPagerAdapter.refreshSerialNumbers(carSerialNo, heavydutySerialNo, false);
			PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
		}
		// Cleared in place, so adapters holding the same list object see it empty.
		if (allSoftList != null) {
			synchronized (allSoftList) {
				// A fixed-size or read-only list throws UnsupportedOperationException from clear;
				// the error is printed and the list keeps its items.
				try {
					allSoftList.clear();
				} catch (java.lang.UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
		} else {
			allSoftList = new ArrayList<OrderItem>();
		}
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

	/**
	 * Builds the adapter for page root 2 with dataManager, also names it deleteButton, and wires
	 * group and child clicks. When extraPageShown is false, initDownloadableList, called after
	 * this in setupUpgradeTabs, finds the same view and sets its own adapter on it.
	 */
	public final void initExpandableList() {
		downloadableAdapter = new UpgradeItemButton(
				mContext, dataManager);
		deleteButton = downloadableAdapter;
		View pageView = pageViews.get(2);
		expandableListView = (ExpandableListView) pageView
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
		downloadableAdapter.setListView(expandableListView);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						Logger.debug("yhx", "onGroupClick enter,groupPosition=" + groupPosition);
						// The listeners look rows up in downloadableAdapterOf, which returns
						// divisionPageOneAdapter, so the row index must be valid in that adapter's
						// list.
						try {
							OrderItem currentItem = UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this)
									.getDataList().get(groupPosition);
							if (currentItem != null) {
								// mandatory and locked packages keep their state
								if (!currentItem.isMust() && !NetworkUtils.isLockedPackage(currentItem.getSoftPackageID())) {
									currentItem.setChecked(!currentItem.isChecked());
									// Children follow the parent's new state only when they are
									// not mandatory and their vNum is newer than their
									// maxOldVersion.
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
						// Returning true consumes the click, so the group neither expands nor
						// collapses.
						return true;
					}
				});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Logger.debug("yhx", "onChildClick enter,groupPosition=" + groupPosition+",childPos="+childPosition);
						// A child click flips that child alone, mandatory or not, and leaves the
						// parent unchanged.
						try {
							DiagSoftDetail velreVoDetail = UpgradeFragmentForPro.downloadableAdapterOf(UpgradeFragmentForPro.this)
									.getDataList().get(groupPosition)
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
    public UpgradeItemButton downloadableListAdapter;
    /** 可升级软件列表适配器 */
    public UpgradeItemButton upgradeableAdapter;
    public UpgradeItemButton upgradeableListAdapter;
    public UpgradeItemButton alternateDownloadedAdapter;
    public UpgradeItemButton alternateDownloadedListAdapter;
    /** 已过期软件列表适配器 */
    public UpgradeItemButton expiredAdapter;
    public List<OrderItem> upgradeEntryList;
    public UpgradeItemButton extraUpgradeableAdapter;
    public ExpandableListView extraUpgradeableListView;
    public TextView titleTextView;
    /** 可下载软件列表 */
    public ExpandableListView downloadableListView;
    /** 可升级软件列表 */
    public ExpandableListView upgradeableListView;
    public ExpandableListView alternateDownloadedListView;
    public String selectedSerialNo;
    public TextView hintTextView;
    /** 当前选中的软件位置 */
    public int selectedPosition;
    public UpgradeItemButton downloadedListAdapter;
    /** 是否多出一个页签,可下载列表在第四页 */
    public boolean extraPageShown;
    /** 选中状态变化的回调 */
    public SelectionCallback selectionCallback;

    /**
     * 初始化可下载软件列表
     */
    public final void initDownloadableList() {
        // downloadableAdapter and downloadableListAdapter become the same new adapter, which
        // reports through selectionCallback.
        downloadableAdapter = downloadableListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        ArrayList<View> views;
        int pageIndex;
        if (extraPageShown) {
            views = pageViews;
            pageIndex = 3;
        } else {
            views = pageViews;
            pageIndex = 2;
        }
        // The list is found by the downloadable list id on page root 3 when extraPageShown is set,
        // else on root 2. That index must exist in pageViews.
        downloadableListView = (ExpandableListView) views.get(pageIndex)
                .findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloadable_list_view);
        if (GDApplication.isDividerHidden()) {
            downloadableListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            downloadableListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        downloadableListView.setGroupIndicator(null);
        downloadableListView.setAdapter(downloadableAdapter);
        downloadableListAdapter.setListView(downloadableListView);
        downloadableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.debug("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                // Example: a mandatory package that isSpecailSoftbeMust can be toggled; a
                // mandatory one that is not, or an optional package NetworkUtils reports as
                // restricted, keeps its state.
                try {
                    OrderItem softInfo = UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // 必选且非特殊软件、或已受限的软件不能切换选中状态
                        if (softInfo.isMust() && !softInfo.isSpecailSoftbeMust()
                                || !softInfo.isMust() && NetworkUtils.isRestrictedSoft(softInfo.getSoftPackageID())) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        // Division children follow the parent only when they are not mandatory and
                        // are newer.
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (DiagSoftDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        downloadableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                // A child click flips one division and reports through selectionCallback.
                try {
                    DiagSoftDetail division = UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition)
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化已下载软件列表
     */
    public final void initDownloadedList() {
        // Page 1 list: downloadedAdapter and downloadedListAdapter name the same adapter.
        downloadedAdapter = downloadedListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (downloadedListView = (ExpandableListView) pageViews.get(1).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        if (GDApplication.isDividerHidden()) {
            downloadedListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            downloadedListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        downloadedListView.setAdapter(downloadedAdapter);
        downloadedListAdapter.setListView(downloadedListView);
        downloadedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.debug("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                try {
                    OrderItem softInfo = UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // Here only the mandatory flag blocks a toggle.
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (DiagSoftDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        downloadedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    DiagSoftDetail division = UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition)
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化已过期软件列表
     */
    public final void initExpiredList() {
        (expiredAdapter = new UpgradeItemButton(mContext, selectionCallback)).setExpiredMode(true);
        (expiredListView = (ExpandableListView) pageViews.get(0)
                .findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view)).setGroupIndicator(null);
        // The child divider comes from the activity's resources, so this must run while the
        // fragment is attached.
        expiredListView.setChildDivider(getActivity().getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.list_divider_bg));
        if (GDApplication.isDividerHidden()) {
            expiredListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            expiredListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        expiredListView.setAdapter(expiredAdapter);
        expiredAdapter.setListView(expiredListView);
        // Page 0 list: a group click only expands or collapses. The expansion flag is stored on
        // the item at the same index of expiredSoftList, so that list must be in the adapter's row
        // order.
        expiredListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 点击分组时展开或折叠
                if (UpgradeFragmentForPro.getExpiredListView(UpgradeFragmentForPro.this).isGroupExpanded(groupPosition)) {
                    UpgradeFragmentForPro.getExpiredListView(UpgradeFragmentForPro.this).collapseGroup(groupPosition);
                    ((OrderItem) UpgradeFragmentForPro.getExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).setExpansion(false);
                } else {
                    UpgradeFragmentForPro.getExpiredListView(UpgradeFragmentForPro.this).expandGroup(groupPosition, true);
                    ((OrderItem) UpgradeFragmentForPro.getExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).setExpansion(true);
                }
                return true;
            }
        });
        // A child click opens the expired version detail screen for that entry of the package's
        // expired list.
        expiredListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // refresh_upgrade set to true makes the next onResume clear the flag and skip one
                // reload.
                PreferenceStore.getInstance(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this)).putBoolean("refresh_upgrade", true);
                Intent intent = new Intent(UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this),
                        UpgradeExpiredVersionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("softName",
                        ((OrderItem) UpgradeFragmentForPro.getExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).getSoftName());
                bundle.putString("serialNo", UpgradeFragmentForPro.getSerialNo(UpgradeFragmentForPro.this));
                // The child entry must be Parcelable, because it is cast before being put in the
                // bundle.
                bundle.putParcelable("remindList",
                        (Parcelable) ((OrderItem) UpgradeFragmentForPro.getExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition))
                        .getExpiredSoftDtoList().get(childPosition));
                intent.putExtras(bundle);
                UpgradeFragmentForPro.this.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * 初始化第三页的可升级软件列表(无子项点击)
     */
    public final void initExtraUpgradeableList() {
        // A page 2 list with no divider, selector or child handling; only the mandatory flag
        // blocks a toggle.
        extraUpgradeableAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (extraUpgradeableListView = (ExpandableListView) pageViews.get(2).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        extraUpgradeableListView.setAdapter(extraUpgradeableAdapter);
        extraUpgradeableAdapter.setListView(extraUpgradeableListView);
        extraUpgradeableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    OrderItem softInfo = UpgradeFragmentForPro.accessExtraUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (DiagSoftDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessExtraUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 用新的软件信息更新当前选中位置的软件
     * @param adapter 列表适配器
     * @param newSoftInfo 新的软件信息
     * @param urlMode 为0时使用临时CDN地址,否则清空CDN地址
     */
    public final void updateSoftInfo(UpgradeItemButton adapter, OrderItem newSoftInfo, int urlMode) {
        // Rewrites the row at selectedPosition with the picked version's fields, so the position
        // must be valid in the adapter's list. When the row has a temporary CDN address, urlMode 0
        // copies it into the CDN address and any other mode clears it; without one, the CDN
        // address stays as it was.
        if (!StringUtils.isEmpty(adapter.getDataList().get(selectedPosition).getCdnAllURLTMP())) {
            OrderItem target;
            String cdnAllURLTMP;
            if (urlMode == 0) {
                target = adapter.getDataList().get(selectedPosition);
                cdnAllURLTMP = adapter.getDataList().get(selectedPosition).getCdnAllURLTMP();
            } else {
                target = adapter.getDataList().get(selectedPosition);
                cdnAllURLTMP = null;
            }
            target.setCdnAllURL(cdnAllURLTMP);
        }
        adapter.getDataList().get(selectedPosition).setVersionNo(newSoftInfo.getVersionNo());
        adapter.getDataList().get(selectedPosition).setVersionDetailId(newSoftInfo.getVersionDetailId());
        adapter.getDataList().get(selectedPosition).setSoftName(newSoftInfo.getSoftName());
        adapter.getDataList().get(selectedPosition).setSoftId(newSoftInfo.getSoftId());
        adapter.getDataList().get(selectedPosition).setSoftUpdateTime(newSoftInfo.getSoftUpdateTime());
        adapter.getDataList().get(selectedPosition).setSoftPackageID(newSoftInfo.getSoftPackageID());
        adapter.getDataList().get(selectedPosition).setDiagVehicleType(newSoftInfo.getDiagVehicleType());
        adapter.getDataList().get(selectedPosition).setSoftApplicableArea(newSoftInfo.getSoftApplicableArea());
        adapter.getDataList().get(selectedPosition).setFileSize(newSoftInfo.getFileSize());
        adapter.getDataList().get(selectedPosition).setServerCurrentTime(newSoftInfo.getServerCurrentTime());
        adapter.getDataList().get(selectedPosition).setFreeUseEndTime(newSoftInfo.getFreeUseEndTime());
        adapter.getDataList().get(selectedPosition).setLanId(newSoftInfo.getLanId());
        // The redraw shows the new version in the row.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化第二页的另一份已下载软件列表
     */
    public final void initAlternateDownloadedList() {
        // Page 1 list used when the extra downloadable tabs are shown.
        alternateDownloadedAdapter = alternateDownloadedListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        alternateDownloadedListView = (ExpandableListView) pageViews.get(1).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view);
        if (GDApplication.isDividerHidden()) {
            alternateDownloadedListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            alternateDownloadedListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        alternateDownloadedListView.setGroupIndicator(null);
        alternateDownloadedListView.setAdapter(alternateDownloadedAdapter);
        alternateDownloadedListAdapter.setListView(alternateDownloadedListView);
        alternateDownloadedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.debug("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                try {
                    OrderItem softInfo = UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // Mandatory or restricted packages keep their state.
                        if (softInfo.isMust() || !softInfo.isMust() && NetworkUtils.isRestrictedSoft(softInfo.getSoftPackageID())) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (DiagSoftDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        alternateDownloadedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    DiagSoftDetail division = UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition)
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化可升级软件列表
     */
    public final void initUpgradeableList() {
        // Page 2 list for the particle software tab variant, with group and child clicks.
        upgradeableAdapter = upgradeableListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (upgradeableListView = (ExpandableListView) pageViews.get(2).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        upgradeableListView.setAdapter(upgradeableAdapter);
        upgradeableListAdapter.setListView(upgradeableListView);
        upgradeableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    OrderItem softInfo = UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // Only the mandatory flag blocks a toggle here.
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (DiagSoftDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isNewerVersion(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        upgradeableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.debug("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    DiagSoftDetail division = UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition)
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
    public UpgradeItemButton divisionAdapter;
    public UpgradeItemButton immoSoftAdapter;
    public RelativeLayout mBottomBarLayout;
    public TextView branchCountView;
    public boolean _isRefreshing;
    public ExpandableListView diagnosticListView;
    public boolean _isUpdate;
    public PagerSlidingTabStripMatco tabBar;
    public UpgradeRepository upgradeRepository;
    public TextView updateTitleTextView;
    public TextView textPackageVersion;
    public boolean breakpointDownload;
    public UpgradeItemButton carSoftAdapter;
    public boolean velreVoSelect;
    public boolean immoSoftSelect;
    public boolean carSofSelect;
    public boolean _immoSoftThreading;
    /**
     * Read by handler message 2 through isCarSoftThreading to choose the bottom buttons and to
     * allow smart selection.
     */
    public boolean _carSoftThreading;
    public boolean needUnregisterBroadcast;
    public boolean bitipcover;


    /**
     * Builds the Handler that performs list redraws and prompts. The no-argument Handler
     * constructor binds to the calling thread's looper, and onActivityCreated, which calls this,
     * runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    public final void initMessageHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // fragment is captured once for the static accessors used in every case below.
                final UpgradeFragmentForPro fragment = UpgradeFragmentForPro.this;
                MessageDialog dialog;
                switch (msg.what) {
                    // Message 1 writes the serial into its view, and does nothing before
                    // setupViews has found that view.
                    case 1:
                        if (null == getSerialNoTextView(fragment)) {
                            return;
                        }
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        // The arrow and click listener appear only when there is more than one
                        // serial to switch to.
                        if (getSerialNoList(fragment).size() > 1) {
                            Drawable downward = getContext(fragment)
                                    .getResources()
                                    .getDrawable(GDApplication.isAltTheme() ? com.launch.core.R.drawable.matco_arrow_down
                                            : com.renvenix.x431.MAX3.R.drawable.up_orange_arrow);
                            downward.setBounds(0, 0,
                                    downward.getMinimumWidth(), downward.getMinimumHeight());
                            getSerialNoTextView(fragment).setCompoundDrawables(null, null, downward, null);
                            getSerialNoTextView(fragment).setOnClickListener(UpgradeFragmentForPro.this);
                        } else {
                            getSerialNoTextView(fragment).setCompoundDrawables(null, null, null, null);
                            getSerialNoTextView(fragment).setOnClickListener(null);
                        }
                        break;
                    // Message 2 redraws the pages. arg1 1 also creates the adapters and sets their
                    // data; other values only notify the existing adapters.
                    case 2:
                        if (getPinCardList(fragment) == null || getVelreVoList(fragment) == null) {
                            return;
                        }
                        // Until the first load's message (arg1 == 1) has made the adapters, another
                        // refresh, such as a page change's, has nothing to show: that message does it.
                        if (1 != msg.arg1 && getUpdateAdapter(fragment) == null) {
                            return;
                        }
                        if (!UpgradeFragmentForPro.this.isAdded()) {
                            return;
                        }
                        // The expired adapter is emptied first; the data setting or notify below
                        // fills it again.
                        resetFirstPage(fragment);
                        // The bottom buttons depend on the product series and the serial.
                        // isShowUpdate tests allSoftList2, which the check above has already found
                        // non-null.
                        if (isShowUpdate(fragment) && (isCarSoftThreading(fragment) || isImmoSoftSelect(fragment))) {
                            if (ProductUtils.isDedicatedSeries(getProductSeries(fragment))) {
                                initBottomView(new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt);

                            } else {
                                initBottomView(
                                        new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                : com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                        com.renvenix.x431.MAX3.R.string.upgrade_pay_txt,
                                        com.renvenix.x431.MAX3.R.string.cy_buy);
                            }
                        } else if (FeatureFlags.isSimpleMode()
                                && !ProductUtils.isPartnerSerial(getSerialNo(fragment))
                                && !ProductUtils.isPartnerSeries(getProductSeries(fragment))) {
                            // In simple mode, arg2 100 keeps the current buttons.
                            if (ProductUtils.isPinCardEnabled(getSerialNo(fragment))) {
                                if (100 != msg.arg2) {
                                    initBottomView(
                                            new String[]{},
                                            com.renvenix.x431.MAX3.R.string.btn_refresh,
                                            GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                    : com.renvenix.x431.MAX3.R.string.common_unselect,
                                            com.renvenix.x431.MAX3.R.string.btn_delmode,
                                            com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                            com.renvenix.x431.MAX3.R.string.cy_buy);
                                }
                            } else {
                                if (100 != msg.arg2) {
                                    initBottomView(
                                            new String[]{},
                                            com.renvenix.x431.MAX3.R.string.btn_refresh,
                                            GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                    : com.renvenix.x431.MAX3.R.string.common_unselect,
                                            com.renvenix.x431.MAX3.R.string.btn_delmode,
                                            com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                            com.renvenix.x431.MAX3.R.string.cy_buy);
                                }
                            }
                        } else {
                            isCarSoftThreading(fragment);
                            if (ProductUtils.isPinCardEnabled(getSerialNo(fragment))
                                    && !GDApplication.isPayDisabled()) {
                                initBottomView(
                                        new String[]{},
                                        com.renvenix.x431.MAX3.R.string.btn_refresh,
                                        GDApplication.isAltTheme() ? com.renvenix.x431.MAX3.R.string.select_all
                                                : com.renvenix.x431.MAX3.R.string.common_unselect,
                                        com.renvenix.x431.MAX3.R.string.btn_delmode,
                                        com.renvenix.x431.MAX3.R.string.upgrade_download_txt,
                                        com.renvenix.x431.MAX3.R.string.mine_pay,
                                        com.renvenix.x431.MAX3.R.string.cy_buy);
                            }
                        }

                        // The right button (index 4, the value of View.INVISIBLE) is hidden.
                        if (GDApplication.isBottomRightHidden()) {
                            resetBottomRightVisibility(View.INVISIBLE, false);
                        }
                        // First load: the adapters are created, given their lists and set on their
                        // list views.
                        if (1 == msg.arg1) {
                            TextView textView = (TextView) getActivity()
                                    .findViewById(com.renvenix.x431.MAX3.R.id.update_content);
                            // The update_content view is shown only when not in portrait.
                            int mOrientation = getResources().getConfiguration().orientation;
                            if (mOrientation != Configuration.ORIENTATION_PORTRAIT && null != textView) {
                                textView.setVisibility(View.VISIBLE);
                            }
                            // Group mode builds the car, IMM and update adapters; otherwise the
                            // VelreVo, update and, per edition, downloaded adapters.
                            // setVelreVoAdapter and setUpdateAdapter also set softwareAdapter and
                            // expandableAdapter, which startDownload reads.
                            if (isShowUpdate(fragment)) {
                                if (!isGroupMode(fragment)) {
                                    setVelreVoAdapter(fragment, createVelreVoAdapter(fragment));
                                    getVelreVoListView(fragment).setAdapter(getVelreVoAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                    if (GDApplication.hasDownloadedPage()) {
                                        setDownloadedAdapter(fragment, createDownloadedAdapter(fragment));
                                        getDownloadedListView(fragment).setAdapter(getDownloadedAdapter(fragment));
                                    }
                                    if (GDApplication.hasExpiredPage()) {
                                        getExpiredListView(fragment).setAdapter(getExpiredAdapter(fragment));
                                    }
                                } else {
                                    setCarSoftAdapter(fragment, createCarSoftAdapter(fragment));
                                    getCarSoftListView(fragment).setAdapter(getCarSoftAdapter(fragment));
                                    setImmoSoftAdapter(fragment, createImmoSoftAdapter(fragment));
                                    getImmoSoftListView(fragment).setAdapter(getImmoSoftAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                }
                            } else if (!FeatureFlags.isSimpleMode()) {
                                if (!isGroupMode(fragment)) {
                                    setVelreVoAdapter(fragment, createVelreVoAdapter(fragment));
                                    getVelreVoListView(fragment).setAdapter(getVelreVoAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                    if (GDApplication.hasDownloadedPage()) {
                                        setDownloadedAdapter(fragment, createDownloadedAdapter(fragment));
                                        getDownloadedListView(fragment).setAdapter(getDownloadedAdapter(fragment));
                                    }
                                    if (GDApplication.hasExpiredPage()) {
                                        getExpiredListView(fragment).setAdapter(getExpiredAdapter(fragment));
                                    }
                                } else {
                                    setCarSoftAdapter(fragment, createCarSoftAdapter(fragment));
                                    getCarSoftListView(fragment).setAdapter(getCarSoftAdapter(fragment));
                                    setImmoSoftAdapter(fragment, createImmoSoftAdapter(fragment));
                                    getImmoSoftListView(fragment).setAdapter(getImmoSoftAdapter(fragment));
                                    setUpdateAdapter(fragment, createUpdateAdapter(fragment));
                                    getUpdateListView(fragment).setAdapter(getUpdateAdapter(fragment));
                                }
                            }
                            setUpdated(fragment, true);
                            // Data sources: the expired list for the expired adapter, allSoftList2
                            // for the VelreVo and downloaded adapters, and downloadSoftList
                            // (through getUpdateSoftList) for the update adapter.
                            if (isGroupMode(fragment)) {
                                getExpiredAdapter(fragment).setData(getExpiredSoftList(fragment));
                                getImmoSoftAdapter(fragment).setData(getImmoSoftList(fragment));
                                getCarSoftAdapter(fragment).setData(getCarSoftList(fragment));
                                getUpdateAdapter(fragment).setData(getUpdateSoftList(fragment));
                            } else {
                                getExpiredAdapter(fragment).setData(getExpiredSoftList(fragment));
                                getVelreVoAdapter(fragment).setData(getVelreVoList(fragment));
                                getUpdateAdapter(fragment).setData(getUpdateSoftList(fragment));
                                if (GDApplication.hasDownloadedPage()) {
                                    getDownloadedAdapter(fragment).setData(getDownloadedSoftList(fragment));
                                }
                                // The repository receives the expired list with the edition's
                                // download setting before the expired data is set.
                                if (GDApplication.hasExpiredPage() && getExpiredAdapter(fragment) != null) {
                                    getExpiredHelper(fragment).setExpiredList(getExpiredSoftList(fragment),
                                            isExpiredDownloadEnabled(fragment));
                                    getExpiredAdapter(fragment).setData(getExpiredSoftList(fragment));
                                }
                            }

                            // The current search text is applied to the new adapters, so the
                            // user's filter survives the reload.
                            if (null != getSearchEditText(fragment)) {
                                if (isGroupMode(fragment)) {
                                    if (getExpiredListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getExpiredListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getCarSoftListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getCarSoftListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getImmoSoftListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getImmoSoftListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getUpdateListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getUpdateListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                } else {
                                    if (getExpiredListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getExpiredListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getVelreVoListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getVelreVoListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (getUpdateListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getUpdateListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                    if (GDApplication.hasDownloadedPage()
                                            && getDownloadedListView(fragment).getAdapter() instanceof Filterable) {
                                        ((Filterable) getDownloadedListView(fragment).getAdapter()).getFilter().filter(getSearchEditText(fragment).getText().toString());
                                    }
                                }
                            }
                        }
                        // Redraws the adapters of the current mode. getExpiredAdapter must be
                        // non-null here, because it is used without a check.
                        if (!isGroupMode(fragment)) {
                            getExpiredAdapter(fragment).notifyDataSetChanged();
                            getVelreVoAdapter(fragment).notifyDataSetChanged();
                            getUpdateAdapter(fragment).notifyDataSetChanged();
                            if (GDApplication.hasDownloadedPage()) {
                                getDownloadedAdapter(fragment).notifyDataSetChanged();
                            }
                            if (GDApplication.hasExpiredPage() && getExpiredAdapter(fragment) != null) {
                                getExpiredAdapter(fragment).notifyDataSetChanged();
                            }
                        } else {
                            getExpiredAdapter(fragment).notifyDataSetChanged();
                            getCarSoftAdapter(fragment).notifyDataSetChanged();
                            getImmoSoftAdapter(fragment).notifyDataSetChanged();
                            getUpdateAdapter(fragment).notifyDataSetChanged();
                        }

                        // Delete and Buy are hidden here, and refreshBottomView right after shows
                        // them again according to the page, so the order of these calls decides
                        // what is visible.
                        resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.btn_delmode), false);
                        resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.cy_buy), false);

                        refreshBottomView(fragment);
                        updateTitleText(); // the count of the packages to upgrade (upgradableCount)
                        // On editions with the expired page, page 2 shows a hint in the
                        // bottom-left text, and other pages clear it.
                        if (GDApplication.hasExpiredPage()) {
                            if (2 == getViewPager(fragment).getCurrentItem()) {
                                updataBottomLeftText(new String[]{getString(com.renvenix.x431.MAX3.R.string.granular_expire_tips)});
                            } else {
                                updataBottomLeftText(new String[]{""});
                            }
                        }

                        // Expired packages on page 0 hide select and download and show the renewal
                        // hint instead. Otherwise those buttons return, and the size view shows
                        // unless the series hides it.
                        if (getExpiredSoftList(fragment) != null && getExpiredSoftList(fragment).size() > 0
                                && getViewPager(fragment).getCurrentItem() == 0) {
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.common_unselect), false);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.select_all), false);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.upgrade_download_txt), false);
                            updataBottomLeftText(new String[]{"*" + getString(com.renvenix.x431.MAX3.R.string.renewal_can_download)});
                            getActivity().findViewById(com.renvenix.x431.MAX3.R.id.size).setVisibility(View.GONE);
                        } else {
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.common_unselect), true);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.select_all), true);
                            resetBottomRightVisibilityByText(getString(com.renvenix.x431.MAX3.R.string.upgrade_download_txt), true);
                            updataBottomLeftText(new String[]{""});
                            if (!ProductUtils.isSizeHidden(getProductSeries(fragment))) {
                                getActivity().findViewById(com.renvenix.x431.MAX3.R.id.size).setVisibility(View.VISIBLE);
                            }
                        }

                        // Smart selection runs once per fragment, because autoSelected is set
                        // before autoSelectSoft ticks the packages.
                        if (ProductUtils.isAutoSelectRegion(getProductSeries(fragment))
                                && !isAutoSelected(fragment) && isCarSoftThreading(fragment)) {
                            setAutoSelected(fragment, true);
                            autoSelectSoft(fragment);
                        }
                        break;
                    case 3:
                        // Message 3, the expiring prompt. An expireDays of 0 becomes 1, so the
                        // text does not say 0 days.
                        if (getExpireDays(fragment) == 0) {
                            setExpireDays(fragment, 1);
                        }
                        String strExpire;
                        if (GDApplication.isAltTheme() || GDApplication.isDayCountPrompt()) {
                            strExpire = getString(com.renvenix.x431.MAX3.R.string.will_expired_prompt, getExpireDays(fragment));
                            // With one day, days becomes day in the text, so 1 days reads 1 day.
                            if (getExpireDays(fragment) == 1 && strExpire.contains("days")) {
                                strExpire = strExpire.replace("days", "day");
                            }
                        } else if (ProductUtils.isPartnerProduct(getProductSeries(fragment))
                                || ProductUtils.isPartnerSeries(getProductSeries(fragment))
                                || ProductUtils.isPartnerSerial(getSerialNo(fragment))
                                || GDApplication.isPartnerEdition()) {
                            strExpire = getContext(fragment).getResources().getString(
                                    getContext(fragment).getResources().getIdentifier(
                                            "will_expired_prompt_topdon", "string",
                                            getContext(fragment).getPackageName()));
                        } else {
                            strExpire = getString(com.launch.core.R.string.will_expired_prompt_new);
                        }

                        // Option 1 of the tip dialog writes expired_remind, which
                        // checkFreeTimeRemind reads to decide later prompts.
                        TipCheckDialog dialog1 = new TipCheckDialog(getContext(fragment),
                                getString(com.renvenix.x431.MAX3.R.string.expired_prompt_title), strExpire) {

                            @Override
                            public void onTipChanged(int optionId, boolean isChecked) {
                                if (optionId == 1) {
                                    PreferenceStore.getInstance(hostContext).putBoolean("expired_remind", isChecked);
                                }
                            }
                        };
                        dialog1.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
                        if (GDApplication.isHighlightEnabled()) {
                            String commonStr = getString(com.renvenix.x431.MAX3.R.string.will_expired_prompt, getExpireDays(fragment));
                            SpannableStringBuilder builder = new SpannableStringBuilder(commonStr);
                            // The target phrase is drawn bold and coloured, without underline, and
                            // its click does nothing. If the phrase is missing, the text stays
                            // plain.
                            int index = commonStr.indexOf(getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target));
                            if (index != -1) {
                                builder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.ourauto_call));
                                        ds.setUnderlineText(false);
                                        ds.setFakeBoldText(true);
                                    }
                                }, index, index + getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            dialog1.setContentText(builder);
                        }
                        // Shown only while the fragment is visible; otherwise the prompt is
                        // dropped.
                        if (isVisible()) {
                            dialog1.show();
                        }
                        break;
                    // Message 4, the expired prompt. Its text depends on the product series and
                    // serial, checked in that order.
                    case 4:
                        if (isVisible()) {
                            int textResId;
                            if (ProductUtils.isDedicatedSeries(getProductSeries(fragment))
                                    && !ProductUtils.isDedicatedExempt(getSerialNo(fragment))) {
                                textResId = com.renvenix.x431.MAX3.R.string.expired_prompt_for_zuanyong;
                            } else if (ProductUtils.isPinCardEnabled(getSerialNo(fragment))) {
                                textResId = com.launch.core.R.string.expired_prompt_for_enable_paypal_pincard;
                            } else {
                                textResId = com.launch.core.R.string.expired_prompt;
                            }
                            // The dialog is created once and keeps the text it was created with;
                            // on later messages only the highlighted pincard text is set again.
                            if (getExpiredDialog(fragment) == null) {
                                setExpiredDialog(fragment, new ExpiredDialog(getContext(fragment),
                                        com.renvenix.x431.MAX3.R.string.expired_prompt_title, textResId));
                            }
                            if (GDApplication.isHighlightEnabled()
                                    && com.launch.core.R.string.expired_prompt_for_enable_paypal_pincard == textResId) {
                                String commonStr = getString(textResId);
                                SpannableStringBuilder builder = new SpannableStringBuilder(commonStr);
                                int index = commonStr.indexOf(getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target));
                                if (index != -1) {
                                    builder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.ourauto_call));
                                            ds.setUnderlineText(false);
                                            ds.setFakeBoldText(true);
                                        }
                                    }, index, index + getString(com.renvenix.x431.MAX3.R.string.mine_pin_card_tip_ourauto_target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                getExpiredDialog(fragment).setContentText(builder);
                            }
                            if (getExpiredDialog(fragment) != null && !getExpiredDialog(fragment).isShowing()) {
                                getExpiredDialog(fragment).show();
                            }
                        }
                        // expired_remind is set to true whether or not the dialog showed.
                        PreferenceStore.getInstance(getContext(fragment)).putBoolean("expired_remind", true);
                        break;
                    // Message 5, login conflict. Lists and counts are reset, a logout broadcast is
                    // sent (this fragment's receiver also handles it), and the login preferences
                    // are cleared.
                    case 5:
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        if (getContext(fragment) != null) {
                            getContext(fragment).sendBroadcast(new Intent("logout"));
                            PreferenceStore.getInstance(getContext(fragment)).putString("token", "");
                            PreferenceStore.getInstance(getContext(fragment)).putBoolean("isconflict", true);
                            PreferenceStore.getInstance(getContext(fragment)).putString("login_state", "0");
                            PreferenceStore.getInstance(getContext(fragment)).putString("if_auto_login", "0");
                        }
                        dialog = new MessageDialog(getContext(fragment),
                                com.renvenix.x431.MAX3.R.string.login_conflict_dialog_title,
                                com.renvenix.x431.MAX3.R.string.login_conflict_dialog_content);
                        dialog.setType(2);
                        // Confirm posts message 6, which opens the login dialog; cancel only
                        // closes this dialog.
                        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Message message = UpgradeFragmentForPro.getHandler(fragment)
                                                .obtainMessage(6, 0, 0);
                                        UpgradeFragmentForPro.getHandler(fragment).sendMessage(message);
                                    }
                                });
                        dialog.setNegativeButton(com.renvenix.x431.MAX3.R.string.btn_canlce, true, null);
                        if (isVisible()) {
                            dialog.show();
                        }
                        break;
                    // Message 6 resets like message 5 but without the preference changes, and
                    // opens a login dialog unless one is already showing.
                    case 6:
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        if (isVisible() && (null == getLoginDialog(fragment) || !getLoginDialog(fragment).isShowing())) {
                            setLoginDialog(fragment, new LoginHelper(getContext(fragment)).showLoginDialog());
                        }
                        break;
                    // Message 7 only resets the lists and counts.
                    case 7:
                        clearSoftLists();
                        getSerialNoTextView(fragment).setText(getSerialNo(fragment));
                        setSelectedCount(fragment, 0);
                        setDownloadCount(fragment, 0);
                        resetFirstPage(fragment);
                        break;
                    // Message 8 reports a delete. msg.obj must be a Boolean, since unboxing null
                    // throws. True clears the search, reloads the lists and shows a success toast;
                    // false closes the dialog and shows that nothing could be deleted.
                    case 8:
                        if ((Boolean) msg.obj) {
                            if (null != getSearchEditText(fragment)) {
                                getSearchEditText(fragment).setText("");
                            }
                            ProgressLoadingDialog.showLoadingDialog(getContext(fragment),
                                    getContext(fragment).getString(com.renvenix.x431.MAX3.R.string.refresh_txt));
                            getUpgradeController(fragment).startUpgradeCheck(getSerialNo(fragment),
                                    fragment.diagSelected, fragment.autoDownload);
                            ToastUtils.showToast(getContext(fragment), com.renvenix.x431.MAX3.R.string.delete_sucess);
                        } else {
                            ProgressLoadingDialog.dismissDialog(getContext(fragment));
                            ToastUtils.showToast(getContext(fragment), com.renvenix.x431.MAX3.R.string.toast_no_soft_version_can_be_delete);
                        }

                        break;
                    // Message 9, a network error; the toast shows only while the fragment is
                    // visible.
                    case 9:
                        ProgressLoadingDialog.dismissDialog(getContext(fragment));
                        if (isVisible()) {
                            ToastUtils.showToast(getContext(fragment),
                                    com.renvenix.x431.MAX3.R.string.common_network_error);
                        }
                        break;
                    // Message 11 uses a toast while the fragment is hidden and a dialog while it
                    // is visible.
                    case 11:
                        if (!isVisible()) {
                            ToastUtils.showToast(getContext(fragment), com.renvenix.x431.MAX3.R.string.connector_suspend_tip);
                        } else {
                            MessageDialog suspendDialog = new MessageDialog(
                                    getContext(fragment)) {
                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                }
                            };
                            suspendDialog.showDialog(com.launch.core.R.string.home_softupdate_text, com.renvenix.x431.MAX3.R.string.connector_suspend_tip);
                        }
                        break;
                    // Message 12 recounts the selection and resets the bottom buttons. The search
                    // box and page changes post it with a delay.
                    case 12:
                        refreshBottomView(fragment);
                        break;
                    // Message 13: after its dialog closes, the upgrade activity is destroyed and
                    // the host returns home, provided mainActivity is set.
                    case 13:
                        dialog = new MessageDialog(getContext(fragment)) {
                            @Override
                            public void dismiss() {
                                super.dismiss();
                                if (null != UpgradeFragmentForPro.getMainActivity(fragment)) {
                                    UpgradeFragmentForPro.getActivityGroup(fragment).getLocalActivityManager()
                                            .destroyActivity(UpgradeActivity.class.getSimpleName(), true);
                                    UpgradeFragmentForPro.getHostActivity(fragment).backToHome();
                                }
                            }
                        };
                        dialog.showDialog(com.renvenix.x431.MAX3.R.string.tab_menu_upgrade, com.renvenix.x431.MAX3.R.string.out_dealer_area);
                        break;
                    // Message 14 follows a license clean-up in refreshUpgradeList. The dialog
                    // cannot be cancelled, and confirm reloads the lists when the fragment is
                    // visible.
                    case 14:
                        dialog = new MessageDialog(getContext(fragment),
                                getContext(fragment).getResources().getString(com.renvenix.x431.MAX3.R.string.common_title_tips),
                                getContext(fragment).getResources().getString(com.renvenix.x431.MAX3.R.string.delete_soft_tips), false);
                        dialog.setType(2);
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                if (isVisible()) {
                                    ProgressLoadingDialog.showLoadingDialog(getContext(fragment),
                                            getContext(fragment).getString(com.renvenix.x431.MAX3.R.string.refresh_txt));
                                    getUpgradeController(fragment).startUpgradeCheck(getSerialNo(fragment),
                                            fragment.diagSelected, fragment.autoDownload);
                                }
                            }
                        });
                        dialog.show();
                        break;
                    // Message 15 switches to page 1. onPageSelected posts it 50 ms after page 1 is
                    // chosen while the cached list is empty.
                    case 15:
                        getPageSwitcher(fragment).switchTo(1);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    public List<OrderItem> mUpgradableSerialNoList;
    public List<OrderItem> mUpgradedSerialNoList;
    public PagerSlidingTabStripMatco matcoTabStrip;
    /**
     * With the extra downloadable tabs, setupUpgradeTabs adds a page and builds the alternate set
     * of lists, and the version popup maps pages to the series adapters.
     */
    public boolean hasDownloadableTabs;
    /**
     * Read by the search box and by onPageSelected when the cloud tab sits on page 3 or page 2.
     */
    public ExpandableListView cloudListView;
    public UpgradeItemButton confirmButton;
    public boolean hasErrors;
    public boolean isFromStart;
    /**
     * Read from is_certificate_separation and passed to UpgradeManager.
     */
    public boolean certificateSeparated;
    public final int requestDownloadCode;
    public final int requestPayCode;
    public final int requestDeleteCode;


    /**
     * Lays out the bottom-left text and the tab strip for the default styles; the title-tab style
     * and the classic style return at once.
     */
    public final void adjustNavigationLayout() {
        if (GDApplication.isMatcoStyle() || AppUtils.isClassicStyle(mContext))
            return;

        int orientation = mContext.getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams bottomLeftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10 px left margin with vertical centring; in portrait the text also stays left of the
        // serial title.
        bottomLeftParams.setMargins(10, 0, 0, 0);
        bottomLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomLeftParams.addRule(RelativeLayout.LEFT_OF, R.id.serial_number_title);
        }

        tabStrip.setSameWidth(true);
        // The tip dot on tab 2 follows hasExpiredSoft.
        if (hasExpiredSoft) {
            tabStrip.setTabTipVisible(2, true);
        } else {
            tabStrip.setTabTipVisible(2, false);
        }
        bottomLeftText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        bottomLeftText.setLayoutParams(bottomLeftParams);
    }

    /**
     * Fills up to four version slots from the result's list, in order. A slot shows when its entry
     * exists and has a version number, otherwise both of its views are hidden; a list of two shows
     * slots 1 and 2 and hides 3 and 4. The list must not be null.
     */
    public final void fillSoftVersionInfo(SoftListResult result) {
        TextView version1 = (TextView) mContentView.findViewById(R.id.version1);
        TextView content1 = (TextView) mContentView.findViewById(R.id.content1);
        TextView version2 = (TextView) mContentView.findViewById(R.id.version2);
        TextView content2 = (TextView) mContentView.findViewById(R.id.content2);
        TextView version3 = (TextView) mContentView.findViewById(R.id.version3);
        TextView content3 = (TextView) mContentView.findViewById(R.id.content3);
        TextView version4 = (TextView) mContentView.findViewById(R.id.version4);
        TextView content4 = (TextView) mContentView.findViewById(R.id.content4);

        if (result.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(result.getX431PadSoftList().get(0).getVersionNo())) {
            version1.setVisibility(View.VISIBLE);
            version1.setText(result.getX431PadSoftList().get(0).getVersionNo());
            content1.setVisibility(View.VISIBLE);
            // An empty explanation shows the fallback string resource.
            content1.setText(result.getX431PadSoftList().size() > 0 && !StringUtils.isEmpty(result.getX431PadSoftList().get(0).getSoftExplain()) ? result.getX431PadSoftList().get(0).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version1.setVisibility(View.GONE);
            content1.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(result.getX431PadSoftList().get(1).getVersionNo())) {
            version2.setVisibility(View.VISIBLE);
            version2.setText(result.getX431PadSoftList().get(1).getVersionNo());
            content2.setVisibility(View.VISIBLE);
            content2.setText(result.getX431PadSoftList().size() > 1 && !StringUtils.isEmpty(result.getX431PadSoftList().get(1).getSoftExplain()) ? result.getX431PadSoftList().get(1).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version2.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(result.getX431PadSoftList().get(2).getVersionNo())) {
            version3.setVisibility(View.VISIBLE);
            version3.setText(result.getX431PadSoftList().get(2).getVersionNo());
            content3.setVisibility(View.VISIBLE);
            content3.setText(result.getX431PadSoftList().size() > 2 && !StringUtils.isEmpty(result.getX431PadSoftList().get(2).getSoftExplain()) ? result.getX431PadSoftList().get(2).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version3.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
        }

        if (result.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(result.getX431PadSoftList().get(3).getVersionNo())) {
            version4.setVisibility(View.VISIBLE);
            version4.setText(result.getX431PadSoftList().get(3).getVersionNo());
            content4.setVisibility(View.VISIBLE);
            content4.setText(result.getX431PadSoftList().size() > 3 && !StringUtils.isEmpty(result.getX431PadSoftList().get(3).getSoftExplain()) ? result.getX431PadSoftList().get(3).getSoftExplain() : getString(R.string.cloud_no_plate_number_tip));
        } else {
            version4.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the page roots, chooses tab titles, connects the pager to the tab strip of the
     * current style and builds the lists. The init calls at the end need pageViews, so they come
     * after the pages are inflated.
     */
    public final void setupUpgradeTabs() {

        LayoutInflater layoutinflater = getActivity().getLayoutInflater();
        pageViews = new ArrayList<>();
        // One series gets three pages; the others get three plus one for each extra tab feature
        // (car problem, particle software, extra downloadable).
        if (GDApplication.isTSeries()) {
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.t_upgrade_downloadable_list_view, null));
        } else {
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            if (GDApplication.hasCarProblemTab()) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (GDApplication.hasParticleSoftTab()) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloaded_list_view, null));
            }
            if (hasDownloadableTabs) {
                pageViews.add(layoutinflater.inflate(R.layout.upgrade_downloadable_list_view, null));
            }
        }

        // Every variant starts with the to_upgrade title; the rest follow the extra tab features.
        if (GDApplication.hasCarProblemTab()) {
            pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                    getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded), getString(R.string.carproblem_mine));
        } else if (GDApplication.hasParticleSoftTab()) {
            pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                    getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded), getString(R.string.particle_soft));
        } else {
            if (hasDownloadableTabs) {
                pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                        getString(R.string.upgrade_tab_immo_downloadable), getString(R.string.upgrade_tab_common_downloadable),
                        getString(R.string.downloaded));
            } else {
                pagerAdapter = new SerialPortAdapter(pageViews, getString(R.string.to_upgrade),
                        getString(R.string.matco_upgrade_available), GDApplication.showMainSoftUpdate() ? getString(R.string.update_main_soft) : getString(R.string.downloaded));
            }
        }

        // Found through the activity, so the fragment's view must already be part of the
        // activity's hierarchy; setupViews runs from onActivityCreated, after the view was
        // created.
        viewPager = (MyViewPager) getActivity().findViewById(R.id.pager);
        // The pager is read under these two names too.
        mViewPager = pager = viewPager;
        viewPager.setAdapter(pagerAdapter);
        // The title-tab style replaces the strip with three title tabs in the middle of the title;
        // the strip is still connected but hidden.
        if (GDApplication.isMatcoStyle()) {
            ViewGroup layout;
            // The title layout variant depends on the model and the layout year. bottomLayout ends
            // up as the LinearLayout that holds the tabs.
            if (GDApplication.isMaxLite() && !NetworkUtils.isMatco2023()) {
                layout = (LinearLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_maxlite, null);
                bottomLayout = (LinearLayout) layout;
            } else if (NetworkUtils.isMatco2023()) {
                layout = (RelativeLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_matco2023_for_upgrade, null);
                bottomLayout = (LinearLayout) layout.findViewById(R.id.module);
            } else {
                layout = (LinearLayout) layoutinflater.inflate(R.layout.diag_module_title_swtich_upgrade, null);
                bottomLayout = (LinearLayout) layout;
            }

            resetTitleMiddleMenu(layout);

            availableTab = (TextView) bottomLayout.findViewById(R.id.new_session);
            availableTab.setText(getString(R.string.matco_upgrade_available) + "(0)");
            availableTab.setTextColor(getResources().getColor(AppUtils.resolveAttrResourceId(mContext, R.attr.matco_theme_shade_font_color)));
            titleText = (TextView) bottomLayout.findViewById(R.id.pervious_sessions);
            GDApplication.isTSeries();
            titleText.setText(getString(R.string.downloaded));

            // Each title tab moves the pager, hides the keyboard, clears the search box through
            // onTitleTabClicked and marks the tab shown. Available opens page 1, downloaded opens
            // page 2 and expired opens page 0.
            availableTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getChildAt(1).requestFocus();
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        StringUtils.hideSoftInput(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);

                }
            });

            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).setCurrentItem(2);
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getChildAt(2).requestFocus();
                        StringUtils.hideSoftInput(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);
                }
            });

            emptyHint = (TextView) bottomLayout.findViewById(R.id.expired);
            emptyHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).getChildAt(0).requestFocus();
                        UpgradeFragmentForPro.getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);
                        StringUtils.hideSoftInput(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UpgradeFragmentForPro.onTitleTabClicked(UpgradeFragmentForPro.this);
                    UpgradeFragmentForPro.updateTitleTabs(UpgradeFragmentForPro.this, 0, 0);
                }
            });

            matcoTabStrip = (PagerSlidingTabStripMatco) getActivity().findViewById(R.id.table);
            matcoTabStrip.setShouldExpand(false);
            matcoTabStrip.setViewPager(viewPager);
            matcoTabStrip.setOnPageChangeListener(this);
            matcoTabStrip.selectTab(0);
            matcoTabStrip.setIsdividerPaddingShow(false);
            matcoTabStrip.setVisibility(View.GONE);
            if (GDApplication.isTSeries()) {
                availableTab.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.diag_module_top_button_left));
                availableTab.setTextColor(AppUtils.resolveAttrColor(mContext, R.attr.setting_normal_text_color));
                titleText.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.diag_module_top_button_right_pressed));
                titleText.setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
            }

            // Some editions draw all three title tabs as selected.
            if (GDApplication.shouldSelectTitleTabs()) {
                availableTab.setSelected(true);
                emptyHint.setSelected(true);
                titleText.setSelected(true);
            }
        } else if (AppUtils.isCompactTabStyle(mContext)) {
            // The compact and classic styles differ from the default only in padding and indicator
            // settings.
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            tabStrip.setTabPaddingTop(7);
            tabStrip.setTabPaddingLeftRight(5);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
        } else if (AppUtils.isClassicStyle(mContext)) {
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            tabStrip.setTabPaddingTop(15);
            tabStrip.setTabPaddingLeftRight(20);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setSameWidth(true);
        } else {
            tabStrip = (PagerSlidingTabStrip) getActivity().findViewById(R.id.table);
            if (!GDApplication.hasOwnTabBackground() && !ThemeConfig.isDarkTheme(mContext))
                tabStrip.setTabBackgroundNormal(R.drawable.tab_selected_bg_white);
            tabStrip.setTabPaddingTop(7);
            tabStrip.setShouldExpand(false);
            tabStrip.setViewPager(viewPager);
            tabStrip.setIsdividerPaddingShow(false);
            tabStrip.setOnPageChangeListener(this);
            tabStrip.setTextColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setIndicatorColorResource(AppInitializer.getThemeColorRes(getActivity()));
            tabStrip.setSameWidth(true);
            tabStrip.setTabMarginRight((int) GDApplication.getInstance().getResources().getDimension(com.chad.library.R.dimen.dp_10));
            if (GDApplication.useCommonTextSize()) {
                tabStrip.setTextSize(NetworkUtils.getDimenPixelSize(getActivity(), R.dimen.common_text_size));
            }

        }

        // The expired list is always built; then either the alternate set or the normal set with
        // its optional tabs.
        boolean downloadableTabs = hasDownloadableTabs;
        initExpiredList();
        if (downloadableTabs) {
            initAlternateDownloadedList();
            initExpandableList();
            initDownloadableList();
        } else {
            initDownloadedList();
            initDownloadableList();
            if (GDApplication.hasCarProblemTab()) {
                initExtraUpgradeableList();
            }

            if (GDApplication.hasParticleSoftTab()) {
                initUpgradeableList();
            }
        }

        // The software status link broadcasts show_software_status and ignores taps within 1
        // second of the last.
        if (AppUtils.showSoftwareStatus(mContext)) {
            TextView tv_softwore_status = (TextView) mContentView.findViewById(R.id.tv_softwore_status);
            tv_softwore_status.setVisibility(View.VISIBLE);
            tv_softwore_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isFastClick(1000L)) return;
                    Intent intent = new Intent("show_software_status");
                    UpgradeFragmentForPro.getContext(UpgradeFragmentForPro.this).sendBroadcast(intent);
                }
            });
        }
    }
    public static boolean sNeedRefresh;
    /**
     * Set true by onResume before a reload and false by onPause; setEditMode writes it too.
     */
    public boolean mIsEditMode;
    /**
     * Text watcher on the search box that filters the list of the current page.
     */
    public DiagnosticDialog mSearchDialog;
    public ExpandableListView extraListView;
    /**
     * Serial spinner text view; setupViews also stores it as serialNoView, serialSpinnerView and
     * bottomRightText.
     */
    public TextView spinnerSerialText;
    public UpgradeDialog confirmDialog;
    /**
     * Service created in setupViews; the version queries use softService through
     * getSoftwareService.
     */
    public VelreVoService diagSoftService;
    /**
     * When it is empty, switching the serial starts a token request instead of a reload.
     */
    public List<OrderItem> selectedSoftList;
    public boolean immoFlag;

    /**
     * Builds the screen once the handler exists: title and bottom buttons, search box, locale ids,
     * pages and lists, serial number, the broadcast receiver and the first cloud check. It posts
     * message 1 and calls upgradeController, so both must already exist.
     */
    public final void setupViews() {
        emptyLayout = mContentView.findViewById(R.id.more_area);
        // autoDownload is fixed here for the life of the fragment.
        autoDownload = GDApplication.isAutoDownloadMode();
        downloadList = new ArrayList<OrderItem>();

        // Token mode starts with an empty list, so later code can lock and clear it.
        if (GDApplication.isTokenMode()) {
            UpgradeState.getInstance().setTokenLogin(GDApplication.isTokenLogin());
            UpgradeState.getInstance().setTokenMode(true);
            allSoftList = new ArrayList<>();
        }
        // Marks in the shared UpgradeState that the upgrade screen was entered.
        UpgradeState.getInstance().setUpgradeEntered(true);
        if (GDApplication.useSecondarySearchBox()) {
            getActivity().findViewById(R.id.size).setVisibility(View.GONE);
        }

        if (AppUtils.isInstallMode(mContext)) {
            setTitle("");
        } else {
            setTitle(AppUtils.useUpgradeTitle(mContext) ? R.string.home_item_name_uptate : com.launch.core.R.string.home_softupdate_text);
        }
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});

        // The order of the ids gives the button indexes: with select-all-first the select button
        // is index 0 and refresh index 1, otherwise the reverse.
        if (GDApplication.isSelectAllFirst()) {
            initBottomView(new String[]{}, !GDApplication.useInflatedSearchBox() ? R.string.common_unselect : R.string.select_all, R.string.btn_refresh, R.string.btn_delmode, AppUtils.isInstallMode(getActivity()) ? R.string.install : R.string.upgrade_download_txt, R.string.cy_buy);
        } else {
            initBottomView(new String[]{}, R.string.btn_refresh, !GDApplication.useInflatedSearchBox() ? R.string.common_unselect : R.string.select_all, R.string.btn_delmode, AppUtils.isInstallMode(getActivity()) ? R.string.install : R.string.upgrade_download_txt, R.string.cy_buy);
        }
        // Index 4 (the value of View.INVISIBLE) and the delete button start hidden.
        resetBottomRightVisibility(View.INVISIBLE, false);
        resetBottomRightVisibilityByText(getString(R.string.btn_delmode), false);
        bottomLeftText = (TextView) mContentView.findViewById(R.id.tv_upgrade_num);
        ViewGroup.LayoutParams layoutParams = bottomLeftText.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the label and its parent take their
        // content's height.
        layoutParams.height = -2;
        bottomLeftText.setLayoutParams(layoutParams);

        ViewGroup parent = (ViewGroup) bottomLeftText.getParent();
        ViewGroup.LayoutParams layoutParams1 = parent.getLayoutParams();
        layoutParams1.height = -2;
        parent.setLayoutParams(layoutParams1);

        bottomLeftText.setText(getString(R.string.scalable_software) + " (0)");

        spinnerSerialText = mContentView.findViewById(R.id.tv_spinner_serialNo);
        // The serial number view of the page, read under these three names too.
        serialNoView = serialSpinnerView = bottomRightText = spinnerSerialText;

        if (GDApplication.isNewStyle()) {
            bottomLeftText.setTextColor(mContext.getResources().getColor(com.launch.core.R.color.successful_installation));
        }

        remarksText = mContentView.findViewById(R.id.tv_remarks);
        upgradeVersionText = mContentView.findViewById(R.id.upgrade_version);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(60), DensityUtils.dpToPx(60));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);


        // Three search box variants: a second box in the layout, a box inflated for the title bar,
        // or the default box with width limits per edition.
        if (GDApplication.useSecondarySearchBox()) {
            mContentView.findViewById(R.id.edit_search_cars).setVisibility(View.GONE);
            searchEditText = mContentView.findViewById(R.id.edit_search_cars_htt);
            searchEditText.setVisibility(View.VISIBLE);
        } else if (GDApplication.useInflatedSearchBox()) {
            LinearLayout titleBarView = mContentView.findViewById(androidx.work.R.id.title);
            if (!GDApplication.isNewStyle()) {
                bottomLeftText.setVisibility(View.GONE);
                TextView appTitleText = (TextView) mContentView.findViewById(R.id.textView3);
                appTitleText.setText(R.string.matco_upgrade_app);
                ((TextView) titleBarView.getChildAt(2)).setText(R.string.matco_upgrade_downloaded_version);
                ((TextView) titleBarView.getChildAt(3)).setText(R.string.matco_upgrade_late_version);
            } else {
                titleBarView.getChildAt(1).setVisibility(View.GONE);
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mBottomBarLayout = (RelativeLayout) inflater.inflate(R.layout.search_view_matco, null);
            searchEditText = mBottomBarLayout.findViewById(R.id.edit_search_cars);
            float fontScale = getResources().getConfiguration().fontScale;
            // Only the exact font scales 1.15 and 1.3 change the text size, to 18 and 16 sp.
            if (fontScale == 1.15f) {
                searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (fontScale == 1.3f) {
                searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            if (!GDApplication.isNewStyle()) {
                mContentView.findViewById(R.id.size).setVisibility(View.GONE);
            } else {
                searchEditText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            }

            if (GDApplication.isSelectAllFirst()) {
                searchEditText.setMaxWidth(DensityUtils.dpToPx(130));
            }
        } else {
            searchEditText = mContentView.findViewById(R.id.edit_search_cars);
            if (GDApplication.isNarrowSearchBox()) {
                searchEditText.setMaxWidth(300);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            } else if (GDApplication.isCompactSearchBox()) {
                searchEditText.setMaxWidth(250);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
                searchEditText.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
            } else if (GDApplication.isBlackSearchText()) {
                searchEditText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            }
        }


        // Whichever variant was chosen, the box is limited to 20 characters and gets the same page
        // filter.
        if (null != searchEditText) {
            // 软件升级搜索框最大长度为20
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            mSearchDialog = new DiagnosticDialog() {

                @Override
                public void afterTextChanged(Editable s) {

                    // The filter follows the page: the cloud or extra tab on page 3 when present,
                    // the expired list on page 0, downloaded or downloadable on page 1, local or
                    // software on page 2, software on page 3 in auto mode.
                    if (GDApplication.hasCloudTab() && 3 == mViewPager.getCurrentItem()) {

                        if (cloudListView.getAdapter() instanceof Filterable) {
                            ((Filterable) cloudListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (GDApplication.hasExtraTab() && 3 == mViewPager.getCurrentItem()) {

                        if (extraListView.getAdapter() instanceof Filterable) {
                            ((Filterable) extraListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (mViewPager.getCurrentItem() == 0) {
                        if (expiredListView.getAdapter() instanceof Filterable) {
                            ((Filterable) expiredListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (1 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (downloadedListView.getAdapter() instanceof Filterable) {
                                ((Filterable) downloadedListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        } else if (downloadableListView.getAdapter() instanceof Filterable) {
                            ((Filterable) downloadableListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (2 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (localListView.getAdapter() instanceof Filterable) {
                                ((Filterable) localListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        } else {
                            if (softListView.getAdapter() instanceof Filterable) {
                                ((Filterable) softListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        }
                    } else if (3 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (softListView.getAdapter() instanceof Filterable) {
                                ((Filterable) softListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        }
                    }
                    // 300ms 后再刷新
                    handler.postDelayed(new Runnable() {

                        // Message 12 recounts after Filter.filter, which works asynchronously, has
                        // had time to publish its rows.
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(12);
                        }
                    }, 300L);
                }
            };
            searchEditText.addTextChangedListener(mSearchDialog);
            // A tap makes the box focusable again, because onPageSelected and onPause make it
            // unfocusable, and opens the keyboard.
            searchEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!searchEditText.hasFocus()) {
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.requestFocus();
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEditText, 0);
                }
            });

        }

        // carModelName gets the id of the device's Chinese variant (traditional for TW, HK or MO)
        // and localeCode the default language id, except for simplified Chinese, where both get
        // the simplified id. Other languages give carModelName from the device language and
        // localeCode from the default.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            String countryCode;
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                countryCode = LocaleCodes.ZH_TW;
                carModelName = LocaleUtils.getLanguageId(countryCode);
                countryCode = LocaleCodes.DEFAULT_LANGUAGE;
                localeCode = LocaleUtils.getLanguageId(countryCode);
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK") || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                countryCode = LocaleCodes.ZH_HK;
                carModelName = LocaleUtils.getLanguageId(countryCode);
                countryCode = LocaleCodes.DEFAULT_LANGUAGE;
                localeCode = LocaleUtils.getLanguageId(countryCode);
            } else {
                countryCode = LocaleCodes.ZH_CN;
                localeCode = LocaleUtils.getLanguageId(countryCode);
                carModelName = localeCode;
            }
        } else {
            carModelName = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            localeCode = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
        }


        // The DAO is fetched here, and loadSerialNumbers also fetches it lazily when it is null.
        serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();

        diagSoftService = new VelreVoService(mContext);

        // setupUpgradeTabs builds the pages and lists before any list data is loaded.
        setupUpgradeTabs();

        // 读取上次升级的序列号
        serialNo = PreferenceStore.getInstance(mContext).getString("savedUpgradeSerialNo");
        // Same fallback as loadSerialNumbers but without the token check: the car serial, else the
        // heavy-duty one.
        if (TextUtils.isEmpty(serialNo)) {
            String carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
            String heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
            PreferenceStore.getInstance(mContext).getString("carAndHeavydutySerialNo");
            if (!TextUtils.isEmpty(carSerialNo)) {
                serialNo = carSerialNo;
            } else {
                serialNo = heavydutySerialNo;
            }
            PreferenceStore.getInstance(mContext).putString("savedUpgradeSerialNo", serialNo);
        }

        lastUserId = PreferenceStore.getInstance(mContext).getString("user_id");
        // Message 1 is posted here, and again by reloadSerialAndData below.
        sendRefreshMessage();

        reloadSerialAndData();
        // Listens for four app actions and two system ones, screen off and close system dialogs.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("login_and_change_serialno");// 改变序列号
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction("logout");// 登出
        mFilter.addAction("login");// 登录
        mFilter.addAction("need_refresh_upgradefragment");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Refresh request. With serials, a visible, logged-in fragment shows the loading
                // dialog and, when isShow is set, clears the search and starts a check. Without
                // serials, message 7 may clear the lists after a failed serial fetch, and a
                // logged-in user's counts reset.
                if (action.equalsIgnoreCase("need_refresh_upgradefragment")) {
                    mIsRestartSoftList = true;
                    updateSerialNo();
                    if (serialNumberList.size() != 0) {
                        if (isVisible() && checkLoginStatus()) {
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                        }
                        if (isShow && checkLoginStatus()) {
                            if (null != searchEditText) {
                                searchEditText.setText("");
                            }
                            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
                            Logger.debug(TAG, "BroadcastReceiver: REQ_QUERYLATESTPUBLICSOFTS_CODE");
                        }
                    } else {
                        if (isVisible() && !SerialNumberFetcher.isFetching() && PreferenceStore.getInstance(mContext).getBoolean("iSGetSerialNumberFailed", false)) {
                            Message msg = handler.obtainMessage(7, 0, 0);
                            handler.sendMessage(msg);
                        }
                        if (checkLoginStatus()) {
                            latestSoftList = null;
                            downloadedSoftList = null;
                            localSoftList = null;
                            upgradeCount = 0;
                            selectedCount = 0;
                            updateCountText(1, 0);
                        }
                    }
                } else if (action.equalsIgnoreCase("logout")) {
                    // Logout empties the lists and counters and hides the tip of tab 1.
                    clearSoftLists();
                    latestSoftList = null;
                    downloadedSoftList = null;
                    localSoftList = null;
                    upgradeCount = 0;
                    selectedCount = 0;
                    updateCountText(1, 0);
                } else if (action.equalsIgnoreCase("login_and_change_serialno")) {
                    // Serial change: the saved upgrade serial is removed and updateSerialNo reads
                    // the serialNo preference. An empty result only closes the dialog; otherwise a
                    // check starts.
                    if ("".equals(serialNo)) {
                        mIsRestartSoftList = true;
                    }
                    if (isVisible() && checkLoginStatus()) {
                        PreferenceStore.getInstance(mContext).remove("savedUpgradeSerialNo");
                        if (null != searchEditText) {
                            searchEditText.setText("");
                        }
                        updateSerialNo();
                        if (TextUtils.isEmpty(serialNo)) {
                            ProgressLoadingDialog.dismissDialog(mContext);
                        } else {
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
                        }
                    }
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    // 屏幕灭屏广播
                    PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // The home key either closes the loading dialog or sets refresh_upgrade,
                    // depending on the edition. Screen off always sets it, so the next onResume
                    // skips one reload.
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey")) {
                        if (GDApplication.dismissOnHomeKey()) {
                            ProgressLoadingDialog.dismissDialog(mContext);
                        } else {
                            PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
                        }
                    }
                }
            }
        };
        // Registered on mContext; onDestroyView or onDestroy unregisters it.
        mContext.registerReceiver(networkReceiver, mFilter);

        // 判断是否处于登录状态，处于登录状态时，判断是否有对应的序列号，没有时，联网获取
        if (GDApplication.isTokenMode() && GDApplication.isTokenLogin()) {
            // Token mode with a token login checks the token's serial straight away.
            serialNo = PreferenceStore.getInstance(mContext).getString("tokenseriralno");
            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
        } else if (checkLoginStatus()) {
            // Logged in without serials, a SerialNumberFetcher fetches them; otherwise the first
            // check starts.
            if (serialNumberList.size() == 0) {
                SerialNumberFetcher serialFetcher = new SerialNumberFetcher(mContext);
                serialFetcher.fetch();
            } else {
                if (null != searchEditText) {
                    searchEditText.setText("");
                }
                ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
            }
        }
    }
    public UpgradeItemButton downloadController, secondPageSoftAdapter, divisionPageOneAdapter;
    public ClearEditText searchEdit;
    public ExpandableListView softListView;
    public final int mTabIndexUpdate;
    public final int mTabIndexSoftware;
    /**
     * Set when the bundle holds one_click_upgrade. checkUpgradeableItems then ticks every newer
     * package of buySoftList, licensed or not.
     */
    public boolean allowDownload;

    /**
     * Compared ignoring case: ecuaid always matches, mulodo only where GDApplication supports it.
     */
    public final boolean isEcuOrMulodo(final String softPackageId) {
        return ("ECUAID".equalsIgnoreCase(softPackageId) || (GDApplication.supportsMulodo() && "MULODO".equalsIgnoreCase(softPackageId)));
    }

    public boolean getAllowDownload() {
        return this.allowDownload;
    }

    /**
     * Returns hasUpdates.
     */
    public boolean getOfflineMode() {
        return this.hasUpdates;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public Object doInBackground(int tag) throws ServiceException {
        return super.doInBackground(tag);
    }

    /**
     * Opens the package info screen with name, id, version, serial and mode, and a diag_type of 1
     * for VelreVo, 2 for a universal tool and 3 otherwise. refresh_upgrade makes the next onResume
     * skip one reload.
     */
    public final void openUpgradeInfo(final OrderItem orderItem, final String mode) {
        int diag_type;
        if (orderItem.isVelreVo()) {
            diag_type = 1;
        } else if (orderItem.isUniversalTool()) {
            diag_type = 2;
        } else {
            diag_type = 3;
        }
        PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
        final Intent i = new Intent(this.getActivity(), UpgradeInfoActivity.class);
        i.putExtra("softName", orderItem.getSoftName());
        i.putExtra("setSoftPackageID", orderItem.getSoftPackageID());
        i.putExtra("serialNo", this.serialNo);
        i.putExtra("versionNo", orderItem.getVersionNo());
        i.putExtra("diag_type", diag_type);
        i.putExtra("mode", mode);
        getActivity().startActivity(i);
    }

    /**
     * 按当前页记录续费事件
     */
    public final void refreshPageState() {
        // Logs a renewal event for the serial, with the expired label on page 0 and the upgradable
        // label on other pages.
        if (viewPager.getCurrentItem() == 0) {
            EventTracker.getInstance().onEvent(serialNo, "升级中心已过期续费");
        } else {
            EventTracker.getInstance().onEvent(serialNo, "升级中心可升级续费");
        }
    }

    /**
     * Runs after new cloud lists arrive. It sets buy codes, merges version and division details
     * into allSoftList, classifies, removes licenses that no longer match and recounts; then, on
     * the UI thread, it chooses the page and the tab marks.
     */
    public void refreshUpgradeList() {

        if (GDApplication.isBuyOrderEnabled()) {
            // 以选中状态和位置生成购买标记
            int softPackageCount = downloadList.size();
            // Each package gets an isBuy code from its state and index: ticked gives 1000+i,
            // unticked mandatory 9000+i, other 8500+i. For [ticked, mandatory unticked, unticked]
            // the codes are 1000, 9001 and 8502.
            for (int i = 0; i < softPackageCount; i++) {
                OrderItem softwarePackageInfo = downloadList.get(i);
                if (!softwarePackageInfo.isChecked()) {
                    if (softwarePackageInfo.isMust()) {
                        softwarePackageInfo.setIsBuy(String.valueOf(9000 + i));
                    } else {
                        softwarePackageInfo.setIsBuy(String.valueOf(8500 + i));
                    }
                } else {
                    softwarePackageInfo.setIsBuy(String.valueOf(1000 + i));
                }

            }
        }

        // Details are merged before classifySoftList, so the lists receive complete items.
        downloadPacker.mergeVersionInfo(allSoftList, versionInfoMap);
        downloadPacker.mergeVelreVoDetails(allSoftList, divisionList);

        classifySoftList();

        if (AppUtils.isLicenseCheckEnabled(mContext)) {
            // The clean-up runs only without cachedSerialNo.
            if (StringUtils.isEmpty(cachedSerialNo)) {
                StringBuffer sb = new StringBuffer();
                Map<String, OrderItem> softMaps = new HashMap<String, OrderItem>();
                Map<String, CarIconInfo> carModelInfoMap = AreaCodes.getInstance(mContext).querySoftInfoMap(serialNo);

                if (allSoftList != null) {
                    for (int i = 0; i < allSoftList.size(); i++) {
                        if (allSoftList.get(i).getType() == 3 || allSoftList.get(i).getType() == 6) {
                            softMaps.put(allSoftList.get(i).getSoftPackageID(), allSoftList.get(i));
                        }
                    }
                }
                // 清理不再匹配软件列表的本地license
                if (softMaps.size() != 0) {
                    FileUtils fileUtils = new FileUtils(mContext);
                    for (Map.Entry<String, CarIconInfo> me : carModelInfoMap.entrySet()) {
                        List<LicenseRecord> liceList = mPagerAdapter.queryLicenses(serialNo, me.getValue().getSoftPackageId());
                        if (softMaps.get(me.getValue().getSoftPackageId()) == null && liceList != null) {
                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                sb.append(me.getValue().getLocalizedName(mContext) + ",");
                            } else {
                                sb.append(me.getValue().getName() + ",");
                            }

                            for (int j = 0; j < liceList.size(); j++) {
                                String path = fileUtils.getLicensePath(mContext, serialNo, me.getValue().getSoftPackageId(), liceList.get(j).getVersion());


                                FileHelper.deletePath(path);
                            }
                            NetworkUtils.updateSoftState(me.getValue(), mContext, false);
                            continue;
                        }
                        if (liceList != null) {
                            int delNum = 0;
                            for (int j = 0; j < liceList.size(); j++) {
                                String path = fileUtils.getLicensePath(mContext, serialNo, me.getValue().getSoftPackageId(), liceList.get(j).getVersion());

                                if (!softMaps.get(me.getValue().getSoftPackageId()).getExpired() || !StringUtils.isNewerVersion(liceList.get(j).getVersion(), softMaps.get(me.getValue().getSoftPackageId()).getVersionNo())) {
                                    continue;
                                }
                                FileHelper.deletePath(path);
                                mPagerAdapter.deleteLicense(liceList.get(j));
                                delNum++;
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    sb.append(me.getValue().getLocalizedName(mContext) + liceList.get(j).getVersion() + ",");
                                } else {
                                    sb.append(me.getValue().getName() + liceList.get(j).getVersion() + ",");
                                }
                                List<String> temp = AppUtils.getDependentSoftIds(me.getValue().getSoftDir(), me.getValue().getSoftPackageId());
                                if (temp != null && !temp.isEmpty()) {
                                    for (String DepSoftId : temp) {
                                        List<LicenseRecord> liceListTemp = mPagerAdapter.queryLicenses(serialNo, DepSoftId);
                                        if (liceListTemp == null) {
                                            continue;
                                        }
                                        for (int h = 0; h < liceListTemp.size(); h++) {
                                            if (StringUtils.isNewerVersion(liceListTemp.get(h).getVersion(), softMaps.get(me.getValue().getSoftPackageId()).getVersionNo())) {
                                                mPagerAdapter.deleteLicense(liceListTemp.get(h));
                                            }
                                        }
                                    }
                                }
                            }
                            if (delNum == liceList.size()) {
                                NetworkUtils.updateSoftState(me.getValue(), mContext, false);
                            }
                        }

                    }
                }
                if (!StringUtils.isEmpty(sb.toString())) {
                    handler.sendEmptyMessage(14);
                }
            }
        }
        updateUnupgradeCount();
        if (!dataLoaded) {
            sendProgressMessage(1, 0);
        }
        if (hasUpdates) {
            if (AppUtils.shouldCheckFreeTime(mContext)) {
                checkFreeTimeRemind();
            }
        } else {
            checkFreeTimeRemind();
        }

        connected = true;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (!GDApplication.isBrandEdition()) {
                        if (getExpiredSoftList(UpgradeFragmentForPro.this) != null && getExpiredSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getTabStrip(UpgradeFragmentForPro.this).setTabVisibility(0, View.VISIBLE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);

                        } else {
                            getTabStrip(UpgradeFragmentForPro.this).setTabVisibility(0, View.GONE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        }
                    } else {
                        if (getExpiredSoftList(UpgradeFragmentForPro.this) != null && getExpiredSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getSubtitleText(UpgradeFragmentForPro.this).setVisibility(View.VISIBLE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);

                        } else {
                            getSubtitleText(UpgradeFragmentForPro.this).setVisibility(View.GONE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        }
                    }
                    if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                        getSearchEditText(UpgradeFragmentForPro.this).clearFocus();
                        getSearchEditText(UpgradeFragmentForPro.this).setFocusable(false);
                    }
                    // 切换列表时清空过滤条件
                    if (isPurchaseMode(UpgradeFragmentForPro.this)) {
                        ((Filterable) getMainListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                        ((Filterable) getPurchaseListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                    } else {
                        ((Filterable) getMainListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                        ((Filterable) getDiagListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                    }

                    ProgressLoadingDialog.dismissDialog(getContext(UpgradeFragmentForPro.this));
                    if ((hasQueryResult(UpgradeFragmentForPro.this) || hasCachedResult(UpgradeFragmentForPro.this))
                            && getVelreVoList(UpgradeFragmentForPro.this) != null) {
                        if (GDApplication.isBrandEdition()) {
                            if (getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0) {
                                if (getVelreVoList(UpgradeFragmentForPro.this).size() == 0) {
                                    getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(2, getBottomLayout(UpgradeFragmentForPro.this));
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(2);

                                } else {
                                    getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(1, getBottomLayout(UpgradeFragmentForPro.this));
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);

                                }
                            } else {
                                getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(0, getBottomLayout(UpgradeFragmentForPro.this));
                                getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);
                            }
                            if (hasExpiredSoftFlag(UpgradeFragmentForPro.this) && !NetworkUtils.isBadgeDisabled()) {
                                if (PreferenceStore.getInstance(getContext(UpgradeFragmentForPro.this)).getInt("theme_type", 18) == 0x13) {
                                    ((TextView) getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview)).setBackgroundResource(R.drawable.rec_red);
                                }
                                getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.VISIBLE);
                            } else {
                                getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.GONE);
                            }
                        } else {
                            if (isPurchaseMode(UpgradeFragmentForPro.this)) {
                                if (getImmSoftList(UpgradeFragmentForPro.this).size() == 0 && getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0)
                                {
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                                }
                            } else {
                                if (getVelreVoList(UpgradeFragmentForPro.this).size() == 0 && getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0)
                                {
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                                }
                            }
                            if (hasExpiredSoftFlag(UpgradeFragmentForPro.this)) {
                                getTabStrip(UpgradeFragmentForPro.this).setTabTipVisible(2, true);
                            } else {
                                getTabStrip(UpgradeFragmentForPro.this).setTabTipVisible(2, false);
                            }
                        }
                    } else {
                        if (GDApplication.isBrandEdition()) {
                            getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.GONE);
                        } else {
                            getTabStrip(UpgradeFragmentForPro.this).setTabTipVisible(2, false);
                        }
                    }
                    if (getStartMode(UpgradeFragmentForPro.this) == 0 && isLoadPending(UpgradeFragmentForPro.this)) {
                        UpgradeFragmentForPro.setLoadPending(UpgradeFragmentForPro.this, false);
                    } else if (GDApplication.isBrandEdition() && !hasQueryResult(UpgradeFragmentForPro.this) && !hasCachedResult(UpgradeFragmentForPro.this)) {
                        getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(getViewPager(UpgradeFragmentForPro.this).getCurrentItem(), getBottomLayout(UpgradeFragmentForPro.this));
                    }
                    getActivity().sendBroadcast(new Intent("queryLatestSoftsOver"));
                    if (isOneClickUpgrade(UpgradeFragmentForPro.this)) {// 一键升级的标志位
                        setOneClickUpgrade(UpgradeFragmentForPro.this, false);
                        getBundle().remove("one_click_upgrade");
                        setUpgradeFlags(UpgradeFragmentForPro.this, false, false);
                    }
                }
            });
        }
    }

    public void refreshAfterResume() {
        classifySoftList();
        updateUnupgradeCount();

        if (!dataLoaded) {
            sendProgressMessage(1, 0);
        }
        connected = true;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ProgressLoadingDialog.dismissDialog(getContext(UpgradeFragmentForPro.this));
                    if (getStartMode(UpgradeFragmentForPro.this) == 0 && isLoadPending(UpgradeFragmentForPro.this)) {
                        if (getUpgradableSoftList(UpgradeFragmentForPro.this) != null && getUpgradableSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                            if (GDApplication.isBrandEdition()) {
                                getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(1, getBottomLayout(UpgradeFragmentForPro.this));
                            }
                        }
                        UpgradeFragmentForPro.setLoadPending(UpgradeFragmentForPro.this, false);
                    } else if (GDApplication.isBrandEdition()) {
                        getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(getViewPager(UpgradeFragmentForPro.this).getCurrentItem(), getBottomLayout(UpgradeFragmentForPro.this));
                    }
                }
            });
        }
    }

    public final void sendRefreshMessage() {
        Message msg = handler.obtainMessage(1, 0, 0);
        handler.sendMessage(msg);
    }

    public final void sendProgressMessage(int finished, int total) {
        Message msg = handler.obtainMessage(2, finished, total);
        handler.sendMessage(msg);
    }

    public final void clearVersionTexts() {
        TextView version1 = (TextView) mContentView.findViewById(R.id.version1);
        TextView content1 = (TextView) mContentView.findViewById(R.id.content1);
        TextView version2 = (TextView) mContentView.findViewById(R.id.version2);
        TextView content2 = (TextView) mContentView.findViewById(R.id.content2);
        TextView version3 = (TextView) mContentView.findViewById(R.id.version3);
        TextView content3 = (TextView) mContentView.findViewById(R.id.content3);
        TextView version4 = (TextView) mContentView.findViewById(R.id.version4);
        TextView content4 = (TextView) mContentView.findViewById(R.id.content4);

        version1.setText("");
        content1.setText("");
        version2.setText("");
        content2.setText("");
        version3.setText("");
        content3.setText("");
        version4.setText("");
        content4.setText("");
    }

    public final void updateTitleText() {
        if (GDApplication.isBrandEdition()) {
            if (!GDApplication.isAltTitleEdition()) {
                // The count comes from upgradableCount; with 5 the tab reads the label followed by
                // "(5)".
                StringBuilder tabText = new StringBuilder().append(getString(R.string.matco_upgrade_available)).append("(").append(String.valueOf(upgradableCount)).append(")");
                availableTab.setText(tabText);
                titleText.setText(getString(R.string.downloaded));
            } else {
                availableTab.setText(getString(R.string.matco_upgrade_available));
                titleText.setText(getString(R.string.downloaded));

                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(upgradableCount) + ")");
            }
        } else {
            if (AppUtils.isFreeUseEnabled(mContext) && !TextUtils.isEmpty(cachedUserId)) {
                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(upgradableCount) + ")  " + getString(R.string.soft_free_use_time) + cachedUserId);
            } else {
                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(upgradableCount) + ")");
            }
        }
    }

    public static boolean active;
    public UpgradeItemButton softwareAdapter;
    public UpgradeItemButton divisionUpgradeAdapter;
    public UpgradeItemButton divisionSoftwareAdapter;
    public UpgradeItemButton secondaryAdapter;
    public UpgradeItemButton extraAdapter;
    public TextView serialSpinnerView;
    public PagerSlidingTabStripMatco oemTabStrip;
    public UpgradeManager upgradeController;
    public PopupListWindow listPopupWindow;
    public SpinnerPopup serialPopup;
    public boolean hasAvailableSoftPackages;
    public boolean diagnosticMode;
    public boolean clearSearchOnResume;
    public final int mTabIndexCache;

    /**
     * Toggles the checked state of the upgradable items on the current tab, or on all tabs.
     */
    public final void toggleSelectAll(boolean allTabs) {
        if (getSoftCount() == 0) {
            return;
        }
        String bottomRightViewText = getBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0);
        boolean checked;
        if (getString(R.string.common_unselect).equals(bottomRightViewText)) {
            resetBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0,
                    getString(R.string.common_select));
            setBottomRightCheck(!GDApplication.isCompactBottomMenu() ? 1 : 0, false);
            checked = false;
        } else {
            resetBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0,
                    getString(R.string.common_unselect));
            setBottomRightCheck(!GDApplication.isCompactBottomMenu() ? 1 : 0, true);
            checked = true;
        }
        BaseExpandableListAdapter adapter;
        if (diagnosticMode) {
            if ((1 == viewPager.getCurrentItem() || allTabs) && divisionUpgradeAdapter.getDataList() != null
                    && divisionUpgradeAdapter.getDataList().size() > 0) {
                for (OrderItem item : divisionUpgradeAdapter.getDataList()) {
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                divisionUpgradeAdapter.notifyDataSetChanged();
            }
            if ((2 == viewPager.getCurrentItem() || allTabs) && divisionSoftwareAdapter.getDataList() != null
                    && divisionSoftwareAdapter.getDataList().size() > 0) {
                for (OrderItem item : divisionSoftwareAdapter.getDataList()) {
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                divisionSoftwareAdapter.notifyDataSetChanged();
            }
            if (3 != viewPager.getCurrentItem() && !allTabs || softwareAdapter.getDataList() == null
                    || softwareAdapter.getDataList().size() <= 0) {
                return;
            }
            for (OrderItem item : softwareAdapter.getDataList()) {
                if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                    item.setChecked(checked);
                }
                if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                    for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                        if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                            detail.setChecked(checked);
                        }
                    }
                }
            }
            adapter = softwareAdapter;
        } else {
            if ((1 == viewPager.getCurrentItem() || allTabs) && upgradeAdapter.getDataList() != null
                    && upgradeAdapter.getDataList().size() > 0) {
                for (OrderItem item : upgradeAdapter.getDataList()) {
                    if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                upgradeAdapter.notifyDataSetChanged();
            }
            if ((2 == viewPager.getCurrentItem() || allTabs) && softwareAdapter.getDataList() != null
                    && softwareAdapter.getDataList().size() > 0) {
                for (OrderItem item : softwareAdapter.getDataList()) {
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                softwareAdapter.notifyDataSetChanged();
                if (getString(R.string.common_unselect).equals(bottomRightViewText)) {
                    resetBottomRightEnable(2, false);
                } else {
                    resetBottomRightEnable(2, true);
                }
            }
            if (3 != viewPager.getCurrentItem() && !allTabs) {
                return;
            }
            if (GDApplication.isCacheTabEnabled() && cacheAdapter.getDataList() != null && cacheAdapter.getDataList().size() > 0) {
                for (OrderItem item : cacheAdapter.getDataList()) {
                    if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                cacheAdapter.notifyDataSetChanged();
            }
            if (!GDApplication.isExtraTabEnabled() || extraAdapter.getDataList() == null || extraAdapter.getDataList().size() <= 0) {
                return;
            }
            for (OrderItem item : extraAdapter.getDataList()) {
                if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                    item.setChecked(checked);
                }
            }
            adapter = extraAdapter;
        }
        adapter.notifyDataSetChanged();
    }

    public void setDivisionSoftList(List<DiagSoftDetail> divisionList) {
        this.divisionList = divisionList;
    }

    public void checkUpgradeableItems() {
        if (buySoftList != null && licenseMap != null && licenseMap.size() > 0 && !allowDownload) {
            for (OrderItem item : buySoftList) {
                if (licenseMap.get(item.getSoftPackageID()) != null) {
                    if (StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(true);
                    }
                }
            }
        } else if (buySoftList != null) {
            for (OrderItem item : buySoftList) {
                if (StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                    item.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{146});
        dataLoaded = false;
        if (getBundle() != null && getBundle().containsKey("softPackageId")) {
            cachedSerialNo = getBundle().getString("softPackageId");
        }
        if (getBundle() != null && getBundle().containsKey("one_click_upgrade")) {
            allowDownload = true;
        }

        areaCodes = AreaCodes.getInstance(mContext);
        downloadPacker = upgradeHelper = upgradeRepository = new UpgradeRepository(mContext, areaCodes);
        diagSelected = PreferenceStore.getInstance(mContext).getBoolean("is_division_upgrade_show", false);
        boolean restrictedApp = ("X431_PRO3_V5_APP".equals(PreferenceStore.getInstance(mContext).getString("apk_soft_name"))
                && DeviceInfo.isRestricted());
        diagSelected = diagSelected && !restrictedApp;
        certificateSeparated = PreferenceStore.getInstance(mContext).getBoolean("is_certificate_separation", false);
        breakpointResumeEnabled = PreferenceStore.getInstance(mContext).getBoolean("enable_breakpointresume", false);
        setBGNoTransparent(false);
        Logger.debug("UpgradeDebug", "onActivityCreated，isDivisionUpgradeShow=" + diagSelected);
        initMessageHandler();
        upgradeController = new UpgradeManager(getActivity(), upgradeRepository, certificateSeparated, handler, this);
        setupViews();
        adjustTabTitleLayout();
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isFastClick()) {
            return;
        }
        int i = v.getId();
        // 序列号选择控件
        if (i == R.id.tv_spinner_serialNo) {
            refreshSerialNumberView();
            if (serialNumberList.size() < 1) {
                return;
            }
            Drawable drawableDown;
            drawableDown = mContext.getResources().getDrawable(GDApplication.isOemStyle()
                    ? com.launch.core.R.drawable.matco_arrow_up : R.drawable.down_orange_arrow);
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
            serialSpinnerView.setCompoundDrawables(null, null, drawableDown, null);
            serialSpinnerView.setOnClickListener(this);
            final List<String> serialNumbers = new ArrayList<>();
            for (SerialNumberEntity entity : serialNumberList) {
                serialNumbers.add(entity.getSerialNo());
            }
            serialPopup = new SpinnerPopup(mContext);
            serialPopup.setWidth(serialSpinnerView.getWidth());
            serialPopup.setListHeight(serialSpinnerView.getHeight());
            serialPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                    try {
                        if (!isSerialSelectable(UpgradeFragmentForPro.this)) {
                            ProgressLoadingDialog.showLoadingDialog(getContext(UpgradeFragmentForPro.this),
                                    getContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                            ToastUtils.showToast(getContext(UpgradeFragmentForPro.this), getString(R.string.refresh_txt));
                            return;
                        }
                        if (position >= 0) {
                            String selectedText = serialNumbers.get(position);
                            if (!selectedText.equals(getBottomRightText(UpgradeFragmentForPro.this).getText().toString())) {
                                setSerialNo(UpgradeFragmentForPro.this, selectedText);
                                AppUtils.switchSerialNo(selectedText, getContext(UpgradeFragmentForPro.this),
                                        getHandler(UpgradeFragmentForPro.this), 1, true);
                                if (NetworkUtils.isNetworkAvailable(getContext(UpgradeFragmentForPro.this))) {
                                    ConnectionManager.onStateChanged(ConnectionManager.STATE_DISCONNECTED, false);
                                    ConnectionManager.stop();
                                }

                                if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                                    getSearchEditText(UpgradeFragmentForPro.this).setText("");
                                }
                                if (GDApplication.isLicenseCheckEnabled()) {
                                    String license = PreferenceStore.getInstance(getContext(UpgradeFragmentForPro.this))
                                            .getString("MATCO_LICENSE" + getSerialNo(UpgradeFragmentForPro.this));
                                    ProgressLoadingDialog.showLoadingDialog(getContext(UpgradeFragmentForPro.this),
                                            getContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                                    if (!StringUtils.isEmpty(license)) {
                                        getUpgradeController(UpgradeFragmentForPro.this).startUpgradeCheck(
                                                getSerialNo(UpgradeFragmentForPro.this),
                                                isAutoDownload(UpgradeFragmentForPro.this),
                                                isForceAll(UpgradeFragmentForPro.this));
                                    } else {
                                        request(2099);
                                    }
                                } else {
                                    clearSoftLists();
                                    if (isUserLoggedIn(UpgradeFragmentForPro.this)) {
                                        if (getSelectedSoftList(UpgradeFragmentForPro.this).size() == 0) {
                                            new FcaTokenResult(getContext(UpgradeFragmentForPro.this)).start();
                                        } else {
                                            if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                                                getSearchEditText(UpgradeFragmentForPro.this).setText("");
                                            }
                                            ProgressLoadingDialog.showLoadingDialog(getContext(UpgradeFragmentForPro.this),
                                                    getContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                                            getUpgradeController(UpgradeFragmentForPro.this).startUpgradeCheck(
                                                    getSerialNo(UpgradeFragmentForPro.this),
                                                    isAutoDownload(UpgradeFragmentForPro.this),
                                                    isForceAll(UpgradeFragmentForPro.this));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            serialPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshUpgradeList();
                }
            });
            serialPopup.showList(serialSpinnerView, serialNumbers, 0, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayoutState(true);
        if (listPopupWindow != null) {
            listPopupWindow.dismiss();
        }
        adjustTabTitleLayout();
        if (cachedSoftList == null || (cachedSoftList != null && cachedSoftList.size() == 0)) {
            if (tabStrip != null) {
                tabStrip.setTabVisibility(0, View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils.isEmpty(serialSpinnerView.getText().toString())) {
                serialSpinnerView.setEnabled(true);
            }
            if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE && !GDApplication.isOemStyle()) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                emptyLayout.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null && mContext != null) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            Logger.debug(TAG, "onDestroy: unregisterReceiver:mBroadcast");
        }
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dataLoaded = true;
        connected = true;
        Logger.debug(TAG, "onDestroyView");
        if (networkReceiver != null && mContext != null) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            Logger.debug(TAG, "onDestroyView: unregisterReceiver:mBroadcast");
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (NetworkUtils.isLayout2023()) {
            return inflater.inflate(R.layout.upgrade_fragment_for_matco2023, container, false);
        } else if (GDApplication.isPartnerLayout()) {
            return inflater.inflate(R.layout.upgrade_fragment_for_ourauto, container, false);
        } else if (!AppUtils.isCustomLayout(mContext)) {
            if (GDApplication.isOemStyle()) {
                return inflater.inflate(GDApplication.isOemAltLayout() ? R.layout.upgrade_fragment_for_throttle
                        : R.layout.upgrade_fragment_for_matco, container, false);
            }
            return inflater.inflate(R.layout.upgrade_fragment_for_pro, container, false);
        } else {
            return inflater.inflate(R.layout.upgrade_fragment_for_audatexnew, container, false);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMessage) {
        super.onFailure(requestCode, errorCode, errorMessage);
    }
	public static boolean sNeedAutoLogin;
	public UpgradeItemButton cancelButton;
	public ClearEditText editText;
	public TextView bottomLeftTV;
	public TextView bottomRightTV;
	public boolean mIsRefreshing;
	public TextView textView;
	public String serialNumber;
	public TextView tview;
	public TextView downloadedTitle;
	public boolean clearSearch;
	public UpgradeItemButton projectAdapter;
	public final int REQ_QUERYLATESTPUBLICSOFTS_CODE;
	public AlertDialogHolder downloadDialogHolder;
	public boolean immo;

	// windowMode is the share of the screen in multi-window mode: 33, 50, 67 or 100
	@Override
	public void onMultiWindowChange(int windowMode, int flag) {
		super.onMultiWindowChange(windowMode, flag);
		TextView updateBtn = (TextView) getActivity().findViewById(R.id.update_content);
		TextView serial_number_title = (TextView) getActivity().findViewById(R.id.serial_number_title);
		float textSize = NetworkUtils.getDimension(mContext, R.dimen.upgrade_center_title_textsize);
		switch (windowMode) {
			case 33:
				if (NetworkUtils.isLargeScreen()){
					setTopRightMenuVisibility(false);
					textView.setTextSize(16);
					tview.setTextSize(16);
				}
				editText.setWidth(130);
				serial_number_title.setTextSize(16);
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

		try {
			pageViews.get(position).requestFocus();
			if (GDApplication.isCustomLayout()) {
				if ((downloadedTitle.getVisibility() == View.GONE) && (position == 0)){
					viewPager.setCurrentItem(1);
				}
				downloadPacker.updateTabIndicator(position, bottomLayout);
				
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
		if (GDApplication.isDialogAutoDismiss()) {
			if (downloadDialogHolder != null && downloadDialogHolder.isShowing()) {
				downloadDialogHolder.dismiss();
			}
		}
		if (editText != null) {
			editText.clearFocus();
			editText.setFocusable(false);
		}
		mIsEditMode = false;
		paused = true;
		immoFlag = false;
		PageTracker.onPageEnd(this.getActivity(), "UpgradeFragmentForPro");
		setEnableMultitasking(false);
		if (popupWindow != null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		StringUtils.hideSoftInput(getActivity());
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

		boolean refreshNeeded = UpgradeFragment.upgradeFlag.get();
		clearSearch = false;
		UpgradeFragment.upgradeFlag.set(true);
		setEnableMultitasking(true);
		if (!refreshNeeded) {
			return;
		}
		if (!sNeedAutoLogin) {
			if (mIsRefreshing == false) {
				// skip the refresh while the empty layout is shown
				if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE) {
					return;
				}
			} else {
				PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", false);
				return;
			}

			mIsEditMode = true;
			sendProgressMessage(1, 0);
			Logger.debug(TAG, "onResume");
			PreferenceStore.getInstance(mContext).putLong("remind_update_time", System.currentTimeMillis());
			Logger.debug("CarIconFragmentForAll", "Upgrade remind update time.");
			reloadSerialAndData();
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

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.debug(TAG, "onStart");
	}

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
		cachedSoftList = pendingItems;
	}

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
    public static boolean isEntryEdit;
    public UpgradeItemButton mUpgradeAdapter;
    public UpgradeItemButton mBuyAdapter;
    public int pageIndex;
    public UpgradeItemButton mCacheAdapter;
    public UpgradeItemButton mAutoUpdateAdapter;
    public FcaTokenResult tokenResult;
    public UpgradeItemButton mDivisionPageOneAdapter;
    public ClearEditText et_key_word;
    public UpgradeItemButton mWaitUpdateAdapter;
    public UpgradeItemButton mDiagUpgradeAdapter;
    public TextView tvStatus;
    public boolean isJumpToPager;
    public PagerSlidingTabStripMatco mMatcoTab;
    public String currentUserId;
    public Disposable leaseExpired;
    public Map<String, SoftwareVersionInfo> softInfoMap;
    public RelativeLayout emptyLayoutRl;
    public VelreVoService softService;
    public List<OrderItem> searchSoftList;
    public UpgradeItemButton mDownloadedAdapter;
    public AlertDialogHolder mTipDialogBuilder;
    public boolean directlogin;
    public boolean showTabBarFlag;
    public boolean isWifiOnly;
    public boolean updateStatus;
    public boolean autoDownLoadFlag;

    @Override
    public void rightBottomClickEvent(int which, View view) {
        super.rightBottomClickEvent(which, view);
        switch (which) {
            case 0:
                if (!GDApplication.isTabletLayout()) {
                    clearSoftLists();
                    if (checkLoginStatus()) {
                        reloadSerialAndData();
                        if (serialNumberList.size() == 0) {
                            new LoginDialog(mContext).show();
                        } else {
                            if (et_key_word != null) {
                                et_key_word.setText("");
                            }
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
                        }
                    }
                } else {
                    selectAll(false);
                }
                break;
            case 1:
                if (GDApplication.isTabletLayout()) {
                    clearSoftLists();
                    if (checkLoginStatus()) {
                        reloadSerialAndData();
                        if (serialNumberList.size() == 0) {
                            new LoginDialog(mContext).show();
                        } else {
                            if (et_key_word != null) {
                                et_key_word.setText("");
                            }
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
                        }
                    }
                } else {
                    // selectAll
                    selectAll(false);
                }
                break;
            case 2:
                refreshCurrentTab();
                break;
            case 3:
                if (AppUtils.isWifiRequired(mContext)
                        && NetworkUtils.getConnectionType(mContext) != ConnectivityManager.TYPE_WIFI) {
                    ToastUtils.showToast(mContext, R.string.upgrade_software_need_wifi_tips);
                } else {
                    startDownload(false, false);
                }
                break;
            case 4:
            case 5:
                // Buy and pay lead to the payment flows: index 4 reads one of them, and where the
                // bar has both (pay at 4), Buy is index 5.
                // Entered when the user is logged out or storeFlag parses as true.
                // Boolean.parseBoolean is true only for "true" in any case, so null or any
                // other text counts as false. The checks below run in priority order, and each
                // match returns early, which skips refreshPageState.
                if (!GDApplication.isLoggedIn() || Boolean.parseBoolean(GDApplication.storeFlag)) {
                    if (GDApplication.isOemVersion() || GDApplication.isTrialVersion()
                            || AppUtils.isCnUser(mContext)) {
                        HomeMenuController.getInstance().openRenewalShop(serialNo);
                        return;
                    }
                    if (GDApplication.isSpanishVersion()) {
                        NormalWebActivity.launch(getActivity(), "https://www.dealer.example/actualizaciones/", getString(R.string.producto_oficial));
                        return;
                    }
                    if (("FR".equalsIgnoreCase(LocaleUtils.getCountry())) && (AppUtils.isPlanA(mContext)
                            || AppUtils.isPlanB(mContext) || GDApplication.isSpecialRegion() || AppUtils.isPlanC(mContext) || AppUtils.isPlanD(mContext))) {
                        NormalWebActivity.launch(getActivity(), NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.PAY_PAGE_FR), getString(R.string.mine_pay));
                        return;
                    }
                    if (AppUtils.isDiagnoseAllowed(mContext) && AppUtils.isOnline()) {
                        final Intent intent = new Intent(mContext, OrderBaseActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        return;
                    }
                    if (Boolean.parseBoolean(GDApplication.storeFlag)) {
                        // a running diagnosis has to be left before paying
                        if (MainActivity.isDiagnosing()
                                || DiagnoseController.getInstance().isAutoOrImMode()) {
                            BaseDialog dialog = new AlertDialog2(mContext, mContext.getString(R.string.common_title_tips)
                                    , mContext.getString(R.string.is_quit_diag), false);
                            dialog.applyButtonTheme(2);
                            dialog.setPositiveButton(R.string.yes, true,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            getMainActivity(UpgradeFragmentForPro.this).startActivityInPanel(DiagnoseActivity.class, null);
                                        }
                                    });
                            dialog.show();
                            return;
                        }
                        PreferenceStore.getInstance(mContext)
                                .putBoolean("refresh_upgrade", true);
                        if (GDApplication.isPurchased()) {
                            HomeMenuController.getInstance().openRenewalCenter(serialNo);
                        } else {
                            HomeMenuController.getInstance().openRenewalShop(serialNo);
                        }
                        return;
                    }
                    PreferenceStore.getInstance(mContext)
                            .putBoolean("refresh_upgrade", true);
                    if ((!GDApplication.isPurchased() || AppUtils.isRenewalExpired() || AppUtils.isNeedRenewal()) && !AppUtils.isLifetimeLicense(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", serialNo);
                        bundle.putBoolean("isShowExpirationBtn", true);
                        addFragment(PayTypeFragment.class.getName(), bundle);
                    } else {
                        HomeMenuController.getInstance().openRenewalCenter(serialNo);
                    }
                } else {
                    PreferenceStore.getInstance(mContext)
                            .putBoolean("refresh_upgrade", true);
                    if (!GDApplication.isPurchased()) {
                        Intent intent = new Intent(mContext, PayTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", serialNo);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    } else {
                        HomeMenuController.getInstance().openRenewalCenter(serialNo);
                    }
                }
                refreshPageState();
                break;
        }
    }


    @Override
    public void rightTitleClickEvent(int which, View view) {
        super.rightTitleClickEvent(which, view);
        switch (which) {
            case 0:
                if (emptyLayoutRl == null || emptyLayoutRl.getVisibility() == View.GONE
                        || GDApplication.isLockedScreen()) {
                    return;
                }
                if (leaseExpired != null) {
                    if (!leaseExpired.isDisposed()) {
                        leaseExpired.dispose();
                    }
                }
                emptyLayoutRl.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                break;

            default:
                break;
        }
    }

    /**
     * 记录显示界面
     */
    public void logPagePosition(int page) {
        Logger.debug(TAG, "position: " + page);
    }


    @Override
    public boolean speechComfirm() {
        return startDownload(false, false);
    }

    @Override
    public int speechDelete() {
        if (1 == mViewPager.getCurrentItem()) {
            return -3;
        }
        return 0;
    }

    @Override
    public boolean speechDeleteSth(String delSoftID) {
        if (1 == mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(0);
        }
        if (mDownloadedAdapter.getDataList() != null && mDownloadedAdapter.getDataList().size() > 0) {
            for (OrderItem order : mDownloadedAdapter.getDataList()) {
                Logger.info("speech_debug", "delete" + delSoftID + " list:" + order.getSoftName());
                if (order.isMust()) {
                    continue;
                }
                Logger.error("speech_debug", "delete" + delSoftID + " list:" + order.getSoftName());
                if (handleSoftNameMatch(delSoftID, order, 2)) return true;
                if (order.getSoftName().equalsIgnoreCase(delSoftID)) {
                    checkAndSelectSoft(order);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean speechDownLoadSoft(String downLoadSoftID) {
        if (mDownloadedAdapter.getDataList() != null && mDownloadedAdapter.getDataList().size() > 0) {
            for (OrderItem order : mDownloadedAdapter.getDataList()) {
                if (handleSoftNameMatch(downLoadSoftID, order, 1)) return true;
                if (order.getSoftName().equalsIgnoreCase(downLoadSoftID)) {
                    downloadSoft(order);
                    return true;
                }
            }
        }
        if (downloadSoftList != null && downloadSoftList.size() > 0) {
            for (OrderItem order : downloadSoftList) {
                if (handleSoftNameMatch(downLoadSoftID, order, 1)) return true;
                if (order.getSoftName().equalsIgnoreCase(downLoadSoftID)) {
                    downloadSoft(order);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void speechRefresh() {
        rightBottomClickEvent(GDApplication.isTabletLayout() ? 1 : 0, null);
    }

    @Override
    public void speechSelectAll() {
        String text = getBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1);
        if (getString(R.string.common_select).equals(text))
            selectAll(false);
    }

    @Override
    public void speechUnSelect() {
        String text = getBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1);
        if (getString(R.string.common_unselect).equals(text)) {
            selectAll(false);
        }
    }



    public void setSoftInfoMap(Map<String, SoftwareVersionInfo> softInfoMap) {
        this.softInfoMap = softInfoMap;
    }

    public void setInstalledSoftList(List<OrderItem> installedSoftList) {
        allSoftList = installedSoftList;
    }

    public void setCurrentSerialNo(String currentSerialNo) {
        this.currentUserId = currentSerialNo;
    }

    public void setVWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
    }


    @Override
    public void onEvent(Object sender, int action, Object... paramVarArgs) {
        if (action == 146) {
            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
        }
    }

    public void setUpgradeState(boolean isUpgradeFail) {
        this.updateStatus = isUpgradeFail;
    }

    public final void updateBottomButtons() {
        if (!isAdded()) return;
        updateCheckedState();
        resetBottomRightEnable(GDApplication.isTabletLayout() ? 1 : 0, true);
        int selectCounts = getSelectedCount();
        if (allSelected) {
            resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, true);
            resetBottomRightEnable(3, true);
            resetBottomRightEnable(2, true);
            setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, true);
            resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_unselect));
        } else {
            if (selectCounts == 0){
                resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                if (downloadSoftList != null && downloadSoftList.size() > 0)
                    resetBottomRightEnable(3, true);
                else
                    resetBottomRightEnable(3, false);
                resetBottomRightEnable(2, false);
            } else {
                resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, true);
                resetBottomRightEnable(3, true);
                resetBottomRightEnable(2, true);
                setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
            }
            resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1 , getString(R.string.common_select));
        }

        if (!autoDownLoadFlag) {
            if (2 == mViewPager.getCurrentItem()) {
                if (downloadSoftList != null && downloadSoftList.size() == 0) {
                    setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                    getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.createButtonSelector(mContext, false));
                    resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                    resetBottomRightEnable(3, false);
                    resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                } else if (downloadSoftList != null && downloadSoftList.size() > 0) {
                    if (allSelected) {
                        resetBottomRightEnable(2, true);
                    } else {
                        resetBottomRightEnable(2, false);
                    }
                }
            } else if (3 == mViewPager.getCurrentItem()) {
                if (GDApplication.isFullVersion()) {
                    if (buySoftList != null && buySoftList.size() == 0) {
                        setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                        getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.createButtonSelector(mContext, false));
                        resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                        resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                    }
                }
                if (GDApplication.isCarVersion() && latestItems != null && latestItems.size() == 0) {
                    setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                    getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.createButtonSelector(mContext, false));
                    resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                    resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                }
            }
        }
    }

    public void setSelectAllState(boolean isSelectAll) {
        hasUpdates = isSelectAll;
    }

    public final void updateCheckedState() {
        allSelected = false;
        if (1 == mViewPager.getCurrentItem()) {
            List<OrderItem> downloadedItems = (autoDownLoadFlag ? mCacheAdapter.getDataList() : mDownloadedAdapter.getDataList());
            if (downloadedItems != null && downloadedItems.size() > 0) {
                for (OrderItem order : downloadedItems) {
                    if (order.isChecked()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (2 == mViewPager.getCurrentItem()) {
            List<OrderItem> pageItems = (autoDownLoadFlag ? mDivisionPageOneAdapter.getDataList() : mUpgradeAdapter.getDataList());
            if (pageItems != null && pageItems.size() > 0) {
                for (OrderItem order : pageItems) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (3 == mViewPager.getCurrentItem()) {
            if (autoDownLoadFlag && mUpgradeAdapter.getDataList() != null && mUpgradeAdapter
                    .getDataList().size() > 0) {
                for (OrderItem order : mUpgradeAdapter.getDataList()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (GDApplication.isFullVersion() && mBuyAdapter.getDataList() != null
                    && mBuyAdapter.getDataList().size() > 0) {
                for (OrderItem order : mBuyAdapter.getDataList()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (GDApplication.isCarVersion() && mDiagUpgradeAdapter.getDataList() != null
                    && mDiagUpgradeAdapter.getDataList().size() > 0) {
                for (OrderItem order : mDiagUpgradeAdapter.getDataList()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                }
            }
        }
    }

    public void setShowTabBarFlag(boolean showTabBarFlag) {
        this.showTabBarFlag = showTabBarFlag;
    }

	// Accessors of the fragment's state for its inner classes, and the list and bottom-bar
	// operations behind them.

	public List<OrderItem> downloadedSoftList;
	public List<OrderItem> localSoftList;
	public ExpandableListView latestListView;
	public ExpandableListView localListView;
	public int upgradeCount;
	public boolean mIsRestartSoftList;
	public boolean isShow;
	public boolean autoSelected;
	public boolean updated;
	public boolean loadPending;
	public boolean oneClickUpgrade;
	public boolean forceAll;
	public int expireDays;
	public int startMode;
	public ExpiredDialog expiredDialog;
	public Dialog loginDialog;
	public Map<String, SoftwareVersionInfo> smartSelections;

	public static View getBottomView(UpgradeFragmentForPro pro) {
		return pro.bottomView;
	}

	public static String setSelectedVersionNo(UpgradeFragmentForPro pro, String versionNo) {
		pro.selectedVersionNo = versionNo;
		return versionNo;
	}

	public static int getSelectedIndex(UpgradeFragmentForPro pro) {
		return pro.selectedIndex;
	}

	public static int setSelectedIndex(UpgradeFragmentForPro pro, int index) {
		pro.selectedIndex = index;
		return index;
	}

	/** The versions the cloud offers for the software the user opened become the popup's list. */
	public static void applyPadSoftList(UpgradeFragmentForPro pro, List<OrderItem> list) {
		pro.allSoftList = list;
	}

	/** Drops empty entries and orders the offered versions newest first, as the popup shows them. */
	public static void prepareSoftList(UpgradeFragmentForPro pro) {
		List<OrderItem> list = new ArrayList<OrderItem>();
		for (OrderItem item : pro.allSoftList) {
			if (item != null && !StringUtils.isEmpty(item.getVersionNo())) {
				list.add(item);
			}
		}
		Collections.sort(list, new Comparator<OrderItem>() {
			@Override
			public int compare(OrderItem a, OrderItem b) {
				return compareVersionNo(b.getVersionNo(), a.getVersionNo());
			}
		});
		pro.allSoftList = list;
	}

	/** Compares versions such as V10.2 and V10.11 number by number. */
	public static int compareVersionNo(String a, String b) {
		String[] left = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] right = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			long l = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i]) : 0;
			long r = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i]) : 0;
			if (l != r) {
				return l < r ? -1 : 1;
			}
		}
		return 0;
	}

	/** With the extra downloadable tabs the pages hold the series lists. */
	public static boolean isSoftListMode(UpgradeFragmentForPro pro) {
		return pro.hasDownloadableTabs;
	}

	/** The adapters behind the pages, in the order the popup of each page reads them. */
	public static UpgradeItemButton getDefaultTabButton(UpgradeFragmentForPro pro) {
		return pro.expiredAdapter;
	}

	public static UpgradeItemButton getSecondTabButton(UpgradeFragmentForPro pro) {
		return pro.downloadedListAdapter;
	}

	public static UpgradeItemButton getSharedTabButton(UpgradeFragmentForPro pro) {
		return pro.downloadableListAdapter;
	}

	public static UpgradeItemButton getFourthTabButton(UpgradeFragmentForPro pro) {
		return pro.upgradeableListAdapter;
	}

	public static UpgradeItemButton getSeriesSecondTabButton(UpgradeFragmentForPro pro) {
		return pro.alternateDownloadedListAdapter;
	}

	public static UpgradeItemButton getSeriesThirdTabButton(UpgradeFragmentForPro pro) {
		return pro.extraUpgradeableAdapter;
	}

	/** The loading dialog is closed unless a list refresh still runs. */
	public static boolean shouldDismissProgress(UpgradeFragmentForPro pro) {
		return !pro.isRefreshing;
	}

	/** The language id of the software versions: the one last shown, else the app's language. */
	public static String getSoftLanId(UpgradeFragmentForPro pro) {
		return !StringUtils.isEmpty(pro.curSoftLanId) ? pro.curSoftLanId
				: LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
	}

	/** The language id the cloud falls back to. */
	public static String getHeavySerial(UpgradeFragmentForPro pro) {
		return LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
	}

	public static List<OrderItem> getCurrentSoftList(UpgradeFragmentForPro pro) {
		return pro.allSoftList;
	}

	public static VelreVoService getSoftwareService(UpgradeFragmentForPro pro) {
		if (pro.softService == null) {
			pro.softService = new VelreVoService(pro.mContext);
		}
		return pro.softService;
	}

	public static String getAuthToken(UpgradeFragmentForPro pro) {
		return PreferenceStore.getInstance(pro.mContext).getString("token");
	}

	public static TextView getBottomRightText(UpgradeFragmentForPro pro) {
		return pro.bottomRightText;
	}

	public static View getHeaderView(UpgradeFragmentForPro pro) {
		return pro.mContentView;
	}

	public static View getDetailView(UpgradeFragmentForPro pro) {
		return pro.mContentView;
	}

	public static View getStatusView(UpgradeFragmentForPro pro) {
		return pro.emptyLayout;
	}

	public static Disposable setSubscription(UpgradeFragmentForPro pro, Disposable disposable) {
		return setDisposable(pro, disposable);
	}

	/** Counts the checked packages of the current page. */
	public static void resetSelectionState(UpgradeFragmentForPro pro) {
		List<OrderItem> list = pro.currentPageList();
		int checked = 0;
		for (OrderItem item : list) {
			if (item.isChecked()) {
				checked++;
			}
		}
		pro.selectedCount = checked;
		pro.totalCount = list.size();
		pro.allSelected = !list.isEmpty() && checked == list.size();
	}

	public static boolean isAllSelected(UpgradeFragmentForPro pro) {
		return pro.allSelected;
	}

	/** The packages of the page shown: the list of that page's adapter. */
	public List<OrderItem> currentPageList() {
		UpgradeItemButton adapter = currentPageAdapter();
		List<OrderItem> list = adapter == null ? null : adapter.getDataList();
		return list == null ? new ArrayList<OrderItem>() : list;
	}

	public UpgradeItemButton currentPageAdapter() {
		int page = viewPager == null ? 0 : viewPager.getCurrentItem();
		switch (page) {
			case 0:
				return expiredAdapter;
			case 1:
				return downloadedListAdapter != null ? downloadedListAdapter : alternateDownloadedListAdapter;
			default:
				return downloadableListAdapter != null ? downloadableListAdapter : upgradeableListAdapter;
		}
	}

	/** Loads the soft list of the current serial number again. */
	public void loadSoftwareList() {
		if (upgradeController != null && !StringUtils.isEmpty(serialNo)) {
			upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
		}
	}

	/** Whether any package is checked on the current page (or on every page when allPages). */
	public boolean checkSelection(boolean allPages, boolean includeMust) {
		List<OrderItem> list = allPages && allSoftList != null ? allSoftList : currentPageList();
		for (OrderItem item : list) {
			if (item.isChecked() && (includeMust || !item.isMust())) {
				return true;
			}
		}
		return false;
	}

	/** Enables the download and delete buttons while something is checked. */
	public void updateBottomBar() {
		boolean any = checkSelection(false, true);
		resetBottomRightEnable(2, any);
		resetBottomRightEnable(3, any);
	}

	public void onItemChecked(UpgradeItemButton button, OrderItem item, int position) {
		if (!(item.isMust() && !item.isSpecailSoftbeMust())) {
			item.setChecked(!item.isChecked());
		}
		button.notifyDataSetChanged();
		updateSelectedCount();
	}

	/** Shows how many packages are checked of how many. */
	public void updateCount(int selected, int total) {
		selectedCount = selected;
		totalCount = total;
		if (countView != null) {
			countView.setText(selected + "/" + total);
		}
	}

	public void setEditMode(boolean editMode) {
		isEditMode = editMode;
		mIsEditMode = editMode;
	}

	public void clearSelection() {
		for (OrderItem item : currentPageList()) {
			if (!item.isMust()) {
				item.setChecked(false);
			}
		}
		updateSelectedCount();
	}

	/** Redraws the lists of every page. */
	public void refreshList() {
		for (UpgradeItemButton adapter : new UpgradeItemButton[]{expiredAdapter, downloadedListAdapter,
				downloadableListAdapter, upgradeableListAdapter, alternateDownloadedListAdapter, extraUpgradeableAdapter}) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** Stops the running detail request. */
	public void cancelTasks() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	public void updateSelectedCount() {
		resetSelectionState(this);
		updateCount(selectedCount, totalCount);
		updateBottomBar();
	}

	/** Shows the tabs again with the counts of their lists. */
	public void refreshTabs() {
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/** A software package picked from the package list is checked on the page that shows it. */
	public void handleSoftPackage(OrderItem info) {
		for (OrderItem item : currentPageList()) {
			if (item.getSoftPackageID() != null && item.getSoftPackageID().equalsIgnoreCase(info.getSoftPackageID())) {
				item.setChecked(true);
			}
		}
		refreshList();
		updateSelectedCount();
	}

	public void showEditMode() {
		setEditMode(true);
		resetBottomRightVisibilityByText(getString(R.string.btn_delmode), true);
	}

	/** Checks (or unchecks) every package of the current page. */
	public void selectAll(boolean checked) {
		for (OrderItem item : currentPageList()) {
			if (checked || !item.isMust()) {
				item.setChecked(checked);
			}
		}
		refreshList();
		updateCount(checked ? currentPageList().size() : 0, currentPageList().size());
	}

	/** Downloads one package, as the detail screen asks. */
	public void startDownload(OrderItem item, String text) {
		List<OrderItem> one = new ArrayList<OrderItem>();
		one.add(item);
		HandOverStore.getInstance().put("downloadList", downloadPacker.buildDownloadList(one, false));
		Bundle bundle = new Bundle();
		bundle.putString("title", text);
		addFragment(DownloadFragment.class.getName(), bundle);
	}

	public static UpgradeItemButton downloadableAdapterOf(UpgradeFragmentForPro pro) {
		return pro.divisionPageOneAdapter;
	}

	public static DataManager dataManagerOf(UpgradeFragmentForPro pro) {
		return pro.dataManager;
	}

	public static UpgradeItemButton accessDownloadableAdapter(UpgradeFragmentForPro pro) {
		return pro.downloadableListAdapter;
	}

	public static SelectionCallback accessSelectionCallback(UpgradeFragmentForPro pro) {
		return pro.selectionCallback;
	}

	public static UpgradeItemButton accessDownloadedAdapter(UpgradeFragmentForPro pro) {
		return pro.downloadedListAdapter;
	}

	public static UpgradeItemButton accessExtraUpgradeableAdapter(UpgradeFragmentForPro pro) {
		return pro.extraUpgradeableAdapter;
	}

	public static UpgradeItemButton accessAlternateDownloadedAdapter(UpgradeFragmentForPro pro) {
		return pro.alternateDownloadedListAdapter;
	}

	public static UpgradeItemButton accessUpgradeableAdapter(UpgradeFragmentForPro pro) {
		return pro.upgradeableListAdapter;
	}

	public static TextView getSerialNoTextView(UpgradeFragmentForPro pro) {
		return pro.serialNoView;
	}

	public static String getSerialNo(UpgradeFragmentForPro pro) {
		return pro.serialNo;
	}

	public static String setSerialNo(UpgradeFragmentForPro pro, String serialNo) {
		pro.serialNo = serialNo;
		return serialNo;
	}

	/** The serial numbers of the user's devices that the upgrade centre can switch between. */
	public static List<SerialNumberEntity> getSerialNoList(UpgradeFragmentForPro pro) {
		return pro.serialNumberList == null ? new ArrayList<SerialNumberEntity>() : pro.serialNumberList;
	}

	public static List<OrderItem> getPinCardList(UpgradeFragmentForPro pro) {
		return pro.mPinCardList;
	}

	/** Empties the first page until new lists arrive. */
	public static void resetFirstPage(UpgradeFragmentForPro pro) {
		if (pro.expiredAdapter != null) {
			pro.expiredAdapter.setData(null);
			pro.expiredAdapter.notifyDataSetChanged();
		}
	}

	/** The update list is shown once the soft lists arrived. */
	public static boolean isShowUpdate(UpgradeFragmentForPro pro) {
		return pro.allSoftList2 != null;
	}

	public static boolean isCarSoftThreading(UpgradeFragmentForPro pro) {
		return pro._carSoftThreading;
	}

	public static boolean isImmoSoftSelect(UpgradeFragmentForPro pro) {
		return pro.immoSoftSelect;
	}

	/** The product series of the serial number shown: its first four digits. */
	public static String getProductSeries(UpgradeFragmentForPro pro) {
		return ProductUtils.getSeries(pro.serialNo);
	}

	/** Group mode lists the diagnostic, immobiliser and renewal softwares apart. */
	public static boolean isGroupMode(UpgradeFragmentForPro pro) {
		return pro.separateImmSoft;
	}

	public static UpgradeItemButton createVelreVoAdapter(UpgradeFragmentForPro pro) {
		return new UpgradeItemButton(pro.mContext, pro.selectionCallback);
	}

	public static UpgradeItemButton createUpdateAdapter(UpgradeFragmentForPro pro) {
		return new UpgradeItemButton(pro.mContext, pro.selectionCallback);
	}

	public static UpgradeItemButton createDownloadedAdapter(UpgradeFragmentForPro pro) {
		return new UpgradeItemButton(pro.mContext, pro.selectionCallback);
	}

	public static UpgradeItemButton createCarSoftAdapter(UpgradeFragmentForPro pro) {
		return new UpgradeItemButton(pro.mContext, pro.selectionCallback);
	}

	public static UpgradeItemButton createImmoSoftAdapter(UpgradeFragmentForPro pro) {
		return new UpgradeItemButton(pro.mContext, pro.selectionCallback);
	}

	public static ExpandableListView getVelreVoListView(UpgradeFragmentForPro pro) {
		return pro.downloadableListView;
	}

	public static UpgradeItemButton getVelreVoAdapter(UpgradeFragmentForPro pro) {
		return pro.velreVoAdapter;
	}

	/** Page 2's adapter (all downloadable software), which select-all and the download read as softwareAdapter. */
	public static UpgradeItemButton setVelreVoAdapter(UpgradeFragmentForPro pro, UpgradeItemButton adapter) {
		pro.velreVoAdapter = pro.softwareAdapter = adapter;
		return adapter;
	}

	public static UpgradeItemButton getUpdateAdapter(UpgradeFragmentForPro pro) {
		return pro.upgradeAdapter;
	}

	/** Page 1's adapter (software to upgrade), which the download and the selection count read as expandableAdapter. */
	public static UpgradeItemButton setUpdateAdapter(UpgradeFragmentForPro pro, UpgradeItemButton adapter) {
		pro.upgradeAdapter = pro.expandableAdapter = adapter;
		return adapter;
	}

	public static ExpandableListView getDownloadedListView(UpgradeFragmentForPro pro) {
		return pro.downloadedListView;
	}

	public static UpgradeItemButton getDownloadedAdapter(UpgradeFragmentForPro pro) {
		return pro.downloadedAdapter;
	}

	public static UpgradeItemButton setDownloadedAdapter(UpgradeFragmentForPro pro, UpgradeItemButton adapter) {
		pro.downloadedAdapter = adapter;
		return adapter;
	}

	public static UpgradeItemButton getExpiredAdapter(UpgradeFragmentForPro pro) {
		return pro.expiredAdapter;
	}

	public static ExpandableListView getCarSoftListView(UpgradeFragmentForPro pro) {
		return pro.softListView;
	}

	public static UpgradeItemButton getCarSoftAdapter(UpgradeFragmentForPro pro) {
		return pro.carSoftAdapter;
	}

	public static UpgradeItemButton setCarSoftAdapter(UpgradeFragmentForPro pro, UpgradeItemButton adapter) {
		pro.carSoftAdapter = adapter;
		return adapter;
	}

	public static ExpandableListView getImmoSoftListView(UpgradeFragmentForPro pro) {
		return pro.extraListView;
	}

	public static UpgradeItemButton getImmoSoftAdapter(UpgradeFragmentForPro pro) {
		return pro.immoSoftAdapter;
	}

	public static UpgradeItemButton setImmoSoftAdapter(UpgradeFragmentForPro pro, UpgradeItemButton adapter) {
		pro.immoSoftAdapter = adapter;
		return adapter;
	}

	public static boolean setUpdated(UpgradeFragmentForPro pro, boolean updated) {
		pro.updated = updated;
		return updated;
	}

	public static List<OrderItem> getCarSoftList(UpgradeFragmentForPro pro) {
		return pro.carSoftList;
	}

	public static List<OrderItem> getImmSoftList(UpgradeFragmentForPro pro) {
		return pro.immSoftList == null ? new ArrayList<OrderItem>() : pro.immSoftList;
	}

	public static List<OrderItem> getDownloadedSoftList(UpgradeFragmentForPro pro) {
		return pro.allSoftList2;
	}

	public static UpgradeRepository getExpiredHelper(UpgradeFragmentForPro pro) {
		return pro.upgradeRepository;
	}

	/** Expired softwares can be downloaded again only where the edition lets them. */
	public static boolean isExpiredDownloadEnabled(UpgradeFragmentForPro pro) {
		return GDApplication.isExpiredDownloadEnabled();
	}

	/** Shows the bottom buttons the current page offers: Buy on the renewal page and while a package offered has expired. */
	public static void refreshBottomView(UpgradeFragmentForPro pro) {
		boolean expiredPage = pro.viewPager != null && pro.viewPager.getCurrentItem() == 0;
		pro.resetBottomRightVisibilityByText(pro.getString(R.string.btn_delmode), !expiredPage);
		pro.resetBottomRightVisibilityByText(pro.getString(R.string.cy_buy), expiredPage || pro.expiredFlag);
		pro.updateSelectedCount();
	}

	public static boolean isAutoSelected(UpgradeFragmentForPro pro) {
		return pro.autoSelected;
	}

	public static boolean setAutoSelected(UpgradeFragmentForPro pro, boolean autoSelected) {
		pro.autoSelected = autoSelected;
		return autoSelected;
	}

	/** Checks the packages the cloud selected for the serial (smart selection) on the current page. */
	public static void autoSelectSoft(UpgradeFragmentForPro pro) {
		if (pro.smartSelections == null) {
			return;
		}
		for (OrderItem item : pro.currentPageList()) {
			if (item.getSoftPackageID() != null && pro.smartSelections.containsKey(item.getSoftPackageID())) {
				item.setChecked(true);
			}
		}
		pro.refreshList();
		pro.updateSelectedCount();
	}

	public static int getExpireDays(UpgradeFragmentForPro pro) {
		return pro.expireDays;
	}

	public static int setExpireDays(UpgradeFragmentForPro pro, int days) {
		pro.expireDays = days;
		return days;
	}

	public static ExpiredDialog getExpiredDialog(UpgradeFragmentForPro pro) {
		return pro.expiredDialog;
	}

	public static ExpiredDialog setExpiredDialog(UpgradeFragmentForPro pro, ExpiredDialog dialog) {
		pro.expiredDialog = dialog;
		return dialog;
	}

	/** Empties every soft list, as after a logout or a switch of serial number. */
	public void clearSoftLists() {
		for (List<OrderItem> list : new List[]{allSoftList, velreVoList, expiredSoftList, updateSoftList,
				downloadSoftList, buySoftList, carSoftList, immSoftList, immoSoftList, cachedSoftList}) {
			if (list != null) {
				list.clear();
			}
		}
		refreshList();
	}

	public static int setDownloadCount(UpgradeFragmentForPro pro, int count) {
		pro.downloadCount = count;
		return count;
	}

	public static Dialog getLoginDialog(UpgradeFragmentForPro pro) {
		return pro.loginDialog;
	}

	public static Dialog setLoginDialog(UpgradeFragmentForPro pro, Dialog dialog) {
		pro.loginDialog = dialog;
		return dialog;
	}

	public static MainActivity getActivityGroup(UpgradeFragmentForPro pro) {
		return pro.mainActivity;
	}

	public static MainActivity getHostActivity(UpgradeFragmentForPro pro) {
		return pro.mainActivity;
	}

	public static UpgradeFragmentForPro getPageSwitcher(UpgradeFragmentForPro pro) {
		return pro;
	}

	/** Shows the page at the index. */
	public void switchTo(int page) {
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
	}

	/** A title tab was tapped: the search box loses its text and focus. */
	public static void onTitleTabClicked(UpgradeFragmentForPro pro) {
		if (pro.searchEditText != null) {
			pro.searchEditText.setText("");
			pro.searchEditText.clearFocus();
		}
	}

	/** Marks the title tab of the page shown and the count of its list. */
	public static void updateTitleTabs(UpgradeFragmentForPro pro, int selected, int count) {
		if (pro.bottomLayout != null && pro.upgradeRepository != null) {
			pro.upgradeRepository.updateTabIndicator(pro.viewPager == null ? selected : pro.viewPager.getCurrentItem(),
					pro.bottomLayout);
		}
		if (count > 0) {
			pro.updateCountText(pro.viewPager == null ? selected : pro.viewPager.getCurrentItem(), count);
		}
	}

	/** Reads the serial number the user works with and shows it. */
	public void updateSerialNo() {
		String current = PreferenceStore.getInstance(mContext).getString("serialNo");
		if (!StringUtils.isEmpty(current)) {
			serialNo = current;
		}
		if (serialNoView != null) {
			serialNoView.setText(serialNo);
		}
	}

	/** Writes the count of the page's list into its tab title. */
	public void updateCountText(int page, int count) {
		if (tabStrip != null) {
			tabStrip.setTabTipVisible(page, count > 0);
		}
	}

	public static TextView getSubtitleText(UpgradeFragmentForPro pro) {
		return pro.tv_subtitle;
	}

	/** Purchase mode lists the softwares to buy beside the ones to update. */
	public static boolean isPurchaseMode(UpgradeFragmentForPro pro) {
		return pro.separateImmSoft;
	}

	public static ExpandableListView getMainListView(UpgradeFragmentForPro pro) {
		return pro.downloadedListView;
	}

	public static ExpandableListView getPurchaseListView(UpgradeFragmentForPro pro) {
		return pro.buyListView;
	}

	public static boolean hasQueryResult(UpgradeFragmentForPro pro) {
		return pro.dataLoaded;
	}

	public static boolean hasCachedResult(UpgradeFragmentForPro pro) {
		return pro.cachedSoftList != null && !pro.cachedSoftList.isEmpty();
	}

	public static UpgradeRepository getUpgradeRepository(UpgradeFragmentForPro pro) {
		return pro.upgradeRepository;
	}

	public static LinearLayout getBottomLayout(UpgradeFragmentForPro pro) {
		return pro.bottomLayout;
	}

	public static boolean hasExpiredSoftFlag(UpgradeFragmentForPro pro) {
		return pro.hasExpiredSoft;
	}

	public static int getStartMode(UpgradeFragmentForPro pro) {
		return pro.startMode;
	}

	public static boolean isLoadPending(UpgradeFragmentForPro pro) {
		return pro.loadPending;
	}

	public static boolean setLoadPending(UpgradeFragmentForPro pro, boolean pending) {
		pro.loadPending = pending;
		return pending;
	}

	public static boolean isOneClickUpgrade(UpgradeFragmentForPro pro) {
		return pro.oneClickUpgrade;
	}

	public static boolean setOneClickUpgrade(UpgradeFragmentForPro pro, boolean oneClick) {
		pro.oneClickUpgrade = oneClick;
		return oneClick;
	}

	/** Sets whether packages are downloaded automatically and whether every package is taken. */
	public static void setUpgradeFlags(UpgradeFragmentForPro pro, boolean autoDownload, boolean forceAll) {
		pro.autoDownloadUpgrade = autoDownload;
		pro.forceAll = forceAll;
	}

	public static List<OrderItem> getUpgradableSoftList(UpgradeFragmentForPro pro) {
		return pro.updateSoftList;
	}

	/** How many packages the current page lists. */
	public int getSoftCount() {
		return currentPageList().size();
	}

	/** The serial number can be switched only while no list is being loaded. */
	public static boolean isSerialSelectable(UpgradeFragmentForPro pro) {
		return !pro.isRefreshing && !pro.isLoading;
	}

	public static boolean isAutoDownload(UpgradeFragmentForPro pro) {
		return pro.autoDownload;
	}

	public static boolean isForceAll(UpgradeFragmentForPro pro) {
		return pro.forceAll;
	}

	public static boolean isUserLoggedIn(UpgradeFragmentForPro pro) {
		return pro.checkLoginStatus();
	}

	public static List<OrderItem> getSelectedSoftList(UpgradeFragmentForPro pro) {
		return pro.selectedSoftList == null ? new ArrayList<OrderItem>() : pro.selectedSoftList;
	}

	/** Shows the loading progress of the soft lists. */
	public static void postProgress(UpgradeFragmentForPro pro, int progress, int max) {
		if (pro.handler != null) {
			pro.handler.obtainMessage(12, progress, max).sendToTarget();
		}
	}

	public void setSearchMode(boolean searchMode) {
		isSearching = searchMode;
		isRefreshing = false;
	}

	/** The public (free) softwares arrived: the pages show them. */
	public void refreshPublicSoftList() {
		if (handler != null) {
			handler.obtainMessage(2, 1, 0).sendToTarget();
		}
	}

	public void setSmartSelections(Map<String, SoftwareVersionInfo> smartSelections) {
		this.smartSelections = smartSelections;
	}

	public List<OrderItem> getExpiredSoftList() {
		return expiredSoftList;
	}

	public void setExpiredSoftList(ArrayList<OrderItem> expiredSoftList) {
		this.expiredSoftList = expiredSoftList;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/** The version picked in the popup replaces the shown one of the package at the stored index. */
	public static void switchVersion(UpgradeFragmentForPro pro, UpgradeItemButton adapter, OrderItem item, int position) {
		pro.selectedPosition = pro.selectedIndex;
		pro.updateSoftInfo(adapter, item, position == 0 ? 0 : 1);
	}

	/** The tabs share the width evenly unless the screen has only a part of the display. */
	public void adjustTabTitleLayout() {
		if (tabStrip != null) {
			tabStrip.setShouldExpand(getWindowPercent() == 100);
		}
	}
}
