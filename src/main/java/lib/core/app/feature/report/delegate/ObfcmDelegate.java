/*
 * Lists the fuel consumption monitoring values as rows of name, value and unit under a fixed
 * title; a null list leaves only the title.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.ArrayList;

import java.util.List;

/**
 * Report section: the on-board fuel consumption monitoring (OBFCM) values read.
 */
public class ObfcmDelegate extends ScalableDelegate {
    private final ArrayList<BasicDataStreamBean> values;

    public ObfcmDelegate(Context context, ArrayList<BasicDataStreamBean> values) {
        super(context);
        this.values = values;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_obfcm));
        if (values == null) {
            return;
        }
        for (BasicDataStreamBean bean : values) {
            // A null unit becomes an empty but visible third column, which keeps this row's
            // columns aligned with the others.
            text(rows, bean.getTitle(), bean.getValue(), bean.getUnit());
        }
    }
}
