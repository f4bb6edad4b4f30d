package app.ecu.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vendorcloud.Carmakers;

/**
 * GWM online programming: the vehicle software asks for the OEM ECU server (played: the VCI
 * stand-in simulates no car). The user signs in and the server's catalogue version goes to the
 * core; then for the car of the catalogue it asks for the programming file: the server's file is
 * downloaded and unpacked, and on confirm its folder and version go back to the core.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class GwmProgrammingJobTest {

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void signedInUserGetsTheCarsPackageUnpacked() throws Exception {
        DiagnoseActivity diagnosis = openSignedIn();

        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_ECU_FILE, request(5, "{\"id\":\"277\",\"text\":\"4C20/MT92\",\"carType\":\"H8\"}"));
        ProgramStartTest.idle();
        Dialog programming = ShadowDialog.getLatestDialog();
        String download = diagnosis.getString(R.string.onlineprograming_tip_down);
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(programming.getWindow().getDecorView()).contains(download)));
        assertTrue(ProgramStartTest.tap(programming.getWindow().getDecorView(), download));
        String downloaded = "4C20/MT92: the programming file V3.01 was downloaded.";
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(programming.getWindow().getDecorView()).contains(downloaded)));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("ecm flash", new String(Files.readAllBytes(new File(context.getFilesDir(), "unzip/H8_4C20/ecm.bin").toPath()), StandardCharsets.UTF_8));

        assertTrue(ProgramStartTest.tap(programming.getWindow().getDecorView(), diagnosis.getString(R.string.common_confirm)));
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "86") && !programming.isShowing()));
    }

    /**
     * The GWM anti-theft code: the vehicle software opens the anti-theft dialog; the user signs
     * in to the OEM server, and the core asks for the car's code: the server's code goes to the core
     * and the dialog closes. The core then reports the code written, which the server keeps.
     */
    @Test
    public void antitheftCodeOfTheCarIsFetchedAndItsWritingReported() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("GWM");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        carmakers.putGwmUser("gwm-station-7", "ecu-pass");
        carmakers.putGwmAntitheftCode("LGWEF4A53NF000001", "PIN", "4711");

        Bundle open = new Bundle();
        open.putString("mode", "GWM_ANTITHEFT_CODE");
        open.putInt("state", 1);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_DOWNLOAD, open);
        Dialog antitheft = signIn(diagnosis);
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "82")));

        Bundle ask = new Bundle();
        ask.putString("json", "{\"vin\":\"LGWEF4A53NF000001\"}");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_DOWNLOAD, ask);
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGotCount(diagnosis, "82") == 2 && !antitheft.isShowing()));
        assertEquals("gwm-station-7", ProgramStartTest.cloud().calls("/queryDiagnosisEquipment/getAntitheft").get(0).get("sn"));

        Bundle written = new Bundle();
        written.putString("feedback", "{\"vin\":\"LGWEF4A53NF000001\",\"result\":\"1\",\"antitheftField\":\"PIN\","
                + "\"antitheftValue\":\"4711\",\"operationType\":\"write\"}");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_DOWNLOAD, written);
        assertTrue(CarmakerDiagnosis.until(() -> carmakers.gwmAfterSalesReports.size() == 1));
        assertEquals("4711", carmakers.gwmAfterSalesReports.get(0).get("antitheftValue"));
        assertEquals(3, CarmakerDiagnosis.coreGotCount(diagnosis, "82"));
    }

    /**
     * The OEM server answers the catalogue tree with an error (it serves none here), twice;
     * the catalogue's version asked for next still gets to the core.
     */
    @Test
    public void serverErrorsLeaveTheOemServerReachable() throws Exception {
        DiagnoseActivity diagnosis = openSignedIn();

        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_ECU_FILE, request(3, ""));
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_ECU_FILE, request(3, ""));
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_ECU_FILE, request(2, ""));
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGotCount(diagnosis, "106") == 2));
    }

    /**
     * Opens the online programming with the station user and the car's package on the OEM server;
     * the user signs in, and the catalogue's version goes to the core.
     */
    private DiagnoseActivity openSignedIn() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("GWM");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        carmakers.putGwmUser("gwm-station-7", "ecu-pass");
        carmakers.putGwmPackage("277", "H8_4C20.zip", "V3.01", zip("H8_4C20/ecm.bin", "ecm flash"));
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_GWM_ECU_FILE, request(1, ""));
        signIn(diagnosis);
        // signed in: the catalogue's version goes to the core
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "106")));
        return diagnosis;
    }

    /** On the online dialog shown, the user taps the login and signs in as the OEM server's station user; the online dialog. */
    private static Dialog signIn(DiagnoseActivity diagnosis) throws Exception {
        ProgramStartTest.idle();
        Dialog online = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.tap(online.getWindow().getDecorView(), diagnosis.getString(R.string.onlineprograming_Immediately_login)));
        ProgramStartTest.idle();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(login.getWindow().getDecorView(), fields);
        fields.get(0).setText("gwm-station-7");
        fields.get(1).setText("ecu-pass");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return online;
    }

    private static Bundle request(int state, String jsonData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("factoryType", "GWM");
        params.put("jsonData", jsonData);
        Bundle request = new Bundle();
        request.putInt("state", state);
        request.putSerializable("params", params);
        return request;
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
