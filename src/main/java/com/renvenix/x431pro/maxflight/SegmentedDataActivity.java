/*
 * Shows the recorded black-box segments held in DataCache as one expandable group under the cached
 * VIN, newest segment first, and lets the user open a segment or clear the device's stored data.
 * loadHistoryData builds the group from DataCache.segmentList and hands it to the adapter, then
 * updateListVisibility refreshes the list and expands the group. Tapping a segment puts its data
 * into the shared DataCache.dsBeanLists before the selection screen is started. Clearing runs
 * through showClearDataDialog, reached from the title-bar button or from the prompt shown on
 * creation. If the device is not connected, it shows a reconnect tip whose confirm closes the
 * screen.
 */
package com.renvenix.x431pro.maxflight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import app.util.StringUtils;
import base.app.pro.config.DataCache;
import core.common.blackbox.module.adapter.SegmentedDataAdapter;
import common.core.device.link.blackbox.BluetoothConnectManager;
import common.core.device.link.blackbox.DataSaveTask;
import core.common.blackbox.module.model.FcaCloudClient;
import core.common.blackbox.module.model.FcaEcuClient;
import app.util.AppUtils;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分段数据显示
 */
public class SegmentedDataActivity extends BaseActivity {
    public ExpandableListView expandListView;
    public SegmentedDataAdapter adapter;

    /**
     * After loadHistoryData this always holds exactly one header, carrying the VIN and all
     * segments as its children.
     */
    public List<FcaEcuClient> groups;
    /**
     * One entry per cached segment, sorted newest first, and also handed to the header as its
     * child list.
     */
    public List<FcaCloudClient> historyDataList;

    public ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Returning false leaves the list's default expand and collapse handling in place.
            return false;
        }
    };

    public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Repeated taps that StringUtils.isFastClick reports as too fast are ignored, so one
            // tap starts at most one screen.
            if (StringUtils.isFastClick(500L, 20481)) {
                return false;
            }
            // The chosen segment's data reaches the next screen through the static
            // DataCache.dsBeanLists, not the intent, so it must be set before the launch; the
            // positions index the adapter's own group list.
            DataCache.dsBeanLists = adapter.getGroupList().get(groupPosition).getHistoryDataList().get(childPosition).getDsBeanList();
            Intent intent = new Intent();
            intent.putExtra("LastActivityFlag", 1);
            AppUtils.startActivity(SegmentedDataActivity.this, BlackBoxDatastreamSelectActivity.class, intent);
            return false;
        }
    };

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back navigation from this screen returns to HistoryDataActivity.
        setLastActivityClass(HistoryDataActivity.class);

        setContentView(R.layout.segmented_data_activity);
        setupTitleBar();

        setTitle(R.string.segmented_data_title);
        setRightButtons(R.string.btn_clear);

        expandListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandListView.setOnChildClickListener(childClickListener);
        expandListView.setOnGroupClickListener(groupClickListener);

        adapter = new SegmentedDataAdapter(this);

        expandListView.setAdapter(adapter);
        // Data is loaded only after the adapter is attached, so setGroupList and the expand calls
        // act on a bound list.
        loadHistoryData();

        // A clear prompt appears every time the screen is created; confirm goes through the same
        // connection check as the title-bar button, and cancel only dismisses it.
        BluetoothConnectManager.getInstance().showDialog(context, R.string.btn_clear, R.string.cancel, R.string.maxdrive_black_box_sync_tip2, true,
                new BluetoothConnectManager.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        showClearDataDialog();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRightMenuClick(int id, View v) {
        super.onRightMenuClick(id, v);
        switch (id) {
            // Id 0 is the clear button set as the only right button in onCreate.
            case 0://清除数据
                showClearDataDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 加载历史数据
     */
    public final void loadHistoryData() {
        historyDataList = new ArrayList<>();
        // Segments carry no saved time of their own, so each gets DataSaveTask.startTime plus its
        // index: with startTime 1000 and three segments the times are 1000, 1001 and 1002.
        long time = DataSaveTask.startTime;

        for (int i = 0; i < DataCache.segmentList.size(); i++) {
            FcaCloudClient historyData = new FcaCloudClient();
            historyData.setDsBeanList(DataCache.segmentList.get(i));
            historyData.setTime(time + i);
            historyDataList.add(historyData);
        }

        /*
          将历史数据按保存时间倒序排列
         */
        if (historyDataList.size() > 1) {
            Collections.sort(historyDataList, new Comparator<FcaCloudClient>() {
                @Override
                public int compare(FcaCloudClient o1, FcaCloudClient o2) {
                    // The larger time sorts first, so the example above becomes 1002, 1001, 1000,
                    // which puts the last cached segment on top.
                    return o1.getTime() < o2.getTime() ? 1 : -1;
                }
            });
        }

        // With an empty segmentList the single header still exists but has no children, so the
        // list stays visible.
        groups = new ArrayList<>();
        FcaEcuClient historyHeader = new FcaEcuClient();
        historyHeader.setVin(DataCache.vin);
        historyHeader.setHistoryDataList(historyDataList);
        groups.add(historyHeader);
        adapter.setGroupList(groups);

        updateListVisibility();
    }

    public final void updateListVisibility() {
        if (groups == null || groups.size() <= 0) {
            expandListView.setVisibility(View.GONE);
        } else {
            expandListView.setVisibility(View.VISIBLE);
            // After the refresh each group is collapsed and then expanded, which leaves every
            // group open even if the user had collapsed it.
            adapter.notifyDataSetChanged();
            //展开所有group
            for (int i = 0; i < groups.size(); i++) {
                (expandListView).collapseGroup(i);
                (expandListView).expandGroup(i);
            }
        }
    }

    public final void showReconnectDialog() {
        BluetoothConnectManager.getInstance().showTipDialog(context,
                R.string.device_reconnect_tip, new BluetoothConnectManager.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Confirming the reconnect tip closes this screen.
                        finish();
                    }
                });
    }

    public final void showClearDataDialog() {
        // The connection is checked here and again in onConfirm, because the device can drop while
        // the confirm dialog is open.
        if (!DataCache.deviceConnected) {
            showReconnectDialog();
        } else {
            BluetoothConnectManager.getInstance().showConfirmDialog(context, R.string.clear_data_tip,
                    new BluetoothConnectManager.DialogCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            if (DataCache.deviceConnected) {
                                // On success the screen closes because the listed segments no
                                // longer exist on the device; on failure it stays open so the user
                                // can try again.
                                if (BluetoothConnectManager.getInstance().clearData()) {
                                    ToastUtils.showToast(context, R.string.delete_sucess);
                                    Logger.info("dev_user", "清除数据成功");
                                    finish();
                                } else {
                                    ToastUtils.showToast(context, R.string.delete_fail);
                                    Logger.info("dev_user", "清除数据失败");
                                }
                            } else {
                                showReconnectDialog();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
