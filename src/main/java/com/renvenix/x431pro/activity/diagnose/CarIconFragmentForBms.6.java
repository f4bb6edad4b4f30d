package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import app.config.ConfigStore;
import app.core.DiagnoseEnv;
import app.data.area.AreaCodes;
import app.data.caricon.CarIconInfo;
import app.diagnose.obdpin.AreaChecker;
import app.diagnose.obdpin.callback.ActivityCallback;
import app.diagnose.obdpin.callback.CarIconCallback;
import app.diagnose.obdpin.sync.AppSyncHelper;
import app.diagnose.obdpin.sync.CarIconAdapter;
import app.diagnose.obdpin.sync.ItemClickListener;
import app.diagnose.session.DiagnoseController;
import app.home.result.ActivityResultHandler;
import app.module.ModuleManager;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmDialog3;
import app.utils.AppUtils;
import app.utils.CarLibInfo;
import app.utils.FileUtils;
import app.utils.NetworkUtils;
import app.utils.PathUtils;
import app.vds.input.VinInputDialog;
import app.vds.session.DiagnoseSession;
import com.renvenix.common.event.EventListener;
import com.renvenix.common.util.LocaleUtils;
import com.renvenix.common.util.Logger;
import com.renvenix.common.util.ToastUtils;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;
import java.util.List;
import java.util.Set;

/**
 * Car icon list for the BMS screen. It builds one pager page per tab key, filters those pages by
 * search keyword, and handles opening, selecting and deleting car software. It also acts as the
 * activity, activity-result and event callback.
 */
