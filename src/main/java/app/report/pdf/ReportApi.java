package app.report.pdf;

import android.content.Context;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.module.ait.model.AitSerialResponse;
import app.module.report.model.HistoryResponse;

/**
 * The diagnostic reports the vendor cloud keeps: a device's report list, page by page, and the
 * AIT devices whose reports the user may read. The addresses are the settings
 * "query_report_list_action" and "search_ait_serial_action".
 */
public class ReportApi extends BaseService {
    public static final String QUERY_REPORT_LIST = "query_report_list_action";
    public static final String SEARCH_AIT_SERIAL = "search_ait_serial_action";
    public static final String BIND_AIT = "bind_ait_action";

    public ReportApi(Context context) {
        super(context);
    }

    /**
     * One page of the reports of the device serialNo, newest first, narrowed by VIN, package,
     * plate and system when those are given, and by the time range (seconds; 0: open).
     */
    public HistoryResponse queryReportList(String vin, String softPackageId, String plate, String serialNo, String systemId,
                                           int page, int pageSize, long startTime, long endTime) throws ServiceException {
        return queryReports(vin, softPackageId, plate, serialNo, systemId, "", page, pageSize, startTime, endTime);
    }

    /**
     * One page of the reports of the device serialNo of one kind (reportType; "R": the reports of
     * remote diagnoses), newest first, narrowed as queryReportList does.
     */
    public HistoryResponse queryRemoteReports(String vin, String softPackageId, String plate, String serialNo, String reportType,
                                              int page, int pageSize, long startTime, long endTime) throws ServiceException {
        return queryReports(vin, softPackageId, plate, serialNo, "", reportType, page, pageSize, startTime, endTime);
    }

