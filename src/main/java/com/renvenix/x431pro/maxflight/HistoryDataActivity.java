/*
 * Shows recorded data files in an expandable list, grouped, and lets the user select, delete or
 * open them. It also starts a Bluetooth connection and a firmware version check before handing off
 * to a sync screen. onResume loads the groups through HistoryLoader whenever needReload is set,
 * and updateListState pushes them into the adapter and sets list, button and instruction
 * visibility from whether any item exists. The Bluetooth check button drives the sync flow through
 * connectionCallback, which the registered broadcast receiver calls on connect success or failure.
 * Shared state lives in static DataCache fields, which releaseResources resets together with the
 * receiver and connection manager.
 */
package com.renvenix.x431pro.maxflight;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.info.PdfSearchActivity;
import com.renvenix.x431pro.maxflight.model.DsBean;
import com.renvenix.x431pro.maxflight.syncdatastream.SegmentationsSyncActivity;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.device.DeviceManager;
import base.app.pro.config.DataCache;
import lib.core.app.blackbox.FirmwareVersionChecker;
import lib.core.app.blackbox.adapter.HistoryExpandAdapter;
import lib.core.app.blackbox.model.DataFileGroup;
import lib.core.app.blackbox.model.DataFileItem;
import common.core.device.link.blackbox.BluetoothConnectManager;
import lib.core.app.blackbox.manager.HistoryLoader;
import app.util.AppUtils;
import app.config.storage.path.StoragePaths;
import app.core.main.util.FileUtils;
import app.ui.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In bottom-button mode the screen switches between two states. One is an instruction page with
 * help, Bluetooth check and, when files exist, a history-records button. The other is a data page
 * with the list plus select and delete buttons; back returns from the data page to the instruction
 * page.
 */
public class HistoryDataActivity extends BaseActivity {
    public ExpandableListView expandableListView;

    /**
     * Created in onCreate after the list is set up; every load, delete-free refresh and datastream
     * open goes through it.
     */
    public HistoryLoader historyLoader;
    /**
     * Filled by connectionCallback and passed as extras to SegmentationsSyncActivity; when the
     * device is already connected, case 1 sends whatever the last connection left here.
     */
    public String serverVersion, currentVersion;
    public List<DataFileGroup> dataGroups = new ArrayList<>();
    public HistoryExpandAdapter listAdapter;

    /**
     * Starts true so the first onResume loads the list; set true again before launching another
     * screen so returning reloads files that may have changed.
     */
    public boolean needReload = true;
    public View instructionView, dataView;
    public boolean bottomButtonsMode;
    /**
     * Order matters: updateBottomButtons scans it from the end to find the last visible button, so
     * it must match the order passed to initBottomView.
     */
    public ArrayList<View> bottomButtons = new ArrayList<>();
    public View helpButton, bluetoothCheckButton, selectButton, deleteModeButton,historyRecordsButton, instructionMultiView;

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag marks the history screen as open for other code reading DataCache;
        // releaseResources clears it.
        setContentView(GDApplication.isHdPro() ? R.layout.history_data_layout_hdpro : R.layout.history_data_layout);
        DataCache.activityActive = true;
        BluetoothConnectManager.getInstance();
        setupTitleBar();
        setTitle(R.string.history_data_title);
        // initBottomView must run before the findButtonByText calls below, which look the buttons
        // up by the label resources given here.
        initBottomView(null, R.string.btn_help, R.string.btn_bluetooth_check, R.string.common_select, R.string.btn_delmode, R.string.Historical_records_txt);
        bottomButtonsMode = GDApplication.isBottomMode();
        helpButton = findButtonByText(R.string.btn_help);
        bluetoothCheckButton = findButtonByText(R.string.btn_bluetooth_check);
        selectButton = findButtonByText(R.string.common_select);
        deleteModeButton = findButtonByText(R.string.btn_delmode);
        historyRecordsButton = findButtonByText(R.string.Historical_records_txt);
        bottomButtons.clear();
        bottomButtons.add(helpButton);
        bottomButtons.add(bluetoothCheckButton);
        bottomButtons.add(selectButton);
        bottomButtons.add(deleteModeButton);
        bottomButtons.add(historyRecordsButton);
        // Registered once per instance and unregistered in releaseResources, which
        // resourcesReleased guards so onDestroy does not unregister a second time.
        registerBluetoothReceiver();

