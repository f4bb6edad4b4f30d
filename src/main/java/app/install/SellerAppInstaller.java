/*
 * Fetches information about an installable package, downloads the file it points to and opens it,
 * running the request through the BaseRequestTask request cycle. startInstall issues request 1000
 * after its permission checks, doInBackground answers it with an ApiClient call, and onSuccess
 * passes the returned URL to downloadAndInstall. The download callbacks post messages 1003, 1004
 * and 1005 to mainHandler, which updates the progress views, reports failure, or opens the
 * finished file. The dialog and progress views are shared fields that downloadAndInstall sets
 * before the download begins, so progress messages find them in place.
 */
package app.install;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import platform.system.InstallPermissionHelper;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.seller.model.ApkInfoResponse;
import app.network.api.client.ApiClient;
import app.core.client.feature.request.BaseRequestTask;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.util.SoftFileInfo;
import app.ui.dialog.DialogUtils;
import app.config.PermissionUtils;

import java.io.File;

public class SellerAppInstaller extends BaseRequestTask {
    /**
     * Created by downloadAndInstall only when a download starts, so it stays null if the file
     * already existed.
     */
    public ProgressDialog progressDialog;
    public TextView ratioText;
    public ProgressBar progressBar;
    public ApiClient apiClient;

    public SellerAppInstaller(Context context) {
        super(context);
        apiClient = new ApiClient(context);
        // A Handler built with no arguments binds to the Looper of the thread running this
        // constructor, so the download callbacks' messages are handled there and may touch the
        // views.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1003: // download progress
                        // arg1 carries the percentage from onProgress and feeds both the label and
                        // the bar; for example, 42 shows "42%".
                        ratioText.setText(msg.arg1 + "%");
                        progressBar.setProgress(msg.arg1);
                        break;
                    case 1004: // download failed
                        progressDialog.dismiss();
                        ToastUtils.showToast(context, R.string.down_state_3);
                        break;
                    case 1005: // download finished
                        progressDialog.dismiss();
                        String apkPath = (String) msg.obj;
                        launchApp(apkPath);
                        break;

                }
            }
        };
    }

    /**
     * Kept across calls and reused by later downloads; the back key cancels it.
     */
    public SoftFileInfo downloader;

    @Override
    public Object doInBackground(int id) throws ServiceException {
        if (id == 1000) {
            return apiClient.requestApkInfo("0");
        }
        return super.doInBackground(id);
    }

    public void downloadAndInstall(String url) {
        // The local name is the URL's last path segment. An existing file with that name is opened
        // straight away without downloading.
        File file = new File(FileUtils.getDownloadDir(), getFileName(url));
        String destFilePath = file.getPath();
        if (file.exists()) {
            launchApp(destFilePath);
        } else {
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_sellerapp_install, null);
            progressDialog = new ProgressDialog(context, R.style.DiagnoseProgressDialogTheme);
            progressDialog.show();
            progressDialog.setContentView(mView);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses the dialog and cancels any running download. Returning true
                    // consumes every key, so no key event passes on to the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                        if (downloader != null) {
                            downloader.cancel(true);
                        }

                    }
                    return true;
                }
            });
            TextView textView = (TextView) mView.findViewById(R.id.tv_install);
            textView.setText(R.string.wallet_app_install_title);
            this.ratioText = (TextView) mView.findViewById(R.id.tv_downlaod_sellerapp_ratio);
            this.progressBar = (ProgressBar) mView.findViewById(R.id.downlaod_sellerapp_progress);
            if (downloader == null) {
                downloader = new SoftFileInfo();
            }
            downloader.download(url, destFilePath, new SoftFileInfo.DownloadListener2() {
                @Override
                public void onProgress(String url, int ratio) {
                    Message msg = Message.obtain();
                    msg.what = 1003;
                    msg.arg1 = ratio;
                    mainHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(String url) {
                    mainHandler.sendEmptyMessage(1004);
                }

                @Override
                public void onSuccess(String url, String dest) {
                    // The destination path travels in msg.obj and is read back as a String by case
                    // 1005.
                    Message msg = Message.obtain(mainHandler, 1005, dest);
                    mainHandler.sendMessage(msg);
                }
            });
        }

    }

    public final String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    @Override
    public void onFailure(int requestCode, int responseCode, Object info) {
        DialogUtils.dismissProgressDialog(context);
        // -999 and -200 show a network error, and -400 shows a message only when no network is
        // available. Other codes just close the progress dialog.
        switch (responseCode) {
            case -999:
            case -200:
                if (context != null) {
                    ToastUtils.showToast(context, R.string.common_network_error);
                }
                break;
            case -400:
                if (context != null) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, R.string.common_network_unavailable);
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (requestCode == 1000) {
            DialogUtils.dismissProgressDialog(context);
            if (data != null) {
                ApkInfoResponse response = (ApkInfoResponse) data;
                // Only code 0 with non-null data starts the download. A null data object closes
                // the dialog with no message.
                if (response.getCode() == 0 && response.getData() != null) {
                    downloadAndInstall(response.getData().getUrl());
                } else {
                    ToastUtils.showToast(context, R.string.down_state_3);
                }
            }
        }
        // Called for every request code, after the handling specific to request 1000.
        super.onSuccess(requestCode, data);
    }

    public final void launchApp(String filePath) {
        Bundle extra = new Bundle();
        NetworkUtils.openFile(context, filePath, extra);
    }

    public void startInstall() {
        // When canInstall returns true, the method only requests the install permission and stops.
        // The package request runs only in the other branch, and only when the TIP_LOGIN check
        // passes.
        if (AppUtils.canInstall(context, AppUtils.getAppPackage(context))) {
            InstallPermissionHelper.requestInstallPermission(context);
        } else {
            if (PermissionUtils.hasPermission(context, PermissionUtils.TIP_LOGIN)) {
                request(1000, true);
                // The progress dialog shown here is closed by onSuccess or onFailure.
                DialogUtils.showProgressDialog(context);
            }
        }
    }

}
