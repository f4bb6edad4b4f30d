package com.renvenix.x431pro.activity.setting;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.BaseWebActivity;

import app.util.NetworkUtils;

/**
 * Printing the reports kept in the cloud, a page of the vendor cloud. The page's address comes with the intent ("url"), else from the setting cloud_print_url.
 */
public class CloudReportPrintActivity extends BaseWebActivity {

    public static void launch(Activity activity) {
        launch(activity, new Intent(activity, CloudReportPrintActivity.class));
    }

    public static void launch(Activity activity, Intent intent) {
        intent.setClass(activity, CloudReportPrintActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : NetworkUtils.getUrl(this, "cloud_print_url", "");
    }

    @Override
    public String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : getString(com.renvenix.x431.MAX3.R.string.launch_cloud_print);
    }
}
