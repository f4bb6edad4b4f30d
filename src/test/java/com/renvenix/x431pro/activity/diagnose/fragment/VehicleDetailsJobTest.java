package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.PickVehicleTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;

/**
 * J8: the VIN write-in software picked on the picker opens its write-in page; the vehicle-details
 * page's Diagnose button starts the installed software (the licence stand-in refuses it) or
 * downloads a missing one from the cloud with its progress, and says when it is installed (J23).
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
