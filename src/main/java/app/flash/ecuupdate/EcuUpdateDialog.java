/*
 * Runs a dialog that lists ECUs with available software, lets the user pick which ones to flash,
 * downloads and verifies their packages, and passes the resulting paths to a connected diagnostic
 * session. updateTaskList or updateHistoryTasks rebuilds the shared maps and adapter items, and
 * the action button then calls queryDownloadAddresses, whose server replies arrive in onComplete
 * and become queued downloads. Each finished download goes through onEcuDownloadFinished, then a
 * CheckTask on a three-thread pool that decrypts the package and checks its signature, then a
 * ZipTask that unpacks it; both post their results to updateHandler. pendingTaskCount holds the
 * packages still in that pipeline, and when it reaches zero sendDownloadedFilesToDevice sends one
 * command 82 packet. Device progress and results come back through updateFlashProgress and
 * onFlashResult, after which the skip and action buttons become rebrush, retry-download or report
 * actions served by createFlashReport and resultReceiver.
 */
package app.flash.ecuupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicECUFlashShowBean.ECUFlashInfo;
import com.renvenix.diagnosemodule.bean.BasicECUFlashShowBean.ECUFlshFileInfo;
import com.renvenix.diagnosemodule.wiget.NToast;
import com.iwall.cybersdk.CyberSDK;
import com.iwall.cybersdk.alg.HashAlgorithm;
import com.iwall.cybersdk.alg.KeyAlgorithm;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.PopupListWindow;
import app.ui.dialog.TipDialog;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.core.pro.util.PathUtils;
import app.core.main.util.FileUtils;
import app.core.main.helper.tools.UnzipListener;
import app.diagnose.session.DiagnoseController;
import app.vds.cdms.AppContextHolder;
import app.vds.cdms.DetailEntry;
import app.vds.cdms.DetailItem;
import app.vds.cdms.DetailSupport;
import app.vds.cdms.DownloadAddressResponse;
import app.vds.cdms.DownloadBeanList;
import app.vds.cdms.EcuDownloadBean;
import app.vds.cdms.EcuDownloadBean.UrlBean;
import app.vds.cdms.EcuItem;
import app.vds.cdms.ErpUtils;
import app.vds.cdms.FlashProcessOtherInfo;
import app.vds.cdms.HistoryVersionResponse;
import app.core.common.util.Logger;
import app.core.main.util.ProcessRegistry;
import app.vds.cdms.ServerConfig;
import app.vds.cdms.SoftwareInfo;
import app.vds.cdms.UnsupportedEcu;
import app.vds.cdms.VdsReportService;
import app.vds.cdms.VehicleInfoResponse;
import app.vds.cdms.download.DownloadCallback;
import app.vds.cdms.download.EcuDownloadManager;
import app.diag.vehicle.service.crypto.file.FileCipher;
import app.diag.client.cloud.base.BaseModel;
import app.core.data.model.VehicleInfo2;
import app.core.common.prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's listener for checkbox and history-version events and as the server
 * client's listener for onComplete and onProgress, so every list event and server reply ends up on
 * this one object and its shared fields.
 */
public class EcuUpdateDialog extends BaseDialog implements EcuListAdapter.EcuListListener, EcuDownloadListener {
    public static final String TAG = EcuUpdateDialog.class.getSimpleName() + "";
    /**
     * Task identifier passed to ErpUtils.buildReportPath when resultReceiver uploads the report;
     * it stays null until setTaskId is called.
     */
    public String taskId;
    /**
     * Adapter position of the ECU the device last reported progress for, or -1 before any report.
     * updateFlashProgress moves it and closes the previous item as state 14 unless that item
     * reached 12; resetFlashUi and onFlashResult apply the same rule to the last one.
     */
    public int progressIndex = -1;

    /**
     * Session to the diagnostic device. Every outgoing packet in this class goes through its
     * sendCommand with command 82, whether it carries file paths, a chosen history version, the FF
     * marker or an empty payload.
     */
    public DiagnoseSession flashConnection;
    public WifiManager wifiManager;

    /**
     * Gates the weak-signal warning in resultReceiver. The warning dialog's option with id 1
     * writes its checked state here, so once it is false no further warnings appear for the life
     * of this dialog.
     */
    public boolean wifiCheckEnabled = true;

    /**
     * Server-side task entries for ECUs that have task data; queryDownloadAddresses joins their
     * codes for the task-address query answered as id 102. When an ECU comes with a map of tasks,
     * every task of that ECU is added, not only the one shown in the list.
     */
    public List<DetailItem> ecuTaskList;
    /**
     * ECUs whose files come from the local ECU file list rather than from server tasks;
     * queryDownloadAddresses joins their names for the initial-address query answered as id 103.
     */
    public List<UnsupportedEcu> pendingEcus;
    /**
     * File lists keyed by ECU name for the pendingEcus entries; onComplete case 103 appends one
     * URL bean per file in the list to that ECU's download bean.
     */
    public Map<String, List<ECUFlshFileInfo>> ecuFileInfoMap;
    /**
     * Adapter items keyed by ECU name. Download callbacks and queryDownloadAddresses reach items
     * only through this map, so an item whose ECU name is absent here gets no state updates from
     * downloads.
     */
    public Map<String, EcuItem> ecuItemMap;
    /**
     * DetailItems keyed by task code; onComplete case 102 matches each address entry back to its
     * task through this map and skips entries whose code is absent.
     */
    public Map<String, DetailItem> taskCodeMap;
    /**
     * Names of the files requested per ECU, filled while address replies become download beans.
     * resetFlashUi and onFlashResult use it to delete those files from the ECU's temp directory
     * when the ECU ended in state 14. It is created by updateTaskList or updateHistoryTasks, so it
     * is null before either of them runs.
     */
    public Map<String, List<String>> ecuFileNames;

    /**
     * Holds the list items plus a mode number that this class moves through 0 after a list load, 2
     * once address queries are sent, 11 when paths go to the device, 12 at the end of flashing and
     * 15 after stopDownloads. The skip button and onComplete branch on that mode.
     */
    public EcuListAdapter ecuAdapter;

    public Button skipButton;
    public Button actionButton;
    public ListView ecuListView;
    public TextView titleView;
    public CheckBox selectAllBox;
    /** True while one item's uncheck clears the select-all box, which then leaves the others as they are. */
    public boolean clearingSelectAll;

    /**
     * Its visibility doubles as a mode flag: updateHistoryTasks shows it and updateTaskList hides
     * it. The action button starts downloads directly only while it is visible; otherwise it first
     * posts the selection to the server and waits for reply 104.
     */
    public View historyVersionTitle;

    /**
     * 0 while the user can still choose ECUs and 1 once downloads start. It is set back to 0 by
     * onFlashResult, updateTaskList and updateHistoryTasks, and both buttons branch on it.
     */
    public int flashMode;

    /**
     * Pool of three threads running CheckTask and ZipTask. onStop shuts it down with shutdownNow,
     * and onEcuDownloadFinished and updateHandler create a new pool whenever they find it shut
     * down, so callbacks that arrive later still get their work run.
     */
    public ThreadPoolExecutor downloadExecutor;
    /**
     * skip按钮是否是重刷
     */
    public boolean rebrushRequested;
    /**
     * 不是重刷的,状态就是重新下载
     */
    public boolean retryDownloadRequested;
    /**
     * Set only by the skip button in its rebrush branch. While it is true, resultReceiver does not
     * close the dialog on the PDF report result and instead reacts to the final report type by
     * sending the FF packet and clearing the flag.
     */
    public boolean flashFinished;
    /**
     * Two-step gate over the pair of address queries. queryDownloadAddresses sets it to 1 when one
     * of the two queries has nothing to send, and every 102 or 103 reply first tests it and then
     * sets it to 1. The reply that finds 1 therefore knows both sides are done, and with an empty
     * download queue it ends the download phase. It is reset to 0 each time downloads start.
     */
    public int downloadErrorFlag;

    /**
     * JSON built by ErpUtils.toJson from the adapter items, with the device result added in
     * onFlashResult. Its UpdateTime field becomes the report test time, and a non-empty value
     * makes resultReceiver upload the report. A new list load resets it to empty, and the
     * TextUtils.isEmpty checks in the button handlers test for exactly that.
     */
    public String selectedEcuInfo;
    /**
     * Full path of the PDF built in createFlashReport; resultReceiver passes it to sendReport only
     * when brandType is 1 or 3.
     */
    public String reportFilePath;

    public Context context;

    /**
     * Read once from preferences in the constructor and sent with both the selection request and
     * the initial-address query.
     */
    public String vin;

    // 计数器，此计数器为 0 时，将文件发送给设备
    public int pendingTaskCount;

    /**
     * Popup state: onHistoryVersionRequested stores the clicked anchor view and item, and
     * showHistoryPopup sizes the popup from that anchor and restores the anchor's drawable when
     * the popup closes.
     */
    public View anchorView;
    public EcuItem clickedEcu;
    public PopupListWindow versionPopup;

    /**
     * Server client whose replies arrive in onComplete and onProgress, because the constructor
     * registers this dialog as its listener. resultReceiver creates a separate instance for
     * uploading the report.
     */
    public EcuServerClient reportHelper;

    /**
     * Builds a transparent, full-width, non-cancelable window with empty caches and a three-thread
     * pool, then inflates the views. registerResultReceiver is a separate call and must run before
     * onStop, because onStop unregisters the receiver and Android throws when asked to unregister
     * one that was never registered.
     */
    public EcuUpdateDialog(Context context, DiagnoseSession flashConnection) {
        super(context);
        // 弹框背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //这句代码可以隐藏背景黑底
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        //宽度铺满
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);

        this.context = context;

        reportHelper = new EcuServerClient(context);
        reportHelper.setListener(this);

        this.flashConnection = flashConnection;

        ecuTaskList = new ArrayList<>();
        pendingEcus = new ArrayList<>();
        taskCodeMap = new HashMap<>();
        ecuFileInfoMap = new HashMap<>();
        ecuItemMap = new HashMap<>();

        // The VIN comes from preferences, so it reflects whatever was stored before this dialog
        // was created and is not refreshed later.
        vin = PreferenceStore.getInstance(context).getString("");

        downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setDismissOnNegative(false);
        initEcuViews();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread building the dialog. CheckTask,
     * ZipTask and ZipProgressListener run on pool threads and post here, so adapter refreshes and
     * the pendingTaskCount bookkeeping happen on that one thread. what 4 carries the verification
     * outcome; what 7 carries unzip progress with arg1 0 or the end of an unzip with arg1 1.
     */
    public Handler updateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A message with an item whose state is not 5 means the signature check passed, so
                // the item moves to state 7 and a ZipTask unpacks it. A failed check (state 5) or
                // a message with no item, which CheckTask sends when the zip or the signature file
                // is absent, ends that package here: the count drops by one and, at zero, the
                // collected paths are sent to the device.
                case 4:
                    EcuItem ecuItem = (EcuItem) msg.obj;
                    // 状态 5 为校验失败；无 obj 时为缺少校验文件
                    if (ecuItem != null && ecuItem.getState() != 5) {
                        // 校验成功，开始解压
                        ecuItem.setState(7);
                        ecuItem.setUpdatePercent(0);
                        ecuAdapter.notifyDataSetChanged();
                        if (downloadExecutor.isShutdown()) {
                            downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
                        }
                        // The zip name and directory were stored on the item by
                        // onEcuDownloadFinished from the first .zip url bean.
                        downloadExecutor.submit(new ZipTask(ecuItem.getFlashFileZipName(), ecuItem.getFlashFileZipPath(), ecuItem));
                    } else {
                        ecuAdapter.notifyDataSetChanged();
                        // The guard keeps the count from going below zero if more end messages
                        // arrive than packages were counted.
                        if (pendingTaskCount > 0) {
                            pendingTaskCount--;
                        }
                        if (pendingTaskCount == 0) {
                            sendDownloadedFilesToDevice();
                        }
                    }
                    break;
                // Every unzip message refreshes the list, but only arg1 1, which each ZipTask
                // sends exactly once whether it succeeded or failed, releases a package from
                // pendingTaskCount. ZipProgressListener posts with arg1 0, so progress never
                // decrements the count.
                case 7:
                    ecuAdapter.notifyDataSetChanged();
                    if (msg.arg1 == 1) {
                        if (pendingTaskCount > 0) {
                            pendingTaskCount--;
                        }
                        if (pendingTaskCount == 0) {
                            sendDownloadedFilesToDevice();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Binds the views, gives the adapter an empty list and wires the three controls; all later
     * list content arrives through updateEcuList.
     */
    public final void initEcuViews() {
        setContentView(com.renvenix.x431.MAX3.R.layout.dialog_ecu_update);
        skipButton = findViewById(com.renvenix.x431.MAX3.R.id.bt_ecu_upgrade_skip);
        titleView = findViewById(com.renvenix.x431.MAX3.R.id.tv_title);
        actionButton = findViewById(com.renvenix.x431.MAX3.R.id.bt_ecu_upgrade_opration);
        ecuListView = findViewById(com.renvenix.x431.MAX3.R.id.listview_ecu_upgrade);
        selectAllBox = findViewById(com.renvenix.x431.MAX3.R.id.cbox_item_all);
        historyVersionTitle = findViewById(com.renvenix.x431.MAX3.R.id.fl_history_version_title);

        titleView.setText(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_ecu_upgrade_dialog_title));
        ecuAdapter = new EcuListAdapter(context, new ArrayList<EcuItem>(), this);
        ecuListView.setAdapter(ecuAdapter);

        skipButton.setBackground(AppUtils.createButtonSelector(getContext(), true));

        // Ticking selects every item that is not force-update; unticking clears only those items,
        // so force-update items stay checked either way. The early return while clearingSelectAll
        // is set lets onAllCheckedChanged untick the box after one item was cleared without
        // clearing all the others.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                List<EcuItem> items = ecuAdapter.getItems();
                if (items == null || items.size() <= 0 || clearingSelectAll) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    boolean isForceUpdate = items.get(i).isForceUpdate();
                    if (isChecked) {
                        if (!isForceUpdate) {
                            items.get(i).setChecked(true);
                        }
                    } else {
                        if (!isForceUpdate) {
                            if (items.get(i).isChecked()){
                                items.get(i).setChecked(false);
                            }
                        }
                    }
                }
                ecuAdapter.notifyDataSetChanged();
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tags records whether any item is force-update. isAllForceUpdate starts true and
                // turns false if a force-update item is still in state 0 or the adapter mode is
                // neither 0 nor 12. Example: one forced item still at state 0 in mode 0 gives tags
                // true and isAllForceUpdate false, so the can-not-skip toast blocks the skip.
                boolean isAllForceUpdate = true;
                boolean tags = false;
                for (int i = 0; i < ecuAdapter.getCount(); i++) {
                    if (ecuAdapter.getItems().get(i).isForceUpdate()) {
                        tags = true;
                    }
                    if (ecuAdapter.getItems().get(i).getState() == 0) {
                        if (ecuAdapter.getItems().get(i).isForceUpdate()) {
                            isAllForceUpdate = false;
                        }
                    }
                }
                if (ecuAdapter.getMode() != 0 && ecuAdapter.getMode() != 12) {
                    isAllForceUpdate = false;
                }
                // While downloads or flashing run (flashMode 1), skipping is allowed only in
                // adapter mode 1 or 2 with no force-update item at all; after the user confirms,
                // downloads are stopped and the report is built from the current list.
                if (flashMode == 1 && !isAllForceUpdate) {

                    if ((ecuAdapter.getMode() != 1 && ecuAdapter.getMode() != 2) || tags) {
                        NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_can_not_opration);
                        return;
                    } else {
                        new ConfirmDialog() {

                            @Override
                            public void onConfirm() {
                                //跳过的话要重新获取报表,停止当前下载
                                stopDownloads();
                                // The list JSON is built only when no earlier step filled
                                // selectedEcuInfo, so an existing value and the test time taken
                                // from it are kept.
                                if (TextUtils.isEmpty(selectedEcuInfo)) {
                                    selectedEcuInfo = ErpUtils.toJson("", ecuAdapter.getItems());
                                    String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
                                    ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
                                }
                                createFlashReport();
                            }

                            @Override
                            public void onCancel() {
                                //不操作
                            }
                        }.show(context, com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.chery_vds_flash_skip_tips, false);
                    }

                } else {
                    // Outside an active download, skipping is refused while a force-update item is
                    // still unprocessed. Otherwise the skip button's current role decides: rebrush
                    // builds the report with flashFinished set, retry-download restarts the
                    // download phase, and the plain skip builds the report.
                    if (tags && !isAllForceUpdate) {
                        NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_can_not_skip);
                        return;
                    }
                    //重刷
                    if (rebrushRequested) {
                        // flashFinished stops resultReceiver from closing the dialog when the PDF
                        // result arrives; only a result of the final report type is then acted on,
                        // and it sends the FF packet.
                        flashFinished = true;
                        if (TextUtils.isEmpty(selectedEcuInfo)) {
                            selectedEcuInfo = ErpUtils.toJson("", ecuAdapter.getItems());
                            String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
                            ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
                            createFlashReport();
                        } else {
                            createFlashReport();
                        }

                    } else {
                        //重新下载
                        if (retryDownloadRequested) {
                            // Retrying repeats the start sequence of restartFlash after a network
                            // check and relabels the skip button with its plain skip text. Items
                            // still in state 3 are not queried again, because
                            // queryDownloadAddresses passes over them.
                            if (!NetworkUtils.isNetworkAvailable(context)) {
                                NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.common_network_unavailable);
                                return;
                            }
                            flashMode = 1;
                            downloadErrorFlag = 0;
                            actionButton.setEnabled(false);
                            selectAllBox.setEnabled(false);
                            if (ecuAdapter.getCount() > 0) {
                                retryDownloadRequested = false;

                                // The count is zeroed before the queries so that it reflects only
                                // the beans built from their replies.
                                pendingTaskCount = 0;
                                EcuDownloadManager.getInstance(context).start();
                                queryDownloadAddresses();
                                skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_upgrade_skip);
                            }
                        } else {
                            if (!TextUtils.isEmpty(selectedEcuInfo)) {
                                createFlashReport();
                            } else {
                                selectedEcuInfo = ErpUtils.toJson("", ecuAdapter.getItems());
                                String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
                                ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
                                createFlashReport();
                            }
                        }
                    }
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a run has ended the action button only produces the report. Before that, in
                // flashMode 0, it requires enough free space, at least one checked item and a
                // network before anything starts.
                if (rebrushRequested || retryDownloadRequested) {
                    if (TextUtils.isEmpty(selectedEcuInfo)) {
                        selectedEcuInfo = ErpUtils.toJson("", ecuAdapter.getItems());
                        String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
                        ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
                    }
                    createFlashReport();
                } else {
                    if (flashMode == 0) {
                        if (FileUtils.getAvailableSpace() < 200L) {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_sdcard_not_enough);
                            return;
                        }
                        boolean isChecked = false;
                        for (int i = 0; i < ecuAdapter.getCount(); i++) {
                            if (ecuAdapter.getItems().get(i).isChecked()) {
                                isChecked = true;
                            }
                        }
                        if (!isChecked) {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_one_least);
                            return;
                        }

                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.common_network_unavailable);
                            return;
                        }
                        // With the history title hidden, as after updateTaskList, the checked ECUs
                        // are first posted to the server under a progress dialog; reply 104 then
                        // arrives in onComplete or onProgress and calls restartFlash, in
                        // onComplete possibly after a tip dialog listing old-version tasks.
                        if (historyVersionTitle.getVisibility() != View.VISIBLE) {
                            DialogUtils.showProgressDialog(context, context.getString(com.renvenix.x431.MAX3.R.string.waiting), false);
                            sendEcuSelection();
                            return;
                        }
                        // In history-list mode downloads start at once; the statements below
                        // repeat restartFlash inline.
                        flashMode = 1;
                        downloadErrorFlag = 0;
                        actionButton.setEnabled(false);
                        selectAllBox.setEnabled(false);
                        if (ecuAdapter.getCount() > 0) {
                            retryDownloadRequested = false;
                            pendingTaskCount = 0;
                            EcuDownloadManager.getInstance(context).start();
                            queryDownloadAddresses();
                        }
                    } else {
                        // After downloads have started the action button only shows the
                        // can-not-operate toast.
                        NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_can_not_opration);
                    }

                }

            }
        });
    }

    /**
     * Starts the download phase: locks the action button and select-all box, zeroes the error flag
     * and the count, starts the download manager and sends the address queries. On an empty list
     * nothing is queried and the two controls stay disabled.
     */
    public final void restartFlash() {
        flashMode = 1;
        downloadErrorFlag = 0;
        actionButton.setEnabled(false);
        selectAllBox.setEnabled(false);
        if (ecuAdapter.getCount() > 0) {
            retryDownloadRequested = false;
            pendingTaskCount = 0;
            EcuDownloadManager.getInstance(context).start();
            queryDownloadAddresses();
        }
    }

    /**
     * Called by each download callback with its bean and item, and with two nulls when the
     * download phase must end. Offline no verification is possible, so each call counts one
     * package down and, at zero, sends the paths of checked items already in state 3 straight to
     * the device. Online, a null bean only triggers the send when the count is zero, a failed
     * download in state 13 is counted down, and a successful one goes to CheckTask, leaving its
     * count for updateHandler to release.
     */
    public final void onEcuDownloadFinished(EcuDownloadBean downloadBean, EcuItem ecuItem) {
        //无网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            pendingTaskCount = pendingTaskCount > 0 ? (pendingTaskCount - 1) : pendingTaskCount;
            if (pendingTaskCount == 0) {
                ecuAdapter.setMode(11);
                String data = null;
                Map<Integer, String> ecus = new HashMap<>();
                for (int i = 0; i < ecuAdapter.getItems().size(); i++) {
                    EcuItem item = ecuAdapter.getItems().get(i);
                    // Checked items that did not reach state 3 are marked 13 so they show as
                    // failed; unchecked items keep their state.
                    if (item.getState() == 3 && item.isChecked()) {
                        ecus.put(i, item.getFlashPath() + "");
                        item.setState(10);
                        if (TextUtils.isEmpty(data)) {
                            data = item.getFlashPath() + "";
                        } else {
                            data += item.getFlashPath() + "";
                        }
                    } else {
                        if (item.isChecked()) {
                            item.setState(13);
                        }
                    }
                }
                // With no usable path nothing can be flashed, so retryDownloadRequested is set and
                // resetFlashUi turns the skip button into retry-download.
                if (ecus.isEmpty() || TextUtils.isEmpty(data)) {
                    retryDownloadRequested = true;
                    resetFlashUi();
                } else {
                    Logger.getInstance(context).log(TAG, "onTaskDownloadFinished..data=" + data, false);
                    // Packet layout: byte 0 is 0, bytes 1-2 hold dataSize big-endian, byte 3 holds
                    // the ECU count, then each ECU adds one index byte followed by its path bytes
                    // with no separator. Example: paths /p/A (4 bytes) and /p/BC (5 bytes) give 9
                    // data bytes, dataSize 9 + 2 + 1 = 12 and a 16-byte array; the entries fill
                    // bytes 4-14 and byte 15 stays 0.
                    int dataSize = data.getBytes().length + ecus.size() + 1;
                    byte[] flashData = new byte[4 + dataSize];
                    flashData[0] = 0x00;
                    flashData[1] = (byte) ((dataSize >> 8) & 0xff);
                    flashData[2] = (byte) (dataSize & 0xff);
                    flashData[3] = (byte) (ecus.size() & 0xff);

                    int index = 4;
                    // HashMap iteration decides the entry order, so entries need not follow list
                    // order; the leading byte carries each item's adapter position, cut to its low
                    // eight bits.
                    for (Map.Entry<Integer, String> entry : ecus.entrySet()) {
                        int sn = entry.getKey();
                        String path = entry.getValue();
                        byte[] pathBytes = path.getBytes();
                        byte[] ecuBytes = new byte[1 + pathBytes.length];
                        // 刷新对象编号
                        ecuBytes[0] = (byte) (sn & 0xff);
                        System.arraycopy(pathBytes, 0, ecuBytes, 1, pathBytes.length);
                        System.arraycopy(ecuBytes, 0, flashData, index, ecuBytes.length);
                        index += ecuBytes.length;
                    }
                    //区分重刷
                    retryDownloadRequested = false;
                    // Clearing retryDownloadRequested here lets resetFlashUi and onFlashResult
                    // later label the skip button as rebrush rather than retry-download.
                    flashConnection.sendCommand("82", flashData);

                }
                ecuAdapter.notifyDataSetChanged();
            }
            return;
        }
        Logger.getInstance(context).log(TAG, "onTaskDownloadFinished..taskCount=" + pendingTaskCount, false);
        // A null bean comes from the error paths and from queryDownloadAddresses when nothing was
        // queried; with the count at zero it still runs the send, which falls back to resetFlashUi
        // when no item reached state 8.
        if (downloadBean == null && pendingTaskCount == 0) {
            sendDownloadedFilesToDevice();
            return;
        }
        if (downloadBean == null) {
            return;
        }
        // State 13 was set by the download callback just before this call, so a failed package is
        // released immediately instead of going through verification.
        if (ecuItem.getState() == 13) {
            pendingTaskCount = pendingTaskCount > 0 ? (pendingTaskCount - 1) : pendingTaskCount;
            if (pendingTaskCount == 0) {
                sendDownloadedFilesToDevice();
            }
        } else {
            List<EcuDownloadBean.UrlBean> urlBeanList = downloadBean.getUrlBeans();
            if (urlBeanList != null && urlBeanList.size() > 0) {
                for (int i = 0; i < urlBeanList.size(); i++) {
                    // The first url bean ending in .zip or .ZIP fixes where ZipTask will later
                    // look for decryptZip.zip.
                    if (urlBeanList.get(i).getFileName().endsWith(".zip") || urlBeanList.get(i).getFileName().endsWith(".ZIP")) {
                        ecuItem.setFlashFileZipName(urlBeanList.get(i).getFileName());
                        ecuItem.setFlashFileZipPath(urlBeanList.get(i).getFilePath());
                        break;
                    }
                }
            }
            // State 4 marks the package as being verified until CheckTask posts its result.
            ecuItem.setState(4);
            ecuAdapter.notifyDataSetChanged();
            if (downloadExecutor.isShutdown()) {
                downloadExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
            }
            downloadExecutor.submit(new CheckTask(downloadBean, ecuItem));
        }
    }

    /**
     * Mode 15 is also what onComplete checks to drop any server reply that arrives after this
     * stop.
     */
    public void stopDownloads() {
        ecuAdapter.setMode(15);
        EcuDownloadManager.getInstance(context).stopAll();
    }

    /**
     * Clears the lookup collections before a new list is built; ecuFileNames is cleared separately
     * by the two list loaders.
     */
    public void clearEcuCaches() {
        ecuTaskList.clear();
        pendingEcus.clear();
        ecuFileInfoMap.clear();
        taskCodeMap.clear();
        ecuItemMap.clear();
    }

    /**
     * Asks ProcessRegistry to produce the flash PDF for the current serial record; the outcome
     * returns as a broadcast handled by resultReceiver.
     */
    public void launchReportActivity() {
        ProcessRegistry.createReport(context, "chery_flash_pdf", ProcessRegistry.currentSerialNo);
    }

    /**
     * 生成PDF报表
     */
    public final void createFlashReport() {
        // Shows a progress dialog, fills the shared serial record with the report path, file name,
        // number and vehicle series, attaches the current adapter items as the UPGRADE_RESULT
        // entry, then launches the report. resultReceiver dismisses the progress dialog, on the
        // PDF result when flashFinished is false and on the final result when it is true.
        DialogUtils.showProgressDialog(context, context.getString(com.renvenix.x431.MAX3.R.string.save_pdf_report), true);
        VehicleInfo2 carInfo = DiagnoseController.getInstance().getVehicleInfo();
        String testTime = "";
        String carSeries;
        if (carInfo == null) {
            carSeries = "";
        } else {
            carSeries = carInfo.getCar_series();
        }
        if (!TextUtils.isEmpty(ProcessRegistry.currentSerialNo.getReportTestTime())) {
            // Dashes, colons and spaces are stripped from the stored test time so it can sit
            // inside a file name; for example 12:30:05 becomes 123005.
            testTime = ProcessRegistry.currentSerialNo.getReportTestTime().replace("-", "").replace(":", "").replace(" ", "").replace("", "");
        }
        // Pattern: report directory / title_VIN_series_deviceSerial_time.pdf. Without vehicle info
        // the series field is empty, which leaves two adjacent underscores in the name.
        reportFilePath = PathUtils.getReportDir() + "/"
                + context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_flash_report_flash) + "_"
                + ProcessRegistry.currentSerialNo.getReportVin() + "_" + carSeries + "_" + ProcessRegistry.currentSerialNo.getReportDeviceSerialNo() + "_" + testTime + ".pdf";
        ProcessRegistry.currentSerialNo.setReportFilePath(reportFilePath);
        ProcessRegistry.currentSerialNo.setReportFileName(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_flash_report_flash) + "_"
                + ProcessRegistry.currentSerialNo.getReportVin() + "_" + carSeries + "_" + ProcessRegistry.currentSerialNo.getReportDeviceSerialNo() + "_" + testTime + ".pdf");
        ProcessRegistry.currentSerialNo.setReportNumber(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_flash_report_flash) + "_"
                + ProcessRegistry.currentSerialNo.getReportVin() + "_" + ProcessRegistry.currentSerialNo.getReportTestTime());
        ProcessRegistry.currentSerialNo.setReportVehicleType(carSeries);
        FlashProcessOtherInfo flashProcessOtherInfo = new FlashProcessOtherInfo();
        flashProcessOtherInfo.setCheryEcuList(ecuAdapter.getItems());
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPGRADE_RESULT").setOntherInfo(flashProcessOtherInfo);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("UPGRADE_RESULT")
                .setProcessTitle(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_report_process_upgrade_result));
        launchReportActivity();
    }

    /***
     * 从版本串中取软件版本
     */
    public final String parseAppVersion(String version) {
        String appVersion = "";

        Logger.getInstance(context).log(TAG, "getAppSoftVersion..version=" + version, false);
        // The part before the first & is the application version, and empty input or a leading &
        // yields /. Examples: A1&C2 gives A1, &C2 gives /, and A1 gives A1.
        if (TextUtils.isEmpty(version) || (version.contains("&") && (version.indexOf("&") == 0))) {
            appVersion = "/";
        } else if (version.contains("&")) {
            appVersion = version.substring(0, version.indexOf("&"));
        } else {
            appVersion = version;
        }
        return appVersion;
    }

    /***
     * 从版本串中取校准版本
     */
    public final String parseCalVersion(String version) {
        String calVersion = "";
        // The part after the first & is the calibration version, and no & or empty input yields /.
        // Examples: A1&C2 gives C2, A1 gives /, and A1& gives an empty string rather than /.
        if (!TextUtils.isEmpty(version) && version.contains("&")) {
            calVersion = version.substring(version.indexOf("&") + 1);
        } else {
            calVersion = "/";

        }
        return calVersion;
    }

    /***
     * 组装选中的ECU json数据发送给服务器
     */
    public final void sendEcuSelection() {
        // Builds one JSON object with the VIN and a Detail array holding one object per checked
        // item with its ECU name, and posts it through reportHelper; the reply with id 104
        // continues the flow. A JSONException only prints a stack trace, so no request is sent and
        // the caller's progress dialog stays up.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("", vin);
            JSONArray items = new JSONArray();
            for (int i = 0; i < ecuAdapter.getItems().size(); i++) {
                if (ecuAdapter.getItems().get(i).isChecked()) {
                    JSONObject item = new JSONObject();
                    item.put("", ecuAdapter.getItems().get(i).getEcu());
                    items.put(item);
                }
            }
            jsonObj.put("Detail", items);
            reportHelper.sendSelection(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void queryDownloadAddresses() {
        // Builds two pipe-joined request strings from checked items not yet in state 3, marking
        // each included item state 1: task codes from ecuTaskList for the task-address query and
        // ECU names from pendingEcus for the initial-address query. Example: checked tasks T1 and
        // T2 give T1|T2. An ECU with several entries in ecuTaskList contributes every one of them.
        Logger.getInstance(context).log(TAG, "queryDddress..size=" + ecuTaskList.size() + "--" + pendingEcus.size(), false);
        if (ecuTaskList.size() > 0 || pendingEcus.size() > 0) {
            String taskCode = "";
            if (ecuTaskList.size() > 0) {
                for (int i = 0; i < ecuTaskList.size(); i++) {
                    if (ecuItemMap.get(ecuTaskList.get(i).getEcu()).isChecked() && ecuItemMap.get(ecuTaskList.get(i).getEcu()).getState() != 3) {
                        if (taskCode.equals("")) {
                            taskCode = ecuTaskList.get(i).getCode();
                        } else {
                            taskCode += "|" + ecuTaskList.get(i).getCode();
                        }
                        ecuItemMap.get(ecuTaskList.get(i).getEcu()).setState(1);
                    }
                }
                if (!taskCode.equals("")) {
                    reportHelper.queryTaskAddresses(taskCode);
                } else {
                    // An empty side sets downloadErrorFlag so that the single reply from the other
                    // query is treated as the last one of the pair.
                    downloadErrorFlag = 1;
                }
            } else {
                downloadErrorFlag = 1;
            }
            String initialCode = "";
            if (pendingEcus.size() > 0) {
                for (int i = 0; i < pendingEcus.size(); i++) {
                    if (ecuItemMap.get(pendingEcus.get(i).getEcu()).isChecked() && ecuItemMap.get(pendingEcus.get(i).getEcu()).getState() != 3) {
                        if (initialCode.equals("")) {
                            initialCode = pendingEcus.get(i).getEcu();
                        } else {
                            initialCode += "|" + pendingEcus.get(i).getEcu();
                        }
                        ecuItemMap.get(pendingEcus.get(i).getEcu()).setState(1);
                    }
                }
                if (!initialCode.equals("")) {
                    reportHelper.queryInitialAddresses(vin, initialCode);
                } else {
                    downloadErrorFlag = 1;
                }
            } else {
                downloadErrorFlag = 1;
            }
            // With nothing to ask for, the phase ends at once through onEcuDownloadFinished(null,
            // null); otherwise the adapter enters mode 2.
            if (TextUtils.isEmpty(taskCode) && TextUtils.isEmpty(initialCode)) {
                onEcuDownloadFinished(null, null);
            } else {
                ecuAdapter.setMode(2);
            }
            ecuAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Listens for the two report-result actions and for Wi-Fi RSSI changes. It must be called
     * before the dialog stops, because onStop unregisters the receiver without checking.
     */
    public void registerResultReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvenix.report.action_result");
        filter.addAction("com.renvenix.cloudreport.action.result");
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        Intent intent = new Intent();
        intent.setAction("com.renvenix.report.action_result");
        context.registerReceiver(resultReceiver, filter);
    }

    /**
     * Registered without a handler, so Android delivers these broadcasts on the main thread, the
     * same thread that touches the views here.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (intent.getAction().equalsIgnoreCase("com.renvenix.report.action_result")) {
                String reportType = intent.getStringExtra("reprot_type");
                // The PDF result uploads the report whenever selectedEcuInfo is set, then closes
                // the dialog unless a rebrush run set flashFinished.
                if ("chery_flash_pdf".equals(reportType)) {
                    if (!TextUtils.isEmpty(selectedEcuInfo)) {
                        EcuServerClient reportHelper = new EcuServerClient(context);
                        // Only brandType 1 or 3 sends the PDF path with the upload; other brands
                        // send an empty path.
                        if (ServerConfig.brandType == 1 || ServerConfig.brandType == 3) {
                            reportHelper.sendReport(ErpUtils.buildReportPath(selectedEcuInfo, taskId), reportFilePath, NetworkUtils.isNetworkAvailable(context));
                        } else {
                            reportHelper.sendReport(ErpUtils.buildReportPath(selectedEcuInfo, taskId), "", NetworkUtils.isNetworkAvailable(context));
                        }
                    }
                    // Without flashFinished this result ends the dialog: the save toast, the
                    // dismissal and an empty command 82 packet to the device follow the PDF save.
                    if (!flashFinished) {

                        DialogUtils.dismissProgressDialog(context);
                        boolean isOpen = intent.getBooleanExtra("save_result", false);
                        if (isOpen) {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.diagnose_report_saved_success);
                        } else {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                        }
                        EcuUpdateDialog.this.dismiss();
                        flashConnection.sendCommand("82", new byte[]{});
                    }

                } else if ("chery_flash_pdf_final".equals(reportType)) {
                    // The final report type is handled only after a rebrush skip; it clears
                    // flashFinished so a repeated broadcast does nothing.
                    if (flashFinished) {
                        DialogUtils.dismissProgressDialog(context);
                        boolean isOpen = intent.getBooleanExtra("save_result", false);
                        if (isOpen) {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.diagnose_report_saved_success);
                        } else {
                            NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.diagnose_report_create_pdf_file_err);
                        }
                        flashFinished = false;
                        // FF packet: header byte 0, length 0x0002 big-endian, then the two ASCII
                        // bytes of FF, five bytes in all.
                        byte[] data = "FF".getBytes();
                        byte[] flashData = new byte[3 + data.length];
                        flashData[0] = 0x00;
                        flashData[1] = (byte) ((data.length >> 8) & 0xff);
                        flashData[2] = (byte) (data.length & 0xff);
                        System.arraycopy(data, 0, flashData, 3, data.length);
                        flashConnection.sendCommand("82", flashData);
                    }

                }
            } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && wifiCheckEnabled) {
                    // Warnings start below -60 dBm; an open warning suppresses new ones, and while
                    // checks are enabled the RSSI is logged on every change.
                    if (info.getRssi() < -60) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            return;
                        }
                        confirmDialog = new TipDialog(context, com.renvenix.x431.MAX3.R.string.common_title_tips, com.renvenix.x431.MAX3.R.string.network_quality_in_flash) {
                            @Override
                            public void onTipChanged(int view, boolean ischecked) {
                                if (view == 1) {
                                    wifiCheckEnabled = ischecked;
                                }
                            }
                        };
                        confirmDialog.setPositiveButton(com.renvenix.x431.MAX3.R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        confirmDialog.show();
                    }
                    Logger.getInstance(context).log("", "RSSI_CHANGED_ACTION rssi=" + info.getRssi(), false);
                }
            }
        }
    };

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * @see EcuListAdapter.EcuListListener
     */
    @Override
    public void onAllCheckedChanged(boolean isAllChecked) {
        // A false value unticks the select-all box with clearingSelectAll set, so the box's
        // listener returns early instead of clearing every item. A true value ticks the box only
        // if every item is now checked; an empty list leaves it untouched.
        if (!isAllChecked) {
            clearingSelectAll = true;
            selectAllBox.setChecked(false);
            clearingSelectAll = false;
        } else {
            List<EcuItem> items = ecuAdapter.getItems();
            if (items == null || items.size() <= 0) {
                return;
            }
            boolean isAllCheckedTmp = true;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    //判断是否全选
                } else {
                    isAllCheckedTmp = false;
                }
            }
            selectAllBox.setChecked(isAllCheckedTmp);
        }

    }

    /**
     * 列表数据
     *
     * @param items    显示列表数据
     * @param isSelect 是否选择
     */
    public final void updateEcuList(List<EcuItem> items, boolean isSelect) {
        // A null list is ignored and the current items stay; isSelect goes to the adapter, true
        // for the history list and false for the task list.
        if (items == null) {
            return;
        }
        ecuAdapter.setItems(items, isSelect);
        ecuAdapter.notifyDataSetChanged();
    }

    /**
     * 刷写结束后恢复按钮并记录结果
     */
    public void resetFlashUi() {
        // Puts the buttons in their finished layout: the action button shows the end text and the
        // skip button becomes retry-download if a retry is pending, else rebrush with
        // rebrushRequested set. The last flashing item that did not reach 12 is marked 14, the
        // list JSON and test time are refreshed, and files of ECUs in state 14 are deleted from
        // their temp directories. Unlike onFlashResult it leaves flashMode as it is.
        actionButton.setEnabled(true);
        skipButton.setEnabled(true);
        actionButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_upgrade_end);
        if (retryDownloadRequested) {
            skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_ecu_retry_download);
        } else {
            skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_ecu_rebrush);
            rebrushRequested = true;
        }
        ecuAdapter.setMode(12);
        if (progressIndex >= 0) {
            EcuItem flashedItem = ecuAdapter.getItems().get(progressIndex);
            if (flashedItem != null && flashedItem.getState() != 12) {
                flashedItem.setState(14);
            }
        }
        ecuAdapter.notifyDataSetChanged();
        selectedEcuInfo = ErpUtils.toJson("", ecuAdapter.getItems());
        String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
        ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
        // 删除刷写失败的ECU的临时文件
        for (int i = 0; i < ecuAdapter.getItems().size(); i++) {
            EcuItem item = ecuAdapter.getItems().get(i);
            if (item != null && item.getState() == 14) {
                List<String> fileNames = ecuFileNames.get(item.getEcu());
                if (fileNames != null && fileNames.size() > 0) {
                    String tempPath = ErpUtils.getTempPath(context, item.getEcu());
                    for (int k = 0; k < fileNames.size(); k++) {
                        File file = new File(tempPath + "/" + fileNames.get(k));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷写结束，带设备返回的结果
     */
    public void onFlashResult(String result) {
        // Performs the same finish steps as resetFlashUi, and also returns flashMode to 0 and
        // folds the device result into the list JSON.
        actionButton.setEnabled(true);
        skipButton.setEnabled(true);
        actionButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_upgrade_end);
        if (retryDownloadRequested) {
            skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_ecu_retry_download);
        } else {
            skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_ecu_rebrush);
            rebrushRequested = true;
        }
        flashMode = 0;
        ecuAdapter.setMode(12);
        if (progressIndex >= 0) {
            EcuItem flashedItem = ecuAdapter.getItems().get(progressIndex);
            if (flashedItem != null && flashedItem.getState() != 12) {
                flashedItem.setState(14);
            }
        }
        ecuAdapter.notifyDataSetChanged();
        selectedEcuInfo = ErpUtils.toJson(result, ecuAdapter.getItems());
        String testTime = ErpUtils.getJsonString(selectedEcuInfo, "UpdateTime");
        List<EcuItem> ecuList = ((FlashProcessOtherInfo) ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").getOntherInfo())
                .getCheryEcuList();
        // Remarks parsed from the device result are copied, matched by ECU name, onto the items
        // saved in the REQUEST_UPGRADE_TASK record, and for the matching ECUs the files present
        // under flash path /1 are written to the log.
        Map<String, String> remarks = ErpUtils.parseRemarks(result);
        if (ecuList != null && ecuList.size() > 0 && remarks != null && remarks.size() > 0) {
            for (int i = 0; i < ecuList.size(); i++) {
                String remark = remarks.get(ecuList.get(i).getEcu());
                if (remarks.containsKey(ecuList.get(i).getEcu()) && !TextUtils.isEmpty(remark)) {
                    ecuList.get(i).setRemarks(remark);
                    if (remark.contains("")) {
                        Logger.getInstance(context).log(TAG,
                                "\u8bca\u65ad\u8f6f\u4ef6\u83b7\u53d6\u5237\u5199\u6587\u4ef6\u4e2a\u6570\u4e3a0=" + ecuList.get(i).getEcu(), false);
                        for (int k = 0; k < ecuAdapter.getItems().size(); k++) {
                            if (ecuAdapter.getItems().get(k).getEcu().equalsIgnoreCase(ecuList.get(i).getEcu())) {
                                File flashDir = new File(ecuAdapter.getItems().get(k).getFlashPath() + "/1");
                                if (flashDir.exists()) {
                                    Logger.getInstance(context).log(TAG, "\u5b9e\u9645\u5237\u5199\u6587\u4ef6\u5939\u5b58\u5728", false);
                                    String[] localFileNames = flashDir.list();
                                    if (localFileNames != null) {
                                        for (String localFileName : localFileNames) {
                                            Logger.getInstance(context).log(TAG, "\u5b9e\u9645\u5237\u5199\u6587\u4ef6\u540d=" + localFileName, false);
                                        }
                                    }
                                } else {
                                    Logger.getInstance(context).log(TAG, "\u5b9e\u9645\u5237\u5199\u6587\u4ef6\u5939\u4e0d\u5b58\u5728", false);
                                }
                            }
                        }
                    }
                }
            }
        }
        ProcessRegistry.currentSerialNo.setReportTestTime(testTime);
        // 删除刷写失败的ECU的临时文件
        for (int i = 0; i < ecuAdapter.getItems().size(); i++) {
            EcuItem item = ecuAdapter.getItems().get(i);
            if (item != null && item.getState() == 14) {
                List<String> fileNames = ecuFileNames.get(item.getEcu());
                if (fileNames != null && fileNames.size() > 0) {
                    String tempPath = ErpUtils.getTempPath(context, item.getEcu());
                    for (int k = 0; k < fileNames.size(); k++) {
                        File file = new File(tempPath + "/" + fileNames.get(k));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * flashSn is used as an adapter position, matching the index byte sent with each path. When it
     * changes, the previous item is closed as 14 unless it reached 12. Progress 100 gives state
     * 12, 0-99 state 11 with that percent, and anything outside 0-100 state 14. Example: 40 for
     * index 0 and then 10 for index 2 leave index 0 at 14 and index 2 at 11. Each report is
     * answered with an empty command 82 packet.
     */
    public void updateFlashProgress(int flashSn, int flashProgress) {
        EcuItem item = ecuAdapter.getItems().get(flashSn);
        if (progressIndex == -1) {
            progressIndex = flashSn;
            Logger.getInstance(context).log(TAG, "setFlashProgress..flashSn=" + flashSn + "---flashProgress=" + flashProgress, false);
        } else if (progressIndex != flashSn) {
            EcuItem flashedItem = ecuAdapter.getItems().get(progressIndex);
            if (flashedItem != null) {
                if (flashedItem.getState() != 12) {
                    flashedItem.setState(14);
                }
            }
            progressIndex = flashSn;
            Logger.getInstance(context).log(TAG, "setFlashProgress..flashSn=" + flashSn + "---flashProgress=" + flashProgress, false);
        }

        if (item == null) {
            //item为空
        } else {
            if (flashProgress < 0 || flashProgress > 100) {
                item.setState(14);
            } else {
                if (flashProgress == 100) {
                    item.setState(12);
                    item.setUpdatePercent(100);
                } else {
                    item.setState(11);
                    item.setUpdatePercent(flashProgress);
                }
            }
        }
        ecuAdapter.notifyDataSetChanged();
        flashConnection.sendCommand("82", new byte[]{});
    }

    /**
     * Weak-signal warning currently on screen, kept so a second RSSI event does not stack another
     * dialog on top of it.
     */
    public TipDialog confirmDialog;

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onProgress(int ecu, int progress) {

        switch (ecu) {
            case 104:
                DialogUtils.dismissProgressDialog(context);
                restartFlash();
                break;
            case 5:
            case 6:
                if (downloadErrorFlag == 1) {
                    NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_net_error_download);
                    Logger.getInstance(context).log(TAG, "\u7f51\u7edc\u5f02\u5e38\uff0c\u65e0\u6cd5\u4e0b\u8f7d", false);
                    pendingTaskCount = 0;
                    onEcuDownloadFinished(null, null);
                }
                downloadErrorFlag = 1;
                break;
            default:
                break;
        }
    }


    @Override
    public void onFailure(int responseCode, int filePosition) {

    }

    @Override
    public void onHistoryVersionRequested(View anchor, EcuItem ecuItem) {
        // After a run has ended the skip button is a rebrush button and version picks are ignored;
        // an item without history data gets a toast instead of a popup.
        if (rebrushRequested) {
            return;
        }
        anchorView = anchor;
        clickedEcu = ecuItem;
        if (clickedEcu.getHistorySoftVersions() == null) {
            NToast.shortToast(context, "无历史版本信息");
            return;
        }
        showHistoryPopup(clickedEcu.getHistorySoftVersions());
    }

    /**
     * 设置点击历史版本后弹框
     *
     * @param versionData
     */
    public final void showHistoryPopup(final List<SoftwareInfo> versionData) {
        // The popup is 1.8 times as wide as the anchor, for example 360 px for a 200 px anchor,
        // and is not focusable. Each row shows the app and calibration versions, with / for an
        // empty value.
        versionPopup = new PopupListWindow(context);
        int popWidth = (int) (anchorView.getWidth() * 1.8f);
        versionPopup.setWidth(popWidth);
        versionPopup.setFocusable(false);
        List<String> popItems = new ArrayList<String>();

        for (int i = 0; i < versionData.size(); i++) {
            String appSoftVersion = TextUtils.isEmpty(versionData.get(i).getAppSoftWareVer()) ? "/" : versionData.get(i).getAppSoftWareVer();
            String softVersion = TextUtils.isEmpty(versionData.get(i).getCalSoftWareVer()) ? "/" : versionData.get(i).getCalSoftWareVer();
            popItems.add(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_vds_history_app_ver) + appSoftVersion + "\n" + context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_vds_history_cal_ver) + softVersion);
        }
        versionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking a row sends the chosen version to the device instead of downloading
                // anything in this dialog.
                StringBuilder historyVersion = new StringBuilder();
                SoftwareInfo versionInfo = versionData.get(arg2);
                String appVer = TextUtils.isEmpty(versionInfo.getAppSoftWareVer()) ? "/" : versionInfo.getAppSoftWareVer();
                String calVer = TextUtils.isEmpty(versionInfo.getCalSoftWareVer()) ? "/" : versionInfo.getCalSoftWareVer();

                historyVersion.append(ErpUtils.buildJson("appSoftWareVer", appVer, "", calVer, "", versionInfo.getEcu(), "code", versionInfo.getTaskCode()));
                String info = historyVersion.toString();
                byte[] historyData = info.getBytes();
                // Layout: byte 0 is 0, bytes 1-2 hold dataSize = JSON length + 2, byte 3 is 1,
                // byte 4 is 0, then the JSON bytes. Example: 20 JSON bytes give dataSize 22 and a
                // 26-byte array; bytes 5-24 hold the JSON and byte 25 stays 0.
                int dataSize = historyData.length + 2;
                byte[] linkData = new byte[dataSize + 4];
                linkData[0] = 0x00;
                linkData[1] = (byte) ((dataSize >> 8) & 0xff);
                linkData[2] = (byte) (dataSize & 0xff);
                linkData[3] = 1;
                byte[] data = new byte[historyData.length + 1];
                data[0] = 0x00;
                System.arraycopy(historyData, 0, data, 1, historyData.length);
                System.arraycopy(data, 0, linkData, 4, data.length);
                flashConnection.sendCommand("82", linkData);
                Logger.getInstance(context).log(TAG, "choose history version=" + info, false);
                versionPopup.dismiss();
            }
        });
        versionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing the popup, whether or not a row was picked, puts the down-arrow drawable
                // back on a CheckBox anchor.
                if (anchorView != null && anchorView instanceof CheckBox) {
                    Drawable dropdown = context.getResources().getDrawable(com.renvenix.x431.MAX3.R.drawable.upgrade_vesion_down_selector);
                    dropdown.setBounds(0, 0, dropdown.getMinimumWidth(), dropdown.getMinimumHeight());//必须设置图片大小，否则不显示
                    ((CheckBox) anchorView).setCompoundDrawables(null, null, dropdown, null);
                }
            }
        });
        versionPopup.showList(anchorView, popItems, 3, true, 0);
    }

    /**
     * Does nothing unless pendingTaskCount is zero, so calling it early is harmless. Checked items
     * in state 8 have their whole-package directories tidied by prepareFlashFiles and move to
     * state 10, and their paths go out in the same packet layout as the offline branch of
     * onEcuDownloadFinished. With no such item, resetFlashUi ends the run without any device
     * command.
     */
    public void sendDownloadedFilesToDevice() {
        if (pendingTaskCount == 0) {
            ecuAdapter.setMode(11);
            String data = null;
            Map<Integer, String> ecus = new HashMap<>();
            for (int i = 0; i < ecuAdapter.getItems().size(); i++) {
                EcuItem item = ecuAdapter.getItems().get(i);
                if (item.getState() == 8 && item.isChecked()) {
                    prepareFlashFiles(item.getFlashPath(), item.getCherySoftDownloadBean());
                    ecus.put(i, item.getFlashPath() + "");
                    item.setState(10);
                    if (TextUtils.isEmpty(data)) {
                        data = item.getFlashPath() + "";
                    } else {
                        data += item.getFlashPath() + "";
                    }
                } else {
                    item.isChecked();
                }
            }
            if (ecus.isEmpty() || TextUtils.isEmpty(data)) {
                resetFlashUi();
            } else {
                Logger.getInstance(context).log(TAG, "onTaskDownloadFinished..data=" + data, false);
                int dataSize = data.getBytes().length + ecus.size() + 1;
                byte[] flashData = new byte[4 + dataSize];
                flashData[0] = 0x00;
                flashData[1] = (byte) ((dataSize >> 8) & 0xff);
                flashData[2] = (byte) (dataSize & 0xff);
                flashData[3] = (byte) (ecus.size() & 0xff);

                int index = 4;
                for (Map.Entry<Integer, String> entry : ecus.entrySet()) {
                    int sn = entry.getKey();
                    String path = entry.getValue();
                    byte[] pathBytes = path.getBytes();
                    byte[] ecuBytes = new byte[1 + pathBytes.length];
                    // 刷新对象编号
                    ecuBytes[0] = (byte) (sn & 0xff);
                    System.arraycopy(pathBytes, 0, ecuBytes, 1, pathBytes.length);
                    System.arraycopy(ecuBytes, 0, flashData, index, ecuBytes.length);
                    index += ecuBytes.length;
                }
                //区分重刷
                retryDownloadRequested = false;
                flashConnection.sendCommand("82", flashData);

            }
            ecuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 整包刷写目录中删除已下载的文件，重命名无需下载的文件
     */
    public final void prepareFlashFiles(String path, EcuDownloadBean bean) {
        // Acts only on whole-package beans and only inside path/1. Example: a not-downloaded bean
        // with server name cal.bin and name CAL_cal.bin turns a local cal.bin into CAL_cal.bin,
        // while a local file named after a downloaded bean is deleted. A failed rename is only
        // logged.
        if (bean.isWholePackage()) {

            File flashFileDir = new File(path + "/1");
            if (flashFileDir.exists()) {
                String[] localFileNames = flashFileDir.list();
                List<EcuDownloadBean.UrlBean> urlBeanList = bean.getUrlBeans();

                if (localFileNames != null && localFileNames.length > 0 && urlBeanList != null && urlBeanList.size() > 0) {
                    for (int i = 0; i < localFileNames.length; i++) {
                        for (EcuDownloadBean.UrlBean urlBean : urlBeanList) {
                            // localFileNames is read once, so checks against later beans still
                            // compare the original names even after an earlier bean renamed or
                            // deleted the file.
                            File file = new File(flashFileDir.getAbsolutePath() + "/" + localFileNames[i]);

                            if (localFileNames[i].equals(urlBean.getFileName()) && !urlBean.isNoNeeDownload()) {
                                //下载的
                                file.delete();

                            } else if (localFileNames[i].equals(urlBean.getFileNameService()) && urlBean.isNoNeeDownload()) {
                                boolean renameResult = file.renameTo(new File(flashFileDir.getAbsolutePath() + "/" + urlBean.getFileName()));
                                Logger.getInstance(context).log(TAG, "dealWithFlashPath..renameTo=" + renameResult + "---" + file.getName(), false);
                            }

                        }
                    }
                }
            }


        }
    }

    /**
     * 更新列表
     *
     * @param softVersionInfos
     * @param ecuFileList
     * @param historyVersion
     */
    public void updateHistoryTasks(Map<String, List<SoftwareInfo>> softVersionInfos, Map<String, Object> ecuFileList, ArrayList<ECUFlashInfo> historyVersion) {
        // Resets every run flag and both buttons to the pre-flash state, clears the caches and
        // four process records, then builds one item per history entry. An entry is filled in only
        // when its first file's content key finds a DetailItem in ecuFileList, with an escaped \/
        // retried as /; such items become whole-package tasks with their history versions
        // attached, and other entries are listed without ECU data.
        historyVersionTitle.setVisibility(View.VISIBLE);
        rebrushRequested = false;
        retryDownloadRequested = false;
        flashFinished = false;
        skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_upgrade_skip);
        flashMode = 0;
        progressIndex = -1;
        actionButton.setEnabled(true);
        actionButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_start_writing);
        ecuAdapter.setMode(0);
        selectAllBox.setChecked(false);
        selectAllBox.setEnabled(true);
        if (ecuFileNames == null) {
            ecuFileNames = new HashMap<>();
        }
        ecuFileNames.clear();
        selectedEcuInfo = "";

        clearEcuCaches();
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("UPGRADE_RESULT");

        List<EcuItem> ecuItems = new ArrayList<>();
        for (int i = 0; i < historyVersion.size(); i++) {
            Logger.getInstance(context).log(TAG, "updateHistoryTask..ECU=" + historyVersion.get(i).getEcuName(), false);
            // ecuItemMap was just cleared, so an existing item is found only when the same ECU
            // name occurs twice in historyVersion, and that same object is then listed again.
            EcuItem item = ecuItemMap.get(historyVersion.get(i).getEcuName());
            if (item == null) {
                item = new EcuItem();
                item.setFlashPath(ErpUtils.getBasePath(context, "") + historyVersion.get(i).getEcuName());
                if (historyVersion.get(i).getArrEcuFile() != null && historyVersion.get(i).getArrEcuFile().size() > 0 && !TextUtils.isEmpty(historyVersion.get(i).getArrEcuFile().get(0).fileContent)) {
                    Logger.getInstance(context).log(TAG, "wholetaskcode=" + historyVersion.get(i).getArrEcuFile().get(0).fileContent, false);
                    Object detailObject = ecuFileList.get(historyVersion.get(i).getArrEcuFile().get(0).fileContent);
                    if (detailObject == null && historyVersion.get(i).getArrEcuFile().get(0).fileContent.contains("\\/")) {
                        detailObject = ecuFileList.get(historyVersion.get(i).getArrEcuFile().get(0).fileContent.replace("\\/", "/"));
                    }

                    if (detailObject instanceof DetailItem) {
                        item.setCurrentAppVer(parseAppVersion(historyVersion.get(i).getVersion()));
                        item.setCurrentCalVer(parseCalVersion(historyVersion.get(i).getVersion()));

                        item.setEcu(historyVersion.get(i).getEcuName());
                        DetailItem detail = (DetailItem) detailObject;
                        // Force-update tasks are pre-checked, and the select-all box never clears
                        // them.
                        item.setForceUpdate(detail.getIsForceUpdate().equals("1"));
                        if (detail.getIsForceUpdate().equals("1")) {
                            item.setChecked(true);
                        }
                        item.setTaskCode(detail.getCode());
                        item.setPartNumber(detail.getPartNumber());
                        item.setUpdateAppVer(TextUtils.isEmpty(detail.getAppSoftWareVer()) ? "/" : detail.getAppSoftWareVer());
                        item.setUpdateCalVer(TextUtils.isEmpty(detail.getCalSoftWareVer()) ? "/" : detail.getCalSoftWareVer());
                        item.setState(0);
                        item.setUpgradeType(1);

                        item.setHistorySoftVersions(softVersionInfos.get(historyVersion.get(i).getEcuName()));

                        taskCodeMap.put(detail.getCode(), detail);
                        ecuTaskList.add(detail);
                    }
                }
                ecuItemMap.put(item.getEcu(), item);
            }
            //刷写列表数据
            ecuItems.add(item);
        }
        // true goes to the adapter for this list, and the list is also stored as the
        // REQUEST_UPGRADE_TASK record that onFlashResult reads later.
        updateEcuList(ecuItems, true);
        FlashProcessOtherInfo flashProcessOtherInfo = new FlashProcessOtherInfo();
        flashProcessOtherInfo.setCheryEcuList(ecuItems);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setOntherInfo(flashProcessOtherInfo);
    }

    /**
     * 更新任务列表
     *
     * @param ecuFileList
     */
    public void updateTaskList(Map<String, Object> ecuFileList, ArrayList<ECUFlashInfo> arrEcuZipFile) {
        // Resets flags and buttons as updateHistoryTasks does, but hides the history title so the
        // action button first sends the selection. Each ECU takes one of three sources: a map of
        // DetailItems under its name in ecuFileList, a whole-package DetailItem under its first
        // file's content key, or, when both fail or ecuFileList is empty, its own file list, which
        // makes it a pending ECU for the initial-address query.
        rebrushRequested = false;
        retryDownloadRequested = false;
        flashFinished = false;
        skipButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_upgrade_skip);
        flashMode = 0;
        progressIndex = -1;
        actionButton.setEnabled(true);
        actionButton.setText(com.renvenix.x431.MAX3.R.string.chery_vds_start_writing);
        ecuAdapter.setMode(0);
        selectAllBox.setChecked(false);
        selectAllBox.setEnabled(true);
        historyVersionTitle.setVisibility(View.GONE);
        if (ecuFileNames == null) {
            ecuFileNames = new HashMap<>();
        }
        ecuFileNames.clear();
        selectedEcuInfo = "";

        clearEcuCaches();
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("UPLOAD_UPGRADE_RESULT");
        ProcessRegistry.currentSerialNo.removeCheryFlashProcessBean("UPGRADE_RESULT");

        List<EcuItem> ecuItems = new ArrayList<>();
        for (int i = 0; i < arrEcuZipFile.size(); i++) {
            Logger.getInstance(context).log(TAG, "updateTask..ECU=" + arrEcuZipFile.get(i).getEcuName(), false);
            EcuItem item = ecuItemMap.get(arrEcuZipFile.get(i).getEcuName());
            if (item == null) {
                item = new EcuItem();
                //建立缓存刷写文件路径
                item.setFlashPath(ErpUtils.getBasePath(context, "") + arrEcuZipFile.get(i).getEcuName());
                if (ecuFileList != null && ecuFileList.size() > 0) {
                    Object detailObject = ecuFileList.get(arrEcuZipFile.get(i).getEcuName());
                    if (detailObject != null) {
                        // The per-ECU entry is a map of tasks; they are sorted by numeric index
                        // and the highest one fills the shown versions and part number, while all
                        // of them join ecuTaskList and taskCodeMap. Example: indexes 1, 3, 2 sort
                        // to 1, 2, 3 and index 3 is shown. A non-numeric index makes
                        // Integer.valueOf throw NumberFormatException.
                        Map<String, DetailItem> detailMap = (Map<String, DetailItem>) detailObject;
                        List<DetailItem> gDetailItemList = new ArrayList<>();
                        gDetailItemList.addAll(detailMap.values());
                        Collections.sort(gDetailItemList, new Comparator<DetailItem>() {
                            @Override
                            public int compare(DetailItem o1, DetailItem o2) {
                                return Integer.valueOf(o1.getIndex()) - Integer.valueOf(o2.getIndex());
                            }
                        });
                        // 取排序后的最后一个
                        DetailItem detail = gDetailItemList.get(gDetailItemList.size() - 1);

                        item.setCurrentAppVer(parseAppVersion(arrEcuZipFile.get(i).getVersion()));
                        item.setCurrentCalVer(parseCalVersion(arrEcuZipFile.get(i).getVersion()));

                        item.setEcu(arrEcuZipFile.get(i).getEcuName());
                        item.setForceUpdate(detail.getIsForceUpdate().equals("1"));
                        if (detail.getIsForceUpdate().equals("1")) {
                            item.setChecked(true);
                        }
                        item.setTaskCode(detail.getCode());
                        item.setPartNumber(detail.getPartNumber());
                        item.setUpdateAppVer(TextUtils.isEmpty(detail.getAppSoftWareVer()) ? "/" : detail.getAppSoftWareVer());
                        item.setUpdateCalVer(TextUtils.isEmpty(detail.getCalSoftWareVer()) ? "/" : detail.getCalSoftWareVer());
                        item.setState(0);
                        item.setUpgradeType(1);
                        ecuTaskList.addAll(gDetailItemList);

                        for (DetailItem detailItem: gDetailItemList) {
                            taskCodeMap.put(detailItem.getCode(), detailItem);
                        }
                    } else if (arrEcuZipFile.get(i).getArrEcuFile() != null && arrEcuZipFile.get(i).getArrEcuFile().size() > 0 && !TextUtils.isEmpty(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileContent)) {
                        Logger.getInstance(context).log(TAG, "wholetaskcode=" + arrEcuZipFile.get(i).getArrEcuFile().get(0).fileContent, false);
                        Object wholeObject = ecuFileList.get(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileContent);
                        if (wholeObject == null && arrEcuZipFile.get(i).getArrEcuFile().get(0).fileContent.contains("\\/")) {
                            wholeObject = ecuFileList.get(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileContent.replace("\\/", "/"));
                        }
                        if (wholeObject instanceof DetailItem) {
                            item.setCurrentAppVer(parseAppVersion(arrEcuZipFile.get(i).getVersion()));
                            item.setCurrentCalVer(parseCalVersion(arrEcuZipFile.get(i).getVersion()));

                            item.setEcu(arrEcuZipFile.get(i).getEcuName());
                            DetailItem detail = (DetailItem) wholeObject;
                            item.setForceUpdate(detail.getIsForceUpdate().equals("1"));
                            if (detail.getIsForceUpdate().equals("1")) {
                                item.setChecked(true);
                            }
                            item.setTaskCode(detail.getCode());
                            item.setPartNumber(detail.getPartNumber());
                            item.setUpdateAppVer(TextUtils.isEmpty(detail.getAppSoftWareVer()) ? "/" : detail.getAppSoftWareVer());
                            item.setUpdateCalVer(TextUtils.isEmpty(detail.getCalSoftWareVer()) ? "/" : detail.getCalSoftWareVer());
                            item.setState(0);
                            item.setUpgradeType(1);
                            taskCodeMap.put(detail.getCode(), detail);
                            ecuTaskList.add(detail);
                        }
                    } else {
                        // ECUs described only locally take their target versions from the first
                        // file's version string, force update from isbChilck and the part number
                        // from a PartNumber config lookup; they get upgrade type 0 and are queued
                        // in pendingEcus with their file list in ecuFileInfoMap.
                        item.setCurrentAppVer(parseAppVersion(arrEcuZipFile.get(i).getVersion()));
                        item.setCurrentCalVer(parseCalVersion(arrEcuZipFile.get(i).getVersion()));

                        item.setEcu(arrEcuZipFile.get(i).getEcuName());
                        item.setEcu(arrEcuZipFile.get(i).getEcuName());
                        item.setForceUpdate(arrEcuZipFile.get(i).isbChilck());
                        if (arrEcuZipFile.get(i).isbChilck()) {
                            //强制全选
                            item.setChecked(true);
                        }
                        item.setUpdateAppVer(parseAppVersion(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileVersion));
                        item.setUpdateCalVer(parseCalVersion(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileVersion));
                        item.setState(0);
                        item.setPartNumber(ErpUtils.getConfigValue(AppContextHolder.getInstance().getContext(), "", arrEcuZipFile.get(i).getEcuName(), "PartNumber"));
                        UnsupportedEcu unsupportedEcu = new UnsupportedEcu();
                        unsupportedEcu.setEcu(item.getEcu());
                        item.setUpgradeType(0);
                        pendingEcus.add(unsupportedEcu);

                        ecuFileInfoMap.put(arrEcuZipFile.get(i).getEcuName(), arrEcuZipFile.get(i).getArrEcuFile());
                    }
                } else {
                    item.setCurrentAppVer(parseAppVersion(arrEcuZipFile.get(i).getVersion()));
                    item.setCurrentCalVer(parseCalVersion(arrEcuZipFile.get(i).getVersion()));

                    item.setEcu(arrEcuZipFile.get(i).getEcuName());
                    item.setForceUpdate(arrEcuZipFile.get(i).isbChilck());
                    if (arrEcuZipFile.get(i).isbChilck()) {
                        //强制全选
                        item.setChecked(true);
                    }
                    item.setUpdateAppVer(parseAppVersion(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileVersion));
                    item.setUpdateCalVer(parseCalVersion(arrEcuZipFile.get(i).getArrEcuFile().get(0).fileVersion));
                    item.setState(0);

                    item.setPartNumber(ErpUtils.getConfigValue(AppContextHolder.getInstance().getContext(), "", arrEcuZipFile.get(i).getEcuName(), "PartNumber"));
                    item.setUpgradeType(0);
                    UnsupportedEcu unsupportedEcu = new UnsupportedEcu();
                    unsupportedEcu.setEcu(item.getEcu());
                    pendingEcus.add(unsupportedEcu);

                    ecuFileInfoMap.put(arrEcuZipFile.get(i).getEcuName(), arrEcuZipFile.get(i).getArrEcuFile());
                }
                ecuItemMap.put(item.getEcu(), item);
            } else {
                // Reached only for an ECU name repeated within arrEcuZipFile, since the map was
                // cleared above: states 0, 13 and 1 go back to 0, any other state becomes 3, and
                // the check mark returns to its force-update default.
                if (item.getState() == 0 || item.getState() == 13 || item.getState() == 1) {
                    item.setState(0);
                } else {
                    item.setState(3);
                }
                //设置默认选中
                item.setChecked(item.isForceUpdate());
            }
            //刷写列表数据
            ecuItems.add(item);
        }
        // false goes to the adapter for this list, and the list is stored as the
        // REQUEST_UPGRADE_TASK record.
        updateEcuList(ecuItems, false);
        //进行记录保存
        FlashProcessOtherInfo flashProcessOtherInfo = new FlashProcessOtherInfo();
        flashProcessOtherInfo.setCheryEcuList(ecuItems);
        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_UPGRADE_TASK").setOntherInfo(flashProcessOtherInfo);
    }

    @Override
    public void onComplete(BaseModel baseModel, int cmdId) {
        // Replies that arrive after stopDownloads set mode 15 are dropped. Id 104 carries a
        // HistoryVersionResponse, 103 a DownloadAddressResponse for the initial packages, and 102
        // a DetailSupport for the task packages; any other id returns without touching
        // downloadErrorFlag.
        if (ecuAdapter.getMode() == 15) {
            return;
        }
        Logger.getInstance(context).log(TAG, "onQueryFinished.." + cmdId, false);
        switch (cmdId) {

            case 104:
                DialogUtils.dismissProgressDialog(context);
                HistoryVersionResponse historyVersionResponse = (HistoryVersionResponse) baseModel;
                BeforeFlashTipDialog beforeFlashTipDialog = null;
                if (historyVersionResponse != null) {
                    List<SoftwareInfo> softwareInfoList = historyVersionResponse.getHistorySoftVersions();
                    if (softwareInfoList != null && softwareInfoList.size() > 0) {
                        for (int i = 0; i < softwareInfoList.size(); i++) {
                            // Every history entry caught by the task-code check goes into one
                            // shared tip dialog, whose confirm starts downloads and whose cancel
                            // does nothing; with no such entry downloads start immediately.
                            String taskStauts = softwareInfoList.get(i).getTaskCode();
                            if (!TextUtils.isEmpty(taskStauts) && (taskStauts.contains("") || taskStauts.contains("Brush back to the old version"))) {
                                if (beforeFlashTipDialog == null) {
                                    beforeFlashTipDialog = new BeforeFlashTipDialog(context) {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onPositive() {
                                            restartFlash();
                                        }
                                    };
                                }
                                beforeFlashTipDialog.addVersion(softwareInfoList.get(i));
                            }
                        }
                    }
                }

                if (beforeFlashTipDialog == null) {
                    restartFlash();
                } else {
                    beforeFlashTipDialog.show(com.renvenix.x431.MAX3.R.string.chery_vds_before_flash_tips_dialog_titile, false);
                }

                // 104 returns here, so it never sets downloadErrorFlag.
                return;
            case 103:
                DownloadAddressResponse downloadAddressResponse = (DownloadAddressResponse) baseModel;
                if (downloadAddressResponse != null && "1".equals(downloadAddressResponse.getCode())) {
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setRequestResult(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_report_process_success));

                    List<DetailEntry> list = downloadAddressResponse.getDetail();
                    if (list != null && list.size() > 0) {
                        // Entries are grouped into one whole-package bean per ECU marked as an
                        // initial packet; its size is overwritten by each entry in turn, so the
                        // last entry's size remains. For every entry the ECU's whole file list
                        // from ecuFileInfoMap becomes URLs of base + address + file name, with the
                        // base chosen by the production flag, a target of ECU/1 and the ECU's temp
                        // path recorded.
                        Map<String, EcuDownloadBean> downloadBeans = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            DetailEntry detail = list.get(i);
                            //总包
                            EcuDownloadBean downloadBean = downloadBeans.get(detail.getEcu());
                            if (downloadBean == null) {
                                downloadBean = new EcuDownloadBean();
                                downloadBean.setEcu(detail.getEcu());
                                downloadBean.setWholePackage(true);
                                downloadBean.setIsinitialPacket(true);
                                downloadBean.setPath(ErpUtils.getBasePath(context, "") + detail.getEcu());
                                downloadBeans.put(detail.getEcu(), downloadBean);
                            }
                            downloadBean.setFileSize(detail.getAttachmentSize());

                            List<String> fileNames = ecuFileNames.get(detail.getEcu());
                            if (fileNames == null) {
                                fileNames = new ArrayList<>();
                            }

                            List<UrlBean> urlBeanList = downloadBean.getUrlBeans();
                            if (urlBeanList == null) {
                                urlBeanList = new ArrayList<>();
                                downloadBean.setUrlBeans(urlBeanList);
                            }

                            String downloadFile = ErpUtils.getBasePath(context, "") + detail.getEcu() + "/1";
                            String temporaryPath = ErpUtils.getTempPath(context, "") + detail.getEcu();

                            List<ECUFlshFileInfo> ecuFiles = ecuFileInfoMap.get(detail.getEcu());
                            if (ecuFiles != null && ecuFiles.size() > 0) {
                                for (int k = 0; k < ecuFiles.size(); k++) {
                                    UrlBean urlBean = downloadBean.new UrlBean();
                                    String fileVurl = (ServerConfig.isProductionEnv ? ServerConfig.vehicleConfigDownloadUrl : ServerConfig.vehicleConfigDownloadPath) + detail.getAddress() + ecuFiles.get(k).fileName;
                                    urlBean.setFilePath(downloadFile);
                                    urlBean.setTemporaryPath(temporaryPath);
                                    urlBean.setFileName(ecuFiles.get(k).fileName);
                                    urlBean.setUrl(fileVurl);
                                    urlBeanList.add(urlBean);
                                    fileNames.add(ecuFiles.get(k).fileName);
                                }
                            }
                            ecuFileNames.put(detail.getEcu(), fileNames);
                        }
                        // The count grows only after all beans are built, by one per ECU bean,
                        // which is the number of onFinish calls the queue will produce.
                        pendingTaskCount = pendingTaskCount + downloadBeans.size();
                        DownloadBeanList downloadBeanList = new DownloadBeanList();
                        List<EcuDownloadBean> ecuDownloadBeanList = new ArrayList<>();
                        for (Map.Entry<String, EcuDownloadBean> entry : downloadBeans.entrySet()) {
                            ecuDownloadBeanList.add(entry.getValue());
                            // The callbacks move the item to state 2 on start and progress and to
                            // 3 or 13 on finish, then hand over to onEcuDownloadFinished; onCancel
                            // does nothing.
                            EcuDownloadManager.getInstance(context).enqueue(entry.getValue(), new DownloadCallback() {
                                @Override
                                public void onStart(EcuDownloadBean downloadBean) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFinish(EcuDownloadBean downloadBean, boolean success) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(success ? 3 : 13);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                    onEcuDownloadFinished(downloadBean, ecuItemMap.get(downloadBean.getEcu()));
                                }

                                @Override
                                public void onProgress(EcuDownloadBean downloadBean, int process) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        ecuItemMap.get(downloadBean.getEcu()).setUpdatePercent(process);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel(EcuDownloadBean downloadBean) {
                                }
                            });
                        }
                        downloadBeanList.setCherySoftDownloadBeanList(ecuDownloadBeanList);
                        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setOntherInfo(downloadBeanList);
                    }

                } else {
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_INITIAL_SOFT_DOWNLOAD_ADDRESS").setRequestResult(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_report_process_failed));
                    NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_server_error);
                }
                // Pair gate: if the other query is already done and the manager's queue is empty,
                // the phase ends with a zero count; otherwise startNext is called on the manager.
                if (downloadErrorFlag == 1) {
                    if (EcuDownloadManager.getInstance(context).isQueueEmpty()) {
                        NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_server_error);
                        pendingTaskCount = 0;
                        onEcuDownloadFinished(null, null);
                    } else {
                        EcuDownloadManager.getInstance(context).startNext();
                    }
                }
                break;

            case 102:
                DetailSupport detailSupport = (DetailSupport) baseModel;
                if (detailSupport != null && "1".equals(detailSupport.getCode())) {
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS").setRequestResult(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_report_process_success));

                    List<DetailEntry> list = detailSupport.getDetail();
                    if (list != null && list.size() > 0) {
                        // Entries map back to their DetailItem through taskCodeMap. Whole-package
                        // tasks, IsWholePackage 2, get one bean per task code saved to ECU/1;
                        // other tasks share one bean per ECU that holds a sub-bean per task code
                        // saved to ECU/index. Each file is named TYPE_serverName, with TYPE the
                        // upper-cased entry code.
                        Map<String, EcuDownloadBean> diffDownloadBeans = new HashMap<>();
                        Map<String, EcuDownloadBean> downloadBeans = new HashMap<>();
                        for (int i = 0; i < list.size(); i++) {
                            DetailEntry detail = list.get(i);
                            DetailItem item = taskCodeMap.get(detail.getTaskCode());
                            if (item == null) {
                                continue;
                            }
                            List<String> fileNames = ecuFileNames.get(item.getEcu());
                            if (fileNames == null) {
                                fileNames = new ArrayList<>();
                            }
                            if (item.getIsWholePackage().equals("2")) {
                                EcuDownloadBean downloadBean = downloadBeans.get(item.getCode());
                                if (downloadBean == null) {
                                    downloadBean = new EcuDownloadBean();
                                    downloadBean.setEcu(item.getEcu());
                                    downloadBean.setWholePackage(true);
                                    downloadBean.setIsinitialPacket(false);
                                    downloadBean.setPath(ErpUtils.getBasePath(context, "") + item.getEcu() + "/1");
                                    downloadBeans.put(item.getCode(), downloadBean);
                                }

                                List<UrlBean> urlBeanList = downloadBean.getUrlBeans();
                                UrlBean urlBean = downloadBean.new UrlBean();
                                String type = detail.getCode();
                                // An entry with no type is skipped after its bean was created, so
                                // that bean still counts toward pendingTaskCount.
                                if (TextUtils.isEmpty(type)) {
                                    continue;
                                }

                                // With isSupportRsa156 set, every type except Zip_Sw is marked as
                                // not to download; prepareFlashFiles later renames the local copy
                                // carrying the server name to its TYPE_ name.
                                if (detailSupport.isSupportRsa156() && !"Zip_Sw".equalsIgnoreCase(type) && !"".equalsIgnoreCase(type)) {
                                    urlBean.setNoNeeDownload(true);
                                }

                                type = type.toUpperCase();
                                urlBean.setFileType(type);
                                String downloadFile = ErpUtils.getBasePath(context, "") + item.getEcu() + "/1";
                                String temporaryPath = ErpUtils.getTempPath(context, "") + item.getEcu();
                                String fileName = type + "_" + detail.getFileName();
                                // Four URL bases: production or test, each split by
                                // isSupportRsa156 into the vehicle-config base or the plain files
                                // base; the entry address is appended.
                                String fileVurl = (ServerConfig.isProductionEnv ? (detailSupport.isSupportRsa156() ? ServerConfig.vehicleConfigDownloadUrl : ServerConfig.filesUrl) : (detailSupport.isSupportRsa156() ? ServerConfig.vehicleConfigDownloadPath : ServerConfig.filesPath)) + detail.getAddress();
                                urlBean.setFileName(fileName);
                                urlBean.setFilePath(downloadFile);
                                if (!detailSupport.isSupportRsa156()) {
                                    urlBean.setTemporaryPath(temporaryPath);
                                }
                                urlBean.setFileNameService(detail.getFileName());
                                // Sizes add up only for files that are downloaded. Example: a
                                // ZIP_SW file of 100 and another type of 50 under isSupportRsa156
                                // give the bean a size of 100.
                                if (!urlBean.isNoNeeDownload()) {
                                    urlBean.setFileSize(detail.getAttachmentSize());
                                    downloadBean.setFileSize(downloadBean.getFileSize() + detail.getAttachmentSize());
                                }
                                urlBean.setUrl(fileVurl);
                                urlBeanList.add(urlBean);
                                fileNames.add(fileName);
                            } else {

                                EcuDownloadBean downloadBean = diffDownloadBeans.get(item.getEcu());
                                if (downloadBean == null) {
                                    downloadBean = new EcuDownloadBean();
                                    downloadBean.setEcu(item.getEcu());
                                    downloadBean.setWholePackage(false);
                                    downloadBean.setIsinitialPacket(false);
                                    downloadBean.setPath(ErpUtils.getBasePath(context, "") + item.getEcu());
                                    diffDownloadBeans.put(item.getEcu(), downloadBean);
                                }
                                Map<String, EcuDownloadBean> subEcuBeanMap = downloadBean.getDiffSoftDownloadBean();
                                EcuDownloadBean subDownloadBean = subEcuBeanMap.get(item.getCode());
                                if (subDownloadBean == null) {
                                    subDownloadBean = new EcuDownloadBean();
                                    subDownloadBean.setEcu(item.getEcu());
                                    subEcuBeanMap.put(item.getCode(), subDownloadBean);
                                }
                                List<UrlBean> urlBeanList = subDownloadBean.getUrlBeans();
                                UrlBean urlBean = subDownloadBean.new UrlBean();
                                String type = detail.getCode();
                                if (TextUtils.isEmpty(type)) {
                                    continue;
                                }
                                if (detailSupport.isSupportRsa156() && !"Zip_Sw".equalsIgnoreCase(type) && !"".equalsIgnoreCase(type)) {
                                    urlBean.setNoNeeDownload(true);
                                }
                                type = type.toUpperCase();
                                urlBean.setFileType(type);
                                String downloadFile = ErpUtils.getBasePath(context, "") + item.getEcu() + "/" + item.getIndex();
                                String temporaryPath = ErpUtils.getTempPath(context, "") + item.getEcu();
                                String fileName = type + "_" + detail.getFileName();
                                String fileVurl = (ServerConfig.isProductionEnv ? (detailSupport.isSupportRsa156() ? ServerConfig.vehicleConfigDownloadUrl : ServerConfig.filesUrl) : (detailSupport.isSupportRsa156() ? ServerConfig.vehicleConfigDownloadPath : ServerConfig.filesPath)) + detail.getAddress();
                                urlBean.setFileName(fileName);
                                urlBean.setFilePath(downloadFile);
                                urlBean.setTemporaryPath(temporaryPath);
                                urlBean.setFileNameService(detail.getFileName());
                                if (!urlBean.isNoNeeDownload()) {
                                    urlBean.setFileSize(detail.getAttachmentSize());
                                    downloadBean.setFileSize(downloadBean.getFileSize() + detail.getAttachmentSize());
                                }
                                urlBean.setUrl(fileVurl);
                                urlBeanList.add(urlBean);
                                fileNames.add(fileName);
                            }
                            ecuFileNames.put(item.getEcu(), fileNames);
                        }
                        // The count grows by the whole-package beans plus the per-ECU differential
                        // beans, one onFinish expected from each.
                        pendingTaskCount = pendingTaskCount + downloadBeans.size() + diffDownloadBeans.size();
                        DownloadBeanList downloadBeanList = new DownloadBeanList();
                        List<EcuDownloadBean> ecuDownloadBeanList = new ArrayList<>();
                        for (Map.Entry<String, EcuDownloadBean> entry : downloadBeans.entrySet()) {
                            ecuDownloadBeanList.add(entry.getValue());
                            EcuDownloadManager.getInstance(context).enqueue(entry.getValue(), new DownloadCallback() {
                                @Override
                                public void onStart(EcuDownloadBean downloadBean) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        // Only the whole-package callbacks store the bean on the
                                        // item; sendDownloadedFilesToDevice reads it back for
                                        // prepareFlashFiles.
                                        ecuItemMap.get(downloadBean.getEcu()).setCherySoftDownloadBean(downloadBean);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFinish(EcuDownloadBean downloadBean, boolean success) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(success ? 3 : 13);
                                        ecuItemMap.get(downloadBean.getEcu()).setCherySoftDownloadBean(downloadBean);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                    onEcuDownloadFinished(downloadBean, ecuItemMap.get(downloadBean.getEcu()));
                                }

                                @Override
                                public void onProgress(EcuDownloadBean downloadBean, int process) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        ecuItemMap.get(downloadBean.getEcu()).setUpdatePercent(process);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel(EcuDownloadBean downloadBean) {
                                }
                            });
                        }
                        for (Map.Entry<String, EcuDownloadBean> entry : diffDownloadBeans.entrySet()) {
                            ecuDownloadBeanList.add(entry.getValue());
                            EcuDownloadManager.getInstance(context).enqueue(entry.getValue(), new DownloadCallback() {
                                @Override
                                public void onStart(EcuDownloadBean downloadBean) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onFinish(EcuDownloadBean downloadBean, boolean success) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(success ? 3 : 13);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                    onEcuDownloadFinished(downloadBean, ecuItemMap.get(downloadBean.getEcu()));
                                }

                                @Override
                                public void onProgress(EcuDownloadBean downloadBean, int process) {
                                    if (ecuItemMap.get(downloadBean.getEcu()) != null) {
                                        ecuItemMap.get(downloadBean.getEcu()).setState(2);
                                        ecuItemMap.get(downloadBean.getEcu()).setUpdatePercent(process);
                                        ecuAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel(EcuDownloadBean downloadBean) {
                                }
                            });
                        }
                        downloadBeanList.setCherySoftDownloadBeanList(ecuDownloadBeanList);
                        ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS").setOntherInfo(downloadBeanList);
                    }
                } else {
                    ProcessRegistry.currentSerialNo.getCheryFlashProcessBean("REQUEST_SOFT_DOWNLOAD_ADDRESS").setRequestResult(context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_report_process_failed) + context.getResources().getString(com.renvenix.x431.MAX3.R.string.chery_vds_server_error));
                    NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_server_error);
                }
                if (downloadErrorFlag == 1) {
                    if (EcuDownloadManager.getInstance(context).isQueueEmpty()) {
                        NToast.shortToast(context, com.renvenix.x431.MAX3.R.string.chery_vds_server_error);
                        pendingTaskCount = 0;
                        onEcuDownloadFinished(null, null);
                    } else {
                        EcuDownloadManager.getInstance(context).startNext();
                    }
                }
                break;
            default:
                return;
        }
        // Reached only after 102 or 103, marking that one reply of the pair has arrived.
        downloadErrorFlag = 1;
    }

    @Override
    public void onStop() {
        super.onStop();
        actionButton.setEnabled(true);
        Logger.getInstance(context).log(TAG, "onStop", false);
        context.unregisterReceiver(resultReceiver);
        downloadExecutor.shutdownNow();
    }

    /**
     * Verifies one downloaded package on a pool thread and reports through updateHandler with what
     * 4: with the item in state 6 or 5 after a full check, or without it when the zip or the
     * signature file is absent.
     */
    public class CheckTask implements Runnable {

        public EcuDownloadBean downloadBean;
        public EcuItem ecuItem;

        public CheckTask(EcuDownloadBean downloadBean, EcuItem ecuItem) {
            this.downloadBean = downloadBean;
            this.ecuItem = ecuItem;
        }

        @Override
        public void run() {
            Logger.getInstance(context).log("", "CheckThread ecu=" + ecuItem.getEcu(), false);

            List<EcuDownloadBean.UrlBean> urlBeanList = downloadBean.getUrlBeans();
            if (urlBeanList != null && urlBeanList.size() > 0) {
                String zipPath = "";
                String rsaData = "";
                String rsaSign = "";
                String localPath = "";
                // The .rsa file holds JSON with a Base64 value for the verifier and a signature
                // field; a .zip file gives the encrypted package path and its directory. When
                // several zips are listed, the last one wins here.
                for (int i = 0; i < urlBeanList.size(); i++) {
                    if (!urlBeanList.get(i).getFileName().endsWith(".rsa") && !urlBeanList.get(i).getFileName().endsWith(".RSA")) {
                        if (urlBeanList.get(i).getFileName().endsWith(".zip") || urlBeanList.get(i).getFileName().endsWith(".ZIP")) {
                            localPath = urlBeanList.get(i).getFilePath();
                            zipPath = urlBeanList.get(i).getFilePath() + "/" + urlBeanList.get(i).getFileName();
                        }
                    } else {
                        String rsaJson = FileUtils.readFile(urlBeanList.get(i).getFilePath() + "/" + urlBeanList.get(i).getFileName());
                        if (!TextUtils.isEmpty(rsaJson)) {
                            try {
                                JSONObject jsonObject = new JSONObject(rsaJson);
                                rsaData = jsonObject.getString("");
                                rsaSign = jsonObject.getString("signature");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(rsaData) || TextUtils.isEmpty(rsaSign)) {
                    // obtainMessage(4, 1, 1) carries no item, which updateHandler treats as a
                    // package that cannot be checked.
                    android.os.Message msg = updateHandler.obtainMessage(4, 1, 1);
                    updateHandler.sendMessage(msg);

                } else {
                    boolean isDecrypteSucc = false;
                    boolean isChecked = false;
                    // A key pair is created once under a fixed user id and pin, and its Base64
                    // form is cached in preferences for later runs. If generation throws, the key
                    // stays empty and the item ends in state 5.
                    String baseKeyPair = PreferenceStore.getInstance(context).getString("report_secret_public_key");
                    try {
                        if (TextUtils.isEmpty(baseKeyPair)) {
                            baseKeyPair = Base64.toBase64String(CyberSDK.getInstance().generateKeypair("reportUserId", "reportPin", KeyAlgorithm.SC_RSA_4096));
                            PreferenceStore.getInstance(context).putString("report_secret_public_key", baseKeyPair);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.getInstance(context).log(TAG, "ZipThread 产生秘钥对异常=" + e.getMessage(), false);
                    }


                    if (TextUtils.isEmpty(baseKeyPair)) {
                        Logger.getInstance(context).log(TAG, "ZipThread 产生秘钥对异常", false);
                    } else {

                        // The task code and the cached key go to the server in a blocking call on
                        // this worker thread. A reply with code 1 carries a keyValue that the
                        // SDK's private-key decrypt turns into the key passed to FileCipher.
                        String strJson = ErpUtils.buildJson("code", ecuItem.getTaskCode(), "", baseKeyPair);
                        VdsReportService service = new VdsReportService(context);
                        VehicleInfoResponse vehicleInfoResponse = service.queryVehicleInfo(strJson);
                        if (vehicleInfoResponse != null && "1".equals(vehicleInfoResponse.getCode()) && !TextUtils.isEmpty(vehicleInfoResponse.getKeyValue())) {
                            String aesKey = new String(CyberSDK.getInstance().priDecById("reportUserId", "reportPin", Base64.decode(vehicleInfoResponse.getKeyValue())));
                            if (!TextUtils.isEmpty(aesKey)) {
                                File decryptFile = new File(localPath + "/decryptZip.zip");
                                File srcFile = new File(zipPath);
                                try {
                                    decryptFile.createNewFile();
                                    Logger.getInstance(context).log(TAG, "ZipThread fileSrc=" + zipPath + "\n" + "decryptFile=" + decryptFile.getAbsolutePath(), false);
                                    // Decryption writes decryptZip.zip beside the encrypted file;
                                    // on success the encrypted source is deleted, so checking this
                                    // package again needs a fresh download.
                                    isDecrypteSucc = FileCipher.decryptFile(srcFile, decryptFile, aesKey.getBytes());
                                    if (isDecrypteSucc) {
                                        //删除校验源文件zip
                                        srcFile.delete();

                                        rsaSign = rsaSign.replaceAll(" ", "");
                                        String signHex = rsaSign.replaceAll("", ",").replaceAll("", "").replaceAll("", "").replaceAll(",", "");
                                        // The signature text has spaces and separators removed, is
                                        // hex-decoded and verified as RSA-PSS with SHA-512 over
                                        // the decrypted file.
                                        isChecked = CyberSDK.getInstance().verifySignRSAPSS(Base64.decode(rsaData.getBytes()), Hex.decode(signHex), HashAlgorithm.SC_SHA512_RSA_PSS, decryptFile.getAbsolutePath());
                                    } else {
                                        //解密错误
                                        Logger.getInstance(context).log(TAG, "", false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Logger.getInstance(context).log(TAG, "", false);
                        }
                    }
                    //校验
                    Logger.getInstance(context).log("", ecuItem.getEcu() + " isChecked=" + isChecked, false);
                    // Any failure on the way leaves isChecked false, which gives state 5 and stops
                    // the package in updateHandler.
                    ecuItem.setState(isChecked ? 6 : 5);
                    android.os.Message msg = updateHandler.obtainMessage(4, ecuItem);
                    updateHandler.sendMessage(msg);
                }

            }
        }
    }

    /**
     * Unpacks decryptZip.zip into the package directory and ends with what 7 and arg1 1, releasing
     * one pendingTaskCount slot; success gives 100 percent and state 8, which
     * sendDownloadedFilesToDevice selects, and failure gives state 9.
     */
    public class ZipTask implements Runnable {

        public String zipName;
        public String zipDirPath;
        public EcuItem ecuItem;

        public ZipTask(String zipName, String zipPath, EcuItem ecuItem) {
            this.zipName = zipName;
            this.zipDirPath = zipPath;
            this.ecuItem = ecuItem;
        }

        @Override
        public void run() {
            // FileUtils.unzip returns a status string, and only success, in any letter case,
            // counts as a good unzip.
            String message = FileUtils.unzip(zipDirPath + "/decryptZip.zip", zipDirPath + "/", false, new ZipProgressListener(ecuItem, zipDirPath));
            Logger.getInstance(context).log("", "ZipThread message=" + message + ",ZipThread filePath=" + zipDirPath, false);
            android.os.Message msg;
            if ("success".equalsIgnoreCase(message)) {
                ecuItem.setUpdatePercent(100);
                ecuItem.setState(8);
                msg = updateHandler.obtainMessage(7, 1, 0);
            } else {
                ecuItem.setState(9);
                msg = updateHandler.obtainMessage(7, 1, 1);
            }
            updateHandler.sendMessage(msg);
        }
    }

    /**
     * Forwards unzip progress for one item to updateHandler as what 7 with arg1 0.
     */
    public class ZipProgressListener implements UnzipListener {

        public EcuItem task = null;
        public String zipPath;

        public ZipProgressListener(EcuItem task, String zipPath) {
            this.task = task;
            this.zipPath = zipPath;
        }

        @Override
        public void onProgress(int progress, int messageId) {
            if (task != null) {
                // Only percentages divisible by 3 are posted, to limit list refreshes. Example: 45
                // of 150 gives 30 and posts, and 46 of 150 also gives 30 by integer division and
                // posts again.
                int updateProgress = progress * 100 / messageId;
                if (updateProgress % 3 == 0) {
                    task.setUpdatePercent(updateProgress);
                    android.os.Message msg = updateHandler.obtainMessage(7, 0, 0);
                    updateHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void start() {
            // Resets the item's percent to 0 when the unzip begins, since the percent still holds
            // the download value.
            task.setUpdatePercent(0);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(int reqTag, Throwable exception) {

        }
    }
}
