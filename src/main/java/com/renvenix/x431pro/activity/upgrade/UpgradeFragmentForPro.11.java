package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import lib.base.common.storage.PreferenceStore;
import lib.base.common.util.Logger;
import lib.base.common.util.ToastUtils;
import lib.base.messaging.bus.EventBus;
import lib.base.messaging.bus.EventListener;
import lib.base.messaging.event.ActivityEvent;
import lib.base.app.ui.upgrade.UpgradeDataManager;
import lib.base.app.ui.upgrade.adapter.SerialPortAdapter;
import lib.base.app.ui.upgrade.adapter.UpgradeItemButton;
import upgrade.flow.UpgradeManager;
import upgrade.flow.UpgradeRepository;
import lib.base.app.ui.userinfo.FcaTokenResult;
import lib.base.app.config.DeviceInfo;
import lib.base.app.model.soft.bean.DiagSoftDetail;
import lib.base.app.model.soft.bean.OrderItem;
import lib.base.app.model.soft.bean.SoftwareVersionInfo;
import lib.base.app.model.connect.ConnectionManager;
import lib.base.app.utils.AppUtils;
import lib.base.app.utils.NetworkUtils;
import lib.base.app.utils.ProcessBean;
import lib.base.app.utils.StringUtils;
import lib.base.app.utils.area.AreaCodes;
import lib.base.app.utils.serial.SerialNumberEntity;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.SpinnerPopup;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener {

    public static boolean active;
    public UpgradeItemButton softwareAdapter;
    public UpgradeItemButton cacheAdapter;
    public List<OrderItem> cachedSoftList;
    public UpgradeItemButton divisionUpgradeAdapter;
    public AreaCodes areaCodes;
    public UpgradeItemButton divisionSoftwareAdapter;
    public ClearEditText searchEditText;
    public UpgradeItemButton secondaryAdapter;
    public List<SerialNumberEntity> serialNumberList;
    public UpgradeItemButton extraAdapter;
    public boolean dataLoaded;
    public List<DiagSoftDetail> divisionList;
    public TextView serialSpinnerView;
    public UpgradeRepository upgradeRepository;
    public boolean certificateSeparated;//证书分离
    /**
     * 装载数据页面的ViewPager
     */
    public MyViewPager viewPager;
    public String cachedSerialNo;
    public PagerSlidingTabStrip tabStrip;
    public PagerSlidingTabStripMatco oemTabStrip;
    public String cachedUserId;
    public UpgradeManager upgradeController;
    public SerialPortAdapter pagerAdapter;
    public boolean allowDownload;
    public TextView titleText;
    public PopupListWindow orientationHelper;
    public SpinnerPopup downloadDispatcher;
    public Disposable disposable;
    public Map<String, SoftwareVersionInfo> licenseMap;
    public List<OrderItem> buySoftList;
    public boolean hasDownloads;
    public List<OrderItem> allSoftList2;
    public RelativeLayout emptyLayout;
    public UpgradeItemButton upgradeAdapter;
    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
    public final int REQUEST_REFRESH;
    public final int REQUEST_DOWNLOAD;
    public final int REQUEST_DELETE;
    public final int maxRetries;
    public final int mTabIndexUpdate;
    public Handler handler;
    public boolean connected;
    public BroadcastReceiver networkReceiver;
    public boolean diagSelected;
    public boolean hasAvailableSoftPackages;
    public boolean breakpointResumeEnabled;
    public boolean diagnosticMode;
    public UpgradeDataManager dataManager;
    public boolean clearSearchOnResume;
    public final int mTabIndexSoftware;
    public final int mTabIndexCache;

    /**
     * Toggles the checked state of the upgradable items on the current tab, or on all tabs.
     */
    public final void toggleSelectAll(boolean allTabs) {
        // Nothing to toggle, so the bottom button text is left unchanged.
        if (getSoftCount() == 0) {
            return;
        }
        // The current button text decides the direction. If it reads "unselect", this call clears
        // the checks; otherwise it sets them. The text then flips to the opposite label. Index 1
        // is used unless the compact bottom menu is on, then index 0.
        String bottomRightViewText = getBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0);
        boolean checked;
        if (getString(R.string.common_unselect).equals(bottomRightViewText)) {
            resetBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0,
                    getString(R.string.common_select));
            setBottomRightCheck(!GDApplication.isCompactBottomMenu() ? 1 : 0, false);
            checked = false;
        } else {
            resetBottomRightViewText(!GDApplication.isCompactBottomMenu() ? 1 : 0,
                    getString(R.string.common_unselect));
            setBottomRightCheck(!GDApplication.isCompactBottomMenu() ? 1 : 0, true);
            checked = true;
        }
        BaseExpandableListAdapter adapter;
        // Tab mapping in diagnostic mode: 1 is the division upgrade list, 2 the division software
        // list and 3 the software list. Otherwise 1 is upgrade, 2 is software, and 3 covers both
        // the cache and extra lists.
        if (diagnosticMode) {
            if ((1 == viewPager.getCurrentItem() || allTabs) && divisionUpgradeAdapter.getList() != null
                    && divisionUpgradeAdapter.getList().size() > 0) {
                for (OrderItem item : divisionUpgradeAdapter.getList()) {
                    // Parent items here are filtered by locked package, not by version. Child
                    // entries still need a newer vNum than their max old version. Items marked
                    // must are never changed.
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                divisionUpgradeAdapter.notifyDataSetChanged();
            }
            if ((2 == viewPager.getCurrentItem() || allTabs) && divisionSoftwareAdapter.getList() != null
                    && divisionSoftwareAdapter.getList().size() > 0) {
                for (OrderItem item : divisionSoftwareAdapter.getList()) {
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                divisionSoftwareAdapter.notifyDataSetChanged();
            }
            // && binds tighter than ||, so this returns when neither tab 3 nor allTabs applies, or
            // when the software list is null or empty. Returning here skips only the software
            // list; the division lists above were already notified.
            if (3 != viewPager.getCurrentItem() && !allTabs || softwareAdapter.getList() == null
                    || softwareAdapter.getList().size() <= 0) {
                return;
            }
            for (OrderItem item : softwareAdapter.getList()) {
                if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                    item.setChecked(checked);
                }
                if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                    for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                        if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                            detail.setChecked(checked);
                        }
                    }
                }
            }
            adapter = softwareAdapter;
        } else {
            if ((1 == viewPager.getCurrentItem() || allTabs) && upgradeAdapter.getList() != null
                    && upgradeAdapter.getList().size() > 0) {
                for (OrderItem item : upgradeAdapter.getList()) {
                    // On the upgrade and cache lists a parent is checked only when its versionNo
                    // is newer than its max old version.
                    if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                upgradeAdapter.notifyDataSetChanged();
            }
            if ((2 == viewPager.getCurrentItem() || allTabs) && softwareAdapter.getList() != null
                    && softwareAdapter.getList().size() > 0) {
                for (OrderItem item : softwareAdapter.getList()) {
                    if (!item.isMust() && !NetworkUtils.isLockedPackage(item.getSoftPackageID())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                softwareAdapter.notifyDataSetChanged();
                // bottomRightViewText was read before the flip, so "unselect" means this call just
                // cleared everything. Button 2 is then disabled, and after a select-all it is
                // enabled.
                if (getString(R.string.common_unselect).equals(bottomRightViewText)) {
                    resetBottomRightEnable(2, false);
                } else {
                    resetBottomRightEnable(2, true);
                }
            }
            if (3 != viewPager.getCurrentItem() && !allTabs) {
                return;
            }
            // The cache list is touched only when the cache tab is enabled, even on tab 3.
            if (GDApplication.isCacheTabEnabled() && cacheAdapter.getList() != null && cacheAdapter.getList().size() > 0) {
                for (OrderItem item : cacheAdapter.getList()) {
                    if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(checked);
                    }
                    if (item.getCarDivisionSoftDtoList() != null && !item.getCarDivisionSoftDtoList().isEmpty()) {
                        for (DiagSoftDetail detail : item.getCarDivisionSoftDtoList()) {
                            if (!detail.isMust() && StringUtils.isNewerVersion(detail.getvNum(), detail.getMaxOldVersion())) {
                                detail.setChecked(checked);
                            }
                        }
                    }
                }
                cacheAdapter.notifyDataSetChanged();
            }
            // Extra items have no child loop, so only top-level items are toggled.
            if (!GDApplication.isExtraTabEnabled() || extraAdapter.getList() == null || extraAdapter.getList().size() <= 0) {
                return;
            }
            for (OrderItem item : extraAdapter.getList()) {
                if (!item.isMust() && StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                    item.setChecked(checked);
                }
            }
            adapter = extraAdapter;
        }
        // Reached only when the last list of the active mode was processed. That list's notify
        // happens here instead of inside its block.
        adapter.notifyDataSetChanged();
    }

    public void setDivisionSoftList(List<DiagSoftDetail> divisionList) {
        this.divisionList = divisionList;
    }

    public void checkUpgradeableItems() {
        // When a license map is present and one-click upgrade is off, only items with a license
        // entry are pre-checked. With an empty map or one-click upgrade, every newer item is.
        // Items are never unchecked here, and a null buySoftList does nothing.
        if (buySoftList != null && licenseMap != null && licenseMap.size() > 0 && !allowDownload) {
            for (OrderItem item : buySoftList) {
                if (licenseMap.get(item.getSoftPackageID()) != null) {
                    if (StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                        item.setChecked(true);
                    }
                }
            }
        } else if (buySoftList != null) {
            for (OrderItem item : buySoftList) {
                if (StringUtils.isNewerVersion(item.getVersionNo(), item.getMaxOldVersion())) {
                    item.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only event 146 is subscribed; the registration is removed in onDestroy.
        EventBus.get(ActivityEvent.class).register(this, new int[]{146});
        dataLoaded = false;
        if (getBundle() != null && getBundle().containsKey("softPackageId")) {
            cachedSerialNo = getBundle().getString("softPackageId");
        }
        if (getBundle() != null && getBundle().containsKey("one_click_upgrade")) {
            // The key's presence alone enables this; its value is ignored.
            allowDownload = true;
        }

        areaCodes = AreaCodes.getInstance(mContext);
        upgradeRepository = new UpgradeRepository(mContext, areaCodes);
        diagSelected = PreferenceStore.getInstance(mContext).getBoolean("is_division_upgrade_show", false);
        boolean restrictedApp = ("X431_PRO3_V5_APP".equals(PreferenceStore.getInstance(mContext).getString("apk_soft_name"))
                && DeviceInfo.isRestricted());
        // For that app name on a restricted device, division upgrade stays hidden whatever the
        // stored preference says.
        diagSelected = diagSelected && !restrictedApp;
        certificateSeparated = PreferenceStore.getInstance(mContext).getBoolean("is_certificate_separation", false);
        breakpointResumeEnabled = PreferenceStore.getInstance(mContext).getBoolean("enable_breakpointresume", false);
        setBGNoTransparent(false);
        Logger.debug("UpgradeDebug", "onActivityCreated，isDivisionUpgradeShow=" + diagSelected);
        // handler is passed into UpgradeManager on the next line, so the message handler setup
        // must run first.
        initMessageHandler();
        upgradeController = new UpgradeManager(getActivity(), upgradeRepository, certificateSeparated, handler, this);
        // Views are set up after upgradeController exists.
        setupViews();
        adjustTabTitleLayout();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        // 序列号选择控件
        if (i == R.id.tv_spinner_serialNo) {
            // The list is refreshed before use. With no serial numbers, no popup opens.
            refreshSerialNumberView();
            if (serialNumberList.size() < 1) {
                return;
            }
            Drawable drawableDown;
            drawableDown = mContext.getResources().getDrawable(GDApplication.isOemStyle()
                    ? com.launch.core.R.drawable.matco_arrow_up : R.drawable.down_orange_arrow);
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
            serialSpinnerView.setCompoundDrawables(null, null, drawableDown, null);
            serialSpinnerView.setOnClickListener(this);
            // Popup positions index into this snapshot, taken when the popup opens.
            final List<String> serialNumbers = new ArrayList<>();
            for (SerialNumberEntity entity : serialNumberList) {
                serialNumbers.add(entity.getSerialNo());
            }
            downloadDispatcher = new SpinnerPopup(mContext);
            downloadDispatcher.setWidth(serialSpinnerView.getWidth());
            downloadDispatcher.setHeight(serialSpinnerView.getHeight());
            downloadDispatcher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
                    try {
                        // While selection is not allowed, the pick is ignored and only the refresh
                        // dialog and a toast are shown.
                        if (!isSerialSelectable(UpgradeFragmentForPro.this)) {
                            ProgressLoadingDialog.show(getChargeContext(UpgradeFragmentForPro.this),
                                    getExpiryContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                            ToastUtils.show(getErrorContext(UpgradeFragmentForPro.this), getString(R.string.refresh_txt));
                            return;
                        }
                        if (position >= 0) {
                            String selectedText = serialNumbers.get(position);
                            // Choosing the serial number already shown does nothing.
                            if (!selectedText.equals(getBottomRightText(UpgradeFragmentForPro.this).getText().toString())) {
                                setSerialNo(UpgradeFragmentForPro.this, selectedText);
                                AppUtils.switchSerialNo(selectedText, getSerialContext(UpgradeFragmentForPro.this),
                                        getMessageHandler(UpgradeFragmentForPro.this), 1, true);
                                // An open connection is stopped after switching to another serial
                                // number.
                                if (AppUtils.isConnected(getLoginContext(UpgradeFragmentForPro.this))) {
                                    ConnectionManager.setStatus(0);
                                    ConnectionManager.stop();
                                }

                                if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                                    getSearchEditText(UpgradeFragmentForPro.this).setText("");
                                }
                                // With license checking on, the license is stored per serial
                                // number under "MATCO_LICENSE" plus the serial. If it is empty,
                                // request 2099 runs instead of loading the list.
                                if (GDApplication.isLicenseCheckEnabled()) {
                                    String license = PreferenceStore.getInstance(getSoftContext(UpgradeFragmentForPro.this))
                                            .getString("MATCO_LICENSE" + getSerialNo(UpgradeFragmentForPro.this));
                                    ProgressLoadingDialog.show(getCheckContext(UpgradeFragmentForPro.this),
                                            getTipsContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                                    if (!StringUtils.isEmpty(license)) {
                                        getUpgradeManager(UpgradeFragmentForPro.this).loadSoftList(
                                                getSerialNo(UpgradeFragmentForPro.this),
                                                isAutoDownload(UpgradeFragmentForPro.this),
                                                isForceAll(UpgradeFragmentForPro.this));
                                    } else {
                                        request(2099);
                                    }
                                } else {
                                    // The lists are cleared first. If the user is not logged in,
                                    // nothing is reloaded. An empty selected list starts
                                    // FcaTokenResult instead of a load.
                                    clearSoftLists();
                                    if (isUserLoggedIn(UpgradeFragmentForPro.this)) {
                                        if (getSelectedSoftList(UpgradeFragmentForPro.this).size() == 0) {
                                            new FcaTokenResult(getAppContext(UpgradeFragmentForPro.this)).start();
                                        } else {
                                            if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                                                getSearchEditText(UpgradeFragmentForPro.this).setText("");
                                            }
                                            ProgressLoadingDialog.show(getViewContext(UpgradeFragmentForPro.this),
                                                    getBaseContext(UpgradeFragmentForPro.this).getString(R.string.refresh_txt));
                                            getUpgradeManager(UpgradeFragmentForPro.this).loadSoftList(
                                                    getSerialNo(UpgradeFragmentForPro.this),
                                                    isAutoDownload(UpgradeFragmentForPro.this),
                                                    isForceAll(UpgradeFragmentForPro.this));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Dismissing the popup always refreshes the list, whether or not a serial number was
            // picked.
            downloadDispatcher.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshUpgradeList(UpgradeFragmentForPro.this);
                }
            });
            downloadDispatcher.show(serialSpinnerView, serialNumbers, 0, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayoutState(true);
        if (orientationHelper != null) {
            // The popup is dismissed because the layout was just re-applied.
            orientationHelper.dismiss();
        }
        adjustTabTitleLayout();
        // Tab 0 is hidden whenever the cached list is null or empty.
        if (cachedSoftList == null || (cachedSoftList != null && cachedSoftList.size() == 0)) {
            if (tabStrip != null) {
                tabStrip.setTabVisibility(0, View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a visible empty layout (not in OEM style) and cancels its pending
        // subscription, consuming the key. In every other case it returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!ProcessBean.isNull(serialSpinnerView)) {
                serialSpinnerView.setEnabled(true);
            }
            if (emptyLayout != null && emptyLayout.getVisibility() != View.GONE && !GDApplication.isOemStyle()) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                emptyLayout.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered. Nulling the field keeps
        // onDestroyView and onDestroy from both unregistering it.
        if (networkReceiver != null && mContext != null) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            Logger.debug(TAG, "onDestroy: unregisterReceiver:mBroadcast");
        }
        EventBus.get(ActivityEvent.class).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        dataLoaded = true;
        connected = true;
        Logger.debug(TAG, "onDestroyView");
        if (networkReceiver != null && mContext != null) {
            mContext.unregisterReceiver(networkReceiver);
            networkReceiver = null;
            Logger.debug(TAG, "onDestroyView: unregisterReceiver:mBroadcast");
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked in this order, so the 2023 layout wins over the partner layout, which wins over
        // the custom-layout check.
        if (NetworkUtils.isLayout2023()) {
            return inflater.inflate(R.layout.upgrade_fragment_for_matco2023, container, false);
        } else if (GDApplication.isPartnerLayout()) {
            return inflater.inflate(R.layout.upgrade_fragment_for_ourauto, container, false);
        } else if (!AppUtils.isCustomLayout(mContext)) {
            if (GDApplication.isOemStyle()) {
                return inflater.inflate(GDApplication.isOemAltLayout() ? R.layout.upgrade_fragment_for_throttle
                        : R.layout.upgrade_fragment_for_matco, container, false);
            }
            return inflater.inflate(R.layout.upgrade_fragment_for_pro, container, false);
        } else {
            return inflater.inflate(R.layout.upgrade_fragment_for_audatexnew, container, false);
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object errorMessage) {
        super.onFailure(requestCode, errorCode, errorMessage);
    }
}
