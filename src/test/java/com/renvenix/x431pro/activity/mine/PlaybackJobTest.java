/*
 * Writes a two-line session file into the report folder and opens the personal centre's report
 * page. It then switches the page's pager to the playback tab and checks that the file is listed.
 * Tapping the file must show a playback list with one record per line. The launched host, the tap
 * throttle and the cloud stopped in tearDown all come from ProgramStartTest.
 */
package com.renvenix.x431pro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.mine.replay.DiagnosisPlaybackFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;

/**
 * Playback: the personal centre's reports page lists the diagnosis sessions recorded in the
 * report folder on its playback tab; the one tapped is played back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PlaybackJobTest {
    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void recordedSessionPlaysBack() throws Exception {
        // the click throttle keeps the clicks of the tests before (the clock is the test's)
        ProgramStartTest.clearTapTimes();
        // The report folder is created first, so the session file has a folder to be written into
        // on the test's file system.
        new java.io.File(PathUtils.getReportDir()).mkdirs();
        // The two newline-separated lines become the two playback records checked at the end: item
        // 0 is the engine line and item 1 is the coolant line.
        FileUtils.writeFile("Engine speed 812 rpm\nCoolant 88 C", PathUtils.getReportDir() + "/BENZ_20261201.x431");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(home.getWindow().getDecorView(), home.getString(com.launch.core.R.string.personal_center)));
        ProgramStartTest.idle();
        // After the tap and idle, the host's current local activity is the personal centre page
        // rather than the home page.
        Activity mine = host.getLocalActivityManager().getCurrentActivity();
        mine.findViewById(R.id.ll_report).performClick();
        ProgramStartTest.idle();
        // The fragments are scanned for the reports page, and the last match wins; if none is
        // found, reports stays null and the pager lookup below throws.
        ReportPagersFragment reports = null;
        for (Fragment f : mine.getFragmentManager().getFragments()) {
            if (f instanceof ReportPagersFragment) {
                reports = (ReportPagersFragment) f;
            }
        }
        // The tab title is read from the pager's adapter at playbackTabIndex, so the tap finds the
        // tab by whatever label it shows.
        String tab = reports.pager.getAdapter().getPageTitle(reports.playbackTabIndex).toString();
        assertTrue(ProgramStartTest.tap(mine.getWindow().getDecorView(), tab));
        ProgramStartTest.idle();
        assertEquals(reports.playbackTabIndex, reports.pager.getCurrentItem());
        android.widget.ListView list = reports.listPlayback.getRefreshableView();
        assertTrue(ProgramStartTest.texts(list).contains("BENZ_20261201.x431"));
        // The click is sent at position 1 with id 1, and that child view is passed as the clicked
        // row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ProgramStartTest.idle();
        Fragment shown = null;
        for (Fragment f : mine.getFragmentManager().getFragments()) {
            if (f instanceof DiagnosisPlaybackFragment) {
                shown = f;
            }
        }
        android.widget.Adapter records = ((android.widget.ListView) shown.getView()).getAdapter();
        // Two records, one for each line written into the session file.
        assertEquals(2, records.getCount());
        assertEquals("Coolant 88 C", records.getItem(1));
    }
}
