package com.renvenix.x431pro.activity.diagnose;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ReportsActivityForRed;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.ConfigChangeLayout;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.log.Logger;
import app.core.utils.tools.DensityUtils;
import app.core.utils.tools.EventListener;
import app.core.utils.tools.EventBus;
import app.caricon.BaseCarAdapter;
import app.core.pro.diag.caricon.callback.CarIconCallback;
import app.core.pro.diag.caricon.callback.ActivityCallback;
import app.cert.online.ConnectionManager;
import app.core.pro.diag.search.result.ActivityResultHandler;
import app.core.pro.diag.search.input.DiagnosticDialog;
import app.core.pro.util.area.AreaCodes;
import app.core.pro.util.StringUtils;
import app.core.pro.util.AppUtils;
import app.core.pro.util.model.CarIconInfo;
import app.core.pro.widget.dialog.InfoDialog;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.ConfirmDialog3;
import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    public static SparseArray<List<CarIconInfo>> carIconGroups;
    public InfoDialog tipDialog;
    public DiagnosticDialog searchTextWatcher;
    public BaseCarAdapter popularAdapter;
    public AlertDialogHolder alertDialog;
    public SparseArray<CarIconCallback> pageCallbacks;
    public GridView allGridView;
    public BaseCarAdapter userAdapter;
    public View headerView;
    public View footerView;
    public BaseCarAdapter specialAdapter;
    public View emptyView;
    public View loadingView;
    public app.core.pro.diag.webremote.client.WebRemoteManager webRemoteManager;
    public GridView popularGridView;
    public ProgressLoadingDialog progressDialog;
    public boolean isLearnMode;
    public RelativeLayout leftCardLayout;
    public boolean isPlaybackMode;
    public GridView userGridView;
    public RelativeLayout middleCardLayout;
    public RelativeLayout rightCardLayout;
    public ConnectionManager connectionManager;
    public GridView specialGridView;
    public MyViewPager viewPager;
    public app.core.pro.feature.learn.record.LearnRecorder learnRecorder;
    public LinearLayout mStationSoftInfoLayout;
    public GridView extraGridView;
    public CarIconInfo selectedCarIcon;
    public String currentKey;
    public View rootContentView;
    public TextView tipsTextView;
    public ConfirmDialog3 confirmDialog;
    public boolean isTitleOnly;
    public ClearEditText searchEdit;
    public TextView reportsButton;
    public View bottomView;
    public SystemDialogReceiver systemDialogReceiver;
    public View multiWindowView;
    public boolean hasLoaded;
    public app.core.pro.feature.info.InfoLoader infoLoader;
    public ConfirmDialog3 remoteTipDialog;
    public final int pageSize;
    public app.core.pro.config.ConfigStore configStore;
    public String searchText;
    public boolean isCommonlyUsed;
    public boolean needRefresh;
    public boolean isRemoteSelect;
    public boolean isWebRemoteSelect;
    public boolean isNormalSelect;
    public boolean isRemoteSelectModel;
    public final int pageLimit;
    public app.core.pro.diag.search.result.ResultDispatcher searchResultHandler;
    public boolean floatWindowEnabled;
    public int playbackType;
    public boolean isGuardTheft;
    public PagerSlidingTabStrip tabStrip;
    public app.core.pro.diag.view.data.extra.ExtraPageHelper pageHelper;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public Runnable pendingRunnable;
    public final BroadcastReceiver receiver;
    public boolean pendingRemoteTip;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // With no stored serial this depends only on the single-title product check. With a serial
        // it is true for a single-title product that is not a serial-prefix product, or for a
        // serial-prefix product whose serial does not start with the listed prefix.
        isTitleOnly = app.core.common.prefs.PreferencesUtil.getInstance(mContext).getString("serialNo") == null ? AppUtils.isSingleTitleProduct(mContext)
                : AppUtils.isSingleTitleProduct(mContext) && !AppUtils.isSerialPrefixProduct(mContext)
                || AppUtils.isSerialPrefixProduct(mContext) && !app.core.common.prefs.PreferencesUtil.getInstance(mContext).getString("serialNo").startsWith("98519");
        Bundle bundle1 = this.bundle;
        if (bundle1 != null && bundle1.getString("CommonlyUsed") != null) {
            isCommonlyUsed = true;
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            isRemoteSelect = true;
        }
        if (getArguments() != null && getArguments().getString("learn") != null) {
            isLearnMode = true;
            learnRecorder = new app.core.pro.feature.learn.record.LearnRecorder(getActivity());
        }
        if (getArguments() != null && getArguments().getString("playback") != null) {
            isPlaybackMode = true;
            playbackType = getArguments().getInt("type");
            learnRecorder = new app.core.pro.feature.learn.record.LearnRecorder(getActivity());
        }
        // Each of these branches assigns a new recorder, so when several apply the last one
        // replaces the earlier ones.
        if (Boolean.parseBoolean(GDApplication.recordFlag)) {
            learnRecorder = new app.core.pro.feature.learn.record.LearnRecorder(getActivity());
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
            isWebRemoteSelect = true;
            // When remote diagnosis is disabled, webRemoteManager stays null.
            if (app.core.remote.RemoteDiagManager.isEnabled) {
                (webRemoteManager = app.core.pro.diag.webremote.client.WebRemoteManager.getInstance(getActivity())).bind(getActivity());
            }
            // isNormalSelect can only become true inside a web remote selection.
            if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isNormalSelectVehicles"))) {
                isNormalSelect = true;
            }
        }
        // guard theft mode switches clear the main activity's cached data
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("guard_theft"))) {
            Logger.d("dbg", "web enter immo.");
            isGuardTheft = true;
            // The cached area data is dropped only when the mode actually flips, so entering again
            // in the same mode keeps the cache.
            if (!AreaCodes.isGuardTheftMode) {
                MainActivity.cachedAreaData = null;
            }
            AreaCodes.isGuardTheftMode = true;
        } else {
            isGuardTheft = false;
            // Leaving guard theft mode also clears the cache, so area data from one mode is never
            // reused in the other.
            if (AreaCodes.isGuardTheftMode) {
                MainActivity.cachedAreaData = null;
            }
            AreaCodes.isGuardTheftMode = false;
        }
        // Either kind of remote selection counts as remote select mode. The stored flag lets other
        // components read it, and onDestroy resets it to false.
        isRemoteSelectModel = isRemoteSelect || isWebRemoteSelect;
        app.core.common.prefs.PreferencesUtil.getInstance(mContext).putBoolean("isRemoteSelectModel", isRemoteSelectModel);
        // The tip dialog is built once per fragment. Its title and message depend on whether a
        // normal selection was requested alongside the web remote one.
        if (isRemoteSelectModel && remoteTipDialog == null) {
            ConfirmDialog3 x2 = remoteTipDialog = new ConfirmDialog3(getActivity());
            if (this.pendingRemoteTip) {
                this.pendingRemoteTip = false;
            }
            boolean t2 = isNormalSelect;
            x2.setTitleAndMessage(t2 ? com.renvenix.x431.MAX3.R.string.common_title_tips
                    : com.launch.core.R.string.dialog_remotediag_handler_title,
                    t2 ? com.renvenix.x431.MAX3.R.string.select_car_brand
                    : com.renvenix.x431.MAX3.R.string.please_select_remotediag_soft);
        }
        View view = inflater.inflate(GDApplication.isPadX() ? com.renvenix.x431.MAX3.R.layout.diag_caricon_fragment_padx
                : com.renvenix.x431.MAX3.R.layout.diag_caricon_fragment, group, false);
        if (GDApplication.isMStation()) {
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
        if (GDApplication.useTopMiddleMenu()) {
            View view1;
            // Outside remote selection, the tab area in this layout is hidden (8 is View.GONE) and
            // the strip is taken from a separate title layout shown in the top middle menu.
            if (!isRemoteSelectModel) {
                ((RelativeLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_area)).setVisibility(8);
                LinearLayout layout = (LinearLayout) inflater.inflate(com.renvenix.x431.MAX3.R.layout.diag_car_icon_title_tab,
                        null);
                resetTitleMiddleMenu(layout);
                view1 = layout.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_title);
            } else {
                view1 = view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon);
            }
            tabStrip = (PagerSlidingTabStrip) view1;
            tabStrip.setCarIconTitleTheme(true);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            tabStrip.setShouldExpand(false);
        } else {
            tabStrip = (PagerSlidingTabStrip) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon);
            RelativeLayout layout = (RelativeLayout) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_caricon_area);
            if (AppUtils.isGrayTabBackground(getActivity())) {
                layout.setBackgroundResource(com.renvenix.x431.MAX3.R.color.gray_backgroud);
            } else if (GDApplication.isSinglePageMode()) {
                layout.setVisibility(8);
                viewPager.setScrollable(false);
            } else {
                int i2 = com.renvenix.x431.MAX3.R.color.car_icon_top_layout_bg;
                if (GDApplication.useTabTitleBackground()) {
                    i2 = com.renvenix.x431.MAX3.R.drawable.tab_title_background;
                }
                // PadX layouts keep their own tab area background.
                if (!GDApplication.isPadX()) {
                    layout.setBackgroundResource(i2);
                }
                tabStrip.setBackgroundResource(0);
            }
            // These setText calls run in order, so a later matching edition check overrides an
            // earlier title. For example, useDiagTabsTitle wins over the app name.
            TextView view1 = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.tabs_title);
            if (AppUtils.isOemHeaderEdition(mContext)) {
                view1.setText(com.renvenix.x431.MAX3.R.string.diagnose_hanteng_title);
            }
            if (GDApplication.isAppNameTitle() || AppUtils.isOemTitleEdition(mContext) || AppUtils.isOemTitleEditionPlus(mContext)
                    || AppUtils.isOemTitleEditionPro(mContext) || AppUtils.isOemTitleEditionMax(mContext)
                    || AppUtils.isOemTitleEditionLite(mContext) || GDApplication.isTitleOnlyMode()) {
                view1.setText(com.example.tpns.R.string.app_name);
            }
            if (AppUtils.isHoldingEdition(mContext)) {
                view1.setText(getActivity().getResources()
                        .getString(com.renvenix.x431.MAX3.R.string.diag_caricon_tabs_title_cheryholding));
            }
            // Either the tab strip or the plain title is shown, never both, unless
            // forceTabsVisible turns the strip back on below.
            if (!AppUtils.isTitleOnlyEdition(mContext) && !AppUtils.isOemHeaderEdition(mContext) && !isTitleOnly && !GDApplication.isTitleOnlyMode()) {
                tabStrip.setVisibility(0);
                view1.setVisibility(8);
            } else {
                tabStrip.setVisibility(8);
                view1.setVisibility(0);
            }
            if (AppUtils.forceTabsVisible(mContext)) {
                tabStrip.setVisibility(0);
            }
            if (AppUtils.useDiagTabsTitle(mContext)) {
                view1.setText(com.renvenix.x431.MAX3.R.string.diag_caricon_tabs_title);
            }
            // If both this and the HTT search apply, the HTT field replaces searchEdit and only
            // its clear listener stays attached to the field.
            if (AppUtils.isRedEdition(mContext)) {
                (searchEdit = (ClearEditText) view.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_cars))
                        .setVisibility(0);
                TextView view2 = (TextView) view.findViewById(com.renvenix.x431.MAX3.R.id.reports);
                reportsButton = view2;
                // Reports are offered only when no remote selection is in progress.
                if (!isRemoteSelect && !isWebRemoteSelect) {
                    view2.setVisibility(0);
                } else {
                    view2.setVisibility(8);
                }
                reportsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.launchActivity(CarIconFragmentForBms.this.getActivity(), ReportsActivityForRed.class, null);
                    }
                });
                // The last search text is restored from preferences under getSearchKey. Clearing
                // the field writes an empty string back under the same key.
                String s2 = app.core.common.prefs.PreferencesUtil.getInstance(mContext).getString(getSearchKey());
                searchText = s2;
                if (s2 != null) {
                    searchEdit.setText(s2);
                }
                searchEdit.setOnClearLister(new ClearEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                        app.core.common.prefs.PreferencesUtil.getInstance(CarIconFragmentForBms.getClearContext(CarIconFragmentForBms.this))
                                .putString(CarIconFragmentForBms.getSearchPrefKey(CarIconFragmentForBms.this), "");
                    }
                });
            }
            if (GDApplication.isHttSearchEnabled() || GDApplication.isHttSearchVariant()) {
                (searchEdit = (ClearEditText) view.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_cars_htt))
                        .setVisibility(0);
                String s2 = app.core.common.prefs.PreferencesUtil.getInstance(mContext).getString(getSearchKey());
                searchText = s2;
                if (s2 != null) {
                    searchEdit.setText(s2);
                }
                searchEdit.setOnClearLister(new ClearEditText.OnClearListener() {
                    @Override
                    public void onClear() {
                        CarIconFragmentForBms.setSearchText(CarIconFragmentForBms.this, "");
                        app.core.common.prefs.PreferencesUtil.getInstance(CarIconFragmentForBms.getHttClearContext(CarIconFragmentForBms.this))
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
            ((MainActivity) getActivity().getParent()).addConfigChangeListener(new ConfigChangeLayout.OnConfigChangeListener() {
                @Override
                public void onConfigChanged(Configuration configuration) {
                    // Config changes are handled only while the fragment is not visible.
                    if (!CarIconFragmentForBms.this.isVisible()) {
                        // In supported multi-window mode the rebuild is deferred by sending
                        // message 1 after 500 ms, and it is skipped entirely on a rapid click.
                        if (Build.VERSION.SDK_INT >= 24 && CarIconFragmentForBms.this.getActivity().getParent() != null
                                && CarIconFragmentForBms.this.getActivity().getParent().isInMultiWindowMode()
                                && AppUtils.isMultiWindowSupported(CarIconFragmentForBms.getMultiWindowContext(CarIconFragmentForBms.this))) {
                            if (!CarIconFragmentForBms.this.isRapidClick()) {
                                CarIconFragmentForBms.getHandler(CarIconFragmentForBms.this).sendEmptyMessageDelayed(1, 500L);
                            }
                        } else {
                            // The pages are rebuilt first, then any non-empty search is run again
                            // so the rebuilt pages show filtered results, and only then are the
                            // views refreshed.
                            CarIconFragmentForBms.resetPages(CarIconFragmentForBms.this);
                            if (CarIconFragmentForBms.isFloatWindowEnabled(CarIconFragmentForBms.this) && !GDApplication.useTopMiddleMenu() && !AppUtils.isPadFloatWindow()) {
                                app.core.pro.diag.floatwindow.FloatWindowManager.getInstance(CarIconFragmentForBms.getFloatWindowContext(CarIconFragmentForBms.this))
                                        .onConfigurationChanged(configuration);
                            }
                            app.core.pro.diag.caricon.CarIconPageManager.getInstance().onConfigurationChanged(configuration);
                            if (CarIconFragmentForBms.getSearchEdit(CarIconFragmentForBms.this) != null
                                    && !TextUtils.isEmpty(CarIconFragmentForBms.getSearchEdit(CarIconFragmentForBms.this).getText()
                                    .toString())) {
                                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                                CarIconFragmentForBms.searchCars(bms, CarIconFragmentForBms.getSearchEdit(bms).getText().toString(), false);
                            }
                            CarIconFragmentForBms.refreshViews(CarIconFragmentForBms.this, true, true);
                            if (CarIconFragmentForBms.getSearchEdit(CarIconFragmentForBms.this) != null) {
                                // Clearing focus keeps the keyboard from reopening on the rebuilt
                                // layout.
                                CarIconFragmentForBms.getSearchEdit(CarIconFragmentForBms.this).clearFocus();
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
        EventBus.get(app.core.utils.event.EventChannel.class).unregister(this);
        if (GDApplication.useTopMiddleMenu()) {
            setTopMiddleMenuVisibility(false);
        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // failure is caught and logged instead of aborting the rest of the teardown.
        try {
            mContext.unregisterReceiver(receiver);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (confirmDialog != null) {
            confirmDialog = null;
        }
        // This picks the same manager choice as onPause, so pause and destroy reach the same
        // instance.
        if (floatWindowEnabled) {
            (!GDApplication.useTopMiddleMenu() && !AppUtils.isPadFloatWindow() ? app.core.pro.diag.floatwindow.FloatWindowManager.getInstance(mContext) : app.core.pro.diag.floatwindow.PadFloatWindowManager.getInstance(mContext)).destroy();
        }
        if (AppUtils.hasAssistService(mContext)) {
            app.core.pro.diag.assist.AssistManager.getInstance().setCallback(null);
        }
        // The field is nulled after unregistering so the receiver is never unregistered twice.
        SystemDialogReceiver r2 = this.systemDialogReceiver;
        if (r2 != null) {
            mContext.unregisterReceiver(r2);
            this.systemDialogReceiver = null;
        }
        // In learn or playback mode the connection is left open here.
        if (GDApplication.isConnectionManaged() && !isLearnMode && !isPlaybackMode) {
            ConnectionManager c01 = connectionManager;
            if (c01 != null) {
                c01.release();
            }
        }
        if (GDApplication.isGuardTheftSupported()) {
            AreaCodes.isGuardTheftMode = false;
        }
        // carIconGroups is static and shared by every instance. It is emptied here and in
        // onDestroyView, so a new instance starts without old groups.
        SparseArray<List<CarIconInfo>> a3 = carIconGroups;
        if (a3 != null) {
            a3.clear();
        }
        app.core.common.prefs.PreferencesUtil.getInstance(mContext).putBoolean("isRemoteSelectModel", false);
    }

    @Override
    public void onDestroyView() {
        Logger.d("dbg", "onDestroyView enter.");
        super.onDestroyView();
        // Pending tasks are cancelled right after the view is destroyed, so they do not run
        // against views that are gone.
        cancelPendingTasks();
        setLetfMenuVisibility(0);
        EditText searchEdit = this.searchEdit;
        if (searchEdit != null) {
            searchEdit.setVisibility(8);
            // The watcher is detached and dropped so that text changes after teardown no longer
            // reach it.
            DiagnosticDialog watcher = searchTextWatcher;
            if (watcher != null) {
                this.searchEdit.removeTextChangedListener(watcher);
                searchTextWatcher = null;
            }
            this.searchEdit.setOnFocusChangeListener(null);
        }
        progressDialog.dismiss();
        app.core.pro.diag.search.result.ResultDispatcher handler = this.searchResultHandler;
        if (handler != null) {
            // Clearing the dispatcher's handler stops late search results from being delivered to
            // this fragment.
            handler.setHandler(null);
        }
        if (GDApplication.isGuardTheftSupported()) {
            AreaCodes.isGuardTheftMode = false;
        }
        SparseArray<List<CarIconInfo>> a3 = carIconGroups;
        if (a3 != null) {
            a3.clear();
        }
    }

    @Override
    public boolean onKeyDown(int i2, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK and 0 is ACTION_DOWN, so this runs once per back press.
        if (i2 == 4 && event.getAction() == 0) {
            if (confirmDialog != null) {
                confirmDialog = null;
            }
            if (searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchEdit.setText("");
            }
            // During remote diagnosis the back key only broadcasts a stop request and is consumed,
            // so default back handling is skipped.
            if (MainActivity.isRemoteDiagnose()) {
                Intent intent = new Intent();
                intent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(intent);
                return true;
            }
            // Any pending remote selection is cancelled before the key falls through to default
            // handling.
            if (isRemoteSelect) {
                app.core.remote.RemoteDiagManager.getInstance().cancelSelect();
            }
            if (isWebRemoteSelect) {
                app.core.pro.feature.web.client.WebRemoteClient.getInstance().setCallback(null);
            }
        }
        return super.onKeyDown(i2, event);
    }

    @Override
    public void onMultiWindowChange(int i2, int i3) {
        if (!AppUtils.isMultiWindowSupported(mContext)) {
            return;
        }
        if (multiWindowView != null) {
            // A share below 100 means the window is not full screen.
            app.core.pro.diag.caricon.CarIconPageManager.getInstance().onMultiWindowChanged(i2 < 100, i2);
        }
        // card size follows the share of the screen given to the window
        if (leftCardLayout != null && rightCardLayout != null && middleCardLayout != null) {
            // The base size is -1 (MATCH_PARENT) wide and -2 (WRAP_CONTENT) high; it stays that
            // way for any share other than 33, 50, 67 or 100.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // Each share maps to a fixed card size. For example, 50 gives 220 x 170 dp and 100
            // gives 380 x 230 dp, converted to pixels.
            if (i2 != 33) {
                if (i2 != 50) {
                    if (i2 != 67) {
                        if (i2 == 100) {
                            params = new LinearLayout.LayoutParams(DensityUtils.dp2px(380.0F), DensityUtils.dp2px(230.0F));
                        }
                    } else {
                        params = new LinearLayout.LayoutParams(DensityUtils.dp2px(320.0F), DensityUtils.dp2px(200.0F));
                    }
                } else {
                    params = new LinearLayout.LayoutParams(DensityUtils.dp2px(220.0F), DensityUtils.dp2px(170.0F));
                }
            } else {
                params = new LinearLayout.LayoutParams(DensityUtils.dp2px(180.0F), DensityUtils.dp2px(160.0F));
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
        ConnectionManager c01 = connectionManager;
        if (c01 != null) {
            c01.pause();
        }
        cancelPendingTasks();
        // The page name must match the one passed when page tracking starts, or the statistics
        // pair is not matched.
        app.core.pro.util.stats.PageStatistics.onPageEnd(getActivity(), "CarIconFragmentForBms");
        if (floatWindowEnabled) {
            (!GDApplication.useTopMiddleMenu() && !AppUtils.isPadFloatWindow() ? app.core.pro.diag.floatwindow.FloatWindowManager.getInstance(mContext) : app.core.pro.diag.floatwindow.PadFloatWindowManager.getInstance(mContext)).pause();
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
        if (GDApplication.dismissDialogOnPause()) {
            Dialog dialog = alertDialog;
            if (dialog != null && dialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }
}
