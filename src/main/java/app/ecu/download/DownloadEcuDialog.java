/*
 * A dialog that runs one remote-diagnosis exchange and reports its outcome to the diagnose session
 * through command "82". The constructor turns a download-mode string into a numeric mode.
 * requestServerData then sends the matching query through DownloadApi, and the server answers
 * through the OnServerResultListener callbacks, which either send a length-prefixed JSON payload
 * and dismiss, or move the dialog to a new state. The single state field picks the visible layout
 * in updateLayoutForState and also decides what each button does in onClick, so the two switches
 * must be changed together. For ECU software the user picks a version, DownloadTask streams the
 * package to a file, and with autoInstall UnzipTask unpacks it on a one-thread executor, posting
 * results to messageHandler.
 */
package app.ecu.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.Logger;
import app.core.common.util.SignUtil;
import app.core.common.util.ToastUtils;
import app.core.diag.data.convert.ResultFormatter;
import ecu.remote.api.DiagnosticApiClient;
import app.core.diag.data.online.bean.AbmConfigResponse;
import app.core.diag.data.online.bean.AntitheftResponse;
import app.util.AppUtils;
import app.core.diag.data.online.bean.CarInfo;
import app.core.diag.data.online.bean.DiagnosticInfoResponse;
import app.core.diag.data.online.bean.DtcInfo;
import app.core.diag.data.online.bean.DtcResponse;
import app.core.diag.data.online.bean.EcuVersionInfo;
import app.core.diag.data.online.bean.EcuVersionResponse;
import app.core.diag.data.online.bean.EmptyResponse;
import app.core.diag.data.online.bean.HutVersionData;
import app.core.diag.data.online.bean.SoftDownloadResponse;
import app.core.diag.module.remote.download.listener.ClickCallback;
import app.core.diag.module.remote.download.listener.OnServerResultListener;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.util.NetworkUtils;
import app.ui.dialog.BaseDialog;
import app.core.diag.util.DebugLog;
import app.diagnose.session.DiagnoseController;
import app.core.main.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONArray;

/**
 * Receives server responses from DownloadApi as OnServerResultListener and login-dialog results as
 * ClickCallback. Each callback ends either in updateLayoutForState or in a "82" command to the
 * session.
 */
public class DownloadEcuDialog extends BaseDialog implements OnServerResultListener, ClickCallback {
    private static final String TAG = "" + DownloadEcuDialog.class.getSimpleName();
    private String firstFlag = "1";
    private String secondFlag = "2";
    private String thirdFlag = "3";
    private DiagnoseSession diagnoseSession;
    private Context context;
    private RelativeLayout circleProgressLayout;
    private TextView messageView3;
    private ImageView statusIcon;
    private ProgressBarCircularIndeterminate loadingProgress;
    private LinearLayout horizontalProgressLayout;
    private ProgressBar horizontalProgressBar;
    private TextView progressPercentText;
    /**
     * Current dialog state. Every updateLayoutForState call writes it and onClick reads it to
     * choose a button's action, including states such as 13 or 26 that have no layout case of
     * their own.
     */
    private int state;
    /**
     * Null until the login callback reaches setCredentials; every query, upload and the download
     * check code use this pair as it stands.
     */
    private String userName;
    private String userPassword;
    private ListView ecuVersionList;
    private TextView titleView7;
    private View listContainer;
    /**
     * Built only in onEcuVersionResult. Its selected item supplies the part number for the package
     * name, the download request, the state 9 feedback and the mode 14 upload, so those paths
     * depend on an ECU version response having arrived first.
     */
    private EcuVersionAdapter ecuAdapter;
    /**
     * Text shown by states 32 and 33; callers assign it just before switching to state 32.
     */
    private String infoMessage;
    /**
     * JSON last built from a server response; state 33's confirm button sends it again through
     * sendFeedback.
     */
    private String resultContent;
    private boolean canRetry = true;
    /**
     * Created with no explicit looper, so it is bound to the thread that runs the constructor;
     * UnzipTask posts codes here so that only that thread changes the views.
     */
    private Handler messageHandler = null;
    private CarInfo listener = null;
    /**
     * Numeric mode, 13 to 17, chosen in the constructor. It picks the query in requestServerData
     * and the upload in submitFeedback; if it stays 0, both methods do nothing.
     */
    private int mode;
    /**
     * Written by downloadPackage on the background thread and read by onPostExecute, the unzip
     * retry and startDownload. startDownload deletes it first, because downloadPackage writes only
     * when the file is absent.
     */
    private File downloadFile = null;
    private String requestJson;
    private DownloadTask downloadTask;
    /**
     * Created when a version is confirmed in state 14. Its name is the part number plus ".zip" and
     * its version is the part number; state 9's success text reads the version.
     */
    private SoftDownloadResponse softwarePackage = null;
    /**
     * Set by cancelDownload and cleared by startDownload. The download loop polls it after each
     * chunk is written.
     */
    private boolean cancelRequested = false;
    /**
     * Single-thread pool used only for UnzipTask. Core-thread timeout is allowed, so the thread
     * ends after 60 idle seconds.
     */
    private ThreadPoolExecutor executor;
    private DownloadApi api;
    private Button primaryButton;
    private Button secondaryButton;

