package com.renvenix.x431pro.activity.diagnose;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.vin.InputVinFragment;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.button.IconButton;

import base.app.common.prefs.PreferenceStore;
import base.app.common.util.Logger;
import base.app.common.util.ToastUtils;
import base.app.diag.config.ConfigStore;
import base.app.diag.data.loader.DataLoader;
import base.app.diag.data.vds.BaseRecordAdapter;
import base.app.diag.data.vds.FileLogger;
import app.vds.cdms.ResultCallback;
import app.caricon.BaseCarAdapter;
import base.app.diag.ui.caricon.adapter.CarIconAdapter;
import base.app.diag.ui.caricon.callback.ActivityCallback;
import base.app.diag.ui.caricon.pager.AppSyncHelper;
import base.app.diag.ui.caricon.pager.CarIconPagerAdapter;
import app.cert.online.SoftwarePurchaseHelper;
import base.app.diag.ui.input.result.ActivityResultHandler;
import base.app.diag.ui.input.text.SimpleTextWatcher;
import e.i.v.a.speech.parse.SpeechManager;
import e.i.v.a.speech.result.CommandResult;
import base.app.diag.util.DiagnoseUtils;
import base.app.diag.util.DimenUtils;
import base.app.diag.util.StringUtils;
import base.app.diag.util.area.AreaCodes;
import base.app.diag.util.model.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.ui.dialog.DialogUtils;
import base.app.diag.widget.dialog.MessageDialog;
import base.app.event.bus.EventListener;

