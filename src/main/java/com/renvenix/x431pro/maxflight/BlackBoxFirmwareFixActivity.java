/*
 * Downloads a firmware package, then hands over to FirmwareFixFragment. A FirmwareUpdater made in
 * onCreate reports through downloadCallback. The callback switches between the download prompt,
 * the progress view and the fragment container, and shows toasts on missing info or failure. The
 * update button starts the download with that same callback. While FirmwareUpdater.downloading is
 * set, the back key is consumed so the screen cannot be left.
 */
package com.renvenix.x431pro.maxflight;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.mine.FirmwareFixFragment;

import app.core.common.util.ToastUtils;
import core.shared.app.common.ConnectionChecker;
import core.shared.app.device.FirmwareUpdater;

/**
 * 固件算法修复升级
 */
public class BlackBoxFirmwareFixActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout downloadingView;
    public RelativeLayout downloadView;
    public ProgressBar progressBar;
    public TextView stateText;
    public FrameLayout fragmentContainer;
    /**
     * Hidden, with fragmentContainer shown instead, once a result is ready or a download
     * completes.
     */
    public FrameLayout downloadAllView;

    public Button updateButton;

    public FirmwareUpdater firmwareUpdater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        setLastActivityClass(HistoryDataActivity.class);
        setContentView(R.layout.layout_maxdrive_firmware);
        fragmentContainer = (FrameLayout) findViewById(R.id.layout_fragment_contanier);
        downloadAllView = (FrameLayout) findViewById(R.id.view_download_all);
        downloadView = (RelativeLayout) findViewById(R.id.view_download);
        downloadingView = (LinearLayout) findViewById(R.id.view_downloading);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        stateText = (TextView) findViewById(R.id.tv_state_item);
        updateButton = (Button) findViewById(R.id.btn_update_firmware);
        updateButton.setOnClickListener(this);
        // Created after every view field is found, since the callback methods use those fields
        // without null checks.
        firmwareUpdater = new FirmwareUpdater(this);
        firmwareUpdater.addCallback(downloadCallback);

        setTitleRightVisible(false);
    }

    @Override
    public boolean isRestoreEnabled() {
        return true;
    }

    public FirmwareUpdater.DownloadCallback downloadCallback = new FirmwareUpdater.DownloadCallback() {
        @Override
        public void onResult(int errCode, Bundle data) {
            switch (errCode) {
                // Takes the same path as onDownloaded: the fragment container replaces the
                // download views, and the bundle becomes FirmwareFixFragment's arguments.
                case FirmwareUpdater.RESULT_READY:
                    fragmentContainer.setVisibility(View.VISIBLE);
                    downloadAllView.setVisibility(View.GONE);
                    replaceFragmentWithArgs(FirmwareFixFragment.class.getName(), data, false);
                    break;
                case FirmwareUpdater.RESULT_NO_INFO:
                    // When ConnectionChecker finds no connection of any type,
                    // feedback_error_tips_658 is shown. Otherwise the generic network error string
                    // is shown.
                    ToastUtils.showToast(BlackBoxFirmwareFixActivity.this, !ConnectionChecker.check(
                            BlackBoxFirmwareFixActivity.this, ConnectionChecker.TYPE_ANY) ? R.string.feedback_error_tips_658
                            : R.string.common_network_error);
                    break;
                // Any other result code leaves the screen unchanged.
                default:
                    break;
            }
        }

        // 设置进度条状态
        @Override
        public void onProgress(int progress) {
            progressBar.setProgress(progress);
        }

        // 显示下载界面
        @Override
        public void onDownloading() {
            downloadView.setVisibility(View.GONE);
            downloadingView.setVisibility(View.VISIBLE);
        }

        // 显示下载成功
        @Override
        public void onDownloaded(Bundle result) {
            ToastUtils.showToast(BlackBoxFirmwareFixActivity.this, R.string.down_state_2);
            // Set to 100 so the bar reads full even if the last onProgress value was lower.
            progressBar.setProgress(100);
            fragmentContainer.setVisibility(View.VISIBLE);
            downloadAllView.setVisibility(View.GONE);
            replaceFragmentWithArgs(FirmwareFixFragment.class.getName(), result, false);
        }

        // 显示下载失败
        @Override
        public void onFailed(int reason) {
            // A no-network failure appends feedback_error_tips_658 to the failure text.
            if (FirmwareUpdater.FAIL_NO_NETWORK == reason) {
                ToastUtils.showToast(BlackBoxFirmwareFixActivity.this,
                        getString(R.string.down_state_3) + " .  "
                                + getString(R.string.feedback_error_tips_658));
            } else {
                ToastUtils.showToast(BlackBoxFirmwareFixActivity.this, R.string.down_state_3);
            }
            // On every failure the download prompt returns and the progress view hides, so the
            // button can start another attempt.
            downloadView.setVisibility(View.VISIBLE);
            downloadingView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_firmware:
                // The update button is the only id handled. It starts the download, and events
                // come back through downloadCallback.
                firmwareUpdater.startDownload(downloadCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three conditions are evaluated with &. A back key-down is consumed with a toast only
        // while a download is running, and any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK & event.getAction() == KeyEvent.ACTION_DOWN
                & FirmwareUpdater.downloading) {
            ToastUtils.showToast(this, R.string.downloadbin_exit_hit);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
