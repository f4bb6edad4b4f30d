package app.core.main.util;

import android.content.Context;
import android.content.Intent;

import app.vds.cdms.ProcessBean;
import app.vds.cdms.ReportData;

import java.util.LinkedHashMap;

/**
 * The report of the VDS (flash and CDMS) process being run: each request records its step in it.
 */
public class ProcessRegistry {
    public static ReportData currentSerialNo = newReport();

    private static final ProcessRegistry INSTANCE = new ProcessRegistry();

    public static ProcessRegistry getInstance() {
        return INSTANCE;
    }

    /** A menu item was picked: its title joins the menu path the vehicle software is at (DIAGNOSE_CURRENT_PATH). */
    public void recordMenuTitle(String title) {
        String path = com.renvenix.diagnosemodule.utils.DiagnoseConstants.DIAGNOSE_CURRENT_PATH;
        com.renvenix.diagnosemodule.utils.DiagnoseConstants.DIAGNOSE_CURRENT_PATH = path == null || path.isEmpty() ? title : path + ">" + title;
    }

    /** A step the user took (a button's code or a function's name) joins the process of the current report. */
    public void record(String step) {
        ProcessBean bean = new ProcessBean();
        bean.setProcessTitle(step);
        currentSerialNo.getReportCdmsProcess().put(step + "@" + System.currentTimeMillis(), bean);
    }

    private static ReportData newReport() {
        ReportData report = new ReportData();
        report.setReportCdmsProcess(new LinkedHashMap<String, ProcessBean>());
        report.setReportFlashProcess(new LinkedHashMap<String, ProcessBean>());
        return report;
    }

    /**
     * Has the report service write the report as a PDF; it answers with the broadcast
     * com.renvenix.report.action_result, whose reprot_type is the tag given here.
     */
    public static void createReport(Context context, String tag, ReportData report) {
        Intent intent = new Intent("com.renvenix.report.action_save");
        intent.setClassName(context, "com.renvenix.x431pro.activity.pdf.ReportIntentService");
        intent.putExtra("reprot_type", tag);
        intent.putExtra("fault_code_report_content", report);
        context.startService(intent);
    }
}
