package com.renvenix.x431pro.activity;

import static com.renvenix.x431pro.activity.ProgramStartTest.idle;
import static com.renvenix.x431pro.activity.ProgramStartTest.launch;
import static com.renvenix.x431pro.activity.ProgramStartTest.shown;
import static com.renvenix.x431pro.activity.ProgramStartTest.tap;
import static com.renvenix.x431pro.activity.ProgramStartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.CarIconFragmentForMatco;
import com.renvenix.x431pro.activity.help.HelpActivityForMatco;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.core.main.util.caricon.CarIconInfo;

/**
 * The Matco diagnosis module page (the tab host's first Matco tab) lists the car software
 * installed for the VCI; a tap on it is refused while no licence is in force [licence]. The
 * header's readiness, VIN-scan and demo areas stand side by side at the layout's size, with their
 * texts. The management page shows its modules; its help module opens the Matco help page, whose tabs turn its
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MatcoModulesTest {

    @After
    public void stopServer() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void matcoModules() throws Exception {
        MainActivity host = (MainActivity) launch();
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("serialNo", "985190000001");
        prefs.putString("carSerialNo", "985190000001");
        prefs.putString("tokenseriralno", "985190000001");
        new File(FileUtils.getRootPath(), "985190000001/DIAGNOSTIC/VEHICLES/FORD/V10.00").mkdirs();

        host.startActivityInPanel(DiagModuleActivity.class, null);
        idle();
        Thread.sleep(300);
        idle();
        DiagModuleActivity diagnosis = (DiagModuleActivity) host.getLocalActivityManager().getCurrentActivity();
        assertTrue(texts(diagnosis.getWindow().getDecorView()).contains("FORD"));
        View screen = diagnosis.getWindow().getDecorView();
        for (String text : new String[] {"Vehicle monitor", "IM", "MaxDrive", "Max VIN", "TPMS", "Voltage monitor", "Readiness"}) {
            assertTrue(text, shown(screen, text));
        }
        for (int area : new int[] {R.id.readiness_area, R.id.vinscan_area, R.id.demo_area}) {
            assertEquals(300, screen.findViewById(area).getWidth());
            assertEquals(200, screen.findViewById(area).getHeight());
        }

        // The tile of the installed FORD software, after the header row of the grid.
        CarIconFragmentForMatco picker = (CarIconFragmentForMatco) diagnosis.getFragments().get(0);
        int tile = picker.gridView.getNumColumns();
        assertEquals("FORD", ((CarIconInfo) picker.gridView.getItemAtPosition(tile)).getSoftPackageId());
        picker.gridView.performItemClick(null, tile, tile);
        idle();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertTrue(texts(refusal.getWindow().getDecorView()).contains(host.getString(R.string.expired_tips)));
        assertNull(shadowOf(diagnosis).getNextStartedActivity());

        // A turn of the screen lays the page out again with the same tiles.
        diagnosis.onConfigurationChanged(new Configuration(host.getResources().getConfiguration()));
        idle();
        assertTrue(texts(diagnosis.getWindow().getDecorView()).contains("FORD"));

        // Upright, the grid has two columns fewer; a tap on the FORD tile after the header row
        // still reaches FORD (refused again), then the screen turns back.
        Configuration landscape = new Configuration(diagnosis.getResources().getConfiguration());
        Configuration upright = new Configuration(landscape);
        upright.orientation = Configuration.ORIENTATION_PORTRAIT;
        diagnosis.getResources().updateConfiguration(upright, diagnosis.getResources().getDisplayMetrics());
        diagnosis.onConfigurationChanged(upright);
        idle();
        tile = picker.gridView.getNumColumns();
        assertEquals(4, tile);
        picker.gridView.performItemClick(null, tile, tile);
        idle();
        Dialog uprightRefusal = ShadowDialog.getLatestDialog();
        assertTrue(uprightRefusal != refusal && uprightRefusal.isShowing());
        assertTrue(texts(uprightRefusal.getWindow().getDecorView()).contains(host.getString(R.string.expired_tips)));
        diagnosis.getResources().updateConfiguration(landscape, diagnosis.getResources().getDisplayMetrics());
        diagnosis.onConfigurationChanged(landscape);
        idle();

        host.startActivityInPanel(ManagentModuleActivity.class, null);
        idle();
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(page instanceof ManagentModuleActivity);
        assertTrue(texts(page.getWindow().getDecorView()).contains(host.getString(R.string.btn_saved_report)));

        // The help module opens the Matco help page in the panel, on its "about" tab.
        assertTrue(tap(page.getWindow().getDecorView(), host.getString(R.string.setting_about_txt)));
        idle();
        Activity help = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(help instanceof HelpActivityForMatco);
        assertEquals(0, ((HelpActivityForMatco) help).helpPager.getCurrentItem());
        assertTrue(help.findViewById(R.id.tv_faq).performClick());
        assertEquals(3, ((HelpActivityForMatco) help).helpPager.getCurrentItem());
    }
}
