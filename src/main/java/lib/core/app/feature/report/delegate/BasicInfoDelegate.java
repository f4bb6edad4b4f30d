/*
 * Lists the workshop and customer fields of a report as label and value rows in a fixed order,
 * leaving out each field that is empty. The section has no title row. The report must not be null,
 * because its getters are called directly.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section: the workshop and customer (shop, address, phone, e-mail, zip code, customer, tester).
 */
public class BasicInfoDelegate extends ScalableDelegate {
    private final ReportData report;

    public BasicInfoDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // Every row goes through textIfAny, so a report with all fields empty yields an empty
        // section.
        textIfAny(rows, str(R.string.diagnose_report_repairplant), report.getStrShopName());
        textIfAny(rows, str(R.string.diagnose_report_address), report.getStrAddr());
        textIfAny(rows, str(R.string.diagnose_report_tel), report.getStrPhone());
        textIfAny(rows, str(R.string.diagnose_report_email), report.getStrEmail());
        textIfAny(rows, str(R.string.diagnose_report_zipcode), report.getStrZipCode());
        textIfAny(rows, str(R.string.diagnose_report_customer), report.getStrCustomer());
        textIfAny(rows, str(R.string.diagnose_report_tester), report.getStrTester());
    }
}
