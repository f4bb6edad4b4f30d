/*
 * Opens a web page listing vehicle models the tool can test, using the shared web activity base.
 * start gates the launch on network, then login or serial permission, then a stored serial number,
 * and shows a toast or returns quietly when a check fails. startWithUrl skips these checks and
 * puts a "url" extra into the intent, which getUrl prefers over the default models URL. The
 * lifecycle overrides lock portrait on portrait-only builds and allow swipe only while the page is
 * resumed.
 */
package com.renvenix.x431pro.activity.testablemodels;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.common.util.ToastUtils;
import app.config.PermissionUtils;
import app.util.NetworkUtils;
import base.common.app.util.LaunchHelper;
import common.lib.business.utils.SystemHelper;
import app.core.pro.tools.stats.PageTracker;

/**
 * @Description: Test vehicle Model
 */

public class TestableModelsActivity extends BaseWebActivity {

    /**
     * Description: Start  TestableModelsActivity
     *
     * @param activity
     */
    public static void start(Activity activity) {
        // The network is checked first, so an offline device gets the network toast before any
        // permission check.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast(activity, R.string.network);
            return;
        }
        // The permission check runs only when a serial or a login is required, and a false result
        // ends the launch without a toast here.
        if (SystemHelper.isSerialRequired() || SystemHelper.isLoginRequired(activity)) {
            if (!PermissionUtils.hasPermission(activity, PermissionUtils.TIP_LOGIN)) {
                return;
            }
        }

        // A missing serial number blocks the launch only when a serial is required.
        if (SystemHelper.isSerialRequired() && !SystemHelper.hasSerialNumber(activity)) {
            ToastUtils.showToast(activity, R.string.serial_empty);
            return;
        }
        if (LaunchHelper.isNewStackEnabled()) {
            LaunchHelper.startOnNewStack(activity, new Intent(activity, TestableModelsActivity.class));
        } else {
            // Without new-stack launching, only callers that are a BaseActivity or MainActivity
            // start the page, and any other caller returns without launching.
            if (activity instanceof BaseActivity || activity instanceof MainActivity) {
                activity.startActivity(new Intent(activity, TestableModelsActivity.class));
            }
        }
    }

    /**
     * open the web page with the url specified.
     *
     * @param activity
     * @param url
     */
    public static void startWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, TestableModelsActivity.class);
        intent.putExtra("url", url);
        if (LaunchHelper.isNewStackEnabled()) {
            LaunchHelper.startOnNewStack(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GDApplication.isPortraitOnly())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public String getPageTitle() {
		// In measurable-car mode the title switches to that mode's label.
		return getString(SystemHelper.isMeasurableCarMode(this) ? com.launch.core.R.string.text_measurabecar : R.string.test_car_model);
    }

    @Override
    public String getUrl() {
        // An absent or empty "url" extra falls back to the models URL from SystemHelper; this
        // covers start and startWithUrl with an empty string.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            return SystemHelper.getTestableModelsUrl(this);
        } else {
            return getIntent().getStringExtra("url");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is recorded on pause, and swipe stays disabled while the page is not in the
        // foreground.
        PageTracker.onPageEnd(this, "TestableModelsActivity");
        this.setSwipeEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setSwipeEnabled(true);
    }
}
