package app.util;

import com.renvenix.x431pro.activity.GDApplication;

import app.diagnose.obdpin.PdfFileNamer;

/** Whether a report's info steps go on to the report-format page (step 6) after the insurance page. */
public class ReportUtils {

    /** The edition lets the user pick the report's format. */
    public static boolean isEnabled() {
        return GDApplication.hasFeature("isReportFormatEnabled");
    }

    /** The format page serves diagnosis and system scan reports. */
    public static boolean isSupportedType(int reportType) {
        return reportType == PdfFileNamer.TYPE_DIAGNOSE || reportType == PdfFileNamer.TYPE_SYSTEM_REPORT;
    }
}
