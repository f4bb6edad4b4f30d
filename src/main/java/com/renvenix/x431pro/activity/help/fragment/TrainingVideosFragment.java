package com.renvenix.x431pro.activity.help.fragment;

import com.renvenix.x431pro.activity.NormalWebFragment;

/** The training videos: the video site of the user's region (set before the page opens). */
public class TrainingVideosFragment extends NormalWebFragment {
    public static String videoUrl = "";

    @Override
    public String getUrl() {
        return videoUrl;
    }
}
