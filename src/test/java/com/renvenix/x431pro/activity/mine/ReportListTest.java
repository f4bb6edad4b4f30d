/*
 * Puts small PDF files into the report folder and registers each one as a report record. The first
 * test also uploads one file to the cloud stub as a remote report of this device. It then drives
 * the My report page: select all and share as one zip, rename one report through a dialog, and
 * delete one after a confirmation. The second test checks that merging refuses two reports of
 * different VINs and opens the merge page for two of the same VIN. Lists and files appear
 * asynchronously, so loops of at most 100 idle passes wait for them. The helpers indexOf and
 * reportNamed find entries in pdfReports by title or by file path.
 */
package com.renvenix.x431pro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import app.base.main.network.http.BaseService;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.util.PathUtils;
import app.vds.cdms.ReportData;
import lib.common.app.utils.record.DiagnoseRecordUtils;
import vendorcloud.Accounts;

/**
 * The report list: Personal center -> My report shows the tablet's PDF reports and the device's
 * remote reports kept in the cloud; checked reports are shared as one zip, one is renamed, and
 * one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportListTest {
    /**
     * The same serial is stored in the preferences and sent with the upload, so the cloud report
     * belongs to the device the app treats as its own.
     */
    private static final String SERIAL = "985190000017";

    /**
     * The throttle on quick taps keeps tap times statically, so they are cleared before each test
     * and again before each later tap in the tests.
     */
    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void stopCloud() {
        // The cloud is checked for null before it is stopped.
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Writes name + ".pdf" into the report folder, for example "A" gives <reportDir>/A.pdf with
     * content "%PDF-1.4 A", so each file differs. It then registers a type-1 ReportData with the
     * same title, the given VIN and the file's absolute path, which is how the list finds it. The
     * path is also the key that reportNamed compares against.
     */
    private static File pdfReport(String name, String vin) throws Exception {
        File pdf = new File(PathUtils.getReportDir(), name + ".pdf");
        // The report folder may not exist yet on a fresh test file system.
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(("%PDF-1.4 " + name).getBytes());
        }
        ReportData record = new ReportData();
        record.setType(1);
        record.setTitle(name);
        record.setStrCarVin(vin);
        record.setPdfFileName(pdf.getAbsolutePath());
        DiagnoseRecordUtils.updateReport(null, record);
        return pdf;
    }

    @Test
    public void reportListSharesRenamesAndDeletes() throws Exception {
        Activity host = ProgramStartTest.launch();
        // The account's userId and token are written into the preferences below, together with
        // login_state "1", so the app sees a signed-in user of this cloud.
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("717", "shop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", user.userId);
        prefs.putString("token", user.token);
        prefs.putString("serialNo", SERIAL);
        File first = pdfReport("GOLF_1", "WVWZZZ1KZAW000001");
        File second = pdfReport("GOLF_2", "WVWZZZ1KZAW000001");
        // a remote diagnosis of this device, kept by the cloud
        BaseService service = new BaseService(host);
        // The first PDF is uploaded as a report of type "R" for this serial. It must come back as
        // the single cloud report, and its vehicle series is checked below.
        RequestParams upload = new RequestParams();
        upload.put("serial_no", SERIAL);
        upload.put("report_type", "R");
        upload.put("vehicle_series", "Passat");
        upload.putFile("file", first);
        service.httpManager.post(service.getActionUrl("upload_report_action"), upload);

        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.my_report)));
        ProgramStartTest.idle();
        ReportPagersFragment reports = (ReportPagersFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // Waits for both local PDFs and at least one cloud report to load. The 100-pass bound
        // keeps a failed load from hanging the test, and the asserts that follow then report the
        // failure.
        for (int i = 0; i < 100 && (reports.pdfReports.size() < 2 || reports.cloudReports.isEmpty()); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.screenshot(host, "report-list");
        assertEquals(2, reports.pdfReports.size());
        assertEquals(1, reports.cloudReports.size());
        assertEquals("Passat", reports.cloudReports.get(0).getVehicle_series());

        // share: both checked, zipped into one file
        View root = page.getWindow().getDecorView();
        // Select checks every listed PDF, so both go into the share.
        assertTrue(ProgramStartTest.tap(root, page.getString(R.string.common_select)));
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(root, page.getString(R.string.btn_share)));
        // The share writes its zip under this fixed name in the report folder, and the loop waits
        // for the file to appear.
        File zip = new File(PathUtils.getReportDir(), "SHARE_REPORT_PDF.zip");
        for (int i = 0; i < 100 && !zip.exists(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        try (ZipFile shared = new ZipFile(zip)) {
            // Two entries in the zip, one for each checked report.
            assertEquals(2, shared.size());
        }

        // rename: the name field takes letters, the file takes the new name
        reports.pdfAdapter.clearChecked();
        // Only the second report is checked, found by its file path, so the rename applies to it
        // alone.
        reports.pdfAdapter.setChecked(reports.pdfReports.indexOf(reportNamed(reports, second)), true);
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(root, page.getString(R.string.btn_rename)));
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.et_input);
        // Only the class bits of the input type are compared, so flags such as capitalisation may
        // be set while the field still has to be a text field and not a number field.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        name.setText("PASSAT_2");
        assertTrue(ProgramStartTest.tap(rename.getWindow().getDecorView(), page.getString(R.string.btn_confirm)));
        ProgramStartTest.idle();
        // The new name keeps the folder and the .pdf extension, and the old file must no longer
        // exist.
        File renamed = new File(PathUtils.getReportDir(), "PASSAT_2.pdf");
        assertTrue(renamed.exists());
        assertFalse(second.exists());

        // delete: asked first, then the file is gone from the folder and the list
        for (int i = 0; i < 100 && reportNamed(reports, renamed) == null; i++) {
            ProgramStartTest.idle();
        }
        reports.pdfAdapter.clearChecked();
        reports.pdfAdapter.setChecked(reports.pdfReports.indexOf(reportNamed(reports, renamed)), true);
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(root, page.getString(R.string.btn_del)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two reports minus the deleted one leaves one, the first report, checked by its path
        // below.
        for (int i = 0; i < 100 && reports.pdfReports.size() != 1; i++) {
            ProgramStartTest.idle();
        }
        assertFalse(renamed.exists());
        assertEquals(first.getAbsolutePath(), reports.pdfReports.get(0).getPdfFileName());
    }

    /**
     * Merging (the report-consolidation button of the special-user editions) takes exactly two
     * reports of one vehicle: two of other vehicles are refused, two of one VIN open the merge.
     */
    @Test
    public void mergeTakesTwoReportsOfOneVehicle() throws Exception {
        // Three local PDFs: two share a VIN and the third has another.
        Activity host = ProgramStartTest.launch();
        pdfReport("GOLF_1", "WVWZZZ1KZAW000001");
        pdfReport("POLO_1", "WVWZZZ6RZCY000002");
        // The VIN has spaces around it, yet the test expects it to pair with the first report.
        // Surrounding spaces must therefore not make two VINs differ.
        pdfReport("GOLF_2", " WVWZZZ1KZAW000001 ");
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.my_report)));
        ProgramStartTest.idle();
        ReportPagersFragment reports = (ReportPagersFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        for (int i = 0; i < 100 && reports.pdfReports.size() < 3; i++) {
            ProgramStartTest.idle();
        }

        reports.pdfAdapter.setChecked(indexOf(reports, "GOLF_1"), true);
        reports.pdfAdapter.setChecked(indexOf(reports, "POLO_1"), true);
        // The fragment's menu handler is called directly with action 7 and a null second argument,
        // instead of tapping a button.
        reports.handleMenuAction(7, null);
        // Two checked reports of different VINs are refused with a toast, and no merge page opens.
        assertEquals(page.getString(R.string.vin_inconsistent), ShadowToast.getTextOfLatestToast());

        // Unchecking the second-VIN report and checking the spaced-VIN one leaves exactly two
        // checked reports of one vehicle.
        reports.pdfAdapter.setChecked(indexOf(reports, "POLO_1"), false);
        reports.pdfAdapter.setChecked(indexOf(reports, "GOLF_2"), true);
        reports.handleMenuAction(7, null);
        ProgramStartTest.idle();
        Activity merge = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(merge), merge instanceof com.renvenix.x431pro.activity.ReportMergeActivity);
        // The merge page receives the two checked reports as a serializable list in its
        // "reportList" extra.
        assertEquals(2, ((java.util.List<?>) merge.getIntent().getSerializableExtra("reportList")).size());
    }

    /**
     * A linear scan by title that returns the first matching index, or -1 when no report has that
     * title.
     */
    private static int indexOf(ReportPagersFragment reports, String title) {
        for (int i = 0; i < reports.pdfReports.size(); i++) {
            if (title.equals(reports.pdfReports.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches by absolute file path and returns null when the list does not hold the file yet,
     * which the wait loop after the rename relies on.
     */
    private static ReportData reportNamed(ReportPagersFragment reports, File file) {
        for (ReportData report : reports.pdfReports) {
            if (file.getAbsolutePath().equals(report.getPdfFileName())) {
                return report;
            }
        }
        return null;
    }
}
