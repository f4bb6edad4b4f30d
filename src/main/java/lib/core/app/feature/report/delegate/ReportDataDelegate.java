/*
 * Shows one part of a combined report: a title from the part's own title tagged with its repair
 * stage, then its fault codes with description and status, then its live data with value and unit.
 * The part data must not be null.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.List;

/**
 * Report section of a combined report part: its faults and its live data together.
 */
public class ReportDataDelegate extends ScalableDelegate {
    private final ReportData data;
    private final int systemType;

    public ReportDataDelegate(Context context, ReportData data, int systemType) {
        super(context);
        this.data = data;
        this.systemType = systemType;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // A null title with no stage gives an empty string, which title() skips, so the section
        // then starts straight with rows.
        title(rows, (data.getTitle() == null ? "" : data.getTitle()) + FaultCodeDelegate.stage(mContext, systemType));
        if (data.getFaultCodeBeanList() != null) {
            for (BasicFaultCodeBean fault : data.getFaultCodeBeanList()) {
                text(rows, fault.getTitle(), fault.getContext(), fault.getStatus());
            }
        }
        // Both the model and its list are checked, so a part with faults but no live data still
        // shows its faults.
        if (data.getDataStreamModel() != null && data.getDataStreamModel().getDataStreamList() != null) {
            for (BasicDataStreamBean bean : data.getDataStreamModel().getDataStreamList()) {
                text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
            }
        }
    }
}
