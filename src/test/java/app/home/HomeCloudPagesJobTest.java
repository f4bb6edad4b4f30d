package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.common.prefs.PreferenceStore;

/**
 * The home's items that open the vendor cloud's pages and services: the golo business tile (J2) opens
 * the workshop's page of this device and user; the social-media page (J35) opens the vendor's pages in
 * the tablet's language; new-energy diagnosis asks the cloud for the state of the device's functions
 * and opens only on a working device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeCloudPagesJobTest {
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void goloBusinessTileOpensTheWorkshopPage() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.addUser("3001", "golo.user", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("serialNo", "986290005678");
        prefs.putString("user_id", "3001");
        prefs.putString("login_state", "1");
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();

        home.presenter.openGoloShop();  // the tile's tap
        ProgramStartTest.idle();
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(NormalWebActivity.class, page.getClass());
        assertEquals(host.getString(R.string.home_golobusiness_text), page.getIntent().getStringExtra("title"));
        String text = read(page.getIntent().getStringExtra("url"));
        assertTrue(text, text.contains("<h1>golo business</h1><p>Serial number 986290005678 User golo.user, English"));
    }

    @Test
    @Config(qualifiers = "fr-rFR-w1280dp-h800dp-land-mdpi")
    public void socialMediaOpensTheVendorsPagesInTheLanguage() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        home.presenter.onHomeItemClick(R.string.social_media);
        ProgramStartTest.idle();
        Activity social = host.getLocalActivityManager().getCurrentActivity();

        assertTrue(ProgramStartTest.tap(social.getWindow().getDecorView(), host.getString(R.string.launch_euro_youtube)));
        ProgramStartTest.idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
        String text = read(page.getStringExtra("url"));
        assertTrue(text, text.contains("<h1>The vendor on youtube</h1><p>Guest, French"));
    }

    @Test
    public void newEnergyDiagnosisOpensOnlyOnAWorkingDevice() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", "986290005679");
        ProgramStartTest.cloud().accounts.putFuncStatus("986290005679", "-2");
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();

        home.presenter.onHomeItemClick(R.string.new_energy_diagnose);
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            ProgramStartTest.idle();
        }
        Dialog fault = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.texts(fault.getWindow().getDecorView()).contains(host.getString(R.string.fun_bug_message)));
        fault.dismiss();

        ProgramStartTest.cloud().accounts.putFuncStatus("986290005679", "1");  // the vendor's side mended it
        ProgramStartTest.clearTapTimes();  // a second tap a moment later (the test's clock stands still)
        home.presenter.onHomeItemClick(R.string.new_energy_diagnose);
        for (int i = 0; i < 50 && host.getLocalActivityManager().getCurrentActivity() == home; i++) {
            ProgramStartTest.idle();
        }
        assertEquals("NewEnergyActivity", host.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
        assertEquals("986290005679", ProgramStartTest.cloud().calls("/v2/device/func/status").get(1).param("serial_no"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
