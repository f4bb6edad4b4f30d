/*
 * Drives ActivateJointActivity, built directly with Robolectric, against the test cloud's product
 * activation. signedInActivation registers a cloud user and stores its login in preferences before
 * building the screen. activate fills the serial and code, taps the activate button and waits for
 * the "/product/activate" call. Each test then checks the toast and that no next activity was
 * started, and the second test follows the help link to the how-to page.
 */
package com.renvenix.x431pro.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.common.prefs.PreferenceStore;
import vendorcloud.Accounts;
import vendorcloud.Call;

/** [licence] Activating a VCI serial is refused by the licence service, and nothing is activated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ActivateJointActivityTest {

    @After
    public void stopCloud() {
        // Skips stopping when cloud() returns null, so teardown does not throw in that case.
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    private ActivateJointActivity signedInActivation(Activity host) {
        // The cloud issues the user id and token, and the activation's request is made with them
        // once they are stored below.
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("601", "shop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", user.userId);
        prefs.putString("token", user.token);
        // the screen the registration goes on to (RegistActivity's next step)
        return Robolectric.buildActivity(ActivateJointActivity.class, new Intent(host, ActivateJointActivity.class)).setup().get();
    }

    /**
     * Fills both fields before tapping, since the button reads them when it is tapped.
     */
    private void activate(ActivateJointActivity activation, String serial, String code) throws Exception {
        ((EditText) activation.findViewById(R.id.edit_serianumber)).setText(serial);
        ((EditText) activation.findViewById(R.id.edit_verify_dcode)).setText(code);
        View page = activation.getWindow().getDecorView();
        // Checks that the button is visible before tapping it, so a hidden button fails here
        // rather than being tapped silently.
        assertTrue(ProgramStartTest.shown(page, activation.getString(R.string.connector_activate)));
        assertTrue(ProgramStartTest.tap(page, activation.getString(R.string.connector_activate)));
        // Idles up to 100 times until the cloud records the activation call. The extra idle
        // afterwards lets the reply update the screen and show its toast.
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/product/activate").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
    }

    @Test
    public void activationIsRefused() throws Exception {
        Activity host = ProgramStartTest.launch();
        // Registers this serial as a known product, so the refusal comes from the licence service
        // rather than from an unknown serial.
        ProgramStartTest.cloud().accounts.putProduct("985190000001", "2026-01-01");
        ActivateJointActivity activation = signedInActivation(host);

        activate(activation, "985190000001", "1234");

        Call sent = ProgramStartTest.cloud().calls("/product/activate").get(0);
        assertEquals("985190000001", sent.get("serial_no"));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        // The refused serial must not be stored as "carSerialNo".
        assertNotEquals("985190000001", PreferenceStore.getInstance(activation).getString("carSerialNo"));
        // getNextStartedActivity returns null when the screen started nothing after the refusal.
        assertNull(shadowOf(activation).getNextStartedActivity());
    }

    @Test
    public void unknownProductIsNamed() throws Exception {
        Activity host = ProgramStartTest.launch();
        // No product is registered here, so the cloud does not know the serial.
        ActivateJointActivity activation = signedInActivation(host);

        activate(activation, "985190000002", "1234");

        assertEquals(activation.getString(R.string.connector_product_notexists), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activation).getNextStartedActivity());

        // the help link under the form opens the how-to page, which shows where the code is printed
        assertTrue(ProgramStartTest.tap(activation.getWindow().getDecorView(), activation.getString(R.string.get_identify_code_head)));
        // Robolectric records the started intent but does not run it, so the how-to page is built
        // from that intent. The earlier null check confirms the intent came from this tap.
        Activity howTo = Robolectric.buildActivity(HowToGetJointVerifyCodeActivity.class, shadowOf(activation).getNextStartedActivity()).setup().get();
        View picture = howTo.findViewById(R.id.img1);
        // The picture must be shown and laid out with a nonzero width and height.
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
    }
}
