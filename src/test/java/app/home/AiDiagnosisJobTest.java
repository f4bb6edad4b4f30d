package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Smart (AI) diagnosis, as a user starts it: the home grid's AI diagnosis tile. No connector
 * is activated (the activation server refuses), so the program says so and no diagnosis starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AiDiagnosisJobTest {

    @After
    public void stopServer() throws Exception {
        ProgramStartTest.cloud().stop();
        // The diagnosis start's tap throttle keeps tap times in a static table, while the clock
        // starts again in the next test, whose first tap would then count as a repeat.
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void aiDiagnosisTileAsksForAnActivatedConnector() throws Exception {
        Activity host = ProgramStartTest.launch();
        Activity home = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        View screen = host.getWindow().getDecorView();

        assertTrue(ProgramStartTest.tap(screen, host.getString(com.launch.core.R.string.ai_diag)));
        ProgramStartTest.idle();

        assertEquals(host.getString(R.string.sos_serial_empty), ShadowToast.getTextOfLatestToast());
        assertSame(home, ((MainActivity) host).getLocalActivityManager().getCurrentActivity());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
