package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;
import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section: the fault codes read (code, description, status), with the translated description when asked for; the repair stage heads it in a merged report.
 */
public class FaultCodeDelegate extends ScalableDelegate {
    private final ArrayList<BasicFaultCodeBean> faults;
    private final int systemType;
    private final boolean showTranslation;

    public FaultCodeDelegate(Context context, ArrayList<BasicFaultCodeBean> faults, int systemType, boolean showTranslation) {
        super(context);
        this.faults = faults;
        this.systemType = systemType;
        this.showTranslation = showTranslation;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_fault_codes) + stage(mContext, systemType));
        if (faults == null || faults.isEmpty()) {
            paragraph(rows, str(R.string.report_section_no_fault));
            return;
        }
        for (BasicFaultCodeBean fault : faults) {
            String context = fault.getContext();
            if (showTranslation && !android.text.TextUtils.isEmpty(fault.getTranslateContent())) {
                context = context + "\n" + fault.getTranslateContent();
            }
            text(rows, fault.getTitle(), context, fault.getStatus());
        }
    }

    /** " (before repair)" and the like for a part of a merged report, "" otherwise. */
    static String stage(Context context, int systemType) {
        String stage = systemType < 0 ? "" : ReportData.getRepairTypeString(context, systemType, false);
        return android.text.TextUtils.isEmpty(stage) ? "" : " (" + stage + ")";
    }
}
