package com.renvenix.x431pro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The personal centre: the home "Personal center" tile opens MineActivity, which shows the personal
 * centre page (MineFragment) with its rows; a row opens its page beside them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PersonalCenterTest {

    /** Tap times of earlier tests (StringUtils.isFastClick keeps them statically) would drop these taps. */
    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void personalCenterTileShowsThePersonalCentre() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();

        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        ProgramStartTest.screenshot(host, "personal-centre");
        assertTrue(String.valueOf(page), page instanceof MineActivity);
        assertTrue(page.getFragmentManager().findFragmentById(R.id.layout_fragment_head) instanceof MineFragment);
        List<String> texts = ProgramStartTest.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.my_report)));
        // the online device certificate stays closed (the certificate check is in force): no row for it
        assertFalse(texts.contains(page.getString(R.string.mine_row_cert_manage)));

        // a row opens its page in the centre's pane (My report: the report lists)
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.my_report)));
        ProgramStartTest.idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof ReportPagersFragment);
        // beside the centre's rows, which stay
        ProgramStartTest.screenshot(host, "personal-centre-report");
        assertTrue(ProgramStartTest.shown(page.getWindow().getDecorView(), page.getString(R.string.my_report)));
    }

    /** My report's Full screen: the centre's rows go and the lists fill the window; Exit full screen brings the rows back. */
    @Test
    public void reportsFullScreenHidesTheRowsUntilExited() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        View window = page.getWindow().getDecorView();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, page.getString(R.string.my_report)));
        ProgramStartTest.idle();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, page.getString(R.string.full_screen)));
        ProgramStartTest.idle();
        ProgramStartTest.screenshot(host, "report-full-screen");
        assertEquals(View.GONE, page.findViewById(R.id.layout_fragment_head).getVisibility());
        assertEquals(window.getWidth(), page.findViewById(R.id.layout_fragment_contanier).getWidth());

        clearTapTimes();
        assertTrue(ProgramStartTest.tap(window, page.getString(R.string.exit_full_screen)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.shown(window, page.getString(R.string.my_report)));
        assertTrue(page.findViewById(R.id.layout_fragment_contanier).getWidth() < window.getWidth());
    }
}
