/*
 * Builds the rows of one report section from a CheckResultInfo. buildRows hands its two lists to
 * add, the exception list first and then the normal list, and add writes a heading followed by one
 * row per item.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import java.util.List;

import e.core.pro.module.bms.bean.CheckItemInfo;
import e.core.pro.module.bms.bean.CheckResultInfo;

/** BMS report section: the pack's sensor readings, those out of range first, then those within it. */
public class BatteryCheckNode extends ScalableDelegate {
    /**
     * Must not be null, because buildRows reads both of its lists without a check.
     */
    private final CheckResultInfo result;

    public BatteryCheckNode(Context context, CheckResultInfo result) {
        super(context);
        this.result = result;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // The exception list is added first, so its rows always come before those of the normal
        // list.
        add(rows, str(R.string.bms_report_sensors_abnormal), result.getExceptionCheckInfoList());
        add(rows, str(R.string.bms_report_sensors_normal), result.getNormalCheckInfoList());
    }

    private static void add(List<Row> rows, String heading, List<CheckItemInfo> items) {
        // A null or empty list adds nothing, not even its heading, so a result with no exceptions
        // shows only the normal group.
        if (items == null || items.isEmpty()) {
            return;
        }
        title(rows, heading);
        for (CheckItemInfo item : items) {
            text(rows, item.getName(), item.getValue(), item.getUnit());
        }
    }
}
