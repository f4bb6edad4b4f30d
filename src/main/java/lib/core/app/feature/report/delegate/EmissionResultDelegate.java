/*
 * Gives the emission report a single verdict row under its title, derived by scanning the report's
 * system list. The report must not be null.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.List;

/**
 * Report section of the emission report: the verdict: passed when no emission-related system holds a fault.
 */
public class EmissionResultDelegate extends ScalableDelegate {
    private final ReportData report;

    public EmissionResultDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // Starts as passed, so a missing list, or systems whose fault lists are null or empty,
        // still pass. One system with at least one fault code turns the result to fail, and later
        // systems cannot turn it back.
        boolean passed = true;
        if (report.getSystemStateBeanList() != null) {
            for (BasicSystemStatusBean system : report.getSystemStateBeanList()) {
                if (system.getSystemFaultCodeBean() != null && !system.getSystemFaultCodeBean().isEmpty()) {
                    passed = false;
                }
            }
        }
        title(rows, str(R.string.report_section_emission));
        text(rows, str(R.string.report_test_result), str(passed ? R.string.report_section_pass : R.string.report_section_fail));
    }
}
