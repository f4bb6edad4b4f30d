package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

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

import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The settings hub: the personal centre's Settings row opens the settings screen (SettingActivity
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
        ProgramStartTest.screenshot(settings, "settings-hub");
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.layout_fragment_head) instanceof SettingFragmentNew);

        File cached = new File(settings.getCacheDir(), "cached.tmp");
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

    /** Settings and Help: a row's page opens in the right panel beside the hub's rows, which stay. */
    @Test
    public void aRowsPageOpensBesideTheHubsRows() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        Activity settings = SettingPagesTest.openSettings(host);
        View window = settings.getWindow().getDecorView();

        // a row's page opens in the right panel, the rows stay beside it; a second row's page replaces the first
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, settings.getString(R.string.setting_row_print_info)));
        ProgramStartTest.idle();
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof PrintEditInfoFragment);
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, settings.getString(R.string.setting_row_about)));
        ProgramStartTest.idle();
        ProgramStartTest.screenshot(settings, "settings-row-page");
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof AboutFragment);
        assertTrue(ProgramStartTest.shown(window, settings.getString(R.string.setting_row_general)));
        // the bar names the page shown, also for a row whose handler sets no title (Display)
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, settings.getString(R.string.setting_row_mine_display)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.texts(((com.renvenix.x431pro.activity.BaseActivity) settings).titleContainer)
                .contains(settings.getString(R.string.a9_title_display)));

        // Back leaves for the personal centre; coming in again shows the Settings rows, the last page beside them
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ProgramStartTest.idle();
        Activity centre = host.getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        settings = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.shown(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_general)));

        // Help: About opens beside the Help rows
        EventBus.getInstance(ActivityEvent.class).post(2456, "HelpActivity");
        ProgramStartTest.idle();
        Activity help = host.getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(help.getWindow().getDecorView(), help.getString(R.string.setting_about_txt)));
        ProgramStartTest.idle();
        ProgramStartTest.screenshot(help, "help-about");
        assertTrue(help.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof AboutFragment);
        assertTrue(ProgramStartTest.shown(help.getWindow().getDecorView(), help.getString(R.string.help_training_videos)));
    }
}
