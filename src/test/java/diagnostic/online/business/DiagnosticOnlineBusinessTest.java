package diagnostic.online.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.http.AppContextHelper;
import app.http.DiagnosticOnlineConfig;
import vendorcloud.Call;
import vendorcloud.VendorCloud;

/** J47: the diagnostic core's request goes out signed, with the device id, and the answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticOnlineBusinessTest {

    private VendorCloud cloud;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // each test has a new application; the process-wide holder starts from it as in a new process
        AppContextHelper.globalApplicationContext = null;
        AppContextHelper.initApplication(app);
        cloud = VendorCloud.start(app);
        // what the vehicle app stores at login and when a VCI is connected
        app.getSharedPreferences("SHARE_DATA", 0).edit().putString("user_id", "u100")
                .putString("token", "token-7f3a").putString("serialno", "985690001234").commit();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void sendSignsTheRequestAndHandsBackTheAnswer() throws Exception {
        String answer = DiagnosticOnlineBusiness.send("{\"serviceCode\":\"VinService\",\"bizCode\":\"DecodeVin\","
                + "\"serviceVersion\":\"V1.00\",\"httpMethod\":\"POST\",\"parameters\":{\"vin\":\"LSVAU2180N2183294\"}}");

        Call request = cloud.lastCall();
        assertEquals("POST", request.method);
        assertEquals("/dos/VinService/DecodeVin/V1.00", request.path);
        assertEquals("vin=LSVAU2180N2183294", request.text());

        String query = request.rawQuery;
        assertTrue(query, query.startsWith("accessId=u100&vciSn=985690001234&"));
        int signAt = query.lastIndexOf("&sign=");
        String signed = request.path + "?" + query.substring(0, signAt);
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        StringBuilder expected = new StringBuilder();
        for (byte b : sha256.digest((signed + "token-7f3a").getBytes(StandardCharsets.UTF_8))) {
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
    }
}
