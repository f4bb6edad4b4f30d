package com.renvenix.x431pro.activity.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.base.common.log.Logger;
import app.base.common.prefs.PreferenceStore;
import app.base.events.callback.EventListener;
import app.base.pro.module.upgrade.model.VelreVoDetail;
import app.base.pro.module.upgrade.model.OrderItem;
import app.base.pro.ui.upgrade.SelectionCallback;
import app.base.pro.ui.upgrade.adapter.UpgradeItemButton;
import app.base.pro.utils.NetworkUtils;
import app.base.pro.utils.StringUtils;
import app.base.pro.utils.bean.UpgradeEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * 车型车系升级界面(下载管理)
 *
 */
@SuppressLint("NewApi")
public class UpgradeFragmentForPro extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        EventListener {
    /** 可下载软件列表适配器 */
    public UpgradeItemButton downloadableAdapter;
    /**
     * Same instance as downloadableAdapter.
     */
    public UpgradeItemButton downloadableListAdapter;
    /** 可升级软件列表适配器 */
    public UpgradeItemButton upgradeableAdapter;
    /**
     * Same instance as upgradeableAdapter.
     */
    public UpgradeItemButton upgradeableListAdapter;
    public UpgradeItemButton alternateDownloadedAdapter;
    /**
     * Same instance as alternateDownloadedAdapter.
     */
    public UpgradeItemButton alternateDownloadedListAdapter;
    /** 已过期软件列表适配器 */
    public UpgradeItemButton expiredAdapter;
    public List<UpgradeEntry> upgradeEntryList;
    public UpgradeItemButton extraUpgradeableAdapter;
    public ExpandableListView extraUpgradeableListView;
    public TextView titleTextView;
    /** 已下载软件列表 */
    public ExpandableListView downloadedListView;
    /** 可下载软件列表 */
    public ExpandableListView downloadableListView;
    /** 可升级软件列表 */
    public ExpandableListView upgradeableListView;
    public ExpandableListView alternateDownloadedListView;
    /** 已过期软件列表 */
    public ExpandableListView expiredListView;
    public String selectedSerialNo;
    /** 各页签的页面 */
    public ArrayList<View> pageViews;
    public TextView hintTextView;
    /** 当前选中的软件位置 */
    public int selectedPosition;
    /** 非会员车型车系 */
    public List<OrderItem> commonSoftList;
    /** 已下载软件列表适配器 */
    public UpgradeItemButton downloadedAdapter;
    /** 会员车型车系 */
    public List<OrderItem> buySoftList;
    /**
     * Same instance as downloadedAdapter.
     */
    public UpgradeItemButton downloadedListAdapter;
    public final String logTag = UpgradeFragmentForPro.class.getSimpleName();
    public final int REQUEST_PAY;
    public final int REQUEST_DELETE;
    public final int REQUEST_REFRESH;
    public final int REQUEST_BACK;
    /** 是否多出一个页签,可下载列表在第四页 */
    public boolean extraPageShown;
    /** 选中状态变化的回调 */
    public SelectionCallback selectionCallback;

