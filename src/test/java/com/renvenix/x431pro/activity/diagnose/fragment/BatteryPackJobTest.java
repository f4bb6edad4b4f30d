package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The battery-pack functions: the vehicle software of a car picked on the picker sends its
 * battery frames (played here through the host's entry, onDiagnoseAnswer: the VCI stand-in
 * simulates no car). The main frame opens the battery page with its menu and summary, the page
 * asks for the first function, the pack's cells show with their voltages and temperatures, the
 * highest and lowest cell and the pack's total, and the next values reach the cells on screen;
 * each request goes back to the core (command 82).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BatteryPackJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
        com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FuncMultiProgressUtil.getInstance().setiFuncBatteryCallBack(null);
    }

    private static void frame(DiagnoseActivity session, String json) throws Exception {
        Bundle beans = new Bundle();
        beans.putString("json", json);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_BATTERY, beans);
        ProgramStartTest.idle();
    }

    private static String cell(int index, int type, String value, String unit) {
        return "{\"index\":" + index + ",\"custom_index\":" + (index % 10) + ",\"data_type\":" + type + ",\"value\":\"" + value
                + "\",\"unit\":\"" + unit + "\"}";
    }

    @Test
    public void batteryFramesShowThePackAndItsValues() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        View screen = session.getWindow().getDecorView();

        frame(session, "{\"sub_mode\":\"0x0100\",\"title\":\"Battery pack\",\"menu\":[{\"name\":\"Cell data\",\"fun_type\":0,\"task_id\":7}],"
                + "\"info\":[{\"fun_type\":3,\"name\":\"SOC\",\"value\":\"87\",\"unit\":\"%\"}]}");
        assertTrue(VehicleSoftwareScreensTest.shown(session) instanceof BaseFuncMultiProgressFragment);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ProgramStartTest.idle();
        // the page opens the first function of the menu: its task id goes to the core
        assertEquals("82", VehicleSoftwareScreensTest.lastCommand(session));
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("Cell data") && texts.contains("87 %"));

        frame(session, "{\"sub_mode\":\"0x0421\",\"s_type\":6,\"items\":[" + cell(1, 8192, "3.31", "V") + "," + cell(2, 8192, "3.35", "V")
                + "," + cell(3, 8192, "3.28", "V") + "," + cell(11, 8195, "25", "°C") + "," + cell(12, 8195, "27", "°C") + "]}");
        texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("3.35V") && texts.contains("3.28V") && texts.contains("Temperature1"));
        // the pack's total, highest and lowest cell voltage join the summary
        assertTrue(texts.toString(), texts.contains("9.94 V") && texts.contains("3.35 V") && texts.contains("3.28 V")
                && texts.toString().contains("0.07V"));
        // the temperature spread (25 to 27 °C) is a difference: 3.6 °F, not 2 °C taken as a temperature
        assertTrue(texts.toString(), texts.contains("3.6 °F"));
        ProgramStartTest.screenshot(session, "battery-pack");

        frame(session, "{\"sub_mode\":\"0x0422\",\"values\":[{\"index\":2,\"value\":\"3.40\"}]}");
        texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("3.40V") && !texts.contains("3.35V")
                && texts.contains("9.99 V") && texts.contains("3.40 V") && texts.toString().contains("0.12V"));
        assertEquals("82", VehicleSoftwareScreensTest.lastCommand(session));
    }

    @Test
    public void packWithoutTemperatureCellsShowsItsVoltages() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        View screen = session.getWindow().getDecorView();
        frame(session, "{\"sub_mode\":\"0x0100\",\"title\":\"Battery pack\",\"menu\":[{\"name\":\"Cell data\",\"fun_type\":0,\"task_id\":7}],\"info\":[]}");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        ProgramStartTest.idle();

        // a pack that reports no temperature sensor: its voltages still show
        frame(session, "{\"sub_mode\":\"0x0421\",\"s_type\":6,\"items\":[" + cell(1, 8192, "3.31", "V") + "," + cell(2, 8192, "3.35", "V") + "]}");
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("3.35V") && texts.contains("6.66 V"));
    }

    @Test
    public void specialFunctionRowWithFewerValuesShowsNoneOfTheRowBefore() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        View screen = session.getWindow().getDecorView();
        frame(session, "{\"sub_mode\":\"0x0100\",\"title\":\"Battery pack\",\"menu\":[{\"name\":\"Cell data\",\"fun_type\":0,\"task_id\":7}],\"info\":[]}");
        String titles = "\"titles\":[{\"title\":\"Cell\"},{\"title\":\"Voltage\"},{\"title\":\"State\"}]";
        frame(session, "{\"sub_mode\":\"0x0500\",\"cnts\":2," + titles + ",\"rows\":[[{\"title\":\"1\"},{\"title\":\"3.31 V\"},{\"title\":\"Weak\"}]]}");
        assertTrue(ProgramStartTest.texts(screen).toString(), ProgramStartTest.texts(screen).contains("Weak"));

        // the next rows of the same page: a row without a state shows no state of the row before
        frame(session, "{\"sub_mode\":\"0x0500\",\"cnts\":2," + titles + ",\"rows\":[[{\"title\":\"2\"},{\"title\":\"3.35 V\"}]]}");
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("3.35 V") && !texts.contains("Weak"));
    }
}
