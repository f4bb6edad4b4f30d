package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.MineModelActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.common.prefs.PreferenceStore;
import app.core.device.connection.DiagnoseCore;
import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import app.diagnose.session.DiagnoseController;
import app.util.AppUtils;

/**
 * The VIN write-in software picked on the picker opens its write-in page; the vehicle-details
 * page's Diagnose button starts the installed software (the licence stand-in refuses it) or
 * downloads a missing one from the cloud with its progress, and says when it is installed,
 * also after work orders for another app ran in the same process, and after a first download
 * through the cloud's data-collection leave and the instruction page's Start.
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
        DiagnoseController.getInstance().clearDownloadFinished();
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
        ProgramStartTest.screenshot(session, "write-vin");
    }

    @Test
    public void diagnoseStartsTheInstalledSoftwareOrDownloadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity host = PickVehicleTest.openPicker(context);
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);
        ProgramStartTest.cloud().accounts.putProduct(SERIAL_NO, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        publish("TOYOTA", "V30.00");
        publish("AUDI", "V30.00");
        // first two work orders for another app: the first downloads AUDI, the second finds it installed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(9, workOrder(context, "WAUZZZ8K9BA123456", "AUDI|A4|2018"));
        assertEquals(9, workOrder(context, "WAUZZZ8K9BA123456", "AUDI|A4|2018"));

        // installed BENZ: the diagnosis asks the licence, which the stand-in refuses
        Activity details = openDetails(host, "WDD2050461F123456", "BENZ");
        details.findViewById(R.id.btn_diagnose).performClick();
        ProgramStartTest.idle();
        assertTrue(says(details.getString(R.string.did_not_purchase_this_car_software)));
        ShadowDialog.getLatestDialog().dismiss();

        // TOYOTA, not installed: downloaded from the cloud with its progress, then installed
        details = openDetails(host, "JTDBR32E720123456", "TOYOTA");
        details.findViewById(R.id.btn_diagnose).performClick();
        assertInstalled(details, "TOYOTA", "V30.00");
    }

    /**
     * From the program's start, signed in: the first car's Diagnose downloads its software;
     * home, then the second car's Diagnose asks the cloud's leave, and the instruction page's Start
     * downloads and installs the second car's software.
     */
    @Test
    public void secondCarDownloadsThroughTheInstructionPage() throws Exception {
        Activity host = start("tech36", "PEUGEOT", "SKODA");
        Activity details = openDetails(host, "VF3LCBHZ6JS123456", "PEUGEOT");
        details.findViewById(R.id.btn_diagnose).performClick();
        assertInstalled(details, "PEUGEOT", "V21.40");
        ((MainActivity) host).backToHome();
        ProgramStartTest.idle();
        details = openDetails(host, "TMBJJ7NE8F0123456", "SKODA");
        diagnoseAfterTheLeave(details, true);
        assertInstalled(details, "SKODA", "V21.40");
        // one download a car: the page hears the instruction page's result once
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof app.ui.dialog.DownloadProgressDialog).count());
    }

    /**
     * After a first download: a user the cloud doesn't know gets its refusal and nothing downloads;
     * signed in, installed software that the licence refuses is not bought, and no session starts.
     */
    @Test
    public void secondCarIsRefusedWithoutLeaveOrLicence() throws Exception {
        Activity host = start("nobody", "FIAT", "RENAULT");
        ((MainActivity) host).backToHome();
        Activity details = openDetails(host, "ZFA31200000123456", "FIAT");
        details.findViewById(R.id.btn_diagnose).performClick();
        assertInstalled(details, "FIAT", "V21.40");
        details = openDetails(host, "VF1RFB00X51234567", "RENAULT");
        diagnoseAfterTheLeave(details, false);
        assertTrue(says(details.getString(R.string.not_allow_collect_tip)));
        assertEquals("", AreaCodes.getInstance(details).getVersion(SERIAL_NO, "RENAULT"));

        signIn(host, "tech36");
        details = openDetails(host, "ZFA31200000123456", "FIAT");
        diagnoseAfterTheLeave(details, true);
        assertTrue(says(details.getString(R.string.did_not_purchase_this_car_software)));
        assertFalse("FIAT".equals(DiagnoseCore.getInstance().getSoftPackageId()));
    }

    /** The program's start with the VCI registered 75 days ago, two cars' software published, and the user signing in. */
    private static Activity start(String user, String... cars) throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("serialNo", SERIAL_NO);
        Activity host = ProgramStartTest.launch();
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);
        ProgramStartTest.cloud().accounts.putProduct(SERIAL_NO, java.time.LocalDate.now().minusDays(75).toString());
        for (String car : cars) {
            publish(car, "V21.40");
        }
        ProgramStartTest.cloud().accounts.addUser("3601", "tech36", "secret");
        signIn(host, user);
        return host;
    }

    /** Signs in on the login page that the home's login button opens. */
    private static void signIn(Activity host, String user) throws Exception {
        ((MainActivity) host).backToHome();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.login_right)));
        ProgramStartTest.idle();
        Activity login = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            ProgramStartTest.idle();
        }
    }

    /** Publishes the car's software for the VCI. */
    private static void publish(String car, String version) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(car + ".ini"));
            out.write(("[soft]\nname=" + car + "\n").getBytes());
        }
        ProgramStartTest.cloud().software.publishSoftware(SERIAL_NO, car, version, zip.toByteArray());
    }

    /**
     * Diagnose on the details page after a download asks the cloud's leave; given it, the user taps
     * the instruction page's Start, whose result the page hears.
     */
    private static void diagnoseAfterTheLeave(Activity details, boolean given) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.btn_diagnose).performClick();
        ShadowActivity.IntentForResult page = null;
        for (int i = 0; i < 50 && page == null && ShadowDialog.getLatestDialog() == before; i++) {
            ProgramStartTest.idle();
            page = shadowOf(details).getNextStartedActivityForResult();
        }
        assertEquals(given, page != null);
        if (given) {
            Activity instruction = Robolectric.buildActivity(MineModelActivity.class, page.intent).setup().get();
            ProgramStartTest.screenshot(instruction, "instruction");
            instruction.findViewById(R.id.btn_data_collect_start).performClick();
            shadowOf(details).receiveResult(page.intent, shadowOf(instruction).getResultCode(), shadowOf(instruction).getResultIntent());
        }
    }

    /** The software downloads with its progress and is installed; the page says so. */
    private static void assertInstalled(Activity details, String car, String version) throws Exception {
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.ui.dialog.DownloadProgressDialog);
        long deadline = System.currentTimeMillis() + 10000;
        while (AreaCodes.getInstance(details).getVersion(SERIAL_NO, car).isEmpty() && System.currentTimeMillis() < deadline) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        assertEquals(version, AreaCodes.getInstance(details).getVersion(SERIAL_NO, car));
        assertTrue(says(details.getString(R.string.soft_download_ok_tip, car)));
    }

    /** Whether the latest dialog shows the text. */
    private static boolean says(String text) {
        return ProgramStartTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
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
        Intent intent = new Intent().putExtra("vin", vin).putExtra("autoCode", softPackageId).putExtra("carBrand", softPackageId);
        AppUtils.startActivityAsNew(from, DiagnoseActivity.class, intent);
        ProgramStartTest.idle();
        Activity details = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        // the smart diagnosis puts the page on its screen (BaseAIDiagnoseFragment)
        ((DiagnoseActivity) details).showFragment(VehiclesInfoFragment.class.getName(), intent.getExtras(), false);
        ProgramStartTest.idle();
        assertTrue(VehicleSoftwareScreensTest.shown(details) instanceof VehiclesInfoFragment);
        return details;
    }
}
