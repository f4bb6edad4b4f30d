package app.core.main.util;

import app.vds.cdms.ProcessBean;
import app.vds.cdms.ReportData;

import java.util.LinkedHashMap;

/**
 * The report of the VDS (flash and CDMS) process being run: each request records its step in it.
 */
public class ProcessRegistry {
    public static ReportData currentSerialNo = newReport();

    private static ReportData newReport() {
        ReportData report = new ReportData();
        report.setReportCdmsProcess(new LinkedHashMap<String, ProcessBean>());
        report.setReportFlashProcess(new LinkedHashMap<String, ProcessBean>());
        return report;
    }
}
