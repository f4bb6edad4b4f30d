package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * CAN send/receive: the vehicle software opens its raw CAN page; the user sends a frame (id
 * 7DF, data 02 01 00, once, 100 ms apart, answers from 7E8 to 7EF taken) and it goes to the VCI
 * as command 82; the VCI's replies (played here: the core stand-in simulates no car) end the send
 * and bring the received frame into the page's list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CanSendReceiveJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
        com.renvenix.diagnosemodule.utils.DiagnoseConstants.driviceConnStatus = false;
        features().set(null, new java.util.HashSet<>(java.util.Arrays.asList(
                org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
    }

    /** The edition's features (GDApplication reads them from the edition's resources at start). */
    @SuppressWarnings("unchecked")
    private static java.lang.reflect.Field features() throws Exception {
        java.lang.reflect.Field field = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void sentFrameGoesToTheVciAndTheReplyIsListed() throws Exception {
        MainEngineReceiveSendFragment page = openPage();
        DiagnoseActivity diagnosis = (DiagnoseActivity) page.getActivity();

        // its title is drawn in the title bar
        assertTrue(ProgramStartTest.shown(diagnosis.findViewById(R.id.layout_head), diagnosis.getString(R.string.can_receive_send_title)));
        // the link's values in force show before any pick, and each field has its label
        assertEquals("6-14 500K", page.ioCheckBox.getText() + " " + page.baudRateCheckBox.getText());
        assertTrue(ProgramStartTest.texts(page.getView()).containsAll(java.util.Arrays.asList("Send ID", "Data", "Receive ID from", "Times", "Interval (ms)")));
        page.sendIdText.setText("7DF");
        page.sendDataText1.setText("02");
        page.sendDataText2.setText("01");
        page.sendDataText3.setText("00");
        page.etReceiveIdLeft.setText("7E8");
        page.etReceiveIdRight.setText("7EF");
        page.etReceiveCount.setText("1");
        page.etFrame.setText("100");
        int sent = diagnosis.getAnswers().size();
        assertTrue(page.btSend.performClick());
        // the frame went to the VCI (the core acknowledges each command it takes)
        assertEquals(sent + 1, diagnosis.getAnswers().size());
        assertEquals("82", diagnosis.getAnswers().get(sent)[0]);
        assertEquals(1, page.workState);

        // the VCI: the send is done (type 1), then a received frame from 7E8 (type 2)
        diagnosis.onAnswer("82", new byte[]{0x01});
        diagnosis.onAnswer("82", new byte[]{0x02, 0x00, 0x00, 0x00, 0x00, 0x07, (byte) 0xE8, 0x00, 0x03, 0x41, 0x00, (byte) 0xBE});
        ProgramStartTest.idle();
        assertEquals(1, page.receiveSendAdapter.getCount());
        assertArrayEquals(new byte[]{0x41, 0x00, (byte) 0xBE}, page.receiveSendAdapter.getDataList().get(0).getReceiveData());
        assertEquals(0x7E8L, page.receiveSendAdapter.getDataList().get(0).getCanId());
    }

    /** A send table saved with an id of the top range (the field takes 8 hex digits) loads back. */
    @Test
    public void savedTableLoadsBack() throws Exception {
        MainEngineReceiveSendFragment page = openPage();
        DiagnoseActivity diagnosis = (DiagnoseActivity) page.getActivity();
        page.sendIdText.setText("98DAF110");
        page.sendDataText1.setText("02");
        page.etReceiveIdLeft.setText("7E8");
        page.etReceiveIdRight.setText("7EF");
        page.etReceiveCount.setText("1");
        page.etFrame.setText("100");
        assertTrue(page.btAddToTable.performClick());
        assertTrue(page.btSaveTable.performClick());
        app.ui.dialog.InputDialog input = (app.ui.dialog.InputDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        input.getInputView().setText("high-id");
        assertTrue(ProgramStartTest.tap(input.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));

        assertTrue(page.btLoadTable.performClick());
        android.app.AlertDialog select = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ProgramStartTest.idle();
        org.robolectric.Shadows.shadowOf(select).clickOnItem(java.util.Arrays.asList(org.robolectric.Shadows.shadowOf(select).getItems()).indexOf("high-id.txt"));
        assertEquals(0x98DAF110L, page.sendDataContainer.getDataList().get(0).getCanId());
    }

    /**
     * The CAN analyser: on an edition with it, the home's item opens it on the diagnosis
     * screen, one channel on the OBD pins where the VCI has neither analyser variant (two with the
     * full one); a frame added to its table goes to the VCI on Start, refused while the link is down.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void analyserSendsItsTableToTheVci() throws Exception {
        com.renvenix.x431pro.activity.MainActivity host = (com.renvenix.x431pro.activity.MainActivity) ProgramStartTest.launch();
        ((java.util.Set<String>) features().get(null)).addAll(java.util.Arrays.asList("canAnalyzer", "isCanAnalyzerSupported"));
        app.core.common.prefs.PreferenceStore.getInstance(host).putString("serialNo", "985190001234");
        ((com.renvenix.x431pro.activity.HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity()).presenter.onHomeItemClick(R.string.can_analyzer);
        ProgramStartTest.idle();
        DiagnoseActivity analyser = (DiagnoseActivity) host.getLocalActivityManager().getCurrentActivity();
        com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragmentSimple page =
                (com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragmentSimple) VehicleSoftwareScreensTest.shown(analyser);
        assertEquals(android.view.View.GONE, page.chiiSettingView.getVisibility());
        assertEquals("6", page.chSettingView.canHCheck.getText().toString());

        page.messageView.et_send_id.setText("7DF");
        page.messageView.et_data.setText("020100");
        page.messageView.et_send_count.setText("1");
        page.messageView.et_send_frame.setText("100");
        page.messageView.bt_add_to_table.performClick();
        page.messageView.cb_select_all.setChecked(true);
        assertEquals(1, page.messageView.adapter.getItems().size());
        // the row's cells stand side by side under the table's header
        ProgramStartTest.idle();
        android.view.View data = page.messageView.lv_send_table.getChildAt(0).findViewById(R.id.et_send_table_data);
        int[] cell = new int[2], header = new int[2];
        data.getLocationOnScreen(cell);
        analyser.findViewById(R.id.tv_data_list_title).getLocationOnScreen(header);
        assertEquals("02 01 00", ((android.widget.TextView) data).getText().toString());
        assertTrue(data.getHeight() > 0);
        assertEquals(header[0], cell[0]);
        // the session's VCI link is up: Start sends the table; once the link drops (another connector picked), Start is refused
        int sent = analyser.getAnswers().size();
        page.messageView.startButton.performClick();
        assertEquals(sent + 1, analyser.getAnswers().size());
        assertEquals("82", VehicleSoftwareScreensTest.lastCommand(analyser));
        com.renvenix.diagnosemodule.utils.DiagnoseConstants.driviceConnStatus = false;
        page.messageView.startButton.performClick();
        assertEquals(analyser.getString(R.string.can_analyzer_params_not_set), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, analyser.getAnswers().size());

        ((java.util.Set<String>) features().get(null)).add("isFullAnalyzerSupported");
        app.diagnose.session.DiagnoseController.getInstance().openCanAnalyzer(new Bundle());
        ProgramStartTest.idle();
        assertEquals(com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend.CanAnalyzerFragment.class,
                VehicleSoftwareScreensTest.shown(analyser).getClass());
    }

    /** A BENZ session's CAN send/receive page, opened by the core's answer. */
    private static MainEngineReceiveSendFragment openPage() throws Exception {
        DiagnoseActivity diagnosis = VehicleSoftwareScreensTest.startBenz();
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CAN_SEND_RECEIVE, new Bundle());
        ProgramStartTest.idle();
        return (MainEngineReceiveSendFragment)
                diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }
}
