/*
 * Opens a web page whose URL carries device and login details. start collects a device identifier
 * and the caller's values into intent extras and launches the activity. getUrl later reads the
 * same extra keys back to build the page's query string, so the keys in both methods must stay
 * identical.
 */
package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseWebActivity;

import app.config.AppConfig;
import app.home.GestureActivity;
import app.util.AppUtils;
import base.common.app.util.LaunchHelper;
import app.util.NetworkUtils.UrlBuilder;

/**
 * 厂印界面
 */
public class CyActivity extends BaseWebActivity {

	/**
	 * @param phone         电话 
	 * @param deviceId      设备号
	 * @param loginUserName 登录令牌
	 */
	public static void start(Activity activity, String phone, String deviceId,
							 String loginUserName, String ask_url) {
		// Uses the telephony device id and falls back to the secure ANDROID_ID setting when that
		// returns null.
		String ma = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (ma == null)
			ma = Settings.Secure.getString(activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(activity, CyActivity.class);
		intent.putExtra("ma", ma);
		intent.putExtra("phone", phone);
		intent.putExtra("serialNo", deviceId);
		intent.putExtra("launchToken", loginUserName);
		intent.putExtra("askurl", ask_url);
		// With the new-stack mechanism the plain intent is launched; otherwise the intent is first
		// tagged with the calling activity through GestureActivity before it is started.
		if (LaunchHelper.isNewStackEnabled()) {
			LaunchHelper.startOnNewStack(activity, intent);
		} else {
			Intent startIntent = GestureActivity.putLastActivityExtra(activity,
					intent);
			AppUtils.startActivity(activity, CyActivity.class, startIntent);
		}
	}

	/**
	 * 页面的url
	 */
	@Override
	public String getUrl() {
		// Each extra becomes a name/value pair on the CY_INFO base URL; an extra that start never
		// set reads as null here.
		String url = UrlBuilder.build(UrlBuilder.getUrl(AppConfig.UrlKey.CY_INFO),
				"ma", getIntent().getStringExtra("ma"),
				"phone", getIntent().getStringExtra("phone"),
				"serialNo", getIntent().getStringExtra("serialNo"),
				"launchToken", getIntent().getStringExtra("launchToken"),
				"askurl", getIntent().getStringExtra("askurl"));
		return url;
	}

	/**
	 * 标题
	 */
	@Override
	public String getPageTitle() {
		return getString(R.string.launch_repair_infomation);
	}

}
