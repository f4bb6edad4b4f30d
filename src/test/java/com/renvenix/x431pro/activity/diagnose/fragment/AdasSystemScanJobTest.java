/*
 * Feeds hand-built ADAS system lists to a running BENZ session through onDiagnoseAnswer and checks
 * the AdasSysListTopViewFragment that shows them. Each test first loads vehicle info from JSON,
 * then sends a Bundle whose dataType selects the system-select view or the scan-end view, with
 * system() building the beans. The first test also checks that taps send command 82, where the
 * topology sits and is drawn, and the fault count. The second checks the tablet list's order after
 * a scan, and the third the report made at once from the loaded vehicle info.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.info.RepairHelpJobTest;

import app.report.pdf.ReportApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ADAS system scan: a car picked on the picker runs its software; the core's system list
 * (played through the host's entry, onDiagnoseAnswer) shows the ADAS systems; a tapped system and
 * the system scan's start button go to the core, and the core's scan result shows each system's
 * fault codes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AdasSystemScanJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void adasSystemsShowAndATapGoesToTheCore() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        View screen = session.getWindow().getDecorView();
        // the software tells the vehicle it runs for, then its ADAS systems
        app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                "{\"packageId\":\"BENZ\",\"vin\":\"WDD2050461F123456\",\"model\":\"C 200\"}");
        ArrayList<BasicSysListTopSystemInfoBean> systems = new ArrayList<>();
        systems.add(system("Front camera", "0A000001", true));
        systems.add(system("Radar", "0A000002", true));
        // Engine is not ADAS and gets type "1" by system()'s prefix rule; the check below only
        // requires the two ADAS names to be present.
        systems.add(system("Engine", "01000003", false));
        Bundle answer = new Bundle();
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_SelectItem);
        answer.putSerializable("systems", systems);
        // The two button flags are combined with bitwise OR into one int.
        answer.putInt("buttonType", SysListTopViewUtils.SS_SCAN_SELECT | SysListTopViewUtils.SS_SCAN_ALL);
        answer.putStringArrayList("titles", new ArrayList<>(Arrays.asList("Front camera static calibration")));
        // titles and systemTypes are parallel lists with one entry each; type 10 is the type
        // system() gives IDs starting with "0A".
        answer.putIntegerArrayList("systemTypes", new ArrayList<>(Arrays.asList(10)));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        AdasSysListTopViewFragment page = (AdasSysListTopViewFragment) VehicleSoftwareScreensTest.shown(session);
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Front camera", "Radar")));
        ProgramStartTest.screenshot(session, "adas-systems");

        // on the system select page (its grid on screen), the system picked goes to the core (82)
        assertEquals(page.scanPageView, page.pageViews.get(page.viewPager.getCurrentItem()));
        assertTrue(ProgramStartTest.tap(page.scanGrid, "Radar"));
        ProgramStartTest.idle();
        assertEquals("82", VehicleSoftwareScreensTest.lastCommand(session));

        // the system scan function: its start button asks the core to scan (82)
        assertTrue(ProgramStartTest.tap(page.recyclerView, session.getString(com.renvenix.x431.MAX3.R.string.adas_system_scan)));
        ProgramStartTest.idle();
        // its topology, once its page has slid in (the pager moves as it draws), stands whole beside
        // the menu; each system is a circle that shows on the white page: the top system's circle is
        // the first thing drawn there
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProgramStartTest.screenshot(session, "adas-topology");
        View topology = page.topMenuView;
        int[] menu = new int[2], at = new int[2];
        page.recyclerView.getLocationOnScreen(menu);
        topology.getLocationOnScreen(at);
        Rect seen = new Rect();
        assertTrue(topology.getGlobalVisibleRect(seen));
        // The topology must start at or right of the menu's right edge, and its visible rect must
        // be as wide as the view, so nothing covers or clips it horizontally.
        assertTrue(at[0] >= menu[0] + page.recyclerView.getWidth() && seen.width() == topology.getWidth());
        // r is a twelfth of the smaller side; for example, w 800 and h 600 give r 50 and an
        // expected first drawn row of 300 - (300 - 75) - 50 = 25, checked within 2 pixels.
        int w = topology.getWidth(), h = topology.getHeight(), r = Math.min(w, h) / 12, y = 0;
        Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Filling with white first keeps undrawn pixels white, so the scan down the centre column
        // stops at the first drawn pixel; a column left fully white would run y past the bitmap
        // and make getPixel throw.
        drawn.eraseColor(Color.WHITE);
        topology.draw(new Canvas(drawn));
        while (drawn.getPixel(w / 2, y) == Color.WHITE) {
            y++;
        }
        assertEquals(h / 2 - (Math.min(w, h) / 2 - 3 * r / 2) - r, y, 2);
        // Counting answers before the start tap shows the tap sends exactly one more, and that it
        // is command 82.
        int sent = session.getAnswers().size();
        assertTrue(ProgramStartTest.tap(page.bottomRightLayout, session.getString(com.renvenix.x431.MAX3.R.string.btn_start_scan)));
        ProgramStartTest.idle();
        assertEquals(sent + 1, session.getAnswers().size());
        assertEquals("82", VehicleSoftwareScreensTest.lastCommand(session));

        // the core's scan result: the radar's fault code shows on the page on screen
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("C1A67");
        code.setContext("Radar sensor misaligned");
        // The bundle from the system list is reused with only dataType changed; the radar's fault
        // code and abnormal finish are set on the list object already put in it, and its one code
        // shows as "1 DTC".
        systems.get(1).setSystemFaultCodeBean(new ArrayList<>(Arrays.asList(code)));
        systems.get(1).setScanStatus(BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL);
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_ScannEnd);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(screen).toString(), ProgramStartTest.texts(screen).contains("1 DTC"));
    }

    @Test
    public void theTabletSystemListShowsTheNewScanResult() throws Exception {
        // the tablet layout: the system select page lists the systems with their scan results
        RepairHelpJobTest.setFeatures("isTabletLayout");
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                "{\"packageId\":\"BENZ\",\"vin\":\"WDD2050461F123456\",\"model\":\"C 200\"}");
        Bundle answer = new Bundle();
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_SelectItem);
        answer.putSerializable("systems", new ArrayList<>(Arrays.asList(
                system("Front camera", "0A000001", true), system("Radar", "0A000002", true))));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        AdasSysListTopViewFragment page = (AdasSysListTopViewFragment) VehicleSoftwareScreensTest.shown(session);
        View list = page.scanPageView.findViewById(com.renvenix.x431.MAX3.R.id.systemScanList);
        // Before a scan, each system name is followed by "--" in the list's texts.
        assertEquals(Arrays.asList("Front camera", "--", "Radar", "--"), ProgramStartTest.texts(list));

        // the core's scan result: the radar has a fault code, the camera none
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("C1A67");
        ArrayList<BasicSysListTopSystemInfoBean> scanned = new ArrayList<>(Arrays.asList(
                system("Front camera", "0A000001", true), system("Radar", "0A000002", true)));
        scanned.get(0).setScanStatus(BasicSysListTopSystemInfoBean.STATUS_FINISH_NORMAL);
        scanned.get(1).setScanStatus(BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL);
        scanned.get(1).setSystemFaultCodeBean(new ArrayList<>(Arrays.asList(code)));
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_ScannEnd);
        // A new list replaces the systems entry; the expected order puts the abnormal Radar, with
        // "1 DTC", ahead of the camera, now "OK", although the camera comes first in the list
        // sent.
        answer.putSerializable("systems", scanned);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        assertEquals(Arrays.asList("Radar", "1 DTC", "Front camera", "OK"), ProgramStartTest.texts(list));
    }

    /** With its report format picked already, the scan's report is built at once, named for the car. */
    @Test
    public void aReportWithItsFormatPickedIsForTheCar() throws Exception {
        RepairHelpJobTest.setFeatures("isReportFormatSelected");
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                "{\"packageId\":\"BENZ\",\"vin\":\"WDD2050461F123456\",\"model\":\"C 200\"}");
        BasicSysListTopSystemInfoBean radar = system("Radar", "0A000002", true);
        radar.setScanStatus(BasicSysListTopSystemInfoBean.STATUS_FINISH_NORMAL);
        Bundle answer = new Bundle();
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_ScannEnd);
        answer.putSerializable("systems", new ArrayList<>(Arrays.asList(radar)));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        AdasSysListTopViewFragment page = (AdasSysListTopViewFragment) VehicleSoftwareScreensTest.shown(session);

        // The current report is kept so the loop can wait, up to 100 idles, until ReportApi holds
        // a different object; if none appears, the checks run on the earlier one.
        app.vds.cdms.ReportData earlier = ReportApi.getCurrentReport();
        assertTrue(ProgramStartTest.tap(page.bottomRightLayout, session.getString(com.renvenix.x431.MAX3.R.string.btn_report)));
        for (int i = 0; i < 100 && ReportApi.getCurrentReport() == earlier; i++) {
            ProgramStartTest.idle();
        }
        // The model and the VIN in the file name come from the JSON loaded above.
        assertEquals("C 200", ReportApi.getCurrentReport().getStrCarMode());
        assertTrue(ReportApi.getCurrentReport().getReportFileName().contains("WDD2050461F123456"));
    }

    /**
     * Builds a system bean with an empty fault list; its type is "10" when the ID starts with "0A"
     * (as in "0A000002") and "1" otherwise (as in "01000003"). substring needs IDs of at least two
     * characters.
     */
    private static BasicSysListTopSystemInfoBean system(String name, String id, boolean adas) {
        BasicSysListTopSystemInfoBean system = new BasicSysListTopSystemInfoBean();
        system.setSystemName(name);
        system.setSystemID(id);
        system.setSystemType(id.substring(0, 2).equals("0A") ? "10" : "1");
        system.setAdasSystem(adas);
        system.setSystemFaultCodeBean(new ArrayList<>());
        return system;
    }
}
