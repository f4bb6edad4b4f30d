/*
 * Adds one labelled row per workshop, customer and test field of a BmsReportInfo, each passed
 * through textIfAny. The order is fixed: shop, address, phone, service fee, order, customer,
 * tester, serial, software version, time and remark. No title row is added.
 */
package e.core.pro.activity.diagnose.reportnode;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import lib.core.app.feature.report.delegate.ScalableDelegate;

import java.util.List;

import e.core.pro.module.bms.bean.BmsReportInfo;

/** BMS report section: the workshop, the customer, the tester and the test (time, device, software). */
public class ReportInfoNode extends ScalableDelegate {
    private final BmsReportInfo report;

    public ReportInfoNode(Context context, BmsReportInfo report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // A null report leaves the section with no rows instead of failing on the first getter.
        if (report == null) {
            return;
        }
        // Rows are added in the order of these calls, so moving a call moves its row.
        textIfAny(rows, str(R.string.bms_report_shop), report.getStrShopName());
        textIfAny(rows, str(R.string.bms_report_address), report.getStrAddr());
        textIfAny(rows, str(R.string.bms_report_phone), report.getStrPhone());
        textIfAny(rows, str(R.string.bms_report_service_fee), report.getStrServiceFee());
        textIfAny(rows, str(R.string.bms_report_order), report.getOrderNo());
        textIfAny(rows, str(R.string.bms_report_customer), report.getStrCustomer());
        textIfAny(rows, str(R.string.bms_report_tester), report.getStrTester());
        textIfAny(rows, str(R.string.bms_report_serial), report.getStrSerialNo());
        textIfAny(rows, str(R.string.bms_report_soft_version), report.getStrSoftVer());
        textIfAny(rows, str(R.string.report_time), report.getStrTime());
        textIfAny(rows, str(R.string.bms_report_remark), report.getStrRemark());
    }
}
