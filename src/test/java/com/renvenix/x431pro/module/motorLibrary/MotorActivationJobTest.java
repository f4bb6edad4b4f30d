/*
 * Drives the app from its main screen to the MOTOR card activation and checks the request the
 * cloud received and the refusal the page shows. The test turns on "isMotorFixEnabled" by
 * replacing GDApplication's static "features" set through reflection. It then stores a signed-in
 * state, user id and device serial in PreferenceStore. Taps go personal centre, settings, then the
 * motor row, each on the activity currently held by MainActivity's LocalActivityManager, with
 * idle() after each. tearDown puts the edition's own features back and stops the cloud server.
 */
package com.renvenix.x431pro.module.motorLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Call;

/**
 * MOTOR repair information: on an edition with the MOTOR fix, the settings' motor row opens
 * the card activation of the device's serial number; the activation goes to the cloud with the
 * card's password, and the licence service refuses it, which the page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MotorActivationJobTest {

    /** Tap times of earlier tests (StringUtils.isFastClick keeps them statically) would drop these taps. */
    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void tearDown() throws Exception {
        // The field is static, so without resetting it from the edition_features array the added
        // feature would stay on for later tests.
        edition().set(null, new HashSet<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.edition_features))));
        ProgramStartTest.cloud().stop();
    }

    /** The edition's features (GDApplication reads them from the edition's resources at start). */
    private static Field edition() throws Exception {
        // "features" is static, which is why get and set are called with null as the instance;
        // setAccessible lets both work whatever the field's access.
        Field field = GDApplication.class.getDeclaredField("features");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void motorRowActivationIsRefusedByTheLicenceService() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        @SuppressWarnings("unchecked")
        Set<String> features = new HashSet<>((Set<String>) edition().get(null));
        features.add("isMotorFixEnabled");
        edition().set(null, features);
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        // These values make the app treat a user as signed in; the serial number stored here is
        // later expected both on the activation page and as serialNo in the request.
        prefs.putString("login_state", "1");
        prefs.putString("user_id", "1001");
        prefs.putString("carSerialNo", "985190000123");

        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        // The personal centre opens inside MainActivity's LocalActivityManager, so the next tap is
        // made on its current activity rather than on a newly started one.
        Activity centre = host.getLocalActivityManager().getCurrentActivity();
        // Each further tap comes too soon after the previous one for the fast-click check, so the
        // times are cleared again before it.
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        Activity settings = host.getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        // The motor activation appears in the same settings activity, which is why its texts and
        // fields are read from settings next.
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_x431_fix_motor)));
        ProgramStartTest.idle();

        assertTrue(ProgramStartTest.texts(settings.getWindow().getDecorView()).contains("985190000123"));
        ((EditText) settings.findViewById(R.id.edit_motor_card_password)).setText("CARD-7788");
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.connector_activate)));
        TextView result = (TextView) settings.findViewById(R.id.tv_motor_result);
        // The cloud's answer arrives after the tap, so the loop idles until the result has text;
        // capping it at 100 rounds makes a missing answer fail the asserts instead of hanging.
        for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
            ProgramStartTest.idle();
        }
        // Exactly one activation request is expected, carrying the typed password as cardPasw and
        // the stored serial as serialNo.
        List<Call> asked = ProgramStartTest.cloud().calls("/rest/syscode/motorCardReg.json");
        assertEquals(1, asked.size());
        assertEquals("CARD-7788", asked.get(0).get("cardPasw"));
        assertEquals("985190000123", asked.get(0).get("serialNo"));
        // The shown text is the assertion message, so a failure reports what the page displayed;
        // only its start, the activation error string, is fixed.
        assertTrue(result.getText().toString(), result.getText().toString().startsWith(settings.getString(R.string.adas_activation_error)));
    }
}
