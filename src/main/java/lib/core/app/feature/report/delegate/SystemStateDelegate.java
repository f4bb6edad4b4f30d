/*
 * Lists each scanned system with a fault-count row and, beneath it, one row per fault: the
 * indented title, the description with an optional translation, and the fault's status. Only the
 * current fault list is used, and the title carries the stage text that FaultCodeDelegate gives
 * for systemType.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the systems scanned, each with its fault count and its fault codes.
 */
public class SystemStateDelegate extends ScalableDelegate {
    private final ArrayList<BasicSystemStatusBean> systems;
    private final int systemType;
    private final boolean showTranslation;

    public SystemStateDelegate(Context context, ArrayList<BasicSystemStatusBean> systems, int systemType, boolean showTranslation) {
        super(context);
        this.systems = systems;
        this.systemType = systemType;
        this.showTranslation = showTranslation;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // The heading is written even when the system list is null.
        title(rows, str(R.string.report_section_system_status) + FaultCodeDelegate.stage(mContext, systemType));
        if (systems == null) {
            return;
        }
        for (BasicSystemStatusBean system : systems) {
            ArrayList<BasicFaultCodeBean> faults = system.getSystemFaultCodeBean();
            // A null fault list is treated like an empty one: the system row shows the no-fault
            // text and no fault rows follow.
            int count = faults == null ? 0 : faults.size();
            text(rows, system.getSystemName(), count == 0 ? str(R.string.report_section_no_fault)
                    : mContext.getString(R.string.report_section_fault_count, count));
            if (faults != null) {
                for (BasicFaultCodeBean fault : faults) {
                    String context = fault.getContext();
                    // With showTranslation on and a translation present, the cell becomes the
                    // description, a newline, then the translation.
                    if (showTranslation && !android.text.TextUtils.isEmpty(fault.getTranslateContent())) {
                        context = context + "\n" + fault.getTranslateContent();
                    }
                    text(rows, "    " + fault.getTitle(), context, fault.getStatus());
                }
            }
        }
    }
}
