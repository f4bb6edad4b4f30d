package com.renvenix.x431pro.activity.data.fragment;

import android.os.Bundle;

import com.renvenix.x431pro.activity.mine.ReportPagersFragment;

/**
 * The reports page opened on its tab of the ADAS calibration reports, among the local reports (tab 0 of the reports pager).
 */
public class AdasReportFragment extends ReportPagersFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPage = 0;
    }
}
