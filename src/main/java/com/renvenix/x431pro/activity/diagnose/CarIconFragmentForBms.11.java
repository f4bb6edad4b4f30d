package com.renvenix.x431pro.activity.diagnose;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;

import core.platform.base.log.Logger;
import core.platform.base.prefs.PreferenceStore;
import core.platform.tools.event.EventListener;
import app.home.HomeMenuController;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import core.platform.app.feature.result.handler.ActivityResultHandler;
import core.platform.app.feature.speech.parser.SpeechParser;
import app.caricon.BaseCarAdapter;
import core.platform.app.feature.vehicle.adapter.CarIconAdapter;
import app.caricon.CarIconAdapter2;
import core.platform.app.feature.vehicle.callback.ActivityCallback;
import core.platform.app.feature.vehicle.manager.AppSyncHelper;
import core.platform.app.feature.vehicle.manager.CarTitleResolver;
import app.cert.online.CarDownloadTask;
import app.cert.online.ConnectionManager;
import core.platform.app.feature.view.data.entry.PageEntry;
import core.platform.app.config.ConfigStore;
import core.platform.app.config.PermissionUtils;
import core.platform.app.config.SerialConstants;
import core.platform.app.module.info.InfoLoader;
import core.platform.app.module.plate.PlateManager;
import core.platform.app.module.remote.api.RemoteClient;
import core.platform.app.module.vds.VdsTaskHolder;
import core.platform.app.util.AppUtils;
import core.platform.app.util.ClickThrottle;
import core.platform.app.util.NetworkUtils;
import core.platform.app.util.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import core.platform.app.util.model.CarIconInfo;
import core.platform.app.util.model.db.DaoManager;
import app.ui.dialog.ProgressLoadingDialog;
import core.platform.app.ui.dialog.TipDialog;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    /**
     * Static, so the cached lists are shared by every instance of this fragment.
     */
    public static SparseArray<List<CarIconInfo>> itemCache;
    public boolean busy;
    public boolean resumedFromCache;
    public BaseCarAdapter carAdapter;
    public boolean dataChanged;
    public BaseCarAdapter carAdapter2;
    public BaseCarAdapter heavydutyAdapter;
    public BaseCarAdapter systemAdapter;
    public BaseCarAdapter ecuAdapter;
    public BaseCarAdapter dataAdapter2;
    public BaseCarAdapter graphAdapter;
    public BaseCarAdapter faultAdapter;
    public BaseCarAdapter historyAdapter;
    public BaseCarAdapter carAdapter3;
    public GridView carGridView;
    public GridView brandGrid;
    public View dividerView;
    public View headerView;
    public GridView favoritesGrid;
    public View headerDivider;
    public GridView heavydutyGrid;
    public GridView systemGrid;
    public CarIconAdapter2 carIconSelectAdapter;
    public ProgressLoadingDialog progressDialog;
    public boolean isDemoMode;
    public RelativeLayout contentLayout;
    public boolean remoteMode;
    public GridView functionGrid;
    public ConnectionManager diagnoseService;
    public GridView graphGrid;
    public MyViewPager viewPager;
    public RemoteClient remoteClient;
    public String serialNo;
    /**
     * One-shot flag consumed by the next onResume.
     */
    public boolean skipReload;
    public VdsTaskHolder dataManager;
    public String heavyDutySerialNo;
    public String carSerialNo;
    public TextView titleText;
    public TipDialog tipDialog;
    public List<CarIconInfo> commonUsedItems;
    public boolean hideSearch;
    public AreaCodes carConst;
    public boolean multiSelect;
    public View footerView;
    public ClearEditText searchEdit;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public RelativeLayout titleMenuLayout;
    public boolean hasAreaFilter;
    public InfoLoader infoLoader;
    public HomeMenuController homeMenuController;
    public final int tabCount;
    public final int columnCount;
    public ConfigStore configStore;
    public Handler handler;
    public String searchKeyword;
    public boolean commonlyUsedMode;
    public boolean deleteMode;
    public boolean isFromHistory;
    public boolean isFromStore;
    public boolean tabsVisible;
    public boolean goloMode;
    public final int rowCount;
    public boolean historyMode;
    public int remoteType;
    /**
     * Keyed by tab key. A page position is turned into its key with keyAt.
     */
    public SparseArray<View> pageViews;
    public PageEntry pageEntry;
    public Runnable delayedRunnable;
    public AppSyncHelper.SyncCallback syncCallback;
    /**
     * Selected items by serial number. Filled by select-all and consumed and cleared by apply.
     */
    public Map<String, CarIconInfo> itemMap;
    public boolean searching;

    /**
     * The sync callback is registered on every resume. The first matching branch decides how data
     * is reloaded: a package edition with a network reconnects the service, then remote mode, demo
     * mode, a pending full sync, and finally a local refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppSyncHelper.getInstance(getActivity()).registerCallback(syncCallback);
        if (!skipReload) {
            refreshLayout();
            if (homeMenuController == null && getActivity() instanceof BaseActivity) {
                homeMenuController = new HomeMenuController((BaseActivity) getActivity());
            }
            if (homeMenuController != null) {
                homeMenuController.update();
            }
            resumedFromCache = false;
            if (GDApplication.isPackageEdition() && !isDemoMode && !remoteMode && diagnoseService != null
                    && NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isNetworkConnected(mContext)) {
                // The service is disconnected before connect so each resume starts a new
                // connection rather than reusing the previous one.
                diagnoseService.disconnect();
                progressDialog.dismiss();
                progressDialog.show();
                diagnoseService.connect();
            } else if (remoteMode) {
                if (remoteType == 1) {
                    startPlayback();
                } else {
                    connectDevice();
                }
            } else if (isDemoMode) {
                startSimulation();
            } else if (PreferenceStore.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.isPackageEdition()) {
                progressDialog.dismiss();
                progressDialog.show();
                // A valid activity gets a full sync, otherwise only the serial lists are synced.
                if (AppUtils.isValidActivity(getActivity())) {
                    AppSyncHelper.getInstance(mContext).syncAll();
                } else {
                    AppSyncHelper.getInstance(mContext).syncSerials();
                }
                PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
            } else {
                if (!isFromHistory && !isFromStore && getTabData() != null) {
                    CarIconAdapter adapter = carAdapter;
                    // True when there is no car adapter or its list has items. The loading dialog
                    // then appears only if a refresh is due and the select adapter has no items. A
                    // null or empty car list always shows it.
                    if (adapter == null || adapter.getItems() != null && (carAdapter.getItems() == null || carAdapter.getItems().size() != 0)) {
                        if (AppUtils.needsRefresh(mContext)) {
                            CarIconAdapter2 selectAdapter = carIconSelectAdapter;
                            if (selectAdapter != null && (selectAdapter.getItems() == null || carIconSelectAdapter.getItems() != null && carIconSelectAdapter.getItems().size() == 0)) {
                                progressDialog.dismiss();
                                progressDialog.show();
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        progressDialog.show();
                    }
                } else {
                    progressDialog.dismiss();
                    progressDialog.show();
                }
                if (AppUtils.isValidActivity(getActivity())) {
                    if (!isDemoMode && !remoteMode) {
                        refreshCarList();
                    } else {
                        reconnect();
                    }
                } else {
                    AppSyncHelper.getInstance(getActivity()).refresh();
                }
            }
        } else {
            // skipReload only affects one resume: the current list is redrawn without reloading,
            // and the flag is cleared so the next resume reloads normally.
            BaseAdapter adapter = carAdapter2;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            resumedFromCache = true;
            skipReload = false;
        }
        if (AppUtils.isSpeechEnabled(mContext)) {
            SpeechParser.getInstance().register(this, this);
        }
        // Outside store or history entry, the VIN and record fragments are removed and the history
        // view is refreshed. The fragment chosen by edition and screen size is the same one that
        // receives menu clicks.
        if (historyMode && !isFromStore && !isFromHistory) {
            DiagnoseController.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseController.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (!GDApplication.isSimpleEdition() && !AppUtils.isLargeScreen()) {
                HistoryDateFragment.getInstance(mContext).refreshData();
            } else {
                HistoryFragment2.getOrCreateInstance(mContext).refreshData();
            }
        }
        if (!isFromStore && !isFromHistory) {
            DiagnoseController.getInstance().setCurrentFragment(DiagnoseController.bmsFragmentName);
        }
        updateTabLayout(false, false);
        if (viewPager != null) {
            if (!isDemoMode && !remoteMode) {
                // Set only in normal mode, and never cleared here.
                hasAreaFilter = true;
            }
            if (GDApplication.isPackageEdition() && !isDemoMode && !remoteMode) {
                // These area codes map to fixed pager positions 2 to 5. They must follow the tab
                // order, and an unmatched code leaves the page where it is.
                if (bundle != null && bundle.getString("package_area_id") != null) {
                    String stringValue = bundle.getString("package_area_id");
                    if (stringValue.equals(AreaCodes.AREA_CODE_E)) {
                        viewPager.setCurrentItem(2);
                    } else if (stringValue.equals(AreaCodes.AREA_CODE_D)) {
                        viewPager.setCurrentItem(3);
                    } else if (stringValue.equals(AreaCodes.AREA_CODE_B)) {
                        viewPager.setCurrentItem(4);
                    } else if (stringValue.equals(AreaCodes.AREA_CODE_C)) {
                        viewPager.setCurrentItem(5);
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentPagePosition());
                }
            } else {
                if (Boolean.parseBoolean(GDApplication.openStoreFlag) && bundle != null && bundle.getString("open_store") != null) {
                    // Opens on the last page only when openStoreFlag parses as "true", ignoring
                    // case, and the bundle carries "open_store". A null flag parses as false.
                    viewPager.setCurrentItem((viewPager.getAdapter().getCount() - 1));
                } else {
                    viewPager.setCurrentItem(getCurrentPagePosition());
                }
            }
        }
        // Golo mode expects the host activity to be a GoloFunctionActivity, otherwise this cast
        // throws.
        if (goloMode && !GDApplication.isLiteEdition() && !AppUtils.isRestricted(mContext) && !GDApplication.isKioskEdition()) {
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(titleMenuLayout);
        }
        if (AppUtils.isDiagnoseMode(mContext)) {
            if (AppUtils.isRestricted(mContext) || GDApplication.isLiteEdition() || GDApplication.isKioskEdition()) {
                resetRightTitleMenuVisible(false);
            } else {
                resetTitleRightMenu(titleMenuLayout);
            }
            // Search is made visible first, then hidden again for tabs that have no search box.
            if (searchEdit != null) {
                searchEdit.setVisibility(View.VISIBLE);
            }
            if (searchEdit != null) {
                // pages with these tab keys have no search box
                if (pageViews != null) {
                    // SparseArray.keyAt takes an index in ascending key order, so this check only
                    // works while each page position equals the index of its tab key in pageViews.
                    if (pageViews.keyAt(getCurrentPagePosition()) == 1 || pageViews.keyAt(getCurrentPagePosition()) == 44
                            || pageViews.keyAt(getCurrentPagePosition()) == 38 || pageViews.keyAt(getCurrentPagePosition()) == 17
                            || pageViews.keyAt(getCurrentPagePosition()) == 32 || pageViews.keyAt(getCurrentPagePosition()) == 18
                            || pageViews.keyAt(getCurrentPagePosition()) == 31) {
                        searchEdit.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Runs after the diagnose-mode setup, so these settings hide search regardless of tab.
        if (hideSearch || GDApplication.isSearchDisabled()) {
            if (searchEdit != null) {
                searchEdit.setVisibility(View.GONE);
            }
        }
        String newCarSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        String newHeavyDutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        // A change in either stored serial number, including one going from set to empty, resets
        // the update parameters before the cached serials are replaced, so the next comparison is
        // made against the new values.
        if ((!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(newCarSerialNo)) || !newCarSerialNo.equals(carSerialNo)
                || (!TextUtils.isEmpty(heavyDutySerialNo) && TextUtils.isEmpty(newHeavyDutySerialNo)) || !newHeavyDutySerialNo.equals(heavyDutySerialNo)) {
            resetUpdateParameters();
            carSerialNo = newCarSerialNo;
            heavyDutySerialNo = newHeavyDutySerialNo;
        }
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        // Config sync runs only offline with a non-English locale, and never in simple or
        // standalone editions.
        if (AppUtils.isOfflineMode(mContext) && !AppUtils.isEnglishLocale(mContext)) {
            if (!GDApplication.isSimpleEdition() && !GDApplication.isStandaloneEdition()) configStore.syncConfig();
        }
        onMultiWindowChange(windowPercent, windowPercent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // View state is saved after the base class has written its own state into outState.
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // of this fragment do not fall through to views behind it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("jdoe", "ontouch enter.");
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens an item only once it is downloaded. Without a network or permission 1 it stops.
     * Unlicensed editions start a download and return. Licensed editions need storage access, then
     * take the item AreaCodes loads locally for the download type, and queue it if that item is
     * not yet downloaded.
     */
    public final void loadItemData(CarDownloadTask task, String itemId) {
        CarIconInfo item = DaoManager.getInstance(mContext).getSession().getCarIconInfoDao().findBySerial(itemId, CarDownloadTask.DOWNLOAD_TYPE, null);
        if (item == null || !item.isDownloaded()) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                Toast.makeText(mContext, com.renvenix.x431.MAX3.R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PermissionUtils.checkPermission(mContext, 1)) return;
            if (!GDApplication.isLicensedEdition()) {
                task.download(itemId, CarDownloadTask.DOWNLOAD_TYPE);
                return;
            } else {
                if (!AppUtils.checkStoragePermission(getActivity())) return;
                AreaCodes areaCodes = AreaCodes.getInstance(mContext);
                item = areaCodes.loadLocal(CarDownloadTask.DOWNLOAD_TYPE);
                if (!item.isDownloaded()) {
                    task.queue(itemId);
                    Logger.error("kbrown", "not IsDownload");
                    return;
                } else {
                    Logger.info("kbrown", " IsDownload");
                }
            }
        }
        runWithPermission(item);
    }

    /**
     * Licensed editions open the vehicle only after the plate check reports authorized. An
     * unauthorized result or an error does nothing.
     */
    public final void runWithPermission(final CarIconInfo item) {
        if (GDApplication.isLicensedEdition()) {
            PlateManager.getInstance(mContext).checkPlate(new PlateManager.PlateCallback() {
                @Override
                public void onResult(boolean authorized) {
                    if (authorized) openVehicle(item);
                }

                @Override
                public void onError(int errorCode, String message) {
                }
            });
        } else {
            openVehicle(item);
        }
    }

    @Override
    public void onCallback() {

    }

    public final void registerPageListener() {
        if (GDApplication.isPhoneEdition()) {
            return;
        }
        // Skipped on phone editions and for throttled repeat calls.
        if (ClickThrottle.isThrottled()) return;
        if (pageChangeListener == null) {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                // 当前状态
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                // 正在滚动
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                // 某一页被选中
                @Override
                public void onPageSelected(int position) {
                    String title = getString(CarTitleResolver.getTitleRes(1));
                    // Landing on the page titled with resource key 1 moves straight to the next
                    // page, so that tab is never left selected.
                    if (getPageAdapter(CarIconFragmentForBms.this).getPageTitle(position).equals(title)) {
                        resetTabSelection(CarIconFragmentForBms.this);
                        getViewPager(CarIconFragmentForBms.this).setCurrentItem(position + 1);
                    }
                }
            };
        }
        // The listener is removed before it is added, so repeated calls leave exactly one
        // registration on the pager.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void rightBottomClickEvent(int itemRes, View view) {
        super.rightBottomClickEvent(itemRes, view);
        if (historyMode) {
            if (!GDApplication.isSimpleEdition() && !AppUtils.isLargeScreen()) {
                HistoryDateFragment.getInstance(mContext).onMenuClick(itemRes, view);
            } else {
                HistoryFragment2.getOrCreateInstance(mContext).onMenuClick(itemRes, view);
            }
        }
        // Item 0 toggles select-all, item 1 cancels, item 2 applies the selection.
        if (commonlyUsedMode || deleteMode) {
            switch (itemRes) {
                case 0: {
                    boolean isSelected;
                    // Both lists start as the tab data for the current page's key. In
                    // commonly-used mode a known tag swaps filteredList for that adapter's items,
                    // and any other tag keeps the tab data. modifiedList is only used to set the
                    // pin flag on its first item.
                    List<CarIconInfo> filteredList = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
                    final List<CarIconInfo> modifiedList = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
                    CarIconAdapter adapter;
                    if (commonlyUsedMode) {
                        int tag = pageViews.keyAt(getCurrentPagePosition());
                        switch (tag) {
                            case 4:
                                adapter = carAdapter2;
                                filteredList = adapter.getItems();
                                break;
                            case 5:
                                adapter = systemAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 6:
                                adapter = dataAdapter2;
                                filteredList = adapter.getItems();
                                break;
                            case 7:
                                adapter = graphAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 8:
                                adapter = faultAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 14:
                                adapter = heavydutyAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 19:
                                adapter = ecuAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 22:
                                adapter = historyAdapter;
                                filteredList = adapter.getItems();
                                break;
                            case 23:
                                adapter = carAdapter3;
                                filteredList = adapter.getItems();
                                break;
                            default:
                                break;
                        }
                    } else {
                        adapter = carAdapter2;
                        filteredList = adapter.getItems();
                    }
                    String text = getBottomRightViewText(0);
                    // The button label holds the state: if it currently reads "unselect", this
                    // click clears every item, otherwise it selects every item. The label and
                    // check mark are flipped to match.
                    if (getString(com.renvenix.x431.MAX3.R.string.common_unselect).equals(text)) {// 未全选/取消全选
                        resetBottomRightViewText(0, getString(com.renvenix.x431.MAX3.R.string.common_select));
                        setBottomRightCheck(0, false);
                        if (modifiedList.size() > 0) {
                            modifiedList.get(0).setPinned(false);
                        }
                        isSelected = false;
                    } else {
                        resetBottomRightViewText(0, getString(com.renvenix.x431.MAX3.R.string.common_unselect));
                        setBottomRightCheck(0, true);
                        if (modifiedList.size() > 0) {
                            modifiedList.get(0).setPinned(true);
                        }
                        isSelected = true;
                    }
                    for (CarIconInfo item : filteredList) {
                        CarIconInfo item2 = item;
                        // In delete mode, special serial numbers are never added to or removed
                        // from the selection.
                        if (deleteMode && SerialConstants.isSpecialSerial(item2.getSerialNo())) {
                            continue;
                        }
                        boolean selected2 = item.isSelected();
                        if (isSelected) {
                            if (!selected2) {
                                item2.setChecked(true);
                                // itemMap is keyed by serial number, so two items with the same
                                // serial count as one selection and the later one replaces the
                                // earlier.
                                itemMap.put(item2.getSerialNo(), item2);
                            }
                        } else {
                            if (selected2) {
                                itemMap.remove(item2.getSerialNo());
                                item2.setChecked(false);
                            }
                        }
                    }
                    // Button 2 applies the batch and is only enabled while at least one item is
                    // selected.
                    if (itemMap.size() == 0) {
                        resetBottomRightEnable(2, false);
                    } else {
                        resetBottomRightEnable(2, true);
                    }
                    notifyCurrentAdapter();
                    break;
                }
                // Cancelling in delete mode unchecks the current tab's items and leaves edit mode.
                // Cancelling otherwise discards the selection and closes the activity.
                case 1: {
                    if (deleteMode) {
                        itemMap.clear();
                        final List<CarIconInfo> filteredList = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
                        for (int i = 0; i < filteredList.size(); i++) {
                            filteredList.get(i).setChecked(false);
                        }
                        carAdapter2.setEditMode(false);
                        deleteMode = false;
                        setBottomMenuVisibility(false);
                        resetBottomRightViewText(0, getString(com.renvenix.x431.MAX3.R.string.common_select));
                        setBottomRightCheck(0, false);
                    } else {
                        itemMap.clear();
                        getActivity().finish();
                    }
                    break;
                }
                case 2: {
                    // The dialog is shown before the batch work starts and is dismissed once it
                    // finishes.
                    progressDialog.setMessage(getResources().getString(com.renvenix.x431.MAX3.R.string.custom_diaglog_message));
                    progressDialog.show();
                    //异步更改
                    if (deleteMode) {
                        i.b.e_2.c(new i.b.g_2<String>() {
                            @Override
                            public void a(i.b.f_2<String> emitter) {
                                // For each selected entry, selected items are unselected and
                                // stored. DEMO and EOBD2, compared after upper-casing, go through
                                // updateDemoCar instead of addCarInfo. Every entry's state is then
                                // written as 0.
                                for (String key : (Set<String>) getItemMap(CarIconFragmentForBms.this).keySet()) {
                                    CarIconInfo item = (CarIconInfo) getItemMap(CarIconFragmentForBms.this).get(key);
                                    if (item.isSelected()) {
                                        item.setSelected(false);
                                        item.setChecked(false);
                                        if ("DEMO".equals(item.getSerialNo().toUpperCase())
                                                || "EOBD2".equals(item.getSerialNo().toUpperCase())) {
                                            getAreaCodes(CarIconFragmentForBms.this).updateDemoCar(item.getSerialNo(), 2, false);
                                        } else {
                                            getAreaCodes(CarIconFragmentForBms.this).addCarInfo(item);
                                        }
                                    }
                                    getAreaCodes(CarIconFragmentForBms.this).updateCarState(item, item.getType(), 0);
                                    updateItemState(CarIconFragmentForBms.this, 4, item, null);
                                    // Search results are only updated while the search box has
                                    // text.
                                    if (!TextUtils.isEmpty(getSearchEdit(CarIconFragmentForBms.this).getText().toString())) {
                                        updateSearchItem(CarIconFragmentForBms.this, item, null);
                                    }
                                }
                                emitter.onNext("");
                            }
                        }).j(i.b.r.a_2.b()).e(i.b.l.b.a_2.a()).a(new i.b.i_2<String>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(i.b.m.b_2 d) {

                            }

                            @Override
                            public void onNext(String s) {
                                // The map is cleared after the work so the next batch starts
                                // empty, and the screen leaves batch mode.
                                getItemMap(CarIconFragmentForBms.this).clear();
                                getBaseCarAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                                getProgressDialog(CarIconFragmentForBms.this).dismiss();
                                resetBottomRightEnable(2, false);
                                getBaseCarAdapter(CarIconFragmentForBms.this).setEditMode(false);
                                setBatchMode(CarIconFragmentForBms.this, false);
                                setBottomMenuVisibility(false);
                            }
                        });
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Only entries still marked selected are stored with state 1. The
                                // map is then cleared and the activity closed.
                                for (String key : (Set<String>) getItemMap(CarIconFragmentForBms.this).keySet()) {
                                    CarIconInfo item = (CarIconInfo) getItemMap(CarIconFragmentForBms.this).get(key);
                                    boolean selected = item.isSelected();
                                    if (selected) {
                                        item.setSelected(true);
                                        item.setChecked(false);
                                        if ("DEMO".equals(item.getSerialNo().toUpperCase())
                                                || "EOBD2".equals(item.getSerialNo().toUpperCase())) {
                                            getAreaCodes(CarIconFragmentForBms.this).updateDemoCar(item.getSerialNo(), 2, true);
                                        } else {
                                            getAreaCodes(CarIconFragmentForBms.this).addCarInfo(item);
                                        }
                                        getAreaCodes(CarIconFragmentForBms.this).updateCarState(item, item.getType(), 1);
                                        updateItemSelection(CarIconFragmentForBms.this, 4, item, null);
                                    }

                                }
                                getItemMap(CarIconFragmentForBms.this).clear();
                                CarIconFragmentForBms.this.getActivity().finish();
                            }
                        }).start();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void rightTitleClickEventPlus(String title, View v) {
        super.rightTitleClickEventPlus(title, v);
    }
}