    /**
     * When true, a finished download is unzipped at once, successful server responses also log
     * into the service, and handleFeedbackFailure sends an empty "82" reply.
     */
    private boolean autoInstall;
    private boolean unzipOk = true;
    /**
     * Cleared when the dialog enters state 7 and not set back here, so once a download starts
     * onButtonBClick stops dismissing by itself and the cancel path in onClick handles closing.
     */
    private boolean dismissOnClick = true;
    /**
     * Chooses between the percentage bar and the spinner in state 7. It also decides whether the
     * content length is read, and with a length of 0 no progress is published.
     */
    private boolean showDownloadProgress = true;

    /**
     * 构造函数，创建下载diolog
     *
     * @param downloadMode 表示下载模式
     */
    public DownloadEcuDialog(Context context, String downloadMode, int state, DiagnoseSession diagnoseSession, boolean autoInstall) {
        super(context);
        this.diagnoseSession = diagnoseSession;
        this.state = state;
        this.context = context;
        this.autoInstall = autoInstall;
        // With both outside-touch and cancel disabled, the dialog closes only through the dismiss
        // calls below, so those paths are the only places a "82" reply can be sent.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // The API reports back to this dialog, so each query started in requestServerData returns
        // through one of the on*Result methods.
        api = new DownloadApi(this.context, this);
        // Cast to ThreadPoolExecutor so that the keep-alive time and core timeout can be set;
        // newFixedThreadPool returns that type.
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        executor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        // Maps the mode string to a number. The antitheft-code string gives 16 and the head-unit
        // version string gives 17; a string that matches no branch leaves mode at 0.
        if ("".equals(downloadMode)) {
            mode = 15;
        } else if ("".equals(downloadMode)) {
            mode = 13;
        } else if ("GWM_ANTITHEFT_CODE".equals(downloadMode)) {
            mode = 16;
        } else if ("".equals(downloadMode)) {
            mode = 14;
        } else if ("GWM_HUT_VERSION_INFO".equals(downloadMode)) {
            mode = 17;
        }
        initHandler();
        // initViews ends by applying the starting state, which needs every view found first; the
        // handler is ready before any background task can post to it.
        initViews(state);
    }

    /**
     * 解析错误码
     */
    private void handleErrorCode(int errorCode) {
        // Turns an internal code into a state. For example, 44 goes to state 19 (server error),
        // while 80 shows a login-error toast, dismisses, and goes to state 27, which reopens the
        // login dialog. Codes -1 and 90 lead to states 26 and 13, which have no layout case, so
        // only the button action changes.
        switch (errorCode) {
            case -1:
                updateLayoutForState(26);
                break;
            case 44:
                updateLayoutForState(19);// 服务器连接异常
                break;
            case 70:
                updateLayoutForState(22);// 该用户没有此权限，请联系管理员
                break;
            case 80:
                ToastUtils.showToast(context, context.getResources().getString(R.string.onlineprogramming_login_error));
                dismiss();
                updateLayoutForState(27);
                break;
            case 82:
                updateLayoutForState(20);// 服务站信息为空，请联系管理员
                break;
            case 90:
                // A session status of 1 closes the dialog instead of offering a login; the same
                // check guards the other login paths.
                if (diagnoseSession.getDiagnoseInfo().getDiagnoseStatue() ==
                        1) {
                    dismiss();
                    return;
                }
                updateLayoutForState(13);
                break;
            case 99:
                updateLayoutForState(21);
                break;
            case 100:
                updateLayoutForState(38);// 车辆请打开诊断仪配置远程诊断参数
                break;
            default:
                updateLayoutForState(18);
                break;
        }
    }

    /**
     * 解析服务器反馈的错误信息
     */
    private void handleResponseMessage(String msg) {
        // Starts at 44, so any message not matched below is reported as a server error through
        // state 19.
        int errorCode = 44;
        if ("该用户没有此权限，请联系管理员".equals(msg)) {
            errorCode = 70;
        } else if ("".equals(msg) || "".equals(msg)) {
            errorCode = 80;
        } else if ("".equals(msg)) {
            errorCode = 100;
        }

        handleErrorCode(errorCode);
    }

    /**
     * Always dismisses, but sends the empty "82" reply only with autoInstall, so in manual mode
     * this path gives the session no answer.
     */
    private void handleFeedbackFailure() {
        dismiss();
        if (autoInstall) {
            Log.d(TAG, "feedbackFailure");
            diagnoseSession.sendCommand(
                    "82", new byte[0]);
        }
    }

