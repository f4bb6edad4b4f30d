/*
 * Pulls recorded data-stream frames from a Bluetooth black box, splits them into recording
 * segments and hands them to storage before opening the segment list screen. The upload button or
 * a retry dialog calls startSync. startSync arms a ten-second timeout and, on a pool thread,
 * switches the device to black-box mode and then runs parseBlackboxData. That parse requests
 * status and frames in a fixed order and reports progress and outcome only by posting messages to
 * the handler, which makes every view change. The isReading and isSegmenting flags are shared by
 * the worker, the handler, the back key and the connection listener, and the finished segments
 * reach the save step through DataCache.segmentList.
 */
package com.renvenix.x431pro.maxflight.syncdatastream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.maxflight.BlackBoxFirmwareFixActivity;
import com.renvenix.x431pro.maxflight.HistoryDataActivity;
import com.renvenix.x431pro.maxflight.SegmentedDataActivity;
import com.renvenix.x431pro.maxflight.model.DsBean;

import common.core.comm.frame.DataFrame;
import app.core.device.connection.ConnectionState;
import app.serial.HexUtil;
import common.core.concurrent.pool.ThreadPools;
import base.app.pro.config.DataCache;
import common.core.device.link.blackbox.BlackboxParser;
import common.core.device.link.blackbox.BluetoothConnectManager;
import common.core.device.link.blackbox.DataParser;
import common.core.device.link.blackbox.DataSaveTask;
import app.util.AppUtils;
import common.core.device.utils.TextCheckUtils;
import app.core.main.util.FileUtils;
import common.core.device.utils.task.TaskQueue;
import app.util.StringUtils;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout holds a selection view (sync or firmware update) and a sync view; reading only begins
 * from the sync view's upload button.
 */
