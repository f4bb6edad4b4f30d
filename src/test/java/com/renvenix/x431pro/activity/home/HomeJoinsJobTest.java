/*
 * Holds four independent tests. Each launches the app through ProgramStartTest.launch() and then
 * inspects the host's current activity, the views it shows or the preferences it wrote. Before
 * each test the recorded tap times are cleared, and after each one the shared cloud server is
 * stopped if there is one. Two private helpers serve the speech test: one wraps a phrase as
 * recognizer results, and the other reads a private static field by reflection.
 */
package com.renvenix.x431pro.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.mine.MineActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import app.core.common.prefs.PreferenceStore;

/**
 * From the start: a home page setting that names no page falls back to the default home;
 * a spoken command, given by Android's recognizer, opens its screen; the title bar's login button opens the
 * sign-in, whose title can be read, in the title bar above the page; the personal centre's unit choice is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HomeJoinsJobTest {

    @Before
    public void clearTapTimes() throws Exception {
        // Clears tap times left by earlier tests, so a tap here is not taken as a repeat of one
        // made moments before.
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void stopCloud() {
        // Checks for null first, since cloud() may have no server to stop.
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void missingHomePageFallsBackToTheDefaultHome() throws Exception {
        // Names a class that does not exist, so the launch must cope with a home page it cannot
        // load.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("secondary_homepage", "com.renvenix.x431pro.activity.NoSuchHomePage");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivityNew);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void spokenCommandOpensItsScreen() throws Exception {
        ((Set<String>) field(GDApplication.class, "features")).add("isSpeechEnabled");
        // A recognition service is registered in the package manager with an intent filter for
        // RecognitionService.SERVICE_INTERFACE, so a speech recognizer can be created for the
        // home.
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        // The shadow keeps the most recently created recognizer; null here means the home never
        // started listening.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotNull("the home listens", recognizer);

        // words that name no command change nothing; "7" opens the upgrade centre
        shadowOf(recognizer).triggerOnResults(results("hello"));
        // After a phrase that names no command, the home must still be the current page.
        ProgramStartTest.idle();
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivityNew);
        // Results are fed through the shadow as if the recognizer had heard the word.
        shadowOf(recognizer).triggerOnResults(results("7"));
        ProgramStartTest.idle();
        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof UpgradeActivity);
    }

    @Test
    public void loginButtonOpensTheSignIn() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        assertEquals(home.getString(R.string.login_right), home.rightButton.getText().toString());
        assertTrue(home.rightButton.performClick());
        ProgramStartTest.idle();
        Activity login = host.getLocalActivityManager().getCurrentActivity();
        assertEquals("com.renvenix.x431pro.activity.login.LoginActivity", login.getClass().getName());
        // its title can be read: the title text stands out from the title bar's colour (contrast 4.5:1 or more)
        ViewGroup bar = (ViewGroup) login.findViewById(R.id.title_left_layout);
        // The title is taken as the first child of the left title layout.
        TextView title = (TextView) bar.getChildAt(0);
        assertEquals(login.getString(R.string.login_dialog_title), title.getText().toString());
        // Each colour's relative luminance plus 0.05; the larger divided by the smaller is the
        // contrast, which runs from 1 for equal colours to 21 for white (1.05) against black
        // (0.05).
        double text = Color.luminance(title.getCurrentTextColor()) + 0.05;
        // The cast requires the header background to be a plain ColorDrawable.
        double back = Color.luminance(((ColorDrawable) login.findViewById(R.id.layout_head).getBackground()).getColor()) + 0.05;
        assertTrue(Math.max(text, back) / Math.min(text, back) >= 4.5);
        // the title bar stands at the top of the page, above its content
        int[] barAt = new int[2];
        int[] contentAt = new int[2];
        // getLocationInWindow fills index 0 with x and index 1 with y.
        bar.getLocationInWindow(barAt);
        login.findViewById(R.id.layout_container).getLocationInWindow(contentAt);
        // The bar must have a height, and its bottom edge (top y plus height) must be at or above
        // the content's top y.
        assertTrue(bar.getHeight() > 0 && barAt[1] + bar.getHeight() <= contentAt[1]);
    }

    @Test
    public void unitChoiceIsKept() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(page instanceof MineActivity);
        ((RadioButton) page.findViewById(R.id.radio_imperial)).performClick();
        // Each read's default is the opposite of the expected value, so a check passes only if the
        // click really stored it: 1 after imperial, 0 after metric.
        assertEquals(1, PreferenceStore.getInstance(page).getInt("Measuresion", 0));
        ((RadioButton) page.findViewById(R.id.radio_metric)).performClick();
        assertEquals(0, PreferenceStore.getInstance(page).getInt("Measuresion", 1));
    }

    /**
     * Builds the results bundle a recognizer delivers, holding one candidate phrase under
     * RESULTS_RECOGNITION.
     */
    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }

    private static Object field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field, so this helper works only for static fields such as
        // features.
        return field.get(null);
    }
}
