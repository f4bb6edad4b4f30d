/*
 * Resets the static HomeMenuController.instance and launches, so this launch's home supplies the
 * controller. It then calls that controller's handler for the training-videos item and accepts the
 * web page either as an activity started on the application or as the tab host's current child.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Training videos: this edition's home has no such tile, so the test goes through the handler
 * the tile calls; the videos' web page opens with its title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TrainingVideosJobTest {
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void trainingVideosTileOpensTheVideoPage() throws Exception {
        // The shared controller is cleared before launch; otherwise a home from an earlier test in
        // the same process could keep the role.
        HomeMenuController.instance = null;
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomeMenuController.instance.onHomeItemClick(R.string.trainingvideos);
        ProgramStartTest.idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No activity was started on the application, so the page must have opened in the tab
        // host, and its intent is read from the current child.
        if (page == null) {
            Activity pane = host.getLocalActivityManager().getCurrentActivity();
            page = pane.getIntent();
        }
        assertEquals(NormalWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host.getString(R.string.trainingvideos), page.getStringExtra("title"));
        // Only the video host is checked in the url, not the whole address.
        assertTrue(page.getStringExtra("url").contains("youtube.com"));
    }
}
