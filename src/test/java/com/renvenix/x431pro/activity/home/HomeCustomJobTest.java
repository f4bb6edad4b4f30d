package com.renvenix.x431pro.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.core.main.util.FileUtils;
import lib.common.app.backup.SerialConstants;

/**
 * Home customisation, opened in the main panel through its public entry (nothing in the app
 * opens it): in edit mode tiles of the others go onto the home, and
 * the full home's layout is kept where the home reads it ("home" / "other").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeCustomJobTest {

    @Test
    public void tileOfTheOthersMovesOntoTheHome() throws Exception {
        // the first home of the process becomes the shared controller: a home of an earlier test would keep it
        app.home.HomeMenuController.instance = null;
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        host.switchToActivity(HomeCustomActivity.class, null);
        ProgramStartTest.idle();
        HomeCustomActivity page = (HomeCustomActivity) host.getLocalActivityManager().getCurrentActivity();
        int homeCount = page.adapter.homeItems.size();
        int otherCount = page.adapter.otherItems.size();
        assertTrue(homeCount > 0 && !page.adapter.otherItems.isEmpty());
        String added = page.getResources().getResourceEntryName(page.adapter.otherItems.get(0).getNameResId());

        page.editButton.performClick();
        // "+" on the first of the others until the home is full (it holds 14 unless it started with 15)
        for (int i = homeCount; i < page.adapter.homeCapacity; i++) {
            page.gridView.performItemClick(null, i, 0);
        }
        ProgramStartTest.idle();

        String dir = FileUtils.getConfigPath(page);
        List<String> home = Arrays.asList(SerialConstants.readValue(dir, "home").split(";"));
        List<String> other = Arrays.asList(SerialConstants.readValue(dir, "other").split(";"));
        assertEquals(page.adapter.homeCapacity, home.size());
        assertEquals(added, home.get(homeCount));
        assertEquals(otherCount - (home.size() - homeCount), other.size());
        assertFalse(other.contains(added));
        assertTrue(app.core.common.prefs.PreferenceStore.getInstance(page).getBoolean("is_need_refresh_home", false));
    }
}
