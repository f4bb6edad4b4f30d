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
 * J16, the report's info steps: the IM readiness report first asks the tester and customer; its
 * Modify opens the test institution, whose shop info the cloud keeps and the more-information step
 * shows next; its add-tester row opens the testers and comes back; its Confirm makes the PDF with
 * the tester and customer given. Where reports merge, Add goes through the insurance step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportFormStepsTest {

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
    @SuppressWarnings("unchecked")
    public void infoStepsLeadToTheReport() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        java.lang.reflect.Field features = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        features.setAccessible(true);
        ((java.util.Set<String>) features.get(null)).add("isMergeReportEnabled");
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
        String[][] fields = {{"" + R.id.edit_company_name, "Hill Garage"}, {"" + R.id.edit_company_phone, "13800138000"},
                {"" + R.id.edit_company_address, "1 Hill Road"}, {"" + R.id.edit_company_address_line1, "1 Hill Road"},
                {"" + R.id.edit_company_address_city, "Leeds"}, {"" + R.id.edit_company_address_province, "Yorks"},
                {"" + R.id.edit_company_zipcode, "LS1 1AA"}, {"" + R.id.edit_company_emial, "hill@garage.test"}};
        for (String[] field : fields) {
            ((EditText) form.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        assertTrue(ProgramStartTest.tap(form, session.getString(R.string.common_confirm)));
        ProgramStartTest.idle();

        MoreInfoDialog more = shown(MoreInfoDialog.class);
        assertEquals("Hill Garage", more.companyNameEdit.getText().toString());
        more.addTesterView.performClick();
        ProgramStartTest.idle();
        TesterInfoDialog testers = shown(TesterInfoDialog.class);
        assertTrue(ProgramStartTest.tap(testers.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        ProgramStartTest.idle();
        more = shown(MoreInfoDialog.class);
        more.testerEdit.setText("Ann Tester");
        more.customerEdit.setText("Bob Owner");
        assertTrue(ProgramStartTest.tap(more.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        app.vds.cdms.ReportData pdf = null;
        for (int i = 0; i < 100 && (pdf == null || pdf.getType() != 3); i++) {
            Thread.sleep(50);
            ProgramStartTest.idle();
            pdf = app.report.pdf.ReportApi.getCurrentReport();
        }
        assertTrue(pdf != null && new java.io.File(pdf.getReportFilePath()).isFile());
        assertEquals("Ann Tester/Bob Owner", pdf.getStrTester() + "/" + pdf.getStrCustomer());
        // the report names its summary rows: the fault-code count and the voltage
        List<String> rows = ProgramStartTest.texts(((com.renvenix.x431pro.activity.MainActivity) session.getParent()).getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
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
        app.vds.cdms.ReportData merged = pdf;
        for (int i = 0; i < 100 && merged == pdf; i++) {
            Thread.sleep(50);
            ProgramStartTest.idle();
            merged = app.report.pdf.ReportApi.getCurrentReport();
        }
        assertTrue(merged != pdf && new java.io.File(merged.getReportFilePath()).isFile());
        assertEquals("Carol Insured", app.core.common.prefs.PreferenceStore.getInstance(session).getString("insured_name"));

        // the two reports of this car compared: each carries what the merge reads
        com.renvenix.x431pro.activity.ReportMergeActivity.startReportMerge(session, new ArrayList<>(java.util.Arrays.asList(pdf, merged)));
        ProgramStartTest.idle();
        android.app.Activity compare = ((com.renvenix.x431pro.activity.MainActivity) session.getParent()).getLocalActivityManager().getCurrentActivity();
        com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment page = (com.renvenix.x431pro.activity.diagnose.ReportMergeShowFragment)
                compare.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        assertTrue(page.olderReportData != null && page.newerReportData != null);
    }

    private static com.renvenix.diagnosemodule.bean.BasicAITHDIMData info(String number, String value) {
        com.renvenix.diagnosemodule.bean.BasicAITHDIMData item = new com.renvenix.diagnosemodule.bean.BasicAITHDIMData();
        item.setCurrNo(number);
        item.setTitle(value);
        item.setValue("0");
        return item;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not on screen");
    }
}
