package com.renvenix.x431pro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.config.PermissionUtils;
import app.core.common.prefs.PreferenceStore;
import vendorcloud.Accounts;

/** J4: a registered user signs in on the login screen the program opens; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginActivityTest {

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    private LoginActivity openLogin() throws Exception {
        Activity host = ProgramStartTest.launch();
        PermissionUtils.startLogin(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private void signIn(LoginActivity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 100 && !login.isFinishing() && login.loginButton != null && !login.loginButton.isEnabled(); i++) {
            ProgramStartTest.idle();
        }
    }

    @Test
    public void registeredUserSignsIn() throws Exception {
        LoginActivity login = openLogin();
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("501", "tech", "secret");

        signIn(login, "tech", "secret");

        assertTrue(login.isFinishing());
        PreferenceStore prefs = PreferenceStore.getInstance(login);
        assertEquals("1", prefs.getString("login_state"));
        assertEquals("501", prefs.getString("user_id"));
        assertEquals(user.token, prefs.getString("token"));
        assertTrue(PermissionUtils.isLoggedIn(login));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = openLogin();
        ProgramStartTest.cloud().accounts.addUser("502", "tech2", "secret");

        signIn(login, "tech2", "guess");

        assertFalse(login.isFinishing());
        assertEquals("wrong password", ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        assertFalse(PermissionUtils.isLoggedIn(login));
    }
}
