/*
 * Shows the online customer service page in the shared web-page activity. The base class loads the
 * URL configured for the online-service key and titles the page with the customer service string.
 * launch picks how to start it from the kind of caller.
 */
package com.renvenix.x431pro.activity.onlineservice;

import app.util.NetworkUtils;
import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseWebActivity;
import com.renvenix.x431pro.activity.MainActivity;

import app.home.GestureActivity;
import app.config.AppConfig;
import app.util.AppUtils;

public class OnlineServiceActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
        return NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.ONLINE_SERVICE);
    }

    @Override
    public String getPageTitle() {
        return getString(com.renvenix.x431.MAX3.R.string.mine_customer_service_title);
    }

    public static void launch(Activity context) {
        // Callers that are the app's own activities go through a helper with an intent built from
        // the caller. Any other non-null Activity gets a plain intent. A null context starts
        // nothing.
        if (context instanceof BaseActivity || context instanceof MainActivity) {
            AppUtils.startActivityWithIntent(context, OnlineServiceActivity.class, GestureActivity.createLastActivityIntent(context));
        } else if (context != null) {
            context.startActivity(new Intent(context, OnlineServiceActivity.class));
        }
    }
}
