/*
 * Runs the ADAS configuration download screen. It takes a file list from the memory cache, or
 * requests one from the server, and shows it in a RecyclerView through NavAdapter. Each item is
 * queued on a DownloadManager, and downloaded archives are unzipped into the serial number's
 * folder on a small thread pool. Each EcuInfoList keeps its own integer state code. From these
 * states, finished and pending counters are recomputed, and their sum tells when the batch has
 * ended. Manager, unzip and broadcast callbacks post codes to one Handler, which does all button,
 * dialog, relogin and stop work.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.mine.AdasUpgradeActivity;
import com.google.android.flexbox.FlexboxLayout;

import core.base.app.business.upgrade.logic.DownloadLoader;
import core.base.app.business.upgrade.model.DownloadResponse;
import core.base.app.business.upgrade.model.EcuInfoList;
import app.base.main.network.data.bean.UserInfo;
import app.config.AppConfig;
import core.base.app.module.login.UserInfoRequest;
import core.base.app.module.upgrade.adapter.NavAdapter;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import core.base.app.utils.adas.BundleFileInfo;
import core.base.app.utils.adas.DownloadStore;
import core.base.app.utils.record.UpgradeStateRecorder;
import app.core.main.helper.tools.UnzipListener;
import app.core.client.util.zip.ZipUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.DialogUtils;
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.device.listener.DownloadListener;
import core.base.framework.network.download.DownloadManager;
import core.base.framework.network.download.DownloadParam;
import app.core.common.net.exception.ServiceException;
import core.base.framework.storage.MemoryCache;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * ADAS配置升级-下载总界面
 */
