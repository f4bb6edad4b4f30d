/*
 * Turns one ADAS calibration record into report rows. These are an optional title tagged with the
 * repair stage, the system and function, the ADAS type, a table of measured against expected
 * values and a pass or fail line. Rows are built once and cached by the base class, so
 * setShowTitle only takes effect if it is called before the list first asks for rows.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.core.diag.data.report.model.AdasReportData;

import java.util.List;

/**
 * Report section: an ADAS calibration result (system, function, measured and expected value, verdict).
 */
public class AdasDelegate extends ScalableDelegate {
    private final AdasReportData data;
    private final int systemType;
    private boolean showTitle = true;

    public AdasDelegate(Context context, AdasReportData data, int systemType) {
        super(context);
        this.data = data;
        this.systemType = systemType;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // A null record gives an empty section, with no title either.
        if (data == null) {
            return;
        }
        if (showTitle) {
            title(rows, str(R.string.report_section_adas) + FaultCodeDelegate.stage(mContext, systemType));
        }
        // The system name is the label and the function name the value; the row is dropped when
        // the function name is empty.
        textIfAny(rows, data.getSystemName(), data.getFunctionName());
        textIfAny(rows, str(R.string.report_section_adas), data.getAdasTypeShow());
        if (data.getArrayList() != null) {
            // Header row for the table below: empty label and value columns, with the
            // expected-value heading in the third column.
            text(rows, "", "", str(R.string.report_section_expected));
            for (AdasReportData.AdasResultItem item : data.getArrayList()) {
                text(rows, item.getTitle(), item.getValue(), item.getExpectedValue());
            }
        }
        // Only a result of exactly 1 counts as pass; any other value prints fail.
        text(rows, str(R.string.report_test_result), data.getResult() == 1 ? str(R.string.report_section_pass) : str(R.string.report_section_fail));
    }

    /** Whether the section starts with its title (not when it follows another ADAS section). */
    public AdasDelegate setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }
}
