/*
 * Lists each emission-related system in the report with either a no-fault note or its fault count.
 * The title always appears; the report itself must not be null.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.List;

/**
 * Report section of the emission report: the emission-related systems read and their fault counts.
 */
public class EmissionDelegate extends ScalableDelegate {
    private final ReportData report;

    public EmissionDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_emission_systems));
        if (report.getSystemStateBeanList() == null) {
            return;
        }
        for (BasicSystemStatusBean system : report.getSystemStateBeanList()) {
            // A system with a null fault list counts as zero faults.
            int count = system.getSystemFaultCodeBean() == null ? 0 : system.getSystemFaultCodeBean().size();
            // The count fills the placeholder of the formatted string, so 3 faults give that text
            // with 3 in it; 0 uses the separate no-fault text instead.
            text(rows, system.getSystemName(), count == 0 ? str(R.string.report_section_no_fault)
                    : mContext.getString(R.string.report_section_fault_count, count));
        }
    }
}
