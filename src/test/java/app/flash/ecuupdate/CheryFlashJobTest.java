package app.flash.ecuupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.renvenix.diagnosemodule.bean.BasicECUFlashShowBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarmakerDiagnosis;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.pdf.ReportIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.main.util.FileUtils;
import app.ui.dialog.DialogUtils;
import vendorcloud.Carmakers;

/**
 * Chery VDS flashing with R156 packages and the flash report: the vehicle software lists the
 * ECUs it can flash (played: the VCI stand-in simulates no car), each row with its versions, label
 * and value apart, whole in the row; the select-all box has its label. The user starts; the VDS gives the
 * addresses of the ECU's package and its files are downloaded, but the package key is given only
 * to a certified tool: the VDS refuses it, the package can't be checked and nothing goes to the
 * VCI. The user ends the upgrade: the flash report is written and the result reported to the VDS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CheryFlashJobTest {

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void packageIsDownloadedButItsKeyIsRefused() throws Exception {
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1000000, 1000000, 1000000);
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("CHERY");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        carmakers.putCheryPackageFile("VCU", "VCU.zip", zip("VCU_app.hex", ":00000001FF"));
        String signer = Base64.getEncoder().encodeToString("signer public key".getBytes(StandardCharsets.UTF_8));
        carmakers.putCheryPackageFile("VCU", "VCU.rsa", ("{\"\":\"" + signer + "\",\"signature\":\"00ff\"}").getBytes(StandardCharsets.UTF_8));

        BasicECUFlashShowBean.ECUFlashInfo vcu = new BasicECUFlashShowBean.ECUFlashInfo("VCU", "A1.0&C1.0", true);
        vcu.getArrEcuFile().add(new BasicECUFlashShowBean.ECUFlshFileInfo("VCU.zip", "A2.0&C2.0", ""));
        vcu.getArrEcuFile().add(new BasicECUFlashShowBean.ECUFlshFileInfo("VCU.rsa", "A2.0&C2.0", ""));
        ArrayList<BasicECUFlashShowBean.ECUFlashInfo> ecus = new ArrayList<>();
        ecus.add(vcu);
        Bundle list = new Bundle();
        list.putSerializable("ecus", ecus);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CHERY_FLASH, list);
        ProgramStartTest.idle();
        Dialog flash = ShadowDialog.getLatestDialog();
        assertTrue(flash instanceof EcuUpdateDialog);
        assertTrue(ProgramStartTest.texts(flash.getWindow().getDecorView()).contains("VCU"));
        assertTrue(ProgramStartTest.shown(flash.getWindow().getDecorView(), diagnosis.getString(R.string.select_all)));
        assertTrue(ProgramStartTest.shown(flash.getWindow().getDecorView(), "Application version: A1.0\nCalibration version: C1.0"));
        View version = flash.findViewById(R.id.tv_ecu_current_version);
        View row = (View) version.getParent();
        assertTrue(version.getBottom() <= row.getHeight() - row.getPaddingBottom());

        assertTrue(ProgramStartTest.tap(flash.getWindow().getDecorView(), diagnosis.getString(R.string.chery_vds_start_writing)));
        String checkFailed = diagnosis.getString(R.string.onlineprograming_zipfile_md5_check_failed);
        assertTrue(CarmakerDiagnosis.until(() -> ProgramStartTest.texts(flash.getWindow().getDecorView()).contains(checkFailed)));
        assertEquals(2, ProgramStartTest.cloud().calls("/vds/vds/api/v1/externals/vehicleConfig/download").size());
        assertEquals(1, ProgramStartTest.cloud().calls("/vds/vds/api/v1/externals/getZipKey").size());
        assertTrue(new File(FileUtils.getRootPath(), "CheryFlash/VCU/1/VCU.zip").isFile());
        assertFalse(CarmakerDiagnosis.coreGot(diagnosis, "82"));

        // the user ends the upgrade: the report is written, and the result goes to the VDS
        assertTrue(ProgramStartTest.tap(flash.getWindow().getDecorView(), diagnosis.getString(R.string.chery_vds_upgrade_end)));
        Application app = RuntimeEnvironment.getApplication();
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(ReportIntentService.ACTION_SAVE, save.getAction());
        Robolectric.buildService(ReportIntentService.class, save).create().startCommand(0, 1);
        assertTrue(CarmakerDiagnosis.until(() -> carmakers.cheryUpgradeResults.size() == 1));
        assertEquals("VCU", carmakers.cheryUpgradeResults.get(0).getAsJsonArray("Detail").get(0).getAsJsonObject().get("Ecu").getAsString());
        assertTrue(CarmakerDiagnosis.coreGot(diagnosis, "82"));
    }

    /** All ECUs picked with the select-all box, the user unpicks one: the box clears, the other picks stay. */
    @Test
    public void unpickingOneEcuKeepsTheOtherPicks() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("CHERY");
        Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        ArrayList<BasicECUFlashShowBean.ECUFlashInfo> ecus = new ArrayList<>();
        for (String name : new String[] {"VCU", "BMS", "MCU"}) {
            BasicECUFlashShowBean.ECUFlashInfo ecu = new BasicECUFlashShowBean.ECUFlashInfo(name, "A1.0&C1.0", false);
            ecu.getArrEcuFile().add(new BasicECUFlashShowBean.ECUFlshFileInfo(name + ".zip", "A2.0&C2.0", ""));
            ecus.add(ecu);
        }
        Bundle list = new Bundle();
        list.putSerializable("ecus", ecus);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CHERY_FLASH, list);
        ProgramStartTest.idle();
        Dialog flash = ShadowDialog.getLatestDialog();
        // a box's click toggles it (it has no click listener of its own, so the tap answers false)
        ProgramStartTest.tap(flash.getWindow().getDecorView(), diagnosis.getString(R.string.select_all));
        ProgramStartTest.idle();
        ProgramStartTest.tap(flash.getWindow().getDecorView(), "BMS");
        ProgramStartTest.idle();

        assertFalse(((CheckBox) flash.findViewById(R.id.cbox_item_all)).isChecked());
        ListView rows = flash.findViewById(R.id.listview_ecu_upgrade);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox pick = rows.getChildAt(i).findViewById(R.id.cb_ecu_item);
            assertEquals(pick.getText().toString(), !"BMS".contentEquals(pick.getText()), pick.isChecked());
        }
    }

    /**
     * The dealer's registration and the R156 certificate: the VDS (its named host, reached
     * through the stand-in) asks for the dealer's registration; the user gives the details and a
     * file, the tool signs in and registers them. The flash report then asks for the R156
     * certificate, which the VDS gives only to a certified tool: refused, and the core hears it.
     */
    @Test
    public void dealerRegistersAndTheCertificateIsRefused() throws Exception {
        DiagnoseActivity diagnosis = CarmakerDiagnosis.open("CHERY");
        Carmakers carmakers = Carmakers.open(ProgramStartTest.cloud(), diagnosis);
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CHERY_REGISTER, new Bundle());
        ProgramStartTest.idle();
        Dialog register = ShadowDialog.getLatestDialog();
        ((EditText) register.findViewById(R.id.edit_username)).setText("Li Wei");
        ((EditText) register.findViewById(R.id.edit_userphone)).setText("13800000000");
        ((EditText) register.findViewById(R.id.edit_usererp)).setText("ERP1001");
        GridView files = register.findViewById(R.id.gd_files);
        files.getAdapter().getView(0, null, files).performClick();
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), diagnosis.getString(R.string.i11_choose_file)));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(diagnosis).getNextStartedActivity().getAction());
        File licence = new File(FileUtils.getRootPath(), "licence.pdf");
        Files.write(licence.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        diagnosis.onActivityResult(RegisterDialog.CHERY_REGISTER_NEW_FILECHOOSE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
        register.findViewById(R.id.btn_confirm).performClick();
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGot(diagnosis, "82")));
        assertEquals(1, carmakers.cheryDealers.size());
        assertEquals("ERP1001", carmakers.cheryDealers.get(0).get("DealerCode"));
        assertEquals(CarmakerDiagnosis.SERIAL_NO, carmakers.cheryDealers.get(0).get("SerialCode"));
        assertEquals("licence.pdf", carmakers.cheryDealers.get(0).get("file"));

        Bundle certificate = new Bundle();
        certificate.putString("request", "requestVdsCertificate");
        certificate.putString("params", "");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CHERY_REPORT, certificate);
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGotCount(diagnosis, "82") == 2));
        assertEquals(diagnosis.getString(R.string.chery_vds_r156_request_certificate_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProgramStartTest.cloud().calls("/vds/vds/api/v1/externals/diagnosticAuthentications").size());

        // the flash report asks for the vehicle's PIN, which the VDS has none of: the core hears it, and no progress is left up
        Bundle pin = new Bundle();
        pin.putString("request", "requestReportData");
        pin.putString("params", "LSVAU2180N2183294");
        diagnosis.onDiagnoseAnswer(DiagnoseActivity.ANSWER_CHERY_REPORT, pin);
        assertTrue(CarmakerDiagnosis.until(() -> CarmakerDiagnosis.coreGotCount(diagnosis, "82") == 3));
        assertFalse(DialogUtils.isProgressShowing());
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
