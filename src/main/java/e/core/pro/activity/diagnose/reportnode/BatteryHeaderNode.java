/*
 * Adds a single title row whose text joins two resource strings with " / ", picking the voltage
 * pair or the temperature pair by the flag given to the constructor.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import java.util.List;

/** BMS report section: the heading of the groups' highest and lowest voltages, or temperatures. */
public class BatteryHeaderNode extends ScalableDelegate {
    /**
     * True selects the voltage strings and false the temperature strings; it is fixed once the
     * node is built.
     */
    private final boolean voltage;

    public BatteryHeaderNode(Context context, boolean voltage) {
        super(context);
        this.voltage = voltage;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        if (voltage) {
            title(rows, str(R.string.maximus_voltage_num) + " / " + str(R.string.minimus_voltage_num));
        } else {
            title(rows, str(R.string.maximus_temperature) + " / " + str(R.string.minimum_temperature));
        }
    }
}
