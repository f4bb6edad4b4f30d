package app.fca.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarmakerDiagnosis;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Call;
import vendorcloud.Carmakers;

/**
 * The FCA / Nissan secure-gateway unlock: the vehicle software asks for the gateway sign-in
 * (played: the VCI stand-in simulates no car); the user signs in to AutoAuth and the core hears
 * it. Its unlock request then goes to AutoAuth under that sign-in, which refuses it: the
 * authorisation stays in force, the user is told, and the core hears the refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SgwUnlockJobTest {

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void signedInUserIsRefusedTheUnlock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("NISSAN");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        carmakers.putAutoAuthUser("tech@workshop.example", "gateway-pass");

        Bundle signIn = new Bundle();
        signIn.putString("json", "{\"sub_mode\":\"0x01\",\"log_type\":1,\"sgw_type\":2}");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SGW, signIn);
        ProgramStartTest.idle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edit_fca_account)).setText("tech@workshop.example");
        ((EditText) login.findViewById(R.id.edit_fca_password)).setText("gateway-pass");
        assertTrue(ProgramStartTest.tap(login.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "82")));
        String idToken = PreferenceStore.getInstance(context).getString("FCA_LOGIN_IDTOKEN");
        assertTrue(idToken.length() > 0);

        play(diagnosis, "{\"sub_mode\":\"0x02\",\"sgw_type\":2,\"diag_param\":{\"oemStepNumber\":1,"
                + "\"vin\":\"JN1TANT31U0000001\",\"securitySeed\":\"A1B2C3D4\"}}", R.string.fca_server_error_3);
        List<Call> executes = ProgramStartTest.cloud().calls("/autoauth/ADexecute/");
        assertEquals(1, executes.size());
        assertEquals(idToken, executes.get(0).header("authorization"));
        assertEquals("A1B2C3D4", executes.get(0).json().getAsJsonObject("oemParams").get("securitySeed").getAsString());

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.tap(alert.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        ProgramStartTest.idle();
        // the refusal drops the sign-in, and the core hears it
        assertEquals("", PreferenceStore.getInstance(context).getString("FCA_LOGIN_IDTOKEN"));
        assertEquals(2, CarmakerDiagnosis.coreGotCount(diagnosis, "82"));
    }

    /**
     * The FCA gateway (type 1): the signed-in user's FCA service is asked for and found not bought
     * (a purchase, never made here); the user cancels, and the core hears the sign-in skipped. Its
     * unlock start then goes to AutoAuth, which refuses it; the core hears the failure.
     */
    @Test
    public void fcaGatewayIsNotBoughtAndItsUnlockIsRefused() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("CHRYSLER");
        Carmakers.open(ProgramStartTest.cloud(), diagnosis);

        play(diagnosis, "{\"sub_mode\":\"0x01\",\"log_type\":1,\"sgw_type\":1}", R.string.fca_buy_tip);
        assertEquals(CarmakerDiagnosis.SERIAL_NO, ProgramStartTest.cloud().calls("/fca/buyRecord").get(0).get("serialNo"));
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), diagnosis.getString(R.string.cancel)));
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "82")));

        play(diagnosis, "{\"sub_mode\":\"0x02\",\"sgw_type\":1,\"diag_param\":{\"vin\":\"1C4PJMDS1FW500057\","
                + "\"ecuPKIUUID\":\"5f1c2d3e4a5b6c7d\",\"policyType\":\"SGW\",\"ecuSN\":\"T0123456789\"}}", R.string.fca_server_error_3);
        List<Call> initiates = ProgramStartTest.cloud().calls("/autoauth/ADinitiate/");
        assertEquals(1, initiates.size());
        assertEquals("5f1c2d3e4a5b6c7d", initiates.get(0).json().get("ecuPKIUUID").getAsString());
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        ProgramStartTest.idle();
        // the core heard the sign-in skipped, then the unlock failed
        assertEquals(2, CarmakerDiagnosis.coreGotCount(diagnosis, "82"));
    }

    /** Plays the core's secure-gateway request and waits for the dialog that shows the text. */
    private static void play(DiagnoseActivity diagnosis, String json, int shownText) throws InterruptedException {
        Bundle request = new Bundle();
        request.putString("json", json);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_SGW, request);
        String shown = diagnosis.getString(shownText);
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(shown)));
    }
}
