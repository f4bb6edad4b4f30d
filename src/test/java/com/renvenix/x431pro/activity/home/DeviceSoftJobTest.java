package com.renvenix.x431pro.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.home2.HomeClickHandler;

/**
 * Device software: the home's "device software" item (a tile of the editions' more grid;
 * the test hands its id to the grid's click handler as a tap does) opens the page of the
 * tablet's own apps that the home lists; a tap starts the installed app by intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceSoftJobTest {
    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void deviceSoftPageStartsTabletApp() throws Exception {
        // the page taps through the controller's static instance and click throttle (the earlier tests')
        app.home.HomeMenuController.instance = null;
        ProgramStartTest.clearTapTimes();
        android.content.ComponentName calculator = new android.content.ComponentName("com.android.calculator2", "com.android.calculator2.Calculator");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(calculator);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(calculator, launcher);
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        HomeClickHandler.handleHomeClick(home, "device_soft_local_apk", "", "", home.presenter);
        ProgramStartTest.idle();
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(DeviceSoftActivity.class, page.getClass());
        GridView grid = page.findViewById(R.id.gridView);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int calc = -1;
        assertEquals(12, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            if (((DeviceSoftActivity) page).softList.get(i).getTitleResId() == R.string.tool_item_name_calculator) {
                calc = i;
            }
        }
        grid.performItemClick(grid.getChildAt(calc), calc, calc);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(calculator, started.getComponent());
    }
}