    /**
     * Frames the payload as byte 0x00, then the data length as two big-endian bytes, then the
     * data. For example, a 300-byte JSON gives 0x00, 0x01, 0x2C, followed by the 300 bytes.
     */
    private void sendFeedback(String msg) {
        Log.d(TAG, "feedbackSuccess..content=" + msg);
        String ecuJson = msg;
        byte[] data = new byte[0];
        try {
            data = (ecuJson + "").getBytes("");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Three header bytes plus the encoded data; lengths 1 and 2 hold the high and low byte of
        // data.length.
        byte[] bs = new byte[data.length + 3];
        bs[0] = (byte) 0x00;
        bs[1] = (byte) (data.length >> 8 & 0xFF);
        bs[2] = (byte) (data.length & 0xFF);
        System.arraycopy(data, 0, bs, 3, data.length);
        diagnoseSession.sendCommand(
                "82", bs);
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Maps the codes that background work posts to states: 6 gives download failed (8) with a
        // network or server message, 7 gives unzipping (10), 8 gives success (9), and 9 gives
        // unzip failed (11).
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6:
                        updateLayoutForState(8);
                        // Set after the state switch because state 8 itself leaves the message
                        // text unchanged.
                        messageView3.setText(context.getResources().getString(R.string.onlineprograming_tip_network_or_server_downfail));
                        break;
                    case 7:
                        updateLayoutForState(10);
                        break;
                    case 8:
                        updateLayoutForState(9);
                        break;
                    case 9:
                        updateLayoutForState(11);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化各个控件和组件
     */
    private void initViews(int state) {

        // Fills the dialog with its layout and finds every view that updateLayoutForState later
        // shows or hides.
        setContentView(R.layout.layout_dialog_download_ecu);
        setCanceledOnTouchOutside(false);

        primaryButton = (Button) findViewById(R.id.buttona);
        secondaryButton = (Button) findViewById(R.id.buttonb);
        circleProgressLayout = (RelativeLayout) findViewById(R.id.layout_circle_progress);
        messageView3 = (TextView) findViewById(abbi.io.abbisdk.R.id.message);
        statusIcon = (ImageView) findViewById(R.id.iv);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(com.chad.library.R.id.loading_progress);
        horizontalProgressLayout = (LinearLayout) findViewById(R.id.layout_horizontal_progress);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.progress_loading_horizontal);
        progressPercentText = (TextView) findViewById(R.id.tv_loading_horizontal);
        ecuVersionList = (ListView) findViewById(R.id.ecu_version_listview);
        listContainer = findViewById(R.id.ll_listview_container);
        titleView7 = (TextView) findViewById(R.id.tv_title);
        setCancelable(false);

        // Both buttons go to onClick, which chooses the action from the current state.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        updateLayoutForState(state);
    }

    /**
     * Sets the flag before checking the task, so a running loop stops at its next chunk even when
     * the interrupt from cancel(true) is not seen. It returns true only when a task exists and has
     * not finished.
     */
    private boolean cancelDownload() {
        cancelRequested = true;
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.cancel(true);
            return true;
        }
        return false;
    }

