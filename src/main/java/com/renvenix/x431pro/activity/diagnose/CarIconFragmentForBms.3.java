package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import app.core.common.event.EventListener;
import app.caricon.BaseCarAdapter;
import app.core.pro.activity.caricon.adapter.CarIconPagerAdapter;
import app.core.pro.activity.caricon.callback.ActivityCallback;
import app.core.pro.activity.caricon.callback.CarIconCallback;
import app.core.pro.activity.caricon.loader.CarIconLoader;
import app.core.pro.activity.caricon.loader.LoaderManager;
import app.cert.online.ConnectionManager;
import app.cert.online.SoftwarePurchaseHelper;
import app.core.pro.activity.result.handler.ActivityResultHandler;
import app.core.pro.activity.vds.cdms.record.BaseRecordAdapter;
import app.core.pro.data.caricon.CarIconInfo;
import app.core.pro.feature.sync.SyncHelper;
import app.ui.dialog.AlertDialogHolder;
import app.core.pro.ui.dialog.ConfirmDialog;
import java.util.List;

/**
 * Fragment that shows car icons in category grids under a tabbed pager. It takes activity
 * callbacks, activity results and events through the three interfaces it implements. All of its
 * state lives in public fields, so any code holding a reference can change it directly.
 */
public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    // Shared between instances; the icons of each page keyed by page index
    public static SparseArray<List<CarIconInfo>> iconCache;
    public View searchView;
    public View emptyView;
    /**
     * Instance fields without initializers start at Java defaults: boolean flags are false, and
     * adapters, grids, views and dialogs are null until assigned.
     */
    public boolean refreshPending;
    public BaseCarAdapter chassisAdapter;
    public boolean dialogShowing;
    public BaseCarAdapter bodyAdapter;
    public AlertDialogHolder alertDialog;
    public BaseCarAdapter graphAdapter;
    public BaseCarAdapter dataAdapter;
    public BaseCarAdapter heavyDutyAdapter;
    public BaseCarAdapter commonUsedAdapter;
    public BaseCarAdapter europeAdapter;
    public BaseCarAdapter historyAdapter;
    public BaseCarAdapter asiaAdapter;
    public BaseCarAdapter ecuAdapter;
    public BaseCarAdapter americaAdapter;
    public BaseCarAdapter faultAdapter;
    public SparseArray<CarIconCallback> pageCallbacks;
    public BaseCarAdapter chinaAdapter;
    public SoftwarePurchaseHelper purchaseHelper;
    public BaseCarAdapter australiaAdapter;
    public GridView commonUsedGrid;
    public BaseCarAdapter truckAdapter;
    public GridView historyGrid;
    public BaseCarAdapter busAdapter;
    public GridView ecuGrid;
    public BaseCarAdapter motorcycleAdapter;
    public GridView faultGrid;
    public BaseCarAdapter newEnergyAdapter;
    public GridView chassisGrid;
    public BaseCarAdapter batteryAdapter;
    public GridView bodyGrid;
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
    public RelativeLayout contentLayout;
    public boolean isFromStore;
    public GridView chinaGrid;
    public RelativeLayout leftPanel;
    public boolean isFromHistory;
    public GridView australiaGrid;
    public RelativeLayout rightPanel;
    public GridView truckGrid;
    public RelativeLayout bottomPanel;
    public LinearLayout actionLayout;
    public ConnectionManager connectionManager;
    public GridView busGrid;
    public LinearLayout checkBoxLayout;
    public LinearLayout batteryCodingLayout;
    public LinearLayout headerLayout;
    public GridView motorcycleGrid;
    public CarIconInfo currentItem;
    public String carSerialNo;
    public boolean firstLoad;
    public View headerView;
    public CarIconInfo pendingItem;
    public SyncHelper syncHelper;
    public View footerView;
    public CarIconInfo selectedItem;
    public String heavyDutySerialNo;
    public View tabView;
    public TextView titleText;
    public String softPackageId;
    public View loadingView;
    public TextView hintText;
    public ConfirmDialog confirmDialog;
    public View noDataView;
    public TextView batteryCodingText;
    public View dividerView;
    public List<CarIconInfo> commonUsedItems;
    public CarIconLoader carIconLoader;
    public boolean editMode;
    public ClearEditText searchEdit;
    public boolean destroyed;
    public ConfirmDialog purchaseDialog;
    public Handler handler;
    public boolean loading;
    public boolean paused;
    public boolean areaFilterEnabled;
    public boolean carSelected;
    /**
     * Final with no initializer, so every constructor must assign it exactly once, and it cannot
     * change afterwards.
     */
    public final int defaultPage;
    public boolean demoEnabled;
    public PagerSlidingTabStrip tabStrip;
    public BaseRecordAdapter recordAdapter;
    /**
     * Two page change listeners are held, one to match each pager adapter above.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager.OnPageChangeListener tabPageChangeListener;
    public Runnable delayedRunnable;
    /**
     * Final, so this receiver reference stays the same for the whole life of the fragment, and
     * whatever registers it and later unregisters it works with one object.
     */
    public final BroadcastReceiver connectionReceiver;
    public LoaderManager.Listener loaderListener;
    public boolean commonlyUsedMode;
}
