package app.diagnose.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A diagnosis for another app: the app starts the diagnosis screen with its request (the
 * diagnosis type "2", a work-order plate) and waits for the result. Without a VIN or a vehicle
 * software the vehicle can't be told, so the answer is code 1 with its message.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnoseIntentApiJobTest {

    @After
    public void releaseController() {
        // The controller is a process-wide singleton: the next test gets it without this
        // request's hand-over and screen.
        DiagnoseController.getInstance().dataReady = false;
        DiagnoseController.getInstance().diagnoseActivity = null;
    }

    @Test
    public void requestWithoutVehicleIsAnsweredWithCodeOne() throws Exception {
        Intent request = new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), DiagnoseActivity.class.getName())
                .putExtra("DiagnosticType", "2")
                .putExtra("plate_from_work_order", "AB123");

        Activity screen = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject result = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertEquals(1, result.getInt("code"));
        assertEquals(screen.getString(R.string.ecology_diag_status_get_vehicle_info_failed), result.getString("message"));
    }

    /**
     * A work order whose VIN the cloud doesn't know: the VCI's search reads the car
     * (the core's answer names TOYOTA), the page downloads the published TOYOTA software from the
     * cloud and installs it; the licence then refuses it (stand-in), and the caller hears code 9.
     * Then a background request ("1") for that car, now known: the app's host runs it on its
     * background page (DiagnoseNavigator), and the caller hears code 9 by its broadcast.
     */
    @Test
    public void vciSearchDownloadsTheSoftwareAndAnswersTheCaller() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        app.core.common.prefs.PreferenceStore.getInstance(context).putString("serialNo", "985190000002");
        org.robolectric.shadows.ShadowStatFs.registerStats(new java.io.File(app.core.main.util.FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);
        Activity host = com.renvenix.x431pro.activity.ProgramStartTest.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("TOYOTA.ini"));
            out.write("[soft]\nname=TOYOTA\n".getBytes());
        }
        com.renvenix.x431pro.activity.ProgramStartTest.cloud().accounts.putProduct("985190000002", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        com.renvenix.x431pro.activity.ProgramStartTest.cloud().software.publishSoftware("985190000002", "TOYOTA", "V30.00", zip.toByteArray());
        Intent request = new Intent()
                .setClassName(context, DiagnoseActivity.class.getName())
                .putExtra("DiagnosticType", "2")
                .putExtra("vin_from_work_order", "JTDBR32E720123456")
                .putExtra("plate_from_work_order", "AB123");
        DiagnoseActivity screen = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        com.renvenix.x431pro.activity.ProgramStartTest.idle();
        assertTrue(com.renvenix.x431pro.activity.ProgramStartTest.shown(screen.getWindow().getDecorView(), "Read VIN"));
        com.renvenix.x431pro.activity.ProgramStartTest.screenshot(screen, "work-order");

        android.os.Bundle search = new android.os.Bundle();
        search.putString("result", "JTDBR32E720123456;TOYOTA|Corolla|2018");
        screen.onDiagnoseAnswer(DiagnoseActivity.ANSWER_AUTO_SEARCH, search);
        long deadline = System.currentTimeMillis() + 10000;
        while (!screen.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("V30.00", app.core.pro.utils.area.AreaCodes.getInstance(context).getVersion("985190000002", "TOYOTA"));
        assertTrue(screen.isFinishing());
        assertEquals(9, new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result")).getInt("code"));

        assertEquals(9, background(host, new Intent(request).putExtra("DiagnosticType", "1")));
        // without a vehicle to tell (no VIN, no software): code 1, and the host shows home again
        request.removeExtra("vin_from_work_order");
        assertEquals(1, background(host, new Intent(request).putExtra("DiagnosticType", "1")));
        assertEquals(com.renvenix.x431pro.activity.GDApplication.getHomePageName(), ((com.renvenix.x431pro.activity.MainActivity) host).getCurrentPage().getName());
        com.renvenix.x431pro.activity.ProgramStartTest.cloud().stop();
    }

    /**
     * Another app hands a work order (type "2") to the running app: its host shows the diagnosis
     * page, which waits for the VIN to be read. A second type "2" request switches back to that
     * page, whose session goes on, instead of starting it anew.
     */
    @Test
    public void secondWorkOrderKeepsTheRunningDiagnosis() throws Exception {
        com.renvenix.x431pro.activity.MainActivity host = (com.renvenix.x431pro.activity.MainActivity) com.renvenix.x431pro.activity.ProgramStartTest.launch();
        Intent request = new Intent()
                .setClassName(host, com.renvenix.x431pro.activity.MainActivity.class.getName())
                .putExtra("DiagnosticType", "2")
                .putExtra("vin_from_work_order", "JTDBR32E720123456")
                .putExtra("plate_from_work_order", "AB123");
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(host, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(request)));
        com.renvenix.x431pro.activity.ProgramStartTest.idle();
        Activity running = host.getLocalActivityManager().getActivity(DiagnoseActivity.class.getSimpleName());
        assertTrue(com.renvenix.x431pro.activity.ProgramStartTest.shown(running.getWindow().getDecorView(), "Read VIN"));

        org.robolectric.util.ReflectionHelpers.callInstanceMethod(host, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(request)));
        com.renvenix.x431pro.activity.ProgramStartTest.idle();
        org.junit.Assert.assertSame(running, host.getLocalActivityManager().getActivity(DiagnoseActivity.class.getSimpleName()));
        org.junit.Assert.assertFalse(running.isFinishing());
        com.renvenix.x431pro.activity.ProgramStartTest.cloud().stop();
    }

    /**
     * The screen opens on the page its "diagnose_flag" names only when the app itself opens it on
     * that page: the history's records page shows, a settings page does not.
     */
    @Test
    public void flagOpensOnlyTheAppsOwnPages() {
        assertTrue(page(DiagnoseController.HISTORICAL_RECORDS_TAG) instanceof com.renvenix.x431pro.activity.history.HistoricalRecordsFragment);
        assertEquals(null, page(com.renvenix.x431pro.activity.setting.AboutFragment.class.getName()));
    }

    private static android.app.Fragment page(String flag) {
        Activity screen = Robolectric.buildActivity(DiagnoseActivity.class, new Intent().putExtra("diagnose_flag", flag)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
    }

    /**
     * Another app starts the exported diagnosis page with a background request: the page hands it
     * to the running host (the intent it sends), which runs it; the code of the answer broadcast.
     */
    private static int background(Activity host, Intent request) throws Exception {
        Activity page = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        assertTrue(page.isFinishing());
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(host, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(page).getNextStartedActivity()));
        com.renvenix.x431pro.activity.ProgramStartTest.idle();
        java.util.List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent answer : broadcasts.subList(sent, broadcasts.size())) {
            if ("X431_REPORT_INFO_FOR_ICARZOO".equals(answer.getAction())) {
                return new JSONObject(answer.getStringExtra("result")).getInt("code");
            }
        }
        return -1;
    }
}
