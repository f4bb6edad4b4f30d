/*
 * Robolectric tests that drive a diagnosis session's emission check by feeding it check packets
 * directly. Each packet is parsed by Gson into its bean class and wrapped in a Bundle under
 * command "EP". It is then passed to onDiagnoseAnswer with ANSWER_EP_DATA, and the main looper is
 * idled before any check. The first test also runs a loopback ServerSocket whose listener thread
 * collects one line per connection, and checks what the page, the station and the result form
 * show. The second test checks how a confirmed clear acts on the stored data stream.
 */
package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.renvenix.diagnosemodule.bean.BasicBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_DataStreamBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean;
import com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo;
import com.renvenix.diagnosemodule.utils.DiagnoseProcessInfoUtil;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.ReportShowActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.EmissionCheckResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.common.prefs.PreferenceStore;

/**
 * Emission inspection: during a diagnosis the vehicle software runs the emission (OBD) check
 * and sends its data part by part (played here: the core stand-in simulates no car): the vehicle,
 * its fault codes, the freeze frame. The check page shows them, each part goes to the inspection
 * station's server set in the settings (a loopback server here), and once the freeze frame is in,
 * the report button opens the check's result form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EmissionCheckJobTest {

    /**
     * Runs after each test so that the cloud server, the diagnose controller state and the
     * recorded tap times left by one test do not carry into the next.
     */
    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void checkDataIsShownSentToTheStationAndReported() throws Exception {
        // Filled on the listener thread and read on the test thread, hence a copy-on-write list.
        final List<String> station = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the try-with-resources block closes the server
        // at the end, which makes accept throw and ends the listener.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread listener = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept();
                         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))) {
                        // Only the first line of each connection is kept, so each send must fit on
                        // one line to be seen whole.
                        station.add(in.readLine());
                    } catch (Exception e) {
                        // Any failure, including the closed server's accept, ends the thread
                        // rather than looping on errors.
                        return;
                    }
                }
            });
            listener.start();
            Context context = RuntimeEnvironment.getApplication();
            // The station address comes from these preferences, so they are written before the
            // session starts and sends anything.
            PreferenceStore.getInstance(context).putString("server_ip", "127.0.0.1");
            PreferenceStore.getInstance(context).putString("server_port", String.valueOf(server.getLocalPort()));
            DiagnoseActivity diagnosis = com.renvenix.x431pro.activity.diagnose.fragment.VehicleSoftwareScreensTest.startBenz();

            // Type "1" is the vehicle info; its faultCodeLampStatus of 1 is what the result form
            // later shows as the lamp being on.
            answer(diagnosis, "{\"type\":\"1\",\"odo\":\"12345\",\"obd_req\":\"EOBD\",\"faultCodeLampStatus\":1}", EP_VehicleInfo.class);
            EnvironmentalProtectionDataFragment page = (EnvironmentalProtectionDataFragment)
                    diagnosis.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
            // endsWith allows for a label shown in front of the odometer value.
            assertTrue(page.odoText.getText().toString().endsWith("12345"));

            answer(diagnosis, "{\"type\":\"3\",\"title\":\"P0301\",\"context\":\"Cylinder 1 misfire\",\"status\":\"3\"}", BasicFaultCodeBean.class);
            // One fault code packet gives exactly one row in the page's fault code list.
            assertEquals(1, page.dtcAdapter.getCount());
            answer(diagnosis, "{\"type\":\"5\",\"arrFreeze\":[{\"dsName\":\"Engine speed\",\"value\":\"2100\",\"dsUnit\":\"rpm\"}]}", EP_FreezeBean.class);
            View report = PickVehicleTest.find(diagnosis.getWindow().getDecorView(), diagnosis.getString(R.string.btn_report));
            // The report button is checked as enabled only after the type "5" freeze frame packet
            // is in.
            assertTrue(report.isEnabled());

            // the station got the vehicle, the fault codes and the freeze frame
            for (int i = 0; i < 50 && station.size() < 4; i++) {
                // Polls at most 50 times at 50 ms, about 2.5 s, stopping early once four lines are
                // in; the assertions below need only the dtc and freeze lines.
                Thread.sleep(50);
            }
            // The joined lines are passed as the assertion message, so a failure shows what the
            // station received.
            String sent = String.join("\n", station);
            assertTrue(sent, sent.contains("\"type\":\"dtc\"") && sent.contains("P0301"));
            assertTrue(sent, sent.contains("\"type\":\"freeze\"") && sent.contains("2100"));

            // the report button opens the check's result form
            assertTrue(report.performClick());
            ProgramStartTest.idle();
            // Pages run inside MainActivity's LocalActivityManager, so the form is its current
            // activity rather than a separately started one.
            Activity form = ((MainActivity) diagnosis.getParent()).getLocalActivityManager().getCurrentActivity();
            assertTrue(form instanceof ReportShowActivity);
            EmissionCheckResultFragment result = (EmissionCheckResultFragment) form.getFragmentManager().findFragmentByTag("ReportShow");
            assertTrue(result != null);
            // the form has its words: the lamp is on (the vehicle said so), each answer under its title
            java.util.List<String> texts = ProgramStartTest.texts(form.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(form.getString(R.string.emission_fault_lamp))
                    && texts.contains(form.getString(R.string.emission_obd_communication)) && texts.contains(form.getString(R.string.emission_qualified)));
            // The first radio, checked and labelled ep_open, matches the lamp status of 1 sent in
            // the vehicle info.
            assertTrue(result.faultLampRadio1.isChecked() && result.faultLampRadio1.getText().toString().equals(form.getString(R.string.ep_open)));
        }
    }

    @Test
    public void clearAskedWhileTheDataStreamShowsIsAppliedOnce() throws Exception {
        DiagnoseActivity diagnosis = com.renvenix.x431pro.activity.diagnose.fragment.VehicleSoftwareScreensTest.startBenz();
        answer(diagnosis, "{\"type\":\"1\",\"odo\":\"12345\",\"obd_req\":\"EOBD\",\"faultCodeLampStatus\":1}", EP_VehicleInfo.class);
        answer(diagnosis, "{\"type\":\"5\",\"arrFreeze\":[{\"dsName\":\"Engine speed\",\"value\":\"2100\",\"dsUnit\":\"rpm\"}]}", EP_FreezeBean.class);
        // Type "6" data stream packet; %s takes the value so each packet can be told apart.
        String stream = "{\"type\":\"6\",\"dsName\":\"Engine speed\",\"value\":\"%s\",\"dsUnit\":\"rpm\"}";
        answer(diagnosis, String.format(stream, "800"), EP_DataStreamBean.class);

        // the user clears the codes while the data stream shows: the next packet applies it
        assertTrue(ProgramStartTest.tap(diagnosis.getWindow().getDecorView(), diagnosis.getString(R.string.btn_clear_code)));
        // The clear asks for confirmation in a dialog, and the latest dialog is the one the tap
        // just opened.
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), diagnosis.getString(R.string.common_confirm)));
        answer(diagnosis, String.format(stream, "810"), EP_DataStreamBean.class);
        // The clear takes effect on the next packet, so both the stored stream and the 810 packet
        // are dropped, leaving the list empty.
        assertTrue(DiagnoseProcessInfoUtil.getInstance().getArEP_DataStream().isEmpty());

        // a later packet is kept
        answer(diagnosis, String.format(stream, "820"), EP_DataStreamBean.class);
        List<EP_DataStreamBean> kept = DiagnoseProcessInfoUtil.getInstance().getArEP_DataStream();
        assertEquals(1, kept.size());
        // Only the 820 packet remains, showing that the clear was applied once and not to later
        // packets.
        assertEquals("820", kept.get(0).getValue());
    }

    /** The software's check data of one type, as the session host takes it. */
    private static void answer(DiagnoseActivity diagnosis, String json, Class<? extends BasicBean> type) throws Exception {
        ArrayList<BasicBean> beans = new ArrayList<>();
        // The bean class must match the packet's type so that the session reads the right fields.
        beans.add(new Gson().fromJson(json, type));
        Bundle bundle = new Bundle();
        bundle.putString("command", "EP");
        bundle.putSerializable("beans", beans);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_EP_DATA, bundle);
        // Runs the UI work the answer posted, so the page reflects the packet before the caller's
        // assertions.
        ProgramStartTest.idle();
    }
}
