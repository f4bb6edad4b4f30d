/*
 * Builds the emission section of the ADILI report: a title and one row naming the OBD test
 * program, or nothing at all when no report info was given.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.AdiliEmissionReportInfo;

import java.util.List;

/**
 * Report section of the ADILI emission report: the OBD test program used.
 */
public class AdiliEmissionDelegate extends ScalableDelegate {
    private final AdiliEmissionReportInfo info;

    public AdiliEmissionDelegate(Context context, AdiliEmissionReportInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (info == null) {
            return;
        }
        title(rows, str(R.string.report_section_emission));
        // The program name is resolved through the context and always printed, blank when there is
        // none.
        text(rows, str(R.string.report_section_obd_program), info.getAppName(mContext));
    }
}
