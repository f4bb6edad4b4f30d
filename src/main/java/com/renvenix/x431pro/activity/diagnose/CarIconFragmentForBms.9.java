package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import app.base.prefs.PreferenceStore;
import app.base.util.Logger;
import app.base.util.locale.LocaleUtils;
import app.messaging.bus.EventBus;
import app.messaging.bus.EventListener;
import app.messaging.events.ActivityEvent;
import app.main.config.AppConfig;
import app.main.config.ConfigStore;
import app.main.config.PermissionUtils;
import app.vds.cdms.ErpUtils;
import app.main.data.info.InfoLoader;
import app.diagnose.obdpin.ObdPinCheckView;
import app.caricon.BaseCarAdapter;
import app.caricon.CarIconAdapter2;
import app.main.ui.caricon.callback.ActivityCallback;
import app.cert.online.ConnectionManager;
import app.main.ui.caricon.task.AppSyncHelper;
import app.main.ui.caricon.task.CarListManager;
import app.main.ui.caricon.task.CarSelectEvent;
import app.history.ui.HistoryDateFragment;
import app.main.ui.result.ActivityResultHandler;
import app.main.ui.result.ActivityResultRegistrar;
import app.main.util.AppUtils;
import app.main.util.NetworkUtils;
import app.main.util.area.AreaCodes;
import app.main.util.executor.TaskExecutor;
import app.main.util.model.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.ConfirmDialog3;
import app.main.widget.dialog.MessageDialog;
import app.ui.dialog.ProgressLoadingDialog;
import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {
    public static SparseArray<List<CarIconInfo>> itemCache;
    public MessageDialog carIconHelper;
    public View emptyView;
    public boolean hasPendingRefresh;
    public BaseCarAdapter carIconAdapter;
    public GridView carIconGrid;
    public BaseCarAdapter heavyDutyAdapter;
    public View headerView;
    public View dividerView;
    public View bottomView;
    public View bottomView2;
    public ProgressLoadingDialog progressDialog;
    public ProgressLoadingDialog loadingDialog;
    public boolean isFromStore;
    public boolean isFromHistory;
    public GridView gridFavorites;
    public ConnectionManager diagnoseService;
    public MyViewPager viewPager;
    public CarIconInfo selectedItem;
    public String serialNo;
    public String heavyDutySerialNo;
    public String carSerialNo;
    public Handler handler;
    public boolean hideSearch;
    public AreaCodes carConst;
    public ClearEditText searchEdit;
    public SystemDialogReceiver broadcastReceiver;
    public CarListManager diagnoseCarList;
    public RelativeLayout searchLayout;
    public InfoLoader dataLoader;
    public ConfirmDialog3 carIconService;
    public final int defaultPage;
    public final int defaultRows;
    public ConfigStore backHandler;
    public String searchKeyword;
    public boolean commonlyUsedMode;
    public boolean flagQ;
    public boolean isDemoMode;
    public boolean firstLoad;
    public boolean editMode;
    public final int carIconColumns;
    public ActivityResultRegistrar connectionListener;
    public boolean connectedStateActive;
    public boolean isGuardTheft;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public Runnable delayedRunnable;
    public AppSyncHelper.LoadCallback syncCallback;

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // Returning false leaves the key unconsumed, so the host's default key handling still
        // runs.
        return false;
    }

    public final void startAiDiagnose(int position) {
        // In restricted mode without permission 1 the click is dropped without any feedback.
        if (NetworkUtils.isRestrictedMode(mContext) && !PermissionUtils.hasPermission(mContext, 1)) {
            return;
        }
        // Both the activity check and the device-state check must pass, or AI diagnosis does not
        // start.
        if (AppUtils.isActivityValid(getActivity()) && AppUtils.checkDeviceState(getActivity(), 0)) {
            AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
                    DiagnoseController.getInstance().createBundle("AI_DIAG_FROM_CARICON", position));
        }
    }

    public final void onCarIconClick(Object item, int position) {
        // Inside DiagnoseActivity, when the controller is not in car-icon mode, it is switched to
        // diagnose mode and reset before the click is handled.
        if (getActivity() instanceof DiagnoseActivity
                && !DiagnoseController.getInstance().isMode(DiagnoseController.TYPE_CAR_ICON)) {
            DiagnoseController.getInstance().setMode(DiagnoseController.TYPE_DIAGNOSE);
            DiagnoseController.getInstance().reset();
        }
        // This static input type is reset on every click, even when the trial check below keeps
        // the icon from opening.
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        if (LocaleUtils.getCountryCode().equalsIgnoreCase("CN") && !isFromStore && !isFromHistory) {
            // The adapter lookup is used only in paged icon mode outside demo and first load. In
            // every other case item must be an AdapterView, or the cast throws.
            CarIconInfo info = (CarIconInfo) (AppUtils.isPagedIconMode(mContext) && !isDemoMode && !firstLoad
                    && item instanceof CarIconAdapter2 ? ((CarIconAdapter2) item).getItemAt(position)
                    : ((AdapterView) item).getItemAtPosition(position));
            // A null entry sends no selection event, but the open path below still runs.
            if (info != null) {
                TaskExecutor.getInstance().execute(new CarSelectEvent(getActivity().getApplicationContext(), info));
            }
        }
        // Icons stay closed once a trial has run longer than 28 days
        if (!PreferenceStore.getInstance(mContext).getBoolean("tryFlag", false) || AppConfig.isTestMode
                || PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) == 0L
                || PreferenceStore.getInstance(mContext).getLong("tryFlagStartTime", 0L) + 2419200000L >= System.currentTimeMillis()) {
            // The icon opens when no trial is flagged, in test mode, when no start time is stored,
            // or while start + 2,419,200,000 ms (28 × 86,400,000) is at or after the current time.
            DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
            if (AppConfig.isTestMode) {
                onItemClick2(item, position);
            } else {
                openVehicle((CarIconInfo) (AppUtils.isPagedIconMode(mContext) && !isDemoMode && !firstLoad
                        && item instanceof CarIconAdapter2 ? ((CarIconAdapter2) item).getItemAt(position)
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
                    if (accessSearchEdit(CarIconFragmentForBms.this) != null && !TextUtils.isEmpty(accessSearchEdit(CarIconFragmentForBms.this).getText().toString())) {
                        accessFilterCars(CarIconFragmentForBms.this, accessSearchEdit(CarIconFragmentForBms.this).getText().toString(), false);
                    }
                    accessUpdateTabLayout(CarIconFragmentForBms.this, true, true);
                    if (accessSearchEdit(CarIconFragmentForBms.this) != null) {
                        accessSearchEdit(CarIconFragmentForBms.this).clearFocus();
                    }
                }
            }
        };
        Bundle mBundle = getBundle();
        try {
            // A host that does not implement ActivityResultRegistrar throws here. The exception is
            // only printed, and this fragment then receives no activity results.
            this.connectionListener = (ActivityResultRegistrar) getActivity();
            ActivityResultRegistrar cx = this.connectionListener;
            if (cx != null) {
                cx.register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When opened from the store or from history, both dialogs are built with the
        // return-to-current-activity flag set.
        boolean justReturnToCurrentActivity = false;
        if (this.isFromStore || this.isFromHistory) {
            justReturnToCurrentActivity = true;
        }
        this.progressDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(com.renvenix.x431.MAX3.R.string.caricon_loading), justReturnToCurrentActivity);
        this.loadingDialog = new ProgressLoadingDialog(getActivity(), false, getResources().getString(com.renvenix.x431.MAX3.R.string.string_loading), justReturnToCurrentActivity);
        // diagnoseService stays null unless car download is supported and the fragment is not in
        // store, history or edit mode.
        if (GDApplication.supportsCarDownload() && !this.isFromStore && !this.isFromHistory && !this.editMode) {
            this.diagnoseService = new ConnectionManager(getActivity(), this, this.progressDialog);

            if (mBundle != null && mBundle.getString("package_area_id") != null) {
                this.diagnoseService.setPackageAreaId(mBundle.getString("package_area_id"));
            }
        }
        // Only ActivityEvents with these ids are delivered to this fragment.
        EventBus.get(ActivityEvent.class).register(this, new int[]{146, 629142, 629143, 10066323, 10066324});
        if (!this.hideSearch) {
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
        String fixedLanguage = AppUtils.getCurrentLanguage(mContext);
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
        // The exit handler is set up only with a valid license, an unexpired trial, and outside
        // kiosk and OEM builds.
        if (!(!AppUtils.isLicenseValid(mContext) || AppUtils.isTrialExpired(mContext) || GDApplication.isKioskMode() || GDApplication.isOemVersion())) {
            initExitHandler();
            this.backHandler.prepare();
            this.backHandler.start();
        }
        this.serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        this.carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
        this.heavyDutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
        Logger.debug("trace", "carSerialNo=" + this.carSerialNo + ",heavydutySerialNo=" + this.heavyDutySerialNo + ",currentSerial=" + this.serialNo);
        this.carConst = AreaCodes.load(mContext);
        this.hasPendingRefresh = PreferenceStore.getInstance(mContext).getBoolean("is_show_heavyduty_classification", false);

        this.searchLayout = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(com.renvenix.x431.MAX3.R.layout.search_view, null);
        // searchEdit stays null when search is hidden or disabled, so later uses check it for
        // null.
        if (!(AppUtils.isSearchHidden(mContext) || GDApplication.isSearchDisabled() || GDApplication.isCompactVersion())) {
            this.searchEdit = (ClearEditText) this.searchLayout.findViewById(com.renvenix.x431.MAX3.R.id.edit_search);
            this.searchKeyword = PreferenceStore.getInstance(mContext).getString(getSearchKey());
            this.searchEdit.setHint(com.renvenix.x431.MAX3.R.string.please_input_key_main);
            // 8 is View.GONE, so the separate search button takes no space.
            this.searchLayout.findViewById(com.renvenix.x431.MAX3.R.id.edit_search_btn).setVisibility(8);
            Drawable imgSearch = mContext.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.diagnose_search);
            if (AppUtils.isMiniDevice(mContext) || AppUtils.isPadDevice(mContext)) {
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
                    accessSetSearchKeyword(CarIconFragmentForBms.this, "");
                    PreferenceStore.getInstance(accessContext(CarIconFragmentForBms.this)).putString(accessSearchKey(CarIconFragmentForBms.this), "");
                    accessSearchEdit(CarIconFragmentForBms.this).clearFocus();
                    accessSearchEdit(CarIconFragmentForBms.this).setFocusable(false);
                }
            });
        }
        if (GDApplication.isPadXUpgrade()) {
            setBGNoTransparent(false);
            this.searchEdit.setTextSize(NetworkUtils.getDimensionPx(getActivity(), com.renvenix.x431.MAX3.R.dimen.common_text_size));
            this.searchEdit.setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.padx_upgrade_search_bg);
            ((ImageView) this.searchLayout.findViewById(com.renvenix.x431.MAX3.R.id.search_image)).setBackgroundResource(com.renvenix.x431.MAX3.R.drawable.padx_upgrade_car_search);
            this.tabStrip.setTextSize(NetworkUtils.getDimensionPx(getActivity(), com.renvenix.x431.MAX3.R.dimen.common_text_size));
        }
        // A pager setup failure is printed and swallowed, so the receiver registration and
        // guard-theft handling below still run.
        try {
            setupPager();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (GDApplication.isKioskMode()) {
            setTopRightMenuVisibility(false);
        }
        this.broadcastReceiver = new SystemDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The receiver hears CLOSE_SYSTEM_DIALOGS broadcasts, sent when system dialogs such as
        // recents are dismissed.
        mContext.registerReceiver(this.broadcastReceiver, filter);
        if (ErpUtils.isErpEnabled(mContext)) {
            initAuthenticator();
        }
        // MainActivity.lastFragment is cleared only when the shared guardTheftActive flag actually
        // flips. First load and demo mode leave the flag untouched.
        if (mBundle != null && mBundle.getString("guard_theft") != null) {
            Logger.debug("trace", "isContainGuard=" + mBundle.containsKey("guard_theft"));
            this.isGuardTheft = true;
            if (!AreaCodes.guardTheftActive) {
                MainActivity.lastFragment = null;
            }
            AreaCodes.guardTheftActive = true;
        } else if (!this.firstLoad && !this.isDemoMode) {
            this.isGuardTheft = false;
            if (AreaCodes.guardTheftActive) {
                MainActivity.lastFragment = null;
            }
            AreaCodes.guardTheftActive = false;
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
            if (Build.VERSION.SDK_INT >= 24 && ((getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()) || (!(getActivity() instanceof CarIconActivity) && MainActivity.inMultiWindow)) && AppUtils.isMultiWindowSupported(mContext)) {
                if (!isRapidClick()) {
                    this.handler.sendEmptyMessageDelayed(1, 500L);
                }
            } else {
                refreshLayout();
                // The history date view follows the rotation only while connected, outside kiosk
                // mode and on non-phone devices.
                if (this.connectedStateActive && !GDApplication.isKioskMode() && !AppUtils.isPhoneDevice()) {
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
                ClearEditText v2 = this.searchEdit;
                if (v2 != null) {
                    v2.clearFocus();
                }
            }
        }
    }
}
