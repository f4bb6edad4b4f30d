/*
 * Shows the diagnostic software icons installed for the chosen serial number and lets the user
 * hide, unhide or delete them. AppSyncHelper delivers icon groups to syncCallback, which sorts
 * them on a pool thread into primaryGroups (everything) and secondaryGroups (entries that can be
 * deleted), then posts to messageHandler so the grid adapter is updated on the main thread.
 * normalMode picks which list the grid shows: true is the hide view, false is the delete view. In
 * online hide mode a RecyclerView of HiddenSoft rows replaces the grid, and requests 600049 and
 * 600050 read and write the hide flags through doInBackground and onSuccess. initViews must run
 * before any refresh, because it creates the handler, adapters and dialogs that the callbacks use.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import com.google.gson.Gson;

import app.core.main.util.thread.ThreadPoolManager;
import app.modules.main.common.DeviceConfig;
import lib.common.app.backup.SerialConstants;
import app.core.main.listener.ItemClickListener;
import app.base.diagnose.feature.auto.DeviceUtil;
import common.lib.app.remote.device.select.HandleIconSelect;
import diag.remote.service.RemoteDiagService;
import app.core.diagnose.service.base.BaseResponse;
import common.lib.app.remote.soft.bean.DiagUserSoftsHiden;
import app.caricon.BaseCarAdapter;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.userinfo.LoginDialogHelper;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.util.caricon.CarIconInfo;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import common.lib.app.utils.file.ImagePackageUtils;
import app.ui.dialog.AlertDialogHolder;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.ProgressLoadingDialog;
import app.core.event.type.ActivityEvent;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.base.util.locale.LocaleCodes;
import app.core.common.util.locale.LocaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click target for the serial-number label and the mode tabs, and as the bus listener
 * for the events registered in onActivityCreated.
 */
public class DiagnosticSoftwareClearFragment extends BaseFragment implements View.OnClickListener, EventListener {
    /**
     * Registered in initViews and unregistered by whichever of onDestroyView or onDestroy runs
     * first; it is set to null there so the other one does not unregister it a second time.
     */
    public BroadcastReceiver receiver;
    public RelativeLayout container;
    /**
     * Copied from the "refresh_clear" preference in onResume. When true, that resume skips the
     * reload and clears the preference, so only one resume is skipped; the screen-off broadcast
     * and inOrOutWindow(true) set it.
     */
    public boolean refreshClear;
    /**
     * Running count of checked icons, raised and lowered by grid clicks and by the auto-delete
     * preselection, and zeroed when new data arrives. Hide, unhide (offline) and delete act only
     * when it is above zero.
     */
    public int selectedCount;

    public PreferenceStore preferenceStore;
    public TextView previousSessionsButton, newSessionButton;
    public TextView currentSerialNo;
    public SerialNumberDao serialNumberDao;
    /**
     * Built by loadSoftList from the database; it holds only car or heavy-duty serials and, when
     * logged in, only those marked as user devices. It stays null until loadSoftList first runs.
     */
    public List<SerialNumberEntity> serialNumbers;
    /**
     * Resolved by loadSoftList from the stored serial preferences, set to empty when no serial
     * passes the filter, and replaced by the serial picked in the popup.
     */
    public String selectedSerialNo;
    public boolean refreshing;
    public PopupListWindow popupListWindow;
    /**
     * Login dialog opened after a login conflict; msgLoginConfirmed checks that it is not already
     * showing, so repeated confirmations do not stack dialogs.
     */
    public android.app.Dialog alertDialogHolder;
    public RelativeLayout snArea;
    public BaseCarAdapter baseCarAdapter;
    public ProgressLoadingDialog loadingDialog;
    public TextView removeButton, hideButton;
    public LinearLayout bottomLayout;
    public AppSyncHelper appSyncHelper;
    public GridView gridView;

    /**
     * Created in createHandler; pool threads post to it so every widget change runs on the thread
     * that created it.
     */
    public Handler messageHandler;
    public LinearLayout softwareClearLeft, softwareClearTop, softwareClearSn, softwareClearArea;
    public TextView titleView;
    public AreaCodes areaCodes;
    /**
     * Computed in onCreateFragmentView before any view exists; it picks the item layout in
     * initViews and the column counts in updateGridLayout and the grid refresh.
     */
    public boolean customizedLayout;
    public RecyclerView softRecyclerView;
    public HiddenSoftAdapter softAdapter;

