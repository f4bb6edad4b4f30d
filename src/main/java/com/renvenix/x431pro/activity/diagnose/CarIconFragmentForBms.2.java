package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import app.main.service.callback.ServiceCallback;
import app.main.util.common.Logger;
import app.main.util.common.ToastUtils;
import app.main.util.common.locale.LocaleUtils;
import app.main.util.prefs.PreferenceStore;
import app.main.pro.config.ConfigStore;
import app.vds.cdms.ErpUtils;
import app.vds.cdms.ServerConfig;
import app.cert.online.ConnectionManager;
import app.main.pro.ui.activity.result.ActivityResultHandler;
import app.main.pro.ui.activity.result.ActivityResultRegistrar;
import app.diagnose.obdpin.AreaChecker;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import app.main.pro.ui.diagnose.callback.ActivityCallback;
import app.main.pro.ui.diagnose.callback.CarIconCallback;
import app.main.pro.ui.diagnose.callback.SoftPickCallback;
import app.main.pro.ui.diagnose.helper.CarIconHelper;
import app.main.pro.ui.diagnose.helper.CarIconLoader;
import app.main.pro.ui.diagnose.sync.AppSyncHelper;
import app.main.pro.ui.diagnose.sync.CarIconAdapter;
import app.main.pro.ui.diagnose.sync.ItemClickListener;
import app.main.pro.ui.feature.panel.FeaturePanel;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import app.main.pro.ui.report.task.listener.ReportListener;
import app.main.pro.ui.vds.FcaTokenResult;
import app.main.pro.util.AppUtils;
import app.main.pro.util.BatteryRecordStorage;
import app.main.pro.util.NetworkUtils;
import app.main.pro.util.area.AreaCodes;
import app.main.pro.util.caricon.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.main.pro.util.files.FileUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.main.pro.widget.dialog.InputDialog;
import app.main.pro.widget.dialog.SelectDialog;
import app.ui.dialog.TipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarIconFragmentForBms extends BaseFragment implements
        ActivityCallback, ActivityResultHandler, ServiceCallback {

    /**
     * Static, so it is shared by all instances and cleared on every data load.
     */
    public static SparseArray<List<CarIconInfo>> itemCache;
    public TipDialog tipDialog;
    public boolean tipShown;
    public BaseCarAdapter carIconAdapter;
    public IconButton btnDiagnoseCarPassengerCar;
    public boolean isDemoMode;
    public IconButton btnDiagnoseCarMechanics;
    public IconButton btnDiagnoseCarTruck;
    public BaseCarAdapter gridAdapter;
    public BaseCarAdapter engineAdapter;
    public BaseCarAdapter chassisAdapter;
    public BaseCarAdapter bodyAdapter;
    public BaseCarAdapter systemAdapter;
    public SparseArray<CarIconCallback> pageAdapters;
    public CarIconLoader carIconLoader;
    public GridView allCarsGrid;
    public GridView commonUsedGrid;
    public GridView carGridView;
    public GridView chassisGrid;
    public GridView firstGrid;
    public GridView bodyGrid;
    public View headerView;
    public View footerView;
    public BaseCarAdapter carAdapter;
    public View bottomView;
    public View loadingView;
    public GridView engineGrid;
    public View dividerView;
    public GridView systemGrid;
    public BaseCarAdapter commonUsedAdapter;
    public FeaturePanel featurePanel;
    public GridView heavydutyGrid;
    public CarIconAdapter2 carIconSelectAdapter;
    public SelectDialog selectDialog;
    public CarIconAdapter2 carIconSearchAdapter;
    public SelectDialog serialSelectDialog;
    public RelativeLayout bottomLayout;
    public RelativeLayout titleLayout;
    public GridView historyGrid;
    public RelativeLayout searchLayout;
    public RelativeLayout contentLayout;
    public LinearLayout tabLayout;
    public CarIconHelper carIconHelper;
    public LinearLayout heavydutyTabLayout;
    public MyViewPager viewPager;
    public LinearLayout buttonLayout;
    public MyViewPager heavydutyPager;
    public LinearLayout headerLayout;
    public CarIconInfo selectedItem;
    public String carSerialNo;
    public boolean firstLoad;
    public View mulProductLayout;
    public CarIconInfo pendingItem;
    public CarIconInfo lastItem;
    public String heavyDutySerialNo;
    public View emptyView;
    public TextView titleText;
    public TextView editSearch;
    public ConfirmDialog3 confirmDialog;
    public TextView rightTitleMenu;
    public List<CarIconInfo> listAll;
    public boolean hasAreaFilter;
    public View tipView;
    public AreaCodes areaCodes;
    public boolean isGuardTheft;
    public ConnectionManager connectionManager;
    public View searchBarView;
    public InputDialog inputDialog;
    public ViewPager.OnPageChangeListener tabPageListener;
    public boolean popupShowing;
    public ConfirmDialog3 deleteDialog;
    public final int carIconColumns;
    public final int defaultRows;
    public ConfigStore configStore;
    public int currentPosition;
    public Handler handler;
    public String searchKeyword;
    public boolean searchActive;
    public boolean searchMode;
    public boolean editMode;
    public boolean cachedFlag;
    public boolean connectedStateActive;
    public boolean heavyDutyPageSelected;
    public boolean carPageSelected;
    public final int defaultPage;
    public ActivityResultRegistrar resultRegistrar;
    public boolean isRemoteDiagnose;
    public int selectedTab;
    public final int defaultScanMode;
    public boolean isGuidedDiagnose;
    public PagerSlidingTabStrip tabStrip;
    public SparseArray<View> pageViews;
    public SparseArray<View> heavyDutyPageViews;
    public HeavydutyPagerSlidingTabStrip heavyDutyTabStrip;
    public ReportListener reportListener;
    public View.OnClickListener clickListener;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public long lastClickTime;
    public ViewPager.OnPageChangeListener heavydutyPageChangeListener;
    public Runnable delayedRunnable;
    public final BroadcastReceiver connectionReceiver;
    public AppSyncHelper.SyncCallback syncCallback;
    public Map<String, CarIconInfo> itemMap;
    public ItemClickListener itemClickListener;
    public boolean carSoftUpdate;

    public CarIconFragmentForBms() {
        carIconColumns = 16;
        defaultRows = 17;
        configStore = null;
        currentPosition = -1;
        // The no-argument Handler binds to the Looper of the constructing thread, so this fragment
        // must be created on a thread that has one, such as the main thread.
        handler = new Handler();
        searchKeyword = "";
        searchActive = false;
        searchMode = false;
        editMode = false;
        cachedFlag = false;
        connectedStateActive = false;
        heavyDutyPageSelected = false;
        carPageSelected = false;
        defaultPage = 18;
        resultRegistrar = null;
        isRemoteDiagnose = false;
        selectedTab = 0;
        defaultScanMode = 1;
        isGuidedDiagnose = false;
        tabStrip = null;
        pageViews = null;
        heavyDutyPageViews = null;
        heavyDutyTabStrip = null;
        reportListener = new ReportListener() {

            @Override
            public void onStatusChanged(int status) {
                HorizontalScrollView view;
                int visibility;
                // Status 1 shows the tab strip and status 0 hides it; any other status is ignored.
                // Both actions apply only in tab-layout mode with a strip present.
                if (status != 0) {
                    if (status != 1 || !GDApplication.isTabLayoutMode()
                            || CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this) == null) {
                        return;
                    }
                    view = CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this);
                    visibility = View.VISIBLE;
                } else {
                    if (!GDApplication.isTabLayoutMode()
                            || CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this) == null) {
                        return;
                    }
                    view = CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this);
                    visibility = View.GONE;
                }
                view.setVisibility(visibility);
            }
        };

        // Handles the scan button, the four car-type buttons and the two VIN entry icons. Every
        // other id does nothing.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id != R.id.scan_qrcodes) {
                    List<CarIconInfo> items;
                    switch (id) {
                        case R.id.btn_diagnose_car_all:
                            // Each car-type button clears the other selections, activates itself
                            // and loads its list, passing the offline flag as "not online". With
                            // search text present, the list is filtered by it and the method
                            // returns. Otherwise control falls through to setDataWithTypeface
                            // after the switch.
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getAllCarButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).getAllCars(
                                    AreaCodes.ALL, AreaCodes.HEAVYDUTY,
                                    CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this),
                                    !AppUtils.isOnline(CarIconFragmentForBms.this.getActivity()));
                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this)
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_mechanics:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getMechanicsButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).getCarsByType(
                                    AreaCodes.MECHANICS, AreaCodes.HEAVYDUTY,
                                    CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this),
                                    !AppUtils.isOnline(CarIconFragmentForBms.this.getActivity()));
                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this)
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_passengercar:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getPassengerCarButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).getCarsByType(
                                    AreaCodes.PASSENGER_CAR, AreaCodes.HEAVYDUTY,
                                    CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this),
                                    !AppUtils.isOnline(CarIconFragmentForBms.this.getActivity()));
                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this)
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_truck:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getTruckButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).getCarsByType(
                                    AreaCodes.TRUCK, AreaCodes.HEAVYDUTY,
                                    CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this),
                                    !AppUtils.isOnline(CarIconFragmentForBms.this.getActivity()));
                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this)
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString());
                                return;
                            }
                            break;
                        // The nested switch always returns. The call after the outer switch is
                        // therefore reached only from the four car-type cases with an empty search
                        // box.
                        default:
                            switch (id) {
                                case R.id.img_vinscan_input:
                                    CarIconFragmentForBms.openVinInput(CarIconFragmentForBms.this);
                                    return;
                                case R.id.img_vinscan_obd:
                                    // OBD VIN reading is ignored while a diagnosis runs or while
                                    // VIN scanning is blocked. It needs OBD VIN support and a
                                    // ready device. A logged-out user is sent through login first,
                                    // and the flow starts from the login callback.
                                    if (NetworkUtils.isDiagnosing()) {
                                        return;
                                    }
                                    if (AppUtils.isVinScanBlocked(CarIconFragmentForBms.getVinCheckContext(CarIconFragmentForBms.this))) {
                                        return;
                                    }
                                    if (AppUtils.supportsObdVin(CarIconFragmentForBms.this.getActivity())
                                            && AppUtils.isDeviceReady(CarIconFragmentForBms.this.getActivity(), 0)) {
                                        if (!AppUtils.isLoggedIn(CarIconFragmentForBms.getLoginCheckContext(CarIconFragmentForBms.this))) {
                                            DiagnoseController.getInstance().ensureLoggedIn(
                                                    CarIconFragmentForBms.getLoginHost(CarIconFragmentForBms.this),
                                                    new SoftPickCallback() {
                                                        @Override
                                                        public void onSelected(String result) {
                                                            CarIconFragmentForBms.startDiagnoseFlow(CarIconFragmentForBms.this);
                                                        }
                                                    });
                                            return;
                                        }
                                        CarIconFragmentForBms.startDiagnoseFlow(CarIconFragmentForBms.this);
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                    }
                    CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).setDataWithTypeface(items,
                            GDApplication.titleTypeface);
                } else if (CarIconFragmentForBms.getScanMode(CarIconFragmentForBms.this) == 1) {
                    // Scan mode 1 launches the in-app scanner. It is started through the activity,
                    // so the result for request code 17 arrives in the activity's
                    // onActivityResult, not in this fragment's. Mode 2 opens the scan result
                    // directly; any other mode is only logged.
                    Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(),
                            CustomScanCodeActivity.class);
                    intent.putExtra("decode_mode", 333);
                    CarIconFragmentForBms.this.getActivity().startActivityForResult(intent, 17);
                } else if (CarIconFragmentForBms.getScanMode(CarIconFragmentForBms.this) == 2) {
                    CarIconFragmentForBms.openScanResult(CarIconFragmentForBms.this);
                } else {
                    Logger.debug("cy", "二维码，系统参数异常");
                }
            }
        };

        // Maps the selected pager position to a page key via pageViews.keyAt and applies that
        // page's side effects: search box visibility, the active serial, history, downloads and
        // the bottom menu.
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 whose key is 0 opens the scan result instead of normal tab handling.
                // Nothing else in this method runs for it.
                if (position == 0 && CarIconFragmentForBms.this.pageViews.keyAt(0) == 0) {
                    CarIconFragmentForBms.openScanResult(CarIconFragmentForBms.this);
                    return;
                }
                // The main tab handling needs either an active search or loaded icon items.
                // Without them, only the demo tip and the bottom menu are updated.
                if (CarIconFragmentForBms.isSearching(CarIconFragmentForBms.this)
                        || CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this) != null) {
                    if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).clearFocus();
                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setFocusable(false);
                    }
                    // Offline on page key 4, when items and the common adapter exist, the page is
                    // refilled from the cached page-4 list, filtered when search text is present,
                    // and a pending refresh is flagged. Any other page goes through selectPage.
                    if (!CarIconFragmentForBms.isOnlineMode(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.this.pageViews.keyAt(position) == 4
                            && CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this) != null
                            && CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this) != null) {
                        if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                                && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this)
                                .getText().toString())) {
                            CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                            CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).filter(
                                    (List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4),
                                    CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString());
                        } else {
                            CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).setDataWithTypeface(
                                    (List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4),
                                    GDApplication.titleTypeface);
                        }
                        CarIconFragmentForBms.setPendingRefresh(CarIconFragmentForBms.this, true);
                    } else {
                        CarIconFragmentForBms.selectPage(CarIconFragmentForBms.this, position, false);
                    }
                    // When logged in, the history page of the active layout is deselected. It is
                    // selected again below only if the new page key is 44.
                    if (CarIconFragmentForBms.isLoggedIn(CarIconFragmentForBms.this)) {
                        if (!GDApplication.isTabLayoutMode() && !AppUtils.usesHistoryList()) {
                            HistoryDateFragment.from(CarIconFragmentForBms.getHistoryContext(CarIconFragmentForBms.this))
                                    .setSelected(false);
                        } else {
                            HistoryFragment2.from(CarIconFragmentForBms.getHistoryFragmentContext(CarIconFragmentForBms.this))
                                    .setSelected(false);
                        }
                    }

                    if (AppUtils.isSearchEnabled(CarIconFragmentForBms.getPageContext(CarIconFragmentForBms.this))
                            && CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                        // The search box is hidden on keys 1, 44, 38, 17, 32, 18 and 31, and on
                        // key 13 only for compact products; it is shown everywhere else. This runs
                        // only when search is enabled and the box exists.
                        if (CarIconFragmentForBms.this.pageViews.keyAt(position) != 1
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 44
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 38
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 17
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 32
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 18
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 31
                                && (CarIconFragmentForBms.this.pageViews.keyAt(position) != 13
                                || !AppUtils.isCompactProduct(CarIconFragmentForBms.getHeavyContext(CarIconFragmentForBms.this))))
                            CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                        else
                            CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setVisibility(View.GONE);
                    }
                    // Key 14 makes the heavy-duty serial the active "serialNo" and marks the
                    // heavy-duty area as selected. Keys outside 1, 4, 2, 44, 17, 32, 18 and 31
                    // switch to the car serial. Key 2 does so only in shared-serial or tab-layout
                    // mode. The remaining keys leave the active serial unchanged.
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 14) {
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getStringWithDefault("heavydutySerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.getHeavydutyAreaContext(CarIconFragmentForBms.this))
                                .putBoolean("is_select_heavyduty_area", true);
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                .putString("serialNo", CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this));
                        if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                            CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).clearFocus();
                        }
                    } else {
                        if (CarIconFragmentForBms.this.pageViews.keyAt(position) != 1
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 4
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 2
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 44
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 17
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 32
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 18
                                && CarIconFragmentForBms.this.pageViews.keyAt(position) != 31) {
                            CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this,
                                    PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .getStringWithDefault("carSerialNo", ""));
                            PreferenceStore.getInstance(CarIconFragmentForBms.getCarAreaContext(CarIconFragmentForBms.this))
                                    .putBoolean("is_select_heavyduty_area", false);
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                    .putString("serialNo", CarIconFragmentForBms.getCarSerialNo(CarIconFragmentForBms.this));
                        } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 2
                                && (GDApplication.isSharedSerialMode() || GDApplication.isTabLayoutMode())) {
                            CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this,
                                    PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .getStringWithDefault("carSerialNo", ""));
                            PreferenceStore.getInstance(CarIconFragmentForBms.getDefaultAreaContext(CarIconFragmentForBms.this))
                                    .putBoolean("is_select_heavyduty_area", false);
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                    .putString("serialNo", CarIconFragmentForBms.getCarSerialNo(CarIconFragmentForBms.this));
                        }
                    }
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 44) {
                        if (!GDApplication.isTabLayoutMode() && !AppUtils.usesHistoryList()) {
                            HistoryDateFragment.from(CarIconFragmentForBms.getHistoryActivateContext(CarIconFragmentForBms.this))
                                    .setSelected(true);
                            HistoryDateFragment.from(CarIconFragmentForBms.getHistoryRefreshContext(CarIconFragmentForBms.this))
                                    .refresh();
                            HistoryDateFragment.from(CarIconFragmentForBms.getHistoryReloadContext(CarIconFragmentForBms.this))
                                    .resetDate();
                        } else {
                            HistoryFragment2.from(CarIconFragmentForBms.getHistoryListActivateContext(CarIconFragmentForBms.this))
                                    .setSelected(true);
                            HistoryFragment2.from(CarIconFragmentForBms.getHistoryListRefreshContext(CarIconFragmentForBms.this))
                                    .refresh();
                        }
                    }
                    AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).onTabChanged(
                            CarIconFragmentForBms.this.pageViews.keyAt(position),
                            CarIconFragmentForBms.getCarSyncAdapter(CarIconFragmentForBms.this));

                    // Key 38: when not activated, the token request result is stored. When online,
                    // the software download starts. When offline, the download hint is shown
                    // unless pdt_category is "1" or "2", and a network error toast appears.
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 38) {
                        if (!NetworkUtils.isActivated(CarIconFragmentForBms.getProductContext(CarIconFragmentForBms.this))) {
                            CarIconFragmentForBms.setPurchaseInfo(CarIconFragmentForBms.this,
                                    new FcaTokenResult(CarIconFragmentForBms.getTokenContext(CarIconFragmentForBms.this)).request());
                        } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.getLoginStateContext(CarIconFragmentForBms.this))) {
                            // Repeated selections within 3000 ms do not start a second download.
                            if (CarIconFragmentForBms.this.isRapidClickWithin(3000L)) {
                                return;
                            }
                            CarIconFragmentForBms.startSoftwareDownload(CarIconFragmentForBms.this);
                        } else {
                            String pdtType = PreferenceStore.getInstance(CarIconFragmentForBms.getPreferenceContext(CarIconFragmentForBms.this))
                                    .getString("pdt_category" + CarIconFragmentForBms.getCategoryId(CarIconFragmentForBms.this));
                            if (!"1".equals(pdtType) && !"2".equals(pdtType)) {
                                if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null)
                                    CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                            } else if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null) {
                                CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.GONE);
                            }
                            Toast.makeText(CarIconFragmentForBms.getToastContext(CarIconFragmentForBms.this),
                                    R.string.common_network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Learn edition only. When the helper is idle, keys 6, 5, 7 and 8 start
                    // download, update, sync and check respectively. When busy, the package-area
                    // flag is cleared and nothing starts.
                    if (GDApplication.isLearnEdition() && !CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                            && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this) != null) {
                        if (!CarIconFragmentForBms.isBusy(CarIconFragmentForBms.this)) {
                            if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 6) {
                                CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).startDownload();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 5) {
                                CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).startUpdate();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 7) {
                                CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).startSync();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 8) {
                                CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).startCheck();
                            }
                        } else {
                            CarIconFragmentForBms.setPackageAreaSelected(CarIconFragmentForBms.this, false);
                        }
                    }
                }

                // The demo tip is shown only on page key 17.
                if (GDApplication.isDemoTipEnabled() && CarIconFragmentForBms.getDemoTip(CarIconFragmentForBms.this) != null) {
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 17) {
                        CarIconFragmentForBms.getDemoTip(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                    } else {
                        CarIconFragmentForBms.getDemoTip(CarIconFragmentForBms.this).setVisibility(View.GONE);
                    }
                }

                // Off the heavy-duty tab, the bottom menu appears only on key 4 in commonly-used
                // mode. On the heavy-duty tab, the icon layout is refreshed instead.
                if (!CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)) {
                    if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.this.pageViews.keyAt(position) == 4)
                        CarIconFragmentForBms.this.setBottomMenuVisibility(true);
                    else
                        CarIconFragmentForBms.this.setBottomMenuVisibility(false);
                } else {
                    CarIconFragmentForBms.refreshIconLayout(CarIconFragmentForBms.this);
                }
            }
        };

        lastClickTime = 0L;
        // Listener for the separate heavy-duty pager. Its positions count from 0 within the
        // heavy-duty pages only.
        heavydutyPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The search box loses focus and focusability on every heavy-duty page change.
                if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                    CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).clearFocus();
                    CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setFocusable(false);
                }
                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).onHeavydutyTabChanged(
                        CarIconFragmentForBms.this.heavyDutyPageViews.keyAt(position));
                Logger.debug("yhx", "heavydutyViewPagerListener.onPageSelected enter.position=" + position);

                // Only while search text is present, the heavy-duty position is translated to a
                // combined page index and saved. A failure there is logged and otherwise ignored.
                if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null
                        && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString())) {
                    SparseArray<View> views = CarIconFragmentForBms.this.pageViews;
                    if (views != null && views.size() != 0) {
                        // heavy-duty pages follow the car pages in the combined search result
                        int carNum = CarIconFragmentForBms.this.pageViews.keyAt(0) != 1
                                ? CarIconFragmentForBms.this.pageViews.size() - 1
                                : CarIconFragmentForBms.this.pageViews.size() - 2 - (CarIconFragmentForBms.this.pageViews.size()
                                - (CarIconFragmentForBms.this.pageViews.indexOfKey(14) + 1));
                        // Worked example: with page keys [1, 2, 4, 14, 15, 16], key 14 sits at
                        // index 3, so carNum = 6 - 2 - (6 - 4) = 2 and heavy-duty page 0 maps to
                        // combined index 2. When the first key is not 1, carNum is simply size -
                        // 1, so six keys give 5. The second formula reduces to indexOfKey(14) - 1.
                        int position2 = carNum + position;
                        try {
                            CarIconFragmentForBms.saveCurrentItem(CarIconFragmentForBms.this, position2);
                        } catch (Exception e) {
                            Logger.error("yhx", e);
                        }
                    }
                }
            }
        };

        // The search box must exist when this runs, because its text is read without a check.
        // searchActive is cleared after the search has been started.
        delayedRunnable = new Runnable() {

            @Override
            public void run() {
                CarIconFragmentForBms.searchIcons(CarIconFragmentForBms.this,
                        CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString(), true);
                CarIconFragmentForBms.setSearchActive(CarIconFragmentForBms.this, false);
            }
        };

        // Reacts to software, login and serial broadcasts by refreshing or reloading the icon
        // lists.
        connectionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Every intent delivered here must carry an action, because the action is
                // dereferenced without a null check.
                String action = intent.getAction();
                Logger.debug("yhx", "action=" + action);
                if (action.equals("softs_updated")) {
                    String currentSerialNo = PreferenceStore.getInstance(CarIconFragmentForBms.getSerialPrefContext(CarIconFragmentForBms.this))
                            .getString("carSerialNo");
                    String currentHeavydutySerialNo = PreferenceStore.getInstance(
                            CarIconFragmentForBms.getHeavySerialPrefContext(CarIconFragmentForBms.this))
                            .getString("heavydutySerialNo");
                    // A refresh runs only when the stored car serial or the stored heavy-duty
                    // serial differs from the cached field. The search is reset before the new
                    // serials are cached. need_refresh is cleared only when this refresh actually
                    // ran.
                    if ((!TextUtils.isEmpty(CarIconFragmentForBms.getCarSerialNo(CarIconFragmentForBms.this))
                            && TextUtils.isEmpty(currentSerialNo))
                            || (!currentSerialNo.equals(CarIconFragmentForBms.getCarSerialNo(CarIconFragmentForBms.this)))
                            || (!TextUtils.isEmpty(CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this))
                            && TextUtils.isEmpty(currentHeavydutySerialNo))
                            || (!currentHeavydutySerialNo.equals(CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this)))) {
                        CarIconFragmentForBms.resetSearch(CarIconFragmentForBms.this);
                        CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this, currentSerialNo);
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this, currentHeavydutySerialNo);
                        if (AppUtils.isOnline(CarIconFragmentForBms.this.getActivity())) {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).refreshOnline();
                        } else {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).refreshOffline();
                        }
                        PreferenceStore.getInstance(CarIconFragmentForBms.getRefreshPrefContext(CarIconFragmentForBms.this))
                                .putBoolean("need_refresh", false);
                    }

                } else if (action.equals("login")) {
                    // After login the dialog is cancelled, dismissed and dropped. The
                    // LoginActivityKeyBack branch re-shows any dialog still held that is not
                    // showing, so dropping it here keeps it from coming back.
                    if (CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this) != null
                            && CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this).isShowing()) {
                        CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this).cancel();
                        CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this).dismiss();
                        CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this, null);
                    }
                    // A download after login starts only for a matching category and while the
                    // fragment is visible. Without network, the download hint is shown unless
                    // pdt_category is "1" or "2".
                    if (AppUtils.matchesCategory(CarIconFragmentForBms.getCategoryId(CarIconFragmentForBms.this),
                            CarIconFragmentForBms.getLoginRegion(CarIconFragmentForBms.this))
                            && CarIconFragmentForBms.this.isVisible()) {
                        if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.getLoginNetContext(CarIconFragmentForBms.this))) {
                            CarIconFragmentForBms.startSoftwareDownload(CarIconFragmentForBms.this);
                        } else {
                            String pdtType = PreferenceStore.getInstance(
                                    CarIconFragmentForBms.getLoginPrefContext(CarIconFragmentForBms.this))
                                    .getString("pdt_category" + CarIconFragmentForBms.getCategoryId(CarIconFragmentForBms.this));
                            if (!"1".equals(pdtType) && !"2".equals(pdtType)) {
                                if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null) {
                                    CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                                }
                            } else if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null) {
                                CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (action.equals("LoginActivityKeyBack")) {
                    if (CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this) != null
                            && !CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this).isShowing()) {
                        CarIconFragmentForBms.getLoginDialog(CarIconFragmentForBms.this).show();
                    }
                } else if (action.equals("login_change_serialno")) {
                    // A serial change is handled only while the refresh hint is on screen;
                    // otherwise the broadcast is ignored.
                    if (CarIconFragmentForBms.getRefreshHint(CarIconFragmentForBms.this) == null
                            || !CarIconFragmentForBms.getRefreshHintView(CarIconFragmentForBms.this).isShown()) {
                        return;
                    }
                    CarIconFragmentForBms.resetAllLists(CarIconFragmentForBms.this);
                    // Dismissing and then showing restarts the progress dialog even if it is
                    // already up.
                    CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                    CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).show();
                    // Every adapter is emptied and notified, and the cached page 4 is emptied too,
                    // so no icons from the previous serial stay visible while the reload runs.
                    if (CarIconFragmentForBms.getEngineAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getEngineAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getEngineAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).put(4, new ArrayList<>());
                    }
                    if (CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getChassisAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getChassisAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getChassisAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getBodyAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getBodyAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getBodyAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getSystemAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getSystemAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getSystemAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getCarIconSelectAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getCarIconSelectAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getCarIconSelectAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getGridAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getGridAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getGridAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getAllCarsAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getAllCarsAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getAllCarsAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getCommonAreaAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getCommonAreaAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getCommonAreaAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getChassisGridAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getChassisGridAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getChassisGridAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getExtraGridAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getExtraGridAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getExtraGridAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    // Online on the heavy-duty tab, the heavy-duty list is loaded. Online
                    // elsewhere, the car list is loaded. Offline, the local list is loaded.
                    if (AppUtils.isOnline(CarIconFragmentForBms.this.getActivity())) {
                        if (CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)) {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOnlineHeavyduty();
                        } else {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOnline();
                        }
                    } else {
                        AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                    }
                } else if (action.equals("softs_added")) {
                    // Remote-only or demo-only sessions reconnect instead of refreshing the car
                    // list.
                    if (AppUtils.isOnline(CarIconFragmentForBms.this.getActivity())) {
                        if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                            CarIconFragmentForBms.this.refreshCarList();
                        } else {
                            CarIconFragmentForBms.this.reconnect();
                        }
                    } else {
                        AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                    }
                }
            }
        };

        syncCallback = new AppSyncHelper.SyncCallback() {
            // The synchronized modifier covers only building and subscribing the chain. The UI
            // work in onNext runs later on the main thread, outside the lock, so two loads in
            // quick succession each reach onNext in turn.
            @Override
            public synchronized void onDataLoaded(final SparseArray<List<CarIconInfo>> iconItems) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // The heavy title font is read from assets on the io thread. The single
                        // empty string emitted afterwards carries no data; it only moves the rest
                        // of the work onto the main thread.
                        if (NetworkUtils.useHeavyFont()) {
                            GDApplication.titleTypeface = Typeface.createFromAsset(
                                    CarIconFragmentForBms.getAssetsContext(CarIconFragmentForBms.this).getAssets(),
                                    "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                        }
                        emitter.onNext("");
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            @Override
                            public void onNext(String value) {
                                // The loading dialog is dismissed and the pending flag set even
                                // when the fragment is no longer added. Everything after the
                                // isAdded check touches views, so it stops once the fragment is
                                // detached.
                                DialogUtils.dismiss(CarIconFragmentForBms.getLoadingDialog(CarIconFragmentForBms.this));
                                CarIconFragmentForBms.setLoadingPending(CarIconFragmentForBms.this, true);
                                if (!CarIconFragmentForBms.this.isAdded()) {
                                    return;
                                }
                                // On a null result only the progress dialog is closed. Cached
                                // pages and adapters keep their previous contents.
                                if (iconItems == null) {
                                    CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                                    return;
                                }
                                // itemCache is static, so this clear drops the cached lists for
                                // every instance of this fragment, not just this one.
                                CarIconFragmentForBms.itemCache.clear();
                                CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this);
                                // In direct or pending load, page 4 loses its first two entries
                                // when the first one is "Commonly_used_add". The size >= 2 check
                                // keeps both removals in range. Each remove(0) shifts the list, so
                                // the second call removes what was originally index 1.
                                if ((CarIconFragmentForBms.isDirectLoad(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.isPendingLoad(CarIconFragmentForBms.this))
                                        && CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4) != null
                                        && ((List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4)).size() >= 2
                                        && ((List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4))
                                        .get(0).getSoftPackageId().equals("Commonly_used_add")) {
                                    ((List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4)).remove(0);
                                    ((List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4)).remove(0);
                                }
                                CarIconFragmentForBms.clearAdapterCache(CarIconFragmentForBms.this);
                                CarIconFragmentForBms.setPendingRefresh(CarIconFragmentForBms.this, false);
                                Set selectedIconKeys = CarIconFragmentForBms.getSelectedIconKeys(CarIconFragmentForBms.this);
                                // pageViews is emptied and refilled in place instead of being
                                // replaced. An existing CarIconAdapter is built over this same
                                // SparseArray, and when no new adapter is attached below,
                                // notifyDataSetChanged on the old one has to see the new pages.
                                CarIconFragmentForBms.this.pageViews.clear();
                                // Learn edition only, and only when the helper reports state 0 for
                                // download, update, sync and check. Each commonly-used item gets
                                // download state 0 and its usage entry updated with false, then
                                // page 4 is replaced by an empty list. If any of the four states
                                // is nonzero, page 4 is kept.
                                if (GDApplication.isLearnEdition()
                                        && CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4) != null
                                        && ((List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4)).size() > 0
                                        && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).getDownloadState() == 0
                                        && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).getUpdateState() == 0
                                        && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).getSyncState() == 0
                                        && CarIconFragmentForBms.getCarIconHelper(CarIconFragmentForBms.this).getCheckState() == 0) {
                                    List<CarIconInfo> commonlyUsedItems =
                                            (List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).get(4);
                                    for (int i = 0; i < commonlyUsedItems.size(); i++) {
                                        commonlyUsedItems.get(i).setDownloadState(0);
                                        CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).updateUsage(
                                                commonlyUsedItems.get(i), commonlyUsedItems.get(i).getSerialNo(), false);
                                    }
                                    CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this).put(4, new ArrayList<>());
                                }
                                SparseArray items;
                                // An empty search box builds pages with the third argument true.
                                // Non-empty search text builds them with false and then selects
                                // the index that computeIndexFor returns for the new pages.
                                if (TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString())) {
                                    items = CarIconFragmentForBms.this.buildPageViews(selectedIconKeys,
                                            CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this), true, false);
                                } else {
                                    if (AppUtils.isCompactProduct(CarIconFragmentForBms.getSearchMenuContext(CarIconFragmentForBms.this))
                                            || GDApplication.isSearchTitleHidden() || GDApplication.isSearchTitleCollapsed()) {
                                        CarIconFragmentForBms.this.resetRightTitleMenuVisible(false);
                                    }
                                    items = CarIconFragmentForBms.this.buildPageViews(selectedIconKeys,
                                            CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this), false, false);
                                    int currentFragment = CarIconFragmentForBms.computeIndexFor(CarIconFragmentForBms.this, items);
                                    CarIconFragmentForBms.selectPage(CarIconFragmentForBms.this, currentFragment, false);
                                }

                                // Pages are copied key by key. SparseArray keeps its keys in
                                // ascending order, so pager position n is always the n-th smallest
                                // page key. Every keyAt(position) lookup in this class relies on
                                // that mapping.
                                for (int i = 0; i < items.size(); i++) {
                                    int key = items.keyAt(i);
                                    ((SparseArray) CarIconFragmentForBms.this.pageViews).put(key, items.valueAt(i));
                                }
                                if (CarIconFragmentForBms.isTabReady(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.isDirectLoad(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.isPendingLoad(CarIconFragmentForBms.this)) {
                                    if (CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)) {
                                        // Heavy-duty tab strips get 50 px side padding and no tab
                                        // expansion before the pager is rebound.
                                        CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this).setTabPaddingLeftRight(50);
                                        CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this).setShouldExpand(false);
                                        CarIconFragmentForBms.refreshIconLayout(CarIconFragmentForBms.this);
                                    }
                                    CarIconFragmentForBms.setRefreshing(CarIconFragmentForBms.this, false);
                                    // The current tab index is read before the new adapter is
                                    // attached and applied again after it. Rebuilding the pages
                                    // therefore leaves the pager on the same position.
                                    int currentItem = CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this);
                                    CarIconFragmentForBms.setPageAdapter(CarIconFragmentForBms.this,
                                            new CarIconAdapter(CarIconFragmentForBms.this.pageViews, CarIconFragmentForBms.this.getActivity()));
                                    CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this)
                                            .setAdapter(CarIconFragmentForBms.getPagerAdapter(CarIconFragmentForBms.this));
                                    CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this)
                                            .setViewPager(CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this));
                                    CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this)
                                            .setOnPageChangeListener(CarIconFragmentForBms.getPageChangeListener(CarIconFragmentForBms.this));
                                    CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(currentItem);
                                    if (GDApplication.isTabLayoutMode())
                                        CarIconFragmentForBms.getTabStrip(CarIconFragmentForBms.this).setSameWidth(true);
                                }
                                // The progress dialog closes only in the listed cases; otherwise
                                // it stays open. && binds tighter than ||, so the area condition
                                // needs area limiting, area info and a non-null area all at once.
                                if (CarIconFragmentForBms.getEngineAdapter(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getEngineAdapter(CarIconFragmentForBms.this).getSelected() != null
                                        || !TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString())
                                        || AppUtils.isAreaLimited(CarIconFragmentForBms.getAreaContext(CarIconFragmentForBms.this))
                                        && CarIconFragmentForBms.getAreaInfo(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getAreaInfo(CarIconFragmentForBms.this).getArea() != null
                                        || CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)) {
                                    CarIconFragmentForBms.getProgressDialog(CarIconFragmentForBms.this).dismiss();
                                }
                                if (GDApplication.isLearnEdition() && !CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                        && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                                    // package_area_id selects pager page 2, 3, 4 or 5 for
                                    // AREA_SECOND through AREA_FIFTH; any other id selects
                                    // nothing. The argument is removed afterwards, so only the
                                    // first load after it was set moves the pager.
                                    if (CarIconFragmentForBms.getAreaArguments(CarIconFragmentForBms.this) != null
                                            && CarIconFragmentForBms.getAreaArgumentsToCheck(CarIconFragmentForBms.this)
                                            .getString("package_area_id") != null) {
                                        CarIconFragmentForBms.setPackageAreaSelected(CarIconFragmentForBms.this, true);
                                        String areaId = CarIconFragmentForBms.getAreaArgumentsToRead(CarIconFragmentForBms.this)
                                                .getString("package_area_id");
                                        if (areaId.equals(AreaCodes.AREA_SECOND)) {
                                            CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(2);
                                        } else if (areaId.equals(AreaCodes.AREA_THIRD)) {
                                            CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(3);
                                        } else if (areaId.equals(AreaCodes.AREA_FOURTH)) {
                                            CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(4);
                                        } else if (areaId.equals(AreaCodes.AREA_FIFTH)) {
                                            CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(5);
                                        }
                                        CarIconFragmentForBms.getAreaArgumentsToClear(CarIconFragmentForBms.this).remove("package_area_id");
                                    }
                                } else if (Boolean.parseBoolean(GDApplication.storeEnabled)
                                        && CarIconFragmentForBms.getStoreArguments(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getStoreArgumentsToCheck(CarIconFragmentForBms.this)
                                        .getString("open_store") != null) {
                                    // open_store jumps to the last page (count - 1). It is then
                                    // removed, so later loads do not jump again.
                                    CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).setCurrentItem(
                                            CarIconFragmentForBms.getViewPager(CarIconFragmentForBms.this).getAdapter().getCount() - 1);
                                    CarIconFragmentForBms.getStoreArgumentsToClear(CarIconFragmentForBms.this).remove("open_store");
                                }
                                CarIconFragmentForBms.getPagerAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                                CarIconFragmentForBms.getDelayHandler(CarIconFragmentForBms.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 5000L);

                                // After the rebuild, the cursor is placed at the end of the search
                                // text.
                                if (!TextUtils.isEmpty(CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString())) {
                                    CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setSelection(
                                            CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).getText().toString().length());
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });
            }

            @Override
            public void onPageChanged(int tabIndex) {
            }
        };

        itemMap = new HashMap<>();
        // Click starts a diagnosis or toggles a selection. Long click offers to delete a software
        // package.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are refused during a remote diagnosis, and for a remote client without
                // network.
                if (MainActivity.isRemoteDiagnosing()) {
                    ToastUtils.show(CarIconFragmentForBms.this.getActivity(), R.string.remotediag_wait_for_other);
                    return;
                }
                if (AppUtils.isRemoteClient(CarIconFragmentForBms.getRemoteCheckContext(CarIconFragmentForBms.this))
                        && !NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.getNetworkCheckContext(CarIconFragmentForBms.this))) {
                    ToastUtils.showWarning(CarIconFragmentForBms.getToastHostContext(CarIconFragmentForBms.this),
                            R.string.common_network_unavailable);
                    return;
                }
                // The clicked view and position are stored before any branch, so the later flows
                // can refer to them.
                CarIconFragmentForBms.setClickedView(CarIconFragmentForBms.this, parent);
                CarIconFragmentForBms.setClickedPosition(CarIconFragmentForBms.this, position);
                final CarIconInfo item = (CarIconInfo) parent.getItemAtPosition(position);

                // On page 4 the add and remove entries are actions, not cars. Both are ignored
                // while commonly-used selection mode is on.
                if (CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this)) == 4) {
                    // The add entry opens the selection activity, passing guard_theft when that
                    // flag is set, and switches on commonly-used mode.
                    if ("Commonly_used_add".equals(item.getSoftPackageId())) {
                        if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)) {
                            return;
                        }
                        Intent intent = new Intent(CarIconFragmentForBms.this.getActivity(),
                                CommonlyUsedSelectActivity.class);
                        intent.putExtra("CommonlyUsed", "CommonlyUsed");
                        if (CarIconFragmentForBms.isGuardTheftFlag(CarIconFragmentForBms.this)) {
                            intent.putExtra("guard_theft", "guard_theft");
                        }
                        CarIconFragmentForBms.this.getActivity().startActivity(intent);
                        CarIconFragmentForBms.setCommonUsedMode(CarIconFragmentForBms.this, true);
                        return;
                    }
                    // The remove entry enters edit mode with the bottom menu shown and button 2
                    // disabled until something is checked.
                    if ("Commonly_used_remove".equals(item.getSoftPackageId())) {
                        if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)) {
                            return;
                        }
                        CarIconFragmentForBms.setEditMode(CarIconFragmentForBms.this, true);
                        CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).setEditable(true);
                        CarIconFragmentForBms.this.setBottomMenuVisibility(true);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, false);
                        return;
                    }
                }

                // A diagnosis starts unless the heavy-duty tab is open or commonly-used mode is on
                // page 4; in that case the click toggles a selection instead. Usage is recorded
                // except in remote-only or demo-only sessions.
                if (!CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)
                        && (!CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)
                        || CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this)) != 4)) {
                    if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                            && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this))
                        CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).updateUsage(item, item.getSerialNo(), true);
                    PreferenceStore preferences;
                    String serialNo;
                    // The item's area decides the active serial. Heavy-duty area items
                    // (case-insensitive match) use the heavy-duty serial and mark that area as
                    // selected; all others use the car serial.
                    if (item.getAreaId().equalsIgnoreCase(AreaCodes.HEAVYDUTY)) {
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getStringWithDefault("heavydutySerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.getHeavyDutyContext(CarIconFragmentForBms.this))
                                .putBoolean("is_select_heavyduty_area", true);
                        preferences = PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity());
                        serialNo = CarIconFragmentForBms.getHeavyDutySerialNo(CarIconFragmentForBms.this);
                    } else {
                        CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getStringWithDefault("carSerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.getCarContext(CarIconFragmentForBms.this))
                                .putBoolean("is_select_heavyduty_area", false);
                        preferences = PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity());
                        serialNo = CarIconFragmentForBms.getCarSerialNo(CarIconFragmentForBms.this);
                    }
                    // The active "serialNo" is written before the ERP branch, which reads it back
                    // when registering a station.
                    preferences.putString("serialNo", serialNo);

                    // The stored record is reset to an empty string when needsRecordReset holds.
                    if (AppUtils.needsRecordReset(CarIconFragmentForBms.getPlateContext(CarIconFragmentForBms.this))) {
                        BatteryRecordStorage.save("");
                    }
                    // ERP software goes through this gate and never reaches the plain
                    // startCarDiagnose call at the end of this branch.
                    if (ErpUtils.isErpEnabled(CarIconFragmentForBms.getErpServiceContext(CarIconFragmentForBms.this))
                            && ErpUtils.isErpSoft(CarIconFragmentForBms.getErpItemContext(CarIconFragmentForBms.this),
                            item.getSoftPackageId())) {
                        if (FcaTokenResult.isSupported(CarIconFragmentForBms.getCheryContext(CarIconFragmentForBms.this))
                                && NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.getCherySoftContext(CarIconFragmentForBms.this))) {
                            // With no station code stored, the authentication result is reset to
                            // false. The diagnosis still starts unless skipsErpCheck, isErpExempt
                            // or isErpDisabled holds; in that case the missing-ERP dialog is shown
                            // instead.
                            if (TextUtils.isEmpty(PreferenceStore.getInstance(
                                    CarIconFragmentForBms.getErpPreferenceContext(CarIconFragmentForBms.this))
                                    .getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                                PreferenceStore.getInstance(CarIconFragmentForBms.getAuthPreferenceContext(CarIconFragmentForBms.this))
                                        .putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                                if (!AppUtils.skipsErpCheck(CarIconFragmentForBms.getLoginContext(CarIconFragmentForBms.this))
                                        && !AppUtils.isErpExempt() && !AppUtils.isErpDisabled()) {
                                    CarIconFragmentForBms.startCarDiagnose(CarIconFragmentForBms.this, parent, position, item);
                                } else {
                                    CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).showErpMissingDialog(
                                            CarIconFragmentForBms.getDialogContext(CarIconFragmentForBms.this),
                                            CarIconFragmentForBms.this.getString(R.string.common_title_tips),
                                            CarIconFragmentForBms.this.getString(R.string.chery_vds_authenticate_not_input_erp));
                                }
                            } else {
                                // With a station code stored, the soft id is recorded first and
                                // then the station is registered with the active serial and that
                                // code. No diagnosis starts here.
                                ServerConfig.setSoftId(item.getSoftPackageId(),
                                        CarIconFragmentForBms.getErpCallbackContext(CarIconFragmentForBms.this));
                                CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).registerStation(
                                        PreferenceStore.getInstance(CarIconFragmentForBms.getSerialNoContext(CarIconFragmentForBms.this))
                                                .getString("serialNo"),
                                        PreferenceStore.getInstance(CarIconFragmentForBms.getStationCodeContext(CarIconFragmentForBms.this))
                                                .getString("ERP_SERVICE_STATION_CODE_LOGIN"));
                                DialogUtils.showProgress(CarIconFragmentForBms.getRegisterContext(CarIconFragmentForBms.this),
                                        R.string.chery_vds_registerting);
                            }
                        } else {
                            // When unsupported or offline, the authentication result becomes false
                            // and a failure dialog appears. Its message is the network error when
                            // offline and the not-logged-in error otherwise.
                            Fragment fragment;
                            int tipRes;
                            if (!NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.getNetworkStateContext(CarIconFragmentForBms.this))) {
                                fragment = CarIconFragmentForBms.this;
                                tipRes = R.string.chery_vds_authenticate_net_error;
                            } else {
                                fragment = CarIconFragmentForBms.this;
                                tipRes = R.string.chery_vds_authenticate_not_login_error;
                            }
                            String tip = fragment.getString(tipRes);
                            PreferenceStore.getInstance(CarIconFragmentForBms.getAuthDialogContext(CarIconFragmentForBms.this))
                                    .putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                            CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).showAuthFailedDialog(
                                    CarIconFragmentForBms.getRemoteContext(CarIconFragmentForBms.this),
                                    CarIconFragmentForBms.this.getString(R.string.common_title_tips),
                                    tip);
                        }
                        return;
                    }
                    CarIconFragmentForBms.startCarDiagnose(CarIconFragmentForBms.this, parent, position, item);
                    return;
                }

                // In commonly-used mode, DEMO (any case) and ECUAID cannot be checked.
                if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)
                        && ("DEMO".equals(item.getSoftPackageId().toUpperCase())
                        || "ECUAID".equalsIgnoreCase(item.getSoftPackageId()))) {
                    return;
                }
                // Toggles the item. The selection map is keyed by soft package id, so two items
                // with the same id share one entry.
                if (item.isChecked()) {
                    List<CarIconInfo> list = (List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this)
                            .get(CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this)));
                    item.setChecked(false);
                    CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).remove(item.getSoftPackageId());
                    // Emptying the map clears the all-checked mark on the first list item, resets
                    // button 0 to "select" and disables button 2. Any check sets "unselect" and
                    // enables button 2.
                    if (CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).size() == 0) {
                        list.get(0).setAllChecked(false);
                        CarIconFragmentForBms.this.resetBottomRightViewText(0, R.string.common_select);
                        CarIconFragmentForBms.this.setBottomRightCheck(0, false);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, false);
                    }
                } else {
                    List<CarIconInfo> list = (List<CarIconInfo>) CarIconFragmentForBms.getCarIconItems(CarIconFragmentForBms.this)
                            .get(CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this)));
                    CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).put(item.getSoftPackageId(), item);
                    item.setChecked(true);
                    if (CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).size() > 0) {
                        list.get(0).setAllChecked(true);
                        CarIconFragmentForBms.this.resetBottomRightViewText(0, R.string.common_unselect);
                        CarIconFragmentForBms.this.setBottomRightCheck(0, true);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, true);
                    }
                }
                // In commonly-used mode only the common adapter is refreshed.
                if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)) {
                    CarIconFragmentForBms.getCommonUsedAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                } else {
                    CarIconFragmentForBms.notifyItemSelectionChanged(CarIconFragmentForBms.this);
                }
            }

            // Always returns true, so the long press is consumed and no item click follows it.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final CarIconInfo item = (CarIconInfo) parent.getItemAtPosition(position);
                if (!CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)) {
                    // Nothing happens on page 4 in commonly-used mode, on the add or remove
                    // entries, for remote clients, or while page key 29 exists.
                    if (CarIconFragmentForBms.isCommonlyUsed(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.getCurrentTabIndex(CarIconFragmentForBms.this)) == 4) {
                        return true;
                    }
                    if (!"Commonly_used_add".equals(item.getSoftPackageId())
                            && !"Commonly_used_remove".equals(item.getSoftPackageId())) {
                        if (AppUtils.isRemoteClient(CarIconFragmentForBms.getLongPressContext(CarIconFragmentForBms.this))) {
                            return true;
                        }
                        RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.caricon);
                        if ((View) CarIconFragmentForBms.this.pageViews.get(29, null) == null) {
                            // A merged child only shows a message naming its parent and deletes
                            // nothing. If the parent record is not found, no message appears.
                            if (AppUtils.isMergedChild(item.getSoftPackageId(), item.getSoftPath())) {
                                String parentSoftId = AppUtils.getParentSoftId(item.getSerialNo(), item.getSoftPath(), item.getAreaId());
                                CarIconInfo parentCarIcon = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                        .findCarIcon(item.getSerialNo(), parentSoftId);
                                Logger.debug("yhx", "parentCarIcon=" + parentCarIcon);
                                if (parentCarIcon != null) {
                                    String parentCarName;
                                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                        parentCarName = parentCarIcon.getLocalName(CarIconFragmentForBms.getChildNameContext(CarIconFragmentForBms.this));
                                    else parentCarName = parentCarIcon.getName();
                                    // && binds tighter than ||, so ids listed in newEnergyCars
                                    // always get the new-energy suffix, while "EV_" ids get it
                                    // only when the name does not already contain it. Example:
                                    // "EV_X" named "Foo" becomes "Foo" plus the suffix.
                                    String displayName = AreaChecker.newEnergyCars.get(parentSoftId) != null
                                            || parentSoftId.startsWith("EV_")
                                            && !parentCarName.contains(CarIconFragmentForBms.getChildEnergyCheckContext(CarIconFragmentForBms.this)
                                            .getString(R.string.diagnose_new_energy_text))
                                            ? parentCarName + CarIconFragmentForBms.getChildEnergyTextContext(CarIconFragmentForBms.this)
                                            .getString(R.string.diagnose_new_energy_text)
                                            : parentCarName;
                                    String tip = String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_child_tip), displayName);

                                    ConfirmDialog3 dialog = new ConfirmDialog3(CarIconFragmentForBms.getChildDialogContext(CarIconFragmentForBms.this));
                                    if (GDApplication.isLearnEdition())
                                        dialog.setStyle(0);
                                    dialog.showMessage(CarIconFragmentForBms.getChildDialogResources(CarIconFragmentForBms.this).getResources()
                                            .getString(R.string.dialog_title_default), tip);
                                }
                            } else {
                                // A parent with merged children gets a confirmation that lists
                                // each child found in the store, followed by tip2 with the parent
                                // name filled in twice.
                                final List<String> children = AppUtils.getMergedChildren(item.getSoftPath(), item.getSoftPackageId());
                                if (children != null && !children.isEmpty()) {
                                    StringBuffer firstTip = new StringBuffer();
                                    for (int i = 0; i < children.size(); i++) {
                                        CarIconInfo carIcon = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                .findCarIcon(item.getSerialNo(), children.get(i));
                                        if (carIcon != null) {
                                            String carName;
                                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                                carName = carIcon.getLocalName(CarIconFragmentForBms.getMergeChildNameContext(CarIconFragmentForBms.this));
                                            else
                                                carName = carIcon.getName();
                                            if (AreaChecker.newEnergyCars.get(children.get(i)) != null || children.get(i).startsWith("EV_")
                                                    && !carName.contains(CarIconFragmentForBms.getMergeChildCheckContext(CarIconFragmentForBms.this)
                                                    .getString(R.string.diagnose_new_energy_text)))
                                                carName = carName + CarIconFragmentForBms.getMergeChildTextContext(CarIconFragmentForBms.this)
                                                        .getString(R.string.diagnose_new_energy_text);
                                            // The separator is chosen by the child's position in
                                            // the children list compared with its last index, not
                                            // by how many names were found.
                                            int lastIndex = children.size() - 1;
                                            firstTip.append(carName).append(i != lastIndex ? "、" : "。");
                                        }
                                    }

                                    String carName;
                                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                        carName = item.getLocalName(CarIconFragmentForBms.getMergeNameContext(CarIconFragmentForBms.this));
                                    else carName = item.getName();
                                    if (AreaChecker.newEnergyCars.get(item.getSoftPackageId()) != null || item.getSoftPackageId().startsWith("EV_")
                                            && !carName.contains(CarIconFragmentForBms.getMergeCheckContext(CarIconFragmentForBms.this)
                                            .getString(R.string.diagnose_new_energy_text)))
                                        carName = carName + CarIconFragmentForBms.getMergeTextContext(CarIconFragmentForBms.this)
                                                .getString(R.string.diagnose_new_energy_text);
                                    String firstTipString = String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_parent_tip1), carName);
                                    String itemString = firstTipString + firstTip.toString();
                                    itemString += String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_parent_tip2), carName, carName);
                                    // Deletion runs only on confirm; cancel does nothing.
                                    ConfirmDialog dialog2 = new ConfirmDialog() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            DialogUtils.showLoading(CarIconFragmentForBms.getMergeContext(CarIconFragmentForBms.this),
                                                    CarIconFragmentForBms.this.getResources().getString(R.string.delete_now));
                                            Observable.create(new ObservableOnSubscribe<String>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<String> emitter) {
                                                    // Order is child records, then the parent's files,
                                                    // then the parent record, all on the io thread. The
                                                    // list reload follows on the main thread.
                                                    for (String key : children) {
                                                        CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                                .deleteCarIcon(item.getSerialNo(), key);
                                                    }
                                                    FileUtils.deleteSoft(item.getSoftPath());
                                                    CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                            .deleteCarIcon(item.getSerialNo(), item.getSoftPackageId());
                                                    emitter.onNext("");
                                                }
                                            }).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                                        @Override
                                                        public void onNext(String value) {
                                                            // After a deletion the list is reloaded the same way
                                                            // as for softs_added, and the search box loses
                                                            // focus.
                                                            CarIconFragmentForBms.setRefreshing(CarIconFragmentForBms.this, true);
                                                            if (AppUtils.isOnline(CarIconFragmentForBms.this.getActivity())) {
                                                                if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                                                        && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                                                                    CarIconFragmentForBms.this.refreshCarList();
                                                                } else {
                                                                    CarIconFragmentForBms.this.reconnect();
                                                                }
                                                            } else {
                                                                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                                                            }
                                                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                                                                CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).clearFocus();
                                                                CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setFocusable(false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            e.printStackTrace();
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable d) {
                                                        }
                                                    });
                                        }
                                    };

                                    dialog2.show(CarIconFragmentForBms.getMergeDialogContext(CarIconFragmentForBms.this), dialogLayout,
                                            CarIconFragmentForBms.getMergeDialogResources(CarIconFragmentForBms.this).getResources()
                                                    .getString(R.string.dialog_title_default), itemString, true);
                                    // Style 0 is applied after show, and only in the learn edition
                                    // with LEARN_DIAG.
                                    if (GDApplication.isLearnEdition() && DiagnoseController.getInstance().hasFeature("LEARN_DIAG"))
                                        dialog2.setStyle(0);
                                } else {
                                    String carName;
                                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                        carName = item.getLocalName(CarIconFragmentForBms.getSingleNameContext(CarIconFragmentForBms.this));
                                    else carName = item.getName();
                                    // A single package without children gets a plain delete
                                    // confirmation using the same suffix rule.
                                    String displayName = AreaChecker.newEnergyCars.get(item.getSoftPackageId()) != null
                                            || item.getSoftPackageId().startsWith("EV_")
                                            && !carName.contains(CarIconFragmentForBms.getSingleCheckContext(CarIconFragmentForBms.this)
                                            .getString(R.string.diagnose_new_energy_text))
                                            ? carName + CarIconFragmentForBms.getSingleTextContext(CarIconFragmentForBms.this)
                                            .getString(R.string.diagnose_new_energy_text)
                                            : carName;
                                    String tip = String.format(
                                            CarIconFragmentForBms.this.getString(R.string.dialog_content_delthissoftfile), displayName);

                                    ConfirmDialog dialog = new ConfirmDialog() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            DialogUtils.showLoading(CarIconFragmentForBms.getDeleteDialogContext(CarIconFragmentForBms.this),
                                                    CarIconFragmentForBms.this.getResources().getString(R.string.delete_now));
                                            Observable.create(new ObservableOnSubscribe<String>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<String> emitter) {
                                                    // Files are removed before the record, on the io
                                                    // thread.
                                                    FileUtils.deleteSoft(item.getSoftPath());
                                                    CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                            .deleteCarIcon(item.getSerialNo(), item.getSoftPackageId());
                                                    emitter.onNext("");
                                                }
                                            }).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                                        @Override
                                                        public void onNext(String value) {
                                                            CarIconFragmentForBms.setRefreshing(CarIconFragmentForBms.this, true);
                                                            if (AppUtils.isOnline(CarIconFragmentForBms.this.getActivity())) {
                                                                if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                                                        && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                                                                    CarIconFragmentForBms.this.refreshCarList();
                                                                } else {
                                                                    CarIconFragmentForBms.this.reconnect();
                                                                }
                                                            } else {
                                                                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                                                            }
                                                            if (CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this) != null) {
                                                                CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).clearFocus();
                                                                CarIconFragmentForBms.getSearchInput(CarIconFragmentForBms.this).setFocusable(false);
                                                            }
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            e.printStackTrace();
                                                        }

                                                        @Override
                                                        public void onSubscribe(Disposable d) {
                                                        }
                                                    });
                                        }
                                    };

                                    dialog.show(CarIconFragmentForBms.getDeleteDialogHost(CarIconFragmentForBms.this), dialogLayout,
                                            CarIconFragmentForBms.getDeleteDialogResources(CarIconFragmentForBms.this).getResources()
                                                    .getString(R.string.dialog_title_default), tip, true);
                                    if (GDApplication.isLearnEdition() && DiagnoseController.getInstance().hasFeature("LEARN_DIAG"))
                                        dialog.setStyle(0);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        };
        carSoftUpdate = false;
    }
}
