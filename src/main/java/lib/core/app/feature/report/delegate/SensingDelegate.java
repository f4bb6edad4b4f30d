package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.util.List;

/**
 * Report section (compare style): the tester's sensing of the car (what was seen, heard, smelt).
 */
public class SensingDelegate extends ScalableDelegate {
    private final String sensing;

    public SensingDelegate(Context context, String sensing) {
        super(context);
        this.sensing = sensing;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (android.text.TextUtils.isEmpty(sensing)) {
            return;
        }
        title(rows, str(R.string.report_section_sensing));
        paragraph(rows, sensing);
    }
}
