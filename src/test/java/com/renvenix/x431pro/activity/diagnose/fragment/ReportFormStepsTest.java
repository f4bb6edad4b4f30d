/*
 * Walks the report's dialog chain from the IM readiness page to a made PDF, then makes a second
 * report through the insurance step, and sends both to the merge page. A second test saves two
 * scan reports through the report page's save service, then picks both in the personal-centre list
 * to compare them. Both tests add an edition feature to the application's static feature set
 * through reflection; the tear-down puts the edition's own set back. The PDF work runs off the
 * main thread, so each wait is a loop of short sleeps and idles with a limit.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.InstitutionInfoDialog;
import app.ui.dialog.InsuranceInfoDialog;
import app.ui.dialog.MoreInfoDialog;
import app.ui.dialog.ReportInfoDialog;
import app.ui.dialog.TesterInfoDialog;

/**
 * The report's info steps: the IM readiness report first asks the tester and customer; its
 * Modify opens the test institution, whose shop info the cloud keeps and the more-information step
 * shows next; its add-tester row opens the testers and comes back; its Confirm makes the PDF with
 * the tester and customer given. Where reports merge, Add goes through the insurance step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportFormStepsTest {

    /**
     * Replaces the static features set with a new one built from edition_features, so a feature a
     * test added with startBenzWith does not remain for the next test.
     */
    @After
    public void tearDown() throws Exception {
        java.lang.reflect.Field features = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        features.setAccessible(true);
        features.set(null, new java.util.HashSet<>(java.util.Arrays.asList(
                org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void infoStepsLeadToTheReport() throws Exception {
        // The merge-report feature is what later sends the first step's Add on to the insurance
        // step.
        DiagnoseActivity session = startBenzWith("isMergeReportEnabled");
        // Item 40 is a catalyst entry; info puts each summary value in the title, so item 1
        // carries "3" and item 18 carries "12.1V", which the report later shows beside their
        // labels.
        ArrayList<com.renvenix.diagnosemodule.bean.BasicAITHDIMData> items = new ArrayList<>();
        com.renvenix.diagnosemodule.bean.BasicAITHDIMData item = new com.renvenix.diagnosemodule.bean.BasicAITHDIMData();
        item.setCurrNo("40");
        item.setTitle("Catalyst");
        item.setValue("0");
        items.add(item);
        items.add(info("1", "3"));
        items.add(info("18", "12.1V"));
        Bundle readiness = new Bundle();
        readiness.putString("DataType", "133");
        readiness.putSerializable("InputData", items);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_IM_READINESS, readiness);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(session.getWindow().getDecorView(), session.getString(R.string.btn_report)));
        ProgramStartTest.idle();

        ReportInfoDialog first = shown(ReportInfoDialog.class);
        first.modifyButton.performClick();
        ProgramStartTest.idle();
        InstitutionInfoDialog institution = shown(InstitutionInfoDialog.class);
        View form = institution.getWindow().getDecorView();
        // Each pair is a view id written as a string and the text for it; the id is parsed back
        // with Integer.parseInt.
        String[][] fields = {{"" + R.id.edit_company_name, "Hill Garage"}, {"" + R.id.edit_company_phone, "13800138000"},
                {"" + R.id.edit_company_address, "1 Hill Road"}, {"" + R.id.edit_company_address_line1, "1 Hill Road"},
                {"" + R.id.edit_company_address_city, "Leeds"}, {"" + R.id.edit_company_address_province, "Yorks"},
                {"" + R.id.edit_company_zipcode, "LS1 1AA"}, {"" + R.id.edit_company_emial, "hill@garage.test"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        assertTrue(ProgramStartTest.tap(form, session.getString(R.string.common_confirm)));
        ProgramStartTest.idle();

        // The more-information step shows the company name and city just typed into the
        // institution form.
        MoreInfoDialog more = shown(MoreInfoDialog.class);
        assertEquals("Hill Garage", more.companyNameEdit.getText().toString());
        assertEquals("Leeds", more.addressCityEdit.getText().toString());
        more.addTesterView.performClick();
        ProgramStartTest.idle();
        // The testers step is confirmed unchanged; MoreInfoDialog is looked up again once it is
        // back on screen.
        TesterInfoDialog testers = shown(TesterInfoDialog.class);
        assertTrue(ProgramStartTest.tap(testers.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        ProgramStartTest.idle();
        more = shown(MoreInfoDialog.class);
        more.testerEdit.setText("Ann Tester");
        more.customerEdit.setText("Bob Owner");
        assertTrue(ProgramStartTest.tap(more.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        app.vds.cdms.ReportData pdf = null;
        List<String> rows = new ArrayList<>();
        // the PDF is made, then the report page opens with its rows
        for (long end = System.currentTimeMillis() + 60000; (pdf == null || pdf.getType() != 3
                || !rows.contains(session.getString(R.string.im_rediness_Title_18))) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ProgramStartTest.idle();
            pdf = app.report.pdf.ReportApi.getCurrentReport();
            android.app.Activity page = ((com.renvenix.x431pro.activity.MainActivity) session.getParent()).getLocalActivityManager().getCurrentActivity();
            rows = page instanceof com.renvenix.x431pro.activity.ReportShowBaseActivity ? ProgramStartTest.texts(page.getWindow().getDecorView()) : rows;
        }
        assertTrue(pdf != null && new java.io.File(pdf.getReportFilePath()).isFile());
        assertEquals("Ann Tester/Bob Owner", pdf.getStrTester() + "/" + pdf.getStrCustomer());
        // the report names its summary rows: the fault-code count and the voltage
        assertEquals(rows.toString(), "3", rows.get(rows.indexOf(session.getString(R.string.im_rediness_Title_1)) + 1));
        assertEquals(rows.toString(), "12.1V", rows.get(rows.indexOf(session.getString(R.string.im_rediness_Title_18)) + 1));

        // in an edition that merges reports, the first step's Add goes on to the insurance step,
        // whose Confirm keeps the insurance details and makes the report
        assertTrue(ProgramStartTest.tap(session.getWindow().getDecorView(), session.getString(R.string.btn_report)));
        ProgramStartTest.idle();
        first = shown(ReportInfoDialog.class);
        assertTrue(ProgramStartTest.tap(first.getWindow().getDecorView(), session.getString(R.string.add)));
        ProgramStartTest.idle();
        InsuranceInfoDialog insurance = shown(InsuranceInfoDialog.class);
        insurance.insuredNameEdit.setText("Carol Insured");
        assertTrue(ProgramStartTest.tap(insurance.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        // merged starts as the first report object; the loop ends when ReportApi returns a
        // different one, after at most 100 rounds of 50 ms, about 5 s.
        app.vds.cdms.ReportData merged = pdf;
        for (int i = 0; i < 100 && merged == pdf; i++) {
            Thread.sleep(50);
            ProgramStartTest.idle();
            merged = app.report.pdf.ReportApi.getCurrentReport();
        }
        assertTrue(merged != pdf && new java.io.File(merged.getReportFilePath()).isFile());
        // The insurance step's Confirm stores the insured name under the preference key
        // insured_name.
        assertEquals("Carol Insured", app.core.common.prefs.PreferenceStore.getInstance(session).getString("insured_name"));

        // the two reports of this car compared: each carries what the merge reads
        com.renvenix.x431pro.activity.ReportMergeActivity.startReportMerge(session, new ArrayList<>(java.util.Arrays.asList(pdf, merged)));
        ProgramStartTest.idle();
        android.app.Activity compare = ((com.renvenix.x431pro.activity.MainActivity) session.getParent()).getLocalActivityManager().getCurrentActivity();
        com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment page = (com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment)
                compare.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        assertTrue(page.olderReportData != null && page.newerReportData != null);
    }

    /**
     * Two scan reports saved on their report page are listed in My report; the two picked there for
     * consolidation open the compare page with each report's systems and codes.
     */
    @Test
    public void savedReportsAreListedAndCompared() throws Exception {
        DiagnoseActivity session = startBenzWith("isSpecialUser");
        // Gives the storage root 100000 blocks, all free and available, so code that reads StatFs
        // for that path sees room to write.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.core.main.util.FileUtils.getStorageRootDir(), 100000, 100000, 100000);
        com.renvenix.x431pro.activity.MainActivity host = (com.renvenix.x431pro.activity.MainActivity) session.getParent();
        // One report per code, C1A67 first and C1A68 second; the compare page later shows them as
        // older and newer.
        for (String code : new String[]{"C1A67", "C1A68"}) {
            // the software tells the vehicle it scans, then the scan's result (a radar code)
            app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                    "{\"packageId\":\"BENZ\",\"vin\":\"WDD2050461F123456\",\"model\":\"C 200\"}");
            com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean radar =
                    new com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean();
            radar.setSystemName("Radar");
            radar.setSystemID("0A000002");
            radar.setSystemType("10");
            radar.setAdasSystem(true);
            com.renvenix.diagnosemodule.bean.BasicFaultCodeBean fault = new com.renvenix.diagnosemodule.bean.BasicFaultCodeBean();
            fault.setTitle(code);
            fault.setContext("Radar sensor misaligned");
            radar.setSystemFaultCodeBean(new ArrayList<>(java.util.Arrays.asList(fault)));
            radar.setScanStatus(com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL);
            Bundle answer = new Bundle();
            answer.putInt("dataType", com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils.UIShowType_ScannEnd);
            answer.putSerializable("systems", new ArrayList<>(java.util.Arrays.asList(radar)));
            session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
            ProgramStartTest.idle();
            Thread.sleep(1000); // the report's file is named by the second
            assertTrue(ProgramStartTest.tap(session.getWindow().getDecorView(), session.getString(R.string.btn_report)));
            ProgramStartTest.idle();
            ReportInfoDialog first = shown(ReportInfoDialog.class);
            // Skip leaves the first step without tester or customer and goes straight to the
            // report page.
            assertTrue(ProgramStartTest.tap(first.getWindow().getDecorView(), session.getString(R.string.skip)));
            android.app.Activity page = null;
            com.renvenix.x431pro.activity.diagnose.ReportShowFragment report = null;
            // Polls until the ReportShow fragment's file path matches the current report's PDF
            // name, so the page belongs to this iteration's report.
            for (int i = 0; i < 100 && (report == null || !report.reportFilePath.equals(app.report.pdf.ReportApi.getCurrentReport().getPdfFileName())); i++) {
                Thread.sleep(50);
                ProgramStartTest.idle();
                page = host.getLocalActivityManager().getCurrentActivity();
                report = (com.renvenix.x431pro.activity.diagnose.ReportShowFragment) page.getFragmentManager().findFragmentByTag("ReportShow");
            }
            // the page shows the time the report was made, and its file is named for the scanned car
            app.vds.cdms.ReportData made = app.report.pdf.ReportApi.getCurrentReport();
            // The report time is 14 digits and the page shows it as text.
            assertTrue(made.getStrTime().matches("\\d{14}") && ProgramStartTest.texts(page.getWindow().getDecorView()).contains(made.getStrTime()));
            assertTrue(made.getReportFileName(), made.getReportFileName().startsWith("DIAG_WDD2050461F123456_"));
            // the report page's save writes the PDF (the app's report service) and keeps its record
            ProgramStartTest.clearTapTimes();
            assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), session.getString(R.string.print_save_txt)));
            // The save tap starts a service; Robolectric only records it, so the captured intent
            // is run in a built service with flags 0 and start id 1.
            android.content.Intent save = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            org.robolectric.Robolectric.buildService(com.renvenix.x431pro.activity.pdf.ReportIntentService.class, save).create().startCommand(0, 1);
            java.io.File pdf = new java.io.File(app.report.pdf.ReportApi.getCurrentReport().getPdfFileName());
            final com.renvenix.x431pro.activity.diagnose.ReportShowFragment saving = report;
            // until polls until the fragment reports the save done; the PDF and its .record.json
            // file must then exist.
            assertTrue(com.renvenix.x431pro.activity.diagnose.CarmakerDiagnosis.until(() -> saving.reportSaved));
            assertTrue(pdf.isFile() && new java.io.File(pdf + ".record.json").isFile());
            host.finishFromChild(page); // the page's finish, as Android hands it to the tab host
            ProgramStartTest.idle();
        }

        // home, Personal center -> My report lists both; the two picked are consolidated
        host.backToHome();
        ProgramStartTest.idle();
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        android.app.Activity mine = host.getLocalActivityManager().getCurrentActivity();
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(mine.getWindow().getDecorView(), mine.getString(R.string.my_report)));
        ProgramStartTest.idle();
        com.renvenix.x431pro.activity.mine.ReportPagersFragment reports = (com.renvenix.x431pro.activity.mine.ReportPagersFragment)
                mine.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // The list loads after the page opens, so the test idles up to 100 times until it holds
        // two reports.
        for (int i = 0; i < 100 && reports.pdfReports.size() < 2; i++) {
            ProgramStartTest.idle();
        }
        assertEquals(2, reports.pdfReports.size());
        // Select turns on picking; consolidation then opens the compare page with the picked
        // reports.
        assertTrue(ProgramStartTest.tap(mine.getWindow().getDecorView(), mine.getString(R.string.common_select)));
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(mine.getWindow().getDecorView(), mine.getString(R.string.report_consolidation)));
        ProgramStartTest.idle();
        android.app.Activity compare = host.getLocalActivityManager().getCurrentActivity();
        com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment merge = (com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment)
                compare.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // Each code is read from the first entry of the first item of its report, so each report
        // holds the radar code it was scanned with.
        assertEquals("C1A67", merge.olderReportData.getItems().get(0).getEntries().get(0).getCode());
        assertEquals("C1A68", merge.newerReportData.getItems().get(0).getEntries().get(0).getCode());
    }

    /** The Benz software started in an edition that has this feature too (the tear-down restores the edition's). */
    @SuppressWarnings("unchecked")
    private static DiagnoseActivity startBenzWith(String feature) throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        java.lang.reflect.Field features = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        features.setAccessible(true);
        ((java.util.Set<String>) features.get(null)).add(feature);
        return session;
    }

    /**
     * Builds a readiness item with the given number, its value in the title and "0" as the value.
     */
    private static com.renvenix.diagnosemodule.bean.BasicAITHDIMData info(String number, String value) {
        com.renvenix.diagnosemodule.bean.BasicAITHDIMData item = new com.renvenix.diagnosemodule.bean.BasicAITHDIMData();
        item.setCurrNo(number);
        item.setTitle(value);
        item.setValue("0");
        return item;
    }

    /**
     * Scans every dialog shown so far in list order and returns the first of that class still
     * showing, so an earlier instance that is still open wins over a later one; throws
     * AssertionError when none is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on screen");
    }
}
