/*
 * Shows heavy-duty diagnostic software as tabbed pages built from a commercial menu JSON, which
 * request 50006 fetches in the background and onSuccess caches in preferences under the serial
 * number. Argument flags read in onCreateFragmentView pick the mode (learn, playback, remote or
 * web-remote selection, guard theft, commonly used), and those flags steer getCarIconHashMap,
 * getSearchKey, the title and what a package tap does. onResume calls refreshData, which rebuilds
 * the pages through getTabLists and getHeavydutyTabLists and then restores the saved tab. A
 * downloaded package that is tapped goes to startDiagnose, which returns the selection to a remote
 * caller, opens the diagnose screen or shows a version fragment.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.activity.diagnose.adapter.TraditionalDiagnosisHDPROAdapter;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.adapter.CarHDPRO2Adapter;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import lib.core.access.check.PermissionHelper;
import app.config.PermissionUtils;
import lib.core.app.config.AppConstants;
import lib.core.app.config.ConfigStore;
import app.util.NetworkUtils;
import lib.core.app.data.device.DiagDevice;
import diag.remote.service.RemoteDiagService;
import lib.core.app.data.menu.model.CarSecondMenu;
import lib.core.app.data.menu.model.CommerCarMenu;
import lib.core.app.data.menu.model.CommercialCarMenu;
import lib.core.app.data.menu.model.VirtualDiagSoft;
import lib.core.app.data.simulation.model.ProductCategoryResult;
import velrevo.service.FuncStatusApi;
import app.base.main.network.data.bean.UserInfo;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.home.HomeMenuController;
import app.diagnose.obdpin.ObdPinCheckView;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.pro.activity.diagnose.callback.CarIconCallback;
import lib.core.app.module.caricon.callback.ConfirmCallback;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.pro.activity.caricon.adapter.CarIconPagerAdapter;
import lib.core.app.module.caricon.pager.HeavydutyPagerAdapter;
import lib.core.app.module.caricon.pager.TabTitles;
import app.cert.online.ConnectionManager;
import app.cert.online.SoftwarePurchaseHelper;
import app.diag.pricepay.CarPriceManager;
import lib.core.app.module.chain.callback.PriceCallback;
import lib.core.app.module.device.state.listener.DeviceStateListener;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import upgrade.flow.GpsHelper;
import app.diag.webremote.RemoteAssistHelper;
import app.core.pro.activity.search.watcher.DiagnosticDialog;
import app.home.speech.SpeechController;
import e.i.v.a.speech.parse.SpeechManager;
import e.i.v.a.speech.result.CommandResult;
import app.config.AppConfig;
import app.util.AppUtils;
import app.core.pro.utils.CarIconTextHelper;
import app.core.client.util.CarLibInfo;
import app.core.pro.utils.ClickThrottle;
import app.core.main.util.CommonUtils;
import app.diag.client.util.io.PropertiesUtils;
import app.core.pro.utils.date.DateFormatter;
import app.core.pro.util.UserInfoHelper;
import app.service.FeatureConfig;
import app.core.main.util.FileUtils;
import app.core.pro.utils.PinyinHelper;
import app.util.StringUtils;
import app.core.pro.tools.stats.PageTracker;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.manager.DaoManager;
import app.diagnose.session.DiagnoseController;
import app.core.pro.utils.area.AreaCodes;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import lib.core.app.widget.dialog.PriceConfirmDialog;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.TipDialog;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.core.location.AccountManager;
import app.core.location.LocationRequestBuilder;
import app.core.location.model.LocationInfo;
import app.core.location.utils.LocationUtils;
import app.core.module.ModuleManager;
import app.cache.CacheManager;
import app.core.event.type.ActivityEvent;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重卡诊断icon列表
 */
