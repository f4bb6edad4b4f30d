/*
 * Runs one online ECU programming flow inside a dialog: it asks a server for a programming file
 * (or for BEC info), downloads the file, checks its MD5, unzips and processes it, and finally
 * sends the resulting file list to the diagnosis session. applyState is the one place that sets
 * the visible buttons, progress bar and message for an integer state, and for the verifying and
 * BEC-info states it also posts a request message to the main-thread handler. Server answers come
 * back through the DialogListener callbacks, which map response codes to the next state, while
 * onClick picks the confirm action from the current state. DownloadTask, UnzipTask, UnzipCallback
 * and DecryptTask run off the main thread over the /down/, /unzip/ and /decrypt/ directories under
 * the app files dir and report back only by handler messages. They share softwareFile,
 * downloadedFile, secondUnzip, zipPath and unzipSuccess with the button handlers.
 */
package app.diagnose.dfpvupdate;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;
import com.dawnpro.ecuup.EncryptUtil;

import app.core.common.prefs.PreferenceStore;
import app.core.common.data.json.JsonParser;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.core.common.util.ToastUtils;
import app.diagnose.session.DiagnoseController;
import app.core.main.activity.diagnose.dfpvupdate.listener.DialogListener;
import app.core.pro.utils.area.AreaCodes;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.analytics.EventTracker;
import app.core.main.util.FileUtils;
import app.core.main.helper.tools.UnzipListener;
import app.core.main.model.ecu.bean.ApiResponse;
import app.core.main.mas.data.model.BecInfo;
import app.core.main.model.ecu.bean.BecInfoResponse;
import app.core.main.mas.data.model.DownloadInfo;
import app.core.client.module.mas.model.FileRequestParam;
import app.core.main.model.ecu.bean.SoftwareListResponse;
import app.util.NetworkUtils;
import app.ui.dialog.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the click listener for both dialog buttons, which initViews registers. It also receives
 * the request callbacks that DfpvRequester is given through the dialog reference.
 */
public class DfpvUpdateDialog extends BaseDialog implements DialogListener {
    /**
     * Used when leaving for the upgrade screen: its diagnose mode is changed and its parent is
     * cast to MainActivity to open UpgradeActivity in a panel.
     */
    public final DiagnoseActivity activity;
    /**
     * Optional outside listeners. onConfirmClicked and onCancelClicked call them before any
     * auto-dismiss and before the state-specific action in onClick.
     */
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    public Button button_positive;
    public Button button_negative;
    public TextView message;
    public ImageView info_icon;
    public ProgressBarCircularIndeterminate progressBar;

    /**
     * When true, onConfirmClicked dismisses the dialog. applyState clears it for the ask-download,
     * overwrite, verifying and BEC-info states so the dialog stays open for the next step. Once
     * cleared, it stays false until STATE_LOGIN, STATE_VERSION_TIPS or one of the two
     * not-downloaded states sets it again.
     */
    public boolean buttonPositiveAutoDismiss = true;
    /**
     * No code shown here changes this flag, so the cancel button dismisses the dialog unless an
     * outside caller clears it.
     */
    public boolean buttonNegativeAutoDismiss = true;

    /**
     * Session singleton. Every exit path sends its result through sendCommand with the same first
     * argument and a payload that differs by outcome.
     */
    public DiagnoseSession commandSender;
    /**
     * Server message for codes 710 to 770, stored by handleErrorCode and shown as-is in
     * STATE_VERSION_TIPS.
     */
    public String tipString = "";
    /**
     * Parsed from jsonData or built by the simulate branch. An updateflag of 4 sends the flow to
     * the BEC-info request instead of the software-info request.
     */
    public FileRequestParam vehicleInfo;
    public BecInfo becInfo = null;
    /**
     * Built by prepareFeedback in the form "<dir>/<name1>,<name2>|<vercode>" and appended after
     * "00" in the command sent on success.
     */
    public String feedbackInfo;

    /**
     * Dialog states handled by applyState and onClick. The values are not declared in numeric
     * order, so check each number before adding a new one.
     */
    private final int STATE_LOGIN = 1;
    private final int STATE_ASK_DOWNLOAD = 2;
    private final int STATE_DOWNLOADING = 3;
    private final int STATE_DOWNLOADFAILED = 4;
    private final int STATE_DOWNLOADSUCCESS = 5;
    private final int STATE_IS_VERIFYING = 7;
    private final int STATE_UNZIP = 8;
    private final int STATE_DECRYPT = 9;
    private final int STATE_SEND_CMD_SUCCESS = 6;
    private final int STATE_CHECKING_VERSION = 10;
    private final int STATE_LOCAL_VERSION_LATEST = 11;
    private final int STATE_UPDATE_OVERWRITE = 12;
    private final int STATE_UNKNOWN_ECU = 13;
    private final int STATE_SERVER_ERROR = 14;
    private final int STATE_VERSION_TIPS = 15;

    private final int STATE_UNZIP_ERROR = 17;
    private final int STATE_DECRYPT_ERROR = 18;
    private final int STATE_FILE_MD5_CHECK_FAILED = 19;
    private final int STATE_FILE_NULL_FAILED = 20;
    private final int STATE_NETWORK_ERROR_RETRY = 21;
    private final int STATE_TOKEN_INVALID = 22;
    private final int STATE_GET_ERCINFO = 23;
    private final int STATE_SOFTWARE_NOT_DOWNLOADED_DFBF = 24;
    private final int STATE_SOFTWARE_NOT_DOWNLOADED = 25;
    private final int BECINFO_NOT_FOUND = 26;

    /**
     * Current state. applyState writes it and onClick branches on it, so a button always acts on
     * the most recently applied state.
     */
    public int state;

    /**
     * What codes for the main-thread handler. Worker threads post these instead of touching views
     * directly.
     */
    private final int MSG_QUERY_SOFTWARE_INFO = 0;
    private final int MSG_START_DOWNLOAD_FILE = 1;
    private final int MSG_REPORT_MD5_SUCCESS = 2;
    private final int MSG_REPORT_MD5_FAILED = 3;
    private final int MSG_SHOW_UNZIP = 4;
    private final int MSG_SHOW_DECRYPT = 5;
    private final int MSG_SHOW_UNZIP_ERROR = 6;
    private final int MSG_FILE_READY = 7;
    private final int MSG_SHOW_DECRYPT_ERROR = 8;
    private final int MSG_UNZIP_ERROR_TOAST = 9;
    private final int MSG_GET_BECINFO = 10;

