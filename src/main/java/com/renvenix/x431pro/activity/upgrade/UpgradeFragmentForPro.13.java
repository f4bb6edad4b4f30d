package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.mine.PayTypeFragment;
import com.renvenix.x431pro.activity.pay.renewals.OrderBaseActivity;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStripMatco;

import app.common.base.data.PreferenceStore;
import app.common.base.util.Logger;
import app.common.base.util.ToastUtils;
import app.common.base.util.locale.LocaleUtils;
import app.common.event.listener.EventListener;
import app.common.pro.config.AppConfig;
import app.common.pro.model.upgrade.bean.DiagSoftDetail;
import app.common.pro.model.upgrade.bean.OrderItem;
import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import velrevo.service.VelreVoService;
import app.home.HomeMenuController;
import app.common.pro.module.login.LoginDialog;
import app.cert.online.CarDownloadTask;
import app.common.pro.module.upgrade.adapter.UpgradeItemButton;
import app.common.pro.module.upgrade.control.UpgradeController;
import app.common.pro.util.AppUtils;
import app.common.pro.util.NetworkUtils;
import app.common.pro.util.auth.FcaTokenResult;
import app.common.pro.util.device.SerialNumberEntity;
import app.diagnose.session.DiagnoseController;
import app.common.pro.widget.dialog.AlertDialog2;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ProgressLoadingDialog;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Upgrade center
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        EventListener {
    public static boolean isEntryEdit;
    public UpgradeItemButton mUpgradeAdapter;
    public UpgradeItemButton mBuyAdapter;
    public int pageIndex;
    public UpgradeItemButton mCacheAdapter;
    public UpgradeItemButton mAutoUpdateAdapter;
    public FcaTokenResult tokenResult;
    public UpgradeItemButton mDivisionPageOneAdapter;
    public ClearEditText et_key_word;
    public UpgradeItemButton mWaitUpdateAdapter;
    public List<SerialNumberEntity> serialNumberList;
    public UpgradeItemButton mDiagUpgradeAdapter;
    public TextView tvStatus;
    public boolean isJumpToPager;
    public MyViewPager mViewPager;
    public PagerSlidingTabStripMatco mMatcoTab;
    public String currentUserId;
    public ArrayList<View> pageViews;
    public UpgradeController upgradeController;
    public String lastUserId;
    public String serialNo;
    public String carModelName;
    public Disposable leaseExpired;
    public Map<String, SoftwareVersionInfo> softInfoMap;
    public List<OrderItem> latestItems;
    public List<OrderItem> allSoftList;
    public List<OrderItem> downloadSoftList;
    public List<OrderItem> buySoftList;
    public RelativeLayout emptyLayoutRl;
    public List<OrderItem> immSoftList;
    public VelreVoService softService;
    public List<OrderItem> searchSoftList;
    public UpgradeItemButton mDownloadedAdapter;
    public final String TAG = UpgradeFragmentForPro.class.getSimpleName();
    public final int REQUEST_PAY;
    public final int REQUEST_DELETE;
    public final int REQUEST_REFRESH;
    public final int REQUEST_DOWNLOAD;
    public final int REQUEST_SELECT;
    public final int REQUEST_UNSELECT;
    public final int REQUEST_SEARCH;
    public final int REQUEST_TAB;
    public final int REQUEST_BACK;
    public AlertDialogHolder mTipDialogBuilder;
    public boolean allSelected;
    public boolean hasUpdates;
    public boolean directlogin;
    public boolean showTabBarFlag;
    public boolean isWifiOnly;
    public boolean updateStatus;
    public boolean autoDownLoadFlag;

    @Override
    public void rightBottomClickEvent(int which, View view) {
        super.rightBottomClickEvent(which, view);
        switch (which) {
            // Button 0 on a phone and button 1 on a tablet both mean refresh, and the other index
            // means select all. Both cases must keep this swap in step with updateBottomButtons.
            case 0:
                if (!GDApplication.isTabletLayout()) {
                    // The lists are cleared before the login check, so a failed login still leaves
                    // them empty.
                    clearSoftLists();
                    if (checkLoginStatus()) {
                        reloadSerialAndData();
                        // No serial number bound to the account means there is nothing to check,
                        // so the login dialog is shown instead.
                        if (serialNumberList.size() == 0) {
                            new LoginDialog(mContext).show();
                        } else {
                            if (et_key_word != null) {
                                // The search keyword is cleared so the refreshed lists are not
                                // filtered by an old query.
                                et_key_word.setText("");
                            }
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
                        }
                    }
                } else {
                    selectAll(false);
                }
                break;
            case 1:
                if (GDApplication.isTabletLayout()) {
                    clearSoftLists();
                    if (checkLoginStatus()) {
                        reloadSerialAndData();
                        if (serialNumberList.size() == 0) {
                            new LoginDialog(mContext).show();
                        } else {
                            if (et_key_word != null) {
                                et_key_word.setText("");
                            }
                            ProgressLoadingDialog.showLoadingDialog(mContext, mContext.getString(R.string.refresh_txt));
                            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
                        }
                    }
                } else {
                    // selectAll
                    selectAll(false);
                }
                break;
            case 2:
                refreshCurrentTab();
                break;
            case 3:
                // The Wi-Fi rule is enforced here before any download starts. On any other network
                // only a toast is shown.
                if (AppUtils.isWifiRequired(mContext)
                        && NetworkUtils.getNetworkType(mContext) != ConnectivityManager.TYPE_WIFI) {
                    ToastUtils.show(mContext, R.string.upgrade_software_need_wifi_tips);
                } else {
                    startDownload(false, false);
                }
                break;
            case 4:
                // The button text, not a stored state, decides between the car download task and
                // the payment flows.
                String text = getBottomRightViewText(4);
                if (getString(R.string.cy_buy).equals(text)) {
                    CarDownloadTask task = new CarDownloadTask(getActivity(), serialNo, null);
                    task.execute(serialNo, CarDownloadTask.TYPE_DEFAULT);
                } else {
                    // Entered when the user is logged out or storeFlag parses as true.
                    // Boolean.parseBoolean is true only for "true" in any case, so null or any
                    // other text counts as false. The checks below run in priority order, and each
                    // match returns early, which skips refreshPageState.
                    if (!GDApplication.isLoggedIn() || Boolean.parseBoolean(GDApplication.storeFlag)) {
                        if (GDApplication.isOemVersion() || GDApplication.isTrialVersion()
                                || AppUtils.isCnUser(mContext)) {
                            HomeMenuController.getInstance().openRenewalShop(serialNo);
                            return;
                        }
                        if (GDApplication.isSpanishVersion()) {
                            NormalWebActivity.launch(getActivity(), "https://www.dealer.example/actualizaciones/", getString(R.string.producto_oficial));
                            return;
                        }
                        if (("FR".equalsIgnoreCase(LocaleUtils.getCountryCode())) && (AppUtils.isPlanA(mContext)
                                || AppUtils.isPlanB(mContext) || GDApplication.isSpecialRegion() || AppUtils.isPlanC(mContext) || AppUtils.isPlanD(mContext))) {
                            NormalWebActivity.launch(getActivity(), NetworkUtils.UrlBuilder.build(AppConfig.UrlKey.PAY_PAGE_FR), getString(R.string.mine_pay));
                            return;
                        }
                        if (AppUtils.isDiagnoseAllowed(mContext) && AppUtils.isOnline()) {
                            final Intent intent = new Intent(mContext, OrderBaseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            return;
                        }
                        // With storeFlag true, every path from here returns. The code after this
                        // block therefore runs only for a logged-out user whose storeFlag is
                        // false.
                        if (Boolean.parseBoolean(GDApplication.storeFlag)) {
                            // a running diagnosis has to be left before paying
                            if (MainActivity.hasActiveDiagnose()
                                    || DiagnoseController.getInstance().isAutoOrImMode()) {
                                BaseDialog dialog = new AlertDialog2(mContext, mContext.getString(R.string.common_title_tips)
                                        , mContext.getString(R.string.is_quit_diag), false);
                                // Leaving diagnosis is offered only through this dialog. Choosing
                                // yes navigates to the diagnose screen instead of opening payment.
                                dialog.applyButtonTheme(2);
                                dialog.setPositiveButton(R.string.yes, true,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AppUtils.navigate(getMainActivity(UpgradeFragmentForPro.this), DiagnoseActivity.class, null);
                                            }
                                        });
                                dialog.show();
                                return;
                            }
                            // The flag is stored before the renewal screen opens. The dialog path
                            // above returns without setting it.
                            PreferenceStore.getInstance(mContext)
                                    .putBoolean("refresh_upgrade", true);
                            if (GDApplication.isPurchased()) {
                                HomeMenuController.getInstance().openRenewalCenter(serialNo);
                            } else {
                                HomeMenuController.getInstance().openRenewalShop(serialNo);
                            }
                            return;
                        }
                        PreferenceStore.getInstance(mContext)
                                .putBoolean("refresh_upgrade", true);
                        // A lifetime license always goes to the renewal center, even when unpaid
                        // or expired.
                        if ((!GDApplication.isPurchased() || AppUtils.isRenewalExpired() || AppUtils.isNeedRenewal()) && !AppUtils.isLifetimeLicense(mContext)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("serialNo", serialNo);
                            bundle.putBoolean("isShowExpirationBtn", true);
                            addFragment(PayTypeFragment.class.getName(), bundle);
                        } else {
                            HomeMenuController.getInstance().openRenewalCenter(serialNo);
                        }
                    } else {
                        PreferenceStore.getInstance(mContext)
                                .putBoolean("refresh_upgrade", true);
                        if (!GDApplication.isPurchased()) {
                            Intent intent = new Intent(mContext, PayTypeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("serialNo", serialNo);
                            intent.putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        } else {
                            HomeMenuController.getInstance().openRenewalCenter(serialNo);
                        }
                    }
                    refreshPageState();
                }
                break;
        }
    }


    @Override
    public void rightTitleClickEvent(int which, View view) {
        super.rightTitleClickEvent(which, view);
        switch (which) {
            case 0:
                // This is ignored when there is no overlay, the overlay is already gone, or the
                // screen is locked.
                if (emptyLayoutRl == null || emptyLayoutRl.getVisibility() == View.GONE
                        || GDApplication.isLockedScreen()) {
                    return;
                }
                // The pending subscription is disposed before the overlay is hidden so it cannot
                // act on a layout the user has already closed.
                if (leaseExpired != null) {
                    if (!leaseExpired.isDisposed()) {
                        leaseExpired.dispose();
                    }
                }
                emptyLayoutRl.setVisibility(View.GONE);
                setBottomMenuVisibility(true);
                break;

            default:
                break;
        }
    }

    /**
     * 记录显示界面
     */
    public void logPagePosition(int page) {
        Logger.debug(TAG, "position: " + page);
    }


    @Override
    public boolean speechComfirm() {
        return startDownload(false, false);
    }

    @Override
    public int speechDelete() {
        // Page 1 returns -3 and every other page returns 0.
        if (1 == mViewPager.getCurrentItem()) {
            return -3;
        }
        return 0;
    }

    @Override
    public boolean speechDeleteSth(String delSoftID) {
        if (1 == mViewPager.getCurrentItem()) {
            // Leaves page 1 first. The match is then looked for in the downloaded adapter only.
            mViewPager.setCurrentItem(0);
        }
        if (mDownloadedAdapter.getItems() != null && mDownloadedAdapter.getItems().size() > 0) {
            for (OrderItem order : mDownloadedAdapter.getItems()) {
                Logger.info("speech_debug", "delete" + delSoftID + " list:" + order.getSoftName());
                // Must items can never be chosen for deletion by voice.
                if (order.isMust()) {
                    continue;
                }
                Logger.error("speech_debug", "delete" + delSoftID + " list:" + order.getSoftName());
                // The helper match is tried before the exact name. Mode 2 is used for delete and
                // mode 1 for download, and the first match ends the search.
                if (handleSoftNameMatch(delSoftID, order, 2)) return true;
                // Name matching ignores case, so "abc" and "ABC" select the same item.
                if (order.getSoftName().equalsIgnoreCase(delSoftID)) {
                    checkAndSelectSoft(order);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean speechDownLoadSoft(String downLoadSoftID) {
        // Downloaded items are searched before the download list, so a name present in both
        // resolves to the downloaded entry.
        if (mDownloadedAdapter.getItems() != null && mDownloadedAdapter.getItems().size() > 0) {
            for (OrderItem order : mDownloadedAdapter.getItems()) {
                if (handleSoftNameMatch(downLoadSoftID, order, 1)) return true;
                if (order.getSoftName().equalsIgnoreCase(downLoadSoftID)) {
                    downloadSoft(order);
                    return true;
                }
            }
        }
        if (downloadSoftList != null && downloadSoftList.size() > 0) {
            for (OrderItem order : downloadSoftList) {
                if (handleSoftNameMatch(downLoadSoftID, order, 1)) return true;
                if (order.getSoftName().equalsIgnoreCase(downLoadSoftID)) {
                    downloadSoft(order);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void speechRefresh() {
        // Passes the layout's refresh index with a null view, so the same path runs as for a tap.
        rightBottomClickEvent(GDApplication.isTabletLayout() ? 1 : 0, null);
    }

    @Override
    public void speechSelectAll() {
        // Voice select acts only when the button currently reads "select", and unselect only when
        // it reads "unselect". The label, not a flag, guards the toggle.
        String text = getBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1);
        if (getString(R.string.common_select).equals(text))
            selectAll(false);
    }

    @Override
    public void speechUnSelect() {
        String text = getBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1);
        if (getString(R.string.common_unselect).equals(text)) {
            selectAll(false);
        }
    }



    public void setSoftInfoMap(Map<String, SoftwareVersionInfo> softInfoMap) {
        this.softInfoMap = softInfoMap;
    }

    public void setInstalledSoftList(List<OrderItem> installedSoftList) {
        allSoftList = installedSoftList;
    }

    public void setCurrentSerialNo(String currentSerialNo) {
        // The value is stored in currentUserId, not serialNo.
        this.currentUserId = currentSerialNo;
    }

    public void setVWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
    }


    @Override
    public void handleEvent(Object sender, int action, Object... paramVarArgs) {
        if (action == 146) {
            upgradeController.startUpgradeCheck(serialNo, directlogin, autoDownLoadFlag);
        }
    }

    public void setUpgradeState(boolean isUpgradeFail) {
        // true means the upgrade failed.
        this.updateStatus = isUpgradeFail;
    }

    public final void updateBottomButtons() {
        // getString throws when the fragment is detached, so updates before attach or after detach
        // are dropped.
        if (!isAdded()) return;
        // allSelected must be recomputed first, because every branch below reads it.
        updateCheckedState();
        // The refresh button stays enabled in every state. Index 1 on a tablet and 0 on a phone is
        // the refresh button; the other of the two is select/unselect.
        resetBottomRightEnable(GDApplication.isTabletLayout() ? 1 : 0, true);
        int selectCounts = getSelectedCount();
        if (allSelected) {
            resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, true);
            resetBottomRightEnable(3, true);
            resetBottomRightEnable(2, true);
            setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, true);
            resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_unselect));
        } else {
            if (selectCounts == 0){
                resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                // With nothing selected, download stays usable as long as the download list has
                // entries.
                if (downloadSoftList != null && downloadSoftList.size() > 0)
                    resetBottomRightEnable(3, true);
                else
                    resetBottomRightEnable(3, false);
                resetBottomRightEnable(2, false);
            } else {
                resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, true);
                resetBottomRightEnable(3, true);
                resetBottomRightEnable(2, true);
                setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
            }
            resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1 , getString(R.string.common_select));
        }

        // These page-specific overrides apply only with auto download off and replace the enable
        // states set above. A null list skips them, because only non-null empty or non-empty lists
        // are tested.
        if (!autoDownLoadFlag) {
            if (2 == mViewPager.getCurrentItem()) {
                if (downloadSoftList != null && downloadSoftList.size() == 0) {
                    setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                    getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.getButtonBackground(mContext));
                    resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                    // An empty download list on page 2 disables download even if the block above
                    // enabled it.
                    resetBottomRightEnable(3, false);
                    resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                } else if (downloadSoftList != null && downloadSoftList.size() > 0) {
                    if (allSelected) {
                        resetBottomRightEnable(2, true);
                    } else {
                        resetBottomRightEnable(2, false);
                    }
                }
            } else if (3 == mViewPager.getCurrentItem()) {
                if (GDApplication.isFullVersion()) {
                    if (buySoftList != null && buySoftList.size() == 0) {
                        setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                        getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.getButtonBackground(mContext));
                        resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                        resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                    }
                }
                if (GDApplication.isCarVersion() && latestItems != null && latestItems.size() == 0) {
                    setBottomRightCheck(GDApplication.isTabletLayout() ? 0 : 1, false);
                    getBottomRightView(GDApplication.isTabletLayout() ? 0 : 1).setBackgroundDrawable(AppUtils.getButtonBackground(mContext));
                    resetBottomRightEnable(GDApplication.isTabletLayout() ? 0 : 1, false);
                    resetBottomRightViewText(GDApplication.isTabletLayout() ? 0 : 1, getString(R.string.common_select));
                }
            }
        }
    }

    public void setSelectAllState(boolean isSelectAll) {
        // Writes hasUpdates, not allSelected.
        hasUpdates = isSelectAll;
    }

    /**
     * Despite its name, allSelected becomes true as soon as any one item, or any checked division
     * of an item, is checked. Pages other than 1, 2 and 3 leave it false.
     */
    public final void updateCheckedState() {
        allSelected = false;
        // On this page a checked must item also counts. Pages 2 and 3 skip must items at the top
        // level but still count their checked divisions.
        if (1 == mViewPager.getCurrentItem()) {
            // With auto download on, the cache adapter stands in for the downloaded list. Page 2
            // likewise swaps to the division page adapter.
            List<OrderItem> downloadedItems = (autoDownLoadFlag ? mCacheAdapter.getItems() : mDownloadedAdapter.getItems());
            if (downloadedItems != null && downloadedItems.size() > 0) {
                for (OrderItem order : downloadedItems) {
                    if (order.isChecked()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                // This break ends only the division loop. The outer scan
                                // continues, which cannot turn the flag back to false.
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (2 == mViewPager.getCurrentItem()) {
            List<OrderItem> pageItems = (autoDownLoadFlag ? mDivisionPageOneAdapter.getItems() : mUpgradeAdapter.getItems());
            if (pageItems != null && pageItems.size() > 0) {
                for (OrderItem order : pageItems) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } else if (3 == mViewPager.getCurrentItem()) {
            // Page 3 combines up to three adapters. The diag upgrade adapter's divisions are not
            // inspected.
            if (autoDownLoadFlag && mUpgradeAdapter.getItems() != null && mUpgradeAdapter
                    .getItems().size() > 0) {
                for (OrderItem order : mUpgradeAdapter.getItems()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (GDApplication.isFullVersion() && mBuyAdapter.getItems() != null
                    && mBuyAdapter.getItems().size() > 0) {
                for (OrderItem order : mBuyAdapter.getItems()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                    if (order.isHaveDivisions() && order.getCarDivisionSoftDtoList() != null) {
                        for (DiagSoftDetail item : order.getCarDivisionSoftDtoList()) {
                            if (item.isChecked()) {
                                allSelected = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (GDApplication.isCarVersion() && mDiagUpgradeAdapter.getItems() != null
                    && mDiagUpgradeAdapter.getItems().size() > 0) {
                for (OrderItem order : mDiagUpgradeAdapter.getItems()) {
                    if (order.isChecked() && !order.isMust()) {
                        allSelected = true;
                        break;
                    }
                }
            }
        }
    }

    public void setShowTabBarFlag(boolean showTabBarFlag) {
        this.showTabBarFlag = showTabBarFlag;
    }

}
