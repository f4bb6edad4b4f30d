package lib.core.app.feature.report.delegate;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

/**
 * Splits the systems of a report into those holding fault codes and those without.
 */
public final class SystemStatusFilter {
    /** Systems with at least one fault code. */
    public static final int FAULTY = 0;
    /** Systems without fault codes. */
    public static final int HEALTHY = 1;

    private SystemStatusFilter() {
    }

    /** The systems of that kind, in their order; null when there are no systems at all. */
    public static ArrayList<BasicSystemStatusBean> filter(ArrayList<BasicSystemStatusBean> systems, int kind) {
        if (systems == null) {
            return null;
        }
        ArrayList<BasicSystemStatusBean> result = new ArrayList<>();
        for (BasicSystemStatusBean system : systems) {
            ArrayList<BasicFaultCodeBean> faults = system.getSystemFaultCodeBean();
            boolean faulty = faults != null && !faults.isEmpty();
            if (faulty == (kind == FAULTY)) {
                result.add(system);
            }
        }
        return result;
    }
}
