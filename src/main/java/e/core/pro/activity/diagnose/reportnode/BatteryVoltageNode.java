/*
 * Lists a title chosen by the flag, then one row per cell with its name, its value joined to its
 * unit, and a mark when the cell's range state is not zero.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;

import java.util.List;

/** BMS report section: the voltage (or temperature) of every cell of the pack; cells out of range are marked. */
public class BatteryVoltageNode extends ScalableDelegate {
    /**
     * Iterated without a null check, so the caller must pass a list; an empty list yields only the
     * title.
     */
    private final List<FunctionBatteryInfoBean> cells;
    private final boolean voltage;

    public BatteryVoltageNode(Context context, List<FunctionBatteryInfoBean> cells, boolean voltage) {
        super(context);
        this.cells = cells;
        this.voltage = voltage;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(voltage ? R.string.bms_report_cell_voltage : R.string.bms_report_cell_temperature));
        for (FunctionBatteryInfoBean cell : cells) {
            // Value and unit are joined with no space, so "3.6" and "V" give "3.6V". A range state
            // of 0 leaves the third column empty, and any other number shows the abnormal string.
            text(rows, cell.getName(), cell.getValue() + cell.getUnit(),
                    cell.getRang_sta() == 0 ? "" : str(R.string.bms_report_abnormal));
        }
    }
}
