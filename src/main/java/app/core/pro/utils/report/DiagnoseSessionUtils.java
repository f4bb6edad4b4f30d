package app.core.pro.utils.report;

import android.content.Context;

import app.vds.cdms.ReportData;

/** Texts about the diagnosis session's reports, for the log. */
public class DiagnoseSessionUtils {

    /** The report in one line: its VIN, type and PDF file. */
    public static String describe(Context context, ReportData report) {
        if (report == null) {
            return "no report";
        }
        return "report vin=" + report.getReportVin() + " type=" + report.getType() + " pdf=" + report.getPdfFileName();
    }
}
