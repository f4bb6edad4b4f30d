/*
 * Checks that the toolbox starts a companion app the tablet has and reports one it lacks. Only the
 * oscilloscope package is registered with Robolectric's package manager. The test then launches
 * the host, opens the home "Other" page and its Tools tile, and taps two entries in the
 * ToolsActivity that results. The installed entry must start a component and show no toast. The
 * missing entry must show the formatted not-installed toast. tapGridItem searches the view tree
 * recursively for a grid item by its text and clicks it the way a user's tap would.
 */
package com.renvenix.x431pro.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Tools and companion apps: the toolbox (home "Other" page, Tools) starts an installed
 * companion app by its component; for a companion app the tablet lacks it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ToolAppsJobTest {
    @After
    public void stopServer() {
        // Stops the cloud server after each test so its state does not carry into the next test.
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void installedToolStartsAndMissingToolIsTold() throws Exception {
        PackageInfo scope = new PackageInfo();
        scope.packageName = "com.renvenix.oscilloscope";
        // Only this package is registered, so the sensor tool's package is absent and the tap at
        // the end takes the not-installed path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scope);
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.other));
        ProgramStartTest.idle();
        assertTrue(tapGridItem(host.getWindow().getDecorView(), host.getString(R.string.home_tool_text)));
        ProgramStartTest.idle();
        // Tools runs inside the host's panel, so it is read from the host's LocalActivityManager
        // rather than from a started intent.
        Activity tools = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(ToolsActivity.class, tools.getClass());
        // Clears earlier starts and toasts, so the checks below see only what each tap produced.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();

        assertTrue(ProgramStartTest.tap(tools.getWindow().getDecorView(), host.getString(R.string.tool_item_name_oscillograph)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.renvenix.oscilloscope.OscilloscopeActivity", started.getComponent().getClassName());
        // No toast at all: the installed path only starts the component.
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(ProgramStartTest.tap(tools.getWindow().getDecorView(), host.getString(R.string.tool_item_name_sensor)));
        // The not-installed text is a format string, filled here with the tool's own name.
        assertEquals(String.format(host.getString(R.string.tips_not_installed), host.getString(R.string.tool_item_name_sensor)),
                ShadowToast.getTextOfLatestToast());
    }

    /** Taps the grid entry that shows the text, as a user's tap on a grid item does. */
    private static boolean tapGridItem(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (ProgramStartTest.texts(grid.getChildAt(i)).contains(text)) {
                    // Child i covers only the visible window, so the adapter position adds the
                    // first visible one: first visible 4 and i = 2 give position 6.
                    int position = grid.getFirstVisiblePosition() + i;
                    return grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                }
            }
        }
        // Hidden subtrees are skipped, so a hidden copy of the text is never clicked. An
        // AdapterView with no match is also searched as a ViewGroup.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapGridItem(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when no visible grid item shows the text, which makes the assertTrue at the call
        // fail.
        return false;
    }
}
