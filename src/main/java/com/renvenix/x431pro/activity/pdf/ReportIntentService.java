package com.renvenix.x431pro.activity.pdf;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import app.core.common.util.Logger;
import app.core.pro.util.PathUtils;
import app.report.pdf.ReportApi;
import app.vds.cdms.ReportData;

/**
 * Writes diagnostic reports as PDF files off the screen's thread. The action
 * "com.renvenix.report.action_save" writes the report given as "fault_code_report_content" (else the
 * report the report screen shows, ReportApi.getCurrentReport) to its file name; the service then
 * broadcasts "com.renvenix.report.action_result" with the request's "reprot_type", "save_result"
 * (true when the file was written) and "report_path".
 */
public class ReportIntentService extends IntentService {
    public static final String ACTION_SAVE = "com.renvenix.report.action_save";
    public static final String ACTION_RESULT = "com.renvenix.report.action_result";

    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_SAVE.equals(intent.getAction())) {
            return;
        }
        String type = intent.getStringExtra("reprot_type");
        Serializable extra = intent.getSerializableExtra("fault_code_report_content");
        ReportData report = extra instanceof ReportData ? (ReportData) extra : ReportApi.getCurrentReport();
        String path = report == null ? null : report.getPdfFileName();
        if (report != null && TextUtils.isEmpty(path)) {
            String name = TextUtils.isEmpty(report.getReportFileName())
                    ? "REPORT_" + System.currentTimeMillis() + ".pdf" : report.getReportFileName();
            path = new File(PathUtils.getCacheReportPath(), name).getPath();
            report.setPdfFileName(path);
        }
        boolean saved = false;
        if (report != null) {
            try {
                ReportApi.writePdf(this, report, path);
                report.setReportFilePath(path);
                saved = new File(path).exists();
            } catch (Exception e) {
                Logger.error("ReportIntentService", "PDF not written: " + e);
            }
        }
        Intent result = new Intent(ACTION_RESULT);
        result.setPackage(getPackageName());
        result.putExtra("reprot_type", type);
        result.putExtra("save_result", saved);
        result.putExtra("report_path", path);
        sendBroadcast(result);
    }
}
