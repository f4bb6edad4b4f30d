/*
 * Reads the before/after system list from the report and writes one row per fault: the system
 * name, the fault title and a verdict. Faults are matched across the two lists by exact title
 * string, so the section compares codes rather than descriptions.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section (compare style): what the repair changed: the faults cleared and the faults still there or new, system by system.
 */
public class SystemDiffDelegate extends ScalableDelegate {
    private final ReportData report;

    public SystemDiffDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        ArrayList<BasicSystemStatusBean> systems = report.getSystemStatusCompareData();
        // With no comparison data the section stays empty, without even a title.
        if (systems == null) {
            return;
        }
        title(rows, str(R.string.report_section_repair_result));
        // Example: before {P0101, P0300} and now {P0300, U0100} give P0101 cleared, then P0300
        // remaining and U0100 new; a system's cleared rows come before its current ones.
        for (BasicSystemStatusBean system : systems) {
            ArrayList<BasicFaultCodeBean> before = system.getPre_faultCodesList();
            ArrayList<BasicFaultCodeBean> now = system.getSystemFaultCodeBean();
            if (before != null) {
                for (BasicFaultCodeBean fault : before) {
                    // Each before entry is checked on its own, so a title listed twice before
                    // repair yields two cleared rows.
                    if (!contains(now, fault.getTitle())) {
                        text(rows, system.getSystemName(), fault.getTitle(), str(R.string.report_section_cleared));
                    }
                }
            }
            if (now != null) {
                for (BasicFaultCodeBean fault : now) {
                    text(rows, system.getSystemName(), fault.getTitle(), contains(before, fault.getTitle())
                            ? str(R.string.report_section_remaining) : str(R.string.report_section_new));
                }
            }
        }
    }

    /**
     * Linear scan; a null list counts as holding nothing, and an entry with a null title never
     * matches.
     */
    private static boolean contains(ArrayList<BasicFaultCodeBean> faults, String code) {
        if (faults == null) {
            return false;
        }
        for (BasicFaultCodeBean fault : faults) {
            if (fault.getTitle() != null && fault.getTitle().equals(code)) {
                return true;
            }
        }
        return false;
    }
}
