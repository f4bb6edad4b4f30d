package com.renvenix.x431pro.activity.mine;

import android.content.Intent;

import com.renvenix.x431pro.activity.share.ShareActivity;

import java.io.File;

/** Sharing the sample data streams: a tap hands the sample to the share screen. */
public class ShareSampleDSFragment extends SampleDSListFragment {

    @Override
    public void onSampleClick(File sample) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra(ShareActivity.EXTRA_FILE_PATH, sample.getAbsolutePath());
        startActivity(intent);
    }
}
