package app.diagnose.obdpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvenix.diagnosemodule.bean.BasicVoltagePinBean;
import com.renvenix.diagnosemodule.bean.VoltageBpsBean;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.view.OBDPinCheckActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home menu's "OBD pin check" entry opens the OBD pin check; its Start runs the pin check
 * of the device's AUTOSEARCH software (DiagnoseActivity), and the levels the VCI measures on the
 * connector's pins (the core's answer ANSWER_VOLTAGE_PINS) are shown on the pins of the diagram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ObdPinCheckTest {

    @Test
    public void measuredLevelsShowOnThePins() throws Exception {
        // a device whose AUTOSEARCH software has the pin check (VOLTAGE_BPS in its FunPara.so)
        app.core.common.prefs.PreferenceStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("serialNo", "965490000002");
        java.io.File version = new java.io.File(app.core.main.util.FileUtils.joinPath(app.core.main.util.FileUtils.getRootPath(),
                "965490000002", "DIAGNOSTIC", "VEHICLES", "AUTOSEARCH", "V10.00"));
        version.mkdirs();
        java.nio.file.Files.write(new java.io.File(version, "FunPara.so").toPath(), "VOLTAGE_BPS".getBytes());
        Activity host = ProgramStartTest.launch();
        // The home tile of the editions that show it (this edition's grid has none): the menu's opener.
        HomePageActivityNew home = (HomePageActivityNew) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        HomePageActivityNew.getPresenter(home).openObdPinCheck();
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(page), page instanceof OBDPinCheckActivity);

        VoltageBpsBean pin16 = new VoltageBpsBean();
        pin16.setPinIndex(16);
        pin16.setTitle("16");
        pin16.setValue("12.6V");
        BasicVoltagePinBean answer = new BasicVoltagePinBean();
        answer.setDataType(0);
        ArrayList<VoltageBpsBean> levels = new ArrayList<>();
        levels.add(pin16);
        answer.setVoltageBpsBeanArrayList(levels);
        ArrayList<BasicVoltagePinBean> pins = new ArrayList<>();
        pins.add(answer);
        // Start runs the AUTOSEARCH software's pin check; the core's voltages come as its answer
        assertTrue(ObdPinCheckView.getInstance().startButton.performClick());
        ProgramStartTest.idle();
        // the check runs in the session behind; the pin page is back on screen
        assertTrue(((MainActivity) host).getLocalActivityManager().getCurrentActivity() == page);
        com.renvenix.x431pro.activity.diagnose.DiagnoseActivity session = (com.renvenix.x431pro.activity.diagnose.DiagnoseActivity)
                ((MainActivity) host).getLocalActivityManager().getActivity("DiagnoseActivity");
        assertEquals("AUTOSEARCH", app.core.device.connection.DiagnoseCore.getInstance().getSoftPackageId());
        assertEquals("{FunType=10}", com.renvenix.diagnosemodule.utils.DiagnoseConstants.DIAG_AutoSearchSetArgs);
        android.os.Bundle voltages = new android.os.Bundle();
        voltages.putSerializable("pins", pins);
        session.onDiagnoseAnswer(com.renvenix.x431pro.activity.diagnose.DiagnoseActivity.ANSWER_VOLTAGE_PINS, voltages);
        ProgramStartTest.idle();
        // the pins' set is acknowledged to the core
        java.util.List<Object[]> sent = session.getAnswers();
        assertEquals("82", sent.get(sent.size() - 1)[0]);
        List<String> texts = ProgramStartTest.texts(page.getWindow().getDecorView());
        ProgramStartTest.screenshot(page, "pins");
        assertTrue(texts.toString(), texts.contains("12.6V"));
        // the pin diagram is drawn (its views were sized nil)
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), "12.6V"));
    }
}