    /**
     * True shows primaryGroups with hide and unhide buttons; false shows secondaryGroups with
     * delete and unselect buttons.
     */
    public boolean normalMode = true;
    /**
     * Set by onStop and by the home-key broadcast; refreshIfNeeded consumes it, so the first
     * refresh after coming back is skipped once.
     */
    public boolean skipRefresh;
    /**
     * Makes setUserVisibleHint ignore its first call; any call with false also clears it.
     */
    public boolean skipFirstVisible = true;
    /**
     * Checked icons keyed by package id, so two icons with the same package id share one entry and
     * the later one replaces the earlier.
     */
    public Map<String, CarIconInfo> selectedItems = new HashMap<>();
    /**
     * Whole icon set from the sync helper. Only key 2 is read; its list is what the hide view
     * shows.
     */
    public SparseArray<List<CarIconInfo>> primaryGroups;
    /**
     * Key 2 holds the subset of primaryGroups whose soft path contains the package id, in the same
     * order; the delete view shows it.
     */
    public SparseArray<List<CarIconInfo>> secondaryGroups;
    /**
     * Serial number that came with an auto-delete bundle; exitEditMode preselects icons only when
     * it equals selectedSerialNo.
     */
    public String bundleSerialNo;
    /**
     * Auto-delete selection from the bundle; its map is looked up by package id in exitEditMode,
     * and pressing a hide tab clears it.
     */
    public HandleIconSelect autoDeleteInfo;
    public boolean autoDelete;
    public boolean userVisible;
    /**
     * Read once in onCreate, before onCreateFragmentView, since it decides which layout is
     * inflated and how many columns are used.
     */
    public boolean layout2023;
    /**
     * Both locale keys are written by resolveLocaleKeys; the hidden-softs query sends only
     * fallbackLocaleKey.
     */
    public String primaryLocaleKey;
    public String fallbackLocaleKey;
    public String requestFlag;//1-隐藏,0-取消隐藏
    /**
     * Same list instance the HiddenSoftAdapter shows. Clicks flip each entry's flag between 0 and
     * 1 in place, and a successful query replaces its contents without replacing the list.
     */
    public List<DiagUserSoftsHiden.HiddenSoft> hiddenSofts = new ArrayList<>();
    /**
     * What codes handled by messageHandler; msgSerialNo is also handed to AppUtils.switchSerialNo
     * so that call can post it back.
     */
    public final int msgSerialNo = 1, msgLoginConflict = 5, msgLoginConfirmed = 6, msgRefreshSoft = 7, msgDeleteDone = 8,
            msgHideDone = 9, msgRefreshGrid = 10, msgResetButtons = 11;
    /**
     * Type 0 sorts alphabetically and type 1 by region; any other type returns before the redraw.
     * Both lists are sorted so the hide view and the delete view agree, which means both groups
     * must already hold a key 2 list.
     */
    public SerialConstants.OnSortListener sortCallback = new SerialConstants.OnSortListener() {
        @Override
        public void onSort(int type) {
            switch (type) {
                case 0:
                    SerialConstants.sortAlphabetically(primaryGroups.get(2), getActivity());
                    SerialConstants.sortAlphabetically(secondaryGroups.get(2), getActivity());
                    break;
                case 1:
                    SerialConstants.sortByRegion(primaryGroups.get(2));
                    SerialConstants.sortByRegion(secondaryGroups.get(2));
                    break;
                default:
                    return;
            }
            baseCarAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Entry point for icon data from AppSyncHelper, registered in initViews. It is synchronized on
     * this callback object, so two deliveries do not rebuild the lists at the same time.
     */
    public AppSyncHelper.SyncCallback syncCallback = new AppSyncHelper.SyncCallback() {
        @Override
        public synchronized void onDataLoaded(SparseArray<List<CarIconInfo>> iconInfos) {
            // Data that arrives after the fragment is detached is dropped, since the handler work
            // below needs an attached fragment.
            if (!isAdded())
                return;
            primaryGroups = iconInfos;
            // A null delivery becomes an empty array, so the later get(2) checks find no list
            // instead of failing on a null array.
            if (primaryGroups == null)
                primaryGroups = new SparseArray<>();
            // The delete list is created once and then cleared on later loads, so the same list
            // object stays in secondaryGroups from load to load.
            if (secondaryGroups == null) {
                secondaryGroups = new SparseArray<>();
                secondaryGroups.put(2, new ArrayList<CarIconInfo>());
            } else
                secondaryGroups.get(2).clear();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (NetworkUtils.isHeavyFontEnabled()) {
                            // The heavy font is loaded here, before msgRefreshGrid is posted,
                            // because the grid refresh passes GDApplication.iconTypeface to the
                            // adapter.
                            GDApplication.iconTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/SOURCEHANSERIFSC-HEAVY.OTF");
                        }
                        // Selection is reset for each load, since the reloaded entries start
                        // unchecked.
                        selectedCount = 0;
                        selectedItems.clear();
                        if (primaryGroups != null && primaryGroups.get(2) != null) {
                            // The walk runs backwards so remove(i) does not shift entries not yet
                            // visited. Adding at index 0 while going backwards keeps the original
                            // order: for deletable A, B, C it adds C, then B before it, then A,
                            // giving A, B, C.
                            for (int i = primaryGroups.get(2).size() - 1; i >= 0; i--) {
                                // In the lite edition, entries with package id RESETPROG are
                                // removed from the shown list; they are neither shown nor
                                // deletable.
                                if (GDApplication.isLiteEdition() && "RESETPROG".equalsIgnoreCase(primaryGroups.get(2).get(i).getSoftPackageId())) {
                                    primaryGroups.get(2).remove(i);
                                } else {
                                    primaryGroups.get(2).get(i).setChecked(false);
                                    // An entry goes into the delete list only when its soft path
                                    // contains its own package id, for example id ABC with a path
                                    // that has ABC in it.
                                    if (primaryGroups.get(2).get(i).getSoftPath().contains(
                                            primaryGroups.get(2).get(i).getSoftPackageId()))
                                        secondaryGroups.get(2).add(0, primaryGroups.get(2).get(i));
                                }
                            }
                        }
                        // Buttons are reset before the grid message is posted; both run on the
                        // main thread in that order.
                        messageHandler.sendEmptyMessage(msgResetButtons);
                    } catch (Exception e) {
                        // On failure the grid message is still posted, so the loading dialog is
                        // dismissed and the grid shows whatever lists were built so far.
                        messageHandler.sendEmptyMessage(msgRefreshGrid);
                        e.printStackTrace();
                        return;
                    }
                    messageHandler.sendEmptyMessage(msgRefreshGrid);
                }
            });
        }

        @Override
        public void onPageChanged(int progress) {
        }
    };
    /**
     * Positions follow the order of labels given to resetBottomRightMenuByFragment in initViews: 0
     * hide, 1 unhide, 2 unselect, 3 delete, 4 refresh.
     */
    public ItemClickListener bottomMenuListener = new ItemClickListener() {
        @Override
        public void onItemClick(int menuPosi, View view) {
            switch (menuPosi) {
                case 0://隐藏
                    // Online mode sends every entry whose flag is 1 to the server, with
                    // requestFlag telling it whether to hide or unhide them. Offline mode changes
                    // the selected grid icons locally and does nothing when none is checked.
                    if (AppUtils.isOnlineHideMode(mContext)) {
                        if (countHidden() == 0) {
                            NToast.shortToast(getActivity(), R.string.common_unselect_any);
                            return;
                        }
                        DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
                        // requestFlag must be set before request, since doInBackground reads it
                        // when it builds request 600050.
                        requestFlag = "1";
                        request(600050);
                    } else {
                        if (selectedCount > 0) {
                            applyHideAction(1);
                        }
                    }
                    break;
                case 1://取消隐藏
                    // Same flow as hide with flag "0"; the server receives the same flag-1 ids and
                    // is asked to show them.
                    if (AppUtils.isOnlineHideMode(mContext)) {
                        if (countHidden() == 0) {
                            NToast.shortToast(getActivity(), R.string.common_unselect_any);
                            return;
                        }
                        DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
                        requestFlag = "0";
                        request(600050);
                    } else {
                        if (selectedCount > 0) {
                            applyHideAction(0);
                        }
                    }
                    break;
                case 2://取消
                    // Unchecks every icon in the delete list, empties the selection map and
                    // disables unselect and delete; the adapter is redrawn only when it and the
                    // lists exist.
                    if (secondaryGroups != null && secondaryGroups.get(2) != null) {
                        for (CarIconInfo info : secondaryGroups.get(2))
                            info.setChecked(false);
                    }
                    selectedItems.clear();
                    if (secondaryGroups != null && baseCarAdapter != null)
                        baseCarAdapter.notifyDataSetChanged();
                    resetBottomRightEnableByText(bottomLayout, DiagnosticSoftwareClearFragment.this.getString(R.string.common_unselect), false);
                    resetBottomRightEnableByText(bottomLayout, DiagnosticSoftwareClearFragment.this.getString(R.string.btn_delmode), false);
                    break;
                case 3://删除
                    // Deletion runs only after the confirm dialog's positive button; without a
                    // selection only a toast is shown.
                    if (selectedCount > 0) {
                        BaseDialog deleteDialog = new ConfirmDialog3(mContext, R.string.custom_diaglog_title, R.string.soft_delete_comfirm);
                        deleteDialog.setTitleBarStyle(2);
                        deleteDialog.setPositiveButton(R.string.btn_del, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog is shown on the main thread before the pool
                                // thread starts and is dismissed by msgDeleteDone.
                                loadingDialog.setMessage(getResources().getString(R.string.delete_now));
                                loadingDialog.show();
                                ThreadPoolManager.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Walks the delete list backwards so remove(i) leaves the
                                        // indices still to be visited unchanged.
                                        for (int i = secondaryGroups.get(2).size() - 1; i >= 0; i--) {
                                            CarIconInfo info = secondaryGroups.get(2).get(i);
                                            if (info.isChecked()) {
                                                // Related soft ids of the package are removed from
                                                // the area-code store first, then the image package,
                                                // then the package's own record.
                                                final List<String> carSoftNos = AppUtils.getRelatedSoftIds(
                                                        info.getSoftPath(), info.getSoftPackageId());
                                                if (carSoftNos != null && !carSoftNos.isEmpty())
                                                    for (String carId : carSoftNos)
                                                        areaCodes.deleteCarIcon(info.getSerialNo(), carId);
                                                ImagePackageUtils.deletePackage(info.getSoftPath());// 删除镜像包
                                                areaCodes.deleteCarIcon(info.getSerialNo(), info.getSoftPackageId());// 删除车系软件
                                                info.setChecked(false);
                                                secondaryGroups.get(2).remove(i);
                                                // Removes the entry from the hide-view list as well.
                                                // A match on the package id removes one entry and
                                                // ends the scan; a match on a related id removes
                                                // that entry and the scan goes on downward.
                                                for (int j = primaryGroups.get(2).size() - 1; j >= 0; j--) {
                                                    if (info.getSoftPackageId().equals(primaryGroups.get(2).get(j).getSoftPackageId())) {
                                                        primaryGroups.get(2).remove(j);
                                                        break;
                                                    } else {
                                                        if (carSoftNos != null) {
                                                            for (String carId : carSoftNos) {
                                                                if (carId.equals(primaryGroups.get(2).get(j).getSoftPackageId())) {
                                                                    primaryGroups.get(2).remove(j);
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // The same removal is applied to each listed group
                                                // type of the shared MainActivity groups, so other
                                                // screens stop showing the deleted package.
                                                removeFromMainGroup(2, info, carSoftNos);
                                                removeFromMainGroup(4, info, carSoftNos);
                                                removeFromMainGroup(5, info, carSoftNos);
                                                removeFromMainGroup(6, info, carSoftNos);
                                                removeFromMainGroup(7, info, carSoftNos);
                                                removeFromMainGroup(8, info, carSoftNos);
                                                removeFromMainGroup(13, info, carSoftNos);
                                            }
                                        }
                                        // Cleared on the pool thread before the message is posted,
                                        // so msgDeleteDone sees an empty selection and disables
                                        // the buttons.
                                        selectedItems.clear();
                                        messageHandler.sendEmptyMessage(msgDeleteDone);
                                    }
                                });
                            }
                        });
                        deleteDialog.setNegativeButton(R.string.btn_canlce, true, null);
                        deleteDialog.show();
                    } else
                        Toast.makeText(getActivity(), R.string.common_unselect_any,
                                Toast.LENGTH_SHORT).show();
                    break;
                case 4://刷新
                    // Refresh asks the server again for the hide flags; onSuccess dismisses this
                    // progress dialog.
                    DialogUtils.showProgressDialog(mContext, R.string
                            .caricon_loading);// 显示刷新dialog
                    request(600049);
                    break;
            }
        }
    };

    /**
     * Counts entries whose flag is 1, which are the ones the online list shows as checked; zero
     * means nothing to send.
     */
    public final int countHidden() {
        int tmp = 0;
        for (int i = 0; i < hiddenSofts.size(); i++) {
            if (hiddenSofts.get(i).getSoftHideFlag() == 1) {
                tmp++;
            }
        }
        return tmp;
    }

    /**
     * Shared builder reused by buildHiddenIdList; onSuccess also empties it after a successful
     * update.
     */
    public StringBuffer hiddenIdBuffer = new StringBuffer();

    /**
     * 获取被选中的软件
     */
    public final String buildHiddenIdList() {
        // Appends the ids of entries flagged 1, comma separated, to the field hiddenIdBuffer. For
        // ids a, b, c flagged 1, 0, 1 the result is "a,c". The buffer is reset at the start of
        // each call and again after a successful request 600050.
        hiddenIdBuffer.setLength(0);
        for (int i = 0; i < hiddenSofts.size(); i++) {
            if (hiddenSofts.get(i).getSoftHideFlag() == 1) {
                hiddenIdBuffer.append(hiddenSofts.get(i).getSoftId() + ",");
            }
        }
        // The isEmpty check keeps deleteCharAt from running on an empty builder when no entry is
        // flagged; the result is then an empty string.
        if (!TextUtils.isEmpty(hiddenIdBuffer))
            hiddenIdBuffer.deleteCharAt(hiddenIdBuffer.length() - 1);
        return hiddenIdBuffer.toString();
    }

    /**
     * Multi-window size changes re-run the column layout for the new share of the screen.
     */
    @Override
    public void onMultiWindowChange(int type, int percent) {
        super.onMultiWindowChange(type, percent);
        applyWindowPercent(getWindowPercent());
    }

    /**
     * Maps the screen share in percent (100, 67, 50 or 33) to grid columns and item layout; any
     * other value skips the switch but still runs the shared tail. Example: tablet, layout2023
     * false, stored icon size 6 at 100 percent gives 5 columns and an item layout of 7; a phone
     * gets 6 and 6.
     */
    public final void applyWindowPercent(int percent) {
        int miniMode = 2;
        switch (percent) {
            case 100:
                // The stored icon size preference defaults to 6 when unset.
                int iconSize = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
                if (GDApplication.isTabletEdition()) {
                    gridView.setNumColumns(layout2023 ? 3 : iconSize - 1);
                    baseCarAdapter.updateItemLayout(layout2023 ? 3 : iconSize + 1, layout2023 ? softwareClearLeft : null, 0.2f);
                } else {
                    gridView.setNumColumns(iconSize);
                    baseCarAdapter.updateItemLayout(iconSize, null);
                }
                applyLargeButtonStyle();
                break;
            case 67:
                if (GDApplication.isTabletEdition()) {
                    gridView.setNumColumns(layout2023 ? miniMode : 4);
                } else {
                    gridView.setNumColumns(5);
                }
                // Layout 2023 uses miniMode (2) columns for both grid and items at 67, 50 and 33
                // percent; otherwise the item layout count is one more than the tablet column
                // count.
                baseCarAdapter.updateItemLayout(layout2023 ? miniMode : 5, layout2023 ? softwareClearLeft : null, 0.2f);
                applyCompactButtonStyle();
                break;
            case 50:
                if (GDApplication.isTabletEdition()) {
                    gridView.setNumColumns(layout2023 ? miniMode : 3);
                } else {
                    gridView.setNumColumns(4);
                }
                baseCarAdapter.updateItemLayout(layout2023 ? miniMode : 4, layout2023 ? softwareClearLeft : null, 0.2f);
                applyCompactButtonStyle();
                break;
            case 33:
                if (GDApplication.isTabletEdition()) {
                    gridView.setNumColumns(miniMode);
                } else {
                    gridView.setNumColumns(3);
                }
                baseCarAdapter.updateItemLayout(layout2023 ? miniMode : 3, layout2023 ? softwareClearLeft : null, 0.2f);
                applyCompactButtonStyle();
                break;
        }

        // Repositions the header without changing columns (false), then resets the adapter's
        // layout defaults before the redraw so the new item layout is used.
        updateGridLayout(false);
        baseCarAdapter.initLayoutDefaults();
        baseCarAdapter.notifyDataSetChanged();
        newSessionButton.setPadding(10, 10, 10, 10);
        previousSessionsButton.setPadding(10, 10, 10, 10);
        resetBottomRight(bottomLayout);
    }

    /**
     * Narrow-window button style, used only with layout 2023; margins and padding are raw pixel
     * values, text size 12.
     */
    public final void applyCompactButtonStyle() {
        if (layout2023) {
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(5, 15, 5, 15);
            removeButton.setLayoutParams(buttonLayoutParams);
            removeButton.setPadding(5, 15, 0, 15);
            removeButton.setTextSize(12);
            hideButton.setLayoutParams(buttonLayoutParams);
            hideButton.setPadding(5, 15, 0, 15);
            hideButton.setTextSize(12);
        }
    }

    /**
     * Full-window button style, used only with layout 2023 on large screens; unlike the compact
     * style, margins and padding are converted from dp.
     */
    public final void applyLargeButtonStyle() {
        if (layout2023 && AppUtils.isLargeScreenDevice(mContext)) {
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15));
            removeButton.setLayoutParams(buttonLayoutParams);
            removeButton.setPadding(DensityUtils.dpToPx(20), DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(15));
            removeButton.setTextSize(18);
            hideButton.setLayoutParams(buttonLayoutParams);
            hideButton.setPadding(DensityUtils.dpToPx(20), DensityUtils.dpToPx(15), 0, DensityUtils.dpToPx(15));
            hideButton.setTextSize(18);
        }
    }

    /**
     * Builds the request for each code passed to request(); onSuccess handles each result under
     * the same code. 600049 reads the per-software hide flags for the serial and device, 600050
     * sends the flagged ids with requestFlag.
     */
    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        String deviceId = DeviceConfig.getDeviceId();
        switch (requestCode) {
            case 600049:
                // Locale keys are resolved for each query, so a language change between requests
                // is picked up.
                resolveLocaleKeys();
                return new RemoteDiagService(mContext).queryUserSoftsHidden(AppUtils.getSerialNo(getActivity()), deviceId, fallbackLocaleKey);
            case 600050:
                // The id list is built here, at send time, from the current flags in hiddenSofts.
                return new RemoteDiagService(getActivity()).setUserSoftsHidden(AppUtils.getSerialNo(getActivity()), buildHiddenIdList(), requestFlag);
            default:
                return super.doInBackground(requestCode);
        }
    }

    /**
     * Chinese with country TW or HK gets that regional key with the default language as fallback;
     * any other Chinese country uses the simplified Chinese key for both. Other languages get
     * their own key with the default as fallback. Example: en gives primary en and fallback
     * default.
     */
    public final void resolveLocaleKeys() {
        String language = LocaleUtils.getLanguage();
        if (language.equalsIgnoreCase("zh")) {
            String countryCode = LocaleUtils.getCountry();
            if (countryCode.equalsIgnoreCase("TW")) {
                primaryLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.ZH_TW);
                fallbackLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
            } else if (countryCode.equalsIgnoreCase("HK")) {
                primaryLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.ZH_HK);
                fallbackLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
            } else {
                primaryLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.ZH_CN);
                fallbackLocaleKey = primaryLocaleKey;
            }
        } else {
            primaryLocaleKey = LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
            fallbackLocaleKey = LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE);
        }
    }

    /**
     * The handler is built with the no-argument Handler constructor, which binds it to the looper
     * of the thread that calls this; initViews calls it on the main thread.
     */
    @SuppressLint("HandlerLeak")
    public final void createHandler() {
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Shows the selected serial. When it is empty and the user is not logged in,
                    // the stored car serial is shown instead; the dropdown arrow and click
                    // listener are set only when more than one serial exists, so a single serial
                    // cannot open the popup.
                    case msgSerialNo://序列号
                        if (currentSerialNo == null)
                            return;
                        currentSerialNo.setText(selectedSerialNo);
                        if ("".equals(selectedSerialNo) && !isLoggedIn()) {
                            String carSerialNo = preferenceStore.getString("carSerialNo");
                            currentSerialNo.setText(carSerialNo);
                        }

                        if (serialNumbers != null && serialNumbers.size() > 1) {
                            Drawable rightArrow = mContext.getResources().getDrawable(GDApplication.isVendorEdition() ? com.launch.core.R.drawable.matco_arrow_down : R.drawable.up_orange_arrow);
                            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
                            currentSerialNo.setCompoundDrawables(null, null, rightArrow, null);
                            currentSerialNo.setOnClickListener(DiagnosticSoftwareClearFragment.this);
                        } else {
                            currentSerialNo.setCompoundDrawables(null, null, null, null);
                            currentSerialNo.setOnClickListener(null);
                        }
                        break;
                    // Another login took over: logs out by broadcast, clears the token and login
                    // flags, and offers a confirm dialog only when the fragment is visible.
                    case msgLoginConflict://异地登录
                        currentSerialNo.setText(selectedSerialNo);
                        if (mContext != null) {
                            mContext.sendBroadcast(new Intent("logout"));
                            PreferenceStore.getInstance(mContext).putString("token", "");
                            PreferenceStore.getInstance(mContext).putBoolean("isconflict", true);
                            PreferenceStore.getInstance(mContext).putString("login_state", "0");
                            PreferenceStore.getInstance(mContext).putString("if_auto_login", "0");
                        }
                        BaseDialog dialog = new ConfirmDialog3(mContext, R.string.login_conflict_dialog_title, R.string.login_conflict_dialog_content);
                        dialog.setTitleBarStyle(2);
                        dialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming goes back through the handler, which opens the login
                                // dialog.
                                Message msg = messageHandler.obtainMessage(msgLoginConfirmed, 0, 0);
                                messageHandler.sendMessage(msg);
                            }
                        });
                        dialog.setNegativeButton(R.string.btn_canlce, true, null);
                        if (userVisible)
                            dialog.show();
                        break;
                    case msgLoginConfirmed://异地登录确认后
                        currentSerialNo.setText(selectedSerialNo);
                        if (userVisible && (alertDialogHolder == null || !alertDialogHolder.isShowing())) {
                            alertDialogHolder = new LoginDialogHelper(mContext).showLoginDialog();
                        }
                        break;
                    // Redraws after deletion. Buttons are disabled only when the selection is
                    // empty; online hide mode leaves hide and unhide as they are.
                    case msgDeleteDone://删除完成
                        baseCarAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        if (selectedItems.size() == 0) {
                            if (!AppUtils.isOnlineHideMode(mContext)) {
                                resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                                resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                            }
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), false);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), false);
                        }
                        break;
                    // Runs after applyHideAction: disables hide and unhide (offline) and delete,
                    // then redraws with the changed flags.
                    case msgHideDone://隐藏或取消隐藏完成
                        if (!AppUtils.isOnlineHideMode(mContext)) {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                        }
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), false);
                        baseCarAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                        break;
                    // Main place where loaded icons reach the screen. It picks the column count
                    // for the edition and window, feeds the list of the current mode to the
                    // adapter, dismisses the loading dialog and, when an auto-delete bundle is
                    // present, enters the delete view once.
                    case msgRefreshGrid://刷新车标列表
                        if (!isAdded())
                            return;
                        try {
                            if (GDApplication.isVendorEdition()) {
                                if (GDApplication.isLiteEdition()) {
                                    applyWindowPercent(windowPercent);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().getParent() != null && getActivity().getParent().isInMultiWindowMode()) {
                                    int percent = getWindowPercent();
                                    switch (percent) {
                                        case 67:
                                            gridView.setNumColumns(layout2023 ? 2 : 4);
                                            baseCarAdapter.updateItemLayout(layout2023 ? 2 : 5, layout2023 ? softwareClearLeft : null, 0.2f);
                                            break;
                                        case 50:
                                            gridView.setNumColumns(layout2023 ? 2 : 3);
                                            baseCarAdapter.updateItemLayout(layout2023 ? 2 : 4, layout2023 ? softwareClearLeft : null, 0.2f);
                                            break;
                                        case 33:
                                            gridView.setNumColumns(2);
                                            baseCarAdapter.updateItemLayout(2, layout2023 ? softwareClearLeft : null, 0.2f);
                                            break;
                                    }
                                    applyCompactButtonStyle();
                                } else {
                                    if (layout2023) {
                                        baseCarAdapter.setColumns(3);
                                        baseCarAdapter.updateItemLayout(3, softwareClearLeft, 0.2f);
                                        applyLargeButtonStyle();
                                    } else {
                                        // Stored icon size plus one for the item layout and two
                                        // fewer for the columns: a stored 6 gives an item layout
                                        // of 7 and 5 columns.
                                        int iconSize = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) + 1;
                                        gridView.setNumColumns(iconSize - 2);
                                        baseCarAdapter.updateItemLayout(iconSize, null);
                                    }
                                }
                            } else if (GDApplication.isFixedGridEdition()) {
                                baseCarAdapter.updateItemLayout(5, null);
                            } else {
                                // Default is 6 columns. Portrait takes the count from the
                                // caricon_count dimension, or 3 on small portrait devices;
                                // landscape drops to 5 for the listed editions, customized layouts
                                // and domestic Chinese-language devices.
                                int nums = 6;
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    nums = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
                                    if (GDApplication.isSmallPortraitDevice())
                                        nums = 3;
                                } else if (GDApplication.isVendorEdition() || customizedLayout
                                        || !AppUtils.isOverseasDevice(mContext) && !AppUtils.isHeavyDutyDevice(mContext)
                                        && !AppUtils.isExportDevice(mContext)
                                        && (LocaleUtils.getLanguage().equalsIgnoreCase("zh")
                                        || AppUtils.isDomesticDevice(mContext) || GDApplication.isFiveColumnEdition())) {
                                    nums = 5;
                                }

                                // When width adjustment is on, screens wider than 1000 and
                                // narrower than 1920 pixels, or narrower than 700, lose one
                                // column: 1280 wide goes from 6 to 5, 1920 keeps 6, 600 goes from
                                // 6 to 5.
                                if (DeviceConfig.isWidthAdjusted()) {
                                    int allWidth = ((BaseActivity) mContext).getScreenWidth();//屏幕宽度
                                    if (allWidth > 0) {
                                        if ((allWidth > 1000 && allWidth < 1920) || allWidth < 700)
                                            nums = nums - 1;
                                    }
                                }
                                if (GDApplication.isNarrowEdition() && !DeviceUtil.isWideScreen()) {
                                    gridView.setNumColumns(3);
                                    baseCarAdapter.updateItemLayout(5, null);
                                } else if (AppUtils.isThreeColumnDevice(mContext)) {
                                    gridView.setNumColumns(3);
                                    baseCarAdapter.updateItemLayout(3, null);
                                } else {
                                    gridView.setNumColumns(nums);
                                    if (GDApplication.isVendorEdition() || !GDApplication.isFixedGridEdition())
                                        baseCarAdapter.updateItemLayout(nums, null);
                                }
                            }

                            // The list handed to the adapter follows the mode, so a reload keeps
                            // the user in the hide or delete view.
                            if (normalMode) {//正常模式
                                if (primaryGroups != null)
                                    baseCarAdapter.updateItems(primaryGroups.get(2), GDApplication.iconTypeface);
                            } else {
                                if (secondaryGroups != null) {
                                    baseCarAdapter.updateItems(secondaryGroups.get(2), GDApplication.iconTypeface);
                                }
                            }
                            refreshing = false;
                            loadingDialog.dismiss();

                            //自动删除流程
                            if (getBundle() != null && getBundle().getSerializable("AUTO_DELETE") != null) {
                                exitEditMode();
                                getBundle().remove("AUTO_DELETE");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case msgResetButtons://重置底部按钮
                        if (!AppUtils.isOnlineHideMode(mContext)) {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                        }
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), false);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), false);
                        break;
                }
            }

        };
    }

    /**
     * Small screens outside the vendor edition rebuild the header and columns on rotation; the
     * others keep their layout.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!AppUtils.isLargeScreenDevice(mContext) && !GDApplication.isVendorEdition()) {
            updateGridLayout(true);
        }

    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        // With no stored serial, the customized-device check alone decides. Otherwise
        // customized-serial devices count as customized unless the stored serial starts with the
        // given prefix, and the customized edition always counts.
        customizedLayout = PreferenceStore.getInstance(mContext).getString("serialNo") == null ?
                AppUtils.isCustomizedDevice(mContext) :

                (AppUtils.isCustomizedDevice(mContext) && !AppUtils.isCustomizedSerialDevice(mContext)) ||
                        (AppUtils.isCustomizedSerialDevice(mContext) && !PreferenceStore.getInstance(mContext).getString("serialNo").startsWith("98519")) ||
                        GDApplication.isCustomizedEdition();

        // layout2023 was set in onCreate, so it is known here when the layout is picked.
        return inflater.inflate(layout2023 ? R.layout.fragment_diagnostic_software_clear_matco2023 :
                R.layout.fragment_diagnostic_software_clear, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Event 39317 dismisses the loading dialog and event 146 triggers a refresh; onDestroy
        // unregisters the listener.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{39317, 146});
        initViews();
        // In online hide mode the server list replaces the grid at once and its first query
        // starts; the refresh button is shown for that mode.
        if (AppUtils.isOnlineHideMode(mContext)) {
            gridView.setVisibility(View.GONE);
            softRecyclerView.setVisibility(View.VISIBLE);
            DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
            request(600049);

            resetBottomRightVisibilityByText(bottomLayout, getString(R.string.btn_refresh), true);

        }
    }

    /**
     * @ClassName: HiddenSoftAdapter
     * @Package com.renvenix.x431pro.activity.diagnose
     * @Description: 隐藏车系
     */
    public class HiddenSoftAdapter extends BaseQuickAdapter<DiagUserSoftsHiden.HiddenSoft, BaseViewHolder> {
        public HiddenSoftAdapter(List<DiagUserSoftsHiden.HiddenSoft> data) {
            super(R.layout.item_query_diag_user_softs_hiden, data);

        }

        @Override
        public void convert(BaseViewHolder helper, DiagUserSoftsHiden.HiddenSoft item) {
            helper.setText(R.id.car_name, item.getSoftName());
            // Checked means flag 1, which is what countHidden and buildHiddenIdList send.
            helper.setChecked(R.id.cbox_item, item.getSoftHideFlag() == 1);
            // Registering the checkbox as a child click target routes its taps to onItemChildClick
            // rather than having the checkbox change alone.
            helper.addOnClickListener(R.id.cbox_item);
        }
    }

    /**
     * 应用隐藏/取消隐藏的结果到本地状态和界面，不请求接口
     *
     * @param hideOrCancel 1-隐藏<br>
     *                     0-取消隐藏
     */
    public final void applyHideAction(final int hideOrCancel) {
        loadingDialog.setMessage(getResources().getString(R.string
                .custom_diaglog_message));
        loadingDialog.show();
        // The loop runs on a pool thread; the widget work is left to msgHideDone.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = selectedItems.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    CarIconInfo info = selectedItems.get(key);
                    if (info.isChecked()) {
                        // DEMO and EOBD2 have their flag set by package id in the area-code store;
                        // other packages get the flag set on the icon and the whole icon record
                        // saved.
                        if ("DEMO".equals(info.getSoftPackageId().toUpperCase())
                                || "EOBD2".equals(info.getSoftPackageId().toUpperCase())) {
                            areaCodes.updateHideFlag(info.getSoftPackageId(), hideOrCancel, false);
                        } else {
                            info.setHideFlag(hideOrCancel);
                            areaCodes.updateIconInfo(info);
                        }
                        // Each handled icon writes its hide flag as text into a file named by its
                        // package id, inside a hide folder under the selected serial's path; the
                        // write is skipped when the folder cannot be created.
                        String iconSavePath = FileUtils.getSerialNoPath(mContext, selectedSerialNo) + "hide";
                        File iconSaveFile = new File(iconSavePath);
                        if (!iconSaveFile.exists()) {
                            iconSaveFile.mkdir();
                        }
                        if (iconSaveFile.exists())
                            SerialConstants.writeValue(String.valueOf(info.getHideFlag()).getBytes(), iconSavePath, info.getSoftPackageId());
                        info.setChecked(false);

                        // Only hiding removes the icon from the shared MainActivity groups.
                        // Unhiding drops them, so that the next load builds them with the icon again.
                        if (hideOrCancel == 1) {
                            removeFromMainGroup(2, info, null);
                            removeFromMainGroup(4, info, null);
                            removeFromMainGroup(5, info, null);
                            removeFromMainGroup(6, info, null);
                            removeFromMainGroup(7, info, null);
                            removeFromMainGroup(8, info, null);
                            removeFromMainGroup(13, info, null);
                        }
                        if (hideOrCancel == 0)
                            MainActivity.carIconSoftMap = null;
                    }
                }
                selectedItems.clear();
                // arg1 carries hideOrCancel to the handler.
                messageHandler.obtainMessage(msgHideDone, hideOrCancel, 0).sendToTarget();
            }
        });
    }

    /**
     * Removes selectedInfo from MainActivity.carIconSoftMap for one group type, walking backwards.
     * A package id match removes one entry and ends the scan. Related ids in carSoftNos, when
     * given, may remove several entries. Does nothing when the groups or that group type are
     * absent.
     */
    public final void removeFromMainGroup(int groupType, CarIconInfo selectedInfo, List<String> carSoftNos) {
        if (MainActivity.carIconSoftMap != null && MainActivity.carIconSoftMap.get(groupType) != null) {
            for (int i = MainActivity.carIconSoftMap.get(groupType).size() - 1; i >= 0; i--) {
                if (selectedInfo.getSoftPackageId().equals(MainActivity.carIconSoftMap.get(groupType).get(i).getSoftPackageId())) {
                    MainActivity.carIconSoftMap.get(groupType).remove(i);
                    break;
                } else if (carSoftNos != null) {
                    for (String carSoftId : carSoftNos) {
                        if (carSoftId.equals(MainActivity.carIconSoftMap.get(groupType).get(i).getSoftPackageId())) {
                            MainActivity.carIconSoftMap.get(groupType).remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The progress dialog is dismissed before the checks, so an early return on a null result
        // still closes it.
        DialogUtils.dismissProgressDialog(mContext);
        switch (requestCode) {
            case 600049:
                DiagUserSoftsHiden hiddenList = (DiagUserSoftsHiden) result;
                if (hiddenList == null) {
                    return;
                }
                if (hiddenList.getCode() == 0) {
                    // Contents are replaced in place, keeping hiddenSofts the same object the
                    // adapter and click listeners use.
                    hiddenSofts.clear();
                    hiddenSofts.addAll(hiddenList.getDiagUserSoftHidens());
                    softAdapter.setNewData(hiddenSofts);

                    String ret = new Gson().toJson(result);
                    // Hide and unhide become usable only after a successful query, since they send
                    // the flags it returned.
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), true);

                    Logger.debug("cycode", "查询序列号的软件列表数据，返回各软件的显示隐藏标识 成功 非空" + "\n" + ret);
                } else {
                    String ret = AppUtils.getSerialNo(getActivity());
                    Logger.debug("cycode", "查询序列号的软件列表数据，返回各软件的显示隐藏标识 null" + ret);
                }
                break;
            case 600050:
                BaseResponse baseResponse = (BaseResponse) result;
                if (baseResponse == null) {
                    return;
                }
                if (baseResponse.getCode() == 0) {
                    // The id builder is emptied after success; the list is queried again so the
                    // checkboxes show the flags the server now holds.
                    hiddenIdBuffer.setLength(0);
                    String ret = new Gson().toJson(result);
                    Logger.debug("cycode", "APP用户设置软件隐藏，或者恢复软件显示 成功 非空" + "\n" + ret);
                    DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
                    request(600049);
                    ConfirmDialog3 successDialog = new ConfirmDialog3(mContext, getString(R.string.dialog_title_default), getString(R.string.personal_infomation_update_success), true, true);
                    successDialog.setPositiveButton(R.string.button_ok, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            successDialog.dismiss();
                        }
                    });
                    successDialog.show();
                } else {
                    // A non-zero code shows the server's message and leaves the local flags as
                    // they were.
                    NToast.shortToast(mContext, baseResponse.getMsg());
                    String ret = AppUtils.getSerialNo(getActivity());
                    Logger.debug("cycode", "APP用户设置软件隐藏，或者恢复软件显示 null" + ret);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int errorCode, Object result) {
        // Closes the progress dialog before the base handling, since every request here opens one.
        DialogUtils.dismissProgressDialog(mContext);
        super.onFailure(requestCode, errorCode, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mContext is set before super.onCreate, so it is available to any code that runs inside
        // it.
        mContext = getActivity();
        super.onCreate(savedInstanceState);
        layout2023 = NetworkUtils.isLayout2023();
        // An auto-delete bundle stores its serial and selection here; exitEditMode uses them, and
        // the grid refresh enters the delete view when the bundle key is present.
        if (getBundle() != null && getBundle().getSerializable("AUTO_DELETE") != null) {
            bundleSerialNo = getBundle().getString("serialNo");
            autoDeleteInfo = (HandleIconSelect) bundle.get("AUTO_DELETE");
            autoDelete = true;
        }

    }


    /**
     * Binds views, adapters, handler, receiver and listeners; it must run before any refresh or
     * handler message, since they use the fields set here.
     */
    public final void initViews() {
        setBGNoTransparent(true);
        normalMode = true;
        // Both flags start here: the hide view is shown first and a load is pending.
        refreshing = true;
        loadingDialog = new ProgressLoadingDialog(getActivity(), false,
                getResources().getString(R.string.caricon_loading), false);
        container = (RelativeLayout) mContentView.findViewById(abbi.io.abbisdk.R.id.container);
        bottomLayout = (LinearLayout) mContentView.findViewById(R.id.bottom_layout);
        softwareClearLeft = (LinearLayout) mContentView.findViewById(R.id.software_clear_left);
        softwareClearTop = (LinearLayout) mContentView.findViewById(R.id.software_clear_top);
        softwareClearSn = (LinearLayout) mContentView.findViewById(R.id.software_clear_sn);
        softwareClearArea = (LinearLayout) mContentView.findViewById(R.id.software_clear_area);
        // Pad layouts get side margins from resources; the bottom margin is the same in immersive
        // full screen and a fixed 135 pixels otherwise.
        if (GDApplication.isPadLayout()) {
            int dpValue = getResources().getInteger(R.integer.padxpro_main_padding_left_right);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (GDApplication.isImmersiveMode() && DeviceConfig.isFullScreen()) {
                layoutParams.setMargins(dpValue, 0, dpValue, dpValue);
            } else {
                layoutParams.setMargins(dpValue, 0, dpValue, 135);
            }

            softwareClearArea.setLayoutParams(layoutParams);
            softwareClearArea.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5), DensityUtils.dpToPx(10), DensityUtils.dpToPx(5));

        }
        snArea = (RelativeLayout) mContentView.findViewById(R.id.sn_area);
        // Devices without a side menu hide the left column and use the top tabs; side-menu devices
        // hide the top tabs instead.
        if (!AppUtils.isSideMenuDevice(mContext)) {
            softwareClearLeft.setVisibility(View.GONE);
            if (!GDApplication.isPadLayout())
                snArea.setBackgroundResource(R.drawable.tab_title_background);
            TextView tvSerialNoTitle = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo_title);
            if (!GDApplication.isLiteEdition())
                tvSerialNoTitle.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        } else {
            softwareClearTop.setVisibility(View.GONE);
            if (!layout2023)
                snArea.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.feedback_top_bg));
        }
        if (GDApplication.isLiteEdition())
            snArea.setBackground(mContext.getResources().getDrawable(AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseListViewTitleBackground)));
        // The vendor edition builds its own sync helper, the others share one instance.
        appSyncHelper = GDApplication.isVendorEdition() ? new AppSyncHelper(mContext) :
                AppSyncHelper.getInstance(mContext);
        areaCodes = AreaCodes.getInstance(mContext);
        // The callback is registered on AppSyncHelper itself; icon data returns through
        // onDataLoaded.
        AppSyncHelper.registerCallback(syncCallback);
        preferenceStore = PreferenceStore.getInstance(mContext);
        serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
        currentSerialNo = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo);
        removeButton = (TextView) mContentView.findViewById(R.id.remove_software);
        removeButton.setOnClickListener(this);
        hideButton = (TextView) mContentView.findViewById(R.id.hide_software);
        hideButton.setOnClickListener(this);
        if (GDApplication.isVendorEdition() && !GDApplication.isSmallTextEdition()) {
            hideButton.setTextSize(NetworkUtils.getTextSize(getActivity(), R.dimen.sp_20));
            removeButton.setTextSize(NetworkUtils.getTextSize(getActivity(), R.dimen.sp_20));
        }
        // Side-menu devices hide the sort area (long press sorts instead) and start with the hide
        // button activated.
        if (AppUtils.isSideMenuDevice(mContext)) {
            mContentView.findViewById(R.id.sort_area).setVisibility(View.GONE);
            hideButton.setActivated(true);
        }
        newSessionButton = (TextView) mContentView.findViewById(R.id.new_session);
        newSessionButton.setOnClickListener(this);
        previousSessionsButton = (TextView) mContentView.findViewById(R.id.pervious_sessions);
        previousSessionsButton.setOnClickListener(this);
        if (AppUtils.isTabStyle()) {
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(10, 0, 0, 0);
            newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected));
            previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected_not));
            newSessionButton.setLayoutParams(buttonLayoutParams);
            previousSessionsButton.setPadding(20, 10, 20, 10);
            newSessionButton.setPadding(20, 10, 20, 10);
            previousSessionsButton.setLayoutParams(buttonLayoutParams);
            newSessionButton.setTextSize(20);
            previousSessionsButton.setTextSize(20);
            currentSerialNo.setBackgroundResource(R.drawable.shape_cir_bg_greyborder);

            if (GDApplication.isPadLayout()) {
                currentSerialNo.setBackgroundResource(R.drawable.padx_upgrade_search_bg);
                currentSerialNo.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_spinner_serialNo_title);
                tvTitle.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));

            }
        }
        gridView = (GridView) mContentView.findViewById(R.id.gridview);
        softRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rv_online_software);
        //适配器
        softAdapter = new HiddenSoftAdapter(hiddenSofts);
        // The online list is a fixed six-column grid; the empty view shows when no entries come
        // back.
        softRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        softAdapter.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.no_data, null, false));
        softRecyclerView.setAdapter(softAdapter);
        //点击某item
        softAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.debug("点击车型：" + hiddenSofts.get(position));
                // Tapping a row flips its flag between 0 and 1; setNewData redraws the list from
                // the same object.
                hiddenSofts.get(position).setSoftHideFlag(hiddenSofts.get(position).getSoftHideFlag() == 0 ? 1 : 0);
                softAdapter.setNewData(hiddenSofts);
            }
        });
        //点击某item 下的 某view
        softAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.debug("点击车型  子：" + hiddenSofts.get(position).getSoftName());
                // Checkbox taps flip the flag the same way as row taps, so both stay in step with
                // the data.
                hiddenSofts.get(position).setSoftHideFlag(hiddenSofts.get(position).getSoftHideFlag() == 0 ? 1 : 0);
                softAdapter.setNewData(hiddenSofts);
            }
        });

        // Item layout follows the customized flag first, then the side-menu style, then the
        // default.
        baseCarAdapter = new BaseCarAdapter(mContext, this, true, customizedLayout ? R.layout.diagnose_caricon_item_customized :
                (AppUtils.isSideMenuDevice(getActivity()) ? R.layout.diagnose_caricon_item_matco : R.layout.diagnose_caricon_item_glide));
        gridView.setAdapter(baseCarAdapter);
        if (GDApplication.isPadLayout()) {
            softwareClearArea.setBackgroundResource(R.color.padx_main_center_bg);
            softwareClearArea.setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5), DensityUtils.dpToPx(10), DensityUtils.dpToPx(20));
        }
        // The handler exists before the receiver is registered and before any refresh that posts
        // to it.
        createHandler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_change_serialno");
        intentFilter.addAction("softs_added");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (GDApplication.isFinishOnHomeKey())
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Each broadcast action is handled on the main thread with the handler already in place.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase("login_change_serialno")) {
                    // A serial change on login reloads the serial list and shows it; icons are
                    // reloaded only when at least one serial remains.
                    reloadSoftList();
                    if (serialNumbers.size() == 0)
                        return;
                    refreshIcons();
                } else if (action.equals("softs_added")) {
                    loadingDialog.setMessage(getResources().getString(R.string.caricon_loading));
                    loadingDialog.show();
                    refreshIcons();
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    // A home-key close sets skipRefresh so the next refresh is skipped; in the
                    // finish-on-home-key edition the activity also closes.
                    if ("homekey".equals(reason))
                        skipRefresh = true;
                    if (GDApplication.isFinishOnHomeKey())
                        getActivity().finish();
                } else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    // Screen off sets refresh_clear, so the next onResume skips its reload.
                    PreferenceStore.getInstance(mContext).putBoolean("refresh_clear", true);
                }
            }
        };
        mContext.registerReceiver(receiver, intentFilter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions index the key 2 list of the group shown in the current mode; taps
                // beyond its size are ignored.
                SparseArray<List<CarIconInfo>> displayGroups = normalMode ? primaryGroups : secondaryGroups;
                // Only icons whose check mark view is not GONE can be selected.
                if (((ImageView) view.findViewById(R.id.caricon_check)).getVisibility() != View.GONE) {
                    if (displayGroups != null) {
                        if (displayGroups.get(2).size() > position) {
                            CarIconInfo itemInfo = displayGroups.get(2).get(position);
                            if (itemInfo.isChecked()) {

                                selectedCount--;
                                itemInfo.setChecked(false);
                                selectedItems.remove(itemInfo.getSoftPackageId());
                                // Removing the last selection disables every action button; with
                                // some left, hide and unhide are recomputed from the rest.
                                if (selectedItems.size() == 0) {
                                    if (!AppUtils.isOnlineHideMode(mContext)) {
                                        resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                                        resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                                    }
                                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), false);
                                    resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), false);
                                } else if (selectedItems.size() > 1 || selectedItems.size() == 1) {
                                    updateHideButtons();
                                }

                            } else {
                                // The map entry is added before the buttons are set, so size 1
                                // means this is the first selection.
                                selectedItems.put(itemInfo.getSoftPackageId(), itemInfo);

                                if (selectedItems.size() == 1) {
                                    // First selection enables the one action that fits: a hidden
                                    // icon enables unhide, any other icon enables hide.
                                    if (itemInfo.getHideFlag() != null && itemInfo.getHideFlag() == 1) {
                                        if (!AppUtils.isOnlineHideMode(mContext)) {
                                            resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                                            resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), true);
                                        }
                                    } else {
                                        if (!AppUtils.isOnlineHideMode(mContext)) {
                                            resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), true);
                                            resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                                        }
                                    }
                                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), true);
                                    resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), true);
                                } else if (selectedItems.size() > 1) {
                                    updateHideButtons();
                                }

                                // Count and check state change after the button logic, which reads
                                // only the map.
                                selectedCount++;
                                itemInfo.setChecked(true);
                            }
                            baseCarAdapter.notifyDataSetChanged();
                        }
                    }
                }

            }

        });
        // On side-menu devices a long press on any icon opens the sort dialog; the dialog's choice
        // reaches sortCallback.
        if (AppUtils.isSideMenuDevice(mContext)) {
            this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    SerialConstants.showSortDialog(getActivity(), new int[]{R.string.alphabetically_clear, R.string.sort_by_region_clear},
                            DiagnosticSoftwareClearFragment.this.sortCallback);
                    return true;
                }
            });
        }
        // The label order sets the positions read by bottomMenuListener.
        resetBottomRightMenuByFragment(bottomLayout,
                bottomMenuListener, R.string.hide,
                R.string.unhide, R.string.common_unselect, R.string.btn_delmode,
                R.string.btn_refresh);
        // Start state: hide and unhide disabled, while refresh, delete and unselect are hidden
        // until a mode shows them.
        resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
        resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                .btn_refresh), false);
        resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_delmode), false);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                .btn_delmode), false);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                .common_unselect), false);

        if (AppUtils.isAltTabDevice(mContext) || AppUtils.isAltTabVariant(mContext)) {
            newSessionButton.setBackgroundResource(R.drawable.tab_selected_bg_auscan);
            previousSessionsButton.setBackgroundResource(R.drawable.tab_selected_bg_white);
        }
    }

    /**
     * Picks the current serial and fills serialNumbers. Example: savedUpgradeSerialNo and
     * carSerialNo empty, heavydutySerialNo H1, so H1 is chosen and saved as savedUpgradeSerialNo.
     */
    public final void loadSoftList() {
        // The DAO and preferences are fetched again when missing, so this can run before initViews
        // has set them.
        if (serialNumberDao == null) {
            serialNumberDao = DaoManager.getInstance(mContext).getDaoSession().getSerialNumberDao();
        }
        if (preferenceStore == null)
            preferenceStore = PreferenceStore.getInstance(mContext);
        String savedSerialNo = preferenceStore.getString("savedUpgradeSerialNo");
        if (TextUtils.isEmpty(savedSerialNo)) {
            savedSerialNo = preferenceStore.getString("carSerialNo");
            String heavyDutySerialNo = preferenceStore.getString("heavydutySerialNo");
            savedSerialNo = TextUtils.isEmpty(savedSerialNo) ? heavyDutySerialNo : savedSerialNo;
            preferenceStore.putString("savedUpgradeSerialNo", savedSerialNo);
        }
        selectedSerialNo = savedSerialNo;
        List<SerialNumberEntity> allSerialNumberEntities = serialNumberDao.loadAll();
        serialNumbers = new ArrayList<SerialNumberEntity>();
        for (SerialNumberEntity serialNumberEntity : allSerialNumberEntities) {
            boolean isCarTool = AppUtils.isCarSerial(serialNumberEntity.getSerialNo(), mContext)
                    || AppUtils.isHeavyDutySerial(serialNumberEntity.getSerialNo(), mContext) || AppUtils.isCarAndHeavyDutySerial(serialNumberEntity.getSerialNo(), mContext);
            // Keeps car and heavy-duty serials; when logged in, only those marked as user devices
            // are kept.
            if (!isCarTool || (!serialNumberEntity.isUserDevice() && isLoggedIn()))
                continue;
            serialNumbers.add(serialNumberEntity);
        }
        // With no usable serial, the selection becomes empty and msgSerialNo falls back to the
        // stored car serial for display.
        if (serialNumbers.size() == 0) {
            selectedSerialNo = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh_clear set by screen-off or inOrOutWindow skips this one reload and is then
        // cleared.
        refreshClear = PreferenceStore.getInstance(mContext).getBoolean("refresh_clear", false);
        updateGridLayout(false);
        if (!refreshClear) {
            reloadSoftList();
            // A logged-in user with no usable serial gets an empty grid; otherwise a refresh runs
            // unless skipRefresh is set.
            if (isLoggedIn() && serialNumbers.size() == 0)
                baseCarAdapter.setItemsAndRefresh(null);
            else
                refreshIfNeeded();
            if (GDApplication.isVendorEdition() && gridView != null && baseCarAdapter != null && getWindowPercent() == 100) {
                if (layout2023) {
                    baseCarAdapter.setColumns(3);
                    baseCarAdapter.updateItemLayout(3, softwareClearLeft, 0.2f);
                } else {
                    // Outside the lite edition the stored icon size gets one added and the grid
                    // two fewer columns: a stored 6 gives an item layout of 7 and 5 columns; lite
                    // uses 6 for both.
                    int iconSize = GDApplication.isLiteEdition() ? PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) :
                            PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) + 1;
                    gridView.setNumColumns(GDApplication.isLiteEdition() ? iconSize : iconSize - 2);
                    baseCarAdapter.updateItemLayout(iconSize, null);
                }
            }
        } else {
            PreferenceStore.getInstance(mContext).putBoolean("refresh_clear", false);
        }
        // The remove-only edition hides the hide tab and goes straight to the delete view.
        if (GDApplication.isRemoveOnlyEdition()) {
            newSessionButton.setVisibility(View.GONE);
            exitEditMode();
        }
    }

    /**
     * Posts the serial update instead of doing it inline, so it can be called from listeners and
     * pool threads alike.
     */
    public final void refreshSerialNo() {
        Message msg = messageHandler.obtainMessage(msgSerialNo, 0, 0);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Coming back from the background skips the next refresh once.
        skipRefresh = true;
    }

    /**
     * Does what msgSerialNo does, but inline and after reloading the serial list.
     */
    public final void updateSerialSpinner() {
        loadSoftList();
        currentSerialNo.setText(selectedSerialNo);
        if (serialNumbers.size() > 1) {
            Drawable rightArrow = mContext.getResources().getDrawable(GDApplication.isVendorEdition() ? com.launch.core.R.drawable.matco_arrow_down : R.drawable.up_orange_arrow);
            rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
            currentSerialNo.setCompoundDrawables(null, null, rightArrow, null);
            currentSerialNo.setOnClickListener(this);
        } else {
            currentSerialNo.setCompoundDrawables(null, null, null, null);
            currentSerialNo.setOnClickListener(null);
        }
    }

    /**
     * Loads icons unless a skip is pending or the fragment is not ready. The first call
     * (need_refresh defaults to true) reloads from the remote configuration and clears the flag;
     * later calls, and offline mode, load locally.
     */
    public final void refreshIfNeeded() {
        if (skipRefresh) {
            skipRefresh = false;
            return;
        }
        if (appSyncHelper == null || !isAdded())
            return;
        try {
            boolean needRefresh = PreferenceStore.getInstance(mContext).getBoolean("need_refresh", true);
            // The loading dialog stays up until msgRefreshGrid or event 39317 dismisses it.
            if (!loadingDialog.isShowing()) {
                loadingDialog.setMessage(getResources().getString(R.string.caricon_loading));
                loadingDialog.show();
            }
            if (needRefresh && !GDApplication.isOfflineMode())// 重新从远程配置文件下载序列号
            {
                appSyncHelper.reloadCarIcons();
                PreferenceStore.getInstance(mContext).putBoolean("need_refresh", false);
            } else
                refreshIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local reload; the result comes back through syncCallback.
     */
    public final void refreshIcons() {
        appSyncHelper.loadCarIcons();
    }

    /**
     * Logged in needs a non-null user id and token, a token that is neither empty nor the text
     * null, and a non-empty user id; a login_state of "0", which is also its default, overrides
     * all that.
     */
    public final boolean isLoggedIn() {
        String userId = PreferenceStore.getInstance(mContext).getString("user_id");
        String token = PreferenceStore.getInstance(mContext).getString("token");
        String loginState = preferenceStore.getString("login_state", "0");
        boolean isLoggedIn = (userId != null && token != null) && ((!token.isEmpty()
                && !token.equals("null")) && (!userId.isEmpty() && !token.equals("null")));
        if (loginState != null && loginState.equals("0")) {
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    /**
     * Loads the serial list, then posts the display update through the handler.
     */
    public final void reloadSoftList() {
        loadSoftList();
        refreshSerialNo();
    }

    @Override
    public void inOrOutWindow(boolean in) {
        // Entering the window marks refresh_clear, so the following onResume skips its reload.
        super.inOrOutWindow(in);
        if (in) {
            PreferenceStore.getInstance(mContext).putBoolean("refresh_clear", true);
        }
    }

    /**
     * Places the serial row and header for the current orientation and window share; columns are
     * changed only when changed is true. Side-menu devices, or a call before the grid exists, only
     * close the serial popup.
     */
    public final void updateGridLayout(boolean changed) {
        if (popupListWindow != null)
            popupListWindow.dismiss();
        if (AppUtils.isSideMenuDevice(mContext) || gridView == null)
            return;

        RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dpToPx(50));

        int nums = 3;

        // Portrait puts the serial row below the top bar and uses the caricon_count dimension for
        // columns, or keeps 3 on small portrait devices.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParamsTop.addRule(RelativeLayout.BELOW, R.id.software_clear_top);
            layoutParamsTop.setMargins(15, 10, 10, 10);
            int count = (int) mContext.getResources().getDimension(R.dimen.caricon_count);
            if (!GDApplication.isSmallPortraitDevice())
                nums = count;
        } else {
            // At 33 percent the serial row is stacked below the top bar; wider windows center it
            // vertically on the right.
            if (getWindowPercent() != 33) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParamsTop.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParamsTop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                layoutParamsTop.addRule(RelativeLayout.BELOW, R.id.software_clear_top);
                layoutParamsTop.setMargins(15, 10, 10, 10);
            }
            // 6 columns for overseas, heavy-duty or export devices, or non-Chinese devices that
            // are not domestic or five-column; otherwise 5. Vendor edition and customized layouts
            // always get 5 here.
            nums = !GDApplication.isVendorEdition() && !customizedLayout && (AppUtils.isOverseasDevice(mContext) ||
                    AppUtils.isHeavyDutyDevice(mContext) || AppUtils.isExportDevice(mContext) ||
                    (!LocaleUtils.getLanguage().equalsIgnoreCase("zh") && !AppUtils.isDomesticDevice(mContext) &&
                            !GDApplication.isFiveColumnEdition())) ? 6 : 5;
        }

        softwareClearSn.setGravity(Gravity.CENTER_VERTICAL);
        softwareClearSn.setLayoutParams(layoutParamsTop);

        softwareClearTop.setLayoutParams(layoutParams);

        // Only configuration changes pass true; other callers keep the columns set elsewhere.
        if (changed) {

            gridView.setNumColumns(nums);

            if (GDApplication.isVendorEdition() || !GDApplication.isFixedGridEdition())
                baseCarAdapter.updateItemLayout(nums, null);
            resetBottomRight(
                    bottomLayout);
        }
    }

    @Override
    public void onEvent(Object sender, int type, Object... arg) {
        switch (type) {
            case 39317:
                loadingDialog.dismiss();
                break;
            case 146:
                refreshIfNeeded();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Receiver guards keep it from being unregistered twice.
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }

        EventBus.getInstance(ActivityEvent.class).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A serial click reloads the list, flips the arrow and opens a popup sized to the
            // label; fast repeat clicks and an empty list stop it early.
            case R.id.tv_spinner_serialNo://SN
                if (StringUtils.isFastClick())
                    return;
                updateSerialSpinner();
                if (serialNumbers.size() < 1)
                    return;
                Drawable rightArrow = mContext.getResources().getDrawable(GDApplication.isVendorEdition() ? com.launch.core.R.drawable.matco_arrow_up : R.drawable.down_orange_arrow);
                rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
                currentSerialNo.setCompoundDrawables(null, null, rightArrow, null);

                currentSerialNo.setOnClickListener(this);

                final List<String> names = new ArrayList<>();
                for (SerialNumberEntity serialNumberEntity : serialNumbers) {
                    names.add(serialNumberEntity.getSerialNo());
                }

                popupListWindow = new PopupListWindow(mContext);
                popupListWindow.setPopupWidth(currentSerialNo.getWidth());
                popupListWindow.setPopupHeight(currentSerialNo.getHeight());
                popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0) {
                            try {
                                String name = names.get(position);
                                // Picking the serial already shown does nothing; another one
                                // switches the serial, posts msgSerialNo back through the handler
                                // and reloads the icons.
                                if (!name.equals(currentSerialNo.getText().toString())) {
                                    selectedSerialNo = name;
                                    AppUtils.switchSerialNo(name, mContext, messageHandler, msgSerialNo, true);

                                    loadingDialog.setMessage(getResources().getString(R.string.caricon_loading));
                                    loadingDialog.show();
                                    refreshing = true;
                                    refreshIcons();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }// 更换序列号后刷新当前界面
                        }

                    }
                });

                popupListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 监听序列号下拉窗口的消失事件
                        refreshSerialNo();
                    }
                });
                popupListWindow.showList(currentSerialNo, names, 0, true, 0);
                break;
            // Both delete tabs open the delete view; in online hide mode the grid replaces the
            // server list and refresh is disabled.
            case R.id.pervious_sessions://删除模式
            case R.id.remove_software:
                if (AppUtils.isOnlineHideMode(mContext)) {
                    softRecyclerView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.btn_refresh), false);
                }
                exitEditMode();
                break;
            // Both hide tabs return to the hide view, and do nothing when it is already shown.
            case R.id.new_session://隐藏模式
            case R.id.hide_software:
                autoDeleteInfo = null;
                if (normalMode) {
                    return;
                }
                normalMode = true;
                if (AppUtils.isSideMenuDevice(mContext)) {
                    Iterator iterator = selectedItems.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        CarIconInfo info = selectedItems.get(key);
                        // Drops the first selected entry whose id is part of the text DEMO, such
                        // as DEMO itself; breaking right after the remove stops the key iterator
                        // from being used once the map has changed.
                        if ("DEMO".contains(info.getSoftPackageId())) {
                            info.setChecked(false);
                            selectedItems.remove(key);
                            break;
                        }
                    }
                    if (GDApplication.isTabletEdition()) {
                        if (NetworkUtils.isLayout2023()) {
                            hideButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.bottom_button_bg));
                            titleView = (TextView) getActivity().findViewById(androidx.work.R.id.title);
                            titleView.setText(R.string.hide_software);
                        } else
                            hideButton.setBackgroundColor(getResources().getColor(AppUtils.resolveAttrResourceId(mContext, R.attr.im_item_bg_pressed)));
                    } else {
                        hideButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.im_item_bg_pressed));
                    }
                    hideButton.setTextColor(getResources().getColor(AppUtils.resolveAttrResourceId(mContext, R.attr.matco_theme_shade_font_color)));
                    hideButton.setFocusable(false);
                    removeButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseItemBackground));
                    removeButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
                    removeButton.setFocusable(true);
                    if (AppUtils.isSideMenuDevice(mContext)) {
                        hideButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.setting_left_item_bg));
                        hideButton.setFocusable(true);
                        hideButton.setActivated(true);

                        removeButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.setting_left_item_bg));
                        removeButton.setActivated(false);
                    }
                } else {
                    if (AppUtils.isTabStyle()) {
                        newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected));
                        previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected_not));
                    } else {
                        newSessionButton.setBackgroundResource(AppUtils.isAltTabDevice(mContext) || (AppUtils.isAltTabVariant(mContext)) ?
                                R.drawable.tab_selected_bg_auscan : com.launch.core.R.drawable.tab_selected_bg);
                        previousSessionsButton.setBackgroundResource(R.drawable.tab_selected_bg_white);
                    }
                    newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
                    previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));

                }
                resetBottomRightVisibilityByText(bottomLayout, getString(R.string.hide), true);
                resetBottomRightVisibilityByText(bottomLayout, getString(R.string.unhide), true);
                resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                        .btn_delmode), false);
                resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                        .common_unselect), false);
                baseCarAdapter.setEditMode(!normalMode);
                // Returning to the hide view removes entries not marked as displayed from the list
                // and unchecks the rest.
                if (primaryGroups != null && primaryGroups.get(2) != null) {
                    for (int i = primaryGroups.get(2).size() - 1; i >= 0; i--) {
                        if (primaryGroups.get(2).get(i).isDisplayed())
                            primaryGroups.get(2).get(i).setChecked(false);
                        else
                            primaryGroups.get(2).remove(i);

                    }
                }
                selectedItems.clear();
                if (primaryGroups != null)
                    this.baseCarAdapter.updateItems(primaryGroups.get(2), GDApplication.iconTypeface);


                // Online hide mode shows the server list again with refresh enabled; offline,
                // hide, unhide and refresh start disabled.
                if (AppUtils.isOnlineHideMode(mContext)) {
                    gridView.setVisibility(View.GONE);
                    softRecyclerView.setVisibility(View.VISIBLE);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string
                            .btn_refresh), true);

                } else {
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string
                            .btn_refresh), false);
                }

                break;
        }
    }

    /**
     * Sets hide and unhide from the flags of the selection. Example: two selected icons, one
     * hidden and one not, enable both; two hidden ones enable only unhide. Delete is enabled in
     * every case.
     */
    public final void updateHideButtons() {
        Iterator iterator = selectedItems.keySet().iterator();
        int hidden = 0;
        int notHide = 0;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (selectedItems.get(key).getHideFlag() != null && selectedItems.get(key).getHideFlag() == 1)
                hidden++;
            else
                notHide++;
        }
        if (hidden == selectedItems.size()) {
            if (!AppUtils.isOnlineHideMode(mContext)) {
                resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), false);
                resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), true);
            }
        } else if (notHide == selectedItems.size()) {
            if (!AppUtils.isOnlineHideMode(mContext)) {
                resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), true);
                resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), false);
            }
        } else {
            if (!AppUtils.isOnlineHideMode(mContext)) {
                resetBottomRightEnableByText(bottomLayout, getString(R.string.hide), true);
                resetBottomRightEnableByText(bottomLayout, getString(R.string.unhide), true);
            }
        }
        resetBottomRightEnableByText(bottomLayout, getString(R.string
                .btn_delmode), true);

    }

    /**
     * Switches to the delete view and does nothing when the delete view is already shown.
     */
    public final void exitEditMode() {
        if (!normalMode)
            return;
        normalMode = false;
        Iterator iterator = selectedItems.entrySet().iterator();
        boolean enable = true;

        while (iterator.hasNext()) {
            Map.Entry<String, CarIconInfo> entry = (Map.Entry<String, CarIconInfo>) iterator.next();
            String key = entry.getKey();
            CarIconInfo info = selectedItems.get(key);
            // Selected entries that cannot be deleted (path without their id) are unchecked and
            // removed through the iterator, which the map allows while it is being walked.
            if (!info.getSoftPath().contains(info.getSoftPackageId())) {
                info.setChecked(false);
                iterator.remove();
            }
            if (info.getSoftPath().contains(info.getSoftPackageId()))
                enable = false;
        }
        // Tab styles swap: top tabs mark delete as selected, side-menu buttons mark remove as
        // active.
        if (!AppUtils.isSideMenuDevice(mContext)) {
            if (AppUtils.isTabStyle()) {
                newSessionButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected_not));
                previousSessionsButton.setBackgroundResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr.tab_selected));
            } else {
                newSessionButton.setBackgroundResource(AppUtils.isAltTabDevice(mContext) || AppUtils.isAltTabVariant(mContext) ? R.drawable.tab_selected_bg_white : R.drawable.tab_selected_bg_white);
                previousSessionsButton.setBackgroundResource(AppUtils.isAltTabDevice(mContext) || AppUtils.isAltTabVariant(mContext) ? R.drawable.tab_selected_bg_auscan : com.launch.core.R.drawable.tab_selected_bg);
            }
            newSessionButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            previousSessionsButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));

        } else {
            hideButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.diagnoseItemBackground));
            hideButton.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
            hideButton.setFocusable(true);
            if (GDApplication.isTabletEdition()) {
                if (NetworkUtils.isLayout2023()) {
                    titleView = (TextView) getActivity().findViewById(androidx.work.R.id.title);
                    titleView.setText(R.string.remove_software);
                    removeButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.bottom_button_bg));
                } else
                    removeButton.setBackgroundColor(getResources().getColor(AppUtils.resolveAttrResourceId(mContext, R.attr.im_item_bg_pressed)));
            } else
                removeButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.im_item_bg_pressed));
            removeButton.setTextColor(getResources().getColor(AppUtils.resolveAttrResourceId(mContext, R.attr.matco_theme_shade_font_color)));
            removeButton.setFocusable(false);
            if (AppUtils.isSideMenuDevice(mContext)) {
                hideButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.setting_left_item_bg));
                hideButton.setActivated(false);
                removeButton.setBackgroundResource(AppUtils.resolveAttrResourceId(mContext, R.attr.setting_left_item_bg));
                removeButton.setFocusable(true);
                removeButton.setActivated(true);
            }
        }
        if (enable) {
            resetBottomRightEnableByText(bottomLayout, getString(R.string
                    .btn_delmode), false);
        } else {
            resetBottomRightEnableByText(bottomLayout, getString(R.string
                    .btn_delmode), true);
        }
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string.hide), false);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string.unhide), false);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                .btn_delmode), true);
        resetBottomRightVisibilityByText(bottomLayout, getString(R.string
                .common_unselect), true);
        baseCarAdapter.setEditMode(!normalMode);
        Boolean hasNonDeleteItem = false;
        // With an auto-delete bundle for the current serial, icons named in its map are checked
        // and counted; all other icons are unchecked.
        if (secondaryGroups != null && secondaryGroups.get(2) != null) {
            for (CarIconInfo info : secondaryGroups.get(2)) {
                if (bundleSerialNo != null && bundleSerialNo.equals(selectedSerialNo) && autoDeleteInfo != null && autoDeleteInfo.getMap().get(info.getSoftPackageId()) != null) {
                    hasNonDeleteItem = true;
                    info.setChecked(true);
                    selectedCount++;
                    selectedItems.put(info.getSoftPackageId(), info);
                } else
                    info.setChecked(false);
            }
        }
        if (hasNonDeleteItem) {
            resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), true);
        } else {
            resetBottomRightEnableByText(bottomLayout, getString(R.string.common_unselect), false);
        }
        // With nothing preselected, the whole selection is cleared, including deletable icons that
        // stayed selected.
        if (!hasNonDeleteItem)
            selectedItems.clear();
        if (secondaryGroups != null)
            this.baseCarAdapter.updateItems(secondaryGroups.get(2), GDApplication.iconTypeface);
        // The delete button's final state follows hasNonDeleteItem and replaces the state set
        // earlier in this method.
        resetBottomRightEnableByText(bottomLayout, getString(R.string
                .btn_delmode), hasNonDeleteItem);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Invisible calls and the first call only record visibility; later visible calls reload.
        if (!isVisibleToUser || skipFirstVisible) {
            skipFirstVisible = false;
            return;
        }
        // A null preferenceStore means initViews has not run; refreshIfNeeded then returns early
        // because appSyncHelper is still null.
        if (preferenceStore != null && isLoggedIn() &&
                serialNumbers.size() == 0)
            baseCarAdapter.setItemsAndRefresh(null);
        else
            refreshIfNeeded();
    }
}