public class CarIconFragmentForHDPRO extends BaseFragment implements
        ActivityCallback, EventListener {

    /**
     * getCarIconHashMap reads this only in commonly-used mode. Being public and static, it is
     * shared by every instance of this fragment; this class never assigns the field, but
     * removeHiddenSofts and the serial-change broadcast do edit the lists inside whichever map is
     * active.
     */
    public static SparseArray<List<CarIconInfo>> commonlyUsedSoftMap;
    /**
     * getCarIconHashMap returns this in both remote and web-remote selection modes. Like
     * commonlyUsedSoftMap, it is static and shared, and this class only reads it or edits its
     * lists.
     */
    public static SparseArray<List<CarIconInfo>> remoteSoftMap; // 远程诊断车系

    private LinearLayout mstationSoftInfoLayout;
    private View multiWindowView;
    private RelativeLayout leftDividerLayout;
    private RelativeLayout rightDividerLayout;
    private RelativeLayout bottomDividerLayout;
    private CarIconPagerAdapter mainPagerAdapter;
    /**
     * Cached copies of the serial-number preferences. carSerialNo and heavydutySerialNo are
     * compared with fresh preference values in onResume and in the softs_updated broadcast, and a
     * difference resets the update counters before the caches are overwritten. serialNo is the
     * active serial, which updateSerialNo and speech launches write back according to the tab or
     * area chosen.
     */
    private String serialNo;
    private String carSerialNo;
    private String heavydutySerialNo;
    /**
     * 列表上方的搜索层布局
     */
    private RelativeLayout searchLayout;
    private ClearEditText searchEditText;
    private TextView reportsTextView;
    /**
     * viewPager is the main pager whose pages come from getTabLists. heavydutyViewPager is looked
     * up inside a freshly inflated heavy-duty content view each time getTabLists runs, and holds
     * one page per first-level menu.
     */
    private MyViewPager viewPager, heavydutyViewPager, secondaryViewPager;
    private PagerSlidingTabStrip pagerTabStrip = null;
    /**
     * Pages are keyed by tab id, not by position. Code throughout converts between the two with
     * keyAt and indexOfKey, and key 14 marks the heavy-duty page that getTabLists returns.
     */
    private SparseArray<View> mainTabViews = null, heavydutyTabViews = null, bmsTabViews = null;
    /**
     * Mirrors the keyword stored under getSearchKey(). saveSearchKeyword writes it back on pause,
     * when the view is destroyed and when instance state is saved.
     */
    private String searchKeyword = "";
    private FuncStatusApi serviceClient;
    /**
     * Debounce flag for searchRunnable. It is set when a delayed search is posted and cleared when
     * that search runs, so typing during the one-second wait queues no second search.
     */
    private boolean pendingSearch = false;
    /**
     * Set in onCreateFragmentView when the bundle carries CommonlyUsed. It switches the data map,
     * the saved search key, the tab mode (4) and the bottom menu, and stops refreshData from
     * rebuilding the main pages.
     */
    private boolean isCommonlyUsed = false; // 是否只显示常用车系
    private BaseCarAdapter commonlyUsedAdapter;
    /**
     * Per-category adapters. The login_change_serialno broadcast empties each of them that exists,
     * so lists from the previous serial number do not stay on screen after a switch.
     */
    private BaseCarAdapter localSoftAdapter, historySoftAdapter, learnSoftAdapter, bmsSoftAdapter,
            personalSoftAdapter, functionSoftAdapter, guardSoftAdapter, playbackSoftAdapter;
    private BaseCarAdapter softListAdapter, truckSoftAdapter, mechanicsSoftAdapter, passengerCarSoftAdapter,
            heavydutySoftAdapter;
    private boolean isDemo = false;
    /**
     * Mode flags set from arguments in onCreateFragmentView. isRemoteSelectModel becomes true when
     * either remote flag is set; in these modes a tapped package goes back to the caller instead
     * of starting diagnosis, and refreshData leaves the main pages alone.
     */
    private boolean isRemoteSelectVehicles = false;
    private boolean isWebRemoteSelect = false; // 是否web远程诊断选择
    private boolean isNormalSelectVehicles = false;
    private boolean isRemoteSelectModel = false;
    private ConfigStore remoteRemindHelper = null;

    /**
     * Request code handed to PermissionHelper.requestPermission by startVinScan.
     */
    private final int vinScanPermissionCode = 18;
    private boolean isOfflineMode = false;
    private View heavydutyContentView; // 重卡车系布局
    private HeavydutyPagerSlidingTabStrip heavydutyTabStrip;
    private CarIconAdapter2 carStatusAdapter;
    /**
     * Filtering callbacks keyed by tab id; searchSoftList and the BMS page listener look them up
     * by key, not by position. getHeavydutyTabLists creates the array lazily on first use.
     */
    private SparseArray<CarIconCallback> softListAdapters;
    private View tabItemView;
    private RecyclerView secondMenuRecyclerView, singleRecyclerView;
    private HeavydutyPagerAdapter heavydutyPagerAdapter;
    private RemoteAssistHelper remoteAssistHelper;
    private IconButton allCarsButton, truckButton, passengerCarButton, mechanicsButton;
    private SoftwarePurchaseHelper softPurchaseHelper;
    /**
     * Taken from the type argument in playback mode. onResume calls requestPlaybackDevice when it
     * is 1 and requestPlaybackDeviceByType otherwise, and refreshData picks a different title for
     * 0 and for 3.
     */
    private int playbackType = 0;
    private final int initialTabMode = 1;
    private ProgressLoadingDialog loadingDialog, requestDialog;
    private ConnectionManager updateHelper;
    private HomeKeyReceiver homeKeyReceiver;
    private RelativeLayout bottomBannerLayout;
    private DiagDevice diagDevice;
    private DiagnosticDialog searchTextWatcher;
    private ConfigChangeLayout.OnConfigChangeListener configChangeListener;
    private ConfirmDialog3 remoteSelectDialog, loginDialog;
    private PriceConfirmDialog remoteSelectHelper = null;
    /**
     * Set by onEvent when event 146 arrives; in this class it only ever turns true.
     */
    private boolean deviceEventReceived = false;
    private boolean isHeavydutyClassificationShown;
    private AlertDialogHolder remindDialog;
    /**
     * Request codes for the scan activities. Both launches go through
     * getActivity().startActivityForResult, so their results arrive at the host activity, not at
     * this fragment.
     */
    private final int carScanRequestCode = 16;
    private final int qrScanRequestCode = 17;
    /**
     * Chooses what the QR button does: 1 opens the custom scanner, 2 shows showScanTypeDialog, and
     * any other value, including the initial -1, only logs.
     */
    private int qrCodeMode = -1;
    private boolean isLearnMode;
    private boolean isPlaybackMode;
    private boolean isReturningFromDiagnose;
    private boolean isBackFromDiagnose;
    private boolean isPageShown;
    private boolean hideSearchBar;
    private boolean isGuardTheft = false;
    private boolean needRemindFlag = false;
    /**
     * Created in onActivityCreated. It handles message 1, which repeats the configuration-change
     * refresh after a 500 ms delay in multi-window mode.
     */
    private Handler messageHandler;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment; searchRunnable is posted to it.
     */
    private Handler searchHandler = new Handler();
    private ViewPager.OnPageChangeListener tabSwitchListener;
    private AreaCodes softPackageManager;
    private HomeMenuController toolbarHelper;
    private View dividerRootView;
    /**
     * Time of the last call that isFastDoubleClick accepted as not fast; rejected calls leave it
     * unchanged.
     */
    private long lastClickTime = 0L;
    private Map<String, CarIconInfo> softIconMap = new HashMap<>();
    /**
     * Both are filled by initLanguage. requestLanguageCode is sent with request 50006, so
     * initLanguage has to run before request(50006) is issued.
     */
    private String languageCode;
    private String requestLanguageCode;
    /**
     * Watchers added to the shared search box, one per heavy-duty page. getHeavydutyTabLists
     * removes all of them before building new pages; without that, every rebuild would leave old
     * watchers filtering lists of pages that are no longer shown.
     */
    private List<TextWatcher> pageTextWatchers = new ArrayList<>();

    /**
     * 设备状态变化时切换顶部tab的可见性
     */
    private DeviceStateListener visibilityListener = new DeviceStateListener() {

        // Step 0 hides and step 1 shows the main tab strip, but only in the title-tab edition;
        // other steps, other editions and a missing strip leave everything unchanged.
        @Override
        public void onStateChanged(int step) {
            switch (step) {
                case 0:
                    if (!GDApplication.isTitleTabEdition()) {
                        return;
                    }
                    if (pagerTabStrip != null) {
                        pagerTabStrip.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    if (!GDApplication.isTitleTabEdition()) {
                        return;
                    }
                    if (pagerTabStrip != null) {
                        pagerTabStrip.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The QR button is handled before the switch and returns at once. The four category
            // buttons share one pattern: clear all four activated states, activate the tapped one,
            // and query packages of that car type for the heavy-duty area, passing the offline
            // flag. Every other case returns inside the switch, so list is set whenever the code
            // after it runs.
            int id = v.getId();
            if (id == R.id.scan_qrcodes) {
                if (qrCodeMode == 1) {
                    Intent intent = new Intent(getActivity(), CustomScanCodeActivity.class);
                    intent.putExtra("decode_mode", 333);
                    getActivity().startActivityForResult(intent, qrScanRequestCode);
                } else if (qrCodeMode == 2) {
                    showScanTypeDialog();
                } else {
                    Logger.debug("QrCodeScan", "\u4e8c\u7ef4\u7801\uff0c\u7cfb\u7edf\u53c2\u6570\u5f02\u5e38");
                }
                return;
            }
            List<CarIconInfo> list;
            switch (id) {
                case R.id.btn_diagnose_car_all:
                    resetButtonState();
                    allCarsButton.setActivated(true);
                    list = softPackageManager.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.HEAVY_DUTY_AREA_ID,
                            heavydutySerialNo, AppUtils.isOfflineMode(getActivity()));
                    break;
                case R.id.btn_diagnose_car_mechanics:
                    resetButtonState();
                    mechanicsButton.setActivated(true);
                    list = softPackageManager.queryCarsByType(AreaCodes.CAR_TYPE_MECHANICS, AreaCodes.HEAVY_DUTY_AREA_ID,
                            heavydutySerialNo, AppUtils.isOfflineMode(getActivity()));
                    break;
                case R.id.btn_diagnose_car_passengercar:
                    resetButtonState();
                    passengerCarButton.setActivated(true);
                    list = softPackageManager.queryCarsByType(AreaCodes.CAR_TYPE_PASSENGER, AreaCodes.HEAVY_DUTY_AREA_ID,
                            heavydutySerialNo, AppUtils.isOfflineMode(getActivity()));
                    break;
                case R.id.btn_diagnose_car_truck:
                    resetButtonState();
                    truckButton.setActivated(true);
                    list = softPackageManager.queryCarsByType(AreaCodes.CAR_TYPE_TRUCK, AreaCodes.HEAVY_DUTY_AREA_ID,
                            heavydutySerialNo, AppUtils.isOfflineMode(getActivity()));
                    break;
                case R.id.img_vinscan_input:
                    gotoInputVin();
                    return;
                case R.id.img_vinscan_obd:
                    // Fast repeated taps, a disabled VIN feature, a missing VIN feature or a
                    // missing permission 0 all end the click without scanning.
                    if (StringUtils.isFastClick()) {
                        return;
                    }
                    if (AppUtils.isVinDisabled(mContext)) {
                        return;
                    }
                    if (AppUtils.hasVinFeature(getActivity()) && PermissionUtils.hasPermission(getActivity(), 0)) {
                        // When the location has not been confirmed yet, scanning waits for the
                        // confirmation callback; otherwise it starts right away.
                        if (!AppUtils.isLocationConfirmed(mContext)) {
                            DiagnoseController.getInstance().confirmLocation(mContext, new ConfirmCallback() {
                                @Override
                                public void onConfirm(String result) {
                                    startVinScan();
                                }
                            });
                            return;
                        }
                        startVinScan();
                    }
                    return;
                default:
                    return;
            }
            // With text in the search box, the new category list is filtered by it instead of
            // being shown whole, so switching category keeps the current search applied.
            if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                softListAdapter.filter(list, searchEditText.getText().toString());
                return;
            }
            softListAdapter.showSoftList(list, GDApplication.currentAreaId);
        }
    };

    private ViewPager.OnPageChangeListener bmsPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Removing focus and focusability on a page change keeps the keyboard from coming back
            // by itself; showSoftInput turns focusability back on when the box is tapped.
            if (searchEditText != null) {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
            }
            // Stores the tab key at this position rather than the position itself, because
            // getCurrentBmsPosition later maps the saved key back to a position with indexOfKey.
            AppSyncHelper.getInstance(getActivity()).saveBmsSelect(bmsTabViews.keyAt(position));
            Logger.debug("CarIconTab", "bmsViewPagerListener.onPageSelected enter.position=" + position);
            // Only a non-empty search is reapplied, and only to the BMS page now selected, using
            // that page's adapter and its list from the current map.
            if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                if (bmsTabViews != null && bmsTabViews.size() != 0) {
                    CarIconCallback callback = softListAdapters.get(bmsTabViews.keyAt(getCurrentBmsPosition()));
                    callback.filterItems(getCarIconHashMap().get(bmsTabViews.keyAt(getCurrentBmsPosition())),
                            searchEditText.getText().toString());
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener heavydutyPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (searchEditText != null) {
                searchEditText.clearFocus();
                searchEditText.setFocusable(false);
            }
            Logger.debug("CarIconTab", "heavydutyViewPagerListener.onPageSelected enter.position=" + position);
            if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                if (mainTabViews != null && mainTabViews.size() != 0) {
                    // Converts the heavy-duty page position into the index onHeavydutyPageSearch
                    // takes. When the first main key is not 1 the base is size - 1, so keys {14}
                    // give 0 + position. When it is 1 the base is size - 2 minus the pages after
                    // key 14, so keys {1, 2, 14} give 3 - 2 - (3 - 3) = 1, plus position.
                    int index = (mainTabViews.keyAt(0) != 1
                            ? mainTabViews.size() - 1
                            : mainTabViews.size() - 2 - (mainTabViews.size() - (mainTabViews.indexOfKey(14) + 1)))
                            + position;
                    // Failures in the page search are logged so that a page swipe does not throw
                    // out of the listener.
                    try {
                        onHeavydutyPageSearch(index);
                    } catch (Exception e) {
                        Logger.error("CarIconTab", e);
                    }
                }
            }
        }
    };

    private final BroadcastReceiver softUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("CarIconTab", "action=" + action);
            // The refresh runs only when a stored serial differs from the cached one. It resets
            // the update counters, adopts the new serials, refreshes the software list (all
            // software when offline) and clears need_refresh so onResume does not refresh a second
            // time.
            if (action.equals("softs_updated")) {
                String tmpSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
                String tmpHeavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
                if (!TextUtils.isEmpty(carSerialNo) && TextUtils.isEmpty(tmpSerialNo)
                        || !tmpSerialNo.equals(carSerialNo)
                        || !TextUtils.isEmpty(heavydutySerialNo) && TextUtils.isEmpty(tmpHeavydutySerialNo)
                        || !tmpHeavydutySerialNo.equals(heavydutySerialNo)) {
                    initRequestUpdateDataParameter();
                    carSerialNo = tmpSerialNo;
                    heavydutySerialNo = tmpHeavydutySerialNo;
                    if (AppUtils.isOfflineMode(getActivity())) {
                        AppSyncHelper.getInstance(getActivity()).refreshAllSoft();
                    } else {
                        AppSyncHelper.getInstance(getActivity()).refreshSoft();
                    }
                    PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
                }
            } else if (action.equals("login")) {
                // A login closes any login dialog still shown and drops the reference to it.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.cancel();
                    loginDialog.dismiss();
                    loginDialog = null;
                }
                // Category checks run only when AppUtils says this serial needs one and while the
                // fragment is visible.
                if (AppUtils.needsCategoryCheck(serialNo, mContext) && isVisible()) {
                    if (PermissionUtils.isLoggedIn(mContext)) {
                        // The requestDialog check keeps a second category request from starting
                        // while one is in flight, since requestProductCategory keeps that dialog
                        // up until an answer arrives.
                        if (!requestDialog.isShowing()) {
                            requestProductCategory();
                        }
                    } else {
                        // Without a login the cached category decides: a value of 1 or 2 under
                        // pdt_category plus the serial hides the bottom banner, and any other
                        // value, including none, shows it. requestProductCategory applies the same
                        // rule to fresh data.
                        String category = PreferenceStore.getInstance(mContext).getString("pdt_category" + serialNo);
                        if (!"1".equals(category) && !"2".equals(category)) {
                            if (bottomBannerLayout != null) {
                                bottomBannerLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (bottomBannerLayout != null) {
                            bottomBannerLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (action.equals("LoginActivityKeyBack")) {
                // Backing out of the login screen shows the login dialog again if it still exists
                // and is hidden.
                if (loginDialog != null && !loginDialog.isShowing()) {
                    loginDialog.show();
                }
            } else if (action.equals("login_change_serialno")) {
                // Acted on only while this fragment's content is shown. The active serial is
                // re-read and every list is emptied, including the key-4 list of the shared map,
                // so nothing from the old serial number remains visible.
                if (mContentView != null && mContentView.isShown()) {
                    updateSerialNo();
                    if (commonlyUsedAdapter != null) {
                        commonlyUsedAdapter.setData(new ArrayList<>());
                        commonlyUsedAdapter.notifyDataSetChanged();
                    }
                    if (getCarIconHashMap() != null) {
                        getCarIconHashMap().put(4, new ArrayList<>());
                    }
                    if (localSoftAdapter != null) {
                        localSoftAdapter.setData(new ArrayList<>());
                        localSoftAdapter.notifyDataSetChanged();
                    }
                    if (historySoftAdapter != null) {
                        historySoftAdapter.setData(new ArrayList<>());
                        historySoftAdapter.notifyDataSetChanged();
                    }
                    if (learnSoftAdapter != null) {
                        learnSoftAdapter.setData(new ArrayList<>());
                        learnSoftAdapter.notifyDataSetChanged();
                    }
                    if (playbackSoftAdapter != null) {
                        playbackSoftAdapter.setData(new ArrayList<>());
                        playbackSoftAdapter.notifyDataSetChanged();
                    }
                    if (bmsSoftAdapter != null) {
                        bmsSoftAdapter.setData(new ArrayList<>());
                        bmsSoftAdapter.notifyDataSetChanged();
                    }
                    if (personalSoftAdapter != null) {
                        personalSoftAdapter.setData(new ArrayList<>());
                        personalSoftAdapter.notifyDataSetChanged();
                    }
                    if (functionSoftAdapter != null) {
                        functionSoftAdapter.setData(new ArrayList<>());
                        functionSoftAdapter.notifyDataSetChanged();
                    }
                    if (guardSoftAdapter != null) {
                        guardSoftAdapter.setData(new ArrayList<>());
                        guardSoftAdapter.notifyDataSetChanged();
                    }
                    if (softListAdapter != null) {
                        softListAdapter.setData(new ArrayList<>());
                        softListAdapter.notifyDataSetChanged();
                    }
                    if (passengerCarSoftAdapter != null) {
                        passengerCarSoftAdapter.setData(new ArrayList<>());
                        passengerCarSoftAdapter.notifyDataSetChanged();
                    }
                    if (truckSoftAdapter != null) {
                        truckSoftAdapter.setData(new ArrayList<>());
                        truckSoftAdapter.notifyDataSetChanged();
                    }
                    if (heavydutySoftAdapter != null) {
                        heavydutySoftAdapter.setData(new ArrayList<>());
                        heavydutySoftAdapter.notifyDataSetChanged();
                    }
                    if (mechanicsSoftAdapter != null) {
                        mechanicsSoftAdapter.setData(new ArrayList<>());
                        mechanicsSoftAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                action.equals("softs_added");
            }
        }
    };

    @Override
    public Object doInBackground(int id) throws ServiceException {
        // Id 50006 fetches the commercial menu for the current serial number, region, user id and
        // requestLanguageCode; it runs off the main thread and its result reaches onSuccess with
        // the same id. Other ids go to super.
        switch (id) {
            case 50006:
                RemoteDiagService service = new RemoteDiagService(getActivity());
                return service.getTraditionalMenus(AppUtils.getSerialNo(getActivity()), NetworkUtils.getRegionCode(),
                        1, PreferenceStore.getInstance(mContext).getString("user_id"), requestLanguageCode);
            default:
                return super.doInBackground(id);
        }
    }

    @Override
    public void onSuccess(int id, Object result) {
        // The result is cast and null-checked before the id is examined; a null result returns
        // without any handling.
        CommercialCarMenu menu = (CommercialCarMenu) result;
        if (menu == null) {
            return;
        }
        switch (id) {
            case 50006:
                // Code 0 stores the whole result as JSON under TRADITIONAL_DIAG_KEY plus the
                // menu's serial number, which getTabLists reads on the next rebuild. Any other
                // code only logs, so the JSON cached earlier stays in use.
                if (menu.getCode() == 0) {
                    String tWholeJsonString = new Gson().toJson(result);
                    Logger.debug("HdproMenu", "获取服务器【传统诊断】 成功 非空\n" + tWholeJsonString);
                    PreferenceStore.getInstance(mContext)
                            .putString(AppConstants.TRADITIONAL_DIAG_KEY + menu.getSerialNo(),
                                    tWholeJsonString);
                } else {
                    Logger.debug("HdproMenu", "获取服务器【传统诊断】 null" + AppUtils.getSerialNo(getActivity()));
                }
                break;
            default:
                super.onSuccess(id, result);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message 1 runs the same refresh as the configuration-change path: rebuild data, reapply
        // a non-empty search, rebuild pages with restyled tabs, and take focus off the search box.
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        refreshData();
                        // 刷新软件列表
                        if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                            searchSoft(searchEditText.getText().toString(), false);
                        }
                        updateTabStyle(true, true);
                        if (searchEditText != null) {
                            searchEditText.clearFocus();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // initLanguage has to precede request(50006) because the background request reads
        // requestLanguageCode.
        initLanguage();
        request(50006);
        Bundle bundle = getBundle();
        // The mode flags are already set here, because onCreateFragmentView runs before
        // onActivityCreated.
        boolean isFunction = isLearnMode || isPlaybackMode;
        loadingDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(R.string.caricon_loading), isFunction);
        requestDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(R.string.string_loading), isFunction);

        // The update helper exists only when update reminders are on and the fragment is in plain
        // browsing mode; onResume, onPause and onDestroy each check it for null before use.
        if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode && !isRemoteSelectModel) {
            updateHelper = new ConnectionManager(getActivity(), this, loadingDialog);
            if (null != bundle && null != bundle.getString("package_area_id")) {
                updateHelper.setPackageAreaId(bundle.getString("package_area_id"));
            }
        }

        // Registers for the three event ids that onEvent handles; onDestroy unregisters.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[] { 146, 629142, 629143 });

        if (!hideSearchBar) {
            addRightTopButtonHome();
        }

        // The bottom menu is built hidden and shown only in commonly-used mode, where its
        // position-2 button starts disabled.
        initBottomView(new String[]{}, R.string.common_select, R.string.common_cancel, R.string.button_ok);
        initLanguage();
        setBottomMenuVisibility(false);
        if (isCommonlyUsed) {
            setBottomMenuVisibility(true);
            resetBottomRightEnable(2, false);
        }
        // 语言更改后重置升级数据
        String preLanguage = PreferenceStore.getInstance(mContext).getString("currentLanguage");
        final String currentLanguage = LocaleUtils.getLanguage();
        if (!TextUtils.isEmpty(preLanguage)) {
            if (!preLanguage.equals(currentLanguage)) {
                initRequestUpdateDataParameter();
                PreferenceStore.getInstance(mContext).putString("currentLanguage", currentLanguage);
            }
        } else {
            PreferenceStore.getInstance(mContext).putString("currentLanguage", currentLanguage);
        }
        // The remote reminder is set up and shown only outside the grey theme, the title-tab
        // edition and excluded builds. onResume repeats checkRemind under the same condition,
        // relying on remoteRemindHelper having been created here.
        if (AppUtils.isRemoteRemindEnabled(mContext) && !AppUtils.isGreyTheme(mContext) && !GDApplication.isTitleTabEdition() && !GDApplication.isRemindExcluded()) {
            initRemoteRemindHelper();
            remoteRemindHelper.checkRemind();
            remoteRemindHelper.showRemind();
        }

        // The cached serial numbers start from preferences; onResume and the softs_updated
        // broadcast compare later preference values against these.
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        Logger.debug("CarIconTab", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo + ",currentSerial=" + serialNo);
        softPackageManager = AreaCodes.getInstance(mContext);

        isHeavydutyClassificationShown = PreferenceStore.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);
        // searchLayout is inflated in every edition; onResume places it in the title for remote
        // selection or in the right title menu.
        searchLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.search_view, null);
        // The search box inside searchLayout is used except in the red and truck-search editions,
        // which already took their box from the fragment's own layout in onCreateFragmentView.
        if (!AppUtils.isRedEdition(mContext) && !GDApplication.isTruckSearchEdition() && !GDApplication.isTruckSearchProEdition()) {
            searchEditText = (ClearEditText) searchLayout.findViewById(R.id.edit_search);
            searchKeyword = PreferenceStore.getInstance(mContext).getString(getSearchKey());
            searchEditText.setHint(R.string.please_input_key_main);
            searchLayout.findViewById(R.id.edit_search_btn).setVisibility(View.GONE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search);
            if (AppUtils.isMiniEdition(mContext) || AppUtils.isMiniPlusEdition(mContext)) {
                drawable = mContext.getResources().getDrawable(R.drawable.diagnose_search_artimini);
                searchEditText.setBackground(mContext.getResources().getDrawable(R.drawable.bottom_button_pressed_bg_artimini));
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchEditText.setCompoundDrawables(drawable, null, null, null);
            // The keyword saved for this mode is put back into the box, and clearing the box
            // erases the saved keyword at once.
            if (!(searchKeyword == null)) {
                searchEditText.setText(searchKeyword);
            }
            searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                @Override
                public void onClear() {
                    searchKeyword = "";
                    PreferenceStore.getInstance(mContext).putString(getSearchKey(), searchKeyword);
                }
            });
        }
        // PadX styling dereferences searchEditText and pagerTabStrip directly, so it depends on
        // both having been set in the steps before it.
        if (GDApplication.isPadX()) {
            setBGNoTransparent(false);
            searchEditText.setTextSize((int) CommonUtils.getDimension(getActivity(), R.dimen.common_text_size));
            searchEditText.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
            ImageView searchImageView = (ImageView) searchLayout.findViewById(R.id.search_image);
            searchImageView.setBackgroundResource(R.drawable.padx_upgrade_car_search);
            // 设置诊断车系顶部tab字体大小
            pagerTabStrip.setTextSize((int) CommonUtils.getDimension(getActivity(), R.dimen.common_text_size));
        }
        // Registers the broadcast receiver for updates and logins; a failure is only printed so
        // the rest of the setup still runs.
        try {
            // 注册升级和登录相关广播
            registerSoftReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (GDApplication.isTitleTabEdition()) {
            setTopRightMenuVisibility(false);
        }

        // Listens for the system-dialog close broadcast, whose reason extra separates home-key and
        // recent-apps presses; onDestroy unregisters it.
        homeKeyReceiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mContext.registerReceiver(homeKeyReceiver, filter);

        // The guard-theft flag from the bundle overrides the one set in onCreateFragmentView.
        // Entering or leaving guard-theft mode clears MainActivity.carIconSoftMap so the next load
        // fills it for the new mode; remote selection without the flag leaves both the flag and
        // the map untouched.
        if (null != bundle && null != bundle.getString("guard_theft")) {
            Logger.debug("CarIconTab", "isContainGuard=" + bundle.containsKey("guard_theft"));
            isGuardTheft = true;
            if (!AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = true;
        } else {
            if (!isWebRemoteSelect && !isRemoteSelectVehicles) {
                isGuardTheft = false;
                if (AreaCodes.isWebGuardTheft) {
                    MainActivity.carIconSoftMap = null;
                }
                AreaCodes.isWebGuardTheft = false;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a stored serial the bar follows isSearchHidden. With one, it is hidden when
        // search is hidden outside the shared edition, or in the shared edition when the serial
        // does not start with 98519. For example, a shared-edition serial 985190001 keeps the bar,
        // while 123450001 hides it.
        hideSearchBar = PreferenceStore.getInstance(mContext).getString("serialNo") == null ? AppUtils.isSearchHidden(mContext)
                : (AppUtils.isSearchHidden(mContext) && !AppUtils.isSharedEdition(mContext)
                || AppUtils.isSharedEdition(mContext) && !PreferenceStore.getInstance(mContext).getString("serialNo").startsWith("98519"));
        if (null != this.bundle
                && null != this.bundle.getString("CommonlyUsed")) {
            isCommonlyUsed = true;
        }

        // Argument flags are read from getArguments, while CommonlyUsed above comes from
        // this.bundle.
        if (getArguments() != null
                && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            isRemoteSelectVehicles = true;
        }

        // Learn, playback and store modes each need the API client; playback also keeps its type
        // for the device request and the title.
        if (getArguments() != null && getArguments().getString("learn") != null) {
            isLearnMode = true;
            serviceClient = new FuncStatusApi(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            isPlaybackMode = true;
            playbackType = getArguments().getInt("type");
            serviceClient = new FuncStatusApi(getActivity());
        }

        if (Boolean.parseBoolean(GDApplication.storeFlag)) {
            serviceClient = new FuncStatusApi(getActivity());
        }

        // Web-remote selection attaches the remote-assist helper only when a module is connected.
        // isNormalSelectVehicles is read only inside this branch, so it stays false in every other
        // mode.
        if (getArguments() != null
                && !StringUtils.isEmpty(getArguments().getString(
                "isWebRemoteSelectVehicles"))) {
            isWebRemoteSelect = true;
            if (ModuleManager.isConnected) {
                remoteAssistHelper = RemoteAssistHelper.getInstance(getActivity());
                remoteAssistHelper.setHost(getActivity());
            }

            if (getArguments() != null
                    && !StringUtils.isEmpty(getArguments().getString(
                    "isNormalSelectVehicles"))) {
                isNormalSelectVehicles = true;
            }
        }
        // Setting or leaving guard-theft mode clears the shared car map when the static flag
        // changes, so a map loaded for the other mode is not reused.
        if (getArguments() != null
                && !StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
            Logger.debug("CarIconTab", "web enter immo.");
            isGuardTheft = true;
            if (!AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = true;
        } else {
            isGuardTheft = false;
            if (AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = false;
        }

        // Stored in preferences as well as in the field; onDestroy writes it back to false.
        isRemoteSelectModel = isRemoteSelectVehicles || isWebRemoteSelect;
        PreferenceStore.getInstance(mContext).putBoolean("isRemoteSelectModel",
                isRemoteSelectModel);
        // Built once. A normal web selection asks for a car brand, while other remote selections
        // ask for remote-diagnosis software.
        if (isRemoteSelectModel && remoteSelectDialog == null) {
            remoteSelectDialog = new ConfirmDialog3(getActivity());
            if (needRemindFlag) {
                needRemindFlag = false;
            }
            remoteSelectDialog
                    .setTitleAndMessage(
                            isNormalSelectVehicles ? R.string.common_title_tips
                                    : com.launch.core.R.string.dialog_remotediag_handler_title,
                            isNormalSelectVehicles ? R.string.select_car_brand
                                    : R.string.please_select_remotediag_soft);
        }
        View root = inflater.inflate(
                GDApplication.isPadX() ? R.layout.diag_caricon_fragment_padx : R.layout.diag_caricon_fragment, container, false);
        if (GDApplication.isMStationEnabled()) {
            mstationSoftInfoLayout = (LinearLayout) root
                    .findViewById(R.id.soft_info_mstation);
            mstationSoftInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isReturningFromDiagnose = true;
                    getActivity().startActivity(
                            new Intent(getActivity(),
                                    MStationSoftwareDescriptionActivity.class));
                }
            });

        }

        viewPager = (MyViewPager) root.findViewById(R.id.viewPager);
        // In the title-tab edition the strip lives in the title bar for normal use and in the
        // fragment's own layout for remote selection; in the first case the in-layout tab area is
        // hidden.
        if (GDApplication.isTitleTabEdition()) {
            // 标题和tab 顶部切换布局处理
            View tabsLayout;
            if (!isRemoteSelectModel) {
                ((RelativeLayout) root
                        .findViewById(R.id.tabs_caricon_area)).setVisibility(View.GONE);
                LinearLayout tabTitleLayout = (LinearLayout) inflater.inflate(
                        R.layout.diag_car_icon_title_tab, null);
                resetTitleMiddleMenu(tabTitleLayout);
                tabsLayout = tabTitleLayout
                        .findViewById(R.id.tabs_caricon_title);
            } else {
                tabsLayout = root.findViewById(R.id.tabs_caricon);
            }

            pagerTabStrip = (PagerSlidingTabStrip) tabsLayout;
            pagerTabStrip.setCarIconTitleTheme(true);
            pagerTabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            pagerTabStrip.setShouldExpand(false);
        } else {
            pagerTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabs_caricon);
            RelativeLayout tabsArea = (RelativeLayout) root
                    .findViewById(R.id.tabs_caricon_area);

            if (AppUtils.isGreyTheme(getActivity())) {
                tabsArea.setBackgroundResource(R.color.gray_backgroud);
            } else {
                // Traditional-only builds hide the tab area and lock swiping when the user value
                // is 1, which leaves the page that getCurrentTabIndex picks for that case.
                if (GDApplication.isTraditionalOnly()) {
                    if (UserInfoHelper.getValue(getActivity(), "1", false).equals("1")) {
                        tabsArea.setVisibility(View.GONE);
                        viewPager.setScrollable(false);
                    }
                } else {
                    int resId = R.color.car_icon_top_layout_bg;
                    if (GDApplication.isWhiteThemeEdition()) {
                        resId = R.drawable.tab_title_background;
                    }
                    if (!GDApplication.isPadX()) {
                        tabsArea.setBackgroundResource(resId);
                    }
                    pagerTabStrip.setBackgroundResource(0);
                }
            }

            TextView tabTitles = (TextView) root
                    .findViewById(R.id.tabs_title);

            if (AppUtils.isCustomDiagTitle(mContext)) {
                tabTitles.setText(R.string.diagnose_hanteng_title);
            }

            if (GDApplication.isAppNameTitle() || AppUtils.isCustomTitleEdition(mContext)
                    || AppUtils.isBrandTitleEdition(mContext)
                    || AppUtils.isOemTitleEdition(mContext) || AppUtils.isPartnerTitleEdition(mContext)
                    || AppUtils.isLocalTitleEdition(mContext)
                    || GDApplication.isSimpleTitle()) {
                tabTitles.setText(com.example.tpns.R.string.app_name);
            }
            if (AppUtils.isGroupTitleEdition(mContext)) {
                tabTitles.setText(getActivity().getResources().getString(R.string.diag_caricon_tabs_title_cheryholding));
            }

            // Title-only, custom-title, hidden-search and simple-title builds show a plain title
            // instead of the strip; isTabForced then brings the strip back in any case.
            if (AppUtils.isTabTitleOnly(mContext)
                    || AppUtils.isCustomDiagTitle(mContext)
                    || hideSearchBar
                    || GDApplication.isSimpleTitle()) {
                pagerTabStrip.setVisibility(View.GONE);
                tabTitles.setVisibility(View.VISIBLE);
            } else {
                pagerTabStrip.setVisibility(View.VISIBLE);
                tabTitles.setVisibility(View.GONE);
            }

            if (AppUtils.isTabForced(mContext)) {
                pagerTabStrip.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isTabsTitleEdition(mContext)) {
                tabTitles.setText(R.string.diag_caricon_tabs_title);
            }
            // The red edition uses a search box and a report link from this layout; the report
            // link is hidden during either remote selection.
            if (AppUtils.isRedEdition(mContext)) {
                searchEditText = (ClearEditText) root.findViewById(R.id.edit_search_cars);
                searchEditText.setVisibility(View.VISIBLE);
                reportsTextView = (TextView) root.findViewById(R.id.reports);
                if (isRemoteSelectVehicles || isWebRemoteSelect) {
                    reportsTextView.setVisibility(View.GONE);
                } else {
                    reportsTextView.setVisibility(View.VISIBLE);
                }
                reportsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.startActivity(getActivity(), ReportsActivityForRed.class, null);
                    }
                });
                // 上次搜索关键字
                searchKeyword = PreferenceStore.getInstance(mContext).getString(
                        getSearchKey());
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                    @Override
                    public void onClear() {
                        searchKeyword = "";
                        PreferenceStore.getInstance(mContext)
                                .putString(getSearchKey(), searchKeyword);
                    }
                });
            }
            // Truck-search editions restore and clear the saved keyword on their own box in the
            // same way.
            if (GDApplication.isTruckSearchEdition() || GDApplication.isTruckSearchProEdition()) {
                searchEditText = (ClearEditText) root.findViewById(R.id.edit_search_cars_htt);
                searchEditText.setVisibility(View.VISIBLE);
                // 上次搜索关键字
                searchKeyword = PreferenceStore.getInstance(mContext).getString(
                        getSearchKey());
                if (searchKeyword != null) {
                    searchEditText.setText(searchKeyword);
                }
                searchEditText.setOnClearLister(new ClearEditText.OnClearListener() {

                    @Override
                    public void onClear() {
                        searchKeyword = "";
                        PreferenceStore.getInstance(mContext)
                                .putString(getSearchKey(), searchKeyword);
                    }
                });
            }
        }
        // The red edition keeps an 8-pixel blue indicator; all others hide it by setting its
        // height to 0.
        pagerTabStrip.setIsdividerPaddingShow(false);
        if (AppUtils.isRedEdition(mContext)) {
            pagerTabStrip.setIndicatorHeight(8);
            pagerTabStrip.setIndicatorColorResource(R.color.classic_blue);
        } else {
            // 去掉导航下划线
            pagerTabStrip.setIndicatorHeight(0);
        }

        initTabSwitchListener();
        requestLocation();
        //监听横竖屏切换
        if (getActivity() != null && getActivity().getParent() != null
                && getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent())
                    .registerConfigChangeListener(configChangeListener = new ConfigChangeLayout.OnConfigChangeListener() {
                        @Override
                        public void onConfigChange(Configuration newConfig) {
                            if (!isVisible()) {
                                // In multi-window mode on supported devices, a change within 300
                                // ms of the last accepted one is dropped, and an accepted one is
                                // deferred 500 ms through message 1 instead of refreshing now.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                        && null != getActivity().getParent()
                                        && getActivity().getParent().isInMultiWindowMode()
                                        && AppUtils.isMultiWindowDevice(mContext)) {
                                    if (!isFastDoubleClick()) {
                                        messageHandler.sendEmptyMessageDelayed(1, 500);
                                    }
                                    return;
                                }
                                refreshData();
                                if (isOfflineMode && !GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
                                    HistoryDateFragment.getInstance(mContext).onConfigurationChanged(newConfig);
                                }

                                ObdPinCheckView.getInstance().onConfigurationChanged(newConfig);
                                // 刷新软件列表
                                if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                                    searchSoft(searchEditText.getText().toString(), false);
                                }
                                updateTabStyle(true, true);
                                if (searchEditText != null) {
                                    searchEditText.clearFocus();
                                }
                            }
                        }
                    });
        }
        return root;
    }

    /**
     * 弹出扫码小窗口
     */
    private void showScanTypeDialog() {
        // Each of the two choices starts the capture activity with a different target_code_num and
        // closes the dialog. When the dialog closes and the first main key is 0, the pager moves
        // to page 1.
        final ConfirmDialog3 dialog = new ConfirmDialog3(mContext);
        dialog.setTitle(R.string.car_type);
        dialog.setContentView(R.layout.select_car_type);
        dialog.setCanceledOnTouchOutside(true);

        TextView regularCar = (TextView) dialog.findViewById(R.id.normal_car);
        regularCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 5);

                getActivity().startActivityForResult(intent, carScanRequestCode);
                dialog.dismiss();
            }
        });

        TextView lightCar = (TextView) dialog.findViewById(R.id.lite_car);
        lightCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("target_code_num", 3);
                getActivity().startActivityForResult(intent, carScanRequestCode);
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // mainTabViews must already hold pages here; the dismiss listener reads its first
                // key.
                if (mainTabViews.keyAt(0) == 0) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }


    private void selectRemoteSoft(CarIconInfo icon) {
        // Carries the same keys that startDiagnose puts in its bundle. Remote selection hands it
        // to ModuleManager; web selection first points CacheManager.libPath at the library, trying
        // the car serial and then, for heavy-duty packages, the heavy-duty serial. In any other
        // mode nothing is sent and the activity stays open.
        Bundle selectResult = new Bundle();
        selectResult.putString("versionlist", icon.getVersionList());
        selectResult.putString("carname", icon.getName());
        selectResult.putString("carname_zh", icon.getLocalizedName(mContext));
        selectResult.putString("softpackageid", icon.getSoftPackageId());
        selectResult.putString("serialNum", icon.getSerialNo());
        selectResult.putString("areaId", icon.getAreaId());
        if (isRemoteSelectVehicles) {
            ModuleManager.getInstance().setSelectResult(selectResult);
            ModuleManager.getInstance().finishSelect();
        } else if (isWebRemoteSelect) {
            CarLibInfo carLibInfo = AreaCodes.getInstance(mContext).getCarLibInfo(
                    carSerialNo, icon.getSoftPackageId());
            if (null == carLibInfo && icon.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                carLibInfo = AreaCodes.getInstance(mContext).getCarLibInfo(
                        heavydutySerialNo, icon.getSoftPackageId());
            }
            if (null != carLibInfo) {
                CacheManager.libPath = FileUtils
                        .getLibDir(carLibInfo.getLib_path());
            }

            DiagnoseSession.getInstance()
                    .sendSelectResult(selectResult);
        } else {
            return;
        }
        getActivity().finish();
    }


    private void requestLocation() {
        // On API level P and newer with location services off, the request demands turning GPS on
        // through a dialog that cannot be cancelled. A received location goes to GpsHelper only
        // while the fragment still has an activity; failure is ignored.
        AccountManager.getInstance().requestLocation(getActivity(),
                new LocationRequestBuilder().setRequireGps(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(getActivity()))
                        .setTitle(getString(com.renvenix.location.R.string.gps_title))
                        .setMessage(getString(R.string.turn_on_gps)).setCancelable(false),
                new AccountManager.LocationCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onLocation(LocationInfo info) {
                        if (info != null && getActivity() != null) {
                            GpsHelper.getInstance(getActivity()).updateLocation(info);
                        }
                    }
                });
    }

    /**
     * 跳转VIN手动输入fragment
     */
    private void gotoInputVin() {
        // Opens manual VIN input only when the VIN feature is enabled and present and permission 0
        // is granted; the controller tag is set to the input fragment before the replacement.
        if (AppUtils.isVinDisabled(mContext)) {
            return;
        }

        if (AppUtils.hasVinFeature(getActivity())
                && PermissionUtils.hasPermission(getActivity(), 0)) {
            DiagnoseController.getInstance().setCurrentTag(InputVinFragment.class.getName());
            replaceFragment(InputVinFragment.class.getName(), null, true);
        }
    }

    private void registerSoftReceiver() {
        // The five actions that softUpdateReceiver handles; onDestroy unregisters it inside a try
        // block.
        IntentFilter filter = new IntentFilter();
        filter.addAction("softs_updated");
        filter.addAction("login");
        filter.addAction("LoginActivityKeyBack");
        filter.addAction("login_change_serialno");
        filter.addAction("softs_added");
        mContext.registerReceiver(softUpdateReceiver, filter);
    }

    /**
     * @param bundle 远程诊断数据
     */
    private void returnRemoteSoft(Bundle bundle) {
        // Hands the finished bundle to ModuleManager, ends the selection and closes the activity.
        ModuleManager.getInstance().setSelectResult(bundle);
        ModuleManager.getInstance().finishSelect();
        getActivity().finish();
    }

    private void updateSerialNo() {
        // The active serialNo preference follows the current main tab: key 14 makes the heavy-duty
        // serial active and sets is_select_heavyduty_area, any other tab makes the car serial
        // active. With no pager nothing is written.
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            if (mainTabViews != null && mainTabViews.keyAt(index) == 14) {
                PreferenceStore.getInstance(mContext).putBoolean(
                        "is_select_heavyduty_area", true);
                PreferenceStore.getInstance(mContext).putString(
                        "serialNo", heavydutySerialNo);
            } else {
                PreferenceStore.getInstance(mContext).putBoolean(
                        "is_select_heavyduty_area", false);
                PreferenceStore.getInstance(mContext).putString("serialNo",
                        carSerialNo);
            }
        }
    }

    /**
     * Reacts to system-dialog close broadcasts. Recent-apps cancels a showing remote-selection
     * dialog once and sets needRemindFlag; the home key sets isReturningFromDiagnose so the next
     * onResume skips the rebuild, and in remote selection with home-key exit it cancels the
     * selection and closes a function-host activity with a slide animation.
     */
    class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();

            // Home键事件
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String cls = intent.getStringExtra("reason");
                if ("recentapps".equals(cls)) {
                    // needRemindFlag makes this cancel happen at most once; onCreateFragmentView
                    // clears the flag when it builds a new dialog.
                    if (!needRemindFlag && remoteSelectDialog != null && remoteSelectDialog.isShowing()) {
                        remoteSelectDialog.cancel();
                        remoteSelectDialog = null;
                        needRemindFlag = true;
                    }
                } else if ("homekey".equals(cls)) {// 点击HOME键
                    if (isAdded()) {
                        isReturningFromDiagnose = true;
                    }
                    if (isRemoteSelectModel) {
                        if (GDApplication.isHomeKeyExit()) {
                            if (isRemoteSelectVehicles) {
                                ModuleManager.getInstance().cancelSelect();
                            }
                            if (isWebRemoteSelect) {
                                DiagnoseSession.getInstance()
                                        .sendSelectResult(null);
                            }

                            if (getActivity() instanceof GoloFunctionActivity) {

                                getActivity().finish();
                                getActivity().overridePendingTransition(
                                        R.anim.activity_left_to_right_in,
                                        R.anim.activity_left_to_right_out);
                            }
                        }

                    } else {
                        GDApplication.isHomeKeyExit();
                    }

                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible fragment reacts here; the listener registered with MainActivity covers
        // the hidden case.
        if (isVisible()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Counts as multi-window when the parent is in multi-window mode, or when the host
                // is not CarIconActivity and the default window share is under 100 percent. Such
                // changes are debounced and deferred 500 ms through message 1.
                if ((null != getActivity().getParent() && getActivity().getParent().isInMultiWindowMode() || !(getActivity() instanceof CarIconActivity) && MainActivity.getDefaultWindowPercent() < 100)
                        && AppUtils.isMultiWindowDevice(mContext)) {
                    if (!isFastDoubleClick()) {
                        messageHandler.sendEmptyMessageDelayed(1, 500);
                    }
                    return;
                }
            }
            refreshData();

            if (isOfflineMode && !GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
                HistoryDateFragment.getInstance(mContext).onConfigurationChanged(newConfig);
            }

            // The OBD pin view is resized only outside multi-window mode.
            if (!isMultiWindow) {
                ObdPinCheckView.getInstance().onConfigurationChanged(newConfig);
            }
            // 刷新软件列表
            if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchSoft(searchEditText.getText().toString(), false);
            }
            updateTabStyle(true, true);
            if (searchEditText != null) {
                searchEditText.clearFocus();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These unregistrations mirror the registrations made in onActivityCreated;
        // unregisterReceiver throws when a receiver was never registered, which is why the first
        // one sits in a try block.
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        if (GDApplication.isTitleTabEdition()) {
            setTopMiddleMenuVisibility(false);
        }

        try {
            mContext.unregisterReceiver(softUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != loginDialog) {
            loginDialog = null;
        }
        // Offline history views are released in the same edition-dependent variant that onResume
        // and onPause use.
        if (isOfflineMode) {
            if (GDApplication.isTitleTabEdition() || AppUtils.useCompactHistory()) {
                HistoryFragment2.getOrCreateInstance(mContext).release();
            } else {
                HistoryDateFragment.getInstance(mContext).release();
            }
        }
        if (AppUtils.isChainPriceEnabled(mContext)) {
            CarPriceManager.getInstance().setCallback(null);
        }
        // Unregistered and nulled together, so a second onDestroy does not unregister it twice.
        if (null != homeKeyReceiver) {
            mContext.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode) {
            if (null != updateHelper) {
                updateHelper.release();
            }
        }

        // Some builds reset the static guard-theft flag when the fragment is destroyed, so the
        // next instance starts outside that mode.
        if (GDApplication.isGuardTheftReset()) {
            AreaCodes.isWebGuardTheft = false;
        }
        //还原远程选择车型标志
        PreferenceStore.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }

    /**
     * 切换到学习tab时跳转VIN输入
     */
    private void initTabSwitchListener() {
        // Skipped on PadX or while ClickThrottle is active. The listener is created once and
        // removed before being added, so repeated calls leave exactly one attached. When the
        // selected page's title equals the learning title, it opens VIN input and moves the pager
        // to the next page.
        if (GDApplication.isPadX()) {
            return;
        }
        if (!ClickThrottle.isActive()) {
            if (null == tabSwitchListener) {
                tabSwitchListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int position) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        String learn = getString(TabTitles.getTitleRes(1));
                        if (mainPagerAdapter.getPageTitle(position).equals(learn)) {
                            gotoInputVin();
                            viewPager.setCurrentItem(position + 1);
                        }
                    }
                };
            }
            viewPager.removeOnPageChangeListener(tabSwitchListener);
            viewPager.addOnPageChangeListener(tabSwitchListener);
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug("CarIconTab", "onDestroyView enter.");
        super.onDestroyView();
        // The keyword is saved before the search box is hidden and its listeners removed, so the
        // next view can restore it.
        saveSearchKeyword();
        setTopLeftMenuVisibility(true);
        if (searchEditText != null) {
            searchEditText.setVisibility(View.GONE);
            if (searchTextWatcher != null) {
                searchEditText.removeTextChangedListener(searchTextWatcher);
                searchTextWatcher = null;
            }

            searchEditText.setOnFocusChangeListener(null);
        }
        // The host keeps its listeners for its whole life; this view's one is taken off with the view.
        if (configChangeListener != null) {
            ((MainActivity) getActivity().getParent()).unregisterConfigChangeListener(configChangeListener);
            configChangeListener = null;
        }
        if (GDApplication.isGuardTheftReset()) {
            AreaCodes.isWebGuardTheft = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the update helper, saves the keyword, ends page tracking and pauses
        // offline history; the box loses focus and focusability so no keyboard stays up.
        if (null != updateHelper) {
            updateHelper.pause();
        }
        saveSearchKeyword();
        PageTracker.onPageEnd(getActivity(), "CarIconFragmentForAll");

        if (isOfflineMode) {
            if (GDApplication.isTitleTabEdition() || AppUtils.useCompactHistory()) {
                HistoryFragment2.getOrCreateInstance(mContext).pause();
            } else {
                HistoryDateFragment.getInstance(mContext).pause();
            }
        }
        if (null != searchEditText) {
            searchEditText.clearFocus();
            searchEditText.setFocusable(false);
        }

        // In remote-control builds a showing reminder dialog is dismissed when the fragment
        // pauses.
        if (GDApplication.isRemoteControl()) {
            if (remindDialog != null && remindDialog.isShowing()) {
                remindDialog.dismiss();
            }
        }
    }

    @Override
    public void onMultiWindowChange(int windowWidth, int windowHeight) {
        // windowWidth is the window share in percent. For 33, 50, 67 and 100 the three divider
        // layouts get fixed sizes in dp; for example 50 gives 220 by 170 dp. Any other value keeps
        // match-parent width and wrap-content height, and a 20-pixel margin is applied in every
        // case.
        if (!AppUtils.isMultiWindowDevice(mContext)) {
            return;
        }
        if (multiWindowView != null) {
            // The OBD pin view switches to its compact layout for any share below 100.
            ObdPinCheckView.getInstance().setLayoutModeAndRefresh(windowWidth < 100, windowWidth);
        }
        if (leftDividerLayout != null && bottomDividerLayout != null && rightDividerLayout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            switch (windowWidth) {
                case 33:
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(180.0F), DensityUtils.dpToPx(160.0F));
                    break;
                case 50:
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(220.0F), DensityUtils.dpToPx(170.0F));
                    break;
                case 67:
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(320.0F), DensityUtils.dpToPx(200.0F));
                    break;
                case 100:
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(380.0F), DensityUtils.dpToPx(230.0F));
                    break;
                default:
                    break;
            }
            params.setMargins(20, 20, 20, 20);
            leftDividerLayout.setLayoutParams(params);
            bottomDividerLayout.setLayoutParams(params);
            rightDividerLayout.setLayoutParams(params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the search text, then either stops a running remote session, consuming the
        // key, or cancels the pending remote or web selection before normal handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (null != loginDialog) {
                loginDialog = null;
            }
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchEditText.setText("");
            }
            if (MainActivity.isInRemoteSession()) {
                Intent stopIntent = new Intent();
                stopIntent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(stopIntent);
                return true;
            }

            if (isRemoteSelectVehicles) {
                ModuleManager.getInstance().cancelSelect();
            }

            if (isWebRemoteSelect) {
                DiagnoseSession.getInstance().sendSelectResult(null);
            }
        }
        return super.onKeyDown(keyCode, event);

    }


    private void showDownloadTipDialog(final Activity activity, int tipId, String saveText) {
        // The positive button sends the show_update broadcast only when permission 1 is granted;
        // the message fills saveText into the string tipId.
        BaseDialog confirmDialog3 = new ConfirmDialog3(activity) {
            @Override
            public void onPositiveClicked(View v, int checkState) {
                super.onPositiveClicked(v, checkState);
                if (PermissionUtils.hasPermission(
                        activity, 1)) {

                    Intent intent = new Intent("show_update");
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onNegativeClicked(View v, int checkId) {
                super.onNegativeClicked(v, checkId);
            }

        };

        confirmDialog3.setTitle(R.string.remind_update_title);
        confirmDialog3.setMessage(activity.getString(tipId, saveText));
        confirmDialog3.setNegativeButton(R.string.btn_canlce, true, null);
        confirmDialog3.setPositiveButton(R.string.go_upgradeCenter,
                true, null);
        confirmDialog3.applyButtonTheme(2);
        confirmDialog3.show();
    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
    }

    @Override
    public CommandResult speechGotoTraditionDiagnose(String model) {
        // Result codes: 1 while a diagnosis runs, 0 when a downloaded commonly-used package
        // matches the spoken model, and 2 with a not-found message otherwise. A match compares the
        // localized name exactly or the name ignoring case, and the first match in list order
        // wins.
        CommandResult result = new CommandResult();
        if (MainActivity.isDiagnosing()) {
            SpeechManager.getInstance().speak(R.string.exit_current_diagnose_frist);
            result.setResult(1);
            return result;
        }
        if (commonlyUsedAdapter != null && commonlyUsedAdapter.getData() != null) {
            for (int i = 0; i < commonlyUsedAdapter.getData().size(); i++) {
                CarIconInfo icon = commonlyUsedAdapter.getData().get(i);
                if (icon != null && icon.isDownloaded()
                        && (icon.getLocalizedName(mContext).equals(model) || icon.getName().equalsIgnoreCase(model))) {
                    // The matched package's area decides which serial becomes the active serialNo
                    // before launch, the same choice updateSerialNo makes from the current tab.
                    if (icon.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                        heavydutySerialNo = PreferenceStore.getInstance(getActivity())
                                .getString("heavydutySerialNo", "");
                        PreferenceStore.getInstance(mContext).putBoolean(
                                "is_select_heavyduty_area", true);
                        PreferenceStore.getInstance(getActivity())
                                .putString("serialNo",
                                        heavydutySerialNo);
                    } else {
                        carSerialNo = PreferenceStore.getInstance(getActivity())
                                .getString("carSerialNo", "");
                        PreferenceStore.getInstance(mContext).putBoolean(
                                "is_select_heavyduty_area", false);
                        PreferenceStore.getInstance(getActivity())
                                .putString("serialNo",
                                        carSerialNo);
                    }
                    // CarIconActivity starts the installed software directly; any other host goes
                    // through selectRemoteSoft.
                    if (getActivity() instanceof CarIconActivity) {
                        AppUtils.startInstalledSoftware(getActivity(), icon.getSoftPackageId());
                    } else {
                        selectRemoteSoft(icon);
                    }
                    result.setResult(0);
                    return result;
                }
            }
        }
        result.setContent(getString(R.string.speech_not_find_diag_soft, model, model));
        result.setResult(2);
        return result;
    }

    @Override
    public void speechPrintInfo() {
        super.speechPrintInfo();
    }

    private void initRequestUpdateDataParameter() {
        // Restarts the update bookkeeping: stamps the first-use time, marks the data as not
        // fetched, zeroes both update times and both pending-update counts, then broadcasts
        // unupgradeSoftNumChanged so listeners can redraw their counts.
        Logger.debug("CarIconTab", "initRequestUpdateDataParameter enter.");
        PreferenceStore.getInstance(mContext).putLong(
                "outlineFirstUsageTime",
                System.currentTimeMillis());
        PreferenceStore.getInstance(mContext).putBoolean(
                "isRequestUpdateDataOK", false);
        PreferenceStore.getInstance(mContext).putLong(
                "update_time", 0L);
        PreferenceStore.getInstance(mContext).putLong(
                "remind_update_time", 0L);
        PreferenceStore.getInstance(mContext)
                .putInt("unupdateSoftwareNum", 0);
        PreferenceStore.getInstance(mContext).putInt(
                "unupdateSoftwareNumForHeavyduty", 0);

        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);
    }

    // 数据刷新
    private void refreshData() {
        // Hidden packages are removed before the pages are built, so they do not appear in the
        // lists.
        removeHiddenSofts();
        // Only plain browsing mode rebuilds the main pages; commonly-used and remote modes keep
        // their pager as it is.
        if (!isCommonlyUsed && !isWebRemoteSelect && !isRemoteSelectVehicles) {
            // With no active serial number the shared car map is emptied, so packages of a
            // previous serial are not shown.
            if (StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString(
                    "serialNo"))) {
                SparseArray<List<CarIconInfo>> softMap = MainActivity.carIconSoftMap;
                if (softMap != null) {
                    softMap.clear();
                }
            }

            mainTabViews = getTabLists(getIndexArray(), getCarIconHashMap(), true, false);
            // A pending search is reapplied to the tab that getCurrentTabIndex restores.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchSoftList(getCurrentTabIndex(), false);
            }
            mainPagerAdapter = new CarIconPagerAdapter(mainTabViews, getActivity());
            viewPager.setAdapter(mainPagerAdapter);
        }
        // Tab padding and text size follow orientation and edition. In landscape the title-tab
        // edition with six strip children uses 5-pixel side padding; everything else uses 25.
        int newOrientation = getResources().getConfiguration().orientation;
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            pagerTabStrip.setTabPaddingLeftRight(12);
            if (GDApplication.isTitleTabEdition()) {
                pagerTabStrip.setTabPaddingTop(10);
                pagerTabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else if (AppUtils.isLargeTabText(mContext)) {
                pagerTabStrip.setTabPaddingTop(5);
                pagerTabStrip.setTextSize(16);
            } else {
                pagerTabStrip.setTextSize((int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
            }
            if (AppUtils.isRedEdition(mContext)) {
                reportsTextView.setTextSize(22);
            }
        } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            pagerTabStrip
                    .setTabPaddingLeftRight((GDApplication.isTitleTabEdition() && pagerTabStrip.getChildCount() == 6) ? 5 : 25);
            if (GDApplication.isTitleTabEdition()) {
                pagerTabStrip.setTabPaddingTop(10);
                pagerTabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else if (!GDApplication.isPadX()) {
                pagerTabStrip.setTextSize((int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
            }
            if (AppUtils.isRedEdition(mContext)) {
                reportsTextView.setTextSize(26);
            }
        }

        // The strip is bound to the pager only after the adapter was replaced above, so both see
        // the same pages.
        if (!isCommonlyUsed && !isWebRemoteSelect && !isRemoteSelectVehicles) {
            pagerTabStrip.setViewPager(viewPager);
            mainPagerAdapter.notifyDataSetChanged();
        }

        if (AppUtils.isRedEdition(mContext)) {
            pagerTabStrip.setIndicatorColorResource(R.color.classic_blue);
            pagerTabStrip.setIndicatorHeight(8);
        }

        setTopLeftMenuVisibility(true);
        // Picks the title from the mode: remote selection first, then the argument marking the
        // entry point (tradition, learn, playback, guard theft), with local diagnosis as fallback.
        // Playback types 0 and 3 override the playback title, and the title-tab edition keeps 0.
        int dialogTitleId = 0;
        if (!GDApplication.isTitleTabEdition()) {
            if (isRemoteSelectVehicles || isWebRemoteSelect) {
                dialogTitleId = R.string.please_select_remotediag_soft;
            } else {
                if (null != getArguments()
                        && null != getArguments().getString("TRADITION_DIAG")) {
                    if (isCommonlyUsed) {
                        dialogTitleId = R.string.add_status;
                    } else {
                        dialogTitleId = AppUtils.useDiagnosticTitle(mContext) ? R.string.home_item_name_diagnostic
                                : com.launch.core.R.string.personal_infomation_local_diagnose;
                    }
                } else if (null != getArguments()
                        && null != getArguments().getString("learn")) {
                    dialogTitleId = R.string.real_vehicle_simulation_diagnosis_learning;
                } else if (null != getArguments()
                        && null != getArguments().getString("playback")) {
                    dialogTitleId = R.string.diagnostic_operation_playback_learning;
                    if (playbackType == 0) {
                        dialogTitleId = R.string.stduy_diag_emulate_tip;
                    } else if (playbackType == 3) {
                        dialogTitleId = R.string.diagnostic_operation_dowith_learning;
                    }
                } else if (null != getArguments()
                        && null != getArguments().getString("guard_theft")) {
                    Logger.debug("CarIconTab", "CarIconFragmentForAll here.");
                    dialogTitleId = R.string.guard_theft;
                } else {
                    dialogTitleId = com.launch.core.R.string.personal_infomation_local_diagnose;
                }
            }
        }
        resetTitleLeftMenu(dialogTitleId);

        if (null != searchEditText) {
            // Debounced search: the first change after an idle period posts searchRunnable one
            // second later, and changes made before it runs are still picked up because it reads
            // the box at that moment.
            searchTextWatcher = new DiagnosticDialog() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    if (!pendingSearch) {
                        pendingSearch = true;
                        searchHandler.postDelayed(searchRunnable, 1000);
                    }
                }
            };

            // Losing focus hides the soft keyboard for this box.
            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean onFocus) {
                    if (!onFocus) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });

            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftInput();
                }
            });

        }

    }

    /**
     * Runs on searchHandler one second after typing starts; it reads the current text, so the last
     * keystroke before it runs is the one searched, and then allows the next delayed search.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // 搜索车系
            searchSoft(
                    searchEditText.getText().toString(), true);
            pendingSearch = false;
        }
    };

    private void searchSoft(final String keyword, boolean pagerReset) {

    }

    public void showSoftInput() {
        // Page listeners make the box unfocusable, so focusability is restored here before focus
        // and the keyboard are requested.
        if (!searchEditText.hasFocus()) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
    }

    /**
     * 保存搜索的关键字
     */
    private void saveSearchKeyword() {
        // Always writes the key for the current mode, storing an empty string when there is no
        // keyword, so a cleared search is not restored later.
        if (null != searchEditText) {
            searchKeyword = searchEditText.getText().toString();
        }

        if (!StringUtils.isEmpty(searchKeyword)) {
            PreferenceStore
                    .getInstance(mContext)
                    .putString(getSearchKey(), searchKeyword);
        } else {
            PreferenceStore
                    .getInstance(mContext)
                    .putString(
                            getSearchKey(),
                            "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the keyword when instance state is saved as well as on pause.
        saveSearchKeyword();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 拦截触摸事件，不向下层传递
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("CarIconTab", "ontouch enter.");
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    private void onHeavydutyPageSearch(final int checkId) {
    }

    private void resetButtonState() {
        // Only one category button is active at a time, because every category click clears all
        // four first.
        allCarsButton.setActivated(false);
        truckButton.setActivated(false);
        passengerCarButton.setActivated(false);
        mechanicsButton.setActivated(false);
    }

    /**
     * 二级菜单点击：切换选中项并刷新对应的软件列表
     */
    class SecondMenuClickListener implements BaseQuickAdapter.OnItemClickListener {
        /**
         * Shared with its page: softList is the same list the page's KeywordTextWatcher filters,
         * and itemList and itemAdapter are the list and adapter the grid shows.
         */
        private CommercialCarMenu carMenu;
        private int menuIndex;
        private TraditionalDiagnosisHDPROAdapter menuAdapter;
        private List<VirtualDiagSoft> softList;
        private CarHDPRO2Adapter itemAdapter;
        private List<VirtualDiagSoft> itemList;

        public SecondMenuClickListener(CommercialCarMenu carMenu, int menuIndex,
                                       TraditionalDiagnosisHDPROAdapter menuAdapter, List<VirtualDiagSoft> softList,
                                       CarHDPRO2Adapter itemAdapter, List<VirtualDiagSoft> itemList) {
            this.carMenu = carMenu;
            this.menuIndex = menuIndex;
            this.menuAdapter = menuAdapter;
            this.softList = softList;
            this.itemAdapter = itemAdapter;
            this.itemList = itemList;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Marks only the tapped second-level menu as checked, swaps its packages into softList
            // so later typing filters the new menu, and fills the grid with them filtered by the
            // current text.
            List<CarSecondMenu> secondMenus = carMenu.getCommerCarMenus().get(menuIndex).getCarSecondMenus();
            for (int i = 0; i < secondMenus.size(); i++) {
                secondMenus.get(i).setChecked(i == position);
            }
            menuAdapter.notifyDataSetChanged();
            softList.clear();
            softList.addAll(secondMenus.get(position).getVirtualDiagSofts());
            filterSoftList(softList, searchEditText.getText().toString(), new SoftFilterCallback() {
                @Override
                public void onResult(List<VirtualDiagSoft> softPackageList) {
                    itemList.clear();
                    itemList.addAll(softPackageList);
                    itemAdapter.setNewData(itemList);
                }
            });
        }
    }

    /**
     * 搜索框输入变化时过滤当前页的软件列表
     */
    class KeywordTextWatcher implements TextWatcher {
        /**
         * One watcher per heavy-duty page, all attached to the same search box. Each filters its
         * own page's source list and replaces that page's grid contents, so every page follows the
         * typed keyword, not only the visible one.
         */
        private List<VirtualDiagSoft> softPackageList;
        private List<VirtualDiagSoft> itemList;
        private CarHDPRO2Adapter itemAdapter;

        public KeywordTextWatcher(List<VirtualDiagSoft> softPackageList, List<VirtualDiagSoft> itemList,
                                  CarHDPRO2Adapter itemAdapter) {
            this.softPackageList = softPackageList;
            this.itemList = itemList;
            this.itemAdapter = itemAdapter;
        }

        @Override
        public void afterTextChanged(Editable s) {
            filterSoftList(softPackageList, s.toString(), new SoftFilterCallback() {
                @Override
                public void onResult(List<VirtualDiagSoft> newList) {
                    itemList.clear();
                    itemList.addAll(newList);
                    itemAdapter.setNewData(itemList);
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * 过滤用户输入的软件包
     *
     * @param softPackageList
     * @param constraint      用户输入的软件包名称
     * @param callback        返回过滤后的list
     */
    public void filterSoftList(final List<VirtualDiagSoft> softPackageList,
                               final String constraint, final SoftFilterCallback callback) {
        // With an empty constraint, the callback runs at once on the caller's thread and receives
        // the same list instance it was given. Otherwise the list is filtered on a new worker
        // thread and the callback runs later on the main thread with a fresh list. Callers must
        // handle both cases.
        if (TextUtils.isEmpty(constraint)) {
            callback.onResult(softPackageList);
        } else {
            final List<VirtualDiagSoft> list = new ArrayList<>();
            // The copy lets callers clear or refill their own list, as SecondMenuClickListener
            // does, while this thread is still iterating.
            final List<VirtualDiagSoft> source = new ArrayList<>(softPackageList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // In the Chinese locale the name is stripped of the characters the pattern
                    // lists, then matches when the constraint occurs, ignoring case, in its full
                    // pinyin or its pinyin initials, exactly in the stripped name, or, when
                    // English matching is on, in the raw name. Elsewhere RESET packages match on
                    // their reset name and others on their name, ignoring case.
                    for (VirtualDiagSoft aa : source) {
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            String softName = aa.getVirSoftName();
                            // Packages without a name are skipped in this branch instead of
                            // failing the whole filter.
                            if (TextUtils.isEmpty(softName)) {
                                continue;
                            }

                            // 过滤字符串特殊字符符号
                            String regEx = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f]";
                            Pattern p = Pattern.compile(regEx);
                            Matcher m = p.matcher(softName);
                            String aastr = m.replaceAll("").trim();
                            String pinYinName = PinyinHelper.toPinyin(aastr);
                            String jianName = PinyinHelper.toPinyinInitials(aastr);
                            // Skipped when pinyin and initials are both empty, or when none of the
                            // match tests succeeds. For example, with constraint ab a stripped
                            // name whose initials are abc matches even though its characters do
                            // not contain ab.
                            if (TextUtils.isEmpty(pinYinName) && TextUtils.isEmpty(jianName)
                                    || !pinYinName.toLowerCase().contains(constraint.toLowerCase())
                                    && !jianName.toLowerCase().contains(constraint.toLowerCase())
                                    && !aastr.contains(constraint)
                                    && (!NetworkUtils.matchesEnglishName()
                                    || !aa.getVirSoftName().toLowerCase().contains(constraint.toLowerCase()))) {
                                continue;
                            }
                        } else if (aa.getVirSoftPackageId().contains("RESET")
                                && !TextUtils.isEmpty(aa.getVirSoftName())) {
                            String name = CarIconTextHelper.getResetName(mContext,
                                    aa.getVirSoftPackageId(), aa.getVirSoftName());
                            if (!name.toLowerCase().contains(constraint.toLowerCase())) {
                                continue;
                            }
                        } else {
                            if (StringUtils.isEmpty(aa
                                    .getVirSoftName())) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(mContext,
                                                R.string.load_data_failed);
                                    }
                                });
                                // After the toast is posted, this returns without calling the callback.
                                // The item list then keeps whatever it held before.
                                return;
                            }
                            if (!aa.getVirSoftName().toLowerCase()
                                    .contains(constraint.toLowerCase())) {
                                continue;
                            }
                        }

                        list.add(aa);
                    }
                    // Results are delivered on the main thread because each callback updates an
                    // adapter.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(list);
                        }
                    });
                }

            }).start();
        }
    }


    /**
     * @return Null indicates that error to create map
     */
    public SparseArray<View> getHeavydutyTabLists(
            Set<Integer> arrays,
            SparseArray<List<CarIconInfo>> managerHashMap2,
            int column, boolean isSimulationMode, CommercialCarMenu carMenu) {
        // Builds one page per first-level menu, keyed 0 to n-1. Each page has a second-level menu
        // list and a package grid with column columns and a span count from matco_icon_size
        // (default 6). The grid starts with the first second-level menu's packages, or the
        // first-level packages when there are none, filtered by the current search text.
        Logger.debug("CarIconTab", "getHeavydutyTabLists enter.isRefreshData=" + isSimulationMode);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> tabViewList = new SparseArray<View>();
        if (softListAdapters == null) {
            softListAdapters = new SparseArray<>();
        }
        SparseArray<List<CarIconInfo>> carIconHashMap = managerHashMap2;
        if (managerHashMap2 == null) {
            carIconHashMap = new SparseArray<List<CarIconInfo>>();
        }
        // Old page watchers come off the shared search box before the new pages add theirs.
        for (TextWatcher watcher : pageTextWatchers) {
            searchEditText.removeTextChangedListener(watcher);
        }
        pageTextWatchers.clear();
        for (int i = 0; i < carMenu.getCommerCarMenus().size(); i++) {
            // tabItemView and the two recycler fields are overwritten on every pass; only the
            // local adapters and lists stay tied to each page.
            tabItemView = inflater.inflate(R.layout.item_diagnose_car_viewpage_hdpro, null);

            secondMenuRecyclerView = (RecyclerView) tabItemView.findViewById(R.id.rv_car_second_menus);//二级菜单RecycleView
            singleRecyclerView = (RecyclerView) tabItemView.findViewById(R.id.rv_car_single);

            TraditionalDiagnosisHDPROAdapter widgetAdapter = new TraditionalDiagnosisHDPROAdapter(R.layout.item_traditional_diagnosis, carMenu.getCommerCarMenus().get(i).getCarSecondMenus(), getActivity());
            secondMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            secondMenuRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            secondMenuRecyclerView.setAdapter(widgetAdapter);

            List<VirtualDiagSoft> matoTitleList = new ArrayList<>();
            final List<VirtualDiagSoft> itemList = new ArrayList<>();
            final CarHDPRO2Adapter itemAdapter = new CarHDPRO2Adapter(R.layout.item_txt, itemList, mContext, false, CarIconFragmentForHDPRO.this);
            itemAdapter.setSpanCount(PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6));
            singleRecyclerView.setLayoutManager(new GridLayoutManager(mContext, column));
            singleRecyclerView.setAdapter(itemAdapter);

            //首次选中第一个二级菜单或一级菜单
            if (carMenu.getCommerCarMenus().get(i).getCarSecondMenus() != null && carMenu.getCommerCarMenus().get(i).getCarSecondMenus().size() != 0) {
                matoTitleList.addAll(carMenu.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts());
                carMenu.getCommerCarMenus().get(i).getCarSecondMenus().get(0).setChecked(true);
                filterSoftList(carMenu.getCommerCarMenus().get(i).getCarSecondMenus().get(0).getVirtualDiagSofts(), searchEditText.getText().toString(), new SoftFilterCallback() {
                    @Override
                    public void onResult(List<VirtualDiagSoft> softPackageList) {
                        // Appended to itemList, which SecondMenuClickListener and the page watcher
                        // later clear and refill.
                        itemList.addAll(softPackageList);
                        itemAdapter.setNewData(itemList);
                    }
                });
                secondMenuRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // A null or empty first-level package list goes straight to the adapter without
                // filtering.
                if (carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts() == null || carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts().size() == 0) {
                    itemAdapter.setNewData(carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts());
                } else {
                    matoTitleList.addAll(carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts());
                    filterSoftList(carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts(), searchEditText.getText().toString(), new SoftFilterCallback() {
                        @Override
                        public void onResult(List<VirtualDiagSoft> softPackageList) {
                            itemList.addAll(softPackageList);
                            itemAdapter.setNewData(itemList);
                        }
                    });
                }
                secondMenuRecyclerView.setVisibility(View.GONE);
            }

            //点击二级菜单
            widgetAdapter.setOnItemClickListener(new SecondMenuClickListener(carMenu, i, widgetAdapter, matoTitleList, itemAdapter, itemList));
            itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    if (searchEditText != null) {
                        searchEditText.clearFocus();
                    }
                    // A package opens only when its icon record for the current serial is
                    // downloaded; otherwise a download tip names it. Heavy-duty packages first
                    // store their packed virtual id in DiagnoseConstants.vir_HD_SoftID. BMS_
                    // packages are looked up in the database by virtual id, others by package id,
                    // and a missing record is only logged.
                    if (AreaCodes.getInstance(mContext).getCarIconInfo(AppUtils.getSerialNo(getActivity()), itemList.get(position).getVirSoftPackageId()).isDownloaded()) {
                        if (itemList.get(position).getVirSoftPackageId().startsWith("BMS_")) {
                            Logger.debug("新能源 检车");
                        } else {
                            Logger.debug("重卡 检车");
                            DiagnoseConstants.vir_HD_SoftID = ByteHexHelper.intPackLength(itemList.get(position).getVirtualId());
                        }
                        CarIconInfo carIcon = DaoManager.getInstance(mContext).getDaoSession()
                                .getCarIconDao().findCarIcon(AppUtils.getSerialNo(getActivity()),
                                        itemList.get(position).getVirSoftPackageId().startsWith("BMS_") ? itemList.get(position).getVirtualId()
                                                : itemList.get(position).getVirSoftPackageId(), null);
                        if (carIcon == null) {
                            Logger.error("HdproMenu", "carIcon == null ,序列号：" + AppUtils.getSerialNo(getActivity()) + "，packid:" + itemList.get(position).getVirSoftPackageId());
                        } else {
                            startDiagnose(carIcon, itemList.get(position).getVirtualId(), itemList.get(position).getVirSoftName());
                        }
                    } else {
                        showDownloadTipDialog(getActivity(), R.string.vinscan_download_tip, itemList.get(position).getVirSoftName());
                    }
                }
            });

            // Registered last so it filters this page's current source list from now on; keeping
            // it in pageTextWatchers lets the next rebuild remove it.
            KeywordTextWatcher watcher = new KeywordTextWatcher(matoTitleList, itemList, itemAdapter);
            searchEditText.addTextChangedListener(watcher);
            pageTextWatchers.add(watcher);
            tabViewList.put(i, tabItemView);
        }
        return tabViewList;
    }


    private Set<Integer> getIndexArray() {
        // The index set comes from AppSyncHelper: guard theft first, then learn or playback (mode
        // 1), then normal browsing; commonly-used picks mode 4 instead of 0 in the guard and
        // normal cases.
        Logger.debug("CarIconTab", "getIndexArray.isGuardTheft=" + isGuardTheft);

        Set<Integer> arrays = new HashSet<Integer>();
        if (isGuardTheft) {
            return AppSyncHelper.getInstance(getActivity()).getGuardIndexSet(isCommonlyUsed ? 4 : 0);
        } else {
            if (!isLearnMode && !isPlaybackMode) {
                return AppSyncHelper.getInstance(getActivity()).getIndexSet(
                        isCommonlyUsed ? 4 : 0);
            } else {
                return AppSyncHelper.getInstance(getActivity()).getIndexSet(1);
            }
        }
    }

    /**
     * 获取车系页与tabIndex绑定的view
     *
     * @param arrays
     * @return Null indicates that error to create map
     */
    public SparseArray<View> getTabLists(
            Set<Integer> arrays,
            SparseArray<List<CarIconInfo>> managerHashMap2, boolean isRefreshData,
            boolean isUpdateStyles) {
        // Whatever the inputs, the returned map holds one page, the heavy-duty content view under
        // key 14. Its pages come from the menu JSON cached for the current serial, falling back to
        // HDPRO_TraditionalDiagnosis, and a non-empty demo property replaces both. Empty JSON
        // shows a no-network toast and leaves that view without pages.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        SparseArray<View> tabViewList = new SparseArray<View>();
        String menuJson = PreferenceStore.getInstance(mContext).getString(AppConstants.TRADITIONAL_DIAG_KEY + AppUtils.getSerialNo(getActivity()), PreferenceStore.getInstance(mContext).getString("HDPRO_TraditionalDiagnosis"));
        String demoJson = PropertiesUtils.readProperty(mContext, "json.properties", "Demo_Json_traditional_diagnosis");
        menuJson = StringUtils.isEmpty(demoJson) ? menuJson : demoJson;
        heavydutyContentView = inflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
        if (menuJson.equals("")) {
            ToastUtils.showToast(getActivity(), this.getString(R.string.hdpro_menu_nonet));
        } else {
            CommercialCarMenu carMenu = new Gson().fromJson(menuJson, CommercialCarMenu.class);
            List<String> titleList = new ArrayList<>();
            for (int i = 0; i < carMenu.getCommerCarMenus().size(); i++) {
                titleList.add(carMenu.getCommerCarMenus().get(i).getCarMenuName());
                // Only the first menu, when it has no second-level menus but does have packages
                // and the region code is not 1002, is checked for HD_ECU; that entry is removed
                // unless both OnlineFlash and Flash are enabled.
                if (i == 0 && (carMenu.getCommerCarMenus().get(i).getCarSecondMenus() == null
                        || carMenu.getCommerCarMenus().get(i).getCarSecondMenus().size() == 0)
                        && (carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts() != null
                        && carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts().size() != 0)
                        && !NetworkUtils.getRegionCode().equals("1002")) {
                    for (int j = 0; j < carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts().size(); j++) {
                        // 未开启编程功能时移除HD_ECU
                        if (carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts().get(j).getVirSoftPackageId().equals("HD_ECU")) {
                            Logger.debug("HdproMenu", "找到HD_ECU " + j);
                            Logger.debug("HdproMenu", "编程状态1 " + FeatureConfig.isEnabled(mContext, "OnlineFlash"));
                            Logger.debug("HdproMenu", "编程状态2 " + FeatureConfig.isEnabled(mContext, "Flash"));
                            if (!FeatureConfig.isEnabled(mContext, "OnlineFlash") || !FeatureConfig.isEnabled(mContext, "Flash")) {
                                carMenu.getCommerCarMenus().get(i).getVirtualDiagSofts().remove(j);
                            }
                        }
                    }
                }
            }
            // The heavy-duty strip gets fixed styling on every rebuild: full width, 80 pixels
            // high, white background, 3-pixel indicator and 20-size text.
            heavydutyTabStrip = (HeavydutyPagerSlidingTabStrip) heavydutyContentView.findViewById(R.id.heavyduty_tabs_caricon);
            heavydutyTabStrip.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 80));
            heavydutyTabStrip.setBackgroundColor(ContextCompat.getColor(mContext, com.iwall.cybersdk.R.color.white));
            heavydutyTabStrip.setIndicatorColorResource(R.color.backage_hdpro_select);
            heavydutyTabStrip.setUnderlineHeight(2);
            heavydutyTabStrip.setIndicatorHeight(3);
            heavydutyTabStrip.setIsdividerPaddingShow(false);
            heavydutyTabStrip.setTextSize(20);

            heavydutyViewPager = (MyViewPager) heavydutyContentView.findViewById(R.id.heavyduty_viewPager);
            // Pages use a 5-column grid, and the new page views are kept in heavydutyTabViews.
            SparseArray<View> heavydutyTabLists = getHeavydutyTabLists(arrays, getCarIconHashMap(), 5, isRefreshData, carMenu);
            heavydutyTabViews = heavydutyTabLists;
            heavydutyPagerAdapter = new HeavydutyPagerAdapter(heavydutyTabLists, getActivity(), titleList);
            heavydutyViewPager.setAdapter(heavydutyPagerAdapter);
            heavydutyTabStrip.setViewPager(heavydutyViewPager);

            // The listener is attached after binding and page 0 is selected, so each rebuild
            // starts on the first menu.
            heavydutyTabStrip.setOnPageChangeListener(heavydutyPageChangeListener);
            heavydutyViewPager.setCurrentItem(0);
            heavydutyTabStrip.selectTab(0);
            heavydutyPagerAdapter.notifyDataSetChanged();
        }
        tabViewList.put(14, heavydutyContentView);
        return tabViewList;
    }

    /**
     * 根据搜索关键字过滤指定tab页的软件列表
     */
    private void searchSoftList(int index, boolean reset) {
        // Tabs with keys 44, 1, 38, 17, 32, 18 and 31 are not filtered here; onResume hides the
        // search box on the same set.
        if (searchEditText != null && getCarIconHashMap() != null && mainTabViews.keyAt(index) != 44
                && mainTabViews.keyAt(index) != 1 && mainTabViews.keyAt(index) != 38
                && mainTabViews.keyAt(index) != 17 && mainTabViews.keyAt(index) != 32
                && mainTabViews.keyAt(index) != 18 && mainTabViews.keyAt(index) != 31) {
            // adapterIndex maps a page index to a position in softListAdapters: one less when the
            // first key is 0 or 1, the same otherwise. For example, keys {1, 2, 5} and index 2
            // give adapter position 1.
            int adapterIndex = index - 1;
            if (mainTabViews.keyAt(0) != 1 && mainTabViews.keyAt(0) != 0) {
                adapterIndex = index;
            }
            if (adapterIndex >= 0) {
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    // Heavy-duty search applies only with classification shown and a valid
                    // heavy-duty serial; key 30 filters the selected BMS page; any other tab
                    // filters its own adapter looked up by key.
                    if (heavydutyViewPager != null && isHeavydutyClassificationShown && mainTabViews.keyAt(index) == 14
                            && AppUtils.isValidSerialNo(heavydutySerialNo)) {
                        onHeavydutyPageSearch((mainTabViews.keyAt(0) != 1 ? mainTabViews.size() - 1
                                : mainTabViews.size() - 2 - (mainTabViews.size() - (mainTabViews.indexOfKey(14) + 1)))
                                + heavydutyViewPager.getCurrentItem());
                    } else if (secondaryViewPager != null && mainTabViews.keyAt(index) == 30) {
                        if (bmsTabViews != null && bmsTabViews.size() != 0) {
                            softListAdapters.get(bmsTabViews.keyAt(getCurrentBmsPosition())).filterItems(
                                    getCarIconHashMap().get(bmsTabViews.keyAt(getCurrentBmsPosition())),
                                    searchEditText.getText().toString());
                        }
                    } else {
                        if (softListAdapters != null && softListAdapters.get(mainTabViews.keyAt(index)) != null) {
                            softListAdapters.get(mainTabViews.keyAt(index)).filterItems(
                                    getCarIconHashMap().get(mainTabViews.keyAt(index)), searchEditText.getText().toString());
                        }
                    }
                } else if (reset) {
                    // With an empty box and reset requested, the adapter at adapterIndex gets back
                    // its full list from the current map.
                    softListAdapters.valueAt(adapterIndex).setItemsAndRefresh(getCarIconHashMap().get(softListAdapters.keyAt(adapterIndex)));
                }
            }
        }
    }

    public synchronized boolean isFastDoubleClick() {
        // A call within 300 ms of the last accepted one returns true and leaves the stored time
        // alone, so the window counts from the last accepted call. Calls at 1000, 1200 and 1400 ms
        // return false, true, false. A gap of zero or less, as after the clock is set back, counts
        // as not fast.
        long currentTimeMillis = System.currentTimeMillis();
        long lastTime = this.lastClickTime;
        boolean isFast;
        if (currentTimeMillis - lastTime > 0L && currentTimeMillis - lastTime < 300L) {
            isFast = true;
        } else {
            this.lastClickTime = currentTimeMillis;
            isFast = false;
        }
        return isFast;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isReturningFromDiagnose is set before leaving for a diagnosis or by the home key; in
        // that case the rebuild is skipped once and only the local adapter is redrawn.
        if (!isReturningFromDiagnose) {
            refreshData();

            if (toolbarHelper == null && getActivity() instanceof BaseActivity) {
                toolbarHelper = new HomeMenuController((BaseActivity) getActivity());
            }
            if (toolbarHelper != null) {
                toolbarHelper.onResumeLogic();
            }

            isBackFromDiagnose = false;

            // Only the first matching branch runs: an update check when online and logged in, else
            // the playback or learn device request, else a software refresh when need_refresh is
            // set and reminders are off.
            if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode && null != updateHelper
                    && NetworkUtils.isNetworkAvailable(mContext) && PermissionUtils.isLoggedIn(mContext)) {
                updateHelper.resume();
                updateHelper.checkUpdate();
            } else if (isPlaybackMode) {
                if (playbackType == 1) {
                    requestPlaybackDevice();
                } else {
                    requestPlaybackDeviceByType();
                }
            } else if (isLearnMode) {
                requestLearnDevice();
            } else if (PreferenceStore.getInstance(mContext).getBoolean("need_refresh",
                    true) && !GDApplication.isUpdateRemindEnabled()) {
                if (AppUtils.isOfflineMode(getActivity())) {
                    AppSyncHelper
                            .getInstance(mContext).refreshAllSoft();
                } else {
                    AppSyncHelper
                            .getInstance(mContext).refreshSoft();
                }
                PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
            } else if (!isRemoteSelectVehicles && !isWebRemoteSelect && getCarIconHashMap() != null) {
                if ((commonlyUsedAdapter == null || commonlyUsedAdapter.getData() != null
                        && (commonlyUsedAdapter.getData() == null || commonlyUsedAdapter.getData().size() != 0))
                        && AppUtils.isHomeBackground(mContext)) {
                    if (carStatusAdapter != null && carStatusAdapter.getItems() != null && carStatusAdapter.getItems() != null) {
                        carStatusAdapter.getItems().size();
                    }
                }
            }
        } else {
            if (localSoftAdapter != null) {
                localSoftAdapter.notifyDataSetChanged();
            }
            isBackFromDiagnose = true;
            isReturningFromDiagnose = false;
        }

        if (AppUtils.isSpeechEnabled(mContext)) {
            SpeechController.getInstance().register(this, this);
        }

        // In offline mode outside remote selection, leftover VIN-input and history fragments are
        // removed before the history view resumes.
        if (isOfflineMode && !isWebRemoteSelect && !isRemoteSelectVehicles) {
            DiagnoseController.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseController.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (GDApplication.isTitleTabEdition() || AppUtils.useCompactHistory()) {
                HistoryFragment2.getOrCreateInstance(mContext).resume();
            } else {
                HistoryDateFragment.getInstance(mContext).resume();
            }
        }

        if (!isWebRemoteSelect && !isRemoteSelectVehicles) {
            DiagnoseController.getInstance().setCurrentTag(DiagnoseController.appName);
        }

        // Restyles the tabs without rebuilding the pages.
        updateTabStyle(false, false);

        if (viewPager != null) {
            if (!isLearnMode && !isPlaybackMode) {
                isPageShown = true;
            }

            // When update reminders are on, a package_area_id argument picks page 2, 3, 4 or 5 by
            // area code; without it the saved tab is restored.
            if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode) {
                if (null != bundle && null != bundle.getString("package_area_id")) {
                    String packageArea = bundle.getString("package_area_id");
                    if (packageArea.equals(AreaCodes.AREA_CODE_E)) {
                        viewPager.setCurrentItem(2);
                    } else if (packageArea.equals(AreaCodes.AREA_CODE_D)) {
                        viewPager.setCurrentItem(3);
                    } else if (packageArea.equals(AreaCodes.AREA_CODE_B)) {
                        viewPager.setCurrentItem(4);
                    } else if (packageArea.equals(AreaCodes.AREA_CODE_C)) {
                        viewPager.setCurrentItem(5);
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentTabIndex());
                }
            } else {
                boolean a = Boolean.parseBoolean(GDApplication.storeFlag);
                // Store builds opened with open_store jump to the last page and fetch the product
                // category unless a request is already showing.
                if (a && null != bundle && null != bundle.getString("open_store")) {
                    viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    if (!requestDialog.isShowing()) {
                        requestProductCategory();
                    }
                } else {
                    viewPager.setCurrentItem(getCurrentTabIndex());
                }
            }
        }

        // 远程车辆的，添加标题
        if (isRemoteSelectModel) {
            // Remote selection puts the search layout in the host activity's title bar, except in
            // editions that use their own box.
            if (!GDApplication.isTruckSearchEdition() && !AppUtils.isRedEdition(mContext) && !GDApplication.isTruckSearchProEdition()) {
                ((GoloFunctionActivity) getActivity()).addTitleLeftView(searchLayout);
            }
        }

        if (AppUtils.showSearchInTitle(mContext)) {

            if ((!AppUtils.isRedEdition(mContext)) && !GDApplication.isTruckSearchEdition() && !GDApplication.isTruckSearchProEdition()) {
                resetTitleRightMenu(searchLayout);
            } else {
                setTopRightMenuVisibility(false);
            }
            if (null != searchEditText) {
                searchEditText.setVisibility(View.VISIBLE);
            }
            // 当前选中tab不需要搜索时隐藏搜索栏
            if (null != searchEditText && mainTabViews != null
                    && (mainTabViews.keyAt(getCurrentTabIndex()) == 1
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 44
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 38
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 17
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 32
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 18
                    || mainTabViews.keyAt(getCurrentTabIndex()) == 31)) {
                searchEditText.setVisibility(View.GONE);
            }
        }

        if (hideSearchBar
                || GDApplication.isSimpleTitle()) {
            if (null != searchEditText) {
                searchEditText.setVisibility(View.GONE);
            }
        }

        boolean isUpdate = false;
        String tmpSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        String tmpHeavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        // Same change test as the softs_updated broadcast: a stored serial that differs from the
        // cached one, or became empty, resets the update data before the caches are updated.
        if (((!TextUtils.isEmpty(carSerialNo)) && (TextUtils.isEmpty(tmpSerialNo))) || (!tmpSerialNo.equals(carSerialNo))
                || (!TextUtils.isEmpty(heavydutySerialNo)) && (TextUtils.isEmpty(tmpHeavydutySerialNo)) || (!tmpHeavydutySerialNo.equals(heavydutySerialNo))) {
            isUpdate = true;
        }
        if (isUpdate) {
            // 系列号发生变化更新
            initRequestUpdateDataParameter();
            carSerialNo = tmpSerialNo;
            heavydutySerialNo = tmpHeavydutySerialNo;
        }

        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");

        if (AppUtils.isRemoteRemindEnabled(mContext) && !AppUtils.isGreyTheme(mContext)
                && !GDApplication.isTitleTabEdition() && !GDApplication.isRemindExcluded()) {
            remoteRemindHelper.checkRemind();
        }

        // With chain pricing on, prices are loaded for the active serial on every resume.
        if (AppUtils.isChainPriceEnabled(mContext)) {
            CarPriceManager.getInstance().loadPrices(serialNo);
        }

        // Reapplies the divider sizes for the current window share, the same way a multi-window
        // change does.
        int windowPercent = this.windowPercent;
        onMultiWindowChange(windowPercent, windowPercent);
    }

    /**
     * 查询产品类别，决定底部布局是否显示
     */
    private void requestProductCategory() {

        // Needs a car serial and a stored user; without a user it dismisses the dialogs and stops.
        // The dialog stays up until the call answers. Category 1 or 2 hides the bottom banner and
        // any other category shows it; a failed code or an error changes nothing but the dialog.
        if (StringUtils.isEmpty(carSerialNo)) {
            return;
        }
        requestDialog.show();

        UserInfo userInfo = PreferenceStore.getInstance(mContext).getObject(UserInfo.class);
        if (userInfo == null) {
            requestDialog.dismiss();
            DialogUtils.dismissProgressDialog(mContext);
            return;
        }
        if (serviceClient == null) {
            serviceClient = new FuncStatusApi(getActivity());
        }
        serviceClient.getProductCategory(carSerialNo, userInfo.getUser_id())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductCategoryResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProductCategoryResult dto) {
                        requestDialog.dismiss();
                        if (dto == null || dto.getCode() != 0) {
                            if (dto != null) {
                                dto.getMessage();
                            }
                            return;
                        }
                        if (dto.getPdt_category() == 1 || dto.getPdt_category() == 2) {
                            if (bottomBannerLayout != null) {
                                bottomBannerLayout.setVisibility(View.GONE);
                            } else {
                                return;
                            }
                        } else {
                            if (bottomBannerLayout != null) {
                                bottomBannerLayout.setVisibility(View.VISIBLE);
                            } else {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mContext) {
                            requestDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onEvent(Object who, int what, Object... args) {
        // 146 records that a device event arrived; 629142 and 629143 report unzip success or
        // failure of offline software to the purchase helper for the active serial.
        if (what == 146) {
            deviceEventReceived = true;
        } else {
            switch (what) {
                case 629142:
                    if (softPurchaseHelper != null) {
                        softPurchaseHelper.onUnzipSuccess(serialNo, SoftwarePurchaseHelper.TYPE_OUTLINE);
                    }
                    break;
                case 629143:
                    if (softPurchaseHelper != null) {
                        softPurchaseHelper.onUnzipFail(serialNo, SoftwarePurchaseHelper.TYPE_OUTLINE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onCallback() {
    }

    /**
     * getCurrentBmsPostion
     *
     * @return index
     */
    private int getCurrentBmsPosition() {
        // Maps the saved BMS key back to a page position. With no BMS pages it returns 0; a key
        // that is not present gives the negative value indexOfKey returns.
        int packageId = AppSyncHelper.getInstance(getActivity()).getBmsSelect();
        int position = (bmsTabViews != null ? bmsTabViews.indexOfKey(packageId) : 0);
        Logger.debug("CarIconTab", "getCurrentBmsPostion.position=" + position);
        return position;
    }

    /**
     * 从缓存读取上次选择的tab页面
     *
     * @return
     */
    public int getCurrentTabIndex() {
        // Restores the tab saved for the current mode, building mainTabViews first if needed. The
        // saved key is tried, then key 2, then position 0; saved key 3 with pages {14} finds
        // neither and returns 0. Traditional-only builds ignore the saved tab: user value 1 picks
        // the key-14 page, anything else key 2.
        int currIndex = AppSyncHelper.getInstance(getActivity()).getSelectTab(
                getTabMode());
        if (mainTabViews == null) {
            Set<Integer> arrays = getIndexArray();
            mainTabViews = getTabLists(
                    arrays,
                    AppSyncHelper.getInstance(getActivity()).getSoftMap(
                            !AppUtils.isOfflineMode(getActivity())), false, false);
        }

        int index = mainTabViews.indexOfKey(currIndex);
        if (index < 0) {
            index = mainTabViews.indexOfKey(2);
        }
        index = (index < 0 ? 0 : index);

        if (GDApplication.isTraditionalOnly()) {
            String value = UserInfoHelper.getValue(
                    getActivity(), "1", false);
            index = (value.equals("1")) ? mainTabViews.indexOfKey(14) : mainTabViews.indexOfKey(2);
        }
        return index;
    }

    /**
     * 从缓存读取上次选择的tab下子tab页面
     *
     * @return
     */
    private int getTabMode() {
        // Mode ids follow the same order as getSearchKey: learn first, then playback, then
        // commonly used, otherwise 0.
        if (isLearnMode) {
            return 1;
        }
        if (isPlaybackMode) {
            return 3;
        }
        if (isCommonlyUsed) {
            return 4;// 常用车系
        }
        return 0;
    }

    /**
     * 获取车系 MAP
     *
     * @return
     */
    private SparseArray<List<CarIconInfo>> getCarIconHashMap() {
        // Source map by mode: commonly used first, then either remote selection mode, then the
        // shared MainActivity map. Any of the three can be null, so callers check before use.
        SparseArray<List<CarIconInfo>> managerHashMap = null;
        // 常用车系
        if (isCommonlyUsed) {
            managerHashMap = commonlyUsedSoftMap;

            // 远程诊断会话车系
        } else if (isRemoteSelectVehicles || isWebRemoteSelect) {
            managerHashMap = remoteSoftMap;

            // 标准诊断车系
        } else {
            managerHashMap = MainActivity.carIconSoftMap;
        }
        return managerHashMap;
    }

    /**
     * 搜索关键字的缓存key
     */
    private String getSearchKey() {
        // Each mode keeps its own saved keyword; text typed in playback mode, for example, comes
        // back only in playback mode.
        if (isLearnMode) {
            return "search_key_simulation";
        }
        if (isPlaybackMode) {
            return "search_key_playback";
        }
        if (isCommonlyUsed) {
            return "search_key_commonly";
        }
        return "search_key";
    }

    /**
     * 按屏幕方向调整tab样式，必要时重建tab页
     */
    private void updateTabStyle(boolean rebuildPages, boolean initView) {
        // Applies orientation-dependent backgrounds, text sizes and padding to the strip and each
        // tab's text view, shows the divider columns only in landscape, and with rebuildPages
        // rebuilds the main pages and restores the saved tab.
        LinearLayout mLinearLayout = pagerTabStrip.getTabsContainer();

        int newOrientation = getResources().getConfiguration().orientation;
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AppUtils.isHomeBackground(mContext)) {
                if (GDApplication.isTitleTabEdition()) {
                    viewPager.setBackground(getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud)));
                    pagerTabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else if (GDApplication.isThemedBackground() || GDApplication.isWhiteThemeEdition()) {
                    viewPager.setBackground(getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud)));
                    pagerTabStrip.setTextSize(22);
                } else {
                    viewPager.setBackground(getResources().getDrawable(R.drawable.home_page_main_bg_port));
                    pagerTabStrip.setTextSize((int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
                }
            }
            pagerTabStrip.setTabPaddingLeftRight(12);
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                TextView mView = (TextView) mLinearLayout.getChildAt(i).findViewById(R.id.tab_textview);
                if (GDApplication.isTitleTabEdition()) {
                    mView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    mView.setPadding(12, 10, 12, 10);
                    pagerTabStrip.setSameWidth(true);
                } else {
                    mView.setTextSize((int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
                    mView.setPadding(12, 5, 12, 5);
                }
            }
            if (reportsTextView != null) {
                reportsTextView.setTextSize(22);
            }

            if (dividerRootView != null) {
                RelativeLayout mView = (RelativeLayout) dividerRootView.findViewById(R.id.divide2);
                RelativeLayout mView1 = (RelativeLayout) dividerRootView.findViewById(R.id.divide3);
                mView.setVisibility(View.GONE);
                mView1.setVisibility(View.GONE);
            }
        } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.isHomeBackground(mContext)) {
                if (GDApplication.isTitleTabEdition()) {
                    viewPager.setBackground(getResources().getDrawable(AppUtils.resolveAttrResourceId(
                            mContext, R.attr.backgroud)));
                    pagerTabStrip.setTextSize(getResources()
                            .getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                } else {
                    if (GDApplication.isThemedBackground()) {
                        viewPager.setBackground(getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud)));
                        pagerTabStrip.setTextSize(26);
                    } else {
                        if (GDApplication.isWhiteThemeEdition()) {
                            viewPager.setBackgroundColor(getResources().getColor(
                                    com.iwall.cybersdk.R.color.white));
                            pagerTabStrip.setTextSize(26);
                        } else {
                            viewPager.setBackground(getResources().getDrawable(
                                    R.drawable.home_page_main_bg_land));
                            pagerTabStrip.setTextSize(
                                    (int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
                        }
                    }
                }
            }
            pagerTabStrip
                    .setTabPaddingLeftRight((GDApplication.isTitleTabEdition() && pagerTabStrip.getChildCount() == 6) ? 5 : 25);
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                TextView mView = (TextView) mLinearLayout.getChildAt(i).findViewById(R.id.tab_textview);
                if (GDApplication.isTitleTabEdition()) {
                    mView.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    // Title-tab landscape widths depend on window share and tab count. For
                    // example, at 33 percent five tabs get width 125, six get 105 and any other
                    // count 159; at 100 percent all tabs get equal width with 25-pixel side
                    // padding.
                    switch (this.windowPercent) {
                        case 33:
                            if (pagerTabStrip.getTabsContainer().getChildCount() == 5) {
                                pagerTabStrip.setTabWidth(125);
                            } else if (pagerTabStrip.getTabsContainer().getChildCount() == 6) {
                                pagerTabStrip.setTabWidth(105);
                            } else {
                                pagerTabStrip.setTabWidth(159);
                            }
                            break;
                        case 50:
                            if (pagerTabStrip.getTabsContainer().getChildCount() == 5) {
                                pagerTabStrip.setTabWidth(185);
                            } else if (pagerTabStrip.getTabsContainer().getChildCount() == 6) {
                                pagerTabStrip.setTabWidth(155);
                            } else {
                                mView.setPadding(25, 10, 25, 10);
                                pagerTabStrip.setSameWidth(true);
                            }
                            break;
                        case 67:
                            if (pagerTabStrip.getTabsContainer().getChildCount() == 6) {
                                pagerTabStrip.setTabWidth(205);
                            } else {
                                mView.setPadding(25, 10, 25, 10);
                                pagerTabStrip.setSameWidth(true);
                            }
                            break;
                        case 100:
                            mView.setPadding(25, 10, 25, 10);
                            pagerTabStrip.setSameWidth(true);
                            break;
                        default:
                            break;
                    }
                } else if (!GDApplication.isPadX()) {
                    mView.setTextSize((int) CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
                    mView.setPadding(25, 5, 25, 5);
                }
            }
            if (reportsTextView != null) {
                reportsTextView.setTextSize(26);
            }

            if (dividerRootView != null) {
                RelativeLayout mView = (RelativeLayout) dividerRootView.findViewById(R.id.divide2);
                RelativeLayout mView1 = (RelativeLayout) dividerRootView.findViewById(R.id.divide3);
                mView.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.VISIBLE);
            }
        }

        // A rebuild needs existing pages, so before the first build nothing happens. The strip is
        // rebound to the pager only in a full window.
        if (rebuildPages) {
            Set<Integer> arrays = getIndexArray();
            if (mainTabViews != null) {
                mainTabViews.clear();
                mainTabViews = null;

                mainTabViews = getTabLists(arrays, getCarIconHashMap(),
                        AppUtils.isRefreshOnRotate(mContext), initView);
                mainPagerAdapter = new CarIconPagerAdapter(mainTabViews,
                        getActivity());
                viewPager.setAdapter(mainPagerAdapter);
                if (getWindowPercent() == 100) {
                    pagerTabStrip.setViewPager(viewPager);
                }
                int currentIndex = getCurrentTabIndex();
                viewPager.setCurrentItem(currentIndex);
                mainPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initLanguage() {
        // Chinese with Taiwan or Hong Kong keeps its own display code but requests menus with the
        // default code; other Chinese uses the mainland code for both; any other language displays
        // in itself and requests with the default.
        if (LocaleUtils.getLanguage().equalsIgnoreCase(
                "zh")) {
            if (LocaleUtils
                    .getCountry().equalsIgnoreCase("TW")) {
                languageCode = LocaleUtils.getLanguageId(LocaleCodes.ZH_TW);
                requestLanguageCode = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK")) {
                languageCode = LocaleUtils
                        .getLanguageId(LocaleCodes.ZH_HK);
                requestLanguageCode = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
            } else {
                requestLanguageCode = LocaleUtils
                        .getLanguageId(LocaleCodes.ZH_CN);
                languageCode = requestLanguageCode;
            }
        } else {
            languageCode = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            requestLanguageCode = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT);
        }
    }

    /**
     * 申请相机权限进行VIN扫描
     */
    private void startVinScan() {
        // A false result from requestPermission shows the VIN scan message.
        if (!PermissionHelper.requestPermission(getActivity(),
                vinScanPermissionCode, 0)) {
            ToastUtils.showToast(getActivity(), getActivity()
                    .getString(R.string.vin_scanapk));
        }
    }

    private void requestPlaybackDevice() {
        // Device requests run on the IO scheduler and answer on the main thread. A received device
        // is stored with simulate off; a null device or an error shows a connection-failure toast.
        serviceClient.getPlaybackDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiagDevice device) {

                        DialogUtils.dismissProgressDialog(mContext);
                        if (device != null) {
                            diagDevice = device;
                            diagDevice.setSimulate(false);

                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void requestPlaybackDeviceByType() {
        // Works like requestPlaybackDevice but asks for the device of the stored playbackType.
        serviceClient.getPlaybackDeviceByType(playbackType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiagDevice device) {
                        DialogUtils.dismissProgressDialog(mContext);
                        if (device != null) {
                            diagDevice = device;
                            diagDevice.setSimulate(false);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void requestLearnDevice() {
        // Learn mode stores its device with simulate on, unlike the two playback requests.
        serviceClient.getLearnDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DiagDevice device) {
                        DialogUtils.dismissProgressDialog(mContext);
                        if (device != null) {
                            diagDevice = device;
                            diagDevice.setSimulate(true);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    private void initRemoteRemindHelper() {
        // When the reminder flow finishes, the hosting activity closes.
        remoteRemindHelper = new ConfigStore(mContext) {
            @Override
            public void onFinish() {
                getActivity().finish();
            }
        };
    }

    /**
     * 移除状态为1的车系
     */
    private void removeHiddenSofts() {
        // Walks the key-2 list from the end so a removal does not shift entries still to visit.
        // For hide flags [0, 1, 1] it removes index 2, then index 1, leaving the first.
        if (getCarIconHashMap() != null && getCarIconHashMap().get(2) != null) {
            for (int i = getCarIconHashMap().get(2).size() - 1; i >= 0; i--) {
                if (getCarIconHashMap().get(2).get(i).getHideFlag().intValue() == 1) {
                    getCarIconHashMap().get(2).remove(i);
                }
            }
        }
    }

    public void startDiagnose(final CarIconInfo icon, String vir_soft_id, String virSoftName) {
        // Builds the selection bundle, then decides in order: remote selection with chain pricing
        // shows a price dialog (except for AUTOSEARCH, DEMO, EOBD and EOBD2); plain remote or web
        // selection returns at once; otherwise the package opens locally. A package that is not
        // downloaded only shows its name in a toast.
        if (icon.isDownloaded()) {
            final Bundle intent = new Bundle();
            intent.putString("versionlist", icon.getVersionList());
            intent.putString("carname", icon.getName());
            // In alternate-name builds two package ids use getNameZh instead of the localized
            // name.
            intent.putString("carname_zh",
                    AppUtils.useAltCarName(mContext) && ("CHANGCHENGZY".equals(icon.getSoftPackageId())
                            || "CHANGCHENGNRJZY".equals(icon.getSoftPackageId())) ? icon.getNameZh()
                            : icon.getLocalizedName(mContext));
            intent.putString("softpackageid", icon.getSoftPackageId());
            intent.putString("serialNum", icon.getSerialNo());
            intent.putString("areaId", icon.getAreaId());
            intent.putString("virtualId", vir_soft_id);
            intent.putString("virSoftName", virSoftName);
            String softId = icon.getSoftPackageId();

            // EOBDEVI, in builds that enable it, sets input type 4 both globally and in the
            // bundle.
            if ("EOBDEVI".equalsIgnoreCase(softId) && GDApplication.isEobdEvi()) {
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                intent.putString("model", "4");
            }
            if (AppUtils.isChainPriceEnabled(mContext)
                    && !"AUTOSEARCH".equalsIgnoreCase(softId)
                    && !"DEMO".equalsIgnoreCase(softId)
                    && !"EOBD".equalsIgnoreCase(softId)
                    && !"EOBD2".equalsIgnoreCase(softId)
                    && (isRemoteSelectVehicles || isWebRemoteSelect)) {
                remoteSelectHelper = new PriceConfirmDialog(mContext);
                remoteSelectHelper.setCallback(new PriceCallback() {
                    @Override
                    public void onResult(int i, String s) {
                        // Only result 0 from the price dialog continues the selection; any other
                        // result drops it.
                        if (i == 0) {
                            if (isRemoteSelectVehicles) {
                                returnRemoteSoft(intent);
                            } else {
                                returnWebRemoteSoft(icon, intent);
                            }
                        }
                    }
                });
                String serialNo = icon.getSerialNo();
                remoteSelectHelper.showPrice(true, CarPriceManager.getInstance().getPrice(serialNo, softId), icon.getSerialNo(), softId);
                PreferenceStore.getInstance(mContext).putString("chain_serial_no", serialNo);
                CarPriceManager.getInstance().setSoftId(softId);
                CarPriceManager.getInstance().setTime(
                        DateFormatter.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            } else if (isRemoteSelectVehicles) {
                returnRemoteSoft(intent);
            } else if (isWebRemoteSelect) {
                returnWebRemoteSoft(icon, intent);
            } else {
                // CarIconActivity hosts launch DiagnoseActivity. HD_DFLZSYOLZY goes through
                // write_vin instead of select_version. Learning diagnosis needs permission 4 and
                // shows a tip dialog first until the user ticks not-show-again.
                if (getActivity() instanceof CarIconActivity) {
                    if ("HD_DFLZSYOLZY".equalsIgnoreCase(softId)) {//诊断写入VIN
                        AppUtils.startActivity(getActivity(),
                                DiagnoseActivity.class, new Intent().putExtra("write_vin", intent));
                    } else {
                        DiagnoseController.getInstance().setBundle(intent);
                        if (DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
                            if (!PermissionUtils.hasPermission(
                                    mContext, 4)) {
                                return;
                            }
                            if (PreferenceStore.getInstance(getActivity()).getBoolean(
                                    "is_show_tip_study_diag", true)) {
                                BaseDialog diaDialog = new TipDialog(
                                        getActivity(), R.string.common_title_tips,
                                        R.string.stduy_diag_tip, false, false, R.string.not_show_again) {
                                    @Override
                                    public void onTipChanged(int id, boolean isCheck) {
                                        if (id == 1) {
                                            PreferenceStore.getInstance(
                                                    getActivity()).putBoolean(
                                                    "is_show_tip_study_diag",
                                                    !isCheck);
                                        }
                                    }
                                };
                                diaDialog.setTitleBarStyle(0);
                                diaDialog.setPositiveButton(R.string.btn_confirm, true,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                setTopLeftMenuVisibility(true);
                                                searchEditText.setVisibility(View.GONE);
                                                isReturningFromDiagnose = true;
                                                AppUtils.startActivity(
                                                        getActivity(),
                                                        DiagnoseActivity.class,
                                                        new Intent().putExtra(
                                                                "select_version",
                                                                intent));

                                            }
                                        });
                                diaDialog.show();
                            } else {
                                setTopLeftMenuVisibility(true);
                                searchEditText.setVisibility(View.GONE);
                                isReturningFromDiagnose = true;
                                AppUtils.startActivity(
                                        getActivity(),
                                        DiagnoseActivity.class,
                                        new Intent().putExtra(
                                                "select_version",
                                                intent));
                            }
                            return;
                        }
                        // Guard-theft diagnosis tags itself and leaves isReturningFromDiagnose
                        // alone, so onResume rebuilds the pages afterwards; other diagnoses skip
                        // that rebuild once.
                        if (isGuardTheft) {
                            DiagnoseController.getInstance().setCurrentTag("GUARD_THEFT");
                        } else {
                            DiagnoseController.getInstance().setCurrentTag(DiagnoseController.appName);
                        }
                        if (!isGuardTheft) {
                            isReturningFromDiagnose = true;
                        }
                        AppUtils.startActivity(getActivity(),
                                DiagnoseActivity.class, new Intent().putExtra(
                                        "select_version",
                                        intent));
                    }
                } else {
                    // Other hosts replace their container with the version picker;
                    // commitAllowingStateLoss lets this run even after state has been saved.
                    Fragment diagFl = new SelectSoftVersionFragment();
                    diagFl.setArguments(intent);
                    if (getFragmentManager() != null) {
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.layout_fragment_contanier,
                                        diagFl).commitAllowingStateLoss();
                    }
                }
                setTopLeftMenuVisibility(true);
                searchEditText.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showToast(getActivity(), icon.getName());
        }
    }


    /**
     * web远程诊断选择车型后返回结果
     *
     * @param icon
     * @param re
     */
    private void returnWebRemoteSoft(final CarIconInfo icon, final Bundle re) {
        // A normal web selection returns the bundle as the activity result and closes. Otherwise
        // the library path is resolved as in selectRemoteSoft, the bundle goes to the diagnose
        // session, and the activity closes only when no module is connected.
        if (isNormalSelectVehicles) {
            Logger.info("SoftSelect", "---选择车型后返回----");
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(re));
            getActivity().finish();
            return;
        }
        CarLibInfo carLibInfo = AreaCodes.getInstance(mContext).getCarLibInfo(carSerialNo, icon.getSoftPackageId());
        if (null == carLibInfo && icon.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
            carLibInfo = AreaCodes.getInstance(mContext).getCarLibInfo(heavydutySerialNo, icon.getSoftPackageId());
        }
        if (null != carLibInfo) {
            CacheManager.libPath = FileUtils.getLibDir(carLibInfo.getLib_path());
        }
        DiagnoseSession.getInstance().sendSelectResult(re);
        if (!ModuleManager.isConnected) {
            getActivity().finish();
        }
    }

    /**
     * 软件列表过滤结果回调
     */
    public interface SoftFilterCallback {
        /**
         * Receives the filtered list; filterSoftList calls it at once for an empty constraint and
         * later on the main thread otherwise.
         */
        void onResult(List<VirtualDiagSoft> softPackageList);
    }
}
