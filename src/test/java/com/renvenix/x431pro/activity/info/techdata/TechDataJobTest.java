/*
 * Runs the tech-data flow under an Italian locale. The test adds the European and Pro features to
 * GDApplication's static feature set through reflection, stores a serial, and seeds the cloud's
 * tech data. It then taps the home's repair tile and the tech-data cell of the Euro fragment's
 * grid, and checks that TechDataActivity's WebView loads a URL with the serial and that the served
 * page shows the seeded value. tearDown rebuilds the feature set from the edition's resources, so
 * the added features do not reach later tests.
 */
package com.renvenix.x431pro.activity.info.techdata;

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
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivityEuroFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.common.prefs.PreferenceStore;

/**
 * Tech data: on an Italian Pro device of the European edition, the repair-info tile's page
 * offers the technical data; its entry opens the tech data screen on the vendor's page for the
 * serial number in use, which shows the data the portal holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it-rIT-w1280dp-h800dp-land-mdpi")
public class TechDataJobTest {
    @After
    public void tearDown() throws Exception {
        // Restores the baseline features, because the static field outlives the test.
        edition().set(null, new HashSet<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
        ProgramStartTest.cloud().stop();
    }

    /** The edition's features (GDApplication reads them from the edition's resources at start). */
    private static Field edition() throws Exception {
        // The field is private and static, so setAccessible is needed and null serves as the
        // instance in get and set.
        Field field = GDApplication.class.getDeclaredField("features");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void techDataEntryOpensThePortalPageOfTheSerial() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        @SuppressWarnings("unchecked")
        Set<String> features = new HashSet<>((Set<String>) edition().get(null));
        features.addAll(Arrays.asList("isEuroDiag", "isProEdition"));
        edition().set(null, features);
        // This serial must come back in the URL's "01_serial_number" parameter.
        PreferenceStore.getInstance(host).putString("serialNo", "985190000123");
        // Seeds one row, and the assertion at the end looks for its name and value on the served
        // page.
        ProgramStartTest.cloud().techData.add("FIAT", "Panda", "", "Spark plug gap", "0.8 mm");

        // tap fails the assert when no view with the repair tile's label is found.
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_maintance_text)));
        ProgramStartTest.idle();
        RepairInfoActivity info = (RepairInfoActivity) host.getLocalActivityManager().getCurrentActivity();
        // The Euro fragment fills layout_fragment_contanier, and the cast fails if another
        // fragment is shown there.
        RepairInfoActivityEuroFragment page = (RepairInfoActivityEuroFragment)
                info.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        GridView grid = page.gridView;
        // The grid has no child views until it is measured and laid out. A 1000x600 layout makes
        // its cells exist for texts and getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 600);
        // The position of the label in texts(grid) is used as the child index. A result of -1
        // fails the assert, which prints the texts found.
        int entry = ProgramStartTest.texts(grid).indexOf(info.getString(R.string.tech_data));
        assertTrue(ProgramStartTest.texts(grid).toString(), entry >= 0);
        // View, position and id are all set to the entry index to call the item listener as a tap
        // would.
        grid.performItemClick(grid.getChildAt(entry), entry, entry);
        ProgramStartTest.idle();

        Activity shown = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(TechDataActivity.class, shown.getClass());
        String url = shadowOf(findWebView(shown.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("985190000123", Uri.parse(url).getQueryParameter("01_serial_number"));
        String portal;
        // Reads the page from the test cloud as UTF-8 and closes the stream on leaving the block.
        try (InputStream in = new URL(url).openStream()) {
            portal = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The portal must show both the serial and the seeded row, e.g. "Spark plug gap 0.8 mm".
        assertTrue(portal, portal.contains("Serial number 985190000123") && portal.contains("Spark plug gap 0.8 mm"));
    }

    /**
     * Returns the first WebView met depth first, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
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
