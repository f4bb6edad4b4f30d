/*
 * Lists fault codes as code and description rows under a title tagged with the repair stage,
 * without a status column. An empty or missing list gives a single no-fault line instead of an
 * empty section.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the fault code list (code and description only).
 */
public class FaultListDelegate extends ScalableDelegate {
    private final ArrayList<BasicFaultCodeBean> faults;
    private final int systemType;

    public FaultListDelegate(Context context, ArrayList<BasicFaultCodeBean> faults, int systemType) {
        super(context);
        this.faults = faults;
        this.systemType = systemType;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_fault_codes) + FaultCodeDelegate.stage(mContext, systemType));
        if (faults == null || faults.isEmpty()) {
            paragraph(rows, str(R.string.report_section_no_fault));
            return;
        }
        for (BasicFaultCodeBean fault : faults) {
            // The two-argument text leaves the third column null, so it is hidden rather than
            // shown blank.
            text(rows, fault.getTitle(), fault.getContext());
        }
    }
}
