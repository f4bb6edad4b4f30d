package com.renvenix.x431pro.activity.other.fragment;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.util.NetworkUtils;

/**
 * Where the OBD socket of a car is: the vendor's socket-location pages (the obd_location_url
 * setting, its {sn}, {user_id}, {token} and {lan} filled in), searched by make and model. A URL
 * given in the arguments is shown instead.
 */
public class ObdLocationFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url) && getActivity() != null) {
            String template = NetworkUtils.getUrl(getActivity(), "obd_location_url", "");
            if (!TextUtils.isEmpty(template)) {
                url = NetworkUtils.UrlBuilder.build(getActivity(), template);
                currentUrl = url;
            }
        }
        return url;
    }
}
