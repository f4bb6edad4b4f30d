/*
 * Runs the repair-info flows under Robolectric. Each test launches the app, widens GDApplication's
 * static feature set through reflection, seeds preferences and the test cloud, then taps through
 * the pages and checks the URL the WebView last loaded along with the page the cloud serves at
 * that URL. The static helpers edition, setFeatures, openRepairInfo, tapRepairEntry, read and
 * findWebView are also called by EuroDataJobTest in the same package. The feature set is static,
 * so tearDown rebuilds it from R.array.edition_features after each test.
 */
package com.renvenix.x431pro.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Call;

/**
 * Repair help and instant help (SOS): on a signed-in EuroDiag device, the repair-info tile's
 * page opens the info centre's repair information for the user, and its instant help sends the
 * typed problem with the serial number to the vendor's support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RepairHelpJobTest {
    @After
    public void tearDown() throws Exception {
        // The feature set is a static field, so features a test added would otherwise still be set
        // for later tests that read it; the edition's resource array is the baseline.
        edition().set(null, new HashSet<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
        // Stops the test cloud the test talked to.
        ProgramStartTest.cloud().stop();
    }

    /**
     * Reflective handle on GDApplication's private "features" field. Callers pass null as the
     * instance, which works only because the field is static.
     */
    static Field edition() throws Exception {
        Field field = GDApplication.class.getDeclaredField("features");
        field.setAccessible(true);
        return field;
    }

    @SuppressWarnings("unchecked")
    public static void setFeatures(String... names) throws Exception {
        // Copies the current set and stores the copy, so the set object GDApplication held is
        // replaced rather than changed in place. A name already present is absorbed by the
        // HashSet, e.g. adding "isEuroDiag" twice leaves one entry.
        Set<String> features = new HashSet<>((Set<String>) edition().get(null));
        features.addAll(Arrays.asList(names));
        edition().set(null, features);
    }

    /** The Euro repair-info page that the home's repair tile opens. */
    static RepairInfoActivity openRepairInfo(MainActivity host) throws Exception {
        // tap returns false when no view with this label could be tapped. The cast throws when the
        // tile opened another page, as it does in the info-centre edition below.
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_maintance_text)));
        ProgramStartTest.idle();
        return (RepairInfoActivity) host.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the entry of this title on the repair-info page. */
    static void tapRepairEntry(RepairInfoActivity info, int title) throws Exception {
        // Casting fails if the container holds another fragment, e.g. the SOSFragment after the
        // instant-help entry has been tapped.
        GridView grid = ((RepairInfoActivityEuroFragment)
                info.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier)).gridView;
        // The grid creates its child views only during layout, so it is measured and laid out at
        // 1000x600 before texts(grid) and getChildAt can see any entries.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 600);
        // indexOf gives -1 for a missing title, and the assert then prints the texts it found. The
        // index doubles as adapter position and child index, which match while each cell yields
        // one text in order.
        int entry = ProgramStartTest.texts(grid).indexOf(info.getString(title));
        assertTrue(ProgramStartTest.texts(grid).toString(), entry >= 0);
        // Passing the index as view position and id calls the grid's item listener the way a real
        // tap would.
        grid.performItemClick(grid.getChildAt(entry), entry, entry);
        ProgramStartTest.idle();
    }

    @Test
    public void repairHelpShowsTheInfoCentreAndInstantHelpSendsTheProblem() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        setFeatures("isEuroDiag");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("serialNo", "985190000456");
        // A login state of "1" together with the user id set below is what the page puts into its
        // URL as user_id.
        prefs.putString("login_state", "1");
        prefs.putString("user_id", ProgramStartTest.cloud().accounts.addUser("703", "garage", "secret").userId);
        ProgramStartTest.cloud().repairData.add("FIAT", "Panda", "Timing belt replacement");

        RepairInfoActivity info = openRepairInfo(host);
        tapRepairEntry(info, R.string.repair_help);
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(InfoActivity.class, page.getClass());
        // The idle after the class check lets the WebView receive its URL before it is read.
        ProgramStartTest.idle();
        String url = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("703", Uri.parse(url).getQueryParameter("user_id"));
        String shown = read(url);
        assertTrue(shown, shown.contains("User 703") && shown.contains("FIAT Panda: Timing belt replacement"));

        // The entry is tapped on the same page object, whose grid fragment is still in place.
        tapRepairEntry(info, R.string.instant_help);
        SOSFragment sos = (SOSFragment) info.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        sos.userProblemEdit.setText("No communication with the engine ECU");
        sos.confirmButton.performClick();
        // Idles up to 20 times until the cloud records a help request. If none arrives, get(0)
        // below throws.
        for (int i = 0; i < 20 && ProgramStartTest.cloud().reports.helpRequests.isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        // One more idle lets the reply be handled, so that the success toast is the latest one.
        ProgramStartTest.idle();
        Call sent = ProgramStartTest.cloud().reports.helpRequests.get(0);
        assertEquals("985190000456", sent.get("serialNo"));
        assertEquals("No communication with the engine ECU", sent.get("content"));
        assertEquals(host.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
    }

    /** An info-centre edition's repair tile opens the info centre at once; a guest is known by the address. */
    @Test
    public void infoCentreEditionsRepairTileShowsTheInfoCentreToAGuest() throws Exception {
        // No serial, login state or user is set here, which is why the page greets a guest.
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        setFeatures("hasInfoCenter");
        ProgramStartTest.cloud().repairData.add("FORD", "Focus", "Clutch bleeding");
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_maintance_text)));
        ProgramStartTest.idle();
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(InfoActivity.class, page.getClass());
        String shown = read(shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(shown, shown.contains("Guest ") && shown.contains("FORD Focus: Clutch bleeding"));
    }

    static String read(String url) throws Exception {
        // Fetches the whole body from the test cloud and decodes it as UTF-8. try-with-resources
        // closes the stream even when the read throws.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Searches the tree depth first and returns the first WebView found, or null when there is
     * none. shadowOf(null) in the callers would then fail.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
