package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.mine.MyOrderFragment;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.HeavydutyPagerSlidingTabStrip;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.button.IconButton;

import e.i.g.d.PreferenceStore;
import e.i.g.g.k.LocaleUtils;
import e.i.i.g.EventListener;
import e.i.i.g.StringCheck;
import app.history.ui.HistoryDateFragment;
import app.history.ui.HistoryFragment2;
import app.userinfo.LoginDialogHelper;
import app.diag.webremote.RemoteAssistHelper;
import app.diagnose.obdpin.ObdPinCheckView;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter;
import app.caricon.CarIconAdapter2;
import e.i.v.a.u.p.AppSyncHelper;
import e.i.v.a.u.p.CarIconItemClickListener;
import e.i.v.a.u.p.CarIconPagerAdapter;
import e.i.v.a.u.t.ActivityCallback;
import e.i.v.a.u.t.CarIconCallback;
import app.cert.online.CarDownloadTask;
import app.cert.online.SoftwarePurchaseHelper;
import e.i.v.a.v.d.e.ReportListener;
import e.i.v.a.y.b.ActivityResultHandler;
import e.i.v.c.ConfigStore;
import e.i.v.f.i.DataLoader;
import e.i.v.h.AppUtils;
import e.i.v.h.DeviceUtils;
import e.i.v.h.StringUtils;
import e.i.v.h.VehicleMileResponse;
import e.i.v.h.VinScanSupport;
import e.i.v.h.o2.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import e.i.v.h.r2.AreaCodes;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.CarIconDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Fragment that lays out the vehicle icon pages. Each page key becomes either a GridView backed by
 * BaseCarAdapter or a RecyclerView backed by CarIconAdapter2. There are also special pages for VIN
 * or QR scanning, the OBD pin check, history, purchases and renewal.
 */
