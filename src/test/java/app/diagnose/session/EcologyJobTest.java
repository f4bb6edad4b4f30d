/*
 * Signs a workshop user into the launched host by writing login state, user id, token and a
 * UserInfo into PreferenceStore. The test then taps "Other" on the home page, finds the grid
 * holding "Work orders" and clicks that tile. It expects the started intent to target package
 * com.icarzoo with is_car "0", the user's id and token, and DiagnoseActivity's class name under
 * X431_ACTIVITY; tearDown stops ProgramStartTest's cloud.
 */
package app.diagnose.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import vendorcloud.Accounts;

/**
 * Workshop ecology: the home's small-ecology work-order tile (under "Other") hands the
 * signed-in workshop over to the small-ecology app (iCarzoo) on its work orders (is_car "0"), with
 * the user's id and token and the way back to this app's diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EcologyJobTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    /** The grid of tiles that shows this title. */
    private static GridView find(View view, String title) {
        // Depth-first search: a GridView whose texts include the title is returned at once;
        // otherwise each ViewGroup child is searched in order and the first match wins; a leaf or
        // a subtree without a match gives null.
        if (view instanceof GridView && ProgramStartTest.texts(view).contains(title)) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void workOrderTileOpensEcologyApp() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // The account comes from the cloud, so the userId and token written below are the same
        // values the started intent is compared with.
        Accounts.Account me = ProgramStartTest.cloud().accounts.addUser("702", "workshop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("login_state", "1");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
        UserInfo signedIn = new UserInfo();
        signedIn.setUser_id(me.userId);
        prefs.putObject(signedIn);
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(home.getWindow().getDecorView(), "Other"));
        ProgramStartTest.idle();
        GridView more = find(home.getWindow().getDecorView(), "Work orders");
        // The tile's index in the grid's texts is used as both child index and position, which
        // holds only while each earlier tile contributes exactly one text.
        int tile = ProgramStartTest.texts(more).indexOf("Work orders");
        more.performItemClick(more.getChildAt(tile), tile, tile);
        ProgramStartTest.idle();

        // The ecology app is not started for real; the home activity's shadow hands back the
        // intent it tried to start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.icarzoo", started.getComponent().getPackageName());
        assertEquals("0", started.getStringExtra("is_car"));
        assertEquals(me.userId, started.getStringExtra("user_id"));
        assertEquals(me.token, started.getStringExtra("token"));
        assertEquals("com.renvenix.x431pro.activity.diagnose.DiagnoseActivity", started.getStringExtra("X431_ACTIVITY"));
    }
}
