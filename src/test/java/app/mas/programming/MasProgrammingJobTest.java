package app.mas.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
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
 * MAS after-sales online programming: the vehicle software asks for a programming file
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
        DiagnoseActivity diagnosis = openDiagnosis("MOBDECU");

        HashMap<String, String> params = new HashMap<>();
        params.put("factoryType", "MAS");
        params.put("jsonData", "{\"vin\":\"LGBH52E05MY000001\",\"updateflag\":0,\"partnum\":\"3601010-01\",\"sysname\":\"VCU\"}");
        Dialog programming = askProgramming(diagnosis, "MOBDECU", params);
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

    /** A DNA edition signs in to the DNA programming service (its HTTPS host) with the user signed in here; it refuses. */
    @Test
    public void dnaSignInIsRefused() throws Exception {
        DiagnoseActivity diagnosis = openDiagnosis("DNAEVZY");
        java.lang.reflect.Field features = GDApplication.class.getDeclaredField("features");
        features.setAccessible(true);
        features.set(null, new java.util.HashSet<>(java.util.Collections.singleton("isDnaProduct")));

        HashMap<String, String> params = new HashMap<>();
        params.put("jsonData", "{\"vin\":\"LGBH52E05MY000002\",\"updateflag\":0,\"partnum\":\"3601010-02\",\"sysname\":\"BMS\"}");
        Dialog programming = askProgramming(diagnosis, "DNAEVZY", params);
        assertTrue(ProgramStartTest.texts(programming.getWindow().getDecorView()).contains(diagnosis.getString(R.string.onlineprogramming_token_invalid)));
        assertTrue(ProgramStartTest.tap(programming.getWindow().getDecorView(), diagnosis.getString(R.string.common_confirm)));
        String refused = diagnosis.getString(R.string.login_fail);
        assertTrue(CarmakerDiagnosis.until(() -> refused.equals(ShadowToast.getTextOfLatestToast())));

        List<Call> signIns = ProgramStartTest.cloud().calls("/DNA_MAS/api/app/after-sale/login");
        assertEquals(1, signIns.size());
        assertEquals(CarmakerDiagnosis.SERIAL_NO, signIns.get(0).json().getAsJsonObject("params").get("deviceid").getAsString());
    }

    /** A diagnosis on the VCI of this product type (the device's after-sales programming service), carmakers' services up. */
    private static DiagnoseActivity openDiagnosis(String productType) throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("productType", productType);
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open(productType);
        Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        return diagnosis;
    }

    /** The vehicle software asks for a programming file (state 1: no authorisation yet); returns the dialog shown. */
    private static Dialog askProgramming(DiagnoseActivity diagnosis, String productType, HashMap<String, String> params) throws Exception {
        Bundle request = new Bundle();
        request.putInt("state", 1);
        request.putSerializable("params", params);
        request.putString("productType", productType);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_MAS_PROGRAMMING, request);
        ProgramStartTest.idle();
        return ShadowDialog.getLatestDialog();
    }
}
