package com.renvenix.x431pro.activity.scanner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Identify the car by QR: in the vehicle picker (home "local diagnose" tile), the certificate
 * scanner (a device) hands back the QR texts of an inspection certificate; the picker reads them and
 * the certificate page opens in the panel with the car's VIN, make and plate.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CertificateQrJobTest {

    @Test
    public void scannedCertificateOpensItsPage() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Local diagnosis"));
        ProgramStartTest.idle();
        CarIconActivity picker = (CarIconActivity) host.getLocalActivityManager().getCurrentActivity();

        // The scanner's answer to the picker's request 16: the certificate's QR texts under "strRet".
        Intent scanned = new Intent().putStringArrayListExtra("strRet", new ArrayList<>(Arrays.asList(
                "2023-04-01/JTDBR32E720123456/TOYOTA", "SHINAGAWA 300 A 1234/COROLLA/45210")));
        picker.onActivityResult(16, Activity.RESULT_OK, scanned);
        ProgramStartTest.idle();

        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(page), page instanceof JPCertificateDataShowActivity);
        List<String> texts = ProgramStartTest.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("JTDBR32E720123456"));
        assertTrue(texts.toString(), texts.contains("TOYOTA"));
        assertTrue(texts.toString(), texts.contains("SHINAGAWA 300 A 1234"));
        // a volume key leaves the page open
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());

        // its start button asks a signed-in user first: the page stays
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), "Start diagnosis"));
        ProgramStartTest.idle();
        assertFalse(page.isFinishing());
        // signed in, it hands the certificate's VIN to the picker, which starts the smart diagnosis on it
        app.core.common.prefs.PreferenceStore.getInstance(page).putString("login_state", "1");
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), "Start diagnosis"));
        ProgramStartTest.idle();
        assertTrue(page.isFinishing());
        assertSmartDiagnosisOn(host, "JTDBR32E720123456");
    }

    /** The smart diagnosis (its VIN search page) is on screen with the VIN confirmed. */
    private static void assertSmartDiagnosisOn(MainActivity host, String vin) {
        Activity session = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(session), session instanceof com.renvenix.x431pro.activity.diagnose.DiagnoseActivity);
        assertTrue(String.valueOf(session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)),
                session.getFragmentManager().findFragmentById(com.renvenix.x431.MAX3.R.id.layout_fragment_contanier)
                        instanceof com.renvenix.x431pro.activity.diagnose.fragment.BaseAIDiagnoseFragment);
        org.junit.Assert.assertEquals(vin, com.renvenix.diagnosemodule.utils.DiagnoseConstants.VIN_CODE);
        // its first step is drawn (its layout had sized its views nil: a white screen)
        assertTrue(ProgramStartTest.shown(session.getWindow().getDecorView(), session.getString(com.renvenix.x431.MAX3.R.string.c2_ai_step2)));
    }

    /** A VIN read by the scanner (request 17) is offered for confirmation; one that fails the check is refused. */
    @Test
    public void scannedVinIsCheckedBeforeItIsOffered() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Local diagnosis"));
        ProgramStartTest.idle();
        CarIconActivity picker = (CarIconActivity) host.getLocalActivityManager().getCurrentActivity();

        picker.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("scanResult",
                new android.os.Parcelable[]{new com.huawei.hms.ml.scan.HmsScan("JTDBR32E720123456", null)}));
        ProgramStartTest.idle();
        android.app.Dialog offered = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(offered), offered != null && offered.isShowing());
        android.widget.EditText vin = (android.widget.EditText) offered.findViewById(com.renvenix.x431.MAX3.R.id.text_input_edit);
        org.junit.Assert.assertEquals("JTDBR32E720123456", vin.getText().toString());
        // the user corrects the VIN and confirms it: the smart diagnosis opens on it
        vin.setText("JTDBR32E720654321");
        assertTrue(((android.app.AlertDialog) offered).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        ProgramStartTest.idle();
        assertSmartDiagnosisOn(host, "JTDBR32E720654321");

        picker.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("scanResult",
                new android.os.Parcelable[]{new com.huawei.hms.ml.scan.HmsScan("NOT-A-VIN", null)}));
        ProgramStartTest.idle();
        String tip = String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(tip, tip.endsWith("NOT-A-VIN"));
    }
}
