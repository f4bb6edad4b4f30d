/*
 * Launches MainActivity and drives home tiles by tapping their visible text, then checks the class
 * of the tab host's current child activity. Edition-dependent tests first replace the static
 * features set in GDApplication, through reflection, with the edition's resource features plus
 * extra ones, and do this before launch. The test instance keeps the Field and the resource-built
 * set, and @After writes that set back. tapGridItem searches the view tree for a grid entry
 * showing the text and fires the AdapterView item click that grid entries answer to.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.info.RepairInfoActivity;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.tools.ToolsActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Each home tile opens its screen in the tab host (HomeMenuController's routing); a tile whose
 * screen needs a signed-in user asks for sign-in; the "Other" tile's extra tiles open theirs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeMenuControllerTest {
    /**
     * Stops the test cloud and clears the static tap times, so the next test's first tap is not
     * dropped as a repeat of one made here.
     */
    @After
    public void stopServer() throws Exception {
        ProgramStartTest.cloud().stop();
        ProgramStartTest.clearTapTimes();
        // features is still null when a test never called openOtherTab; JUnit makes a new instance
        // for each test, so there is then nothing to reset.
        if (features != null) {
            features.set(null, edition);
        }
    }

    @Test
    public void tilesOpenTheirPages() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // Each row pairs a tile's label resource with the activity class that tile must open.
        Object[][] tiles = {
                {R.string.home_maintance_text, RepairInfoActivity.class},
                {R.string.personal_infomation_local_diagnose, CarIconActivity.class},
                {R.string.diagnostic_history, DiagnoseActivity.class},
                {R.string.home_softupdate_text, UpgradeActivity.class},
                {R.string.personal_center, MineActivity.class},
        };
        for (Object[] tile : tiles) {
            // Going back home before each tap puts the home grid on screen again, so the next
            // tile's text can be found.
            host.backToHome();
            ProgramStartTest.idle();
            assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString((Integer) tile[0])));
            ProgramStartTest.idle();
            assertEquals(tile[1], currentPage(host).getClass());
        }

        host.backToHome();
        ProgramStartTest.idle();
        // The remote diagnosis tile needs a signed-in user, and none is set, so it only shows the
        // sign-in toast. No idle runs before the assertion, so the toast is expected straight from
        // the tap.
        ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.dialog_remotediag_handler_title));
        assertEquals(host.getString(R.string.g0_login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(HomePageActivityNew.class, currentPage(host).getClass());

        ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.other));
        ProgramStartTest.idle();
        // The tools entry sits in the Other tab's grid, so it is tapped through tapGridItem rather
        // than ProgramStartTest.tap.
        assertTrue(tapGridItem(host.getWindow().getDecorView(), host.getString(R.string.home_tool_text)));
        ProgramStartTest.idle();
        assertEquals(ToolsActivity.class, currentPage(host).getClass());
    }

    /** On an edition whose "Other" page is its own screen with factory software, five quick taps on the title switch factory mode. */
    @Test
    public void otherPageTitleTapsSwitchFactoryMode() throws Exception {
        Activity other = openOtherPage("isOtherActivityEdition", "isFactorySoftwareEnabled");
        // Five clicks in a row on the title layout; the test clock stands still, so they count as
        // quick taps.
        for (int i = 0; i < 5; i++) {
            assertTrue(other.findViewById(R.id.title_layout).performClick());
        }
        assertEquals(other.getString(R.string.other_open_factory_software), ShadowToast.getTextOfLatestToast());
    }

    /** A virtual-impact edition whose "Other" page is a pager opens, with its product manual tile. */
    @Test
    public void otherPagerPageOfVirtualImpactEditionOpens() throws Exception {
        Activity other = openOtherPage("isOtherActivityEdition", "isSupportVirtualImpactFeature", "isPagerLayoutScreen");
        assertTrue(ProgramStartTest.texts(other.getWindow().getDecorView()).contains(other.getString(R.string.product_manual)));
    }

    /** On the new home layout, the "Other" tab's oscilloscope tile opens the scope page; its tile starts the installed scope. */
    @Test
    public void otherTabScopeTileStartsTheInstalledScope() throws Exception {
        // A package with the scope's name is registered in the shadow package manager before
        // launch, so the app finds the scope installed.
        android.content.pm.PackageInfo scope = new android.content.pm.PackageInfo();
        scope.packageName = "com.renvenix.oscilloscope";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(scope);
        MainActivity host = openOtherTab("isNewHomeLayout");
        assertTrue(tapGridItem(host.getWindow().getDecorView(), host.getString(R.string.tool_item_name_oscillograph)));
        ProgramStartTest.idle();
        Activity page = currentPage(host);
        assertEquals(com.renvenix.x431pro.activity.tools.ToolsSecondActivity.class, page.getClass());
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.oscilloscope_name1)));
        // The scope is started on the application, so its intent is read from the application's
        // shadow; only the component's class name is checked.
        assertEquals("com.renvenix.oscilloscope.OscilloscopeActivity", org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the home's "Other" page on the edition with these features on too (reset after the test). */
    private Activity openOtherPage(String... extra) throws Exception {
        MainActivity host = openOtherTab(extra);
        assertEquals(com.renvenix.x431pro.activity.other.OtherActivity.class, currentPage(host).getClass());
        return currentPage(host);
    }

    /** Starts the edition with these features on too (reset after the test) and taps the home's "Other" tile. */
    private MainActivity openOtherTab(String... extra) throws Exception {
        // features is a static field on GDApplication, which is why set is later called with a
        // null target; setAccessible allows writing it.
        features = com.renvenix.x431pro.activity.GDApplication.class.getDeclaredField("features");
        features.setAccessible(true);
        // edition is built from the R.array.edition_features resource, and it is this set that
        // tearDown writes back.
        edition = new java.util.HashSet<>(java.util.Arrays.asList(
                org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features)));
        // A copy is made so the extra features never reach edition. For example, the resource
        // features plus "isNewHomeLayout" become the running set, while edition stays without it.
        java.util.Set<String> on = new java.util.HashSet<>(edition);
        on.addAll(java.util.Arrays.asList(extra));
        // Set before launch, so the whole start runs with the extra features on.
        features.set(null, on);
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.other));
        ProgramStartTest.idle();
        return host;
    }

    private java.lang.reflect.Field features;
    private java.util.Set<String> edition;

    private static Activity currentPage(MainActivity host) {
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps the grid entry that shows the text, as a user's tap on a grid item does. */
    private static boolean tapGridItem(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (ProgramStartTest.texts(grid.getChildAt(i)).contains(text)) {
                    // An AdapterView's children are only its on-screen rows, so the adapter
                    // position is the first visible position plus the child index. For example,
                    // first visible 4 and child 2 give position 6.
                    int position = grid.getFirstVisiblePosition() + i;
                    // performItemClick returns true only when an item-click listener was called,
                    // so a grid without one reports the entry as not tapped.
                    return grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                }
            }
        }
        // Only visible groups are searched, so a hidden tab's grid showing the same text cannot
        // take the tap.
        if (view instanceof android.view.ViewGroup && view.getVisibility() == View.VISIBLE) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapGridItem(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
