/*
 * Shows the report's remark and comment as free-text paragraphs under a notes title. Each
 * paragraph is left out when empty, but the title stays even if both are.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section: the tester's notes and comment.
 */
public class NotesDelegate extends ScalableDelegate {
    private final ReportData report;

    public NotesDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_notes));
        paragraph(rows, report.getStrRemark());
        paragraph(rows, report.getStrComment());
    }
}
