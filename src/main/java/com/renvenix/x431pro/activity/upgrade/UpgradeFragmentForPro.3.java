package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import core.app.base.event.EventListener;
import core.app.pro.data.soft.model.DiagSoftDetail;
import core.app.pro.data.soft.model.OrderItem;
import core.app.pro.data.soft.model.SoftPackageInfo;
import core.app.pro.data.soft.model.SoftwareVersionInfo;
import velrevo.service.VelreVoService;
import core.app.pro.ui.diagnose.dialog.DiagnosticDialog;
import core.app.pro.ui.upgrade.UpgradeHelper;
import core.app.pro.ui.upgrade.item.UpgradeItemButton;
import core.app.pro.ui.upgrade.task.DownloadController;
import core.app.pro.ui.upgrade.task.UpgradeController;
import core.app.pro.util.area.AreaCodes;
import core.app.pro.util.serial.SerialNumberEntity;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.SpinnerPopup;
import app.ui.dialog.UpgradeDialog;
import i.b.m.b_2;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Upgrade主界面
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment
		implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {
	/**
	 * Static, so this one flag is shared by every instance in the process. If two instances are
	 * alive, whichever wrote last decides what all readers see.
	 */
	public static boolean sInstanceActive;
	/**
	 * All of this state is public, mutable and not volatile, and the static accessors below add no
	 * locking. Under the Java memory model, a write made on one thread is not guaranteed visible
	 * to another, so read and write these fields from one thread or under a shared lock.
	 */
	public UpgradeItemButton buyItemButton;
	public List<OrderItem> allSoftList;
	public UpgradeItemButton expiredItemButton;
	public UpgradeItemButton allItemButton;
	public List<OrderItem> searchResultList;
	public UpgradeItemButton searchItemButton;
	public int selectedCount;
	public int totalCount;
	public UpgradeItemButton diagItemButton;
	public UpgradeItemButton immoItemButton;
	public AreaCodes areaCodes;
	public UpgradeItemButton specialItemButton;
	public boolean isEditMode;
	public UpgradeItemButton carItemButton;
	public ClearEditText searchEditText;
	public UpgradeItemButton otherItemButton;
	public DiagnosticDialog diagnosticDialog;
	public List<SerialNumberEntity> serialNumberList;
	public RelativeLayout searchLayout;
	public UpgradeItemButton latestItemButton;
	public ExpandableListView updateListView;
	public boolean isLoaded;
	public List<DiagSoftDetail> softDetailList;
	public View bottomView;
	public DownloadController downloadController;
	public boolean isPaused;
	public ExpandableListView downloadListView;
	public ExpandableListView buyListView;
	public ExpandableListView expiredListView;
	public boolean isDownloading;
	public ExpandableListView allListView;
	public ExpandableListView searchListView;
	public boolean isConnected;
	public ExpandableListView diagListView;
	public UpgradeDialog upgradeDialog;
	public MyViewPager viewPager;
	public String serialNo;
	public PagerSlidingTabStrip tabStrip;
	public String userId;
	public UpgradeController upgradeController;
	public boolean isSearching;
	public TextView titleView;
	public String searchKeyword;
	public TextView hintView;
	public TextView countView;
	public String languageCode;
	public PopupListWindow popupListWindow;
	public String areaCode;
	public SpinnerPopup spinnerPopup;
	public b_2 disposable;
	public int currentTab;
	public Map<String, SoftwareVersionInfo> versionInfoMap;
	public List<OrderItem> updateSoftList;
	public List<OrderItem> downloadSoftList;
	public boolean needRefresh;
	public List<OrderItem> buySoftList;
	public List<OrderItem> expiredSoftList;
	public List<OrderItem> immoSoftList;
	public List<OrderItem> cachedSoftList;
	public RelativeLayout emptyLayout;
	public List<OrderItem> latestSoftList;
	public VelreVoService velreVoService;
	public List<OrderItem> velreVoList;
	public UpgradeItemButton updateItemButton;
	public UpgradeItemButton downloadItemButton;
	/**
	 * getSimpleName() drops the package, so this is "UpgradeFragmentForPro". It follows the class
	 * name automatically if the class is renamed.
	 */
	public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
	/**
	 * Blank finals, like tabIndexDownload below. Each constructor has to assign them, and they
	 * keep that value for the life of the instance.
	 */
	public final int tabIndexUpdate;
	public final int tabIndexDownload;
	public Handler handler;
	public AlertDialogHolder alertDialogHolder;
	public boolean isFirstLoad;
	public boolean isRefreshing;
	public int retryCount;
	public CountDownLatch countDownLatch;
	/**
	 * Blank final. Every constructor must assign it exactly once, and nothing can replace it
	 * afterwards, so any code that synchronizes on it always locks the same monitor.
	 */
	public final Object lock;
	public boolean isBusy;
	public boolean hasUpdates;
	public boolean hasDownloads;
	public boolean hasExpired;
	public boolean hasBuyable;
	public boolean isImmoMode;
	public boolean autoDownload;
	public boolean isDiagSelected;
	public UpgradeHelper upgradeHelper;
	public boolean isDestroyed;
	/**
	 * Also blank finals, with purchaseRequestCode. They are fixed per instance once the
	 * constructor finishes, so a matching result handler can compare against them safely.
	 */
	public final int loginRequestCode;
	public final int purchaseRequestCode;

	// Static accessors for the fragment's state, used from its inner classes

	public static View setBottomView(UpgradeFragmentForPro pro, View view) {
		// Like every setter in this block, it returns the value it just stored. A caller can
		// therefore assign and use the value in one expression.
		pro.bottomView = view;
		return view;
	}

	/**
	 * Like every accessor in this block, this dereferences pro without a check, so passing null
	 * throws NullPointerException.
	 */
	public static boolean getHasUpdates(UpgradeFragmentForPro pro) {
		return pro.hasUpdates;
	}

	/**
	 * The call-style accessors forward straight to the instance method. The work runs on the
	 * caller's thread with no locking or state checks added here.
	 */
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
		// No range check is done here. Any int is stored, including one that matches no page, so
		// the caller must pass a valid tab index.
		pro.currentTab = currentTab;
		return currentTab;
	}

	public static boolean setIsSearching(UpgradeFragmentForPro pro, boolean isSearching) {
		// This only stores the flag. It does not start or cancel a search by itself.
		pro.isSearching = isSearching;
		return isSearching;
	}

	public static boolean getHasExpired(UpgradeFragmentForPro pro) {
		return pro.hasExpired;
	}

	public static Context getContext1(UpgradeFragmentForPro pro) {
		// Every numbered getContext accessor returns the same inherited mContext, so they are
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

	public static UpgradeController getUpgradeController(UpgradeFragmentForPro pro) {
		return pro.upgradeController;
	}

	public static boolean getHasBuyable(UpgradeFragmentForPro pro) {
		return pro.hasBuyable;
	}

	public static Context getContext3(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static ExpandableListView getUpdateListView(UpgradeFragmentForPro pro) {
		return pro.updateListView;
	}

	public static Context getContext4(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	/**
	 * Returns the live field as a raw List, not a copy. Changes made through the returned list
	 * show up in the fragment, and a later setImmoSoftList is only seen by calling again.
	 */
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
		// The parameter is a raw List, so element types are not checked at this point. Callers
		// must pass OrderItem elements; anything else fails only later, with a ClassCastException
		// where an element is read as OrderItem.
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

	public static ClearEditText getSearchEditText(UpgradeFragmentForPro pro) {
		return pro.searchEditText;
	}

	public static Context getContext9(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static List setDownloadSoftList(UpgradeFragmentForPro pro, List downloadSoftList) {
		// Same rule as setImmoSoftList. The raw List must hold OrderItem elements, and the
		// reference is stored as given, so the caller and the fragment share one list.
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

	public static List getUpdateSoftList(UpgradeFragmentForPro pro) {
		return pro.updateSoftList;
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
		// Same rule: only OrderItem elements, and the list is shared with the caller rather than
		// copied.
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
		// Same rule: only OrderItem elements, and the caller's list becomes the field itself.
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

	public static int setSelectedCount(UpgradeFragmentForPro pro, int count) {
		// The count is stored as given. Nothing here keeps it non-negative or ties it to
		// totalCount, which setTotalCount writes separately.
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
		// Stored independently of selectedCount, so a caller changing one must decide whether the
		// other still holds.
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

	public static List getVelreVoList(UpgradeFragmentForPro pro) {
		return pro.velreVoList;
	}

	public static Context getContext25(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static void callClearSelection(UpgradeFragmentForPro pro) {
		pro.clearSelection();
	}

	public static ExpandableListView getDiagListView(UpgradeFragmentForPro pro) {
		return pro.diagListView;
	}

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

	public static View getContentView1(UpgradeFragmentForPro pro) {
		// Reads mContentView, inherited from BaseFragment. getContentView1 and getContentView2
		// return the same field.
		return pro.mContentView;
	}

	public static Context getContext30(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static Map getVersionInfoMap(UpgradeFragmentForPro pro) {
		// Returns the field as a raw Map, so callers lose the String to SoftwareVersionInfo typing
		// and have to cast the values they read.
		return pro.versionInfoMap;
	}

	public static boolean setIsRefreshing(UpgradeFragmentForPro pro, boolean isRefreshing) {
		// This only stores the flag. It does not start or stop a refresh by itself.
		pro.isRefreshing = isRefreshing;
		return isRefreshing;
	}

	public static View getContentView2(UpgradeFragmentForPro pro) {
		return pro.mContentView;
	}

	public static Context getContext31(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static DownloadController getDownloadController(UpgradeFragmentForPro pro) {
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

	public static b_2 setDisposable(UpgradeFragmentForPro pro, b_2 disposable) {
		// Replaces the stored reference without doing anything to the previous value. Once
		// overwritten, that value can no longer be reached through this field.
		pro.disposable = disposable;
		return disposable;
	}

	public static Context getContext45(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static boolean setIsDownloading(UpgradeFragmentForPro pro, boolean isDownloading) {
		// This only stores the flag. It does not start, pause or cancel a download.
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

	public static void callHandleSoftPackage(UpgradeFragmentForPro pro, SoftPackageInfo info) {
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
		// Like the other button setters, this overwrites the stored button. Any listener or state
		// set on the old button stays with that old object.
		pro.updateItemButton = button;
		return button;
	}

	public static int setRetryCount(UpgradeFragmentForPro pro, int count) {
		// No limit is applied and nothing resets the counter here. Any bound on retries has to be
		// checked by the caller through getRetryCount.
		pro.retryCount = count;
		return count;
	}

	public static void callShowEditMode(UpgradeFragmentForPro pro) {
		pro.showEditMode();
	}

	public static Context getContext51(UpgradeFragmentForPro pro) {
		return pro.mContext;
	}

	public static UpgradeHelper getUpgradeHelper(UpgradeFragmentForPro pro) {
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

	public static Handler getHandler(UpgradeFragmentForPro pro) {
		// Returns whatever handler is stored when called. The field is not final, so a
		// reassignment is seen by the next call only.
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

	public static MainActivity getMainActivity(UpgradeFragmentForPro pro) {
		// Reads the inherited mainActivity field as it is at the time of the call.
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
}
