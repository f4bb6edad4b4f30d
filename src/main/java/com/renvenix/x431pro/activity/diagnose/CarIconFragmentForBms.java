package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.config.ConfigStore;
import base.kit.app.feature.cloud.api.CloudService;
import base.kit.app.feature.info.InfoProvider;
import base.kit.app.feature.menu.MenuManager;
import app.core.pro.feature.service.helper.VinInputDialog;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import base.kit.app.module.ModuleHelper;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.pro.activity.diagnose.callback.CarIconCallback;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.caricon.CarIconAdapter;
import app.core.pro.feature.diag.data.CarListProvider;
import app.core.client.ui.diagnose.support.ItemClickCallback;
import base.kit.app.module.caricon.view.IconViewBinder;
import base.kit.app.module.caricon.view.IconViewHelper;
import base.kit.app.module.query.data.VehicleQuery;
import app.core.pro.activity.search.watcher.DiagnosticDialog;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import e.i.v.a.v.d.e.ReportListener;
import base.kit.app.ui.dialog.ChoiceDialog;
import base.kit.app.ui.dialog.NoticeDialog;
import base.kit.app.ui.dialog.PromptDialog;
import app.ui.dialog.TipDialog;
import app.core.event.listener.EventListener;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import java.util.List;
import java.util.Map;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.scanner.CustomScanCodeActivity;
import app.main.service.callback.ServiceCallback;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.common.prefs.PreferenceStore;
import app.vds.cdms.ErpUtils;
import app.vds.cdms.ServerConfig;
import app.cert.online.ConnectionManager;
import app.diagnose.obdpin.AreaChecker;
import app.base.diagnose.api.ui.callback.SoftPickCallback;
import app.main.pro.ui.diagnose.helper.CarIconHelper;
import app.core.pro.activity.caricon.loader.CarIconLoader;
import app.main.pro.ui.feature.panel.FeaturePanel;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import app.base.remote.client.FcaTokenResult;
import app.util.AppUtils;
import app.base.diagnose.logic.BatteryRecordStorage;
import app.util.NetworkUtils;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.FileUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.InputDialog;
import app.main.pro.widget.dialog.SelectDialog;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import app.core.pro.activity.caricon.adapter.CarIconPagerAdapter;
import app.core.pro.activity.caricon.loader.LoaderManager;
import app.cert.online.SoftwarePurchaseHelper;
import app.core.pro.activity.vds.cdms.record.BaseRecordAdapter;
import app.core.pro.feature.sync.SyncHelper;
import app.ui.dialog.AlertDialogHolder;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import com.renvenix.x431pro.activity.scanner.CaptureActivity;
import app.core.module.ModuleManager;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.system.apk.VersionChecker;
import app.core.util.helper.TextHelper;
import java.util.Locale;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.BaseAdapter;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import app.cache.CacheManager;
import app.core.location.AccountManager;
import app.core.location.LocationRequestBuilder;
import app.core.location.model.LocationInfo;
import app.core.location.utils.LocationUtils;
import shared.kit.pro.common.DiagnoseHelper;
import app.config.PermissionUtils;
import shared.kit.pro.feature.caricon.listener.CarIconListener;
import shared.kit.pro.feature.caricon.presenter.CarIconPresenter;
import upgrade.flow.GpsHelper;
import app.diag.pricepay.CarPriceManager;
import shared.kit.pro.feature.pricing.listener.AuthResultListener;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.config.AppConfig;
import app.core.main.network.online.bean.ConfigInfo;
import app.util.StringUtils;
import lib.core.app.module.caricon.callback.ConfirmCallback;
import app.ui.dialog.BaseDialog;
import shared.kit.pro.widget.dialog.SoftwareAuthDialog;
import android.app.FragmentManager;
import app.core.client.util.CarLibInfo;
import app.core.pro.util.PathUtils;
import android.app.Activity;
import android.os.Parcelable;
import android.view.LayoutInflater;
import com.renvenix.x431pro.activity.scanner.JPCertificateDataShowActivity;
import base.app.diag.ui.ControlFragment;
import com.huawei.hms.ml.scan.HmsScan;
import base.app.diag.ui.scanner.CertificateData;
import velrevo.service.FuncStatusApi;
import lib.core.app.data.simulation.model.ProductCategoryResult;
import lib.core.app.data.device.DiagDevice;
import app.base.main.network.data.bean.UserInfo;
import app.core.main.module.vin.store.VinValidator;
import app.core.pro.widget.dialog.AlertDialog2;
import app.core.pro.widget.dialog.TextInputDialog;
import java.util.HashSet;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.renvenix.x431pro.activity.pay.renewals.MyOrderHistoryFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import app.userinfo.LoginDialogHelper;
import app.diag.webremote.RemoteAssistHelper;
import app.diagnose.obdpin.ObdPinCheckView;
import app.cert.online.CarDownloadTask;
import base.app.diag.data.loader.DataLoader;
import app.core.client.config.DeviceUtils;
import app.core.pro.util.VehicleMileResponse;
import app.ui.dialog.CarIconDialog;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.main.data.info.InfoLoader;
import app.main.ui.caricon.task.CarListManager;
import app.core.client.ui.diagnose.support.CarSelectEvent;
import app.core.diag.common.MessageDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import app.core.ui.util.DensityUtils;
import app.core.pro.widget.dialog.InfoDialog;
import android.view.MotionEvent;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.activity.history.HistoricalRecordsFragment;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import app.home.HomeMenuController;
import app.modules.main.home.speech.parse.SpeechParser;
import core.platform.app.feature.view.data.entry.PageEntry;
import lib.common.app.backup.SerialConstants;
import app.core.main.module.plate.PlateManager;
import core.platform.app.module.remote.api.RemoteClient;
import app.core.pro.utils.ClickThrottle;
import app.core.pro.utils.db.manager.DaoManager;
import android.text.Editable;
import android.widget.AbsListView;
import app.log.FileLogger;
import app.vds.cdms.ResultCallback;
import e.i.v.a.speech.parse.SpeechManager;
import e.i.v.a.speech.result.CommandResult;
import base.app.diag.util.DiagnoseUtils;
import app.utils.DimenUtils;

public class CarIconFragmentForBms extends BaseFragment implements CarIconCallback, ActivityResultHandler, EventListener, ActivityCallback, ServiceCallback {
    /**
     * Static, so a single cache is shared by every instance of this fragment and outlives any one
     * of them. Entries stay until something clears them. Keys are plain ints, which SparseArray
     * stores without boxing.
     */
    public static SparseArray<List<CarIconInfo>> itemCache;

    public ChoiceDialog choiceDialog;

    public DiagnosticDialog diagnosticDialog;

    public View pageView22;

    public boolean carSelected;

    public View pageView23;

    public IconButton searchButton;

    public boolean isDemoMode;

    public BaseCarAdapter pageAdapter1;

    public IconButton editButton;

    public boolean dialogShowing;

    public BaseCarAdapter pageAdapter2;

    public IconButton backButton;

    public TipDialog tipDialog;
    public InfoDialog infoTipDialog;

    public BaseCarAdapter pageAdapter3;

    public IconButton moreButton;

    public BaseCarAdapter pageAdapter4;

    public BaseCarAdapter mainAdapter1;

    public BaseCarAdapter pageAdapter5;

    public BaseCarAdapter mainAdapter2;

    public BaseCarAdapter pageAdapter6;

    public BaseCarAdapter mainAdapter3;

    public BaseCarAdapter pageAdapter7;

    public BaseCarAdapter mainAdapter4;

    public BaseCarAdapter pageAdapter8;

    public BaseCarAdapter mainAdapter5;

    public SparseArray<ActivityCallback> pageCallbacks;
    public SparseArray<CarIconCallback> carIconPageCallbacks;

    public BaseCarAdapter pageAdapter9;

    public GridView mainGrid1;

    public IconViewBinder iconViewBinder;

    public BaseCarAdapter pageAdapter10;

    public GridView mainGrid2;

    public GridView pageGrid1;

    public BaseCarAdapter pageAdapter11;

    public GridView mainGrid3;

    public GridView pageGrid2;

    public BaseCarAdapter pageAdapter12;

    public GridView mainGrid4;

    public GridView pageGrid3;

    public BaseCarAdapter pageAdapter13;

    public GridView mainGrid5;

    public GridView pageGrid4;

    public BaseCarAdapter pageAdapter14;

    public View mainPage1;

    public GridView pageGrid5;

    public BaseCarAdapter pageAdapter15;

    public View mainPage2;

    public GridView pageGrid6;

    public BaseCarAdapter pageAdapter16;

    public View mainPage3;

    public GridView pageGrid7;

    public BaseCarAdapter pageAdapter17;

    public View mainPage4;

    public GridView pageGrid8;

    public BaseCarAdapter pageAdapter18;

    public View mainPage5;

    public GridView pageGrid9;

    public BaseCarAdapter pageAdapter19;

    public VehicleQuery vehicleQuery;

    public GridView pageGrid10;

    public CarIconAdapter2 carIconSelectAdapter;

    public NoticeDialog noticeDialog;

    public GridView pageGrid11;

    public CarIconAdapter2 carIconSearchAdapter;

    public NoticeDialog loadingNoticeDialog;

    public GridView pageGrid12;

    public RelativeLayout topLayout;

    public boolean isFromHistory;

    public GridView pageGrid13;

    public RelativeLayout middleLayout;

    public boolean firstLoad;

    public GridView pageGrid14;

    public RelativeLayout bottomLayout;

    public GridView pageGrid15;

    public RelativeLayout overlayLayout;

    public GridView pageGrid16;

    public LinearLayout actionLayout;

    public IconViewHelper iconViewHelper;

    public GridView pageGrid17;

    public LinearLayout headerLayout;

    public MyViewPager viewPager;

    public CloudService cloudService;

    public GridView pageGrid18;

    public LinearLayout categoryLayout;

    public MyViewPager heavyDutyViewPager;

    public LinearLayout searchLayout;
    public RelativeLayout searchRelativeLayout;

    public GridView pageGrid19;

    public CarIconInfo currentItem;

    public String serialNo;

    public boolean hasPendingRefresh;

    public View pageView1;

    public CarIconInfo pendingItem;

    public MenuManager menuManager;

    public View pageView2;

    public CarIconInfo selectedItem;

    public String carSerialNo;

    public AdapterView<?> lastAdapterView;

    public View pageView3;

    public TextView titleText;

    public String heavyDutySerialNo;

    public int currentPosition;

    public View pageView4;

    public TextView hintText;

    public PromptDialog promptDialog;

    public Handler handler;

    public View pageView5;

    public TextView bottomTextView;

    public View pageView6;

    public List<CarIconInfo> commonUsedItems;

    public boolean editMode;

    public View pageView7;

    public View headerView;

    public View pageView8;

    public View pageView9;

    public AreaCodes areaCodes;

    public CarIconAdapter carIconAdapter;
    public BaseCarAdapter carIconBaseAdapter;

    public View pageView10;

    public boolean hideSearch;

    public View pageView11;

    public ClearEditText searchEdit;

    public View pageView12;

    public VinInputDialog vinInputDialog;

    public TextView deviceInfoTextView;

    public View pageView13;

    public IconFragmentReceiver broadcastReceiver;
    public SystemDialogReceiver dialogBroadcastReceiver;

    public View pageView14;

    public View pageView15;

    public CarListProvider carListProvider;

    public View pageView16;

    public View pageView17;

    public ViewPager.OnPageChangeListener pageChangeListener;

    public View pageView18;

    public RelativeLayout rootLayout;

    public boolean commonlyUsedMode;

    public View pageView19;

    public InfoProvider infoProvider;

    public View pageView20;

    public PromptDialog updatePromptDialog;

    public ModuleHelper moduleHelper;

    public View pageView21;

    /**
     * Final with no initializer here, so every constructor must assign it exactly once, and it
     * cannot change afterwards. The same holds for defaultRows, defaultPage and defaultCount.
     */
    public final int carIconColumns;

    public final int defaultRows;

    public ConfigStore configStore;

    public int pageIndex;

    public Handler retryHandler;

    public String searchKeyword;

    public boolean hasAreaFilter;

    public boolean hasPendingItem;

    public boolean isFromStore;

    public boolean hasOnlineState;

    public boolean isGuardTheft;

    public boolean destroyed;

    public boolean cachedLayout;

    public final int defaultPage;

    public ActivityResultRegistrar resultRegistrar;

    public boolean connectedStateActive;

    public int currentTabIndex;

    public final int defaultCount;

    public boolean demoEnabled;

    public PagerSlidingTabStrip tabStrip;
    public HeavydutyPagerSlidingTabStrip heavydutyPagerTabStrip;

    public SparseArray<View> pageViews;

    public SparseArray<View> heavyDutyPageViews;

    public HeavydutyPagerSlidingTabStrip heavyDutyTabStrip;

    public ReportListener reportListener;

    public View.OnClickListener clickListener;

    public ViewPager.OnPageChangeListener heavyDutyPageChangeListener;

    public long lastClickTime;

    public ViewPager.OnPageChangeListener tabPageChangeListener;

    public Runnable delayedRunnable;

    /**
     * Final, so the same receiver object is used for the fragment's whole lifetime. Android only
     * unregisters a receiver when given the exact instance that was registered, so this reference
     * must not be swapped for another.
     */
    public final BroadcastReceiver connectionReceiver;

    public AppSyncHelper.CacheEntry cacheEntry;

    public Map<String, CarIconInfo> itemMap;

    public ItemClickCallback itemClickListener;
    public ItemClickCallback itemClickHandler;
    public ItemClickCallback carIconItemClickListener;

    public boolean broadcastHandled;

    public boolean tipShown;

    public IconButton btnDiagnoseCarPassengerCar;

    public IconButton btnDiagnoseCarMechanics;

    public IconButton btnDiagnoseCarTruck;

    public BaseCarAdapter gridAdapter;
    public SoftwarePurchaseHelper gridPurchaseHelper;

    public BaseCarAdapter engineAdapter;
    public CarIconAdapter engineIconAdapter;

    public BaseCarAdapter chassisAdapter;

    public BaseCarAdapter bodyAdapter;

    public BaseCarAdapter systemAdapter;

    public SparseArray<CarIconCallback> pageAdapters;

    public CarIconLoader carIconLoader;

    public GridView allCarsGrid;

    public GridView commonUsedGrid;

    public GridView carGridView;
    public View carGridContainer;

    public GridView chassisGrid;

    public GridView firstGrid;

    public GridView bodyGrid;

    public View footerView;

    public BaseCarAdapter carAdapter;
    public CarIconAdapter carIconListAdapter;

    public View bottomView;

    public View loadingView;

    public GridView engineGrid;

    public View dividerView;

    public GridView systemGrid;

    public BaseCarAdapter commonUsedAdapter;

    public FeaturePanel featurePanel;

    public GridView heavydutyGrid;

    public SelectDialog selectDialog;

    public SelectDialog serialSelectDialog;

    public RelativeLayout titleLayout;

    public GridView historyGrid;

    public RelativeLayout contentLayout;
    public LinearLayout contentLinearLayout;

    public LinearLayout tabLayout;

    public CarIconHelper carIconHelper;
    public SoftwareAuthDialog carIconAuthDialog;
    public MessageDialog carIconMessageDialog;

    public LinearLayout heavydutyTabLayout;

    public LinearLayout buttonLayout;

    public MyViewPager heavydutyPager;

    public View mulProductLayout;

    public CarIconInfo lastItem;

    public View emptyView;

    public TextView editSearch;

    public ConfirmDialog3 confirmDialog;
    public ConfirmDialog plainConfirmDialog;

    public TextView rightTitleMenu;

    public List<CarIconInfo> listAll;

    public View tipView;

    public ConnectionManager connectionManager;

    public View searchBarView;

    public InputDialog inputDialog;

    public ViewPager.OnPageChangeListener tabPageListener;

    public boolean popupShowing;

    public ConfirmDialog3 deleteDialog;

    public boolean searchActive;

    public boolean searchMode;

    public boolean cachedFlag;

    public boolean heavyDutyPageSelected;

    public boolean carPageSelected;

    public boolean isRemoteDiagnose;

    public int selectedTab;

    public final int defaultScanMode;

    public boolean isGuidedDiagnose;

    public ViewPager.OnPageChangeListener heavydutyPageChangeListener;

