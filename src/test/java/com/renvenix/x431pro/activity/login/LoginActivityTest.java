/*
 * Drives the login screens in Robolectric against the cloud that ProgramStartTest.launch starts.
 * Each test checks what signing in, a refused password, a chain-store sign-in and a password reset
 * leave in PreferenceStore. Every test launches the program first, so that
 * ProgramStartTest.cloud() is set, and then adds the accounts it needs before typing into a
 * screen. openLogin and signIn are the shared path from the launched host to a LoginActivity that
 * either finishes or stays open. stopCloud runs after each test, so one test's cloud and its
 * recorded calls do not carry into the next.
 */
package com.renvenix.x431pro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.PermissionUtils;
import app.core.common.prefs.PreferenceStore;
import vendorcloud.Accounts;

/**
 * A registered user signs in on the login screen the program opens; a wrong password is refused;
 * a chain-store user signs in with the shop's serial number and is signed out on leaving; a forgotten password is reset on the
 * cloud's web page, which then signs the user out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginActivityTest {

    /**
     * Runs after every test; the null check covers a test in which no cloud was started.
     */
    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * startLogin only records an Intent on the host, so the test takes that Intent from the shadow
     * and builds LoginActivity from it, keeping its extras. The assertion fails at once if
     * startLogin opens another screen.
     */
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
        // Pumps the main looper at most 100 times. It stops once the activity finishes, the button
        // is gone, or the button is enabled again, so a disabled button is treated as a request
        // still in flight.
        for (int i = 0; i < 100 && !login.isFinishing() && login.loginButton != null && !login.loginButton.isEnabled(); i++) {
            ProgramStartTest.idle();
        }
    }

    @Test
    public void registeredUserSignsIn() throws Exception {
        LoginActivity login = openLogin();
        // Account 501 is added after the screen opens; only its presence at the cloud when Login
        // is clicked matters.
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("501", "tech", "secret");

        signIn(login, "tech", "secret");

        // Success means the screen finishes and stores login_state "1", the user id and the token
        // that the cloud issued for this account.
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

        // A refused attempt keeps the screen open and shows the cloud's message in login_message.
        assertFalse(login.isFinishing());
        assertEquals("wrong password", ((TextView) login.findViewById(R.id.login_message)).getText().toString());
        assertFalse(PermissionUtils.isLoggedIn(login));
    }

    @Test
    public void chainStoreUserSignsInWithTheShopSerial() throws Exception {
        // LoginChainUserActivity is built without an Intent; launch is still needed so that the
        // cloud exists.
        ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.addUser("503", "shop", "secret");
        LoginChainUserActivity chain = Robolectric.buildActivity(LoginChainUserActivity.class).setup().get();
        chain.editUsername.setText("shop");
        chain.editPassword.setText("secret");
        chain.saveUsernameCheckBox.setChecked(true);

        chain.findViewById(R.id.btn_login).performClick();
        assertEquals(chain.getString(R.string.login_input_serial), ShadowToast.getTextOfLatestToast());
        // Even with a twelve-digit serial the click is refused. The empty /user/login call list
        // checked below shows that both refusals happen on the device, before any request is sent.
        chain.editSerialNo.setText("123456789012");
        chain.findViewById(R.id.btn_login).performClick();
        assertEquals(chain.getString(R.string.connector_serialno_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramStartTest.cloud().calls("/user/login").isEmpty());

        // This serial passes the device's check and reaches the cloud as serial_no in the login
        // request.
        chain.editSerialNo.setText("985190000001");
        chain.findViewById(R.id.btn_login).performClick();
        // Same bounded wait as signIn, but here it ends only on finish.
        for (int i = 0; i < 100 && !chain.isFinishing(); i++) {
            ProgramStartTest.idle();
        }
        assertTrue(chain.isFinishing());
        assertEquals("985190000001", ProgramStartTest.cloud().calls("/user/login").get(0).get("serial_no"));
        assertEquals("503", PreferenceStore.getInstance(chain).getString("user_id"));
        // Ticking the save box stored the name under login_chain_username, and the next screen
        // reads it back.
        assertEquals("shop", PreferenceStore.getInstance(chain).getString("login_chain_username"));

        // The next time the screen shows the remembered name; leaving the program from it signs out.
        LoginChainUserActivity again = Robolectric.buildActivity(LoginChainUserActivity.class).setup().get();
        assertEquals("shop", again.editUsername.getText().toString());
        // Back returns true, so the key is consumed and a confirmation is shown; its positive
        // button signs out and leaves the token as an empty string.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProgramStartTest.idle();
        assertTrue(again.isFinishing());
        assertFalse(PermissionUtils.isLoggedIn(again));
        assertEquals("", PreferenceStore.getInstance(again).getString("token"));
    }

    @Test
    public void forgottenPasswordIsResetOnTheWebPageWhichSignsOut() throws Exception {
        LoginActivity login = openLogin();
        ProgramStartTest.cloud().accounts.addUser("504", "tech4", "secret");
        signIn(login, "tech4", "secret");
        assertTrue(PermissionUtils.isLoggedIn(login));
        // Built before the click so it can be compared with the URL that the web view loads.
        String resetPage = ProgramStartTest.cloud().url("/user/password/find");

        login.findViewById(R.id.login_find_password).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), started.getComponent().getClassName());
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, started).setup().get();
        // Idling lets the fragment attach and its WebView load before the fragment is looked up.
        ProgramStartTest.idle();
        NormalWebFragment page = (NormalWebFragment) find.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        assertEquals(resetPage, shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        // on the page: a verify code sent to the account, then the new password with it
        post(ProgramStartTest.cloud().url("/user/verifycode/send"), "account=tech4");
        // The verify code is read from the accounts the cloud keeps. A "code":0 in the JSON answer
        // means the password is now secret5.
        assertTrue(post(resetPage, "account=tech4&verify_code=" + ProgramStartTest.cloud().accounts.verifyCode("tech4")
                + "&password=secret5").contains("\"code\":0"));
        page.relogin();  // the page's script, once the new password is set

        // relogin signs the user out. Token and saved password are emptied but the user name is
        // kept, so the next LoginActivity, built without an Intent, signs in with the new
        // password.
        assertTrue(find.isFinishing());
        PreferenceStore prefs = PreferenceStore.getInstance(find);
        assertFalse(PermissionUtils.isLoggedIn(find));
        assertEquals("", prefs.getString("token"));
        assertEquals("", prefs.getString("login_password"));
        assertEquals("tech4", prefs.getString("login_username"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(again, "tech4", "secret5");
        assertTrue(PermissionUtils.isLoggedIn(again));
    }

    /** A form posted as the web page posts it; the answer's text. */
    private static String post(String url, String form) throws Exception {
        // Writes the form as UTF-8 in the request body. Opening the input stream sends the request
        // and reads the whole answer; HttpURLConnection throws there on an error status, so a
        // failed post fails the test.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
