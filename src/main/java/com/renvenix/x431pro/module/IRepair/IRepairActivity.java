package com.renvenix.x431pro.module.IRepair;

import com.renvenix.x431pro.activity.BaseWebActivity;

import app.util.NetworkUtils;

/**
 * The i-Repair portal: the vendor's repair web site (the irepair_url setting, its {sn},
 * {user_id}, {token} and {lan} filled in). A page of it may send the address of another to load
 * through the URL listener its web page registers.
 */
public class IRepairActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
        String template = NetworkUtils.getUrl(this, "irepair_url", "");
        return template.isEmpty() ? template : NetworkUtils.UrlBuilder.build(this, template);
    }

    /** Loads another address of the portal in the page shown. */
    public void openUrl(String url) {
        if (urlListener != null) {
            urlListener.loadUrl(url);
        }
    }
}
