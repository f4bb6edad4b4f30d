package com.renvenix.x431pro.activity.mine.adapter;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.List;

import app.vds.cdms.ReportData;

/**
 * The diagnosis reports (PDF) of the reports page's first tab: the report's title (its file
 * name when it has none) over its time, car and VIN. The checks are kept on the reports too
 * (ReportData.setCheck).
 */
public class PdfReportAdapter extends CheckableReportAdapter<ReportData> {

    public PdfReportAdapter(Context context, List<ReportData> reports, Handler handler, boolean pickMode) {
        super(context, reports, handler, pickMode, 0);
    }

    @Override
    protected void onChecksChanged() {
        if (reports != null) {
            for (int i = 0; i < reports.size(); i++) {
                if (reports.get(i) != null) {
                    reports.get(i).setCheck(isChecked(i));
                }
            }
        }
        super.onChecksChanged();
    }

    @Override
    protected String titleOf(ReportData report) {
        if (report.getTitle() != null && !report.getTitle().isEmpty()) {
            return report.getTitle();
        }
        return report.getPdfFileName() == null ? "" : new File(report.getPdfFileName()).getName();
    }

    @Override
    protected String detailOf(ReportData report) {
        StringBuilder detail = new StringBuilder(report.getStrTime() == null ? "" : report.getStrTime());
        if (report.getStrCarVin() != null && !report.getStrCarVin().isEmpty()) {
            detail.append("   VIN ").append(report.getStrCarVin());
        }
        return detail.toString();
    }
}
