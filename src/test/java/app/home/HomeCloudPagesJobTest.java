/*
 * Drives four home actions through a launched MainActivity: it reaches the home page as the tab
 * host's current child, then either calls its presenter or taps visible text. Each test first
 * seeds device state through PreferenceStore and account or message state through
 * ProgramStartTest.cloud(), and only then acts, so the presenter finds that state when it runs.
 * Results are checked in two places: the page that became current or was started on the
 * application, and what the test cloud served or recorded. Web pages are verified by fetching
 * their url with read.
 */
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
import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;

/**
 * The home's items that open the vendor cloud's pages and services: the golo business tile opens
 * the workshop's page of this device and user; the social-media page opens the vendor's pages in
 * the tablet's language; new-energy diagnosis asks the cloud for the state of the device's functions
 * and opens only on a working device; the home's banner shows the newest message published for the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeCloudPagesJobTest {
    /**
     * Stops the shared test cloud after each test, so no test leaves its server running for the
     * next.
     */
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void goloBusinessTileOpensTheWorkshopPage() throws Exception {
        // The user is added at the cloud and signed in through the preferences after launch but
        // before the tile acts, so the page request carries this serial and user id 3001.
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
        // The workshop page opens inside the tab host, so it is the current child activity and not
        // an activity started on the application.
        assertEquals(NormalWebActivity.class, page.getClass());
        assertEquals(host.getString(R.string.home_golobusiness_text), page.getIntent().getStringExtra("title"));
        // The page text is fetched from the test cloud, which renders the serial, the user name
        // for id 3001 and the tablet's language; the default qualifiers give English.
        String text = read(page.getIntent().getStringExtra("url"));
        assertTrue(text, text.contains("<h1>golo business</h1><p>Serial number 986290005678 User golo.user, English"));
    }

    @Test
    @Config(qualifiers = "fr-rFR-w1280dp-h800dp-land-mdpi")
    public void socialMediaOpensTheVendorsPagesInTheLanguage() throws Exception {
        // The locale comes from the fr-rFR qualifier above, which is why the expected page text
        // ends in French.
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        home.presenter.onHomeItemClick(R.string.social_media);
        ProgramStartTest.idle();
        Activity social = host.getLocalActivityManager().getCurrentActivity();

        assertTrue(ProgramStartTest.tap(social.getWindow().getDecorView(), host.getString(R.string.launch_euro_youtube)));
        ProgramStartTest.idle();
        // This page is not opened in the tab host but started on the application, so its intent is
        // read from the application's shadow.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
        String text = read(page.getStringExtra("url"));
        // No user is signed in during this test, so the page greets a guest.
        assertTrue(text, text.contains("<h1>The vendor on youtube</h1><p>Guest, French"));
    }

    @Test
    public void newEnergyDiagnosisOpensOnlyOnAWorkingDevice() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", "986290005679");
        // The cloud answers "-2" as this serial's function status for the first tap, which the app
        // answers with the fault dialog.
        ProgramStartTest.cloud().accounts.putFuncStatus("986290005679", "-2");
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();

        home.presenter.onHomeItemClick(R.string.new_energy_diagnose);
        // The status request completes asynchronously, so the loop idles up to 50 rounds until a
        // dialog appears; if none comes, fault stays null and the next lines fail.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            ProgramStartTest.idle();
        }
        Dialog fault = ShadowDialog.getLatestDialog();
        assertTrue(ProgramStartTest.texts(fault.getWindow().getDecorView()).contains(host.getString(R.string.fun_bug_message)));
        fault.dismiss();

        ProgramStartTest.cloud().accounts.putFuncStatus("986290005679", "1");  // the vendor's side mended it
        ProgramStartTest.clearTapTimes();  // a second tap a moment later (the test's clock stands still)
        home.presenter.onHomeItemClick(R.string.new_energy_diagnose);
        // The loop waits until the current child is no longer the home, which is when the second,
        // successful status check has opened the page.
        for (int i = 0; i < 50 && host.getLocalActivityManager().getCurrentActivity() == home; i++) {
            ProgramStartTest.idle();
        }
        assertEquals("NewEnergyActivity", host.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
        // Index 1 is the second status request, the one from the retry; it must carry the serial
        // stored in the preferences as serial_no.
        assertEquals("986290005679", ProgramStartTest.cloud().calls("/v2/device/func/status").get(1).param("serial_no"));
    }

    /** The newest message published for the device shows on the home's banner at the next start; a tap opens it; one published later replaces it. */
    @Test
    public void newestPublishedMessageShowsOnTheHomeBanner() throws Exception {
        // The first start only stores the serial and publishes messages; the banner is expected at
        // the next start.
        MainActivity first = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(first).putString("serialNo", "985690001234");
        ProgramStartTest.cloud().messages.publish("985690001234", "en", "Old news", "read already");
        // Published after "Old news", this is the newest message, so it is the one expected on the
        // banner, with detail id m2.
        ProgramStartTest.cloud().messages.publish("985690001234", "en", "Software update", "New diagnostic software is out");

        Intent launcher = first.getPackageManager().getLaunchIntentForPackage(first.getPackageName());
        // A second MainActivity built from the launcher intent plays the next start; its home is
        // fetched by its id in the local activity manager.
        MainActivity host = org.robolectric.Robolectric.buildActivity(MainActivity.class, launcher).setup().get();  // the next start
        HomeMenuController presenter = ((HomePageActivityNew) host.getLocalActivityManager().getActivity("HomePageActivityNew")).presenter;
        // The banner is filled asynchronously, so the loop idles up to 50 rounds until
        // bannerHolder is set.
        for (int i = 0; i < 50 && presenter.bannerHolder == null; i++) {
            ProgramStartTest.idle();
        }
        app.ui.dialog.MessageTip banner = presenter.bannerHolder;
        assertTrue(banner.isShowing());
        assertEquals("Software update", ((android.widget.TextView) banner.customView).getText().toString());
        assertTrue(banner.customView.performClick());  // the tip's line (the title above it is no button)
        ProgramStartTest.idle();
        Activity detail = host.getLocalActivityManager().getCurrentActivity();
        assertEquals("MessageDetailActivity", detail.getClass().getSimpleName());
        assertEquals("m2", detail.getIntent().getStringExtra("detailId"));
        assertEquals("Software update", detail.getIntent().getStringExtra("title"));

        ProgramStartTest.cloud().messages.publish("985690001234", "en", "Recall notice", "Check the brake software");
        // After a third message is published, a third start must show that message instead of
        // "Software update".
        MainActivity third = org.robolectric.Robolectric.buildActivity(MainActivity.class, launcher).setup().get();  // a later start
        presenter = ((HomePageActivityNew) third.getLocalActivityManager().getActivity("HomePageActivityNew")).presenter;
        for (int i = 0; i < 50 && presenter.bannerHolder == null; i++) {
            ProgramStartTest.idle();
        }
        // the home pages stay listening to the app's events (tests don't end them): they leave
        for (MainActivity main : new MainActivity[]{first, host, third}) {
            EventBus.getInstance(ActivityEvent.class).unregister((HomePageActivityNew) main.getLocalActivityManager().getActivity("HomePageActivityNew"));
        }
        assertEquals("Recall notice", ((android.widget.TextView) presenter.bannerHolder.customView).getText().toString());
    }

    /**
     * Opens the url, reads the whole body and decodes it as UTF-8; try-with-resources closes the
     * stream, and any I/O failure propagates and fails the test.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
