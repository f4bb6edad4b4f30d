package com.renvenix.x431pro.activity.fittingsearch;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.BaseWebActivity;

import app.util.NetworkUtils;

/**
 * The search for car parts (fittings), a page of the vendor cloud. The page's address comes with the intent ("url"), else from the setting fitting_search_url.
 */
public class FittingSearchActivity extends BaseWebActivity {

    public static void launch(Activity activity) {
        launch(activity, new Intent(activity, FittingSearchActivity.class));
    }

    public static void launch(Activity activity, Intent intent) {
        intent.setClass(activity, FittingSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : NetworkUtils.getUrl(this, "fitting_search_url", "");
    }

    @Override
    public String getPageTitle() {
        String title = getIntent().getStringExtra("title");
        return title != null ? title : getString(com.renvenix.x431.MAX3.R.string.homepage_smalleco_fittings_search);
    }
}
