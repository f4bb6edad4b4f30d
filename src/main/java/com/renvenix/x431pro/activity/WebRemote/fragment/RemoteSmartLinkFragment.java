package com.renvenix.x431pro.activity.WebRemote.fragment;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.config.AppConfig;
import app.util.NetworkUtils;

/**
 * The remote smart-link page of the newer smart-link service: the vendor's page (the
 * smart_link_v2 setting, its {sn}, {user_id}, {token} and {lan} filled in) where the user asks for
 * remote help or helps others through the SmartLink device. A URL given in the arguments is shown
 * instead.
 */
public class RemoteSmartLinkFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url) && getActivity() != null) {
            String template = NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.SMART_LINK_V2);
            if (!TextUtils.isEmpty(template)) {
                url = NetworkUtils.UrlBuilder.build(getActivity(), template);
                currentUrl = url;
            }
        }
        return url;
    }
}
