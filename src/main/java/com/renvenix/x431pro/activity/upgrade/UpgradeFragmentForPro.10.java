package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Filterable;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ClearEditText;
import com.renvenix.x431pro.widget.MyViewPager;

import ext.shared.app.data.soft.model.DiagSoftDetail;
import ext.shared.app.data.soft.model.OrderItem;
import ext.shared.app.data.soft.model.SoftwareVersionInfo;
import velrevo.service.VelreVoService;
import ext.shared.app.stats.EventTracker;
import upgrade.flow.UpgradeRepository;
import ext.shared.app.ui.upgrade.widget.UpgradeItemButton;
import ext.shared.app.util.AppUtils;
import ext.shared.app.util.FileUtils;
import ext.shared.app.util.NetworkUtils;
import ext.shared.app.util.StringUtils;
import ext.shared.app.util.files.FileHelper;
import ext.shared.app.util.model.CarIconInfo;
import ext.shared.app.util.model.LicenseRecord;
import ext.shared.app.util.model.SerialNumberEntity;
import ext.shared.app.util.records.AreaCodes;
import app.ui.dialog.ProgressLoadingDialog;
import app.ui.dialog.UpgradeDialog;
import ext.shared.events.listener.EventListener;
import ext.shared.framework.prefs.PreferenceStore;
import ext.shared.framework.service.errors.ServiceException;
import ext.shared.framework.utils.locale.LocaleUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, EventListener
{

    public MyViewPager viewPager;
    public ArrayList<View> pageViews;
    public UpgradeItemButton downloadController, secondPageSoftAdapter, divisionPageOneAdapter;
    public AreaCodes mPagerAdapter;
    public String cachedUserId;
    public String cachedSerialNo;
    public List<OrderItem> buySoftList;
    public List<OrderItem> allSoftList;
    public List<SerialNumberEntity> serialNumberList;
    public List<OrderItem> downloadList;
    public List<DiagSoftDetail> divisionList;
    public TextView emptyHint;
    public String serialNo;
    public Handler handler;
    public ClearEditText searchEdit;
    public ExpandableListView softListView;
    public ExpandableListView updateListView;
    public final int REQUEST_DOWNLOAD;
    public final int REQUEST_REFRESH;
    public final int REQUEST_BACK;
    public final int REQUEST_DELETE;
    public final int REQUEST_SEARCH;
    public final int REQUEST_PAY;
    public final int REQUEST_UNSELECT;
    public final int mTabIndexUpdate;
    public final int mTabIndexSoftware;
    public boolean connected;

    public UpgradeRepository downloadPacker;
    public VelreVoService downloadManager;
    public boolean allSelected;
    public boolean allowDownload;
    public boolean hasUpdates;
    public TextView titleText;
    public TextView availableTab;
    public TextView bottomLeftText;
    public TextView bottomRightText;
    public UpgradeDialog confirmDialog;
    public Map<String, SoftwareVersionInfo> versionInfoMap;
    public boolean dataLoaded;
    public int lastPosition;

    /**
     * Case is ignored. "MULODO" counts only when the application supports it.
     */
    public final boolean isEcuOrMulodo(final String softPackageId) {
        return ("ECUAID".equalsIgnoreCase(softPackageId) || (GDApplication.supportsMulodo() && "MULODO".equalsIgnoreCase(softPackageId)));
    }

    public boolean getAllowDownload() {
        return this.allowDownload;
    }

    /**
     * This returns hasUpdates, the same flag that gates the free-time check in refreshUpgradeList.
     */
    public boolean getOfflineMode() {
        return this.hasUpdates;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public Object doInBackground(int tag) throws ServiceException {
        return super.doInBackground(tag);
    }

    public final void openUpgradeInfo(final OrderItem orderItem, final String mode) {
        int diag_type;
        // The checks run in order, so an item that is both diagnostic software and a universal
        // tool gets 1.
        if (orderItem.isVelreVo()) {
            diag_type = 1;
        } else if (orderItem.isUniversalTool()) {
            diag_type = 2;
        } else {
            diag_type = 3;
        }
        // The flag is stored before the info screen opens, so it is already set when that screen
        // starts.
        PreferenceStore.getInstance(mContext).putBoolean("refresh_upgrade", true);
        final Intent i = new Intent(this.getActivity(), UpgradeInfoActivity.class);
        i.putExtra("softName", orderItem.getSoftName());
        i.putExtra("setSoftPackageID", orderItem.getSoftPackageID());
        i.putExtra("serialNo", this.serialNo);
        i.putExtra("versionNo", orderItem.getVersionNo());
        i.putExtra("diag_type", diag_type);
        i.putExtra("mode", mode);
        getActivity().startActivity(i);
    }

    /**
     * 按当前页记录续费事件
     */
    public final void refreshPageState() {
        // Page 0 logs the expired renewal event; any other page logs the upgradable one.
        if (viewPager.getCurrentItem() == 0) {
            EventTracker.getInstance().trackEvent(serialNo, "升级中心已过期续费");
        } else {
            EventTracker.getInstance().trackEvent(serialNo, "升级中心可升级续费");
        }
    }

    public void refreshUpgradeList() {

        if (GDApplication.isBuyOrderEnabled()) {
            // 以选中状态和位置生成购买标记
            int softPackageCount = downloadList.size();
            // The mark encodes both state and list position. Checked items get 1000+i, unchecked
            // must items 9000+i and other unchecked items 8500+i. For example, the third entry (i
            // = 2) checked gives "1002", and unchecked and required gives "9002".
            for (int i = 0; i < softPackageCount; i++) {
                OrderItem softwarePackageInfo = downloadList.get(i);
                if (!softwarePackageInfo.isChecked()) {
                    if (softwarePackageInfo.isMust()) {
                        softwarePackageInfo.setIsBuy(String.valueOf(9000 + i));
                    } else {
                        softwarePackageInfo.setIsBuy(String.valueOf(8500 + i));
                    }
                } else {
                    softwarePackageInfo.setIsBuy(String.valueOf(1000 + i));
                }

            }
        }

        // Version info and detail data are merged into allSoftList before classifySoftList runs on
        // it.
        downloadPacker.mergeVersionInfo(allSoftList, versionInfoMap);
        downloadPacker.mergeVelreVoDetails(allSoftList, divisionList);

        classifySoftList();

        if (AppUtils.isLicenseCheckEnabled(mContext)) {
            // The license cleanup runs only when license checking is on and cachedSerialNo is
            // empty.
            if (StringUtils.isEmpty(cachedSerialNo)) {
                StringBuffer sb = new StringBuffer();
                Map<String, OrderItem> softMaps = new HashMap<String, OrderItem>();
                Map<String, CarIconInfo> carModelInfoMap = AreaCodes.getInstance(mContext).querySoftInfoMap(serialNo);

                if (allSoftList != null) {
                    for (int i = 0; i < allSoftList.size(); i++) {
                        // Only entries of type 3 or 6 are kept, keyed by package id. A duplicate
                        // id keeps the later entry.
                        if (allSoftList.get(i).getType() == 3 || allSoftList.get(i).getType() == 6) {
                            softMaps.put(allSoftList.get(i).getSoftPackageID(), allSoftList.get(i));
                        }
                    }
                }
                // 清理不再匹配软件列表的本地license
                if (softMaps.size() != 0) {
                    FileUtils fileUtils = new FileUtils(mContext);
                    for (Map.Entry<String, CarIconInfo> me : carModelInfoMap.entrySet()) {
                        List<LicenseRecord> liceList = mPagerAdapter.queryLicenses(serialNo, me.getValue().getSoftPackageId());
                        // A package with local licenses that no longer appears among the type 3 or
                        // 6 entries loses all its license files. Its soft state is then set to
                        // false, and the per-version checks below are skipped. Only the files go
                        // here; the records in mPagerAdapter stay.
                        if (softMaps.get(me.getValue().getSoftPackageId()) == null && liceList != null) {
                            // With a "zh" locale the localized name goes into the notice;
                            // otherwise the plain name is used.
                            if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                sb.append(me.getValue().getLocalizedName(mContext) + ",");
                            } else {
                                sb.append(me.getValue().getName() + ",");
                            }

                            for (int j = 0; j < liceList.size(); j++) {
                                String path = fileUtils.getLicensePath(mContext, serialNo, me.getValue().getSoftPackageId(), liceList.get(j).getVersion());


                                FileHelper.deletePath(path);
                            }
                            NetworkUtils.updateSoftState(me.getValue(), mContext, false);
                            continue;
                        }
                        if (liceList != null) {
                            int delNum = 0;
                            for (int j = 0; j < liceList.size(); j++) {
                                String path = fileUtils.getLicensePath(mContext, serialNo, me.getValue().getSoftPackageId(), liceList.get(j).getVersion());

                                // A license is removed only when its package is expired and the
                                // license version is beyond the version the list offers. A current
                                // package, or an expired one still at or below its listed version,
                                // keeps every license.
                                if (!softMaps.get(me.getValue().getSoftPackageId()).getExpired() || !StringUtils.versionExceeds(liceList.get(j).getVersion(), softMaps.get(me.getValue().getSoftPackageId()).getVersionNo())) {
                                    continue;
                                }
                                FileHelper.deletePath(path);
                                mPagerAdapter.deleteLicense(liceList.get(j));
                                delNum++;
                                if (LocaleUtils.getLanguage().equalsIgnoreCase("zh")) {
                                    sb.append(me.getValue().getLocalizedName(mContext) + liceList.get(j).getVersion() + ",");
                                } else {
                                    sb.append(me.getValue().getName() + liceList.get(j).getVersion() + ",");
                                }
                                // Dependent packages are checked against the parent's listed
                                // version, not their own. Their matching records are deleted, but
                                // their license files are left on disk.
                                List<String> temp = AppUtils.getDependentSoftIds(me.getValue().getSoftDir(), me.getValue().getSoftPackageId());
                                if (temp != null && !temp.isEmpty()) {
                                    for (String DepSoftId : temp) {
                                        List<LicenseRecord> liceListTemp = mPagerAdapter.queryLicenses(serialNo, DepSoftId);
                                        if (liceListTemp == null) {
                                            continue;
                                        }
                                        for (int h = 0; h < liceListTemp.size(); h++) {
                                            if (StringUtils.versionExceeds(liceListTemp.get(h).getVersion(), softMaps.get(me.getValue().getSoftPackageId()).getVersionNo())) {
                                                mPagerAdapter.deleteLicense(liceListTemp.get(h));
                                            }
                                        }
                                    }
                                }
                            }
                            // The soft state is switched off only when every license of the
                            // package was removed in this pass. If even one survives, the state is
                            // kept.
                            if (delNum == liceList.size()) {
                                NetworkUtils.updateSoftState(me.getValue(), mContext, false);
                            }
                        }

                    }
                }
                // sb gathers every removed name with a trailing comma, and message 14 is sent only
                // when at least one was added.
                if (!StringUtils.isEmpty(sb.toString())) {
                    handler.sendEmptyMessage(14);
                }
            }
        }
        updateUnupgradeCount();
        if (!dataLoaded) {
            sendProgressMessage(1, 0);
        }
        // While hasUpdates is set, the free-time reminder depends on shouldCheckFreeTime.
        // Otherwise it is always checked.
        if (hasUpdates) {
            if (AppUtils.shouldCheckFreeTime(mContext)) {
                checkFreeTimeRemind();
            }
        } else {
            checkFreeTimeRemind();
        }

        connected = true;
        final Activity activity = getActivity();
        if (activity != null) {
            // The view work is posted to the UI thread. If the fragment is no longer attached, all
            // of it is skipped, but connected is still set.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Without the brand edition, tab 0 is shown and selected only when expired
                    // software exists. Otherwise it is hidden and page 1 is shown.
                    if (!GDApplication.isBrandEdition()) {
                        if (getExpiredSoftList(UpgradeFragmentForPro.this) != null && getExpiredSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getTabStrip(UpgradeFragmentForPro.this).v(0, View.VISIBLE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);

                        } else {
                            getTabStrip(UpgradeFragmentForPro.this).v(0, View.GONE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        }
                    } else {
                        if (getExpiredSoftList(UpgradeFragmentForPro.this) != null && getExpiredSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getSubtitleText(UpgradeFragmentForPro.this).setVisibility(View.VISIBLE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);

                        } else {
                            getSubtitleText(UpgradeFragmentForPro.this).setVisibility(View.GONE);
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                        }
                    }
                    if (getSearchEditText(UpgradeFragmentForPro.this) != null) {
                        getSearchEditText(UpgradeFragmentForPro.this).clearFocus();
                        getSearchEditText(UpgradeFragmentForPro.this).setFocusable(false);
                    }
                    // 切换列表时清空过滤条件
                    if (isPurchaseMode(UpgradeFragmentForPro.this)) {
                        ((Filterable) getMainListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                        ((Filterable) getPurchaseListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                    } else {
                        ((Filterable) getMainListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                        ((Filterable) getDiagListView(UpgradeFragmentForPro.this).getAdapter()).getFilter().filter("");
                    }

                    ProgressLoadingDialog.dismissDialog(getHostContext(UpgradeFragmentForPro.this));
                    // In the brand edition the start page follows the data. Page 0 is used when
                    // anything is expired, page 1 when diagnostic software exists, and page 2 when
                    // both are empty. The bottom indicator is kept in step with the chosen page.
                    if ((hasQueryResult(UpgradeFragmentForPro.this) || hasCachedResult(UpgradeFragmentForPro.this))
                            && getVelreVoList(UpgradeFragmentForPro.this) != null) {
                        if (GDApplication.isBrandEdition()) {
                            if (getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0) {
                                if (getVelreVoList(UpgradeFragmentForPro.this).size() == 0) {
                                    getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(2, getBottomLayout(UpgradeFragmentForPro.this));
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(2);

                                } else {
                                    getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(1, getBottomLayout(UpgradeFragmentForPro.this));
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);

                                }
                            } else {
                                getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(0, getBottomLayout(UpgradeFragmentForPro.this));
                                getViewPager(UpgradeFragmentForPro.this).setCurrentItem(0);
                            }
                            if (hasExpiredSoftFlag(UpgradeFragmentForPro.this) && !NetworkUtils.isBadgeDisabled()) {
                                // The red badge is re-skinned only when theme_type is 0x13 (19).
                                // With no stored value the default 18 keeps the normal background.
                                if (PreferenceStore.getInstance(getServiceContextB(UpgradeFragmentForPro.this)).getInt("theme_type", 18) == 0x13) {
                                    ((TextView) getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview)).setBackgroundResource(R.drawable.rec_red);
                                }
                                getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.VISIBLE);
                            } else {
                                getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.GONE);
                            }
                        } else {
                            // Page 1 is forced only when both the list for the current mode and
                            // the expired list are empty. Otherwise the page chosen above stays.
                            if (isPurchaseMode(UpgradeFragmentForPro.this)) {
                                if (getImmSoftList(UpgradeFragmentForPro.this).size() == 0 && getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0)
                                {
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                                }
                            } else {
                                if (getVelreVoList(UpgradeFragmentForPro.this).size() == 0 && getExpiredSoftList(UpgradeFragmentForPro.this).size() == 0)
                                {
                                    getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                                }
                            }
                            if (hasExpiredSoftFlag(UpgradeFragmentForPro.this)) {
                                getTabStrip(UpgradeFragmentForPro.this).u(2, true);
                            } else {
                                getTabStrip(UpgradeFragmentForPro.this).u(2, false);
                            }
                        }
                    } else {
                        if (GDApplication.isBrandEdition()) {
                            getBottomLayout(UpgradeFragmentForPro.this).findViewById(R.id.red_textview).setVisibility(View.GONE);
                        } else {
                            getTabStrip(UpgradeFragmentForPro.this).u(2, false);
                        }
                    }
                    // A pending load with start mode 0 is used once and then cleared. Only then
                    // does the indicator update below get skipped.
                    if (getStartMode(UpgradeFragmentForPro.this) == 0 && isLoadPending(UpgradeFragmentForPro.this)) {
                        UpgradeFragmentForPro.setLoadPending(UpgradeFragmentForPro.this, false);
                    } else if (GDApplication.isBrandEdition() && !hasQueryResult(UpgradeFragmentForPro.this) && !hasCachedResult(UpgradeFragmentForPro.this)) {
                        getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(getViewPager(UpgradeFragmentForPro.this).getCurrentItem(), getBottomLayout(UpgradeFragmentForPro.this));
                    }
                    // The broadcast is sent after every refresh that reaches the UI, whatever was
                    // found.
                    getActivity().sendBroadcast(new Intent("queryLatestSoftsOver"));
                    // The one-click flag is cleared in the field and in the bundle, so returning
                    // to the fragment does not start another one-click run.
                    if (isOneClickUpgrade(UpgradeFragmentForPro.this)) {// 一键升级的标志位
                        setOneClickUpgrade(UpgradeFragmentForPro.this, false);
                        getBundle().remove("one_click_upgrade");
                        setUpgradeFlags(UpgradeFragmentForPro.this, false, false);
                    }
                }
            });
        }
    }

    /**
     * This reuses the lists already loaded. It does no merging, no license cleanup and no
     * free-time check.
     */
    public void refreshAfterResume() {
        classifySoftList();
        updateUnupgradeCount();

        if (!dataLoaded) {
            sendProgressMessage(1, 0);
        }
        connected = true;
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ProgressLoadingDialog.dismissDialog(getDialogContext(UpgradeFragmentForPro.this));
                    if (getStartMode(UpgradeFragmentForPro.this) == 0 && isLoadPending(UpgradeFragmentForPro.this)) {
                        // It jumps to page 1 only when upgradable software exists. The pending
                        // flag is cleared either way.
                        if (getUpgradableSoftList(UpgradeFragmentForPro.this) != null && getUpgradableSoftList(UpgradeFragmentForPro.this).size() > 0) {
                            getViewPager(UpgradeFragmentForPro.this).setCurrentItem(1);
                            if (GDApplication.isBrandEdition()) {
                                getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(1, getBottomLayout(UpgradeFragmentForPro.this));
                            }
                        }
                        UpgradeFragmentForPro.setLoadPending(UpgradeFragmentForPro.this, false);
                    } else if (GDApplication.isBrandEdition()) {
                        getUpgradeRepository(UpgradeFragmentForPro.this).updateTabIndicator(getViewPager(UpgradeFragmentForPro.this).getCurrentItem(), getBottomLayout(UpgradeFragmentForPro.this));
                    }
                }
            });
        }
    }

    public final void sendRefreshMessage() {
        // The message has what = 1 and both args set to 0.
        Message msg = handler.obtainMessage(1, 0, 0);
        handler.sendMessage(msg);
    }

    public final void sendProgressMessage(int finished, int total) {
        // The message has what = 2, with finished in arg1 and total in arg2.
        // sendProgressMessage(1, 0) sends arg1 = 1 and arg2 = 0.
        Message msg = handler.obtainMessage(2, finished, total);
        handler.sendMessage(msg);
    }

    /**
     * mContentView has to hold all eight views. If one is missing, findViewById returns null and
     * setText throws.
     */
    public final void clearVersionTexts() {
        TextView version1 = (TextView) mContentView.findViewById(R.id.version1);
        TextView content1 = (TextView) mContentView.findViewById(R.id.content1);
        TextView version2 = (TextView) mContentView.findViewById(R.id.version2);
        TextView content2 = (TextView) mContentView.findViewById(R.id.content2);
        TextView version3 = (TextView) mContentView.findViewById(R.id.version3);
        TextView content3 = (TextView) mContentView.findViewById(R.id.content3);
        TextView version4 = (TextView) mContentView.findViewById(R.id.version4);
        TextView content4 = (TextView) mContentView.findViewById(R.id.content4);

        version1.setText("");
        content1.setText("");
        version2.setText("");
        content2.setText("");
        version3.setText("");
        content3.setText("");
        version4.setText("");
        content4.setText("");
    }

    public final void updateTitleText() {
        if (GDApplication.isBrandEdition()) {
            if (!GDApplication.isAltTitleEdition()) {
                // The count comes from lastPosition; with 5 the tab reads the label followed by
                // "(5)".
                StringBuilder tabText = new StringBuilder().append(getString(R.string.matco_upgrade_available)).append("(").append(String.valueOf(lastPosition)).append(")");
                availableTab.setText(tabText);
                titleText.setText(getString(R.string.downloaded));
            } else {
                availableTab.setText(getString(R.string.matco_upgrade_available));
                titleText.setText(getString(R.string.downloaded));

                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(lastPosition) + ")");
            }
        } else {
            // The free-use label and cachedUserId are appended only when free use is enabled and
            // cachedUserId is not empty.
            if (AppUtils.isFreeUseEnabled(mContext) && !TextUtils.isEmpty(cachedUserId)) {
                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(lastPosition) + ")  " + getString(R.string.soft_free_use_time) + cachedUserId);
            } else {
                bottomLeftText.setText(getString(R.string.scalable_software) + " (" + String.valueOf(lastPosition) + ")");
            }
        }
    }

}
