package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSActiveInfo;
import com.renvenix.diagnosemodule.bean.BasicTMPSItemBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSProgrammingBeam;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.PickVehicleTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.main.util.FileUtils;

/**
 * TPMS programming: the TPMS software picked on the picker runs (DiagnoseActivity on the VCI
 * stand-in, so the test plays the core's answer through the host's entry, onDiagnoseAnswer). Its
 * programming screen shows the software's title, tabs, buttons and tires, and a button pressed
 * goes to the core as a TPMS command (93).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TpmsProgrammingJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    private static BasicButtonBean button(String title) {
        BasicButtonBean button = new BasicButtonBean();
        button.setTitle(title);
        button.setEnable(true);
        return button;
    }

    @Test
    public void programmingScreenShowsAndSendsTheButtonPressed() throws Exception {
        // the TPMS software is installed for the picker's VCI
        File tpms = new File(FileUtils.joinPath(FileUtils.getRootPath(), "965490000001", "DIAGNOSTIC", "VEHICLES", "TPMS", "V10.00"));
        assertTrue(tpms.isDirectory() || tpms.mkdirs());
        Activity host = PickVehicleTest.openPicker(RuntimeEnvironment.getApplication());
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(PickVehicleTest.tapTile(picker.getWindow().getDecorView(), "TPMS"));
        ProgramStartTest.idle();
        DiagnoseActivity session = (DiagnoseActivity) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();

        BasicTMPSProgrammingBeam program = new BasicTMPSProgrammingBeam();
        program.setTitle("Sensor programming");
        ArrayList<BasicButtonBean> tabs = new ArrayList<>();
        tabs.add(button("Copy"));
        tabs.add(button("Auto create"));
        program.setTMPSTab(tabs);
        ArrayList<BasicButtonBean> buttons = new ArrayList<>();
        buttons.add(button("Read sensor"));
        buttons.add(button("Program"));
        program.setTMPSBtn(buttons);
        ArrayList<BasicTMPSItemBean> tires = new ArrayList<>();
        for (int pos = 1; pos <= 4; pos++) {
            BasicTMPSItemBean tire = new BasicTMPSItemBean();
            tire.setPos(pos);
            tire.setValue("1A2B3C" + pos);
            ArrayList<BasicTMPSActiveInfo> read = new ArrayList<>();
            for (String value : new String[] {"", "1A2B3C" + pos, "1A2B3C" + pos, "2" + pos, "23" + pos, "OK"}) {
                read.add(new BasicTMPSActiveInfo());
                read.get(read.size() - 1).setTitle(value);
            }
            tire.setArrTMPSActiveInfo(read);
            tires.add(tire);
        }
        program.setTMPSItem(tires);
        Bundle beans = new Bundle();
        beans.putString("diagType", "0");
        beans.putSerializable("tpmsProgramBean", program);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, beans);
        ProgramStartTest.idle();

        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionFragment);
        View screen = session.getWindow().getDecorView();
        List<String> texts = ProgramStartTest.texts(screen);
        ProgramStartTest.screenshot(session, "tpms-programming");
        assertTrue(texts.toString(), texts.contains("Program"));
        // each tire's values stand in their columns under their headers, its sensor id beside it on the car
        assertInColumn(screen, "\u2103", "21");
        assertInColumn(screen, "kPa", "231");
        int[] id = new int[2], table = new int[2];
        shown(screen, "Sensor ID: 1A2B3C1").getLocationOnScreen(id);
        shown(screen, "Battery status").getLocationOnScreen(table);
        assertTrue(id[1] < table[1]);
        assertTrue(ProgramStartTest.tap(screen, "Program"));
        ProgramStartTest.idle();
        assertEquals("93", VehicleSoftwareScreensTest.lastCommand(session));
        // the tab strip is drawn above the pages, and a tab tapped asks the core for its page (93)
        int sent = session.getAnswers().size();
        assertTrue(ProgramStartTest.shown(screen, "Auto create") && ProgramStartTest.tap(screen, "Auto create"));
        ProgramStartTest.idle();
        assertEquals(sent + 1, session.getAnswers().size());

        // after programming, the learning: its page shows its steps in its own pager
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Drive above 25 km/h"));
        ProgramStartTest.idle();
        TpmsFunctionFragment learn = (TpmsFunctionFragment) VehicleSoftwareScreensTest.shown(session);
        assertEquals("1", learn.diagType);
        assertTrue(ProgramStartTest.texts(screen).toString(), ProgramStartTest.texts(screen).contains("Drive above 25 km/h"));
        // a six-tire car's programming, learning and a truck's have their own pages
        tires.add(tires.get(0));
        tires.add(tires.get(1));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, beans);
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionSixTireFragment);
        assertInColumn(screen, "kPa", "231");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Twin rear"));
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionSixTireFragment);
        tires.addAll(tires);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Truck"));
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionDYHDFragment);
    }

    /** The value's cell is drawn below the header's, in its column, which leaves the header room beside its text. */
    private static void assertInColumn(View screen, String header, String value) {
        TextView top = shown(screen, header), cell = shown(screen, value);
        int[] a = new int[2], b = new int[2];
        top.getLocationOnScreen(a);
        cell.getLocationOnScreen(b);
        assertTrue(header + " " + value, a[0] == b[0] && a[1] < b[1] && top.getWidth() > 2 * top.getPaint().measureText(header));
    }

    /** The first text view holding this text, drawn with a size within the window. */
    private static TextView shown(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty() && found.get(0).getWidth() > 0 && found.get(0).getGlobalVisibleRect(new android.graphics.Rect()));
        return (TextView) found.get(0);
    }

    private static Bundle learning(ArrayList<BasicTMPSItemBean> tires, String steps) {
        com.renvenix.diagnosemodule.bean.BasicTMPSLearningBean learn = new com.renvenix.diagnosemodule.bean.BasicTMPSLearningBean();
        learn.setTitle("Sensor learning");
        ArrayList<BasicButtonBean> tabs = new ArrayList<>();
        tabs.add(button("Learn"));
        learn.setTMPSTab(tabs);
        learn.setTMPSItem(new ArrayList<>(tires));
        learn.setStrBottomShow(steps);
        Bundle beans = new Bundle();
        beans.putString("diagType", "1");
        beans.putSerializable("tpmsLearnBean", learn);
        return beans;
    }
}
