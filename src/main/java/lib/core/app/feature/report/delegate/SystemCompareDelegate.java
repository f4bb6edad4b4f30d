package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section (compare style): the systems of the before/after comparison, with the fault count before repair and now.
 */
public class SystemCompareDelegate extends ScalableDelegate {
    private final ReportData report;
    private final boolean showTranslation;

    public SystemCompareDelegate(Context context, ReportData report, boolean showTranslation) {
        super(context);
        this.report = report;
        this.showTranslation = showTranslation;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        ArrayList<BasicSystemStatusBean> systems = report.getSystemStatusCompareData();
        rows.addAll(new SystemStateCompareDelegate(mContext, systems, -1, showTranslation).rows());
    }
}
