/*
 * Lists recorded live data as rows of name, value with unit, and the standard range when the model
 * says it carries one. The title is always added, tagged with the repair stage, even when there is
 * no data.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import app.core.diag.data.report.model.DataStreamModel;

import java.util.List;

/**
 * Report section: the live data recorded (name, value and unit, standard range where known).
 */
public class DataStreamDelegate extends ScalableDelegate {
    private final DataStreamModel model;
    private final int systemType;

    public DataStreamDelegate(Context context, DataStreamModel model, int systemType) {
        super(context);
        this.model = model;
        this.systemType = systemType;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_data_stream) + FaultCodeDelegate.stage(mContext, systemType));
        if (model == null || model.getDataStreamList() == null) {
            return;
        }
        // The flag may be stored as "1" or as a boolean string; "true" in any letter case also
        // counts, and anything else leaves the third column blank.
        boolean standard = "1".equals(model.getHaveStandValue()) || Boolean.parseBoolean(model.getHaveStandValue());
        for (BasicDataStreamBean bean : model.getDataStreamList()) {
            // A missing unit becomes an empty string so the value is not followed by the word
            // null.
            String unit = bean.getUnit() == null ? "" : bean.getUnit();
            text(rows, bean.getTitle(), bean.getValue() + " " + unit, standard ? bean.getStandardvalue() : null);
        }
    }
}
