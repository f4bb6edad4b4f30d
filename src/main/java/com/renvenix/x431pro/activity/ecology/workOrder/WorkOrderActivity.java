package com.renvenix.x431pro.activity.ecology.workOrder;

import com.renvenix.x431pro.activity.BaseWebActivity;

import app.util.NetworkUtils;

/**
 * The repair shop's work orders: the work_order_url web page of the vendor cloud ({sn}, {user_id},
 * {token} and {lan} filled in). A "plate" extra opens the work order of that licence plate.
 */
public class WorkOrderActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
        String template = NetworkUtils.getUrl(this, "work_order_url", "");
        if (template.isEmpty()) {
            return template;
        }
        String url = NetworkUtils.UrlBuilder.build(this, template);
        String plate = getIntent() == null ? null : getIntent().getStringExtra("plate");
        return plate == null || plate.isEmpty() ? url : NetworkUtils.UrlBuilder.build(url, "plate", plate);
    }
}
