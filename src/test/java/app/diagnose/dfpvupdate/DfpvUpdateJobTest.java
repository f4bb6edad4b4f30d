/*
 * Drives a DFPV ECU update through a diagnosis page opened on "DFECU". A carmaker service is
 * seeded with a zipped V2.0.06 package for part Z460100J-G0200, and a DFPV update request is
 * handed in as the core's answer. The test then taps login, download and confirm in the latest
 * dialog. Finally it checks that the core got "86", the stored file id, the decrypted file's bytes
 * and the two download states the service recorded; tearDown closes what CarmakerDiagnosis.open
 * opened.
 */
package app.diagnose.dfpvupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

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
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Carmakers;

/**
 * The DFPV ECU update: during a diagnosis the vehicle software asks for the programming file
 * of an ECU (played: the VCI stand-in simulates no car). The user signs in to the carmaker's
 * service, which finds the newer file it holds for the ECU's part number; the file is downloaded,
 * checked, unpacked and decrypted, and on confirm its files and version go back to the core.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DfpvUpdateJobTest {

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void newerFileOfTheEcuIsDownloadedAndHandedToTheCore() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("DFECU");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        // The zip holds one entry whose text "flash data" is later expected, byte for byte, in
        // decrypt/AVM_V2.0.06.bin, so the check covers unpacking and decryption together.
        carmakers.putDfpvPackage("Z460100J-G0200", "V2.0.06", zip("AVM_V2.0.06.bin", "flash data"));

        Bundle request = new Bundle();
        HashMap<String, String> params = new HashMap<>();
        params.put("factoryType", "DFPV");
        // The partnum must equal the part number the package was put under, and softver_oem
        // V2.0.05 is older than the seeded V2.0.06, so the service has a newer file to offer.
        params.put("jsonData", "{\"vin\":\"LJNMEV1K7GC100048\",\"updateflag\":0,\"partnum\":\"Z460100J-G0200\","
                + "\"sysname\":\"AVM\",\"softver_oem\":\"V2.0.05\",\"hardver_oem\":\"V2.0.02\"}");
        // State 1 and the params map travel in one Bundle as the ANSWER_DFPV_UPDATE answer; the
        // map is a HashMap so putSerializable can take it.
        request.putInt("state", 1);
        request.putSerializable("params", params);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_DFPV_UPDATE, request);
        ProgramStartTest.idle();

        // The dialog is fetched once and every later tap and text check searches its decor view,
        // so login, download and confirm are all expected in this same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.tap(dialog.getWindow().getDecorView(), diagnosis.getString(com.renvenix.x431.MAX3.R.string.onlineprograming_Immediately_login)));
        String download = diagnosis.getString(com.renvenix.x431.MAX3.R.string.onlineprograming_tip_down);
        // The download label is checked through CarmakerDiagnosis.until with a lambda it can
        // evaluate again, and only then tapped.
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(dialog.getWindow().getDecorView()).contains(download)));
        assertTrue(ProgramStartTest.tap(dialog.getWindow().getDecorView(), download));
        String downloaded = "AVM: the programming file V2.0.06 was downloaded.";
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(dialog.getWindow().getDecorView()).contains(downloaded)));

        assertTrue(ProgramStartTest.tap(dialog.getWindow().getDecorView(), diagnosis.getString(com.renvenix.x431.MAX3.R.string.common_confirm)));
        // Confirm has to do both things: the core receives "86" and the dialog is no longer
        // showing.
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "86") && !dialog.isShowing()));
        Context context = RuntimeEnvironment.getApplication();
        // The expected id joins "dfpv", the part number and the version with dashes:
        // dfpv-Z460100J-G0200-V2.0.06.
        assertEquals("dfpv-Z460100J-G0200-V2.0.06", PreferenceStore.getInstance(context).getString("dfpv_fileid"));
        File decrypted = new File(context.getFilesDir(), "decrypt/AVM_V2.0.06.bin");
        assertEquals("flash data", new String(Files.readAllBytes(decrypted.toPath()), StandardCharsets.UTF_8));
        // the service heard the download start and the checked file
        assertEquals(2, carmakers.dfpvDownloadStates.size());
        // Index 1 is the second report, the one for the checked file; its "result" must be "1".
        assertEquals("1", carmakers.dfpvDownloadStates.get(1).get("result"));
    }

    /**
     * Try-with-resources closes the ZipOutputStream, which writes the central directory before
     * toByteArray, so the returned bytes are a complete one-entry archive.
     */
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
