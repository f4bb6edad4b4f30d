package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J2: the home tiles open their screens in the tab host (HomeMenuController's routing). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeMenuControllerTest {
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void tilesOpenTheirPages() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.home_maintance_text)));
        ProgramStartTest.idle();
        assertEquals(RepairInfoActivity.class, currentPage(host).getClass());

        host.backToHome();
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(),
                host.getString(R.string.personal_infomation_local_diagnose)));
        ProgramStartTest.idle();
        assertEquals(CarIconActivity.class, currentPage(host).getClass());
    }

    private static Activity currentPage(MainActivity host) {
        return host.getLocalActivityManager().getCurrentActivity();
    }
}
