package com.renvenix.x431pro.activity.data.fragment;

import android.os.Bundle;

import com.renvenix.x431pro.activity.mine.ReportPagersFragment;

/**
 * The reports page opened on its tab of the remote (cloud) diagnosis reports (tab 1 of the reports pager).
 */
public class RemoteReportFragment extends ReportPagersFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 1;
    }
}
