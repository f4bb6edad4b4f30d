/*
 * Drives the simulate-teaching flow end to end inside one MainActivity host. It writes two
 * recording files and a course index that names one of them, launches the app, and opens the
 * teaching web page against the shared cloud server. From there it follows the page's menu to the
 * course list, then to the upload form, and back. Each screen change is followed by
 * ProgramStartTest.idle(), so queued main-thread work runs before the host's current activity is
 * looked up again. The last checks cover the three places the upload must reach: the cloud's
 * recorded courses, the local index file and the list's empty view.
 */
package com.renvenix.x431pro.activity.eed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;

/**
 * Simulation courses: the simulate-teaching page's "new course" menu lists the recordings
 * that no course holds yet; the one picked is explained on the upload page and uploaded, the
 * cloud keeps it, and the list no longer offers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CourseExplanationJobTest {

    @After
    public void tearDown() {
        // Stops the server that ProgramStartTest.cloud() returns, which served the teaching page
        // and received the upload, so it does not outlive this test.
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void newRecordingIsExplainedAndUploaded() throws Exception {
        new File(PathUtils.getSimulatePath()).mkdirs();
        FileUtils.writeFile("recorded frames", PathUtils.getSimulatePath() + "lesson1.sim");
        FileUtils.writeFile("recorded frames", PathUtils.getSimulatePath() + "lesson2.sim");
        // The index lists lesson1.sim as an existing course, so of the two recordings only
        // lesson2.sim should be offered as new, as the list check below expects.
        FileUtils.writeFile("{\"courses\":[{\"filename\":\"lesson1.sim\",\"name\":\"Brake bleeding\",\"remark\":\"ABS unit\","
                + "\"owner\":\"Teacher Li\",\"create_time\":\"2026-12-01\",\"id\":\"\"}]}",
                PathUtils.getSimulatePath() + "simulatejson.txt");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        home.presenter.openEedWeb(ProgramStartTest.cloud().url("/teach?server=%s"), home.getString(R.string.simulate_teaching));
        ProgramStartTest.idle();
        ((EedCommonWebActivity) host.getLocalActivityManager().getCurrentActivity()).onRightMenuClick(1, null);
        ProgramStartTest.idle();
        CourseExplanationActivity page = (CourseExplanationActivity) host.getLocalActivityManager().getCurrentActivity();
        CourseExplanationFragment list = (CourseExplanationFragment) page.getFragmentManager()
                .findFragmentById(R.id.layout_fragment_contanier);
        assertEquals("[lesson2.sim]", ProgramStartTest.texts(list.listView).toString());

        // Clicking the only row opens the upload page for lesson2.sim, which becomes the host's
        // current activity.
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        ProgramStartTest.idle();
        Activity upload = host.getLocalActivityManager().getCurrentActivity();
        ((EditText) upload.findViewById(R.id.edit_course_name)).setText("Injector test");
        ((EditText) upload.findViewById(R.id.edit_course_remark)).setText("Diesel");
        ((EditText) upload.findViewById(R.id.edit_course_owner)).setText("Teacher Wu");
        upload.findViewById(R.id.btn_submit).performClick();
        // Polls at most 50 times, 100 ms apart (about 5 seconds), until the cloud has recorded a
        // course, idling the main thread each round so the upload's callbacks can run.
        for (int i = 0; i < 50 && ProgramStartTest.cloud().reports.courses.isEmpty(); i++) {
            Thread.sleep(100);
            ProgramStartTest.idle();
        }
        // The extra pause and idle give the work that follows the cloud's answer time to finish,
        // because the last two checks read the index file and the list.
        Thread.sleep(300);
        ProgramStartTest.idle();
        assertEquals("Injector test", ProgramStartTest.cloud().reports.courses.get(0).get("name"));
        assertTrue(FileUtils.readFile(PathUtils.getSimulatePath() + "simulatejson.txt").contains("lesson2.sim"));
        // With both recordings now in the index, the list has nothing left to offer and shows its
        // empty view.
        assertEquals(android.view.View.VISIBLE, list.emptyView.getVisibility());
    }
}
