/*
 * Lets the user download, install and track two APK entries, a browser and a flash entry, and then
 * open CyActivity. Each upgrade button starts a DownloadTask with a URL and a file name. The task
 * streams the file into the download directory on a background thread. It reports percentages that
 * onProgressUpdate routes by file name to the matching progress bar, and it returns the name, with
 * a trailing "0" on failure, so onPostExecute can switch to the install button or re-enable the
 * upgrade. The install buttons open the saved file. packageReceiver, registered in
 * onActivityCreated and removed in onDestroy, reacts to package additions by marking entries done
 * and revealing the CyActivity button.
 */
package com.renvenix.x431pro.activity.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.diagnosemodule.wiget.NToast;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.core.common.prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;

/**
 * 浏览器和Flash升级下载fragment
 */
public class APKDownloadFragment extends BaseFragment implements OnClickListener {
	public LinearLayout browserLayout;// Dolphin浏览器layout
	public LinearLayout flashLayout;// Flash Player layout
	public TextView /* 应用名 */browserApkName, browserFileName, /* 文件名 */flashApkName, flashFileName;/* 文件名 */
	public ProgressBar browserProgress, flashProgress;// 进度条
	public Button browserUpgradeButton, flashUpgradeButton;// 检验升级按钮
	public Button browserInstallButton, flashInstallButton;//安装按钮
	public Button cyInfoButton;// 进入厂印

	/**
	 * Set from the install check in initViews and cleared by packageReceiver when a matching
	 * package is added or replaced; packageReceiver shows cyInfoButton once both flags are false.
	 */
	public boolean browserInstalled = false;// 是否安装了Dolphin浏览器
	public boolean flashInstalled = false;// 是否安装了Flash Player

