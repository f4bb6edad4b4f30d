package com.renvenix.x431pro.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.common.prefs.PreferenceStore;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

/**
 * The brand home of the edition that keeps one (the page is named by the setting
 * secondary_homepage): the launcher opens it in place of the home grid with its tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BrandHomeTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void beiMaiHomeShowsItsTiles() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("secondary_homepage", SecondaryHomePageActivityForBeiMai.class.getName());
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof SecondaryHomePageActivityForBeiMai);
        assertTrue(ProgramStartTest.texts(home.getWindow().getDecorView()).contains(home.getString(com.launch.core.R.string.diagnostic_history)));
        // the landscape grid holds the upgrade and feedback tiles too
        assertTrue(ProgramStartTest.shown(home.getWindow().getDecorView(), home.getString(com.launch.core.R.string.home_softupdate_text)));
        assertTrue(ProgramStartTest.shown(home.getWindow().getDecorView(), home.getString(com.launch.core.R.string.setting_onekey_feedback_txt)));

        // its diagnosis-history tile opens the diagnosis history (a page of the diagnosis activity)
        assertTrue(ProgramStartTest.tap(home.getWindow().getDecorView(), home.getString(com.launch.core.R.string.diagnostic_history)));
        ProgramStartTest.idle();
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof DiagnoseActivity);
    }
}
