/*
 * Web page for the info center. getUrl adds a style, a fixed theme and either the stored user id
 * or the device IP, depending on a permission check. start picks the launch mechanism, and resume
 * and pause toggle the page's active state, with pause also recording the page end.
 */
package com.renvenix.x431pro.activity.info;

import app.util.NetworkUtils;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.util.StringUtils;
import app.core.common.prefs.PreferenceStore;
import app.home.GestureActivity;
import app.config.AppConfig;
import app.config.PermissionUtils;
import base.common.app.util.LaunchHelper;
import app.util.AppUtils;
import app.core.pro.tools.stats.PageTracker;

/**
 * 信息中心界面
 */
public class InfoActivity extends BaseWebActivity {

	@Override
	public String getUrl() {
		String url = NetworkUtils.UrlBuilder.build(NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.INFO_CENTER),
				"style", "" + NetworkUtils.UrlBuilder.getStyle(context),
				"theme", "1");
		// With permission 2 the stored "user_id" preference is appended, otherwise the current IP
		// address; either way it is concatenated after the built URL with a leading &.
		url += PermissionUtils.hasPermission(this, 2) ? "&user_id=" + PreferenceStore.getInstance(GDApplication.getAppContext()).getString("user_id")
				: "&ip=" + NetworkUtils.getIpAddress();
		return url;
	}

	/**
	 * @param activity
	 * @param useNewMechanism 是否使用新的启动方式
	 */
	public static void start(Activity activity, boolean useNewMechanism) {
		// The new-stack path needs both the global switch and the caller's request. Otherwise only
		// BaseActivity or MainActivity callers are started, and any other activity gets no launch
		// at all.
		if (LaunchHelper.isNewStackEnabled() && useNewMechanism) {
			LaunchHelper.startOnNewStack(activity, new Intent(activity, InfoActivity.class));
		} else {
			if (activity instanceof BaseActivity || activity instanceof MainActivity) {
				Intent intent = GestureActivity.createLastActivityIntent(activity);
				AppUtils.startActivityWithIntent(activity, InfoActivity.class, intent);
			}
		}
	}

	@Override
	public String getPageTitle() {
		return getString(AppUtils.isOperatingSkillsMode(context) ? R.string.operating_skills : com.launch.core.R.string.repair_info_tittle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with setPageActive(false) in onPause; the right-side title control is only made
		// visible when logged in and is never hidden again here.
		setPageActive(true);
		if(GDApplication.isLoggedIn()){
			setTitleRightVisible(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPageEnd(this, "InfoActivity");
		setPageActive(false);
	}

}
