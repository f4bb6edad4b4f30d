package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.PickVehicleTest;

import org.json.JSONObject;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;

/**
 * J8: the VIN write-in software picked on the picker opens its write-in page; the vehicle-details
 * page's Diagnose button starts the installed software (the licence stand-in refuses it) or
 * downloads a missing one from the cloud with its progress, and says when it is installed (J23),
 * also after work orders for another app ran in the same process (J9).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VehicleDetailsJobTest {
    private static final String SERIAL_NO = "965490000001";

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void writeInSoftwareOpensItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL_NO, "DIAGNOSTIC", "VEHICLES", "HD_DFLZSYOLZY", "V10.00")).mkdirs();
        Activity host = PickVehicleTest.openPicker(context);
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(PickVehicleTest.tapTile(picker.getWindow().getDecorView(), "HD_DFLZSYOLZY"));
        ProgramStartTest.idle();
        Activity session = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(VehicleSoftwareScreensTest.shown(session)), VehicleSoftwareScreensTest.shown(session) instanceof AutoWriteVinDiagnoseFragment);
        ProgramStartTest.screenshot(session, "j8-write-vin");
    }

    @Test
    public void diagnoseStartsTheInstalledSoftwareOrDownloadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity host = PickVehicleTest.openPicker(context);
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("TOYOTA.ini"));
            out.write("[soft]\nname=TOYOTA\n".getBytes());
        }
        ProgramStartTest.cloud().accounts.putProduct(SERIAL_NO, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        ProgramStartTest.cloud().software.publishSoftware(SERIAL_NO, "TOYOTA", "V30.00", zip.toByteArray());
        ProgramStartTest.cloud().software.publishSoftware(SERIAL_NO, "AUDI", "V30.00", zip.toByteArray());
        // first two work orders for another app (J9): the first downloads AUDI, the second finds it installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(9, workOrder(context, "WAUZZZ8K9BA123456", "AUDI|A4|2018"));
        assertEquals(9, workOrder(context, "WAUZZZ8K9BA123456", "AUDI|A4|2018"));

        // installed BENZ: the diagnosis asks the licence, which the stand-in refuses
        Activity details = openDetails(host, "WDD2050461F123456", "BENZ");
        details.findViewById(R.id.btn_diagnose).performClick();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(details.getString(R.string.did_not_purchase_this_car_software)));
        ShadowDialog.getLatestDialog().dismiss();

        // TOYOTA, not installed: downloaded from the cloud with its progress, then installed
        details = openDetails(host, "JTDBR32E720123456", "TOYOTA");
        details.findViewById(R.id.btn_diagnose).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.dialog.DownloadProgressDialog);
        long deadline = System.currentTimeMillis() + 10000;
        while (AreaCodes.getInstance(context).getVersion(SERIAL_NO, "TOYOTA").isEmpty() && System.currentTimeMillis() < deadline) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        assertEquals("V30.00", AreaCodes.getInstance(context).getVersion(SERIAL_NO, "TOYOTA"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.texts(done.getWindow().getDecorView()).toString(), ProgramStartTest.texts(done.getWindow().getDecorView())
                .contains(details.getString(R.string.soft_download_ok_tip, "TOYOTA")));
    }

    /**
     * A work order of another app for the car of this VIN (DiagnoseIntentApiJobTest's path), which
     * the VCI's search names: the code it answers.
     */
    private static int workOrder(Context context, String vin, String car) throws Exception {
        Intent request = new Intent().setClassName(context, DiagnoseActivity.class.getName())
                .putExtra("DiagnosticType", "2").putExtra("vin_from_work_order", vin).putExtra("plate_from_work_order", "AB123");
        DiagnoseActivity order = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        ProgramStartTest.idle();
        Bundle search = new Bundle();
        search.putString("result", vin + ";" + car);
        order.onDiagnoseAnswer(DiagnoseActivity.ANSWER_AUTO_SEARCH, search);
        long deadline = System.currentTimeMillis() + 10000;
        while (!order.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ProgramStartTest.clearTapTimes();
        return new JSONObject(shadowOf(order).getResultIntent().getStringExtra("result")).getInt("code");
    }

    /** The smart diagnosis's vehicle-details page for the car it identified. */
    private static Activity openDetails(Activity host, String vin, String softPackageId) throws Exception {
        Activity from = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        Intent intent = DiagnoseController.getInstance().createDiagnoseIntent(VehiclesInfoFragment.class.getName(), 0)
                .putExtra("vin", vin).putExtra("autoCode", softPackageId).putExtra("carBrand", softPackageId);
        AppUtils.startActivityAsNew(from, DiagnoseActivity.class, intent);
        ProgramStartTest.idle();
        Activity details = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(VehicleSoftwareScreensTest.shown(details) instanceof VehiclesInfoFragment);
        return details;
    }
}
