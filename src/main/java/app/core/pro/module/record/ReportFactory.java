package app.core.pro.module.record;

import android.content.Context;
import android.os.Bundle;

import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;

import java.util.ArrayList;

import app.core.data.model.VehicleInfo2;
import app.report.pdf.ReportApi;
import app.vds.cdms.ReportData;

/** Reports built from the diagnosis session. */
public class ReportFactory {

    /**
     * The report of the session's vehicle with the systems the diagnosis checked (their states
     * and fault codes), of the type in the extras' "report_type" (0 when absent), titled by their
     * "title" when given.
     */
    public static ReportData createReportData(Context context, VehicleInfo2 vehicle, Bundle extras) {
        int type = extras == null ? 0 : extras.getInt("report_type", 0);
        String title = extras == null ? null : extras.getString("title");
        ReportData report = ReportApi.createVehicleReportData(context, null, title, type, vehicle);
        report.setSystemStateBeanList(new ArrayList<>(DiagnoseProcessInfoUtil.getInstance().getArSysData()));
        return report;
    }
}
