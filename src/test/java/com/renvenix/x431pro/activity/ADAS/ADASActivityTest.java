/*
 * Checks ADASActivity against a device tree built on disk: install writes a placeholder .ini under
 * the root path, serial, DIAGNOSTIC/VEHICLES, package id and version. With the serial stored under
 * serialNo and carSerialNo, the page is expected to list only BENZ, whose file is ADAS_BENZ.ini,
 * and not TOYOTA, and a tap starts DiagnoseActivity with a select_version bundle. The second test
 * also stores a heavy-duty serial, so the page first offers a passenger-car button. It then checks
 * that a recreate keeps the software list instead of going back to that choice.
 */
package com.renvenix.x431pro.activity.ADAS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;

/**
 * The ADAS entry: on a passenger-car device the ADAS screen lists the installed vehicle software
 * that carries ADAS functions, and a tap runs it on the diagnose screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ADASActivityTest {
    /**
     * Used both in the on-disk path and in the stored serial keys; the two must match for the
     * installed software to be found.
     */
    private static final String SERIAL = "985190000001";

    /**
     * mkdirs creates every missing directory in the chain and does nothing when it already exists;
     * the file content is only the text "[soft]", so the test expects the package id and the file
     * name to decide what is listed.
     */
    private static void install(String softPackageId, String version, String file) {
        File dir = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL, "DIAGNOSTIC", "VEHICLES", softPackageId, version));
        dir.mkdirs();
        FileUtils.writeFile("[soft]", new File(dir, file).getPath());
    }

    @Test
    public void adasSoftwareRunsOnDiagnoseScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The same serial goes under both serialNo and carSerialNo.
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        PreferenceStore.getInstance(context).putString("carSerialNo", SERIAL);
        install("BENZ", "V20.00", "ADAS_BENZ.ini");
        install("TOYOTA", "V30.10", "TOYOTA.ini");

        ADASActivity activity = Robolectric.buildActivity(ADASActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.list_adas_soft);
        // Two packages are installed, but exactly one row is expected: BENZ, the one whose file is
        // ADAS_BENZ.ini.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        // The next started intent must target DiagnoseActivity, and its select_version bundle must
        // carry BENZ and the device serial.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("BENZ", started.getBundleExtra("select_version").getString("softpackageid"));
        assertEquals(SERIAL, started.getBundleExtra("select_version").getString("serialNum"));
    }

    @Test
    public void aRecreatedPageKeepsTheAdasScreenTheUserWasOn() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        PreferenceStore.getInstance(context).putString("carSerialNo", SERIAL);
        // A heavy-duty serial beside the car serial makes the page offer the passenger-car button
        // before any list.
        PreferenceStore.getInstance(context).putString("heavydutySerialNo", "960640000001");
        install("BENZ", "V20.00", "ADAS_BENZ.ini");

        // a device of both kinds: the user picks passenger cars and their ADAS software shows
        ActivityController<ADASActivity> page = Robolectric.buildActivity(ADASActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        page.get().findViewById(R.id.btn_adas_passenger).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.get().findViewById(R.id.list_adas_soft));

        // the page is made again from its saved state (the screen turned): the software list stays
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the list must still hold the one BENZ entry, and the passenger-car button
        // must be gone, so the page did not fall back to the choice screen.
        ListView list = page.get().findViewById(R.id.list_adas_soft);
        assertNotNull(list);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(page.get().findViewById(R.id.btn_adas_passenger));
    }
}