    public Context context;
    /**
     * Device serial from preferences. It is sent with every download-status report and used as the
     * key for local version lookups.
     */
    public String serialNo;
    /**
     * Created in the constructor before initData, because the first applyState may post a request
     * message at once.
     */
    public Handler handler = null;
    public Map<String, String> params;
    public String factoryType;
    /**
     * Read from the dfpv_simulate preference in initData. When true, vehicleInfo is built from
     * fixed values instead of jsonData.
     */
    public boolean simulate = false; //for test
    /**
     * Chooses which local version key is checked when the server gives no response, and which
     * software name the not-downloaded messages show. "DFECU" is treated specially in both places.
     */
    public String softPackageId = "DFECU";

    /**
     * Reset to true at the start of each UnzipTask, cleared by UnzipCallback.onError, and read in
     * onComplete to choose between the next step and the unzip-error state.
     */
    public boolean unzipSuccess = true; //解压是否成功的标志
    /**
     * False for the first extraction of the downloaded archive into /unzip/. True once a processed
     * output turns out to be a zip or rar that must be extracted into /decrypt/. startDownload
     * resets it.
     */
    public boolean secondUnzip = false;    //是否是二次解压
    /**
     * Path of the archive for the second extraction, kept so the unzip-error retry can run that
     * pass again without downloading.
     */
    public String zipPath;
    public DownloadTask downloadTask;
    public String tag = DfpvUpdateDialog.class.getName();
    /**
     * Set by stopDownloadTask. The copy loop checks it after each chunk is written, so a cancel
     * takes effect within one 10 KB buffer.
     */
    public boolean downloadCancelled = false;
    public String jsonData;
    /**
     * Self reference used from the handler and inner classes to pass this dialog to DfpvRequester
     * and to show it again in onReportSent.
     */
    public DfpvUpdateDialog dialog;
    /**
     * Set on the AsyncTask background thread in download, then read on the main thread in
     * onPostExecute and in the retry branches of onClick.
     */
    public File downloadedFile = null;
    /**
     * A one-thread pool, so unzip jobs submitted from onPostExecute, onClick and DecryptTask run
     * one at a time in submission order.
     */
    public ThreadPoolExecutor executor;
    /**
     * Filled by collectDecryptedFiles, which only appends, so prepareFeedback clears it first.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    /**
     * The first non-null entry picked from the software-info response. Its url, md5, fileid and
     * vercode are used by download, the MD5 check, the processing step, the reports and the
     * feedback string.
     */
    public DownloadInfo softwareFile = null;

