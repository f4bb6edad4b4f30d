/*
 * Adds one title row holding the report title string; it needs nothing beyond the context passed
 * to the base class.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import java.util.List;

/** BMS report section: the report's title. */
public class ReportTitleNode extends ScalableDelegate {

    public ReportTitleNode(Context context) {
        super(context);
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.bms_report_title));
    }
}
