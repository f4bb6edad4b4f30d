/*
 * Turns a BmsBatteryInfo into report rows: a fixed title, the brand and the system name through
 * textIfAny, and then one text row per entry of the function info list, in list order.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionInfoDataBean;

import java.util.List;

import e.core.pro.module.bms.bean.BmsBatteryInfo;

/** BMS report section: the battery system (brand, system) and every summary item the test read. */
public class BatteryInfoNode extends ScalableDelegate {
    /**
     * Must not be null, because buildRows calls its getters without a check.
     */
    private final BmsBatteryInfo info;

    public BatteryInfoNode(Context context, BmsBatteryInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.bms_report_battery_system));
        textIfAny(rows, str(R.string.bms_report_brand), info.getBatteryBrand());
        textIfAny(rows, str(R.string.bms_report_system), info.getSystemName());
        // A null list adds no item rows, but the title, brand and system rows have already been
        // added by this point.
        if (info.getFunctionInfoList() != null) {
            for (FunctionInfoDataBean item : info.getFunctionInfoList()) {
                text(rows, item.getName(), item.getValue(), item.getUnit());
            }
        }
    }
}