        instructionView = findViewById(R.id.view_instruction);
        instructionMultiView = findViewById(R.id.view_instruction_multi);
        dataView = findViewById(R.id.view_data);
        // Hidden until updateListState finds files while the instruction page is showing.
        historyRecordsButton.setVisibility(View.GONE);
        // Bottom mode opens on the instruction page with the list and selection buttons hidden;
        // outside bottom mode the list is shown directly.
        if (bottomButtonsMode) {
            setInstructionVisibility(View.VISIBLE);
            dataView.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            deleteModeButton.setVisibility(View.GONE);
            updateBottomButtons();
        }
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setDivider(context.getResources().getDrawable(
                AppUtils.resolveAttrResourceId(context, R.attr.setting_item_divider)));
        expandableListView.setDividerHeight(1);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(childClickListener);
        expandableListView.setOnGroupClickListener(groupClickListener);
        // Must precede any updateListState call, which dereferences listAdapter.
        initAdapter();

        historyLoader = new HistoryLoader(this);

        // The manual opens automatically only on the first launch; the preference is then stored
        // as false so later launches skip it.
        if (PreferenceStore.getInstance(context).getBoolean("show_maxdrive_manual", true)) {
            showManual();
            PreferenceStore.getInstance(context).putBoolean("show_maxdrive_manual", false);
        }

