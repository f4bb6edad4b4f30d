package app.diagnose.obdpin;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.data.model.VehicleInfo2;
import app.diagnose.session.DiagnoseController;

import app.ui.dialog.InstitutionInfoDialog;
import app.ui.dialog.InsuranceInfoDialog;
import app.ui.dialog.MoreInfoDialog;
import app.ui.dialog.ReportInfoDialog;
import app.ui.dialog.TesterInfoDialog;

/**
 * Names the PDF file of a diagnosis report: remote or not, the VIN (or "NOVIN") and the time,
 * such as REMOTE_LSVAA4182E2000000_20240501123000.pdf.
 */
public class PdfFileNamer {
    /** Report kinds, as the callers pass them (1 a system scan; 3 readiness, 12 battery, 13 ADAS preflight). */
    public static final int TYPE_DIAGNOSE = 0;
    public static final int TYPE_SYSTEM_REPORT = 1;

    private final Context context;
    private int type;
    /** The report is a remote diagnosis's (setReportInfo); its kind stays the one given. */
    private boolean remote;

    /** Told when the report's info steps are over and the caller goes on (for one, to pick the report format). */
    public interface ReportFormatCallback {
        void onSelectReportFormatBack();
    }

    /** The report's info pages (dialogs) by their step number, shown one after another. */
    private final SparseArray<Dialog> pages = new SparseArray<>();

    public PdfFileNamer(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public PdfFileNamer(Context context) {
        this(context, TYPE_DIAGNOSE);
    }

    /** The caller told when the steps are over, and the report's vehicle the steps were started for. */
    private ReportFormatCallback callback;
    private String reportName = "";
    private String vin = "";
    private String make = "";
    private String model = "";
    private String year = "";

    public PdfFileNamer(Context context, ReportFormatCallback callback, int type) {
        this(context, type);
        this.callback = callback;
    }

    /**
     * Starts the report's info steps at the page given, for the report of that name and vehicle.
     * The pages are numbered as the dialogs open one another: 0 the report's tester and customer,
     * whose Modify opens 2 (the test institution), which goes on to 1 (more information), whose
     * add-tester row opens 4 (the testers), which goes back to 1; Add (a merged report) opens 5
     * (the insurance).
     */
    public void startReport(int page, String reportName, String vin, String make, String model, String year) {
        this.reportName = reportName == null ? "" : reportName;
        this.vin = vin == null ? "" : vin;
        this.make = make == null ? "" : make;
        this.model = model == null ? "" : model;
        this.year = year == null ? "" : year;
        if (pages.size() == 0) {
            pages.put(0, new ReportInfoDialog(context, callback, this, type));
            pages.put(1, new MoreInfoDialog(context, callback, this, type));
            pages.put(2, new InstitutionInfoDialog(context, callback, this, type));
            pages.put(4, new TesterInfoDialog(context, callback, this, type));
            pages.put(5, new InsuranceInfoDialog(context, callback, this, type));
        }
        showPage(page);
    }

    /** The report to be named is a remote one or not; the battery type it is for is its battery report's. */
    public void setReportInfo(int batteryType, boolean remote) {
        this.remote = remote;
    }

    public String getReportName() {
        return reportName;
    }

    public String getVin() {
        return vin;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    /** Shows the info page of that step; at a step with no page the steps are over and the callback is told. */
    public void showPage(int page) {
        Dialog dialog = pages.get(page);
        if (dialog == null) {
            if (callback != null) {
                callback.onSelectReportFormatBack();
            }
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Ends the steps: the pages still open are closed and forgotten. */
    public void release() {
        java.util.List<Dialog> open = new java.util.ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            open.add(pages.valueAt(i));
        }
        pages.clear();
        for (Dialog dialog : open) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public String getFileName() {
        // the VIN the steps were started for, else the vehicle of the diagnosis
        VehicleInfo2 car = DiagnoseController.getInstance().getVehicleInfo();
        String vin = !this.vin.isEmpty() ? this.vin : car == null || TextUtils.isEmpty(car.getVin()) ? "NOVIN" : car.getVin();
        String kind = remote ? "REMOTE" : "DIAG";
        return kind + "_" + vin + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".pdf";
    }
}
