package com.renvenix.x431pro.activity.ecology.pickup;

import com.renvenix.x431pro.activity.BaseWebActivity;

import app.util.NetworkUtils;

/**
 * The repair shop's vehicle pick-up (reception) page: the pick_up_url web page of the vendor cloud
 * ({sn}, {user_id}, {token} and {lan} filled in). A "plate" extra opens the pick-up of that
 * licence plate.
 */
public class PickUpActivity extends BaseWebActivity {

    @Override
    public String getUrl() {
        String template = NetworkUtils.getUrl(this, "pick_up_url", "");
        if (template.isEmpty()) {
            return template;
        }
        String url = NetworkUtils.UrlBuilder.build(this, template);
        String plate = getIntent() == null ? null : getIntent().getStringExtra("plate");
        return plate == null || plate.isEmpty() ? url : NetworkUtils.UrlBuilder.build(url, "plate", plate);
    }
}
