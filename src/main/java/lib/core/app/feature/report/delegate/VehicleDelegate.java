/*
 * Writes the vehicle heading and the vehicle's fields as label/value rows, with the labels taken
 * from string resources.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;

import java.util.List;

/**
 * Report section of the emission report: the vehicle (VIN, make and model, year, mileage, plate).
 */
public class VehicleDelegate extends ScalableDelegate {
    private final ReportData report;

    public VehicleDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        title(rows, str(R.string.report_section_vehicle));
        // The VIN row goes through text, while model, year, odometer and plate go through
        // textIfAny, so the VIN is handled differently from the four rows after it.
        text(rows, str(R.string.key_vin), report.getStrCarVin());
        textIfAny(rows, str(R.string.test_car_model), report.getStrCarMode());
        textIfAny(rows, str(R.string.car_year), report.getStrCarYear());
        textIfAny(rows, str(R.string.report_km), report.getStrODO());
        textIfAny(rows, str(R.string.diagnose_report_plate_number), report.getDiagnoseReportPlatenumber());
    }
}
