/*
 * Runs a firmware upgrade for a TPMS device and shows its progress and result. On creation it
 * reads the target version, current device version and file path from the launching Intent and
 * registers a receiver for connection broadcasts. It then either shows a failure at once or resets
 * the connection and opens the Bluetooth connect screen in fix sub-mode 1. A connect-success
 * broadcast with the fix flag while sub-mode is 1 starts a FirmwareDownloader, whose listener
 * forwards status codes to a Handler that updates the views. Two background threads post to the
 * same Handler: a dot animation while isDownloading holds and a blinking hint while isPaused
 * holds.
 */
package com.renvenix.x431pro.activity.tpms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.device.DPUDataBase;
import app.core.device.DeviceManager;
import app.core.device.upgrade.FirmwareDownloader;
import app.core.device.connection.ConnectionState;
import app.core.device.listener.DownloadListener;
import app.core.common.util.Logger;
import app.serial.ContextUtil;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import app.core.pro.module.tpms.TpmsManager;
import app.core.main.util.FileUtils;

import java.math.BigDecimal;

/**
 * 固件下载结果页面
 * 
 */
public class SytevexFirmwareUpdateActivity extends DiagnoseActivity implements View.OnClickListener {
	private Context context;
	private Button updateButton;
	private FirmwareDownloader downloader = null;
	private TextView versionView, hintView, ratioView, statusView;
	private LinearLayout progressLayout;
	private ProgressBar progressBar;
	private String firmwareVersion = "", // 固件版本号
			deviceVersion = ""; // 设备当前的固件版本号
	private TextView blackView;
	private boolean isDownloading = false, isUpdateSuccess = false;
	/**
	 * Number of dots added since the last reset; the dot thread resets it once it passes 10.
	 */
	private int dotCount = 0;
	private String dotsText = ".";// 状态后的圆点
	private boolean isPaused = false;
	/**
	 * Counts blink toggles in message 20; cleared after the third toggle and on every resume.
	 */
	private int retryCount = 0;// 闪烁次数
	/**
	 * Written in onProgress just before message 8 is posted, then read by the Handler to draw the
	 * percentage.
	 */
	private float progressPercent;// 下载百分比
	private String filePath;
	/**
	 * Static, so other classes can see it: set true in onCreate and false in finishAndReset.
	 */
	public static boolean isActive;
	protected String serialNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.downloadbin_main);
		firmwareVersion = getIntent().getStringExtra("DownloadBin_Ver");
		deviceVersion = getIntent().getStringExtra("DownloadBin_Dev_Ver");
		filePath = getIntent().getStringExtra("DownloadBin_Path");
		registerConnectReceiver();
		initViews();
		isActive = true;
	}

	private void initViews() {
		// 进度信息
		progressLayout = (LinearLayout) findViewById(R.id.ll_download_bin_progress);
		progressBar = (ProgressBar) findViewById(R.id.update_downlaod_bin_progress);
		// 升级包版本
		versionView = (TextView) findViewById(R.id.tv_download_bin_ver);
		// 提示
		hintView = (TextView) findViewById(R.id.tv_download_bin_hit);
		// 百分比
		ratioView = (TextView) findViewById(R.id.tv_downlaod_bin_ratio);
		// 状态
		statusView = (TextView) findViewById(R.id.tv_downloadbin_update_status);
		// 闪烁提示
		blackView = (TextView) findViewById(R.id.tv_download_bin_black);
		blackView.setVisibility(View.GONE);

		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
		updateButton.setText(R.string.common_cancel);
		updateButton.setEnabled(false);
		// The serial number is used both to pick the isClear flag for the download and as the key
		// when the new firmware version is saved.
		serialNo = PreferenceStore.getInstance(context).getString("SyteVexSerialNo");
		String upgrade = context.getString(R.string.downloadbin_upgrade_label);
		String reupgrade = context.getString(R.string.downloadbin_reupgrade_label);
		String oldUpgrade = null;
		// With no device version the label is built with "NULL", and everything up to and
		// including the first "NULL" is dropped, so only the text after the device version slot
		// remains.
		if (TextUtils.isEmpty(deviceVersion)) {
			deviceVersion = "NULL";
			oldUpgrade = String.format(upgrade, firmwareVersion, deviceVersion);
			oldUpgrade = oldUpgrade.substring(oldUpgrade.indexOf("NULL") + 4);
		} else {
			oldUpgrade = String.format(upgrade, firmwareVersion, deviceVersion);
		}

		// The re-upgrade flag is read once and cleared, so only the next opening of this page
		// shows the re-upgrade label.
		if (PreferenceStore.getInstance(context).getBoolean("is_upgrade_not_complete", false)) {
			versionView.setText(reupgrade);
			PreferenceStore.getInstance(context).putBoolean("is_upgrade_not_complete", false);
		} else {
			versionView.setText(oldUpgrade);
		}

		// Message 21 hides the version and progress views and leaves only the confirm button.
		if (BaseActivity.isUpgradeDisabled()) {// 不能升级则直接显示失败
			handler.sendEmptyMessage(21);
		} else {// 否则进入蓝牙连接
			returnToBluetoothConnect();
		}
	}

	/* 返回蓝牙连接页面 */
	private void returnToBluetoothConnect() {
		// While diagnosing, nothing connects; the enabled button is the only way out and it just
		// finishes the page.
		if (MainActivity.isDiagnosing()) {// 诊断进行中则提示先结束诊断
			ToastUtils.showToast(context, R.string.terminate_diag, 17);
			updateButton.setEnabled(true);
		} else {
			DeviceManager.getInstance().resetConnection();
			TpmsManager.getInstance(context).disconnect();
			DiagnoseConstants.driviceConnStatus = false;
			// Sub-mode 1 marks this connection as a firmware fix; connectReceiver only starts or
			// fails the upgrade while it is 1.
			DeviceManager.getInstance().setFirmwareFixSubMode(1);
			Intent intent = new Intent();
			intent.putExtra("isFix", true);
			intent.putExtra("isSytevexConnect", true);
			intent.setClass(context, BluetoothSytevexActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed with a hint, so the page can only be left through the button or the
		// handler's finish paths.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ToastUtils.showToast(context, R.string.downloadbin_exit_hit, 17);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注册广播
	 */
	private void registerConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("DPUDeviceConnectSuccess");
		filter.addAction("DPUDeviceConnectFail");
		filter.addAction("CancelSytevexBuletooth");
		// From API 33 this overload takes an export flag; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(connectReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(connectReceiver, filter);
		}
	}

	private void unregisterConnectReceiver() {
		if (Logger.debugEnabled) {
			Logger.debug("DownloadBinActivity", "unregisterBoardcastReciver() =" + connectReceiver.toString());
		}
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// so the failure is only logged.
		try {
			context.unregisterReceiver(connectReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterConnectReceiver();
		super.onDestroy();
	}

	/**
	 * 开始升级
	 */
	private void startDownload() {
		// Guards against a second connect-success broadcast starting another downloader.
		if (!isDownloading) {
			isDownloading = true;

			ConnectionState state = TpmsManager.getInstance(context).getConnectionState();
			if (state != null) {
				downloader = new FirmwareDownloader(downloadListener, state);
				// The file's directory is passed as root with a fixed file name, e.g.
				// "/sdcard/fw/x.bin" gives root "/sdcard/fw".
				String root = filePath.substring(0, filePath.lastIndexOf("/"));
				boolean isClear = ContextUtil.checkSerialNo(context, serialNo);
				downloader.start(root, "/DOWNLOAD.bin", isClear);
				updateButton.setText(R.string.cancel);
				updateButton.setEnabled(true);
				statusView.setVisibility(View.VISIBLE);
				BaseActivity.setFirmwareUpgrading(true);
				startDotAnimation();
			} else {
				// Without a connection state, message 6 shows the failure hint and stops the
				// download.
				handler.sendEmptyMessage(6);
			}
		}
	}

	/**
	 * Posts 4096 every 300 ms; dotsText grows from 1 to 12 dots over eleven ticks, then the
	 * twelfth tick resets it to one dot. Because isDownloading is checked once per loop, one more
	 * message may follow a stop.
	 */
	private void startDotAnimation() {
		new Thread() {
			@Override
			public void run() {
				while (isDownloading) {
					try {
						Thread.sleep(300l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (dotCount > 10) {// 超过10个圆点则复位
						dotCount = 0;
						dotsText = ".";
					} else {// 否则加一个圆点
						dotsText += ".";
					}
					// 更新动画
					dotCount++;
					handler.sendEmptyMessage(4096);
				}
			}
		}.start();
	}

	/**
	 * 升级按钮点击
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_update) {
			// Any press clears the global upgrading flag; a running download is also stopped and
			// the device reset before the page closes.
			BaseActivity.setFirmwareUpgrading(false);
			if (isDownloading) {
				isDownloading = false;
				downloader.stop();
				resetDiagnoseState();
			} else if (isUpdateSuccess) {
			}
			finishAndReset();
		}
	}

	private void finishAndReset() {
		finish();
		isActive = false;
	}

	/** 升级结果状态 */
	public DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onResult(int result, String message) {
		}

		@Override
		public void onDownloadFile(String fileName) {
		}

		@Override
		public void onProgress(final int position, long downloadLength, long totalLength) {
			// Code 8 is in-progress; e.g. 1023 of 2048 bytes gives 49.95, rounded half-up to 50. A
			// totalLength of 0 yields NaN or Infinity, for which the BigDecimal constructor throws
			// NumberFormatException.
			if (position == 8) {// 进行中，计算当前进度
				BigDecimal bigDecimal = new BigDecimal((float) downloadLength / totalLength * 100f);
				// 百分比
				progressPercent = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
			}
			// 更新状态
			handler.sendEmptyMessage(position);
		}

	};

	// 更新结果
	private final Handler handler = new Handler() {

		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// While downloading, the page closes on a background thread after a one-second pause
			// so the toast can be seen.
			case -99: {// 升级失败
				if (isDownloading) {
					isDownloading = false;
					ToastUtils.showToast(context, R.string.download_upgrade_fail, 17);
					// 结束返回连接
					if (downloader != null) {
						downloader.stop();
					}
					resetDiagnoseState();
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(1000l);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							finishAndReset();
						}
					}.start();
					break;
				}
			}
			// 不在升级中时按复位失败处理
			case 11: {// 复位SDU失败
				// Cases 11 to 14 differ only in the toast: each hides the status, resets the
				// device and closes the page at once.
				ToastUtils.showToast(context, R.string.download_upgrade_reset_dpu_fail);
				isDownloading = false;
				statusView.setVisibility(View.GONE);
				resetDiagnoseState();
				finishAndReset();
				break;
			}
			case 12: {
				ToastUtils.showToast(context, R.string.download_upgrade_send_update_fail);
				isDownloading = false;
				statusView.setVisibility(View.GONE);
				resetDiagnoseState();
				finishAndReset();
				break;
			}
			case 13: {// 设置波特率失败
				ToastUtils.showToast(context, R.string.download_upgrade_set_baudrate_fail);
				isDownloading = false;
				statusView.setVisibility(View.GONE);
				resetDiagnoseState();
				finishAndReset();
				break;
			}
			case 14: {// 设置目标文件地址和大小失败
				ToastUtils.showToast(context, R.string.download_upgrade_set_address_and_size_fail);
				isDownloading = false;
				statusView.setVisibility(View.GONE);
				resetDiagnoseState();
				finishAndReset();
				break;
			}
			case 1:
			case 4:
			case 6:
			case 15:
			case 16: {
				// Unlike the cases above, these codes keep the page open with a hint and a confirm
				// button; only the hint text differs.
				if (msg.what == 15) {
					hintView.setText(R.string.mine_file_not_exist);
				} else if (msg.what == 16) {
					hintView.setText(R.string.downloadbin_file_not_support_truck_with_usb_mode_message);
				} else {
					hintView.setText(R.string.download_upgrade_fail);
				}
				isDownloading = false;
				isUpdateSuccess = false;
				updateButton.setText(com.renvenix.location.R.string.confirm);
				updateButton.setEnabled(true);
				statusView.setVisibility(View.GONE);
				// 关闭下载
				if (downloader != null) {
					downloader.stop();
				}
				resetDiagnoseState();
				break;
			}
			case 4096: {// 圆点动画
				// The hint sits between two copies of the current dots, so it grows on both sides.
				statusView.setText(dotsText + getString(R.string.downloadbin_exit_hit) + dotsText);
				break;
			}
			case 8: {// 进度
				// The bar takes the percentage cast to int, while the text keeps the float, e.g.
				// "50.0%".
				ratioView.setText(progressPercent + "%");
				progressBar.setProgress((int) progressPercent);
				break;
			}
			case 7: {// 升级成功
				hintView.setText(R.string.downloadbin_upgrade_success_hit);
				versionView.setVisibility(View.GONE);
				updateButton.setText(com.renvenix.location.R.string.confirm); // ok
				updateButton.setEnabled(true);
				isUpdateSuccess = true;
				isDownloading = false;
				statusView.setVisibility(View.GONE);
				BaseActivity.setFirmwareUpgrading(false);
				// The new version is saved against the serial number read in initViews before the
				// connection is reset.
				DPUDataBase.getInstance(GDApplication.getAppContext()).saveFirmwareVersion(serialNo, firmwareVersion);
				resetDiagnoseState();
				break;
			}
			case 20: {// 闪烁提示
				// Blinks only while paused; the visibility toggles every 300 ms and the third
				// toggle hides it and clears isPaused, which stops the polling thread.
				if (isPaused) {
					if (blackView.getVisibility() == View.VISIBLE) {
						blackView.setVisibility(View.GONE);
					} else {
						blackView.setVisibility(View.VISIBLE);
					}
					retryCount++;
					if (retryCount == 3) {
						blackView.setVisibility(View.GONE);
						isPaused = false;
						retryCount = 0;
					}
				}
				break;
			}
			case 21: {
				hintView.setText(R.string.download_upgrade_fail1);
				versionView.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				isDownloading = false;
				isUpdateSuccess = false;
				updateButton.setText(com.renvenix.location.R.string.confirm);
				updateButton.setEnabled(true);
				statusView.setVisibility(View.GONE);
				// 关闭下载
				if (downloader != null) {
					downloader.stop();
				}
				resetDiagnoseState();
				break;
			}

			default: {
				break;
			}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Clears the global connected flag and resets the device manager before dropping the TPMS
	 * link.
	 */
	public void resetDiagnoseState() {
		DiagnoseConstants.driviceConnStatus = false;
		DeviceManager.getInstance().resetState();
		DeviceManager.getInstance().resetConnection();
		TpmsManager.getInstance(context).disconnect();
	}

	/**
	 * 设备连接成功或失败后触发
	 */
	private final BroadcastReceiver connectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("DPUDeviceConnectSuccess")) {
				if (Logger.debugEnabled) {
					Logger.debug("DownloadBinActivity", "isUpdateSuccess=" + isUpdateSuccess
							+ " IS_DOWNLOAD_BIN_FIX=" + intent.getBooleanExtra("isFix", false)
							+ " FirmwareFixSubMode =" + DeviceManager.getInstance().getFirmwareFixSubMode());
				}
				// Both conditions match the state set in returnToBluetoothConnect; setting
				// sub-mode back to 0 makes repeated broadcasts do nothing.
				if (intent.getBooleanExtra("isFix", false)
						&& DeviceManager.getInstance().getFirmwareFixSubMode() == 1) {// 进入维修升级

					DiagnoseConstants.driviceConnStatus = true;// 驱动连接成功
					DeviceManager.getInstance().setFirmwareFixSubMode(0);// 正常状态
					ConnectionState state = TpmsManager.getInstance(SytevexFirmwareUpdateActivity.this.context).getConnectionState();
					if (state != null) {
						// The fix flag on the connection is cleared before the download starts on
						// it.
						state.setIsFix(false);
					}
					startDownload();// 开始升级
				}
			} else if (action.equals("DPUDeviceConnectFail")) {
				if (intent.getBooleanExtra("isFix", false)
						&& DeviceManager.getInstance().getFirmwareFixSubMode() == 1) {// 进入维修升级
					ToastUtils.showToast(SytevexFirmwareUpdateActivity.this.context, intent.getStringExtra("message"));
					DeviceManager.getInstance().setFirmwareFixSubMode(0);// 正常状态
					DeviceManager.getInstance().resetConnection();
					TpmsManager.getInstance(SytevexFirmwareUpdateActivity.this.context).disconnect();
					DiagnoseConstants.driviceConnStatus = false;
					handler.sendEmptyMessage(6);
				}
			} else if (action.equals("CancelSytevexBuletooth")) {
				// The failure message is queued but the page finishes right away, so the Handler
				// may process it after finish.
				handler.sendEmptyMessage(6);
				finishAndReset();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Opening the Bluetooth screen pauses this page, so coming back from it starts the
		// blinking hint.
		isPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		retryCount = 0;
		if (isPaused) {
			// isPaused is false on the first resume, so the blinking starts only after a return
			// from the background.
			startProgressPolling();
		}
	}

	/**
	 * 从后台返回后定时触发闪烁提示
	 */
	private void startProgressPolling() {
		// Posts message 20 every 300 ms until the Handler clears isPaused after three toggles.
		new Thread() {
			@Override
			public void run() {
				while (isPaused) {
					try {
						Thread.sleep(300l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(20);
				}
			}
		}.start();
	}
}
