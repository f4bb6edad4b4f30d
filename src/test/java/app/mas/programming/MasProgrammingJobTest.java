package app.mas.programming;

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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Call;
import vendorcloud.Carmakers;

/**
 * J46, MAS after-sales online programming: the vehicle software asks for a programming file
 * (played: the VCI stand-in simulates no car) on a device with no authorisation code bound. The
 * user enters the code; the MAS service refuses the binding (a licence, which stays in force),
 * so no token is kept, the user is told, and asked for the code again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MasProgrammingJobTest {

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void authorisationCodeBindingIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).putString("productType", "MOBDECU");
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("MOBDECU");
        Carmakers.open(ProgramStartTest.cloud(), diagnosis);

        Bundle request = new Bundle();
        HashMap<String, String> params = new HashMap<>();
        params.put("factoryType", "MAS");
        params.put("jsonData", "{\"vin\":\"LGBH52E05MY000001\",\"updateflag\":0,\"partnum\":\"3601010-01\",\"sysname\":\"VCU\"}");
        request.putInt("state", 1);
        request.putSerializable("params", params);
        request.putString("productType", "MOBDECU");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_MAS_PROGRAMMING, request);
        ProgramStartTest.idle();
        Dialog programming = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.texts(programming.getWindow().getDecorView()).contains(diagnosis.getString(R.string.function_need_bind_auth_code)));
        assertTrue(ProgramStartTest.tap(programming.getWindow().getDecorView(), diagnosis.getString(R.string.bind_mas_auth_code)));
        ProgramStartTest.idle();

        Dialog codeInput = ShadowDialog.getLatestDialog();
        assertTrue(codeInput instanceof ProgrammingDialog);
        ((EditText) ((ProgrammingDialog) codeInput).createCustomView()).setText("AUTH-1234");
        assertTrue(ProgramStartTest.tap(codeInput.getWindow().getDecorView(), diagnosis.getString(R.string.btn_confirm)));
        String refused = diagnosis.getString(R.string.bind_auth_code_fail_retry_tips);
        assertTrue(CarmakerDiagnosis.until(() -> refused.equals(ShadowToast.getTextOfLatestToast())));

        List<Call> binds = ProgramStartTest.cloud().calls("/MAS/MAS/api/AfterDiagnosticInstrument/Login");
        assertEquals(1, binds.size());
        assertEquals("AUTH-1234", binds.get(0).json().getAsJsonObject("params").get("authcode").getAsString());
        assertEquals(CarmakerDiagnosis.SERIAL_NO, binds.get(0).json().getAsJsonObject("params").get("deviceid").getAsString());
        assertEquals("", PreferenceStore.getInstance(context).getString("mas_flash_token_" + CarmakerDiagnosis.SERIAL_NO));
        // the code is asked for again
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgrammingDialog && ShadowDialog.getLatestDialog() != codeInput);
    }
}