    private HistoryResponse queryReports(String vin, String softPackageId, String plate, String serialNo, String systemId,
                                         String reportType, int page, int pageSize, long startTime, long endTime) throws ServiceException {
        RequestParams params = userParams();
        params.put("report_type", reportType);
        params.put("vin", vin);
        params.put("soft_package_id", softPackageId);
        params.put("plate", plate);
        params.put("serial_no", serialNo);
        params.put("system_id", systemId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        return fromJson(httpManager.post(getActionUrl(QUERY_REPORT_LIST), params), HistoryResponse.class);
    }

    /**
     * One page of the reports of the cloud account (the reports of all the account's devices),
     * newest first, in the time range (seconds; 0: open).
     */
    public HistoryResponse queryCloudReports(String account, int page, int pageSize, long startTime, long endTime)
            throws ServiceException {
        RequestParams params = userParams();
        params.put("account", account == null ? "" : account);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        return fromJson(httpManager.post(getActionUrl(QUERY_REPORT_LIST), params), HistoryResponse.class);
    }

    /** The AIT devices of the user whose serial number contains the text ("" for all). */
    public AitSerialResponse searchAitSerials(String search) throws ServiceException {
        RequestParams params = userParams();
        params.put("keyword", search);
        return fromJson(httpManager.post(getActionUrl(SEARCH_AIT_SERIAL), params), AitSerialResponse.class);
    }

    /**
     * Binds an AIT device to the user: by its serial number and verification code (with the language of
     * its screens), or by its account and password (code 0 when bound).
     */
    public app.core.diagnose.service.base.BaseResponse bindAit(String language, String sn, String code, String account,
                                                               String password) throws ServiceException {
        RequestParams params = userParams();
        params.put("language", language);
        params.put("serial_number", sn);
        params.put("verify_code", code);
        params.put("account", account);
        params.put("password", password);
        return fromJson(httpManager.post(getActionUrl(BIND_AIT), params), app.core.diagnose.service.base.BaseResponse.class);
    }

    private RequestParams userParams() {
        RequestParams params = new RequestParams();
        params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
        params.put("token", PreferenceStore.getInstance(context).getString("token"));
        return params;
    }

    /**
     * A new battery (BMS) report of the vehicle in test (type 12, as the battery test's reports),
     * whose PDF is to be written in the reports folder under a name of the present time.
     */
    public static io.reactivex.Observable<app.vds.cdms.ReportData> createReport(final Context context) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<app.vds.cdms.ReportData>() {
            @Override
            public app.vds.cdms.ReportData call() {
                app.vds.cdms.ReportData report = createReportData(context, null, null, 12, null);
                String name = "BMS_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH).format(new java.util.Date()) + ".pdf";
                report.setReportFileName(name);
                report.setPdfFileName(app.core.main.util.FileUtils.joinPath(app.core.pro.util.PathUtils.getCacheReportPath(), name));
                report.setReportFilePath(report.getPdfFileName());
                return report;
            }
        });
    }

    /**
     * Makes the report the current one (getCurrentReport): the next save request without a report
     * of its own (com.renvenix.report.action_save) writes this one. Emits true once it is kept.
     */
    public static io.reactivex.Observable<Boolean> prepareReport(Context context, final app.vds.cdms.ReportData report) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                currentReport = report;
                return report != null;
            }
        });
    }

    /**
     * A report of the diagnosis in progress, of the type given (1 a diagnosis report; a remote one is marked by its
     * caller): its VIN (the
     * one given, else the session's), title (else "Report"), device serial number (else the one in
     * use), time (now), tester and customer.
     */
    public static app.vds.cdms.ReportData createReportData(Context context, String vin, String title, int type, String serialNo) {
        app.vds.cdms.ReportData report = new app.vds.cdms.ReportData();
        String sessionVin = com.renvenix.diagnosemodule.utils.DiagnoseConstants.VIN_CODE;
        report.setReportVin(vin != null ? vin : (sessionVin == null ? "" : sessionVin));
        report.setStrCarVin(report.getReportVin());
        report.setTitle(title != null ? title : context.getString(com.renvenix.x431.MAX3.R.string.str_report));
        report.setReportTitle(report.getTitle());
        report.setType(type);
        String serial = serialNo != null ? serialNo : PreferenceStore.getInstance(context).getString("serialNo");
        report.setStrSerialNo(serial);
        report.setReportDeviceSerialNo(serial);
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date());
        report.setStrTime(now);
        report.setReportTestTime(now);
        // the tester and customer the report's info steps took
        report.setStrTester(new app.core.pro.activity.customer.history.CustomerNameHistory(context).getLastTester());
        report.setStrCustomer(PreferenceStore.getInstance(context).getString("report_customer_name"));
        return report;
    }

    /**
     * A report of this vehicle, of the type given (createReportData with its VIN and serial
     * number), with its make, model and year.
     */
    public static app.vds.cdms.ReportData createVehicleReportData(Context context, String vin, String title, int type,
                                                                  app.core.data.model.VehicleInfo2 vehicle) {
        app.vds.cdms.ReportData report = createReportData(context, vin != null ? vin : vehicle.getVin(), title, type,
                android.text.TextUtils.isEmpty(vehicle.getSerialNo()) ? null : vehicle.getSerialNo());
        report.setStrCarMode(vehicle.getModel());
        report.setStrCarYear(vehicle.getYear());
        return report;
    }

    /**
     * Writes the report as a PDF (cover, system status, fault codes, data stream) to its file path,
     * else to the reports folder (PathUtils.getCacheReportPath()) under its file name, and keeps
     * the path in the report. Emits true once the file is written; errors reach onError.
     */
    public static io.reactivex.Observable<Boolean> generatePdf(final Context context, final app.vds.cdms.ReportData report) {
        return io.reactivex.Observable.fromCallable(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String path = report.getReportFilePath();
                if (path == null || path.isEmpty()) {
                    String name = report.getReportFileName();
                    if (name == null || name.isEmpty()) {
                        name = "REPORT_" + System.currentTimeMillis() + ".pdf";
                    }
                    path = app.core.main.util.FileUtils.joinPath(app.core.pro.util.PathUtils.getCacheReportPath(), name);
                }
                writePdf(context, report, path);
                report.setReportFilePath(path);
                if (report.getPdfFileName() == null || report.getPdfFileName().isEmpty()) {
                    report.setPdfFileName(path);
                }
                currentReport = report;
                return Boolean.TRUE;
            }
        });
    }

    /** Writes the report as a PDF (cover, system status, fault codes, data stream) to the path. */
    public static void writePdf(Context context, app.vds.cdms.ReportData report, String path) throws Exception {
        // the report carries its systems and codes, which two reports' merge compares
        report.setDataStrJson(new com.google.gson.Gson().toJson(shared.lib.pro.model.report.bean.ReportSnapshot.of(report)));
        java.io.File file = new java.io.File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        try {
            com.itextpdf.text.pdf.PdfWriter.getInstance(document, out);
            document.open();
            PdfReportWriter writer = new PdfReportWriter(context, document);
            writer.addCoverPage(report);
            writer.addBatterySection(report);
            writer.addObdTestSection(report);
            writer.addSystemStatusSection(report);
            writer.addFaultCodeSection(report);
            writer.addDataStreamSection(report);
            document.close();
        } finally {
            out.close();
        }
    }

    /**
     * A report of the type given for the vehicle the report steps were started for (the namer's VIN,
     * make, model and year; none: the session's), made at reportTime, written to fileName.pdf in
     * the reports folder (namer's file name when fileName is empty).
     */
    public static app.vds.cdms.ReportData buildReportData(Context context, String reportTime, String fileName, int type, String serialNo,
                                                          app.diagnose.obdpin.PdfFileNamer namer) {
        app.vds.cdms.ReportData report = createReportData(context, namer == null || namer.getVin().isEmpty() ? null : namer.getVin(),
                null, type, serialNo);
        if (namer != null) {
            report.setStrcarType(namer.getMake());
            report.setStrCarMode(namer.getModel());
            report.setStrCarYear(namer.getYear());
        }
        if (reportTime != null && !reportTime.isEmpty()) {
            report.setStrTime(reportTime);
        }
        String name = fileName != null && !fileName.isEmpty() ? fileName + ".pdf"
                : (namer != null ? namer.getFileName() : "REPORT_" + System.currentTimeMillis() + ".pdf");
        report.setReportFileName(name);
        // the report page's save writes the PDF here, in the folder My report lists (generatePdf's copy stays in the cache)
        report.setPdfFileName(app.core.main.util.FileUtils.joinPath(app.core.pro.util.PathUtils.getReportDir(), name));
        return report;
    }

    /** The report built last (generatePdf), which the report screen shows. */
    private static app.vds.cdms.ReportData currentReport;

    public static app.vds.cdms.ReportData getCurrentReport() {
        return currentReport;
    }

    public static ReportApi getInstance(Context context) {
        return new ReportApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The report built last, to the observer on the main thread; onError when none was built. */
    public void fetchReport(io.reactivex.Observer<app.vds.cdms.ReportData> observer) {
        final app.vds.cdms.ReportData report = currentReport;
        io.reactivex.Observable<app.vds.cdms.ReportData> source = report != null
                ? io.reactivex.Observable.just(report)
                : io.reactivex.Observable.<app.vds.cdms.ReportData>error(new IllegalStateException("no report was built"));
        source.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
