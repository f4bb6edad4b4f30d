package com.renvenix.x431pro.activity.repairhelp;

import com.renvenix.x431pro.activity.NormalWebFragment;

import app.core.common.prefs.PreferenceStore;
import app.util.NetworkUtils;

/**
 * The training videos of the Other page: the vendor's video site for the signed-in user (the
 * same site the home's training-video tile opens), shown in the page's own web view.
 */
public class TrainingVideoFragment extends NormalWebFragment {

    @Override
    public String getUrl() {
        PreferenceStore store = PreferenceStore.getInstance(getActivity());
        return NetworkUtils.UrlBuilder.build("https://video.example/", "uid", store.getString("user_id"),
                "token", store.getString("token"), "app", "all");
    }
}
