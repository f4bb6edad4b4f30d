/*
 * Each test opens the personal centre of a user newly added at the test cloud, builds a dialog
 * over that page and fills its fields. It then clicks its buttons and checks the outcome in the
 * cloud's account records or in the tab host's current page. personalCentre stores the cloud
 * account in me and the launched window in host, and later assertions read both. Dialog actions
 * that call the cloud finish asynchronously, so the helpers idle up to 200 rounds each: for a
 * dialog to close, a code to arrive, or a button to enable.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import app.core.main.feature.user.api.RegisterApi;
import app.network.account.model.AccountInfo;
import app.userinfo.CompleteUserInfoDialog;
import vendorcloud.Accounts;

/**
 * Sub-users and the account dialogs, opened over the personal centre of a signed-in user as
 * their callers would (nothing in the app opens them): a sub user added, read back and
 * changed at the cloud; the user's missing email completed with the code the cloud sent; the
 * coupons notice leading to the mall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SubUserDialogsJobTest {

    /**
     * The cloud account that personalCentre signs in; the tests read its fields to see what the
     * dialogs changed.
     */
    private Accounts.Account me;
    private Activity host;

    /**
     * The tap times and the controller are reset before launch. The sign-in preferences are
     * written after launch but before the tile's tap, so the personal centre opens for a signed-in
     * user.
     */
    private Activity personalCentre() throws Exception {
        // tap times of earlier tests (StringUtils keeps them statically) would drop the tile's tap
        ProgramStartTest.clearTapTimes();
        // the first home of the process becomes the shared controller: a home of an earlier test would keep it
        app.home.HomeMenuController.instance = null;
        host = ProgramStartTest.launch();
        // The account's id and token from the cloud go into the preferences below, so the app's
        // requests act as this user.
        me = ProgramStartTest.cloud().accounts.addUser("731", "shop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
        prefs.putString("serialNo", "985690001234");
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        return ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Idles up to 200 rounds while the dialog is still showing; if it is still open after that,
     * the assertion fails the test.
     */
    private static void waitClosed(android.app.Dialog dialog) throws Exception {
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            ProgramStartTest.idle();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void subUserIsAddedAtTheCloudAndItsRemarkChanged() throws Exception {
        Activity page = personalCentre();
        AddSubUserDialog add = new AddSubUserDialog(page);
        add.show();
        // The add-new-user entry is clicked before the fields are filled, as a user would do it.
        add.findViewById(R.id.tv_add_new_user).performClick();
        ((EditText) add.findViewById(R.id.et_username)).setText("bay2tech");
        ((EditText) add.findViewById(R.id.et_password)).setText("bay2pass9");
        ((EditText) add.findViewById(R.id.et_confirm_password)).setText("bay2pass9");
        ((EditText) add.findViewById(R.id.et_remark_name)).setText("Bay 2");
        add.findViewById(R.id.btn_save).performClick();
        waitClosed(add);

        // The cloud's own record is checked, so the dialog's save must have reached it with the
        // password as entered.
        Accounts.Account sub = ProgramStartTest.cloud().accounts.byName("bay2tech");
        assertNotNull(sub);
        assertEquals("bay2pass9", sub.password);
        // The sub user is read back through the app's RegisterApi, and the data is taken straight
        // from its return.
        UserInfo answered = new RegisterApi(page).getUserInfo("en", sub.userId).getData();
        assertEquals("bay2tech", answered.getSubName());
        // The remark entered as "Bay 2" comes back as the main name of the sub user's info.
        assertEquals("Bay 2", answered.getMainName());
        assertTrue(answered.isValid());

        // The edit dialog is built from the info just read back, which is why its name field shows
        // the sub user's name.
        SubUserEditDialog edit = new SubUserEditDialog(page, answered);
        edit.show();
        assertEquals("bay2tech", ((TextView) edit.findViewById(R.id.tv_sub_user_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_remark_name)).setText("Bay 3");
        edit.getPositiveButton().performClick();
        waitClosed(edit);
        // Reading back again shows the remark change stored at the cloud.
        assertEquals("Bay 3", new RegisterApi(page).getUserInfo("en", sub.userId).getData().getMainName());
    }

    @Test
    public void missingEmailIsCompletedWithTheCodeSentToIt() throws Exception {
        Activity page = personalCentre();
        // The account has a mobile but no email, so the code is expected at the email address
        // entered.
        CompleteUserInfoDialog dialog = new CompleteUserInfoDialog(page, new AccountInfo("13800138000", ""));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_qq)).setText("12345678");
        ((EditText) dialog.findViewById(R.id.edit_weixin)).setText("shopwx");
        ((EditText) dialog.findViewById(R.id.edit_email)).setText("shop@example.com");
        completeWithCodeSentTo(dialog, "shop@example.com");
        assertEquals("shop@example.com", me.fields.get("email"));
    }

    @Test
    public void missingMobileAndEmailAreCompletedWithTheCodeSentToTheMobile() throws Exception {
        Activity page = personalCentre();
        // Both mobile and email are empty, so the code is expected at the mobile number entered,
        // and both values must be stored.
        CompleteUserInfoDialog dialog = new CompleteUserInfoDialog(page, new AccountInfo("", ""));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edit_qq)).setText("12345678");
        ((EditText) dialog.findViewById(R.id.edit_weixin)).setText("shopwx");
        ((EditText) dialog.findViewById(R.id.edit_mobile)).setText("13800138000");
        ((EditText) dialog.findViewById(R.id.edit_email)).setText("shop@example.com");
        completeWithCodeSentTo(dialog, "13800138000");
        // Both stored fields are joined into one string so that a single assertion checks the
        // pair.
        assertEquals("13800138000/shop@example.com", me.fields.get("mobile") + "/" + me.fields.get("email"));
    }

    @Test
    public void couponsNoticeOpensTheMall() throws Exception {
        Activity page = personalCentre();
        CouponsDialog coupons = new CouponsDialog(page, "A coupon for your next update");
        coupons.show();
        assertEquals("A coupon for your next update", ((TextView) coupons.findViewById(R.id.content)).getText().toString());
        // The OK button closes the notice and opens the mall; the idle lets that opening run
        // before the checks below.
        coupons.findViewById(R.id.ok).performClick();
        ProgramStartTest.idle();
        assertFalse(coupons.isShowing());
        // the mall opens in the main window's pane, with this device's serial
        Activity mall = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(String.valueOf(mall), mall instanceof NormalWebActivity);
        // The mall url is the test cloud's renewal path plus the serial stored in personalCentre
        // as the serialNo query.
        assertEquals(ProgramStartTest.cloud().url("/shop/renewal") + "?serialNo=985690001234", mall.getIntent().getStringExtra("url"));
    }

    /** Asks for the code, enters the one the cloud sent to that address and completes. */
    private static void completeWithCodeSentTo(CompleteUserInfoDialog dialog, String address) throws Exception {
        // Asks the cloud for a verification code; the request runs asynchronously.
        dialog.findViewById(R.id.btn_getidentifycode).performClick();
        String code = null;
        // verifyCode stays null until the cloud has sent a code to that address, so the loop idles
        // up to 200 rounds until one appears.
        for (int i = 0; i < 200 && code == null; i++) {
            ProgramStartTest.idle();
            code = ProgramStartTest.cloud().accounts.verifyCode(address);
        }
        assertNotNull(code);
        ((EditText) dialog.findViewById(R.id.edit_identifycode)).setText(code);
        // The complete button is expected to be disabled until the code is entered, so the loop
        // idles until it is enabled before clicking.
        for (int i = 0; i < 200 && !dialog.findViewById(R.id.btn_complete).isEnabled(); i++) {
            ProgramStartTest.idle();
        }
        dialog.findViewById(R.id.btn_complete).performClick();
        waitClosed(dialog);
    }
}
