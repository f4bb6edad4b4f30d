package com.renvenix.x431pro.activity.ADAS;

import static org.junit.Assert.assertEquals;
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

import java.io.File;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;

/**
 * The ADAS entry: on a passenger-car device the ADAS screen lists the installed vehicle software
 * that carries ADAS functions, and a tap runs it on the diagnose screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ADASActivityTest {
    private static final String SERIAL = "985190000001";

    private static void install(String softPackageId, String version, String file) {
        File dir = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL, "DIAGNOSTIC", "VEHICLES", softPackageId, version));
        dir.mkdirs();
        FileUtils.writeFile("[soft]", new File(dir, file).getPath());
    }

    @Test
    public void adasSoftwareRunsOnDiagnoseScreen() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        PreferenceStore.getInstance(context).putString("carSerialNo", SERIAL);
        install("BENZ", "V20.00", "ADAS_BENZ.ini");
        install("TOYOTA", "V30.10", "TOYOTA.ini");

        ADASActivity activity = Robolectric.buildActivity(ADASActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.list_adas_soft);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnoseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("BENZ", started.getBundleExtra("select_version").getString("softpackageid"));
        assertEquals(SERIAL, started.getBundleExtra("select_version").getString("serialNum"));
    }
}
