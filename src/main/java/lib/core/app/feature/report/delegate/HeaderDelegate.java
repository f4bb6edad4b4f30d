/*
 * Builds the report's heading rows from the report data; the report must not be null.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section: the report title, the repair stage and the time of the test.
 */
public class HeaderDelegate extends ScalableDelegate {
    private final ReportData report;

    public HeaderDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        String title = report.getTitle();
        // An empty title falls back to the generic diagnostic report heading, so the section
        // always starts with a title.
        title(rows, android.text.TextUtils.isEmpty(title) ? str(R.string.report_section_diagnostic_report) : title);
        // The repair stage row is dropped when the stage text for the report type is empty.
        textIfAny(rows, str(R.string.report_section_repair_stage), ReportData.getRepairTypeString(mContext, report.getType(), false));
        textIfAny(rows, str(R.string.report_time), report.getStrTime());
    }
}