public class SegmentationsSyncActivity extends BaseActivity {
    public Button uploadButton;
    public ProgressBar progressBar;
    public TextView syncTipText;
    public TextView syncNoteText;
    /**
     * Parsed groups of the current run, one inner list per group, kept in frame order so
     * timestamps can be compared neighbour by neighbour; it is created on first use and cleared at
     * the start of each later run.
     */
    public List<List<DsBean>> blackboxListDsBeans;
    /**
     * Handler codes; the handler also uses the literal codes 0 and 1 for sync start and progress,
     * so these values must stay distinct from them.
     */
    public final int MSG_SAVE_DATA = 4900;
    public final int MSG_SYNC_FAILED = 4901;
    public final int MSG_TIMEOUT = 4902;
    public final int MSG_NO_DATA = 4903;
    /**
     * True from the start of a parse until it ends or the device drops; while it is true the back
     * key is swallowed and a connection failure offers a reconnect instead of failing the sync.
     */
    public boolean isReading = false;
    /**
     * Set once the frame loop begins; while it is true, neither a mode-switch failure nor the
     * fall-through at the end of parseBlackboxData posts MSG_SYNC_FAILED. The success path leaves
     * it set.
     */
    public boolean isSegmenting = false;
    public LinearLayout selectView;
    public RelativeLayout syncView;
    public Button updateFirmwareButton;
    public Button syncButton;
    public String onlineVersion;
    public String currentVersion;
    public TextView versionInfoText;
    public View pointView;
    /**
     * Registered in onResume, and removed before moving to another screen, on a normal back press,
     * or in onDestroy.
     */
    public BluetoothConnectManager.ConnectionListener connectListener = new BluetoothConnectManager.ConnectionListener() {
        @Override
        public void onConnectFailed(Intent intent) {
            // During a read the user is asked to reconnect; outside one, the failure goes through
            // the handler so the views are reset on the main thread.
            if (isReading) {
                BluetoothConnectManager.getInstance().showReconnectDialog(context, R.string.device_reconnect_tip,
                        new BluetoothConnectManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                BluetoothConnectManager.getInstance().requestConnect(SegmentationsSyncActivity.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                ToastUtils.showToast(context,
                        R.string.device_reconnect_tip);
            }
            Logger.error("SyncLog", "连接失败 SegmentationsSyncActivity");
        }

        @Override
        public void onConnected(Intent intent) {
            Logger.error("SyncLog", "连接成功 SegmentationsSyncActivity");
            ToastUtils.showToast(context, R.string.bluetooth_state_connect_success);
        }
    };

    /**
     * Built during activity construction on the main thread, so every case runs there; messages
     * that arrive once the activity is finishing are dropped.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // The header was accepted, so the timeout is cancelled here; the ten-second limit
                // therefore covers only the mode switch and the header read, not the frame loop.
                case 0:
                    handler.removeMessages(MSG_TIMEOUT);
                    BluetoothConnectManager.getInstance().onSyncStart();
                    progressBar.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                    syncTipText.setVisibility(View.GONE);
                    syncNoteText.setVisibility(View.GONE);
                    break;
                case 1:
                    // 更新进度
                    float progress = (float) msg.obj;
                    // msg.obj carries a boxed Float from 0 to 100, truncated for the bar; for
                    // example, 33.33 shows as 33.
                    progressBar.setProgress((int) progress);
                    break;
                case MSG_SAVE_DATA:
                    // The save task is submitted only when more than 5 is reported free. Either
                    // way the segment screen opens and this one finishes, with the listener
                    // detached first so this activity stops receiving connection events.
                    if (FileUtils.getAvailableSpace() > 5) {
                        Logger.info("SyncLog", "--开始数据保存到数据库---" + DataCache.segmentList.size());
                        TaskQueue.getInstance().submit(new DataSaveTask(DataCache.segmentList));
                    } else {
                        ToastUtils.showToast(SegmentationsSyncActivity.this,
                                R.string.sd_no_storage_space);
                    }
                    BluetoothConnectManager.getInstance().setConnectionListener(null);
                    AppUtils.startActivity(SegmentationsSyncActivity.this, SegmentedDataActivity.class, null);
                    AppUtils.finishActivity(SegmentationsSyncActivity.this);
                    break;
                case MSG_SYNC_FAILED:
                    resetUi();
                    // The retry dialog (status 0) is only offered while still connected;
                    // confirming it calls startSync again.
                    if (DataCache.deviceConnected) {
                        showDialog(R.string.down_retry_txt, R.string.okay, R.string.maxdrive_black_box_sync_tip1, 0);
                    }
                    break;
                // A timeout is handled exactly like a failure.
                case MSG_TIMEOUT:
                    handler.sendEmptyMessage(MSG_SYNC_FAILED);
                    break;
                case MSG_NO_DATA:
                    resetUi();
                    if (DataCache.deviceConnected) {
                        // Status 1 means confirming the no-data dialog does nothing here.
                        showDialog(R.string.okay, R.string.cancel, R.string.device_reading_tip4, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 延迟开启超时定时器
     */
    public void startTimeout() {
        // Each call queues its own delayed MSG_TIMEOUT; removeMessages in the start case or in
        // resetUi clears all pending ones at once.
        Message message = new Message();
        message.what = MSG_TIMEOUT;
        handler.sendMessageDelayed(message, 10 * 1000);
    }


    /**
     * 初始化控件
     */
    public final void initViews() {
        // Must run after setContentView and after the version strings are read from the intent,
        // since the version line depends on them.
        setTitle(R.string.segmented_sync);
        setupTitleBar();
        selectView = findViewById(R.id.view_select);
        versionInfoText = findViewById(R.id.tv_version_info);
        pointView = findViewById(R.id.view_point);
        syncView = findViewById(R.id.view_sync);
        syncButton = findViewById(R.id.btn_sync);
        updateFirmwareButton = findViewById(R.id.btn_update_firmware);
        uploadButton = findViewById(R.id.btn_upload_retrieve);
        syncButton.setOnClickListener(this);
        updateFirmwareButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        syncTipText = findViewById(R.id.tv_sync_message_tip);
        syncNoteText = findViewById(R.id.tv_sync_message_note_tip);

        progressBar = findViewById(R.id.system_Progressbar);
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
        // When both versions are present and the online one is reported newer, the line shows both
        // versions and the dot is visible. When only the current version is known, the dot alone
        // shows if "V11.96" counts as newer than it. In every other case both stay hidden.
        if (!StringUtils.isEmpty(onlineVersion) && !StringUtils.isEmpty(currentVersion)) {
            if (TextCheckUtils.isNewerVersion(onlineVersion, currentVersion)) {
                versionInfoText.setText(getString(R.string.cur_version_txt) + ":" + currentVersion + "      " + getString(R.string.matco_upgrade_late_version) + ":" + onlineVersion);
                pointView.setVisibility(View.VISIBLE);
            } else {
                versionInfoText.setVisibility(View.GONE);
                pointView.setVisibility(View.GONE);
            }
        } else if (!StringUtils.isEmpty(currentVersion) && TextCheckUtils.isNewerVersion("V11.96", currentVersion)) {
            versionInfoText.setVisibility(View.GONE);
            pointView.setVisibility(View.VISIBLE);
        } else {
            versionInfoText.setVisibility(View.GONE);
            pointView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }


    public final void resetUi() {
        // Returns the sync view to idle after a failure or an empty read: it cancels any pending
        // timeout and re-enables the upload button that startSync disabled.
        handler.removeMessages(MSG_TIMEOUT);
        uploadButton.setEnabled(true);
        syncTipText.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        syncNoteText.setVisibility(View.VISIBLE);
    }

    /**
     * 黑匣子读取异常对话框
     *
     * @param cancelBtn  取消文字id
     * @param okBtn      确定文字id
     * @param dialogMsg  提示信息
     * @param syncStatus 0 直接读取 1 弹框处理
     */
    public final void showDialog(int cancelBtn, int okBtn, int dialogMsg, final int syncStatus) {
        // syncStatus 0 marks a retryable failure: the flag passed to showSyncDialog is true and
        // confirm restarts the sync. Any other value makes confirm a no-op here.
        BluetoothConnectManager.getInstance()
                .showSyncDialog(
                        context,
                        cancelBtn,
                        okBtn,
                        dialogMsg,
                        syncStatus == 0,
                        new BluetoothConnectManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (syncStatus == 0) {
                                    startSync();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }

    /**
     * 黑匣子返回数据解析
     */
    public final void parseBlackboxData(final ConnectionState state) {
        // Makes blocking device requests in sequence and is reached from startSync's pool task; it
        // changes views only through handler messages.
        isReading = true;
        boolean isOk;
        String[] result = DataParser.requestStatus(state, "02");
        // The status reply must exist and hold "00" in its second field; otherwise control falls
        // through to the failure at the end.
        if (result != null && result[1].equals("00")) {
            isOk = true;
        } else {
            isOk = false;
        }

        if (isOk) {
            StringBuilder builder = new StringBuilder();
            // The first "03" frame must be a header; its fields are then read by position.
            DataFrame headFrame = DataParser.requestFrame(state, "03");// 获取数据流对象
            if (headFrame != null) {
                boolean isHead = BlackboxParser.getInstance().isHeader(headFrame);
                if (isHead) {
                    builder.append(HexUtil.bytesToHex(BlackboxParser.getInstance().extractPayload(headFrame.getData())));
                    String[] BlackboxHead = BlackboxParser.getInstance().parseHeader(headFrame);
                    Logger.info("BoxLog", "BlackboxHead.length:" + BlackboxHead.length);
                    // At least eight fields are required because index 7 is read; a shorter header
                    // falls through to the failure message.
                    if (BlackboxHead.length > 7) {
                        //数据头解析起始
                        handler.sendEmptyMessage(0);
                        int pidConnt = HexUtil.hexToInt(BlackboxHead[6]);//获取接头数据流支持的pid格式个数
                        int DataPid0D_length = HexUtil.hexToInt(BlackboxHead[2]);//获取接头数据包长度
                        byte[] pidFormat = HexUtil.hexToBytes(BlackboxHead[7]);//获取接头数据流支持的pid格式
                        String vinCode = BlackboxHead[4];//VIN码
                        // The log indexes bytes 2 and 3 of the format field, so that field needs
                        // at least four bytes here.
                        Logger.info("BoxLog", "记录头显示 数据包长度:" + DataPid0D_length + ",支持数据流pid个数:" + pidConnt + ",has0x13:" + (((pidFormat[2] & 0x20) >> 5) == 1) + ",has0x1d:" + (((pidFormat[3] & 0x08) >> 3) == 1) + ",VIN:" + vinCode);
                        // VIN码校验
                        if (!isValidVin(context, vinCode)) {
                            vinCode = "";
                            Logger.info("BoxLog", "---VIN码不符合规范---,做读取不到处理---");
                        }
                        // A zero length means there is nothing to read, so the no-data dialog
                        // replaces the failure dialog.
                        if (DataPid0D_length == 0) {
                            handler.sendEmptyMessage(MSG_NO_DATA);
                            isReading = false;
                            Logger.info("SyncLog", "字节头数据长度为空:" + DataPid0D_length);
                            return;
                        }
                        // For example, a length of 10000 gives 10000/4096 = 2, plus 2, so at most
                        // 4 frame requests; an end frame can stop the loop earlier.
                        int totalCount = (DataPid0D_length / 4096) + 2;//需要循环数据获取内容的次数
                        Logger.info("BoxLog", "需要循环获取内容次数:" + totalCount);
                        if (blackboxListDsBeans == null) {
                            blackboxListDsBeans = new ArrayList<List<DsBean>>();
                        } else {
                            blackboxListDsBeans.clear();
                        }
                        //开始分段同步处理
                        isSegmenting = true;
                        for (int i = 0; i < totalCount; i++) {
                            // Progress is posted before each request, so with 4 passes the bar
                            // reads 25, 50, 75 and 100; it stops short if an end frame breaks the
                            // loop.
                            float progress = (float) ((i + 1) * 100) / totalCount;
                            // A dropped connection ends the run: the flags are cleared and no
                            // failure message is posted from here.
                            if (!DataCache.deviceConnected) {
                                isReading = false;
                                isSegmenting = false;
                                return;
                            }
                            Logger.info("BoxLog", "progress:" + progress);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = progress;
                            handler.sendMessage(message);
                            DataFrame dataFrame = DataParser.requestFrame(state, "03");
                            if (!DataCache.deviceConnected) {
                                isReading = false;
                                isSegmenting = false;
                                return;
                            }
                            // A null frame is skipped without ending the loop. The end frame is
                            // not parsed, and a frame whose parse throws is dropped while later
                            // frames are still read.
                            if (dataFrame != null) {
                                builder.append(HexUtil.bytesToHex(BlackboxParser.getInstance().extractPayload(dataFrame.getData())));
                                boolean isend = BlackboxParser.getInstance().isEnd(dataFrame);
                                if (isend) {
                                    Logger.info("BoxLog", "检测到结束符:" + i);
                                    break;
                                } else {
                                    try {
                                        List<List<DsBean>> list = BlackboxParser.getInstance().parseDataStreams(dataFrame, context);
                                        Logger.info("BoxLog", "每包数据包含" + list.size() + "组数据");
                                        blackboxListDsBeans.addAll(list);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (!DataCache.deviceConnected) {
                            isReading = false;
                            isSegmenting = false;
                            return;
                        }
                        //筛选出分段的,判断数据筛选出黑匣子每个子数据
                        Logger.info("BoxLog", "----------------->blackboxListDsBeans:" + blackboxListDsBeans.size());
                        // Every frame was missing, empty or unparseable, so the no-data dialog is
                        // shown rather than the failure one.
                        if (blackboxListDsBeans.size() <= 0) {
                            isSegmenting = false;
                            isReading = false;
                            handler.sendEmptyMessage(MSG_NO_DATA);
                            Logger.info("SyncLog", "blackboxListDsBeans 为空");
                            return;
                        }
                        try {
                            List<List<DsBean>> contentList = new ArrayList<List<DsBean>>();
                            List<List<DsBean>> tempListDsBeans = new ArrayList<List<DsBean>>();
                            // Kept in DataCache so the handler's save step reads what is built
                            // here; it is cleared so segments from an earlier run are not carried
                            // over.
                            if (DataCache.segmentList == null) {
                                DataCache.segmentList = new ArrayList<List<List<DsBean>>>();
                            } else {
                                DataCache.segmentList.clear();
                            }
                            if (blackboxListDsBeans.size() == 1) {
                                //接头只保存有一帧数据的情况
                                Logger.info("BoxLog", "接头只保存有一帧数据的情况");
                                List<List<DsBean>> segment = new ArrayList<List<DsBean>>();
                                segment.add(blackboxListDsBeans.get(0));
                                DataCache.segmentList.add(segment);
                                DataCache.vin = vinCode;
                            } else {
                                // A group whose first timestamp is lower than the previous group's
                                // starts a new segment. With first times 10, 20, 5, 15: i=1
                                // buffers 10; i=2 buffers 20, sees 5<20 and closes [10,20]; i=3
                                // buffers 5, is last, closes [5], then appends 15, giving
                                // [[10,20],[5,15]].
                                for (int i = 0; i < blackboxListDsBeans.size(); i++) {
                                    boolean isnewrecord = false;
                                    if (i > 0) {
                                        List<DsBean> currList = blackboxListDsBeans.get(i); //智能分段处理,当前数据
                                        List<DsBean> lastList = blackboxListDsBeans.get(i - 1); //发现当前数据时间比前一笔小，说明已经是新的数据记录了，将之前保存的记录做保存为一笔分段数据记录
                                        // Pairs where either group is null or empty add nothing to
                                        // the buffer, so such groups are left out of every
                                        // segment.
                                        if (currList != null && lastList != null && currList.size() > 0 && lastList.size() > 0) {
                                            long lastTime = lastList.get(0).getTime();
                                            long currTime = currList.get(0).getTime();
                                            // Each pass buffers the previous group, so the current
                                            // one is buffered on the next pass or, at the last
                                            // index, appended below.
                                            tempListDsBeans.add(lastList);
                                            if (currTime < lastTime) {
                                                isnewrecord = true;
                                            }
                                            if (isnewrecord) {
                                                Logger.error("BoxLog", "新纪录 时间戳currTime：" + currTime + " <" + lastTime);
                                            }
                                            if (isnewrecord || i == blackboxListDsBeans.size() - 1) {
                                                List<List<DsBean>> segment = new ArrayList<List<DsBean>>();
                                                segment.addAll(tempListDsBeans);
                                                DataCache.segmentList.add(segment);
                                                DataCache.vin = vinCode;
                                                tempListDsBeans = new ArrayList<List<DsBean>>();
                                                Logger.info("BoxLog", "分段黑匣子数据 contentList size:" + segment.size());
                                            }
                                            // The last entry joins the segment just closed, or after a drop is a segment of its own.
                                            if (i == blackboxListDsBeans.size() - 1) {
                                                if (isnewrecord) DataCache.segmentList.add(new ArrayList<List<DsBean>>());
                                                DataCache.segmentList.get(DataCache.segmentList.size() - 1).add(currList);
                                            }
                                        }
                                    }
                                }
                            }
                            //将数据保存到数据库处理
                            handler.sendEmptyMessageDelayed(MSG_SAVE_DATA, 30);
                            Logger.info("SyncLog", "数据保存到数据库" + DataCache.segmentList.size());
                            // isReading is cleared so the back key works again; isSegmenting stays
                            // set, and return skips the failure check below.
                            isReading = false;
                            return;
                        } catch (Exception e) {
                            // Clearing isSegmenting lets the check after the branches post the
                            // failure message.
                            isSegmenting = false;
                            e.printStackTrace();
                            Logger.error("BoxLog", "保存数据库失败:" + e.toString());
                        }
                    } else {
                        Logger.info("SyncLog", "数据头小于6");
                    }

                } else {
                    Logger.error("SyncLog", "APP读取MCU保存DF的数据0x290103 失败");
                }
            } else {
                Logger.error("SyncLog", "APP读取MCU保存DF的数据0x290103 失败");//失败
            }
        } else {
            Logger.error("SyncLog", "APP请求MCU进入DF读状态0x290102 失败 ");//失败
        }
        // Reached after a bad status, a missing or non-header frame, a short header, or an
        // exception while segmenting.
        if (!isSegmenting) {
            handler.sendEmptyMessage(MSG_SYNC_FAILED);//返回失败
            isReading = false;
        }
    }

    /**
     * 开始同步
     */
    public final void startSync() {
        // Without a connection, only a connect request is made; the connection listener's success
        // path just shows a toast, so the user has to start the sync again.
        if (DataCache.deviceConnected) {
            startTimeout();
            uploadButton.setEnabled(false);
            // 正在同步
            syncTipText.setVisibility(View.VISIBLE);
            syncNoteText.setVisibility(View.GONE);
            // The class name keys the pool, so every sync from this activity uses the same
            // ThreadPools entry.
            final Object obj = getClass().getName();
            ThreadPools.get((String) obj).execute(new Runnable() {
                @Override
                public void run() {
                    BluetoothConnectManager.getInstance().switch2BlackBox(new BluetoothConnectManager.ModeSwitchCallback() {
                        @Override
                        public void onFailure(int failed) {
                            // A mode-switch failure is reported only if no frame loop is under
                            // way.
                            if (!isSegmenting) {
                                isReading = false;
                                handler.sendEmptyMessage(MSG_SYNC_FAILED);
                            }
                            Logger.error("SyncLog", "非OBD模式切换为OBD模式异常");
                        }

                        @Override
                        public void onSuccess(ConnectionState state) {
                            Logger.info("SyncLog", "非OBD模式切换为OBD模式成功");
                            parseBlackboxData(state);
                        }
                    });
                }
            });
        } else {
            isReading = false;
            Logger.info("SyncLog", "蓝牙未连接");
            BluetoothConnectManager.getInstance().requestConnect(SegmentationsSyncActivity.this);
        }
    }

    /**
     * 校验VIN
     */
    public static boolean isValidVin(Context context, String vin) {
        // A VIN passes only if it is non-empty, passes isValidText, and is exactly 17 characters
        // long; a 16-character string, for example, is rejected. The context argument is not used.
        if (StringUtils.isEmpty(vin)) {
            return false;
        }
        if (!TextCheckUtils.isValidText(vin)) {
            return false;
        }
        if (vin.length() != 17) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // btn_sync only swaps the selection view for the sync view; reading is started by
        // btn_upload_retrieve.
        switch (view.getId()) {
            case R.id.btn_sync:
                syncView.setVisibility(View.VISIBLE);
                selectView.setVisibility(View.GONE);
                break;
            case R.id.btn_update_firmware:
                BluetoothConnectManager.getInstance().showFirmwareUpdateDialog(
                        context,
                        R.string.maxdrive_firmware_update_tip,
                        new BluetoothConnectManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The listener is detached before handing over to the firmware
                                // screen, so its connection events stop reaching this activity.
                                BluetoothConnectManager.getInstance().setConnectionListener(null);
                                AppUtils.startActivity(SegmentationsSyncActivity.this, BlackBoxFirmwareFixActivity.class, null);
                                AppUtils.finishActivity(SegmentationsSyncActivity.this);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case R.id.btn_upload_retrieve:
                startSync();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_blackbox_upload);
        // The version strings must be read before initViews, which decides the version line from
        // them.
        if (getIntent() != null) {
            onlineVersion = getIntent().getStringExtra("firmvare_online_version");
            currentVersion = getIntent().getStringExtra("firmvare_current_version");
            Logger.info("SyncLog", "服务器最大版本是:" + onlineVersion + " 当前版本是:" + currentVersion);
        }
        initViews();
        setLastActivityClass(HistoryDataActivity.class);
        setupTitleBar();
        setTitleRightVisible(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            //同步中
            if (isReading) {
                // While a read runs, back is always consumed. A press that isFastClick flags is
                // swallowed silently; any other press shows a toast asking the user to wait.
                if (StringUtils.isFastClick(2000L, 9241)) {
                    return true;
                }
                ToastUtils.showToast(context, R.string.connector_reset_processing_tips);
                return true;
            } else {
                // Outside a read, the listener is detached before the default back handling runs.
                BluetoothConnectManager.getInstance().setConnectionListener(null);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        BluetoothConnectManager.getInstance().setConnectionListener(connectListener);
    }

    @Override
    public void onDestroy() {
        // The shared listener is cleared only if it is still this activity's, so a listener
        // registered by another screen in the meantime is left in place.
        if (BluetoothConnectManager.getInstance().getConnectionListener() == connectListener) {
            BluetoothConnectManager.getInstance().setConnectionListener(null);
        }
        super.onDestroy();
    }
}