public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    public static SparseArray<List<CarIconInfo>> itemCache;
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
    public AlertDialogHolder alertDialog;
    public BaseCarAdapter page29Adapter;
    public IconButton fourthIconButton;
    public BaseCarAdapter page14Adapter;
    public BaseCarAdapter extraAdapter;
    public BaseCarAdapter page5Adapter;
    public BaseCarAdapter page19Adapter;
    public BaseCarAdapter page6Adapter;
    public BaseCarAdapter page7Adapter;
    public SparseArray<CarIconCallback> pageAdapters;
    public BaseCarAdapter page8Adapter;
    public GridView firstGrid;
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
    public View headerView;
    public GridView page5Grid;
    public BaseCarAdapter page16Adapter;
    public View footerView;
    public GridView page19Grid;
    public BaseCarAdapter page12Adapter;
    public View emptyView;
    public GridView page6Grid;
    public BaseCarAdapter page33Adapter;
    public View loadingView;
    public GridView page7Grid;
    public BaseCarAdapter page34Adapter;
    public GridView page8Grid;
    public BaseCarAdapter page35Adapter;
    public RemoteAssistHelper remoteAssistHelper;
    public GridView page13Grid;
    public CarIconAdapter2 page2GridAdapter;
    public ProgressLoadingDialog progressDialog;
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
    public MyViewPager viewPager;
    public GridView page34Grid;
    public LinearLayout batteryCodingLayout;
    public MyViewPager heavyDutyViewPager;
    public LinearLayout containerLayout;
    public GridView page35Grid;
    public String pageTag;
    public boolean dataLoaded;
    public View page2View;
    public CarIconInfo selectedItem;
    public View page4View;
    public String areaCode;
    public View vinScanView;
    public TextView batteryCodingText;
    public int selectedIndex;
    public View historyView;
    public TextView serviceResetText;
    public ConfirmDialog3 confirmDialog;
    public Handler uiHandler;
    public View page29View;
    public TextView parkingBrakeText;
    public View page14View;
    public boolean customizedLayout;
    public View page5View;
    public View topContainer;
    public View page19View;
    public View page6View;
    public AreaCodes areaCodes;
    public View page7View;
    public boolean redStyleLoaded;
    public View page8View;
    public ClearEditText searchEdit;
    public View page13View;
    public View page22View;
    public View page23View;
    public View renewalView;
    public CarIconPagerAdapter heavyDutyPagerAdapter;
    public View page17View;
    public View page18View;
    public View obdPinView;
    public boolean scrolling;
    public View page16View;
    public DataLoader dataLoader;
    public View page12View;
    public ConfirmDialog3 exitDialog;
    public View page33View;
    public final int scanRequestCode;
    public final int inputRequestCode;
    public ConfigStore configStore;
    public int scanType;
    public Handler handler;
    public String lastKeyword;
    public boolean editing;
    public boolean restrictedMode;
    public boolean searching;
    public boolean forceGridLayout;
    public boolean gridOnlyMode;
    public boolean loading;
    public boolean heavyDutyMode;
    public final int pageLimit;
    public boolean historyPageShown;
    public final int retryLimit;
    public boolean vinPageDisabled;
    public SparseArray<View> currentPageViews;
    public SparseArray<View> heavyDutyPageViews;
    public HeavydutyPagerSlidingTabStrip heavyDutyTabStrip;
    public ReportListener reportListener;
    public View.OnClickListener vinScanClickListener;
    public ViewPager.OnPageChangeListener heavyDutyPageChangeListener;
    public final BroadcastReceiver receiver;
    public CarIconItemClickListener itemClickListener;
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
        if (!AppUtils.isWideLayout(mContext) && !AppUtils.isRecyclerStyle(mContext)
                && (LocaleUtils.getDefaultLanguage().equalsIgnoreCase("zh") || AppUtils.isCompactRegion(mContext)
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
            String country = LocaleUtils.getCountry(mContext).toLowerCase();
            if (LocaleUtils.getLanguage(mContext).equals("zh") && (country.equals("hk") || country.equals("tw"))) {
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
                        || AppUtils.isWideLayout(mContext) || AppUtils.isRecyclerStyle(mContext)
                        || !LocaleUtils.getDefaultLanguage().equalsIgnoreCase("zh")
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
        if (AppUtils.isSplitScreenDevice(mContext) && orientation != Configuration.ORIENTATION_PORTRAIT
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
        if (AppSyncHelper.contains(enabledPages, 1) && !forceGridLayout && !gridOnlyMode
                && !DiagnoseController.getInstance().isModeSet(DiagnoseController.SPECIAL_MODE)) {
            if (!VinScanSupport.isSupported() && !GDApplication.isPadX23()) {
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
                vinObdLayout.setOnClickListener(vinScanClickListener);
                vinInputLayout.setOnClickListener(vinScanClickListener);
                if (AppUtils.isQrScanEnabled(mContext)) {
                    scanType = 2;
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(vinScanClickListener);
                }
                // This check runs after the QR-enabled one, so when both hold, scanType ends as 1.
                // The visibility and listener calls are the same in both.
                if (AppUtils.supportsQrScan(mContext) && AppUtils.isQrScanAuthorized(mContext)) {
                    scanType = 1;
                    qrCodeLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setOnClickListener(vinScanClickListener);
                }
                if (GDApplication.isNewZeroTheme()) {
                    vinObdLayout.setBackgroundResource(
                            AppUtils.resolveThemeResource(mContext, R.attr.throttle_caricon_bg_new_zero));
                    vinInputLayout.setBackgroundResource(
                            AppUtils.resolveThemeResource(mContext, R.attr.throttle_caricon_bg_new_zero));
                }
                if (AppUtils.isRecyclerStyle(mContext)) {
                    if (!AppUtils.isLargeIconStyle(getActivity()) && !GDApplication.isNewZeroTheme()) {
                        vinScanView.setBackground(getResources().getDrawable(R.drawable.home_page_main_bg_land));
                    } else {
                        vinScanView.setBackground(getResources()
                                .getDrawable(AppUtils.resolveThemeResource(mContext, R.attr.backgroud)));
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
                            AppUtils.resolveThemeDrawable(mContext, R.attr.mainLogosBackground));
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
                        int screenSize = DeviceUtils.getScreenWidth(mContext);
                        gap = DeviceUtils.dpToPx(50.0F, mContext);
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
                        int screenSize = DeviceUtils.getScreenHeight(mContext);
                        gap = DeviceUtils.dpToPx(50.0F, mContext);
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
        } else if (!AppSyncHelper.contains(enabledPages, 1) && AppUtils.isQrScanEnabled(mContext)
                && !vinPageDisabled && !restrictedMode) {
            vinScanView = new View(getActivity());
            // An empty View under key 0 takes the first slot when page 1 is absent from
            // enabledPages but QR scan is enabled. A page 1 that is enabled but suppressed by the
            // modes above gets neither view.
            pageViews.put(0, vinScanView);
        }

        if (AppSyncHelper.contains(enabledPages, 17)) {
            if (!heavyDutyMode) {
                // A new task is created on each call, but the click listener is attached only when
                // the adapter is first built, so it keeps the task from that first call.
                CarDownloadTask commonUsedAdapter = new CarDownloadTask(mContext, pageTag, this);
                if (page17Adapter == null) {
                    page17View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page17Grid = (GridView) page17View.findViewById(R.id.gridview);
                    page17Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
                    page17Grid.setAdapter(page17Adapter);
                    page17Grid.setOnItemClickListener(new ObdCheckItemClickListener(this, commonUsedAdapter));
                }
                page17Grid.setNumColumns(itemCount);
                page17Adapter.setColumnCount(itemCount, null);
                // The single OBD check entry is rebuilt and set on every call, whatever refresh
                // says, and the column count is also updated every time.
                List<CarIconInfo> downloadList = new ArrayList<>();
                CarIconInfo downloadInfo = new CarIconInfo();
                downloadInfo.setSoftPackageId(CarDownloadTask.OBD_CHECK_ID);
                downloadInfo.setName(mContext.getString(R.string.obd_check));
                downloadInfo.setDisplayName(mContext.getString(R.string.obd_check));
                downloadInfo.setShortName(mContext.getString(R.string.obd_check));
                downloadInfo.setLabel(mContext.getString(R.string.obd_check));
                downloadInfo.setEnabled(Boolean.TRUE);
                downloadList.add(downloadInfo);
                page17Adapter.setData(downloadList, GDApplication.typeface);
                pageViews.put(17, page17View);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 18)) {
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
                        softItem.setSoftPackageId(SoftwarePurchaseHelper.OBFCM_ID);
                        softItem.setName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setDisplayName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setShortName(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setLabel(mContext.getString(R.string.str_obfcm_diagnostic));
                        softItem.setEnabled(Boolean.TRUE);
                        softwareList.add(softItem);
                    }
                    page18View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page18Grid = (GridView) page18View.findViewById(R.id.gridview);
                    page18Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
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
                                        if (AppUtils.isRestrictedSerial(vehicleSerialNo, dialogContext) && !vehicleSerialNo.startsWith("98649")
                                                || vehicleSerialNo.startsWith("98524") || vehicleSerialNo.startsWith("98454")) {
                                            if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                                Toast.makeText(dialogContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(dialogContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                            }
                                            return;
                                        }
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putString("serialNo", vehicleSerialNo);
                                        CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this, vehicleSerialNo);
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.setSerialNo(vehicleSerialNo);
                                        // Sets the refresh flag under the add-mode key or the
                                        // normal key. The flag is written before the description
                                        // activity is started.
                                        PreferenceStore.getInstance(dialogContext).putBoolean(
                                                CarIconFragmentForBms.isAddMode(CarIconFragmentForBms.this)
                                                        ? "refresh_diagnostics_add" : "refresh_diagnostics", true);
                                        if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                            dialogContext.startActivity(new Intent(dialogContext, AustriaEobdSoftwareDescriptionActivity.class));
                                        } else {
                                            dialogContext.startActivity(new Intent(dialogContext, EuObfcmSoftwareDescriptionActivity.class));
                                        }
                                    }
                                }.showDialog(true);
                            } else {
                                String currentSerialNo = CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this);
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
                    page18Adapter.setOnCarIconClickListener(adapterClick);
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
                                        if (AppUtils.isRestrictedSerial(vehicleSerialNo, dialogContext) && !vehicleSerialNo.startsWith("98649")
                                                || vehicleSerialNo.startsWith("98524") || vehicleSerialNo.startsWith("98454")) {
                                            if (SoftwarePurchaseHelper.AUSTRIA_OBD_ID.equalsIgnoreCase(softId)) {
                                                Toast.makeText(dialogContext, R.string.not_support_not_hd3, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(dialogContext, R.string.not_support_obfcm, Toast.LENGTH_SHORT).show();
                                            }
                                            return;
                                        }
                                        PreferenceStore.getInstance(CarIconFragmentForBms.this.getActivity()).putString("serialNo", vehicleSerialNo);
                                        CarIconFragmentForBms.setSerialNo(CarIconFragmentForBms.this, vehicleSerialNo);
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.setSerialNo(vehicleSerialNo);
                                        // Unlike the adapter-click path, this one writes no
                                        // refresh flag and hands the chosen serial and id to
                                        // openSoftware instead of starting a description activity.
                                        CarIconFragmentForBms.this.softwarePurchaseHelper.openSoftware(vehicleSerialNo, softId);
                                    }
                                }.showDialog(true);
                            } else {
                                String currentSerialNo = CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this);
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
                                CarIconFragmentForBms.this.softwarePurchaseHelper.openSoftware(
                                        CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this), softId);
                            }
                        }
                    });
                    page18Grid.setNumColumns(itemCount);
                    // Columns and data are set only when the adapter is first built, so later
                    // changes to itemCount do not reach this grid.
                    page18Adapter.setColumnCount(itemCount, null);
                    page18Adapter.setData(softwareList, GDApplication.typeface);
                }
                pageViews.put(18, page18View);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 32)) {
            if (!forceGridLayout && !gridOnlyMode) {
                if (obdPinView == null) {
                    // Multi-window state is set on the shared instance before init. The content
                    // view is created once and reused on later calls.
                    ObdPinCheckView.getInstance().setMultiWindow(isMultiWindow, this.windowPercent);
                    ObdPinCheckView.getInstance().init(getActivity());
                    obdPinView = ObdPinCheckView.getInstance().getContentView();
                    if (isMultiWindow) {
                        int percent = this.windowPercent;
                        onMultiWindowChange(percent, percent);
                    }
                }
                pageViews.put(32, obdPinView);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 44)) {
            if (!forceGridLayout && !gridOnlyMode) {
                historyPageShown = true;
                // There are two history implementations. HistoryDateFragment is wired up only when
                // its view is first created. HistoryFragment2 receives callback, activity and
                // reportListener on every call and has select mode reset each time.
                if (!GDApplication.isMatco() && !AppUtils.isAltHistoryStyle()) {
                    if (historyView == null) {
                        HistoryDateFragment.getInstance(mContext).setCallback(this);
                        HistoryDateFragment.getInstance(mContext).attachActivity(getActivity());
                        historyView = HistoryDateFragment.getInstance(mContext).createView();
                        HistoryDateFragment.getInstance(mContext).loadData();
                    }
                } else {
                    HistoryFragment2.getInstance(mContext).setCallback(this);
                    HistoryFragment2.getInstance(mContext).attachActivity(getActivity());
                    HistoryFragment2.getInstance(mContext).setReportListener(reportListener);
                    if (historyView == null) {
                        historyView = HistoryFragment2.getInstance(mContext).createView();
                        HistoryFragment2.getInstance(mContext).loadData();
                    }
                    HistoryFragment2.getCurrent().setSelectMode(false);
                }
                pageViews.put(44, historyView);
            }
        }

        String searchKey = PreferenceStore.getInstance(mContext).getString(getSearchKey());
        // The persisted search text is restored only into an empty field, so text already typed is
        // kept. searchEdit must already exist at this point.
        if (!StringCheck.isEmpty(searchKey) && TextUtils.isEmpty(searchEdit.getText().toString())) {
            searchEdit.setText(searchKey);
        }

        if (AppSyncHelper.contains(enabledPages, 2)) {
            if (!AppUtils.isRecyclerStyle(mContext) || forceGridLayout || gridOnlyMode) {
                if (page2Adapter == null) {
                    page2View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page2Grid = (GridView) page2View.findViewById(R.id.gridview);
                    page2Adapter = new BaseCarAdapter(mContext, this, customizedLayout ? R.layout.diagnose_caricon_item_customized : (AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
                    page2Grid.setAdapter(page2Adapter);
                    page2Grid.setOnItemClickListener(itemClickListener);
                    page2Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page2Grid);
                }
                page2Grid.setNumColumns(itemCount);
                page2Adapter.setColumnCount(itemCount, null);
                // Without refresh the reused grid keeps its previous data, and only the column
                // count is updated.
                if (refresh) {
                    if (AppUtils.isFilterEnabled(mContext)) {
                        page2Adapter.setData(VehicleMileResponse.filter(dataMap.get(2), mContext), GDApplication.typeface);
                    } else {
                        page2Adapter.setData(dataMap.get(2), GDApplication.typeface);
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
                    e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                    helper.S(false);
                    helper.T(10);
                    helper.W(10);
                    helper.V(new e.c.a.a.m.e_2.b_2() {
                        @Override
                        public int d(int position) {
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
                    page2GridAdapter.setSourceList(dataMap.get(2));
                    if (AppUtils.isLargeIconStyle(mContext)) {
                        page2GridAdapter.setWideHeader(true);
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
                    page2GridAdapter.setOnItemActionListener(adapterClick);
                    e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                    delegateAdapter.j(page2GridAdapter);
                    recyclerView.setAdapter(delegateAdapter);
                }
                pageViews.put(2, page2View);
                page2GridAdapter.setSpanCount(rows);
                // A non-empty search text filters the new data instead of showing all of it.
                // lastKeyword is cleared before the filter is applied.
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    page2GridAdapter.filter(dataMap.get(2), searchEdit.getText().toString());
                } else {
                    page2GridAdapter.setData(dataMap.get(2), GDApplication.typeface);
                }
                pageAdapters.put(2, page2GridAdapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 4)) {
            // Page 4 chooses between grid and recycler on large-icon style, not on recycler style
            // like the other pages.
            if (!AppUtils.isLargeIconStyle(mContext) || forceGridLayout || gridOnlyMode) {
                if (page4Adapter == null) {
                    page4View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page4Grid = (GridView) page4View.findViewById(R.id.gridview);
                    page4Adapter = new BaseCarAdapter(mContext, this, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page4Grid.setAdapter(page4Adapter);
                    page4Grid.setOnItemClickListener(itemClickListener);
                    page4Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page4Grid);
                }
                page4Grid.setNumColumns(itemCount);
                page4Adapter.setColumnCount(itemCount, null);
                // keyAt(viewPager.getCurrentItem()) turns the visible pager index into a page key,
                // which only works while pager positions follow the ascending key order of
                // currentPageViews. Page 4 data is pushed only when refresh is set and page 4 is
                // the page on screen. Otherwise the reused grid keeps whatever it showed last.
                if (refresh && currentPageViews != null && currentPageViews.keyAt(viewPager.getCurrentItem()) == 4) {
                    page4Adapter.setData(dataMap.get(4), GDApplication.typeface);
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
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
                        if (position == 0) {
                            return AppUtils.isLargeIconStyle(mContext) ? 1 : 2;
                        } else {
                            return 1;
                        }
                    }
                });
                int size = dataMap.get(4) == null ? 1 : dataMap.get(4).size() + 1;
                CarIconAdapter2 carAdapter = new CarIconAdapter2(mContext, helper, size);
                carAdapter.setSourceList(dataMap.get(4));
                if (AppUtils.isLargeIconStyle(mContext)) {
                    carAdapter.setWideHeader(true);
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(4), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(4), GDApplication.typeface);
                }
                pageAdapters.put(4, carAdapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 29)) {
            // Page 29 is rebuilt from scratch on every call. It ignores refresh and
            // restrictedMode, and it gets neither an adapter column count nor a scroll listener.
            page29View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
            pageViews.put(29, page29View);
            page29Grid = (GridView) page29View.findViewById(R.id.gridview);
            page29Grid.setNumColumns(itemCount);
            page29Adapter = new BaseCarAdapter(mContext, this, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
            page29Grid.setAdapter(page29Adapter);
            page29Grid.setOnItemClickListener(itemClickListener);
            page29Grid.setOnItemLongClickListener(itemClickListener);
            page29Adapter.replaceData(dataMap.get(29));
            pageAdapters.put(29, page29Adapter);
        }

        if (AppSyncHelper.contains(enabledPages, 14)) {
            // Page 14 takes one of three forms: recycler, a nested heavy-duty tab pager (tabs
            // enabled, area code set, not restricted), or a plain grid.
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                int size = dataMap.get(14) == null ? 1 : dataMap.get(14).size() + 1;
                if (page14GridAdapter == null || isDiagnose2) {
                    page14View = inflater.inflate(R.layout.car_icon_grid_page, null);
                    RecyclerView recyclerView = (RecyclerView) page14View.findViewById(R.id.rcv_car_page);
                    VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                    recyclerView.setLayoutManager(layoutManager);
                    e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                    helper.S(false);
                    helper.T(10);
                    helper.W(10);
                    helper.V(new e.c.a.a.m.e_2.b_2() {
                        @Override
                        public int d(int position) {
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
                    page14GridAdapter.setSourceList(dataMap.get(14));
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
                    page14GridAdapter.setOnItemActionListener(adapterClick);
                    e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                    delegateAdapter.j(page14GridAdapter);
                    recyclerView.setAdapter(delegateAdapter);
                }
                pageViews.put(14, page14View);
                page14GridAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    page14GridAdapter.filter(dataMap.get(14), searchEdit.getText().toString());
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
                        page14GridAdapter.setPlaceholderMode(true);
                        dataMap.put(14, tempList);
                    } else {
                        page14GridAdapter.setPlaceholderMode(false);
                    }
                    page14GridAdapter.setData(dataMap.get(14), GDApplication.typeface);
                }
                pageAdapters.put(14, page14GridAdapter);
            } else if (heavyDutyTabsEnabled && !AppUtils.isBlank(areaCode) && !restrictedMode) {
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
                    page14Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page14Grid.setAdapter(page14Adapter);
                    page14Grid.setOnItemClickListener(itemClickListener);
                    page14Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page14Grid);
                }
                page14Adapter.setColumnCount(itemCount, null);
                page14Grid.setNumColumns(itemCount);
                pageViews.put(14, page14View);
                if (refresh) {
                    page14Adapter.setData(dataMap.get(14), GDApplication.typeface);
                }
                pageAdapters.put(14, page14Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 16)) {
            // Same pattern as the pages that follow: the recycler form is rebuilt on every call
            // and always gets fresh data, while the grid form is cached and takes data only on
            // refresh.
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page16View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(16, page16View);
                RecyclerView recyclerView = (RecyclerView) page16View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(16));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(16), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(16), GDApplication.typeface);
                }
                pageAdapters.put(16, carAdapter);
            } else {
                if (page16Adapter == null) {
                    page16View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page16Grid = (GridView) page16View.findViewById(R.id.gridview);
                    page16Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page16Grid.setAdapter(page16Adapter);
                    page16Grid.setOnItemClickListener(itemClickListener);
                    page16Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page16Grid);
                }
                page16Adapter.setColumnCount(itemCount, null);
                page16Grid.setNumColumns(itemCount);
                pageViews.put(16, page16View);
                if (refresh) {
                    page16Adapter.setData(dataMap.get(16), GDApplication.typeface);
                }
                pageAdapters.put(16, page16Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 19)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page19View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(19, page19View);
                RecyclerView recyclerView = (RecyclerView) page19View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(19));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(19), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(19), GDApplication.typeface);
                }
                pageAdapters.put(19, carAdapter);
            } else {
                if (page19Adapter == null) {
                    page19View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page19Grid = (GridView) page19View.findViewById(R.id.gridview);
                    page19Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page19Grid.setAdapter(page19Adapter);
                    page19Grid.setOnItemClickListener(itemClickListener);
                    page19Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page19Grid);
                }
                page19Adapter.setColumnCount(itemCount, null);
                page19Grid.setNumColumns(itemCount);
                pageViews.put(19, page19View);
                if (refresh) {
                    page19Adapter.setData(dataMap.get(19), GDApplication.typeface);
                }
                pageAdapters.put(19, page19Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 5)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page5View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(5, page5View);
                RecyclerView recyclerView = (RecyclerView) page5View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(5));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(5), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(5), GDApplication.typeface);
                }
                pageAdapters.put(5, carAdapter);
            } else {
                if (page5Adapter == null) {
                    page5View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page5Grid = (GridView) page5View.findViewById(R.id.gridview);
                    page5Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page5Grid.setAdapter(page5Adapter);
                    page5Grid.setOnItemClickListener(itemClickListener);
                    page5Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page5Grid);
                }
                page5Adapter.setColumnCount(itemCount, null);
                page5Grid.setNumColumns(itemCount);
                pageViews.put(5, page5View);
                if (refresh) {
                    page5Adapter.setData(dataMap.get(5), GDApplication.typeface);
                }
                pageAdapters.put(5, page5Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 6)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page6View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(6, page6View);
                RecyclerView recyclerView = (RecyclerView) page6View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(6));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(6), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(6), GDApplication.typeface);
                }
                pageAdapters.put(6, carAdapter);
            } else {
                if (page6Adapter == null) {
                    page6View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page6Grid = (GridView) page6View.findViewById(R.id.gridview);
                    page6Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page6Grid.setAdapter(page6Adapter);
                    page6Grid.setOnItemClickListener(itemClickListener);
                    page6Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page6Grid);
                }
                page6Adapter.setColumnCount(itemCount, null);
                page6Grid.setNumColumns(itemCount);
                pageViews.put(6, page6View);
                if (refresh) {
                    page6Adapter.setData(dataMap.get(6), GDApplication.typeface);
                }
                pageAdapters.put(6, page6Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 7)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page7View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(7, page7View);
                RecyclerView recyclerView = (RecyclerView) page7View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(7));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(7), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(7), GDApplication.typeface);
                }
                pageAdapters.put(7, carAdapter);
            } else {
                if (page7Adapter == null) {
                    page7View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page7Grid = (GridView) page7View.findViewById(R.id.gridview);
                    page7Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page7Grid.setAdapter(page7Adapter);
                    page7Grid.setOnItemClickListener(itemClickListener);
                    page7Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page7Grid);
                }
                page7Adapter.setColumnCount(itemCount, null);
                page7Grid.setNumColumns(itemCount);
                pageViews.put(7, page7View);
                if (refresh) {
                    page7Adapter.setData(dataMap.get(7), GDApplication.typeface);
                }
                pageAdapters.put(7, page7Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 8)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page8View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(8, page8View);
                RecyclerView recyclerView = (RecyclerView) page8View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(8));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(8), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(8), GDApplication.typeface);
                }
                pageAdapters.put(8, carAdapter);
            } else {
                if (page8Adapter == null) {
                    page8View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page8Grid = (GridView) page8View.findViewById(R.id.gridview);
                    page8Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page8Grid.setAdapter(page8Adapter);
                    page8Grid.setOnItemClickListener(itemClickListener);
                    page8Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page8Grid);
                }
                page8Adapter.setColumnCount(itemCount, null);
                page8Grid.setNumColumns(itemCount);
                pageViews.put(8, page8View);
                if (refresh) {
                    page8Adapter.setData(dataMap.get(8), GDApplication.typeface);
                }
                pageAdapters.put(8, page8Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 22)) {
            // Like page 4, page 22 switches on large-icon style rather than recycler style.
            if (AppUtils.isLargeIconStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page22View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(22, page22View);
                RecyclerView recyclerView = (RecyclerView) page22View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(22));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(22), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(22), GDApplication.typeface);
                }
                pageAdapters.put(22, carAdapter);
            } else {
                if (page22Adapter == null) {
                    page22View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page22Grid = (GridView) page22View.findViewById(R.id.gridview);
                    page22Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page22Grid.setAdapter(page22Adapter);
                    page22Grid.setOnItemClickListener(itemClickListener);
                    page22Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page22Grid);
                }
                page22Adapter.setColumnCount(itemCount, null);
                page22Grid.setNumColumns(itemCount);
                pageViews.put(22, page22View);
                if (refresh) {
                    page22Adapter.setData(dataMap.get(22), GDApplication.typeface);
                }
                pageAdapters.put(22, page22Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 23)) {
            // Page 23 exists only as a cached grid, whatever the style flags.
            if (page23Adapter == null) {
                page23View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                page23Grid = (GridView) page23View.findViewById(R.id.gridview);
                page23Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                page23Grid.setAdapter(page23Adapter);
                page23Grid.setOnItemClickListener(itemClickListener);
                page23Grid.setOnItemLongClickListener(itemClickListener);
                setGridScrollListener(page23Grid);
            }
            page23Adapter.setColumnCount(itemCount, null);
            page23Grid.setNumColumns(itemCount);
            pageViews.put(23, page23View);
            if (refresh) {
                page23Adapter.setData(dataMap.get(23), GDApplication.typeface);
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
                    page13Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page13Adapter.setHeavyDutyMode(heavyDutyMode);
                }
                pageViews.put(13, page13View);
                // Adapter, listeners, columns and scroll listener are applied again on each call,
                // even when the cached grid is reused.
                page13Grid.setAdapter(page13Adapter);
                page13Grid.setOnItemClickListener(itemClickListener);
                page13Grid.setOnItemLongClickListener(itemClickListener);
                page13Grid.setNumColumns(itemCount);
                setGridScrollListener(page13Grid);
                page13Adapter.setColumnCount(itemCount, null);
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
                    page13Adapter.setData(list, GDApplication.typeface);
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
                page13Adapter.setMarkMode(true, "1");
                page13Grid.setAdapter(page13Adapter);
                page13Grid.setOnItemClickListener(itemClickListener);
                page13Grid.setOnItemLongClickListener(itemClickListener);
                setGridScrollListener(page13Grid);
                page13Adapter.setColumnCount(itemCount, null);
                // Red page data is set on every call, regardless of refresh.
                setRedPageData(dataMap.get(13));
                pageAdapters.put(13, page13Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 38) && !heavyDutyMode) {
            if (renewalView == null) {
                // The renewal view is inflated once and reused. Its click listeners are replaced
                // on every call.
                renewalView = inflater.inflate(GDApplication.isMatco()
                        ? R.layout.caricon_renewal_layout_throttle
                        : R.layout.caricon_renewal_layout, null);
            }
            // Dividers are adjusted only on split-screen devices; elsewhere the layout's own
            // visibility stays.
            if (AppUtils.isSplitScreenDevice(mContext)) {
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
            if (GDApplication.typeface != null) {
                ((TextView) renewalLayout.getChildAt(0)).setTypeface(GDApplication.typeface);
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
                    if (!DeviceUtils.isLoggedIn(mContext)) {
                        CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this,
                                new LoginDialogHelper(mContext).showLoginDialog());
                    } else if (DeviceUtils.isNetworkAvailable(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this));
                        bundle.putString("title", CarIconFragmentForBms.this.getString(R.string.store));
                        CarIconFragmentForBms.this.addFragment(PayTypeFragment.class.getName(), bundle);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.typeface != null) {
                ((TextView) renewalFeeLayout.getChildAt(0)).setTypeface(GDApplication.typeface);
            }
            RelativeLayout myOrderLayout = (RelativeLayout) renewalView.findViewById(R.id.my_order);
            myOrderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DeviceUtils.isLoggedIn(mContext)) {
                        CarIconFragmentForBms.setLoginDialog(CarIconFragmentForBms.this,
                                new LoginDialogHelper(mContext).showLoginDialog());
                    } else if (DeviceUtils.isNetworkAvailable(mContext)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("serialNo", CarIconFragmentForBms.getSerialNo(CarIconFragmentForBms.this));
                        bundle.putBoolean("showTitle", true);
                        // My orders replaces the current fragment, while the store entries add one
                        // on top.
                        CarIconFragmentForBms.this.replaceFragment(MyOrderFragment.class.getName(), bundle, 1);
                        CarIconFragmentForBms.this.setTopMiddleMenuVisibility(false);
                    } else {
                        Toast.makeText(mContext, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            if (GDApplication.typeface != null) {
                ((TextView) myOrderLayout.getChildAt(0)).setTypeface(GDApplication.typeface);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 12)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page12View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(12, page12View);
                RecyclerView recyclerView = (RecyclerView) page12View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(12));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(12), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(12), GDApplication.typeface);
                }
                pageAdapters.put(12, carAdapter);
            } else {
                if (page12Adapter == null) {
                    page12View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page12Grid = (GridView) page12View.findViewById(R.id.gridview);
                    page12Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page12Grid.setAdapter(page12Adapter);
                    page12Grid.setOnItemClickListener(itemClickListener);
                    page12Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page12Grid);
                }
                page12Adapter.setColumnCount(itemCount, null);
                page12Grid.setNumColumns(itemCount);
                pageViews.put(12, page12View);
                if (refresh) {
                    page12Adapter.setData(dataMap.get(12), GDApplication.typeface);
                }
                pageAdapters.put(12, page12Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 33)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page33View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(33, page33View);
                RecyclerView recyclerView = (RecyclerView) page33View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(33));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(33), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(33), GDApplication.typeface);
                }
                pageAdapters.put(33, carAdapter);
            } else {
                if (page33Adapter == null) {
                    page33View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page33Grid = (GridView) page33View.findViewById(R.id.gridview);
                    page33Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page33Grid.setAdapter(page33Adapter);
                    page33Grid.setOnItemClickListener(itemClickListener);
                    page33Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page33Grid);
                }
                page33Adapter.setColumnCount(itemCount, null);
                page33Grid.setNumColumns(itemCount);
                pageViews.put(33, page33View);
                if (refresh) {
                    page33Adapter.setData(dataMap.get(33), GDApplication.typeface);
                }
                pageAdapters.put(33, page33Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 34)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page34View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(34, page34View);
                RecyclerView recyclerView = (RecyclerView) page34View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(34));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(34), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(34), GDApplication.typeface);
                }
                pageAdapters.put(34, carAdapter);
            } else {
                if (page34Adapter == null) {
                    page34View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page34Grid = (GridView) page34View.findViewById(R.id.gridview);
                    page34Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page34Grid.setAdapter(page34Adapter);
                    page34Grid.setOnItemClickListener(itemClickListener);
                    page34Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page34Grid);
                }
                page34Adapter.setColumnCount(itemCount, null);
                page34Grid.setNumColumns(itemCount);
                pageViews.put(34, page34View);
                if (refresh) {
                    page34Adapter.setData(dataMap.get(34), GDApplication.typeface);
                }
                pageAdapters.put(34, page34Adapter);
            }
        }

        if (AppSyncHelper.contains(enabledPages, 35)) {
            if (AppUtils.isRecyclerStyle(mContext) && !forceGridLayout && !gridOnlyMode) {
                page35View = inflater.inflate(R.layout.car_icon_grid_page, null);
                pageViews.put(35, page35View);
                RecyclerView recyclerView = (RecyclerView) page35View.findViewById(R.id.rcv_car_page);
                VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
                recyclerView.setLayoutManager(layoutManager);
                e.c.a.a.m.e_2 helper = new e.c.a.a.m.e_2(rows);
                helper.S(false);
                helper.T(10);
                helper.W(10);
                helper.V(new e.c.a.a.m.e_2.b_2() {
                    @Override
                    public int d(int position) {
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
                    carAdapter.setWideHeader(true);
                }
                carAdapter.setSourceList(dataMap.get(35));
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
                carAdapter.setOnItemActionListener(adapterClick);
                e.c.a.a.a_2 delegateAdapter = new e.c.a.a.a_2(layoutManager, true);
                delegateAdapter.j(carAdapter);
                recyclerView.setAdapter(delegateAdapter);
                carAdapter.setSpanCount(rows);
                if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    lastKeyword = "";
                    carAdapter.filter(dataMap.get(35), searchEdit.getText().toString());
                } else {
                    carAdapter.setData(dataMap.get(35), GDApplication.typeface);
                }
                pageAdapters.put(35, carAdapter);
            } else {
                if (page35Adapter == null) {
                    page35View = inflater.inflate(R.layout.item_grid_diagnose_viewpage, null);
                    page35Grid = (GridView) page35View.findViewById(R.id.gridview);
                    page35Adapter = new BaseCarAdapter(mContext, this, restrictedMode, AppUtils.isMatcoStyle(mContext) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide);
                    page35Grid.setAdapter(page35Adapter);
                    page35Grid.setOnItemClickListener(itemClickListener);
                    page35Grid.setOnItemLongClickListener(itemClickListener);
                    setGridScrollListener(page35Grid);
                }
                page35Adapter.setColumnCount(itemCount, null);
                page35Grid.setNumColumns(itemCount);
                pageViews.put(35, page35View);
                if (refresh) {
                    page35Adapter.setData(dataMap.get(35), GDApplication.typeface);
                }
                pageAdapters.put(35, page35Adapter);
            }
        }
        // The map holds only pages built in this call, in ascending key order.
        return pageViews;
    }
}
