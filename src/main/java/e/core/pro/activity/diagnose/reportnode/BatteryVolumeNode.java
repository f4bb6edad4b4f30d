package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import java.util.List;

import e.core.pro.module.bms.bean.BatteryCellInfo;
import e.core.pro.module.bms.bean.BatteryGroupInfo;

/**
 * BMS report section: one battery group with its highest and lowest voltage (or temperature), the
 * spread, the standard range and its cells; cells out of range are marked. The first group of a
 * list is preceded by a line.
 */
public class BatteryVolumeNode extends ScalableDelegate {
    private final BatteryGroupInfo group;
    private final boolean first;
    private final boolean voltage;

    public BatteryVolumeNode(Context context, BatteryGroupInfo group, boolean first, boolean voltage) {
        super(context);
        this.group = group;
        this.first = first;
        this.voltage = voltage;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (first) {
            rows.add(new Row(ROW_DIVIDER, null, null, null));
        }
        title(rows, group.getGroupName());
        textIfAny(rows, group.getGroupTitleInfo(), "");
        if (voltage) {
            text(rows, str(R.string.maximus_voltage_num), group.getMaxVoltage());
            text(rows, str(R.string.minimus_voltage_num), group.getMinVoltage());
            textIfAny(rows, str(R.string.bms_report_spread), group.getDiffPress());
            textIfAny(rows, str(R.string.bms_report_standard_range), group.getStandarRange());
        } else {
            text(rows, str(R.string.maximus_temperature), group.getMaxTemp());
            text(rows, str(R.string.minimum_temperature), group.getMinTemp());
            textIfAny(rows, str(R.string.bms_report_spread), group.getDiffTemp());
        }
        for (BatteryCellInfo cell : group.getBatteryInfoList()) {
            text(rows, cell.getBatteryName(), cell.getValue() + cell.getUnit(),
                    cell.getRang_sta() == 0 ? "" : str(R.string.bms_report_abnormal));
        }
    }
}