    /**
     * 根据状态刷新对话框界面
     */
    private void updateLayoutForState(int state) {
        // Every call first hides the ECU list and resets the title; only state 14 shows the list
        // again. States with no case keep the previous views while still changing the state field.
        this.state = state;
        listContainer.setVisibility(View.GONE);
        titleView7.setText(R.string.common_title_tips);
        switch (state) {
            case 1://重新登录
                primaryButton.setText(context.getResources().getString(R.string.onlineprograming_Immediately_login));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprograming_login_tip));
                statusIcon.setVisibility(View.GONE);
                break;
            case 6://开始下载
                // Clearing canRetry keeps it in step with the download-start state; onClick moves
                // from state 6 to startDownload.
                canRetry = false;
                primaryButton.setText(context.getResources().getString(R.string.onlineprograming_tip_down));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprograming_tip_downfile));
                statusIcon.setVisibility(View.GONE);
                break;
            case 7://下载中
                dismissOnClick = false;
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.VISIBLE);
                // With the percentage bar shown, the message area is hidden; otherwise the spinner
                // and a downloading text appear instead.
                if (showDownloadProgress) {
                    horizontalProgressLayout.setVisibility(View.VISIBLE);
                    circleProgressLayout.setVisibility(View.GONE);
                } else {
                    horizontalProgressLayout.setVisibility(View.GONE);
                    circleProgressLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    messageView3.setText(context.getResources().getString(R.string.onlineprograming_tip_downing));
                    statusIcon.setVisibility(View.GONE);
                }
                // At session status 0, a main-screen message also announces the download.
                if (diagnoseSession.getDiagnoseInfo().getDiagnoseStatue() == 0) {
                    DiagnoseController.getInstance().showMainMessage("remote_downloading");
                }
                break;
            case 8://下载失败
                canRetry = false;
                primaryButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 9://下载成功
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(context.getResources().getString(R.string.common_cancel));
                secondaryButton.setVisibility(View.VISIBLE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                statusIcon.setBackgroundResource(R.drawable.register_item_ok);
                // Fills the success text with a value taken from the request JSON and the package
                // version; softwarePackage is set when a version is confirmed in state 14.
                messageView3.setText(
                        context.getResources().getString(
                                R.string.onlineprogramming_ecu_programming_file_download_success, AppUtils.getStringValue(requestJson, ""),
                                softwarePackage.getVersion()));
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 10://解压中
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_unzip));
                statusIcon.setVisibility(View.GONE);
                break;
            case 11://解压失败
                primaryButton.setText(context.getResources().getString(R.string.onlineprograming_tip_retry));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_unzip_error));
                break;
            // Opens the login dialog with argument 1 instead of changing the layout; the state
            // field already holds 27, so a later primary click also opens login.
            case 27:
                if (diagnoseSession.getDiagnoseInfo().getDiagnoseStatue() == 1) {
                    return;
                }
                new EcuRequestHelper(context, this).showLoginDialog(1);

                return;
            // Shows the ECU version list from ecuAdapter; the primary confirm creates the software
            // package in onClick.
            case 14://选择升级
                canRetry = false;
                listContainer.setVisibility(View.VISIBLE);
                titleView7.setText(R.string.onlineprograming_ecu_upgrade_title);
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                break;
            case 18:
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_network_error_retry));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 19://服务器异常
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_server_error));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 20://服务站信息为空，请联系管理员
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_servicestation_error));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 21://校验号错误，请联系管理员
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_checkcode_error));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 22://该用户没有此权限，请联系管理员
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_permission_error));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            // Loading states for the different queries share one spinner layout and one "getting
            // configuration" text.
            case 28:
            case 29:
            case 30://正在获取故障码信息
            case 31://防盗码获取中
            case 37://正在获取抬头版本信息
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_get_configinfo));
                statusIcon.setVisibility(View.GONE);
                break;
            // State 32 falls through into 33 so both share the message layout showing infoMessage;
            // the state check then gives 33 both buttons while 32 keeps only confirm.
            case 32:
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
            case 33://请点击“确定”对外反馈诊断数据，点击“取消”放弃反馈
                if (state == 33) {
                    primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                    primaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setVisibility(View.VISIBLE);
                }
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(infoMessage);
                messageView3.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
                break;
            case 34://刷写中
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
                messageView3.setText(context.getResources().getString(R.string.onlineprograming_dialog_flashing));
                statusIcon.setVisibility(View.GONE);
                break;
            // Success and failure share one layout and differ only in the text and icon, picked by
            // comparing with 35.
            case 35://刷写成功
            case 36://刷写失败
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(state == 35 ? R.string.onlineprograming_dialog_flash_success : R.string.onlineprograming_dialog_flash_failed));
                statusIcon.setBackgroundResource(state == 35 ? R.drawable.register_item_ok : R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            case 38://车辆请打开诊断仪配置远程诊断参数
                primaryButton.setText(context.getResources().getString(R.string.common_confirm));
                primaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.GONE);
                horizontalProgressLayout.setVisibility(View.GONE);
                circleProgressLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                messageView3.setText(context.getResources().getString(R.string.onlineprogramming_params_dismissr));
                statusIcon.setBackgroundResource(R.drawable.register_item_no);
                statusIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void cancelDownloadTask() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Clears the cancel flag, because cancelDownload left it set after the last attempt.
     */
    private void startDownload() {
        cancelRequested = false;
        boolean bool = NetworkUtils.isNetworkAvailable(context);
        if (bool) {
            // An old package file is removed because downloadPackage writes only when the target
            // file does not exist.
            if (downloadFile != null && downloadFile.exists()) {
                downloadFile.delete();
            }
            updateLayoutForState(7);
            downloadTask = new DownloadTask();
            // Runs on AsyncTask's shared pool, not on the unzip executor, passing the package
            // chosen in state 14.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, softwarePackage);
        } else {
            // Without a network nothing is started; the session gets the failure reply only when
            // autoInstall is on.
            cancelDownloadTask();
            handleFeedbackFailure();
            ToastUtils.showToast(context, R.string.common_network_unavailable);
        }
    }


    /**
     * Unlike handleFeedbackFailure, sends the empty "82" reply whatever autoInstall is.
     */
    private void showNetworkError() {
        diagnoseSession.sendCommand("82", new byte[]{});
        ToastUtils.showToast(context, R.string.common_network_unavailable);
        dismiss();
    }

    /**
     * 清除缓存文件夹
     */
    private void clearCacheDirectory() {
        // Called at the start of each download and when the user cancels in state 9, so extracted
        // files do not outlive a rejected package.
        AppUtils.clearDirectory(AppUtils.getFilePath(context, ""));
    }

    /**
     * 删除目录中的文件
     */
    private void deleteFilesIn(Context context, String parent) {
        // Builds the path by joining the files directory and parent with no separator added, then
        // deletes only the direct children; a non-empty subdirectory is not removed by
        // File.delete.
        String dir = context.getFilesDir().getPath() + parent;
        File file = new File(dir);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children) {
                child.delete();
            }
        }
    }

    /**
     * 发送服务器请求
     */
    public void requestServerData(String json) {
        // Stores the request so that setCredentials can send it again after a login. Each mode
        // shows its loading state, sends the query and shows the dialog; a missing network breaks
        // out to showNetworkError.
        this.requestJson = json;
        switch (mode) {
            case 13: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    updateLayoutForState(28);
                    api.queryVehicleInfo(userName, userPassword, json);
                    show();
                    return;
                }
                break;
            }
            case 14: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    updateLayoutForState(29);
                    api.queryEcuVersions(userName, userPassword, json);
                    show();
                    return;
                }
                break;
            }
            case 15: {
                // Mode 15 first checks the "data" array: when it is missing or empty, state 32
                // shows a no-DTC message and the server is not contacted.
                JSONArray jsonArray = AppUtils.getJsonArray(json, "data");
                if (jsonArray == null || jsonArray.length() <= 0) {
                    infoMessage = context.getResources().getString(R.string.onlineprograming_no_dtc);
                    updateLayoutForState(32);
                    show();
                    return;
                }
                if (NetworkUtils.isNetworkAvailable(context)) {
                    updateLayoutForState(30);
                    api.queryDtcInfo(userName, userPassword, json);
                    show();
                    return;
                }
                break;
            }
            case 16: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    updateLayoutForState(31);
                    api.queryAntitheftCode(userName, userPassword, json);
                    show();
                    return;
                }
                break;
            }
            case 17: {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    updateLayoutForState(37);
                    api.queryHutVersion(userName, userPassword, json);
                    show();
                    return;
                }
                break;
            }
            // An unknown mode returns without a reply to the session or a network check.
            default:
                return;
        }

        showNetworkError();
    }

    /**
     * Called after a successful login. With no saved request the session gets an empty "82" reply;
     * otherwise the saved request is sent again with the new credentials.
     */
    private void setCredentials(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
        if (TextUtils.isEmpty(requestJson)) {
            diagnoseSession.sendCommand("82", new byte[]{});
        } else {
            requestServerData(requestJson);
        }
    }

    @Override
    public View createCustomView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The primary button takes its action from the state set by the last updateLayoutForState,
        // so an action and its layout must match.
        switch (v.getId()) {
            case R.id.buttona: {// 登录,依次选择更新的ecu,重试,确定
                onPreButtonClick(v);
                switch (state) {
                    case 1:
                    case 13:
                    case 27:
                        // Login states reopen the login dialog unless the session status is 1.
                        if (diagnoseSession.getDiagnoseInfo().getDiagnoseStatue() ==
                                1) {
                            return;
                        }
                        new EcuRequestHelper(context, this).showLoginDialog(0);
                        break;
                    case 4:
                        updateLayoutForState(3);
                        break;
                    // Download start, download failure and state 12 all begin a new download;
                    // startDownload deletes any earlier file.
                    case 6://开始下载
                    case 8://下载失败
                    case 12:
                        startDownload();
                        break;
                    case 9://下载成功
                        // Sends the diagnostic code of the selected ECU and the extraction path as
                        // JSON, then closes.
                        String sdcardDir = AppUtils.getFilePath(context, "") + "";
                        String json = DiagnosticApiClient.buildJson("diagnosticProCode", ecuAdapter.getSelectedItem().getDiagnosticProCode(), "path", sdcardDir);
                        sendFeedback(json);
                        dismiss();
                        break;
                    case 11://解压缩失败
                        // Retry after a failed unzip: clears files and runs UnzipTask again on the
                        // same downloaded package, without downloading it again.
                        if (downloadFile != null && downloadFile.exists()) {
                            deleteFilesIn(context, "");
                            String packagePath = downloadFile.getPath();
                            executor.submit(new UnzipTask(packagePath));
                        }
                        break;
                    case 14://选择更新的软件包
                        // Needs a selected row; without one it shows a toast and stays in state
                        // 14.
                        if (ecuAdapter.getSelectedItem() == null) {
                            ToastUtils.showToast(context, context.getResources().getString(R.string.onlineprograming_select_at_least_one));
                            break;
                        }
                        softwarePackage = new SoftDownloadResponse();
                        softwarePackage.setName(ecuAdapter.getSelectedItem().getPartsoftNO() + ".zip");
                        softwarePackage.setVersion(ecuAdapter.getSelectedItem().getPartsoftNO());
                        updateLayoutForState(6);
                        break;
                    // No data to report, so this acts as a failure: dismiss, and with autoInstall
                    // send an empty reply.
                    case 32:// 缺失信息为空点击确定
                        handleFeedbackFailure();
                        break;
                    case 33:// 点击确定返回缺失数据
                        sendFeedback(resultContent);
                        dismiss();
                        break;
                    case 35:// 刷写成功
                    case 36:// 刷写失败
                        dismiss();
                        diagnoseSession.sendCommand("82", new byte[]{});
                        break;
                    // Error states such as 18 to 22 and 38 land here, closing with the failure
                    // reply.
                    default:
                        handleFeedbackFailure();
                        break;
                }
                break;
            }
            case R.id.buttonb: {
                // Runs before the state checks: it may dismiss and it already sets
                // cancelRequested.
                onButtonBClick(v);
                // While downloading, only a task that was actually running leads to the cancelled
                // message and the failure reply.
                if (state == 7) {
                    if (cancelDownload()) {
                        Logger.error(TAG, "");
                        updateLayoutForState(8);
                        messageView3.setText(context.getString(R.string.onlineprograming_dowmload_cancel));
                        handleFeedbackFailure();
                    }
                } else if (state == 9) {
                    handleFeedbackFailure();
                    clearCacheDirectory();
                } else {
                    handleFeedbackFailure();
                }

                break;
            }
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 提交反馈内容
     */
    public void submitFeedback(String json) {
        // For modes 13, 14, 16 and 17 it uploads the JSON when a network is present, then sends an
        // empty "82" reply whether or not it uploaded; mode 15 and unknown modes do nothing.
        boolean netOn = false;
        switch (mode) {
            case 13:
                netOn = NetworkUtils.isNetworkAvailable(context);
                if (netOn) {
                    api.uploadVehicleInfo(userName, userPassword, json);
                }
                diagnoseSession.sendCommand(
                        "82", new byte[]{});
                break;
            case 14:
                netOn = NetworkUtils.isNetworkAvailable(context);
                if (netOn) {
                    // Mode 14 also sends the part number of the selected ECU, so ecuAdapter must
                    // exist with a selection.
                    api.uploadEcuVersion(userName, userPassword, ecuAdapter.getSelectedItem().getPartsoftNO(), json);
                }
                diagnoseSession.sendCommand(
                        "82", new byte[]{});
                break;
            case 16:
                netOn = NetworkUtils.isNetworkAvailable(context);
                if (netOn) {
                    api.uploadAntitheftCode(userName, userPassword, json);
                }
                diagnoseSession.sendCommand(
                        "82", new byte[]{});
                break;
            case 17:
                netOn = NetworkUtils.isNetworkAvailable(context);
                if (netOn) {
                    api.uploadHutVersion(userName, userPassword, json);
                }
                diagnoseSession.sendCommand(
                        "82", new byte[]{});
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoginCallback(int result, String userName, String userPassword) {
        // -1 is a cancelled login and replies to the session; 0 stores the credentials and sends
        // the saved request again; 1 offers a retry.
        switch (result) {
            case -1://登录取消
                diagnoseSession.sendCommand(
                        "82", new byte[]{});
                break;
            case 0://登录成功
                setCredentials(userName, userPassword);
                break;
            case 1://登录失败，点击重试
                new EcuRequestHelper(context, this).showLoginRetry();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirmResult(boolean ok) {
        if (ok) {
            new EcuRequestHelper(context, this).showLoginDialog(0);
        }
    }

    @Override
    public void onEcuVersionResult(EcuVersionResponse ecuVersionResponse) {
        // A null response is treated as a server error (44 gives state 19); a failed response is
        // mapped from its message.
        if (ecuVersionResponse != null) {
            if (ecuVersionResponse.isSuccess()) {
                // With autoInstall, a successful response also logs into the service using
                // credentials from preferences; the same step appears in each result callback.
                if (autoInstall) {
                    new EcuRequestHelper(context, this).loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
                }
                List<EcuVersionInfo> infoList = ecuVersionResponse.getData();
                // An empty list leads to state 32 with a no-ECU message; otherwise the list
                // adapter is built and state 14 lets the user choose.
                if (infoList == null || infoList.size() <= 0) {
                    infoMessage = context.getResources().getString(R.string.onlineprograming_no_ecu_info);
                    updateLayoutForState(32);
                } else {
                    for (EcuVersionInfo info : infoList) {
                        Log.d(TAG, "getEcuVersionResult="
                                + info.getPartsoftNO());
                    }
                    ecuAdapter = new EcuVersionAdapter(context, infoList);
                    ecuVersionList.setAdapter(ecuAdapter);
                    updateLayoutForState(14);
                }
            } else {
                handleResponseMessage(ecuVersionResponse.getMsg());
            }
        } else {
            handleErrorCode(44);
        }
    }

    @Override
    public void onVoidResult(EmptyResponse emptyResponse) {
    }

    @Override
    public void onDtcResult(DtcResponse dtcResponse) {
        if (dtcResponse != null) {
            if (dtcResponse.isSuccess()) {
                if (autoInstall) {
                    new EcuRequestHelper(context, this).loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
                }
                List<DtcInfo> dtcInfos = dtcResponse.getData();
                // DiagnosticApiClient is used through its ResultFormatter interface to turn the
                // DTC list into JSON.
                ResultFormatter converter = new DiagnosticApiClient(context);
                // With data, the JSON is sent and the dialog closes. A ServiceException, or an
                // empty list, leads to state 32 with the no-DTC-info message.
                if (dtcInfos != null && dtcInfos.size() > 0) {
                    try {
                        resultContent = converter.toDtcJson(dtcInfos);
                        sendFeedback(resultContent);
                        dismiss();
                        return;
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                }

                infoMessage = context.getResources().getString(R.string.onlineprograming_no_dtc_info);
                updateLayoutForState(32);
            } else {
                handleResponseMessage(dtcResponse.getMsg());
            }
        } else {
            handleErrorCode(44);
        }
    }

    @Override
    public void onAntitheftResult(AntitheftResponse antitheftResponse) {
        if (antitheftResponse != null) {
            if (antitheftResponse.isSuccess()) {
                if (autoInstall) {
                    new EcuRequestHelper(context, this).loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
                }
                List infoResult = antitheftResponse.getData();
                // The list only decides whether there is data; the converter formats the whole
                // response object.
                if (infoResult != null && infoResult.size() > 0) {
                    ResultFormatter converter = new DiagnosticApiClient(context);
                    try {
                        resultContent = converter.toAntitheftJson(antitheftResponse);
                        sendFeedback(resultContent);
                        dismiss();
                        return;
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                }

                infoMessage = context.getResources().getString(R.string.onlineprograming_no_antitheft_info);
                updateLayoutForState(32);
            } else {
                handleResponseMessage(antitheftResponse.getMsg());
            }
        } else {
            handleErrorCode(44);
        }
    }

    @Override
    public void onHutVersionResult(DiagnosticInfoResponse hutVersionDataResponse) {
        if (hutVersionDataResponse != null) {
            if (hutVersionDataResponse.isSuccess()) {
                if (autoInstall) {
                    new EcuRequestHelper(context, this).loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
                }
                HutVersionData hutVersionData = hutVersionDataResponse.getData();
                // Needs a non-empty terminal version. Any exception while building or sending
                // falls through to the no-head-unit-version message.
                if (hutVersionData != null && !TextUtils.isEmpty(hutVersionData.getTerminalVersion())) {
                    try {
                        resultContent = DiagnosticApiClient.buildJson("terminalVersion", hutVersionData.getTerminalVersion());
                        sendFeedback(resultContent);
                        dismiss();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                infoMessage = context.getResources().getString(R.string.onlineprograming_no_hut_version_info);
                updateLayoutForState(32);
            } else {
                handleResponseMessage(hutVersionDataResponse.getMsg());
            }
        } else {
            handleErrorCode(44);
        }
    }

    @Override
    public void onAbmResult(AbmConfigResponse abmConfigResponse) {
        if (abmConfigResponse != null) {
            if (abmConfigResponse.isSuccess()) {
                if (autoInstall) {
                    new EcuRequestHelper(context, this).loginService(PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_USERNAME"), PreferenceStore.getInstance(context).getString("GWMECU_DDM_SERVICE_PASSWORD"));
                }
                // Sends the ABM reply value as JSON when present; there is no try block here,
                // unlike the other result callbacks.
                if (abmConfigResponse.getData() != null && !TextUtils.isEmpty(abmConfigResponse.getData().getAbmReback())) {
                    resultContent = DiagnosticApiClient.buildJson("abmReback", abmConfigResponse.getData().getAbmReback());
                    sendFeedback(resultContent);
                    dismiss();
                } else {
                    infoMessage = context.getResources().getString(R.string.onlineprograming_no_abm_info);
                    updateLayoutForState(32);
                }
            } else {
                handleResponseMessage(abmConfigResponse.getMsg());
            }
        } else {
            handleErrorCode(44);
        }
    }

    @Override
    public void onDismissResult(EmptyResponse response) {
        dismiss();
    }

    /**
     * Empty hook called before the primary button's state handling.
     */
    public void onPreButtonClick(View v) {
    }

    /**
     * Logs the state, dismisses while dismissOnClick is set, and always requests cancellation,
     * which has no effect on the task when none is running.
     */
    public void onButtonBClick(View v) {
        DebugLog.log("Button B clicked", String.format("state = %s", String.valueOf(state)));
        if (dismissOnClick) {
            dismiss();
        }
        cancelDownload();
    }

    /**
     * Runnable for the unzip executor. It posts 7 (unzipping) before starting and 8 or 9
     * afterwards, so every view change goes through messageHandler.
     */
    class UnzipTask implements Runnable {
        String filePath;

        public UnzipTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void run() {
            unzipOk = true;
            messageHandler.sendEmptyMessage(7);
            String dir = AppUtils.getFilePath(context, "") + "";
            // 如果目标文件夹不存在，就创建
            new File(dir).mkdirs();
            String result = FileUtils.unzip(filePath, dir, false, null);
            Log.d(TAG, "UnZipThread run");
            // Success only when FileUtils.unzip returns exactly "success"; any other result gives
            // state 11, whose primary button retries the unzip.
            unzipOk = "success".equals(result);
            try {
                if (unzipOk) {
                    messageHandler.sendEmptyMessage(8);
                } else {
                    messageHandler.sendEmptyMessage(9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Params is the chosen package, progress is a whole percent, and the result is a boxed
     * Integer: 0 means downloaded, -1 means failed and 2 means cancelled. It is null when no
     * package was passed.
     */
    private class DownloadTask extends AsyncTask<SoftDownloadResponse, Integer, Object> {

        @Override
        protected Object doInBackground(SoftDownloadResponse... params) {
            // The cache directory is cleared before every download, removing output from any
            // earlier package.
            clearCacheDirectory();
            if (params != null && params[0] != null) {
                return downloadPackage(params[0]);
            }
            return null;
        }

        private Object downloadPackage(SoftDownloadResponse softwarePackage) {
            Logger.error(TAG, "download---download start.......");
            InputStream in = null;
            FileOutputStream out = null;
            // The check code is a signature of userName joined with userPassword and is sent as
            // "checkCode" in the request body.
            String token = SignUtil.sign(userName + userPassword);
            String json = DiagnosticApiClient.buildJson("", userName, "", ecuAdapter.getSelectedItem().getPartsoftNO(),
                    "checkCode", token);
            // DiagnosticApiClient.useTestServer picks the test or production endpoint; the two
            // differ only in port.
            String downloadUrl = DiagnosticApiClient.useTestServer ? "http://www.vehicle-service.example:6184/diagnosisequipmentdownload/downloadsoftbag"
                    : "http://www.vehicle-service.example:6185/diagnosisequipmentdownload/downloadsoftbag";
            // Only the connect timeout is set; the other timeouts keep the client's defaults.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .build();
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            // 请求参数含校验码，不写入日志
            Log.d(TAG, "downloadEcuFile..");
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, json);
            Request request = new Request.Builder().url(downloadUrl).post(requestBody)
                    .build();
            Call call = httpClient.newCall(request);
            try {

                // A blocking call, allowed here because doInBackground runs off the UI thread.
                Response response = call.execute();
                long totalSize = 0;
                if (response.isSuccessful()) {
                    in = response.body().byteStream();
                    // OkHttp reports -1 when the length is unknown, and the totalSize > 0 check
                    // then skips progress updates.
                    if (showDownloadProgress) {
                        totalSize = response.body().contentLength();
                    }
                    String path = AppUtils.getFilePath(context, "") + "/down/";
                    downloadFile = new File(path, softwarePackage.getName());
                    // Writes only when the file is absent; an existing file falls through to the
                    // -1 failure below.
                    if (!downloadFile.exists()) {
                        // 如果目标文件夹不存在，就创建
                        new File(path).mkdirs();
                        downloadFile.createNewFile();
                        out = new FileOutputStream(downloadFile);

                        long currentTime = 0;
                        if (in != null) {
                            byte[] buffer = new byte[10240];
                            long total = 0;
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                                // Checked after each chunk is written; returns 2 after closing
                                // both streams, leaving a partial file on disk.
                                if (cancelRequested) {
                                    in.close();
                                    out.flush();
                                    out.close();
                                    Logger.error(TAG, "download---DOWNLOAD_CANCEL--");
                                    return 2;
                                }

                                // Progress is the byte ratio as a percent: 5,120,000 of 10,240,000
                                // bytes gives 50. It is published at most once per 1000 ms, and
                                // because currentTime starts at 0 the first chunk publishes at
                                // once.
                                if (totalSize > 0) {
                                    total += count;
                                    int progress = (int) (total * 100.0f / totalSize);
                                    int itvTime = 1000;
                                    if (System.currentTimeMillis() - currentTime > itvTime) {
                                        currentTime = System.currentTimeMillis();
                                        // Capped at 100 in case the body is longer than the
                                        // reported content length.
                                        progress = Math.min(progress, 100);
                                        publishProgress(progress);
                                    }
                                }
                            }
                        } else {
                            DebugLog.log("download", "download failed.......");
                            return -1;
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        return 0;
                    }
                }
                // 请求失败或文件已存在
                DebugLog.log("download", "download failed.......");
                return -1;
            } catch (Exception e) {
                DebugLog.log("download", "download failed.......");
                return -1;
            } finally {
                // Runs after every return above and closes the streams again, whatever path was
                // taken.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the percent from publishProgress.
            if (showDownloadProgress) {
                horizontalProgressBar.setProgress(values[0]);
                progressPercentText.setText(values[0] + "%");
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Null comes from doInBackground when no package was passed, and nothing on screen
            // changes.
            if (result == null)
                return;
            int downloadResult = (Integer) result;
            switch (downloadResult) {
                case 0: // 下载成功
                    // Forces 100% because the last publishProgress may have been skipped by the
                    // one-second limit.
                    if (showDownloadProgress) {
                        horizontalProgressBar.setProgress(100);
                        progressPercentText.setText("100%");
                    }
                    // Without autoInstall nothing further happens here; with it, the existing file
                    // is unzipped on the executor, and its messages move the dialog to state 9 or
                    // 11.
                    if (autoInstall && downloadFile != null && downloadFile.exists()) {
                        String packagePath = downloadFile.getPath();
                        executor.submit(new UnzipTask(packagePath));
                    }
                    break;
                case -1:// 下载失败
                    // Goes through the handler so the same path as other failures sets state 8 and
                    // the network or server message.
                    messageHandler.sendEmptyMessage(6);
                    break;
                case 1: // 文件为空
                    updateLayoutForState(8);
                    messageView3.setText(context.getResources().getString(R.string.onlineprograming_tip_filenull_downfail));
                    if (diagnoseSession.getDiagnoseInfo().getDiagnoseStatue() == 0) {
                        DiagnoseController.getInstance().showMainMessage("remote_download_failed");
                    }
                    break;
                case 2: // 取消
                    // A cancelled download's partial file is deleted here.
                    if (downloadFile != null && downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    break;
                default:
                    break;
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // Resets the bar before the download starts, because the bar keeps its value from any
            // earlier attempt.
            if (showDownloadProgress) {
                horizontalProgressBar.setProgress(0);
                progressPercentText.setText("0%");
            }
            super.onPreExecute();
        }
    }
}
