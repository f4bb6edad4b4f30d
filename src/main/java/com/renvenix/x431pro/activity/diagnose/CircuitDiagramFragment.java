package com.renvenix.x431pro.activity.diagnose;

import android.text.TextUtils;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.util.NetworkUtils;

/**
 * The circuit diagrams: the vendor's repair-data site at its wiring-diagram page (the
 * circuit_diagram_url setting, its {sn}, {user_id}, {token} and {lan} filled in). A URL given in
 * the arguments is shown instead.
 */
public class CircuitDiagramFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (TextUtils.isEmpty(url) && getActivity() != null) {
            String template = NetworkUtils.getUrl(getActivity(), "circuit_diagram_url", "");
            if (!TextUtils.isEmpty(template)) {
                url = NetworkUtils.UrlBuilder.build(getActivity(), template);
                currentUrl = url;
            }
        }
        return url;
    }
}