    /**
     * 初始化可下载软件列表
     */
    public final void initDownloadableList() {
        // Both fields hold one adapter instance, so binding the list view through either name
        // affects the adapter the view displays.
        downloadableAdapter = downloadableListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        ArrayList<View> views;
        int pageIndex;
        // The extra page pushes the downloadable list from index 2 to index 3. pageViews must hold
        // at least four pages when extraPageShown is true and three otherwise, or get throws.
        if (extraPageShown) {
            views = pageViews;
            pageIndex = 3;
        } else {
            views = pageViews;
            pageIndex = 2;
        }
        downloadableListView = (ExpandableListView) views.get(pageIndex)
                .findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloadable_list_view);
        if (GDApplication.isDividerHidden()) {
            downloadableListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            downloadableListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        // This removes the default expand arrow from group rows.
        downloadableListView.setGroupIndicator(null);
        downloadableListView.setAdapter(downloadableAdapter);
        downloadableListAdapter.setListView(downloadableListView);
        downloadableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.log("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                try {
                    // groupPosition indexes the adapter's data list directly. A null entry is
                    // ignored, and the click is still consumed.
                    OrderItem softInfo = (OrderItem) UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // 必选且非特殊软件、或已受限的软件不能切换选中状态
                        if (softInfo.isMust() && !softInfo.isSpecailSoftbeMust()
                                || !softInfo.isMust() && NetworkUtils.isRestrictedSoft(softInfo.getSoftPackageID())) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        // A null or empty division list skips the cascade, and only the group flag
                        // changes.
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (VelreVoDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                // The group's new state is copied only to children that are not
                                // must and whose vNum is newer than maxOldVersion. If a group goes
                                // to checked, a newer optional child becomes checked, while a must
                                // child or one not newer keeps its own state.
                                if (!division.isMust() && StringUtils.isVersionNewer(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        // The adapter is notified before the selection callback, so the view
                        // reflects the new flags when the callback runs.
                        UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true on every path consumes the click, so the list's default expand or
                // collapse on group tap never runs for this list, even after an exception.
                return true;
            }
        });
        downloadableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.log("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    // A child toggle is not gated by isMust or by restriction, so any child can be
                    // flipped here, even one the group cascade skips. A null division list or an
                    // index out of range throws and is caught below.
                    VelreVoDetail division = (VelreVoDetail) ((OrderItem) UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition))
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessDownloadableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化已下载软件列表
     */
    public final void initDownloadedList() {
        // The downloaded list lives on page 1. The downloadable list is on page 2 or 3, and the
        // expired list is on page 0.
        downloadedAdapter = downloadedListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (downloadedListView = (ExpandableListView) pageViews.get(1).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        if (GDApplication.isDividerHidden()) {
            downloadedListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            downloadedListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        downloadedListView.setAdapter(downloadedAdapter);
        downloadedListAdapter.setListView(downloadedListView);
        downloadedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.log("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                try {
                    OrderItem softInfo = (OrderItem) UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // On this list every must item is locked. There is no special-must
                        // exception and no restricted-package check.
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (VelreVoDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isVersionNewer(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        downloadedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.log("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    VelreVoDetail division = (VelreVoDetail) ((OrderItem) UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition))
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化已过期软件列表
     */
    public final void initExpiredList() {
        (expiredAdapter = new UpgradeItemButton(mContext, selectionCallback)).setExpiredMode(true);
        (expiredListView = (ExpandableListView) pageViews.get(0)
                .findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view)).setGroupIndicator(null);
        // The child divider is set separately, so clearing the group divider below leaves this one
        // in place.
        expiredListView.setChildDivider(getActivity().getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.list_divider_bg));
        if (GDApplication.isDividerHidden()) {
            expiredListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            expiredListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        expiredListView.setAdapter(expiredAdapter);
        expiredAdapter.setListView(expiredListView);
        expiredListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 点击分组时展开或折叠
                if (UpgradeFragmentForPro.accessExpiredListView(UpgradeFragmentForPro.this).isGroupExpanded(groupPosition)) {
                    UpgradeFragmentForPro.accessExpiredListView(UpgradeFragmentForPro.this).collapseGroup(groupPosition);
                    ((OrderItem) UpgradeFragmentForPro.accessExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).setExpansion(false);
                } else {
                    // The second argument animates the expansion.
                    UpgradeFragmentForPro.accessExpiredListView(UpgradeFragmentForPro.this).expandGroup(groupPosition, true);
                    ((OrderItem) UpgradeFragmentForPro.accessExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).setExpansion(true);
                }
                return true;
            }
        });
        expiredListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The refresh flag is stored before the detail screen opens.
                PreferenceStore.getInstance(UpgradeFragmentForPro.accessContext(UpgradeFragmentForPro.this)).putBoolean("refresh_upgrade", true);
                Intent intent = new Intent(UpgradeFragmentForPro.accessActivityContext(UpgradeFragmentForPro.this),
                        UpgradeExpiredVersionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("softName",
                        ((OrderItem) UpgradeFragmentForPro.accessExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition)).getSoftName());
                bundle.putString("serialNo", UpgradeFragmentForPro.accessSerialNo(UpgradeFragmentForPro.this));
                // Each expired child entry must be Parcelable to go into the bundle. This handler
                // has no try/catch, so a bad cast or index is not caught here.
                bundle.putParcelable("remindList",
                        (Parcelable) ((OrderItem) UpgradeFragmentForPro.accessExpiredSoftList(UpgradeFragmentForPro.this).get(groupPosition))
                        .getExpiredSoftDtoList().get(childPosition));
                intent.putExtras(bundle);
                UpgradeFragmentForPro.this.startActivity(intent);
                return true;
            }
        });
    }

    /**
     * 初始化第三页的可升级软件列表(无子项点击)
     */
    public final void initExtraUpgradeableList() {
        // This uses the same page and view id as initUpgradeableList, so both bind the same view.
        // Whichever method runs later replaces the adapter and group listener. This list sets no
        // child click listener.
        extraUpgradeableAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (extraUpgradeableListView = (ExpandableListView) pageViews.get(2).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        extraUpgradeableListView.setAdapter(extraUpgradeableAdapter);
        extraUpgradeableAdapter.setListView(extraUpgradeableListView);
        extraUpgradeableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    OrderItem softInfo = (OrderItem) UpgradeFragmentForPro.accessExtraUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (VelreVoDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isVersionNewer(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessExtraUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 用新的软件信息更新当前选中位置的软件
     * @param adapter 列表适配器
     * @param newSoftInfo 新的软件信息
     * @param urlMode 为0时使用临时CDN地址,否则清空CDN地址
     */
    public final void updateSoftInfo(UpgradeItemButton adapter, OrderItem newSoftInfo, int urlMode) {
        // cdnAllURL is touched only when the selected item already has a non-empty temporary CDN
        // URL. Then urlMode 0 copies that temporary URL into cdnAllURL, and any other value sets
        // it to null. With an empty temporary URL, cdnAllURL stays as it was whatever urlMode is.
        if (!StringUtils.isEmpty(((OrderItem) adapter.getDataList().get(selectedPosition)).getCdnAllURLTMP())) {
            OrderItem target;
            String cdnAllURLTMP;
            if (urlMode == 0) {
                target = (OrderItem) adapter.getDataList().get(selectedPosition);
                cdnAllURLTMP = ((OrderItem) adapter.getDataList().get(selectedPosition)).getCdnAllURLTMP();
            } else {
                target = (OrderItem) adapter.getDataList().get(selectedPosition);
                cdnAllURLTMP = null;
            }
            target.setCdnAllURL(cdnAllURLTMP);
        }
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setVersionNo(newSoftInfo.getVersionNo());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setVersionDetailId(newSoftInfo.getVersionDetailId());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setSoftName(newSoftInfo.getSoftName());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setSoftId(newSoftInfo.getSoftId());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setSoftUpdateTime(newSoftInfo.getSoftUpdateTime());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setSoftPackageID(newSoftInfo.getSoftPackageID());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setDiagVehicleType(newSoftInfo.getDiagVehicleType());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setSoftApplicableArea(newSoftInfo.getSoftApplicableArea());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setFileSize(newSoftInfo.getFileSize());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setServerCurrentTime(newSoftInfo.getServerCurrentTime());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setFreeUseEndTime(newSoftInfo.getFreeUseEndTime());
        ((OrderItem) adapter.getDataList().get(selectedPosition)).setLanId(newSoftInfo.getLanId());
        // This redraws the list so the copied fields show.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化第二页的另一份已下载软件列表
     */
    public final void initAlternateDownloadedList() {
        alternateDownloadedAdapter = alternateDownloadedListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        // This looks up the same page and view id as initDownloadedList. Calling both binds one
        // view twice, and the later adapter and listeners win.
        alternateDownloadedListView = (ExpandableListView) pageViews.get(1).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view);
        if (GDApplication.isDividerHidden()) {
            alternateDownloadedListView.setDivider(null);
        }
        if (GDApplication.isMatco()) {
            alternateDownloadedListView.setSelector(getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.matco_bg_focus_transparent));
        }
        alternateDownloadedListView.setGroupIndicator(null);
        alternateDownloadedListView.setAdapter(alternateDownloadedAdapter);
        alternateDownloadedListAdapter.setListView(alternateDownloadedListView);
        alternateDownloadedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Logger.log("yhx", new Object[]{"onGroupClick enter,groupPosition=" + groupPosition});
                try {
                    OrderItem softInfo = (OrderItem) UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        // Every must item is locked here, with no special-must exception. Non-must
                        // items are locked when their package is restricted.
                        if (softInfo.isMust() || !softInfo.isMust() && NetworkUtils.isRestrictedSoft(softInfo.getSoftPackageID())) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (VelreVoDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isVersionNewer(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        alternateDownloadedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.log("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    VelreVoDetail division = (VelreVoDetail) ((OrderItem) UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition))
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessAlternateDownloadedAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * 初始化可升级软件列表
     */
    public final void initUpgradeableList() {
        // Page 2 holds this list. Without the extra page, the downloadable list's view also sits
        // on page 2 under a different id.
        upgradeableAdapter = upgradeableListAdapter = new UpgradeItemButton(mContext, selectionCallback);
        (upgradeableListView = (ExpandableListView) pageViews.get(2).findViewById(com.renvenix.x431.MAX3.R.id.pull_refresh_downloaded_list_view))
                .setGroupIndicator(null);
        upgradeableListView.setAdapter(upgradeableAdapter);
        upgradeableListAdapter.setListView(upgradeableListView);
        upgradeableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    OrderItem softInfo = (OrderItem) UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition);
                    if (softInfo != null) {
                        if (softInfo.isMust()) {
                            return true;
                        }
                        softInfo.setChecked(!softInfo.isChecked());
                        if (softInfo.getCarDivisionSoftDtoList() != null && !softInfo.getCarDivisionSoftDtoList().isEmpty()) {
                            for (VelreVoDetail division : softInfo.getCarDivisionSoftDtoList()) {
                                if (!division.isMust() && StringUtils.isVersionNewer(division.getvNum(), division.getMaxOldVersion())) {
                                    division.setChecked(softInfo.isChecked());
                                }
                            }
                        }
                        UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                        UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        upgradeableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Logger.log("yhx", new Object[]{"onChildClick enter,groupPosition=" + groupPosition + ",childPos=" + childPosition});
                try {
                    VelreVoDetail division = (VelreVoDetail) ((OrderItem) UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).getDataList().get(groupPosition))
                            .getCarDivisionSoftDtoList().get(childPosition);
                    division.setChecked(!division.isChecked());
                    UpgradeFragmentForPro.accessUpgradeableAdapter(UpgradeFragmentForPro.this).notifyDataSetChanged();
                    UpgradeFragmentForPro.accessSelectionCallback(UpgradeFragmentForPro.this).onSelectionChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
}
