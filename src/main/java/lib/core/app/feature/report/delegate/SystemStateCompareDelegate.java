/*
 * Lays out a three-column comparison: a header row, then for each system its fault counts before
 * and after repair, followed by every fault of both lists tagged with its stage.
 * SystemCompareDelegate builds it with systemType -1 and adds these rows to its own.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section (compare style): each system with its faults before repair and now.
 */
public class SystemStateCompareDelegate extends ScalableDelegate {
    private final ArrayList<BasicSystemStatusBean> systems;
    private final int systemType;
    private final boolean showTranslation;

    public SystemStateCompareDelegate(Context context, ArrayList<BasicSystemStatusBean> systems, int systemType, boolean showTranslation) {
        super(context);
        this.systems = systems;
        this.systemType = systemType;
        this.showTranslation = showTranslation;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // The title is written before the null check, so a missing list still leaves the heading.
        title(rows, str(R.string.report_section_system_status) + FaultCodeDelegate.stage(mContext, systemType));
        if (systems == null) {
            return;
        }
        // The first cell is empty so the two stage labels sit over the count columns of the system
        // rows.
        text(rows, "", str(R.string.pre_repair), str(R.string.post_repair));
        for (BasicSystemStatusBean system : systems) {
            text(rows, system.getSystemName(), count(system.getPre_faultCodesList()), count(system.getSystemFaultCodeBean()));
            addFaults(rows, system.getPre_faultCodesList(), str(R.string.pre_repair));
            addFaults(rows, system.getSystemFaultCodeBean(), str(R.string.post_repair));
        }
    }

    private String count(ArrayList<BasicFaultCodeBean> faults) {
        int count = faults == null ? 0 : faults.size();
        // Null and empty lists both give the no-fault text; three faults give the fault-count
        // string formatted with 3.
        return count == 0 ? str(R.string.report_section_no_fault) : mContext.getString(R.string.report_section_fault_count, count);
    }

    private void addFaults(List<Row> rows, ArrayList<BasicFaultCodeBean> faults, String stage) {
        if (faults == null) {
            return;
        }
        for (BasicFaultCodeBean fault : faults) {
            String context = fault.getContext();
            // The translation is appended on a new line only when it is enabled and non-empty;
            // otherwise the description stays as read.
            if (showTranslation && !android.text.TextUtils.isEmpty(fault.getTranslateContent())) {
                context = context + "\n" + fault.getTranslateContent();
            }
            // Four leading spaces indent the fault under its system's row.
            text(rows, "    " + fault.getTitle(), context, stage);
        }
    }
}