public class AdasConfigDownloadFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = AdasConfigDownloadFragment.class.getSimpleName();
    /**
     * Request id for downloading list (远程获取文件列表)
     */
    private static final int REQUEST_DOWNLOAD_LIST = 202304081;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NavAdapter adapter;

    /**
     * Starts empty and is replaced from the arguments in onActivityCreated. It is stamped onto
     * every item before queuing and names the unzip target folder and the UpgradeStateRecorder
     * entries.
     */
    private String serialNo = "";

    /**
     * Created in onActivityCreated and used only by doInBackground to request the file list.
     */
    private DownloadLoader loader;

    /**
     * Read from the arguments and sent with the list request as its second parameter.
     */
    private List<BundleFileInfo> bundleFiles;
    /**
     * Either the cached list read in onActivityCreated or the data of a successful list response;
     * loadFileList copies its entries into fileItems.
     */
    private List<EcuInfoList> serverFiles;
    /**
     * The working list the adapter shows. It holds the same EcuInfoList objects as serverFiles,
     * and every state check, counter and manager callback looks items up here by getFileName().
     */
    private List<EcuInfoList> fileItems;

    private FlexboxLayout bottomLayout;

    /**
     * Handler message codes. They are only compared with each other in handleMessage, so any
     * distinct values work.
     */
    private final int msgRefreshList = 1;
    private final int msgCheckSpace = 2;
    private final int msgUpdateSuccess = 3;
    private final int msgLoginConflict = 4;
    private final int msgRelogin = 5;
    private final int msgReloginDone = 6;
    private final int msgStopAll = 7;
    private final int msgSignatureError = 8;
    private final int msgProgress = 9;
    private final int msgStopped = 10;
    private final int msgLowStorage = 11;
    private final int msgNetworkError = 12;
    private final int msgStopFinished = 13;
    private final int msgRetry = 16;
    private final int msgDealerArea = 15;
    private final int msgExpiredUrl = 17;
    private final int msgRefreshView = 18;
    /**
     * Stays null until initHandler runs from initViews, so every helper that posts a message
     * depends on initViews having run first.
     */
    private Handler handler = null;

    /**
     * Set from the ARG_REFRESH argument; onDetach posts an ActivityEvent only when it is true.
     */
    private boolean notifyOnDetach;
    private DownloadManager downloader;

    /**
     * Runs DownloadTask unzip jobs. initDownloader replaces it with a new pool, and every stop
     * path calls shutdownNow on the current one.
     */
    private ThreadPoolExecutor executor;
    /**
     * Static, so once AppConfig asks for a single download thread, every later instance in the
     * same process also uses a pool of one.
     */
    private static int threadPoolSize = 2;
    /**
     * Timestamp of the last call that isDoubleClick accepted; it is static, so all instances share
     * it.
     */
    private static long lastClickTime;
    /**
     * finishedCount is recomputed from item states, pendingCount is raised and lowered by hand in
     * many paths, and totalCount is their sum. These are boxed Integers, so += swaps the object;
     * methods that must not race change them while synchronized on the fragment.
     */
    private volatile Integer totalCount = 0, finishedCount = 0, pendingCount = 0;
    private Integer extraCount = 0;
    private volatile boolean running = false;
    private BroadcastReceiver logoutReceiver = null;
    private IntentFilter logoutFilter = null;
    /**
     * Kept in a field so the expired-address notice reuses one dialog instead of building a new
     * one for each error.
     */
    private ConfirmDialog3 dialog;
    private String pendingPath = "";
    private String pendingName = "";
    private int lastErrorCode = -999;

    /**
     * Lets the network-error dialog appear only once per fragment instance; later network errors
     * only reset rows and buttons.
     */
    private boolean firstRun = true;
    /**
     * Raised by markFinished for each archive unzipped in this instance; it does not feed the
     * finished or pending counters.
     */
    private int finishedTotal = 0;

    /**
     * Receives per-row actions from NavAdapter. Every method matches a row by comparing the given
     * name with getFileName().
     */
    private NavAdapter.Listener adapterListener = new NavAdapter.Listener() {

        // Requeues one row. Without a stored user id it posts the login-conflict message and stops
        // there. Otherwise it takes one off pendingCount and turns the matching item into a fresh
        // download: serial number, download file name, state 0, progress 0, server URL. It queues
        // the item and enables start-all only while other items still wait.
        @Override
        public void onDownload(String fileName) {
            UserInfo cInfo = PreferenceStore.getInstance(mContext).getObject(UserInfo.class);
            if (cInfo == null || StringUtils.isEmpty(cInfo.getUser_id())) {
                Message message = handler.obtainMessage(msgLoginConflict, 0, 0);
                handler.sendMessage(message);
                return;
            }
            try {
                synchronized (AdasConfigDownloadFragment.this) {
                    // Done under the fragment lock because unzip threads change pendingCount
                    // through synchronized methods. For example, pending 3 becomes 2 and start-all
                    // stays enabled, while pending 1 becomes 0 and start-all is disabled.
                    pendingCount -= 1;
                }

                for (EcuInfoList item : fileItems) {
                    if (fileName.equals(item.getFileName())) {
                        item.setSerialNo(serialNo);
                        // From here on, the manager callbacks and later lookups find the item
                        // under its download file name.
                        item.setFileName(item.getDownloadFileName());
                        item.setState(0);
                        item.setProgress(0);
                        // A new DownloadLoader is built only to read the server address for this
                        // item.
                        item.setDownloadUrl(new DownloadLoader(mContext).getServerUrl());
                        DownloadParam dp = item.toDownloadParam(mContext);

                        // The task is queued on the current manager. A running batch takes it on,
                        // and otherwise it starts at once.
                        downloader.queueTask(dp);

                        if (pendingCount == 0) {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), false);
                        } else {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        }
                        // Enable stop all button
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), true);
                    }
                }
                notifyAdapterChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only passes the name to the manager; this method changes no item state or counter.
        @Override
        public void onCancel(String fileName) {
            downloader.cancel(fileName);
        }

        // Does nothing while the manager has no current task. Otherwise it cancels the file, sets
        // its row to state 10 with zero progress and adds one to pendingCount. If the manager is
        // still running, the whole batch is stopped, start-all is enabled and stop-all disabled.
        @Override
        public void remove(String fileName) {
            // 没有任务就不执行操作
            if (downloader.getCurrentTask() == null) {
                return;
            }

            downloader.cancel(fileName);
            for (int i = 0; i < fileItems.size(); i++) {
                EcuInfoList item = fileItems.get(i);
                if (fileName.equals(item.getFileName())) {
                    item.setProgress(0);
                    item.setState(10);
                    break;
                }
            }
            notifyAdapterChanged();
            increasePendingCount();
            if (downloader.isRunning()) {
                stopDownloads();
                resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
            } else {
                resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
            }
        }
    };

    /**
     * Returns true for a call made within 200 ms of the last accepted one, and a rejected call
     * does not move the timestamp. Calls at 0, 150 and 300 ms give false, true and false. A gap of
     * zero or less counts as not double.
     */
    private static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD > 0 && timeD < 200) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Shows the server's message text as a toast.
     */
    private void showResponseError(DownloadResponse response) {
        response.getCode();
        ToastUtils.showToast(mContext, response.getMessage());
    }

    /**
     * Recount the total of finished and pending tasks and send the finish message once every item is counted
     */
    private void refreshCounts() {
        // Only finished and pending items are counted, so an item still queued or downloading
        // keeps the sum below the list size. For example, with 5 items, 3 finished and 2 pending,
        // the sum is 5 and the finish message is sent.
        totalCount = finishedCount + pendingCount;
        if (totalCount == fileItems.size()) {
            sendFinishMessage();
        }
    }

    /**
     * increase the pending count and then recount total amount of task in all states
     */
    private synchronized void increasePendingCount() {
        // Adds one pending item, then posts a row refresh and checks whether the batch has ended.
        pendingCount += 1;
        sendNotifyMessage();
        refreshCounts();
    }

    /**
     * recount the finished count in condition of download_success state
     */
    private synchronized void recountFinished() {
        // Counts items in state 4 or 9. With fileItems still null the count is 0, which also
        // resets finishedCount before the end check.
        int count = 0;
        if (fileItems != null) {
            for (EcuInfoList item : fileItems) {
                if (4 == item.getState() ||
                        9 == item.getState()) {
                    count++;
                }
            }
        }
        finishedCount = count;
        sendNotifyMessage();
        refreshCounts();
    }

    /**
     * Called from an unzip worker once extraction succeeds. recountFinished may post the
     * batch-finished message if this item was the last one outstanding.
     */
    private synchronized void markFinished(EcuInfoList fileInfo) {
        fileInfo.setState(4);
        finishedTotal += 1;
        recountFinished();
    }

    /**
     * Skipped when the fragment is not added, because the handler's finish case touches views and
     * builds dialogs.
     */
    private void sendFinishMessage() {
        if (!isAdded()) {
            return;
        }
        Message message = handler.obtainMessage(msgUpdateSuccess, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * Checks login before queuing. The stored conflict flag leads to the login-conflict message,
     * and an empty token leads to relogin. Otherwise every item except those in state 6 or 4 is
     * reset, added to the manager and started together, and stop-all is enabled only when the
     * manager reports at least one task.
     */
    private void startPendingDownloadsTask() {
        boolean isConflict = PreferenceStore.getInstance(mContext).getBoolean("isconflict", false);
        Message message = null;
        if (isConflict) {
            message = handler.obtainMessage(msgLoginConflict, 0, 0);
            handler.sendMessage(message);
        } else {
            String token = PreferenceStore.getInstance(mContext).getString("token", "");
            if (token.isEmpty()) {
                message = handler.obtainMessage(msgRelogin, 0, 0);
                handler.sendMessage(message);
            } else {
                if (fileItems != null) {
                    // State 6 is what DownloadListener2.start sets when extraction begins, and
                    // state 4 marks a finished item, so those are never downloaded again.
                    for (EcuInfoList item : fileItems) {
                        if ((6 == item.getState())
                                || (4 == item.getState())) {
                            continue;
                        }
                        item.setSerialNo(serialNo);
                        item.setFileName(item.getDownloadFileName());
                        item.setState(0);
                        item.setProgress(0);
                        item.setDownloadUrl(new DownloadLoader(mContext).getServerUrl());

                        DownloadParam dp = item.toDownloadParam(mContext);
                        downloader.addTask(dp);
                        downloader.getTaskCount();
                    }
                    // The tasks are only added in the loop above; this call starts the batch.
                    downloader.startAll();
                    if (downloader.getTaskCount() > 0) {
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), true);
                    }
                }
            }
        }
    }

    // Show the download file list
    private void loadFileList() {
        // Counters are reset before the list is rebuilt, because recountFinished below recomputes
        // them from the new items.
        totalCount = 0;
        finishedCount = 0;
        pendingCount = 0;
        fileItems = new ArrayList<EcuInfoList>();

        if (serverFiles != null && serverFiles.size() > 0) {
            for (EcuInfoList item : serverFiles) {
                // Items with a local flag of 1 are saved to DownloadStore and marked finished at
                // 100%, so they are never queued.
                if (item.getLocalFlag() == 1) {
                    item.setSerialNo(serialNo);
                    DownloadStore.getInstance().saveItem(mContext, item);
                    item.setProgress(100);
                    item.setState(4);
                }
                this.fileItems.add(item);
            }
        }
        Logger.debug(TAG, "downloadList=" + fileItems);
        // A new adapter is built on each load and set on the RecyclerView, replacing any earlier
        // one.
        adapter = new NavAdapter(mContext);
        adapter.setListener(adapterListener);
        adapter.setData(fileItems);
        recyclerView.setAdapter(adapter);
        // If every item is local, finished equals the list size right away and the finish message
        // is sent. For example, 3 local items give finished 3, pending 0 and a total of 3.
        recountFinished();
        notifyAdapterChanged();
    }

    /**
     * Builds a new executor and a new DownloadManager on each call, with retries on and this
     * listener attached. The fields then point only at the new pair, so later stop calls reach
     * only these.
     */
    private void initDownloader() {
        if (AppConfig.useSingleDownloadThread()) {
            threadPoolSize = 1;
        }
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadPoolSize);
        downloader = new DownloadManager(3);
        downloader.setRetryEnabled(true);
        downloader.setListener(new DownloadListener() {

            // Sorts a failure by its error string and response headers, in this order: "403", a
            // stop, too many failures or no network, ENOSPC, timeout or unknown host, then a
            // header code of 645. The first four that apply end the batch or the item, and a match
            // with a null context falls through to the shared pass below. Any other error puts the
            // failed item back to state 0 and requeues it. Token and storage errors then stop
            // everything.
            @Override
            public void onError(String file, String error, DownloadParam dp, Header[] headers) {
                super.onError(file, error, dp, headers);
                // The fragment may have been detached while the manager kept running, and the
                // branches below need views and string resources.
                if (!isAdded()) {
                    return;
                }

                // On an exact "403" error, the whole batch stops and every queued or downloading
                // item (state 0 or 1) moves to state 3. One is added to pendingCount, and the
                // expired-address message is posted.
                if (error != null && error.equals("403")) {
                    stopDownloads();
                    for (EcuInfoList item : fileItems) {
                        if (item.getState() == 0 || item.getState() == 1) {
                            item.setProgress(0);
                            item.setState(3);
                        }
                    }
                    sendNotifyMessage();
                    increasePendingCount();
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                    Message message = handler.obtainMessage(msgExpiredUrl, 0, 0);
                    handler.sendMessage(message);
                    return;
                }

                // A stop error sets the named row to state 10, stops the batch if the manager is
                // still running, and adds one to pendingCount.
                if (error != null && error.contains("Stop") && mContext != null) {//stop
                    for (int i = 0; i < fileItems.size(); i++) {
                        EcuInfoList item = fileItems.get(i);
                        if (file.equals(item.getFileName())) {
                            item.setState(10);
                            sendNotifyMessage();
                            break;
                        }

                    }
                    if (downloader.isRunning()) {
                        stopDownloads();
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                    } else {
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                    }
                    increasePendingCount();
                    return;
                }

                // Stays -1 unless a response header named "code" is present; if there are several,
                // the last one is used.
                int httpCode = -1;
                // 从网络请求返回的返回头中读取到code status
                if (headers != null && headers.length > 0) {
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i] != null && "code".equals(headers[i].getName())) {
                            httpCode = Integer.parseInt(headers[i].getValue());
                        }
                    }
                }
                boolean isInternalError = false;
                // Too many failures or no network connection.
                if ((error != null && (error.contains("TooMuchFailure"))) || !NetworkUtils.isNetworkAvailable(mContext)) {
                    // The named item goes to state 3 with zero progress and one is added to
                    // pendingCount. The batch stops only if the manager is still running.
                    UpgradeStateRecorder.getInstance().record(UpgradeStateRecorder.NETWORK, serialNo);
                    if (mContext != null) {
                        for (EcuInfoList item : fileItems) {
                            if (file.equals(item.getFileName())) {
                                item.setProgress(0);
                                item.setState(3);
                                sendNotifyMessage();
                                break;
                            }
                        }
                        increasePendingCount();
                        if (downloader.isRunning()) {

                            stopDownloads();

                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        }
                        return;
                    }
                } else if (error != null && error.contains("ENOSPC")) { // No enough space available.
                    // 记录日志类型 no enough space
                    UpgradeStateRecorder.getInstance().record(UpgradeStateRecorder.NO_SPACE, serialNo);
                    // Only flagged here. The shared pass below moves every queued or downloading
                    // item to state 7, and the final branch stops everything and shows the storage
                    // dialog.
                    isInternalError = true;
                } else if (error != null && (error.contains("ETIMEDOUT") || error.contains("UnknownHostException"))) {
                    //  Network timed out or connection aborted.
                    // 记录日志类型 network
                    UpgradeStateRecorder.getInstance().record(UpgradeStateRecorder.NETWORK, serialNo);
                    // The listener is detached before stopping, so no further manager callbacks
                    // reach this fragment. The named item goes to state 3 here, and the
                    // network-error case resets the other queued or downloading rows.
                    downloader.setListener(null);
                    if (mContext != null) {
                        if (downloader.isDownloading()) {
                            downloader.stop();
                        }

                        Message message = handler.obtainMessage(msgNetworkError, 0, 0);
                        handler.sendMessage(message);

                        for (EcuInfoList item : fileItems) {
                            if (file.equals(item.getFileName())) {
                                item.setProgress(0);
                                item.setState(3);
                                sendNotifyMessage();
                                break;
                            }
                        }
                        return;
                    }

                } else if ((httpCode == 645) && mContext != null) {
                    // Item states are not touched here; the dealer-area handler case stops the
                    // manager and resets the queued and downloading rows.
                    Message message = handler.obtainMessage(msgDealerArea, 0, 0);
                    handler.sendMessage(message);
                    return;
                }

                // One pass serves two jobs. For a storage error it changes every queued or
                // downloading item. For any other error it handles only the named item and then
                // breaks.
                for (int i = 0; i < fileItems.size(); i++) {
                    EcuInfoList item = fileItems.get(i);
                    if (isInternalError) {
                        // 重置等待和下载中的任务状态
                        if (item.getState() == 0 || item.getState() == 1) {
                            item.setState(7);
                            item.setProgress(0);
                        }
                    } else if (file.equals(item.getFileName())) {
                        item.setProgress(0);
                        if (error != null && (error.contains("ETIMEDOUT") || error.contains("UnknownHostException"))) {
                            item.setState(3);
                        } else {
                            item.setState(0);

                            // For an invalid token the item stays at state 0 and is not requeued;
                            // the branch after the loop logs the user out.
                            if ("Token is invalid!".equals(error)) {
                                break;
                            }
                            //add the task-is-failed in the last position
                            if (fileItems.get(fileItems.size() - 1).getFileName() != null
                                    && !fileItems.get(fileItems.size() - 1).getFileName().equals(item.getFileName())
                                    && !isDoubleClick()) {
                                // Appending the item and then removing index i moves it to the end
                                // of the list. This is skipped when it is already last or when
                                // isDoubleClick reports a call within 200 ms. The loop breaks
                                // right after, so the shifted indexes are never read.
                                fileItems.add(item);
                                fileItems.remove(i);
                            }

                            // A running manager is stopped and rebuilt, and only this item's task
                            // is added and started. When the manager is idle, the task is queued
                            // on the current manager.
                            if (downloader.isRunning()) {

                                stopDownloads();

                                initDownloader();
                                downloader.addTask(dp);
                                downloader.startAll();
                            } else {
                                downloader.queueTask(dp);
                            }
                        }
                        break;
                    }
                }
                notifyAdapterChanged();

                // After the rows are redrawn, the error decides how the batch ends. An invalid
                // token stops everything and raises the login conflict. A storage error stops
                // everything and shows the storage dialog. Any other error is only recorded.
                if (error != null && error.equals("Token is invalid!")) {
                    // 记录日志类型,登录过期
                    UpgradeStateRecorder.getInstance().record(UpgradeStateRecorder.NETWORK, serialNo);
                    downloader.setListener(null);
                    if (downloader.isDownloading()) {
                        downloader.stop();
                    }

                    Message message = handler.obtainMessage(msgStopAll, 0, 0);
                    handler.sendMessage(message);

                    message = handler.obtainMessage(msgLoginConflict, 0, 0);
                    handler.sendMessage(message);

                    // One pending item is added for the whole stop, whatever number of items the
                    // stop leaves waiting.
                    increasePendingCount();
                } else if (isInternalError) {
                    downloader.setListener(null);

                    Message message = handler.obtainMessage(msgStopAll, 0, 0);
                    handler.sendMessage(message);

                    message = handler.obtainMessage(msgLowStorage, 0, 0);
                    handler.sendMessage(message);

                    increasePendingCount();
                } else {
                    // 记录升级日志
                    UpgradeStateRecorder.getInstance().record(UpgradeStateRecorder.DOWNLOAD_ERROR, serialNo);
                }
            }

            @Override
            public void onFinish(int successAmount, int skippedAmount, String path, String fileName) {
                super.onFinish(successAmount, skippedAmount, path, fileName);
            }

            @Override
            public void onSkip(String path, String fileName) {
                super.onSkip(path, fileName);
            }

            // Converts bytes to a whole percent, rounding up, and marks the row as downloading
            // (state 1). For example, 1 of 3 bytes gives 0.333, then 33.3, and the ceiling is 34.
            // 512 of 2048 gives exactly 25.
            @Override
            public void onProgress(String file, int amount, int total) {
                super.onProgress(file, amount, total);
                if (!isAdded() || downloader.getCurrentTask() == null) {
                    return;
                }
                // 计算当前下载百分比
                float percent = (float) amount / total;

                // Math.ceil already gives a whole number, so the round only turns it into a long
                // before the int cast.
                int progress = (int) Math.round(Math.ceil(percent * 100));

                for (EcuInfoList item : fileItems) {
                    if (file.equals(item.getFileName())) {
                        item.setProgress(progress);
                        item.setState(1);
                        break;
                    }
                }

                // Progress redraws go through the check-space message, which the handler throttles
                // to one adapter refresh per 300 ms.
                sendCheckSpaceMessage();
            }

            // Calls the base class's onHeaders, not onStart. It then matches the path argument
            // against item file names and sets that row to state 2.
            @Override
            public void onStart(String path, String name, Header[] headers, DownloadParam dp) {
                super.onHeaders(path, name, headers);
                if (!isAdded()) {
                    return;
                }
                for (int i = 0; i < fileItems.size(); i++) {
                    EcuInfoList item = fileItems.get(i);
                    if (path.equals(item.getFileName())) {
                        item.setState(2);
                        // The name argument is passed as the archive path, and extraction runs on
                        // the executor so the callback thread is not held up.
                        DownloadTask task = new DownloadTask(item.getFileName(), name, item.getCurSoftPackageId(), String.valueOf(item.getAdasConfFileDetailId()));
                        executor.submit(task);
                        break;
                    }
                }
                sendNotifyMessage();

                // While the manager is not running, start stays enabled and stop is disabled.
                // While it runs, start is disabled and stop is enabled.
                if (!downloader.isRunning()) {
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                } else {
                    // The start button is disabled whatever the pending count is while the manager
                    // is running.
                    int count = pendingCount.intValue();
                    boolean downloadEnable = false;
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), downloadEnable);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), true);
                }
            }
        });
    }

    /**
     * Handle event.
     */
    private void initHandler() {
        // Created on the main thread from onActivityCreated, so every posted case runs there and
        // may touch views and dialogs.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Messages posted before a detach may still arrive, and every case needs string
                // resources or views.
                if (!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    // When all items are finished, both buttons are disabled. When items are
                    // pending, start-all is enabled, and stop-all is disabled only if the manager
                    // is still running. With nothing pending and not all finished, the buttons are
                    // left as they are.
                    case msgRefreshList:
                        if (isAdded()) {
                            if (finishedCount >= fileItems.size()) {
                                resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), false);
                            } else {
                                if (pendingCount > 0) {
                                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                                    if (!downloader.isRunning()) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        }
                        break;
                    case msgCheckSpace:

                        // Progress callbacks arrive far more often than the list needs redrawing;
                        // this skips the refresh when StringUtils.isFastClick reports a call
                        // within 300 ms.
                        if (StringUtils.isFastClick(300)) {
                            break;
                        }
                        notifyAdapterChanged();
                        break;
                    // Stops the manager, then picks the outcome from the counters. Some items
                    // pending: the partial-failure notice appears unless the pending count equals
                    // the number of state-10 items. All items pending: the failure notice appears
                    // unless every item is in state 10. Nothing pending: the success dialog
                    // appears. For example, total 5 and pending 2 with one state-10 item gives 1
                    // against 2, so the partial notice appears.
                    case msgUpdateSuccess: {
                        downloader.setListener(null);
                        downloader.stop();
                        if (pendingCount > 0 && pendingCount < totalCount) {
                            int downloadRemain = 0;
                            for (int i = 0; i < fileItems.size(); i++) {
                                if (fileItems.get(i).getState() == 10) {
                                    downloadRemain++;
                                }
                            }
                            boolean showPartlyDialog = downloadRemain != pendingCount.intValue();
                            int msgShowId = R.string.txt_update_failed_partly;
                            if (showPartlyDialog) {
                                sendRefreshMessage();
                                // When the fragment is not on screen, a toast is shown instead of
                                // building the dialog.
                                if (!isVisible()) {
                                    ToastUtils.showToast(mContext, R.string.txt_update_failed_partly);
                                    return;
                                }
                                final ConfirmDialog3 partlyDialog = new ConfirmDialog3(mContext) {
                                    @Override
                                    public void dismiss() {
                                        super.dismiss();
                                    }
                                };
                                partlyDialog.setTitleAndMessage(R.string.tab_menu_upgrade, msgShowId);
                            }

                            return;
                        } else if (pendingCount > 0) {

                            int updateRemain = 0;
                            for (int i = 0; i < fileItems.size(); i++) {
                                if (fileItems.get(i).getState() == 10) {
                                    updateRemain++;
                                }
                            }
                            boolean showFinishDialog = updateRemain != totalCount;
                            if (showFinishDialog) {
                                sendRefreshMessage();
                                if (!isVisible()) {
                                    ToastUtils.showToast(mContext, R.string.txt_update_failed);
                                    return;
                                }
                                ConfirmDialog3 dialog = new ConfirmDialog3(mContext) {
                                    @Override
                                    public void dismiss() {
                                        super.dismiss();
                                    }
                                };
                                dialog.setTitleAndMessage(R.string.tab_menu_upgrade, R.string.txt_update_failed);
                            }
                            return;
                        }
                        // 升级全部成功后,提示对话框
                        sendRefreshMessage();
                        // Dismissing the success dialog closes the host when it is an
                        // AdasUpgradeActivity.
                        final ConfirmDialog3 dialog = new ConfirmDialog3(mContext) {
                            @Override
                            public void dismiss() {
                                super.dismiss();
                                if (getActivity() instanceof AdasUpgradeActivity) {
                                    getActivity().finish();
                                }
                            }
                        };
                        int msgShowId = R.string.txt_update_ok;
                        dialog.setTitleAndMessage(R.string.tab_menu_upgrade, msgShowId);
                        break;
                    }
                    // Clears the stored token, sets the conflict flag and turns login state and
                    // auto login to "0". The logout broadcast is sent while this fragment's
                    // receiver is unregistered, and the receiver is registered again right after.
                    // Both buttons are reset, and a dialog offers to log in again by posting the
                    // relogin message.
                    case msgLoginConflict:
                        if (!isAdded()) {
                            break;
                        }
                        if (mContext != null) {
                            mContext.unregisterReceiver(logoutReceiver);
                            mContext.sendBroadcast(new Intent("logout"));
                            mContext.registerReceiver(logoutReceiver, logoutFilter);
                            PreferenceStore.getInstance(mContext).putString("token", "");
                            PreferenceStore.getInstance(mContext).putBoolean("isconflict", true);
                            PreferenceStore.getInstance(mContext).putString("login_state", "0");
                            PreferenceStore.getInstance(mContext).putString("if_auto_login", "0");
                        }
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);

                        BaseDialog confirmDialog = new ConfirmDialog3(mContext, R.string.login_conflict_dialog_title, R.string.login_conflict_dialog_content);
                        confirmDialog.setPositiveButton(R.string.btn_confirm, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After login conflict, re-logon and restart the downloading process again,
                                // located in
                                // initHandler() method, case msgReloginDone:
                                Message message = handler.obtainMessage(msgRelogin, 0, 0);
                                handler.sendMessage(message);
                            }
                        });
                        confirmDialog.setNegativeButton(R.string.btn_canlce, true, null);
                        confirmDialog.show();
                        break;
                    // Requests the user info again. Only a success callback with code 502 and
                    // non-null data posts the relogin-done message; anything else leaves the
                    // screen as it is.
                    case msgRelogin:
                        new UserInfoRequest(mContext) {

                            @Override
                            public void onSuccess(int paramInt, Object responseData) {
                                super.onSuccess(paramInt, responseData);
                                if (paramInt != 502 || responseData == null) {
                                    return;
                                }
                                Message message = handler.obtainMessage(msgReloginDone, 0, 0);
                                handler.sendMessage(message);
                            }
                        }.execute();
                        break;

                    // Builds a fresh manager and executor and clears pendingCount, so the requeue
                    // below starts counting from zero. Start-all is disabled and stop-all enabled
                    // before startPendingDownloadsTask runs, and that method checks the stored
                    // conflict flag and token again.
                    case msgReloginDone:
                        if (!isAdded()) {
                            return;
                        }
                        initDownloader();
                        // init the current download amount
                        pendingCount = 0;
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), false);
                        // Enable stop all button
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), true);
                        startPendingDownloadsTask();
                        break;

                    // The listener is detached before stopping, so the stop produces no further
                    // callbacks here. shutdownNow interrupts any unzip jobs still running.
                    case msgStopAll:
                        if (!isAdded()) {
                            return;
                        }
                        downloader.setListener(null);
                        downloader.stop();
                        executor.shutdownNow();

                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        break;
                    // Builds the signature-conflict dialog; no download or row state is changed.
                    case msgSignatureError:
                        final ConfirmDialog3 signatureDialog = new ConfirmDialog3(mContext) {
                            @Override
                            public void dismiss() {
                                super.dismiss();
                            }
                        };
                        signatureDialog.setTitleAndMessage(R.string.tab_menu_upgrade, R.string.txt_error_conflict_signature);
                        break;
                    // Uses a plain BaseDialog with no custom view and a single confirm button. The
                    // buttons are reset after it is shown, so start-all is enabled again.
                    case msgLowStorage:
                        if (!isAdded()) {
                            return;
                        }
                        BaseDialog storageDialog = new BaseDialog(mContext) {
                            @Override
                            public View createCustomView() {
                                return null;
                            }
                        };
                        storageDialog.setTitle(R.string.tab_menu_upgrade);
                        storageDialog.setMessage(R.string.txt_less_storage_space);
                        storageDialog.setCancelable(true);
                        storageDialog.setPositiveButton(R.string.common_confirm, true, null);
                        storageDialog.applyButtonTheme(2);
                        storageDialog.show();
                        if (isAdded()) {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        }
                        break;
                    // Stops the manager and executor, and moves every queued or downloading row to
                    // state 3 with zero progress. pendingCount is not changed here.
                    case msgNetworkError:

                        if (!isAdded()) {
                            return;
                        }
                        downloader.setListener(null);
                        downloader.stop();
                        executor.shutdownNow();
                        // 重置状态
                        for (EcuInfoList item : fileItems) {
                            if (1 == item.getState()
                                    || 0 == item.getState()) {
                                item.setProgress(0);
                                item.setState(3);
                                notifyAdapterChanged();
                            }
                        }

                        // Show the alert only once.
                        if (firstRun) {
                            firstRun = false;
                            ConfirmDialog3 goNetSettingsDlg = new ConfirmDialog3(mContext);
                            goNetSettingsDlg.setTitleAndMessage(R.string.tab_menu_upgrade, R.string.common_network_error);
                        }

                        if (isAdded()) {
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                            resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        }
                        break;
                    // Sent after the logout receiver has already stopped the manager and waited
                    // for the executor, so this case only resets rows and buttons.
                    case msgStopFinished:
                        if (!isAdded()) {
                            return;
                        }
                        for (EcuInfoList item : fileItems) {
                            if (1 == item.getState()
                                    || 0 == item.getState()) {
                                item.setProgress(0);
                                item.setState(3);
                                notifyAdapterChanged();
                            }
                        }
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
                        break;
                    // Same stop and row reset as the network-error case, then the out-of-area
                    // dialog; it is not limited to the first occurrence.
                    case msgDealerArea:
                        if (!isAdded()) {
                            return;
                        }
                        downloader.setListener(null);
                        downloader.stop();
                        executor.shutdownNow();
                        // 重置状态
                        for (EcuInfoList item : fileItems) {
                            if (1 == item.getState()
                                    || 0 == item.getState()) {
                                item.setProgress(0);
                                item.setState(3);
                                notifyAdapterChanged();
                            }
                        }
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);

                        ConfirmDialog3 dlg = new ConfirmDialog3(mContext);
                        dlg.setTitleAndMessage(R.string.tab_menu_upgrade, R.string.out_dealer_area);
                        break;
                    case msgRefreshView:
                        notifyAdapterChanged();
                        break;
                    // The dialog is built once and kept in a field. Its text is set only while it
                    // is not showing, which keeps repeated errors from stacking notices.
                    case msgExpiredUrl: {
                        if (!isAdded()) {
                            return;
                        }
                        if (dialog == null) {
                            dialog = new ConfirmDialog3(mContext) {
                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                }
                            };
                        }
                        if ((dialog != null) && !dialog.isShowing()) {// 防止多次弹出
                            dialog.setTitleAndMessage(R.string.tab_menu_upgrade, R.string.download_address_has_expired);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Order matters: the handler must exist before loadFileList, whose recount posts messages, and
     * the downloader before startPendingDownloadsTask. Both buttons start disabled until a list is
     * loaded.
     */
    private void initViews() {
        bottomLayout = (FlexboxLayout) mContentView.findViewById(R.id.bottom_layout);
        refreshLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.refush_layput);
        recyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        resetBottomRightMenuByFragment(bottomLayout, rightBottomClickInterface, new int[]{R.string.all_start, R.string.all_stop});
        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), false);
        resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);
        // On a logout broadcast, it stops the manager and interrupts unzip jobs. If workers are
        // still finishing, a background thread waits up to 10 seconds before posting
        // msgStopFinished, so the main thread never blocks; otherwise the message is posted at
        // once.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                if (arg1.getAction().equalsIgnoreCase("logout")) {
                    downloader.setListener(null);
                    downloader.stop();
                    executor.shutdownNow();

                    if (executor.isTerminating()) {
                        new Thread() {
                            public void run() {
                                try {
                                    executor.awaitTermination(10000, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                Message message = handler.obtainMessage(msgStopFinished, 0, 0);
                                handler.sendMessage(message);
                            }
                        }.start();
                    } else {

                        Message message = handler.obtainMessage(msgStopFinished, 0, 0);
                        handler.sendMessage(message);
                    }

                }
            }
        };
        logoutFilter = new IntentFilter("logout");
        mContext.registerReceiver(logoutReceiver, logoutFilter);

        // Handler init
        initHandler();

        // Init download engine
        initDownloader();

        // load data from local or request data from server
        if (serverFiles == null || serverFiles.isEmpty()) {
            // With no cached list, the server request runs and the refresh spinner shows until
            // onSuccess or onFailure stops it.
            request(REQUEST_DOWNLOAD_LIST);
            refreshLayout.setRefreshing(true);
        } else {
            // A cached list is shown and queued at once, and pull-to-refresh is turned off because
            // there is no reload path.
            loadFileList();
            startPendingDownloadsTask();
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Redraws the rows after a configuration change; notifyAdapterChanged still skips the redraw
     * when the fragment is not visible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            notifyAdapterChanged();
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_config_download, container, false);
    }

    /**
     * Stops the manager and executor. onDestroyView runs first and clears the receiver field, so
     * the null check here keeps the receiver from being unregistered twice.
     */
    @Override
    public void onDestroy() {
        downloader.stop();
        executor.shutdownNow();
        if (null != logoutReceiver && mContext != null) {
            mContext.unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
            Logger.debug(TAG, "onDestroy: unregisterReceiver: mLogoutBroadcast");
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (null != logoutReceiver && mContext != null) {
            mContext.unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Removes the cached list, so a later instance requests a fresh one. The ActivityEvent is
     * posted only when the host is an AdasUpgradeActivity and ARG_REFRESH was true.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Remove the cached file list
        MemoryCache.getInstance().remove(DownloadStore.CACHE_FILE_LIST);
        if (getActivity() instanceof AdasUpgradeActivity && notifyOnDetach) {
            EventBus.getInstance(ActivityEvent.class).post(10066325);
        }
    }

    /**
     * Redraws rows whose state changed while the fragment was hidden, since notifyAdapterChanged
     * skips hidden fragments.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendNotifyMessage();
    }

    /**
     * Posts msgRefreshList so that the button states are recomputed on the main thread.
     */
    private void sendRefreshMessage() {
        if (!isAdded()) {
            return;
        }

        Message message = handler.obtainMessage(msgRefreshList, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * The listener is detached first, so no manager callbacks reach this fragment during or after
     * the stop. If unzip workers are still terminating, a progress dialog shows while a background
     * thread waits up to 10 seconds; then it closes the dialog and posts msgStopped with arg1 set
     * to 1.
     */
    private void stopDownloads() {
        // Stop downloading tasks
        downloader.setListener(null);
        downloader.stop();
        executor.shutdownNow();

        if (executor.isTerminating()) {
            DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.txt_stopping));
            new Thread() {
                @Override
                public void run() {
                    try {
                        executor.awaitTermination(10000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    DialogUtils.dismissProgressDialog(mContext);

                    Message message = handler.obtainMessage(msgStopped, 1, 0);
                    handler.sendMessage(message);
                }
            }.start();
        }
    }

    /**
     * Handles the two bottom buttons, told apart by the string resource id stored as the view tag.
     * A repeat tap on the same button within 2 seconds is ignored.
     */
    @Override
    public void rightBottomClickEvent(int flag, View view) {
        if (view == null) {
            return;
        }

        try {
            Object tag = view.getTag(R.id.view_tag_menu);
            if (!(tag instanceof Integer)) {
                return;
            }

            int id = (Integer) tag;

            if (StringUtils.isFastClick(2000, id)) {
                return;
            }

            switch (id) {
                case R.string.all_start:
                    // Without a network connection, nothing is queued and a toast is shown.
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        Toast.makeText(mContext, R.string.abnormal_neterror, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With no current task, the manager is rebuilt and every unfinished item is
                    // queued from scratch, with pendingCount cleared first.
                    if (downloader.getCurrentTask() == null) {
                        // Restart a download task
                        initDownloader();
                        // Reset download amount
                        pendingCount = 0;
                        startPendingDownloadsTask();
                    } else {
                        // Otherwise, only stopped (10) and failed (3) items are requeued. If the
                        // manager is running, each one clears pendingCount; if it is idle, each
                        // one takes one off. For example, two stopped items with pending at 2 and
                        // the manager idle leave pending at 0.
                        for (EcuInfoList item : fileItems) {
                            if (10 == item.getState()
                                    || 3 == item.getState()
                                    || (downloader.getCurrentTask() == null && 0 == item.getState())) {
                                item.setFileName(item.getDownloadFileName());
                                item.setSerialNo(serialNo);
                                item.setState(0);
                                item.setProgress(0);
                                item.setDownloadUrl(new DownloadLoader(mContext).getServerUrl());

                                DownloadParam dp = item.toDownloadParam(mContext);
                                // While the batch is running, the items join it and the pending
                                // count is cleared. When idle, the item is queued and one is taken
                                // off pending.
                                if (downloader.isRunning()) {
                                    pendingCount = 0;
                                    downloader.queueTask(dp);
                                } else {
                                    // Recover pending count
                                    pendingCount = pendingCount - 1;
                                    downloader.queueTask(dp);
                                }
                            }
                        }
                    }
                    notifyAdapterChanged();
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), false);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), true);
                    break;
                // Stops only when the manager has a current task. Every queued or downloading item
                // becomes state 10 and adds one to pendingCount, so three active items raise
                // pending by three. The buttons are reset either way.
                case R.string.all_stop:
                    if (downloader.getCurrentTask() != null) {
                        // 点击停止按钮停止下载并将状态改成停止
                        downloader.setListener(null);
                        downloader.stop();
                        executor.shutdownNow();
                        // Same bounded wait as stopDownloads: the main thread shows a progress
                        // dialog, and a background thread waits up to 10 seconds for the unzip
                        // workers.
                        if (executor.isTerminating()) {
                            DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.txt_stopping));
                            new Thread() {
                                public void run() {
                                    try {
                                        executor.awaitTermination(10000, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    DialogUtils.dismissProgressDialog(mContext);
                                    Message message = handler.obtainMessage(msgStopped, 1, 0);
                                    handler.sendMessage(message);
                                }
                            }.start();
                        }
                        for (EcuInfoList item : fileItems) {
                            if (1 == item.getState()
                                    || 0 == item.getState()) {
                                item.setState(10);
                                pendingCount = pendingCount + 1;
                            }
                        }
                        notifyAdapterChanged();
                    }
                    // 点击停止按钮设置开始按钮和停止按钮的状态
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_start), true);
                    resetBottomRightEnableByText(bottomLayout, getString(R.string.all_stop), false);

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request the file list in the background.
     */
    @Override
    public Object doInBackground(int id) throws ServiceException {
        // Sends the serial number and bundle files with the request; any other id goes to the base
        // class.
        switch (id) {
            case REQUEST_DOWNLOAD_LIST:
                return loader.requestFiles(serialNo, bundleFiles);
            default:
                break;
        }
        return super.doInBackground(id);
    }

    /**
     * On a non-null result, the spinner stops and pull-to-refresh is disabled. A successful
     * response with data is stored, a fresh manager is built, and the list is shown and started.
     * Any other response shows its message, and a null result shows a load-failure toast.
     */
    @Override
    public void onSuccess(int id, Object result) {
        super.onSuccess(id, result);
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissProgressDialog(mContext);
        switch (id) {
            case REQUEST_DOWNLOAD_LIST: {
                if (result != null) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    DownloadResponse resp = (DownloadResponse) result;

                    if (resp.isSuccess() && resp.getData() != null) {
                        serverFiles = resp.getData();
                        initDownloader();
                        loadFileList();
                        startPendingDownloadsTask();
                    } else {
                        showResponseError(resp);
                    }
                } else {
                    ToastUtils.showToast(mContext, R.string.load_data_null);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The spinner stops and the list is redrawn as it was; the failed list request is not retried.
     */
    @Override
    public void onFailure(int id, int code, Object obj) {
        super.onFailure(id, code, obj);
        switch (id) {
            case REQUEST_DOWNLOAD_LIST:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                notifyAdapterChanged();
            default:
                break;
        }
    }

    /**
     * Only a visible fragment redraws; changes made while hidden are drawn by later refreshes such
     * as the one in onResume.
     */
    private void notifyAdapterChanged() {
        if (adapter != null && isVisible()) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * getBundle() is read first and getArguments() is the fallback. The cached list is read only
     * when some arguments exist, and initViews runs last so the serial number and file sources are
     * set before loading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loader = new DownloadLoader(mContext);
        Bundle args = getBundle();
        if (args == null) {
            args = getArguments();
        }
        if (args != null) {
            if (args.containsKey(DownloadStore.ARG_SERIAL_NO)) {
                serialNo = args.getString(DownloadStore.ARG_SERIAL_NO, "");
            }
            if (args.containsKey(DownloadStore.ARG_ITEMS)) {
                bundleFiles = (ArrayList<BundleFileInfo>) args.getSerializable(DownloadStore.ARG_ITEMS);
            }
            serverFiles = (List<EcuInfoList>) MemoryCache.getInstance().get(DownloadStore.CACHE_FILE_LIST);
            if (args.containsKey(DownloadStore.ARG_REFRESH)) {
                notifyOnDetach = args.getBoolean(DownloadStore.ARG_REFRESH, false);
            }
        }

        initViews();
    }

    /**
     * 解压结果回调接口
     */
    class DownloadListener2 implements UnzipListener {
        /**
         * Receives unzip callbacks for a single item and writes progress and state straight onto
         * it. savedPath is stored but not read by these callbacks.
         */
        public EcuInfoList fileInfo = null;
        private String savedPath = null;

        public DownloadListener2(EcuInfoList fileInfo, String path) {
            this.fileInfo = fileInfo;
            savedPath = path;
        }

        /**
         * Whole-percent progress, multiplied before dividing so integer division does not round it
         * down to zero. For example, 3 of 12 files gives 300 / 12 = 25.
         */
        @Override
        public void onProgress(int fileAmount, int total) {
            if (fileInfo != null) {
                fileInfo.setProgress((fileAmount * 100 / total));
                sendCheckSpaceMessage();
            }
        }

        /**
         * A throwable message containing ENOSPC sets the item to state 7 and posts the stop-all
         * and low-storage messages, in that order. Any other failure sets state 5. Progress is
         * reset in both cases.
         */
        @Override
        public void onError(int errno, Throwable throwable) {
            Message message = null;
            boolean isInternalError = false;
            Logger.error(TAG, "Error code: " + errno);
            if (null != throwable) {
                String strMsg = throwable.getMessage();
                Logger.error(TAG, "Error code: " + errno + " strMsg: " + strMsg);
                // 判断接口是否返回存储空间已用完
                if (strMsg != null && strMsg.contains("ENOSPC")) {
                    isInternalError = true;
                }
            }

            if (fileInfo != null) {
                fileInfo.setProgress(0);
                if (isInternalError) {
                    fileInfo.setState(7);
                    downloader.setListener(null);
                    message = handler.obtainMessage(msgStopAll, 0, 0);
                    handler.sendMessage(message);
                    message = handler.obtainMessage(msgLowStorage, 0, 0);
                } else {
                    fileInfo.setState(5);
                }

                if (message != null) {
                    handler.sendMessage(message);
                }
                sendNotifyMessage();
            }
        }

        /**
         * Sets state 6, which startPendingDownloadsTask skips, so an item being extracted is not
         * queued again.
         */
        @Override
        public void start() {
            if (fileInfo != null) {
                fileInfo.setProgress(0);
                fileInfo.setState(6);
                sendNotifyMessage();
            }
        }

        /**
         * Only fills the bar; DownloadTask sets the final state after unzip returns.
         */
        @Override
        public void onComplete() {
            if (fileInfo != null) {
                fileInfo.setProgress(100);
                sendNotifyMessage();
            }
        }
    }

    /**
     * Send notify message to adapter.
     */
    private synchronized void sendNotifyMessage() {
        if (!isAdded()) {
            return;
        }

        // Callable from manager, unzip and main threads; the actual redraw runs in the handler's
        // refresh case on the main thread.
        Message message = handler.obtainMessage(msgRefreshView, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * Posts msgCheckSpace, which the handler turns into a throttled adapter refresh.
     */
    private void sendCheckSpaceMessage() {
        if (!isAdded()) {
            return;
        }

        Message message = handler.obtainMessage(msgCheckSpace, 0, 0);
        handler.sendMessage(message);
    }

    /**
     * 解压下载的文件
     */
    class DownloadTask implements Runnable {
        /**
         * Unzip job for one downloaded archive, submitted by onStart and run on the executor.
         */
        private String filePath;
        private String fileName;

        private String softPackageId;
        private String detailId;

        public DownloadTask(String fileName, String filePath, String softPackageId, String detailId) {
            this.fileName = fileName;
            this.filePath = filePath;

            this.softPackageId = softPackageId;
            this.detailId = detailId;
        }

        /**
         * Runs at the lowest thread priority and unzips the archive into the serial number's
         * folder. A "success" result marks the item finished (state 4), saves it and recounts. Any
         * other result sets state 5 and adds one pending item. Only the first item with a matching
         * name is handled.
         */
        @Override
        public void run() {
            android.os.Process.setThreadPriority(19);
            for (EcuInfoList item : fileItems) {
                if (!TextUtils.isEmpty(fileName) && fileName.equals(item.getFileName())) {
                    String soft_path = FileUtils.getSerialNoPath(mContext, serialNo);
                    Logger.debug(TAG, "filePath: " + filePath);
                    String error[] = {""};
                    DownloadListener2 downloadListener = new DownloadListener2(item, filePath);
                    String result = ZipUtils.unzip(filePath, soft_path, false, downloadListener, error);
                    if (("success").equals(result)) {
                        //下载成功，完成解压
                        item.setState(4);
                        DownloadStore.getInstance().saveItem(mContext, item);
                        markFinished(item);
                    } else {// 解压异常
                        item.setState(5);
                        increasePendingCount();
                    }
                    break;
                }
            }
        }

    }
}