import java.util.List;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback,
                                                                   ActivityResultHandler,
                                                                   EventListener {
    public static SparseArray<List<CarIconInfo>> itemCache;
    public SimpleTextWatcher searchTextWatcher;
    public IconButton leftIconButton;
    public CarIconAdapter carAdapter;
    public IconButton rightIconButton;
    public CarIconAdapter engineAdapter;
    public CarIconAdapter carIconAdapter;
    public CarIconAdapter searchResultAdapter;
    public SoftwarePurchaseHelper gridAdapter;
    public View loadingView;
    public boolean isFromStore;
    public boolean isFromHistory;
    public GridView gridView;
    public MyViewPager viewPager;
    public String serialNo;
    public BaseRecordAdapter dataManager;
    public String heavyDutySerialNo;
    public View divider;
    public TextView titleText;
    public String carSerialNo;
    public TextView batteryCodingText;
    public View emptyView;
    public CarIconPagerAdapter carPagerAdapter;
    public boolean dialogShowing;
    public ClearEditText searchEdit;
    public TextView bottomTextView;
    public DataLoader dataLoader;
    public MessageDialog messageDialog;
    public final int carIconColumns;
    public final int defaultPage;
    public ConfigStore backHandler;
    public String currentSoftId;
    public boolean commonlyUsedMode;
    public boolean refreshPending;
    public boolean isDemoMode;
    public boolean firstLoad;
    public boolean viewCreated;
    public final int defaultRows;
    public int currentTabIndex;
    public PagerSlidingTabStrip tabStrip;
    public SparseArray<View> pageViews;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public long lastClickTime;
    public boolean destroyed;

    /**
     * Every VDS callback below ends by resuming the click on the currently selected item, unless
     * it starts another authentication or shows a dialog. This lets the original selection carry
     * on once the VDS step is settled.
     */
    public final void initAuthenticator() {
        dataManager = new BaseRecordAdapter(mContext);
        dataManager.setCallback(new ResultCallback() {
            @Override
            public void onStateChanged(boolean isRunning) {

            }

            @Override
            public void onComplete() {
                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                // Re-runs the click for the item at the selected position of the selected adapter
                // view, as if the user had tapped it again.
                handleCarItemClick(bms, getSelectedAdapterView(bms), getSelectedPosition(CarIconFragmentForBms.this),
                        (CarIconInfo) getSelectedAdapterView(CarIconFragmentForBms.this)
                                .getItemAtPosition(getSelectedPosition(CarIconFragmentForBms.this)));
            }

            @Override
            public void onResult(boolean result, int code, String msg) {
                // Logs every outcome before the progress dialog is dismissed, so failures that
                // return early are still recorded.
                FileLogger.getInstance(authLogContext(CarIconFragmentForBms.this)).write("VdsAuth_", "onAuthenticate.." + "isSuccess=" + result + "---Code=" + code + "---msg=" + msg, true);
                DialogUtils.dismissProgress(authDialogContext(CarIconFragmentForBms.this));
                Context ctx;
                int strId;
                if (result) {
                    ctx = authSuccessContext(CarIconFragmentForBms.this);
                    strId = R.string.chery_vds_authenticate_success;
                } else {
                    switch (code) {
                        case 6:
                            ctx = authFailContext(CarIconFragmentForBms.this);
                            strId = R.string.chery_vds_authenticate_fail;
                            break;
                        // Codes 8 and 9 return with no toast and without resuming the click.
                        case 8:
                        case 9:
                            return;
                        default:
                            ctx = authErrorContext(CarIconFragmentForBms.this);
                            strId = R.string.chery_vds_authenticate_server_error;
                            break;
                    }
                }
                // Reached on success, code 6 and any other code; all of them then continue into
                // the item click.
                ToastUtils.showShort(ctx, strId);
                CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                handleCarItemClick(bms, getSelectedAdapterView(bms), getSelectedPosition(CarIconFragmentForBms.this),
                        (CarIconInfo) getSelectedAdapterView(CarIconFragmentForBms.this)
                                .getItemAtPosition(getSelectedPosition(CarIconFragmentForBms.this)));
            }

            @Override
            public void onFailure(boolean bRegistered, int errCode, String errMsg) {
                FileLogger.getInstance(registerLogContext(CarIconFragmentForBms.this)).write("VdsAuth_", "onRegistered.." + "isSuccess=" + bRegistered + "---Code=" + errCode + "---msg=" + errMsg, true);
                DialogUtils.dismissProgress(registerDialogContext(CarIconFragmentForBms.this));

                // A successful registration goes straight on to authentication. The click is not
                // resumed here; it is resumed from onResult once authentication reports back.
                if (bRegistered) {// 成功后进行鉴权操作
                    DialogUtils.showProgress(registerProgressContext(CarIconFragmentForBms.this), R.string.chery_vds_authenticating);
                    // The car info is uploaded before authenticate is called, using the
                    // "carSerialNo" preference and the selected adapter view.
                    getDataManager(CarIconFragmentForBms.this).uploadCarInfo(PreferenceStore.getInstance(getActivity()).getString("carSerialNo", ""), getSelectedAdapterView(CarIconFragmentForBms.this));
                    getDataManager(CarIconFragmentForBms.this).authenticate(registerAuthContext(CarIconFragmentForBms.this),
                            PreferenceStore.getInstance(registerUserContext(CarIconFragmentForBms.this)).getString("login_username"),
                            getDataManager(CarIconFragmentForBms.this).getDeviceCode(), true);
                    ToastUtils.showLong(registerToastContext(CarIconFragmentForBms.this), R.string.register_ok);
                } else {
                    Context ctx;
                    // 注册失败
                    switch (errCode) {
                        // An already registered pad is treated like a fresh registration: it
                        // authenticates and returns, leaving the click to onResult.
                        case 3:// pad已经注册
                            ToastUtils.showLong(padExistsToastContext(CarIconFragmentForBms.this), R.string.chery_vds_pad_exits);
                            DialogUtils.showProgress(padExistsProgressContext(CarIconFragmentForBms.this), R.string.chery_vds_authenticating);
                            getDataManager(CarIconFragmentForBms.this).uploadCarInfo(PreferenceStore.getInstance(getActivity()).getString("carSerialNo", ""), getSelectedAdapterView(CarIconFragmentForBms.this));
                            getDataManager(CarIconFragmentForBms.this).authenticate(padExistsAuthContext(CarIconFragmentForBms.this),
                                    PreferenceStore.getInstance(padExistsUserContext(CarIconFragmentForBms.this)).getString("login_username"),
                                    getDataManager(CarIconFragmentForBms.this).getDeviceCode(), true);
                            return;
                        case 6:
                            ctx = registerFailContext(CarIconFragmentForBms.this);
                            ToastUtils.showLong(ctx, R.string.chery_vds_register_fail);
                            break;
                        // Authenticates with the last flag false, unlike the other two
                        // authenticate calls. In ERP register mode a tip dialog is shown and the
                        // click is not resumed; otherwise a failure toast is shown and the click
                        // continues.
                        case 2:
                            getDataManager(CarIconFragmentForBms.this).authenticate(userExistsAuthContext(CarIconFragmentForBms.this),
                                    PreferenceStore.getInstance(userExistsUserContext(CarIconFragmentForBms.this)).getString("login_username"),
                                    getDataManager(CarIconFragmentForBms.this).getDeviceCode(), false);
                            boolean needErpTips = DiagnoseUtils.isErpRegisterMode(userExistsCheckContext(CarIconFragmentForBms.this));
                            if (needErpTips) {
                                getDataManager(CarIconFragmentForBms.this).showTipDialog(userExistsDialogContext(CarIconFragmentForBms.this), CarIconFragmentForBms.this.getString(R.string.common_title_tips), CarIconFragmentForBms.this.getString(R.string.erp_register_error_tips));
                                return;
                            } else {
                                ctx = userExistsFailContext(CarIconFragmentForBms.this);
                                ToastUtils.showLong(ctx, R.string.chery_vds_register_fail);
                            }
                            break;
                        default:// 注册服务端错误;
                            ctx = registerErrorContext(CarIconFragmentForBms.this);
                            ToastUtils.showShort(ctx, R.string.chery_vds_authenticate_server_error);
                            break;
                    }
                    // Reached for codes 6, 2 outside ERP mode, and any unlisted code.
                    CarIconFragmentForBms bms = CarIconFragmentForBms.this;
                    handleCarItemClick(bms, getSelectedAdapterView(bms), getSelectedPosition(CarIconFragmentForBms.this),
                            (CarIconInfo) getSelectedAdapterView(CarIconFragmentForBms.this)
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
        if (MainActivity.isInDiagnoseStatus()) {
            SpeechManager.getInstance().speak(R.string.exit_current_diagnose_frist);// 正在诊断请先退出当前诊断状态
            result.setResult(1);
            return result;
        }
        BaseCarAdapter tmpAdapter = carAdapter;
        boolean findDiag = false;
        // A null adapter or item list gives the same "not found" result as no match.
        if (tmpAdapter != null && tmpAdapter.getItems() != null) {
            for (int i = 0; i < carAdapter.getItems().size(); i++) {
                CarIconInfo info = (CarIconInfo) carAdapter.getItems().get(i);
                // Disabled items are skipped. The display name must match exactly, but the soft ID
                // match ignores case.
                if (info != null && info.isEnabled()) {
                    if ((info.getName(mContext).equals(speechStr) || info.getSoftId().equalsIgnoreCase(speechStr))) {
                        findDiag = true;
                        // "serialNo" is rewritten to the heavy-duty or car serial number to match
                        // the area of the chosen software, before that software is opened.
                        if (info.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY)) {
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
                            DiagnoseUtils.openSoftware(getActivity(), info.getSoftPackageId());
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

        this.backHandler = new ConfigStore(mContext) {
            @Override
            public void onExitConfirmed() {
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
        Logger.d("DiagTrace", "initRequestUpdateDataParameter enter.");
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
        if (!commonlyUsedMode && !firstLoad && !isDemoMode) {
            // With no serial number stored, the shared software list cache is emptied rather than
            // reused.
            if (StringUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("serialNo"))) {
                SparseArray<List<CarIconInfo>> softListCache = MainActivity.softListCache;
                if (softListCache != null) {
                    softListCache.clear();
                }
            }
            pageViews = buildPageViews(getIndexSet(), getTabData(), true, false);
            // A pending search text is applied to the freshly built pages before they are handed
            // to the pager.
            if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                searchInPage(getCurrentPagePosition(), false);
            }
            carPagerAdapter = new CarIconPagerAdapter(pageViews, getActivity());
            viewPager.setAdapter(carPagerAdapter);
        }
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            tabStrip.setTabPaddingLeftRight(12);
            if (GDApplication.isCustomUiEdition()) {
                tabStrip.setTabPaddingTop(10);
                tabStrip.setTextSize(this.getResources().getDimensionPixelSize(com.chad.library.R.dimen.sp_14));
            } else {
                if (DiagnoseUtils.isCompactScreen(mContext)) {
                    tabStrip.setTabPaddingTop(5);
                    tabStrip.setTextSize(16);
                } else {
                    tabStrip.setTextSize(DimenUtils.getTextSize(mContext, R.dimen.pager_sliding_tab_textsize_port));
                }
            }
            if (DiagnoseUtils.isClassicTheme(mContext)) {
                bottomTextView.setTextSize(22.0F);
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
            } else if (!GDApplication.usesFixedTabTextSize()) {
                tabStrip.setTextSize(DimenUtils.getTextSize(mContext, R.dimen.pager_sliding_tab_textsize_land));
            }
            if (DiagnoseUtils.isClassicTheme(mContext)) {
                bottomTextView.setTextSize(26.0F);
            }
        }
        // Same condition as the rebuild above; in the other modes the tab strip keeps its current
        // pager binding.
        if (!commonlyUsedMode && !firstLoad && !isDemoMode) {
            tabStrip.setViewPager(viewPager);
            carPagerAdapter.notifyDataSetChanged();
        }

        if (DiagnoseUtils.isClassicTheme(mContext)) {
            tabStrip.setIndicatorColorResource(R.color.classic_blue);
            tabStrip.setIndicatorHeight(8);
        }
        tabStrip.setOnPageChangeListener(pageChangeListener);
        setLetfMenuVisibility(View.VISIBLE);
        // Stays 0 in the custom UI edition. Otherwise the first matching case wins: demo or first
        // load, then the "TRADITION_DIAG", "learn", "playback" and "guard_theft" arguments, then
        // the battery titles.
        int resid = 0;
        if (!GDApplication.isCustomUiEdition()) {
            if (isDemoMode || firstLoad) {
                resid = R.string.please_select_remotediag_soft;
            } else if (getArguments() != null && getArguments().getString("TRADITION_DIAG") != null) {
                resid = com.launch.core.R.string.personal_infomation_local_diagnose;
                // Commonly-used mode takes priority over the diagnostic title.
                if (commonlyUsedMode) {
                    resid = R.string.add_status;
                } else {
                    if (DiagnoseUtils.showsDiagnosticTitle(mContext)) {
                        resid = R.string.home_item_name_diagnostic;
                    }
                }
            } else if (getArguments() != null && getArguments().getString("learn") != null) {
                resid = R.string.real_vehicle_simulation_diagnosis_learning;
            } else if (getArguments() != null && getArguments().getString("playback") != null) {
                resid = R.string.diagnostic_operation_playback_learning;
                // Playback learning changes its title for tab 3 and tab 0 only.
                if (currentTabIndex == 3) {
                    resid = R.string.diagnostic_operation_dowith_learning;
                } else if (currentTabIndex == 0) {
                    resid = R.string.stduy_diag_emulate_tip;
                }
            } else if (getArguments() != null && getArguments().getString("guard_theft") != null) {
                Logger.d("DiagTrace", "CarIconFragmentForBms here.");
                resid = R.string.guard_theft;//防盗匹配
            } else if (!DiagnoseUtils.supportsHvBattery(mContext) && !DiagnoseUtils.isHvBatteryEdition(mContext)) {
                resid = R.string.batteryTest;
            } else {
                resid = R.string.hv_battery_diagnose;
            }
        }
        resetTitleLeftMenu(resid);

        if (searchEdit != null) {
            searchTextWatcher = new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // Debounce: the first edit in a burst schedules one search 1000 ms later.
                    // Until the pending flag is cleared, further edits schedule nothing, so the
                    // search reads whatever text is present when it runs.
                    if (!isSearchPending(CarIconFragmentForBms.this)) {
                        setSearchPending(CarIconFragmentForBms.this, true);
                        getSearchHandler(CarIconFragmentForBms.this)
                                .postDelayed(getSearchRunnable(CarIconFragmentForBms.this), 1000L);
                    }
                }
            };
            searchEdit.addTextChangedListener(searchTextWatcher);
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
                    CarIconFragmentForBms.this.onSearchEditClick();
                }
            });

        }

    }

    @Override
    public void onMessage(Object sender, int what, Object... args) {
        switch (what) {
            // Online, a store or history entry reconnects and any other entry refreshes the car
            // list. Offline, a sync is started instead. dialogShowing is set in both cases.
            case 146:
                this.dialogShowing = true;
                if (DiagnoseUtils.isOnline(getActivity())) {
                    if (isFromStore || isFromHistory) {
                        reconnect();
                    } else {
                        refreshCarList();
                    }
                } else {
                    AppSyncHelper.getInstance(getActivity()).start();
                }
                break;
            // The four authorization messages are ignored while gridAdapter is null. Each either
            // checks or prompts authorization for one soft type against serialNo.
            case 629142:
                if (gridAdapter != null) {
                    gridAdapter
                            .checkAuthorization(serialNo, SoftwarePurchaseHelper
                                    .EOBDEVI_SOFT);
                }
                break;
            case 629143:
                if (gridAdapter != null) {
                    gridAdapter.promptAuthorization(serialNo, SoftwarePurchaseHelper.EOBDEVI_SOFT);
                }
                break;
            case 10066323:
                if (gridAdapter != null) {
                    gridAdapter.checkAuthorization(serialNo, SoftwarePurchaseHelper
                            .OBFCM_SOFT);
                }
                break;
            case 10066324:
                if (gridAdapter != null) {
                    gridAdapter.promptAuthorization(serialNo, SoftwarePurchaseHelper.OBFCM_SOFT);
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
        if (DiagnoseUtils.skipsVinInput(mContext)) {
            return;
        } else if (DiagnoseUtils.requiresVinInput(getActivity())) {
            if (DiagnoseUtils.checkVinPermission(getActivity(), 0)) {
                // The current fragment name is recorded before the fragment swap.
                DiagnoseController.getInstance().setCurrentFragment(InputVinFragment.class.getName());
                deleteAndAddFragment(InputVinFragment.class.getName(), null, true);
            }
        }
    }
}