	/**
	 * Built in onActivityCreated and used only to register packageReceiver.
	 */
	public IntentFilter intentFilter = null;

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_apkdownload, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 1.初始化界面数据
		initViews();
		// 2.注册广播接受器，接收系统广播
		intentFilter = new IntentFilter();
		// Package broadcasts carry a package: URI in their data, so the filter must name that
		// scheme or no package broadcast would match it.
		intentFilter.addDataScheme("package");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// initViews has already run at this point, so the buttons the receiver touches exist; the
		// registration on mContext is released in onDestroy.
		mContext.registerReceiver(packageReceiver, intentFilter);
	}

	/**
	 * 初始化界面布局
	 */
	public final void initViews() {
		browserLayout = (LinearLayout) getActivity().findViewById(R.id.browser_linear);
		flashLayout = (LinearLayout) getActivity().findViewById(R.id.flash_linear);
		// Each entry's layout is hidden when its package is not found; the flag set here is later
		// changed by packageReceiver.
		browserInstalled = AppUtils.isApkInstalled(mContext, "com.dolphin.browser.xf", 0);// 检查Dolphin浏览器是否安装
		if (!browserInstalled)
			browserLayout.setVisibility(View.GONE);
		flashInstalled = AppUtils.isApkInstalled(mContext, "com.adobe.flashplayer", 11);// 检查Flash Player是否安装
		if (!flashInstalled)
			flashLayout.setVisibility(View.GONE);
		browserApkName = (TextView) getActivity().findViewById(R.id.browser_apk_name);
		browserProgress = (ProgressBar) getActivity().findViewById(R.id.browser_process);
		browserFileName = (TextView) getActivity().findViewById(R.id.browser_file);
		browserUpgradeButton = (Button) getActivity().findViewById(R.id.btn_browser_upgrade);
		browserInstallButton = (Button) getActivity().findViewById(R.id.btn_browser_install);
		browserUpgradeButton.setOnClickListener(this);
		browserInstallButton.setOnClickListener(this);
		// DownloadTask publishes whole percentages, so the bar runs from 0 to 100.
		browserProgress.setMax(100);

		flashApkName = (TextView) getActivity().findViewById(R.id.flash_apk_name);
		flashProgress = (ProgressBar) getActivity().findViewById(R.id.flash_process);
		flashFileName = (TextView) getActivity().findViewById(R.id.flash_file);
		flashUpgradeButton = (Button) getActivity().findViewById(R.id.btn_flash_upgrade);
		flashInstallButton = (Button) getActivity().findViewById(R.id.btn_flash_install);
		flashUpgradeButton.setOnClickListener(this);
		flashInstallButton.setOnClickListener(this);
		flashProgress.setMax(100);

		cyInfoButton = (Button) getActivity().findViewById(R.id.enter_cyinfo);
		cyInfoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Context context = null;
		String path = "";
		switch (v.getId()) {
			case R.id.btn_browser_upgrade:
				// 升级，下载Browser
				browserFileName.setVisibility(View.GONE);
				browserProgress.setVisibility(View.VISIBLE);
				browserUpgradeButton.setText(R.string.upgrading_apk);
				browserUpgradeButton.setEnabled(false);
				// The parameters are the source URL and the local file name. The same name must be
				// used in onProgressUpdate, onPostExecute and the install case, because those
				// steps match on it. The button stays disabled until onPostExecute either shows
				// the install button or re-enables this one after a failure.
				new DownloadTask().execute(
						new String[] {
								"http://ucdl.25pp.com/fs08/2016/06/23/6/102_17415cb5f97440078aec43dce7c8337a.apk?sf=12763168&vh=d227d9e17018b364e4ff3fae4d22e40a&sh=10&cc=556811204&appid=539811&apprd=539811",
								"dolphin.apk" });
				break;
			case R.id.btn_flash_upgrade:
				// 升级，下载Flash Player
				flashFileName.setVisibility(View.GONE);
				flashProgress.setVisibility(View.VISIBLE);
				flashUpgradeButton.setText(R.string.upgrading_apk);
				flashUpgradeButton.setEnabled(false);
				new DownloadTask().execute(
						new String[] {
								"http://ucdl.25pp.com/fs01/2014/09/04/102_0eec7df83e3159e38294cfba026f402a.apk?sf=4708736&vh=f2b142025deb4d1838f6e48ed2beb3ed&sh=10&cc=389299414&appid=293345&apprd=293345",
								"Adobe player flash.apk" });
				break;
			case R.id.btn_browser_install:
				// 安装Dolphin浏览器
				context = mContext;
				// Opens the file DownloadTask wrote under the download directory; the install
				// button is only made visible after a successful download.
				path = FileUtils.getDownloadDir() + File.separator + "dolphin.apk";
				NetworkUtils.openFile(context, path, null);
				break;
			case R.id.btn_flash_install:
				// 安装Flash Player
				context = mContext;
				path = FileUtils.getDownloadDir() + File.separator + "Adobe player flash.apk";
				NetworkUtils.openFile(context, path, null);
				break;
			case R.id.enter_cyinfo:
				//进入厂印页面
				String phone = PreferenceStore.getInstance(mContext).getString(
						"launchToken", "");
				String deviceId = AppUtils.getSerialNo(mContext);
				CyActivity.start((BaseActivity) getActivity(), "", deviceId, phone, "");
				break;
			default:
				break;
		}
	}

	// 升级下载任务
	public class DownloadTask extends AsyncTask<String, String, String> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public String doInBackground(String... params) {
			int fileLength = 0;
			boolean downloadSuccess = true;
			InputStream is = null;
			RandomAccessFile fos = null;
			// params[1] is both the target file name and the tag that routes progress and the
			// final result back to the right widgets.
			String fileName = params[1];
			try {
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();

				// 获取文件长度
				fileLength = conn.getContentLength();
				is = conn.getInputStream();

				// 定义输出流，将下载下来的文件写入本地
				File file = new File(FileUtils.getDownloadDir(), fileName);
				// "rwd" mode writes each chunk's content through to storage synchronously;
				// setLength(0) truncates any file left by an earlier download so no stale trailing
				// bytes remain.
				fos = new RandomAccessFile(file, "rwd");
				fos.setLength(0);
				byte[] buf = new byte[1024 * 1024];
				int len = 0;
				int total = 0;
				// 没下载完成
				while ((len = is.read(buf)) > 0) {
					total += len;
					// 将下载百分比更新到界面
					if (fileLength > 0)
						this.publishProgress("" + (int) ((long) total * 100 / fileLength),
								fileName);
					fos.write(buf, 0, len);
				}
				is.close();
				fos.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				downloadSuccess = false;
			} catch (SocketException e) {
				e.printStackTrace();
				downloadSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				downloadSuccess = false;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A trailing "0" marks failure, so x.apk becomes x.apk0, and onPostExecute compares
			// against exactly these strings.
			if (downloadSuccess) {
				return fileName;
			} else {
				return fileName + "0";
			}
		}

		@Override
		public void onProgressUpdate(String... values) {
			// values[0] is the percentage string and values[1] the file name; names other than the
			// two known ones are ignored.
			String fileName = values[1];
			if (fileName.equalsIgnoreCase("dolphin.apk")) {
				browserProgress.setProgress(Integer.parseInt(values[0]));
			} else if (fileName.equalsIgnoreCase("Adobe player flash.apk")) {
				flashProgress.setProgress(Integer.parseInt(values[0]));
			}
		}

		@Override
		public void onPostExecute(String result) {
			// 结束后显示结果
			super.onPostExecute(result);
			// Runs on the UI thread. Success replaces the upgrade button with the install button,
			// while failure restores the upgrade label, re-enables the button and shows a network
			// error toast.
			if (result.equalsIgnoreCase("dolphin.apk")) {
				browserUpgradeButton.setVisibility(View.GONE);
				browserInstallButton.setVisibility(View.VISIBLE);
			} else if (result.equalsIgnoreCase("Adobe player flash.apk")) {
				flashUpgradeButton.setVisibility(View.GONE);
				flashInstallButton.setVisibility(View.VISIBLE);
			} else if (result.equalsIgnoreCase("dolphin.apk0")) {
				browserUpgradeButton.setText(R.string.upgrade_apk);
				browserUpgradeButton.setEnabled(true);
				NToast.shortToast(mContext, R.string.net_exception_tips);
			} else if (result.equalsIgnoreCase("Adobe player flash.apk0")) {
				flashUpgradeButton.setText(R.string.upgrade_apk);
				flashUpgradeButton.setEnabled(true);
				NToast.shortToast(mContext, R.string.net_exception_tips);
			}
		}
	}

	// 接受广播
	public BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
					|| intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {// 安装了新的APK
				// getSchemeSpecificPart strips the package: scheme and leaves the bare package
				// name.
				String packageName = intent.getData()
						.getSchemeSpecificPart();
				if (packageName.equals("com.dolphin.browser.xf")) {
					// 已安装APK
					browserInstallButton.setText(R.string.down_state_4);
					browserInstallButton.setEnabled(false);
					browserInstalled = false;
				} else if (packageName.equals("com.adobe.flashplayer")) {
					flashInstallButton.setText(R.string.down_state_4);
					flashInstallButton.setEnabled(false);
					flashInstalled = false;
				}
				// Once both flags are false, the button into CyActivity is shown; a flag also
				// starts false when initViews found that package missing.
				if (!browserInstalled && !flashInstalled) {
					cyInfoButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// 取消订阅广播
		super.onDestroy();
		// Releases the receiver registered in onActivityCreated, so it does not outlive the
		// fragment.
		if (packageReceiver != null)
			mContext.unregisterReceiver(packageReceiver);
	}
}
