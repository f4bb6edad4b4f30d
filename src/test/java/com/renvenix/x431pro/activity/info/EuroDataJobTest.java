package com.renvenix.x431pro.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import app.core.common.prefs.PreferenceStore;

/**
 * European workshop data: on a signed-in EuroDiag V3 device with the Euro data, the
 * repair-info tile's page opens the workshop data for the serial number in use; the cloud signs no
 * serial in (no trial or registration is granted), so the open page of the data's coverage shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EuroDataJobTest {
    @After
    public void tearDown() throws Exception {
        RepairHelpJobTest.edition().set(null, new HashSet<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void euroDataEntryShowsTheWorkshopDataPage() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        RepairHelpJobTest.setFeatures("isEuroDiagV3", "isEuroDataEnabled");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("serialNo", "985190000789");
        prefs.putString("login_state", "1");
        ProgramStartTest.cloud().repairData.add("RENAULT", "Clio", "Brake disc thickness");

        RepairHelpJobTest.tapRepairEntry(RepairHelpJobTest.openRepairInfo(host), R.string.data_euro);
        for (int i = 0; i < 20 && ProgramStartTest.cloud().calls("/haynes/signin").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        Activity shown = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(InfoHaynesActivity.class, shown.getClass());
        assertEquals("985190000789", ProgramStartTest.cloud().calls("/haynes/signin").get(0).get("serial_no"));
        String url = shadowOf(RepairHelpJobTest.findWebView(shown.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(ProgramStartTest.cloud().url("/haynes"), url);
        String page = RepairHelpJobTest.read(url);
        assertTrue(page, page.contains("RENAULT Clio") && !page.contains("Brake disc"));
    }

    /**
     * The newer repair-info page's X431 fix entry opens the same data for the serial; a device that
     * may try it out asks to be made a user, which is refused, so the open page shows.
     */
    @Test
    public void x431FixEntryAsksForATrialUserAndIsRefused() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        @SuppressWarnings("unchecked")
        java.util.Set<String> features = new HashSet<>((java.util.Set<String>) RepairHelpJobTest.edition().get(null));
        features.remove("isClassicRepairInfo");
        RepairHelpJobTest.edition().set(null, features);
        RepairHelpJobTest.setFeatures("usesNewRepairInfo", "hasX431FixEntry", "isHaynesTrialEligible");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("serialNo", "985190000790");
        prefs.putString("login_state", "1");
        ProgramStartTest.cloud().repairData.add("OPEL", "Corsa", "Injector coding");

        Activity info = RepairHelpJobTest.openRepairInfo(host);
        assertTrue(ProgramStartTest.tap(info.getWindow().getDecorView(), host.getString(R.string.x431_fix)));
        for (int i = 0; i < 20 && ProgramStartTest.cloud().calls("/haynes/register").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        Activity shown = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(InfoHaynesActivity.class, shown.getClass());
        assertEquals("985190000790", ProgramStartTest.cloud().calls("/haynes/register").get(0).get("serial_no"));
        String url = shadowOf(RepairHelpJobTest.findWebView(shown.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(ProgramStartTest.cloud().url("/haynes"), url);
        assertTrue(RepairHelpJobTest.read(url).contains("OPEL Corsa"));
    }
}
