/*
 * Runs one diagnosis report through its life. It builds ReportData for a VIN and serial with one
 * Engine system holding one fault code, renders it to a PDF and reads the PDF's text back with
 * iText. It then opens the report screen from the intent startReportShow fires, reads the screen's
 * texts, triggers save and share on the ReportShowFragment found by tag, and recreates the
 * activity. The fragment's reportFilePath ties the steps together: it is both the file checked for
 * size after saving and the share intent's FilePath.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.report.pdf.ReportApi;
import app.vds.cdms.ReportData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A diagnosis report is built as a PDF and the report screen the code opens for it
 * (ReportShowActivity.startReportShow) shows it; saving finds the PDF, sharing hands it on.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportShowFragmentTest {

    /**
     * Depth-first walk that appends each TextView's text plus a newline and recurses into every
     * ViewGroup child; TextViews "A" and "B" in one layout yield "A\nB\n", so substring checks
     * find a value wherever it sits in the tree.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void reportIsShownSavedAsPdfAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers StatFs figures for the root path (100000 blocks, all free and available) so
        // free-space queries on "/" see room.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        ReportData report = ReportApi.createReportData(app, "LSVAA4182E2000000", null, 1, "985190001234");
        BasicSystemStatusBean engine = new BasicSystemStatusBean();
        engine.setSystemName("Engine");
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("P0301");
        code.setContext("Cylinder 1 misfire detected");
        code.setStatus("Current");
        ArrayList<BasicFaultCodeBean> codes = new ArrayList<>();
        codes.add(code);
        engine.setSystemFaultCodeBean(codes);
        ArrayList<BasicSystemStatusBean> systems = new ArrayList<>();
        systems.add(engine);
        report.setSystemStateBeanList(systems);
        report.setReportFileName("DIAG_LSVAA4182E2000000.pdf");
        // generatePdf returns an observable; blockingFirst waits for its first value, which must
        // be true before the file is read.
        assertTrue(ReportApi.generatePdf(app, report).blockingFirst());
        // the system count is that of the systems listed
        com.itextpdf.text.pdf.PdfReader pdf = new com.itextpdf.text.pdf.PdfReader(report.getReportFilePath());
        StringBuilder pdfText = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive.
        for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
            pdfText.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(pdf, page));
        }
        // With one system listed, the text must hold the system_total_num string directly followed
        // by "1)"; the whole extracted text is the failure message.
        assertTrue(pdfText.toString(), pdfText.toString().contains(app.getString(com.renvenix.x431.MAX3.R.string.system_total_num) + "1)"));

        // A bare activity serves only as the caller: its shadow records the intent startReportShow
        // starts, and that intent builds the real ReportShowActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ReportShowActivity.startReportShow(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<ReportShowActivity> controller = Robolectric.buildActivity(ReportShowActivity.class, started).setup().visible();
        Activity activity = controller.get();
        ShadowLooper.idleMainLooper();
        ReportShowFragment fragment = (ReportShowFragment) activity.getFragmentManager().findFragmentByTag("ReportShow");
        assertNotNull(fragment);
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString().contains("LSVAA4182E2000000"));
        assertTrue(texts.toString().contains("P0301"));

        // After bottom button 2, the save success toast must show and the file at reportFilePath
        // must be non-empty; idling first lets the posted toast appear.
        fragment.rightBottomClickEvent(2, null);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(com.renvenix.x431.MAX3.R.string.diagnose_report_saved_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(fragment.reportFilePath).length() > 0);

        // Moves the emulated clock two seconds on between the save click and the share click
        // (index 1).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        fragment.rightBottomClickEvent(1, null);
        // No real activity starts; the recorded intent must name ShareActivity and carry the
        // report path as FilePath.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(fragment.reportFilePath, share.getStringExtra("FilePath"));

        controller.recreate();  // the tablet turned: the restored report is the only one shown
        ShadowLooper.idleMainLooper();
        // The container is read on the new activity from controller.get(), not on the one captured
        // before recreate.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)).getChildCount());
    }
}
