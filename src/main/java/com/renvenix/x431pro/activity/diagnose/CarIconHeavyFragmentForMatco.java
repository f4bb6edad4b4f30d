/*
 * Shows a grid of heavy-duty vehicle icons held under key 2 of a SparseArray and turns a tap into
 * local diagnosis, a remote-selection reply, or a restricted factory-mode path. Icon data arrives
 * either from the AppSyncHelper callback or from loadIconData. Both end in
 * dataListener.onDataLoaded, which filters and sorts the list, or builds placeholder and demo
 * icons, stores the result in iconGroups and posts message 1 to messageHandler. The handler then
 * pushes the list into the adapter on the main thread. A broadcast receiver and event-bus events
 * trigger reloads and heavy-duty license checks. The selection mode from the arguments decides
 * whether adapter position 0 is an extra header cell, which shifts every other position by one.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.DiagModuleActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.ifoer.expedition.ndk.MakeLicense;

import app.config.AppConfig;
import lib.common.app.backup.SerialConstants;
import velrevo.service.LicenseClient;
import app.core.client.service.license.response.StatusResponse;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.caricon.CarIconAdapter3;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.client.ui.diagnose.support.AppSyncHelper;
import app.core.client.ui.diagnose.support.CarSelectEvent;
import app.core.client.ui.diagnose.support.ItemClickCallback;
import app.core.common.net.callback.NetworkCallback;
import app.util.AppUtils;
import app.core.client.util.CarLibInfo;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.caricon.CarIconInfo;
import app.core.main.util.thread.ThreadPoolManager;
import app.core.client.util.zip.ZipUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.core.common.net.exception.ServiceException;
import app.core.base.config.PublicUrls;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.core.event.type.ActivityEvent;
import app.core.module.ModuleManager;
import app.cache.CacheManager;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarIconHeavyFragmentForMatco extends BaseFragment implements ActivityCallback, NetworkCallback, EventListener {
    static {
        // Runs once, when the class is first initialized, before any fragment instance exists; if
        // the library cannot be found, class loading fails with UnsatisfiedLinkError.
        System.loadLibrary("LICENSE");
    }

    /**
     * Created in onActivityCreated on the main thread; message 1 pushes iconGroups into the
     * adapter, 2 reloads with loadIconData(0) and 4 reloads with loadIconData(1).
     */
    public Handler messageHandler;
    /**
     * Serial numbers are read from preferences in onActivityCreated; selectItem and loadIconData
     * re-read heavydutySerialNo before they use it.
     */
    public String currentSerialNo;
    public String heavydutySerialNo;
    public String carSerialNo;
    public boolean remoteSelectMode = false;
    public boolean webRemoteSelectMode = false;
    /**
     * Kept equal to remoteSelectMode || webRemoteSelectMode; when true, the grid has no header
     * cell and adapter positions map straight to icons.
     */
    public boolean anyRemoteSelectMode = false;

    public AppSyncHelper appSyncHelper;
    public AreaCodes carDataStore;
    /**
     * Stays null until the first load finishes; only key 2 is read or written here.
     */
    public SparseArray<List<CarIconInfo>> iconGroups = null;
    public ConfirmDialog3 tipsDialog;
    /**
     * Set when the header cell is tapped while AppSyncHelper is still loading, so event 146 can
     * toast once loading ends.
     */
    public boolean isVisible = false;

    public CarIconAdapter3 iconAdapter;
    public RecyclerView recyclerView;
    /**
     * Column count for the grid; updateIconSize makes it two less than the stored preference in
     * portrait.
     */
    public int iconSize;
    public RelativeLayout circleProgressLayout;

    /**
     * Copied from the SELECT_MODEL argument: 1 turns on remoteSelectMode, 2 turns on
     * webRemoteSelectMode, and any other value turns on neither.
     */
    public int selectMode = 0;
    /**
     * onResume uses this to skip the reload on its first pass and to trigger one on later passes.
     */
    public boolean pendingRefresh3;
    /**
     * Written by checkHenvyExpiry and by the receiver when the network drops; it is true when the
     * heavy-duty license is judged expired.
     */
    public boolean henvyExpired;
    /**
     * Set by handleItemLongClick so that sortCallback's pin toggle knows which icon to change.
     */
    public CarIconInfo selectedItem;

    @Override
    public Object doInBackground(int id) throws ServiceException {
        // Only delegates to BaseFragment.
        return super.doInBackground(id);
    }

    /**
     * Registered in registerReceiver and unregistered in onDestroy; it runs on the main thread.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("yhx", "action=" + action);
            if (action.equals("login")) {
                if (tipsDialog != null && tipsDialog.isShowing()) {
                    tipsDialog.cancel();
                    tipsDialog.dismiss();
                    tipsDialog = null;
                }
                // A login resets the stored shopStatistics counter to 0.
                PreferenceStore.getInstance(mContext)
                        .putInt("shopStatistics", 0);
            } else if (action.equals("LoginActivityKeyBack")) {
                if (tipsDialog != null && !tipsDialog.isShowing()) {
                    tipsDialog.show();
                }
            } else if (action.equals("softs_added")) {
                // Reloads heavy-duty icons through messageHandler so the new software appears.
                messageHandler.sendEmptyMessage(2);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                // With a usable network the license is checked with the server; offline, it falls
                // back to the local check on the serial stored under "tokenseriralno".
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    checkHenvyExpiry();
                } else {
                    henvyExpired = !SerialConstants.isLicenseValid(PreferenceStore.getInstance(mContext).getString("tokenseriralno"), mContext, 1);
                }
            }
        }
    };

    public AppSyncHelper.SyncCallback dataListener = new AppSyncHelper.SyncCallback() {
        @Override
        public synchronized void onDataLoaded(final SparseArray<List<CarIconInfo>> data) {
            // Once the fragment is detached, getResources and the adapter can no longer be used,
            // so late results are dropped.
            if (!isAdded()) {
                return;
            }
            // The null checks reduce to one rule: the serial is not the demo serial, group 2 is
            // non-empty, and its first icon has a package id. For example, serial "X" with three
            // icons whose first id is "ABC" takes this branch; an empty group takes the
            // placeholder branch.
            if (!SerialConstants.DEMO_SERIAL_NO.equals(heavydutySerialNo) && data != null && data.get(2) != null
                    && (data.get(2) == null || data.get(2).size() != 0)
                    && (data.get(2) == null || data.get(2).size() <= 0 || !TextUtils.isEmpty(data.get(2).get(0).getSoftPackageId()))) {
                iconAdapter.setHighlightMode(false);
                if (data.get(2) != null) {
                    // Filtering runs on a pool keyed by CarIconFragmentForMatco's class name, so
                    // this work shares that pool with that class.
                    common.core.concurrent.pool.ThreadPools.get(CarIconFragmentForMatco.class.getName()).execute(new Runnable() {
                        @Override
                        public void run() {
                            // Drop the icons whose software is not downloaded
                            for (int i = data.get(2).size() - 1; i >= 0; i--) {
                                if (!data.get(2).get(i).isDownloaded()) {
                                    data.get(2).remove(i);
                                }
                            }
                            // Sorting happens before the array is published so the main thread
                            // sees the final order.
                            filterIconGroups(data);
                            iconGroups = data;
                            messageHandler.sendEmptyMessage(1);
                        }
                    });
                } else {
                    DialogUtils.dismissProgressDialog(mContext);
                    circleProgressLayout.setVisibility(View.GONE);
                }
            } else {
                // Fallback path when there is no usable downloaded list: each name in hd_list
                // becomes a placeholder with an empty package id, which selectItem answers with a
                // tips dialog.
                final String[] hdNames = getResources().getStringArray(R.array.hd_list);

                final List<CarIconInfo> heavyDutyIcons = new ArrayList<>();
                // With a real serial or the matco_only_henvy preference, only placeholders are
                // shown, in highlight mode, and the demo package is not unpacked.
                if ((!StringUtils.isEmpty(heavydutySerialNo) && !SerialConstants.DEMO_SERIAL_NO.equals(heavydutySerialNo))
                        || PreferenceStore.getInstance(getActivity()).getBoolean("matco_only_henvy", false)) {
                    for (int i = 0; i < hdNames.length; i++) {
                        CarIconInfo placeholder = new CarIconInfo();
                        placeholder.setSoftPackageId("");
                        placeholder.setName(hdNames[i]);
                        placeholder.setDisplayName(hdNames[i]);
                        placeholder.setInstalled(Boolean.valueOf(true));
                        heavyDutyIcons.add(placeholder);
                    }
                    iconAdapter.setHighlightMode(true);
                    // Overwrites key 2 in the caller's array, which then becomes iconGroups.
                    data.put(2, heavyDutyIcons);
                    iconGroups = data;
                    messageHandler.sendEmptyMessage(1);
                    return;
                }

                // Folder for the demo serial; the demo package is unpacked here and its softPath
                // points below it.
                final String softPath = FileUtils.getSerialNoPath(mContext, SerialConstants.DEMO_SERIAL_NO);
                // The source's subscribe body is empty and the work sits in the observer's
                // onSubscribe. With subscribeOn, RxJava calls onSubscribe on the thread that calls
                // subscribe, so the unzip runs on the thread delivering onDataLoaded, not on the
                // io scheduler.
                io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Unpack the bundled demo package and create its license
                        String[] lastDate = {""};
                        // lastDate is a one-element out parameter that unzip fills; a license is
                        // only made when unzip reports "success" and a date came back.
                        String result = ZipUtils.unzip(FileUtils.getDownloadDir() + "HD_DEMO.zip", softPath, false, null, lastDate);
                        if ("success".equals(result) && !lastDate[0].isEmpty()) {
                            MakeLicense make = new MakeLicense();
                            make.autoMakeLicense(FileUtils.getDownloadDir() + "HD_DEMO.zip", lastDate[0]);
                        }
                        // The source never emits or completes, so onComplete is called by hand to
                        // build the list once the unpacking is done.
                        onComplete();
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The demo icon is added before the placeholders so it is listed first.
                        CarIconInfo carIconInfo = new CarIconInfo();
                        carIconInfo.setSoftPackageId("HD_DEMO");
                        carIconInfo.setName("HD_DEMO");
                        carIconInfo.setDisplayName("HD_DEMO");
                        carIconInfo.setIconPath("HD_DEMO");
                        carIconInfo.setInstalled(Boolean.valueOf(true));
                        carIconInfo.setAreaId(AreaCodes.HEAVY_DUTY_AREA_ID);
                        carIconInfo.setSoftPath(softPath + "DIAGNOSTIC/VEHICLES/HEAVYDUTY/" + "HD_DEMO");
                        carIconInfo.setSerialNo(SerialConstants.DEMO_SERIAL_NO);
                        heavyDutyIcons.add(carIconInfo);
                        // The version is saved twice, once with a null area and once under the
                        // heavy-duty area id, so lookups by either key find it.
                        AreaCodes.getInstance(getActivity()).saveCarVersion(SerialConstants.DEMO_SERIAL_NO, "HD_DEMO", softPath + "DIAGNOSTIC/VEHICLES/HEAVYDUTY/" + "HD_DEMO" + "/V15.03", null);
                        AreaCodes.getInstance(getActivity()).saveCarVersion(SerialConstants.DEMO_SERIAL_NO, "HD_DEMO", softPath + "DIAGNOSTIC/VEHICLES/HEAVYDUTY/" + "HD_DEMO" + "/V15.03", AreaCodes.HEAVY_DUTY_AREA_ID);

                        for (int i = 0; i < hdNames.length; i++) {
                            // Skips a name equal to "HD_DEMO" so that the real demo icon added
                            // above is not listed again.
                            if (!"HD_DEMO".equals(hdNames[i])) {
                                CarIconInfo placeholder = new CarIconInfo();
                                placeholder.setSoftPackageId("");
                                placeholder.setName(hdNames[i]);
                                placeholder.setDisplayName(hdNames[i]);
                                placeholder.setInstalled(Boolean.valueOf(true));
                                heavyDutyIcons.add(placeholder);
                            }
                        }
                        iconAdapter.setHighlightMode(true);
                        data.put(2, heavyDutyIcons);
                        iconGroups = data;
                        messageHandler.sendEmptyMessage(1);
                    }
                });
            }
        }

        @Override
        public void onPageChanged(int type) {
        }
    };

    /**
     * Called when the app language changes: it clears update timestamps and pending-update counts,
     * then broadcasts "unupgradeSoftNumChanged" so that listeners recount.
     */
    public final void initRequestUpdateData() {
        Logger.debug("yhx", "initRequestUpdateDataParameter enter.");
        PreferenceStore.getInstance(mContext)
                .putLong("outlineFirstUsageTime", System.currentTimeMillis());
        PreferenceStore.getInstance(mContext)
                .putBoolean("isRequestUpdateDataOK", false);
        PreferenceStore.getInstance(mContext)
                .putLong("update_time", 0L);
        PreferenceStore.getInstance(mContext)
                .putLong("remind_update_time", 0L);
        PreferenceStore.getInstance(mContext)
                .putInt("unupdateSoftwareNum", 0);
        PreferenceStore.getInstance(mContext)
                .putInt("unupdateSoftwareNumForHeavyduty", 0);
        Intent intent = new Intent("unupgradeSoftNumChanged");
        mContext.sendBroadcast(intent);
    }

    /**
     * Sorts group 2 in place by the stored sort type, 0 by name and 1 by use count; any other
     * value leaves the order as it is.
     */
    public final void filterIconGroups(SparseArray<List<CarIconInfo>> groups) {
        int i = PreferenceStore.getInstance(getActivity()).getSortType();
        switch (i) {
            case 0:
                SerialConstants.sortAlphabetically(groups.get(2));
                break;
            case 1:
                SerialConstants.sortByUseCount(groups.get(2));
                break;
        }
    }

    /**
     * AdapterView variant: positions map to items directly, with none of the header offset used by
     * the RecyclerView listener.
     */
    public ItemClickCallback itemClickListener = new ItemClickCallback() {

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {
            CarIconInfo carIcon = (CarIconInfo) av.getItemAtPosition(position);
            selectItem(carIcon);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> av, View view, int position, long arg3) {
            return handleItemLongClick((CarIconInfo) av.getItemAtPosition(position));
        }
    };
    /**
     * The index is the option chosen in the sort dialog from handleItemLongClick: 0 sorts by name,
     * 1 by use count and 2 toggles the pin on selectedItem; other values change nothing and skip
     * the refresh.
     */
    public SerialConstants.OnSortListener sortCallback = new SerialConstants.OnSortListener() {
        @Override
        public void onSort(int index) {
            switch (index) {
                case 0:
                    SerialConstants.sortAlphabetically(iconGroups.get(2));
                    break;
                case 1:
                    SerialConstants.sortByUseCount(iconGroups.get(2));
                    break;
                case 2:
                    // Pinning moves pinned icons first. Unpinning sorts by name and then
                    // re-applies the stored sort type, so the order ends up following the user's
                    // preference.
                    if (selectedItem.getTopFlag().intValue() == 0) {
                        selectedItem.setTopFlag(1);
                        SerialConstants.sortPinnedFirst(iconGroups.get(2));
                    } else {
                        selectedItem.setTopFlag(0);
                        SerialConstants.sortAlphabetically(iconGroups.get(2));
                        filterIconGroups(iconGroups);
                    }
                    // Only the pin toggle persists anything; the sort orders are kept only in
                    // memory.
                    carDataStore.updateCarIcon(selectedItem);
                    break;
                default:
                    return;
            }
            iconAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Builds a new layout manager and adapter on each call, replacing the previous ones;
     * onCreateFragmentView calls it, and onResume calls it again when the stored column count
     * changes.
     */
    public final void setupRecyclerView() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        com.alibaba.android.vlayout.layout.GridLayoutHelper helper = new com.alibaba.android.vlayout.layout.GridLayoutHelper(iconSize);
        helper.setAutoExpand(false);
        helper.setHGap(10);
        helper.setVGap(10);
        helper.setSpanSizeLookup(new com.alibaba.android.vlayout.layout.GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first cell spans two columns unless a remote selection is running
                if (position == 0) {
                    if (!anyRemoteSelectMode) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        // The remote flag tells the adapter whether a header cell comes before the icons.
        iconAdapter = new CarIconAdapter3(getActivity(), helper, null, anyRemoteSelectMode);
        iconAdapter.setColumnCount(iconSize);
        iconAdapter.setListener(new CarIconAdapter3.CarIconClickListener() {
            @Override
            public void onItemClick(CarIconAdapter3 adapter, View view, int position) {
                Log.i("haizhi", "onItemClick:" + position + " isRemoteSelectMode:" + anyRemoteSelectMode + " sn:" + heavydutySerialNo);
                if (anyRemoteSelectMode) {
                    selectItem((CarIconInfo) adapter.getItem(position));
                } else if (position == 0) {
                    if (SerialConstants.isLicenseValid(heavydutySerialNo, mContext, 1)) {
                        if (StringUtils.isEmpty(heavydutySerialNo)) {
                            ToastUtils.showToast(mContext, R.string.cy_error_code_tips_662);
                            return;
                        }
                        if (AppSyncHelper.getInstance(mContext).isLoading()) {
                            ToastUtils.showToast(mContext, R.string.caricon_loading);
                            isVisible = true;
                            return;
                        }
                        isVisible = false;
                        PreferenceStore.getInstance(mContext)
                                .putString("serialNo", heavydutySerialNo);
                        DiagnoseController.getInstance().diagnoseWithType(getActivity(), 40);
                    } else {
                        BaseDialog dialog = new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.expired_tips), false);
                        dialog.setTitleBarStyle(2);
                        dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
                        dialog.show();
                    }

                } else {
                    // One is subtracted to skip the header cell and reach the icon list index.
                    selectItem((CarIconInfo) adapter.getItem(position - 1));
                }
            }

            @Override
            public boolean onItemLongClick(CarIconAdapter3 adapter, View view, int position) {
                Log.i("haizhi", "onItemLongClick:" + position);
                // Uses the same header offset as onItemClick: 1 normally, and 0 in remote
                // selection, where there is no header.
                int offset = anyRemoteSelectMode ? 0 : 1;
                return handleItemLongClick((CarIconInfo) adapter.getItem(position - offset));
            }
        });
        com.alibaba.android.vlayout.DelegateAdapter adapterWrapper = new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
        adapterWrapper.addAdapter(iconAdapter);
        recyclerView.setAdapter(adapterWrapper);
    }

    /**
     * Portrait uses two fewer columns than the preference (default 6 gives 4), landscape uses it
     * as is, and other orientations keep the previous value.
     */
    public final void updateIconSize() {
        final int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                iconSize = PreferenceStore.getInstance(mContext)
                        .getInt("matco_icon_size", 6) - 2;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                iconSize = PreferenceStore.getInstance(mContext)
                        .getInt("matco_icon_size", 6);
                break;
        }
    }

    /**
     * Only ever switches the flags on and never clears them, so it adds to any mode already set
     * from SELECT_MODEL.
     */
    public final void updateSelectModes() {
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isRemoteSelectVehicles"))) {
            remoteSelectMode = true;
        }
        if (getArguments() != null && !StringUtils.isEmpty(getArguments().getString("isWebRemoteSelectVehicles"))) {
            webRemoteSelectMode = true;
        }
        anyRemoteSelectMode = remoteSelectMode || webRemoteSelectMode;
    }

    public final void selectItem(CarIconInfo carIcon) {
        // Selection is refused while a remote session or a diagnosis is running.
        if (MainActivity.isInRemoteSession() || ModuleManager.getInstance().isDiagnosing()) {
            ToastUtils.showToast(getActivity(), R.string.remotediag_wait_for_other);
            return;
        }
        Logger.debug("haizhi", "carIcon " + carIcon.toString());
        // A non-empty package id marks a real icon; an empty one marks a placeholder built by
        // onDataLoaded.
        if (!"".equals(carIcon.getSoftPackageId())) {
            if (SerialConstants.isLicenseValid(heavydutySerialNo, mContext, 1) || SerialConstants.isFreeSoft(carIcon.getSoftPackageId())) {
                // Use is only counted for a real, non-demo heavy-duty serial, so the demo or an
                // empty serial never changes the use-count order.
                if (!StringUtils.isEmpty(heavydutySerialNo) && !SerialConstants.DEMO_SERIAL_NO.equals(heavydutySerialNo)) {
                    carDataStore.recordUsage(carIcon, carIcon.getSerialNo(), true);
                }
                // Heavy-duty icons run under the stored heavy-duty serial, or the demo serial when
                // it is empty; other icons run under the car serial. The area flag is saved for
                // later steps.
                if (carIcon.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                    heavydutySerialNo = PreferenceStore.getInstance(getActivity())
                            .getString("heavydutySerialNo", "");
                    PreferenceStore.getInstance(mContext)
                            .putBoolean("is_select_heavyduty_area", true);
                    PreferenceStore.getInstance(getActivity())
                            .putString("serialNo", StringUtils.isEmpty(heavydutySerialNo) ? SerialConstants.DEMO_SERIAL_NO : heavydutySerialNo);
                } else {
                    carSerialNo = PreferenceStore.getInstance(getActivity())
                            .getString("carSerialNo", "");
                    PreferenceStore.getInstance(mContext)
                            .putBoolean("is_select_heavyduty_area", false);
                    PreferenceStore.getInstance(getActivity())
                            .putString("serialNo", carSerialNo);
                }
                enterDiagnose(carIcon);
            } else {
                BaseDialog dialog = new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.expired_tips), false);
                dialog.setTitleBarStyle(2);
                dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
                dialog.show();
            }

        } else {
            // Placeholder tap: heavy_tips with no serial, heavy_tips2 with a serial whose license
            // is valid, expired_tips_henvy otherwise.
            int tipsRes = R.string.heavy_tips;
            if (!StringUtils.isEmpty(heavydutySerialNo)) {
                if (!SerialConstants.isLicenseValid(heavydutySerialNo, mContext, 1) && !SerialConstants.isFreeSoft(carIcon.getSoftPackageId())) {
                    BaseDialog dialog = new ConfirmDialog3(mContext, mContext.getString(R.string.common_title_tips), mContext.getString(R.string.expired_tips_henvy), false);
                    dialog.setTitleBarStyle(2);
                    dialog.setPositiveButton(com.renvenix.location.R.string.confirm, true, null);
                    dialog.show();
                    return;
                }
                tipsRes = R.string.heavy_tips2;
            }
            BaseDialog dialog = new ConfirmDialog3(getActivity(), R.string.common_title_tips, tipsRes);
            dialog.setTitleBarStyle(2);
            dialog.setPositiveButton(R.string.btn_confirm, true, null);
            dialog.show();
        }
    }

    /**
     * Always returns true, so the long press is consumed even for placeholders and demo icons,
     * which get no sort dialog.
     */
    public final boolean handleItemLongClick(CarIconInfo carIcon) {
        this.selectedItem = carIcon;
        if (!"".equals(selectedItem.getSoftPackageId()) && !SerialConstants.DEMO_SERIAL_NO.equals(selectedItem.getSerialNo())) {
            SerialConstants.showSortDialog(getActivity(), new int[]{R.string.alphabetically, R.string.sort_by_number_of_times, R.string.pin_to_the_top},
                    selectedItem.getTopFlag(), sortCallback);
        }
        return true;
    }

    /**
     * Registered on mContext, so onDestroy has to unregister it on the same context.
     */
    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("softs_updated");
        filter.addAction("softs_added");
        filter.addAction("login");
        filter.addAction("LoginActivityKeyBack");
        filter.addAction("login_and_change_serialno");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(receiver,
                filter);
    }

    /**
     * Setup order matters: the event-bus registration, serials and data callback come before
     * messageHandler, and the first load is only started after the handler exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBottomMenuVisibility(false);
        EventBus.getInstance(ActivityEvent.class).register(
                this, new int[]{146, 39320});
        String localCurrentLanguage = PreferenceStore.getInstance(mContext)
                .getString("currentLanguage");
        String languageForUsing = LocaleUtils.getLanguage();
        // Stores the language on first run; a later change resets the update bookkeeping before
        // the new language is saved.
        if (TextUtils.isEmpty(localCurrentLanguage)) {
            PreferenceStore.getInstance(mContext)
                    .putString("currentLanguage", languageForUsing);
        } else if (!localCurrentLanguage.equals(languageForUsing)) {
            initRequestUpdateData();
            PreferenceStore.getInstance(mContext)
                    .putString("currentLanguage", languageForUsing);
        }

        currentSerialNo = PreferenceStore.getInstance(mContext)
                .getString("serialNo");
        carSerialNo = PreferenceStore.getInstance(mContext)
                .getString("carSerialNo");
        heavydutySerialNo = PreferenceStore.getInstance(mContext)
                .getString("heavydutySerialNo");
        Logger.debug("yhx", "carSerialNo=" + carSerialNo + ",heavydutySerialNo=" + heavydutySerialNo + ",currentSerial=" + currentSerialNo);
        carDataStore = AreaCodes.getInstance(mContext);

        appSyncHelper = AppSyncHelper.getInstance(getActivity());
        appSyncHelper.setDataCallback(dataListener);
        // Failures while reading arguments or registering are logged and setup goes on; onDestroy
        // tolerates a receiver that was never registered.
        try {
            updateSelectModes();
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread here, so adapter updates run on the UI thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can arrive after detachment; without an activity, resources and the
                // adapter can no longer be used.
                if (getActivity() == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // Ignored until some load has filled group 2.
                        if (iconGroups == null || iconGroups.get(2) == null) {
                            return;
                        }

                        Set<Integer> set = new HashSet<>();
                        set.add(0);
                        set.add(2);
                        updateGroups(set, iconGroups);
                        circleProgressLayout.setVisibility(View.GONE);
                        DialogUtils.dismissProgressDialog(mContext);
                        break;
                    case 2:
                        loadIconData(0);
                        break;
                    case 4:
                        loadIconData(1);
                        break;
                }
            }
        };
        // In heavy-duty-only mode, the spinner shows and loading starts here: from the local store
        // when icons are already cached, or through AppSyncHelper otherwise.
        if (PreferenceStore.getInstance(getActivity())
                .getBoolean("matco_only_henvy", false)) {
            circleProgressLayout.setVisibility(View.VISIBLE);
            if (PreferenceStore.getInstance(mContext).getBoolean(PublicUrls.KEY_CAR_ICON_CACHED, false)) {
                messageHandler.sendEmptyMessage(2);
            } else {
                appSyncHelper.initCarIcons();
            }
        }
    }

    @Override
    public void onCallback() {
    }

    /**
     * Rotation changes the column count, so sizes and modes are recomputed and the current list is
     * pushed again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateIconSize();
        updateSelectModes();
        refreshIconGroups(true);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iconSize = PreferenceStore.getInstance(mContext)
                .getInt("matco_icon_size", 6);
        Bundle args = getArguments();
        // SELECT_MODEL is read before setupRecyclerView so the adapter is built knowing whether a
        // header cell exists.
        if (args != null && args.containsKey("SELECT_MODEL")) {
            this.selectMode = args.getInt("SELECT_MODEL");
            switch (this.selectMode) {
                case 1:
                    remoteSelectMode = true;
                    break;
                case 2:
                    webRemoteSelectMode = true;
                    break;
            }
            anyRemoteSelectMode = remoteSelectMode || webRemoteSelectMode;
        }

        View layoutView = inflater.inflate(R.layout.diag_caricon_fragment_matco, container, false);
        circleProgressLayout = (RelativeLayout) layoutView.findViewById(R.id.layout_circle_progress);
        // Consuming every touch lets the visible progress overlay block taps on the grid beneath
        // it.
        circleProgressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        recyclerView = (RecyclerView) layoutView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        setupRecyclerView();

        return layoutView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the event-bus registration in onActivityCreated.
        EventBus.getInstance(ActivityEvent.class).unregister(this);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, such as when registerReceiver failed earlier.
            mContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tipsDialog != null) {
            tipsDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setTopLeftMenuVisibility(true);
        DialogUtils.dismissProgressDialog(mContext);
        // AppSyncHelper is obtained through getInstance, so the callback is cleared to stop
        // results from reaching a fragment whose views are gone.
        appSyncHelper.setDataCallback(null);
    }

    @Override
    public void onFailure(int id, int code, Object info) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSuccess(int id, Object result) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a remote session, Back broadcasts StopRemotoDiagnose and is consumed. Otherwise a
        // pending remote selection is cancelled, or a web selection answered with null, before the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (tipsDialog != null) {
                tipsDialog = null;
            }
            if (MainActivity.isInRemoteSession()) {
                Intent intent = new Intent();
                intent.setAction("StopRemotoDiagnose");
                mContext.sendBroadcast(intent);
                return true;
            }

            if (remoteSelectMode) {
                ModuleManager.getInstance().cancelSelect();
            }
            if (webRemoteSelectMode) {
                DiagnoseSession.getInstance().sendSelectResult(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        DiagnoseController.getInstance().resetDiagnoseState();
        // Passing false makes this a no-op; only configuration changes force a re-push.
        refreshIconGroups(false);
        // need_refresh defaults to true and is cleared here, so the forced reload only happens
        // while the flag is set and an earlier resume has already armed pendingRefresh3.
        if (PreferenceStore.getInstance(mContext)
                .getBoolean("need_refresh", true)) {
            if (pendingRefresh3) {
                DialogUtils.dismissProgressDialog(mContext);
                DialogUtils.showProgressDialog(mContext, R.string.caricon_loading);
                messageHandler.sendEmptyMessage(2);
            }
            PreferenceStore.getInstance(mContext)
                    .putBoolean("need_refresh", false);
        } else {
            // The first resume only arms pendingRefresh3, because onActivityCreated has already
            // started a load; each later resume dismisses any dialog and reloads via message 2.
            if (!pendingRefresh3 && PreferenceStore.getInstance(getActivity())
                    .getBoolean("matco_only_henvy", false)) {
                pendingRefresh3 = true;
            } else {
                DialogUtils.dismissProgressDialog(mContext);
                if (pendingRefresh3) {
                    messageHandler.sendEmptyMessage(2);
                } else {
                    pendingRefresh3 = true;
                }
            }
        }

        // The adapter keeps the column count it was built with; when the stored preference no
        // longer matches, the grid is rebuilt.
        if (PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6) != iconAdapter.getColumnCount()) {
            iconSize = PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6);
            Logger.info("haizhi", "ICON每行排版数量变更:" + iconSize);
            setupRecyclerView();
        }

        if (recyclerView != null) {
            recyclerView.requestFocus();
        }
    }

    /**
     * Type 0 queries the local store for heavy-duty icons under the stored serial; type 1 takes
     * group 14 from the first fragment of DiagModuleActivity. Either result goes to dataListener
     * under key 2.
     */
    public final void loadIconData(final int type) {
        final SparseArray<List<CarIconInfo>> groups = new SparseArray<>();
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                List<CarIconInfo> list;
                if (type == 0) {
                    heavydutySerialNo = PreferenceStore.getInstance(mContext)
                            .getString("heavydutySerialNo");

                    list = carDataStore.queryCarsByType(AreaCodes.CAR_TYPE_ALL, AreaCodes.HEAVY_DUTY_AREA_ID, heavydutySerialNo, false);
                    groups.put(2, list);
                } else {
                    heavydutySerialNo = PreferenceStore.getInstance(mContext)
                            .getString("heavydutySerialNo");
                    // When the activity or its fragment list is missing, key 2 stays unset and
                    // onDataLoaded takes its placeholder branch.
                    if (getActivity() != null && ((DiagModuleActivity) getActivity()).getFragments() != null) {
                        List<Fragment> mFragList = ((DiagModuleActivity) getActivity()).getFragments();
                        if (mFragList != null) {
                            CarIconFragmentForMatco fragmentForBenz = (CarIconFragmentForMatco) mFragList.get(0);
                            if (fragmentForBenz != null && fragmentForBenz.getGroupedItems() != null) {
                                list = fragmentForBenz.getGroupedItems().get(14);
                                groups.put(2, list);
                            }
                        }
                    }
                }
                // No observeOn is used, so onComplete and onDataLoaded run on the io thread.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            // An exception while querying ends here and onDataLoaded is not called, so the grid
            // keeps its old list.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                dataListener.onDataLoaded(groups);
            }
        });
    }

    /**
     * Only a forced refresh re-pushes iconGroups; the non-forced call in onResume does nothing.
     */
    public final void refreshIconGroups(boolean forceUpdate) {
        if (forceUpdate) {
            Set<Integer> set = new HashSet<Integer>();
            set.add(0);
            set.add(2);
            updateGroups(set, iconGroups);
        }
    }

    /**
     * A null array is replaced by an empty one, so the adapter receives null for group 2; only
     * group 2 in the set is acted on.
     */
    public void updateGroups(Set<Integer> groups, SparseArray<List<CarIconInfo>> allCars) {
        if (allCars == null) {
            allCars = new SparseArray<>();
        }
        if (AppSyncHelper.containsType(groups, 2)) {
            updateIconSize();
            // The adapter is given the raw stored column count, while updateIconSize recomputes
            // iconSize for the current orientation.
            iconAdapter.updateLayout(PreferenceStore.getInstance(mContext).getInt("matco_icon_size", 6), null);
            iconAdapter.setItems(allCars.get(2), anyRemoteSelectMode);
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The root view consumes every touch so that taps do not fall through to views beneath
        // this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("yhx", "ontouch enter.");
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onEvent(Object sender, int action, Object... args) {

        // Event 146 reloads heavy-duty icons and toasts if the user tapped the header while
        // loading; event 39320 reloads from the sibling fragment, but not in heavy-duty-only mode.
        switch (action) {
            case 146:
                loadIconData(0);
                if (isVisible) {
                    ToastUtils.showToast(mContext, R.string.mine_pin_card_charge_ok);
                }
                Logger.info("haizhi", " 车型数据加载完毕");
                break;
            case 39320:
                if (!PreferenceStore.getInstance(getActivity())
                        .getBoolean("matco_only_henvy", false)) {
                    messageHandler.sendEmptyMessage(4);
                }
                break;
        }
    }

    /**
     * Takes a copy of the serial before the async call so later changes to the field do not affect
     * the lookup. An empty serial does nothing.
     */
    public final void checkHenvyExpiry() {
        try {
            final String serialNo = heavydutySerialNo;
            if (StringUtils.isEmpty(serialNo)) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                henvyExpired = !SerialConstants.isLicenseValid(serialNo, mContext, 1);
                return;
            }

            // The response callbacks run on the io thread; with status 0 and a message, the
            // license counts as valid only when the message is "true".
            new LicenseClient(mContext).fetchLicenseObservable(serialNo, "HD_CATERPILLAR", "android").subscribeOn(Schedulers.io()).subscribe(new Observer<StatusResponse>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(StatusResponse response) {
                    if (response != null && response.getStatus() == 0 && response.getMessage() != null) {
                        henvyExpired = !"true".equals(response.getMessage());
                        // The raw message is written to a file named "henvy_expired" under the
                        // serial's folder.
                        SerialConstants.writeValue(
                                response.getMessage().getBytes(),
                                FileUtils.getSerialNoPath(mContext, serialNo),
                                "henvy_expired");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a request error, the local license check decides expiry instead.
                    e.printStackTrace();
                    henvyExpired = !SerialConstants.isLicenseValid(serialNo, mContext, 1);
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    public final void enterDiagnose(CarIconInfo carIcon) {
        // Only when running inside the diagnose activity for the current app mode is the
        // controller state reset, and only when the auto-diagnose fragment is not the current one.
        boolean fromDiag = (GDApplication.isDiagModuleMode() ? getActivity() instanceof DiagModuleActivity
                : getActivity() instanceof DiagnoseActivity);
        if (fromDiag && !DiagnoseController.getInstance().isCurrentFragment(DiagnoseController.autoDiagnoseFragmentName)) {
            DiagnoseController.getInstance().setCurrentFragment(DiagnoseController.appName);
            DiagnoseController.getInstance().clearDiagInfo();
        }
        DiagnoseConstants.DIAG_INPUT_TYPE = "0";
        // The CarSelectEvent task is queued only when the device country is CN and an icon was
        // given.
        if (LocaleUtils.getCountry()
                .equalsIgnoreCase("CN") && carIcon != null) {
            ThreadPoolManager.getInstance().execute(new CarSelectEvent(getActivity().getApplicationContext(), carIcon));
        }
        // A trial use ends 28 days after it started
        final boolean isTryUse = PreferenceStore.getInstance(mContext)
                .getBoolean("tryFlag", false);
        // Trial mode blocks entry silently once the stored start time plus 2419200000 ms is in the
        // past; a start time of 0 counts as not started, and factory mode skips the check.
        if (isTryUse
                && !AppConfig.factoryMode
                && PreferenceStore.getInstance(mContext)
                .getLong("tryFlagStartTime", 0L) != 0L
                && PreferenceStore.getInstance(mContext)
                .getLong("tryFlagStartTime", 0L) + 2419200000L < System.currentTimeMillis()) {
            return;
        }

        DiagnoseConstants.DIAGNOSE_CURRENT_PATH = "";
        // Factory mode goes to the restricted path; every other case goes to the normal session.
        if (AppConfig.factoryMode) {
            enterRestrictedVersion(carIcon);
        } else {
            enterCarSession(carIcon);
        }
    }

    /**
     * Remote selection sends the bundle through ModuleManager, web remote selection through
     * DiagnoseSession, and both then finish the activity. Local use starts DiagnoseActivity and
     * returns without finishing.
     */
    public final void enterCarSession(CarIconInfo carIcon) {
        boolean isDownloaded = carIcon.isDownloaded();
        if (isDownloaded) {
            Bundle bundle = new Bundle();
            bundle.putString("versionlist", carIcon.getVersionList());
            bundle.putString("carname", carIcon.getName());
            bundle.putString("carname_zh", carIcon.getLocalizedName(mContext));
            bundle.putString("softpackageid", carIcon.getSoftPackageId());
            bundle.putString("serialNum", carIcon.getSerialNo());
            bundle.putString("areaId", carIcon.getAreaId());
            if (remoteSelectMode) {
                ModuleManager.getInstance().setSelectResult(bundle);
                ModuleManager.getInstance().finishSelect();
                ModuleManager.getInstance().setDiagnosing(true);
            } else if (webRemoteSelectMode) {
                // The library lookup uses the car serial first and falls back to the heavy-duty
                // serial for heavy-duty icons; without a match, CacheManager.libPath is left as it
                // was.
                CarLibInfo mCurCarLib = AreaCodes.getInstance(mContext).getCarLibInfo(carSerialNo, carIcon.getSoftPackageId());
                if (mCurCarLib == null && carIcon.getAreaId().equalsIgnoreCase(AreaCodes.HEAVY_DUTY_AREA_ID)) {
                    mCurCarLib = AreaCodes.getInstance(mContext).getCarLibInfo(heavydutySerialNo, carIcon.getSoftPackageId());
                }
                if (mCurCarLib != null) {
                    CacheManager.libPath = FileUtils.getLibDir(mCurCarLib.getLib_path());
                }
                DiagnoseSession.getInstance().sendSelectResult(bundle);
            } else {
                DiagnoseController.getInstance().setSelectVersion(bundle);
                AppUtils.startActivity(getActivity(), DiagnoseActivity.class,
                        new Intent().putExtra("select_version", bundle));
                return;
            }
            getActivity().finish();
        } else {
            AppUtils.showNotDownloaded(getActivity(), carIcon.getName());
        }
    }

    /**
     * In factory mode only the "demo" and "eobd2" packages, matched without regard to case, are
     * opened, by swapping in SelectSoftVersionFragment; other downloaded packages get a
     * restriction toast.
     */
    public final void enterRestrictedVersion(CarIconInfo carIcon) {
        boolean isDownloadedNet = carIcon.isDownloaded();
        if (isDownloadedNet) {
            if (carIcon.getSoftPackageId().equalsIgnoreCase("demo")
                    || carIcon.getSoftPackageId().equalsIgnoreCase("eobd2")) {
                Bundle extraBundle = new Bundle();
                extraBundle.putString("versionlist", carIcon.getVersionList());
                extraBundle.putString("carname", carIcon.getName());
                extraBundle.putString("carname_zh", carIcon.getLocalizedName(mContext));
                extraBundle.putString("softpackageid", carIcon.getSoftPackageId());
                extraBundle.putString("areaId", carIcon.getAreaId());
                Fragment fragment = new SelectSoftVersionFragment();
                fragment.setArguments(extraBundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.layout_fragment_contanier, fragment).commit();
                setTopLeftMenuVisibility(true);
            } else {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.factory_restrict));
            }
        } else {
            AppUtils.showNotDownloaded(getActivity(), carIcon.getName());
        }
    }
}
