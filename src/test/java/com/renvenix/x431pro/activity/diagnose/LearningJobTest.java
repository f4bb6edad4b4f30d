package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.SecondaryHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.common.prefs.PreferenceStore;

/**
 * J38, learning: the learning tile of the brand home of the edition that has one (J1's secondary
 * home page) opens the learning-mode menu, which counts the bulletins the cloud published; a
 * tap on the count opens the bulletin board with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LearningJobTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void learningMenuOpensPublishedBulletins() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("secondary_homepage", SecondaryHomePageActivity.class.getName());
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.cloud().learning.publishBulletin("2026-12-01", "New BMW simulation course");
        ProgramStartTest.cloud().learning.publishBulletin("2026-12-01", "Playback of ABS bleeding");
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof SecondaryHomePageActivity);
        // The page builds its learning tile but places it in no row of either orientation, so
        // its own click is what starts learning.
        assertTrue(((SecondaryHomePageActivity) home).learnButton.build().performClick());
        ProgramStartTest.idle();
        Thread.sleep(300);
        ProgramStartTest.idle();
        Activity learn = host.getLocalActivityManager().getCurrentActivity();
        View count = learn.findViewById(R.id.new_area);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", ((android.widget.TextView) learn.findViewById(R.id.notify)).getText().toString());
        count.performClick();
        Intent board = shadowOf(learn).getNextStartedActivity();
        assertEquals(BulletinBoardActivity.class.getName(), board.getComponent().getClassName());
        BulletinBoardActivity bulletins = Robolectric.buildActivity(BulletinBoardActivity.class, board).setup().get();
        assertTrue(ProgramStartTest.texts(bulletins.listView).contains("Playback of ABS bleeding"));
    }
}
