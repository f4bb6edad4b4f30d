package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.setting.fragment.SettingFragmentNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J24 (settings hub): the personal centre's Settings row opens the settings screen (SettingActivity
 * with SettingFragmentNew); its Clear cache row asks first, and confirming empties the cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsHubTest {

    /** Tap times of earlier tests (StringUtils.isFastClick keeps them statically) would drop these taps. */
    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void settingsRowOpensTheHubWhoseClearCacheEmptiesTheCache() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity centre = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();

        // the program opens its own pages in the home's panel
        Activity settings = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        ProgramStartTest.screenshot(settings, "j24-settings-hub");
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof SettingFragmentNew);

        File cached = new File(settings.getCacheDir(), "j24-cached.tmp");
        new FileOutputStream(cached).close();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_clear_cache)));
        ProgramStartTest.idle();
        assertTrue("asked before clearing", cached.exists());
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStartTest.idle();
        assertFalse(cached.exists());
    }
}
