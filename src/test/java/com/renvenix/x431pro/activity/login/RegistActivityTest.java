/*
 * Walks a new user through RegistActivity, opened from the login screen, against the cloud that
 * ProgramStartTest starts. The user enters a name, picture code, password and e-mail, picks a
 * country in CountrySelectActivity, then taps Register after ticking the agreement. The activity
 * is held in a field so that stopCloud can clear its countdown timer before the cloud stops. type
 * and waitFor drive the form through focus changes and looper idling, and findList locates the
 * country list without an id.
 */
package com.renvenix.x431pro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.config.PermissionUtils;
import vendorcloud.Accounts;

/** A new user registers from the login screen: user name, picture code, password, e-mail and country. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RegistActivityTest {

    private RegistActivity regist;

    @After
    public void stopCloud() {
        if (regist != null) {
            // the picture code's countdown timer outlives the page; it would post to the next test's main looper
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(regist, "clearCountdownTimer");
        }
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Polls done up to 150 times, idling the main looper between checks. It returns quietly on
     * timeout, so the assertion that follows reports the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150 && !done.call(); i++) {
            ProgramStartTest.idle();
        }
    }

    /**
     * Sets the text, then calls onFocusChange directly with the given flag; false stands for
     * leaving the field.
     */
    private static void type(RegistActivity regist, int id, String text, boolean focusAfter) {
        EditText edit = (EditText) regist.findViewById(id);
        edit.setText(text);
        regist.onFocusChange(edit, focusAfter);
    }

    @Test
    public void newUserRegisters() throws Exception {
        Activity host = ProgramStartTest.launch();
        final Accounts accounts = ProgramStartTest.cloud().accounts;
        PermissionUtils.startLogin(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), toRegister.getComponent().getClassName());
        regist = Robolectric.buildActivity(RegistActivity.class, toRegister).setup().get();

        // the user name is checked when the field is left; a free one gets a picture code
        type(regist, R.id.edit_username, "newtech", false);
        // The cloud holds a verify code for the name once the name check has passed, so waiting
        // for the code means waiting for the check to return.
        waitFor(() -> accounts.verifyCode("newtech") != null);
        type(regist, R.id.edit_identifycode, accounts.verifyCode("newtech"), true);
        // The check request is recorded at the cloud, and the extra idle lets its answer reach the
        // page.
        waitFor(() -> !ProgramStartTest.cloud().calls("/user/verifycode/check").isEmpty());
        ProgramStartTest.idle();
        type(regist, R.id.edit_password, "Garage2026x", false);
        type(regist, R.id.edit_confirmpass, "Garage2026x", false);
        type(regist, R.id.edit_email, "newtech@example.com", true);

        // the country comes from the country list screen
        regist.findViewById(R.id.country).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A touch down on the country field starts CountrySelectActivity for a result. The test
        // builds that activity from the Intent, clicks its first row, and hands its result back to
        // the form itself.
        ShadowActivity.IntentForResult toCountries = shadowOf(regist).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), toCountries.intent.getComponent().getClassName());
        final CountrySelectActivity countries = Robolectric.buildActivity(CountrySelectActivity.class, toCountries.intent).setup().get();
        final ListView list = findList(countries.getWindow().getDecorView());
        // The country list fills in asynchronously, so the click waits for at least one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(regist).receiveResult(toCountries.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());

        // the form scrolls down to Register, which asks for the agreement until Agree is ticked
        View page = regist.getWindow().getDecorView();
        ((View) regist.findViewById(R.id.btn_regist).getParent().getParent()).scrollTo(0, page.getHeight());
        // Register is found and tapped by its text, so it must be on screen; that is why the
        // button's grandparent is scrolled down by the page's height.
        String register = regist.getString(R.string.regist_step_register);
        assertTrue(ProgramStartTest.shown(page, register));
        // ProgramStartTest keeps the times of earlier taps; they are cleared before each Register
        // tap that must take effect.
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(page, register));
        // The first Register is answered with the sign-up reminder, because Agree is not yet
        // ticked.
        assertEquals(regist.getString(R.string.sign_up_reminder), ShadowToast.getTextOfLatestToast());
        ProgramStartTest.tap(page, regist.getString(R.string.agree));
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(page, register));
        // Finishing alone is not enough; the account must also exist at the cloud.
        waitFor(() -> accounts.byName("newtech") != null && regist.isFinishing());

        Accounts.Account user = accounts.byName("newtech");
        assertNotNull(user);
        assertEquals("Garage2026x", user.password);
        assertEquals("newtech@example.com", user.fields.get("email"));
        // The country sent is the ncode extra that the country screen returned.
        assertEquals(shadowOf(countries).getResultIntent().getStringExtra("ncode"), user.fields.get("country"));
        assertTrue(regist.isFinishing());
    }

    /**
     * Depth-first search over the view tree that returns the first ListView in child order, or
     * null if there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
