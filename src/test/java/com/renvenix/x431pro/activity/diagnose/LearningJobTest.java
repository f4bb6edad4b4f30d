package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.SecondaryHomePageActivity;
import com.renvenix.x431pro.activity.eed.CourseManageActivity;
import com.renvenix.x431pro.activity.eed.EedCommonWebActivity;
import com.renvenix.x431pro.activity.eed.SimulateFileUploadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;

/**
 * Learning: the learning tile of the brand home of the edition that has one (the secondary
 * home page) opens the learning-mode menu, which counts the bulletins the cloud published; a
 * tap on the count opens the bulletin board with them. The simulate-teaching page's menu opens the
 * local simulation courses, and the one picked goes to the upload page with its fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LearningJobTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void learningMenuOpensPublishedBulletins() throws Exception {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("secondary_homepage", SecondaryHomePageActivity.class.getName());
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.cloud().learning.publishBulletin("2026-12-01", "New BMW simulation course");
        ProgramStartTest.cloud().learning.publishBulletin("2026-12-01", "Playback of ABS bleeding");
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(home instanceof SecondaryHomePageActivity);
        // The page builds its learning tile but places it in no row of either orientation, so
        // its own click is what starts learning.
        assertTrue(((SecondaryHomePageActivity) home).learnButton.build().performClick());
        ProgramStartTest.idle();
        Thread.sleep(300);
        ProgramStartTest.idle();
        Activity learn = host.getLocalActivityManager().getCurrentActivity();
        View count = learn.findViewById(R.id.new_area);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", ((android.widget.TextView) learn.findViewById(R.id.notify)).getText().toString());
        count.performClick();
        Intent board = shadowOf(learn).getNextStartedActivity();
        assertEquals(BulletinBoardActivity.class.getName(), board.getComponent().getClassName());
        BulletinBoardActivity bulletins = Robolectric.buildActivity(BulletinBoardActivity.class, board).setup().get();
        assertTrue(ProgramStartTest.texts(bulletins.listView).contains("Playback of ABS bleeding"));
    }

    @Test
    public void simulateTeachingMenuOpensLocalCourseForUpload() throws Exception {
        File course = new File(PathUtils.getSimulatePath(), "lesson1.sim");
        course.getParentFile().mkdirs();
        FileUtils.writeFile("recorded frames", course.getPath());
        FileUtils.writeFile("{\"courses\":[{\"filename\":\"lesson1.sim\",\"name\":\"Brake bleeding\",\"remark\":\"ABS unit\","
                + "\"owner\":\"Teacher Li\",\"create_time\":\"2026-12-01\",\"id\":\"\"}]}",
                PathUtils.getSimulatePath() + "simulatejson.txt");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();

        // the simulate-teaching page (the home controller's teaching web page under that title)
        // offers the local courses in its menu
        home.presenter.openEedWeb(ProgramStartTest.cloud().url("/teach?server=%s"), home.getString(R.string.simulate_teaching));
        ProgramStartTest.idle();
        Activity teaching = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(teaching instanceof EedCommonWebActivity);
        // turned round, the page is made anew and its menu still opens the courses
        EedCommonWebActivity turned = Robolectric.buildActivity(EedCommonWebActivity.class, teaching.getIntent()).setup().recreate().get();
        turned.onRightMenuClick(0, null);
        assertEquals(CourseManageActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
        ((EedCommonWebActivity) teaching).onRightMenuClick(0, null);
        ProgramStartTest.idle();
        CourseManageActivity courses = (CourseManageActivity) host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.texts(courses.listView).contains("Brake bleeding"));

        // the course picked in the list goes to the upload page with its fields
        courses.listView.performItemClick(courses.listView.getChildAt(0), 0, 0);
        courses.uploadButton.performClick();
        ProgramStartTest.idle();
        SimulateFileUploadActivity page = (SimulateFileUploadActivity) host.getLocalActivityManager().getCurrentActivity();
        assertEquals("Teacher Li", ((EditText) page.findViewById(R.id.edit_course_owner)).getText().toString());
    }

    @Test
    public void simulationLearningRunsOnCloudDevice() throws Exception {
        // the learning menu's simulation entry opens the car picker in learn mode, which asks the
        // cloud for a simulation device and starts the diagnosis on it
        app.home.HomeMenuController.instance = null;
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("secondary_homepage", SecondaryHomePageActivity.class.getName());
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        vendorcloud.Accounts.Account me = ProgramStartTest.cloud().accounts.addUser("702", "learner", "secret");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
        ProgramStartTest.cloud().learning.publishSimulator("985190000777", "Simulator 7");
        SecondaryHomePageActivity home = (SecondaryHomePageActivity) host.getLocalActivityManager().getCurrentActivity();
        assertTrue(home.learnButton.build().performClick());
        ProgramStartTest.idle();
        Thread.sleep(300);
        ProgramStartTest.idle();
        Activity learn = host.getLocalActivityManager().getCurrentActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        learn.findViewById(R.id.simulation_diagnosis_learning).performClick();
        Intent session = null;
        for (int i = 0; i < 100 && session == null; i++) {
            ProgramStartTest.idle();
            session = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // the learning session runs on the simulation device the cloud lent the user
        Bundle selection = session.getBundleExtra("select_version");
        assertEquals(DiagnoseActivity.class.getName(), session.getComponent().getClassName());
        assertEquals("985190000777", selection.getString("deviceSerialNo"));
        assertTrue(selection.getBoolean("simulate"));
    }
}
