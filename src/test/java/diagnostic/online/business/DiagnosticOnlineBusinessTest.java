package diagnostic.online.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarmakerDiagnosis;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.login.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.config.PermissionUtils;
import app.http.AppContextHelper;
import app.http.DiagnosticOnlineConfig;
import app.http.DiagnosticOnlineUtil;
import app.http.ReturnCodes;
import app.ui.dialog.LogoutDialog;
import vendorcloud.Call;
import vendorcloud.VendorCloud;

/**
 * After a sign-in through the app, the diagnostic core's request of a running diagnosis goes out
 * signed as that user, on the VCI in use, with the device id, and the answer comes back; after a
 * sign-out it no longer goes out as that user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnosticOnlineBusinessTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has a new application; the process-wide holder starts from it as in a new process
        AppContextHelper.globalApplicationContext = null;
        AppContextHelper.initApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void sendSignsTheRequestAndHandsBackTheAnswer() throws Exception {
        // the user signs in on the login screen, then runs a vehicle software on the VCI in use
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("NISSAN", host -> {
            ProgramStartTest.cloud().accounts.addUser("u100", "tech", "secret");
            PermissionUtils.startLogin(host);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            ((EditText) login.findViewById(R.id.login_user_name)).setText("tech");
            ((EditText) login.findViewById(R.id.login_password)).setText("secret");
            login.findViewById(R.id.login_button).performClick();
            assertTrue(CarmakerDiagnosis.until(login::isFinishing));
        });
        VendorCloud cloud = ProgramStartTest.cloud();
        String token = cloud.accounts.byId("u100").token;
        // the diagnostic core's request
        String answer = DiagnosticOnlineBusiness.send("{\"serviceCode\":\"VinService\",\"bizCode\":\"DecodeVin\","
                + "\"serviceVersion\":\"V1.00\",\"httpMethod\":\"POST\",\"parameters\":{\"vin\":\"LSVAU2180N2183294\"}}");

        Call request = cloud.calls("/dos/VinService/DecodeVin/V1.00").get(0);
        assertEquals("POST", request.method);
        assertEquals("/dos/VinService/DecodeVin/V1.00", request.path);
        assertEquals("vin=LSVAU2180N2183294", request.text());

        String query = request.rawQuery;
        assertTrue(query, query.startsWith("accessId=u100&vciSn=" + CarmakerDiagnosis.SERIAL_NO + "&"));
        int signAt = query.lastIndexOf("&sign=");
        String signed = request.path + "?" + query.substring(0, signAt);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        StringBuilder expected = new StringBuilder();
        for (byte b : sha256.digest((signed + token).getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), query.substring(signAt + "&sign=".length()));

        File idFile = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DiagnosticOnlineDeviceId.txt");
        String storedId = new String(DiagnosticOnlineConfig.decrypt(Files.readAllBytes(idFile.toPath()),
                DiagnosticOnlineConfig.SECRET_KEY, DiagnosticOnlineConfig.IV_BYTES), StandardCharsets.UTF_8);
        assertFalse(storedId.isEmpty());
        assertEquals(storedId, request.header("xdosdeviceid"));

        assertEquals(request.answer, answer);
        assertEquals("LSVAU2180N2183294", new JSONObject(answer).getJSONObject("data").getString("vin"));
        // a service's own code (HTTP 200, non-JSON body, "code" header) is named by its number, also past the
        // blank-named codes; the stand-in answers every plain request in JSON, so the look-up is checked directly
        assertEquals(ReturnCodes.CC_ERROR, ReturnCodes.findByCode(1000628));
        assertEquals(ReturnCodes.LOGIN_NAME_OR_PASSWORD_ERROR, ReturnCodes.findByCode(1000803));

        // signed out (as the VCI page's sign-out does), the core's next request is no longer signed as that user
        new LogoutDialog(diagnosis).logout();
        DiagnosticOnlineBusiness.send("{\"serviceCode\":\"VinService\",\"bizCode\":\"DecodeVin\","
                + "\"serviceVersion\":\"V1.00\",\"httpMethod\":\"POST\",\"parameters\":{\"vin\":\"LSVAU2180N2183294\"}}");
        String after = cloud.calls("/dos/VinService/DecodeVin/V1.00").get(1).rawQuery;
        assertFalse(after, after.contains("u100"));

        // an answer the core asks for in plain Base64 comes in the JSON answer; one asked for as a stream, as text
        String decodeVin = "{\"serviceCode\":\"VinService\",\"bizCode\":\"DecodeVin\",\"serviceVersion\":\"V1.00\","
                + "\"httpMethod\":\"POST\",\"parameters\":{\"vin\":\"LSVAU2180N2183294\"},\"returnType\":";
        JSONObject base64 = new JSONObject(DiagnosticOnlineBusiness.send(decodeVin + "\"base64Basic\"}"));
        assertEquals("base64Basic", base64.getString("returnType"));
        assertTrue(new String(java.util.Base64.getDecoder().decode(base64.getString("data")), StandardCharsets.UTF_8).contains("LSVAU2180N2183294"));
        JSONObject streamed = new JSONObject(DiagnosticOnlineBusiness.send(decodeVin + "\"inputStream\"}"));
        assertEquals("text", streamed.getString("returnType"));
        assertTrue(streamed.getString("data").contains("LSVAU2180N2183294"));

        // the base configuration falls due while three requests read it: it is fetched once, not once for each
        long fetched = cloud.calls().stream().filter(call -> call.path.contains("/BaseConfig/")).count();
        DiagnosticOnlineUtil.lastReloadTime = 0L;
        CountDownLatch go = new CountDownLatch(1);
        List<Thread> readers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            readers.add(new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                DiagnosticOnlineUtil.getConfigValue("dosTrustHosts");
            }));
            readers.get(i).start();
        }
        go.countDown();
        for (Thread reader : readers) {
            reader.join(30000);
        }
        assertEquals(fetched + 1, cloud.calls().stream().filter(call -> call.path.contains("/BaseConfig/")).count());
    }
}