public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    /**
     * Static, so all instances of this fragment share the cache.
     */
    public static SparseArray<List<CarIconInfo>> itemCache;
    public boolean dialogShowing;
    public IconButton iconButton;
    public SparseArray<CarIconCallback> pageAdapters;
    public GridView carGridView;
    public View dividerView1;
    public GridView firstGrid;
    public BaseCarAdapter carListAdapter;
    public MyViewPager viewPager;
    public String serialNo;
    public View dividerView2;
    public String heavyDutySerialNo;
    public String carSerialNo;
    public TextView titleText;
    public ConfirmDialog3 dataSourceDialog;
    public AreaCodes carConst;
    public CarIconAdapter carPagerAdapter;
    public boolean hasPendingRefresh;
    public ClearEditText searchEdit;
    public VinInputDialog vinInputDialog;
    public TextView bottomTextView;
    public View bottomView3;
    public IconFragmentReceiver broadcastReceiver;
    public View dividerContainer;
    public boolean editMode;
    public ConfirmDialog3 carIconService;
    public final int defaultRows;
    public final int carIconColumns;
    public ConfigStore backHandler;
    public int currentPosition;
    public String searchKeyword;
    public boolean showSearchIcon;
    public boolean commonlyUsedMode;
    public boolean selectCarMode;
    public boolean isDemoMode;
    public boolean firstLoad;
    public boolean cachedFlag;
    public boolean hasAreaFilter;
    public final int defaultPage;
    public final int itemCount;
    public PagerSlidingTabStrip tabStrip;
    public SparseArray<View> pageViews;
    public SparseArray<View> heavyDutyPageViews;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager.OnPageChangeListener pageChangeListener2;
    public ItemClickListener itemClickListener;
    public boolean destroyed;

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
            if (((View) pageViews.get(29, null)) == null && !"".equals(item.getSoftPackageId())) {
                // A merged child cannot be deleted on its own. The tip names its parent, found in
                // AreaCodes by the child's serial, path and area.
                if (AppUtils.isMergedChild(item.getSoftPackageId(), item.getSoftPath())) {
                    String parentId = AppUtils.getMergeParentId(item.getSerialNo(), item.getSoftPath(), item.getAreaId());
                    CarIconInfo parentItem = carConst.findCar(item.getSerialNo(), parentId);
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
                    final List<String> childSerialNos = AppUtils.getMergedChildIds(item.getSoftPath(), item.getSoftPackageId());
                    if (childSerialNos != null && !childSerialNos.isEmpty()) {
                        StringBuffer names = new StringBuffer();

                        for (int i = 0; i < childSerialNos.size(); ++i) {
                            // Children not found in AreaCodes are left out of the list, and no
                            // separator is written for them.
                            CarIconInfo childInfo = carConst.findCar(item.getSerialNo(), (String) childSerialNos.get(i));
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
                                if (AreaChecker.SpecialCarRegistry.get(childSerialNos.get(i)) != null || ((String) childSerialNos.get(i))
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
                                    getAreaCodes(CarIconFragmentForBms.this)
                                            .deleteCar(item.getSerialNo(), childSerialNo);
                                }

                                FileUtils.deleteFiles(item.getSoftPath());

                                getAreaCodes(CarIconFragmentForBms.this)
                                        .deleteCar(item.getSerialNo(), item.getSoftPackageId());
                                // Online outside demo or first load, the list is reloaded for the
                                // current mode. Demo or first load reconnects instead. Offline,
                                // only local cars are reloaded.
                                if (AppUtils.isOnline(getActivity())) {
                                    if (!isDemoModeActive(CarIconFragmentForBms.this) && !isFirstLoadActive(CarIconFragmentForBms.this)) {
                                        refreshCarList();
                                    } else {
                                        reconnect();
                                    }
                                } else {
                                    AppSyncHelper.getInstance(getActivity()).loadLocalCars();
                                }
                            }
                        };
                        Context context = this.mContext;
                        confirmDialog.show(context, context.getResources().getString(com.renvenix.x431.MAX3.R.string.dialog_title_default), message, true);
                        // In the learning edition, the confirm button visibility is reset while
                        // LEARN_DIAG is the current fragment.
                        if (GDApplication.isLearningEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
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

                                FileUtils.deleteFiles(item.getSoftPath());
                                getAreaCodes(CarIconFragmentForBms.this)
                                        .deleteCar(item.getSerialNo(), item.getSoftPackageId());
                                if (AppUtils.isOnline(getActivity())) {
                                    if (!isDemoModeActive(CarIconFragmentForBms.this) && !isFirstLoadActive(CarIconFragmentForBms.this)) {
                                        refreshCarList();
                                    } else {
                                        reconnect();
                                    }
                                } else {
                                    AppSyncHelper.getInstance(getActivity()).loadLocalCars();
                                }
                            }
                        };
                        Context context = this.mContext;
                        confirmDialog.show(context, context.getResources().getString(com.renvenix.x431.MAX3.R.string.dialog_title_default),
                                message, true);
                        if (GDApplication.isLearningEdition() && DiagnoseController.getInstance().isCurrentFragment("LEARN_DIAG")) {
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
        if (AppUtils.isNewUiStyle(this.mContext) && !this.isDemoMode && !this.firstLoad) {
            carInfo = (CarIconInfo) ((CarIconAdapter2) item).getItem(position);
        } else {
            carInfo = (CarIconInfo) ((AdapterView) item).getItemAtPosition(position);
        }

        if (carInfo.isAvailable()) {
            String softPackageId = carInfo.getSoftPackageId();
            // Only the "demo" and "eobd2" packages (case-insensitive) may be opened here. Every
            // other available car gets the factory restriction toast.
            if (!softPackageId.equalsIgnoreCase("demo") && !softPackageId.equalsIgnoreCase("eobd2")) {
                ToastUtils.show(this.getActivity(), getResources().getString(com.renvenix.x431.MAX3.R.string.factory_restrict));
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
                setLetfMenuVisibility(0);
                searchEdit.setVisibility(View.GONE);
            }

        } else {
            AppUtils.handleUnavailableCar(getActivity(), carInfo.getCarName());
        }
    }

    /**
     * Handles a chosen car. In cached mode it returns the bundle to the caller. Otherwise it
     * resolves the car library and starts a diagnose session.
     */
    public final void onCarSelected(CarIconInfo item, Bundle bundle) {
        if (cachedFlag) {
            Logger.info("dev_one", "---选择车型后返回----");
            // -1 is Activity.RESULT_OK. The caller receives the selection extras and this activity
            // closes.
            this.getActivity().setResult(-1, new Intent().putExtras(bundle));
            this.getActivity().finish();
            return;
        }

        CarLibInfo libInfo = AreaCodes.getInstance(mContext).findCarLib(this.carSerialNo, item.getSoftPackageId());
        // The heavy-duty serial is tried only for heavy-duty area cars that the main serial did
        // not match.
        if (libInfo == null && item.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY)) {
            libInfo = AreaCodes.getInstance(mContext).findCarLib(this.heavyDutySerialNo, item.getSoftPackageId());
        }
        // When no library is found, DiagnoseEnv.libPath keeps whatever value it already had.
        if (libInfo != null) {
            DiagnoseEnv.libPath = PathUtils.resolveLibPath(libInfo.getLib_path());
        }

        DiagnoseSession.getInstance().start(bundle);
        // In standalone module mode the activity stays open after the session starts.
        if (!ModuleManager.isStandalone) {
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
        int visibility = 0;
        LinearLayout tabsContainer = tabStrip.getTabsContainer();
        int orientation = this.getResources().getConfiguration().orientation;
        int textSize;
        // Configuration orientation 1 is portrait and 2 is landscape. Any other value skips all
        // styling and goes straight to the rebuild step.
        if (orientation == 1) {
            if (AppUtils.isNewUiStyle(this.mContext)) {
                if (GDApplication.isDesktopEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.getAttrResId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    textSize = this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    tabStrip.setTextSize(textSize);
                } else if (!AppUtils.usesThemeBackground(this.getActivity()) && !GDApplication.isWhiteThemeEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_port));
                    textSize = NetworkUtils.getDimensionSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_port);
                    tabStrip.setTextSize(textSize);
                } else {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.getAttrResId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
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
                    tab.setTextSize(NetworkUtils.getDimensionSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_port));
                    tab.setPadding(12, 5, 12, 5);
                }
            }

            if (AppUtils.isLargeScreen(this.mContext)) {
                bottomTextView.setTextSize(22);

                if (dividerContainer != null) {
                    leftDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide2);
                    rightDivider = (RelativeLayout) dividerContainer.findViewById(com.renvenix.x431.MAX3.R.id.divide3);
                    // 8 is View.GONE. In portrait the side dividers are hidden on large screens.
                    visibility = 8;
                    leftDivider.setVisibility(visibility);
                    rightDivider.setVisibility(visibility);
                }
            }
        } else if (orientation == 2) {
            if (AppUtils.isNewUiStyle(this.mContext)) {
                if (GDApplication.isDesktopEdition()) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.getAttrResId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    textSize = this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14);
                    tabStrip.setTextSize(textSize);
                } else if (AppUtils.usesThemeBackground(this.getActivity())) {
                    viewPager.setBackground(this.getResources().getDrawable(AppUtils.getAttrResId(this.mContext, com.renvenix.x431.MAX3.R.attr.backgroud)));
                    tabStrip.setTextSize(26);
                } else if (GDApplication.isWhiteThemeEdition()) {
                    viewPager.setBackgroundColor(this.getResources().getColor(com.iwall.cybersdk.R.color.white));
                    tabStrip.setTextSize(26);
                } else {
                    viewPager.setBackground(this.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.home_page_main_bg_land));
                    textSize = NetworkUtils.getDimensionSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_land);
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
                    tab.setTextSize(NetworkUtils.getDimensionSize(this.mContext, com.renvenix.x431.MAX3.R.dimen.pager_sliding_tab_textsize_land));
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
            carPagerAdapter = new CarIconAdapter(pageViews, getActivity());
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
            selectPage(viewPager.getCurrentItem(), force);
        } else {
            // 刷新全部页面
            for (int i = 0; i < pageAdapters.size(); ++i) {
                int pageId = pageAdapters.keyAt(i);
                // Every page adapter is reset from its own tab list. Page 24 also needs its
                // special refresh.
                pageAdapters.valueAt(i).filter((List) getTabData().get(pageId), keyword);
                if (pageId == 24) {
                    refreshSpecialTab();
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

    /**
     * The learning edition always loads learning cars. Otherwise commonly-used mode loads common
     * cars, and every other mode loads the full list.
     */
    public void refreshCarList() {
        if (GDApplication.isLearningEdition()) {
            AppSyncHelper.getInstance(getActivity()).loadLearnCars();
        } else {
            if (commonlyUsedMode) {
                AppSyncHelper.getInstance(getActivity()).loadCommonCars();
            } else {
                AppSyncHelper.getInstance(getActivity()).loadCars();
            }
        }
    }

    public final int getCurrentHeavydutyPosition() {
        int pageId = AppSyncHelper.getInstance(getActivity()).getHeavyDutyPageId();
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
        int pageId = AppSyncHelper.getInstance(getActivity()).getPageId(getSearchType());
        if (pageViews == null) {
            Set<Integer> set = getIndexSet();
            // Offline, the tab data comes from the local source (true is passed when not online).
            SparseArray<List<CarIconInfo>> tabData = AppSyncHelper.getInstance(getActivity()).getTabData(!AppUtils.isOnline(getActivity()));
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
        int pageId = AppSyncHelper.getInstance(getActivity()).getPageId(getSearchType());
        if (pages == null) {
            Set<Integer> set = getIndexSet();
            SparseArray<List<CarIconInfo>> tabData = AppSyncHelper.getInstance(getActivity()).getTabData(!AppUtils.isOnline(getActivity()));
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
}
