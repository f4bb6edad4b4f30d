package com.renvenix.x431pro.activity.WebRemote.fragment;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.config.AppConfig;
import app.diag.webremote.RemoteAssistHelper;
import app.util.NetworkUtils;

/**
 * The web remote diagnosis page: the vendor's remote-diagnosis site (the web_remote setting, its
 * {sn}, {user_id}, {token} and {lan} filled in), where the user finds a technician who then
 * diagnoses the vehicle through this tablet; the user who assists others (extra assist_others) gets the
 * technician's page (the remote_tech_web setting) instead. A URL given in the arguments is shown instead.
 */
public class WebRemoteFragmentPlus extends NormalWebFragment {

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url) && getActivity() != null) {
            // assisting others (the expert) loads the technician's page, asking for help the web remote page
            String template = getActivity().getIntent().getBooleanExtra(RemoteAssistHelper.EXTRA_ASSIST_OTHERS, false)
                    ? RemoteAssistHelper.getWebTechUrl(getActivity()) : NetworkUtils.UrlBuilder.getUrl(AppConfig.UrlKey.WEB_REMOTE);
            if (!TextUtils.isEmpty(template)) {
                url = NetworkUtils.UrlBuilder.build(getActivity(), template);
                currentUrl = url;
            }
        }
        return url;
    }
}
