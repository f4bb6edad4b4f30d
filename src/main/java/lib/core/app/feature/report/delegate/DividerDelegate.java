package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import java.util.List;

/**
 * Report section: a line between two sections; a compare-style report (boolean) or a repair stage (int) gives its kind.
 */
public class DividerDelegate extends ScalableDelegate {
    private final boolean strong;

    public DividerDelegate(Context context, boolean strong) {
        super(context);
        this.strong = strong;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        rows.add(new Row(ROW_DIVIDER, null, null, null));
    }

    /** A divider between the sections of a report of that repair stage (a plain line). */
    public DividerDelegate(Context context, int repairType) {
        this(context, false);
    }

}
