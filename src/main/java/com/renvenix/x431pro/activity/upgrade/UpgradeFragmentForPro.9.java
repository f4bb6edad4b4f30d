package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.core.common.prefs.PreferenceStore;
import app.core.common.upgrade.state.UpgradeState;
import app.core.common.util.Logger;
import app.core.common.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;
import app.core.support.util.DensityUtils;
import app.core.support.util.EventListener;
import app.core.pro.activity.search.watcher.DiagnosticDialog;
import app.core.pro.activity.serial.SerialNumberFetcher;
import app.core.pro.activity.upgrade.adapter.SerialPortAdapter;
import app.core.pro.activity.upgrade.adapter.UpgradeItemButton;
import upgrade.flow.UpgradeManager;
import app.core.pro.module.diagsoft.model.OrderItem;
import velrevo.service.VelreVoService;
import app.core.pro.utils.AppUtils;
import app.core.pro.utils.NetworkUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.UpgradeDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade screen for the software lists, split into pager tabs with a shared search box and bottom
 * bar. It reacts to login, logout, serial and screen broadcasts.
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        EventListener {
    public static boolean sNeedRefresh;
    public UpgradeItemButton cloudAdapter;
    public UpgradeItemButton divisionPageOneAdapter;
    public List<OrderItem> mPinCardList;
    public UpgradeItemButton cacheAdapter;
    public UpgradeItemButton confirmButton;
    public UpgradeItemButton downloadController;
    public AreaCodes mPagerAdapter;
    public boolean mIsEditMode;
    public ClearEditText searchEditText;
    public UpgradeItemButton upgradeAdapter;
    public DiagnosticDialog mSearchDialog;
    public List<SerialNumberEntity> serialNumberList;
    public RelativeLayout mBottomBarLayout;
    public ExpandableListView extraListView;
    public SerialNumberDao serialNumberDao;
    public TextView bottomLeftText;
    public TextView spinnerSerialText;
    public View bottomView;
    public TextView remarksText;
    public TextView upgradeVersionText;
    public ExpandableListView downloadedListView;
    public ExpandableListView downloadableListView;
    public ExpandableListView cloudListView;
    public boolean certificateSeparated;
    public boolean hasDownloads;
    public UpgradeDialog confirmDialog;
    public String cachedSerialNo;
    public PagerSlidingTabStripMatco tabStrip;
    public String cachedUserId;
    public UpgradeManager upgradeController;
    public SerialPortAdapter pagerAdapter;
    public String lastUserId;
    public TextView availableTab;
    public String serialNo;
    public TextView emptyHint;
    public String carModelName;
    public String localeCode;
    public List<OrderItem> allSoftList;
    public List<OrderItem> downloadList;
    public RelativeLayout emptyLayout;
    public VelreVoService downloadManager;
    public UpgradeItemButton cacheController;
    public List<OrderItem> selectedSoftList;
    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
    public final int REQUEST_REFRESH;
    public final int REQUEST_DOWNLOAD;
    public final int REQUEST_UNSELECT;
    public final int REQUEST_SELECT;
    public final int REQUEST_SEARCH;
    public final int REQUEST_BACK;
    public final int REQUEST_PAY;
    public final int REQUEST_DELETE;
    public final int REQUEST_INSTALL;
    public Handler handler;
    public BroadcastReceiver networkReceiver;
    public boolean diagSelected;
    public boolean immoFlag;
    public boolean autoDownload;

    /**
     * Builds the views, picks one of three search box variants and resolves the locale codes and
     * serial number. It then registers the broadcast receiver and starts the first upgrade check
     * or serial fetch.
     */
    public final void setupViews() {
        emptyLayout = mContentView.findViewById(R.id.more_area);
        autoDownload = GDApplication.isAutoDownloadMode();
        downloadList = new ArrayList<OrderItem>();

        // allSoftList is created here only in token mode.
        if (GDApplication.isTokenMode()) {
            UpgradeState.getInstance().setTokenLogin(GDApplication.isTokenLogin());
            UpgradeState.getInstance().setTokenMode(true);
            allSoftList = new ArrayList<>();
        }
        UpgradeState.getInstance().setUpgradeEntered(true);
        if (GDApplication.useSecondarySearchBox()) {
            getActivity().findViewById(R.id.size).setVisibility(View.GONE);
        }

        if (AppUtils.isInstallMode(mContext)) {
            setTitle("");
        } else {
            setTitle(AppUtils.useUpgradeTitle(mContext) ? R.string.home_item_name_uptate : com.launch.core.R.string.home_softupdate_text);
        }
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});

        // Select-all-first puts the select or unselect button ahead of refresh. The label is
        // "unselect" unless the inflated search box is used.
        if (GDApplication.isSelectAllFirst()) {
            initBottomView(new String[]{}, !GDApplication.useInflatedSearchBox() ? R.string.common_unselect : R.string.select_all, R.string.btn_refresh, R.string.btn_delmode, AppUtils.isInstallMode(getActivity()) ? R.string.install : R.string.upgrade_download_txt, R.string.cy_buy);
        } else {
            initBottomView(new String[]{}, R.string.btn_refresh, !GDApplication.useInflatedSearchBox() ? R.string.common_unselect : R.string.select_all, R.string.btn_delmode, AppUtils.isInstallMode(getActivity()) ? R.string.install : R.string.upgrade_download_txt, R.string.cy_buy);
        }
        // The right button and delete-mode button start hidden.
        resetBottomRightVisibility(View.INVISIBLE, false);
        resetBottomRightVisibilityByText(getString(R.string.btn_delmode), false);
        bottomLeftText = (TextView) mContentView.findViewById(R.id.tv_upgrade_num);
        ViewGroup.LayoutParams layoutParams = bottomLeftText.getLayoutParams();
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The count text and its parent grow to fit
        // instead of keeping a fixed height.
        layoutParams.height = -2;
        bottomLeftText.setLayoutParams(layoutParams);

        ViewGroup parent = (ViewGroup) bottomLeftText.getParent();
        ViewGroup.LayoutParams layoutParams1 = parent.getLayoutParams();
        layoutParams1.height = -2;
        parent.setLayoutParams(layoutParams1);

        bottomLeftText.setText(getString(R.string.scalable_software) + " (0)");

        spinnerSerialText = mContentView.findViewById(R.id.tv_spinner_serialNo);

        if (GDApplication.isNewStyle()) {
            bottomLeftText.setTextColor(mContext.getResources().getColor(com.launch.core.R.color.successful_installation));
        }

        remarksText = mContentView.findViewById(R.id.tv_remarks);
        upgradeVersionText = mContentView.findViewById(R.id.upgrade_version);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(60), DensityUtils.dp2px(60));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);


        if (GDApplication.useSecondarySearchBox()) {
            mContentView.findViewById(R.id.edit_search_cars).setVisibility(View.GONE);
            searchEditText = mContentView.findViewById(R.id.edit_search_cars_htt);
            searchEditText.setVisibility(View.VISIBLE);
        } else if (GDApplication.useInflatedSearchBox()) {
            LinearLayout titleBarView = mContentView.findViewById(androidx.work.R.id.title);
            if (!GDApplication.isNewStyle()) {
                bottomLeftText.setVisibility(View.GONE);
                TextView appTitleText = (TextView) mContentView.findViewById(R.id.textView3);
                appTitleText.setText(R.string.matco_upgrade_app);
                ((TextView) titleBarView.getChildAt(2)).setText(R.string.matco_upgrade_downloaded_version);
                ((TextView) titleBarView.getChildAt(3)).setText(R.string.matco_upgrade_late_version);
            } else {
                titleBarView.getChildAt(1).setVisibility(View.GONE);
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mBottomBarLayout = (RelativeLayout) inflater.inflate(R.layout.search_view_matco, null);
            searchEditText = mBottomBarLayout.findViewById(R.id.edit_search_cars);
            float fontScale = getResources().getConfiguration().fontScale;
            // fontScale is compared exactly, so only the 1.15 and 1.3 scales get a smaller search
            // text size. Every other scale keeps the layout's size.
            if (fontScale == 1.15f) {
                searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else if (fontScale == 1.3f) {
                searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            if (!GDApplication.isNewStyle()) {
                mContentView.findViewById(R.id.size).setVisibility(View.GONE);
            } else {
                searchEditText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            }

            if (GDApplication.isSelectAllFirst()) {
                searchEditText.setMaxWidth(DensityUtils.dp2px(130));
            }
        } else {
            searchEditText = mContentView.findViewById(R.id.edit_search_cars);
            if (GDApplication.isNarrowSearchBox()) {
                // setMaxWidth takes pixels here, while the branch above converts 130 dp with
                // dp2px.
                searchEditText.setMaxWidth(300);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
            } else if (GDApplication.isCompactSearchBox()) {
                searchEditText.setMaxWidth(250);
                searchEditText.setEllipsize(TextUtils.TruncateAt.END);
                searchEditText.setTextSize(NetworkUtils.getDimension(getActivity(), R.dimen.common_text_size));
            } else if (GDApplication.isBlackSearchText()) {
                searchEditText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            }
        }


        if (null != searchEditText) {
            // 软件升级搜索框最大长度为20
            searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            mSearchDialog = new DiagnosticDialog() {

                @Override
                public void afterTextChanged(Editable s) {

                    // Tab index 3 means the cloud or extra tab when either is enabled, so those
                    // checks run before the generic index checks. Tabs 1 to 3 map to different
                    // lists depending on autoDownload. A list whose adapter is not Filterable is
                    // left unfiltered.
                    if (GDApplication.hasCloudTab() && 3 == mViewPager.getCurrentItem()) {

                        if (cloudListView.getAdapter() instanceof Filterable) {
                            ((Filterable) cloudListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (GDApplication.hasExtraTab() && 3 == mViewPager.getCurrentItem()) {

                        if (extraListView.getAdapter() instanceof Filterable) {
                            ((Filterable) extraListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (mViewPager.getCurrentItem() == 0) {
                        if (latestListView.getAdapter() instanceof Filterable) {
                            ((Filterable) latestListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (1 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (downloadedListView.getAdapter() instanceof Filterable) {
                                ((Filterable) downloadedListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        } else if (downloadableListView.getAdapter() instanceof Filterable) {
                            ((Filterable) downloadableListView.getAdapter()).getFilter().filter(s.toString());
                        }
                    } else if (2 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (localListView.getAdapter() instanceof Filterable) {
                                ((Filterable) localListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        } else {
                            if (softListView.getAdapter() instanceof Filterable) {
                                ((Filterable) softListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        }
                    } else if (3 == mViewPager.getCurrentItem()) {
                        if (autoDownload) {
                            if (softListView.getAdapter() instanceof Filterable) {
                                ((Filterable) softListView.getAdapter()).getFilter().filter(s.toString());
                            }
                        }
                    }
                    // 300ms 后再刷新
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Every text change queues its own message 12 and none is cancelled,
                            // so five fast keystrokes give five refresh messages about 300 ms
                            // apart.
                            handler.sendEmptyMessage(12);
                        }
                    }, 300L);
                }
            };
            searchEditText.addTextChangedListener(mSearchDialog);
            searchEditText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Focus is enabled only when the box lacks it, but the keyboard is requested
                    // on every click.
                    if (!searchEditText.hasFocus()) {
                        searchEditText.setFocusable(true);
                        searchEditText.setFocusableInTouchMode(true);
                        searchEditText.requestFocus();
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(searchEditText, 0);
                }
            });

        }

        // carModelName gets the user's language code and localeCode gets the default language. For
        // example, zh-TW gives carModelName from ZH_TW and localeCode from DEFAULT_LANGUAGE.
        // Mainland Chinese is the one case where both hold the ZH_CN code.
        if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
            String countryCode;
            if (LocaleUtils.getCountry().equalsIgnoreCase("TW")) {
                countryCode = LocaleCodes.ZH_TW;
                carModelName = LocaleUtils.convertLanguageCode(countryCode);
                countryCode = LocaleCodes.DEFAULT_LANGUAGE;
                localeCode = LocaleUtils.convertLanguageCode(countryCode);
            } else if (LocaleUtils.getCountry().equalsIgnoreCase("HK") || LocaleUtils.getCountry().equalsIgnoreCase("MO")) {
                countryCode = LocaleCodes.ZH_HK;
                carModelName = LocaleUtils.convertLanguageCode(countryCode);
                countryCode = LocaleCodes.DEFAULT_LANGUAGE;
                localeCode = LocaleUtils.convertLanguageCode(countryCode);
            } else {
                countryCode = LocaleCodes.ZH_CN;
                localeCode = LocaleUtils.convertLanguageCode(countryCode);
                carModelName = localeCode;
            }
        } else {
            carModelName = LocaleUtils.convertLanguageCode(LocaleUtils.getLanguage());
            localeCode = LocaleUtils.convertLanguageCode(LocaleCodes.DEFAULT_LANGUAGE);
        }


        serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();

        downloadManager = new VelreVoService(mContext);

        setupUpgradeTabs();

        // 读取上次升级的序列号
        serialNo = PreferenceStore.getInstance(mContext).getString("savedUpgradeSerialNo");
        // The serial number is resolved in this order: the saved upgrade serial, then the car
        // serial, then the heavy-duty serial. The result is written back as the saved upgrade
        // serial.
        if (TextUtils.isEmpty(serialNo)) {
            String carSerialNo = PreferenceStore.getInstance(mContext).getString("carSerialNo");
            String heavydutySerialNo = PreferenceStore.getInstance(mContext).getString("heavydutySerialNo");
            PreferenceStore.getInstance(mContext).getString("carAndHeavydutySerialNo");
            if (!TextUtils.isEmpty(carSerialNo)) {
                serialNo = carSerialNo;
            } else {
                serialNo = heavydutySerialNo;
            }
            PreferenceStore.getInstance(mContext).putString("savedUpgradeSerialNo", serialNo);
        }

        lastUserId = PreferenceStore.getInstance(mContext).getString("user_id");
        sendRefreshMessage();

        reloadSerialAndData();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("login_and_change_serialno");// 改变序列号
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction("logout");// 登出
        mFilter.addAction("login");// 登录
        mFilter.addAction("need_refresh_upgradefragment");
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase("need_refresh_upgradefragment")) {
                    mIsRestartSoftList = true;
                    updateSerialNo();
                    // With no serials, message 7 is sent only when the fragment is visible, no
                    // fetch is in progress and the last fetch is recorded as failed. The lists and
                    // counts are cleared only when logged in.
                    if (serialNumberList.size() != 0) {
                        if (isVisible() && checkLoginStatus()) {
                            // The loading dialog depends on isVisible(), while the check itself
                            // depends on isShow. Either can happen without the other.
                            ProgressLoadingDialog.show(mContext, mContext.getString(R.string.refresh_txt));
                        }
                        if (isShow && checkLoginStatus()) {
                            // Clearing the text fires afterTextChanged, which resets the current
                            // tab's filter to empty and queues message 12 before the new check
                            // starts.
                            if (null != searchEditText) {
                                searchEditText.setText("");
                            }
                            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
                            Logger.d(TAG, "BroadcastReceiver: REQ_QUERYLATESTPUBLICSOFTS_CODE");
                        }
                    } else {
                        if (isVisible() && !SerialNumberFetcher.isFetching() && PreferenceStore.getInstance(mContext).getBoolean("iSGetSerialNumberFailed", false)) {
                            Message msg = handler.obtainMessage(7, 0, 0);
                            handler.sendMessage(msg);
                        }
                        if (checkLoginStatus()) {
                            latestSoftList = null;
                            downloadedSoftList = null;
                            localSoftList = null;
                            upgradeCount = 0;
                            selectedCount = 0;
                            updateCountText(1, 0);
                        }
                    }
                } else if (action.equalsIgnoreCase("logout")) {
                    // Logout always clears the lists and counts, whether or not the fragment is
                    // visible.
                    clearSoftLists();
                    latestSoftList = null;
                    downloadedSoftList = null;
                    localSoftList = null;
                    upgradeCount = 0;
                    selectedCount = 0;
                    updateCountText(1, 0);
                } else if (action.equalsIgnoreCase("login_and_change_serialno")) {
                    // An empty serial marks the list for restart even when the fragment is hidden
                    // or logged out. The rest of the change is skipped in that state.
                    if ("".equals(serialNo)) {
                        mIsRestartSoftList = true;
                    }
                    if (isVisible() && checkLoginStatus()) {
                        PreferenceStore.getInstance(mContext).remove("savedUpgradeSerialNo");
                        if (null != searchEditText) {
                            searchEditText.setText("");
                        }
                        updateSerialNo();
                        // With no serial there is nothing to check, so any loading dialog already
                        // showing is dismissed instead.
                        if (TextUtils.isEmpty(serialNo)) {
                            ProgressLoadingDialog.dismiss(mContext);
                        } else {
                            ProgressLoadingDialog.show(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
                        }
                    }
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    // 屏幕灭屏广播
                    PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    // Only the "homekey" reason is handled. Other reasons, or a missing extra, do
                    // nothing.
                    if (reason != null && reason.equals("homekey")) {
                        if (GDApplication.dismissOnHomeKey()) {
                            ProgressLoadingDialog.dismiss(mContext);
                        } else {
                            PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
                        }
                    }
                }
            }
        };
        // The receiver is registered before the fetch or first check below, so broadcasts sent
        // while they run are received.
        mContext.registerReceiver(networkReceiver, mFilter);

        // 判断是否处于登录状态，处于登录状态时，判断是否有对应的序列号，没有时，联网获取
        if (GDApplication.isTokenMode() && GDApplication.isTokenLogin()) {
            serialNo = PreferenceStore.getInstance(mContext).getString("tokenseriralno");
            ProgressLoadingDialog.show(mContext, mContext.getString(R.string.refresh_txt));
            upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
        } else if (checkLoginStatus()) {
            // With no known serials, they are fetched from the network instead of starting a
            // check.
            if (serialNumberList.size() == 0) {
                SerialNumberFetcher mPost = new SerialNumberFetcher(mContext);
                mPost.fetch();
            } else {
                if (null != searchEditText) {
                    searchEditText.setText("");
                }
                ProgressLoadingDialog.show(mContext, mContext.getString(R.string.refresh_txt));
                upgradeController.startUpgradeCheck(serialNo, diagSelected, autoDownload);
            }
        }
    }


}
