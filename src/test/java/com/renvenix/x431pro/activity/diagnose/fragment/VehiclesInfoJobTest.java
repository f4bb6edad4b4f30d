package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.device.DeviceManager;
import app.core.main.module.vin.store.VinValidator;
import app.core.main.util.FileUtils;
import app.core.pro.module.vehicle.model.VehicleInfoBean;

/**
 * The vehicle details before diagnosis: a signed-in user starts the smart diagnosis from the
 * home grid (the VCI links), types the VIN into the VIN input the page opens, and the search the
 * VCI runs for it answers that VIN (played here: the VCI stand-in simulates no car). The program
 * finds the vehicle an earlier diagnosis recorded for the VIN and shows it before diagnosing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VehiclesInfoJobTest {
    private static final String SERIAL_NO = "965490000001";
    private static final String VIN = "WDD2050461F123456";

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        DeviceManager.getInstance().resetConnection();
        // the diagnosis is left, as the program does when its module closes (the controller outlives the test)
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void enteredVinShowsTheRecordedVehicle() throws Exception {
        enteredVinShowsTheRecordedVehicle(false);
    }

    /** Smart diagnosis opened while a diagnosis runs looks the whole VIN up too. */
    @Test
    public void enteredVinDuringADiagnosisShowsTheRecordedVehicle() throws Exception {
        enteredVinShowsTheRecordedVehicle(true);
    }

    private void enteredVinShowsTheRecordedVehicle(boolean diagnosisRunning) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("serialNo", SERIAL_NO);
        prefs.putString("carSerialNo", SERIAL_NO);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", "1001");
        prefs.putString("token", "t");
        prefs.putBoolean("link_mode_serialport_switch", true);
        File version = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL_NO, "DIAGNOSTIC", "VEHICLES", "BENZ",
                "V10.00"));
        assertTrue(version.isDirectory() || version.mkdirs());
        assertTrue(new File(version, "BENZ.ini").isFile() || new File(version, "BENZ.ini").createNewFile());
        VehicleInfoBean known = new VehicleInfoBean();
        known.setVin(VIN);
        known.setPackage_id("BENZ");
        known.setCar_brand("Mercedes-Benz");
        known.setModel("C 200");
        known.setYear("2015");
        VinValidator.getInstance(context).saveVehicle(known);

        Activity host = ProgramStartTest.launch();
        app.diagnose.session.DiagnoseController.getInstance().diagnosing = diagnosisRunning;
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(com.launch.core.R.string.ai_diag)));
        ProgramStartTest.idle();
        DeviceManager.getInstance().connect(context, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity aiPage = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(aiPage instanceof DiagnoseActivity);

        Dialog vinInput = ShadowDialog.getLatestDialog();
        ((EditText) vinInput.findViewById(R.id.edit_vin_input)).setText(VIN);
        assertTrue(ProgramStartTest.tap(vinInput.getWindow().getDecorView(), host.getString(R.string.btn_confirm)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DiagnoseActivity search = (DiagnoseActivity) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        search.getAutoSearchListener().onAutoSearchResult(VIN + ";");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        @SuppressWarnings("deprecation")
        List<android.app.Fragment> pages = search.getFragmentManager().getFragments();
        assertTrue(pages.get(pages.size() - 1) instanceof VehiclesInfoFragment);
        List<String> shown = ProgramStartTest.texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(VIN) && shown.contains("C 200") && shown.contains("2015")
                && shown.contains(" Mercedes-Benz"));
        // the page is drawn (its layout had sized its views nil: a white screen)
        assertTrue(ProgramStartTest.shown(search.getWindow().getDecorView(), VIN));
        // the page checks the vehicle's own software (installed here, not bought): no download tip
        List<String> tip = ProgramStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(tip.toString(), tip.contains(host.getString(R.string.did_not_purchase_this_car_software)));
        ProgramStartTest.screenshot(search, "vehicle-details");
    }
}