    public AppSyncHelper.SyncCallback syncCallback;
    public AppSyncHelper.LoadCallback syncLoadCallback;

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
        // The other blank finals are read nowhere (the page builder counts with locals of the
        // same names): they take zero, and the unused receiver none.
        defaultCount = 0;
        columnCount = 0;
        rowCount = 0;
        letterCount = 0;
        itemCount = 0;
        pageCount = 0;
        scanRequestCode = 0;
        inputRequestCode = 0;
        pageLimit = 0;
        retryLimit = 0;
        pageSize = 0;
        tabCount = 0;
        receiver = null;
        isGuidedDiagnose = false;
        tabStrip = null;
        pageViews = null;
        heavyDutyPageViews = null;
        heavyDutyTabStrip = null;
        reportListener = new ReportListener() {

            @Override
            public void onReport(int status) {
                HorizontalScrollView view;
                int visibility;
                // Status 1 shows the tab strip and status 0 hides it; any other status is ignored.
                // Both actions apply only in tab-layout mode with a strip present.
                if (status != 0) {
                    if (status != 1 || !GDApplication.isTabLayoutMode()
                            || CarIconFragmentForBms.this.tabStrip == null) {
                        return;
                    }
                    view = CarIconFragmentForBms.this.tabStrip;
                    visibility = View.VISIBLE;
                } else {
                    if (!GDApplication.isTabLayoutMode()
                            || CarIconFragmentForBms.this.tabStrip == null) {
                        return;
                    }
                    view = CarIconFragmentForBms.this.tabStrip;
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
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).queryCarsByType(
                                    AreaCodes.CAR_TYPE_ALL, AreaCodes.HEAVY_DUTY_AREA_ID,
                                    CarIconFragmentForBms.this.heavyDutySerialNo,
                                    !AppUtils.isOnline());
                            if (CarIconFragmentForBms.this.searchEdit != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.this.searchEdit.getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_mechanics:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getMechanicsButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).queryCarsByType(
                                    AreaCodes.CAR_TYPE_MECHANICS, AreaCodes.HEAVY_DUTY_AREA_ID,
                                    CarIconFragmentForBms.this.heavyDutySerialNo,
                                    !AppUtils.isOnline());
                            if (CarIconFragmentForBms.this.searchEdit != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.this.searchEdit.getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_passengercar:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getPassengerCarButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).queryCarsByType(
                                    AreaCodes.CAR_TYPE_PASSENGER, AreaCodes.HEAVY_DUTY_AREA_ID,
                                    CarIconFragmentForBms.this.heavyDutySerialNo,
                                    !AppUtils.isOnline());
                            if (CarIconFragmentForBms.this.searchEdit != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.this.searchEdit.getText().toString());
                                return;
                            }
                            break;
                        case R.id.btn_diagnose_car_truck:
                            CarIconFragmentForBms.clearCarTypeSelection(CarIconFragmentForBms.this);
                            CarIconFragmentForBms.getTruckButton(CarIconFragmentForBms.this).setActivated(true);
                            items = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).queryCarsByType(
                                    AreaCodes.CAR_TYPE_TRUCK, AreaCodes.HEAVY_DUTY_AREA_ID,
                                    CarIconFragmentForBms.this.heavyDutySerialNo,
                                    !AppUtils.isOnline());
                            if (CarIconFragmentForBms.this.searchEdit != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit
                                    .getText().toString())) {
                                CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).filter(items,
                                        CarIconFragmentForBms.this.searchEdit.getText().toString());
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
                                    // ready device. An unconfirmed location is confirmed first,
                                    // and the flow starts from that callback.
                                    if (MainActivity.isDiagnosing()) {
                                        return;
                                    }
                                    if (AppUtils.isVinDisabled(CarIconFragmentForBms.this.mContext)) {
                                        return;
                                    }
                                    if (AppUtils.hasVinFeature(CarIconFragmentForBms.this.getActivity())
                                            && AppUtils.isDeviceReady(CarIconFragmentForBms.this.getActivity())) {
                                        if (!AppUtils.isLocationConfirmed(CarIconFragmentForBms.this.mContext)) {
                                            DiagnoseController.getInstance().confirmLocation(
                                                    CarIconFragmentForBms.this.mContext,
                                                    new ConfirmCallback() {
                                                        @Override
                                                        public void onConfirm(String result) {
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
                    CarIconFragmentForBms.getCarGridAdapter(CarIconFragmentForBms.this).updateItems(items,
                            GDApplication.carTypeface);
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
                if (CarIconFragmentForBms.this.isSearching
                        || CarIconFragmentForBms.carIconGroups != null) {
                    if (CarIconFragmentForBms.this.searchEdit != null) {
                        CarIconFragmentForBms.this.searchEdit.clearFocus();
                        CarIconFragmentForBms.this.searchEdit.setFocusable(false);
                    }
                    // Offline on page key 4, when items and the common adapter exist, the page is
                    // refilled from the cached page-4 list, filtered when search text is present,
                    // and a pending refresh is flagged. Any other page goes through selectPage.
                    if (!CarIconFragmentForBms.isOnlineMode(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.this.pageViews.keyAt(position) == 4
                            && CarIconFragmentForBms.carIconGroups != null
                            && CarIconFragmentForBms.this.commonUsedAdapter != null) {
                        if (CarIconFragmentForBms.this.searchEdit != null
                                && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit
                                .getText().toString())) {
                            CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                            CarIconFragmentForBms.this.commonUsedAdapter.filter(
                                    CarIconFragmentForBms.carIconGroups.get(4),
                                    CarIconFragmentForBms.this.searchEdit.getText().toString());
                        } else {
                            CarIconFragmentForBms.this.commonUsedAdapter.updateItems(
                                    CarIconFragmentForBms.carIconGroups.get(4),
                                    GDApplication.carTypeface);
                        }
                        CarIconFragmentForBms.setPendingRefresh(CarIconFragmentForBms.this, true);
                    } else {
                        CarIconFragmentForBms.selectPage(CarIconFragmentForBms.this, position, false);
                    }
                    // When logged in, the history page of the active layout is deselected. It is
                    // selected again below only if the new page key is 44.
                    if (CarIconFragmentForBms.isLoggedIn(CarIconFragmentForBms.this)) {
                        if (!GDApplication.isTabLayoutMode() && !AppUtils.usesHistoryList()) {
                            HistoryDateFragment.getInstance(CarIconFragmentForBms.this.mContext)
                                    .pause();
                        } else {
                            HistoryFragment2.getOrCreateInstance(CarIconFragmentForBms.this.mContext)
                                    .pause();
                        }
                    }

                    if (!AppUtils.isSearchHidden(CarIconFragmentForBms.this.mContext)
                            && CarIconFragmentForBms.this.searchEdit != null) {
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
                                || !AppUtils.isCompactEdition(CarIconFragmentForBms.this.mContext)))
                            CarIconFragmentForBms.this.searchEdit.setVisibility(View.VISIBLE);
                        else
                            CarIconFragmentForBms.this.searchEdit.setVisibility(View.GONE);
                    }
                    // Key 14 makes the heavy-duty serial the active "serialNo" and marks the
                    // heavy-duty area as selected. Keys outside 1, 4, 2, 44, 17, 32, 18 and 31
                    // switch to the car serial. Key 2 does so only in shared-serial or tab-layout
                    // mode. The remaining keys leave the active serial unchanged.
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 14) {
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getString("heavydutySerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                .putBoolean("is_select_heavyduty_area", true);
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                .putString("serialNo", CarIconFragmentForBms.this.heavyDutySerialNo);
                        if (CarIconFragmentForBms.this.searchEdit != null) {
                            CarIconFragmentForBms.this.searchEdit.clearFocus();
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
                                            .getString("carSerialNo", ""));
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                    .putBoolean("is_select_heavyduty_area", false);
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                    .putString("serialNo", CarIconFragmentForBms.this.carSerialNo);
                        } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 2
                                && (GDApplication.isSharedSerialMode() || GDApplication.isTabLayoutMode())) {
                            CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this,
                                    PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                            .getString("carSerialNo", ""));
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                    .putBoolean("is_select_heavyduty_area", false);
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                    .putString("serialNo", CarIconFragmentForBms.this.carSerialNo);
                        }
                    }
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 44) {
                        if (!GDApplication.isTabLayoutMode() && !AppUtils.usesHistoryList()) {
                            HistoryDateFragment.getInstance(CarIconFragmentForBms.this.mContext)
                                    .resume();
                            HistoryDateFragment.getInstance(CarIconFragmentForBms.this.mContext)
                                    .refreshData();
                            HistoryDateFragment.getInstance(CarIconFragmentForBms.this.mContext)
                                    .resetDate();
                        } else {
                            HistoryFragment2.getOrCreateInstance(CarIconFragmentForBms.this.mContext)
                                    .resume();
                            HistoryFragment2.getOrCreateInstance(CarIconFragmentForBms.this.mContext)
                                    .refreshData();
                        }
                    }
                    AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).saveSelectTab(
                            CarIconFragmentForBms.getCarSyncAdapter(CarIconFragmentForBms.this),
                            CarIconFragmentForBms.this.pageViews.keyAt(position));

                    // Key 38: when not activated, the token request result is stored. When online,
                    // the software download starts. When offline, the download hint is shown
                    // unless pdt_category is "1" or "2", and a network error toast appears.
                    if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 38) {
                        if (!PermissionUtils.isLoggedIn(CarIconFragmentForBms.this.mContext)) {
                            CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this,
                                    new LoginDialogHelper(CarIconFragmentForBms.this.mContext).showLoginDialog());
                        } else if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                            // Repeated selections within 3000 ms do not start a second download.
                            if (CarIconFragmentForBms.this.isRapidClickWithin(3000L)) {
                                return;
                            }
                            CarIconFragmentForBms.startSoftwareDownload(CarIconFragmentForBms.this);
                        } else {
                            String pdtType = PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                    .getString("pdt_category" + CarIconFragmentForBms.getCategoryId(CarIconFragmentForBms.this));
                            if (!"1".equals(pdtType) && !"2".equals(pdtType)) {
                                if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null)
                                    CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                            } else if (CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this) != null) {
                                CarIconFragmentForBms.getDownloadHint(CarIconFragmentForBms.this).setVisibility(View.GONE);
                            }
                            Toast.makeText(CarIconFragmentForBms.this.mContext,
                                    R.string.common_network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Learn edition only. When the helper is idle, keys 6, 5, 7 and 8 start
                    // download, update, sync and check respectively. When busy, the package-area
                    // flag is cleared and nothing starts.
                    if (GDApplication.isLearningEdition() && !CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                            && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)
                            && CarIconFragmentForBms.this.carIconHelper != null) {
                        if (!CarIconFragmentForBms.this.busy) {
                            if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 6) {
                                CarIconFragmentForBms.this.carIconHelper.startDownload();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 5) {
                                CarIconFragmentForBms.this.carIconHelper.startUpdate();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 7) {
                                CarIconFragmentForBms.this.carIconHelper.startSync();
                            } else if (CarIconFragmentForBms.this.pageViews.keyAt(position) == 8) {
                                CarIconFragmentForBms.this.carIconHelper.startCheck();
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
                    if (CarIconFragmentForBms.this.isCommonlyUsed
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
                if (CarIconFragmentForBms.this.searchEdit != null) {
                    CarIconFragmentForBms.this.searchEdit.clearFocus();
                    CarIconFragmentForBms.this.searchEdit.setFocusable(false);
                }
                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).onHeavydutyTabChanged(
                        CarIconFragmentForBms.this.heavyDutyPageViews.keyAt(position));
                Logger.debug("yhx", "heavydutyViewPagerListener.onPageSelected enter.position=" + position);

                // Only while search text is present, the heavy-duty position is translated to a
                // combined page index and saved. A failure there is logged and otherwise ignored.
                if (CarIconFragmentForBms.this.searchEdit != null
                        && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())) {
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
                        int combinedIndex = carNum + position;
                        try {
                            CarIconFragmentForBms.saveCurrentItem(CarIconFragmentForBms.this, combinedIndex);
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
                        CarIconFragmentForBms.this.searchEdit.getText().toString(), true);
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
                    String currentSerialNo = PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                            .getString("carSerialNo");
                    String currentHeavydutySerialNo = PreferenceStore.getInstance(
                            CarIconFragmentForBms.this.mContext)
                            .getString("heavydutySerialNo");
                    // A refresh runs only when the stored car serial or the stored heavy-duty
                    // serial differs from the cached field. The search is reset before the new
                    // serials are cached. need_refresh is cleared only when this refresh actually
                    // ran.
                    if ((!TextUtils.isEmpty(CarIconFragmentForBms.this.carSerialNo)
                            && TextUtils.isEmpty(currentSerialNo))
                            || (!currentSerialNo.equals(CarIconFragmentForBms.this.carSerialNo))
                            || (!TextUtils.isEmpty(CarIconFragmentForBms.this.heavyDutySerialNo)
                            && TextUtils.isEmpty(currentHeavydutySerialNo))
                            || (!currentHeavydutySerialNo.equals(CarIconFragmentForBms.this.heavyDutySerialNo))) {
                        CarIconFragmentForBms.resetSearch(CarIconFragmentForBms.this);
                        CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this, currentSerialNo);
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this, currentHeavydutySerialNo);
                        if (AppUtils.isOnline()) {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).refreshSoft();
                        } else {
                            AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).refreshAllSoft();
                        }
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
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
                    if (AppUtils.needsCategoryCheck(CarIconFragmentForBms.getCategoryId(CarIconFragmentForBms.this),
                            CarIconFragmentForBms.getLoginRegion(CarIconFragmentForBms.this))
                            && CarIconFragmentForBms.this.isVisible()) {
                        if (NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                            CarIconFragmentForBms.startSoftwareDownload(CarIconFragmentForBms.this);
                        } else {
                            String pdtType = PreferenceStore.getInstance(
                                    CarIconFragmentForBms.this.mContext)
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
                    CarIconFragmentForBms.this.progressDialog.dismiss();
                    CarIconFragmentForBms.this.progressDialog.show();
                    // Every adapter is emptied and notified, and the cached page 4 is emptied too,
                    // so no icons from the previous serial stay visible while the reload runs.
                    if (CarIconFragmentForBms.this.engineAdapter != null) {
                        CarIconFragmentForBms.this.engineAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.engineAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.carIconGroups != null) {
                        CarIconFragmentForBms.carIconGroups.put(4, new ArrayList<>());
                    }
                    if (CarIconFragmentForBms.this.commonUsedAdapter != null) {
                        CarIconFragmentForBms.this.commonUsedAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.commonUsedAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.chassisAdapter != null) {
                        CarIconFragmentForBms.this.chassisAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.chassisAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.bodyAdapter != null) {
                        CarIconFragmentForBms.this.bodyAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.bodyAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.systemAdapter != null) {
                        CarIconFragmentForBms.this.systemAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.systemAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getModuleAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.carIconSelectAdapter != null) {
                        CarIconFragmentForBms.this.carIconSelectAdapter.setItemsOnly(new ArrayList<>());
                        CarIconFragmentForBms.this.carIconSelectAdapter.notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this) != null) {
                        CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this).setItems(new ArrayList<>());
                        CarIconFragmentForBms.getPageAdapterItems(CarIconFragmentForBms.this).notifyDataSetChanged();
                    }
                    if (CarIconFragmentForBms.this.gridAdapter != null) {
                        CarIconFragmentForBms.this.gridAdapter.setItems(new ArrayList<>());
                        CarIconFragmentForBms.this.gridAdapter.notifyDataSetChanged();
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
                    if (AppUtils.isOnline()) {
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
                    if (AppUtils.isOnline()) {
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
                        if (app.core.pro.utils.LayoutUtils.isSerifFontEnabled()) {
                            GDApplication.carTypeface = Typeface.createFromAsset(
                                    CarIconFragmentForBms.this.mContext.getAssets(),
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
                                DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);
                                CarIconFragmentForBms.setLoadingPending(CarIconFragmentForBms.this, true);
                                if (!CarIconFragmentForBms.this.isAdded()) {
                                    return;
                                }
                                // On a null result only the progress dialog is closed. Cached
                                // pages and adapters keep their previous contents.
                                if (iconItems == null) {
                                    CarIconFragmentForBms.this.progressDialog.dismiss();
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
                                        && CarIconFragmentForBms.carIconGroups != null
                                        && CarIconFragmentForBms.carIconGroups.get(4) != null
                                        && CarIconFragmentForBms.carIconGroups.get(4).size() >= 2
                                        && CarIconFragmentForBms.carIconGroups.get(4)
                                        .get(0).getSoftPackageId().equals("Commonly_used_add")) {
                                    CarIconFragmentForBms.carIconGroups.get(4).remove(0);
                                    CarIconFragmentForBms.carIconGroups.get(4).remove(0);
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
                                if (GDApplication.isLearningEdition()
                                        && CarIconFragmentForBms.carIconGroups.get(4) != null
                                        && CarIconFragmentForBms.carIconGroups.get(4).size() > 0
                                        && CarIconFragmentForBms.this.carIconHelper != null
                                        && CarIconFragmentForBms.this.carIconHelper.getDownloadState() == 0
                                        && CarIconFragmentForBms.this.carIconHelper.getUpdateState() == 0
                                        && CarIconFragmentForBms.this.carIconHelper.getSyncState() == 0
                                        && CarIconFragmentForBms.this.carIconHelper.getCheckState() == 0) {
                                    List<CarIconInfo> commonlyUsedItems =
                                            CarIconFragmentForBms.carIconGroups.get(4);
                                    for (int i = 0; i < commonlyUsedItems.size(); i++) {
                                        commonlyUsedItems.get(i).setDownloadState(0);
                                        CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).recordUsage(
                                                commonlyUsedItems.get(i), commonlyUsedItems.get(i).getSerialNo(), false);
                                    }
                                    CarIconFragmentForBms.carIconGroups.put(4, new ArrayList<>());
                                }
                                SparseArray items;
                                // An empty search box builds pages with the third argument true.
                                // Non-empty search text builds them with false and then selects
                                // the index that computeIndexFor returns for the new pages.
                                if (TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())) {
                                    items = CarIconFragmentForBms.this.buildPageViews(selectedIconKeys,
                                            CarIconFragmentForBms.carIconGroups, true, false);
                                } else {
                                    if (AppUtils.isCompactEdition(CarIconFragmentForBms.this.mContext)
                                            || GDApplication.isSearchTitleHidden() || GDApplication.isSearchTitleCollapsed()) {
                                        CarIconFragmentForBms.this.resetRightTitleMenuVisible(false);
                                    }
                                    items = CarIconFragmentForBms.this.buildPageViews(selectedIconKeys,
                                            CarIconFragmentForBms.carIconGroups, false, false);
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
                                        CarIconFragmentForBms.this.tabStrip.setTabPaddingLeftRight(50);
                                        CarIconFragmentForBms.this.tabStrip.setShouldExpand(false);
                                        CarIconFragmentForBms.refreshIconLayout(CarIconFragmentForBms.this);
                                    }
                                    CarIconFragmentForBms.setRefreshing(CarIconFragmentForBms.this, false);
                                    // The current tab index is read before the new adapter is
                                    // attached and applied again after it. Rebuilding the pages
                                    // therefore leaves the pager on the same position.
                                    int currentItem = CarIconFragmentForBms.this.currentTabIndex;
                                    CarIconFragmentForBms.setPageAdapter(CarIconFragmentForBms.this,
                                            new CarIconPagerAdapter(CarIconFragmentForBms.this.pageViews, CarIconFragmentForBms.this.getActivity()));
                                    CarIconFragmentForBms.this.viewPager
                                            .setAdapter(CarIconFragmentForBms.this.pagerAdapter);
                                    CarIconFragmentForBms.this.tabStrip
                                            .setViewPager(CarIconFragmentForBms.this.viewPager);
                                    CarIconFragmentForBms.this.tabStrip
                                            .setOnPageChangeListener(CarIconFragmentForBms.this.pageChangeListener);
                                    CarIconFragmentForBms.this.viewPager.setCurrentItem(currentItem);
                                    if (GDApplication.isTabLayoutMode())
                                        CarIconFragmentForBms.this.tabStrip.setSameWidth(true);
                                }
                                // The progress dialog closes only in the listed cases; otherwise
                                // it stays open. && binds tighter than ||, so the area condition
                                // needs area limiting, area info and a non-null area all at once.
                                if (CarIconFragmentForBms.this.engineAdapter != null
                                        && CarIconFragmentForBms.this.engineAdapter.getSelected() != null
                                        || !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())
                                        || AppUtils.isAreaLimited(CarIconFragmentForBms.this.mContext)
                                        && CarIconFragmentForBms.getAreaInfo(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getAreaInfo(CarIconFragmentForBms.this).getArea() != null
                                        || CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)
                                        || CarIconFragmentForBms.this.isCommonlyUsed) {
                                    CarIconFragmentForBms.this.progressDialog.dismiss();
                                }
                                if (GDApplication.isLearningEdition() && !CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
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
                                        if (areaId.equals(AreaCodes.AREA_CODE_E)) {
                                            CarIconFragmentForBms.this.viewPager.setCurrentItem(2);
                                        } else if (areaId.equals(AreaCodes.AREA_CODE_D)) {
                                            CarIconFragmentForBms.this.viewPager.setCurrentItem(3);
                                        } else if (areaId.equals(AreaCodes.AREA_CODE_B)) {
                                            CarIconFragmentForBms.this.viewPager.setCurrentItem(4);
                                        } else if (areaId.equals(AreaCodes.AREA_CODE_C)) {
                                            CarIconFragmentForBms.this.viewPager.setCurrentItem(5);
                                        }
                                        CarIconFragmentForBms.getAreaArgumentsToClear(CarIconFragmentForBms.this).remove("package_area_id");
                                    }
                                } else if (Boolean.parseBoolean(GDApplication.storeFlag)
                                        && CarIconFragmentForBms.getStoreArguments(CarIconFragmentForBms.this) != null
                                        && CarIconFragmentForBms.getStoreArgumentsToCheck(CarIconFragmentForBms.this)
                                        .getString("open_store") != null) {
                                    // open_store jumps to the last page (count - 1). It is then
                                    // removed, so later loads do not jump again.
                                    CarIconFragmentForBms.this.viewPager.setCurrentItem(
                                            CarIconFragmentForBms.this.viewPager.getAdapter().getCount() - 1);
                                    CarIconFragmentForBms.getStoreArgumentsToClear(CarIconFragmentForBms.this).remove("open_store");
                                }
                                CarIconFragmentForBms.this.pagerAdapter.notifyDataSetChanged();
                                CarIconFragmentForBms.getDelayHandler(CarIconFragmentForBms.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 5000L);

                                // After the rebuild, the cursor is placed at the end of the search
                                // text.
                                if (!TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())) {
                                    CarIconFragmentForBms.this.searchEdit.setSelection(
                                            CarIconFragmentForBms.this.searchEdit.getText().toString().length());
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
        itemClickListener = new ItemClickCallback() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are refused during a remote diagnosis, and for a remote client without
                // network.
                if (MainActivity.isInRemoteSession()) {
                    ToastUtils.showToast(CarIconFragmentForBms.this.getActivity(), R.string.remotediag_wait_for_other);
                    return;
                }
                if (AppUtils.isRemoteClient(CarIconFragmentForBms.this.mContext)
                        && !NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                    ToastUtils.showToast(CarIconFragmentForBms.this.mContext,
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
                if (CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.this.currentTabIndex) == 4) {
                    // The add entry opens the selection activity, passing guard_theft when that
                    // flag is set, and switches on commonly-used mode.
                    if ("Commonly_used_add".equals(item.getSoftPackageId())) {
                        if (CarIconFragmentForBms.this.isCommonlyUsed) {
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
                        if (CarIconFragmentForBms.this.isCommonlyUsed) {
                            return;
                        }
                        CarIconFragmentForBms.setEditMode(CarIconFragmentForBms.this, true);
                        CarIconFragmentForBms.this.commonUsedAdapter.setEditMode(true);
                        CarIconFragmentForBms.this.setBottomMenuVisibility(true);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, false);
                        return;
                    }
                }

                // A diagnosis starts unless the heavy-duty tab is open or commonly-used mode is on
                // page 4; in that case the click toggles a selection instead. Usage is recorded
                // except in remote-only or demo-only sessions.
                if (!CarIconFragmentForBms.isHeavyDutyTab(CarIconFragmentForBms.this)
                        && (!CarIconFragmentForBms.this.isCommonlyUsed
                        || CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.this.currentTabIndex) != 4)) {
                    if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                            && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this))
                        CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this).recordUsage(item, item.getSerialNo(), true);
                    PreferenceStore preferences;
                    String serialNo;
                    // The item's area decides the active serial. Heavy-duty area items
                    // (case-insensitive match) use the heavy-duty serial and mark that area as
                    // selected; all others use the car serial.
                    if (item.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                        CarIconFragmentForBms.setHeavyDutySerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getString("heavydutySerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                .putBoolean("is_select_heavyduty_area", true);
                        preferences = PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity());
                        serialNo = CarIconFragmentForBms.this.heavyDutySerialNo;
                    } else {
                        CarIconFragmentForBms.setCarSerialNo(CarIconFragmentForBms.this,
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity())
                                        .getString("carSerialNo", ""));
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                .putBoolean("is_select_heavyduty_area", false);
                        preferences = PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity());
                        serialNo = CarIconFragmentForBms.this.carSerialNo;
                    }
                    // The active "serialNo" is written before the ERP branch, which reads it back
                    // when registering a station.
                    preferences.putString("serialNo", serialNo);

                    // The stored record is reset to an empty string when needsRecordReset holds.
                    if (AppUtils.needsRecordReset(CarIconFragmentForBms.this.mContext)) {
                        BatteryRecordStorage.save("");
                    }
                    // ERP software goes through this gate and never reaches the plain
                    // startCarDiagnose call at the end of this branch.
                    if (ErpUtils.isErpEnabled(CarIconFragmentForBms.this.mContext)
                            && ErpUtils.isErpSoft(CarIconFragmentForBms.this.mContext,
                            item.getSoftPackageId())) {
                        if (ErpUtils.isCheryVdsEnabled(CarIconFragmentForBms.this.mContext)
                                && NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                            // With no station code stored, the authentication result is reset to
                            // false. The diagnosis still starts unless skipsErpCheck, isErpExempt
                            // or isErpDisabled holds; in that case the missing-ERP dialog is shown
                            // instead.
                            if (TextUtils.isEmpty(PreferenceStore.getInstance(
                                    CarIconFragmentForBms.this.mContext)
                                    .getString("ERP_SERVICE_STATION_CODE_LOGIN"))) {
                                PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                        .putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                                if (!AppUtils.skipsErpCheck(CarIconFragmentForBms.this.mContext)
                                        && !AppUtils.isErpExempt() && !AppUtils.isErpDisabled()) {
                                    CarIconFragmentForBms.startCarDiagnose(CarIconFragmentForBms.this, parent, position, item);
                                } else {
                                    CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).showTipDialog(
                                            CarIconFragmentForBms.this.mContext,
                                            CarIconFragmentForBms.this.getString(R.string.common_title_tips),
                                            CarIconFragmentForBms.this.getString(R.string.chery_vds_authenticate_not_input_erp));
                                }
                            } else {
                                // With a station code stored, the soft id is recorded first and
                                // then the station is registered with the active serial and that
                                // code. No diagnosis starts here.
                                ServerConfig.setSoftId(item.getSoftPackageId(),
                                        CarIconFragmentForBms.this.mContext);
                                CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).registerStation(
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                                .getString("serialNo"),
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                                .getString("ERP_SERVICE_STATION_CODE_LOGIN"));
                                DialogUtils.showProgressDialog(CarIconFragmentForBms.this.mContext,
                                        CarIconFragmentForBms.this.getString(R.string.chery_vds_registerting));
                            }
                        } else {
                            // When unsupported or offline, the authentication result becomes false
                            // and a failure dialog appears. Its message is the network error when
                            // offline and the not-logged-in error otherwise.
                            Fragment fragment;
                            int tipRes;
                            if (!NetworkUtils.isNetworkAvailable(CarIconFragmentForBms.this.mContext)) {
                                fragment = CarIconFragmentForBms.this;
                                tipRes = R.string.chery_vds_authenticate_net_error;
                            } else {
                                fragment = CarIconFragmentForBms.this;
                                tipRes = R.string.chery_vds_authenticate_not_login_error;
                            }
                            String tip = fragment.getString(tipRes);
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                    .putBoolean("CHERY_AUTHENTICATE_RESULT", false);
                            CarIconFragmentForBms.getDialogHelper(CarIconFragmentForBms.this).showTipDialog(
                                    CarIconFragmentForBms.this.mContext,
                                    CarIconFragmentForBms.this.getString(R.string.common_title_tips),
                                    tip);
                        }
                        return;
                    }
                    CarIconFragmentForBms.startCarDiagnose(CarIconFragmentForBms.this, parent, position, item);
                    return;
                }

                // In commonly-used mode, DEMO (any case) and ECUAID cannot be checked.
                if (CarIconFragmentForBms.this.isCommonlyUsed
                        && ("DEMO".equals(item.getSoftPackageId().toUpperCase())
                        || "ECUAID".equalsIgnoreCase(item.getSoftPackageId()))) {
                    return;
                }
                // Toggles the item. The selection map is keyed by soft package id, so two items
                // with the same id share one entry.
                if (item.isChecked()) {
                    List<CarIconInfo> list = CarIconFragmentForBms.carIconGroups
                            .get(CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.this.currentTabIndex));
                    item.setChecked(false);
                    CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).remove(item.getSoftPackageId());
                    // Emptying the map clears the all-checked mark on the first list item, resets
                    // button 0 to "select" and disables button 2. Any check sets "unselect" and
                    // enables button 2.
                    if (CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).size() == 0) {
                        list.get(0).setAllChecked(false);
                        CarIconFragmentForBms.this.resetBottomRightViewText(0, CarIconFragmentForBms.this.getString(R.string.common_select));
                        CarIconFragmentForBms.this.setBottomRightCheck(0, false);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, false);
                    }
                } else {
                    List<CarIconInfo> list = CarIconFragmentForBms.carIconGroups
                            .get(CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.this.currentTabIndex));
                    CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).put(item.getSoftPackageId(), item);
                    item.setChecked(true);
                    if (CarIconFragmentForBms.getSelectedItemMap(CarIconFragmentForBms.this).size() > 0) {
                        list.get(0).setAllChecked(true);
                        CarIconFragmentForBms.this.resetBottomRightViewText(0, CarIconFragmentForBms.this.getString(R.string.common_unselect));
                        CarIconFragmentForBms.this.setBottomRightCheck(0, true);
                        CarIconFragmentForBms.this.resetBottomRightEnable(2, true);
                    }
                }
                // In commonly-used mode only the common adapter is refreshed.
                if (CarIconFragmentForBms.this.isCommonlyUsed) {
                    CarIconFragmentForBms.this.commonUsedAdapter.notifyDataSetChanged();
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
                    if (CarIconFragmentForBms.this.isCommonlyUsed
                            && CarIconFragmentForBms.this.pageViews.keyAt(CarIconFragmentForBms.this.currentTabIndex) == 4) {
                        return true;
                    }
                    if (!"Commonly_used_add".equals(item.getSoftPackageId())
                            && !"Commonly_used_remove".equals(item.getSoftPackageId())) {
                        if (AppUtils.isRemoteClient(CarIconFragmentForBms.this.mContext)) {
                            return true;
                        }
                        RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.caricon);
                        if (CarIconFragmentForBms.this.pageViews.get(29, null) == null) {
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
                                        parentCarName = parentCarIcon.getLocalizedName(CarIconFragmentForBms.this.mContext);
                                    else parentCarName = parentCarIcon.getName();
                                    // && binds tighter than ||, so ids listed in newEnergyCars
                                    // always get the new-energy suffix, while "EV_" ids get it
                                    // only when the name does not already contain it. Example:
                                    // "EV_X" named "Foo" becomes "Foo" plus the suffix.
                                    String displayName = AreaChecker.isNewEnergy(parentSoftId)
                                            || parentSoftId.startsWith("EV_")
                                            && !parentCarName.contains(CarIconFragmentForBms.this.mContext
                                            .getString(R.string.diagnose_new_energy_text))
                                            ? parentCarName + CarIconFragmentForBms.this.mContext
                                            .getString(R.string.diagnose_new_energy_text)
                                            : parentCarName;
                                    String tip = String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_child_tip), displayName);

                                    ConfirmDialog3 dialog = new ConfirmDialog3(CarIconFragmentForBms.this.mContext);
                                    if (GDApplication.isLearningEdition())
                                        dialog.setTitleBarStyle(0);
                                    dialog.show(CarIconFragmentForBms.getChildDialogResources(CarIconFragmentForBms.this).getResources()
                                            .getString(R.string.dialog_title_default), tip);
                                }
                            } else {
                                // A parent with merged children gets a confirmation that lists
                                // each child found in the store, followed by tip2 with the parent
                                // name filled in twice.
                                final List<String> children = AppUtils.getDependentSoftIds(item.getSoftPath(), item.getSoftPackageId());
                                if (children != null && !children.isEmpty()) {
                                    StringBuffer firstTip = new StringBuffer();
                                    for (int i = 0; i < children.size(); i++) {
                                        CarIconInfo carIcon = CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                .findCarIcon(item.getSerialNo(), children.get(i));
                                        if (carIcon != null) {
                                            String carName;
                                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                                carName = carIcon.getLocalizedName(CarIconFragmentForBms.this.mContext);
                                            else
                                                carName = carIcon.getName();
                                            if (AreaChecker.isNewEnergy(children.get(i)) || children.get(i).startsWith("EV_")
                                                    && !carName.contains(CarIconFragmentForBms.this.mContext
                                                    .getString(R.string.diagnose_new_energy_text)))
                                                carName = carName + CarIconFragmentForBms.this.mContext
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
                                        carName = item.getLocalizedName(CarIconFragmentForBms.this.mContext);
                                    else carName = item.getName();
                                    if (AreaChecker.isNewEnergy(item.getSoftPackageId()) || item.getSoftPackageId().startsWith("EV_")
                                            && !carName.contains(CarIconFragmentForBms.this.mContext
                                            .getString(R.string.diagnose_new_energy_text)))
                                        carName = carName + CarIconFragmentForBms.this.mContext
                                                .getString(R.string.diagnose_new_energy_text);
                                    String firstTipString = String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_parent_tip1), carName);
                                    String itemString = firstTipString + firstTip.toString();
                                    itemString += String.format(
                                            CarIconFragmentForBms.this.getString(R.string.delete_merge_parent_tip2), carName, carName);
                                    // Deletion runs only on confirm; cancel does nothing.
                                    ConfirmDialog mergeDeleteDialog = new ConfirmDialog() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            DialogUtils.showProgressDialog(CarIconFragmentForBms.this.mContext,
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
                                                    FileUtils.deleteFile(item.getSoftPath());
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
                                                            if (AppUtils.isOnline()) {
                                                                if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                                                        && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                                                                    CarIconFragmentForBms.this.refreshCarList();
                                                                } else {
                                                                    CarIconFragmentForBms.this.reconnect();
                                                                }
                                                            } else {
                                                                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                                                            }
                                                            if (CarIconFragmentForBms.this.searchEdit != null) {
                                                                CarIconFragmentForBms.this.searchEdit.clearFocus();
                                                                CarIconFragmentForBms.this.searchEdit.setFocusable(false);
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

                                    mergeDeleteDialog.show(CarIconFragmentForBms.this.mContext,
                                            CarIconFragmentForBms.getMergeDialogResources(CarIconFragmentForBms.this).getResources()
                                                    .getString(R.string.dialog_title_default), itemString, true);
                                    // Style 0 is applied after show, and only in the learn edition
                                    // with LEARN_DIAG.
                                    if (GDApplication.isLearningEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG"))
                                        mergeDeleteDialog.setStyle(0);
                                } else {
                                    String carName;
                                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh"))
                                        carName = item.getLocalizedName(CarIconFragmentForBms.this.mContext);
                                    else carName = item.getName();
                                    // A single package without children gets a plain delete
                                    // confirmation using the same suffix rule.
                                    String displayName = AreaChecker.isNewEnergy(item.getSoftPackageId())
                                            || item.getSoftPackageId().startsWith("EV_")
                                            && !carName.contains(CarIconFragmentForBms.this.mContext
                                            .getString(R.string.diagnose_new_energy_text))
                                            ? carName + CarIconFragmentForBms.this.mContext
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
                                            DialogUtils.showProgressDialog(CarIconFragmentForBms.this.mContext,
                                                    CarIconFragmentForBms.this.getResources().getString(R.string.delete_now));
                                            Observable.create(new ObservableOnSubscribe<String>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<String> emitter) {
                                                    // Files are removed before the record, on the io
                                                    // thread.
                                                    FileUtils.deleteFile(item.getSoftPath());
                                                    CarIconFragmentForBms.getCarDataHelper(CarIconFragmentForBms.this)
                                                            .deleteCarIcon(item.getSerialNo(), item.getSoftPackageId());
                                                    emitter.onNext("");
                                                }
                                            }).subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                                        @Override
                                                        public void onNext(String value) {
                                                            CarIconFragmentForBms.setRefreshing(CarIconFragmentForBms.this, true);
                                                            if (AppUtils.isOnline()) {
                                                                if (!CarIconFragmentForBms.isRemoteOnly(CarIconFragmentForBms.this)
                                                                        && !CarIconFragmentForBms.isDemoOnly(CarIconFragmentForBms.this)) {
                                                                    CarIconFragmentForBms.this.refreshCarList();
                                                                } else {
                                                                    CarIconFragmentForBms.this.reconnect();
                                                                }
                                                            } else {
                                                                AppSyncHelper.getInstance(CarIconFragmentForBms.this.getActivity()).loadOffline();
                                                            }
                                                            if (CarIconFragmentForBms.this.searchEdit != null) {
                                                                CarIconFragmentForBms.this.searchEdit.clearFocus();
                                                                CarIconFragmentForBms.this.searchEdit.setFocusable(false);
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

                                    dialog.show(CarIconFragmentForBms.getDeleteDialogHost(CarIconFragmentForBms.this),
                                            CarIconFragmentForBms.getDeleteDialogResources(CarIconFragmentForBms.this).getResources()
                                                    .getString(R.string.dialog_title_default), tip, true);
                                    if (GDApplication.isLearningEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG"))
                                        dialog.setStyle(0);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        };
        // The grids of the pages take this one listener under their two field names.
        itemClickHandler = itemClickListener;
        carIconItemClickListener = itemClickListener;
        carSoftUpdate = false;
    }

    // Shared between instances; the icons of each page keyed by page index
    public static SparseArray<List<CarIconInfo>> iconCache;

    public View searchView;

    /**
     * Instance fields without initializers start at Java defaults: boolean flags are false, and
     * adapters, grids, views and dialogs are null until assigned.
     */
    public boolean refreshPending;

    public AlertDialogHolder alertDialog;
    public AlertDialog2 alertDialog2;

    public BaseCarAdapter graphAdapter;

    public BaseCarAdapter dataAdapter;

    public BaseCarAdapter heavyDutyAdapter;

    public BaseCarAdapter europeAdapter;

    public BaseCarAdapter historyAdapter;

    public BaseCarAdapter asiaAdapter;

    public BaseCarAdapter ecuAdapter;

    public BaseCarAdapter americaAdapter;

    public BaseCarAdapter faultAdapter;

    public BaseCarAdapter chinaAdapter;

    public SoftwarePurchaseHelper purchaseHelper;

    public BaseCarAdapter australiaAdapter;

    public BaseCarAdapter truckAdapter;

    public BaseCarAdapter busAdapter;

    public GridView ecuGrid;

    public BaseCarAdapter motorcycleAdapter;

    public GridView faultGrid;

    public BaseCarAdapter newEnergyAdapter;

    public BaseCarAdapter batteryAdapter;

    public BaseCarAdapter searchAdapter;

    public GridView graphGrid;

    public BaseCarAdapter demoAdapter;

    public GridView dataGrid;

    public BaseCarAdapter favoriteAdapter;

    public GridView heavyDutyGrid;

    public BaseCarAdapter recentAdapter;

    public GridView europeGrid;

    /**
     * Two pager adapters are kept. Each of them, like each change listener below, is a separate
     * instance and is not shared.
     */
    public CarIconPagerAdapter pagerAdapter;

    public GridView asiaGrid;

    public CarIconPagerAdapter tabPagerAdapter;

    public GridView americaGrid;

    public GridView chinaGrid;

    public RelativeLayout leftPanel;

    public GridView australiaGrid;

    public RelativeLayout rightPanel;

    public GridView truckGrid;

    public RelativeLayout bottomPanel;

    public GridView busGrid;

    public LinearLayout checkBoxLayout;

    public LinearLayout batteryCodingLayout;

    public GridView motorcycleGrid;

    public SyncHelper syncHelper;

    public View tabView;

    public String softPackageId;

    public View noDataView;

    public TextView batteryCodingText;

    public ConfirmDialog purchaseDialog;

    public boolean loading;

    public boolean paused;

    public boolean areaFilterEnabled;

    public BaseRecordAdapter recordAdapter;

    public LoaderManager.Listener loaderListener;


	public View rootView;

	
	public int selectedIndex;

	
	public AreaCodes carConst;

	
	public LinearLayout brakeResetLayout;


	public View bottomBarView;


	public IconButton btnDiagnoseCarAll;


	public IconButton iconButton;


	public BaseCarAdapter dataAdapter2;


	public BaseCarAdapter carAdapter2;


	public BaseCarAdapter heavydutyAdapter;


	public View errorView;


	public CarListProvider diagnoseCarList;
	public CarListManager diagnoseCarListManager;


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


	public BaseCarAdapter diagListAdapter;


	public ProgressLoadingDialog progressDialog;

	
	public BaseCarAdapter resetItemAdapter;


	public boolean isLoading;


	public BaseCarAdapter vehicleUsageAdapter;


	public View dividerView2;


	public AdapterView<?> selectedAdapterView;

	
	public boolean needRefresh;


	public AppSyncHelper.SyncCache syncCache;

	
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
			String code = carIconInfo.getSoftPackageId();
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
		resetItemAdapter.updateItems(commonUsedItems, GDApplication.carTypeface);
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
			if (heavydutyPager != null && hasPendingRefresh && pageViews.keyAt(selectedPageIndex) == 14 && !AppUtils.isValidSerialNo(heavyDutySerialNo)) {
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
		ModuleManager.getInstance().putDiagnoseBundle(bundle);
		ModuleManager.getInstance().launch();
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
		if (!VersionChecker.isVersionAtLeast(getActivity(), Build.VERSION_CODES.JELLY_BEAN_MR2, 0)) {
			ToastUtils.showToast(getActivity(), getActivity().getString(R.string.vin_scanapk));
		}
	}


	public final void applySearchFilter(int position) {
		// Position 0 of the heavy-duty pager is the area list, which is queried again from the
		// active type button. The filter runs only when search text is present.
		if (getCurrentHeavydutyPosition() == 0) {
			List<CarIconInfo> items = null;
			if (btnDiagnoseCarAll.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline());
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconBaseAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (iconButton.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_ICON, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline());
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconBaseAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (btnDiagnoseCarPassengerCar.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_PASSENGER, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline());
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconBaseAdapter.filterItems(items, searchEdit.getText().toString());
				}
			} else if (btnDiagnoseCarMechanics.isActivated()) {
				items = carConst.queryCarsByType(AreaCodes.CAR_TYPE_MECHANICS, AreaCodes.AREA_DEFAULT, heavyDutySerialNo, !AppUtils.isOnline());
				if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    carIconBaseAdapter.filterItems(items, searchEdit.getText().toString());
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

    public DiagnosticDialog carIconService;
    public ConfirmDialog3 carIconServiceDialog;

    public boolean isIconLoaded;

    public GridView carGrid;

    public BaseCarAdapter trailerAdapter;

    public BaseCarAdapter usdAdapter;

    public boolean isReplayMode;

    public CarIconListener carIconListener;

    public LinearLayout tabContainer;

    public String searchKey;

    public TextView tipText;

    public AreaCodes historyDbHelper;

    public boolean isHeavydutyTab;

    public boolean isViewCreated;

    public final int columnCount;

    public final int rowCount;

    public DiagnoseHelper diagnoseHelper;

    public boolean isRefreshing;

    public boolean isFirstLoad;

    public boolean isSearching;

    public boolean isModuleMode;

    public boolean isSessionMode;

    public boolean isTabInitialized;

    public boolean isDataLoaded;

    public final int letterCount;

    public int dataType;

    public Runnable refreshRunnable;

    public CarIconPresenter carIconPresenter;

    public boolean isLocationChecked;


    /**
     * 显示提示对话框，提示文本中的链接可点击
     *
     * @param tipRes 对应的文本
     */
    public final void showThrottleTips(int tipRes) {
        // Builds a tips dialog whose message can hold tappable links. Only the throttle_heavy_tips
        // text gets links; any other tip resource is shown as plain text.
        BaseDialog dialog = new ConfirmDialog3(getActivity(), getString(com.renvenix.x431.MAX3.R.string.common_title_tips), getString(tipRes), true, true);
        String messagew = getString(tipRes);
        SpannableStringBuilder ss =new SpannableStringBuilder(messagew);
        if (tipRes == com.renvenix.x431.MAX3.R.string.throttle_heavy_tips) {
            //添加点击事件，点击之后跳转到网页
            int startIndex = messagew.indexOf(getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_distributors));
            int productInfoIndex = messagew.indexOf(getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_product_info));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the phrase out of the
            // link range.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(android.view.View arg0) {
                    //此处是点击文本内的某个字符时触发的事件
                    Uri uri = Uri.parse("http://vendor-site.example/distributors/");
                    Intent intent =new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Colour and underline mark the phrase as a link; without this override it
                    // would look like the rest of the message.
                    super.updateDrawState(ds);
                    ds.setColor(AppUtils.resolveAttrColor(getSoftLoadCallback(CarIconFragmentForBms.this), com.renvenix.x431.MAX3.R.attr.matco_text_color));//设置文本颜色
                    ds.setUnderlineText(true);
                }
            }, startIndex, startIndex + getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_distributors).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(android.view.View arg0) {
                    //此处是点击文本内的某个字符时触发的事件
                    Uri uri=Uri.parse("https://www.vendor-site.example/product-page/x-431-hd-iii-add-on-module");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(AppUtils.resolveAttrColor(getContextForHeavyPrefs(CarIconFragmentForBms.this), com.renvenix.x431.MAX3.R.attr.matco_text_color));//设置文本颜色
                    ds.setUnderlineText(true);
                }
            }, productInfoIndex, productInfoIndex + getString(com.renvenix.x431.MAX3.R.string.throttle_heavy_tips_product_info).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        dialog.getMessageView().setText(ss);
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod. Without this
        // line the links are drawn but never respond.
        dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        dialog.getMessageView().setGravity(android.view.Gravity.START);
        dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
        dialog.show();
    }


    // ---- What the listeners, the receiver and the load callback of the constructor reach the
    // picker through (region of the constructor and the methods up to removeFromCarList).

    /** The sign-in dialog shown while the user is not signed in (null when none is open). */
    public Dialog loginDialog;

    static void clearCarTypeSelection(CarIconFragmentForBms f) {
        f.deactivateAllButtons();
    }

    static IconButton getAllCarButton(CarIconFragmentForBms f) {
        return f.btnDiagnoseCarAll;
    }

    static IconButton getMechanicsButton(CarIconFragmentForBms f) {
        return f.btnDiagnoseCarMechanics;
    }

    static IconButton getPassengerCarButton(CarIconFragmentForBms f) {
        return f.btnDiagnoseCarPassengerCar;
    }

    /** The truck filter button (btn_diagnose_car_truck) of the heavy-duty area page. */
    static IconButton getTruckButton(CarIconFragmentForBms f) {
        return f.iconButton;
    }

    /** The vehicle software store of the serial numbers (lists, records, commonly used). */
    static AreaCodes getCarDataHelper(CarIconFragmentForBms f) {
        return AreaCodes.getInstance(f.mContext);
    }

    /** The grid of the heavy-duty area page that the car-type buttons fill. */
    static BaseCarAdapter getCarGridAdapter(CarIconFragmentForBms f) {
        return f.carIconBaseAdapter;
    }

    static void openVinInput(CarIconFragmentForBms f) {
        f.openVinFragment();
    }

    /** Starts the VIN scan: it needs the camera, asked for under request code 18. */
    static void startDiagnoseFlow(CarIconFragmentForBms f) {
        if (!lib.core.access.check.PermissionHelper.requestPermission(f.getActivity(), 18, 0)) {
            ToastUtils.showToast(f.getActivity(), f.getActivity().getString(R.string.vin_scanapk));
        }
    }

    static int getScanMode(CarIconFragmentForBms f) {
        return f.defaultScanMode;
    }

    /** The scan page (key 0) asks which kind of car the code is scanned for. */
    static void openScanResult(CarIconFragmentForBms f) {
        f.showCarTypeDialog();
    }

    static boolean isOnlineMode(CarIconFragmentForBms f) {
        return AppUtils.isOnline();
    }

    static void setSearchText(CarIconFragmentForBms f, String text) {
        f.searchKeyword = text;
    }

    static void setPendingRefresh(CarIconFragmentForBms f, boolean pending) {
        f.hasPendingRefresh = pending;
    }

    /**
     * The page at the position becomes the current one; its list is filtered by the search text
     * (refreshed from the tab data when asked).
     */
    static void selectPage(CarIconFragmentForBms f, int position, boolean refresh) {
        f.currentTabIndex = position;
        f.refreshPageItems(position, refresh);
    }

    static boolean isLoggedIn(CarIconFragmentForBms f) {
        return PermissionUtils.isLoggedIn(f.mContext);
    }

    /** The page set (search type) the selected page is kept for. */
    static int getCarSyncAdapter(CarIconFragmentForBms f) {
        return f.getSearchType();
    }

    /** Asks the cloud for the product category of the car serial number (the renewal page). */
    static void startSoftwareDownload(CarIconFragmentForBms f) {
        f.updateIconVisibility();
    }

    /** The product category ("pdt_category" + it) is kept per car serial number. */
    static String getCategoryId(CarIconFragmentForBms f) {
        return f.carSerialNo;
    }

    /** The context the category check reads the edition settings in. */
    static Context getLoginRegion(CarIconFragmentForBms f) {
        return f.mContext;
    }

    /** The header of the renewal page, hidden for the product categories 1 and 2. */
    static View getDownloadHint(CarIconFragmentForBms f) {
        return f.headerLayout;
    }

    /** The picker lists the playback devices' cars (as region C reads remoteMode). */
    static boolean isRemoteOnly(CarIconFragmentForBms f) {
        return f.isPlaybackMode;
    }

    /** The picker lists the learning (simulation) cars (as region C reads isDemoMode). */
    static boolean isDemoOnly(CarIconFragmentForBms f) {
        return f.isLearnMode;
    }

    static void setPackageAreaSelected(CarIconFragmentForBms f, boolean selected) {
        f.hasAreaFilter = selected;
    }

    static TextView getDemoTip(CarIconFragmentForBms f) {
        return f.tipText;
    }

    /** The page shown is the heavy-duty one (key 14). */
    static boolean isHeavyDutyTab(CarIconFragmentForBms f) {
        f.isHeavydutyTab = f.viewPager != null && f.pageViews != null
                && f.viewPager.getCurrentItem() < f.pageViews.size() && f.pageViews.size() > 0
                && f.pageViews.keyAt(f.viewPager.getCurrentItem()) == 14;
        return f.isHeavydutyTab;
    }

    static void refreshIconLayout(CarIconFragmentForBms f) {
        f.refreshLayout();
    }

    /** The combined page index (car pages, then heavy-duty pages) of the page shown. */
    static void saveCurrentItem(CarIconFragmentForBms f, int position) {
        f.currentTabIndex = position;
    }

    static void searchIcons(CarIconFragmentForBms f, String keyword, boolean force) {
        f.filterCars(keyword, force);
    }

    static void setSearchActive(CarIconFragmentForBms f, boolean active) {
        f.searchActive = active;
    }

    /** Empties the search box and the kept keyword. */
    static void resetSearch(CarIconFragmentForBms f) {
        if (f.searchEdit != null) {
            f.searchEdit.setText("");
        }
        f.searchKeyword = "";
    }

    static void setCarSerialNo(CarIconFragmentForBms f, String serialNo) {
        f.carSerialNo = serialNo;
    }

    static void setHeavyDutySerialNo(CarIconFragmentForBms f, String serialNo) {
        f.heavyDutySerialNo = serialNo;
    }

    static Dialog getLoginDialog(CarIconFragmentForBms f) {
        return f.loginDialog;
    }

    static void setLoginDialog(CarIconFragmentForBms f, Dialog dialog) {
        f.loginDialog = dialog;
    }

    /** The loading dialog: a serial number change is followed while it is up. */
    static ProgressLoadingDialog getRefreshHint(CarIconFragmentForBms f) {
        return f.progressDialog;
    }

    static View getRefreshHintView(CarIconFragmentForBms f) {
        return f.progressDialog.getWindow() == null ? f.rootView : f.progressDialog.getWindow().getDecorView();
    }

    /** The car lists belong to the serial numbers in use: they are built again on the next load. */
    static void resetAllLists(CarIconFragmentForBms f) {
        MainActivity.carIconSoftMap = null;
    }

    static BaseCarAdapter getModuleAdapter(CarIconFragmentForBms f) {
        return f.diagListAdapter;
    }

    static BaseCarAdapter getPageAdapterItems(CarIconFragmentForBms f) {
        return f.dataAdapter2;
    }

    static BaseCarAdapter getAllCarsAdapter(CarIconFragmentForBms f) {
        return f.carAdapter2;
    }

    static BaseCarAdapter getCommonAreaAdapter(CarIconFragmentForBms f) {
        return f.historyAdapter;
    }

    static BaseCarAdapter getChassisGridAdapter(CarIconFragmentForBms f) {
        return f.heavydutyAdapter;
    }

    static BaseCarAdapter getExtraGridAdapter(CarIconFragmentForBms f) {
        return f.vehicleUsageAdapter;
    }

    static void setLoadingPending(CarIconFragmentForBms f, boolean pending) {
        f.pendingFlag = pending;
    }

    /** The car lists just loaded, by tab key, become the picker's. */
    static SparseArray<List<CarIconInfo>> getCarIconItems(CarIconFragmentForBms f) {
        carIconGroups = f.getTabData();
        return carIconGroups;
    }

    static boolean isDirectLoad(CarIconFragmentForBms f) {
        return f.commonlyUsedMode;
    }

    static boolean isPendingLoad(CarIconFragmentForBms f) {
        return f.isCommonlyUsed;
    }

    /** The pages' adapters are built again with the pages. */
    static void clearAdapterCache(CarIconFragmentForBms f) {
        if (f.pageAdapters != null) {
            f.pageAdapters.clear();
        }
    }

    static Set<Integer> getSelectedIconKeys(CarIconFragmentForBms f) {
        return f.getIndexSet();
    }

    static int computeIndexFor(CarIconFragmentForBms f, SparseArray<View> pages) {
        return f.getPagePosition(pages);
    }

    /** The pager and its tab strip exist, so the new pages can be bound to them. */
    static boolean isTabReady(CarIconFragmentForBms f) {
        f.isTabInitialized = f.viewPager != null && f.tabStrip != null;
        return f.isTabInitialized;
    }

    static void setRefreshing(CarIconFragmentForBms f, boolean refreshing) {
        f.isRefreshing = refreshing;
    }

    static void setPageAdapter(CarIconFragmentForBms f, CarIconPagerAdapter adapter) {
        f.pagerAdapter = adapter;
    }

    /** What the picker was opened with (package_area_id, open_store). */
    static Bundle getAreaArguments(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getAreaArgumentsToCheck(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getAreaArgumentsToRead(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getAreaArgumentsToClear(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getStoreArguments(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getStoreArgumentsToCheck(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    static Bundle getStoreArgumentsToClear(CarIconFragmentForBms f) {
        return f.getArguments();
    }

    /** The car the picker was opened for, whose area decides whether the loading dialog closes. */
    static CarIconInfo getAreaInfo(CarIconFragmentForBms f) {
        return f.currentItem;
    }

    static Handler getDelayHandler(CarIconFragmentForBms f) {
        return f.handler;
    }

    static void setClickedView(CarIconFragmentForBms f, AdapterView<?> view) {
        f.selectedAdapterView = view;
    }

    static void setClickedPosition(CarIconFragmentForBms f, int position) {
        f.selectedIndex = position;
    }

    static boolean isGuardTheftFlag(CarIconFragmentForBms f) {
        return f.isGuardTheft;
    }

    static void setCommonUsedMode(CarIconFragmentForBms f, boolean commonlyUsed) {
        f.isCommonlyUsed = commonlyUsed;
    }

    static void setEditMode(CarIconFragmentForBms f, boolean editMode) {
        f.editMode = editMode;
    }

    /** Opens the car: the purchase and licence checks of onVehicleClicked hold. */
    static void startCarDiagnose(CarIconFragmentForBms f, AdapterView<?> view, int position, CarIconInfo item) {
        f.onVehicleClicked(view, position, item);
    }

    /** The VDS (ERP) station registration and authentication the clicks go through. */
    static BaseRecordAdapter getDialogHelper(CarIconFragmentForBms f) {
        return f.dataRecordAdapter;
    }

    static Map<String, CarIconInfo> getSelectedItemMap(CarIconFragmentForBms f) {
        return f.itemMap;
    }

    static void notifyItemSelectionChanged(CarIconFragmentForBms f) {
        f.notifyCurrentAdapter();
    }

    static Context getChildDialogResources(CarIconFragmentForBms f) {
        return f.mContext;
    }

    static Context getMergeDialogResources(CarIconFragmentForBms f) {
        return f.mContext;
    }

    static Context getDeleteDialogResources(CarIconFragmentForBms f) {
        return f.mContext;
    }

    static Context getDeleteDialogHost(CarIconFragmentForBms f) {
        return f.mContext;
    }

    static Context getSoftLoadCallback(CarIconFragmentForBms f) {
        return f.mContext;
    }

    static Context getContextForHeavyPrefs(CarIconFragmentForBms f) {
        return f.mContext;
    }

    /** Shows the cars of the list whose name holds the keyword on the page shown now. */
    @Override
    public void filterItems(List<CarIconInfo> list, String keyword) {
        CarIconCallback page = getShownPage();
        if (page != null) {
            page.filterItems(list, keyword);
        }
    }

    /** Shows the list on the page shown now. */
    @Override
    public void setItemsAndRefresh(List<CarIconInfo> list) {
        CarIconCallback page = getShownPage();
        if (page != null) {
            page.setItemsAndRefresh(list);
        }
    }

    /** The adapter of the page shown now; null before the pages are built. */
    private CarIconCallback getShownPage() {
        if (pageAdapters == null || pageViews == null || pageViews.size() == 0) {
            return null;
        }
        return pageAdapters.get(pageViews.keyAt(getCurrentPagePosition()));
    }


    /**
     * 添加车型到指定分组的列表
     */
    public final void addVehicleToList(int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        // Placement rules inside one software group. If the group list or the group is null,
        // nothing is added. A DEMO entry always goes to index 2, so the group must already hold at
        // least 2 items. Any other non-ECUAID entry is appended.
        if (MainActivity.carIconSoftMap != null && MainActivity.carIconSoftMap.get(position) != null) {
            if (!"DEMO".equalsIgnoreCase(carInfo.getSoftPackageId())) {
                // An ECUAID entry is also simply appended while the group has 2 items or fewer.
                if (!"ECUAID".equalsIgnoreCase(carInfo.getSoftPackageId())
                        || MainActivity.carIconSoftMap.get(position).size() <= 2) {
                    MainActivity.carIconSoftMap.get(position).add(carInfo);
                    return;
                }
                // 第3项为DEMO时插在它之后
                if ("DEMO".equalsIgnoreCase(MainActivity.carIconSoftMap.get(position).get(2).getSoftPackageId())) {
                    if (MainActivity.carIconSoftMap.get(position).size() > 3) {
                        MainActivity.carIconSoftMap.get(position).add(3, carInfo);
                    } else {
                        MainActivity.carIconSoftMap.get(position).add(carInfo);
                    }
                    return;
                }
            }
            MainActivity.carIconSoftMap.get(position).add(2, carInfo);
        }
    }


    public final void enterSoftware(CarIconInfo carInfo) {
        final Bundle bundle = new Bundle();
        bundle.putString("versionlist", carInfo.getVersionList());
        bundle.putString("carname", carInfo.getName());
        bundle.putString("carname_zh", carInfo.getLocalizedName(mContext));
        bundle.putString("softpackageid", carInfo.getSoftPackageId());
        bundle.putString("serialNum", carInfo.getSerialNo());
        bundle.putString("areaId", carInfo.getAreaId());
        // Module mode hands the bundle to ModuleManager. Session mode enters a DiagnoseSession. In
        // any other mode the method returns and the activity stays open.
        if (isModuleMode) {
            ModuleManager.getInstance().putDiagnoseBundle(bundle);
            ModuleManager.getInstance().launch();
        } else if (isSessionMode) {
            CarLibInfo info = AreaCodes.getInstance(mContext).getCarLibInfo(carSerialNo, carInfo.getSoftPackageId());
            // The software is looked up under the car serial first. Heavy-duty entries fall back
            // to the heavy-duty serial. getAreaId must not be null when the first lookup finds
            // nothing.
            if (info == null
                    && carInfo.getAreaId()
                            .equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                info = AreaCodes.getInstance(mContext).getCarLibInfo(heavyDutySerialNo, carInfo.getSoftPackageId());
            }
            if (info != null) {
                // The library path changes only when a record was found; otherwise the previous
                // CacheManager.libPath stays in effect.
                CacheManager.libPath = FileUtils.getLibDir(info.getLib_path());
            }
            DiagnoseSession.getInstance().startDiagnose(bundle);
        } else {
            return;
        }
        getActivity().finish();
    }


    /**
     * 移除标记为隐藏的项
     */
    public final void removeHiddenItems() {
        if (getTabData() != null && getTabData().get(2) != null) {
            // Walks backwards so removing an item does not shift the indices still to be visited.
            // Only the tab keyed 2 is filtered.
            for (int i = getTabData().get(2).size() - 1; i >= 0; i--) {
                if (getTabData().get(2).get(i).getHideFlag() != null && getTabData().get(2).get(i).getHideFlag() == 1) {
                    getTabData().get(2).remove(i);
                }
            }
        }
    }


    public final void checkGpsEnabled() {
        // The enable-location dialog is shown only on Android 9 and later, and only while location
        // is switched off.
        AccountManager.getInstance().requestLocation(getActivity(), new LocationRequestBuilder().setRequireGps(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !LocationUtils.isLocationEnabled(getActivity())).setTitle(getString(com.renvenix.location.R.string.gps_title)).setMessage(getString(com.renvenix.x431.MAX3.R.string.turn_on_gps)).setCancelable(false), new AccountManager.LocationCallback() {

            @Override
            public void onFailure() {
            }

            @Override
            public void onLocation(LocationInfo locationInfo) {
                // Results that arrive after the fragment has detached are dropped. Failures are
                // ignored.
                if (locationInfo == null || getActivity() == null) return;
                GpsHelper.getInstance(getActivity()).updateLocation(locationInfo);
            }
        });

    }


    /**
     * 从车系列表移除 carIcon
     */
    public final void removeVehicleFromList(int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        if (MainActivity.carIconSoftMap != null && MainActivity.carIconSoftMap.get(position) != null) {
            // Backwards scan of one group. Items whose id is in lowVinSoftPackageIds are removed
            // as they are passed. The scan stops at the first exact match, so earlier-index items
            // are left untouched, even lowVin ones.
            for (int i = MainActivity.carIconSoftMap.get(position).size() - 1; i >= 0; i--) {
                if (carInfo.getSoftPackageId().equals(MainActivity.carIconSoftMap.get(position).get(i).getSoftPackageId())) {
                    MainActivity.carIconSoftMap.get(position).remove(i);
                    break;
                } else {
                    if (lowVinSoftPackageIds != null) {
                        for (String indexId : lowVinSoftPackageIds) {
                            if (indexId.equals(MainActivity.carIconSoftMap.get(position).get(i).getSoftPackageId())) {
                                MainActivity.carIconSoftMap.get(position).remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    public final void notifyCurrentAdapter() {
        // The current page position is used as an index into pageViews, which is ordered by key.
        // Keys without an adapter here refresh nothing.
        int key = pageViews.keyAt(getCurrentPagePosition());
        BaseAdapter adapter;
        switch (key) {
            case 4:
                adapter = carAdapter2;
                break;
            case 5:
                adapter = historyAdapter;
                break;
            case 6:
                adapter = dataAdapter2;
                break;
            case 7:
                adapter = graphAdapter;
                break;
            case 8:
                adapter = faultAdapter;
                break;
            case 14:
                adapter = heavydutyAdapter;
                break;
            case 19:
                adapter = ecuAdapter;
                break;
            case 22:
                adapter = trailerAdapter;
                break;
            case 23:
                adapter = truckAdapter;
                break;
            default:
                return;
        }
        adapter.notifyDataSetChanged();
    }


    public final void removeFromCarList(CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        // Same removal rules as removeVehicleFromList, applied to the car adapter's own item list;
        // carAdapter2 must already exist.
        if (carAdapter2.getItems() != null) {
            for (int i = carAdapter2.getItems().size() - 1; i >= 0; i--) {
                if (carInfo.getSoftPackageId().equals(carAdapter2.getItems().get(i).getSoftPackageId())) {
                    carAdapter2.getItems().remove(i);
                    break;
                } else {
                    if (lowVinSoftPackageIds != null) {
                        for (String indexId : lowVinSoftPackageIds) {
                            if (indexId.equals(carAdapter2.getItems().get(i).getSoftPackageId())) {
                                carAdapter2.getItems().remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    public void handleItemClick(CarIconAdapter2 adapter, View view, final int position) {
        // Clicks from the adapter are always handled as tab index 0.
        handleSelection(adapter, view, position, 0);
    }


    public final void onVehicleClicked(final AdapterView<?> adapter, final int position, final CarIconInfo carInfo) {
        // Replay mode opens the recorded session with its dataType instead of the normal vehicle
        // flow.
        if (isReplayMode) {
            final Bundle bundle = new Bundle();
            bundle.putString("serialNum", carInfo.getSerialNo());
            bundle.putString("softPackageId", carInfo.getSoftPackageId());
            bundle.putString("software_language", carInfo.getLanguage());
            bundle.putInt("dataType", dataType);
            // The tip keeps showing until the user confirms it with "not show again" checked; tag
            // 1 stores the inverted check state.
            if (PreferenceStore.getInstance(getActivity()).getBoolean("is_show_tip_study_diag_replay", true)) {
                TipDialog dialog = new TipDialog(getActivity(), com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.stduy_diag_replay_tip, false, false, com.renvenix.x431.MAX3.R.string.not_show_again) {

                    @Override
                    public void onTipChanged(int tag, boolean isTip) {
                        if (tag == 1) {
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putBoolean("is_show_tip_study_diag_replay", !isTip);
                        }
                    }
                };
                dialog.setCheckboxVisible(true);
                dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        openWithBundle(CarIconFragmentForBms.this, bundle);
                    }
                });
                dialog.show();
            } else {
                openSoftVersionWithBundle(bundle);
            }
        } else {
            onCarIconClick(adapter, position);
        }
    }


    public void handleSelection(CarIconAdapter2 adapter, final View view, final int position, final int tabIndex) {
        // Grid position 0 is the header cell, so data items are offset by one: position 3 reads
        // data item 2.
        final int posiVal = position - 1;
        // For the header cell, "serialNo" is set from the car serial on page 0 and from the
        // heavy-duty serial on other pages. An empty serial falls back to the combined
        // car-and-heavy-duty serial.
        if (position == 0) {
            String carAndHeavySerial=PreferenceStore.getInstance(mContext).getString("carAndHeavydutySerialNo");
            String carSerial=PreferenceStore.getInstance(mContext).getString("carSerialNo");
            String heavySerial=PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
            if(getCurrentPagePosition()==0){
                PreferenceStore.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(carSerial)?carSerial:carAndHeavySerial);
            }else{
                PreferenceStore.getInstance(mContext).putString("serialNo", !TextUtils.isEmpty(heavySerial)?heavySerial:carAndHeavySerial);
            }
            // App-store builds stop here after storing the serial and never start diagnosis from
            // the header.
            if (AppUtils.isAppStoreVersion(mContext)) {
                return;
            }
            if (!AppUtils.hasSerialNo(mContext)) {
                // With no serial ready, a serial check runs first; the long-press path continues
                // only once one is picked.
                DiagnoseController.getInstance().requestSerialNo(mContext, new SoftPickCallback() {

                    @Override
                    public void onPicked(String serialNo) {
                        onIconLongPressed(CarIconFragmentForBms.this, tabIndex);
                    }
                });
            } else {
                startAiDiagnose(tabIndex);
            }
        } else {
            if (GDApplication.isThrottleEdition()) {
                CarIconInfo info = (CarIconInfo) adapter.getItem(posiVal);
                int tipsId = com.renvenix.x431.MAX3.R.string.throttle_heavy_tips;
                // In the throttle edition an item with an empty package id is a placeholder. It
                // shows a tip instead of opening, and is ignored while no car serial is set.
                if ("".equals(info.getSoftPackageId())) {
                    if (StringUtils.isEmpty(carSerialNo))
                        return;
                    int versionHd3Value = 0;
                    int versionHd3Value2 = 0;
                    if ("X431_PADVII_Throttle3_APP".equals(
                            PreferenceStore.getInstance(mContext)
                                    .getString("apk_soft_name"))) {
                    } else {
                        // The heavy-duty tip variant is used when a heavy-duty serial exists;
                        // otherwise the general throttle tip is shown.
                        if (!StringUtils.isEmpty(heavyDutySerialNo)) {
                            versionHd3Value2 = com.renvenix.x431.MAX3.R.string.throttle_heavy_tips2;
                        }
                        if (versionHd3Value2 == 0) {
                            versionHd3Value = tipsId;
                        } else {
                            versionHd3Value = versionHd3Value2;
                        }
                        showThrottleTips(versionHd3Value);
                        return;
                    }
                    // For the matching apk_soft_name value, a different tip is shown whose second
                    // button jumps to the last page.
                    BaseDialog dialog = new ConfirmDialog3(getActivity(), com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.throttle_heavy_tips3, true, true);
                    dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, null);
                    dialog.setNegativeButton(getString(com.renvenix.x431.MAX3.R.string.store), true, new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Relies on the store page being the last entry in pageViews.
                            getPagerView(CarIconFragmentForBms.this).setCurrentItem(pageViews.size() - 1);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
            // No vehicle can be opened while a remote diagnosis is running.
            if (MainActivity.isInRemoteSession()) {
                ToastUtils.showToast(getActivity(), com.renvenix.x431.MAX3.R.string.remotediag_wait_for_other);
            } else {
                CarIconInfo selectedInfo = (CarIconInfo) adapter.getItem(posiVal);
                // The selection is recorded in history before the active serial is switched.
                carConst.recordUsage(selectedInfo, selectedInfo.getSerialNo(), true);
                // "serialNo" and the heavy-duty flag follow the area of the picked item. The
                // cached serial field is reloaded from preferences first, so a stale value is not
                // reused.
                if (selectedInfo.getAreaId().equalsIgnoreCase(
                        AreaCodes.HEAVY_DUTY_AREA_ID)) {
                    heavyDutySerialNo = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo", "");
                    PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                    PreferenceStore.getInstance(getActivity()).putString("serialNo", heavyDutySerialNo);
                } else {
                    carSerialNo = PreferenceStore.getInstance(getActivity()).getString("carSerialNo", "");
                    PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                    PreferenceStore.getInstance(getActivity()).putString("serialNo", carSerialNo);
                }
                onCarIconClick(adapter, posiVal);
            }
        }

    }


    /**
     * 检查指定车型下的软件选择以及进入诊断
     * @param carInfo	选中的车型信息对象
     */
    public void openVehicle(final CarIconInfo carInfo) {
        // Vehicles without diagnose software only get a tip and open nothing.
        if (carInfo.isDownloaded()) { // car with diagnose software
            final Bundle bundle = new Bundle();
            bundle.putString("versionlist", carInfo.getVersionList());
            bundle.putString("carname", carInfo.getName());
            // Domestic builds show the Chinese name for the two listed packages; all others use
            // the localised name.
            bundle.putString("carname_zh", AppUtils.isDomesticVersion(mContext)
                    && ("CHANGCHENGZY".equals(carInfo.getSoftPackageId())
                    || "CHANGCHENGNRJZY".equals(carInfo.getSoftPackageId()))
                    ? carInfo.getNameZh()
                    : carInfo.getLocalizedName(mContext));
            bundle.putString("softpackageid", carInfo.getSoftPackageId());
            bundle.putString("serialNum", carInfo.getSerialNo());
            bundle.putString("areaId", carInfo.getAreaId());
            String softId = carInfo.getSoftPackageId();
            if ("EOBDEVI".equalsIgnoreCase(softId) && GDApplication.isEobdEvi()) {
                // DIAG_INPUT_TYPE is a global setting, and this method never resets it. It stays
                // "4" after an EOBDEVI entry for later sessions.
                DiagnoseConstants.DIAG_INPUT_TYPE = "4";
                bundle.putString("model", "4");
            }

            // Paid-software authorisation applies only in module or session mode. AUTOSEARCH,
            // DEMO, EOBD and EOBD2 are exempt.
            if (AppUtils.needsSoftwareAuth(mContext)
                    && !"AUTOSEARCH".equalsIgnoreCase(softId)
                    && !"DEMO".equalsIgnoreCase(softId)
                    && !"EOBD".equalsIgnoreCase(softId)
                    && !"EOBD2".equalsIgnoreCase(softId) && (isModuleMode || isSessionMode)) {
                carIconAuthDialog = new SoftwareAuthDialog(mContext);
                carIconAuthDialog.setAuthListener(new AuthResultListener() {
                    @Override
                    public void onResult(int resultCode, String softwarePackageId) {
                        // Only result code 0 continues into the software; any other result leaves
                        // the user on this screen.
                        if (resultCode == 0) {
                            if (isSoftwareEntered(CarIconFragmentForBms.this)) {
                                openCarWithBundle(CarIconFragmentForBms.this, bundle);
                            } else {
                                openVehicleWithBundle(CarIconFragmentForBms.this, carInfo, bundle);
                            }
                        }
                    }
                });
                String serialNo = carInfo.getSerialNo();
                // The price is looked up by serial and package id. The serial, package id and
                // formatted start time are stored for the pricing flow.
                carIconAuthDialog.showAuth(true, CarPriceManager.getInstance()
                        .getPrice(serialNo, softId), carInfo.getSerialNo(), softId);
                PreferenceStore.getInstance(mContext).putString("chain_serial_no", serialNo);
                CarPriceManager.getInstance().setSoftId(softId);
                CarPriceManager.getInstance().setTime(app.core.pro.utils.date.DateFormatter.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            } else {
                // Without authorisation, module and session modes take their own entry paths.
                // Otherwise the host activity decides between launching diagnosis and picking a
                // software version in place.
                if (isModuleMode) {
                    enterDiagnoseWithBundle(bundle);
                } else if (isSessionMode) {
                    onCarSelected(carInfo, bundle);
                } else {
                    if (getActivity() instanceof CarIconActivity) {
                        // This package skips version selection and starts diagnosis with the
                        // bundle under "write_vin" rather than "select_version".
                        if ("HD_DFLZSYOLZY".equalsIgnoreCase(softId)) {
                            // 写入VIN，直接进入诊断
                            AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("write_vin", bundle));
                        } else {
                            // The bundle is stored in the controller before any branch launches
                            // DiagnoseActivity.
                            DiagnoseController.getInstance().setSelectVersion(bundle);
                            if (DiagnoseController.getInstance().isCurrentFragment
                                    ("LEARN_DIAG")) {// 进入汽车学习功能
                                // Learning mode opens nothing when the permission check fails.
                                if (!PermissionUtils.hasPermission(mContext, 4)) {
                                    return;
                                }
                                if (PreferenceStore.getInstance(getActivity()).getBoolean("is_show_tip_study_diag", true)) {
                                    TipDialog dialog = new TipDialog(getActivity(),
                                            com.renvenix.x431.MAX3.R.string.common_title_tips,
                                            com.renvenix.x431.MAX3.R.string.stduy_diag_tip,
                                            false, false, com.renvenix.x431.MAX3.R.string.not_show_again) {

                                        @Override
                                        public void onTipChanged(int tag, boolean isTip) {
                                            if (tag == 1) {
                                                PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putBoolean("is_show_tip_study_diag", !isTip);
                                            }
                                        }
                                    };
                                    dialog.setCheckboxVisible(true);
                                    dialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setTopLeftMenuVisibility(true);
                                            getIconGroups(CarIconFragmentForBms.this).setVisibility(View.GONE);
                                            AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    setTopLeftMenuVisibility(true);
                                    searchEdit.setVisibility(View.GONE);
                                    AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                                }
                                // Returns early, so the shared menu and search handling below is
                                // skipped. Both learning-mode paths set their own visibility.
                                return;
                            } else {
                                // The diag mode is set before the activity starts: anti-theft when
                                // the flag is set, normal diagnosis otherwise.
                                if (isGuardTheft) {
                                    DiagnoseController.getInstance().diagnoseType = "GUARD_THEFT";
                                } else {
                                    DiagnoseController.getInstance().diagnoseType = "";
                                }
                                AppUtils.startActivityWithIntent(getActivity(), DiagnoseActivity.class, new Intent().putExtra("select_version", bundle));
                            }
                        }
                    } else {
                        // 进入软件版本选择
                        Fragment selectSystemFragment = new SelectSoftVersionFragment();
                        selectSystemFragment.setArguments(bundle);
                        // No transaction is made once the fragment has no manager.
                        // commitAllowingStateLoss avoids an exception when committing after the
                        // state is saved.
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().replace(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, selectSystemFragment)
                                    .commitAllowingStateLoss();
                        }
                    }
                    setTopLeftMenuVisibility(true);
                    searchEdit.setVisibility(View.GONE);
                }
            }
        } else { // 没有诊断软件项
            ToastUtils.showToast(getActivity(), carInfo.getName());
        }
    }

    public View dividerView1;

    public BaseCarAdapter carListAdapter;

    public ConfirmDialog3 dataSourceDialog;

    public CarIconPagerAdapter carPagerAdapter;
    public CarIconPagerAdapter carIconPagerAdapter;

    public View bottomView3;

    public lib.core.app.config.ConfigStore remoteRemindHelper;

    public boolean showSearchIcon;

    public boolean selectCarMode;

    public final int itemCount;

    public ViewPager.OnPageChangeListener pageChangeListener2;


    // Asks for confirmation and then deletes the car software at the given position.
    public boolean onItemDelete(CarIconAdapter2 adapter, View view, int position) {
        // Returning true consumes the long press even when nothing is shown. This holds for every
        // exit path of this method.
        if (AppUtils.isDeleteDisabled(this.mContext)) {
            return true;
        } else {
            // Adapter items are offset by one, so position 0 has no car behind it and is ignored.
            int id = position - 1;
            if (position == 0) {
                return true;
            }

            CarIconInfo item = (CarIconInfo) adapter.getItem(id);
            // The delete prompt appears only when no page is registered under key 29 and the item
            // has a non-empty package id. Otherwise nothing is shown.
            if (pageViews.get(29, null) == null && !"".equals(item.getSoftPackageId())) {
                // A merged child cannot be deleted on its own. The tip names its parent, found in
                // AreaCodes by the child's serial, path and area.
                if (AppUtils.isMergedChild(item.getSoftPackageId(), item.getSoftPath())) {
                    String parentId = AppUtils.getParentSoftId(item.getSerialNo(), item.getSoftPath(), item.getAreaId());
                    CarIconInfo parentItem = carConst.getCarIconInfo(item.getSerialNo(), parentId);
                    String title;
                    if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                        title = parentItem.getCarNameZh(mContext);
                    } else {
                        title = parentItem.getCarName();
                    }

                    String msg = String.format(this.getString(com.renvenix.x431.MAX3.R.string.delete_merge_child_tip), title);
                    new ConfirmDialog3(this.mContext).show(this.mContext.getResources()
                            .getString(com.renvenix.x431.MAX3.R.string.dialog_title_default), msg);
                } else {
                    // A parent with merged children is deleted together with all of them, so the
                    // prompt lists every child first.
                    final List<String> childSerialNos = AppUtils.getDependentSoftIds(item.getSoftPath(), item.getSoftPackageId());
                    if (childSerialNos != null && !childSerialNos.isEmpty()) {
                        StringBuffer names = new StringBuffer();

                        for (int i = 0; i < childSerialNos.size(); ++i) {
                            // Children not found in AreaCodes are left out of the list, and no
                            // separator is written for them.
                            CarIconInfo childInfo = carConst.getCarIconInfo(item.getSerialNo(), childSerialNos.get(i));
                            if (childInfo != null) {
                                String name;
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    name = childInfo.getCarNameZh(mContext);
                                } else {
                                    name = childInfo.getCarName();
                                }

                                boolean isNewEnergy;
                                // This reads as registry-hit OR (EV_ prefix AND name lacks the
                                // suffix). A registry hit appends the new energy text even if the
                                // name already has it. An "EV_" id gets it only once.
                                if (AreaChecker.isNewEnergy(childSerialNos.get(i)) || childSerialNos.get(i)
                                        .startsWith("EV_") && !name.contains(mContext.getString(com.renvenix.x431.MAX3.R.string.diagnose_new_energy_text))) {
                                    isNewEnergy = true;
                                } else {
                                    isNewEnergy = false;
                                }

                                if (isNewEnergy) {
                                    // Mark new energy vehicles in the name
                                    name = name + this.mContext.getString(com.renvenix.x431.MAX3.R.string.diagnose_new_energy_text);
                                }

                                // Separators follow the child's index in the id list. For example,
                                // children A, B, C give "A、B、C。".
                                int lastIndex = childSerialNos.size() - 1;
                                names.append(name);
                                String separator;
                                if (i != lastIndex) {
                                    separator = "、";
                                } else {
                                    separator = "。";
                                }

                                names.append(separator);
                            }
                        }

                        String parentName;
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            parentName = item.getCarNameZh(mContext);
                        } else {
                            parentName = item.getCarName();
                        }

                        // The final text is tip1(parent) + child names + tip2(parent, parent).
                        // Both format strings must keep those argument counts.
                        String message = String.format(this.getString(com.renvenix.x431.MAX3.R.string.delete_merge_parent_tip1), parentName);
                        StringBuilder builder = new StringBuilder();
                        builder.append(message);
                        builder.append(names.toString());
                        message = builder.toString();
                        builder = new StringBuilder();
                        builder.append(message);
                        builder.append(String.format(this.getString(com.renvenix.x431.MAX3.R.string.delete_merge_parent_tip2), parentName, parentName));
                        message = builder.toString();
                        ConfirmDialog confirmDialog = new ConfirmDialog() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // The progress layout is shown before the blocking file and record
                                // deletion starts.
                                CarIconFragmentForBms.getCircleProgressLayout(CarIconFragmentForBms.this, true);
                                // Child records are removed before the parent's files and record.
                                // Only the parent's soft path is deleted from disk here.
                                for (String childSerialNo : childSerialNos) {
                                    CarIconFragmentForBms.this.carConst
                                            .deleteCarIcon(item.getSerialNo(), childSerialNo);
                                }

                                FileUtils.deleteFile(item.getSoftPath());

                                CarIconFragmentForBms.this.carConst
                                        .deleteCarIcon(item.getSerialNo(), item.getSoftPackageId());
                                // Online outside demo or first load, the list is reloaded for the
                                // current mode. Demo or first load reconnects instead. Offline,
                                // only local cars are reloaded.
                                if (AppUtils.isOnline()) {
                                    if (!isDemoModeActive(CarIconFragmentForBms.this) && !isFirstLoadActive(CarIconFragmentForBms.this)) {
                                        refreshCarList();
                                    } else {
                                        reconnect();
                                    }
                                } else {
                                    AppSyncHelper.getInstance(getActivity()).refreshAllSoft();
                                }
                            }
                        };
                        Context context = this.mContext;
                        confirmDialog.show(context, context.getResources().getString(com.renvenix.x431.MAX3.R.string.dialog_title_default), message, true);
                        // In the learning edition, the confirm button visibility is reset while
                        // LEARN_DIAG is the current fragment.
                        if (GDApplication.isLearnStateEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
                            confirmDialog.setButtonVisibility(0);
                        }
                    } else {
                        String name;
                        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                            name = item.getCarNameZh(this.mContext);
                        } else {
                            name = item.getCarName();
                        }

                        String message = String.format(this.getString(com.renvenix.x431.MAX3.R.string.dialog_content_delthissoftfile), name);
                        // Plain deletion for a package with no merged children: the files and the
                        // AreaCodes record are removed, then the list is refreshed the same way as
                        // above.
                        ConfirmDialog confirmDialog = new ConfirmDialog() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                CarIconFragmentForBms.getCircleProgressLayout(CarIconFragmentForBms.this, true);

                                FileUtils.deleteFile(item.getSoftPath());
                                CarIconFragmentForBms.this.carConst
                                        .deleteCarIcon(item.getSerialNo(), item.getSoftPackageId());
                                if (AppUtils.isOnline()) {
                                    if (!isDemoModeActive(CarIconFragmentForBms.this) && !isFirstLoadActive(CarIconFragmentForBms.this)) {
                                        refreshCarList();
                                    } else {
                                        reconnect();
                                    }
                                } else {
                                    AppSyncHelper.getInstance(getActivity()).refreshAllSoft();
                                }
                            }
                        };
                        Context context = this.mContext;
                        confirmDialog.show(context, context.getResources().getString(com.renvenix.x431.MAX3.R.string.dialog_title_default),
                                message, true);
                        if (GDApplication.isLearnStateEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
                            confirmDialog.setButtonVisibility(0);
                        }

                    }
                }
                return true;
            }
            return true;
        }
    }


    /**
     * Opens version selection for a tapped car. The item argument's type depends on the UI mode
     * checked below.
     */
    public final void onItemClick2(Object item, int position) {
        CarIconInfo carInfo;
        // The cast must match the adapter actually in use. The new UI style outside demo and first
        // load passes a CarIconAdapter2. Otherwise it passes an AdapterView.
        if (AppUtils.isRecyclerStyle(this.mContext) && !this.isLearnMode && !this.firstLoad) {
            carInfo = (CarIconInfo) ((CarIconAdapter2) item).getItem(position);
        } else {
            carInfo = (CarIconInfo) ((AdapterView) item).getItemAtPosition(position);
        }

        if (carInfo.isEnabled()) {
            String softPackageId = carInfo.getSoftPackageId();
            // Only the "demo" and "eobd2" packages (case-insensitive) may be opened here. Every
            // other available car gets the factory restriction toast.
            if (!softPackageId.equalsIgnoreCase("demo") && !softPackageId.equalsIgnoreCase("eobd2")) {
                ToastUtils.showToast(this.getActivity(), getResources().getString(com.renvenix.x431.MAX3.R.string.factory_restrict));
            } else {
                FragmentManager manager = getFragmentManager();
                // There is no fragment manager once the fragment is detached, so the click is
                // dropped.
                if (manager == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("versionlist", carInfo.getVersionList());
                bundle.putString("carname", carInfo.getCarName());
                bundle.putString("carname_zh", carInfo.getCarNameZh(this.mContext));
                bundle.putString("softpackageid", carInfo.getSoftPackageId());
                bundle.putString("areaId", carInfo.getAreaId());
                Fragment fragment = new SelectSoftVersionFragment();
                fragment.setArguments(bundle);
                // 切换fragment
                manager.beginTransaction()
                        .replace(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, fragment)
                        .commit();
                // The left menu is shown and search is hidden because the list is being replaced.
                setTopLeftMenuVisibility(true);
                searchEdit.setVisibility(View.GONE);
            }

        } else {
            ToastUtils.showToast(getActivity(), carInfo.getCarName());
        }
    }


    /**
     * Handles a chosen car. In cached mode it returns the bundle to the caller. Otherwise it
     * resolves the car library and starts a diagnose session.
     */
    public final void onCarSelected(CarIconInfo item, Bundle bundle) {
        if (cachedFlag) {
            Logger.info("dev_one", "---选择车型后返回----");
            // The caller receives the selection extras and this activity closes.
            this.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
            this.getActivity().finish();
            return;
        }

        CarLibInfo libInfo = AreaCodes.getInstance(mContext).getCarLibInfo(this.carSerialNo, item.getSoftPackageId());
        // The heavy-duty serial is tried only for heavy-duty area cars that the main serial did
        // not match.
        if (libInfo == null && item.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
            libInfo = AreaCodes.getInstance(mContext).getCarLibInfo(this.heavyDutySerialNo, item.getSoftPackageId());
        }
        // When no library is found, DiagnoseEnv.libPath keeps whatever value it already had.
        if (libInfo != null) {
            app.cache.CacheManager.libPath = FileUtils.getLibDir(libInfo.getLib_path());
        }

        DiagnoseSession.getInstance().startDiagnose(bundle);
        // In standalone module mode the activity stays open after the session starts.
        if (ModuleManager.enabled) {
            this.getActivity().finish();
        }
    }


    /**
     * Applies orientation-specific tab styling. If rebuildPages is set, it also recreates the
     * pages from current tab data.
     */
    public final void updateTabLayout(boolean rebuildPages, boolean refreshFlag) {
        RelativeLayout leftDivider = null;
        RelativeLayout rightDivider = null;
        int visibility = View.VISIBLE;
        LinearLayout tabsContainer = tabStrip.getTabsContainer();
        int orientation = this.getResources().getConfiguration().orientation;
        int textSize;
        // An orientation other than portrait or landscape skips all styling and goes straight to
        // the rebuild step.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (AppUtils.isRecyclerStyle(this.mContext)) {
                if (GDApplication.isDesktopEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.resolveAttrResourceId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    textSize = this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    tabStrip.setTextSize(textSize);
                } else if (!AppUtils.usesThemeBackground(this.getActivity()) && !GDApplication.isWhiteThemeEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_port));
                    textSize = NetworkUtils.getDimenPixelSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_port);
                    tabStrip.setTextSize(textSize);
                } else {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.resolveAttrResourceId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    tabStrip.setTextSize(22);
                }
            }

            // Portrait always uses 12 px tab padding. Landscape picks 5 or 25 below.
            tabStrip.setTabPaddingLeftRight(12);

            TextView tab;
            for (int i = 0; i < tabsContainer.getChildCount(); ++i) {
                tab = (TextView) tabsContainer.getChildAt(i).findViewById(com.renvenix.x431.MAX3.R.id.tab_textview);
                if (GDApplication.isDesktopEdition()) {
                    tab.setTextSize(this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    tab.setPadding(12, 10, 12, 10);
                    tabStrip.setSameWidth(true);
                } else {
                    tab.setTextSize(NetworkUtils.getDimenPixelSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_port));
                    tab.setPadding(12, 5, 12, 5);
                }
            }

            if (AppUtils.isLargeScreen(this.mContext)) {
                bottomTextView.setTextSize(22);

                if (dividerContainer != null) {
                    leftDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide2);
                    rightDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide3);
                    // In portrait the side dividers are hidden on large screens.
                    visibility = View.GONE;
                    leftDivider.setVisibility(visibility);
                    rightDivider.setVisibility(visibility);
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AppUtils.isRecyclerStyle(this.mContext)) {
                if (GDApplication.isDesktopEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.resolveAttrResourceId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    textSize = this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    tabStrip.setTextSize(textSize);
                } else if (AppUtils.usesThemeBackground(this.getActivity())) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.resolveAttrResourceId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    tabStrip.setTextSize(26);
                } else if (GDApplication.isWhiteThemeEdition()) {
                    viewPager.setBackgroundColor(this.getResources().getColor(com.iwall.cybersdk.R.color.white));
                    tabStrip.setTextSize(26);
                } else {
                    viewPager.setBackground(this.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_land));
                    textSize = NetworkUtils.getDimenPixelSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_land);
                    tabStrip.setTextSize(textSize);
                }
            }

            // Six tabs on the desktop edition need narrower padding to fit in landscape.
            if (GDApplication.isDesktopEdition() && tabStrip.getChildCount() == 6) {
                tabStrip.setTabPaddingLeftRight(5);
            } else {
                tabStrip.setTabPaddingLeftRight(25);
            }

            TextView tab;
            for (int i = 0; i < tabsContainer.getChildCount(); ++i) {
                tab = (TextView) tabsContainer.getChildAt(i).findViewById(com.renvenix.x431.MAX3.R.id.tab_textview);
                if (GDApplication.isDesktopEdition()) {
                    tab.setTextSize(this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
                    // Tab widths are fixed per window split and tab count. Percentages other than
                    // 33, 50, 67 and 100 keep the current width. Case 100 is last, so it needs no
                    // break.
                    switch (this.windowPercent) {
                        case 33:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(125);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(105);
                            } else {
                                tabStrip.setTabWidth(159);
                            }
                            break;
                        case 50:
                            if (tabStrip.getTabsContainer().getChildCount() == 5) {
                                tabStrip.setTabWidth(185);
                            } else if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(155);
                            } else {
                                tab.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 67:
                            if (tabStrip.getTabsContainer().getChildCount() == 6) {
                                tabStrip.setTabWidth(205);
                            } else {
                                tab.setPadding(25, 10, 25, 10);
                                tabStrip.setSameWidth(true);
                            }
                            break;
                        case 100:
                            tab.setPadding(25, 10, 25, 10);
                            tabStrip.setSameWidth(true);
                    }
                } else if (!GDApplication.isCustomTabStyle()) {
                    tab.setTextSize(NetworkUtils.getDimenPixelSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_land));
                    tab.setPadding(25, 5, 25, 5);
                }
            }

            if (AppUtils.isLargeScreen(this.mContext)) {
                bottomTextView.setTextSize(26);

                if (dividerContainer != null) {
                    leftDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide2);
                    rightDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide3);
                    // 0 is View.VISIBLE. Large-screen landscape shows both side dividers.
                    visibility = 0;
                    leftDivider.setVisibility(visibility);
                    rightDivider.setVisibility(visibility);
                }
            }
        }

        // A rebuild happens only if pages already exist. When pageViews is null, this returns
        // without creating them.
        if (rebuildPages) {
            Set<Integer> indexSet = getIndexSet();
            if (pageViews == null) {
                return;
            }
            pageViews.clear();
            pageViews = null;
            boolean heavyDuty = AppUtils.isHeavyDutyDevice(this.mContext);
            SparseArray<List<CarIconInfo>> tabList = getTabData();
            // The pages are rebuilt with refreshFlag passed through, and the pager gets a new
            // adapter over them.
            pageViews = buildPageViews(indexSet, tabList, heavyDuty, refreshFlag);
            carPagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
            viewPager.setAdapter(carPagerAdapter);
            // The tab strip is bound to the pager only at full window width.
            if (getWindowPercent() == 100) {
                tabStrip.setViewPager(viewPager);
            }

            tabStrip.setOnPageChangeListener(pageChangeListener);
            // The saved page id is restored, with the fallbacks described in
            // getCurrentPagePosition.
            int current = this.getCurrentPagePosition();
            viewPager.setCurrentItem(current);
            carPagerAdapter.notifyDataSetChanged();
        }
    }


    public final void filterCars(String keyword, boolean force) {
        // A repeated non-empty keyword is skipped unless it changes. An empty keyword is always
        // processed, because it resets every page.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(searchKeyword)) {
            if (keyword.equals(searchKeyword)) {
                return;
            }
        }

        // The keyword is stored before the data checks, so a later identical call is skipped even
        // if this one bailed out.
        searchKeyword = keyword;
        Object[] obj = new Object[1];
        obj[0] = ("filterCurrentAreaCars enter.searchKey=" + keyword);
        Logger.debug("dev_two", obj);
        if (getTabData() == null) {
            // With no tab data, the search box is cleared and no page is filtered.
            searchEdit.setText("");
            return;
        }

        if (pageAdapters == null) {
            return;
        }

        if (!TextUtils.isEmpty(keyword)) {
            // A non-empty keyword filters only the current page.
            refreshPageItems(viewPager.getCurrentItem(), force);
        } else {
            // 刷新全部页面
            for (int i = 0; i < pageAdapters.size(); ++i) {
                int pageId = pageAdapters.keyAt(i);
                // Every page adapter is reset from its own tab list. Page 24 also needs its
                // special refresh.
                pageAdapters.valueAt(i).filterItems((List) getTabData().get(pageId), keyword);
                if (pageId == 24) {
                    refreshCarList();
                }
            }

            // In select or commonly-used mode, the bottom-right button is enabled only while the
            // current page has cars. The update is posted to the UI thread.
            if (selectCarMode || commonlyUsedMode) {
                final List<CarIconInfo> items = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (items != null && items.size() > 0) {
                            resetBottomRightEnable(0, true);
                        } else {
                            resetBottomRightEnable(0, false);
                        }
                    }
                });
            }
        }
    }


    // ---- region B members (bmsB): the page builder's and the tile handlers' helpers ----

    /** Opens the version selection of the software in the bundle in place of the picker (replay). */
    public void openSoftVersionWithBundle(Bundle bundle) {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = new SelectSoftVersionFragment();
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier, fragment)
                .commitAllowingStateLoss();
        setTopLeftMenuVisibility(true);
        if (searchEdit != null) {
            searchEdit.setVisibility(View.GONE);
        }
    }

    /** Module mode: the picked software goes to the remote module to be launched. */
    public void enterDiagnoseWithBundle(Bundle bundle) {
        ModuleManager.getInstance().putDiagnoseBundle(bundle);
        ModuleManager.getInstance().launch();
    }

    static void openWithBundle(CarIconFragmentForBms fragment, Bundle bundle) {
        fragment.openSoftVersionWithBundle(bundle);
    }

    static void onIconLongPressed(CarIconFragmentForBms fragment, int tabIndex) {
        fragment.startAiDiagnose(tabIndex);
    }

    static ViewPager getPagerView(CarIconFragmentForBms fragment) {
        return fragment.viewPager;
    }

    /** The software opens in module mode (else in session mode). */
    static boolean isSoftwareEntered(CarIconFragmentForBms fragment) {
        return fragment.isModuleMode;
    }

    static void openCarWithBundle(CarIconFragmentForBms fragment, Bundle bundle) {
        fragment.enterDiagnoseWithBundle(bundle);
    }

    static void openVehicleWithBundle(CarIconFragmentForBms fragment, CarIconInfo carInfo, Bundle bundle) {
        fragment.onCarSelected(carInfo, bundle);
    }

    /** The learning path hides the search box (as its twin branch does). */
    static View getIconGroups(CarIconFragmentForBms fragment) {
        return fragment.searchEdit;
    }

    /** Shows (or hides) the picker's progress while software files are deleted. */
    static void getCircleProgressLayout(CarIconFragmentForBms fragment, boolean show) {
        if (fragment.progressDialog == null) {
            return;
        }
        if (show) {
            fragment.progressDialog.show();
        } else {
            fragment.progressDialog.dismiss();
        }
    }

    static boolean isDemoModeActive(CarIconFragmentForBms fragment) {
        return fragment.isLearnMode;
    }

    static boolean isFirstLoadActive(CarIconFragmentForBms fragment) {
        return fragment.firstLoad;
    }

    static LinearLayout getIconHeaderLayout(CarIconFragmentForBms fragment) {
        return fragment.headerLayout;
    }

    static void setSerialNo(CarIconFragmentForBms fragment, String serialNo) {
        fragment.serialNo = serialNo;
    }

    /** The picker adds softwares to the commonly used list. */
    static boolean isAddMode(CarIconFragmentForBms fragment) {
        return fragment.selectCarMode;
    }

    static void setVinInputDialog(CarIconFragmentForBms fragment, VinInputDialog dialog) {
        fragment.vinInputDialog = dialog;
    }

    /** The heavy-duty card is renewed for the heavy-duty serial number. */
    static String getRenewalSerialNo(CarIconFragmentForBms fragment) {
        return fragment.heavyDutySerialNo;
    }

    /**
     * The learning edition always loads learning cars. Otherwise commonly-used mode loads common
     * cars, and every other mode loads the full list.
     */
    public void reloadCarList() {
        if (GDApplication.isLearnStateEdition()) {
            AppSyncHelper.getInstance(getActivity()).refreshSoft();
        } else {
            if (commonlyUsedMode) {
                AppSyncHelper.getInstance(getActivity()).refreshSoft();
            } else {
                AppSyncHelper.getInstance(getActivity()).refreshSoft();
            }
        }
    }


    public final int getCurrentHeavydutyPosition() {
        int pageId = AppSyncHelper.getInstance(getActivity()).getBmsSelect();
        int position;
        if (heavyDutyPageViews != null) {
            // This is SparseArray.indexOfKey, so it returns a negative value when the saved page
            // id is not a heavy-duty page. It is not clamped.
            position = heavyDutyPageViews.indexOfKey(pageId);
        } else {
            position = 0;
        }
        Logger.debug("dev_two", "getCurrentHeavydutyPosition.position=" + position);
        return position;
    }


    /**
     * Maps the saved page id to a pager index. It builds and stores pageViews first if they do not
     * exist yet.
     */
    public final int getCurrentPagePosition() {
        int pageId = AppSyncHelper.getInstance(getActivity()).getSelectTab(getSearchType());
        if (pageViews == null) {
            Set<Integer> set = getIndexSet();
            // Offline, the tab data comes from the local source (true is passed when not online).
            SparseArray<List<CarIconInfo>> tabData = AppSyncHelper.getInstance(getActivity()).getSoftMap(AppUtils.isOnline());
            pageViews = buildPageViews(set, tabData, false, false);
        }
        int position = pageViews.indexOfKey(pageId);
        // Fallback order: saved page, then key 2, then index 0.
        if (position < 0) {
            position = pageViews.indexOfKey(2);
        }
        if (position < 0) {
            position = 0;
        }
        // The fixed-tab edition always uses key 14 and overrides the fallbacks. The result is
        // negative if key 14 has no page.
        if (GDApplication.isFixedTabEdition()) {
            position = pageViews.indexOfKey(14);
        }
        return position;
    }


    /**
     * Same lookup as getCurrentPagePosition but for any page set. Pages built here for a null
     * argument are not stored. This version has no fixed-tab override.
     */
    public final int getPagePosition(SparseArray<View> pages) {
        int pageId = AppSyncHelper.getInstance(getActivity()).getSelectTab(getSearchType());
        if (pages == null) {
            Set<Integer> set = getIndexSet();
            SparseArray<List<CarIconInfo>> tabData = AppSyncHelper.getInstance(getActivity()).getSoftMap(AppUtils.isOnline());
            pages = buildPageViews(set, tabData, false, false);
        }
        int position = pages.indexOfKey(pageId);
        if (position < 0) {
            position = pages.indexOfKey(2);
        }
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    public BaseCarAdapter otherAdapter;

    public GridView carIconGrid;

    public GridView diagnoseGrid;

    public GridView gridBody;

    public BaseCarAdapter auxAdapter;

    public View bottomView2;

    public ProgressLoadingDialog diagnoseProgressDialog;

    public GridView auxGrid;

    public FuncStatusApi carDataService;

    public GridView extraGrid;

    public DiagDevice carSession;

    public boolean isFromDiagnose;

    public final int pageCount;

    public AppSyncHelper.ConnectParams connectParams;

    public boolean isGridDataLoaded;


    /**
     * Handles three request codes: 16 for a certificate QR scan, 17 for a VIN scan, and 18 for a
     * VIN returned directly. Any other code, or any result other than RESULT_OK, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 16:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The scan result comes as a string list under "strRet".
                    ArrayList<String> result = bundle.getStringArrayList("strRet");
                    Logger.info("wangfei", "二维码扫描结果是：\n" + result);
                    CertificateData qrCodeData = new CertificateData();
                    boolean isfill = qrCodeData.fillData(result);
                    Logger.info("wangfei", "客户完整信息为：" + qrCodeData.toString(mContext));
                    // The certificate screen opens only when fillData accepts the scanned list.
                    // Incomplete data leaves the user on this screen.
                    if (!isfill) {
                        return;
                    }
                    // the certificate page's start button asks this picker for the diagnosis on the certificate's VIN
                    ControlFragment.register(new ControlFragment(() -> DiagnoseController.getInstance().startVinDiagnose(getActivity(), qrCodeData.getVin(), 0)));
                    Intent intent = new Intent(getActivity(), JPCertificateDataShowActivity.class);
                    Bundle dataBundle = new Bundle();
                    dataBundle.putSerializable("data", qrCodeData);
                    intent.putExtras(dataBundle);
                    getActivity().startActivity(intent);
                }
                break;

            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    Parcelable[] obj = data
                            .getParcelableArrayExtra("scanResult");
                    Logger.info("liuyang", "obj.length:" + obj.length);
                    // Only a single scan result is used. An empty array does nothing, and several
                    // codes at once are only logged.
                    if (obj.length > 0) {
                        if (obj.length == 1) {
                            String vin = ((HmsScan) obj[0])
                                    .getOriginalValue().trim();
                            Logger.info("liuyang", "vin:" + vin);
                            if (obj[0] == null || TextUtils.isEmpty(vin)) {
                                break;
                            }
                            if (!TextUtils.isEmpty(vin)) {
                                // A VIN that fails validation is shown in a toast next to the
                                // error message instead of opening the dialog.
                                if (VinValidator.isValidVin(vin)) {
                                    new TextInputDialog(
                                            mContext,
                                            mContext.getString(R.string.title_recognize_vin),
                                            vin,
                                            R.layout.layout_dialog_inputvin) {
                                        @Override
                                        public void onCancel(String input) {

                                        }

                                        @Override
                                        public void onConfirm(String input) {
                                            // The confirmed text, which the user may have edited
                                            // in the dialog, replaces the global VIN before the
                                            // query runs.
                                            DiagnoseConstants.VIN_CODE = input;
                                            // The query dialog is created on first use and then
                                            // reused for every later query.
                                            if (CarIconFragmentForBms.this.vinInputDialog == null) {
                                                CarIconFragmentForBms.setVinInputDialog(CarIconFragmentForBms.this, new VinInputDialog());
                                            }
                                            DiagnoseController.getInstance()
                                                    .startVinDiagnose(CarIconFragmentForBms.this.getActivity(),
                                                            DiagnoseConstants.VIN_CODE, 0);
                                        }

                                    }.showDialog(false, true);
                                } else {
                                    ToastUtils.showToast(
                                            getActivity(),
                                            getString(R.string.vin_wrong_result)
                                                    + "\n" + vin);
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), "扫描结果是空，无数据！");
                            }
                        } else {
                            Logger.info("liuyang", "多二维码");
                        }
                    }
                }
                break;

            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = data.getExtras();
                    // Earlier diagnosis info is cleared as soon as the result is OK, even when the
                    // returned extras are null.
                    DiagnoseController.getInstance().clearDiagInfo();
                    if (extras != null) {
                        DiagnoseConstants.VIN_CODE = extras.getString("result");
                        // Each returned VIN is added to the "vin_list" history before it is
                        // queried.
                        AppUtils.saveHistory(mContext, DiagnoseConstants.VIN_CODE, "vin_list");
                        if (vinInputDialog == null) {
                            vinInputDialog = new VinInputDialog();
                        }
                        DiagnoseController.getInstance().startVinDiagnose(getActivity(), DiagnoseConstants.VIN_CODE, 0);
                    }
                }
                break;
            default:
                break;
        }
    }



    /**
     * The preference key follows the same precedence as getSearchType: demo, then store, then
     * commonly used, then the default. Keep the two methods in step when adding a mode.
     */
    public final String getSearchKey() {
        if (isLearnMode) {
            return "search_key_simulation";
        } else if (isPlaybackMode) {
            return "search_key_playback";
        } else if (commonlyUsedMode) {
            return "search_key_commonly";
        }
        return "search_key_bms";
    }



    /**
     * The precedence matches getSearchKey: demo gives 1, store 3, commonly used 4, and anything
     * else 0.
     */
    public final int getSearchType() {
        if (isLearnMode) {
            return 1;
        } else if (isPlaybackMode) {
            return 3;
        } else if (commonlyUsedMode) {
            return 4;
        }
        return 0;
    }


    public final SparseArray<List<CarIconInfo>> getTabData() {
        // The cache is static, so it is shared by every instance and built only when it is null or
        // empty. A later change to serialNo or to restricted mode is not picked up until the cache
        // is cleared.
        if (itemCache == null || itemCache.size() == 0) {
            itemCache = new SparseArray<List<CarIconInfo>>();
            Logger.debug("zjw", "CarIconFragmentForBms getData enter.");
            // Key 2 holds the full list; keys 33, 34 and 35 are filtered from that same list, so
            // they are always subsets of it.
            List<CarIconInfo> heavydutyData = carConst.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.AREA_DEFAULT, serialNo, AppUtils.isRestrictedMode(mContext));
            itemCache.put(2, heavydutyData);
            itemCache.put(33, carConst.filterByType(AreaCodes.CAR_TYPE_PASSENGER, heavydutyData));
            itemCache.put(34, carConst.filterByType(AreaCodes.CAR_TYPE_MECHANICS, heavydutyData));
            itemCache.put(35, carConst.filterByType(AreaCodes.CAR_TYPE_TRUCK, heavydutyData));
        }
        return itemCache;
    }


    /**
     * Fetches simulation data and starts diagnosis with it, marking the session as simulated.
     */
    public final void startSimulation() {
        // The shared dialog is dismissed and then shown again, so a call made while an earlier
        // request is still loading reuses the one dialog.
        progressDialog.dismiss();
        progressDialog.show();
        learnRecorder.getLearnDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {
                    @Override
                    public void onNext(DiagDevice session) {
                        CarIconFragmentForBms.this.progressDialog.dismiss();
                        DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            // The session is flagged as simulated before diagnosis starts.
                            // Playback and live connection set the flag to false.
                            session.setSimulate(true);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.this.serialNo,
                                    CarIconFragmentForBms.this.connectParams,
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike playback and live connection, an error here still starts
                        // diagnosis, using whatever session the fragment already holds, and then
                        // reports the failure.
                        if (getActivity() != null) {
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.this.serialNo,
                                    CarIconFragmentForBms.this.connectParams,
                                    CarIconFragmentForBms.this.carSession);
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Fetches stored playback data and starts diagnosis with it as a non-simulated session.
     */
    public final void startPlayback() {
        progressDialog.dismiss();
        progressDialog.show();
        learnRecorder.getPlaybackDevice()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {
                    @Override
                    public void onNext(DiagDevice session) {
                        DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            session.setSimulate(false);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.this.serialNo,
                                    CarIconFragmentForBms.this.connectParams,
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                        // The dialog is dismissed whether the session arrived or not, so a null
                        // result still clears the loading state.
                        CarIconFragmentForBms.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Requests connection data for the currently selected tab index and starts diagnosis with it.
     */
    public final void connectDevice() {
        progressDialog.dismiss();
        progressDialog.show();
        learnRecorder.getPlaybackDeviceByType(currentTabIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DiagDevice>() {

                    @Override
                    public void onError(Throwable e) {
                        // Errors arriving after the fragment has left its activity are dropped,
                        // because both the toast and the dialog need a live host.
                        if (getActivity() != null) {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                            CarIconFragmentForBms.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(DiagDevice session) {
                        DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);
                        if (session != null) {
                            CarIconFragmentForBms.this.carSession = session;
                            session.setSimulate(false);
                            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                                    CarIconFragmentForBms.this.serialNo,
                                    CarIconFragmentForBms.this.connectParams,
                                    CarIconFragmentForBms.this.carSession);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    R.string.connect_service_failed,
                                    0).show();
                        }
                        CarIconFragmentForBms.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Builds one page view per key in indexSet, and only for those keys. Views and adapters are
     * inflated once, on the first call that includes their key. Later calls reuse them, apply the
     * column count again and replace the data only when isRefreshData is true.
     */
    public SparseArray<View> createTabViews(Set<Integer> indexSet, SparseArray<List<CarIconInfo>> tabData, int viewType, boolean isRefreshData) {
        Logger.debug("zjw", "getHeavydutyTabLists enter.isRefreshData=" + isRefreshData);
        LayoutInflater from = getActivity().getLayoutInflater();
        SparseArray<View> sparseArray = new SparseArray<>();
        if (pageAdapters == null) {
            pageAdapters = new SparseArray<CarIconCallback>();
        }
        if (tabData == null) {
            // A null tabData becomes an empty array, so each get() below hands null to setData
            // rather than throwing here.
            tabData = new SparseArray<List<CarIconInfo>>();
        }
        // Key 24 is the only page with a header holding the filter buttons. It is also the only
        // page that calls refreshTabViews.
        if (indexSet.contains(24)) {
            if (carIconBaseAdapter == null) {
                headerView = from.inflate(R.layout.item_diagnose_car_viewpage, null);
                carIconGrid = (GridView) headerView.findViewById(R.id.gridview);
                carIconBaseAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        AppUtils.isAltIconDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                carIconGrid.setAdapter(carIconBaseAdapter);
                carIconGrid.setOnItemClickListener(itemClickHandler);
                carIconGrid.setOnItemLongClickListener(itemClickHandler);
                btnDiagnoseCarAll = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_all);
                btnDiagnoseCarAll.setOnClickListener(clickListener);
                iconButton = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_truck);
                iconButton.setOnClickListener(clickListener);
                btnDiagnoseCarPassengerCar = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_passengercar);
                btnDiagnoseCarPassengerCar.setOnClickListener(clickListener);
                btnDiagnoseCarMechanics = (IconButton) headerView.findViewById(R.id.btn_diagnose_car_mechanics);
                btnDiagnoseCarMechanics.setOnClickListener(clickListener);
                deactivateAllButtons();
                // The "all" filter starts activated the first time the header is built. It is not
                // reset on later calls.
                btnDiagnoseCarAll.setActivated(true);
            }
            carIconBaseAdapter.updateItemLayout(viewType, carIconGrid);
            carIconGrid.setNumColumns(viewType);
            sparseArray.put(24, headerView);
            if (isRefreshData) {
                carIconBaseAdapter.updateItems(tabData.get(24), GDApplication.carTypeface);
            }
            refreshCarList();
            // Every built page registers its adapter in pageAdapters under the same key as its
            // view. Code that later looks a page up by key finds its adapter here.
            pageAdapters.put(24, carIconBaseAdapter);
        }
        if (indexSet.contains(25)) {
            if (engineAdapter == null) {
                carGridContainer = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                carGrid = (GridView) carGridContainer.findViewById(R.id.gridview);
                engineAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        AppUtils.isAltIconDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                carGrid.setAdapter(engineAdapter);
                carGrid.setOnItemClickListener(itemClickHandler);
                carGrid.setOnItemLongClickListener(itemClickHandler);
            }
            carGrid.setNumColumns(viewType);
            engineAdapter.updateItemLayout(viewType, null);
            sparseArray.put(25, carGridContainer);
            if (isRefreshData) {
                engineAdapter.updateItems(tabData.get(25), GDApplication.carTypeface);
            }
            pageAdapters.put(25, engineAdapter);
        }
        if (indexSet.contains(26)) {
            if (chassisAdapter == null) {
                dividerView = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                diagnoseGrid = (GridView) dividerView.findViewById(R.id.gridview);
                chassisAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        AppUtils.isAltIconDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                diagnoseGrid.setAdapter(chassisAdapter);
                diagnoseGrid.setOnItemClickListener(itemClickHandler);
                diagnoseGrid.setOnItemLongClickListener(itemClickHandler);
            }
            diagnoseGrid.setNumColumns(viewType);
            chassisAdapter.updateItemLayout(viewType, null);
            sparseArray.put(26, dividerView);
            if (isRefreshData) {
                chassisAdapter.updateItems(tabData.get(26), GDApplication.carTypeface);
            }
            pageAdapters.put(26, chassisAdapter);
        }
        if (indexSet.contains(27)) {
            if (bodyAdapter == null) {
                bottomView = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                firstGrid = (GridView) bottomView.findViewById(R.id.gridview);
                bodyAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        AppUtils.isAltIconDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                firstGrid.setAdapter(bodyAdapter);
                firstGrid.setOnItemClickListener(itemClickHandler);
                firstGrid.setOnItemLongClickListener(itemClickHandler);
            }
            bodyAdapter.updateItemLayout(viewType, null);
            firstGrid.setNumColumns(viewType);
            sparseArray.put(27, bottomView);
            if (isRefreshData) {
                bodyAdapter.updateItems(tabData.get(27), GDApplication.carTypeface);
            }
            pageAdapters.put(27, bodyAdapter);
        }
        if (indexSet.contains(28)) {
            if (otherAdapter == null) {
                bottomView2 = from.inflate(R.layout.item_grid_diagnose_viewpage, null);
                gridBody = (GridView) bottomView2.findViewById(R.id.gridview);
                otherAdapter = new BaseCarAdapter(
                        mContext,
                        this,
                        AppUtils.isAltIconDevice(mContext) ? R.layout.diagnose_caricon_item_matco :
                                R.layout.diagnose_caricon_item_glide);
                gridBody.setAdapter(otherAdapter);
                gridBody.setOnItemClickListener(itemClickHandler);
                gridBody.setOnItemLongClickListener(itemClickHandler);
            }
            otherAdapter.updateItemLayout(viewType, null);
            gridBody.setNumColumns(viewType);
            sparseArray.put(28, bottomView2);
            if (isRefreshData) {
                otherAdapter.updateItems(tabData.get(28), GDApplication.carTypeface);
            }
            pageAdapters.put(28, otherAdapter);
        }

        return sparseArray;
    }


    public final Set<Integer> getIndexSet() {
        int i;
        Logger.debug("zjw", "getIndexArray.isGuardTheft=" + isGuardTheft);
        new HashSet<>();
        // Guard-theft mode takes priority over every other flag. Inside it only the commonly-used
        // flag chooses between 4 and 0.
        if (isGuardTheft) {
            return AppSyncHelper.getInstance(getActivity()).getGuardIndexSet(commonlyUsedMode ? 4 : 0);
        }
        boolean isDemo = isLearnMode || isPlaybackMode;
        AppSyncHelper instance = AppSyncHelper.getInstance(getActivity());
        // Demo and store mode share index type 1 here, while getSearchType gives store mode 3.
        if (isDemo) {
            i = 1;
        } else {
            i = commonlyUsedMode ? 4 : 0;
        }
        return instance.getIndexSet(i);
    }


    public void reconnect() {
        // Because && binds before ||, diagnosis starts at once for a live connection (neither
        // store nor demo mode), when a session is already held, or when there is no network. Only
        // store or demo mode with no session and a network fetches fresh data first.
        if (!isPlaybackMode && !isLearnMode || carSession != null || !NetworkUtils.isNetworkAvailable(mContext)) {
            AppSyncHelper.getInstance(getActivity()).startDiagnose(
                    carSerialNo,
                    connectParams, carSession);
        } else if (isPlaybackMode) {
            startPlayback();
        } else if (isLearnMode) {
            startSimulation();
        }
    }


    /**
     * Asks the service for the product category of carSerialNo and shows or hides the icon header
     * to match. Nothing happens without a serial number.
     */
    public final void updateIconVisibility() {
        if (StringUtils.isEmpty(carSerialNo)) {
            return;
        }
        loadingDialog.show();
        UserInfo userInfo =
                PreferenceStore.getInstance(mContext).getObject(UserInfo.class);
        // Without a stored user there is no user id to send, so the request is skipped.
        if (userInfo == null) {
            DialogUtils.dismissProgressDialog(mContext);
            return;
        }
        new FuncStatusApi(mContext).getProductCategory(carSerialNo, userInfo.getUser_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductCategoryResult>() {
                    @Override
                    public void onNext(ProductCategoryResult serviceResponse) {
                        CarIconFragmentForBms.this.loadingDialog.dismiss();
                        // Only a response with code 0 changes the header. Category 1 or 2 hides
                        // it, and any other category shows it.
                        if (serviceResponse != null && serviceResponse.getCode() == 0) {
                            if (serviceResponse.getPdt_category() == 1 || serviceResponse.getPdt_category() == 2) {
                                // The header may not exist yet when the response arrives, so a
                                // null header leaves the view untouched.
                                if (CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this) == null) {
                                    return;
                                }
                                CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this).setVisibility(View.GONE);
                            } else if (CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this) == null) {
                                return;
                            } else {
                                CarIconFragmentForBms.getIconHeaderLayout(CarIconFragmentForBms.this).setVisibility(View.VISIBLE);
                            }
                        } else if (serviceResponse != null) {
                            serviceResponse.getMessage();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed only while a host context still exists.
                        if (CarIconFragmentForBms.this.mContext != null) {
                            CarIconFragmentForBms.this.loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    public long getPageId() {
        // This fragment reports a page id of 0.
        return 0L;
    }

    public View page34View;

    public boolean heavyDutyTabsEnabled;

    public View page35View;

    public IconButton firstIconButton;

    public boolean pendingRefresh;

    public BaseCarAdapter page2Adapter;

    public IconButton secondIconButton;

    public boolean pendingReload;

    public BaseCarAdapter page4Adapter;

    public IconButton thirdIconButton;

    public BaseCarAdapter page29Adapter;

    public IconButton fourthIconButton;

    public BaseCarAdapter page14Adapter;

    public BaseCarAdapter extraAdapter;

    public BaseCarAdapter page5Adapter;

    public BaseCarAdapter page19Adapter;

    public BaseCarAdapter page6Adapter;

    public BaseCarAdapter page7Adapter;

    public BaseCarAdapter page8Adapter;

    public SoftwarePurchaseHelper softwarePurchaseHelper;

    public BaseCarAdapter page13Adapter;

    public GridView page2Grid;

    public BaseCarAdapter page22Adapter;

    public GridView secondGrid;

    public GridView page4Grid;

    public BaseCarAdapter page23Adapter;

    public GridView page29Grid;

    public BaseCarAdapter page17Adapter;

    public GridView page14Grid;

    public BaseCarAdapter page18Adapter;

    public GridView page5Grid;

    public BaseCarAdapter page16Adapter;

    public GridView page19Grid;

    public BaseCarAdapter page12Adapter;

    public GridView page6Grid;

    public BaseCarAdapter page33Adapter;

    public GridView page7Grid;

    public BaseCarAdapter page34Adapter;

    public GridView page8Grid;

    public BaseCarAdapter page35Adapter;

    public RemoteAssistHelper remoteAssistHelper;

    public GridView page13Grid;

    public CarIconAdapter2 page2GridAdapter;

    public GridView page22Grid;

    public CarIconAdapter2 page14GridAdapter;

    public GridView page23Grid;

    public RelativeLayout renewalLayout;

    public boolean initialized;

    public GridView page17Grid;

    public RelativeLayout vinObdLayout;

    public GridView page18Grid;

    public RelativeLayout vinInputLayout;

    public GridView page16Grid;

    public RelativeLayout qrCodeLayout;

    public GridView page12Grid;

    public LinearLayout parkingBrakeLayout;

    public GridView page33Grid;

    public LinearLayout serviceResetLayout;

    public GridView page34Grid;

    public LinearLayout containerLayout;

    public GridView page35Grid;

    public String pageTag;

    public boolean dataLoaded;

    public View page2View;

    public View page4View;

    public String areaCode;

    public View vinScanView;

    public View historyView;

    public TextView serviceResetText;

    public Handler uiHandler;

    public View page29View;

    public TextView parkingBrakeText;

    public View page14View;

    public boolean customizedLayout;

    public View page5View;

    public View topContainer;

    public boolean redStyleLoaded;

    public View page8View;

    public View page22View;

    public View renewalView;

    public CarIconPagerAdapter heavyDutyPagerAdapter;

    public View obdPinView;

    public boolean scrolling;

    public DataLoader dataLoader;
    public InfoLoader dataInfoLoader;

    public View page12View;

    public ConfirmDialog3 exitDialog;

    public View page33View;

    public final int scanRequestCode;

    public final int inputRequestCode;

    public int scanType;

    public String lastKeyword;

    public boolean editing;

    public boolean restrictedMode;

    public boolean searching;

    public boolean forceGridLayout;

    public boolean gridOnlyMode;

    public boolean heavyDutyMode;

    public final int pageLimit;

    public boolean historyPageShown;

    public final int retryLimit;

    public boolean vinPageDisabled;

    public SparseArray<View> currentPageViews;

    public View.OnClickListener vinScanClickListener;

    public final BroadcastReceiver receiver;

    public boolean resumed;


    /**
     * Builds one view per enabled page, keyed by page id, and rebuilds pageAdapters alongside it.
     * Columns (itemCount) and rows come from orientation, locale, device flags and the
     * multi-window share. Grid pages reuse their cached view and adapter and take new data only
     * when refresh is true. Most recycler pages are rebuilt on every call. isDiagnose2 forces the
     * cached page-2 and page-14 recycler adapters to be rebuilt. A null dataMap counts as empty.
     */
    public SparseArray<View> buildPageViews(Set<Integer> enabledPages,
                                            SparseArray<List<CarIconInfo>> dataMap, boolean refresh, boolean isDiagnose2) {
        int itemCount;
        // Default columns are 5 for layouts that are neither wide nor recycler style when the
        // default language is Chinese or a compact region or column flag is set, and 6 otherwise.
        // Portrait and landscape below may replace this value. Any other orientation keeps it with
        // 6 rows.
        if (!GDApplication.isWideLayout() && !AppUtils.isRecyclerStyle(mContext)
                && (LocaleUtils.getLanguage().equalsIgnoreCase("zh") || AppUtils.isCompactRegion(mContext)
                || GDApplication.isCompactColumns())) {
            itemCount = 5;
        } else {
            itemCount = 6;
        }
        int orientation = getResources().getConfiguration().orientation;
        int rows;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, the dimension resource replaces the value computed above. The later
            // checks run in order, so the last one that matches wins: a narrow, mini, phone or
            // compact device gets 3 even in a Hong Kong or Taiwan locale.
            itemCount = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
            String country = LocaleUtils.getCountry().toLowerCase();
            if (LocaleUtils.getLanguage().equals("zh") && (country.equals("hk") || country.equals("tw"))) {
                if (GDApplication.isSmallScreen()) {
                    itemCount = 3;
                } else {
                    itemCount = 4;
                }
            }
            if (AppUtils.isNarrowScreen(mContext) || GDApplication.isMiniPad() || GDApplication.isPhoneEdition()
                    || GDApplication.isCompactPad()) {
                itemCount = 3;
            }
            if (GDApplication.isMatco()) {
                // The stored-size variant reads the row count from a preference with default 6,
                // minus 2, so it also gets 4 rows by default. All other builds use a fixed 4.
                rows = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
            } else {
                rows = 4;
            }
            // The split-window adjustment needs API 24 or later, plus either a parent activity in
            // multi-window mode or, outside CarIconActivity, the static MainActivity flag. A
            // full-width (100) window is left alone. Percent values other than 50, 67 and 33
            // change nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (getActivity().getParent() != null
                    && getActivity().getParent().isInMultiWindowMode()
                    || !(getActivity() instanceof CarIconActivity) && MainActivity.multiWindowMode)
                    && getWindowPercent() != 100) {
                // Example without the stored-size variant, starting from 4 rows and 4 columns. A
                // 50% window gives 3 rows and 3 columns, 67% gives 3 rows and 4 columns, and 33%
                // gives 2 rows and 2 columns. No lower bound is applied, so 3 columns at 33%
                // become 1.
                if (getWindowPercent() == 50) {
                    if (GDApplication.isMatco()) {
                        rows = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) - 1;
                    } else {
                        rows = 3;
                    }
                    itemCount--;
                } else if (getWindowPercent() == 67) {
                    rows--;
                    // In heavy-duty mode a two-thirds window fixes the columns at 4 instead of
                    // keeping the portrait value.
                    if (heavyDutyMode) {
                        itemCount = 4;
                    }
                } else if (getWindowPercent() == 33) {
                    if (GDApplication.isMatco()) {
                        rows = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) - 2;
                    } else {
                        rows = 2;
                    }
                    itemCount -= 2;
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (GDApplication.isMatco()) {
                rows = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
            } else {
                // Landscape columns are 6 for red, wide or recycler styles, or for a non-Chinese
                // default language without compact flags, and 5 otherwise. Customized layouts and
                // the phone edition always get 5. The stored-size variant skips this, keeping the
                // columns from the top of the method and using the stored size directly as rows.
                if (!customizedLayout && !GDApplication.isPhoneEdition() && (AppUtils.isRedStyle(mContext)
                        || GDApplication.isWideLayout() || AppUtils.isRecyclerStyle(mContext)
                        || !LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                        && !AppUtils.isCompactRegion(mContext) && !GDApplication.isCompactColumns())) {
                    itemCount = 6;
                } else {
                    itemCount = 5;
                }
                rows = 6;
            }
        } else {
            rows = 6;
        }
        // Landscape split windows are adjusted only on split-screen devices. Starting from 6 rows
        // and 6 columns: 50% gives 3 rows and 4 columns, 67% gives 5 and 5, and 33% gives 3 and 3.
        // Heavy-duty mode overrides the columns with 3, 4 and 2 respectively. In the variant that
        // reads rows from the stored icon size, rows become size − 3 at 50% or 33%, so a stored
        // size of 3 gives 0 rows.
        if (AppUtils.isSplitScreen(mContext) && orientation != Configuration.ORIENTATION_PORTRAIT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (getActivity().getParent() != null
                && getActivity().getParent().isInMultiWindowMode()
                || !(getActivity() instanceof CarIconActivity) && MainActivity.multiWindowMode)
                && getWindowPercent() != 100) {
            if (getWindowPercent() == 50) {
                rows -= 3;
                itemCount -= 2;
                if (heavyDutyMode) {
                    itemCount = 3;
                }
            } else if (getWindowPercent() == 67) {
                rows--;
                itemCount--;
                if (heavyDutyMode) {
                    itemCount = 4;
                }
            } else if (getWindowPercent() == 33) {
                rows -= 3;
                itemCount -= 3;
                if (heavyDutyMode) {
                    itemCount = 2;
                }
            }
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // SparseArray keeps its keys in ascending order, so page order comes from the keys, not
        // from the order of the put calls below. Key 0 sorts first, then 1, 2, 4 and so on up to
        // 44.
        SparseArray<View> pageViews = new SparseArray<>();
        // The previous adapter map is emptied before being replaced, so anything still holding the
        // old instance sees it empty. Only pages built in this call end up in pageAdapters.
        if (pageAdapters != null) {
            pageAdapters.clear();
        }
        // With an empty map every dataMap.get below returns null. Recycler pages are then sized 1,
        // and grids receive null data.
        if (dataMap == null) {
            dataMap = new SparseArray<>();
        }
        pageAdapters = new SparseArray<>();

        // Page 1 is left out in forced-grid mode, in grid-only mode and in the special diagnose
        // mode, even when it is enabled.
        if (enabledPages.contains(1) && !forceGridLayout && !gridOnlyMode
                && !DiagnoseController.getInstance().isCurrentFragment("SPECIAL_DIAG")) {
            if (!AppUtils.hasVinFeature(mContext) && !GDApplication.isPadX23()) {
                // Without VIN scan support, and on devices other than the X23 pad, page 1 still
                // gets a blank View so key 1 keeps its slot.
                vinScanView = new View(getActivity());
            } else {
                vinScanView = inflater.inflate(GDApplication.isPadX23() ? R.layout.vinscan_viewpage_padx23
                        : R.layout.vinscan_viewpage, null);
                vinObdLayout = (RelativeLayout) vinScanView.findViewById(R.id.img_vinscan_obd);
                vinInputLayout = (RelativeLayout) vinScanView.findViewById(R.id.img_vinscan_input);
                qrCodeLayout = (RelativeLayout) vinScanView.findViewById(R.id.scan_qrcodes);
                // Re-applies the current split share to the freshly inflated scan entries, passing
                // windowPercent for both arguments.
                if (isMultiWindow) {
                    int percent = this.windowPercent;
                    onMultiWindowChange(percent, percent);
                }
                vinObdLayout.setOnClickListener(clickListener);
                vinInputLayout.setOnClickListener(clickListener);
                if (AppUtils.isQrScanEnabled(mContext)) {
                    scanType = 2;
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(clickListener);
                }
                // This check runs after the QR-enabled one, so when both hold, scanType ends as 1.
                // The visibility and listener calls are the same in both.
                if (AppUtils.supportsQrScan(mContext) && AppUtils.isQrScanAuthorized(mContext)) {
                    scanType = 1;
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(clickListener);
                }
                if (GDApplication.isNewZeroTheme()) {
                    vinObdLayout.setBackgroundResource(
                            AppUtils.resolveAttrResourceId(mContext, R.attr.throttle_caricon_bg_new_zero));
                    vinInputLayout.setBackgroundResource(
                            AppUtils.resolveAttrResourceId(mContext, R.attr.throttle_caricon_bg_new_zero));
                }
                if (AppUtils.isRecyclerStyle(mContext)) {
                    if (!AppUtils.isLargeIconStyle(getActivity()) && !GDApplication.isNewZeroTheme()) {
                        vinScanView.setBackground(getResources().getDrawable(R.drawable.home_page_main_bg_land));
                    } else {
                        vinScanView.setBackground(getResources()
                                .getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.backgroud)));
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Recycler style pins both captions to the bottom centre of their entries. The
                    // logo-background block below does the same, so either condition gives this
                    // placement.
                    vinScanView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                if (AppUtils.hasLogoBackground(mContext)) {
                    vinScanView.setBackgroundResource(
                            AppUtils.resolveAttrResourceId(mContext, R.attr.mainLogosBackground));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanView.findViewById(R.id.tv_camera_scan).setLayoutParams(params);
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.CENTER_IN_PARENT);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    vinScanView.findViewById(R.id.tv_enter_vin).setLayoutParams(params1);
                }
                if (AppUtils.isQrScanEnabled(mContext)) {
                    // Spread the visible scan entries evenly across the screen
                    LinearLayout parent = (LinearLayout) vinInputLayout.getParent();
                    int childCount = parent.getChildCount();
                    int visibleCount = 0;
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        if (parent.getChildAt(childIndex).getVisibility() == View.VISIBLE) {
                            visibleCount++;
                        }
                    }
                    float gap;
                    float itemWidth;
                    float itemHeight;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        int screenSize = DensityUtils.getScreenSize()[0];
                        gap = DensityUtils.dpToPx(50.0F);
                        // The screen length is split into visibleCount entries plus visibleCount +
                        // 1 gaps. Example: 1920 px wide, a 50 dp gap at density 2 is 100 px, 3
                        // entries visible. Width is (1920 − 4 × 100) / 3 ≈ 506 px, and height is
                        // 506.7 × 150 / 180 ≈ 422 px. At least one child must be visible, or the
                        // float division yields a non-finite width.
                        itemWidth = (screenSize - (visibleCount + 1) * gap) / visibleCount;
                        itemHeight = 150.0F * itemWidth / 180.0F;
                    } else {
                        // Portrait stacks the entries vertically, so screen height takes the place
                        // of width. The 150:180 height-to-width ratio is unchanged.
                        int screenSize = DensityUtils.getScreenSize()[1];
                        gap = DensityUtils.dpToPx(50.0F);
                        itemWidth = (screenSize - (visibleCount + 1) * gap) / visibleCount;
                        itemHeight = 150.0F * itemWidth / 180.0F;
                    }
                    for (int childIndex = 0; childIndex < childCount; childIndex++) {
                        if (parent.getChildAt(childIndex).getVisibility() == View.VISIBLE) {
                            // The cast needs every child of the entry row to carry LinearLayout
                            // parameters, which holds because their parent was cast to
                            // LinearLayout above.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent
                                    .getChildAt(childIndex).getLayoutParams();
                            layoutParams.width = (int) itemWidth;
                            layoutParams.height = (int) itemHeight;
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                // Each visible child gets only its leading gap. The last child
                                // also gets the trailing one, which makes the n + 1 gaps the size
                                // formula assumes. If the last child is hidden, no trailing gap is
                                // set at all.
                                int margin = layoutParams.leftMargin = (int) gap;
                                if (childIndex == childCount - 1) {
                                    layoutParams.rightMargin = margin;
                                }
                            } else {
                                int margin = layoutParams.topMargin = (int) gap;
                                if (childIndex == childCount - 1) {
                                    layoutParams.bottomMargin = margin;
                                }
                            }
                            parent.getChildAt(childIndex).setLayoutParams(layoutParams);
                        }
                    }
                }
            }
            pageViews.put(1, vinScanView);
        } else if (!enabledPages.contains(1) && AppUtils.isQrScanEnabled(mContext)
                && !vinPageDisabled && !restrictedMode) {
            vinScanView = new View(getActivity());
            // An empty View under key 0 takes the first slot when page 1 is absent from
            // enabledPages but QR scan is enabled. A page 1 that is enabled but suppressed by the
            // modes above gets neither view.
            pageViews.put(0, vinScanView);
        }

        if (enabledPages.contains(17)) {
            if (!heavyDutyMode) {
                // A new task is created on each call, but the click listener is attached only when
                // the adapter is first built, so it keeps the task from that first call.
                CarDownloadTask downloadTask = new CarDownloadTask(mContext, pageTag, this);
                if (page17Adapter == null) {
                    page17View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page17Grid = (GridView) page17View.findViewById(R.id.gridview);
                    page17Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
                    page17Grid.setAdapter(page17Adapter);
                    page17Grid.setOnItemClickListener(new ObdCheckItemClickListener(this, downloadTask));
                }
                page17Grid.setNumColumns(itemCount);
                page17Adapter.updateItemLayout(itemCount, null);
                // The single OBD check entry is rebuilt and set on every call, whatever refresh
                // says, and the column count is also updated every time.
                List<CarIconInfo> downloadList = new ArrayList<>();
                CarIconInfo downloadInfo = new CarIconInfo();
                downloadInfo.setSoftPackageId(CarDownloadTask.SOFT_PACKAGE_ID);
                downloadInfo.setName(mContext.getString(R.string.obd_check));
                downloadInfo.setDisplayName(mContext.getString(R.string.obd_check));
                downloadInfo.setShortName(mContext.getString(R.string.obd_check));
                downloadInfo.setLabel(mContext.getString(R.string.obd_check));
                downloadInfo.setEnabled(Boolean.TRUE);
                downloadList.add(downloadInfo);
                page17Adapter.updateItems(downloadList, GDApplication.carTypeface);
                pageViews.put(17, page17View);
            }
        }

        if (enabledPages.contains(18)) {
            if (!heavyDutyMode) {
                // Recreated on every call. Both click handlers read this field when clicked, so
                // they always use the newest helper.
                softwarePurchaseHelper = new SoftwarePurchaseHelper(mContext, pageTag, this);
                if (page18Adapter == null) {
                    // Built once together with the adapter and captured by both click handlers, so
                    // click positions index into this list. Later changes to the feature flags do
                    // not alter it. The list is empty when neither feature is enabled.
                    final List<CarIconInfo> softwareList = new ArrayList<>();
                    if (GDApplication.isAustriaObdEnabled()) {
                        CarIconInfo softItem = new CarIconInfo();
                        softItem.setSoftPackageId(SoftwarePurchaseHelper.AUSTRIA_OBD_ID);
                        softItem.setName(mContext.getString(R.string.austria_obd));
                        softItem.setDisplayName(mContext.getString(R.string.austria_obd));
                        softItem.setShortName(mContext.getString(R.string.austria_obd));
                        softItem.setLabel(mContext.getString(R.string.austria_obd));
                        softItem.setEnabled(Boolean.TRUE);
                        softwareList.add(softItem);
                    }
                    if (GDApplication.isObfcmEnabled()) {
                        CarIconInfo softItem = new CarIconInfo();
                        softItem.setSoftPackageId(SoftwarePurchaseHelper.OBFCM_SOFT);
                        softItem.setName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setDisplayName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setShortName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setLabel(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setEnabled(Boolean.TRUE);
                        softwareList.add(softItem);
                    }
                    page18View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page18Grid = (GridView) page18View.findViewById(R.id.gridview);
                    page18Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
                    CarIconAdapter.CarIconClickListener adapterClick = new CarIconAdapter.CarIconClickListener() {
                        @Override
                        public void onCarIconClick(int position) {
                            String serialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
                            String heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
                            // Any id other than the Austria one is treated as the OBFCM entry,
                            // both for the toast and for the activity started.
                            final String softId = softwareList.get(position).getSoftPackageId();
                            // The serial chooser appears only when both stored serials exist and
                            // differ. Otherwise the stored "serialNo" is used unchanged.
                            if (!StringUtils.isEmpty(serialNo) && !StringUtils.isEmpty(heavydutySerialNo) && !serialNo.equals(heavydutySerialNo)) {
                                new CarIconDialog(mContext, serialNo, heavydutySerialNo, true) {
                                    @Override
                                    public void onSerialNoSelected(String vehicleSerialNo) {
                                        // && binds tighter than ||, so serials with either of the
                                        // two fixed prefixes are rejected whatever
                                        // isRestrictedSerial returns. A restricted serial is
                                        // rejected only when it lacks the exempt prefix.
                                        // Regrouping the condition changes which serials pass.
                                        if (AppUtils.isRestrictedSerial(vehicleSerialNo, CarIconFragmentForBms.this.mContext) && !vehicleSerialNo.startsWith("98649")
                                                || vehicleSerialNo.startsWith("98524") || vehicleSerialNo.startsWith("98454")) {
                                            if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                            }
                                            return;
                                        }
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putString("serialNo", vehicleSerialNo);
                                        CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this, vehicleSerialNo);
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.setSerialNo(vehicleSerialNo);
                                        // Sets the refresh flag under the add-mode key or the
                                        // normal key. The flag is written before the description
                                        // activity is started.
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext).putBoolean(
                                                CarIconFragmentForBms.isAddMode(CarIconFragmentForBms.this)
                                                        ? "refresh_diagnostics_add" : "refresh_diagnostics", true);
                                        if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                            CarIconFragmentForBms.this.mContext.startActivity(new Intent(CarIconFragmentForBms.this.mContext, AustriaEobdSoftwareDescriptionActivity.class));
                                        } else {
                                            CarIconFragmentForBms.this.mContext.startActivity(new Intent(CarIconFragmentForBms.this.mContext, EuObfcmSoftwareDescriptionActivity.class));
                                        }
                                    }
                                }.show(true);
                            } else {
                                String currentSerialNo = CarIconFragmentForBms.this.serialNo;
                                // The prefix test reads the serial held before it is replaced from
                                // the stored "serialNo" a few lines down. Unlike the dialog path,
                                // this path has no isRestrictedSerial check.
                                if (currentSerialNo.startsWith("98524") || currentSerialNo.startsWith("98454")) {
                                    if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                        Toast.makeText(mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this,
                                        PreferenceStore.getInstance(mContext).getString("serialNo"));
                                PreferenceStore.getInstance(mContext).putBoolean(
                                        CarIconFragmentForBms.isAddMode(CarIconFragmentForBms.this)
                                                ? "refresh_diagnostics_add" : "refresh_diagnostics", true);
                                if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                    mContext.startActivity(new Intent(mContext, AustriaEobdSoftwareDescriptionActivity.class));
                                } else {
                                    mContext.startActivity(new Intent(mContext, EuObfcmSoftwareDescriptionActivity.class));
                                }
                            }
                        }
                    };
                    page18Adapter.setListener(adapterClick);
                    page18Grid.setAdapter(page18Adapter);
                    page18Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String serialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
                            String heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
                            final String softId = softwareList.get(position).getSoftPackageId();
                            // With no serial stored at all, this path only sends the
                            // "broadcast_no_connector" broadcast. The adapter-click path has no
                            // such check and falls through to the stored serial.
                            if (StringUtils.isEmpty(serialNo) && StringUtils.isEmpty(heavydutySerialNo)) {
                                Intent intent = new Intent("broadcast_no_connector");
                                mContext.sendBroadcast(intent);
                            } else if (!StringUtils.isEmpty(serialNo) && !StringUtils.isEmpty(heavydutySerialNo) && !serialNo.equals(heavydutySerialNo)) {
                                new CarIconDialog(mContext, serialNo, heavydutySerialNo, true) {
                                    @Override
                                    public void onSerialNoSelected(String vehicleSerialNo) {
                                        // Same acceptance rule as in the adapter-click handler
                                        // above; the two copies must stay identical or the two
                                        // entry points will accept different serials.
                                        if (AppUtils.isRestrictedSerial(vehicleSerialNo, CarIconFragmentForBms.this.mContext) && !vehicleSerialNo.startsWith("98649")
                                                || vehicleSerialNo.startsWith("98524") || vehicleSerialNo.startsWith("98454")) {
                                            if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(CarIconFragmentForBms.this.mContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                            }
                                            return;
                                        }
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putString("serialNo", vehicleSerialNo);
                                        CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this, vehicleSerialNo);
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.setSerialNo(vehicleSerialNo);
                                        // Unlike the adapter-click path, this one writes no
                                        // refresh flag and hands the chosen serial and id to
                                        // openSoftware instead of starting a description activity.
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.startSoftware(vehicleSerialNo, softId);
                                    }
                                }.show(true);
                            } else {
                                String currentSerialNo = CarIconFragmentForBms.this.serialNo;
                                // Same ordering as the adapter-click path: the check runs on the
                                // previous serial, and the stored "serialNo" is loaded afterwards.
                                if (currentSerialNo.startsWith("98524") || currentSerialNo.startsWith("98454")) {
                                    if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                        Toast.makeText(mContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                    }
                                    return;
                                }
                                CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this,
                                        PreferenceStore.getInstance(mContext).getString("serialNo"));
                                CarIconFragmentForBms.this.softwarePurchaseHelper.startSoftware(
                                        CarIconFragmentForBms.this.serialNo, softId);
                            }
                        }
                    });
                    page18Grid.setNumColumns(itemCount);
                    // Columns and data are set only when the adapter is first built, so later
                    // changes to itemCount do not reach this grid.
                    page18Adapter.updateItemLayout(itemCount, null);
                    page18Adapter.updateItems(softwareList, GDApplication.carTypeface);
                }
                pageViews.put(18, page18View);
            }
        }

        if (enabledPages.contains(32)) {
            if (!forceGridLayout && !gridOnlyMode) {
                if (obdPinView == null) {
                    // Multi-window state is set on the shared instance before init. The content
                    // view is created once and reused on later calls.
                    ObdPinCheckView.getInstance().setLayoutMode(isMultiWindow, this.windowPercent);
                    ObdPinCheckView.getInstance().attach(getActivity());
                    obdPinView = ObdPinCheckView.getInstance().createView();
                    if (isMultiWindow) {
                        int percent = this.windowPercent;
                        onMultiWindowChange(percent, percent);
                    }
                }
                pageViews.put(32, obdPinView);
            }
        }

        if (enabledPages.contains(44)) {
            if (!forceGridLayout && !gridOnlyMode) {
                historyPageShown = true;
                // There are two history implementations. HistoryDateFragment is wired up only when
                // its view is first created. HistoryFragment2 receives callback, activity and
                // reportListener on every call and has select mode reset each time.
                if (!GDApplication.isMatco() && !AppUtils.isAltHistoryStyle()) {
                    if (historyView == null) {
                        HistoryDateFragment.getInstance(mContext).setFragment(this);
                        HistoryDateFragment.getInstance(mContext).setActivity(getActivity());
                        historyView = HistoryDateFragment.getInstance(mContext).initViews();
                        HistoryDateFragment.getInstance(mContext).loadPage();
                    }
                } else {
                    HistoryFragment2.getOrCreateInstance(mContext).setFragment(this);
                    HistoryFragment2.getOrCreateInstance(mContext).setActivity(getActivity());
                    HistoryFragment2.getOrCreateInstance(mContext).setReportListener(reportListener);
                    if (historyView == null) {
                        historyView = HistoryFragment2.getOrCreateInstance(mContext).initViews();
                        HistoryFragment2.getOrCreateInstance(mContext).loadPage();
                    }
                    HistoryFragment2.getInstance().exitEditMode();
                }
                pageViews.put(44, historyView);
            }
        }

        String searchKey = PreferenceStore.getInstance(mContext).getString(getSearchKey());
        // The persisted search text is restored only into an empty field, so text already typed is
        // kept. searchEdit must already exist at this point.
        if (!TextUtils.isEmpty(searchKey) && TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.setText(searchKey);
        }

        if (enabledPages.contains(2)) {
            if (!AppUtils.isRecyclerStyle(mContext) || forceGridLayout || gridOnlyMode) {
                if (page2Adapter == null) {
                    page2View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page2Grid = (GridView) page2View.findViewById(R.id.gridview);
                    page2Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
                    page2Grid.setAdapter(page2Adapter);
                    page2Grid.setOnItemClickListener(carIconItemClickListener);
                    page2Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page2Grid);
                }
                page2Grid.setNumColumns(itemCount);
                page2Adapter.updateItemLayout(itemCount, null);
                // Without refresh the reused grid keeps its previous data, and only the column
                // count is updated.
                if (refresh) {
                    if (AppUtils.isFilterEnabled(mContext)) {
                        page2Adapter.updateItems(VehicleMileResponse.filter(dataMap.get(2), mContext), GDApplication.carTypeface);
                    } else {
                        page2Adapter.updateItems(dataMap.get(2), GDApplication.carTypeface);
                    }
                }
                pageAdapters.put(2, page2Adapter);
                pageViews.put(2, page2View);
            } else {
                // The recycler adapter is reused unless it is missing or isDiagnose2 is set. Its
                // size is fixed when it is created, while its data is reset on every call.
                if (page2GridAdapter == null || isDiagnose2) {
                    page2View = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) page2View.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    recyclerView.setLayoutManager(layoutManager);
                    GridLayoutHelper helper = new GridLayoutHelper(rows);
                    helper.setAutoExpand(false);
                    helper.setHGap(10);
                    helper.setVGap(10);
                    helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                    // size is the list length plus one, or 1 for a null list. Position 0 is the
                    // only position the callback above treats differently. Example: 12 icons give
                    // size 13.
                    int size = dataMap.get(2) == null ? 1 : dataMap.get(2).size() + 1;
                    page2GridAdapter = new CarIconAdapter2(mContext, helper, size);
                    page2GridAdapter.setItemsOnly(dataMap.get(2));
                    if (AppUtils.isLargeIconStyle(mContext)) {
                        page2GridAdapter.setHighlighted(true);
                    }
                    CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                        @Override
                        public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                            return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                        }

                        @Override
                        public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                            CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                        }
                    };
                    page2GridAdapter.setClickListener(adapterClick);
                    DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                    delegateAdapter.addAdapter(page2GridAdapter);
                    recyclerView.setAdapter(delegateAdapter);
                }
                pageViews.put(2, page2View);
                page2GridAdapter.updateItemLayoutParams(rows);
                // A non-empty search text filters the new data instead of showing all of it.
                // lastKeyword is cleared before the filter is applied.
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    page2GridAdapter.filterItems(dataMap.get(2), searchEdit.getText().toString());
                } else {
                    page2GridAdapter.setItemsWithTypeface(dataMap.get(2), GDApplication.carTypeface);
                }
                pageAdapters.put(2, page2GridAdapter);
            }
        }

        if (enabledPages.contains(4)) {
            // Page 4 chooses between grid and recycler on large-icon style, not on recycler style
            // like the other pages.
            if (!AppUtils.isLargeIconStyle(mContext) || forceGridLayout || gridOnlyMode) {
                if (page4Adapter == null) {
                    page4View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page4Grid = (GridView) page4View.findViewById(R.id.gridview);
                    page4Adapter = new BaseCarAdapter(mContext, this, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page4Grid.setAdapter(page4Adapter);
                    page4Grid.setOnItemClickListener(carIconItemClickListener);
                    page4Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page4Grid);
                }
                page4Grid.setNumColumns(itemCount);
                page4Adapter.updateItemLayout(itemCount, null);
                // keyAt(viewPager.getCurrentItem()) turns the visible pager index into a page key,
                // which only works while pager positions follow the ascending key order of
                // currentPageViews. Page 4 data is pushed only when refresh is set and page 4 is
                // the page on screen. Otherwise the reused grid keeps whatever it showed last.
                if (refresh && currentPageViews != null && currentPageViews.keyAt(viewPager.getCurrentItem()) == 4) {
                    page4Adapter.updateItems(dataMap.get(4), GDApplication.carTypeface);
                }
                pageAdapters.put(4, page4Adapter);
                pageViews.put(4, page4View);
            } else {
                // This branch inflates a new view and adapter on every call; nothing is cached for
                // page 4.
                page4View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(4, page4View);
                RecyclerView recyclerView = (RecyclerView) page4View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(4) == null ? 1 : dataMap.get(4).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                carAdapter.setItemsOnly(dataMap.get(4));
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(4), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(4), GDApplication.carTypeface);
                }
                pageAdapters.put(4, carAdapter);
            }
        }

        if (enabledPages.contains(29)) {
            // Page 29 is rebuilt from scratch on every call. It ignores refresh and
            // restrictedMode, and it gets neither an adapter column count nor a scroll listener.
            page29View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
            pageViews.put(29, page29View);
            page29Grid = (GridView) page29View.findViewById(R.id.gridview);
            page29Grid.setNumColumns(itemCount);
            page29Adapter = new BaseCarAdapter(mContext, this, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
            page29Grid.setAdapter(page29Adapter);
            page29Grid.setOnItemClickListener(carIconItemClickListener);
            page29Grid.setOnItemLongClickListener(carIconItemClickListener);
            page29Adapter.setItems(dataMap.get(29));
            pageAdapters.put(29, page29Adapter);
        }

        if (enabledPages.contains(14)) {
            // Page 14 takes one of three forms: recycler, a nested heavy-duty tab pager (tabs
            // enabled, area code set, not restricted), or a plain grid.
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                int size = dataMap.get(14) == null ? 1 : dataMap.get(14).size() + 1;
                if (page14GridAdapter == null || isDiagnose2) {
                    page14View = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) page14View.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    recyclerView.setLayoutManager(layoutManager);
                    GridLayoutHelper helper = new GridLayoutHelper(rows);
                    helper.setAutoExpand(false);
                    helper.setHGap(10);
                    helper.setVGap(10);
                    helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0) {
                                // Position 0 always gets 2 here, without the large-icon check the
                                // other pages use, and no wide header is set.
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    });
                    page14GridAdapter = new CarIconAdapter2(mContext, helper, size);
                    page14GridAdapter.setItemsOnly(dataMap.get(14));
                    CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                        @Override
                        public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                            return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                        }

                        @Override
                        public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                            // Clicks here go through handleSelection with 40 rather than
                            // handleItemClick.
                            CarIconFragmentForBms.this.handleSelection(carAdapter2, view, position, 40);
                        }
                    };
                    page14GridAdapter.setClickListener(adapterClick);
                    DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                    delegateAdapter.addAdapter(page14GridAdapter);
                    recyclerView.setAdapter(delegateAdapter);
                }
                pageViews.put(14, page14View);
                page14GridAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    page14GridAdapter.filterItems(dataMap.get(14), searchEdit.getText().toString());
                } else {
                    // For the stored-size variant, a missing or empty page-14 list is replaced
                    // with names from throttle_hd_list. Each entry gets an empty package id, and
                    // placeholder mode is turned on. The list is written back into dataMap, so a
                    // map passed in by the caller is changed too.
                    if (GDApplication.isMatco() && (dataMap.get(14) == null || (dataMap.get(14) != null && dataMap.get(14).size() == 0))) {
                        String[] hdList = getResources().getStringArray(R.array.throttle_hd_list);
                        List<CarIconInfo> tempList = new ArrayList<>();
                        for (int i = 0; i < hdList.length; i++) {
                            CarIconInfo info = new CarIconInfo();
                            info.setSoftPackageId("");
                            info.setName(hdList[i]);
                            info.setLabel(hdList[i]);
                            info.setEnabled(Boolean.TRUE);
                            tempList.add(info);
                        }
                        page14GridAdapter.setHideMtLabel(true);
                        dataMap.put(14, tempList);
                    } else {
                        page14GridAdapter.setHideMtLabel(false);
                    }
                    page14GridAdapter.setItemsWithTypeface(dataMap.get(14), GDApplication.carTypeface);
                }
                pageAdapters.put(14, page14GridAdapter);
            } else if (heavyDutyTabsEnabled && !TextUtils.isEmpty(areaCode) && !restrictedMode) {
                // The nested pager and its tab views are rebuilt on every call. createTabViews
                // receives the same column count and refresh flag as the outer pages.
                page14View = inflater.inflate(R.layout.heavyduty_diag_caricon_fragment, null);
                heavyDutyTabStrip = (HeavydutyPagerSlidingTabStrip) page14View.findViewById(R.id.heavyduty_tabs_caricon);
                heavyDutyTabStrip.setIndicatorColorResource(R.color.red);
                heavyDutyTabStrip.setUnderlineHeight(2);
                heavyDutyTabStrip.setIndicatorHeight(3);
                heavyDutyTabStrip.setIsdividerPaddingShow(false);
                heavyDutyTabStrip.setTextSize(20);
                heavyDutyViewPager = (MyViewPager) page14View.findViewById(R.id.heavyduty_viewPager);
                heavyDutyPageViews = createTabViews(enabledPages, getTabData(), itemCount, refresh);
                heavyDutyPagerAdapter = new CarIconPagerAdapter(heavyDutyPageViews, getActivity());
                heavyDutyViewPager.setAdapter(heavyDutyPagerAdapter);
                heavyDutyTabStrip.setViewPager(heavyDutyViewPager);
                heavyDutyTabStrip.setOnPageChangeListener(heavyDutyPageChangeListener);
                // Pager and tab strip are set to the same position so the highlighted tab matches
                // the page shown.
                heavyDutyViewPager.setCurrentItem(getCurrentHeavydutyPosition());
                heavyDutyTabStrip.setSelectedPosition(getCurrentHeavydutyPosition());
                heavyDutyPagerAdapter.notifyDataSetChanged();
                pageViews.put(14, page14View);
            } else {
                if (page14Adapter == null) {
                    page14View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page14Grid = (GridView) page14View.findViewById(R.id.gridview);
                    // Grid adapters from here on are built with restrictedMode; the page-2, 4, 17,
                    // 18 and 29 grids are not.
                    page14Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page14Grid.setAdapter(page14Adapter);
                    page14Grid.setOnItemClickListener(carIconItemClickListener);
                    page14Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page14Grid);
                }
                page14Adapter.updateItemLayout(itemCount, null);
                page14Grid.setNumColumns(itemCount);
                pageViews.put(14, page14View);
                if (refresh) {
                    page14Adapter.updateItems(dataMap.get(14), GDApplication.carTypeface);
                }
                pageAdapters.put(14, page14Adapter);
            }
        }

        if (enabledPages.contains(16)) {
            // Same pattern as the pages that follow: the recycler form is rebuilt on every call
            // and always gets fresh data, while the grid form is cached and takes data only on
            // refresh.
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page16View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(16, page16View);
                RecyclerView recyclerView = (RecyclerView) page16View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(16) == null ? 1 : dataMap.get(16).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(16));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(16), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(16), GDApplication.carTypeface);
                }
                pageAdapters.put(16, carAdapter);
            } else {
                if (page16Adapter == null) {
                    page16View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page16Grid = (GridView) page16View.findViewById(R.id.gridview);
                    page16Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page16Grid.setAdapter(page16Adapter);
                    page16Grid.setOnItemClickListener(carIconItemClickListener);
                    page16Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page16Grid);
                }
                page16Adapter.updateItemLayout(itemCount, null);
                page16Grid.setNumColumns(itemCount);
                pageViews.put(16, page16View);
                if (refresh) {
                    page16Adapter.updateItems(dataMap.get(16), GDApplication.carTypeface);
                }
                pageAdapters.put(16, page16Adapter);
            }
        }

        if (enabledPages.contains(19)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page19View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(19, page19View);
                RecyclerView recyclerView = (RecyclerView) page19View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(19) == null ? 1 : dataMap.get(19).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(19));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(19), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(19), GDApplication.carTypeface);
                }
                pageAdapters.put(19, carAdapter);
            } else {
                if (page19Adapter == null) {
                    page19View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page19Grid = (GridView) page19View.findViewById(R.id.gridview);
                    page19Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page19Grid.setAdapter(page19Adapter);
                    page19Grid.setOnItemClickListener(carIconItemClickListener);
                    page19Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page19Grid);
                }
                page19Adapter.updateItemLayout(itemCount, null);
                page19Grid.setNumColumns(itemCount);
                pageViews.put(19, page19View);
                if (refresh) {
                    page19Adapter.updateItems(dataMap.get(19), GDApplication.carTypeface);
                }
                pageAdapters.put(19, page19Adapter);
            }
        }

        if (enabledPages.contains(5)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page5View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(5, page5View);
                RecyclerView recyclerView = (RecyclerView) page5View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(5) == null ? 1 : dataMap.get(5).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(5));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(5), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(5), GDApplication.carTypeface);
                }
                pageAdapters.put(5, carAdapter);
            } else {
                if (page5Adapter == null) {
                    page5View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page5Grid = (GridView) page5View.findViewById(R.id.gridview);
                    page5Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page5Grid.setAdapter(page5Adapter);
                    page5Grid.setOnItemClickListener(carIconItemClickListener);
                    page5Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page5Grid);
                }
                page5Adapter.updateItemLayout(itemCount, null);
                page5Grid.setNumColumns(itemCount);
                pageViews.put(5, page5View);
                if (refresh) {
                    page5Adapter.updateItems(dataMap.get(5), GDApplication.carTypeface);
                }
                pageAdapters.put(5, page5Adapter);
            }
        }

        if (enabledPages.contains(6)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page6View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(6, page6View);
                RecyclerView recyclerView = (RecyclerView) page6View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(6) == null ? 1 : dataMap.get(6).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(6));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(6), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(6), GDApplication.carTypeface);
                }
                pageAdapters.put(6, carAdapter);
            } else {
                if (page6Adapter == null) {
                    page6View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page6Grid = (GridView) page6View.findViewById(R.id.gridview);
                    page6Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page6Grid.setAdapter(page6Adapter);
                    page6Grid.setOnItemClickListener(carIconItemClickListener);
                    page6Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page6Grid);
                }
                page6Adapter.updateItemLayout(itemCount, null);
                page6Grid.setNumColumns(itemCount);
                pageViews.put(6, page6View);
                if (refresh) {
                    page6Adapter.updateItems(dataMap.get(6), GDApplication.carTypeface);
                }
                pageAdapters.put(6, page6Adapter);
            }
        }

        if (enabledPages.contains(7)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page7View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(7, page7View);
                RecyclerView recyclerView = (RecyclerView) page7View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(7) == null ? 1 : dataMap.get(7).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(7));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(7), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(7), GDApplication.carTypeface);
                }
                pageAdapters.put(7, carAdapter);
            } else {
                if (page7Adapter == null) {
                    page7View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page7Grid = (GridView) page7View.findViewById(R.id.gridview);
                    page7Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page7Grid.setAdapter(page7Adapter);
                    page7Grid.setOnItemClickListener(carIconItemClickListener);
                    page7Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page7Grid);
                }
                page7Adapter.updateItemLayout(itemCount, null);
                page7Grid.setNumColumns(itemCount);
                pageViews.put(7, page7View);
                if (refresh) {
                    page7Adapter.updateItems(dataMap.get(7), GDApplication.carTypeface);
                }
                pageAdapters.put(7, page7Adapter);
            }
        }

        if (enabledPages.contains(8)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page8View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(8, page8View);
                RecyclerView recyclerView = (RecyclerView) page8View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(8) == null ? 1 : dataMap.get(8).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(8));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(8), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(8), GDApplication.carTypeface);
                }
                pageAdapters.put(8, carAdapter);
            } else {
                if (page8Adapter == null) {
                    page8View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page8Grid = (GridView) page8View.findViewById(R.id.gridview);
                    page8Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page8Grid.setAdapter(page8Adapter);
                    page8Grid.setOnItemClickListener(carIconItemClickListener);
                    page8Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page8Grid);
                }
                page8Adapter.updateItemLayout(itemCount, null);
                page8Grid.setNumColumns(itemCount);
                pageViews.put(8, page8View);
                if (refresh) {
                    page8Adapter.updateItems(dataMap.get(8), GDApplication.carTypeface);
                }
                pageAdapters.put(8, page8Adapter);
            }
        }

        if (enabledPages.contains(22)) {
            // Like page 4, page 22 switches on large-icon style rather than recycler style.
            if (AppUtils.isLargeIconStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page22View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(22, page22View);
                RecyclerView recyclerView = (RecyclerView) page22View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(22) == null ? 1 : dataMap.get(22).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(22));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(22), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(22), GDApplication.carTypeface);
                }
                pageAdapters.put(22, carAdapter);
            } else {
                if (page22Adapter == null) {
                    page22View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page22Grid = (GridView) page22View.findViewById(R.id.gridview);
                    page22Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page22Grid.setAdapter(page22Adapter);
                    page22Grid.setOnItemClickListener(carIconItemClickListener);
                    page22Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page22Grid);
                }
                page22Adapter.updateItemLayout(itemCount, null);
                page22Grid.setNumColumns(itemCount);
                pageViews.put(22, page22View);
                if (refresh) {
                    page22Adapter.updateItems(dataMap.get(22), GDApplication.carTypeface);
                }
                pageAdapters.put(22, page22Adapter);
            }
        }

        if (enabledPages.contains(23)) {
            // Page 23 exists only as a cached grid, whatever the style flags.
            if (page23Adapter == null) {
                page23View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                page23Grid = (GridView) page23View.findViewById(R.id.gridview);
                page23Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                page23Grid.setAdapter(page23Adapter);
                page23Grid.setOnItemClickListener(carIconItemClickListener);
                page23Grid.setOnItemLongClickListener(carIconItemClickListener);
                setGridScrollListener(page23Grid);
            }
            page23Adapter.updateItemLayout(itemCount, null);
            page23Grid.setNumColumns(itemCount);
            pageViews.put(23, page23View);
            if (refresh) {
                page23Adapter.updateItems(dataMap.get(23), GDApplication.carTypeface);
            }
            pageAdapters.put(23, page23Adapter);
        }

        // Page 13 depends on hasSpecialPage rather than enabledPages, and restricted mode removes
        // it.
        if (AppUtils.hasSpecialPage(mContext) && !restrictedMode) {
            // On heavy-duty editions or devices the grid appears only in heavy-duty mode.
            // Elsewhere it always appears.
            if (!GDApplication.isHeavyDutyEdition() && !AppUtils.isHeavyDutyDevice(mContext)
                    || GDApplication.isHeavyDutyEdition() && heavyDutyMode
                    || AppUtils.isHeavyDutyDevice(mContext) && heavyDutyMode) {
                if (page13Adapter == null) {
                    page13View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page13Grid = (GridView) page13View.findViewById(R.id.gridview);
                    page13Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page13Adapter.setHeavyDutyMode(heavyDutyMode);
                }
                pageViews.put(13, page13View);
                // Adapter, listeners, columns and scroll listener are applied again on each call,
                // even when the cached grid is reused.
                page13Grid.setAdapter(page13Adapter);
                page13Grid.setOnItemClickListener(carIconItemClickListener);
                page13Grid.setOnItemLongClickListener(carIconItemClickListener);
                page13Grid.setNumColumns(itemCount);
                setGridScrollListener(page13Grid);
                page13Adapter.updateItemLayout(itemCount, null);
                if (refresh) {
                    List<CarIconInfo> list = dataMap.get(13);
                    // Only the first entry with that package id is removed. The removal happens in
                    // the list held by dataMap, so the caller's map loses the entry as well, and
                    // it stays removed on later refreshes.
                    if (GDApplication.hidesMulodo() && list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if ("MULODO".equalsIgnoreCase(list.get(i).getSoftPackageId())) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                    page13Adapter.updateItems(list, GDApplication.carTypeface);
                }
                pageAdapters.put(13, page13Adapter);
            }
            // The red-style block runs after the block above and puts a new view and adapter under
            // key 13, replacing what that block stored. It also runs when the heavy-duty condition
            // above skipped the grid, so red style always gets page 13.
            if (AppUtils.isRedStyle(mContext)) {
                page13View = inflater.inflate(R.layout.red_diagnose_fragment, null);
                pageViews.put(13, page13View);
                parkingBrakeLayout = (LinearLayout) page13View.findViewById(R.id.layout_parking_brake);
                serviceResetLayout = (LinearLayout) page13View.findViewById(R.id.layout_service_reset);
                batteryCodingLayout = (LinearLayout) page13View.findViewById(R.id.layout_battery_coding);
                batteryCodingText = (TextView) page13View.findViewById(R.id.tv_battery_coding);
                serviceResetText = (TextView) page13View.findViewById(R.id.tv_service_reset);
                parkingBrakeText = (TextView) page13View.findViewById(R.id.tv_parking_brake);
                topContainer = page13View.findViewById(R.id.top_container);
                page13Grid = (GridView) page13View.findViewById(R.id.gridview_red);
                page13Grid.setNumColumns(itemCount);
                page13Adapter = new BaseCarAdapter(mContext, this, restrictedMode, R.layout.diagnose_caricon_item_glide);
                page13Adapter.setCustomTitle(true, "1");
                page13Grid.setAdapter(page13Adapter);
                page13Grid.setOnItemClickListener(carIconItemClickListener);
                page13Grid.setOnItemLongClickListener(carIconItemClickListener);
                setGridScrollListener(page13Grid);
                page13Adapter.updateItemLayout(itemCount, null);
                // Red page data is set on every call, regardless of refresh.
                updateResetItems(dataMap.get(13));
                pageAdapters.put(13, page13Adapter);
            }
        }

        if (enabledPages.contains(38) && !heavyDutyMode) {
            if (renewalView == null) {
                // The renewal view is inflated once and reused. Its click listeners are replaced
                // on every call.
                renewalView = inflater.inflate(GDApplication.isMatco()
                        ? R.layout.caricon_renewal_layout_throttle
                        : R.layout.caricon_renewal_layout, null);
            }
            // Dividers are adjusted only on split-screen devices; elsewhere the layout's own
            // visibility stays.
            if (AppUtils.isSplitScreen(mContext)) {
                RelativeLayout divider1 = (RelativeLayout) renewalView.findViewById(R.id.divide1);
                RelativeLayout divider2 = (RelativeLayout) renewalView.findViewById(R.id.divide2);
                RelativeLayout divider3 = (RelativeLayout) renewalView.findViewById(R.id.divide3);
                int percent = getWindowPercent();
                // Divider visibility by window share: 33 or 50 hide all three, 67 shows the first
                // two, and 100 shows all three. Any other value leaves them as they were.
                if (percent != 33 && percent != 50) {
                    if (percent == 67) {
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.GONE);
                    } else if (percent == 100) {
                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        divider3.setVisibility(View.VISIBLE);
                    }
                } else {
                    divider1.setVisibility(View.GONE);
                    divider2.setVisibility(View.GONE);
                    divider3.setVisibility(View.GONE);
                }
            }
            pageViews.put(38, renewalView);
            renewalLayout = (RelativeLayout) renewalView.findViewById(R.id.heavy_card_package_purchase_renewal);
            // Renewal opens the store with the renewal serial and checks neither login nor
            // network, unlike the two entries below.
            renewalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("serialNo", CarIconFragmentForBms.getRenewalSerialNo(CarIconFragmentForBms.this));
                    bundle.putString("isPadvHeavy", "isPadvHeavy");
                    bundle.putString("title", CarIconFragmentForBms.this.getString(R.string.store));
                    CarIconFragmentForBms.this.addFragment(PayTypeFragment.class.getName(), bundle);
                    CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                }
            });
            // The first child of each entry is cast to TextView to apply the shared typeface, so
            // the layouts must keep a TextView in that position.
            if (GDApplication.carTypeface != null) {
                ((TextView) renewalLayout.getChildAt(0)).setTypeface(GDApplication.carTypeface);
            }
            RelativeLayout renewalFeeLayout = (RelativeLayout) renewalView.findViewById(R.id.configuration_renewal_fee);
            // With a logo background the fee entry is hidden, but its listener is still attached.
            if (AppUtils.hasLogoBackground(mContext)) {
                renewalFeeLayout.setVisibility(View.GONE);
            }
            renewalFeeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is checked before the network. Without a login a login dialog is shown
                    // and kept through setLoginDialog, and nothing else happens.
                    if (!PermissionUtils.isLoggedIn(mContext)) {
                        CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this,
                                new LoginDialogHelper(mContext).showLoginDialog());
                    } else if (NetworkUtils.isNetworkAvailable(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.this.serialNo);
                        bundle.putString("title", CarIconFragmentForBms.this.getString(R.string.store));
                        CarIconFragmentForBms.this.addFragment(PayTypeFragment.class.getName(), bundle);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.carTypeface != null) {
                ((TextView) renewalFeeLayout.getChildAt(0)).setTypeface(GDApplication.carTypeface);
            }
            RelativeLayout myOrderLayout = (RelativeLayout) renewalView.findViewById(R.id.my_order);
            myOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!PermissionUtils.isLoggedIn(mContext)) {
                        CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this,
                                new LoginDialogHelper(mContext).showLoginDialog());
                    } else if (NetworkUtils.isNetworkAvailable(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.this.serialNo);
                        bundle.putBoolean("showTitle", true);
                        // My orders replaces the current fragment, while the store entries add one
                        // on top.
                        CarIconFragmentForBms.this.replaceFragment(MyOrderHistoryFragment.class.getName(), bundle, 1);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.carTypeface != null) {
                ((TextView) myOrderLayout.getChildAt(0)).setTypeface(GDApplication.carTypeface);
            }
        }

        if (enabledPages.contains(12)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page12View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(12, page12View);
                RecyclerView recyclerView = (RecyclerView) page12View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(12) == null ? 1 : dataMap.get(12).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(12));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(12), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(12), GDApplication.carTypeface);
                }
                pageAdapters.put(12, carAdapter);
            } else {
                if (page12Adapter == null) {
                    page12View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page12Grid = (GridView) page12View.findViewById(R.id.gridview);
                    page12Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page12Grid.setAdapter(page12Adapter);
                    page12Grid.setOnItemClickListener(carIconItemClickListener);
                    page12Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page12Grid);
                }
                page12Adapter.updateItemLayout(itemCount, null);
                page12Grid.setNumColumns(itemCount);
                pageViews.put(12, page12View);
                if (refresh) {
                    page12Adapter.updateItems(dataMap.get(12), GDApplication.carTypeface);
                }
                pageAdapters.put(12, page12Adapter);
            }
        }

        if (enabledPages.contains(33)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page33View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(33, page33View);
                RecyclerView recyclerView = (RecyclerView) page33View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(33) == null ? 1 : dataMap.get(33).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(33));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(33), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(33), GDApplication.carTypeface);
                }
                pageAdapters.put(33, carAdapter);
            } else {
                if (page33Adapter == null) {
                    page33View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page33Grid = (GridView) page33View.findViewById(R.id.gridview);
                    page33Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page33Grid.setAdapter(page33Adapter);
                    page33Grid.setOnItemClickListener(carIconItemClickListener);
                    page33Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page33Grid);
                }
                page33Adapter.updateItemLayout(itemCount, null);
                page33Grid.setNumColumns(itemCount);
                pageViews.put(33, page33View);
                if (refresh) {
                    page33Adapter.updateItems(dataMap.get(33), GDApplication.carTypeface);
                }
                pageAdapters.put(33, page33Adapter);
            }
        }

        if (enabledPages.contains(34)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page34View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(34, page34View);
                RecyclerView recyclerView = (RecyclerView) page34View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(34) == null ? 1 : dataMap.get(34).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(34));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(34), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(34), GDApplication.carTypeface);
                }
                pageAdapters.put(34, carAdapter);
            } else {
                if (page34Adapter == null) {
                    page34View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page34Grid = (GridView) page34View.findViewById(R.id.gridview);
                    page34Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page34Grid.setAdapter(page34Adapter);
                    page34Grid.setOnItemClickListener(carIconItemClickListener);
                    page34Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page34Grid);
                }
                page34Adapter.updateItemLayout(itemCount, null);
                page34Grid.setNumColumns(itemCount);
                pageViews.put(34, page34View);
                if (refresh) {
                    page34Adapter.updateItems(dataMap.get(34), GDApplication.carTypeface);
                }
                pageAdapters.put(34, page34Adapter);
            }
        }

        if (enabledPages.contains(35)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page35View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(35, page35View);
                RecyclerView recyclerView = (RecyclerView) page35View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                GridLayoutHelper helper = new GridLayoutHelper(rows);
                helper.setAutoExpand(false);
                helper.setHGap(10);
                helper.setVGap(10);
                helper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(35) == null ? 1 : dataMap.get(35).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setHighlighted(true);
                }
                carAdapter.setItemsOnly(dataMap.get(35));
                CarIconAdapter2.CarIconClickListener adapterClick = new CarIconAdapter2.CarIconClickListener() {
                    @Override
                    public boolean onItemLongClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        return CarIconFragmentForBms.this.onItemDelete(carAdapter2, view, position);
                    }

                    @Override
                    public void onItemClick(CarIconAdapter2 carAdapter2, View view, int position) {
                        CarIconFragmentForBms.this.handleItemClick(carAdapter2, view, position);
                    }
                };
                carAdapter.setClickListener(adapterClick);
                DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
                delegateAdapter.addAdapter(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.updateItemLayoutParams(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filterItems(dataMap.get(35), searchEdit.getText().toString());
                } else {
                    carAdapter.setItemsWithTypeface(dataMap.get(35), GDApplication.carTypeface);
                }
                pageAdapters.put(35, carAdapter);
            } else {
                if (page35Adapter == null) {
                    page35View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page35Grid = (GridView) page35View.findViewById(R.id.gridview);
                    page35Adapter = new BaseCarAdapter(mContext, this, restrictedMode, GDApplication.isMatcoStyle() ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page35Grid.setAdapter(page35Adapter);
                    page35Grid.setOnItemClickListener(carIconItemClickListener);
                    page35Grid.setOnItemLongClickListener(carIconItemClickListener);
                    setGridScrollListener(page35Grid);
                }
                page35Adapter.updateItemLayout(itemCount, null);
                page35Grid.setNumColumns(itemCount);
                pageViews.put(35, page35View);
                if (refresh) {
                    page35Adapter.updateItems(dataMap.get(35), GDApplication.carTypeface);
                }
                pageAdapters.put(35, page35Adapter);
            }
        }
        // The map holds only pages built in this call, in ascending key order.
        return pageViews;
    }

    public GridView gridFavorites;

    public ConnectionManager updateHelper;

    public boolean flagQ;

    public ActivityResultRegistrar activityResultRegistrar;


    @Override
    public boolean onInterceptKey(KeyEvent event) {
        // Returning false leaves the key unconsumed, so the host's default key handling still
        // runs.
        return false;
    }


    public final void startAiDiagnose(int position) {
        // In restricted mode without permission 1 the click is dropped without any feedback.
        if (AppUtils.isRestrictedMode(mContext) && !PermissionUtils.hasPermission(mContext, PermissionUtils.TIP_LOGIN)) {
            return;
        }
        // Both the activity check and the device-state check must pass, or AI diagnosis does not
        // start.
        if (AppUtils.checkDiagnoseReady(getActivity())) {
            AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
                    DiagnoseController.getInstance().createDiagnoseIntent("AI_DIAG_FROM_CARICON", position));
        }
    }


    public final void onCarIconClick(Object item, int position) {
        // Inside DiagnoseActivity, when the controller is not in car-icon mode, it is switched to
        // diagnose mode and reset before the click is handled.
        if (getActivity() instanceof DiagnoseActivity
                && !DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName)) {
            DiagnoseController.getInstance().setCurrentFragment(DiagnoseController.appName);
            DiagnoseController.getInstance().clearDiagInfo();
        }
        // This static input type is reset on every click, even when the trial check below keeps
        // the icon from opening.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        if (LocaleUtils.getCountry().equalsIgnoreCase("CN") && !isFromStore && !isFromHistory) {
            // The adapter lookup is used only in paged icon mode outside demo and first load. In
            // every other case item must be an AdapterView, or the cast throws.
            CarIconInfo info = (CarIconInfo) (AppUtils.isRecyclerStyle(mContext) && !isDemoMode && !firstLoad
                    && item instanceof CarIconAdapter2 ? ((CarIconAdapter2) item).getItem(position)
                    : ((AdapterView) item).getItemAtPosition(position));
            // A null entry sends no selection event, but the open path below still runs.
            if (info != null) {
                app.core.main.util.thread.ThreadPoolManager.getInstance().execute(new CarSelectEvent(getActivity().getApplicationContext(), info));
            }
        }
        // Icons stay closed once a trial has run longer than 28 days
        if (!PreferenceStore.getInstance(mContext).getBoolean("tryFlag", false) || AppConfig.factoryMode
                || PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) == 0L
                || PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 2419200000L >= System.currentTimeMillis()) {
            // The icon opens when no trial is flagged, in test mode, when no start time is stored,
            // or while start + 2,419,200,000 ms (28 × 86,400,000) is at or after the current time.
            DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
            if (AppConfig.factoryMode) {
                onItemClick2(item, position);
            } else {
                openVehicle((CarIconInfo) (AppUtils.isRecyclerStyle(mContext) && !isDemoMode && !firstLoad
                        && item instanceof CarIconAdapter2 ? ((CarIconAdapter2) item).getItem(position)
                        : ((AdapterView) item).getItemAtPosition(position)));
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Message 1 re-lays out the icons after a multi-window change
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The order is fixed: rebuild the pager, reapply a non-empty search filter,
                    // refresh the tabs, then drop focus so the keyboard does not pop up.
                    accessResetPager(CarIconFragmentForBms.this);
                    if (CarIconFragmentForBms.this.searchEdit != null && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())) {
                        accessFilterCars(CarIconFragmentForBms.this, CarIconFragmentForBms.this.searchEdit.getText().toString(), false);
                    }
                    accessUpdateTabLayout(CarIconFragmentForBms.this, true, true);
                    if (CarIconFragmentForBms.this.searchEdit != null) {
                        CarIconFragmentForBms.this.searchEdit.clearFocus();
                    }
                }
            }
        };
        Bundle mBundle = getBundle();
        try {
            // A host that does not implement ActivityResultRegistrar throws here. The exception is
            // only printed, and this fragment then receives no activity results.
            this.activityResultRegistrar = (ActivityResultRegistrar) getActivity();
            ActivityResultRegistrar cx = this.activityResultRegistrar;
            if (cx != null) {
                cx.setActivityResultHandler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In learn or playback mode, both dialogs are built with the
        // return-to-current-activity flag set.
        boolean justReturnToCurrentActivity = false;
        if (this.isLearnMode || this.isPlaybackMode) {
            justReturnToCurrentActivity = true;
        }
        this.progressDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(com.renvenix.x431.MAX3.R.string.caricon_loading), justReturnToCurrentActivity);
        this.loadingDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(com.renvenix.x431.MAX3.R.string.string_loading), justReturnToCurrentActivity);
        // updateHelper stays null unless update reminders are on and the fragment is not in
        // learn, playback or remote selection mode.
        if (GDApplication.isUpdateRemindEnabled() && !this.isLearnMode && !this.isPlaybackMode && !this.isRemoteSelectModel) {
            this.updateHelper = new ConnectionManager(getActivity(), this, this.progressDialog);

            if (mBundle != null && mBundle.getString("package_area_id") != null) {
                this.updateHelper.setPackageAreaId(mBundle.getString("package_area_id"));
            }
        }
        // Only ActivityEvents with these ids are delivered to this fragment.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{146, 629142, 629143, 10066323, 10066324});
        if (!this.isTitleOnly) {
            addRightTopButtonHome();
        }
        // The bottom menu is always built, then hidden; commonly used mode shows it with button 2
        // disabled.
        initBottomView(new String[0], com.renvenix.x431.MAX3.R.string.common_select,
                com.renvenix.x431.MAX3.R.string.common_cancel, com.renvenix.x431.MAX3.R.string.button_ok);
        setBottomMenuVisibility(false);
        if (this.commonlyUsedMode) {
            setBottomMenuVisibility(true);
            resetBottomRightEnable(2, false);
        }

        String language = PreferenceStore.getInstance(mContext).getString("currentLanguage");
        String fixedLanguage = LocaleUtils.getLanguage();
        // On first run the language is only stored. On a later change, update parameters are reset
        // before the new language is saved.
        if (!TextUtils.isEmpty(language)) {
            if (!language.equals(fixedLanguage)) {
                resetUpdateParameters();
                PreferenceStore.getInstance(mContext).putString("currentLanguage", fixedLanguage);
            }
        } else {
            PreferenceStore.getInstance(mContext).putString("currentLanguage", fixedLanguage);
        }
        // The remote reminder is set up only where the edition enables it, outside the grey theme
        // and the title-tab and OEM builds.
        if (!(!AppUtils.isRemoteRemindEnabled(mContext) || AppUtils.isGreyTheme(mContext) || GDApplication.isTitleTabEdition() || GDApplication.isOemVersion())) {
            initExitHandler();
            this.remoteRemindHelper.checkRemind();
            this.remoteRemindHelper.showRemind();
        }
        this.serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        this.carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        this.heavyDutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        Logger.debug("trace", "carSerialNo=" + this.carSerialNo + ",heavydutySerialNo=" + this.heavyDutySerialNo + ",currentSerial=" + this.serialNo);
        this.carConst = AreaCodes.getInstance(mContext);
        this.areaCodes = this.carConst;
        this.hasPendingRefresh = PreferenceStore.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        this.searchRelativeLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(com.renvenix.x431.MAX3.R.layout.search_view, null);
        // searchEdit stays null when search is hidden or disabled, so later uses check it for
        // null.
        if (!(AppUtils.isSearchHidden(mContext) || GDApplication.isTruckSearchEdition() || GDApplication.isTruckSearchProEdition())) {
            this.searchEdit = (ClearEditText) this.searchRelativeLayout.findViewById(com.renvenix.x431.MAX3.R.id.edit_search);
            this.searchKeyword = PreferenceStore.getInstance(mContext).getString(getSearchKey());
            this.searchEdit.setHint(com.renvenix.x431.MAX3.R.string.please_input_key_main);
            // 8 is View.GONE, so the separate search button takes no space.
            this.searchRelativeLayout.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_btn).setVisibility(View.GONE);
            Drawable imgSearch = mContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.diagnose_search);
            if (AppUtils.isMiniEdition(mContext) || AppUtils.isMiniPlusEdition(mContext)) {
                imgSearch = mContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.diagnose_search_artimini);
                this.searchEdit.setBackground(mContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.bottom_button_pressed_bg_artimini));
            }
            // setCompoundDrawables does not size the drawable, so bounds must be set first or the
            // icon draws with zero size.
            imgSearch.setBounds(0, 0, imgSearch.getMinimumWidth(), imgSearch.getMinimumHeight());
            this.searchEdit.setCompoundDrawables(imgSearch, null, null, null);
            // The last keyword is restored from preferences under getSearchKey().
            if (this.searchKeyword != null) {
                this.searchEdit.setText(this.searchKeyword);
            }
            this.searchEdit.setOnClearLister(new ClearEditText.OnClearListener() {
                @Override
                public void onClear() {
                    // Clearing empties both the field and the stored keyword, then makes the edit
                    // non-focusable until it is re-enabled elsewhere.
                    setSearchText(CarIconFragmentForBms.this, "");
                    PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext).putString(CarIconFragmentForBms.this.searchKey, "");
                    CarIconFragmentForBms.this.searchEdit.clearFocus();
                    CarIconFragmentForBms.this.searchEdit.setFocusable(false);
                }
            });
        }
        if (GDApplication.isPadX()) {
            setBGNoTransparent(false);
            this.searchEdit.setTextSize((int) app.core.main.util.CommonUtils.getDimension(getActivity(), com.renvenix.x431.MAX3.R.dimen.common_text_size));
            this.searchEdit.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.padx_upgrade_search_bg);
            ((ImageView) this.searchRelativeLayout.findViewById(com.renvenix.x431.MAX3.R.id.search_image)).setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.padx_upgrade_car_search);
            this.tabStrip.setTextSize((int) app.core.main.util.CommonUtils.getDimension(getActivity(), com.renvenix.x431.MAX3.R.dimen.common_text_size));
        }
        // A pager setup failure is printed and swallowed, so the receiver registration and
        // guard-theft handling below still run.
        try {
            registerUpdateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (GDApplication.isTitleTabEdition()) {
            setTopRightMenuVisibility(false);
        }
        this.dialogBroadcastReceiver = new SystemDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The receiver hears CLOSE_SYSTEM_DIALOGS broadcasts, sent when system dialogs such as
        // recents are dismissed.
        mContext.registerReceiver(this.dialogBroadcastReceiver, filter);
        if (ErpUtils.isErpEnabled(mContext)) {
            initAuthenticator();
        }
        // MainActivity.carIconSoftMap is cleared only when the shared guardTheftActive flag actually
        // flips. Remote selection leaves the flag untouched.
        if (mBundle != null && mBundle.getString("guard_theft") != null) {
            Logger.debug("trace", "isContainGuard=" + mBundle.containsKey("guard_theft"));
            this.isGuardTheft = true;
            if (!AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = true;
        } else if (!this.isWebRemoteSelect && !this.isRemoteSelect) {
            this.isGuardTheft = false;
            if (AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = false;
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isVisible()) {
            // From API 24, in multi-window with support enabled, the relayout is deferred 500 ms
            // through message 1. A rapid repeat change sends nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()) || (!(getActivity() instanceof CarIconActivity) && MainActivity.getDefaultWindowPercent() < 100)) && AppUtils.isMultiWindowDevice(mContext)) {
                if (!isRapidClick()) {
                    this.handler.sendEmptyMessageDelayed(1, 500L);
                }
            } else {
                refreshLayout();
                // The history date view follows the rotation only while connected, outside the
                // title-tab edition and the compact history.
                if (this.connectedStateActive && !GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
                    HistoryDateFragment.getInstance(mContext).onConfigurationChanged(newConfig);
                }
                // The OBD pin view is not notified while isMultiWindow is set.
                if (!isMultiWindow) {
                    ObdPinCheckView.getInstance().onConfigurationChanged(newConfig);
                }
                // These are the same steps as message 1, run at once instead of delayed.
                ClearEditText v = this.searchEdit;
                if (v != null && !TextUtils.isEmpty(v.getText().toString())) {
                    filterCars(this.searchEdit.getText().toString(), false);
                }
                updateTabLayout(true, true);
                ClearEditText searchField = this.searchEdit;
                if (searchField != null) {
                    searchField.clearFocus();
                }
            }
        }
    }

    public static SparseArray<List<CarIconInfo>> carIconGroups;

    public DiagnosticDialog searchTextWatcher;
    public DiagnosticDialog simpleSearchTextWatcher;
    private ConfigChangeLayout.OnConfigChangeListener configChangeListener;

    public BaseCarAdapter popularAdapter;

    public GridView allGridView;

    public BaseCarAdapter userAdapter;

    public BaseCarAdapter specialAdapter;

    public app.diag.webremote.RemoteAssistHelper webRemoteManager;

    public GridView popularGridView;

    public boolean isLearnMode;

    public RelativeLayout leftCardLayout;

    public boolean isPlaybackMode;

    public GridView userGridView;

    public RelativeLayout middleCardLayout;

    public RelativeLayout rightCardLayout;

    public GridView specialGridView;

    public velrevo.service.FuncStatusApi learnRecorder;

    public LinearLayout mStationSoftInfoLayout;

    public GridView extraGridView;

    public CarIconInfo selectedCarIcon;

    public String currentKey;

    public View rootContentView;

    public TextView tipsTextView;

    public boolean isTitleOnly;

    public TextView reportsButton;

    public SystemDialogReceiver systemDialogReceiver;

    public View multiWindowView;

    public boolean hasLoaded;

    public InfoLoader infoLoader;

    public ConfirmDialog3 remoteTipDialog;

    public final int pageSize;

    public String searchText;

    public boolean isCommonlyUsed;

    public boolean isRemoteSelect;

    public boolean isWebRemoteSelect;

    public boolean isNormalSelect;

    public boolean isRemoteSelectModel;

    public app.core.pro.diag.search.result.ResultDispatcher searchResultHandler;

    public boolean floatWindowEnabled;

    public int playbackType;

    public app.core.pro.diag.view.data.extra.ExtraPageHelper pageHelper;

    public Runnable pendingRunnable;

    public boolean pendingRemoteTip;


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // With no stored serial this depends only on the single-title product check. With a serial
        // it is true for a single-title product that is not a serial-prefix product, or for a
        // serial-prefix product whose serial does not start with the listed prefix.
        isTitleOnly = PreferenceStore.getInstance(mContext).getString("serialNo") == null ? AppUtils.isSearchHidden(mContext)
                : AppUtils.isSearchHidden(mContext) && !AppUtils.isSharedEdition(mContext)
                || AppUtils.isSharedEdition(mContext) && !PreferenceStore.getInstance(mContext).getString("serialNo").startsWith("98519");
        Bundle args = this.bundle;
        if (args != null && args.getString("CommonlyUsed") != null) {
            isCommonlyUsed = true;
            commonlyUsedMode = true;
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            isRemoteSelect = true;
        }
        if (getArguments() != null && getArguments().getString("learn") != null) {
            isLearnMode = true;
            learnRecorder = new velrevo.service.FuncStatusApi(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            isPlaybackMode = true;
            playbackType = getArguments().getInt("type");
            learnRecorder = new velrevo.service.FuncStatusApi(getActivity());
        }
        // Each of these branches assigns a new recorder, so when several apply the last one
        // replaces the earlier ones.
        if (Boolean.parseBoolean(GDApplication.storeFlag)) {
            learnRecorder = new velrevo.service.FuncStatusApi(getActivity());
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
            isWebRemoteSelect = true;
            // When remote diagnosis is disabled, webRemoteManager stays null.
            if (ModuleManager.isConnected) {
                (webRemoteManager = app.diag.webremote.RemoteAssistHelper.getInstance(getActivity())).setHost(getActivity());
            }
            // isNormalSelect can only become true inside a web remote selection.
            if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isNormalSelectVehicles"))) {
                isNormalSelect = true;
            }
        }
        // guard theft mode switches clear the main activity's cached data
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
            Logger.debug("dbg", "web enter immo.");
            isGuardTheft = true;
            // The cached area data is dropped only when the mode actually flips, so entering again
            // in the same mode keeps the cache.
            if (!AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = true;
        } else {
            isGuardTheft = false;
            // Leaving guard theft mode also clears the cache, so area data from one mode is never
            // reused in the other.
            if (AreaCodes.isWebGuardTheft) {
                MainActivity.carIconSoftMap = null;
            }
            AreaCodes.isWebGuardTheft = false;
        }
        // Either kind of remote selection counts as remote select mode. The stored flag lets other
        // components read it, and onDestroy resets it to false.
        isRemoteSelectModel = isRemoteSelect || isWebRemoteSelect;
        PreferenceStore.getInstance(mContext).putBoolean("isRemoteSelectModel", isRemoteSelectModel);
        // The tip dialog is built once per fragment. Its title and message depend on whether a
        // normal selection was requested alongside the web remote one.
        if (isRemoteSelectModel && remoteTipDialog == null) {
            ConfirmDialog3 remoteDialog = remoteTipDialog = new ConfirmDialog3(getActivity());
            if (this.pendingRemoteTip) {
                this.pendingRemoteTip = false;
            }
            boolean normalSelect = isNormalSelect;
            remoteDialog.setTitleAndMessage(normalSelect ? com.renvenix.x431.MAX3.R.string.common_title_tips
                    : com.launch.core.R.string.dialog_remotediag_handler_title,
                    normalSelect ? com.renvenix.x431.MAX3.R.string.select_car_brand
                    : com.renvenix.x431.MAX3.R.string.please_select_remotediag_soft);
        }
        View view = inflater.inflate(GDApplication.isPadX() ? com.renvenix.x431.MAX3.R.layout.diag_caricon_fragment_padx
                : com.renvenix.x431.MAX3.R.layout.diag_caricon_fragment, group, false);
        if (GDApplication.isMStationEnabled()) {
            (mStationSoftInfoLayout = (LinearLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.soft_info_mstation))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CarIconFragmentForBms.setSoftInfoClicked(CarIconFragmentForBms.this, true);
                    CarIconFragmentForBms.this.getActivity()
                            .startActivity(new Intent(CarIconFragmentForBms.this.getActivity(),
                            MStationSoftwareDescriptionActivity.class));
                }
            });
        }
        viewPager = (MyViewPager) view.findViewById(com.renvenix.x431.MAX3.R.id.viewPager);
        if (GDApplication.isTitleTabEdition()) {
            View tabStripView;
            // Outside remote selection, the tab area in this layout is hidden (8 is View.GONE) and
            // the strip is taken from a separate title layout shown in the top middle menu.
            if (!isRemoteSelectModel) {
                ((RelativeLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_area)).setVisibility(View.GONE);
                LinearLayout layout = (LinearLayout) inflater.inflate(com.renvenix.x431.MAX3.R.layout.diag_car_icon_title_tab,
                        null);
                resetTitleMiddleMenu(layout);
                tabStripView = layout.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_title);
            } else {
                tabStripView = view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon);
            }
            tabStrip = (PagerSlidingTabStrip) tabStripView;
            tabStrip.setCarIconTitleTheme(true);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            tabStrip.setShouldExpand(false);
        } else {
            tabStrip = (PagerSlidingTabStrip) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon);
            RelativeLayout layout = (RelativeLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_area);
            if (AppUtils.isGreyTheme(getActivity())) {
                layout.setBackgroundResource(com.renvenix.x431.MAX3.R.color.gray_backgroud);
            } else if (GDApplication.isTraditionalOnly()) {
                layout.setVisibility(View.GONE);
                viewPager.setScrollable(false);
            } else {
                int tabBackground = com.renvenix.x431.MAX3.R.color.car_icon_top_layout_bg;
                if (GDApplication.isWhiteThemeEdition()) {
                    tabBackground = com.renvenix.x431.MAX3.R.drawable.tab_title_background;
                }
                // PadX layouts keep their own tab area background.
                if (!GDApplication.isPadX()) {
                    layout.setBackgroundResource(tabBackground);
                }
                tabStrip.setBackgroundResource(0);
            }
            // These setText calls run in order, so a later matching edition check overrides an
            // earlier title. For example, useDiagTabsTitle wins over the app name.
            TextView titleLabel = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_title);
            if (AppUtils.isCustomDiagTitle(mContext)) {
                titleLabel.setText(com.renvenix.x431.MAX3.R.string.diagnose_hanteng_title);
            }
            if (GDApplication.isAppNameTitle() || AppUtils.isOemTitleEdition(mContext) || AppUtils.isCustomTitleEdition(mContext)
                    || AppUtils.isBrandTitleEdition(mContext) || AppUtils.isPartnerTitleEdition(mContext)
                    || AppUtils.isLocalTitleEdition(mContext) || GDApplication.isSimpleTitle()) {
                titleLabel.setText(com.example.tpns.R.string.app_name);
            }
            if (AppUtils.isGroupTitleEdition(mContext)) {
                titleLabel.setText(getActivity().getResources()
                        .getString(com.renvenix.x431.MAX3.R.string.diag_caricon_tabs_title_cheryholding));
            }
            // Either the tab strip or the plain title is shown, never both, unless
            // forceTabsVisible turns the strip back on below.
            if (!AppUtils.isTabTitleOnly(mContext) && !AppUtils.isCustomDiagTitle(mContext) && !isTitleOnly && !GDApplication.isSimpleTitle()) {
                tabStrip.setVisibility(View.VISIBLE);
                titleLabel.setVisibility(View.GONE);
            } else {
                tabStrip.setVisibility(View.GONE);
                titleLabel.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isTabForced(mContext)) {
                tabStrip.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isTabsTitleEdition(mContext)) {
                titleLabel.setText(com.renvenix.x431.MAX3.R.string.diag_caricon_tabs_title);
            }
            // If both this and the HTT search apply, the HTT field replaces searchEdit and only
            // its clear listener stays attached to the field.
            if (AppUtils.isRedEdition(mContext)) {
                (searchEdit = (ClearEditText) view.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_cars))
                        .setVisibility(View.VISIBLE);
                TextView reportsView = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.reports);
                reportsButton = reportsView;
                // Reports are offered only when no remote selection is in progress.
                if (!isRemoteSelect && !isWebRemoteSelect) {
                    reportsView.setVisibility(View.VISIBLE);
                } else {
                    reportsView.setVisibility(View.GONE);
                }
                reportsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.startActivity(CarIconFragmentForBms.this.getActivity(), ReportsActivityForRed.class, null);
                    }
                });
                // The last search text is restored from preferences under getSearchKey. Clearing
                // the field writes an empty string back under the same key.
                String savedKeyword = PreferenceStore.getInstance(mContext).getString(getSearchKey());
                searchKeyword = savedKeyword;
                if (savedKeyword != null) {
                    searchEdit.setText(savedKeyword);
                }
                searchEdit.setOnClearLister(new ClearEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                .putString(CarIconFragmentForBms.getSearchPrefKey(CarIconFragmentForBms.this), "");
                    }
                });
            }
            if (GDApplication.isTruckSearchEdition() || GDApplication.isTruckSearchProEdition()) {
                (searchEdit = (ClearEditText) view.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_cars_htt))
                        .setVisibility(View.VISIBLE);
                String savedKeyword = PreferenceStore.getInstance(mContext).getString(getSearchKey());
                searchKeyword = savedKeyword;
                if (savedKeyword != null) {
                    searchEdit.setText(savedKeyword);
                }
                searchEdit.setOnClearLister(new ClearEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                        PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext)
                                .putString(CarIconFragmentForBms.getSearchPrefKey(CarIconFragmentForBms.this), "");
                    }
                });
            }
        }
        tabStrip.setIsdividerPaddingShow(false);
        // Only the red edition shows an 8 px indicator. Elsewhere the height is 0, so no indicator
        // is drawn.
        if (AppUtils.isRedEdition(mContext)) {
            tabStrip.setIndicatorHeight(8);
            tabStrip.setIndicatorColorResource(com.renvenix.x431.MAX3.R.color.classic_blue);
        } else {
            tabStrip.setIndicatorHeight(0);
        }
        registerPageListener();
        checkGpsEnabled();
        // The config listener is registered only when this activity is hosted inside MainActivity.
        if (getActivity() != null && getActivity().getParent() != null
                && getActivity().getParent() instanceof MainActivity) {
            ((MainActivity) getActivity().getParent()).registerConfigChangeListener(configChangeListener = new ConfigChangeLayout.OnConfigChangeListener() {
                @Override
                public void onConfigChange(Configuration configuration) {
                    // Config changes are handled only while the fragment is not visible.
                    if (!CarIconFragmentForBms.this.isVisible()) {
                        // In supported multi-window mode the rebuild is deferred by sending
                        // message 1 after 500 ms, and it is skipped entirely on a rapid click.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && CarIconFragmentForBms.this.getActivity().getParent() != null
                                && CarIconFragmentForBms.this.getActivity().getParent().isInMultiWindowMode()
                                && AppUtils.isMultiWindowDevice(CarIconFragmentForBms.this.mContext)) {
                            if (!CarIconFragmentForBms.this.isRapidClick()) {
                                CarIconFragmentForBms.this.handler.sendEmptyMessageDelayed(1, 500L);
                            }
                        } else {
                            // The pages are rebuilt first, then any non-empty search is run again
                            // so the rebuilt pages show filtered results, and only then are the
                            // views refreshed.
                            CarIconFragmentForBms.resetPages(CarIconFragmentForBms.this);
                            if (CarIconFragmentForBms.this.floatWindowEnabled && !GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
                                HistoryDateFragment.getInstance(CarIconFragmentForBms.this.mContext)
                                        .onConfigurationChanged(configuration);
                            }
                            ObdPinCheckView.getInstance().onConfigurationChanged(configuration);
                            if (CarIconFragmentForBms.this.searchEdit != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText()
                                    .toString())) {
                                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                                CarIconFragmentForBms.searchIcons(bms, bms.searchEdit.getText().toString(), false);
                            }
                            CarIconFragmentForBms.refreshViews(CarIconFragmentForBms.this, true, true);
                            if (CarIconFragmentForBms.this.searchEdit != null) {
                                // Clearing focus keeps the keyboard from reopening on the rebuilt
                                // layout.
                                CarIconFragmentForBms.this.searchEdit.clearFocus();
                            }
                        }
                    }
                }
            });
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        if (GDApplication.isTitleTabEdition()) {
            setTopMiddleMenuVisibility(false);
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // failure is caught and logged instead of aborting the rest of the teardown.
        try {
            mContext.unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        // This picks the same history page as onPause, so pause and destroy reach the same
        // page.
        if (floatWindowEnabled) {
            if (!GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) HistoryDateFragment.getInstance(mContext).release(); else HistoryFragment2.getOrCreateInstance(mContext).release();
        }
        if (AppUtils.isChainPriceEnabled(mContext)) {
            app.diag.pricepay.CarPriceManager.getInstance().setCallback(null);
        }
        // The field is nulled after unregistering so the receiver is never unregistered twice.
        SystemDialogReceiver dialogReceiver = this.dialogBroadcastReceiver;
        if (dialogReceiver != null) {
            mContext.unregisterReceiver(dialogReceiver);
            this.dialogBroadcastReceiver = null;
        }
        // In learn or playback mode the connection is left open here.
        if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode) {
            ConnectionManager service = updateHelper;
            if (service != null) {
                service.release();
            }
        }
        if (GDApplication.isGuardTheftReset()) {
            AreaCodes.isWebGuardTheft = false;
        }
        // carIconGroups is static and shared by every instance. It is emptied here and in
        // onDestroyView, so a new instance starts without old groups.
        SparseArray<List<CarIconInfo>> groups = carIconGroups;
        if (groups != null) {
            groups.clear();
        }
        PreferenceStore.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }


    @Override
    public void onDestroyView() {
        Logger.debug("dbg", "onDestroyView enter.");
        super.onDestroyView();
        // The search keyword is saved right after the view is destroyed, so the next view
        // shows it again.
        saveSearchKeyword();
        setTopLeftMenuVisibility(true);
        EditText searchEdit = this.searchEdit;
        if (searchEdit != null) {
            searchEdit.setVisibility(View.GONE);
            // The watcher is detached and dropped so that text changes after teardown no longer
            // reach it.
            DiagnosticDialog watcher = searchTextWatcher;
            if (watcher != null) {
                this.searchEdit.removeTextChangedListener(watcher);
                searchTextWatcher = null;
            }
            this.searchEdit.setOnFocusChangeListener(null);
        }
        // The host keeps its listeners for its whole life; this view's one is taken off with the view.
        if (configChangeListener != null) {
            ((MainActivity) getActivity().getParent()).unregisterConfigChangeListener(configChangeListener);
            configChangeListener = null;
        }
        progressDialog.dismiss();
        app.core.pro.diag.search.result.ResultDispatcher handler = this.searchResultHandler;
        if (handler != null) {
            // Clearing the dispatcher's handler stops late search results from being delivered to
            // this fragment.
            handler.setHandler(null);
        }
        if (GDApplication.isGuardTheftReset()) {
            AreaCodes.isWebGuardTheft = false;
        }
        SparseArray<List<CarIconInfo>> groups = carIconGroups;
        if (groups != null) {
            groups.clear();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down is handled, so this runs once per back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (confirmDialog != null) {
                confirmDialog = null;
            }
            if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchEdit.setText("");
            }
            // During remote diagnosis the back key only broadcasts a stop request and is consumed,
            // so default back handling is skipped.
            if (MainActivity.isInRemoteSession()) {
                Intent intent = new Intent();
                intent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(intent);
                return true;
            }
            // Any pending remote selection is cancelled before the key falls through to default
            // handling.
            if (isRemoteSelect) {
                ModuleManager.getInstance().cancelSelect();
            }
            if (isWebRemoteSelect) {
                DiagnoseSession.getInstance().sendSelectResult(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onMultiWindowChange(int percent, int lastPercent) {
        if (!AppUtils.isMultiWindowDevice(mContext)) {
            return;
        }
        if (multiWindowView != null) {
            // A share below 100 means the window is not full screen.
            ObdPinCheckView.getInstance().setLayoutModeAndRefresh(percent < 100, percent);
        }
        // card size follows the share of the screen given to the window
        if (leftCardLayout != null && rightCardLayout != null && middleCardLayout != null) {
            // The base size is MATCH_PARENT wide and WRAP_CONTENT high; it stays that way for any
            // share other than 33, 50, 67 or 100.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each share maps to a fixed card size. For example, 50 gives 220 x 170 dp and 100
            // gives 380 x 230 dp, converted to pixels.
            if (percent != 33) {
                if (percent != 50) {
                    if (percent != 67) {
                        if (percent == 100) {
                            params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(380.0F), DensityUtils.dpToPx(230.0F));
                        }
                    } else {
                        params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(320.0F), DensityUtils.dpToPx(200.0F));
                    }
                } else {
                    params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(220.0F), DensityUtils.dpToPx(170.0F));
                }
            } else {
                params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(180.0F), DensityUtils.dpToPx(160.0F));
            }
            // These margins are raw pixels, not dp.
            params.setMargins(20, 20, 20, 20);
            // All three cards share one params object, so they always get the same size.
            leftCardLayout.setLayoutParams(params);
            rightCardLayout.setLayoutParams(params);
            middleCardLayout.setLayoutParams(params);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The connection is only paused here; in onDestroy it is released, outside learn and
        // playback mode.
        ConnectionManager service = updateHelper;
        if (service != null) {
            service.pause();
        }
        saveSearchKeyword();
        // The page name must match the one passed when page tracking starts, or the statistics
        // pair is not matched.
        app.core.pro.tools.stats.PageTracker.onPageEnd(getActivity(), "CarIconFragmentForBms");
        if (floatWindowEnabled) {
            if (!GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) HistoryDateFragment.getInstance(mContext).pause(); else HistoryFragment2.getOrCreateInstance(mContext).pause();
        }
        EditText searchEdit = this.searchEdit;
        if (searchEdit != null) {
            searchEdit.clearFocus();
            // Making the field unfocusable stops it from taking focus and raising the keyboard
            // while paused.
            this.searchEdit.setFocusable(false);
        }
        // Open alerts are dismissed on pause only when the application asks for it; otherwise they
        // stay up across pause.
        if (GDApplication.isRemoteControl()) {
            Dialog dialog = alertDialog;
            if (dialog != null && dialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    public boolean busy;

    public boolean resumedFromCache;

    public boolean dataChanged;

    public BaseCarAdapter carAdapter3;

    public GridView brandGrid;

    public GridView favoritesGrid;

    public View headerDivider;

    public boolean remoteMode;

    public GridView functionGrid;

    public RemoteClient remoteClient;

    /**
     * One-shot flag consumed by the next onResume.
     */
    public boolean skipReload;

    public BaseRecordAdapter dataManager;
    public BaseRecordAdapter dataRecordAdapter;

    public boolean multiSelect;

    public RelativeLayout titleMenuLayout;

    public HomeMenuController homeMenuController;

    public final int tabCount;

    public boolean deleteMode;

    public boolean tabsVisible;

    public boolean goloMode;

    public boolean historyMode;

    public int remoteType;

    public PageEntry pageEntry;


    /**
     * The sync callback is registered on every resume. The first matching branch decides how data
     * is reloaded: an update-reminder edition with a network and a sign-in checks for updates, then playback
     * mode, learn mode, a pending full sync, and finally a local refresh.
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
                homeMenuController.onResumeLogic();
            }
            resumedFromCache = false;
            if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode && updateHelper != null
                    && NetworkUtils.isNetworkAvailable(mContext) && PermissionUtils.isLoggedIn(mContext)) {
                // The service is disconnected before connect so each resume starts a new
                // connection rather than reusing the previous one.
                updateHelper.resume();
                progressDialog.dismiss();
                progressDialog.show();
                updateHelper.checkUpdate();
            } else if (isPlaybackMode) {
                if (playbackType == 1) {
                    startPlayback();
                } else {
                    connectDevice();
                }
            } else if (isLearnMode) {
                startSimulation();
            } else if (PreferenceStore.getInstance(mContext).getBoolean("need_refresh", true) && !GDApplication.isUpdateRemindEnabled()) {
                progressDialog.dismiss();
                progressDialog.show();
                // Offline mode reloads every software, otherwise only those of the serial number.
                if (AppUtils.isOfflineMode(getActivity())) {
                    AppSyncHelper.getInstance(mContext).refreshAllSoft();
                } else {
                    AppSyncHelper.getInstance(mContext).refreshSoft();
                }
                PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
            } else {
                if (!isRemoteSelect && !isWebRemoteSelect && getTabData() != null) {
                    CarIconAdapter adapter = carAdapter;
                    // True when there is no car adapter or its list has items. The loading dialog
                    // then appears only if a refresh is due and the select adapter has no items. A
                    // null or empty car list always shows it.
                    if (adapter == null || adapter.getItems() != null && (carAdapter.getItems() == null || carAdapter.getItems().size() != 0)) {
                        if (AppUtils.isHomeBackground(mContext)) {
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
                if (AppUtils.isOfflineMode(getActivity())) {
                    if (!isLearnMode && !isPlaybackMode) {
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
            BaseAdapter adapter = getShownGridAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            resumedFromCache = true;
            skipReload = false;
        }
        if (AppUtils.isSpeechEnabled(mContext)) {
            app.home.speech.SpeechController.getInstance().register(this, this);
        }
        // Outside remote selection, the VIN and record fragments are removed and the history
        // view is refreshed. The fragment chosen by edition and screen size is the same one that
        // receives menu clicks.
        if (historyMode && !isWebRemoteSelect && !isRemoteSelect) {
            DiagnoseController.getInstance().removeFragment(getActivity(), InputVinFragment.class.getName());
            DiagnoseController.getInstance().removeFragment(getActivity(), HistoricalRecordsFragment.class.getName());
            if (!GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
                HistoryDateFragment.getInstance(mContext).refreshData();
            } else {
                HistoryFragment2.getOrCreateInstance(mContext).refreshData();
            }
        }
        if (!isWebRemoteSelect && !isRemoteSelect) {
            DiagnoseController.getInstance().setCurrentFragment(DiagnoseController.bmsFragmentName);
        }
        updateTabLayout(false, false);
        if (viewPager != null) {
            if (!isLearnMode && !isPlaybackMode) {
                // Set only in normal mode, and never cleared here.
                hasAreaFilter = true;
            }
            if (GDApplication.isUpdateRemindEnabled() && !isLearnMode && !isPlaybackMode) {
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
                if (Boolean.parseBoolean(GDApplication.storeFlag) && bundle != null && bundle.getString("open_store") != null) {
                    // Opens on the last page only when openStoreFlag parses as "true", ignoring
                    // case, and the bundle carries "open_store". A null flag parses as false.
                    viewPager.setCurrentItem((viewPager.getAdapter().getCount() - 1));
                } else {
                    viewPager.setCurrentItem(getCurrentPagePosition());
                }
            }
        }
        // Remote selection expects the host activity to be a GoloFunctionActivity, otherwise this cast
        // throws.
        if (isRemoteSelectModel && !GDApplication.isLiteEdition() && !AppUtils.isRedEdition(mContext) && !GDApplication.isTruckSearchProEdition()) {
            ((GoloFunctionActivity) getActivity()).addTitleLeftView(searchRelativeLayout);
        }
        if (AppUtils.showSearchInTitle(mContext)) {
            if (AppUtils.isRedEdition(mContext) || GDApplication.isLiteEdition() || GDApplication.isTruckSearchProEdition()) {
                resetRightTitleMenuVisible(false);
            } else {
                resetTitleRightMenu(searchRelativeLayout);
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
        if (isTitleOnly || GDApplication.isSimpleTitle()) {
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
        // The remote reminder is asked again where the edition enables it, outside the grey theme
        // and the title-tab and OEM builds.
        if (AppUtils.isRemoteRemindEnabled(mContext) && !AppUtils.isGreyTheme(mContext)) {
            if (!GDApplication.isTitleTabEdition() && !GDApplication.isOemVersion()) remoteRemindHelper.checkRemind();
        }
        onMultiWindowChange(windowPercent, windowPercent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The search keyword is saved after the base class has written its own state into outState.
        super.onSaveInstanceState(outState);
        saveSearchKeyword();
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


    // ---- What the lifecycle, the pager listeners, the bottom bar, the VDS callbacks and the
    // home-key receiver reach the picker through (region from onKeyDown to the end).

    static void accessResetPager(CarIconFragmentForBms f) {
        f.refreshLayout();
    }

    static void accessFilterCars(CarIconFragmentForBms f, String keyword, boolean force) {
        f.filterCars(keyword, force);
    }

    static void accessUpdateTabLayout(CarIconFragmentForBms f, boolean rebuildPages, boolean refreshFlag) {
        f.updateTabLayout(rebuildPages, refreshFlag);
    }

    static void resetPages(CarIconFragmentForBms f) {
        f.refreshLayout();
    }

    static void refreshViews(CarIconFragmentForBms f, boolean rebuildPages, boolean refreshFlag) {
        f.updateTabLayout(rebuildPages, refreshFlag);
    }

    /** The next resume only redraws the list (the user comes back from a page this one opened). */
    static void setSoftInfoClicked(CarIconFragmentForBms f, boolean clicked) {
        f.skipReload = clicked;
    }

    static void setHomeKeyPressed(CarIconFragmentForBms f, boolean pressed) {
        f.skipReload = pressed;
    }

    static String getSearchPrefKey(CarIconFragmentForBms f) {
        return f.getSearchKey();
    }

    static CarIconPagerAdapter getPageAdapter(CarIconFragmentForBms f) {
        return f.carIconPagerAdapter;
    }

    /** The learn tab was selected: the VIN input opens instead. */
    static void resetTabSelection(CarIconFragmentForBms f) {
        f.openVinFragment();
    }

    static CarIconAdapter getBaseCarAdapter(CarIconFragmentForBms f) {
        return f.getShownGridAdapter();
    }

    /** The grid adapter of the page shown (edit mode works on grids); null on a list page. */
    final CarIconAdapter getShownGridAdapter() {
        CarIconCallback page = getShownPage();
        return page instanceof CarIconAdapter ? (CarIconAdapter) page : null;
    }

    /** The cars the page shown lists now (its adapter's, filtered by the search), else the page's data. */
    final List<CarIconInfo> getShownPageItems() {
        CarIconCallback page = getShownPage();
        List<CarIconInfo> items = null;
        if (page instanceof CarIconAdapter) {
            items = ((CarIconAdapter) page).getItems();
        } else if (page instanceof CarIconAdapter2) {
            items = ((CarIconAdapter2) page).getItems();
        } else if (pageViews != null && pageViews.size() > 0) {
            items = getTabData().get(pageViews.keyAt(getCurrentPagePosition()));
        }
        return items != null ? items : new ArrayList<CarIconInfo>();
    }

    static void setBatchMode(CarIconFragmentForBms f, boolean batchMode) {
        f.deleteMode = batchMode;
    }

    static void updateItemState(CarIconFragmentForBms f, int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        f.removeVehicleFromList(position, carInfo, lowVinSoftPackageIds);
    }

    static void updateSearchItem(CarIconFragmentForBms f, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        f.removeFromCarList(carInfo, lowVinSoftPackageIds);
    }

    static void updateItemSelection(CarIconFragmentForBms f, int position, CarIconInfo carInfo, List<String> lowVinSoftPackageIds) {
        f.addVehicleToList(position, carInfo, lowVinSoftPackageIds);
    }

    static int getSelectedPosition(CarIconFragmentForBms f) {
        return f.selectedIndex;
    }

    static boolean isSearchPending(CarIconFragmentForBms f) {
        return f.searchActive;
    }

    static Runnable getSearchRunnable(CarIconFragmentForBms f) {
        return f.delayedRunnable;
    }

    static boolean isDialogDismissedByRecents(CarIconFragmentForBms f) {
        return f.pendingRemoteTip;
    }

    static void setDialogDismissedByRecents(CarIconFragmentForBms f, boolean dismissed) {
        f.pendingRemoteTip = dismissed;
    }

    static void setConfirmDialog(CarIconFragmentForBms f, ConfirmDialog3 dialog) {
        f.confirmDialog = dialog;
    }

    /** A remote (or web remote) pick of the vehicle is under way. */
    static boolean isLoadFragment(CarIconFragmentForBms f) {
        return f.isRemoteSelectModel;
    }

    static boolean isNeedStopModule(CarIconFragmentForBms f) {
        return f.isRemoteSelect;
    }

    static boolean isNeedStopSession(CarIconFragmentForBms f) {
        return f.isWebRemoteSelect;
    }

    /**
     * The grid's ticks changed in edit mode: button 2 (apply) is enabled while a car is picked,
     * and button 0 offers "unselect" when the first car of the list is ticked, else "select".
     */
    public void updateSelectionState(List<CarIconInfo> items) {
        resetBottomRightEnable(2, itemMap.size() != 0);
        boolean ticked = items != null && !items.isEmpty() && items.get(0).isChecked();
        resetBottomRightViewText(0, getString(ticked ? R.string.common_unselect : R.string.common_select));
        resetBottomRightEnable(0, items != null && !items.isEmpty());
        setBottomRightCheck(0, ticked);
    }

    /**
     * Opens an item only once it is downloaded. Without a network or permission 1 it stops.
     * Unlicensed editions start a download and return. Licensed editions need storage access, then
     * take the item AreaCodes loads locally for the download type, and queue it if that item is
     * not yet downloaded.
     */
    public final void loadItemData(CarDownloadTask task, String itemId) {
        CarIconInfo item = DaoManager.getInstance(mContext).getDaoSession().getCarIconDao().findCarIcon(itemId, CarDownloadTask.SOFT_PACKAGE_ID, null);
        if (item == null || !item.isDownloaded()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, com.renvenix.x431.MAX3.R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PermissionUtils.hasPermission(mContext, 1)) return;
            if (!GDApplication.isLicensedEdition()) {
                task.execute(itemId, CarDownloadTask.TYPE_DEFAULT);
                return;
            } else {
                if (!PermissionUtils.hasStoragePermission(getActivity())) return;
                AreaCodes areaCodes = AreaCodes.getInstance(mContext);
                item = areaCodes.getCarIconInfo(CarDownloadTask.SOFT_PACKAGE_ID);
                if (!item.isDownloaded()) {
                    task.execute(itemId, CarDownloadTask.TYPE_DEFAULT);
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
        if (ClickThrottle.isActive()) return;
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
                    String title = getString(lib.core.app.module.caricon.pager.TabTitles.getTitleRes(1));
                    // Landing on the page titled with resource key 1 moves straight to the next
                    // page, so that tab is never left selected.
                    if (getPageAdapter(CarIconFragmentForBms.this).getPageTitle(position).equals(title)) {
                        resetTabSelection(CarIconFragmentForBms.this);
                        CarIconFragmentForBms.this.viewPager.setCurrentItem(position + 1);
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
            if (!GDApplication.isTitleTabEdition() && !AppUtils.useCompactHistory()) {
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
                                filteredList = getShownPageItems();
                                break;
                            case 5:
                                adapter = systemAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 6:
                                adapter = dataAdapter2;
                                filteredList = getShownPageItems();
                                break;
                            case 7:
                                adapter = graphAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 8:
                                adapter = faultAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 14:
                                adapter = heavydutyAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 19:
                                adapter = ecuAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 22:
                                adapter = historyAdapter;
                                filteredList = getShownPageItems();
                                break;
                            case 23:
                                adapter = carAdapter3;
                                filteredList = getShownPageItems();
                                break;
                            default:
                                break;
                        }
                    } else {
                        adapter = carAdapter2;
                        filteredList = getShownPageItems();
                    }
                    String text = getBottomRightViewText(0);
                    // The button label holds the state: if it currently reads "unselect", this
                    // click clears every item, otherwise it selects every item. The label and
                    // check mark are flipped to match.
                    if (getString(com.renvenix.x431.MAX3.R.string.common_unselect).equals(text)) {// 未全选/取消全选
                        resetBottomRightViewText(0, getString(com.renvenix.x431.MAX3.R.string.common_select));
                        setBottomRightCheck(0, false);
                        if (modifiedList.size() > 0) {
                            modifiedList.get(0).setAllChecked(false);
                        }
                        isSelected = false;
                    } else {
                        resetBottomRightViewText(0, getString(com.renvenix.x431.MAX3.R.string.common_unselect));
                        setBottomRightCheck(0, true);
                        if (modifiedList.size() > 0) {
                            modifiedList.get(0).setAllChecked(true);
                        }
                        isSelected = true;
                    }
                    for (CarIconInfo item : filteredList) {
                        CarIconInfo item2 = item;
                        // In delete mode, special serial numbers are never added to or removed
                        // from the selection.
                        if (deleteMode && SerialConstants.isFreeSoft(item2.getSerialNo())) {
                            continue;
                        }
                        boolean wasSelected = item.isSelected();
                        if (isSelected) {
                            if (!wasSelected) {
                                item2.setChecked(true);
                                // itemMap is keyed by serial number, so two items with the same
                                // serial count as one selection and the later one replaces the
                                // earlier.
                                itemMap.put(item2.getSerialNo(), item2);
                            }
                        } else {
                            if (wasSelected) {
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
                        if (getShownGridAdapter() != null) getShownGridAdapter().setEditMode(false);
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
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> emitter) {
                                // For each selected entry, selected items are unselected and
                                // stored. DEMO and EOBD2, compared after upper-casing, go through
                                // updateDemoCar instead of addCarInfo. Every entry's state is then
                                // written as 0.
                                for (String key : CarIconFragmentForBms.this.itemMap.keySet()) {
                                    CarIconInfo item = CarIconFragmentForBms.this.itemMap.get(key);
                                    if (item.isSelected()) {
                                        item.setSelected(false);
                                        item.setChecked(false);
                                        if ("DEMO".equals(item.getSerialNo().toUpperCase())
                                                || "EOBD2".equals(item.getSerialNo().toUpperCase())) {
                                            CarIconFragmentForBms.this.areaCodes.updateDemoCar(item.getSerialNo(), 2, false);
                                        } else {
                                            CarIconFragmentForBms.this.areaCodes.addCarInfo(item);
                                        }
                                    }
                                    CarIconFragmentForBms.this.areaCodes.updateCarState(item, item.getByType(), 0);
                                    updateItemState(CarIconFragmentForBms.this, 4, item, null);
                                    // Search results are only updated while the search box has
                                    // text.
                                    if (!TextUtils.isEmpty(CarIconFragmentForBms.this.searchEdit.getText().toString())) {
                                        updateSearchItem(CarIconFragmentForBms.this, item, null);
                                    }
                                }
                                emitter.onNext("");
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                // The map is cleared after the work so the next batch starts
                                // empty, and the screen leaves batch mode.
                                CarIconFragmentForBms.this.itemMap.clear();
                                getBaseCarAdapter(CarIconFragmentForBms.this).notifyDataSetChanged();
                                CarIconFragmentForBms.this.progressDialog.dismiss();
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
                                for (String key : CarIconFragmentForBms.this.itemMap.keySet()) {
                                    CarIconInfo item = CarIconFragmentForBms.this.itemMap.get(key);
                                    boolean selected = item.isSelected();
                                    if (selected) {
                                        item.setSelected(true);
                                        item.setChecked(false);
                                        if ("DEMO".equals(item.getSerialNo().toUpperCase())
                                                || "EOBD2".equals(item.getSerialNo().toUpperCase())) {
                                            CarIconFragmentForBms.this.areaCodes.updateDemoCar(item.getSerialNo(), 2, true);
                                        } else {
                                            CarIconFragmentForBms.this.areaCodes.addCarInfo(item);
                                        }
                                        CarIconFragmentForBms.this.areaCodes.updateCarState(item, item.getByType(), 1);
                                        updateItemSelection(CarIconFragmentForBms.this, 4, item, null);
                                    }

                                }
                                CarIconFragmentForBms.this.itemMap.clear();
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

    public IconButton leftIconButton;

    public IconButton rightIconButton;

    public CarIconAdapter searchResultAdapter;

    public GridView gridView;

    public View divider;

    public MessageDialog messageDialog;

    public String currentSoftId;

    public boolean viewCreated;


    /**
     * Every VDS callback below ends by resuming the click on the currently selected item, unless
     * it starts another authentication or shows a dialog. This lets the original selection carry
     * on once the VDS step is settled.
     */
    public final void initAuthenticator() {
        dataManager = dataRecordAdapter = new BaseRecordAdapter(mContext);
        dataRecordAdapter.setCallback(new ResultCallback() {
            @Override
            public void onStateChanged(boolean isRunning) {

            }

            @Override
            public void onComplete() {
                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                // Re-runs the click for the item at the selected position of the selected adapter
                // view, as if the user had tapped it again.
                startCarDiagnose(bms, bms.selectedAdapterView, getSelectedPosition(CarIconFragmentForBms.this),
                        (CarIconInfo) CarIconFragmentForBms.this.selectedAdapterView
                                .getItemAtPosition(getSelectedPosition(CarIconFragmentForBms.this)));
            }

            @Override
            public void onResult(boolean result, int code, String msg) {
                // Logs every outcome before the progress dialog is dismissed, so failures that
                // return early are still recorded.
                Logger.getInstance(CarIconFragmentForBms.this.mContext).log("VdsAuth_", "onAuthenticate.." + "isSuccess=" + result + "---Code=" + code + "---msg=" + msg, true);
                DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);
                Context ctx;
                int strId;
                if (result) {
                    ctx = CarIconFragmentForBms.this.mContext;
                    strId = R.string.chery_vds_authenticate_success;
                } else {
                    switch (code) {
                        case 6:
                            ctx = CarIconFragmentForBms.this.mContext;
                            strId = R.string.chery_vds_authenticate_fail;
                            break;
                        // Codes 8 and 9 return with no toast and without resuming the click.
                        case 8:
                        case 9:
                            return;
                        default:
                            ctx = CarIconFragmentForBms.this.mContext;
                            strId = R.string.chery_vds_authenticate_server_error;
                            break;
                    }
                }
                // Reached on success, code 6 and any other code; all of them then continue into
                // the item click.
                ToastUtils.showToast(ctx, strId);
                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                startCarDiagnose(bms, bms.selectedAdapterView, getSelectedPosition(CarIconFragmentForBms.this),
                        (CarIconInfo) CarIconFragmentForBms.this.selectedAdapterView
                                .getItemAtPosition(getSelectedPosition(CarIconFragmentForBms.this)));
            }

            @Override
            public void onFailure(boolean bRegistered, int errCode, String errMsg) {
                Logger.getInstance(CarIconFragmentForBms.this.mContext).log("VdsAuth_", "onRegistered.." + "isSuccess=" + bRegistered + "---Code=" + errCode + "---msg=" + errMsg, true);
                DialogUtils.dismissProgressDialog(CarIconFragmentForBms.this.mContext);

                // A successful registration goes straight on to authentication. The click is not
                // resumed here; it is resumed from onResult once authentication reports back.
                if (bRegistered) {// 成功后进行鉴权操作
                    DialogUtils.showProgressDialog(CarIconFragmentForBms.this.mContext, R.string.chery_vds_authenticating);
                    // The car info is uploaded before authenticate is called, using the
                    // "carSerialNo" preference and the selected adapter view.
                    CarIconFragmentForBms.this.dataManager.uploadCarInfo(PreferenceStore.getInstance(getActivity()).getString("carSerialNo", ""), CarIconFragmentForBms.this.selectedAdapterView);
                    CarIconFragmentForBms.this.dataManager.authenticate(CarIconFragmentForBms.this.mContext,
                            PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext).getString("login_username"),
                            CarIconFragmentForBms.this.dataManager.getDeviceCode(), true);
                    ToastUtils.showToast(CarIconFragmentForBms.this.mContext, R.string.register_ok);
                } else {
                    Context ctx;
                    // 注册失败
                    switch (errCode) {
                        // An already registered pad is treated like a fresh registration: it
                        // authenticates and returns, leaving the click to onResult.
                        case 3:// pad已经注册
                            ToastUtils.showToast(CarIconFragmentForBms.this.mContext, R.string.chery_vds_pad_exits);
                            DialogUtils.showProgressDialog(CarIconFragmentForBms.this.mContext, R.string.chery_vds_authenticating);
                            CarIconFragmentForBms.this.dataManager.uploadCarInfo(PreferenceStore.getInstance(getActivity()).getString("carSerialNo", ""), CarIconFragmentForBms.this.selectedAdapterView);
                            CarIconFragmentForBms.this.dataManager.authenticate(CarIconFragmentForBms.this.mContext,
                                    PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext).getString("login_username"),
                                    CarIconFragmentForBms.this.dataManager.getDeviceCode(), true);
                            return;
                        case 6:
                            ctx = CarIconFragmentForBms.this.mContext;
                            ToastUtils.showToast(ctx, R.string.chery_vds_register_fail);
                            break;
                        // Authenticates with the last flag false, unlike the other two
                        // authenticate calls. In ERP register mode a tip dialog is shown and the
                        // click is not resumed; otherwise a failure toast is shown and the click
                        // continues.
                        case 2:
                            CarIconFragmentForBms.this.dataManager.authenticate(CarIconFragmentForBms.this.mContext,
                                    PreferenceStore.getInstance(CarIconFragmentForBms.this.mContext).getString("login_username"),
                                    CarIconFragmentForBms.this.dataManager.getDeviceCode(), false);
                            boolean needErpTips = DiagnoseUtils.isErpRegisterMode(CarIconFragmentForBms.this.mContext);
                            if (needErpTips) {
                                CarIconFragmentForBms.this.dataManager.showTipDialog(CarIconFragmentForBms.this.mContext, CarIconFragmentForBms.this.getString(R.string.common_title_tips), CarIconFragmentForBms.this.getString(R.string.erp_register_error_tips));
                                return;
                            } else {
                                ctx = CarIconFragmentForBms.this.mContext;
                                ToastUtils.showToast(ctx, R.string.chery_vds_register_fail);
                            }
                            break;
                        default:// 注册服务端错误;
                            ctx = CarIconFragmentForBms.this.mContext;
                            ToastUtils.showToast(ctx, R.string.chery_vds_authenticate_server_error);
                            break;
                    }
                    // Reached for codes 6, 2 outside ERP mode, and any unlisted code.
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    startCarDiagnose(bms, bms.selectedAdapterView, getSelectedPosition(CarIconFragmentForBms.this),
                            (CarIconInfo) CarIconFragmentForBms.this.selectedAdapterView
                                    .getItemAtPosition(getSelectedPosition(CarIconFragmentForBms.this)));

                }
            }
        });
    }


    @Override
    public CommandResult speechGotoTraditionDiagnose(String speechStr) {
        // Result codes: 1 means a diagnosis is already running, 2 means no matching software (with
        // a spoken message), 0 means software was opened.
        CommandResult result = new CommandResult();
        if (MainActivity.isDiagnosing()) {
            SpeechManager.getInstance().speak(R.string.exit_current_diagnose_frist);// 正在诊断请先退出当前诊断状态
            result.setResult(1);
            return result;
        }
        CarIconAdapter tmpAdapter = getShownGridAdapter();
        boolean findDiag = false;
        // A null adapter or item list gives the same "not found" result as no match.
        if (tmpAdapter != null && tmpAdapter.getItems() != null) {
            for (int i = 0; i < tmpAdapter.getItems().size(); i++) {
                CarIconInfo info = tmpAdapter.getItems().get(i);
                // Disabled items are skipped. The display name must match exactly, but the soft ID
                // match ignores case.
                if (info != null && info.isEnabled()) {
                    if ((info.getLocalizedName(mContext).equals(speechStr) || info.getSoftPackageId().equalsIgnoreCase(speechStr))) {
                        findDiag = true;
                        // "serialNo" is rewritten to the heavy-duty or car serial number to match
                        // the area of the chosen software, before that software is opened.
                        if (info.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                            heavyDutySerialNo = PreferenceStore.getInstance(getActivity()).getString("heavydutySerialNo", "");
                            PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", true);
                            PreferenceStore.getInstance(getActivity()).putString("serialNo", heavyDutySerialNo);
                        } else {
                            carSerialNo = PreferenceStore.getInstance(getActivity()).getString("carSerialNo", "");
                            PreferenceStore.getInstance(mContext).putBoolean("is_select_heavyduty_area", false);
                            PreferenceStore.getInstance(getActivity()).putString("serialNo", carSerialNo);
                        }
                        // Inside CarIconActivity the package is opened directly; in other hosts it
                        // goes through enterSoftware.
                        if (getActivity() instanceof CarIconActivity) {
                            AppUtils.startInstalledSoftware(getActivity(), info.getSoftPackageId());
                        } else {
                            enterSoftware(info);
                        }
                        // The first match wins; later items with the same name or ID are never
                        // considered.
                        break;
                    }
                }
            }
        }
        if (!findDiag) {
            result.setContent(getString(R.string.speech_not_find_diag_soft, speechStr, speechStr));
            result.setResult(2);
            return result;
        }
        result.setResult(0);
        return result;
    }


    @Override
    public void speechPrintInfo() {
        super.speechPrintInfo();
    }


    /**
     * The grid's adapter must be a CarIconAdapter, or the casts here throw. The adapter starts
     * idle. A touch scroll clears idle, and a fling leaves the flag as it was, so idle only
     * returns when scrolling stops.
     */
    public final void setGridScrollListener(final GridView mGridview) {
        ((CarIconAdapter) mGridview.getAdapter()).setIdle(true);
        mGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ((CarIconAdapter) mGridview.getAdapter()).setIdle(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滚动
                        ((CarIconAdapter) mGridview.getAdapter()).setIdle(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }


    public final void initExitHandler() {

        this.remoteRemindHelper = new lib.core.app.config.ConfigStore(mContext) {
            @Override
            public void onFinish() {
                // Confirming exit finishes the whole host activity, not just this fragment.
                CarIconFragmentForBms.this.getActivity().finish();
            }
        };
    }


    /**
     * Marks now as the first offline usage time and zeroes the update flags, times and pending
     * counts for both car and heavy-duty software.
     */
    public final void resetUpdateParameters() {
        Logger.debug("DiagTrace", "initRequestUpdateDataParameter enter.");
        PreferenceStore.getInstance(mContext).putLong("outlineFirstUsageTime", System.currentTimeMillis());
        PreferenceStore.getInstance(mContext).putBoolean("isRequestUpdateDataOK", false);
        PreferenceStore.getInstance(mContext).putLong("update_time", 0L);
        PreferenceStore.getInstance(mContext).putLong("remind_update_time", 0L);
        PreferenceStore.getInstance(mContext).putInt("unupdateSoftwareNum", 0);
        PreferenceStore.getInstance(mContext).putInt("unupdateSoftwareNumForHeavyduty", 0);
        // The broadcast goes out after the preferences are written, so receivers reading the
        // counts see the zeros.
        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);

    }


    public final void refreshLayout() {
        removeHiddenItems();
        // Pages are rebuilt only outside commonly-used, first-load and demo modes; in those modes
        // the existing pager is kept.
        if (!commonlyUsedMode && !isWebRemoteSelect && !isRemoteSelect) {
            // With no serial number stored, the shared software list cache is emptied rather than
            // reused.
            if (StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("serialNo"))) {
                SparseArray<List<CarIconInfo>> softListCache = MainActivity.carIconSoftMap;
                if (softListCache != null) {
                    softListCache.clear();
                }
            }
            pageViews = buildPageViews(getIndexSet(), getTabData(), true, false);
            // A pending search text is applied to the freshly built pages before they are handed
            // to the pager.
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                refreshPageItems(getCurrentPagePosition(), false);
            }
            carIconPagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
            viewPager.setAdapter(carIconPagerAdapter);
        }
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            tabStrip.setTabPaddingLeftRight(12);
            if (GDApplication.isCustomUiEdition()) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else {
                if (AppUtils.isLargeTabText(mContext)) {
                    tabStrip.setTabPaddingTop(5);
                    tabStrip.setTextSize(16);
                } else {
                    tabStrip.setTextSize((int) app.core.main.util.CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_port));
                }
            }
            if (AppUtils.isRedEdition(mContext)) {
                reportsButton.setTextSize(22.0F);
            }
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            // Six tabs in the custom UI edition get narrow padding (5) to fit in landscape; every
            // other case uses 25.
            if (GDApplication.isCustomUiEdition() && tabStrip.getChildCount() == 6) {
                tabStrip.setTabPaddingLeftRight(5);
            } else {
                tabStrip.setTabPaddingLeftRight(25);
            }
            if (GDApplication.isCustomUiEdition()) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else if (!GDApplication.isPadX()) {
                tabStrip.setTextSize((int) app.core.main.util.CommonUtils.getDimension(mContext, R.dimen.pager_sliding_tab_textsize_land));
            }
            if (AppUtils.isRedEdition(mContext)) {
                reportsButton.setTextSize(26.0F);
            }
        }
        // Same condition as the rebuild above; in the other modes the tab strip keeps its current
        // pager binding.
        if (!commonlyUsedMode && !isWebRemoteSelect && !isRemoteSelect) {
            tabStrip.setViewPager(viewPager);
            carIconPagerAdapter.notifyDataSetChanged();
        }

        if (AppUtils.isRedEdition(mContext)) {
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setIndicatorHeight(8);
        }
        tabStrip.setOnPageChangeListener(pageChangeListener);
        setTopLeftMenuVisibility(true);
        // Stays 0 in the custom UI edition. Otherwise the first matching case wins: remote
        // selection, then the "TRADITION_DIAG", "learn", "playback" and "guard_theft" arguments, then
        // the battery titles.
        int resid = 0;
        if (!GDApplication.isCustomUiEdition()) {
            if (isRemoteSelect || isWebRemoteSelect) {
                resid = R.string.please_select_remotediag_soft;
            } else if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null) {
                resid = com.launch.core.R.string.personal_infomation_local_diagnose;
                // Commonly-used mode takes priority over the diagnostic title.
                if (commonlyUsedMode) {
                    resid = R.string.add_status;
                } else {
                    if (AppUtils.useDiagnosticTitle(mContext)) {
                        resid = R.string.home_item_name_diagnostic;
                    }
                }
            } else if (getArguments() != null && getArguments().getString("learn") != null) {
                resid = R.string.real_vehicle_simulation_diagnosis_learning;
            } else if (getArguments() != null && getArguments().getString("playback") != null) {
                resid = R.string.diagnostic_operation_playback_learning;
                // Playback learning changes its title for tab 3 and tab 0 only.
                if (playbackType == 3) {
                    resid = R.string.diagnostic_operation_dowith_learning;
                } else if (playbackType == 0) {
                    resid = R.string.stduy_diag_emulate_tip;
                }
            } else if (getArguments() != null && getArguments().getString("guard_theft") != null) {
                Logger.debug("DiagTrace", "CarIconFragmentForBms here.");
                resid = R.string.guard_theft;//防盗匹配
            } else if (!DiagnoseUtils.supportsHvBattery(mContext) && !DiagnoseUtils.isHvBatteryEdition(mContext)) {
                resid = R.string.batteryTest;
            } else {
                resid = R.string.hv_battery_diagnose;
            }
        }
        resetTitleLeftMenu(resid);

        if (searchEdit != null) {
            simpleSearchTextWatcher = new DiagnosticDialog() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Debounce: the first edit in a burst schedules one search 1000 ms later.
                    // Until the pending flag is cleared, further edits schedule nothing, so the
                    // search reads whatever text is present when it runs.
                    if (!isSearchPending(CarIconFragmentForBms.this)) {
                        setSearchActive(CarIconFragmentForBms.this, true);
                        getDelayHandler(CarIconFragmentForBms.this)
                                .postDelayed(getSearchRunnable(CarIconFragmentForBms.this), 1000L);
                    }
                }
            };
            searchEdit.addTextChangedListener(simpleSearchTextWatcher);
            searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus hides the soft keyboard so it does not stay over the grid.
                    if (!hasFocus) {
                        InputMethodManager inputManager =
                                (InputMethodManager) CarIconFragmentForBms.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });
            searchEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CarIconFragmentForBms.this.showSearchKeyboard();
                }
            });

        }

    }


    @Override
    public void onEvent(Object sender, int what, Object... args) {
        switch (what) {
            // Online, learn or playback mode reconnects and any other entry refreshes the car
            // list. Offline, a sync is started instead. dialogShowing is set in both cases.
            case 146:
                this.dialogShowing = true;
                if (AppUtils.isOnline()) {
                    if (isPlaybackMode || isLearnMode) {
                        reconnect();
                    } else {
                        refreshCarList();
                    }
                } else {
                    AppSyncHelper.getInstance(getActivity()).refresh();
                }
                break;
            // The four software messages are ignored until page 18 made softwarePurchaseHelper. Each
            // asks the state of one soft type for serialNo, or buys it (the description pages' buy).
            case 629142:
                if (softwarePurchaseHelper != null) {
                    softwarePurchaseHelper
                            .fetchSoftInfo(serialNo, SoftwarePurchaseHelper
                                    .EOBDEVI_SOFT, false);
                }
                break;
            case 629143:
                if (softwarePurchaseHelper != null) {
                    softwarePurchaseHelper.openPayPage(serialNo, SoftwarePurchaseHelper.EOBDEVI_SOFT);
                }
                break;
            case 10066323:
                if (softwarePurchaseHelper != null) {
                    softwarePurchaseHelper.fetchSoftInfo(serialNo, SoftwarePurchaseHelper
                            .OBFCM_SOFT, false);
                }
                break;
            case 10066324:
                if (softwarePurchaseHelper != null) {
                    softwarePurchaseHelper.openPayPage(serialNo, SoftwarePurchaseHelper.OBFCM_SOFT);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Taps closer than 300 ms to the last accepted tap are rejected. lastClickTime moves only on
     * an accepted tap: with an accept at 1000, a tap at 1200 is rejected and one at 1350 is
     * accepted. A zero or negative gap, such as a clock set back, is never treated as rapid.
     */
    public synchronized boolean isRapidClick() {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        if (timeD > 0 && timeD < 300L) {
            return true;
        }
        lastClickTime = current;
        return false;
    }


    /**
     * Shares lastClickTime with isRapidClick, so a tap accepted by either method restarts the
     * window for both.
     */
    public synchronized boolean isRapidClickWithin(long interal) {
        long current = System.currentTimeMillis();
        long timeD = current - lastClickTime;
        if (timeD > 0 && timeD < interal) {
            return true;
        }
        lastClickTime = current;
        return false;
    }


    public final void openVinFragment() {
        // The skip check is tested first and wins over the requirement check. The VIN screen opens
        // only when input is required and the permission check passes.
        if (AppUtils.isVinDisabled(mContext)) {
            return;
        } else if (AppUtils.hasVinFeature(getActivity())) {
            if (PermissionUtils.hasPermission(getActivity(), 0)) {
                // The current fragment name is recorded before the fragment swap.
                DiagnoseController.getInstance().setCurrentFragment(InputVinFragment.class.getName());
                replaceFragment(InputVinFragment.class.getName(), null, true);
            }
        }
    }

    public boolean pendingFlag;


    /**
     * Reacts to the system's close-dialogs broadcast, and only for the "recentapps" and "homekey"
     * reasons; any other reason is ignored.
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        public SystemDialogReceiver() {}

        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) return;

            String reason = intent.getStringExtra("reason");
            if ("recentapps".equals(reason)) {
                // Cancel the open dialog when the recent apps screen is shown
                if (isDialogDismissedByRecents(CarIconFragmentForBms.this)) return;
                // The dialog reference is cleared and the recents flag set after cancelling, so
                // later recent-apps broadcasts return early at the check above instead of
                // cancelling again.
                if (CarIconFragmentForBms.this.confirmDialog != null
                        && CarIconFragmentForBms.this.confirmDialog.isShowing()) {
                    CarIconFragmentForBms.this.confirmDialog.cancel();
                    setConfirmDialog(CarIconFragmentForBms.this, null);
                    setDialogDismissedByRecents(CarIconFragmentForBms.this, true);
                }
            } else if ("homekey".equals(reason)) {
                // Handle home key press
                setHomeKeyPressed(CarIconFragmentForBms.this, true);

                // When the fragment is loaded, home closes the flow only if shouldCloseOnHome
                // allows it; otherwise, under the same setting, only the progress dialog is
                // dismissed.
                if (isLoadFragment(CarIconFragmentForBms.this)) {
                    if (GDApplication.isHomeKeyExit()) {
                        if (isNeedStopModule(CarIconFragmentForBms.this)) {
                            ModuleManager.getInstance().cancelSelect();
                        }
                        if (isNeedStopSession(CarIconFragmentForBms.this)) {
                            // Detaches the session listener so this fragment no longer receives
                            // session events.
                            DiagnoseSession.getInstance().sendSelectResult(null);
                        }
                        if (getActivity() instanceof GoloFunctionActivity) {
                            getActivity().finish();
                            // Called right after finish so the activity leaves with the
                            // left-to-right animation.
                            getActivity().overridePendingTransition(
                                    com.renvenix.x431.MAX3.R.anim.activity_left_to_right_in,
                                    com.renvenix.x431.MAX3.R.anim.activity_left_to_right_out);
                        }
                    }
                } else if (GDApplication.isHomeKeyExit()) {
                    CarIconFragmentForBms.this.progressDialog.dismiss();
                }
            }
        }
    }
}
