package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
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
 * J13, TPMS programming: the TPMS software picked on the picker runs (DiagnoseActivity on the VCI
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
        ProgramStartTest.screenshot(session, "j13-tpms-programming");
        assertTrue(texts.toString(), texts.contains("Program"));
        assertTrue(ProgramStartTest.tap(screen, "Program"));
        ProgramStartTest.idle();
        assertEquals("93", VehicleSoftwareScreensTest.lastCommand(session));

        // after programming, the learning: its page shows its steps in its own pager
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Drive above 25 km/h"));
        ProgramStartTest.idle();
        TpmsFunctionFragment learn = (TpmsFunctionFragment) VehicleSoftwareScreensTest.shown(session);
        assertEquals("1", learn.diagType);
        assertTrue(ProgramStartTest.texts(screen).toString(), ProgramStartTest.texts(screen).contains("Drive above 25 km/h"));
        // a six-tire car's learning and a truck's have their own pages
        tires.add(tires.get(0));
        tires.add(tires.get(1));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Twin rear"));
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionSixTireFragment);
        tires.addAll(tires);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_TPMS, learning(tires, "Truck"));
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof TpmsFunctionDYHDFragment);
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
