package com.renvenix.x431pro.activity.mine;

import java.io.File;

import app.util.NetworkUtils;

/** The sample data streams: a tap opens the sample in the app that shows its kind of file. */
public class ShowSampleDSFragment extends SampleDSListFragment {

    @Override
    public void onSampleClick(File sample) {
        NetworkUtils.openFile(getActivity(), sample.getAbsolutePath(), null);
    }
}
