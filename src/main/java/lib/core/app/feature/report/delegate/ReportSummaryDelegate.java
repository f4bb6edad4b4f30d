/*
 * Lists the vehicle and test details of a report as label and value rows in a fixed order, then
 * the remark as a paragraph. There is no title row.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section: the vehicle and the test (VIN, model, year, mileage, engine, plate, software, serial number, test path, remarks).
 */
public class ReportSummaryDelegate extends ScalableDelegate {
    private final ReportData report;

    public ReportSummaryDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        // The VIN row is always shown, blank when the VIN is missing; every other field is dropped
        // when empty.
        text(rows, str(R.string.key_vin), report.getStrCarVin());
        textIfAny(rows, str(R.string.test_car_model), report.getStrCarMode());
        textIfAny(rows, str(R.string.car_year), report.getStrCarYear());
        textIfAny(rows, str(R.string.report_km), report.getStrODO());
        textIfAny(rows, str(R.string.report_engine_size), report.getStrEngineSize());
        textIfAny(rows, str(R.string.diagnose_report_plate_number), report.getDiagnoseReportPlatenumber());
        textIfAny(rows, str(R.string.report_diagsoftversion), report.getStrSoftVer());
        textIfAny(rows, str(R.string.report_diagappversion), report.getStrApkVer());
        textIfAny(rows, str(R.string.report_devicesn), report.getStrSerialNo());
        textIfAny(rows, str(R.string.diagnose_report_testpath), report.getStrPath());
        // The notes section prints the same getStrRemark value, so a report showing both sections
        // shows the remark twice.
        paragraph(rows, report.getStrRemark());
    }
}