    /**
     * Views must exist before initData, because initData ends with applyState, which writes to
     * them. The handler must exist before initData as well, because that applyState can post the
     * first request.
     */
    public DfpvUpdateDialog(Context context, int state, Map<String, String> params, DiagnoseActivity act) throws ServiceException {
        super(context);
        this.context = context;
        this.activity = act;
        dialog = this;
        commandSender = DiagnoseSession.getInstance();
        serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        initViews(state);
        // A no-argument Handler binds to the Looper of the constructing thread, normally the main
        // thread. That lets worker threads change the UI only through these messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Credentials are read again for every message, so a user id or token stored after
                // the dialog was built is used by the next request.
                String user_id = PreferenceStore.getInstance(context).getString("DFPVSERVICE_USERID", "");
                String user_token = PreferenceStore.getInstance(context).getString("DFPVSERVICE_TOKEN", "");

                DfpvRequester requester = new DfpvRequester(context, dialog, activity,
                        DiagnoseController.getInstance().getOrCreateEcuSession().getPackageId());

                // One timestamp per message, passed with each download-status report.
                long now = System.currentTimeMillis();
                switch (msg.what) {
                    // Without a network, no request is made. The dialog shows the retry state,
                    // whose confirm button repeats this request or the BEC-info request, depending
                    // on updateflag.
                    case MSG_QUERY_SOFTWARE_INFO:
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            requester.requestSoftwareInfo(user_id, user_token, vehicleInfo);
                        } else {
                            ToastUtils.showToast(context, R.string.common_network_unavailable);
                            applyState(STATE_NETWORK_ERROR_RETRY);
                        }
                        return;
                    // The three report cases send the same credentials, file id, timestamp and
                    // serial. Only the two integer arguments differ, which marks start, MD5 match
                    // and MD5 mismatch.
                    case MSG_START_DOWNLOAD_FILE:
                        requester.reportDownloadStatus(user_id, user_token, softwareFile.getFileid(), 1, 0, now, serialNo);
                        return;
                    case MSG_REPORT_MD5_SUCCESS:
                        requester.reportDownloadStatus(user_id, user_token, softwareFile.getFileid(), 2, 1, now, serialNo);
                        return;
                    case MSG_REPORT_MD5_FAILED:
                        requester.reportDownloadStatus(user_id, user_token, softwareFile.getFileid(), 2, 2, now, serialNo);
                        return;
                    case MSG_SHOW_UNZIP:
                        applyState(STATE_UNZIP);
                        return;
                    case MSG_SHOW_DECRYPT:
                        applyState(STATE_DECRYPT);
                        return;
                    case MSG_SHOW_UNZIP_ERROR:
                        applyState(STATE_UNZIP_ERROR);
                        return;
                    case MSG_FILE_READY:
                        applyState(STATE_DOWNLOADSUCCESS);
                        return;
                    case MSG_SHOW_DECRYPT_ERROR:
                        applyState(STATE_DECRYPT_ERROR);
                        return;
                    // Only shows a toast. The switch to STATE_UNZIP_ERROR comes separately from
                    // onComplete through MSG_SHOW_UNZIP_ERROR.
                    case MSG_UNZIP_ERROR_TOAST:
                        ToastUtils.showToast(context, R.string.onlineprogramming_unzip_error);
                        return;
                    // Same network guard as the software query, but asks for BEC info, which
                    // onBecInfoResponse handles.
                    case MSG_GET_BECINFO:
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            requester.requestBecInfo(user_id, user_token, vehicleInfo);
                        } else {
                            ToastUtils.showToast(context, R.string.common_network_unavailable);
                            applyState(STATE_NETWORK_ERROR_RETRY);
                        }
                        return;
                    default:
                        return;
                }
            }
        };

        initData(state, params);
    }

    /**
     * Closes the flow without a file. After one second on a Timer thread, it sends the "ff"
     * payload to the session and dismisses the dialog. Terminal error states, code 780, a failed
     * report and every cancel click use it.
     */
    public final void scheduleDismiss() {
        Timer closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                commandSender.sendCommand("86", "ff", 3);
                dismiss();
            }
        }, 1000L);
    }

    /**
     * Sends the ready file list. It walks /decrypt/ recursively and joins the non-archive file
     * names with commas under the parent directory of the first file found. It then stores the
     * file id and, after one second, sends "00" plus the feedback string and dismisses the dialog.
     * Example: files a.bin and b.bin under /decrypt/ with vercode V1 give "<files
     * dir>/decrypt/a.bin,b.bin|V1".
     */
    public final void prepareFeedback() {
        String path = context.getFilesDir() + "/decrypt/";
        String fileName = "";
        // collectDecryptedFiles appends to filePaths, so leftovers from an earlier call would
        // otherwise appear twice.
        if (filePaths != null) {
            filePaths.clear();
        }
        collectDecryptedFiles(path);
        feedbackInfo = "";
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            fileName = fileName + file.getName() + ",";
            // Only the first file's directory is used as the prefix, so a file found in a nested
            // folder is listed by name alone under that prefix.
            if (i == 0) {
                path = file.getParent();
            }
        }
        // Drops the trailing comma added by the loop: "a.bin,b.bin," becomes "a.bin,b.bin".
        fileName = path + "/" + fileName.substring(0, fileName.length() - 1);
        // Stores the file id of the file just delivered under dfpv_fileid in preferences.
        PreferenceStore.getInstance(context).putString("dfpv_fileid", softwareFile.getFileid());
        feedbackInfo = fileName + "|" + softwareFile.getVercode();
        Logger.info("alice", "feedbackinfo:" + feedbackInfo);
        Timer closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                commandSender.sendCommand("86", "00" + feedbackInfo.toString(), 3);
                dismiss();
            }
        }, 1000L);
    }

    /**
     * Neither outside touches nor back presses can cancel the dialog, so every exit goes through
     * one of the two buttons or a code path that calls dismiss.
     */
    public final void initViews(int state) {
        setContentView(R.layout.layout_dialog_download_dfpv);

        setCanceledOnTouchOutside(false);

        button_positive = (Button) findViewById(R.id.buttona);
        button_negative = (Button) findViewById(R.id.buttonb);
        message = (TextView) findViewById(abbi.io.abbisdk.R.id.message);
        info_icon = (ImageView) findViewById(R.id.iv);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(com.chad.library.R.id.loading_progress);

        setCancelable(false);

        button_positive.setOnClickListener(this);
        button_negative.setOnClickListener(this);
    }

    /**
     * The directory is appended to the files dir path as text, so it must start with "/", as all
     * callers here do.
     */
    public final void clearPrivateDir(Context context, String directory) {
        FileUtils.deleteFile(context.getFilesDir().getPath() + directory);
    }

    /**
     * Removes all three working directories. DownloadTask calls it before every download, and the
     * cancel button calls it when the user declines a finished file.
     */
    public final void clearAllPrivateFiles(Context context) {
        Logger.info("alice", "deleteAllPrivateFiles");
        clearPrivateDir(context, "/decrypt/");
        clearPrivateDir(context, "/down/");
        clearPrivateDir(context, "/unzip/");
    }

    /**
     * onConfirmClicked or onCancelClicked runs first and may already dismiss the dialog. The
     * state-specific action follows, and super.onClick runs last for every button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttona:
                onConfirmClicked(v);
                // These three states start a download from scratch. startDownload deletes any
                // earlier file because download treats an existing target as a failure.
                if (state == STATE_ASK_DOWNLOAD || state == STATE_UPDATE_OVERWRITE || state == STATE_DOWNLOADFAILED) {
                    startDownload();
                } else if (state == STATE_DOWNLOADSUCCESS) {
                    prepareFeedback();
                } else if (state == STATE_UNZIP_ERROR) {
                    if (secondUnzip) {
                        if (new File(zipPath).exists()) {
                            executor.submit(new UnzipTask(zipPath));
                        }
                    } else if (downloadedFile != null && downloadedFile.exists()) {
                        clearPrivateDir(context, "/unzip/");
                        executor.submit(new UnzipTask(downloadedFile.getPath()));
                    }
                } else if (state == STATE_DECRYPT_ERROR) {
                    if (downloadedFile != null && downloadedFile.exists()) {
                        clearPrivateDir(context, "/unzip/");
                        clearPrivateDir(context, "/decrypt/");
                        executor.submit(new UnzipTask(downloadedFile.getPath()));
                    }
                } else if (state == STATE_FILE_MD5_CHECK_FAILED) {
                    startDownload();
                } else if (state == STATE_UNKNOWN_ECU || state == STATE_LOCAL_VERSION_LATEST || state == STATE_SERVER_ERROR || state == STATE_FILE_NULL_FAILED || state == BECINFO_NOT_FOUND) {
                    scheduleDismiss();
                } else if (state == STATE_NETWORK_ERROR_RETRY) {
                    applyState(vehicleInfo.getUpdateflag() == 4? STATE_GET_ERCINFO : STATE_IS_VERIFYING);
                } else if (state == STATE_VERSION_TIPS || state == STATE_SOFTWARE_NOT_DOWNLOADED_DFBF || state == STATE_SOFTWARE_NOT_DOWNLOADED) {
                    dismiss();
                    activity.setDiagnoseMode(3);
                    ((MainActivity) activity.getParent()).startActivityInPanel(UpgradeActivity.class, null);
                } else if (state == STATE_TOKEN_INVALID || state == STATE_LOGIN) {
                    UpdateCheckTask updateCheckTask = new UpdateCheckTask(context, this);
                    updateCheckTask.start();
                } else if (state == STATE_CHECKING_VERSION) {
                    UpdateCheckTask updateCheckTask = new UpdateCheckTask(context, this);
                    updateCheckTask.start();
                }
                break;
            // onCancelClicked has already stopped any download and scheduled the "ff" dismissal
            // for every state. The branches below only add state-specific work.
            case R.id.buttonb:
                onCancelClicked(v);
                if (state == STATE_ASK_DOWNLOAD) {
                } else if (state == STATE_DOWNLOADING) {
                    // stopDownloadTask returns true only if a task exists and has not finished.
                    // The failed state is then shown with a cancel message, because
                    // STATE_DOWNLOADFAILED does not set a message itself.
                    if (stopDownloadTask()) {
                        applyState(STATE_DOWNLOADFAILED);
                        message
                                .setText(context
                                        .getString(R.string.onlineprograming_dowmload_cancel));
                    }
                } else if (state == STATE_DOWNLOADSUCCESS) {
                    // The user declined a finished file, so everything in /down/, /unzip/ and
                    // /decrypt/ is deleted.
                    clearAllPrivateFiles(context);
                } else if (state == STATE_DOWNLOADFAILED) {
                } else if (state == STATE_UPDATE_OVERWRITE) {
                } else if (state == STATE_NETWORK_ERROR_RETRY) {
                }
                break;
        }
        super.onClick(v);

    }

    /**
     * Maps the software-info answer to the next state. Codes 600 and 604 with a non-null entry go
     * to the download prompt, and 606 goes to the overwrite prompt. Code 600 with an empty or
     * missing list means no file. Any other code goes to handleErrorCode. If a list holds only
     * null entries, the method returns and the dialog stays in its current state.
     */
    @Override
    public void onSoftwareInfoResponse(SoftwareListResponse response) {
        int state;
        if (response != null) {
            int code = response.getCode();
            if (code == 600) {
                List<DownloadInfo> body = response.getBody();
                // Only the first non-null entry is used, and any later entries are ignored.
                if (body != null && body.size() > 0) {
                    for (DownloadInfo fileInfo: body) {
                        if (fileInfo != null) {
                            DfpvUpdateDialog.this.softwareFile = fileInfo;
                            applyState(STATE_ASK_DOWNLOAD);
                            return;
                        }
                    }
                    return;
                } else {
                    state = STATE_FILE_NULL_FAILED;
                }
            } else if (code == 604) {
                for (DownloadInfo fileInfo: response.getBody()) {
                    if (fileInfo != null) {
                        DfpvUpdateDialog.this.softwareFile = fileInfo;
                        applyState(STATE_ASK_DOWNLOAD);
                        return;
                    }
                }
                return;
            } else if (code == 606) {
                for (DownloadInfo fileInfo: response.getBody()) {
                    if (fileInfo != null) {
                        DfpvUpdateDialog.this.softwareFile = fileInfo;
                        applyState(STATE_UPDATE_OVERWRITE);
                        return;
                    }
                }
                return;
            } else {
                handleErrorCode(code, response.getMessage());
                return;
            }
        } else {
            String localVersion;
            // For the "DFECU" package, the local version is looked up under "DFBF". Any other
            // package is looked up under its own id.
            if ("DFECU".equalsIgnoreCase(softPackageId)) {
                localVersion = AreaCodes.getInstance(context).getVersion(serialNo, "DFBF");
            } else {
                localVersion = AreaCodes.getInstance(context).getVersion(serialNo, softPackageId);
            }
            if (TextUtils.isEmpty(localVersion)) {
                state = STATE_SOFTWARE_NOT_DOWNLOADED_DFBF;
            } else {
                state = STATE_NETWORK_ERROR_RETRY;
            }
        }

        applyState(state);
    }

    /**
     * Turns a non-success server code into a state. Codes 605, 607, 608, 701 and 702 each have
     * their own screen. Codes 710 to 770 in steps of ten show the server's own message. Code 780
     * shows a toast and ends with the "ff" command. Any other code gives the network retry state.
     * Example: code 730 with message "X" sets tipString to "X" and shows STATE_VERSION_TIPS.
     */
    public final void handleErrorCode(int code, String msg) {
        int state;
        if (code == 605) {
            state = STATE_LOCAL_VERSION_LATEST;
        } else if (code == 607) {
            state = STATE_UNKNOWN_ECU;
        } else if (code == 702) {
            state = STATE_TOKEN_INVALID;
        } else if (code == 701) {
            state = STATE_SERVER_ERROR;
        } else if (code == 608) {
            state = STATE_FILE_NULL_FAILED;
        } else if (code == 710 || code == 720 || code == 730 || code == 740 || code == 750 || code == 760 || code == 770) {
            tipString = msg;
            state = STATE_VERSION_TIPS;
        } else if (code == 780) {
            String error = context.getResources().getString(R.string.get_identify_code_fail_prompt_10001);
            ToastUtils.showToast(context, error);
            scheduleDismiss();
            return;
        } else {
            state = STATE_NETWORK_ERROR_RETRY;
        }
        applyState(state);
    }

    //取消下载
    public final void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    //开始下载
    public final void startDownload() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // download returns -1 if the target file already exists, so an earlier copy is removed
            // first.
            if (downloadedFile != null && downloadedFile.exists()) {
                downloadedFile.delete();
            }
            // A fresh download always starts with the first extraction, whatever an earlier
            // attempt left in this flag.
            secondUnzip = false;
            handler.sendEmptyMessage(MSG_START_DOWNLOAD_FILE);
            downloadTask = new DownloadTask();
            // Runs on the shared AsyncTask pool rather than the serial default, so this download
            // does not wait behind other AsyncTasks in the app.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, softwareFile);
            applyState(STATE_DOWNLOADING);
        } else {
            cancelDownload();
            ToastUtils.showToast(context, R.string.common_network_unavailable);
        }
    }

    //取消下载任务
    public final boolean stopDownloadTask() {
        downloadCancelled = true;
        if (downloadTask != null) {
            if (downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                downloadTask.cancel(true);
                return true;
            }
        }
        return false;
    }

    /**
     * After a report, success broadcasts "notifyUploadDFPVReport", shows the dialog and starts the
     * BEC-info request (updateflag 4) or the software-info request. Failure shows the dialog and
     * schedules the "ff" dismissal.
     */
    @Override
    public void onReportSent(boolean bReport) {
        int nexState;
        if (bReport) {
            Intent intent = new Intent("notifyUploadDFPVReport");
            context.sendBroadcast(intent);
            dialog.show();
            nexState = vehicleInfo.getUpdateflag() == 4 ? STATE_GET_ERCINFO : STATE_IS_VERIFYING;
            applyState(nexState);
        } else {
            scheduleDismiss();
            dialog.show();
        }
    }

    /**
     * Codes 600 and 604 take the first non-null BEC entry, send "00" plus its text right away and
     * dismiss without the one-second delay used elsewhere. An empty 600 list shows
     * BECINFO_NOT_FOUND, and other codes go to handleErrorCode.
     */
    @Override
    public void onBecInfoResponse(BecInfoResponse response) {
        int state;
        if (response != null) {
            int code = response.getCode();
            if (code == 600) {
                List<BecInfo> body = response.getBody();
                if (body != null && body.size() > 0) {
                    for (BecInfo info: body) {
                        if (info != null) {
                            becInfo = info;
                            commandSender.sendCommand("86", "00" + becInfo.getBecinfo(), 3);
                            dismiss();
                            return;
                        }
                    }
                    return;
                } else {
                    state = BECINFO_NOT_FOUND;
                }
            } else if (code == 604) {
                for (BecInfo info: response.getBody()) {
                    if (info != null) {
                        becInfo = info;
                        commandSender.sendCommand("86", "00" + becInfo.getBecinfo(), 3);
                        dismiss();
                        return;
                    }
                }
                return;
            } else {
                handleErrorCode(code, response.getMessage());
                return;
            }
        } else {
            // Unlike the software-info path, the lookup always uses softPackageId as given, with
            // no "DFBF" substitution.
            String localVersion = AreaCodes.getInstance(context).getVersion(serialNo, softPackageId);
            if (TextUtils.isEmpty(localVersion)) {
                state = STATE_SOFTWARE_NOT_DOWNLOADED;
            } else {
                state = STATE_NETWORK_ERROR_RETRY;
            }
        }

        applyState(state);
    }

    /**
     * Recursive walk that appends the absolute path of every file whose extension is not zip or
     * rar, ignoring case. A name without a dot uses the whole name as its extension: "README"
     * gives "README" and is kept, while "pkg.ZIP" is skipped. A missing or unreadable directory
     * adds nothing.
     */
    public void collectDecryptedFiles(String inputPath) {
        File dir = new File(inputPath);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; i++) {
            String filePath = null;
            String fileName = files[i].getName();
            String extend = fileName.substring(fileName.lastIndexOf(".") + 1);
            if (files[i].isDirectory()) {
                collectDecryptedFiles(files[i].getAbsolutePath());
            } else {
                if (extend.equalsIgnoreCase("zip") || extend.equalsIgnoreCase("rar")) {
                } else {
                    filePath = files[i].getAbsolutePath();
                    filePaths.add(filePath);
                }
            }
        }
    }

    /**
     * this.state holds the state as passed in until applyState at the end replaces it. The local
     * variable may be redirected first.
     */
    public void initData(int state, Map<String, String> flowParams) throws ServiceException {
        this.params = flowParams;
        this.state = state;
        this.factoryType = flowParams.get("factoryType");
        jsonData = flowParams.get("jsonData");
        simulate = PreferenceStore.getInstance(getContext()).getBoolean("dfpv_simulate", false);
        // Fixed vehicle data lets the flow run without a caller's jsonData. updateflag 0 keeps it
        // on the software-info path.
        if (simulate) {
            vehicleInfo = new FileRequestParam();
            vehicleInfo.setVin("LJNMEV1K7GC100048");
            vehicleInfo.setUpdateflag(0);
            vehicleInfo.setPartnum("Z460100J-G0200");
            vehicleInfo.setSysname("AVM");
            vehicleInfo.setSoftver_sys("3609");
            vehicleInfo.setHardver_sys("0303");
            vehicleInfo.setSoftver_oem("V2.0.05");
            vehicleInfo.setHardver_oem("V2.0.02");
            vehicleInfo.setVendorcode("E510");
        } else {
            vehicleInfo = JsonParser.getInstance().fromJson(jsonData, FileRequestParam.class);
            // Only an initial verifying state is redirected to the BEC-info request when
            // updateflag is 4. Other initial states are applied unchanged.
            if (state == STATE_IS_VERIFYING && vehicleInfo.getUpdateflag() == 4) {
                state = STATE_GET_ERCINFO;
            }
        }
        // One worker thread keeps unzip jobs in order. Letting the core thread time out after 60
        // idle seconds means the pool holds no thread between jobs.
        executor = (ThreadPoolExecutor)Executors.newFixedThreadPool(1);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        applyState(state);
    }

    /**
     * Changes which local version key and software name are used on the not-downloaded and
     * no-response paths. It has no effect on requests already sent.
     */
    public void setSoftPackageId(String pkgId) {
        Log.d("ABC" + tag, "setSoftPackageId=" + pkgId);
        softPackageId = pkgId;
    }

    /**
     * Cases that end with break fall through to the last line, which hides the info icon. Cases
     * that end with return keep the icon as they set it. STATE_IS_VERIFYING and STATE_GET_ERCINFO
     * also post a network request, and STATE_SEND_CMD_SUCCESS sends the feedback. An unknown value
     * only updates this.state.
     */
    public final void applyState(int state) {
        this.state = state;
        switch (this.state) {
            // The confirm button must not dismiss here, because onClick then starts the download
            // in this same dialog.
            case STATE_ASK_DOWNLOAD:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_tip_down));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                buttonPositiveAutoDismiss = false;
                message.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile));

                break;
            case STATE_DOWNLOADING:
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                message.setText(context
                        .getResources()
                        .getString(R.string.onlineprograming_tip_downing));
                break;
            // The message uses the system name and softwareFile's version, so softwareFile must be
            // set before this state is applied.
            case STATE_DOWNLOADSUCCESS:
                button_positive.setText(context.getResources().getString(
                        R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(
                        R.string.common_cancel));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                info_icon.setBackgroundResource(R.drawable.register_item_ok);

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_ecu_programming_file_download_success,
                        vehicleInfo.getSysname(),
                        softwareFile.getVercode()));
                info_icon.setVisibility(View.VISIBLE);
                return;
            // Shows success and calls prepareFeedback, which sends the file list and closes the
            // dialog after one second.
            case STATE_SEND_CMD_SUCCESS:
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprograming_tip_opertionsuccess));
                info_icon.setVisibility(View.VISIBLE);
                prepareFeedback();
                return;
            // Both buttons are hidden while the software-info request runs. Its answer arrives in
            // onSoftwareInfoResponse.
            case STATE_IS_VERIFYING:
                buttonPositiveAutoDismiss = false;
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                message.setText(context
                        .getResources()
                        .getString(R.string.onlineprogramming_checkfile));
                info_icon.setVisibility(View.GONE);
                // ask the server for the programming file
                handler.sendEmptyMessage(MSG_QUERY_SOFTWARE_INFO);
                return;
            case STATE_UNZIP:
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_unzip));
                break;
            case STATE_DECRYPT:
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                message.setText(context.getResources().getString(R.string.onlineprogramming_decrypt));
                break;
            // Confirm starts a download through onClick and must keep the dialog open, so
            // auto-dismiss is cleared as in STATE_ASK_DOWNLOAD.
            case STATE_UPDATE_OVERWRITE:
                button_positive.setText(context.getResources().getString(
                        R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(
                        R.string.common_cancel));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                buttonPositiveAutoDismiss = false;

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_overwrite_ecu_update));
                break;
            case STATE_LOCAL_VERSION_LATEST:
                button_positive.setText(context.getResources().getString(
                        R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_local_version_is_latest));
                info_icon.setBackgroundResource(R.drawable.register_item_ok);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case STATE_UNKNOWN_ECU:
                button_positive.setText(context.getResources().getString(
                        R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_unknown_ecu));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case STATE_LOGIN:
                buttonPositiveAutoDismiss = true;
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_Immediately_login));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile_and_login));
                break;
            case STATE_TOKEN_INVALID:
                button_positive.setText(context.getResources().getString(
                        R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(
                        R.string.onlineprogramming_token_invalid));
                break;
            case STATE_SERVER_ERROR:
                button_positive.setText(context.getResources().getString(R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprogramming_server_error));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            // No message is set here. onPostExecute and the cancel branch of onClick set the text
            // right after applying this state, and otherwise the previous message stays.
            case STATE_DOWNLOADFAILED:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case STATE_UNZIP_ERROR:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprogramming_unzip_error));
                return;
            case STATE_DECRYPT_ERROR:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprograming_decrypt_failed));
                return;
            case STATE_FILE_MD5_CHECK_FAILED:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_dowmload_again));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprograming_zipfile_md5_check_failed));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case STATE_NETWORK_ERROR_RETRY:
                button_positive.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(R.string.common_cancel));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                message.setText(context.getResources().getString(R.string.onlineprogramming_network_error_retry));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case STATE_FILE_NULL_FAILED:
                button_positive.setText(context.getResources().getString(R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprogramming_ecu_programming_file_not_found));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            case BECINFO_NOT_FOUND:
                button_positive.setText(context.getResources().getString(R.string.common_confirm));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                message.setText(context.getResources().getString(R.string.onlineprogramming_becinfo_not_found));
                info_icon.setBackgroundResource(R.drawable.register_item_no);
                info_icon.setVisibility(View.VISIBLE);
                return;
            // The positive button both dismisses the dialog and opens the upgrade screen through
            // onClick.
            case STATE_VERSION_TIPS:
                buttonPositiveAutoDismiss = true;
                button_positive.setText(context.getResources().getString(R.string.remind_update_button_now));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(R.string.remind_update_button_later));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                message.setText(tipString);
                Log.i("alice", "version_tips:" + tipString);
                break;
            case STATE_SOFTWARE_NOT_DOWNLOADED:
                buttonPositiveAutoDismiss = true;
                button_positive.setText(context.getResources().getString(R.string.to_update));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(R.string.later_update));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The "DFECU" package shows its own fixed name. Any other package takes its
                // display name from AreaCodes.
                if ("DFECU".equalsIgnoreCase(softPackageId)) {
                    message.setText(context.getResources().getString(R.string.DFECU) + context.getString(R.string.software_not_download));
                } else {
                    message.setText(AreaCodes.getInstance(context).getSoftwareName(context, softPackageId) + context.getString(R.string.software_not_download));
                }
                break;
            case STATE_SOFTWARE_NOT_DOWNLOADED_DFBF:
                buttonPositiveAutoDismiss = true;
                button_positive.setText(context.getResources().getString(R.string.to_update));
                button_positive.setVisibility(View.VISIBLE);
                button_negative.setText(context.getResources().getString(R.string.later_update));
                button_negative.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Reached when the "DFBF" version is missing for the "DFECU" package, so the
                // message names "DFBF" instead.
                if ("DFECU".equalsIgnoreCase(softPackageId)) {
                    message.setText(context.getResources().getString(R.string.DFBF) + context.getString(R.string.software_not_download));
                } else {
                    message.setText(AreaCodes.getInstance(context).getSoftwareName(context, softPackageId) + context.getString(R.string.software_not_download));
                }
                break;
            // Like STATE_IS_VERIFYING, but it requests BEC info. onBecInfoResponse handles the
            // answer.
            case STATE_GET_ERCINFO:
                buttonPositiveAutoDismiss = false;
                button_positive.setVisibility(View.GONE);
                button_negative.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                message.setText(context.getResources().getString(R.string.onlineprogramming_get_becinfo));
                info_icon.setVisibility(View.GONE);
                handler.sendEmptyMessage(MSG_GET_BECINFO);
                return;
            default:
                return;
        }
        // Reached only by the states whose case ends in break. All of them hide the icon.
        info_icon.setVisibility(View.GONE);
    }

    /**
     * Content comes from setContentView in initViews, so no custom view is supplied.
     */
    @Override
    public View createCustomView() {
        return null;
    }

    /**
     * Records the click with the current state, calls the outside confirm listener if set, and
     * dismisses only when buttonPositiveAutoDismiss allows it. onClick still runs its state action
     * afterwards.
     */
    public void onConfirmClicked(View v) {
        EventTracker.getInstance().onEvent("Button A clicked", String.format("state = %s", String.valueOf(DfpvUpdateDialog.this.state)));
        if (confirmListener != null) {
            confirmListener.onClick(v);
        }
        if (buttonPositiveAutoDismiss) {
            dismiss();
        }

    }

    /**
     * In every state, a cancel click stops any running download and schedules the "ff" command
     * with dismissal, in addition to the optional listener and auto-dismiss.
     */
    public void onCancelClicked(View v) {
        EventTracker.getInstance().onEvent("Button B clicked", String.format("state = %s", String.valueOf(DfpvUpdateDialog.this.state)));
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
        if (buttonNegativeAutoDismiss) {
            dismiss();
        }
        stopDownloadTask();
        scheduleDismiss();
    }

    /**
     * Only logs the error message. The dialog state does not change, so the screen shown when the
     * request was sent stays up.
     */
    @Override
    public void onRequestError(ApiResponse error) {
        if (error != null) {
            error.getBody();
            error.getCode();
            error.getMessage();
            Logger.error(tag, error.getMessage());
        }
    }

    /**
     * Result codes returned by download: 0 is a complete file, 1 an empty file, 2 cancelled, and
     * -1 any failure. null means no item was given. onPostExecute turns each code into a state.
     */
    public class DownloadTask extends AsyncTask<DownloadInfo, Integer, Object> {

        @Override
        public Object doInBackground(DownloadInfo... params) {
            // Runs on the background thread before each download. It clears old output so the new
            // file cannot collide with an existing target and old files cannot mix into the next
            // steps.
            clearAllPrivateFiles(context);
            DownloadInfo item;
            if (params != null && (item = params[0]) != null) {
                return download(item);
            }
            return null;
        }

        /**
         * Streams the URL body into /down/, named after the last path segment of the URL. It
         * returns an Integer code, and its finally block closes the output and shuts down the HTTP
         * client on every path.
         */
        public final Object download(DownloadInfo item) {
            Integer out = -1;
            FileOutputStream out_stream = null;
            HttpClient client = null;

            try {
                String downloadurl = item.getUrl();
                if (!TextUtils.isEmpty(downloadurl)) {
                    Logger.info("tag", "download url==" + downloadurl);
                    client = new DefaultHttpClient();
                    HttpResponse response = client
                            .execute(new HttpGet(downloadurl));
                    // A declared length of 0 counts as an empty file (code 1). A length of -1
                    // means unknown and is checked again after the copy.
                    long length = response.getEntity().getContentLength();
                    if (length == 0L) {
                        return 1;
                    }

                    int status = response.getStatusLine().getStatusCode();
                    if (status != HttpStatus.SC_OK) {
                        return -1;
                    }

                    InputStream in = response.getEntity().getContent();
                    String downloadpath = context.getFilesDir().getPath() + "/down/";
                    // The name keeps its leading slash. A URL ending in /files/pkg.zip gives
                    // "/pkg.zip", which File resolves to down/pkg.zip.
                    int index = downloadurl.lastIndexOf("/");
                    downloadurl = downloadurl.substring(index,
                            downloadurl.length());
                    downloadedFile = new File(downloadpath, downloadurl);
                    // An existing target counts as a failure, which is why startDownload and
                    // doInBackground remove earlier files first.
                    if (downloadedFile.exists()) {
                        return -1;
                    }
                    new File(downloadpath).mkdirs();
                    downloadedFile.createNewFile();

                    out_stream = new FileOutputStream(downloadedFile);
                    // The body is copied in 10 KB chunks, and the cancel flag is checked after
                    // each write.
                    byte[] buf = new byte[1024 * 10];
                    int len;
                    while (true) {
                        if ((len = in.read(buf)) == -1) {
                            break;
                        }
                        out_stream.write(buf, 0, len);
                        // On cancel, the partly written file is closed and code 2 is returned,
                        // which tells onPostExecute to delete it.
                        if (downloadCancelled) {
                            in.close();
                            out_stream.flush();
                            out_stream.close();
                            return 2;
                        }
                    }

                    in.close();
                    out_stream.flush();
                    out_stream.close();
                    // A body of unknown length that wrote no bytes counts as an empty file, like a
                    // declared length of 0.
                    if (length == -1L && downloadedFile.length() == 0L) {
                        return 1;
                    }
                    Logger.info(tag, "download over...........");
                    out = 0;
                    return out;
                }
            } catch (Exception e) {
                out = -1;

            } finally {
                if (out_stream != null) {
                    try {
                        out_stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return out;

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onCancelled(Object o) {
            super.onCancelled(o);
        }

        /**
         * Runs on the main thread. The Integer code is turned into a string and compared with each
         * case. A null result, when no item was given, changes nothing.
         */
        @Override
        public void onPostExecute(Object result) {
            if (result == null) {
                return;
            }
            String download_result_code = (Integer) result + "";
            if (("-1").equalsIgnoreCase(download_result_code)) {
                applyState(STATE_DOWNLOADFAILED);
                // The text is set after applyState because STATE_DOWNLOADFAILED sets no message
                // itself.
                message.setText(context.getResources().getString(R.string.onlineprograming_tip_network_or_server_downfail));

            } else if (("0").equalsIgnoreCase(download_result_code)) {

                try {
                    if (downloadedFile != null && downloadedFile.exists()) {
                        String md5 = SignUtil.getFileMd5(downloadedFile);
                        String filePath = downloadedFile.getPath();
                        // The hash from SignUtil is compared with the server's md5 by exact string
                        // match, so both must use the same hex letter case. Only a match reports
                        // success and queues the first extraction.
                        if (md5.equals(softwareFile.getMd5())) {
                            handler.sendEmptyMessage(MSG_REPORT_MD5_SUCCESS);
                            executor.submit(new UnzipTask(filePath));
                        } else {
                            handler.sendEmptyMessage(MSG_REPORT_MD5_FAILED);
                            applyState(STATE_FILE_MD5_CHECK_FAILED);
                        }
                    }
                    Logger.info("alice", "下载成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    applyState(STATE_DOWNLOADFAILED);
                }
            } else if (("1").equalsIgnoreCase(download_result_code)) {
                applyState(STATE_DOWNLOADFAILED);
                message.setText(context.getResources().getString(R.string.onlineprograming_tip_filenull_downfail));

            } else if (("2").equalsIgnoreCase(download_result_code)) {
                // Removes the partial file left by a cancelled copy.
                if (downloadedFile != null && downloadedFile.exists()) {
                    downloadedFile.delete();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * First or second extraction, run on the one-thread executor. The pass is chosen by
     * secondUnzip as it stands when run executes, not when the task is created. UnzipCallback
     * receives the outcome.
     */
    public class UnzipTask implements Runnable {
        public String zipPath;

        public UnzipTask(String path) {
            this.zipPath = path;
        }

        @Override
        public void run() {
            // Reset for every run so a failure from an earlier attempt does not mark this one as
            // failed.
            unzipSuccess = true;
            handler.sendEmptyMessage(MSG_SHOW_UNZIP);
            String path = context.getFilesDir().getPath() + "/unzip/";
            // The second pass extracts the processed archive straight into /decrypt/, where
            // prepareFeedback collects the files. The first pass extracts the download into
            // /unzip/, which DecryptTask reads.
            if (secondUnzip) {
                String decryptPath = context.getFilesDir().getPath() + "/decrypt/";
                FileUtils.unzip(zipPath, decryptPath, true, new UnzipCallback());
            } else {
                File dfpath = new File(path);
                dfpath.mkdirs();
                FileUtils.unzip(zipPath, path, false, new UnzipCallback());
            }

        }
    }

    /**
     * Joins extraction to the next step. onError only records the failure and shows a toast.
     * onComplete then reads unzipSuccess and moves on to processing, to the ready state, or to the
     * unzip-error state.
     */
    public class UnzipCallback implements UnzipListener {

        @Override
        public void onProgress(int curUnziplength, int totalLength) {

        }

        @Override
        public void onError(int errorCode, Throwable e) {
            unzipSuccess = false;
            String errorStr = context == null ? "" : context.getString(R.string.onlineprogramming_unzip_error) + ":";
            handler.sendEmptyMessage(MSG_UNZIP_ERROR_TOAST);
        }

        @Override
        public void onComplete() {
            try {
                if (unzipSuccess) {
                    Logger.info(tag, "unzip success!");

                    String path;
                    path = context.getFilesDir().getPath() + "/unzip/";
                    handler.sendEmptyMessage(MSG_SHOW_DECRYPT);
                    // After the first pass, DecryptTask processes /unzip/ on a new thread. After
                    // the second pass, /unzip/ is no longer needed and the file is marked ready.
                    if (!secondUnzip) {
                        // decrypt all files in the path
                        new Thread(new DecryptTask(path)).start();
                    } else {
                        Logger.info(tag, "second unzip success!");
                        clearPrivateDir(context, "/unzip/");
                        handler.sendEmptyMessage(MSG_FILE_READY);
                    }
                } else {
                    Logger.info(tag, "unzip failed!");
                    handler.sendEmptyMessage(MSG_SHOW_UNZIP_ERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void start() {

        }
    }

    /**
     * Takes the top-level entries of /unzip/ when it is created, not when it runs. run calls
     * EncryptUtil.a for each entry with the entry path, the file id and a target path of the same
     * name in /decrypt/. Only the result "TRUE" counts, and the first other result stops the loop
     * and shows the decrypt error. A missing directory gives a null array, so nothing is posted
     * and the dialog stays in the decrypt state.
     */
    public class DecryptTask implements Runnable {
        public File[] files = null;

        public DecryptTask(String filePath) {
            File file = new File(filePath);
            files = file.listFiles();
        }

        @Override
        public void run() {
            if (files != null) {
                boolean decryptSuccess = true;
                String dirPath = context.getFilesDir() + "/decrypt/";
                File decryptDir = new File(dirPath);
                decryptDir.mkdirs();
                String decryptFileName = "";
                String archiveFileName = null;
                for (File file : files) {
                    String result = null;
                    String filePath = file.getPath();
                    // Each output keeps its input's file name but is placed in /decrypt/. If names
                    // repeat, the last one wins.
                    decryptFileName = dirPath + file.getName();
                    result = EncryptUtil.a(filePath, softwareFile.getFileid(), decryptFileName);
                    if (result.equals("TRUE")) {
                        decryptSuccess = true;
                        String ext = getFileExtension(decryptFileName);
                        // Remembers the last output whose name ends in zip or rar, ignoring case,
                        // so it can be extracted again below.
                        if (ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("rar")) {
                            archiveFileName = decryptFileName;
                        }
                    } else {
                        decryptSuccess = false;
                        break;
                    }
                }

                if (decryptSuccess) {
                    // The downloaded archive is deleted only after every entry succeeds, so a
                    // decrypt-error retry can still unzip it again.
                    clearPrivateDir(context, "/down/");
                    // Example: outputs a.bin and pkg.zip make pkg.zip the next archive. With no
                    // archive, decryptFileName stays the last output, whose extension is not zip
                    // or rar, so the file goes straight to ready.
                    if (archiveFileName != null) {
                        decryptFileName = archiveFileName;
                    }
                    String extendFileName = getFileExtension(decryptFileName);
                    // a decrypted archive is unpacked a second time
                    if (extendFileName.equalsIgnoreCase("zip") || extendFileName.equalsIgnoreCase("rar")) {
                        // Set before the task is queued, because UnzipTask reads secondUnzip when
                        // it runs and must pick the /decrypt/ target.
                        secondUnzip = true;
                        zipPath = decryptFileName;
                        executor.execute(new UnzipTask(decryptFileName));
                    } else {
                        //delete the unzip file...
                        clearPrivateDir(context, "/unzip/");
                        handler.sendEmptyMessage(MSG_FILE_READY);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_DECRYPT_ERROR);
                }
            }
        }
    }

    /**
     * Returns the text after the last dot. With no dot, or a dot at the very end, it returns the
     * whole input: "pkg.tar.zip" gives "zip", "file." gives "file." and "README" gives "README".
     * null stays null and "" stays "".
     */
    public static String getFileExtension(String fileName) {
        if (null != fileName && fileName.length() > 0) {
            int dotPosition = fileName.lastIndexOf('.');
            if (dotPosition > -1 && dotPosition < (fileName.length() - 1)) {
                return fileName.substring(dotPosition + 1);
            }
        }

        return fileName;
    }
}
