package com.renvenix.x431pro.activity.data.fragment;

import android.os.Bundle;

import com.renvenix.x431pro.activity.mine.ReportPagersFragment;

/** The reports page opened on its tab of recorded diagnosis sessions (playbacks). */
public class PlayBackFragment extends ReportPagersFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = playbackTabIndex;
    }
}
