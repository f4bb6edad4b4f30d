package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import core.base.pro.module.adas.model.AdasData;
import shared.platform.diagnose.device.adas.AdasManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The ADAS preflight: the vehicle software starts it on the V3D camera unit (the core's answer,
 * played through onDiagnoseAnswer); step 1's Next asks the unit to measure, the unit's data (played
 * through the device link's entry) moves the page to the push/pull step and then to the report,
 * which shows the measured alignment and, after the report's tester and customer step, makes its
 * PDF with them; Again sends the unit back to step 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AdasPreflightJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void preflightStepsToTheReport() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        View screen = session.getWindow().getDecorView();
        AdasManager unit = AdasManager.getInstance();
        Bundle answer = new Bundle();
        answer.putInt("deviceID", 3);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_PREFLIGHT, answer);
        ProgramStartTest.idle();
        ADASPreflightFragment page = (ADASPreflightFragment) VehicleSoftwareScreensTest.shown(session);
        assertEquals(3, unit.getDeviceId());
        assertTrue(page.currentChildFragment() instanceof ADASPreflightStep1Fragment);
        assertTrue(unit.isPreviewEnabled());

        // step 1: Next asks the unit for its measurement step (4) and starts it
        assertTrue(ProgramStartTest.tap(screen, session.getString(R.string.adas_btn_next)));
        ProgramStartTest.idle();
        assertEquals(4, unit.getStep());
        assertTrue(unit.isRunning());

        // the unit measures (4): the targets it sees and the pull it asks for
        AdasData data = new AdasData();
        data.Show_Dialog_ID = 4;
        data.PUSH_Enable_Run = true;
        data.Chart_Target_LF = data.Chart_Target_RF = data.Chart_Target_LR = data.Chart_Target_RR = true;
        data.PUSH_Progress_Step = 1;
        data.PUSH_Work_Progress_Percent = 60;
        unit.onAdasData(data);
        ProgramStartTest.idle();
        ADASPreflightStep3Fragment step3 = (ADASPreflightStep3Fragment) page.currentChildFragment();
        assertFalse(unit.isPreviewEnabled());
        unit.onAdasData(data);
        ProgramStartTest.idle();
        assertEquals("60%", step3.progressText.getText().toString());
        assertEquals(View.VISIBLE, step3.pullStateIcon.getVisibility());

        // the unit's results (7): the report shows them in the unit picked (decimal degrees)
        data.Show_Dialog_ID = 7;
        data.Value_CAMBER_LF = -0.25;
        data.Value_TOE_RF = 0.8;
        data.Value_AXLE_D_FL_RL = 2710.9;
        unit.onAdasData(data);
        ProgramStartTest.idle();
        ADASPreflightReportFragment report = (ADASPreflightReportFragment) page.currentChildFragment();
        unit.onAdasData(data);
        ProgramStartTest.idle();
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("-0.25°") && texts.contains("0.80°") && texts.contains("2710mm"));
        assertEquals(session.getResources().getColor(R.color.adas_bad), report.rfToeText.getCurrentTextColor());
        ProgramStartTest.screenshot(session, "adas-preflight-report");

        // Report: the report's first info step takes the tester and customer; then the PDF is made
        // from the unit's data, in the unit picked
        assertTrue(ProgramStartTest.tap(screen, session.getString(R.string.btn_report)));
        ProgramStartTest.idle();
        app.ui.dialog.ReportInfoDialog info = (app.ui.dialog.ReportInfoDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof app.ui.dialog.ReportInfoDialog && dialog.isShowing()).findFirst().get();
        info.testerInput.setText("Ann Tester");
        info.customerInput.setText("Bob Owner");
        assertTrue(ProgramStartTest.tap(info.getWindow().getDecorView(), session.getString(R.string.common_confirm)));
        for (int i = 0; i < 100 && (app.report.pdf.ReportApi.getCurrentReport() == null
                || app.report.pdf.ReportApi.getCurrentReport().getV3DData() != data); i++) {
            Thread.sleep(50);
            ProgramStartTest.idle();
        }
        app.vds.cdms.ReportData pdf = app.report.pdf.ReportApi.getCurrentReport();
        assertTrue(pdf != null && pdf.getV3DData() == data && new java.io.File(pdf.getReportFilePath()).isFile());
        assertEquals("Ann Tester/Bob Owner", pdf.getStrTester() + "/" + pdf.getStrCustomer());
        assertEquals(V3DADASBaseFragment.UNIT_DECIMAL, data.getAngleMode());

        // Again: the unit goes back to step 1 (100)
        assertTrue(ProgramStartTest.tap(screen, session.getString(R.string.adas_btn_again)));
        ProgramStartTest.idle();
        assertEquals(100, unit.getStep());
    }
}
