package app.diagnose.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.common.prefs.PreferenceStore;

/**
 * J39, workshop ecology: the home's small-ecology work-order tile (under "Other") hands the
 * workshop over to the insurance-service app of the ecology, with the VCI's serial number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EcologyJobTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    /** The grid of tiles that shows this title. */
    private static GridView find(View view, String title) {
        if (view instanceof GridView && ProgramStartTest.texts(view).contains(title)) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void workOrderTileOpensEcologyApp() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("serialNo", "965490000001");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(home.getWindow().getDecorView(), "Other"));
        ProgramStartTest.idle();
        GridView more = find(home.getWindow().getDecorView(), "Homepage smalleco order");
        int tile = ProgramStartTest.texts(more).indexOf("Homepage smalleco order");
        more.performItemClick(more.getChildAt(tile), tile, tile);
        ProgramStartTest.idle();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.eucheng.service", started.getComponent().getPackageName());
        assertEquals("965490000001", started.getStringExtra("VCI_SERIAL_NO"));
    }
}