        // Swipe is turned off on this screen.
        setSwipeEnabled(false);
    }

    /**
     * A window at 100 percent gets the single instruction layout and any smaller split-window size
     * gets the multi layout. GONE hides both views.
     */
    public final void setInstructionVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            instructionView.setVisibility(getWindowPercent() == 100 ? View.VISIBLE : View.GONE);
            instructionMultiView.setVisibility(getWindowPercent() == 100 ? View.GONE : View.VISIBLE);
        } else {
            instructionView.setVisibility(View.GONE);
            instructionMultiView.setVisibility(View.GONE);
        }
    }

    /**
     * Written only by updateListState and read by the bottom-mode visibility code, so it reflects
     * the last loaded list, not later selection changes.
     */
    public boolean hasItems = false;

    public final void updateListState() {
        listAdapter.setData(dataGroups);
        // The null check lets a loader callback delivering null fall into the empty branch.
        if (dataGroups != null && dataGroups.size() > 0) {
            hasItems = true;
            if (!bottomButtonsMode) {
                setButtonEnabledByText(getString(R.string.common_select), true);
                setButtonEnabledByText(getString(R.string.common_unselect), true);
                setButtonEnabledByText(getString(R.string.btn_delmode), true);
            }
            expandableListView.setVisibility(View.VISIBLE);
            // Collapsing then expanding each group forces its children to be rebuilt from the new
            // data and leaves every group open.
            for (int i = 0; i < dataGroups.size(); i++) {
                expandableListView.collapseGroup(i);
                expandableListView.expandGroup(i);
            }
            updateSelectAllButton();
        } else {
            hasItems = false;
            if (!bottomButtonsMode) {
                setButtonEnabledByText(getString(R.string.common_select), false);
                setButtonEnabledByText(getString(R.string.common_unselect), false);
                setButtonEnabledByText(getString(R.string.btn_delmode), false);
            }
            expandableListView.setVisibility(View.GONE);
        }
        // If the data page is showing, an empty list flips it back to the instruction page. If the
        // instruction page is showing, only the history-records button follows hasItems.
        if (bottomButtonsMode) {
            if (dataView.getVisibility() == View.VISIBLE) {
                dataView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                setInstructionVisibility(hasItems ? View.GONE : View.VISIBLE);
                selectButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                deleteModeButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
            } else {
                historyRecordsButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
            }
            updateBottomButtons();
        }
    }

    @Override
    public void onWindowPercentChanged(int newWindowPercent, int oldWindowPercent) {
        super.onWindowPercentChanged(newWindowPercent, oldWindowPercent);
        Logger.info("haizhi", "windowPercent:" + newWindowPercent + " lastWindowPercent:" + oldWindowPercent);
        // Only re-evaluated when instructions are already on screen, so a size change while the
        // data page shows does not bring them back.
        if (instructionView.getVisibility() == View.VISIBLE || instructionMultiView.getVisibility() == View.VISIBLE) {
            setInstructionVisibility(View.VISIBLE);
        }
    }

    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Returning false keeps the default expand and collapse behaviour on group taps.
            return false;
        }
    };

    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // Rapid repeat taps are ignored so one file is not loaded twice.
            if (StringUtils.isFastClick(500, 20481)) {
                return false;
            }
            // Positions index the adapter's data, which updateListState sets from dataGroups, so
            // the clicked child maps to one file.
            historyLoader.loadDatastream(listAdapter.getData().get(groupPosition).getItems().get(childPosition)
                    .getFile(), new HistoryLoader.LoadCallback() {
                @Override
                public void onLoaded(List<List<DsBean>> dsBeans) {
                    if (dsBeans != null && dsBeans.size() > 0) {
                        needReload = true;
                        // The previous lists are cleared before being replaced so the select
                        // screen only sees the new file's data.
                        if (DataCache.dsBeanLists != null) {
                            DataCache.dsBeanLists.clear();
                            DataCache.dsBeanLists = null;
                        }
                        DataCache.dsBeanLists = dsBeans;
                        AppUtils.startActivity(HistoryDataActivity.this,
                                BlackBoxDatastreamSelectActivity.class, null);
                    } else {
                        // A file that yields no datastream triggers a reload of the list and a
                        // toast, so the user can see if the file is gone.
                        loadHistoryData();
                        ToastUtils.showToast(context, R.string.device_reading_tip3);
                    }
                }
            });

            // Returning false leaves the click unconsumed by this listener even though the load
            // was started.
            return false;
        }
    };

    @Override
    public void onBottomButtonClick(final int position, View v) {
        super.onBottomButtonClick(position, v);
        switch (position) {
            case 0:
                // 显示操作说明
                showManual();
                break;

            case 1:
                // 蓝牙信号检查
                if (StringUtils.isFastClick(1000,9028)){
                    return;
                }
                // Sync is refused when more than 100 files exist; see hasTooManyItems.
                if (!hasTooManyItems()) {
                    // The sync-running flag is set before connecting, and releaseResources clears
                    // it.
                    DeviceManager.getInstance().setSyncRunning(true);
                    // Already connected goes straight to the sync screen. Otherwise the listener
                    // is installed before connect, so the receiver can reach connectionCallback
                    // when the connect broadcast arrives.
                    if (DataCache.deviceConnected) {
                        needReload = true;
                        Intent intent = new Intent(this, SegmentationsSyncActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("firmvare_online_version", serverVersion);
                        intent.putExtra("firmvare_current_version", currentVersion);
                        AppUtils.startActivityWithIntent(this, SegmentationsSyncActivity.class, intent);
                    } else {
                        BluetoothConnectManager.getInstance().setConnectionListener(connectionCallback);
                        BluetoothConnectManager.getInstance().connect(this);
                    }
                } else {
                    ToastUtils.showToast(this, R.string.device_reading_tip2);
                }
                break;

            case 2:
                // The button label is the toggle state: if it reads unselect, everything gets
                // unchecked, otherwise everything gets checked. updateListState then recomputes
                // the label from the items.
                String str = getButtonText(2);
                boolean isChecked = true;
                if (getString(R.string.common_unselect).equals(str)) {
                    setButtonText(2, getString(R.string.common_select));
                    setButtonState(2, false);
                    isChecked = false;
                } else {
                    setButtonText(2, getString(R.string.common_unselect));
                    setButtonState(2, true);
                }
                for (DataFileGroup data : dataGroups) {
                    for (DataFileItem item : data.getItems()) {
                        item.setCheck(isChecked);
                    }
                }
                updateListState();
                break;

            case 3:
                // Confirmation is shown only when something is checked; otherwise a toast asks the
                // user to select first.
                if (hasCheckedItems()) {
                    BluetoothConnectManager.getInstance().showConfirmDialog(context, R.string.is_del_message, new BluetoothConnectManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            if (dataGroups != null) {
                                for (int i = 0; i < dataGroups.size(); i++) {
                                    List<DataFileItem> items = dataGroups.get(i).getItems();
                                    // Removing in place shifts later items down, so j is stepped
                                    // back to recheck the same index. Example: [A checked, B
                                    // checked, C] removes A at 0, then B at 0, then keeps C at 0,
                                    // leaving [C].
                                    for (int j = 0; j < items.size(); j++) {
                                        if (items.get(j).isCheck()) {
                                            FileUtils.deleteFile(items.get(j).getFile().getAbsolutePath());
                                            items.remove(j);
                                            j--;
                                        }
                                    }

                                    // A group emptied by the deletion is dropped, and i is stepped
                                    // back for the same index-shift reason.
                                    if (items.size() == 0) {
                                        dataGroups.remove(i);
                                        i--;
                                    }
                                }
                            }
                            // A fresh adapter is attached before updateListState hands it the
                            // pruned groups.
                            initAdapter();
                            updateListState();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } else {
                    ToastUtils.showToast(this, R.string.common_unselect_any);
                }
                break;

            case 4:
                // Switches from the instruction page to the data page; selection buttons appear
                // only when files exist.
                setInstructionVisibility(View.GONE);
                dataView.setVisibility(View.VISIBLE);
                selectButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                deleteModeButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                historyRecordsButton.setVisibility(View.GONE);
                updateBottomButtons();
                break;
        }

    }

    /**
     * Runs after the receiver reports a successful connect. It shows progress, fetches the online
     * firmware version, then asks the device for its own version, and only then opens the sync
     * screen with both values. A failed connect is only logged.
     */
    public BluetoothConnectManager.ConnectionListener connectionCallback = new BluetoothConnectManager.ConnectionListener() {
        @Override
        public void onConnected(Intent data) {
            Logger.info("haizhi", "连接成功 HistoryDataActivity");
            DialogUtils.showProgressDialog(context);
            new FirmwareVersionChecker(context).checkVersion(new FirmwareVersionChecker.VersionCallback() {

                @Override
                public void onVersion(String onlineVersion) {
                    serverVersion = onlineVersion;
                    BluetoothConnectManager.getInstance().requestVersion(DataCache.connectedDeviceName, new BluetoothConnectManager.VersionCallback() {

                        @Override
                        public void onVersion(String version) {
                            DialogUtils.dismissProgressDialog(context);
                            // Set before leaving so the list reloads when the user comes back from
                            // syncing.
                            needReload = true;
                            currentVersion = version;
                            Logger.info("haizhi", "服务器最大版本是:" + serverVersion + " 当前版本是:" + currentVersion);
                            // Marked connected here so the next Bluetooth check tap skips
                            // reconnecting.
                            DataCache.deviceConnected = true;
                            Intent intent = new Intent(HistoryDataActivity.this, SegmentationsSyncActivity.class);
                            intent.putExtra("firmvare_online_version", serverVersion);
                            intent.putExtra("firmvare_current_version", currentVersion);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            AppUtils.startActivityWithIntent(HistoryDataActivity.this, SegmentationsSyncActivity.class, intent);
                        }
                    });
                }
            });
        }

        @Override
        public void onConnectFailed(Intent data) {
            Logger.error("haizhi", "连接失败 HistoryDataActivity");
        }
    };

    /**
     * Shows unselect only when every item in every group is checked. The break leaves the inner
     * loop only, but the flag stays false once cleared; with no items at all the flag stays true.
     */
    public final void updateSelectAllButton() {
        boolean isAllCheck = true;
        for (int i = 0; i < dataGroups.size(); i++) {
            List<DataFileItem> items = dataGroups.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                if (!items.get(j).isCheck()) {
                    isAllCheck = false;
                    break;
                }
            }
        }
        if (isAllCheck) {
            setButtonText(2, getString(R.string.common_unselect));
            setButtonState(2, true);
        } else {
            setButtonText(2, getString(R.string.common_select));
            setButtonState(2, false);
        }
    }

    public final void loadHistoryData() {
        historyLoader.loadHistory(new HistoryLoader.ListCallback() {
            @Override
            public void onListLoaded(List<DataFileGroup> groups) {
                // The loader's list replaces dataGroups outright, so checks made on the old list
                // are dropped.
                dataGroups = groups;
                updateListState();
            }
        });
    }

    /**
     * Each call builds a new adapter, so callers must follow with updateListState to give it data.
     */
    public final void initAdapter() {
        if (listAdapter != null) {
            listAdapter = null;
        }
        listAdapter = new HistoryExpandAdapter(this);
        expandableListView.setAdapter(listAdapter);
        // A single item change re-expands that group to redraw it and recomputes the select-all
        // label.
        listAdapter.setOnItemChangedListener(new HistoryExpandAdapter.OnItemChangedListener() {
            @Override
            public void onItemChanged(int mGroupPosition, int mChildPosition) {
                expandableListView.collapseGroup(mGroupPosition);
                expandableListView.expandGroup(mGroupPosition);
                updateSelectAllButton();
            }
        });
    }

    /**
     * Stops at the first checked item; a null or empty list yields false.
     */
    public final boolean hasCheckedItems() {
        if (dataGroups != null) {
            for (int i = 0; i < dataGroups.size(); i++) {
                List<DataFileItem> items = dataGroups.get(i).getItems();
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).isCheck()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device name comes from the standard Bluetooth device extra when present,
            // otherwise from a "deviceName" string extra.
            String action = intent.getAction();
            Logger.error("haizhi", "--------广播-----------:" + action + " BLE?->: " + DeviceManager.getInstance().isBleMode());
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String deviceSn;
            if (btDevice != null) {
                deviceSn = btDevice.getName();
            } else {
                Logger.error("haizhi", "btDevice ==null :");
                deviceSn = intent.getStringExtra("deviceName");
            }
            Logger.error("haizhi", "接头序号:" + deviceSn);
            // Only connectors whose serial number has the expected prefix are handled
            if (deviceSn != null && deviceSn.startsWith("98943")) {
                if (action.equals("DPUDeviceConnectSuccess")) {
                    DataCache.deviceConnected = true;
                    if (BluetoothConnectManager.getInstance().getConnectionListener() != null) {
                        BluetoothConnectManager.getInstance().getConnectionListener().onConnected(intent);
                    } else {
                        Logger.info("haizhi", "--------广播-----------null:");
                    }
                    // Stored after the listener call; requestVersion in connectionCallback reads
                    // this name later, from inside the firmware check callback.
                    DataCache.connectedDeviceName = deviceSn;
                } else if (action.equals("DPUDeviceConnectFail")) {
                    DataCache.deviceConnected = false;
                    if (BluetoothConnectManager.getInstance().getConnectionListener() == null) return;
                    BluetoothConnectManager.getInstance().getConnectionListener().onConnectFailed(intent);
                } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                    DataCache.deviceConnected = false;
                    if (BluetoothConnectManager.getInstance().getConnectionListener() == null) return;
                    BluetoothConnectManager.getInstance().getConnectionListener().onConnectFailed(intent);
                }
            } else {
                Logger.info("haizhi", "该设备不符合接头序列号规则，不做处理");
            }
        }
    };

    public final void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DPUDeviceConnectSuccess");
        intentFilter.addAction("DPUDeviceConnectFail");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        // From Android 13 a runtime receiver must declare its export flag; it is registered as not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(bluetoothReceiver, intentFilter);
        }
    }

    /**
     * Lets onDestroy skip cleanup that the back-key path already did.
     */
    private boolean resourcesReleased = false;

    public final void releaseResources() {
        resourcesReleased = true;
        Logger.info("haizhi", "----clear--------");
        // The listener is cleared before close so late broadcasts find no listener and return
        // early.
        BluetoothConnectManager.getInstance().setConnectionListener(null);
        BluetoothConnectManager.getInstance().close();
        unregisterReceiver(bluetoothReceiver);
        DataCache.deviceConnected = false;
        DataCache.activityActive = false;
        DeviceManager.getInstance().setSyncRunning(false);
        // Both cached datastream lists are cleared and nulled so no loaded data outlives this
        // screen.
        if (DataCache.dsBeanLists != null) {
            DataCache.dsBeanLists.clear();
            DataCache.dsBeanLists = null;
        }
        if (DataCache.dsBeanListGroups != null) {
            DataCache.dsBeanListGroups.clear();
            DataCache.dsBeanListGroups = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // In bottom mode, back on the data page returns to the instruction page and consumes
            // the key. Any other back releases resources and resets the connection before default
            // handling.
            if (bottomButtonsMode && dataView.getVisibility() == View.VISIBLE) {
                setInstructionVisibility(View.VISIBLE);
                historyRecordsButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
                dataView.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                deleteModeButton.setVisibility(View.GONE);
                updateBottomButtons();
                return true;
            } else {
                releaseResources();
                DeviceManager.getInstance().resetConnection();
                DeviceManager.getInstance().resetConnection();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void updateBottomButtons() {
        boolean isFirstHide = false;
        // Scanning from the last button, the first visible one gets the distinct selector and text
        // colour, and every other button gets the standard look. Example: with select and delete
        // hidden, the last visible button is history-records if shown, otherwise Bluetooth check.
        for (int i = bottomButtons.size() - 1; i >= 0; i--) {
            View button = bottomButtons.get(i);
            // Each bottom button is expected to be a RelativeLayout whose first child is its label
            // TextView.
            TextView textView = (TextView) ((RelativeLayout) button).getChildAt(0);
            if (button.getVisibility() == View.VISIBLE && !isFirstHide) {
                isFirstHide = true;
                button.setBackgroundDrawable(AppUtils.createButtonSelector(context, false));
                textView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor_zero));
            } else {
                textView.setTextColor(getResources().getColor(R.color.matco2023_buttombutton_textcolor));
                button.setBackgroundResource(R.drawable.bottom_button_bg_selector_matco2023);
            }
        }
    }

    /**
     * Counts files across all groups, treating a null item list as zero. Example: groups of 40, 35
     * and 30 give 105, which exceeds 100 and blocks sync.
     */
    public final boolean hasTooManyItems() {
        int count = 0;
        if (dataGroups != null) {
            for (DataFileGroup dataGroup : dataGroups) {
                count += (dataGroup.getItems() == null ? 0 : dataGroup.getItems().size());
            }
        }
        return count > 100;
    }

    public final void showManual() {
        // The manual is a PDF expected in the app's file directory; if it is missing, a toast
        // replaces the viewer.
        File apkMainFile = new File(StoragePaths.getFileDirectory(this) + "maxdirve_en.pdf");
        if (!apkMainFile.exists()) {
            ToastUtils.showToast(this, "The description does not exist or has been deleted!");
            return;
        }

        Intent intent = new Intent(context, PdfSearchActivity.class);
        intent.putExtra("file_path", apkMainFile.getAbsolutePath());
        intent.putExtra("docType", 1);
        intent.putExtra("remoteReportURL", "");
        intent.putExtra("isShowBtn", false);
        intent.putExtra("isUsePDFView", true);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Cleans up only on a real finish not already handled by the back key, so a
        // configuration-change destroy keeps the connection.
        if (!resourcesReleased && isFinishing()) {
            releaseResources();
            DeviceManager.getInstance().resetConnection();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus goes to the list on every resume; the reload then runs only once per needReload
        // request.
        expandableListView.requestFocus();
        if (needReload) {
            loadHistoryData();
            needReload = false;
        }
    }

}
