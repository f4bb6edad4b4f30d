/*
 * Drives a vehicle software session under Robolectric: each test opens the diagnosis activity
 * through the picker with startBenz, then plays the core's answers into it through
 * onDiagnoseAnswer, one Bundle per kind of screen. After each answer it idles the main looper and
 * checks which fragment fills the fragment container and which texts the decor view holds. What
 * the page sends back is read with lastCommand, the first element of the activity's last recorded
 * answer. One test swaps the core's static instance by reflection to capture the raw bytes of each
 * command. State kept in singletons is reset after every test, so the tests do not depend on their
 * order.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.renvenix.diagnosemodule.bean.BasicListFrmData;
import com.renvenix.diagnosemodule.bean.BasicMenuBean;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagConditionDataStreamBean;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagProcessData;
import com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagTextBean;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.PickVehicleTest;
import com.renvenix.x431pro.activity.diagnose.fragment.GraphDS.GrapDSHDDPFFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens the vehicle software asks for: a car picked on the picker runs its software
 * (DiagnoseActivity on the VCI stand-in, which simulates no car, so the test plays the core's
 * answers through the host's entry, onDiagnoseAnswer). Its menu lists the items and a tap sends
 * the pick back to the core; its special-function table and graph data stream show, and the
 * core's next values reach the page on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VehicleSoftwareScreensTest {

    /**
     * Each step clears state held in static singletons that outlive a single test: the
     * ProgramStartTest cloud is stopped, the diagnose controller's state is reset, and the tap
     * times ProgramStartTest recorded are cleared.
     */
    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    /**
     * One session goes through the menu, the special-function table and the graph stream in turn.
     * Each later answer replaces the fragment shown before it, so the back key has to be sent
     * while the menu is still on screen.
     */
    @Test
    public void menuPickGoesBackAndTheSoftwaresPagesShow() throws Exception {
        DiagnoseActivity session = startBenz();
        View screen = session.getWindow().getDecorView();

        // Two items are built, so the tap on the second title below picks index 1, which gives the
        // 49153 expected after the tap.
        ArrayList<BasicMenuBean> items = new ArrayList<>();
        for (String title : new String[] {"Engine", "ABS"}) {
            BasicMenuBean item = new BasicMenuBean();
            item.setTitle(title);
            items.add(item);
        }
        Bundle menu = new Bundle();
        menu.putSerializable("MenuList", items);
        // The menu type takes part in how the pick is encoded, so changing it changes the command
        // expected after the tap.
        menu.putString("MenuType", "1");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_MENU, menu);
        // Idling runs the work the answer posted to the main looper; without it the fragment
        // transaction and the texts would not be there yet.
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof MenuListFragment);
        assertTrue(ProgramStartTest.texts(screen).containsAll(java.util.Arrays.asList("Engine", "ABS")));
        ProgramStartTest.screenshot(session, "menu");
        // tap returns false when no view shows that text, so a missing row fails here rather than
        // at the command check.
        assertTrue(ProgramStartTest.tap(screen, "ABS"));
        ProgramStartTest.idle();
        // the pick reaches the core: item 1 of a main menu (command mode: 49152 + index)
        assertEquals("49153", lastCommand(session));
        // back in the menu (keys wait a second after a pick) answers the core's menu (78)
        Thread.sleep(1100);
        // Back goes through the activity's own onKeyDown, so the recorded command is the one the
        // activity sends for back on a menu. The next assertion checks that back alone does not
        // take the screen away from the menu.
        session.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("78", lastCommand(session));
        assertTrue(shown(session) instanceof MenuListFragment);

        // A table with one row holding one cell is the smallest table that puts a title on screen.
        BasicListFrmData.BasicListItemBean cell = new BasicListFrmData.BasicListItemBean();
        cell.setTitleItem("Injector 1");
        BasicListFrmData.BasicListDataBean row = new BasicListFrmData.BasicListDataBean();
        row.getListItemData().add(cell);
        BasicListFrmData table = new BasicListFrmData();
        table.getListListData().add(row);
        Bundle special = new Bundle();
        special.putSerializable("data", table);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof SpeciaListFragment);
        assertTrue(ProgramStartTest.texts(screen).contains("Injector 1"));
        // The same cell object is changed and sent again in the same Bundle. The check passes only
        // if the page binds the title again on a repeated answer instead of keeping what it drew
        // the first time.
        cell.setTitleItem("Injector 1: coded");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(screen).contains("Injector 1: coded"));
        // a new table from the core: its titles replace the old ones
        BasicListFrmData.BasicListItemBean nextCell = new BasicListFrmData.BasicListItemBean();
        nextCell.setTitleItem("Injector 2");
        BasicListFrmData.BasicListDataBean nextRow = new BasicListFrmData.BasicListDataBean();
        nextRow.getListItemData().add(nextCell);
        BasicListFrmData nextTable = new BasicListFrmData();
        nextTable.getListListData().add(nextRow);
        // Putting a value under the same key replaces the earlier table in the Bundle, so this
        // answer carries only the new row.
        special.putSerializable("data", nextTable);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(screen).contains("Injector 2"));

        Bundle graph = new Bundle();
        // The first graph frame carries the layout: its g_type chooses the fragment asserted next,
        // and ds_info declares item 1 with its unit and name.
        graph.putString("json", "{\"sub_mode\":\"0x01\",\"g_type\":\"UI_HDDPF\",\"title\":\"DPF regeneration\","
                + "\"ds_info\":[{\"ds_index\":1,\"v_type\":0,\"pos_hor\":0,\"pos_vtc\":0,\"ds_unit\":\"g/l\",\"ds_name\":\"Soot load\"}]}");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GRAPH_DS, graph);
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof GrapDSHDDPFFragment);
        // The next frame carries only a value for ds_index 1, the index declared above. The page
        // has to match it to that item to show it.
        graph.putString("json", "{\"sub_mode\":\"0x10\",\"ds_value\":[{\"ds_index\":1,\"ds_value\":\"4.7\",\"v_state\":\"0\"}]}");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GRAPH_DS, graph);
        ProgramStartTest.idle();
        List<String> texts = ProgramStartTest.texts(screen);
        // The message argument prints everything on screen if the check fails. The value is looked
        // for in the joined list, so it also passes when 4.7 is part of a longer text.
        assertTrue(texts.toString(), texts.contains("DPF regeneration") && texts.toString().contains("4.7"));
        // the graph page answers each frame (command 82)
        assertEquals("82", lastCommand(session));
        ProgramStartTest.screenshot(session, "graph");
    }

    /**
     * A special-function table with a toggle cell, a drop-down with no default choice and rows
     * the user checks: each pick reaches the core once, with the core's next frame.
     */
    @Test
    public void specialFunctionPicksReachTheCore() throws Exception {
        // Gets the data of every command call, in call order. The assertions read only its last
        // element.
        List<byte[]> sent = new ArrayList<>();
        // The static instance field is replaced by a subclass that records each data array and
        // then calls the normal command. The page's sends still go their usual way, and the
        // finally block sets the field back to null.
        java.lang.reflect.Field core = app.core.device.connection.DiagnoseCore.class.getDeclaredField("instance");
        core.setAccessible(true);
        core.set(null, new app.core.device.connection.DiagnoseCore() {
            @Override
            public boolean command(String commandType, byte[] data) {
                sent.add(data);
                return super.command(commandType, data);
            }
        });
        try {
            DiagnoseActivity session = startBenz();
            View screen = session.getWindow().getDecorView();
            // The attribute values set here and on the table give the toggle cell, the drop-down
            // and the checkable rows named above. The default item of -1 leaves the drop-down with
            // nothing chosen.
            BasicListFrmData.BasicListItemBean toggle = new BasicListFrmData.BasicListItemBean();
            toggle.setTitleItem("Cut off");
            toggle.setItemAtt(2);
            BasicListFrmData.BasicListItemBean dropdown = new BasicListFrmData.BasicListItemBean();
            dropdown.setItemAtt(4);
            dropdown.setDefaultItem(-1);
            dropdown.getListItemData().addAll(java.util.Arrays.asList("Low", "High"));
            BasicListFrmData.BasicListDataBean row = new BasicListFrmData.BasicListDataBean();
            row.setTitle("Cylinder 1");
            row.getListItemData().add(toggle);
            row.getListItemData().add(dropdown);
            BasicListFrmData table = new BasicListFrmData();
            table.setListDataAtt(8);
            table.getListListData().add(row);
            Bundle special = new Bundle();
            special.putSerializable("data", table);
            session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
            ProgramStartTest.idle();
            assertTrue(shown(session) instanceof SpeciaListFragment);

            // The pick is sent together with the core's next frame. That is why the bytes are
            // checked only after the answer that follows the tap.
            assertTrue(ProgramStartTest.tap(screen, "Cut off"));
            session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
            ProgramStartTest.idle();
            // Compared byte for byte, so any change in how a toggle pick is encoded changes this
            // array.
            assertArrayEquals(new byte[] {0, 0, 5, 1, 0, 0, 0, 0}, sent.get(sent.size() - 1));
            // A further frame with no new pick sends an empty array, which shows the toggle pick
            // went out only once.
            session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
            ProgramStartTest.idle();
            assertEquals(0, sent.get(sent.size() - 1).length);

            // Tapping the row title checks the row. The bytes sent with the next frame are again
            // compared exactly, and any change in how checked rows and drop-down states are
            // encoded changes them.
            assertTrue(ProgramStartTest.tap(screen, "Cylinder 1"));
            session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SPECIAL_LIST, special);
            ProgramStartTest.idle();
            assertArrayEquals(new byte[] {0, 0, 5, 3, -1, 0, 0, 0, 1, 0}, sent.get(sent.size() - 1));
        } finally {
            // Set back to null so the recording subclass and its list do not stay in the static
            // field after the test.
            core.set(null, null);
        }
    }

    /**
     * The countdown data stream: the core defines its items (a gauge, a table row) with a line of
     * text and a countdown, then sends their values, which the page on screen shows.
     */
    @Test
    public void countdownStreamShowsTheCoresValues() throws Exception {
        // Function type 1 defines the items and the text line; the frame with type 2 below only
        // carries values for them.
        DiagnoseActivity session = startBenz();
        BasicHealthDiagProcessData definition = new BasicHealthDiagProcessData();
        definition.setFunType(1);
        definition.getArrDataStreamData().add(new BasicHealthDiagConditionDataStreamBean("Engine speed", "rpm", "0", "8000", "600", "900", "132"));
        definition.getArrDataStreamData().add(new BasicHealthDiagConditionDataStreamBean("Battery voltage", "V", "0", "16", "12", "15", "20"));
        definition.getArrTxtData().add(new BasicHealthDiagTextBean("Keep the engine at idle", "0"));
        // The countdown comes in as a hex string. The assertion that follows looks for the text 5
        // among the page's texts.
        definition.setTimeHexData("3005");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(definition));
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof CountdownStreamFragment);
        View screen = session.getWindow().getDecorView();
        List<String> texts = ProgramStartTest.texts(screen);
        // The text line, an item name and the countdown are all on screen before any value has
        // arrived.
        assertTrue(texts.toString(), texts.contains("Keep the engine at idle") && texts.contains("Battery voltage") && texts.contains("5"));

        BasicHealthDiagProcessData values = new BasicHealthDiagProcessData();
        values.setFunType(2);
        // The value items carry no name, so the page can only pair them with the defined items by
        // their place in the list. The second value, 12.6, is the one checked.
        for (String value : new String[] {"750", "12.6"}) {
            BasicHealthDiagConditionDataStreamBean item = new BasicHealthDiagConditionDataStreamBean();
            item.setValue(value);
            values.getArrDataStreamData().add(item);
        }
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(values));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(screen).contains("12.6"));
        // each frame is answered (command 82) so the core sends the next one
        assertEquals("82", lastCommand(session));
        ProgramStartTest.screenshot(session, "countdown");
    }

    /**
     * After a reset (function 255) the core defines a new layout, here only table rows, where the
     * old one had a combined wave: its values show on the page.
     */
    @Test
    public void countdownStreamShowsANewLayoutAfterAReset() throws Exception {
        // The first layout has one item and a text line, and a value frame is shown for it before
        // the reset.
        DiagnoseActivity session = startBenz();
        BasicHealthDiagProcessData definition = new BasicHealthDiagProcessData();
        definition.setFunType(1);
        definition.getArrDataStreamData().add(new BasicHealthDiagConditionDataStreamBean("Engine speed", "rpm", "0", "8000", "600", "900", "68"));
        definition.getArrTxtData().add(new BasicHealthDiagTextBean("Keep the engine at idle", "0"));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(definition));
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof CountdownStreamFragment);
        BasicHealthDiagProcessData values = new BasicHealthDiagProcessData();
        values.setFunType(2);
        values.getArrDataStreamData().add(new BasicHealthDiagConditionDataStreamBean());
        values.getArrDataStreamData().get(0).setValue("750");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(values));
        ProgramStartTest.idle();

        // Function type 255 clears the layout, so the definition that follows starts from nothing
        // rather than adding to the old items.
        BasicHealthDiagProcessData reset = new BasicHealthDiagProcessData();
        reset.setFunType(255);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(reset));
        ProgramStartTest.idle();
        definition = new BasicHealthDiagProcessData();
        definition.setFunType(1);
        definition.getArrDataStreamData().add(new BasicHealthDiagConditionDataStreamBean("Battery voltage", "V", "0", "16", "12", "15", "20"));
        definition.getArrTxtData().add(new BasicHealthDiagTextBean("Switch the engine off", "0"));
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(definition));
        ProgramStartTest.idle();
        // The same values object is sent again with a new value. It must now fill the new layout's
        // single item, battery voltage, instead of the engine speed item that was first in the old
        // layout.
        values.getArrDataStreamData().get(0).setValue("12.6");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_COUNTDOWN_STREAM, frame(values));
        ProgramStartTest.idle();
        List<String> texts = ProgramStartTest.texts(session.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Battery voltage") && texts.contains("12.6"));
        assertEquals("82", lastCommand(session));
    }

    /**
     * IM readiness and Austria OBD: the core's readiness items show on the readiness page; the
     * Austria OBD page shows the vehicle's data and polls the core (82 00 00 01 02), and each
     * answer updates the page on screen.
     */
    @Test
    public void readinessAndAustriaObdShowTheCoresData() throws Exception {
        DiagnoseActivity session = startBenz();
        View screen = session.getWindow().getDecorView();
        // A static field the readiness page reads. The assertion below expects this VIN on screen,
        // although no Bundle carries it.
        com.renvenix.diagnosemodule.utils.DiagnoseConstants.VIN_CODE = "WDD2050461F123456";
        ArrayList<com.renvenix.diagnosemodule.bean.BasicAITHDIMData> items = new ArrayList<>();
        // Each pair gives an item number and the title the page shows; every value is set to "0".
        for (String[] item : new String[][] {{"1", "2"}, {"18", "12.4V"}, {"40", "Catalyst"}}) {
            com.renvenix.diagnosemodule.bean.BasicAITHDIMData data = new com.renvenix.diagnosemodule.bean.BasicAITHDIMData();
            data.setCurrNo(item[0]);
            data.setTitle(item[1]);
            data.setValue("0");
            items.add(data);
        }
        Bundle readiness = new Bundle();
        readiness.putString("DataType", "133");
        readiness.putSerializable("InputData", items);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_IM_READINESS, readiness);
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof com.renvenix.x431pro.activity.diagnose.IMReadinessFragment);
        ProgramStartTest.screenshot(session, "im-readiness");
        List<String> texts = ProgramStartTest.texts(screen);
        assertTrue(texts.toString(), texts.contains("WDD2050461F123456") && texts.contains("12.4V") && texts.contains("Catalyst"));

        e.i.v.f.v.h.DiagnoseInfo info = new e.i.v.f.v.h.DiagnoseInfo();
        info.setVin("WDD2050461F123456");
        info.setProtocalType("ISO 15765-4");
        info.setSpeed("0 km/h");
        // The two lists are set empty so the page gets lists, not null, for them.
        info.setAbbreviationList(new ArrayList<>());
        info.setFaultCodeInfoList(new ArrayList<>());
        Bundle austria = new Bundle();
        austria.putSerializable("diagnoseInfo", info);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_AUSTRIA_OBD, austria);
        ProgramStartTest.idle();
        assertTrue(shown(session) instanceof com.renvenix.x431pro.activity.diagnose.AustraDeatilFragment);
        assertTrue(ProgramStartTest.texts(screen).containsAll(java.util.Arrays.asList("ISO 15765-4", "0 km/h")));
        // The Austria OBD page polls the core, so command 82 is recorded once the page shows.
        assertEquals("82", lastCommand(session));
        // The speed is changed on the same object and the same Bundle is sent again. The page has
        // to take up the new value from the repeated answer.
        info.setSpeed("42 km/h");
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_AUSTRIA_OBD, austria);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(screen).contains("42 km/h"));
        ProgramStartTest.screenshot(session, "austria-obd");
    }

    /**
     * Wraps one process-data object in a list under ProcessData, with DataType 240. All
     * countdown-stream answers in these tests use this Bundle shape.
     */
    private static Bundle frame(BasicHealthDiagProcessData data) {
        ArrayList<BasicHealthDiagProcessData> frames = new ArrayList<>();
        frames.add(data);
        Bundle bundle = new Bundle();
        bundle.putString("DataType", "240");
        bundle.putSerializable("ProcessData", frames);
        return bundle;
    }

    /** The home picker's BENZ software runs: its diagnosis screen. */
    public static DiagnoseActivity startBenz() throws Exception {
        // The picker runs as a child activity of MainActivity, so it is reached through the host's
        // LocalActivityManager.
        Activity host = PickVehicleTest.openPicker(RuntimeEnvironment.getApplication());
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        // tapTile returns false if no tile has that label. The assertion stops the test there
        // instead of at the cast.
        assertTrue(PickVehicleTest.tapTile(picker.getWindow().getDecorView(), "BENZ"));
        ProgramStartTest.idle();
        // After the tap and idle, the current local activity is the diagnosis activity. If the tap
        // opened something else, the cast throws.
        return (DiagnoseActivity) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Returns whatever fragment fills the container id, or null when none does. With null, each
     * instanceof check above is false.
     */
    static Fragment shown(Activity activity) {
        return activity.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier);
    }

    /**
     * The activity records each answer as an array whose element 0 is the command string. With no
     * answer recorded, get throws instead of returning null.
     */
    static String lastCommand(DiagnoseActivity session) {
        List<Object[]> answers = session.getAnswers();
        return (String) answers.get(answers.size() - 1)[0];
    }
}
