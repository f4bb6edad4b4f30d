package com.renvenix.x431pro.activity.mine.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

import java.util.List;

import app.core.pro.module.remote.bean.ReportItem;

/**
 * The recorded diagnosis sessions (playbacks) of the reports page: the file's name over the time
 * it was recorded. The playback tab is never the first or the remote tab, so the page is told
 * of check changes with tab index 2.
 */
public class PlaybackReportAdapter extends CheckableReportAdapter<ReportItem> {

    public PlaybackReportAdapter(Context context, List<ReportItem> reports, Handler handler, boolean pickMode) {
        super(context, reports, handler, pickMode, 2);
    }

    @Override
    protected String titleOf(ReportItem report) {
        return report.getReportName() == null ? "" : report.getReportName();
    }

    @Override
    protected String detailOf(ReportItem report) {
        return report.getReportTime() == null ? "" : DateFormat.format("yyyy-MM-dd HH:mm", report.getReportTime()).toString();
    }
}
