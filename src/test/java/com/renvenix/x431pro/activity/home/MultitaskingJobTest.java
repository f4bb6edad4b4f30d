package com.renvenix.x431pro.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.help.HelpActivityNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import lib.shared.app.ui.home.CarouselAdapter;

/**
 * Multitasking: on an edition with the swipe gesture, a swipe in from the left edge of a page
 * that allows it (the testable-models page) opens the multitasking screen, which shows the pages
 * visited last (the help page among them, under the home's name for it), and a card picked there
 * opens its page again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MultitaskingJobTest {
    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        features().set(null, new HashSet<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
    }

    /** The edition's features (GDApplication reads them from the edition's resources at start). */
    private static Field features() throws Exception {
        Field field = GDApplication.class.getDeclaredField("features");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void edgeSwipeOpensRecentPages() throws Exception {
        // the home's click throttle keeps the taps of the tests before (the clock is the test's)
        ProgramStartTest.clearTapTimes();
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        @SuppressWarnings("unchecked")
        Set<String> edition = new HashSet<>((Set<String>) features().get(null));
        edition.add("isSwipeGestureSupported");
        features().set(null, edition);
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        EventBus.getInstance(ActivityEvent.class).post(2456, "HelpActivity");  // the help page, as a page picked here opens it
        ProgramStartTest.idle();
        home.presenter.onHomeItemClick(R.string.test_car_model);
        ProgramStartTest.idle();
        Activity models = host.getLocalActivityManager().getCurrentActivity();

        long t = SystemClock.uptimeMillis();
        models.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        models.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 305, 0));
        models.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 305, 0));
        ProgramStartTest.idle();
        Activity recent = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(MultitaskingActivity.class, recent.getClass());
        assertEquals(Arrays.asList("TestableModelsActivity", "HelpActivity"), Arrays.asList(((MultitaskingActivity) recent).itemNames));

        // a tap brings the help card to the middle, a second opens it
        for (int i = 0; i < 2 && recent == host.getLocalActivityManager().getCurrentActivity(); i++) {
            assertTrue(ProgramStartTest.tap(recent.getWindow().getDecorView(), CarouselAdapter.labelOf("HelpActivity")));
            ProgramStartTest.idle();
        }
        assertEquals(HelpActivityNew.class, host.getLocalActivityManager().getCurrentActivity().getClass());
    }
}
